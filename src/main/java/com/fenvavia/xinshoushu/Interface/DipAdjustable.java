/*
 * Implemented by components that rescale their stored sizes for the screen and refresh their
 * state.
 */
package com.fenvavia.xinshoushu.Interface;

public interface DipAdjustable {
	
	public abstract void adjustViewDip();
	public abstract void refreshState();

}
