/*
 * Shows the hint popup at the centre of the cell whose visible-area offsets isIndexVisible left in
 * cursorCell, raised by a negative y.
 */
package com.fenvavia.xinshoushu.doodle;

final class ScrollPopupRunnable implements Runnable {
	
	private SignGridView owner;

	ScrollPopupRunnable(SignGridView owner) {
		
		this.owner=owner;
	}

	@Override
	public final void run() {
		owner.showHintPopup((owner.cursorCell[1] + (owner.cellWidth >> 1)),
				-(owner.getHeight()
						- (owner.cursorCell[0] + (owner.cellHeight >> 1)))
		);
	}
}
