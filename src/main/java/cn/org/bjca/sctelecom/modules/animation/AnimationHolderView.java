/*
 * A view that paints one animation frame. onDraw draws the frame's bitmap through its matrix and
 * paint when a frame is present. onMeasure replaces the measured size with a stored width and
 * height once sizeSet is true. Touch events go to View but are reported as not handled.
 */
package cn.org.bjca.sctelecom.modules.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class AnimationHolderView extends View {
	private AnimationFrame frame;
	private boolean sizeSet = false;
	private int measuredWidth;
	private int measuredHeight;
	private long startTime = -1;
	private boolean running = true;

	public AnimationHolderView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimationHolderView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void finalize() throws Throwable {
		this.running = false;
		super.finalize();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (this.frame != null) {
			Bitmap bitmap = this.frame.getBitmap();
			canvas.drawBitmap(bitmap, this.frame.getMatrix(),
					this.frame.getPaint());
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// super.onMeasure has already recorded a size, and calling setMeasuredDimension afterwards
		// overrides it with the stored values.
		if (this.sizeSet)
			setMeasuredDimension(this.measuredWidth, this.measuredHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false tells the framework the event was not consumed, so parents can handle it
		// and, after a down event, the rest of that gesture is not delivered here.
		super.onTouchEvent(event);
		return false;
	}
}
