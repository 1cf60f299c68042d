package cn.org.bjca.sctelecom;

import android.view.View;
import android.widget.AdapterView;

final class LoginItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final LoginActivity activity;

    LoginItemSelectedListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    /**
     * Every selection calls access$2000 whatever the position; losing the selection does nothing.
     */
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        LoginActivity.access$2000(this.activity);
    }

    public final void onNothingSelected(AdapterView parent) {
    }
}
