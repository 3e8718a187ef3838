/*
 * Parent state for the Android init, not-connected and connected states, as
 * UsbDeviceStateMachine's constructor wires them. Entering it gives the owner a fresh
 * AndroidDevice, and it handles the disconnect and info-updated messages.
 */
package qualador.crowdsource.client;

import android.os.Message;

class AndroidState extends State {

    final UsbDeviceStateMachine owner;

    AndroidState(UsbDeviceStateMachine owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void enter() {
        // Replaces any earlier device object, so data gathered for a previous connection is not
        // carried into this one.
        owner.device = new AndroidDevice();
        UsbDeviceStateMachine.log.debug("AndroidState enter Thread id = " + Thread.currentThread().getId() + ", priority = " + Thread.currentThread().getPriority());
    }

    @Override
    public boolean processMessage(Message message) {
        UsbDeviceStateMachine.log.debug("AndroidState processMessage what=" + message.what);
        UsbDeviceStateMachine.log.debug("AndroidState processMessage Thread id = " + Thread.currentThread().getId() + ", priority = " + Thread.currentThread().getPriority());
        switch (message.what) {
            case 3: { // device disconnected
                UsbDeviceStateMachine.log.debug("AndroidState MSG_ANDROID_DEVICE_DISCONNECTED");
                owner.notifyDisconnected(owner.device);
                owner.transitionTo(owner.disconnectedState);
                break;
            }
            case 10:{
                //device info updated, notify listeners
                owner.notifyInfoUpdated(owner.device, true);
                break;
            }
            // Codes other than 3 and 10 return false, reporting the message as not handled here.
            default:
                return false;
        }
        return true;
    }

    @Override
    public void exit() {
        UsbDeviceStateMachine.log.debug("AndroidState exit");
    }

}
