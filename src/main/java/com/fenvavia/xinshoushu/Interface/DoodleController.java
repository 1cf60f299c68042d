package com.fenvavia.xinshoushu.Interface;

import android.graphics.Bitmap;

/**
 * Calls a host uses to drive a doodle view and read its bitmap.
 */
public interface DoodleController {
    void clear();

    void setStrokeCallback(SignListener callback);

    void setPenColor(int color);

    Bitmap getBitmap();
}
