// Stand-in for ddmlib's IDevice, with no real adb behind it: a device on the stand-in bridge's list
// (see AndroidDebugBridge) with a serial, an adb state, its port forwards and the package files
// installed on it. installPackage answers null on success, else adb's error code.
package com.android.ddmlib;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class IDevice {
	/** The adb state of a device. */
	public enum DeviceState {
		ONLINE, OFFLINE, UNAUTHORIZED
	}

	/** deviceChanged mask bit: the state changed. */
	public static final int CHANGE_STATE = 1;

	private final String serial;
	private volatile DeviceState state;
	private final List<int[]> forwards = new ArrayList<int[]>();
	private final List<String> installedPackages = new ArrayList<String>();

	public IDevice(String serial, DeviceState state) {
		this.serial = serial;
		this.state = state;
	}

	public String getSerialNumber() {
		return serial;
	}

	public DeviceState getState() {
		return state;
	}

	public boolean isOnline() {
		return state == DeviceState.ONLINE;
	}

	/** Replaces any forward from the same local port. */
	public synchronized void createForward(int localPort, int remotePort) throws TimeoutException, AdbCommandRejectedException, IOException {
		// This never throws TimeoutException or IOException, unlike real adb calls.
		rejectUnlessOnline();
		removeForwardFrom(localPort);
		forwards.add(new int[] { localPort, remotePort });
	}

	public synchronized void removeForward(int localPort, int remotePort) throws TimeoutException, AdbCommandRejectedException, IOException {
		rejectUnlessOnline();
		for (int[] forward : forwards) {
			if (forward[0] == localPort && forward[1] == remotePort) {
				forwards.remove(forward);
				return;
			}
		}
		throw new AdbCommandRejectedException("listener 'tcp:" + localPort + "' not found");
	}

	/** Null on success, "INSTALL_FAILED_ALREADY_EXISTS" when installed and !reinstall. */
	public synchronized String installPackage(String packageFilePath, boolean reinstall) throws InstallException {
		if (state != DeviceState.ONLINE)
			throw new InstallException(new AdbCommandRejectedException("device " + state.name().toLowerCase()));
		if (!new File(packageFilePath).isFile())
			throw new InstallException(new IOException("No such file: " + packageFilePath));
		// Keyed by file path here, unlike a device, which keys by package name.
		if (installedPackages.contains(packageFilePath)) {
			if (!reinstall)
				return "INSTALL_FAILED_ALREADY_EXISTS";
		} else {
			// Only the path is recorded; nothing is pushed or installed, unlike ddmlib.
			installedPackages.add(packageFilePath);
		}
		return null;
	}

	/** Stand-in hook: the state the bridge reports; AndroidDebugBridge.changeDevice sets it and tells the listeners. */
	void setState(DeviceState state) {
		this.state = state;
	}

	/** Stand-in hook: the forwards as {localPort, remotePort} pairs (a copy). */
	public synchronized List<int[]> getForwards() {
		return new ArrayList<int[]>(forwards);
	}

	/** Stand-in hook: the package files installed on this device (live list; a test may pre-fill it). */
	public List<String> getInstalledPackages() {
		return installedPackages;
	}

	private void rejectUnlessOnline() throws AdbCommandRejectedException {
		if (state != DeviceState.ONLINE)
			throw new AdbCommandRejectedException("device " + state.name().toLowerCase());
	}

	private void removeForwardFrom(int localPort) {
		for (int i = forwards.size() - 1; i >= 0; i--)
			if (forwards.get(i)[0] == localPort)
				forwards.remove(i);
	}
}
