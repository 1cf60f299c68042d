/*
 * Click handler for showTimedDialog's buttons: dismisses the dialog, then finishes the activity
 * when finishActivity is true, matching what the timer thread does when it expires.
 */
package cn.org.bjca.sctelecom.UI;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

// 关闭dialog和Activity
final class DismissAndFinishListener extends DialogClickListener {
    private final Dialog dialog;
    private final boolean finishActivity;

    private final Activity activity;


    DismissAndFinishListener(CustomDialogFragment customDialogFragment,Dialog dialog, boolean finishActivity, Activity activity) {
        this.dialog = dialog;
        this.finishActivity = finishActivity;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        if (this.finishActivity) {
            this.activity.finish();
        }
    }
}
