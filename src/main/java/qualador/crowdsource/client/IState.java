package qualador.crowdsource.client;

/**
 * A state that can be added to a {@link StateMachine}.
 */

public interface IState {
}
