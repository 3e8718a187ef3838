// Stand-in for android-wheel's OnWheelChangedListener: told when a wheel's
// current item changes, by code (setCurrentItem) or by the user dragging/flinging it.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
