/*
 * A 100x100 hue wheel: a sweep-gradient ring of radius 34 around a center disc of radius 16 that
 * shows the picked color. Touching the ring maps the touch angle to a position in the gradient
 * array. It then interpolates each ARGB channel between the two neighbouring colors and stores the
 * result as centerPaint's color. Pressing the center instead draws a highlight ring whose opacity
 * shows whether the finger is still inside. onDraw and onTouchEvent share this state through
 * pressed, inCenter and centerPaint.
 */
package com.fenvavia.xinshoushu.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    private Paint ringPaint, centerPaint;
    private boolean pressed, inCenter;
    private ColorChangeListener colorListener;


    /**
     * Seven stops, first and last the same, so the ring closes without a seam; used by both the
     * shader and the touch lookup.
     */
    private final int[] gradientColors = new int[]{
            0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF,
            0xFF00FF00, 0xFFFFFF00, 0xFFFF0000
    };

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Centered at the origin; onDraw translates to the view center, so the ring's angles match
        // atan2 of touch offsets from (50, 50).
        SweepGradient colorGradient = new SweepGradient(0.0F, 0.0F, gradientColors, null);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setShader(colorGradient);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(32F);

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(Color.RED);
        centerPaint.setStrokeWidth(5F);
    }


    /**
     * Rounded linear interpolation: 255 to 0 at 0.5 gives 255 + round(-127.5) = 128.
     */
    private static int lerpChannel(int startValue, int endValue,
                                   float fraction) {
        return (startValue +
                Math.round(fraction * (endValue - startValue)));
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Radius 50 - 16 = 34 puts the outer edge of the 32-wide stroke at 50, inside the view.
        float r = 50.0F - 0.5F * ringPaint.getStrokeWidth();


        canvas.translate(50F, 50F);

        RectF oval = new RectF(-r, -r, r, r);
        canvas.drawOval(oval, ringPaint);

        canvas.drawCircle(0.0F, 0.0F, 16.0F, centerPaint);


        if (pressed) {
            // The highlight borrows centerPaint, so style and color are restored afterwards;
            // restoring the color also restores the alpha changed here.
            int oldColor = centerPaint.getColor();

            centerPaint.setStyle(Paint.Style.STROKE);

            // Full opacity while the finger is on the center, half once it has slid off.
            int alpha = inCenter ? 255 : 128;
            centerPaint.setAlpha(alpha);

            canvas.drawCircle(0.0F, 0.0F, 16F + centerPaint.getStrokeWidth(), centerPaint);

            centerPaint.setStyle(Paint.Style.FILL);
            centerPaint.setColor(oldColor);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(100, 100);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Offset from the center; within 16 px counts as the center disc.
        float x = event.getX() - 50F, y = event.getY() - 50F;

        double dist = Math.sqrt(x * x + y * y);
        boolean isInCenter = dist <= 16.0F;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = isInCenter;
                if (isInCenter) {

                    inCenter = true;
                    invalidate();
                    break;
                }
                // a press on the ring picks a color like a move does
            case MotionEvent.ACTION_MOVE:
                // While a center press is held, moves only toggle the highlight and never change
                // the color.
                if (pressed) {

                    if (inCenter != isInCenter) {

                        inCenter = isInCenter;
                        invalidate();
                    }
                    break;
                }

                float angle = (float) Math.atan2(y, x);

                // atan2 gives -pi to pi; dividing by 2pi and wrapping negatives gives a turn
                // fraction in [0, 1). Straight below the center, pi/2 gives 0.25.
                float unit = angle / 6.283185F;

                if (unit < 0.0F) {

                    unit++;
                }

                int gradientSize = gradientColors.length;

                int newColor;

                if (unit <= 0.0F) {

                    newColor = gradientColors[0];
                } else if (unit >= 1.0F) {

                    newColor = gradientColors[gradientSize - 1];

                } else {

                    unit *= gradientSize - 1; // stretch range according to color array size
                    int index = (int) unit;  // index of the lower color; int part of range
                    float fraction = unit - index; // fraction toward the higher color

                    // Continuing the example: 0.25 * 6 = 1.5 gives index 1 and fraction 0.5,
                    // halfway between stops 1 and 2, which gives ARGB (255, 128, 0, 128).
                    int lowColor = gradientColors[index];
                    int highColor = gradientColors[index + 1];
                    // interpolate between the two neighbouring colors

                    int a = lerpChannel(Color.alpha(lowColor), Color.alpha(highColor), fraction);
                    int r = lerpChannel(Color.red(lowColor), Color.red(highColor), fraction);
                    int g = lerpChannel(Color.green(lowColor), Color.green(highColor), fraction);
                    int b = lerpChannel(Color.blue(lowColor), Color.blue(highColor), fraction);
                    newColor = Color.argb(a, r, g, b);
                }
                centerPaint.setColor(newColor);
                invalidate();

                break;
            // Release ends a center press; the picked color stays in centerPaint.
            case MotionEvent.ACTION_UP:
                if (pressed) {
                    pressed = false;

                    invalidate();
                }
                break;
            default:
                break;
        }

        return true;
    }
}
