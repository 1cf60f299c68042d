package cn.org.bjca.sctelecom;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import cn.org.bjca.sctelecom.UI.CustomDialogFragment;
import cn.org.bjca.sctelecom.UI.PopupHelper;
import cn.org.bjca.sctelecom.UI.TimedToast;
import cn.org.bjca.sctelecom.UI.ToastManager;

/**
 * Routes clicks from the main screen's buttons; clicks on any other view do nothing.
 */
final class MainClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    public final void onClick(View v) {
        if (v.equals(this.activity.submitButton)) {
            // Submitting needs allSignaturesDone to pass; otherwise a dialog asks for all signatures to
            // be signed and nothing is sent.
            if (this.activity.allSignaturesDone()) {
                this.activity.missingParamName = this.activity.firstMissingParamName();
                // A non-null missingParamName names what is still missing and is shown after "请添加"
                // (please add); only a null missingParamName starts the upload.
                if(this.activity.missingParamName != null)
                {
                	CustomDialogFragment.getInstance().showMessageDialog(this.activity.activity, "请添加"+this.activity.missingParamName, null);
                }
                else
                {
	                PopupHelper.getInstance().dismissTip();
	                // The String array is empty because UploadTask never reads its execute
	                // parameters.
	                new UploadTask(this,this.activity.activity, "消息", "正在发送中...").execute(new String[0]);
                }
            } else {
                CustomDialogFragment.getInstance().showMessageDialog(this.activity.activity, "请签署全部签名", null);
                return;
            }
        } else if (v.equals(this.activity.highlightButton)) {
            this.activity.documentView.toggleHighlight();
            return;
        } else if (v.equals(this.activity.cancelButton)) {
            // A second click while the hint is still shown abandons the current process
            if (this.activity.cancelHint == null || !this.activity.cancelHint.isShowing()) {
                this.activity.cancelHint = new TimedToast(ToastManager.getInstance(), this.activity.activity, "再次点击放弃本次办理");
                this.activity.cancelHint.show();
                return;
            } else {
                PopupHelper.getInstance().dismissTip();
                // Reached only when an earlier hint exists and its isShowing() returns true.
                this.activity.resetSignature();
                return;
            }
        } else if (v.equals(this.activity.configButton)) {
            Intent intent = new Intent();
            intent.setClass(this.activity.activity, BjcaConfig.class);
            this.activity.startActivity(intent);
            return;
        } else if (v.equals(this.activity.signButton)) {
            PopupHelper.getInstance().dismissTip();
            DialogInterface.OnDismissListener dismissListener = new PhotoDismissListener(this);
            // With agreementShown set, the agreement is skipped and the sign objects are shown at
            // once. Null is accepted because PhotoDismissListener never reads its dialog argument.
            if (this.activity.agreementShown) {
                dismissListener.onDismiss(null);
                return;
            } else {
                CustomDialogFragment.getInstance().showAgreementDialog(this.activity.activity, "agreement.html", dismissListener);
                this.activity.setAgreementShown();
                return;
            }
        } else {
            return;
        }
    }
}
