// Stand-in for support-v4 android.support.v4.app.FragmentPagerAdapter: supplies the fragment of each
// page of a ViewPager.
package android.support.v4.app;

import android.view.ViewGroup;

public abstract class FragmentPagerAdapter {

	private final FragmentManager fragmentManager;

	public FragmentPagerAdapter(FragmentManager fm) {
		fragmentManager = fm;
	}

	public abstract int getCount();

	public abstract Fragment getItem(int position);

	/** Puts the fragment of the given page into the container, in place of the one shown before. */
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = getItem(position);
		// Commits here, unlike support-v4, which commits in finishUpdate.
		fragmentManager.beginTransaction().replace(container.getId(), fragment).commit();
		return fragment;
	}
}
