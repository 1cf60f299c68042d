/*
 * Keeps all ink in inkBitmap, which inkCanvas draws into and onDraw paints before the base class
 * draws. The view always measures to the width and height given at construction. onTouchEvent
 * first drops touches in the disabled area. For a pen drag it draws a line from the last point to
 * the new one; for an eraser drag it clears a square at each point. Ink colour comes from the
 * ResourceCache, and stroke width and eraser size are scaled for screen density. Subclasses follow
 * each stroke through handleTouch, handlePoints and handleTouchEnd.
 */
package com.fenvavia.xinshoushu.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.fenvavia.xinshoushu.Interface.DoodleView;
import com.fenvavia.xinshoushu.Interface.PaintMode;
import com.fenvavia.xinshoushu.resource.ResourceCache;

/**
 * Fixed-size drawing surface with its ink in a bitmap. In pen mode a drag draws and each point goes
 * to handlePoints; in eraser mode a drag clears at each point. The touch going down goes to
 * handleTouch, and the lift to handleTouchEnd. Touches in the disabled area are ignored.
 */
public abstract class DoodleViewBase extends DoodleView {

    private final int viewWidth, viewHeight;
    private final Bitmap inkBitmap;
    private final Canvas inkCanvas;
    private final Paint inkPaint, clearPaint;
    /**
     * Half the side of the erase square, in pixels after scaling; for example, a scaled value of
     * 30 clears a 60 by 60 px square.
     */
    private final int eraserRadius;
    private RectF disabledArea;
    private PaintMode paintMode = PaintMode.MODE_PEN;
    /**
     * The last touch position, which is where the next pen segment starts; updated on the down
     * event and after each move.
     */
    private float lastX, lastY;

    public DoodleViewBase(Context context, ResourceCache cache, int width, int height) {
        super(context);
        viewWidth = width;
        viewHeight = height;
        inkBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        inkCanvas = new Canvas(inkBitmap);
        inkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        inkPaint.setColor(cache.getColor());
        inkPaint.setStyle(Paint.Style.STROKE);
        inkPaint.setStrokeCap(Paint.Cap.ROUND);
        inkPaint.setStrokeJoin(Paint.Join.ROUND);
        inkPaint.setStrokeWidth(cache.scaleForDensity(8));
        clearPaint = new Paint();
        // CLEAR mode makes drawRect set pixels to fully transparent instead of painting over them.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraserRadius = cache.scaleForDensity(20);
    }

    public final void setDisabledArea(RectF area) {
        disabledArea = area;
    }

    public final void setPaintMode(PaintMode mode) {
        paintMode = mode;
    }

    public final Bitmap getBitmap() {
        return inkBitmap;
    }

    public final void clearArea(Rect area) {
        inkCanvas.drawRect(area, clearPaint);
        // Only the cleared rectangle is redrawn.
        invalidate(area);
    }

    /**
     * Erases a square of the eraser size around the point.
     */
    public void clearAt(Point point) {
        // Example: the point (100, 50) with radius 20 clears Rect(80, 30, 120, 70); any part
        // outside the bitmap is clipped by the canvas.
        clearArea(new Rect(point.x - eraserRadius, point.y - eraserRadius,
                point.x + eraserRadius, point.y + eraserRadius));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ink is drawn first, so whatever the base class draws in super.onDraw appears on top.
        canvas.drawBitmap(inkBitmap, 0.0f, 0.0f, null);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs, so the view always matches the size of inkBitmap.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // A touch in the disabled area is consumed but reaches no handler, and lastX and lastY
        // keep the previous point, so the next pen move outside draws a line from there across the
        // gap.
        if (disabledArea != null && disabledArea.contains(x, y)) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handleTouch(event);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Eraser moves never reach handlePoints.
                if (paintMode == PaintMode.MODE_ERASER) {
                    clearAt(new Point(Math.round(x), Math.round(y)));
                } else {
                    inkCanvas.drawLine(lastX, lastY, x, y, inkPaint);
                    // Only the new point is passed, not the start of the segment.
                    handlePoints(new float[] {x, y});
                    invalidate();
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                // Other actions, such as a cancel, reach no handler but are still consumed.
                handleTouchEnd(event);
                break;
        }
        return true;
    }
}
