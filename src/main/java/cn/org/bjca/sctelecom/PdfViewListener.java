/*
 * Receives two callbacks from the document view. The first forwards to the sign button as if it
 * were clicked. The second closes the loading dialog and, when the last download set hasInformer,
 * draws the informer image at the rect PageLayout computes for it.
 */
package cn.org.bjca.sctelecom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.org.bjca.sctelecom.modules.pagelayout.PageLayout;

final class PdfViewListener implements com.poqop.document.r {
  final MainActivity activity;

  PdfViewListener(MainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void a() {
    // signButton stays null until initSignatureSdk runs, so earlier callbacks do nothing.
    if (this.activity.signButton != null)
      this.activity.signButton.performClick();
  }

  @Override
  public final void b()
  {
    this.activity.documentView.a(0);

    if ((this.activity.loadingDialog != null) && (this.activity.loadingDialog.isShowing())) {
      this.activity.loadingDialog.dismiss();
    }

    if (this.activity.hasInformer) {
      Bitmap informer = BitmapFactory.decodeResource(this.activity.activity.getResources(), R.drawable.informer);
      this.activity.documentView.a(informer, PageLayout.getInstance().getBitmapRect(this.activity.documentView, informer));
    }
  }
}
