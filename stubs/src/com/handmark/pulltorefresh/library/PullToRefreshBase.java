// Stand-in for Android-PullToRefresh's PullToRefreshBase: a vertical LinearLayout holding a
// FrameLayout with the refreshable view (and any empty view). A drag down when the content is at its
// top, or up when at its bottom, farther than a threshold calls the listener's onPullDownToRefresh /
// onPullUpToRefresh if the mode allows that direction; it then stays refreshing until
// onRefreshComplete. Made from XML with (Context, AttributeSet).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which pull directions start a refresh. */
	public enum Mode {
		/**
		 * The library's Mode also has MANUAL_REFRESH_ONLY, which is absent here.
		 */
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** Told of a pull from the start (down) or from the end (up). */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final float FRICTION = 2f;

	private final T refreshableView;
	private final FrameLayout content;
	private final ProgressBar headerProgress;
	private final ProgressBar footerProgress;
	private final int touchSlop;
	private final int threshold;
	/**
	 * The XML ptrMode attribute is not read here, unlike the library, which takes the mode from
	 * it.
	 */
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;
	private float downY;
	private boolean dragging;
	private boolean fromStart;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (64 * context.getResources().getDisplayMetrics().density);
		// A bare spinner stands in for the library's loading layout, which also shows a pull
		// label.
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerProgress.setVisibility(GONE);
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerProgress.setVisibility(GONE);
		refreshableView = createRefreshableView(context, attrs);
		refreshableView.setId(android.R.id.list);
		refreshableView.setVisibility(VISIBLE);
		content = new FrameLayout(context);
		content.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(headerProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		((LayoutParams) headerProgress.getLayoutParams()).gravity = android.view.Gravity.CENTER_HORIZONTAL;
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footerProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		((LayoutParams) footerProgress.getLayoutParams()).gravity = android.view.Gravity.CENTER_HORIZONTAL;
	}

	/** The list/grid this layout wraps, made with the layout's attributes. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return refreshableView;
	}

	/** The frame that holds the refreshable view; an empty view goes in here too. */
	protected final FrameLayout getContentFrame() {
		return content;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public final void onRefreshComplete() {
		// The spinners are hidden at once, unlike the library, which scrolls its header back
		// smoothly.
		refreshing = false;
		headerProgress.setVisibility(GONE);
		footerProgress.setVisibility(GONE);
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!pullable())
			return false;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfPulled(ev.getY() - downY);
			break;
		default:
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pullable())
			return false;
		float dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging)
				startDragIfPulled(dy);
			if (dragging)
				content.setTranslationY(fromStart ? Math.max(0f, dy / FRICTION) : Math.min(0f, dy / FRICTION));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				content.setTranslationY(0f);
				float pulled = fromStart ? dy / FRICTION : -dy / FRICTION;
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled >= threshold)
					startRefresh(fromStart);
			}
			return true;
		default:
			return true;
		}
	}

	private boolean pullable() {
		return isEnabled() && !refreshing && mode != Mode.DISABLED;
	}

	private void startDragIfPulled(float dy) {
		if (dy > touchSlop && mode.allowsStart() && !canScroll(-1)) {
			dragging = true;
			fromStart = true;
		} else if (dy < -touchSlop && mode.allowsEnd() && !canScroll(1)) {
			dragging = true;
			fromStart = false;
		}
		if (dragging && getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(true);
	}

	/** Whether the content can still scroll up (direction -1) or down (1), i.e. is not at that edge. */
	private boolean canScroll(int direction) {
		if (refreshableView instanceof AbsListView) {
			AbsListView list = (AbsListView) refreshableView;
			// The list's header row has no height, so the top is reached with it or row 1 first.
			if (direction < 0 && list.getChildCount() > 0 && list.getFirstVisiblePosition() <= 1)
				return list.getChildAt(0).getTop() < 0;
			return list.canScrollList(direction);
		}
		return refreshableView.canScrollVertically(direction);
	}

	private void startRefresh(boolean pulledFromStart) {
		refreshing = true;
		(pulledFromStart ? headerProgress : footerProgress).setVisibility(VISIBLE);
		if (listener == null)
			return;
		if (pulledFromStart)
			listener.onPullDownToRefresh(this);
		else
			listener.onPullUpToRefresh(this);
	}
}
