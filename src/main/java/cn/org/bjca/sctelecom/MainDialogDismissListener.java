/*
 * Resumes the main activity's mediaController when the message dialog that MainHandler shows for
 * code 3 is dismissed.
 */
package cn.org.bjca.sctelecom;

import android.content.DialogInterface;

final class MainDialogDismissListener implements DialogInterface.OnDismissListener {
    final MainHandler owner;

    MainDialogDismissListener(MainHandler handler) {
        this.owner = handler;
    }

    public final void onDismiss(DialogInterface dialog) {
        this.owner.activity.mediaController.resume();
    }
}
