package cn.org.bjca.sctelecom;

import android.view.View;

final class FocusClickListener implements View.OnClickListener {
    final CameraActivity activity;

    FocusClickListener(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }

    public final void onClick(View v) {
        // focusing blocks a second autofocus while one runs; busy set here sends the picture to
        // showShootPreview.
        if (!this.activity.focusing) {
            this.activity.focusing = true;
            this.activity.busy = true;
            this.activity.preview.camera.autoFocus(this.activity.autoFocusCallback);
        }
    }
}
