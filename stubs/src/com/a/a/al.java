// Stand-in for ddmlib's IDevice (obfuscated com.a.a.al), with no real adb behind it: a device on the
// stand-in bridge's list (see e) with a serial, an adb state, its port forwards and the package files
// installed on it. a() = getSerialNumber, b() = getState, d() = isOnline, a(int,int) = createForward,
// b(int,int) = removeForward, a(String,boolean) = installPackage (null on success, else adb's error code).
package com.a.a;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class al {
	/** deviceChanged mask bit: the state changed. */
	public static final int CHANGE_STATE = 1;

	private final String serial;
	private volatile am state;
	private final List<int[]> forwards = new ArrayList<int[]>();
	private final List<String> installedPackages = new ArrayList<String>();

	public al(String serial, am state) {
		this.serial = serial;
		this.state = state;
	}

	/** getSerialNumber. */
	public String a() {
		return serial;
	}

	/** getState. */
	public am b() {
		return state;
	}

	/** isOnline. */
	public boolean d() {
		return state == am.ONLINE;
	}

	/** createForward(localPort, remotePort): replaces any forward from the same local port. */
	public synchronized void a(int localPort, int remotePort) throws bg, a_2, IOException {
		rejectUnlessOnline();
		removeForwardFrom(localPort);
		forwards.add(new int[] { localPort, remotePort });
	}

	/** removeForward(localPort, remotePort). */
	public synchronized void b(int localPort, int remotePort) throws bg, a_2, IOException {
		rejectUnlessOnline();
		for (int[] forward : forwards) {
			if (forward[0] == localPort && forward[1] == remotePort) {
				forwards.remove(forward);
				return;
			}
		}
		throw new a_2("listener 'tcp:" + localPort + "' not found");
	}

	/** installPackage(path, reinstall): null on success, "INSTALL_FAILED_ALREADY_EXISTS" when installed and !reinstall. */
	public synchronized String a(String packageFilePath, boolean reinstall) throws ao {
		if (state != am.ONLINE)
			throw new ao(new a_2("device " + state.name().toLowerCase()));
		if (!new File(packageFilePath).isFile())
			throw new ao(new IOException("No such file: " + packageFilePath));
		if (installedPackages.contains(packageFilePath)) {
			if (!reinstall)
				return "INSTALL_FAILED_ALREADY_EXISTS";
		} else {
			installedPackages.add(packageFilePath);
		}
		return null;
	}

	/** Stand-in hook: the state the bridge reports; e.changeDevice sets it and tells the listeners. */
	void setState(am state) {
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

	private void rejectUnlessOnline() throws a_2 {
		if (state != am.ONLINE)
			throw new a_2("device " + state.name().toLowerCase());
	}

	private void removeForwardFrom(int localPort) {
		for (int i = forwards.size() - 1; i >= 0; i--)
			if (forwards.get(i)[0] == localPort)
				forwards.remove(i);
	}
}
