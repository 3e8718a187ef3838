/*
 * Callbacks a client receives for connection changes, incoming packets and readiness.
 */
package qualador.crowdsource.client;

public interface ClientListener {

    void onConnected();

    void onPacket(DefaultTestItem packet);

    void onDisconnected();

    void onReady();

}
