package cn.org.bjca.sctelecom;

import android.content.Intent;
import android.view.View;

import cn.org.bjca.sctelecom.UI.DialogClickListener;

final class LoginRedirectClickListener extends DialogClickListener {
    final MainHandler activity;

    LoginRedirectClickListener(MainHandler handler) {
        this.activity = handler;
    }

    /**
     * The base handling runs first; then LoginActivity starts and the main screen finishes, so
     * Back does not return to it.
     */
    public final void onClick(View v) {
        super.onClick(v);
        Intent intent = new Intent();
        intent.setClass(this.activity.activity.activity, LoginActivity.class);
        this.activity.activity.startActivity(intent);
        this.activity.activity.activity.finish();
    }
}
