/*
 * The constructor captures view.exportBitmap, so run works on that bitmap even if the pad later
 * replaces the field. The copy keeps the source's size and is drawn through the matrix with bitmap
 * filtering, on whatever thread runs this Runnable. Only the clear is posted to the UI thread.
 * isExporting is reset last, after both the callback and the post.
 */
package com.fenvavia.xinshoushu.UI;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Copies the strip exportStroke cut from the pad into a new bitmap through the pad's matrix,
 * hands it to the export callback, then has the pad cleared on the UI thread for the next
 * character.
 */
final class BitmapExportThread implements Runnable {

    final Cmd526TouchViewForApi view;
    private final Matrix matrix;
    private final Bitmap source;

    BitmapExportThread(Cmd526TouchViewForApi view, Matrix matrix) {
        this.view = view;
        this.matrix = matrix;
        this.source = view.exportBitmap;
    }

    @Override
    public final void run() {
        Bitmap character = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                Bitmap.Config.ARGB_8888);
        new Canvas(character).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        // Handed over before the clear is posted, so the pad never looks empty while the
        // character is still on its way.
        view.callback.onExport(character);
        view.post(new Runnable() {
            @Override
            public void run() {
                view.clear();
            }
        });
        view.isExporting = false;
    }
}
