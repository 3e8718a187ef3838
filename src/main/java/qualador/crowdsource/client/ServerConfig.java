/*
 * Static server settings: an enabled flag, a port defaulting to 8080, and an address.
 */
package qualador.crowdsource.client;

public class ServerConfig {

    public static boolean enabled = false;
    public static int port = 8080;
    private static String address;

    public static String getAddress() {
        return address;
    }

}
