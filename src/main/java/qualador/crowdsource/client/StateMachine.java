/*
 * A front end over StateMachineHandler. The constructor starts a HandlerThread named after the
 * machine and builds the handler on that thread's looper. Almost every other operation forwards to
 * the handler. Subclasses add states, set the initial state and then call start. Messages from
 * obtainMessage go out through sendMessage and reach processMessage or unhandledMessage on the
 * machine's thread.
 */
package qualador.crowdsource.client;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class StateMachine {

    private String name;

    private StateMachineHandler handler;

    HandlerThread thread;

    protected StateMachine(String name) {
        thread = new HandlerThread(name);
        thread.start();
        init(name, thread.getLooper());
    }

    private void init(String name, Looper looper) {
        this.name = name;
        handler = new StateMachineHandler(looper, this);
    }

    public final Message obtainMessage(int what) {
        // Message.obtain sets this handler as the message's target, so sendToTarget on these
        // messages also routes to this machine.
        return Message.obtain(handler, what);
    }

    public final Message obtainMessage(int what, Object obj) {
        return Message.obtain(handler, what, obj);
    }

    public final Message createMessage(int what) {
        return obtainMessage(what);
    }

    protected void onStart() {
    }

    protected void onHalting() {
    }

    protected final void addState(IState state) {
        handler.addState(state);
    }

    protected final void addState(State state, State parent) {
        handler.addState(state, parent);
    }

    protected final void setInitialState(State initialState) {
        handler.setInitialState(initialState);
    }

    /**
     * Enters the initial state on the machine's thread; messages sent before that go unhandled.
     */
    public void start() {
        handler.start();
    }

    protected final void transitionTo(State destState) {
        handler.transitionTo(destState, null);
    }

    protected final void transitionTo(State destState, State orgState) {
        handler.transitionTo(destState, orgState);
    }

    /**
     * Empty by default. DefaultState forwards every message it receives here, so a subclass
     * overrides this method to act on those messages.
     */
    protected void processMessage(Message msg) {
    }

    protected void unhandledMessage(Message msg) {
        // The log line is written only when the handler's debug flag is set; otherwise unhandled
        // messages are dropped silently.
        if (handler.debug) Log.e("StateMachine", name + " - unhandledMessage: msg.what=" + msg.what);
    }

    public final void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    public final void sendMessageDelayed(Message msg, long delayMillis) {
        handler.sendMessageDelayed(msg, delayMillis);
    }

    protected final void removeMessages(int what) {
        handler.removeMessages(what);
    }

    protected final void removeState(State state) {
        handler.removeState(state);
    }

    public void quit() {
        handler.quit();
    }
}
