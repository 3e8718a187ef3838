// Stand-in for the Umeng analytics SDK's com.umeng.analytics.MobclickAgent: nothing is recorded or
// sent anywhere; with setDebugMode(true) each call is written to logcat.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";
	private static boolean debugMode;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void onEvent(Context context, String eventId) {
		log("onEvent " + eventId + " in " + context.getClass().getName());
	}

	public static void onPageStart(String page) {
		log("onPageStart " + page);
	}

	public static void onPageEnd(String page) {
		log("onPageEnd " + page);
	}

	public static void onResume(Context context) {
		log("onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		log("onPause " + context.getClass().getName());
	}

	private static void log(String message) {
		if (debugMode)
			Log.d(TAG, message);
	}
}
