// Stand-in for ddmlib's TimeoutException: an adb command timed out.
package com.android.ddmlib;

public class TimeoutException extends Exception {
	public TimeoutException(String message) {
		super(message);
	}
}
