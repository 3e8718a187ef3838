package qualador.crowdsource.client;

import android.os.Message;

/**
 * One record holds a message's what code and the two states. LogRing reuses it through update.
 */
public class LogEntry {

    private int what;

    private State state;

    private State orgState;

    LogEntry(Message msg, State state, State orgState) {
        update(msg, state, orgState);
    }

    /**
     * @return simple name of the state's class, or "null"
     */
    private String stateName(Object state) {
        String name;
        if (state == null) {
            name = "null";
        } else {
            name = state.getClass().getName();
            // Keeps the text after the last '$', so "a.Outer$Idle" gives "Idle". A name without
            // '$' is kept whole, package included.
            name = name.substring(name.lastIndexOf('$') + 1);
        }

        return name;
    }

    /**
     * Update the information in the record.
     * @param msg the message that was processed
     * @param state that handled the message
     * @param orgState the original state
     */
    public void update(Message msg, State state, State orgState) {
        // Only the what code is copied. The Message itself is not held, so recycling it later does
        // not change the record.
        this.what = msg.what;
        this.state = state;
        this.orgState = orgState;
    }

    /**
     * @return a description of the record
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("what=");
        sb.append(what);
        sb.append(" state=");
        sb.append(stateName(state));
        sb.append(" orgState=");
        sb.append(stateName(orgState));

        return sb.toString();
    }
}
