// Stand-in for ddmlib's AndroidDebugBridge, with no real adb: the bridge's device list is a static
// list that a stand-in of the phone under test fills through connectDevice / changeDevice /
// disconnectDevice, which also tell the listeners (deviceConnected / deviceChanged /
// deviceDisconnected) on the caller's thread.
package com.android.ddmlib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AndroidDebugBridge {
	/** Told when a device connects, disconnects or changes. */
	public interface IDeviceChangeListener {
		void deviceConnected(IDevice device);

		void deviceDisconnected(IDevice device);

		void deviceChanged(IDevice device, int changeMask);
	}

	private static final List<IDevice> devices = new CopyOnWriteArrayList<IDevice>();
	private static final List<IDeviceChangeListener> listeners = new CopyOnWriteArrayList<IDeviceChangeListener>();
	private static AndroidDebugBridge bridge;

	private AndroidDebugBridge() {
	}

	/** There is no adb client to set up. */
	public static void init(boolean clientSupport) {
	}

	public static void addDeviceChangeListener(IDeviceChangeListener listener) {
		listeners.add(listener);
	}

	/** The one bridge, made anew when forced. */
	public static synchronized AndroidDebugBridge createBridge(String osLocation, boolean forceNewBridge) {
		// osLocation is ignored here; ddmlib starts the adb found there.
		if (bridge == null || forceNewBridge)
			bridge = new AndroidDebugBridge();
		return bridge;
	}

	public IDevice[] getDevices() {
		return devices.toArray(new IDevice[0]);
	}

	/** There is no adb server to restart; the device list stays as it is. */
	public boolean restart() {
		return true;
	}

	/** Stand-in hook: puts device on the list and tells the listeners it connected. */
	public static void connectDevice(IDevice device) {
		devices.add(device);
		for (IDeviceChangeListener listener : listeners)
			listener.deviceConnected(device);
	}

	/** Stand-in hook: sets device's state and tells the listeners (mask IDevice.CHANGE_STATE). */
	public static void changeDevice(IDevice device, IDevice.DeviceState state) {
		device.setState(state);
		for (IDeviceChangeListener listener : listeners)
			listener.deviceChanged(device, IDevice.CHANGE_STATE);
	}

	/** Stand-in hook: takes device off the list and tells the listeners it disconnected. */
	public static void disconnectDevice(IDevice device) {
		devices.remove(device);
		for (IDeviceChangeListener listener : listeners)
			listener.deviceDisconnected(device);
	}
}
