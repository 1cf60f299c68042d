/*
 * Finishes the activity whenever the attached dialog is dismissed, by any route; showFinishDialog
 * uses it so that closing that dialog also closes the screen.
 */
package cn.org.bjca.sctelecom.UI;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    private final Activity activity;

    FinishOnDismissListener(CustomDialogFragment customDialogFragment, Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.finish();
    }
}
