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
     * The first button passes outputPath to access$1900, the method PictureTakenCallback uses when
     * busy is false. The second runs access$3100 and clears focusing, so FocusClickListener
     * accepts a new click.
     */
    public final void onClick(View v) {
        if (v.equals(this.firstButton)) {
            try {
                CameraActivity.access$1900(this.activity, this.activity.outputPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.equals(this.secondButton)) {
            CameraActivity.access$3100(this.activity);
            this.activity.focusing = false;
        }
    }
}
