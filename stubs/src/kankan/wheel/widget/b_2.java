// Stand-in for android-wheel's OnWheelChangedListener (obfuscated name b_2): told when a wheel's
// current item changes, by code (setCurrentItem) or by the user dragging/flinging it.
package kankan.wheel.widget;

public interface b_2 {
	void a(WheelView wheel, int oldValue, int newValue);
}
