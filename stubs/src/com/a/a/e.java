// Stand-in for ddmlib's AndroidDebugBridge (obfuscated com.a.a.e), with no real adb: the bridge's
// device list is a static list that a stand-in of the phone under test fills through connectDevice /
// changeDevice / disconnectDevice, which also tell the listeners (deviceConnected / deviceChanged /
// deviceDisconnected) on the caller's thread. a(boolean) = init, a(h) = addDeviceChangeListener,
// a(String, boolean) = createBridge, d() = getDevices, g() = restart.
package com.a.a;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class e {
	private static final List<al> devices = new CopyOnWriteArrayList<al>();
	private static final List<h> listeners = new CopyOnWriteArrayList<h>();
	private static e bridge;

	private e() {
	}

	/** init(clientSupport): there is no adb client to set up. */
	public static void a(boolean clientSupport) {
	}

	/** addDeviceChangeListener. */
	public static void a(h listener) {
		listeners.add(listener);
	}

	/** createBridge(osLocation, forceNewBridge): the one bridge, made anew when forced. */
	public static synchronized e a(String osLocation, boolean forceNewBridge) {
		if (bridge == null || forceNewBridge)
			bridge = new e();
		return bridge;
	}

	/** getDevices. */
	public al[] d() {
		return devices.toArray(new al[0]);
	}

	/** restart: there is no adb server to restart; the device list stays as it is. */
	public boolean g() {
		return true;
	}

	/** Stand-in hook: puts device on the list and tells the listeners it connected. */
	public static void connectDevice(al device) {
		devices.add(device);
		for (h listener : listeners)
			listener.a(device);
	}

	/** Stand-in hook: sets device's state and tells the listeners (mask al.CHANGE_STATE). */
	public static void changeDevice(al device, am state) {
		device.setState(state);
		for (h listener : listeners)
			listener.a(device, al.CHANGE_STATE);
	}

	/** Stand-in hook: takes device off the list and tells the listeners it disconnected. */
	public static void disconnectDevice(al device) {
		devices.remove(device);
		for (h listener : listeners)
			listener.b(device);
	}
}
