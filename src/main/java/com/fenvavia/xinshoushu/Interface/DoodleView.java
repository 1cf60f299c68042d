/*
 * Abstract View base for doodle surfaces. It only forwards the three standard View constructors.
 * Subclasses must implement handlePoints, which takes a raw float array, and handleTouch and
 * handleTouchEnd, which take MotionEvents.
 */
package com.fenvavia.xinshoushu.Interface;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public abstract class DoodleView extends View {
    public DoodleView(Context context) {
        super(context);
    }

    public DoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DoodleView(Context context,AttributeSet attrs,int defStyle){
        super(context,attrs,defStyle);
    }

    public abstract void handlePoints(float[] points);

    public abstract void handleTouch(MotionEvent event);

    public abstract void handleTouchEnd(MotionEvent event);
}
