package qualador.crowdsource.activity.ordermanager;

import android.view.animation.Animation;

/**
 * Listener for the mask fade-out. It completes closing the dropdowns after the fade.
 */
class SpecialSubAccountMaskOutListener implements Animation.AnimationListener {
    /**
     * Its openDropdown decides whether the views are reset.
     */
    final SpecialSubAccountFilterCallback callback;

    SpecialSubAccountMaskOutListener(SpecialSubAccountFilterCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // reset the filter views once the mask has faded out and no dropdown is open
        if (callback.openDropdown == null) {
            callback.resetFilterViews();
        }
    }

    /**
     * Only the end of the fade matters. Start and repeat are ignored.
     */
    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
