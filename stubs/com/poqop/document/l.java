/*
 * Stand-in for the third-party PDF viewer's document view (outside code not available): lays the
 * pages out stacked and fitted to its width as plain white pages (there is no renderer), scrolls
 * by drag, draws the app's bitmaps and handwritten ink over the document and reports the page at
 * its top through CurrentPageModel.
 */
package com.poqop.document;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import cn.org.bjca.sctelecom.UI.cache.BitmapCache;

import com.poqop.document.models.CurrentPageModel;
import com.poqop.document.models.DecodingProgressModel;
import com.poqop.document.models.ZoomModel;

import java.util.ArrayList;

public class l extends View {
    /** The space between two pages, as a part of the document's width. */
    private static final float GAP = 0.01f;

    private final CurrentPageModel currentPageModel;
    private f controller;
    private r listener;
    /** Page rects in document pixels, stacked from the top. */
    private RectF[] pages = new RectF[0];
    private int currentPage = -1;
    /**
     * The bitmaps drawn over the document, cached at the document's width. Their rects are kept in
     * document widths too (a tap on one asks to sign), as is the ink, so both follow a new width.
     */
    private final BitmapCache bitmaps = new BitmapCache();
    private final ArrayList<RectF> bitmapRects = new ArrayList<RectF>();
    private final Path ink = new Path();
    private final Paint inkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pagePaint = new Paint();
    private boolean handwriting;
    private final int touchSlop;
    private float lastY;
    private boolean dragged;

    /**
     * Pages always fit the width and nothing is decoded, so the zoom and progress models are given
     * nothing to do.
     */
    public l(Context context, ZoomModel zoomModel, DecodingProgressModel progressModel, CurrentPageModel currentPageModel) {
        super(context);
        this.currentPageModel = currentPageModel;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pagePaint.setColor(Color.WHITE);
        inkPaint.setColor(Color.RED);
        inkPaint.setStyle(Paint.Style.STROKE);
        inkPaint.setStrokeCap(Paint.Cap.ROUND);
        inkPaint.setStrokeJoin(Paint.Join.ROUND);
        inkPaint.setStrokeWidth(0.004f);
    }

    public void a(f controller) {
        this.controller = controller;
    }

    public void a(r listener) {
        this.listener = listener;
    }

    /**
     * Shows the controller's document from its first page; may be called from any thread. The
     * listener's b() follows once the pages are laid out.
     */
    public void a() {
        post(new Runnable() {
            @Override
            public void run() {
                layoutPages();
                currentPage = -1;
                scrollWithin(0);
                updateCurrentPage();
                invalidate();
                if (listener != null) {
                    listener.b();
                }
            }
        });
    }

    /** Scrolls the page (counted from 0) to the top. */
    public void a(int page) {
        if (page >= 0 && page < pages.length) {
            scrollWithin((int) pages[page].top);
        }
    }

    /**
     * Draws the bitmap at rect (document pixels) over the document. A null rect is ignored, as is
     * any bitmap before a page is laid out.
     */
    public void a(Bitmap bitmap, RectF rect) {
        if (rect == null || pages.length == 0) {
            return;
        }
        float width = pages[0].width();
        Rect bounds = new Rect();
        rect.round(bounds);
        bitmaps.add(bitmap, bounds, width);
        bitmapRects.add(new RectF(rect.left / width, rect.top / width, rect.right / width, rect.bottom / width));
        postInvalidate();
    }

    /** Removes and recycles the bitmaps drawn over the document. */
    public void e() {
        bitmaps.recycleAll();
        bitmapRects.clear();
        invalidate();
    }

    /** Leaves handwriting mode and clears the ink. */
    public void i() {
        handwriting = false;
        clearHandwriting();
    }

    /** The first page's rect in document pixels; its top is 0. */
    public RectF f() {
        return pages.length > 0 ? new RectF(pages[0]) : new RectF();
    }

    /** The distance from one page's top to the next one's (the first page's height and the gap). */
    public float c() {
        return pages.length > 0 ? pages[0].height() + pages[0].width() * GAP : 0f;
    }

    /** Switches handwriting mode on or off: while on, a drag draws ink instead of scrolling. */
    public void toggleHighlight() {
        handwriting = !handwriting;
    }

    public void clearHandwriting() {
        ink.reset();
        invalidate();
    }

    private void layoutPages() {
        RectF[] bounds = controller != null ? controller.b() : new RectF[0];
        float top = 0f;
        for (RectF page : bounds) {
            page.offset(0f, top);
            top = page.bottom + page.width() * GAP;
        }
        pages = bounds;
    }

    private void scrollWithin(int y) {
        int bottom = pages.length > 0 ? (int) pages[pages.length - 1].bottom : 0;
        scrollTo(0, Math.max(0, Math.min(y, bottom - getHeight())));
    }

    private void updateCurrentPage() {
        int page = 0;
        while (page < pages.length - 1 && pages[page].bottom <= getScrollY()) {
            page++;
        }
        if (pages.length > 0 && page != currentPage) {
            currentPage = page;
            currentPageModel.setCurrentPageIndex(page);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pages.length > 0) {
            layoutPages();
            scrollWithin(getScrollY());
        }
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        updateCurrentPage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.GRAY);
        if (pages.length == 0) {
            return;
        }
        for (RectF page : pages) {
            if (page.bottom >= getScrollY() && page.top <= getScrollY() + getHeight()) {
                canvas.drawRect(page, pagePaint);
            }
        }
        float width = pages[0].width();
        bitmaps.draw(canvas, width);
        canvas.save();
        canvas.scale(width, width);
        canvas.drawPath(ink, inkPaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pages.length == 0) {
            return false;
        }
        float width = pages[0].width();
        if (handwriting) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                ink.moveTo(event.getX() / width, (event.getY() + getScrollY()) / width);
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                for (int i = 0; i < event.getHistorySize(); i++) {
                    ink.lineTo(event.getHistoricalX(i) / width, (event.getHistoricalY(i) + getScrollY()) / width);
                }
                ink.lineTo(event.getX() / width, (event.getY() + getScrollY()) / width);
            }
            invalidate();
            return true;
        }
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            lastY = event.getY();
            dragged = false;
            break;
        case MotionEvent.ACTION_MOVE:
            int dy = (int) (lastY - event.getY());
            if (dragged || Math.abs(dy) > touchSlop) {
                dragged = true;
                scrollWithin(getScrollY() + dy);
                lastY -= dy;
            }
            break;
        case MotionEvent.ACTION_UP:
            float x = event.getX() / width;
            float y = (event.getY() + getScrollY()) / width;
            for (RectF rect : bitmapRects) {
                if (!dragged && listener != null && rect.contains(x, y)) {
                    listener.a();
                    break;
                }
            }
            break;
        }
        return true;
    }
}
