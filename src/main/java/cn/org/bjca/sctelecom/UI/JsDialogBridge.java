/*
 * Object exposed to the agreement page as callnative; its dismissdlg method lets page script close
 * the dialog.
 */
package cn.org.bjca.sctelecom.UI;

import android.app.Dialog;

final class JsDialogBridge {
    private final Dialog dialog;

    JsDialogBridge(CustomDialogFragment customDialogFragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @android.webkit.JavascriptInterface
    public final void dismissdlg() {
        this.dialog.dismiss();
    }
}
