/*
 * Runs after a jump scroll has been posted, and shows the sign hint popup centred on the first
 * unsigned cell only if isIndexVisible now finds that cell visible.
 */
package com.fenvavia.xinshoushu.doodle;

final class ConditionalPopupRunnable implements Runnable {
	
	private SignGridView owner;
	
	ConditionalPopupRunnable(SignGridView owner) {
		this.owner=owner;
	}
	
	@Override
	public final void run() {
		if (owner.isIndexVisible(owner.firstUnsignedIndex)) {
			owner.showHintPopup((owner.cursorCell[1] + (owner.cellWidth >> 1)),
					-(owner.getHeight()
							- (owner.cursorCell[0] + (owner.cellHeight >> 1)))
			);
		}
	}

}
