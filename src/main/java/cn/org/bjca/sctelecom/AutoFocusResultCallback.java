/*
 * Finishes a capture started by an autofocus request. A successful focus takes the picture and
 * plays the shutter sound. A failed focus shows a toast and clears busy and focusing, so a new
 * capture can start.
 */
package cn.org.bjca.sctelecom;

import android.hardware.Camera;

final class AutoFocusResultCallback implements Camera.AutoFocusCallback {
    final CameraActivity activity;

    AutoFocusResultCallback(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }

    public final void onAutoFocus(boolean success, Camera c) {
        if (success) {
            // Only the JPEG callback is given. focusing and busy stay set until
            // PictureTakenCallback clears them once the data arrives.
            this.activity.preview.camera.takePicture(null, null, this.activity.pictureCallback);
            this.activity.shutterSound.start();
            return;
        }
        this.activity.eventHandler.postToast("对焦失败，请再试");
        this.activity.busy = false;
        this.activity.focusing = false;
    }
}
