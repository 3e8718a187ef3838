/*
 * Entered when a device is listed but not online. It checks the bridge again each second until the
 * first listed device is online, then moves to the connected state. If the bridge lists no device
 * it moves to the disconnected state, and there is no retry limit while a device that is not
 * online stays listed.
 */
package qualador.crowdsource.client;

import android.os.Message;

import com.android.ddmlib.IDevice;

class NotConnectedState extends State {

    final UsbDeviceStateMachine owner;

    NotConnectedState(UsbDeviceStateMachine owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void enter() {
        UsbDeviceStateMachine.log.debug("AndroidNotConnectedState enter");

        // Immediate lookup on entry; later lookups are posted with a 1000 ms delay.
        Message msg = owner.obtainMessage(4);
        owner.sendMessage(msg);
    }

    @Override
    public boolean processMessage(Message message) {
        UsbDeviceStateMachine.log.debug("AndroidNotConnectedState processMessage what=" + message.what);
        switch (message.what) {
            case 4: { // look for adb devices
                if (UsbDeviceStateMachine.adb != null) {
                    boolean foundDevice = false;
                    IDevice[] lst = UsbDeviceStateMachine.adb.getDevices();
                    if (lst != null) {
                        for (int i = 0; i < lst.length; ++i) {
                            IDevice device = lst[i];
                            UsbDeviceStateMachine.log.debug("Serial Number: " + device.getSerialNumber());
                            UsbDeviceStateMachine.log.debug("State: " + device.getState());

                            // Only the first listed device is checked; UNAUTHORIZED is not told
                            // apart and maps to UNKNOWN.
                            if (device.getState() == IDevice.DeviceState.ONLINE) {
                                owner.device.setStatus(DeviceState.ONLINE);
                            } else if (device.getState() == IDevice.DeviceState.OFFLINE) {
                                owner.device.setStatus(DeviceState.OFFLINE);
                            } else {
                                owner.device.setStatus(DeviceState.UNKNOWN);
                            }
                            // onDeviceConnected fires on every lookup that finds a device, so
                            // listeners may hear it once a second while the device stays offline.
                            owner.notifyConnected(owner.device);
                            foundDevice = true;
                            break;
                        }
                    }
                    if (foundDevice) {
                        //go to connected state once online, else check again later
                        if (owner.device.getStatus() == DeviceState.ONLINE) {
                            // Listeners get state code 1 after the transition request, and the
                            // status set again here is already ONLINE.
                            owner.transitionTo(owner.connectedState);
                            owner.device.setStatus(DeviceState.ONLINE);
                            owner.notifyStateChanged(owner.device, 1);
                        } else {
                            Message m = owner.obtainMessage(4);
                            owner.sendMessageDelayed(m, 1000);
                        }
                    } else {
                        //goto disconnect
                        owner.transitionTo(owner.disconnectedState);
                    }
                }
                // With adb null the message is consumed and no further lookup is scheduled.
                break;
            }
            default: {
                return false;
            }
        }
        return true;
    }

    @Override
    public void exit() {
        UsbDeviceStateMachine.log.debug("AndroidNotConnectedState exit");
    }

}
