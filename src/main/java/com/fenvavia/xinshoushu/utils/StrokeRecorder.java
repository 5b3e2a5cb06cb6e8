package com.fenvavia.xinshoushu.utils;

/**
 * Keeps the points of the strokes drawn on a pad as "x,y,pressure,time;" entries.
 */
public final class StrokeRecorder {

	private final StringBuilder points = new StringBuilder();

	public void record(int x, int y, int pressure, long time) {
		// (10, 20) at pressure 128 and time 5000 gives "10,20,128,5000;".
		points.append(x).append(',').append(y).append(',').append(pressure).append(',').append(time).append(';');
	}

	public String getPoints() {
		return points.toString();
	}
}
