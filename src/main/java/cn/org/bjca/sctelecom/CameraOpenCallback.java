/*
 * Reacts to the result of opening the preview. Success marks the activity as captured through
 * markCaptured. Failure shows a timed dialog for 2000 ms reporting that the device could not be
 * opened.
 */
package cn.org.bjca.sctelecom;

import cn.org.bjca.sctelecom.UI.CustomDialogFragment;
import cn.org.bjca.sctelecom.modules.camera.PreviewStateListener;

final class CameraOpenCallback extends PreviewStateListener {
    final CameraActivity activity;

    CameraOpenCallback(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }

    @Override
    public final void onPreviewResult(boolean result) {
        if (result) {
            CameraActivity.markCaptured(this.activity);
        } else {
            CustomDialogFragment.getInstance().showTimedDialog(this.activity.activity, null, 2000, "无法打开高拍仪，请检查连接", true);
        }
    }
}
