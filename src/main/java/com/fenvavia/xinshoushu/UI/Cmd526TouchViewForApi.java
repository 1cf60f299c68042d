/*
 * A fixed-size signature pad that draws finger strokes into an off-screen ARGB bitmap and copies
 * that bitmap to the screen in onDraw. onTouchEvent turns each move into a quadratic segment whose
 * width shrinks as the pointer speeds up. It keeps two sets of bounds: dirtyMin/Max for every
 * stroke since the last clear, and inkMin/Max for the current stroke, which is the only area
 * repainted on each move. getSnapshot, getSelectedBitmap and exportStroke crop the bitmap, either
 * by those bounds or by the fixed leftBounds/rightBounds points. Pen widths, offsets and bounds
 * pass through densityScaler once at construction, and release recycles the bitmap.
 */
package com.fenvavia.xinshoushu.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.fenvavia.xinshoushu.core.StrokeDrawer;
import com.fenvavia.xinshoushu.resource.ResourceCache;
import com.fenvavia.xinshoushu.utils.ResourceHolder;
import com.fenvavia.xinshoushu.utils.SignatureRecorder;

public class Cmd526TouchViewForApi extends View {
    /**
     * Obtained lazily on the first touch and fed only ACTION_MOVE events; recycled and set to null
     * in release.
     */
    private VelocityTracker velocityTracker;
    /**
     * Running speed average: each move stores the mean of this value and the new tracker speed;
     * ACTION_DOWN resets it to 0.
     */
    private float smoothedSpeed;
    /**
     * The two previous segments' widths before the floor is applied, averaged with the new width
     * so changes spread over three moves.
     */
    private float prevPrevWidth, prevWidth;
    private float lastX, lastY;
    private StrokeDrawer strokeBuffer;
    Bitmap strokeBitmap;
    Canvas drawCanvas;
    private Paint strokePaint, bitmapPaint;
    private Path strokePath;
    private SignatureRecorder signatureRecorder;
    /**
     * Extent of the current stroke only; reset on ACTION_UP and used, padded by 16, as the repaint
     * rectangle.
     */
    private float inkMinX, inkMinY, inkMaxX, inkMaxY;
    private int viewWidth, viewHeight;
    /**
     * 2 limits drawing to x >= leftBounds[0]; any other value lets the whole view draw.
     */
    private int mode;
    /**
     * Set once a move changes position; getSnapshot returns null while it is false, and clear
     * resets it.
     */
    public boolean hasInk;
    /**
     * Extent of every touch since the last clear or resetDirty; starts inverted (min at the size,
     * max at 0), so the first touch sets all four.
     */
    private float dirtyMinX, dirtyMinY, dirtyMaxX, dirtyMaxY;
    /**
     * Two {x, y} points, leftBounds the top-left and rightBounds the bottom-right of the fixed
     * crop region: unscaled (300, 0) to (600, 300).
     */
    private int[] leftBounds, rightBounds;
    private float strokeSpeed;
    private boolean recordSignature;
    private boolean antialias;
    private TouchSession controller;
    private ResourceCache densityScaler;
    private Rect dirtyRect;

    /**
     * Used only to fill the new bitmap; since it is transparent, the bitmap stays fully
     * transparent.
     */
    private int penColor = Color.TRANSPARENT;
    /**
     * minStrokeWidth is the floor for the pen width and maxStrokeWidth the width at zero speed;
     * scaleSizes truncates both to int before scaling.
     */
    private float minStrokeWidth = 8.0f;
    private float maxStrokeWidth = 26.0f;

    /**
     * drawBitmaps shifts the first bitmap left by drawOffsetX, so unscaled it lands at x = 300 -
     * 300 = 0.
     */
    public int drawOffsetX = 300;
    public int drawOffsetY = 300;
    ExportCallback callback;
    /**
     * Crop made by exportStroke; recycled in release.
     */
    Bitmap exportBitmap;
    public boolean isExporting;

    /**
     * Layout constructor: size is 600x300 scaled for density, like the bounds, and attrs must be
     * non-null, since attributes are read from it directly.
     */
    public Cmd526TouchViewForApi(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftBounds = new int[2];
        leftBounds[0] = 300;
        rightBounds = new int[2];
        rightBounds[0] = 600;
        rightBounds[1] = 300;
        brushSize = 20;
        antialias = true;
        viewWidth = 600;
        viewHeight = 300;
        drawCanvas = null;
        strokePaint = new Paint();
        strokePath = new Path();
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        prevWidth = 2f;
        prevPrevWidth = 2f;
        exportBitmap = null;
        dirtyMinX = 600.0f;
        dirtyMinY = 200.0f;
        dirtyMaxX = 0;
        dirtyMaxY = 0;
        inkMinX = 600.0f;
        inkMinY = 200.0f;
        inkMaxX = 0;
        inkMaxY = 0;
        strokeBuffer = new StrokeDrawer();
        smoothedSpeed = 0f;
        mode = 2;
        hasInk = false;
        isExporting = false;
        dirtyRect = new Rect();

        // Both flags come from attributes in the given namespace: recording defaults to off and
        // antialias to on.
        recordSignature = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/bjca", "signature_recorder", false);
        antialias = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/bjca", "antialias", true);

        // signatureRecorder exists only when recording is on; onTouchEvent and getSignature use it
        // only under that flag.
        if (recordSignature) {
            signatureRecorder = new SignatureRecorder();
        }

        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.RED);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(4.0f);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);

        densityScaler = ResourceCache.getInstance(context);
        // Must follow the densityScaler assignment; every pen width, offset and bound passes
        // through it once here, and the size with them.
        scaleSizes();
        // The size is scaled separately after scaleSizes, and only this constructor scales it.
        viewWidth = densityScaler.scaleForDensity(viewWidth);
        viewHeight = densityScaler.scaleForDensity(viewHeight);

        // The bitmap matches the view size, since onMeasure reports viewWidth x viewHeight.
        strokeBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(strokeBitmap);
        // PaintFlagsDrawFilter takes bits to clear, then bits to set: this clears none and adds
        // anti-aliasing and bitmap filtering to every draw on drawCanvas.
        PaintFlagsDrawFilter clearFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        drawCanvas.setDrawFilter(clearFilter);
        drawCanvas.drawColor(penColor);
    }

    private ResourceHolder resourceHolder;
    int brushSize;
    private static final String POINTS_FILE_PATH = Environment.getExternalStorageDirectory() + "/points.txt";

    /**
     * width and height are used as given, unscaled, while pen widths, offsets and bounds still
     * pass through cache.
     */
    public Cmd526TouchViewForApi(Context context, ResourceCache cache, int width, int height,
                                 boolean recordSignatureFlag, int cmdMode, boolean antialiasEnabled) {
        super(context);
        leftBounds = new int[2];
        leftBounds[0] = 300;
        rightBounds = new int[2];
        rightBounds[0] = 600;
        rightBounds[1] = 300;
        brushSize = 20;
        viewWidth = 600;
        viewHeight = 300;

        drawCanvas = null;
        strokePaint = new Paint();
        strokePath = new Path();
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        prevWidth = 2f;
        prevPrevWidth = 2f;
        exportBitmap = null;
        dirtyMinX = 600.0f;
        dirtyMinY = 200.0f;
        dirtyMaxX = 0;
        dirtyMaxY = 0;
        inkMinX = 600.0f;
        inkMinY = 200.0f;
        inkMaxX = 0;
        inkMaxY = 0;
        strokeBuffer = new StrokeDrawer();
        smoothedSpeed = 0f;
        mode = 2;
        hasInk = false;
        isExporting = false;
        dirtyRect = new Rect();

        recordSignature = false;
        antialias = true;

        // Mode, recording and antialias come from the arguments, overwriting the defaults just
        // above.
        mode = cmdMode;
        recordSignature = recordSignatureFlag;

        if (recordSignature) {
            signatureRecorder = new SignatureRecorder();
        }

        antialias = antialiasEnabled;

        viewWidth = width;
        viewHeight = height;
        // The dirty bounds start inverted at the given size, so the first touch replaces them.
        dirtyMinX = width;
        dirtyMinY = height;
        dirtyMaxX = 0;
        dirtyMaxY = 0;

        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.RED);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(4.0f);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);

        densityScaler = cache;
        scaleSizes();

        strokeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(strokeBitmap);
        drawCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        drawCanvas.drawColor(penColor);
    }

    /**
     * With subtract, truncates base and takes 5 off, floored at 0 (3.9 gives 0, 100.7 gives 95);
     * otherwise truncates and adds 10 (199.5 gives 209), so a span is padded by about 5 on each
     * side.
     */
    private static int clampCoord(float base, boolean subtract) {
        if (subtract) {
            return ((int) base - 5) >= 0 ? ((int) base - 5) : 0;
        }
        return (int) base + 10;
    }

    /**
     * leftBounds[1] is still 0 from the array default when scaled here.
     */
    private void scaleSizes() {
        minStrokeWidth = densityScaler.scaleForDensity((int) minStrokeWidth);
        maxStrokeWidth = densityScaler.scaleForDensity((int) maxStrokeWidth);
        drawOffsetX = densityScaler.scaleForDensity(drawOffsetX);
        drawOffsetY = densityScaler.scaleForDensity(drawOffsetY);

        leftBounds[0] = densityScaler.scaleForDensity(leftBounds[0]);
        leftBounds[1] = densityScaler.scaleForDensity(leftBounds[1]);
        rightBounds[0] = densityScaler.scaleForDensity(rightBounds[0]);
        rightBounds[1] = densityScaler.scaleForDensity(rightBounds[1]);
        brushSize = densityScaler.scaleForDensity(brushSize);
    }

    /**
     * Crops strokeBitmap to the dirty bounds padded by about 5 px per side. Example: dirty x from
     * 100.7 to 300.2 gives left 95 and width 209, covering 95 to 304. When hasInk is false, null
     * is returned, though requestedRect is still filled.
     */
    public final Bitmap getSnapshot(Rect requestedRect) {
        // 计算脏区域范围
        int left = clampCoord(dirtyMinX, true);
        int top = clampCoord(dirtyMinY, true);
        // right and bottom hold the crop's width and height, cut below so the crop ends at the
        // bitmap edge.
        int right = clampCoord(dirtyMaxX - dirtyMinX, false);
        int bottom = clampCoord(dirtyMaxY - dirtyMinY, false);

        // 防止越界
        if (left + right > strokeBitmap.getWidth()) {
            right = strokeBitmap.getWidth() - left;
        }
        if (top + bottom > strokeBitmap.getHeight()) {
            bottom = strokeBitmap.getHeight() - top;
        }

        if (requestedRect != null) {
            requestedRect.set(left, top, left + right, top + bottom);
        }

        Bitmap snap = null;
        if (hasInk) {
            snap = Bitmap.createBitmap(strokeBitmap, left, top,
                    right, bottom);
        }

        return snap;
    }

    /**
     * Resets both bound sets as clear does, but keeps the bitmap, hasInk and the touch session.
     */
    public final void resetDirty() {
        dirtyMinX = viewWidth;
        dirtyMinY = viewHeight;
        dirtyMaxX = 0;
        dirtyMaxY = 0;
        inkMaxX = 0;
        inkMinX = viewWidth;
        inkMaxY = 0;
        inkMinY = viewHeight;
    }

    /**
     * Only the color changes; the width is set on each move in onTouchEvent.
     */
    public final void setPenColor(int color) {
        strokePaint.setColor(color);
    }


    /**
     * Replaces all ink with up to two bitmaps, skipping a null one: bmp1 at x = leftBounds[0] -
     * drawOffsetX, bmp2 at x = rightBounds[0], both at y = leftBounds[1]. Bounds and hasInk are
     * left as they were.
     */
    public final void drawBitmaps(Bitmap bmp1, Bitmap bmp2) {
        strokeBitmap.eraseColor(0);

        if (bmp1 != null) {
            drawCanvas.drawBitmap(bmp1,
                    (float) leftBounds[0] - drawOffsetX,
                    (float) leftBounds[1], null);
        }
        if (bmp2 != null) {
            drawCanvas.drawBitmap(bmp2,
                    (float) rightBounds[0],
                    (float) leftBounds[1], null);
        }

        invalidate();
    }

    public final void setCallback(ExportCallback cb) {
        callback = cb;
    }

    /**
     * After this full reset, getSnapshot returns null until a move draws again.
     */
    public final void clear() {
        strokeBitmap.eraseColor(0);
        invalidate();

        dirtyMinX = viewWidth;
        dirtyMinY = viewHeight;
        dirtyMaxX = 0;
        dirtyMaxY = 0;

        inkMaxX = 0;
        inkMinX = viewWidth;
        inkMaxY = 0;
        inkMinY = viewHeight;

        if (controller != null) {
            controller.stop();
        }

        hasInk = false;
    }

    /**
     * Crops the fixed region between the two bound points, unscaled x 300 to 600 and y 0 to 300,
     * wherever ink was drawn; the region must lie inside the bitmap or createBitmap throws.
     */
    public final Bitmap getSelectedBitmap() {
        int left = leftBounds[0];
        int top = leftBounds[1];
        int width = rightBounds[0] - leftBounds[0];
        int height = rightBounds[1] - leftBounds[1];
        return Bitmap.createBitmap(strokeBitmap, left, top, width, height);
    }

    /**
     * strokeBitmap stays referenced but recycled, which is why onDraw checks isRecycled.
     */
    public final void release() {
        if (resourceHolder != null) {
            resourceHolder.release();
        }
        if (controller != null) {
            controller.stop();
        }
        if (strokeBitmap != null) {
            strokeBitmap.recycle();
        }
        if (exportBitmap != null){
            exportBitmap.recycle();
        }
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }

    }

    /**
     * Crops from x 0 and y leftBounds[1], rightBounds[0] wide and down to rightBounds[1]
     * (unscaled, the full 600x300), then hands this view and the canvas matrix to
     * BitmapExportThread on a new thread.
     */
    public final void exportStroke() {
        isExporting = true;
        exportBitmap = Bitmap.createBitmap(strokeBitmap,
                0, leftBounds[1],
                rightBounds[0], rightBounds[1] - leftBounds[1]);

        Matrix currentMatrix = drawCanvas.getMatrix();
        Thread exportThread = new Thread(new BitmapExportThread(this, currentMatrix));
        exportThread.start();
    }

    /**
     * Returns null when recording is off; otherwise whatever finish builds from the points added
     * on each move.
     */
    public final String getSignature() {
        return recordSignature ? signatureRecorder.finish() : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeBitmap != null && !strokeBitmap.isRecycled()) {
            canvas.drawBitmap(strokeBitmap, 0.0f, 0.0f, bitmapPaint);
        }
        super.onDraw(canvas);
    }

    /**
     * Ignores the parent's specs and always takes viewWidth x viewHeight, so the view matches its
     * bitmap.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        float curX = event.getX();
        float curY = event.getY();
        boolean aboveMinWidth = false;

        // In mode 2 only touches at or right of leftBounds[0] draw; in any other mode every touch
        // does.
        if (mode != 2 || curX >= leftBounds[0]) {

            // An inactive session gets a new TouchSessionThread, and an active one is paused;
            // clear and release stop it.
            if (controller == null) {
                controller = new TouchSession(this);
            }
            if (!controller.active) {
                new TouchSessionThread(controller).start();
            } else {
                controller.pause();
            }


            // Bounds grow on every drawing event, DOWN and UP included, before the action is
            // handled.
            if (curX > dirtyMaxX) {
                dirtyMaxX = curX;
            }

            if (curX < dirtyMinX) {
                dirtyMinX = curX;
            }

            if (curY > dirtyMaxY) {
                dirtyMaxY = curY;
            }

            if (curY < dirtyMinY) {
                dirtyMinY = curY;
            }


            if (curX > inkMaxX) {
                inkMaxX = curX;
            }
            if (curX < inkMinX)
                inkMinX = curX;
            if (curY > inkMaxY)
                inkMaxY = curY;
            if (curY < inkMinY)
                inkMinY = curY;


            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new stroke starts from zero speed, so its first smoothed speed is half the
                    // first tracker reading.
                    smoothedSpeed = 0.0f;
                    strokePath.moveTo(curX, curY);
                    lastX = curX;
                    lastY = curY;
                    return true;

                case MotionEvent.ACTION_UP:
                    // Ink bounds are reset for the next stroke, and widths restart at the minimum,
                    // so that stroke's first widths average toward it.
                    strokePath.reset();
                    inkMaxX = 0;
                    inkMinX = viewWidth;
                    inkMaxY = 0;
                    inkMinY = viewHeight;
                    prevPrevWidth = minStrokeWidth;
                    prevWidth = minStrokeWidth;
                    strokePaint.setStrokeWidth(8f);
                    return true;

                case MotionEvent.ACTION_MOVE:
                    velocityTracker.addMovement(event);
                    // Velocity in pixels per second, each axis capped at 3000.
                    velocityTracker.computeCurrentVelocity(1000, 3000.0f);

                    // Each segment runs from the previous midpoint to the new midpoint, with the
                    // last touch as control point, so joins stay smooth.
                    float midX = (lastX + curX) / 2.0f;
                    float midY = (lastY + curY) / 2.0f;

                    strokePath.quadTo(lastX, lastY, midX, midY);

                    float xVelocity = velocityTracker.getXVelocity();
                    float yVelocity = velocityTracker.getYVelocity();

                    // Speed is the velocity's magnitude, then averaged with the previous smoothed
                    // value: 400 after 0 gives 200.
                    strokeSpeed = (float) Math.pow(Math.pow(xVelocity, 2D) + Math.pow(yVelocity, 2D), 0.5D);
                    strokeSpeed = (smoothedSpeed + strokeSpeed) / 2.0f;
                    smoothedSpeed = strokeSpeed;

                    // faster strokes get thinner; averaged with the two previous widths
                    float baseWidth = maxStrokeWidth - strokeSpeed * 0.026f;
                    baseWidth = (baseWidth + prevWidth + prevPrevWidth) / 3.0f;

                    // Example at scale 1: speed 500 gives 26 - 13 = 13, averaged with 8 and 8 to
                    // 9.67, above the floor, so it is used; speed 1000 gives (0 + 8 + 8) / 3 =
                    // 5.33, so the width is 8.
                    float strokeWidth = baseWidth;
                    if (baseWidth > minStrokeWidth) {
                        aboveMinWidth = true;
                    }
                    if (!aboveMinWidth) {
                        strokeWidth = minStrokeWidth;
                    }

                    if (recordSignature) {
                        // Pressure maps width linearly: 8 gives 153 and 26 gives 1075 after
                        // truncation; the time passed is the stroke's down time.
                        double pressure = strokeWidth * 51.2D - 256D;
                        signatureRecorder.addPoint((int) curX, (int) curY, (int) pressure, event.getDownTime());
                    }

                    strokePaint.setStrokeWidth(strokeWidth);
                    drawCanvas.drawPath(strokePath, strokePaint);

                    // Any move that changes the position sets hasInk.
                    if (curX != lastX || curY != lastY) {
                        hasInk = true;
                    }

                    // The path is emptied after each draw, so the next move paints only its own
                    // segment, starting at this midpoint.
                    strokePath.rewind();
                    strokePath.moveTo(midX, midY);
                    lastX = curX;
                    lastY = curY;

                    // The width before the floor is kept, so values below minStrokeWidth carry
                    // into the next averages.
                    prevPrevWidth = prevWidth;
                    prevWidth = baseWidth;

                    // Repaints only the stroke's extent padded by 16 px: ink at x 100 to 140
                    // repaints 84 to 156.
                    int left = Math.round(inkMinX) - 16;
                    int top = Math.round(inkMinY) - 16;
                    int right = Math.round(inkMaxX) + 16;
                    int bottom = Math.round(inkMaxY) + 16;
                    dirtyRect.set(left, top, right, bottom);
                    invalidate(dirtyRect);
                    return true;
            }
        } else {
            // in mode 2 touches left of leftBounds[0] only move the pen
            strokePath.moveTo(curX, curY);
            lastX = curX;
            lastY = curY;
        }
        // Other actions, such as cancel, end here and are still consumed.
        return true;
    }
}
