/*
 * Connection phases; ClientSocketManager.isConnected is true only for CONNECTED.
 */
package qualador.crowdsource.client;

public enum ConnectionState {
    NONE, CONNECTING, CONNECTED, DISCONNECT
}
