// Stand-in for Android-PullToRefresh's PullToRefreshBase.OnRefreshListener2 (obfuscated name k):
// a(..) = onPullDownToRefresh (pulled from the start), b(..) = onPullUpToRefresh (pulled from the end).
package com.handmark.pulltorefresh.library;

import android.view.View;

public interface k<V extends View> {
	void a(e<V> refreshView);

	void b(e<V> refreshView);
}
