// Stand-in for support-v4 android.support.v4.view.ViewPager: a frame that shows the current page's fragment from
// its adapter (no swiping) and reports page changes to its listener.
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {

	/** Told of page changes. */
	public interface OnPageChangeListener {
		/**
		 * Nothing here ever calls onPageScrolled or onPageScrollStateChanged, unlike the real
		 * ViewPager, which calls both while paging.
		 */
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	private FragmentPagerAdapter adapter;
	private OnPageChangeListener listener;
	private int currentItem;

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(FragmentPagerAdapter adapter) {
		this.adapter = adapter;
		currentItem = 0;
		if (adapter != null && adapter.getCount() > 0) {
			adapter.instantiateItem(this, currentItem);
		}
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Shows the given page (kept within the adapter's pages) and reports it as selected when it changed. */
	public void setCurrentItem(int item) {
		if (adapter == null || adapter.getCount() <= 0) {
			return;
		}
		item = Math.max(0, Math.min(item, adapter.getCount() - 1));
		if (item == currentItem) {
			return;
		}
		currentItem = item;
		adapter.instantiateItem(this, item);
		if (listener != null) {
			listener.onPageSelected(item);
		}
	}
}
