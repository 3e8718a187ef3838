/*
 * Waiting state with no device: entering it clears owner.device, and USB arrival messages move the
 * machine on. Messages 1, 2 and 100 choose between initState and offlineState, message 10 answers
 * an info request, and any other message is returned as unhandled.
 */
package qualador.crowdsource.client;

import android.os.Message;

class IdleState extends State {
    final UsbDeviceStateMachine owner;

    IdleState(UsbDeviceStateMachine owner) {
        this.owner = owner;
    }

    @Override
    public boolean processMessage(Message message) {
        boolean handled = true;
        UsbDeviceStateMachine.log.debug("Idle processMessage what=" + message.what);
        switch (message.what) {
            case 1:
                // Message 1 scans for devices. adb devices take precedence over fastboot devices
                // when both are present; with neither, the state stays Idle.
                if (owner.hasAdbDevices()) {
                    UsbDeviceStateMachine.log.debug("Detect adb usb device, transition to android state");
                    owner.transitionTo(owner.initState);
                } else if (owner.hasFastbootDevices()) {
                    UsbDeviceStateMachine.log.debug("Detect iOS usb device, transition to android state");
                    owner.transitionTo(owner.offlineState);
                } else {
                    UsbDeviceStateMachine.log.debug("Detect adb usb device, no devices");
                }
                break;
            case 2:
                UsbDeviceStateMachine.log.debug("Detect an adb usb device connected, transition to android state");
                owner.transitionTo(owner.initState);
                break;
            case 100:
                UsbDeviceStateMachine.log.debug("Detect an iOS usb device connected, transition to android state");
                owner.transitionTo(owner.offlineState);
                break;
            case 10:
                // Answers with owner.device, which is null while Idle, and a success flag of true.
                owner.notifyInfoUpdated(owner.device, true);
                break;
            default:
                // false tells the state machine that this state did not handle the message.
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    public void enter() {
        UsbDeviceStateMachine.log.debug("Idle enter");
        // Clearing the device here means every path back to Idle forgets the previous device.
        owner.device = null;
    }

    @Override
    public void exit() {
        UsbDeviceStateMachine.log.debug("Idle exit");
    }
}
