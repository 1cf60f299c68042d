/*
 * Fixed 600 by 300 drawing surface. onMeasure makes a blank off-screen bitmap. Touch events feed
 * StrokeDrawer and, on each move, draw it onto that bitmap with a width set from the smoothed
 * finger speed. onDraw copies the bitmap to the screen. onTouchEvent relies on onMeasure having
 * run, since canvas is null until then.
 */
package com.fenvavia.xinshoushu.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

public class XSSDoodleBoard extends View {

	private int boardWidth = 600, boardHeight = 300;
	private float maxWidth = 18.00f, minWidth = 2.50f;
	private Bitmap bitmap;
	private Canvas canvas;
	private Paint paint = new Paint();
	private StrokeDrawer strokeDrawer = new StrokeDrawer();
	private TouchPoint p0 = new TouchPoint();
	private int backgroundColor = Color.TRANSPARENT;
	private float prevVelocity = 0, lastWidth = 2.00f;
	private final float velocityFactor = 0.026f;
	private VelocityTracker velocityTracker;
	
	private float velocity;

	public XSSDoodleBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(maxWidth);
		paint.setAntiAlias(true);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
		super.onDraw(canvas);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the measure specs, and each call replaces the bitmap with a blank one, so
		// earlier strokes are not kept.
		bitmap = Bitmap.createBitmap(boardWidth, boardHeight, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		canvas.drawColor(backgroundColor);
		setMeasuredDimension(boardWidth, boardHeight);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		
		float width = maxWidth;
		float x = event.getX();
		float y = event.getY();
		long timestamp = event.getDownTime();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_UP:
			lastWidth = minWidth;
			paint.setStrokeWidth(14.0f);
			strokeDrawer.reset();
			break;
		default:
			// The point carries the width set by the previous event: 18 before the first move and
			// 14 after an up.
			strokeDrawer.addPoint(x, y, timestamp, paint.getStrokeWidth());
			if(event.getActionMasked() == MotionEvent.ACTION_MOVE){
				velocityTracker.addMovement(event);
				// Velocity is in pixels per second, with each axis capped at 3000.
				velocityTracker.computeCurrentVelocity(1000, 3000.0f);
				float dx = velocityTracker.getXVelocity();
				float dy = velocityTracker.getYVelocity();
				velocity = (float) Math.pow(Math.pow(dx, 2.0) + Math.pow(dy, 2.0), 0.5);
				velocity = (prevVelocity + velocity)/2.0f;
				prevVelocity = velocity;
				// Averages the speed-reduced maximum with the last width; for example, speed 500
				// after an up gives (18 - 13 + 2.5) / 2 = 3.75.
				float currentWidth = (width - (velocity * this.velocityFactor) + lastWidth)/2.0f;
				if (currentWidth > minWidth) {
					width = currentWidth;
				} else {
					width = minWidth;
				}
				
				paint.setStrokeWidth(width);
				strokeDrawer.draw(this, canvas, paint);
				lastWidth = width;
			}
			break;
		}
		
		return true;
	}
	
}
