/*
 * Pairs each post method with one branch of handleMessage, so a new kind of message needs the same
 * code in both places. Posting can happen from any thread, while handleMessage runs on the thread
 * whose looper owns this handler.
 */
package cn.org.bjca.sctelecom;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.org.bjca.sctelecom.UI.CustomDialogFragment;
import cn.org.bjca.sctelecom.UI.PopupHelper;

/**
 * Applies UI updates on the handler's thread for work posted from elsewhere. Each post method sets
 * the what code handleMessage switches on: 0 text, 1 hide progress, 2 progress, 3 alert, 4 toggle,
 * 5 refresh, 6 login alert, 7 tip, 8 startDownload.
 */
final class MainHandler extends Handler {
    /**
     * The owning activity. Its loadingDialog, infoDialog, tabContainer and views are read and
     * changed only inside handleMessage, never in the post methods.
     */
    final MainActivity activity;

    MainHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public final void postRefresh() {
        // obtainMessage reuses a pooled Message already targeted at this handler, and a refresh
        // needs no payload.
        Message msg = obtainMessage();
        msg.what = 5;
        sendMessage(msg);
    }

    public final void postProgress(int code) {
        Message msg = obtainMessage();
        msg.what = 2;
        // arg1 carries the progress value as given, and handleMessage passes it to
        // setProgressValue without any range check.
        msg.arg1 = code;
        sendMessage(msg);
    }

    public final void postLoginAlert(String message) {
        Message msg = obtainMessage();
        msg.what = 6;
        // This text becomes the message of the alert whose button sends the user back to login.
        msg.obj = message;
        sendMessage(msg);
    }

    /**
     * viewId is looked up with findViewById only when the message is handled, and the tip
     * anchors to that view.
     */
    public final void postTip(String text, int viewId) {
        Message msg = obtainMessage();
        msg.what = 7;
        msg.obj = text;
        msg.arg1 = viewId;
        sendMessage(msg);
    }

    public final void postDownloadAgain() {
        Message msg = obtainMessage();
        msg.what = 8;
        sendMessage(msg);
    }

    public final void postAlert(String message) {
        Message msg = obtainMessage();
        msg.what = 3;
        msg.obj = message;
        sendMessage(msg);
    }

    public final void postToggleView() {
        Message msg = obtainMessage();
        msg.what = 4;
        sendMessage(msg);
    }

    public final void postText(String text) {
        Message msg = obtainMessage();
        msg.what = 0;
        msg.obj = text;
        sendMessage(msg);
    }

    public final void postHideProgress() {
        Message msg = obtainMessage();
        msg.what = 1;
        sendMessage(msg);
    }

    public final void handleMessage(Message msg) {
        if (msg.what == 0) {
            // The three loading-dialog codes are dropped silently while loadingDialog is null, so
            // posting them before the dialog exists has no effect.
            if (this.activity.loadingDialog != null) {
                this.activity.loadingDialog.setMessageText((String) msg.obj);
            }
        } else if (msg.what == 1) {
            if (this.activity.loadingDialog != null) {
                this.activity.loadingDialog.hideProgress();
            }
        } else if (msg.what == 2) {
            if (this.activity.loadingDialog != null) {
                this.activity.loadingDialog.setProgressValue(msg.arg1);
            }
        } else if (msg.what == 3) {
            // The returned dialog replaces infoDialog, and closing it resumes mediaController
            // through MainDialogDismissListener.
            this.activity.infoDialog = CustomDialogFragment.getInstance().showMessageDialog(this.activity.activity, (String) msg.obj, new MainDialogDismissListener(this));
        } else if (msg.what == 4) {
            // Swaps which of the two views is VISIBLE and which is INVISIBLE; an invisible view
            // keeps its layout space.
            if (this.activity.noPageContainer.isShown()) {
                // isShown is also false when the container or one of its ancestors is hidden or
                // detached, and the else branch then makes the container visible.
                this.activity.noPageContainer.setVisibility(View.INVISIBLE);
                this.activity.documentView.setVisibility(View.VISIBLE);
            } else {
                this.activity.noPageContainer.setVisibility(View.VISIBLE);
                this.activity.documentView.setVisibility(View.INVISIBLE);
            }
        } else if (msg.what == 5) {
            if (this.activity.tabContainer != null) {
                this.activity.tabContainer.refresh();
            }
        } else if (msg.what == 6) {
            // The dialog is kept in infoDialog. Its button runs LoginRedirectClickListener, which
            // opens LoginActivity and finishes this activity.
            this.activity.infoDialog = CustomDialogFragment.getInstance().showAlertDialog(this.activity.activity, (String) msg.obj, new LoginRedirectClickListener(this), null, false);
        } else if (msg.what == 7) {
            // The id is resolved only now, on the handler's thread. An id missing from the layout
            // makes findViewById return null as the anchor.
            PopupHelper.getInstance().showTip(this.activity.activity, (String) msg.obj, this.activity.findViewById(msg.arg1));
        } else if (msg.what == 8) {
            // Code 8 always passes true to startDownload, whoever posted it.
            this.activity.startDownload(true);
        }
        // Every code, matched or not, also reaches the base handleMessage, which is empty in
        // Handler.
        super.handleMessage(msg);
    }
}
