/*
 * Touch listener that handles nothing: returning false leaves every event to the touched view's
 * own handling.
 */
package com.fenvavia.xinshoushu.doodle;

import android.view.MotionEvent;
import android.view.View;

final class NoopTouchListener implements View.OnTouchListener {
	private SignGridView owner;
	NoopTouchListener(SignGridView owner) {
		
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	
}
