/*
 * Dialog button handler that finishes the login activity, then lets DialogClickListener's onClick
 * handle the click as usual.
 */
package cn.org.bjca.sctelecom;

import android.view.View;

import cn.org.bjca.sctelecom.UI.DialogClickListener;

final class LoginCancelClickListener extends DialogClickListener {
    final LoginActivity activity;

    LoginCancelClickListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    public final void onClick(View view) {
        this.activity.activity.finish();
        super.onClick(view);
    }
}
