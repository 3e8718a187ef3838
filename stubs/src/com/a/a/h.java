// Stand-in for ddmlib's AndroidDebugBridge.IDeviceChangeListener (obfuscated com.a.a.h):
// a(device) = deviceConnected, b(device) = deviceDisconnected, a(device, changeMask) = deviceChanged.
package com.a.a;

public interface h {
	void a(al device);

	void b(al device);

	void a(al device, int changeMask);
}
