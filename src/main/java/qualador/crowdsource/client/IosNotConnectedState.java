/*
 * Polls the device state every second with message 102, with no retry limit, until it reads
 * ONLINE; it then marks the device ONLINE and moves to unknownState. AUTH and NOT_PLUG_IN results
 * retry without notifying anyone, while other results are reported as UNKNOWN on every poll. exit
 * cancels the queued poll.
 */
package qualador.crowdsource.client;

import android.os.Message;

class IosNotConnectedState extends State {
    final UsbDeviceStateMachine owner;

    IosNotConnectedState(UsbDeviceStateMachine owner) {
        this.owner = owner;
    }

    @Override
    public boolean processMessage(Message message) {
        boolean handled = true;
        DeviceState deviceState = DeviceState.NOT_PLUG_IN;
        UsbDeviceStateMachine.log.debug("IOSNotConnectedState processMessage what=" + message.what);
        switch (message.what) {
            case 102: {
                deviceState = IosTool.getDeviceState();
                UsbDeviceStateMachine.log.debug("IOS device state is " + deviceState);
                if (deviceState == DeviceState.ONLINE) {
                    owner.device.setStatus(DeviceState.ONLINE);
                    owner.notifyStateChanged(owner.device, 1);
                    owner.transitionTo(owner.unknownState);
                } else if (deviceState == DeviceState.AUTH) {
                    // Unlike IosInitState, AUTH does not lead to unauthorizedState here; the state
                    // just keeps waiting.
                    Message newMessage = owner.createMessage(102);
                    owner.sendMessageDelayed(newMessage, 1000);
                } else if (deviceState == DeviceState.NOT_PLUG_IN) {
                    Message newMessage = owner.createMessage(102);
                    owner.sendMessageDelayed(newMessage, 1000);
                } else {
                    owner.device.setStatus(DeviceState.UNKNOWN);
                    owner.notifyStateChanged(owner.device, 1);
                    Message newMessage = owner.createMessage(102);
                    owner.sendMessageDelayed(newMessage, 1000);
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
        UsbDeviceStateMachine.log.debug("IOSNotConnectedState enter");
        Message message = owner.createMessage(102);
        // The first poll runs at once; later ones are 1000 ms apart.
        owner.sendMessage(message);
    }

    @Override
    public void exit() {
        UsbDeviceStateMachine.log.debug("IOSNotConnectedState exit");
        owner.removeMessages(102);
    }
}
