/*
 * Looks for an adb device after entry by posting code 4 to itself, and repeats that each second
 * until the bridge lists a device. The first listed device's serial and adb state are copied into
 * owner.device and listeners are told it connected. An online device leads to the connected state
 * and any other state leads to the not-connected state. Failed lookups restart adb on every tenth
 * try and give up at fifty. Code 2 from the bridge's connect callback updates the device in the
 * same way without changing state.
 */
package qualador.crowdsource.client;

import android.os.Message;

import com.android.ddmlib.IDevice;

class InitState extends State {

    final UsbDeviceStateMachine owner;

    InitState(UsbDeviceStateMachine owner) {
        super();
        this.owner = owner;
    }

    /**
     * Failed lookups since entering; exit resets it.
     */
    private int checkCount = 0;

    @Override
    public void enter() {
        UsbDeviceStateMachine.log.debug("AndroidInitState enter thread id = " + Thread.currentThread().getId());

        // Posted without delay so the first lookup runs right after entry.
        Message msg = owner.obtainMessage(4);
        owner.sendMessage(msg);
    }

    @Override
    public boolean processMessage(Message message) {
        UsbDeviceStateMachine.log.debug("AndroidInitState processMessage thread id = " + Thread.currentThread().getId());
        UsbDeviceStateMachine.log.debug("AndroidInitState processMessage what=" + message.what + ", checkCount = " + checkCount);

        switch (message.what) {
            case 4: { // look for adb devices

                if (UsbDeviceStateMachine.adb != null) {
                    boolean foundDevice = false;
                    IDevice[] lst = UsbDeviceStateMachine.adb.getDevices();
                    if (lst != null) {
                        // The loop breaks after its first pass, so only lst[0] is used even when
                        // several devices are attached.
                        for (int i = 0; i < lst.length; ++i) {
                            IDevice device = lst[i];
                            UsbDeviceStateMachine.log.debug("Serial Number: " + device.getSerialNumber());
                            UsbDeviceStateMachine.log.debug("State: " + device.getState());

                            owner.device.setOsName(device.getSerialNumber());
                            // Bridge states map to ONLINE, AUTH, OFFLINE or UNKNOWN, and listeners
                            // hear onDeviceConnected whatever the mapped state is.
                            if (device.getState() == IDevice.DeviceState.ONLINE) {
                                owner.device.setStatus(DeviceState.ONLINE);
                            } else if (device.getState() == IDevice.DeviceState.UNAUTHORIZED) {
                                owner.device.setStatus(DeviceState.AUTH);
                            } else if (device.getState() == IDevice.DeviceState.OFFLINE) {
                                owner.device.setStatus(DeviceState.OFFLINE);
                            } else {
                                owner.device.setStatus(DeviceState.UNKNOWN);
                            }
                            owner.notifyConnected(owner.device);
                            foundDevice = true;
                            break;
                        }
                    }
                    if (foundDevice) {
                        UsbDeviceStateMachine.log.debug("Go to android connected state");
                        if (owner.device.getStatus() == DeviceState.ONLINE) {
                            owner.transitionTo(owner.connectedState);
                        } else {
                            owner.transitionTo(owner.notConnectedState);
                        }
                    } else {
                        //retry init
                        UsbDeviceStateMachine.log.debug("AndroidInitState not found adb devices, checkCount = " + checkCount);
                        // Worked numbers: each miss schedules another lookup after 1000 ms. At
                        // checkCount 10, 20, 30, 40 and 50 adb is restarted, and at 50, about
                        // fifty seconds in, the device is reported lost and the machine moves to
                        // the disconnected state.
                        Message msg = owner.obtainMessage(4);
                        owner.sendMessageDelayed(msg, 1000);
                        checkCount++;
                        if (checkCount % 10 == 0) {
                            UsbDeviceStateMachine.log.debug("restart adb");
                            UsbDeviceStateMachine.adb.restart();
                        }
                        if (checkCount == 50) {
                            UsbDeviceStateMachine.log.debug("AndroidInitState device lost");
                            owner.notifyDisconnected(owner.device);
                            owner.transitionTo(owner.disconnectedState);
                        }
                    }

                    return true;
                }
                // Reached only when adb is null: the message is consumed and no further lookup is
                // scheduled.
                break;
            }
            case 2: { // device connected
                // A code 2 without a device object is consumed and ignored.
                if (message.obj == null) {
                    break;
                }

                IDevice device = (IDevice) message.obj;
                UsbDeviceStateMachine.log.debug("Serial Number: " + device.getSerialNumber());
                UsbDeviceStateMachine.log.debug("State: " + device.getState());

                owner.device.setOsName(device.getSerialNumber());
                // Here UNAUTHORIZED is not checked and falls through to UNKNOWN.
                if (device.getState() == IDevice.DeviceState.ONLINE) {
                    owner.device.setStatus(DeviceState.ONLINE);
                } else if (device.getState() == IDevice.DeviceState.OFFLINE) {
                    owner.device.setStatus(DeviceState.OFFLINE);
                } else {
                    owner.device.setStatus(DeviceState.UNKNOWN);
                }
                owner.notifyConnected(owner.device);

                // The status is updated without a transition.
                return true;
            }
            default:
                return false;
        }
        return true;
    }

    @Override
    public void exit() {
        UsbDeviceStateMachine.log.debug("AndroidInitState exit");
        // Reset so that a later entry starts the fifty-try budget from zero.
        checkCount = 0;
    }

}
