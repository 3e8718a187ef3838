/*
 * Coordinates a single client connection. Public calls post messages to ClientSocketHandler on a
 * dedicated "client_socket" HandlerThread, which owns the ConnectionThread. Outgoing requests wait
 * in pendingRequests until one of three things happens: a response with the same sequence and
 * command ID arrives in onResponse, an error completes them, or completeAll drains them.
 * Completion is signalled by sending each request's attached Message. Incoming packets pass
 * through dispatchPacket. Command 103 goes to an AppInspectionSaveRequest, whose result comes back
 * through onConfigLoaded and is sent out as a new 103 request; all other packets are passed to the
 * registered ClientListener objects.
 */
package qualador.crowdsource.client;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.AppInspectionSaveRequest;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;

public class ClientSocketManager implements ConfigListener {
    /**
     * Package-visible so ClientSocketHandler writes to the same logger.
     */
    static Logger log = Logger.getLogger(ClientSocketManager.class);
    private static ClientSocketManager instance = null;

    /**
     * Read by isConnected; the socket handler's stop cases set it back to NONE.
     */
    ConnectionState connectionState = ConnectionState.NONE;

    private boolean initialized = false;

    /**
     * Handler on the client_socket thread; messages posted by sendCommand, connect and stop are
     * handled there in the order they were posted.
     */
    public Handler handler = null;
    Handler listenerHandler = null;

    /**
     * Current connection thread. Only the socket handler replaces it or sets it to null, but
     * sendRequest reads it from whichever thread calls it.
     */
    ConnectionThread clientThread = null;

    /**
     * Requests awaiting completion, guarded by pendingLock; each is identified by its sequence and
     * command ID.
     */
    private List<SerialDevice> pendingRequests = new ArrayList<>();
    private Object pendingLock = new Object();

    /**
     * Created with this manager as its ConfigListener and reused for every command-103 packet; its
     * results arrive in onConfigLoaded.
     */
    private AppInspectionSaveRequest requestHelper = new AppInspectionSaveRequest(this);

    /**
     * Starts the client_socket HandlerThread and binds ClientSocketHandler to its looper, so
     * socket work never runs on the caller's thread.
     */
    private ClientSocketManager() {
        listenerHandler = new MainHandler(this);
        HandlerThread thread = new HandlerThread("client_socket");
        thread.start();
        Looper socketLooper = thread.getLooper();
        handler = new ClientSocketHandler(this, socketLooper);
    }

    /**
     * The single instance is created on the first call, which also starts the socket thread.
     */
    public static ClientSocketManager getInstance() {
        if (instance == null) {
            instance = new ClientSocketManager();
        }
        return instance;
    }

    /**
     * Removes the first pending entry whose sequence and command ID match device, then sends its
     * Message with arg1 set to error. The Message is sent after the lock is released. If nothing
     * matches, or the Message is null, nothing is sent.
     */
    private void completePending(SerialDevice device, int error) {
        SerialDevice target = null;
        synchronized (pendingLock) {
            for (SerialDevice temp : pendingRequests) {
                if (temp.getSequence() == device.getSequence() && temp.getCommandId() == device.getCommandId()) {
                    target = temp;
                    // Removing inside the for-each works only because the loop breaks straight
                    // after; continuing would throw ConcurrentModificationException.
                    pendingRequests.remove(target);
                    break;
                }
            }
        }
        if (target != null) {
            Message message = target.getMessage();
            if (message != null) {
                message.arg1 = error;
                message.sendToTarget();
            }
        }
    }

    /**
     * Completes the matching request as a success: the response becomes message.obj and arg1 is 0.
     * A response that matches no pending request is dropped after logging.
     */
    void onResponse(DeviceInfo info) {
        if (info != null) {
            log.debug("onResponse: serial no = " + Integer.toHexString(info.getSequence()));
        }
        SerialDevice target = null;
        synchronized (pendingLock) {
            for (SerialDevice temp : pendingRequests) {
                if (temp.getSequence() == info.getSequence() && temp.getCommandId() == info.getCommandId()) {
                    log.debug("Found Test request");
                    target = temp;
                    pendingRequests.remove(target);
                    break;
                }
            }
        }
        if (target != null) {
            Message message = target.getMessage();
            if (message != null) {
                message.obj = info;
                message.arg1 = 0;
                message.sendToTarget();
                log.debug("Send message to targert");
            }
        }
    }

    /**
     * Empties the whole list under the lock, then sends each Message outside it. Example: with
     * three requests pending, completeAll(2) sends three messages, each with arg1 = 2, and leaves
     * the list empty.
     */
    void completeAll(int error) {
        List<SerialDevice> temp = new ArrayList<>();
        synchronized (pendingLock) {
            for (SerialDevice device : pendingRequests) {
                temp.add(device);
            }
            pendingRequests.removeAll(temp);
        }
        for (SerialDevice device : temp) {
            Message message = device.getMessage();
            if (message != null) {
                message.arg1 = error;
                message.sendToTarget();
            }
        }
    }

    /**
     * Queues a request and hands it to the client thread; if the thread is not connected,
     * the request is completed at once with error 2.
     *
     * @param command the request to send across.
     * @param device  the message delivered when the request completes, may be null.
     */
    public void sendRequest(SerialDevice command, Message device) {
        if (command != null) {
            // The attached Message is sent once the request completes. With a null Message the
            // entry is still tracked, but completion sends nothing.
            command.setMessage(device);
            synchronized (pendingLock) {
                // The request is queued before it is sent, so a response that arrives quickly on
                // the connection thread can already find it in onResponse.
                pendingRequests.add(command);
            }
            // Without a connected thread, the request is removed again at once and completed with
            // error 2. After a connected send it stays pending until a matching response or
            // completeAll.
            if (clientThread != null && clientThread.isConnected()) {
                clientThread.sendResponse(command);
            } else {
                completePending(command, 2);
            }
        }
    }

    public void connect(int port) {
        Message msg = handler.obtainMessage(6);
        msg.arg1 = port;
        handler.sendMessage(msg);
    }

    /**
     * Posts message 8; the handler stops the thread and clears both clientThread and the state.
     */
    public void stop() {
        Message msg = handler.obtainMessage(8);
        handler.sendMessage(msg);
    }

    /**
     * Sends no data itself: it posts message 4, which replaces the connection with one to hostname
     * on socketPort.
     */
    public void sendCommand(String hostname, int socketPort) {
        Message msg = handler.obtainMessage(4);
        msg.obj = hostname;
        msg.arg1 = socketPort;
        handler.sendMessage(msg);
    }

    private final ArrayList<ClientListener> listeners = new ArrayList<>();
    /**
     * The list itself is the lock that guards listeners.
     */
    private final Object listenerLock = listeners;

    void dispatchPacket(DefaultTestItem packet) {
        // Command 103 is answered by this manager and is not passed to listeners; the reply is
        // built in onConfigLoaded.
        if (packet.command == 103) {
            requestHelper.setJson(packet.getPayload());
            requestHelper.execute();
        } else {
            notifyPacket(packet);
        }
    }

    public void addListener(ClientListener listener) {
        synchronized (listenerLock) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
        // Duplicate listeners are not added again, but message 1004 carrying the listener is still
        // posted on every call.
        Message msg = listenerHandler.obtainMessage(1004);
        msg.obj = listener;
        listenerHandler.sendMessage(msg);
    }

    public void removeListener(ClientListener listener) {
        synchronized (listenerLock) {
            listeners.remove(listener);
        }
    }

    public boolean isConnected() {
        return connectionState == ConnectionState.CONNECTED;
    }

    void notifyPacket(DefaultTestItem packet) {
        ClientListener[] listenerArray = null;
        synchronized (listenerLock) {
            // Listeners are copied under the lock and called outside it. A callback can therefore
            // add or remove listeners without ConcurrentModificationException, and a listener that
            // throws does not stop the rest.
            listenerArray = listeners.toArray(new ClientListener[listeners.size()]);
        }
        for (ClientListener listener : listenerArray) {
            try {
                listener.onPacket(packet);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void notifyReady() {
        ClientListener[] listenerArray = null;
        synchronized (listenerLock) {
            listenerArray = listeners.toArray(new ClientListener[listeners.size()]);
        }
        for (ClientListener listener : listenerArray) {
            try {
                listener.onReady();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void notifyConnected() {
        ClientListener[] listenerArray = null;
        synchronized (listenerLock) {
            listenerArray = listeners.toArray(new ClientListener[listeners.size()]);
        }
        for (ClientListener listener : listenerArray) {
            try {
                listener.onConnected();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void notifyDisconnected() {
        ClientListener[] listenerArray = null;
        synchronized (listenerLock) {
            listenerArray = listeners.toArray(new ClientListener[listeners.size()]);
        }
        for (ClientListener listener : listenerArray) {
            try {
                listener.onDisconnected();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConfigLoaded(BaseRequest request) {
        // The cast assumes only requestHelper reports here.
        AppInspectionSaveRequest appInspectionSaveRequest = (AppInspectionSaveRequest) request;
        int errorCode = appInspectionSaveRequest.getResultCode();

        SerialDevice response = new SerialDevice();
        response.setCommandId(103);
        // A fresh sequence number from AppConfig identifies this reply.
        response.setSequence(AppConfig.nextSequence());

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("error_code", errorCode);
            if (errorCode == 0) {
                // priceValueIds is stored as a JSON-encoded string, not a nested array: ids [5, 7]
                // give "priceValueIds":"[5,7]" next to "error_code":0. A non-zero code sends only
                // error_code.
                List<Integer> priceValueIds = appInspectionSaveRequest.getPriceValueIds();
                jsonObject.put("priceValueIds", new Gson().toJson(priceValueIds));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        log.debug("OnRequestResponse, send it to client now");
        response.setSerialNumber(jsonObject.toString());
        // Sent with no completion Message. If no thread is connected, sendRequest completes it
        // with error 2 and nothing is delivered.
        this.sendRequest(response, null);
    }
}
