/*
 * Dismisses the network-test dialog given at construction when its OK button is clicked.
 */
package cn.org.bjca.sctelecom.UI;

import android.app.Dialog;
import android.view.View;

final class NetworkDismissListener extends DialogClickListener {
    private final Dialog dialog;

    NetworkDismissListener(CustomDialogFragment customDialogFragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
