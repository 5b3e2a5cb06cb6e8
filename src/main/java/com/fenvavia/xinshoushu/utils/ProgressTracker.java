package com.fenvavia.xinshoushu.utils;

/**
 * Counts up to a limit in milliseconds on its own thread (ProgressTicker) and then calls
 * onElapsed, unless it is stopped first.
 */
public abstract class ProgressTracker {

	float progress;
	final float limit;
	/**
	 * volatile, so a stop on one thread is seen by the counting thread.
	 */
	volatile boolean running;
	private Object payload;

	public ProgressTracker(float limit) {
		this.limit = limit;
	}

	public abstract void onElapsed();

	/**
	 * Starts counting again from zero.
	 */
	public final void restart() {
		// running is set before the thread starts, so the new count does not begin stopped.
		running = true;
		new ProgressTicker(this).start();
	}

	public final void stop() {
		// Only clears the flag; onElapsed is then not called for the current count.
		running = false;
	}

	public final Object getPayload() {
		return payload;
	}

	final void finish() {
		finishWith(this, false);
	}

	/**
	 * With stopped true, running is cleared and onElapsed is not called.
	 */
	static void finishWith(ProgressTracker tracker, boolean stopped) {
		tracker.running = false;
		if (!stopped) {
			tracker.onElapsed();
		}
	}
}
