// Stand-in for ddmlib's InstallException (obfuscated com.a.a.ao): installing a package failed.
package com.a.a;

public class ao extends Exception {
	public ao(String message) {
		super(message);
	}

	public ao(Throwable cause) {
		super(cause);
	}
}
