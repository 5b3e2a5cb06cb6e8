package com.fenvavia.xinshoushu.doodle;

/**
 * Told when the content of an input field changes.
 */
public interface ConfirmCallback {
	/**
	 * InputEditText calls this on every selection change, so a call may come without the text
	 * having changed.
	 */
	public abstract void onChanged();
}
