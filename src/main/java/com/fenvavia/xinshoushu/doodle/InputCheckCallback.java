package com.fenvavia.xinshoushu.doodle;

/**
 * Told when the pen has rested long enough after a stroke for the written character to be checked.
 */
public interface InputCheckCallback {
	/**
	 * SignaturePad calls this through ProgressTracker, which counts on its own thread, so the call
	 * may come off the UI thread.
	 */
	public abstract void onCheck();
}
