/*
 * Smoothly scrolls the grid to a row and, if the first unsigned cell is fully visible, shows the
 * hint popup.
 */
package com.fenvavia.xinshoushu.doodle;

final class SmoothScrollCenterRunnable implements Runnable {
	private final int	row;
	private SignGridView view;

	SmoothScrollCenterRunnable(SignGridView signGridView, int r) {
		view = signGridView;
		row = r;
	}

	@Override
	public final void run() {
		view.smoothScrollTo(0, row * view.cellHeight);

		if (view.isIndexVisible(view.firstUnsignedIndex)) { // 首个未签名的位置全部可见时显示提示
			// cursorCell is read as [y, x]; centerY measures upward from the view's bottom edge.
			int centerX = (view.cursorCell[1] + (view.cellWidth >> 1));
			int centerY = ((view.cellHeight >> 1) - (view.getHeight() - view.cursorCell[0]));
			view.showHintPopup(centerX, centerY);
		}
	}
}
