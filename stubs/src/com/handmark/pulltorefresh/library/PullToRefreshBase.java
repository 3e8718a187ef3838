// Stand-in for Android-PullToRefresh's PullToRefreshBase under its real name (the code uses both this
// name and the obfuscated e for the same views): Mode holds the same constants as g, and
// OnRefreshListener2 is the real-name form of k; all behaviour is in e.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class PullToRefreshBase<T extends View> extends e<T> {

	/** The real-name form of g: the same enum constants. */
	public static final class Mode {
		public static final g DISABLED = g.DISABLED;
		public static final g PULL_FROM_START = g.PULL_FROM_START;
		public static final g PULL_FROM_END = g.PULL_FROM_END;
		public static final g BOTH = g.BOTH;

		private Mode() {
		}
	}

	/** The real-name form of k: a(..) on a pull from the start, b(..) on a pull from the end. */
	public interface OnRefreshListener2<V extends View> {
		void a(PullToRefreshBase<V> refreshView);

		void b(PullToRefreshBase<V> refreshView);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setOnRefreshListener(final OnRefreshListener2<T> listener) {
		setOnRefreshListener(new k<T>() {
			@Override
			public void a(e<T> refreshView) {
				listener.a(PullToRefreshBase.this);
			}

			@Override
			public void b(e<T> refreshView) {
				listener.b(PullToRefreshBase.this);
			}
		});
	}
}
