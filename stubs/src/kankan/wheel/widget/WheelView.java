// Stand-in for android-wheel's WheelView: a vertical picker made from XML. It shows visibleItems
// rows from its adapter centred on the current item (marked by two lines); a vertical drag moves the
// current item one row per item height and a fling by a few more. Every change of the current item
// (also by setCurrentItem) is reported to the listeners added with addChangingListener.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends LinearLayout {
	private final List<OnWheelChangedListener> changedListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint linePaint = new Paint();
	private ArrayWheelAdapter viewAdapter;
	private int currentItem;
	private int visibleItems = 5;
	private float lastY;
	private float dragOffset;
	private VelocityTracker velocityTracker;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setWillNotDraw(false);
		linePaint.setColor(Color.GRAY);
		linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
	}

	public void setViewAdapter(ArrayWheelAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		rebuildItems();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuildItems();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0)
			return;
		// An out-of-range index is clamped here, unlike android-wheel, which ignores it when the
		// wheel is not cyclic.
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		if (index == currentItem)
			return;
		int old = currentItem;
		currentItem = index;
		rebuildItems();
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changedListeners))
			listener.onChanged(this, old, currentItem);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changedListeners.add(listener);
	}

	private void rebuildItems() {
		removeAllViews();
		if (viewAdapter == null)
			return;
		int half = visibleItems / 2;
		for (int i = currentItem - half; i < currentItem - half + visibleItems; i++) {
			View item = viewAdapter.getItem(i, this);
			item.setAlpha(i == currentItem ? 1f : 0.45f);
			addView(item);
		}
	}

	private int itemHeight() {
		int h = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
		return h > 0 ? h : (int) (40 * getResources().getDisplayMetrics().density);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null)
			return false;
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragOffset = 0;
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE: {
			dragOffset += event.getY() - lastY;
			lastY = event.getY();
			int h = itemHeight();
			// Dragging down brings earlier items to the centre.
			while (dragOffset > h / 2f && currentItem > 0) {
				dragOffset -= h;
				setCurrentItem(currentItem - 1);
			}
			while (dragOffset < -h / 2f && currentItem < viewAdapter.getItemsCount() - 1) {
				dragOffset += h;
				setCurrentItem(currentItem + 1);
			}
			dragOffset = Math.max(-h / 2f, Math.min(h / 2f, dragOffset));
			scrollTo(0, (int) -dragOffset);
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Snaps back at once, unlike android-wheel, which scrolls to the nearest item.
			scrollTo(0, 0);
			dragOffset = 0;
			if (event.getActionMasked() == MotionEvent.ACTION_UP) {
				velocityTracker.computeCurrentVelocity(1000);
				// A fling of one item height per 1/8 s moves one more item.
				int extra = (int) (velocityTracker.getYVelocity() / (itemHeight() * 8));
				if (extra != 0)
					setCurrentItem(currentItem - extra);
			}
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (viewAdapter == null || getChildCount() <= visibleItems / 2)
			return;
		View centre = getChildAt(visibleItems / 2);
		// Drawn where the centre row sits at rest, so the rows move past the lines while dragged.
		float top = centre.getTop() + getScrollY();
		float bottom = centre.getBottom() + getScrollY();
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
	}
}
