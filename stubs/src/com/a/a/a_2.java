// Stand-in for ddmlib's AdbCommandRejectedException (obfuscated com.a.a.a_2): adb refused a command
// (e.g. "device offline").
package com.a.a;

public class a_2 extends Exception {
	public a_2(String message) {
		super(message);
	}
}
