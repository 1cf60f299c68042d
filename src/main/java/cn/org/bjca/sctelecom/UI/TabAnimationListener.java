/*
 * Animation listener holding an XSSTab whose start, repeat and end callbacks are all empty, so
 * attaching it has no effect on the animation.
 */
package cn.org.bjca.sctelecom.UI;

import android.view.animation.Animation;

final class TabAnimationListener implements Animation.AnimationListener {
    final XSSTab tab;

    TabAnimationListener(XSSTab xSSTab) {
        this.tab = xSSTab;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
