package qualador.crowdsource.client;

class StateInfo {

    final StateMachineHandler machine;

    /** The state */
    State state;

    /** The parent of this state, null if there is no parent */
    StateInfo parent;

    /** True when the state is active */
    boolean active;

    /**
     * state must be set before this is called. A missing parent prints as "null".
     */
    public String toString() {
        return "state=" + state.getName()
                + ",active=" + active
                + ",parent=" + ((parent == null)?"null":parent.state.getName());
    }

    StateInfo(StateMachineHandler machine) {
        this.machine = machine;
    }
}
