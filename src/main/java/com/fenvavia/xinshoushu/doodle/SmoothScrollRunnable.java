/*
 * Smoothly animates the SignGridView to vertical offset row times cellHeight, keeping x at zero.
 */
package com.fenvavia.xinshoushu.doodle;

final class SmoothScrollRunnable implements Runnable {
	private final int	row;
	private SignGridView view;

	SmoothScrollRunnable(SignGridView signGridView, int r) {
		view = signGridView;
		row = r;
	}

	@Override
	public final void run() {
		view.smoothScrollTo(0, row * view.cellHeight);
	}
}
