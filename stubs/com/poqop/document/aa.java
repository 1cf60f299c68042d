/*
 * Stand-in for the third-party PDF viewer's full-screen setting (outside code not available).
 */
package com.poqop.document;

import android.content.Context;
import android.content.SharedPreferences;

public class aa {
    private final SharedPreferences preferences;

    public aa(Context context) {
        preferences = context.getSharedPreferences("ViewerPreferences", Context.MODE_PRIVATE);
    }

    /** Stores whether the viewer runs full screen. */
    public void a(boolean fullScreen) {
        preferences.edit().putBoolean("FullScreen", fullScreen).commit();
    }
}
