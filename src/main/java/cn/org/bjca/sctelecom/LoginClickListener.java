/*
 * Dialog button handler bound to a LoginActivity; its click starts the scanner flow through the
 * static startScanner.
 */
package cn.org.bjca.sctelecom;

import android.view.View;

import cn.org.bjca.sctelecom.UI.DialogClickListener;

final class LoginClickListener extends DialogClickListener {
    final LoginActivity activity;

    LoginClickListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    /**
     * startScanner runs before the base dialog handling.
     */
    public final void onClick(View v) {
        LoginActivity.startScanner(this.activity);
        super.onClick(v);
    }
}
