package cn.org.bjca.sctelecom;

import android.hardware.Camera;

final class PictureTakenCallback implements Camera.PictureCallback {
    final CameraActivity activity;

    PictureTakenCallback(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }

    /**
     * busy chooses access$2300 or access$1900 for the image data; focusing and busy are then both
     * cleared so the next capture can start.
     */
    public final void onPictureTaken(byte[] imageData, Camera c) {
        this.activity.focusing = false;
        if (this.activity.busy) {
            CameraActivity.access$2300(this.activity, imageData);
        } else {
            CameraActivity.access$1900(this.activity, imageData);
        }
        this.activity.busy = false;
    }
}
