/*
 * A state that handles nothing: handleMessage always returns false, so each message it sees counts
 * as not handled.
 */
package qualador.crowdsource.client;

import android.os.Message;

class NotHandledState extends State {

    final StateMachineHandler machine;

    NotHandledState(StateMachineHandler machine) {
        this.machine = machine;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // do nothing
        return false;
    }
}
