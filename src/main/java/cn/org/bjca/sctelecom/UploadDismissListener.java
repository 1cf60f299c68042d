package cn.org.bjca.sctelecom;

import android.content.DialogInterface;

final class UploadDismissListener implements DialogInterface.OnDismissListener {
    final UploadTask task;

    UploadDismissListener(UploadTask uploadTask) {
        this.task = uploadTask;
    }

    /**
     * Runs resetSignature once the upload result dialog closes, whatever the result was.
     */
    public final void onDismiss(DialogInterface dialog) {
        this.task.owner.activity.resetSignature();
    }
}
