package qualador.crowdsource.client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runs a StateMachine's states on its looper. A message goes to the current state and, while a
 * state returns false, on to its parent. Every added state hangs below defaultState, which gives
 * what no state handled to StateMachine.processMessage. transitionTo only records the
 * destination; the exits and enters run after the message has been handled.
 */
class StateMachineHandler extends Handler {

    /**
     * Negative values keep start and quit apart from the machine's own message codes.
     */
    private static final int MSG_START = -1;

    private static final int MSG_QUIT = -2;

    final StateMachine stateMachine;

    boolean debug = false;

    private final HashMap<State, StateInfo> states = new HashMap<State, StateInfo>();

    private final LogRing logRing = new LogRing();

    private final StateInfo defaultInfo;

    /**
     * quit() ends here, outside the tree: nothing handles anything, so messages still queued go
     * unhandled.
     */
    private final State quittingState;

    private StateInfo current = null;

    private State initialState = null;

    private State destState = null;

    StateMachineHandler(Looper looper, StateMachine stateMachine) {
        super(looper);
        this.stateMachine = stateMachine;
        defaultInfo = new StateInfo(this);
        defaultInfo.state = new DefaultState(this);
        // Registered in the map so that performTransitions can look it up.
        quittingState = new NotHandledState(this);
        addState(quittingState, null);
        // addState hung it below defaultState. Cutting that link makes the quit transition exit
        // every state, defaultState included.
        states.get(quittingState).parent = null;
    }

    void addState(IState state) {
        addState((State) state, null);
    }

    /**
     * A state added without a parent sits directly below defaultState.
     */
    void addState(State state, State parent) {
        StateInfo parentInfo = defaultInfo;
        if (parent != null) {
            parentInfo = states.get(parent);
            if (parentInfo == null) {
                // An unknown parent is added on the fly, directly below defaultState.
                addState(parent, null);
                parentInfo = states.get(parent);
            }
        }
        StateInfo info = states.get(state);
        if (info == null) {
            info = new StateInfo(this);
            info.state = state;
            states.put(state, info);
        }
        // Adding a known state again moves it under the new parent.
        info.parent = parentInfo;
    }

    /**
     * An active state stays.
     */
    void removeState(State state) {
        StateInfo info = states.get(state);
        // Unknown states are ignored.
        if (info != null && !info.active) {
            states.remove(state);
        }
    }

    void setInitialState(State state) {
        initialState = state;
    }

    /**
     * The initial state is entered on the machine's thread, parents first.
     */
    void start() {
        sendMessage(obtainMessage(MSG_START, this));
    }

    void quit() {
        sendMessage(obtainMessage(MSG_QUIT, this));
    }

    /**
     * orgState names the state asking for the transition and is only logged.
     */
    void transitionTo(State destState, State orgState) {
        if (debug) {
            Log.d("StateMachine", "transitionTo " + destState.getName() + " from "
                    + (orgState == null ? "null" : orgState.getName()));
        }
        // Only the last call before the transitions run takes effect.
        this.destState = destState;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj must also be this handler, so a user message whose what is -1 or -2 still goes
        // to the states.
        if (msg.obj == this && msg.what == MSG_START) {
            stateMachine.onStart();
            // With no initial state nothing is entered, and every later message goes to
            // unhandledMessage.
            destState = initialState;
            performTransitions();
            return;
        }
        if (msg.obj == this && msg.what == MSG_QUIT) {
            destState = quittingState;
            performTransitions();
            // Called after every state has been exited and the quitting state entered.
            stateMachine.onHalting();
            // Messages already due are still delivered, unhandled, before the thread ends.
            getLooper().quitSafely();
            return;
        }
        // With no current state (not started, or already quit) the walk ends at once and the
        // message is unhandled.
        StateInfo info = current;
        while (info != null && !info.state.handleMessage(msg)) {
            info = info.parent;
        }
        if (info == null) {
            stateMachine.unhandledMessage(msg);
        }
        // Records the state that handled the message (null when none) next to the state that was
        // current.
        logRing.add(msg, info == null ? null : info.state, current == null ? null : current.state);
        // Runs any transitionTo made while the message was handled.
        performTransitions();
    }

    /**
     * Exits the current states up to the first active parent of the destination, then enters
     * the destination's inactive parents and the destination itself, which is always exited and
     * entered again. A transitionTo made in enter or exit is carried out next.
     */
    private void performTransitions() {
        while (destState != null) {
            // The destination must have been added with addState.
            StateInfo dest = states.get(destState);
            // Cleared before any exit or enter runs, so a transitionTo made there starts another
            // round of this loop.
            destState = null;
            ArrayList<StateInfo> toEnter = new ArrayList<StateInfo>();
            StateInfo common = dest;
            // The destination is always collected, even when active. A transition to the current
            // state therefore exits and re-enters it.
            do {
                toEnter.add(common);
                common = common.parent;
            } while (common != null && !common.active);
            // Exits child first, stopping below the common parent.
            while (current != null && current != common) {
                current.state.exit();
                current.active = false;
                current = current.parent;
            }
            // Enters the parents first, ending on the destination.
            for (int i = toEnter.size() - 1; i >= 0; i--) {
                current = toEnter.get(i);
                current.active = true;
                current.state.enter();
            }
        }
    }
}
