/*
 * Appends each point to one growing buffer; finish returns the text so far and leaves the buffer
 * intact, so later points keep accumulating.
 */
package com.fenvavia.xinshoushu.utils;

/**
 * Collects the pen points of a signature as text, one "x,y,pressure,time;" entry a point.
 */
public final class SignatureRecorder {
	private final StringBuilder points = new StringBuilder();

	public final void addPoint(int x, int y, int pressure, long time) {
		// Example: addPoint(10, 20, 255, 1000) appends 10,20,255,1000;
		points.append(x).append(',').append(y).append(',').append(pressure).append(',').append(time).append(';');
	}

	/**
	 * Every point added so far, in order.
	 */
	public final String finish() {
		return points.toString();
	}
}
