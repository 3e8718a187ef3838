/*
 * A single state machine instance watches adb devices and reports to registered DeviceListener
 * objects. getInstance builds it once, and its constructor arranges the states into a tree that
 * starts in the root state. The states share three things through it: the static adb bridge handle
 * set by initAdb, the device object, and the notify methods, which copy the listener list under
 * its lock and call each listener outside it. Public commands such as installApk become messages
 * for the current state and are dropped unless the device is online.
 */
package qualador.crowdsource.client;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Message;
import android.text.TextUtils;

import com.android.ddmlib.AndroidDebugBridge;
import com.android.ddmlib.IDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Tracks one USB-attached adb device. Callbacks from the bridge are posted as messages 2 and 3, so all
 * handling runs on the state machine's own thread.
 */
public class UsbDeviceStateMachine extends StateMachine implements AndroidDebugBridge.IDeviceChangeListener {

    /**
     * Shared logger; the state classes log through it too.
     */
    static Logger log = Logger.getLogger(UsbDeviceStateMachine.class);

    /**
     * Set once by the first getInstance call and returned by all later calls.
     */
    private static UsbDeviceStateMachine instance = null;

    /**
     * Only the first caller's context is kept; hasAdbDevices and hasFastbootDevices return false
     * while it is null.
     */
    private static Context context = null;

    protected UsbDeviceStateMachine(String name) {
        super(name);
        // Field initializers run after super and before this body, so every State field is already
        // built here. The two-argument addState puts the first state under the second: initState,
        // notConnectedState and connectedState go under androidState, and offlineState,
        // unauthorizedState and unknownState go under adbState.
        addState(rootState);
        addState(disconnectedState);
        addState(androidState);
        addState(initState, androidState);
        addState(notConnectedState, androidState);
        addState(connectedState, androidState);
        addState(adbState);
        addState(offlineState, adbState);
        addState(unauthorizedState, adbState);
        addState(unknownState, adbState);
        addState(failedState);
        setInitialState(rootState);
    }

    /**
     * Does nothing for a null or empty list or a null device. Each line is expected as [key]:
     * [value]. Example: "[ro.product.brand]: [abc]" splits into "[ro.product.brand]" and "[abc]",
     * the first and last characters are cut, and setBrand("abc") runs. A line whose value itself
     * contains ": " splits into more than two parts and is skipped, and so is a value of "[]",
     * since its length is not above 2.
     */
    void parseProperties(List<String> properties, AndroidDevice device) {
        if (properties == null || properties.size() <= 0) {
            log.debug("Invalid android property");
            return;
        }
        if (device == null) {
            return;
        }
        for (String line : properties) {
            String[] array = line.split(": ");
            if (array != null && array.length == 2) {
                log.debug("Key = " + array[0] + ", value = " + array[1]);
                // strip the surrounding brackets of "[key]: [value]"
                String key = null;
                if (array[0] != null && array[0].length() > 2) {
                    key = array[0].substring(1, array[0].length() - 1);
                }
                String value = null;
                if (array[1] != null && array[1].length() > 2) {
                    value = array[1].substring(1, array[1].length() - 1);
                }
                log.debug("Key = " + key + ", value = " + value);
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }
                // Only brand, model and ro.build.version.release are used; the release string goes
                // to setSdkVersion.
                if (key.equals("ro.product.brand")) {
                    device.setBrand(value);
                } else if (key.equals("ro.product.model")) {
                    device.setModel(value);
                } else if (key.equals("ro.build.version.release")) {
                    device.setSdkVersion(value);
                }
            }
        }
    }

    /**
     * Lazily builds and starts the single instance, registers it with AndroidDebugBridge as the connect/disconnect
     * listener, and starts a ProxyThread. All of this happens only on the first call, which also
     * keeps ctx for the USB device checks.
     */
    public static UsbDeviceStateMachine getInstance(Context ctx) {
        if (instance == null) {
            context = ctx;
            // AndroidDebugBridge.init must run once before createBridge; false turns off client
            // support.
            AndroidDebugBridge.init(false);

            log.debug("makeUsbDeviceStateMachine E");

            instance = new UsbDeviceStateMachine("UsbDeviceStateMachine");

            instance.start();

            log.debug("start state machine now");
            log.debug("makeUsbDeviceStateMachine add listener");
            // Registered after start, so bridge callbacks post messages to a machine that is
            // already running.
            AndroidDebugBridge.addDeviceChangeListener(instance);

            thread = new ProxyThread();
            thread.start();

        }
        return instance;
    }

    /**
     * Read directly by the state classes.
     */
    static AndroidDebugBridge adb = null;

    /**
     * Created and started by getInstance.
     */
    static ProxyThread thread = null;

    /**
     * Returns true at the first entry in UsbManager's device list that UsbUtil.isAdbDevice
     * accepts. It returns false when there is no context, no manager or no match.
     */
    final boolean hasAdbDevices() {
        log.debug("hasAdbDevices mContext = " + context);
        UsbManager manager = null;
        if (context != null) {
            manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        }
        if (manager == null) {
            return false;
        }
        HashMap<String, UsbDevice> devices = manager.getDeviceList();
        if (devices != null) {
            for (UsbDevice device : devices.values()) {
                if (UsbUtil.isAdbDevice(device)) {
                    log.debug("Found adb device");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan as hasAdbDevices, but each device is tested with UsbUtil.isIosDevice.
     */
    final boolean hasFastbootDevices() {
        UsbManager manager = null;
        if (context != null) {
            manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        }
        if (manager == null) {
            return false;
        }
        HashMap<String, UsbDevice> devices = manager.getDeviceList();
        if (devices != null) {
            for (UsbDevice device : devices.values()) {
                if (UsbUtil.isIosDevice(device)) {
                    log.debug("Found adb device");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts AdbServer when it is not running, and returns true in every case.
     */
    static boolean ensureAdbRunning() {
        if (!AdbServer.isRunning()) {
            AdbServer.start();
        }
        return true;
    }

    /**
     * Stores the handle in the static adb, and returns true only when createBridge gave a non-null one.
     * Every state checks adb for null before using it.
     */
    static boolean initAdb() {
        boolean result = false;
        log.debug("init adb now");
        adb = AndroidDebugBridge.createBridge("/system/bin/adb", false);
        if (adb != null) {
            result = true;
        }
        log.debug("init adb success = " + result);
        return result;
    }

    /**
     * Null until AndroidState.enter assigns a new AndroidDevice; the command methods below check
     * it for null before use.
     */
    DeviceInfo2 device = null;

    public DeviceInfo2 getDevice() {
        return device;
    }

    /**
     * Each state gets this machine as owner, so it can reach device, adb, the notify methods and
     * the other states.
     */
    State rootState = new InitState2(this);
    State disconnectedState = new IdleState(this);

    State androidState = new AndroidState(this);
    State notConnectedState = new NotConnectedState(this);
    State initState = new InitState(this);
    State connectedState = new ConnectedState(this);

    State adbState = new IosState(this);
    State unauthorizedState = new IosNotConnectedState(this);
    State offlineState = new IosInitState(this);
    State unknownState = new IosConnectedState(this);
    State failedState = new FailedState(this);

    private final ArrayList<DeviceListener> listeners = new ArrayList<DeviceListener>();
    /**
     * The listener list is its own lock; it guards add, remove and the snapshots taken by the
     * notify methods.
     */
    private final Object lock = listeners;


    public void addListener(DeviceListener listener) {
        synchronized (lock) {
            // Duplicates, by equals, are ignored, so a listener is called at most once per event.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(DeviceListener listener) {
        synchronized (lock) {
            listeners.remove(listener);
        }
    }

    /**
     * Dropped without notice unless the device is ONLINE; code 5 carries the path to
     * ConnectedState's install handler.
     */
    public void installApk(String apkPath) {
        if (device != null && device.getStatus() == DeviceState.ONLINE) {
            Message msg = obtainMessage(5);
            msg.obj = apkPath;
            sendMessage(msg);
        }
    }

    public void startApk(String apkPath) {
        if (device != null && device.getStatus() == DeviceState.ONLINE) {
            // Same online check as installApk, posting code 103 with the path.
            Message msg = obtainMessage(103);
            msg.obj = apkPath;
            sendMessage(msg);
        }
    }

    public void startApp() {
        if (device != null && device.getStatus() == DeviceState.ONLINE) {
            // Code 8 triggers the start-app handler in ConnectedState.
            Message msg = obtainMessage(8);
            sendMessage(msg);
        }
    }

    public void checkApp() {
        if (device != null && device.getStatus() == DeviceState.ONLINE) {
            // Code 9 triggers the installed-package check in ConnectedState.
            Message msg = obtainMessage(9);
            sendMessage(msg);
        }
    }

    void notifyConnected(DeviceInfo2 device) {
        final DeviceListener[] listenersClone;
        synchronized (lock) {
            // The list is copied under the lock and listeners are called outside it, so a callback
            // may add or remove listeners without disturbing this loop. Each listener's exception
            // is caught so the rest are still called. The other notify methods follow the same
            // pattern.
            listenersClone = listeners.toArray(new DeviceListener[listeners.size()]);
        }
        for (DeviceListener listener : listenersClone) {
            try {
                listener.onDeviceConnected(device);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void notifyDisconnected(DeviceInfo2 device) {
        final DeviceListener[] listenersClone;
        synchronized (lock) {
            listenersClone = listeners.toArray(new DeviceListener[listeners.size()]);
        }
        for (DeviceListener listener : listenersClone) {
            try {
                listener.onDeviceDisconnected(device);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void notifyChanged(DeviceInfo2 device) {
        final DeviceListener[] listenersClone;
        synchronized (lock) {
            listenersClone = listeners.toArray(new DeviceListener[listeners.size()]);
        }
        for (DeviceListener listener : listenersClone) {
            try {
                listener.onDeviceChanged(device);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void notifyStateChanged(DeviceInfo2 device, int state) {
        final DeviceListener[] listenersClone;
        synchronized (lock) {
            listenersClone = listeners.toArray(new DeviceListener[listeners.size()]);
        }
        for (DeviceListener listener : listenersClone) {
            try {
                listener.onDeviceStateChanged(device, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void notifyInstallResult(DeviceInfo2 device, String installResult) {
        final DeviceListener[] listenersClone;
        synchronized (lock) {
            listenersClone = listeners.toArray(new DeviceListener[listeners.size()]);
        }
        for (DeviceListener listener : listenersClone) {
            try {
                listener.onInstallResult(device, installResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void notifyStatus(int status) {
        final DeviceListener[] listenersClone;
        synchronized (lock) {
            listenersClone = listeners.toArray(new DeviceListener[listeners.size()]);
        }
        for (DeviceListener listener : listenersClone) {
            try {
                listener.onStatus(status);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void notifyInfoUpdated(DeviceInfo2 device, boolean updated) {
        // This size is read without the lock and is only logged.
        log.debug("deviceInfoUpdated sDeviceListeners.size = " + listeners.size());
        final DeviceListener[] listenersClone;
        synchronized (lock) {
            listenersClone = listeners.toArray(new DeviceListener[listeners.size()]);
        }
        for (DeviceListener listener : listenersClone) {
            try {
                log.debug("call deviceInfoUpdated");
                listener.onDeviceInfoUpdated(device, updated);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Bridge change events are not passed on to the states.
     */
    @Override
    public void deviceChanged(IDevice device, int eventType) {
    }

    /**
     * Posts message 2 carrying the IDevice object for the state machine thread.
     */
    @Override
    public void deviceConnected(IDevice device) {
        log.debug("android device connected");
        Message msg = obtainMessage(2, device);
        sendMessage(msg);
    }

    /**
     * Posts code 3 with the IDevice; AndroidState and ConnectedState handle it by notifying
     * listeners and moving to the disconnected state.
     */
    @Override
    public void deviceDisconnected(IDevice device) {
        log.debug("android device disconnected");
        Message msg = obtainMessage(3, device);
        sendMessage(msg);
    }
}
