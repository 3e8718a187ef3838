// Stand-in for ddmlib's AdbCommandRejectedException: adb refused a command (e.g. "device offline").
package com.android.ddmlib;

public class AdbCommandRejectedException extends Exception {
	public AdbCommandRejectedException(String message) {
		super(message);
	}
}
