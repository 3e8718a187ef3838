// Stand-in for ddmlib's TimeoutException (obfuscated com.a.a.bg): an adb command timed out.
package com.a.a;

public class bg extends Exception {
	public bg(String message) {
		super(message);
	}
}
