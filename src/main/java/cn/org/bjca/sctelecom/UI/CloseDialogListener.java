/*
 * Dismisses the dialog given at construction on click; showAgreementDialog attaches it to the
 * agreement dialog's close button.
 */
package cn.org.bjca.sctelecom.UI;

import android.app.Dialog;
import android.view.View;

final class CloseDialogListener implements View.OnClickListener {
    private final Dialog dialog;

    CloseDialogListener(CustomDialogFragment customDialogFragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
