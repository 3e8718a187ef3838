/*
 * Animation listener that, when an animation ends, calls resetFilterViews on the
 * OrderListFilterCallback it was built with, but only while that callback's openDropdown is null;
 * start and repeat events do nothing.
 */
package qualador.crowdsource.activity.ordermanager;

import android.view.animation.Animation;

class OrderListMaskOutListener implements Animation.AnimationListener {
    final OrderListFilterCallback callback;

    OrderListMaskOutListener(OrderListFilterCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (callback.openDropdown == null) {
            callback.resetFilterViews();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
