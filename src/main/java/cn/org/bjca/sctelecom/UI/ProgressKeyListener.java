/*
 * Key handler for the progress dialog that consumes no key: returning false leaves Back and other
 * keys to the dialog's default handling.
 */
package cn.org.bjca.sctelecom.UI;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ProgressKeyListener implements DialogInterface.OnKeyListener {
    private final ProgressDialogTask task;

    ProgressKeyListener(ProgressDialogTask progressDialogTask) {
        this.task = progressDialogTask;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        return false;
    }
}
