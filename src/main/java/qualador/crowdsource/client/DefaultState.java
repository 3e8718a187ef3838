/*
 * Fallback state that forwards every message it receives to the owning machine's processMessage
 * hook and reports it handled.
 */
package qualador.crowdsource.client;

import android.os.Message;

class DefaultState extends State {

    final StateMachineHandler machine;

    DefaultState(StateMachineHandler machine) {
        this.machine = machine;
    }

    @Override
    public boolean handleMessage(Message msg) {
        machine.stateMachine.processMessage(msg);
        return true;
    }
}
