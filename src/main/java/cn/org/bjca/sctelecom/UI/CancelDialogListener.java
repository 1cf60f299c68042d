/*
 * Dismisses the dialog given at construction when its view is clicked; showFinishDialog attaches
 * it to both buttons.
 */
package cn.org.bjca.sctelecom.UI;

import android.app.Dialog;
import android.view.View;

final class CancelDialogListener extends DialogClickListener {
    private final Dialog dialog;

    CancelDialogListener(CustomDialogFragment customDialogFragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
