/*
 * Short-lived setup state. enter prepares adb and posts message 7 to itself; handling 7 moves the
 * machine to disconnectedState and queues a rescan with message 1.
 */
package qualador.crowdsource.client;

import android.os.Message;

class InitState2 extends State {
    final UsbDeviceStateMachine owner;

    InitState2(UsbDeviceStateMachine owner) {
        this.owner = owner;
    }

    @Override
    public boolean processMessage(Message message) {
        boolean handled = true;
        UsbDeviceStateMachine.log.debug("InitState processMessage what=" + message.what);
        UsbDeviceStateMachine.log.debug("InitState processMessage Thread id = " + Thread.currentThread().getId() + ", priority = "
                + Thread.currentThread().getPriority());
        switch (message.what) {
            case 7:
                owner.transitionTo(owner.disconnectedState);
                // Message 1 is queued rather than handled here, so it is processed after this call
                // returns and the transition has been requested.
                owner.sendMessage(owner.createMessage(1));
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    public void enter() {
        // initAdb runs before ensureAdbRunning, and both finish before message 7 is posted, so the
        // transition cannot happen until setup has returned.
        UsbDeviceStateMachine.initAdb();
        UsbDeviceStateMachine.ensureAdbRunning();
        UsbDeviceStateMachine.log.debug("InitState enter");
        // Posted rather than acted on inline, so the transition is made from processMessage after
        // enter has finished.
        owner.sendMessage(owner.createMessage(7));
        UsbDeviceStateMachine.log.debug("InitState Thread id = " + Thread.currentThread().getId() + ", priority = "
                + Thread.currentThread().getPriority());
        // Lowers the priority of the thread running enter to Thread.MIN_PRIORITY. exit does not
        // restore it, so the lower priority stays for later work on that thread.
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
    }

    @Override
    public void exit() {
        UsbDeviceStateMachine.log.debug("InitState exit");
        UsbDeviceStateMachine.log.debug("InitState exit Thread id = " + Thread.currentThread().getId() + ", priority = "
                + Thread.currentThread().getPriority());
    }
}
