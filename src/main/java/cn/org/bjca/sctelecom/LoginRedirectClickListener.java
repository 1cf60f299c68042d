/*
 * Dialog button used by MainHandler's login alert. It runs the base dialog handling first, then
 * opens LoginActivity and finishes the main activity, returning the user to login.
 */
package cn.org.bjca.sctelecom;

import android.content.Intent;
import android.view.View;

import cn.org.bjca.sctelecom.UI.DialogClickListener;

final class LoginRedirectClickListener extends DialogClickListener {
    final MainHandler handler;

    LoginRedirectClickListener(MainHandler handler) {
        this.handler = handler;
    }

    public final void onClick(View v) {
        super.onClick(v);
        Intent intent = new Intent();
        intent.setClass(this.handler.activity.activity, LoginActivity.class);
        this.handler.activity.startActivity(intent);
        this.handler.activity.activity.finish();
    }
}
