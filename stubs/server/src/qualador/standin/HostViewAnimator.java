/*
 * Host side: Robolectric's shadow of ViewAnimator keeps whatever index setDisplayedChild is given,
 * while Android wraps an index past the last child to 0 and one below 0 to the last child.
 * ViewAnimator.addView asks for the next child when a view is added before the shown one, so the
 * calendar's only day grid (added at 0) stayed hidden. This shadow wraps the index as Android
 * does; robolectric.properties registers it.
 */
package qualador.standin;

import android.view.ViewGroup;
import android.widget.ViewAnimator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewAnimator;

@Implements(ViewAnimator.class)
public class HostViewAnimator extends ShadowViewAnimator {
	@RealObject
	private ViewGroup animator;

	@Implementation
	@Override
	protected void setDisplayedChild(int whichChild) {
		int count = animator.getChildCount();
		super.setDisplayedChild(whichChild >= count ? 0 : whichChild < 0 ? count - 1 : whichChild);
	}
}
