// Stand-in for ddmlib's InstallException: installing a package failed.
package com.android.ddmlib;

public class InstallException extends Exception {
	public InstallException(String message) {
		super(message);
	}

	public InstallException(Throwable cause) {
		super(cause);
	}
}
