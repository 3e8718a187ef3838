package qualador.crowdsource.client;

import android.os.Message;

/**
 * Base of the states a StateMachineHandler runs. enter and exit are called on the machine's
 * thread when a transition passes the state. processMessage returns false to hand the message
 * on to the parent state.
 */
class State implements IState {

    public void enter() {
    }

    public void exit() {
    }

    public boolean processMessage(Message msg) {
        // Unhandled by default, so a state that overrides nothing passes every message to its
        // parent.
        return false;
    }

    /**
     * The handler calls this; states that take part in the tree override processMessage.
     */
    public boolean handleMessage(Message msg) {
        return processMessage(msg);
    }

    String getName() {
        // Used only in transition logs.
        return getClass().getSimpleName();
    }
}
