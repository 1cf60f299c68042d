/*
 * Starts login when the button is pressed. The spinner's selected operator is stored in
 * selectedOperator, and only a non-empty selection launches a NetworkCheckTask with the logging-in
 * title and message.
 */
package cn.org.bjca.sctelecom;

import android.view.View;

final class LoginButtonClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginButtonClickListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    public final void onClick(View v) {
        // A null or empty selection is still stored, and the click then does nothing more.
        this.activity.selectedOperator = (String) this.activity.operatorSpinner.getSelectedItem();
        if (this.activity.selectedOperator != null && this.activity.selectedOperator.length() != 0) {
            new NetworkCheckTask(this, this.activity.activity, this.activity.getString(R.string.pat_title), this.activity.getString(R.string.pat_message_logging_in)).execute(new String[0]);
        }
    }
}
