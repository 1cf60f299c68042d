/*
 * Implements the camera shutter callback with an empty onShutter, so the shutter event triggers
 * nothing here.
 */
package cn.org.bjca.sctelecom;

import android.hardware.Camera;

final class CameraShutterCallback implements Camera.ShutterCallback {
    final CameraActivity activity;

    CameraShutterCallback(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }

    public final void onShutter() {
    }
}
