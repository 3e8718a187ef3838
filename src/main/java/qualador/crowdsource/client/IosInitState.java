/*
 * After entry, polls the device state once a second with message 102 and routes by the result.
 * ONLINE goes to unknownState and AUTH to unauthorizedState; repeated misses first restart usbmuxd
 * and then give up to disconnectedState. exit resets checkCount, so each entry starts counting
 * from zero.
 */
package qualador.crowdsource.client;

import android.os.Message;

class IosInitState extends State {
    final UsbDeviceStateMachine owner;

    IosInitState(UsbDeviceStateMachine owner) {
        this.owner = owner;
    }

    /**
     * Number of polls since entry that found neither ONLINE nor AUTH.
     */
    private int checkCount = 0;

    @Override
    public boolean processMessage(Message message) {
        boolean handled = true;
        DeviceState deviceState = DeviceState.NOT_PLUG_IN;
        UsbDeviceStateMachine.log.debug("IOSInitState processMessage what=" + message.what + ", checkCount = " + checkCount);
        switch (message.what) {
            case 102: {
                deviceState = IosTool.getDeviceState();
                UsbDeviceStateMachine.log.debug("IOS device state is " + deviceState);
                if (deviceState == DeviceState.ONLINE) {
                    // owner.device must be non-null on every branch of this case.
                    owner.device.setStatus(DeviceState.ONLINE);
                    owner.notifyStateChanged(owner.device, 1);
                    owner.transitionTo(owner.unknownState);
                } else if (deviceState == DeviceState.AUTH) {
                    owner.device.setStatus(DeviceState.AUTH);
                    owner.notifyStateChanged(owner.device, 1);
                    owner.transitionTo(owner.unauthorizedState);
                } else if (deviceState == DeviceState.NOT_PLUG_IN) {
                    // NOT_PLUG_IN is reported to listeners only on the first miss, not once a
                    // second.
                    if (checkCount == 0) {
                        owner.device.setStatus(DeviceState.NOT_PLUG_IN);
                        owner.notifyStateChanged(owner.device, 1);
                    }
                    checkCount++;
                    // The thresholds are tested with == after the increment: misses 1 to 9 only
                    // retry, the 10th restarts usbmuxd through IosTool, and the 20th moves to
                    // disconnectedState. UNKNOWN polls also raise checkCount, and a count reached
                    // in that branch does not trigger them.
                    if (checkCount == 10) {
                        UsbDeviceStateMachine.log.debug("Restart usbmuxd server");
                        IosTool.restartUsbmuxd();
                    } else if (checkCount == 20) {
                        UsbDeviceStateMachine.log.debug("Do not retry now, give up");
                        owner.transitionTo(owner.disconnectedState);
                    }
                    Message newMessage = owner.createMessage(102);
                    owner.sendMessageDelayed(newMessage, 1000);
                } else {
                    // Unlike the plug-out case, UNKNOWN is reported to listeners on every such
                    // poll.
                    owner.device.setStatus(DeviceState.UNKNOWN);
                    owner.notifyStateChanged(owner.device, 1);
                    Message newMessage = owner.createMessage(102);
                    owner.sendMessageDelayed(newMessage, 1000);
                    checkCount++;
                }
                break;
            }
            case 101:
                UsbDeviceStateMachine.log.debug("Device has been plug out!");
                owner.transitionTo(owner.disconnectedState);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    public void enter() {
        UsbDeviceStateMachine.log.debug("IOSInitState enter thread id = " + Thread.currentThread().getId());
        Message message = owner.createMessage(102);
        owner.sendMessage(message);
    }

    @Override
    public void exit() {
        checkCount = 0;
        UsbDeviceStateMachine.log.debug("IOSInitState exit");
        // Cancels any queued poll so it cannot arrive after the machine has left this state.
        owner.removeMessages(102);
    }
}
