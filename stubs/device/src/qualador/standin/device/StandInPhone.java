/*
 * Stand-in for a phone under test and its test app (com.qualador.phonechecksystem). Plugged into
 * the stand-in USB bench it shows up on the tablet's USB bus, on the adb bridge (Android) and to the
 * iOS tools, which read its properties. Its test app is a TCP server on 127.0.0.1 (10124 Android,
 * 10123 Apple) speaking the app's framing (requests: 6 ints + payload; answers and pushes: 10 ints
 * + payload): it answers pings, answers a test list (type 101) with the uuid of its test session,
 * runs the tests it was asked for and pushes the report (type 3, command 103), reading back the
 * app's answer. Standing alone (testAlone) it tests after scanning the wizard's order QR, uploads
 * its report to the server itself and shows the uuid as a QR. The report is the test list's order
 * fields, "uuid", and per test its results: {"Screen": {"Broken": "false"}, "DeviceInfo": {"IMEI": ...}}.
 */
package qualador.standin.device;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.android.ddmlib.AndroidDebugBridge;
import com.android.ddmlib.IDevice;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;

import qualador.standin.device.UsbBench.Answer;

public class StandInPhone implements AutoCloseable {
	static final String APP = "com.qualador.phonechecksystem";
	/** The test names by their bit in the test list's "TestItem1". */
	static final String[] TESTS = { "TouchScreen", null, "MultiTouch", "Screen", "Key", "MainCamera", "FrontCamera",
			"MicAndSpeaker", "EarphoneMicAndSpeaker", "EarphoneKey", "Vibrator", "GSensor", "PSensor", "WIFI", "Bluetooth",
			"GPS", "Telephony", "Storage", "USBCharge", "DeviceInfo", "Compass" };

	final boolean apple;
	final String brand;
	final String model;
	final String imei;
	final String serial;
	/** Test results by "Test.Item", e.g. "Screen.Broken" = "false"; the phone's own DeviceInfo added. */
	public final Map<String, String> results = new LinkedHashMap<>();
	/** The answers to this phone's reports: the app's over the socket (error_code, priceValueIds), or the server's when it tested alone. */
	public final List<String> answers = new ArrayList<>();
	public boolean testAppInstalled = true;
	/** iPhone: the user trusted the tablet (an Android phone's adb state is on adb, set with AndroidDebugBridge.changeDevice). */
	public boolean trusted = true;
	public final IDevice adb;
	private final UsbDevice usb;
	private ServerSocket testApp;
	private String uuid;
	private String testedConfig;

	/** An Android phone (brand, model as getprop tells them) or an iPhone (model = its ProductType). */
	public StandInPhone(boolean apple, String brand, String model, String imei) {
		this.apple = apple;
		this.brand = brand;
		this.model = model;
		this.imei = imei;
		this.serial = (apple ? "F2L" : "R58") + imei.substring(imei.length() - 8);
		results.put("DeviceInfo.IMEI", imei);
		results.put("DeviceInfo.Model", model);
		adb = apple ? null : new IDevice(serial, IDevice.DeviceState.ONLINE);
		UsbConfiguration config = new UsbConfiguration(1, null, 0x80, 250);
		config.setInterfaces(new UsbInterface[] { apple ? new UsbInterface(0, 0, "PTP", 6, 1, 1) : new UsbInterface(0, 0, "ADB Interface", 0xff, 66, 1) });
		usb = new UsbDevice.Builder("/dev/bus/usb/001/00" + (apple ? 3 : 2), apple ? 0x05ac : 0x18d1, apple ? 0x12a8 : 0x4ee7, 0, 0, 0,
				brand, model, "1.0", new UsbConfiguration[] { config }, serial, false, false, false, false, false).build(new IUsbSerialReader.Stub() {
					@Override
					public String getSerial(String packageName) {
						return serial;
					}
				});
	}

	/** Plugs the phone into the tablet: its USB bus, the adb bridge (Android) and the iOS tools. */
	public StandInPhone plugIn() throws IOException {
		UsbBench.install();
		UsbBench.plugged.add(this);
		shadowOf((UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(usb, true);
		if (adb != null) {
			AndroidDebugBridge.connectDevice(adb);
		}
		return this;
	}

	public void unplug() {
		if (UsbBench.plugged.remove(this)) {
			shadowOf((UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE)).removeUsbDevice(usb);
			if (adb != null) {
				AndroidDebugBridge.disconnectDevice(adb);
			}
		}
	}

	/** The user opens the test app: it listens for the tablet on its port. */
	public synchronized void openTestApp() throws IOException {
		if (testApp == null) {
			testApp = new ServerSocket();
			testApp.setReuseAddress(true);
			testApp.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), apple ? 10123 : 10124));
			Thread t = new Thread(this::accept, "test-app");
			t.setDaemon(true);
			t.start();
		}
	}

	@Override
	public synchronized void close() throws IOException {
		unplug();
		if (testApp != null) {
			testApp.close();
			testApp = null;
		}
	}

	/**
	 * The test app without the tablet: it scans the wizard's order QR ("o:product,item", "p:product"
	 * or "m:product,shop,..."), runs all its tests, uploads the report to the server at base (the
	 * legacy server's URL) and returns the uuid it then shows.
	 */
	public String testAlone(String orderQr, String base) throws IOException {
		String[] f = orderQr.substring(2).split(",");
		JsonObject config = new JsonObject();
		config.addProperty("productId", Integer.parseInt(f[0]));
		if (orderQr.startsWith("o:")) {
			config.addProperty("order_item_id", Integer.parseInt(f[1]));
		}
		config.addProperty("TestItem1", -1);
		JsonObject report = report(config);
		HttpURLConnection c = (HttpURLConnection) new URL(base + "inspection/appinspection/save").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(report.toString().getBytes(StandardCharsets.UTF_8));
		}
		answers.add(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		return uuid;
	}

	/** Runs the tests the config asks for (bits of "TestItem1") and builds the report. */
	synchronized JsonObject report(JsonObject config) {
		if (!config.toString().equals(testedConfig)) {
			uuid = UUID.randomUUID().toString();
			testedConfig = config.toString();
		}
		JsonObject report = new JsonObject();
		for (String field : config.keySet()) {
			if (!field.equals("TestItem1") && !field.equals("product_property_list")) {
				report.add(field, config.get(field));
			}
		}
		report.addProperty("uuid", uuid);
		int asked = config.get("TestItem1").getAsInt();
		for (Map.Entry<String, String> r : results.entrySet()) {
			String test = r.getKey().substring(0, r.getKey().indexOf('.'));
			for (int bit = 0; bit < TESTS.length; bit++) {
				if (test.equals(TESTS[bit]) && (asked & (1 << bit)) != 0) {
					if (!report.has(test)) {
						report.add(test, new JsonObject());
					}
					report.getAsJsonObject(test).addProperty(r.getKey().substring(test.length() + 1), r.getValue());
				}
			}
		}
		return report;
	}

	// ---- the tablet's shell commands that reach the phone ----

	/** adb shell on an Android phone. */
	Answer shell(List<String> args, Answer a) {
		if (adb.getState() == IDevice.DeviceState.UNAUTHORIZED) {
			return a.fail(1, "error: device unauthorized.");
		}
		String command = String.join(" ", args);
		if (command.equals("getprop")) {
			// The release is always 14 here, while getprop on a phone prints that phone's own
			// release.
			return a.out("[ro.product.brand]: [" + brand + "]", "[ro.product.model]: [" + model + "]",
					"[ro.build.version.release]: [14]", "[ro.serialno]: [" + serial + "]");
		}
		if (command.equals("pm -l") || command.equals("pm list packages")) {
			a.out("package:com.android.settings", "package:com.android.phone");
			return installed() ? a.out("package:" + APP) : a;
		}
		if (args.size() == 4 && command.startsWith("am start -n ")) {
			a.out("Starting: Intent { cmp=" + args.get(3) + " }");
			if (!installed() || !args.get(3).equals(APP + "/" + APP + ".MainActivity")) {
				return a.out("Error type 3", "Error: Activity class {" + args.get(3) + "} does not exist.");
			}
			try {
				openTestApp();
			} catch (IOException ex) {
				return a.out("Error: " + ex.getMessage());
			}
			return a;
		}
		return a.fail(127, "/system/bin/sh: " + args.get(0) + ": not found");
	}

	private boolean installed() {
		if (adb != null) {
			for (String file : adb.getInstalledPackages()) {
				testAppInstalled |= new File(file).getName().equals("PhoneCheckSystem.apk");
			}
		}
		return testAppInstalled;
	}

	/** The iOS tools (lockdownd, installation proxy, backup) on an iPhone. */
	Answer lockdown(String tool, List<String> args, Answer a) {
		if (!trusted) {
			return a.fail(255, "ERROR: Could not connect to lockdownd, error code -19");
		}
		String command = String.join(" ", args);
		switch (tool + " " + command) {
			case "ideviceinfo ":
				// Besides brand, model, IMEI and serial, every value is fixed whatever model was
				// given, while ideviceinfo on a device reports that device's own.
				return a.out("BluetoothAddress: 3c:2e:ff:01:02:03", "DeviceClass: iPhone", "DeviceColor: black", "DeviceName: " + brand + " iPhone",
						"HardwareModel: N61AP", "InternationalMobileEquipmentIdentity: " + imei, "ModelNumber: MG4A2", "ProductType: " + model,
						"ProductVersion: 12.5.7", "RegionInfo: CH/A", "SerialNumber: " + serial, "TelephonyCapability: true", "WiFiAddress: 3c:2e:ff:01:02:04");
			case "ideviceinfo -k DeviceEnclosureColor":
				return a.out("#e1e4e3");
			case "ideviceinfo -q com.apple.disk_usage":
				return a.out("TotalDiskCapacity: 128000000000", "TotalDataCapacity: 112000000000");
			case "ideviceinfo -q com.apple.mobile.backup":
				return a.out("CloudBackupEnabled: false");
			case "idevicebackup2 cloud on":
			case "idevicebackup2 cloud off":
				return a.out("Backup directory is \"cloud\"");
			case "ideviceinstaller -l -o list_user":
				a.out("Total: " + (installed() ? 2 : 1) + " apps", "com.apple.mobilesafari - Safari 12.5.7");
				return installed() ? a.out(APP + " - PhoneCheckSystem 1.0") : a;
			default:
				// Any existing file counts as installed, whatever it holds, unlike
				// ideviceinstaller, which rejects a file that is not an app package.
				if (tool.equals("ideviceinstaller") && args.size() == 2 && args.get(0).equals("-i")) {
					if (!new File(args.get(1)).isFile()) {
						return a.fail(255, "ERROR: " + args.get(1) + ": No such file or directory");
					}
					testAppInstalled = true;
					return a.out("Install: Complete");
				}
				return a.fail(1, "ERROR: unknown command " + command);
		}
	}

	// ---- the test app's socket ----

	private void accept() {
		ServerSocket server = testApp;
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				Thread t = new Thread(() -> talk(s), "test-app-connection");
				t.setDaemon(true);
				t.start();
			} catch (IOException closed) {
				return;
			}
		}
	}

	/** Reads the tablet's requests (version, type, command, sequence, format, length, payload) and answers. */
	private void talk(Socket s) {
		try (Socket socket = s) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			while (true) {
				in.readInt();
				int type = in.readInt();
				int command = in.readInt();
				int sequence = in.readInt();
				in.readInt();
				byte[] payload = new byte[in.readInt()];
				in.readFully(payload);
				String text = new String(payload, StandardCharsets.UTF_8);
				if (command == 103) {
					answers.add(text);
				} else if (type == 101) {
					JsonObject config = JsonParser.parseString(text).getAsJsonObject();
					String before = testedConfig;
					JsonObject report = report(config);
					JsonObject answer = new JsonObject();
					answer.addProperty("uuid", uuid);
					send(out, type, command, sequence, answer.toString());
					if (!testedConfig.equals(before)) {
						send(out, 3, 103, (int) System.nanoTime(), report.toString());
					}
				} else {
					send(out, type, command, sequence, "");
				}
			}
		} catch (IOException closed) {
			// the tablet or the phone closed the connection
		}
	}

	/** One frame to the tablet: version, type, command, serial no, format, result, extra1-3, length, content. */
	private static void send(DataOutputStream out, int type, int command, int serialNo, String content) throws IOException {
		byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
		synchronized (out) {
			for (int v : new int[] { 1, type, command, serialNo, 1, 0, 0, 0, 0, bytes.length }) {
				out.writeInt(v);
			}
			out.write(bytes);
			out.flush();
		}
	}
}
