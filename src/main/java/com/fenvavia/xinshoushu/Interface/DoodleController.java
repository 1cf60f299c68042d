/*
 * Interface for a doodle controller: start, listener, integer style, Bitmap getter.
 */
package com.fenvavia.xinshoushu.Interface;

import android.graphics.Bitmap;

public interface DoodleController {
    void start();

    void setCompleteListener(SignListener listener);

    void setStyle(int style);

    Bitmap getBitmap();
}
