/*
 * Handles each finished signature from the session. It stores the signature for resetSignature to
 * recycle, shows it in the preview panel, draws it on the document at the rect PageLayout
 * computes, and then posts a tip at the submit button. A null bitmap is ignored.
 */
package cn.org.bjca.sctelecom;

import android.graphics.Bitmap;

import cn.org.bjca.sctelecom.modules.pagelayout.PageLayout;

import com.fenvavia.xinshoushu.Interface.BitmapCallback;

final class SignatureBitmapListener
  implements BitmapCallback
{
  final MainActivity activity;

  SignatureBitmapListener(MainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onBitmapReady(Bitmap bitmap)
  {
    if (bitmap != null) {
      this.activity.signatureBitmap = bitmap;
      this.activity.showSignatureImage(bitmap);
      this.activity.documentView.a(bitmap, PageLayout.getInstance().getBitmapRect(this.activity.documentView, bitmap));
      this.activity.mainHandler.postTip(this.activity.getString(R.string.bubble_please_commit), this.activity.submitButton.getId());
    }
  }
}
