// Stand-in for ddmlib's IDevice.DeviceState (obfuscated com.a.a.am): the adb state of a device.
package com.a.a;

public enum am {
	ONLINE, OFFLINE, UNAUTHORIZED
}
