// Stand-in for Android-PullToRefresh's PullToRefreshListView (the name used in layouts and in part
// of the code); the same view as the obfuscated r, which holds the behaviour.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshListView extends r {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
