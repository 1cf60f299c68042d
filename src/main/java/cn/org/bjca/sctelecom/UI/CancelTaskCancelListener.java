/*
 * When the progress dialog is cancelled, stops its task: cancel(true) interrupts the background
 * work, then the subclass's destroyThread runs its own cleanup.
 */
package cn.org.bjca.sctelecom.UI;

import android.content.DialogInterface;

final class CancelTaskCancelListener implements DialogInterface.OnCancelListener {
    private final ProgressDialogTask task;

    CancelTaskCancelListener(ProgressDialogTask progressDialogTask) {
        this.task = progressDialogTask;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.task.cancel(true);
        this.task.destroyThread();
    }
}
