/*
 * Background thread behind showTimedDialog's timer: sleeps the given milliseconds, dismisses the
 * dialog, then finishes the activity when finishActivity is true.
 */
package cn.org.bjca.sctelecom.UI;

import android.app.Activity;
import android.app.Dialog;

//带定时器的关闭线程
final class DelayedDismissThread extends Thread {
    private final Dialog dialog;

    private final Activity activity;
    private final int delayMs;
    private final boolean finishActivity;

    DelayedDismissThread(CustomDialogFragment customDialogFragment,int delayMs, Dialog dialog, boolean finishActivity, Activity activity) {
        this.delayMs = delayMs;
        this.dialog = dialog;
        this.finishActivity = finishActivity;
        this.activity = activity;
    }

    @Override
    public final void run() {
        super.run();
        try {
            // An interrupt only cuts the wait short: the stack trace is printed and the dialog is
            // still dismissed at once.
            sleep(this.delayMs);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.dialog.dismiss();
        if (this.finishActivity) {
            this.activity.finish();
        }
    }
}
