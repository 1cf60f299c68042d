package cn.org.bjca.sctelecom.UI;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

// 关闭dialog和Activity
final class DismissAndFinishListener extends DialogClickListener {
    private final Dialog dialog4;
    private final boolean finishActivity;

    private final Activity activity;


    DismissAndFinishListener(CustomDialogFragment father,Dialog dialog, boolean finishActivity, Activity activity) {
        this.dialog4 = dialog;
        this.finishActivity = finishActivity;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.dialog4.dismiss();
        if (this.finishActivity) {
            this.activity.finish();
        }
    }
}
