// Stand-in for support-v4 android.support.v4.view.ViewPager.OnPageChangeListener (obfuscated cy).
package android.support.v4.view;

public interface cy {

	/** onPageScrolled */
	void a(int position, float positionOffset, int positionOffsetPixels);

	/** onPageSelected */
	void a(int position);

	/** onPageScrollStateChanged */
	void b(int state);
}
