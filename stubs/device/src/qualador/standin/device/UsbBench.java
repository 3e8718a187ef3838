/*
 * Stand-in for the USB side of the vendor's tablet: the su shell and the device tools the app runs
 * through it (adb, ideviceinfo, ideviceinstaller, idevicebackup2, iproxy, usbmuxd2, ps, kill), and
 * the phones plugged into it. The tools are one relay script (stubs/device/su) that install() puts
 * at the paths the app probes (/system/xbin/su, /system/bin/<tool>) when absent; it executes
 * nothing and sends each command line here, to 127.0.0.1:10120, where run() answers it from the
 * plugged phones' properties and from a process table of its own, so a kill never reaches the host.
 */
package qualador.standin.device;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UsbBench {
	public static final int PORT = 10120;
	static final String[] TOOLS = { "adb", "usbmuxd2", "ideviceinfo", "ideviceinstaller", "idevicebackup2", "iproxy" };
	static final List<StandInPhone> plugged = new CopyOnWriteArrayList<>();
	private static final Map<Integer, String> processes = new TreeMap<>();
	private static int nextPid = 1;
	private static ServerSocket server;

	/** A tool's answer: what it prints on standard output and error, and its exit status. */
	static final class Answer {
		final List<String> out = new ArrayList<>();
		final List<String> err = new ArrayList<>();
		int status;

		Answer out(String... lines) {
			out.addAll(Arrays.asList(lines));
			return this;
		}

		Answer fail(int status, String... lines) {
			err.addAll(Arrays.asList(lines));
			this.status = status;
			return this;
		}
	}

	private UsbBench() {
	}

	/**
	 * Puts the relay script at /system/xbin/su and /system/bin/<tool> where no such file exists
	 * (or an older copy of the stand-in), and starts answering on 127.0.0.1:10120.
	 */
	public static synchronized void install() throws IOException {
		byte[] script = Files.readAllBytes(new File("stubs/device/su").toPath());
		List<File> targets = new ArrayList<>();
		targets.add(new File("/system/xbin/su"));
		for (String tool : TOOLS) {
			targets.add(new File("/system/bin/" + tool));
		}
		for (File target : targets) {
			if (!target.exists() || (new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8).contains("standin-device-tools")
					&& !Arrays.equals(Files.readAllBytes(target.toPath()), script))) {
				target.getParentFile().mkdirs();
				Files.write(target.toPath(), script);
				target.setExecutable(true, false);
			}
		}
		if (server == null) {
			try {
				server = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress());
			} catch (BindException e) {
				System.err.println("USB bench: 127.0.0.1:" + PORT + " is taken (another run's bench answers there)");
				return;
			}
			processes.put(nextPid++, "/init");
			Thread accept = new Thread(UsbBench::serve, "usb-bench");
			accept.setDaemon(true);
			accept.start();
		}
	}

	private static void serve() {
		while (true) {
			try (Socket s = server.accept()) {
				String line = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
				Answer a = run(line == null ? "" : line.trim());
				PrintWriter w = new PrintWriter(s.getOutputStream(), false, StandardCharsets.UTF_8);
				a.out.forEach(l -> w.print("1 " + l + "\n"));
				a.err.forEach(l -> w.print("2 " + l + "\n"));
				w.print("= " + a.status + "\n");
				w.flush();
			} catch (IOException | RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	/** The first plugged phone of the platform, or null. */
	static StandInPhone phone(boolean apple) {
		for (StandInPhone p : plugged) {
			if (p.apple == apple) {
				return p;
			}
		}
		return null;
	}

	/** Answers one command line as the tablet's shell would, from the plugged phones. */
	static synchronized Answer run(String line) {
		String[] w = line.split("\\s+");
		String tool = w[0].substring(w[0].lastIndexOf('/') + 1);
		List<String> args = Arrays.asList(w).subList(1, w.length);
		Answer a = new Answer();
		switch (tool) {
			case "ps":
				a.out("USER     PID   PPID  VSIZE  RSS   WCHAN    PC        NAME");
				processes.forEach((pid, name) -> a.out("root      " + pid + "     1     4096   1024  ffffffff 00000000 S " + name));
				return a;
			case "kill":
				// Only the last argument is read, so a signal option such as -9 is ignored and the
				// entry is always removed, whereas kill sends that signal.
				String pid = args.isEmpty() ? "" : args.get(args.size() - 1);
				return processes.keySet().removeIf(p -> String.valueOf(p).equals(pid)) ? a : a.fail(1, "kill: " + pid + ": No such process");
			case "adb":
				if (args.size() == 1 && args.get(0).equals("start-server")) {
					if (!processes.containsValue(w[0])) {
						processes.put(nextPid++, w[0]);
						a.out("* daemon started successfully *");
					}
					return a;
				}
				StandInPhone android = phone(false);
				if (android == null) {
					return a.fail(1, "error: no devices/emulators found");
				}
				if (args.isEmpty() || !args.get(0).equals("shell")) {
					return a.fail(1, "adb: usage: unknown command " + String.join(" ", args));
				}
				return android.shell(args.subList(1, args.size()), a);
			case "usbmuxd2":
				processes.values().remove(w[0]);
				if (args.isEmpty()) {
					processes.put(nextPid++, w[0]);
				}
				return a;
			case "iproxy":
				// The phone's test app listens on 127.0.0.1 itself: there is nothing to forward.
				return a.out("Creating listening port " + (args.isEmpty() ? "" : args.get(0)) + " for device port " + (args.size() < 2 ? "" : args.get(1)));
			case "ideviceinfo":
			case "ideviceinstaller":
			case "idevicebackup2":
				StandInPhone iphone = phone(true);
				if (iphone == null) {
					a.out("No device found, is it plugged in?");
					return a.fail(255);
				}
				return iphone.lockdown(tool, args, a);
			default:
				return a.fail(127, "/system/bin/sh: " + w[0] + ": not found");
		}
	}
}
