/*
 * Runs camera-screen work on the handler's thread, switched on the message's what code. 0 shows
 * msg.obj as a short toast, and 2 and 3 store a result code and the sendRand string. 259 returns
 * to the login screen, and 11 closes the activity.
 */
package cn.org.bjca.sctelecom;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class CameraHandler extends Handler {
    final CameraActivity activity;

    CameraHandler(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }

    public final void postToast(String text) {
        Message msg = obtainMessage();
        msg.what = 0;
        msg.obj = text;
        sendMessage(msg);
    }

    public final void handleMessage(Message msg) {
        if (msg.what == 0) {
            Toast.makeText(this.activity.activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
        } else if (msg.what == 2) {
            // Code 2 records 50, then either re-enables the shoot button or, once captured is set
            // and no focus runs, starts an autofocus itself. busy is not set here, so unless it is
            // already set, PictureTakenCallback hands that picture to processPicture.
            this.activity.resultCode = 50;
            this.activity.sendRand = (String) msg.obj;
            if (this.activity.focusing || !this.activity.captured) {
                this.activity.shootButton.setEnabled(true);
            } else {
                this.activity.focusing = true;
                this.activity.preview.camera.autoFocus(this.activity.autoFocusCallback);
            }
        } else if (msg.what == 3) {
            this.activity.resultCode = 51;
            this.activity.sendRand = (String) msg.obj;
            this.activity.shootButton.setEnabled(true);
        } else if (msg.what == 259) {
            // The login screen is started before this activity finishes, and polling is stopped
            // last.
            Intent intent = new Intent();
            intent.setClass(this.activity, LoginActivity.class);
            this.activity.startActivity(intent);
            this.activity.finish();
            CameraActivity.stopPollingService(this.activity);
        } else if (msg.what == 11) {
            this.activity.finish();
        }
        super.handleMessage(msg);
    }
}
