package cn.org.bjca.sctelecom;

import android.view.View;
import android.widget.Button;

final class CameraButtonClickListener implements View.OnClickListener {
    final CameraActivity activity;
    private final Button firstButton;
    private final Button secondButton;

    CameraButtonClickListener(CameraActivity cameraActivity, Button first, Button second) {
        this.activity = cameraActivity;
        this.firstButton = first;
        this.secondButton = second;
    }

    /**
     * The first button passes the shown picture to processPicture, the method PictureTakenCallback
     * uses when busy is false. The second runs enableCameraView and clears focusing, so
     * FocusClickListener accepts a new click.
     */
    public final void onClick(View v) {
        if (v.equals(this.firstButton)) {
            try {
                CameraActivity.processPicture(this.activity, this.activity.imageData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.equals(this.secondButton)) {
            CameraActivity.enableCameraView(this.activity);
            this.activity.focusing = false;
        }
    }
}
