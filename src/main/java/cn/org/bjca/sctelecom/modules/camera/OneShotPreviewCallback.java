package cn.org.bjca.sctelecom.modules.camera;

import android.hardware.Camera;

/**
 * Tells the listener true when the first frame after startPreview arrives, then hands the later
 * frames back to FrameCallback, which this one-shot callback replaced.
 */
final class OneShotPreviewCallback implements Camera.PreviewCallback {

    final Preview owner;

    OneShotPreviewCallback(Preview owner) {
        this.owner = owner;
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        if(owner.listener != null)
		{
			owner.listener.onPreviewResult(true);
		}
        camera.setPreviewCallback(new FrameCallback(owner));
    }
}
