/*
 * Lets a pad hand each exported character bitmap to its owner.
 */
package com.fenvavia.xinshoushu.UI;

import android.graphics.Bitmap;

/**
 * Receives each character a Cmd526TouchViewForApi exports, on the export thread.
 */
public interface ExportCallback {
    void onExport(Bitmap bitmap);
}
