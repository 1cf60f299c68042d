/*
 * Per-frame preview callback: when the owner has a processor and it is enabled, each frame goes to
 * that processor, and then the owner is asked to redraw.
 */
package cn.org.bjca.sctelecom.modules.camera;

import android.hardware.Camera;

final class FrameCallback implements Camera.PreviewCallback {

    final Preview owner;

    FrameCallback(Preview owner) {
        this.owner = owner;
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera)
    {
        if(owner.overlay != null && owner.overlayEnabled)
        {
            owner.overlay.processFrame(data, owner.frameWidth, owner.frameHeight);
        }

        owner.postInvalidate();
    }
}
