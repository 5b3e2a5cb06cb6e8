/*
 * On each touch, copies the pad's focused rect into the owner's visibleRect and returns false, so
 * the touch is not consumed.
 */
package com.fenvavia.xinshoushu.doodle;

import android.view.MotionEvent;
import android.view.View;

final class FocusTouchListener implements View.OnTouchListener {
	
	private SignGridView owner;
	FocusTouchListener(SignGridView owner) {
		this.owner=owner;
	}
		
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		owner.pad.getFocusedRect(owner.visibleRect);
		return false;
	}
	
}
