package qualador.crowdsource.client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 作用：主线程 handler
 */
class MainHandler extends Handler {
    final ClientSocketManager ClientSocketManager;

    /**
     * Handlers are built on the main looper, so every case below runs on the UI thread no matter
     * which thread posted the message.
     */
    MainHandler(ClientSocketManager clientSocketManager) {
        super(Looper.getMainLooper());
        this.ClientSocketManager = clientSocketManager;
    }

    @Override
    public void handleMessage(Message msg) {
        ClientSocketManager.log.debug("MainHandler handleMessage: " + msg.what);
        switch (msg.what) {
            // packet received
            case 1000:
                // A packet with type 3 is dispatched as a packet. Every other type is a reply,
                // handled as the DeviceInfo the packet is.
                if (((DefaultTestItem) msg.obj).getType() == 3) {
                    ClientSocketManager.dispatchPacket((DefaultTestItem) msg.obj);
                } else {
                    ClientSocketManager.onResponse((DeviceInfo) msg.obj);
                }
                break;
            // socket connected; the listeners' callbacks carry the meanings the 1004 replay below
            // gives them: onConnected = connecting, onDisconnected = connected, onReady = closed
            case 1001:
                ClientSocketManager.notifyDisconnected();
                break;
            // socket closed
            case 1002:
                // Pending work is completed with code 3 before listeners hear of the disconnect,
                // so nothing is left waiting on a closed socket.
                ClientSocketManager.completeAll(3);
                ClientSocketManager.notifyReady();
                break;
            // connecting started
            case 1003:
                ClientSocketManager.notifyConnected();
                break;
            // report the current connection state to a listener
            case 1004:
                // This replays the current state to a single listener, mapped as the branches
                // below give it. NONE and DISCONNECT both map to onReady.
                if (msg.obj != null) {
                    ClientListener listener = (ClientListener) msg.obj;
                    ClientSocketManager.log.debug("mClientState = " + ClientSocketManager.connectionState);
                    if (ClientSocketManager.connectionState == ConnectionState.CONNECTING) {
                        listener.onConnected();
                    } else if (ClientSocketManager.connectionState == ConnectionState.CONNECTED) {
                        listener.onDisconnected();
                    } else if (ClientSocketManager.connectionState == ConnectionState.DISCONNECT
                            || ClientSocketManager.connectionState == ConnectionState.NONE) {
                        listener.onReady();
                    }
                }
                break;
            default:
                break;
        }
    }
}
