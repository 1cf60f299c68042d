/*
 * Watches the operator spinner on the login screen and calls the activity's static
 * stopPollingService each time an item is selected.
 */
package cn.org.bjca.sctelecom;

import android.view.View;
import android.widget.AdapterView;

final class LoginItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final LoginActivity activity;

    LoginItemSelectedListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    /**
     * Every selection calls stopPollingService whatever the position; losing the selection does nothing.
     */
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        LoginActivity.stopPollingService(this.activity);
    }

    public final void onNothingSelected(AdapterView parent) {
    }
}
