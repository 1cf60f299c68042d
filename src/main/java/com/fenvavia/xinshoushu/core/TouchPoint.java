/*
 * Mutable point holding a position, a timestamp and a stroke width kept in pressure, reused in
 * place through set and copyFrom.
 */
package com.fenvavia.xinshoushu.core;

public final class TouchPoint {
	public long time = 0;
	public float x = 0.0f, y = 0.0f, pressure = 0.0f;
	
	public TouchPoint() {
	}
	
	public TouchPoint(float x, float y, long time, float pressure) {
		this.x = x;
		this.y = y;
		this.time = time;
		this.pressure = pressure;
	}
	
	public final void set(float x, float y, long time, float pressure) {
		this.x = x;
		this.y = y;
		this.pressure = pressure;
		this.time = time;
	}
	
	/**
	 * Leaves time unchanged.
	 */
	public final void copyFrom(TouchPoint point) {
		this.x = point.x;
		this.y = point.y;
		this.pressure = point.pressure;
	}
}
