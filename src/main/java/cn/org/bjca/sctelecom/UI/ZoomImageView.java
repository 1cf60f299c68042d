/*
 * Custom view that draws a bitmap through a MatrixHelper transform, letting the user drag it with
 * one finger and pinch-zoom it with two. onTouch keeps the last finger position for drags and the
 * starting finger distance for pinches. touchMode is 1 during a drag, 2 during a pinch and 0
 * otherwise. draw paints the bitmap before the base view content, and onMeasure takes the sizes
 * offered by the parent as they are.
 */
package cn.org.bjca.sctelecom.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ZoomImageView extends View implements View.OnTouchListener {
    private Bitmap bitmap;
    
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private MatrixHelper matrix = new MatrixHelper();
    
    private float lastX;
    private float lastY;
    private float midX;
    private float midY;
    
    private float scale;
    private int touchMode;
    /**
     * Starts at 1, so a scale computed before any second-finger down has been recorded divides by
     * a nonzero value.
     */
    private float startDistance = 1.0F;
    
    private int viewWidth;
    private int viewHeight;
    
    public ZoomImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
            
            this.setOnTouchListener(this);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            this.setOnTouchListener(this);
    }
    
    //two fingers distance
    private static float spacing(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float)Math.sqrt((x * x + y * y));
    }

    @Override
    public void draw(Canvas canvas) {
            if (bitmap != null)
                    canvas.drawBitmap(bitmap, matrix.getMatrix(), paint);
            
            super.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Uses the spec sizes whatever the measure mode, so WRAP_CONTENT also fills the whole
            // size the parent offers.
            viewWidth = MeasureSpec.getSize(widthMeasureSpec);
            viewHeight = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
            float newX, newY;
            
            if (1 == event.getPointerCount()) {
                    newX = event.getX();
                    newY = event.getY();
                    
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            touchMode = 1;
                            lastX = newX;
                            lastY = newY;
                    } else if (MotionEvent.ACTION_MOVE == event.getAction() && 
                            touchMode == 1) {
                            // Moves by the finger's change since the previous event; going from
                            // (100,200) to (110,195) translates by (10,-5). This happens only
                            // after ACTION_DOWN has set drag mode.
                            matrix.translateBy(newX - lastX, newY - lastY);
                            invalidate();
                            
                            lastX = newX;
                            lastY = newY;
                    } else if (MotionEvent.ACTION_POINTER_UP == event.getAction()) {
                            touchMode = 0;
                    }
            } else if (2 == event.getPointerCount()){
                    // The distance when the second finger lands becomes the baseline that every
                    // later pinch step divides by.
                    if (event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN) {
                            touchMode = 2;
                            startDistance = spacing(event);
                    }
                    
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            midX = (event.getX(0) + event.getX(1)) / 2;
                            midY = (event.getY(0) + event.getY(1)) / 2;
                            
                            // The scale is relative to the starting distance, not to the previous
                            // step, and the reset discards earlier drags and zooms. For example,
                            // 50 px at the start and 100 px now give scale 2 about the fingers'
                            // midpoint.
                            scale = spacing(event) / startDistance;
                            matrix.reset();
                            matrix.scaleAt(scale, scale, midX, midY);
                    }
                    
                    // The masked action matches whichever of the two fingers is lifted.
                    if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                            touchMode = 0;
                            
                            // Lifting either finger while zoomed below 1.0 resets the matrix,
                            // so the view never stays smaller than its base size.
                            if (matrix.getScale() < 1.0F) {
                                    matrix.reset();
                                    invalidate();
                            }
                    }
                    
                    // Redraws on every two-finger event, which includes the pinch updates above.
                    invalidate();
            }
            
            // Consuming every event keeps later moves in the gesture coming to this listener.
            return true;
    }
}
