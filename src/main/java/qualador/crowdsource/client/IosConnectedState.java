/*
 * State for an attached device. On entry it reports pairing, checks whether the app is installed,
 * and starts a one-second poll with message 104. The poll moves to disconnectedState once the
 * device reads as NOT_PLUG_IN, and exit cancels it. Messages 10, 103 and 9 refresh device info,
 * install a file, and re-check installation, each reporting through owner's notify methods.
 */
package qualador.crowdsource.client;

import android.os.Message;

class IosConnectedState extends State {
    final UsbDeviceStateMachine owner;

    IosConnectedState(UsbDeviceStateMachine owner) {
        this.owner = owner;
    }

    @Override
    public boolean processMessage(Message message) {
        boolean handled = true;
        UsbDeviceStateMachine.log.debug("IOSConnectedState processMessage what=" + message.what);
        DeviceState deviceState = DeviceState.UNKNOWN;
        switch (message.what) {
            case 10: {
                // Casts owner.device to IosDevice and passes the update's success flag to
                // listeners.
                boolean ret = IosTool.updateDeviceInfo((IosDevice) owner.device);
                owner.notifyInfoUpdated(owner.device, ret);
                break;
            }
            case 101:
                UsbDeviceStateMachine.log.debug("IOSConnectedState MSG_IOS_DEVICE_DISCONNECTED");
                owner.notifyDisconnected(owner.device);
                owner.transitionTo(owner.disconnectedState);
                break;
            case 104: {
                UsbDeviceStateMachine.log.debug("IOSConnectedState MSG_IOS_CHECK_DEVICE_STATE_WHEN_CONNECTED");
                // ShellUtils.debugEnabled is a shared static flag; each call site here sets it to
                // true for one shell call and then to false, not back to its previous value.
                ShellUtils.debugEnabled = true;
                deviceState = IosTool.getDeviceState();
                ShellUtils.debugEnabled = false;
                UsbDeviceStateMachine.log.debug("IOS device state is " + deviceState);
                // Any other state, including AUTH or UNKNOWN, keeps the poll going by queuing a
                // new 104 for 1000 ms later.
                if (deviceState == DeviceState.NOT_PLUG_IN) {
                    owner.notifyDisconnected(owner.device);
                    owner.transitionTo(owner.disconnectedState);
                } else {
                    Message newMessage = owner.createMessage(104);
                    owner.sendMessageDelayed(newMessage, 1000);
                }
                break;
            }
            case 103: {
                String fileName = (String) message.obj;
                UsbDeviceStateMachine.log.debug("Install IPA SM Thread id = " + Thread.currentThread().getId() + ", priority = "
                        + Thread.currentThread().getPriority());
                UsbDeviceStateMachine.log.debug("IOSConnectedState will install apk: " + fileName);
                // Default result reported when the device is not ONLINE; the install is attempted
                // only when it is.
                String result = "没有设备，或者设备没有online";
                deviceState = IosTool.getDeviceState();
                UsbDeviceStateMachine.log.debug("IOS device state is " + deviceState);
                if (deviceState == DeviceState.ONLINE) {
                    UsbDeviceStateMachine.log.debug("IOSConnectedState will install now");
                    result = IosTool.installApp(fileName, false);
                }
                owner.notifyInstallResult(owner.device, result);
                ShellUtils.debugEnabled = true;
                // The installed-app list is matched by substring. After an install this can only
                // set connected to true, never to false.
                CommandResult cr = ShellUtils.exec3("/system/bin/ideviceinstaller  -l -o list_user");
                ShellUtils.debugEnabled = false;
                if (UsbUtil.listContains(cr.outputLines, "com.qualador.phonechecksystem")) {
                    if (owner.device != null) {
                        UsbDeviceStateMachine.log.debug("App has been installed");
                        owner.device.setConnected(true);
                        owner.notifyStateChanged(owner.device, 4);
                    }
                }
                break;
            }
            // Message 9 re-checks installation and reports state 4 in both outcomes, with
            // connected set to true or to false.
            case 9: {
                ShellUtils.debugEnabled = true;
                CommandResult cr = ShellUtils.exec3("/system/bin/ideviceinstaller  -l -o list_user");
                ShellUtils.debugEnabled = false;
                // Both branches require a non-null device; with a null device nothing is updated.
                if (UsbUtil.listContains(cr.outputLines, "com.qualador.phonechecksystem") && owner.device != null) {
                    UsbDeviceStateMachine.log.debug("App has been installed");
                    owner.device.setConnected(true);
                    owner.notifyStateChanged(owner.device, 4);
                } else if (owner.device != null) {
                    UsbDeviceStateMachine.log.debug("App has not been installed");
                    owner.device.setConnected(false);
                    owner.notifyStateChanged(owner.device, 4);
                }
                break;
            }
            default:
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    public void enter() {
        UsbDeviceStateMachine.log.debug("IOSConnectedState enter");
        // State 2 is reported only when the device is paired, and the change notice only when the
        // proxy thread exists.
        if (IosTool.isPaired((IosDevice) owner.device)) {
            owner.notifyStateChanged(owner.device, 2);
        }
        if (UsbDeviceStateMachine.thread != null) {
            owner.notifyChanged(owner.device);
        }
        ShellUtils.debugEnabled = true;
        CommandResult cr = ShellUtils.exec3("/system/bin/ideviceinstaller  -l -o list_user");
        ShellUtils.debugEnabled = false;
        if (UsbUtil.listContains(cr.outputLines, "com.qualador.phonechecksystem")) {
            if (owner.device != null) {
                UsbDeviceStateMachine.log.debug("App has been installed");
                owner.device.setConnected(true);
                owner.notifyStateChanged(owner.device, 4);
            }
        }
        // The poll starts after 1000 ms rather than at once.
        Message message = owner.createMessage(104);
        owner.sendMessageDelayed(message, 1000);
    }

    @Override
    public void exit() {
        // Removing queued 104 messages stops the poll, so it cannot fire in another state.
        owner.removeMessages(104);
        UsbDeviceStateMachine.log.debug("IOSConnectedState exit");
    }
}
