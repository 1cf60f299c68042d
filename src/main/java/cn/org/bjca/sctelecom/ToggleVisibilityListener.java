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
        // Only INVISIBLE (4) becomes VISIBLE (0); a VISIBLE or GONE panel becomes INVISIBLE.
        if (this.panel.getVisibility() == 4) {
            this.panel.setVisibility(0);
        } else {
            this.panel.setVisibility(4);
        }
    }
}
