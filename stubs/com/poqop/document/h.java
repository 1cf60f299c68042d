/*
 * Stand-in for the third-party PDF viewer's document controller (outside code not available):
 * keeps the page sizes the codec reads; there is no renderer, so nothing is decoded.
 */
package com.poqop.document;

import android.content.ContentResolver;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class h implements f {
    private final org.vudroid.pdfdroid.codec.a codec;
    private ContentResolver contentResolver;
    private View containerView;
    /** Set on the opening thread, read on the UI thread. */
    private volatile PointF[] pageSizes = new PointF[0];

    public h(org.vudroid.pdfdroid.codec.a codec) {
        this.codec = codec;
    }

    @Override
    public void a(ContentResolver contentResolver) {
        this.contentResolver = contentResolver;
    }

    @Override
    public void a(View containerView) {
        this.containerView = containerView;
    }

    @Override
    public void a(Uri uri) {
        try {
            if ("file".equals(uri.getScheme())) {
                pageSizes = codec.a(new File(uri.getPath()));
            } else {
                InputStream in = contentResolver.openInputStream(uri);
                try {
                    pageSizes = codec.a(in);
                } finally {
                    in.close();
                }
            }
        } catch (IOException | RuntimeException e) {
            throw new RuntimeException("PDF file is corrupted: " + uri, e);
        }
    }

    /**
     * Before the container is laid out it has no width yet; it fills the screen's width then.
     */
    @Override
    public RectF[] b() {
        PointF[] sizes = pageSizes;
        RectF[] bounds = new RectF[sizes.length];
        if (sizes.length > 0) {
            int width = containerView.getWidth();
            if (width <= 0) {
                width = containerView.getResources().getDisplayMetrics().widthPixels;
            }
            for (int i = 0; i < sizes.length; i++) {
                bounds[i] = new RectF(0, 0, width, width * sizes[i].y / sizes[i].x);
            }
        }
        return bounds;
    }

    @Override
    public int c() {
        return pageSizes.length;
    }

    @Override
    public void d() {
        pageSizes = new PointF[0];
    }
}
