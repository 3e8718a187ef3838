/*
 * A state with no handling of its own: enter, processMessage and exit only log, and every message
 * returns false, so it is reported as not handled here.
 */
package qualador.crowdsource.client;

import android.os.Message;

class FailedState extends State {
    final UsbDeviceStateMachine owner;

    FailedState(UsbDeviceStateMachine owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void enter() {
        UsbDeviceStateMachine.log.debug("FailedState enter");
    }

    @Override
    public boolean processMessage(Message message) {
        UsbDeviceStateMachine.log.debug("FailedState processMessage what=" + message.what);
        switch (message.what) {
            default: {
                return false;
            }
        }
    }

    @Override
    public void exit() {
        UsbDeviceStateMachine.log.debug("FailedState exit");
    }

}
