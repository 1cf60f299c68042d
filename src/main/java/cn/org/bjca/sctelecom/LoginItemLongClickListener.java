/*
 * Handles long presses on the login screen's operator list and spinner by asking for confirmation
 * in an alert dialog. The delete runs only when the dialog's confirm button reaches
 * DeleteConfirmClickListener with the pressed position.
 */
package cn.org.bjca.sctelecom;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import cn.org.bjca.sctelecom.UI.CustomDialogFragment;

final class LoginItemLongClickListener implements AdapterView.OnItemLongClickListener, View.OnLongClickListener {
    final LoginActivity activity;

    LoginItemLongClickListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // The position is passed on unchanged, and DeleteConfirmClickListener adds 1 to get the
        // record key, so position 0 deletes record 1. Returning true consumes the long press.
        CustomDialogFragment.getInstance().showAlertDialog(this.activity.activity, this.activity.getString(R.string.alert_message_confirm_delete), new DeleteConfirmClickListener(this, position), null, true);
        return true;
    }

    /**
     * A long press on the operator spinner asks to delete the operator it shows, the selected one.
     */
    public final boolean onLongClick(View v) {
        Spinner spinner = (Spinner) v;
        // The view, the id and the spinner as parent only fill the signature, because
        // onItemLongClick reads just the position.
        return onItemLongClick(spinner, spinner.getSelectedView(), spinner.getSelectedItemPosition(), spinner.getSelectedItemId());
    }
}
