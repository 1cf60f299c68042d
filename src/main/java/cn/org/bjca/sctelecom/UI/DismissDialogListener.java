/*
 * Dismisses its own dialog on click; showMessageDialog attaches it to both buttons of the message
 * dialog.
 */
package cn.org.bjca.sctelecom.UI;

import android.app.Dialog;
import android.view.View;

final class DismissDialogListener extends DialogClickListener {
    private final Dialog dialog;

    DismissDialogListener(CustomDialogFragment customDialogFragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
