package cn.org.bjca.sctelecom;

import android.hardware.Camera;

final class PictureTakenCallback implements Camera.PictureCallback {
    final CameraActivity activity;

    PictureTakenCallback(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }

    /**
     * busy chooses showShootPreview or processPicture for the image data; focusing and busy are then both
     * cleared so the next capture can start.
     */
    public final void onPictureTaken(byte[] imageData, Camera c) {
        this.activity.focusing = false;
        if (this.activity.busy) {
            CameraActivity.showShootPreview(this.activity, imageData);
        } else {
            CameraActivity.processPicture(this.activity, imageData);
        }
        this.activity.busy = false;
    }
}
