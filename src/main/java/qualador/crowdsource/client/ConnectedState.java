/*
 * Runs after a device has been seen online. On entry it sets up a port forward on 10124, reads
 * device properties and the installed package list, and then polls the bridge once a second.
 * Polling tracks the device's adb state and reports the device lost after ten empty polls in a
 * row. It also serves install, start-app and check-app requests posted by UsbDeviceStateMachine,
 * and reports back through the owner's notify methods. lastDevice and the forward are shared by
 * entry, the handlers and exit, which removes the forward and stops polling.
 */
package qualador.crowdsource.client;

import android.os.Message;

import com.android.ddmlib.AdbCommandRejectedException;
import com.android.ddmlib.IDevice;
import com.android.ddmlib.InstallException;
import com.android.ddmlib.TimeoutException;

import java.io.IOException;

class ConnectedState extends State {

    final UsbDeviceStateMachine owner;


    ConnectedState(UsbDeviceStateMachine owner) {
        super();
        this.owner = owner;
    }

    /**
     * First device in the bridge list, taken on entry and replaced when polling sees its adb state
     * change. The install and start handlers need it to be non-null and online.
     */
    private IDevice lastDevice = null;

    /**
     * Counts consecutive polls that found no device; it is reset on entry and on any poll that
     * finds one.
     */
    private int checkCount = 0;

    @Override
    public void enter() {
        UsbDeviceStateMachine.log.debug("AndroidConnectedState enter");
        // Cleared so that a count left from an earlier stay in this state cannot shorten the
        // ten-poll limit.
        checkCount = 0;

        if (UsbDeviceStateMachine.adb != null) {
            IDevice[] lst = UsbDeviceStateMachine.adb.getDevices();
            if (lst != null && lst.length > 0) {
                lastDevice = lst[0];

                try {
                    // Any old forward on the same ports is removed first. An exception here is
                    // only printed, so the create below still runs.
                    lastDevice.removeForward(10124, 10124);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    lastDevice.createForward(10124, 10124);
                    // Reached only when createForward did not throw; the device is then flagged
                    // rooted and listeners get onDeviceChanged.
                    owner.device.setRooted(true);
                    owner.notifyChanged(owner.device);
                } catch (TimeoutException e) {
                    e.printStackTrace();
                } catch (AdbCommandRejectedException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                //parse properties
                ShellUtils.debugEnabled = true;
                // Debug output is on only around this call. The getprop output is parsed into
                // brand, model and release, and state code 2 is sent, only when the exit code is
                // 0.
                CommandResult response = ShellUtils.exec3("/system/bin/adb shell getprop");
                ShellUtils.debugEnabled = false;
                UsbDeviceStateMachine.log.debug("response.status = " + response.exitCode);
                if (response.exitCode == 0) {
                    owner.parseProperties(response.outputLines, (AndroidDevice) owner.device);
                    owner.notifyStateChanged(owner.device, 2);
                }
            }

        }

        // This package check runs even when adb is null or no device was listed; the connected
        // flag is set only when owner.device exists.
        ShellUtils.debugEnabled = true;
        CommandResult response = ShellUtils.exec3("/system/bin/adb shell pm -l");
        ShellUtils.debugEnabled = false;

        if (UsbUtil.listContains(response.outputLines, "com.qualador.phonechecksystem")) {
            if (owner.device != null) {
                UsbDeviceStateMachine.log.debug("App has been installed");
                owner.device.setConnected(true);
                owner.notifyStateChanged(owner.device, 4);
            }
        }

        // Starts the once-a-second poll that case 6 handles; each poll schedules the next one.
        Message msg = owner.obtainMessage(6);
        owner.sendMessageDelayed(msg, 1000);
    }

    @Override
    public boolean processMessage(Message message) {
        UsbDeviceStateMachine.log.debug("AndroidConnectedState processMessage what=" + message.what);
        switch (message.what) {
            case 6: { // check device state while connected
                UsbDeviceStateMachine.log.debug("AndroidConnectedState MSG_ANDROID_CHECK_DEVICE_STATE_WHEN_CONNECTED");
                IDevice device = null;
                if (UsbDeviceStateMachine.adb != null) {
                    IDevice[] lst = UsbDeviceStateMachine.adb.getDevices();
                    if (lst != null && lst.length > 0) {
                        device = lst[0];
                    }
                }
                // Example: ten polls in a row with an empty list take checkCount from 0 to 10,
                // about ten seconds, and then the device is reported lost.
                if (device == null) {
                    UsbDeviceStateMachine.log.debug("No device, checkCount = " + checkCount);
                    checkCount++;

                    if (checkCount == 10) {
                        UsbDeviceStateMachine.log.debug("AndroidConnectedState device lost");
                        owner.notifyDisconnected(owner.device);
                        owner.transitionTo(owner.disconnectedState);
                    }
                } else {
                    // Any poll that finds a device restarts the count, so only an unbroken run of
                    // misses counts as lost.
                    checkCount = 0;
                    // On a state change, lastDevice is replaced and owner.deviceChanged(device, 0) is called,
                    // which ignores it.
                    if (lastDevice == null) {
                        lastDevice = device;
                    } else if (device.getState() != lastDevice.getState()) {
                        UsbDeviceStateMachine.log.debug("state changed, new: " + device.getState() + ", old: " + lastDevice.getState());
                        lastDevice = device;

                        owner.deviceChanged(lastDevice, 0);
                    }
                }

                // The next poll is scheduled on every poll, including the one that transitions
                // away; exit removes pending code 6 messages.
                Message msg = owner.obtainMessage(6);
                owner.sendMessageDelayed(msg, 1000);

                break;
            }
            case 3: { // device disconnected
                UsbDeviceStateMachine.log.debug("AndroidConnectedState MSG_ANDROID_DEVICE_DISCONNECTED");
                owner.notifyDisconnected(owner.device);
                owner.transitionTo(owner.disconnectedState);
                break;
            }
            case 5: { // install apk
                // The path comes from installApk, which posts it as the message object.
                String apkPath = (String) message.obj;
                UsbDeviceStateMachine.log.debug("AndroidConnectedState will install apk: " + apkPath);
                String installResult = null;
                if (lastDevice != null && lastDevice.isOnline()) {
                    try {
                        UsbDeviceStateMachine.log.debug("AndroidConnectedState will install now");
                        // installPackage is called with reinstall set to false, and its return
                        // value becomes the result sent to listeners. MainActivity is launched
                        // right after, and the launch exit code is only logged.
                        installResult = lastDevice.installPackage(apkPath, false);
                        CommandResult response = ShellUtils.exec3("/system/bin/adb shell am start -n com.qualador.phonechecksystem/com.qualador.phonechecksystem.MainActivity");
                        UsbDeviceStateMachine.log.debug("response.status = " + response.exitCode);
                        if (response.exitCode == 0) {
                            UsbDeviceStateMachine.log.debug("Start success");
                        }
                    } catch (InstallException e) {
                        e.printStackTrace();
                        // An InstallException, or a missing or offline device, gives a fixed
                        // message text instead.
                        installResult = "安装异常";
                    }
                } else {
                    installResult = "没有设备，或者设备没有online";
                }
                owner.notifyInstallResult(owner.device, installResult);

                ShellUtils.debugEnabled = true;
                // After any install attempt the package list is read again, so a successful
                // install sets the connected flag and sends state code 4.
                CommandResult response = ShellUtils.exec3("/system/bin/adb shell pm -l");
                ShellUtils.debugEnabled = false;
                if (UsbUtil.listContains(response.outputLines, "com.qualador.phonechecksystem")) {
                    if (owner.device != null) {
                        UsbDeviceStateMachine.log.debug("App has been installed");
                        owner.device.setConnected(true);
                        owner.notifyStateChanged(owner.device, 4);
                    }
                }

                break;
            }
            case 8: { // start app
                UsbDeviceStateMachine.log.debug("AndroidConnectedState will start apk");
                // Nothing is sent to listeners when there is no online device.
                if (lastDevice != null && lastDevice.isOnline()) {
                    UsbDeviceStateMachine.log.debug("AndroidConnectedState will install now");

                    CommandResult response = ShellUtils.exec3("/system/bin/adb shell am start -n com.qualador.phonechecksystem/com.qualador.phonechecksystem.MainActivity");
                    UsbDeviceStateMachine.log.debug("response.status = " + response.exitCode);
                    // success turns false when any output line contains Error; listeners then get
                    // status 100000, and 0 otherwise.
                    boolean success = true;
                    if (response.exitCode == 0) {
                        if (response.outputLines != null) {
                            for (String line : response.outputLines) {
                                if (line != null && line.contains("Error")) {
                                    success = false;
                                }
                            }
                        }
                        UsbDeviceStateMachine.log.debug("Start success");
                    }
                    if (success) {
                        owner.notifyStatus(0);
                    } else {
                        owner.notifyStatus(100000);
                    }
                }
                break;
            }
            case 9: { // check whether the app is installed

                ShellUtils.debugEnabled = true;
                CommandResult response = ShellUtils.exec3("/system/bin/adb shell pm -l");
                ShellUtils.debugEnabled = false;

                // Unlike entry and install, this check sends state code 4 in both outcomes, with
                // the connected flag set to whether the package was found.
                if (UsbUtil.listContains(response.outputLines, "com.qualador.phonechecksystem")) {
                    if (owner.device != null) {
                        UsbDeviceStateMachine.log.debug("App has been installed");
                        owner.device.setConnected(true);
                        owner.notifyStateChanged(owner.device, 4);
                    }
                } else {
                    UsbDeviceStateMachine.log.debug("App has not been installed");
                    owner.device.setConnected(false);
                    owner.notifyStateChanged(owner.device, 4);
                }

                break;
            }
            // Passes on an info-updated event with success true.
            case 10: {
                //device info updated, notify listeners
                owner.notifyInfoUpdated(owner.device, true);
                break;
            }
            default:
                return false;
        }

        return true;
    }

    @Override
    public void exit() {
        try {
            // Undoes the forward created on entry when a device was recorded.
            if (lastDevice != null) {
                lastDevice.removeForward(10124, 10124);
            }
        } catch (TimeoutException e) {
            e.printStackTrace();
        } catch (AdbCommandRejectedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The rooted flag is cleared and pending polls are removed, so no code 6 message runs
        // after the state is left.
        owner.device.setRooted(false);
        owner.removeMessages(6);
        UsbDeviceStateMachine.log.debug("AndroidConnectedState exit");
    }

}
