/*
 * Click handler that shows or hides the panel given at construction. It switches between VISIBLE
 * and INVISIBLE, so the panel keeps its layout space, and the clicked view is ignored.
 */
package cn.org.bjca.sctelecom;

import android.view.View;
import android.widget.FrameLayout;

final class ToggleVisibilityListener implements View.OnClickListener {
    final CameraActivity activity;
    private final FrameLayout panel;

    ToggleVisibilityListener(CameraActivity cameraActivity, FrameLayout layout) {
        this.activity = cameraActivity;
        this.panel = layout;
    }

    public final void onClick(View v) {
        // Only INVISIBLE becomes VISIBLE; a VISIBLE or GONE panel becomes INVISIBLE.
        if (this.panel.getVisibility() == View.INVISIBLE) {
            this.panel.setVisibility(View.VISIBLE);
        } else {
            this.panel.setVisibility(View.INVISIBLE);
        }
    }
}
