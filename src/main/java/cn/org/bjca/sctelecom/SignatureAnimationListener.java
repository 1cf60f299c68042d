/*
 * Completes the signature swap started by showSignatureImage. When the slide-out animation ends,
 * it places the new bitmap (possibly null) in the preview and starts the slide-in animation it was
 * given. The repeat and start callbacks do nothing.
 */
package cn.org.bjca.sctelecom;

import android.graphics.Bitmap;
import android.view.animation.Animation;

final class SignatureAnimationListener
  implements Animation.AnimationListener
{
  final MainActivity activity;
  private final Bitmap bitmap;
  private final Animation animation;

  SignatureAnimationListener(MainActivity activity, Bitmap bitmap, Animation animation)
  {
    this.activity = activity;
    this.bitmap = bitmap;
    this.animation = animation;
  }

  @Override
  public final void onAnimationEnd(Animation animation)
  {
    this.activity.signatureImage.setImageBitmap(this.bitmap);
    this.activity.signatureLayout.startAnimation(this.animation);
  }

  @Override
  public final void onAnimationRepeat(Animation animation) {
  }

  @Override
  public final void onAnimationStart(Animation animation) {
  }
}
