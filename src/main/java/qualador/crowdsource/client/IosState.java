/*
 * Creates a fresh device record on entry and discards it on exit, notifying listeners of the
 * connect and the disconnect. It answers info requests with success and moves to disconnectedState
 * on message 101.
 */
package qualador.crowdsource.client;

import android.os.Message;

class IosState extends State {
    final UsbDeviceStateMachine owner;

    IosState(UsbDeviceStateMachine owner) {
        this.owner = owner;
    }

    @Override
    public boolean processMessage(Message message) {
        boolean handled = true;
        UsbDeviceStateMachine.log.debug("IOSState processMessage what=" + message.what);
        switch (message.what) {
            case 10: {
                owner.notifyInfoUpdated(owner.device, true);
                break;
            }
            case 101:
                UsbDeviceStateMachine.log.debug("IOSState MSG_IOS_DEVICE_DISCONNECTED");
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
        owner.device = new IosDevice();
        owner.device.setPlatform(DeviceType.IOS);
        owner.device.setStatus(DeviceState.UNKNOWN);
        UsbDeviceStateMachine.ensureAdbRunning();
        owner.notifyConnected(owner.device);
        UsbDeviceStateMachine.log.debug("IOSState enter");
        if (UsbDeviceStateMachine.thread != null) {
            UsbDeviceStateMachine.log.debug("mIProxyThread.getState() = " + UsbDeviceStateMachine.thread.getState());
            // A finished Thread cannot be started again, so a TERMINATED proxy thread is replaced
            // by a new ProxyThread. A null thread stays null and a running one is left alone.
            if (UsbDeviceStateMachine.thread.getState() == Thread.State.TERMINATED) {
                UsbDeviceStateMachine.thread = null;
                UsbDeviceStateMachine.thread = new ProxyThread();
                UsbDeviceStateMachine.thread.start();
            }
        }
    }

    @Override
    public void exit() {
        // Disconnect is announced on every exit, whichever transition caused it.
        owner.notifyDisconnected(owner.device);
        owner.device = null;
        UsbDeviceStateMachine.log.debug("IOSState exit");
    }
}
