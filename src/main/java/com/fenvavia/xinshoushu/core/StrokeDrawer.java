/*
 * Smooths touch input into a stroke. addPoint keeps p1 and p2 as midpoints of successive raw
 * points, with p0, the raw point between them, as the control point. draw stamps dots along the
 * quadratic curve from p1 to p2. After reset, the next addPoint starts a new curve.
 */
package com.fenvavia.xinshoushu.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.fenvavia.xinshoushu.utils.GraphicUtil;

public final class StrokeDrawer {
	private boolean first = true;
	private TouchPoint p0, p1, p2, p3;
	float width, savedWidth, widthDelta, t, t2, t1, t12, controlFactor;
	float x, y;
	private int pointCount;

	public final void reset() {
		first = true;
	}

	/**
	 * The first call sets all four points to the input. For example, (10,20) then (30,20) gives
	 * p1=p0=(10,20), p2=(20,20) and p3=(30,20).
	 */
	public final void addPoint(float x, float y, long time, float width) {
		if (first) {
			p1 = new TouchPoint(x, y, time, width);
			p0 = new TouchPoint(x, y, time, width);
			p2 = new TouchPoint(x, y, time, width);
			p3 = new TouchPoint(x, y, time, width);
			first = false;
		}

		this.p1.copyFrom(this.p2);
		this.p0.copyFrom(this.p3);
		this.p2.set((this.p3.x + x) / 2.0f, (this.p3.y + y) / 2.0f,
				this.p3.time, (this.p3.pressure + width) / 2.0f);
		this.p3.set(x, y, time, width);
	}

	public final void draw(View view, Canvas canvas, Paint paint) {
		float width1, width2;
		width1 = this.p1.pressure;
		width2 = this.p2.pressure;

		this.savedWidth = paint.getStrokeWidth();
		this.widthDelta = width2 - width1;

		this.pointCount = (int) ((GraphicUtil.nBezierLength(p1.x, p1.y, p0.x,
				p0.y, p2.x, p2.y)) / (Math.min(p1.pressure, p2.pressure)));
		// i stops before pointCount, so p2 itself is left for the next segment to start from.
		for (int i = 0; i < pointCount; i++) {
			t = (float) i / (float) pointCount;
			t1 = 1.0f - t;

			t2 = t * t;
			t12 = t1 * t1;
			controlFactor = 2.0f * t1 * t;

			x = t12 * p1.x + controlFactor * p0.x + t2 * p2.x;
			y = t12 * p1.y + controlFactor * p0.y + t2 * p2.y;

			// Width follows t squared, so at t=0.5 it has moved only a quarter of the way to
			// width2.
			width = width1 + widthDelta * t2;
			paint.setStrokeWidth(width);

			canvas.drawPoint(x, y, paint);
			view.postInvalidate((int) (x - width), (int) (y - width), (int) (x + width),
					(int) (y + width));
		}
		paint.setStrokeWidth(this.savedWidth);
	}
}
