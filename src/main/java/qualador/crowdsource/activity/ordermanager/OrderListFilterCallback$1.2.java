package qualador.crowdsource.activity.ordermanager;

import android.view.animation.Animation;

/**
 * Listener for the mask fade-out. It finishes closing the dropdowns once the fade has played.
 */
class OrderListFilterCallback$1 implements Animation.AnimationListener {
    final OrderListFilterCallback callback;

    OrderListFilterCallback$1(OrderListFilterCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // reset the filter views once the mask has faded out and no dropdown is open
        if (callback.openDropdown == null) {
            this.callback.resetFilterViews();
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
