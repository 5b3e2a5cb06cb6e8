/*
 * Jumps the SignGridView at once to vertical offset row times cellHeight, with x at zero.
 */
package com.fenvavia.xinshoushu.doodle;

final class ScrollRunnable implements Runnable {
	private final int	row;
	private SignGridView view;

	ScrollRunnable(SignGridView signGridView, int r) {
		view = signGridView;
		row = r;
	}

	@Override
	public final void run() {
		view.scrollTo(0, row * view.cellHeight);
	}
}
