/*
 * Handles the progress dialog's cancel button: cancels the task with interruption, runs
 * destroyThread, then dismisses the dialog itself.
 */
package cn.org.bjca.sctelecom.UI;

import android.view.View;

final class CancelTaskClickListener implements View.OnClickListener {
	private final ProgressDialogTask task;

    CancelTaskClickListener(ProgressDialogTask progressDialogTask) {
        this.task = progressDialogTask;
    }

    @Override
    public final void onClick(View view) {
        this.task.cancel(true);
        this.task.destroyThread();
        this.task.mDialog.dismiss();
    }
}
