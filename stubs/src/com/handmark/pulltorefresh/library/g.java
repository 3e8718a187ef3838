// Stand-in for Android-PullToRefresh's PullToRefreshBase.Mode (obfuscated name g): which pull
// directions start a refresh. PullToRefreshBase.Mode holds these same constants under the real name.
package com.handmark.pulltorefresh.library;

public enum g {
	DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

	boolean allowsStart() {
		return this == PULL_FROM_START || this == BOTH;
	}

	boolean allowsEnd() {
		return this == PULL_FROM_END || this == BOTH;
	}
}
