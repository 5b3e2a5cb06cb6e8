/*
 * SignGridView builds this with 1000 passed to ProgressTracker; each onElapsed asks the owner to
 * scroll toward the held touch, then restarts.
 */
package com.fenvavia.xinshoushu.doodle;

import com.fenvavia.xinshoushu.utils.ProgressTracker;

final class HoldScrollTimer extends ProgressTracker {
	
	private SignGridView owner;

	/**
	 * 每1s判断是否需要滑动
	 */
	HoldScrollTimer(SignGridView owner,float length) {
		super(1000);
		this.owner=owner;
	}

	@Override
	public final void onElapsed() {
		
		owner.scrollFromTouch();
		restart();
	}
	
}
