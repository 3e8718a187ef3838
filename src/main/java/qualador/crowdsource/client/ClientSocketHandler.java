/*
 * Runs on whatever looper it is given; ClientSocketManager gives it its own "client_socket"
 * HandlerThread, so all socket work below runs one message at a time, off the caller's thread.
 * Message 3 writes one request frame to the current connection's output stream. Messages 4 and 6
 * stop any live ConnectionThread and start a fresh one, either to the host in msg.obj or to the
 * loopback address. Messages 5, 7 and 8 tear the thread down under different conditions and reset
 * the manager's state to NONE. Every case reads or replaces owner.clientThread, which it shares
 * with ClientSocketManager.
 */
package qualador.crowdsource.client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.io.OutputStream;

class ClientSocketHandler extends Handler {
    /**
     * The manager whose clientThread and connectionState fields each case reads and replaces.
     */
    final ClientSocketManager owner;

    ClientSocketHandler(ClientSocketManager owner, Looper looper) {
        // The looper decides which thread runs handleMessage, so a blocking write or a join of up
        // to one second below stalls only that thread.
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        ClientSocketManager.log.debug("ClientSocketHandler handleMessage: " + msg.what);
        switch (msg.what) {
            case 3: {
                // msg.obj must be a SerialDevice; any other type throws ClassCastException here.
                SerialDevice data = (SerialDevice) msg.obj;
                OutputStream outputStream = null;
                if (owner.clientThread != null) {
                    outputStream = owner.clientThread.outputStream;
                }
                // If there is no thread, no stream yet, or a null request, nothing is written and
                // the caller is not told.
                if ((data != null) && (outputStream != null)) {
                    try {
                        // The frame is six integers, each encoded by DeviceTestItem.intToBytes,
                        // then an optional payload: a constant 1, the type, the command ID, the
                        // sequence, another constant 1, and the payload length.
                        outputStream.write(DeviceTestItem.intToBytes(1));
                        // 通信数据类型
                        outputStream.write(DeviceTestItem.intToBytes(data.getType()));
                        // 命令ID
                        outputStream.write(DeviceTestItem.intToBytes(data.getCommandId()));
                        outputStream.write(DeviceTestItem.intToBytes(data.getSequence()));
                        outputStream.write(DeviceTestItem.intToBytes(1));
                        ClientSocketManager.log.debug("TX command Id = " + data.getCommandId() + ", serial no = "
                                + Integer.toHexString(data.getSequence()));
                        // The length counts UTF-8 bytes, not characters: a serial number "é1" has
                        // 2 characters but sends length 3. A null serial number sends length 0 and
                        // no payload bytes.
                        if (data.getSerialNumber() != null) {
                            byte[] bytes = data.getSerialNumber().getBytes("UTF-8");
                            ClientSocketManager.log.debug("Data length: " + bytes.length);
                            outputStream.write(DeviceTestItem.intToBytes(bytes.length));
                            outputStream.write(bytes);
                        } else {
                            outputStream.write(DeviceTestItem.intToBytes(0));
                        }
                    } catch (IOException e) {
                        // A failure part-way through leaves a partial frame on the stream; it is
                        // only printed here.
                        e.printStackTrace();
                    }
                }
                break;

            }
            // Case 4 stops whatever thread is alive, local or remote, then starts a new one to
            // host msg.obj on port msg.arg1.
            case 4: {
                if ((owner.clientThread != null) && owner.clientThread.isAlive()) {
                    // Every case stops a thread the same way. It marks the thread canceled so its
                    // loop can end. It closes the socket, because interrupt alone does not wake a
                    // thread blocked in a socket read. It interrupts any other blocking wait, then
                    // waits at most 1000 ms.
                    owner.clientThread.setCanceled(true);
                    if (owner.clientThread.socket != null) {
                        try {
                            owner.clientThread.socket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    owner.clientThread.interrupt();
                    try {
                        // join returns after one second even if the old thread is still running,
                        // so the new thread may start before the old one has finished.
                        owner.clientThread.join(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                ClientSocketManager.log.debug("Create a new client thread");
                // A new ConnectionThread is built each time because a Java Thread cannot be
                // started twice.
                owner.clientThread = new ConnectionThread(owner);
                owner.clientThread.setEndpoint((String) msg.obj, msg.arg1);
                owner.clientThread.start();
                break;
            }
            // Case 5 stops only a live thread that is not localhost; a localhost thread keeps
            // running. connectionState becomes NONE either way, and unlike cases 7 and 8,
            // clientThread keeps pointing at the old thread.
            case 5: {
                if ((owner.clientThread != null) && owner.clientThread.isAlive()
                        && !owner.clientThread.isLocalhost()) {
                    owner.clientThread.setCanceled(true);
                    if (owner.clientThread.socket != null) {
                        try {
                            owner.clientThread.socket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    owner.clientThread.interrupt();
                    try {
                        owner.clientThread.join(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                owner.connectionState = ConnectionState.NONE;
                break;
            }
            // Case 8 is posted by ClientSocketManager.stop. It stops any live thread, then clears
            // both the state and the clientThread reference, so later sends find no thread.
            case 8: {
                if (owner.clientThread != null) {
                    ClientSocketManager.log.debug(
                            "MSG_DEVICE_DISCONNECTED isAlive = " + owner.clientThread.isAlive());
                    if (owner.clientThread.isAlive()) {
                        owner.clientThread.setCanceled(true);
                        if (owner.clientThread.socket != null) {
                            try {
                                owner.clientThread.socket.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        owner.clientThread.interrupt();
                        try {
                            owner.clientThread.join(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                owner.connectionState = ConnectionState.NONE;
                owner.clientThread = null;
                break;
            }
            // Case 7 stops the thread only if it is a live localhost connection. It clears
            // connectionState and clientThread in every case, including when a remote thread is
            // still running.
            case 7: {
                if (owner.clientThread != null) {
                    ClientSocketManager.log.debug(
                            "MSG_DEVICE_DISCONNECTED isAlive = " + owner.clientThread.isAlive());
                    if (owner.clientThread.isAlive() && owner.clientThread.isLocalhost()) {
                        owner.clientThread.setCanceled(true);
                        if (owner.clientThread.socket != null) {
                            try {
                                owner.clientThread.socket.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        owner.clientThread.interrupt();
                        try {
                            owner.clientThread.join(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                owner.connectionState = ConnectionState.NONE;
                owner.clientThread = null;
                break;
            }
            case 6: {
                if ((owner.clientThread != null) && owner.clientThread.isAlive()) {
                    owner.clientThread.setCanceled(true);
                    if (owner.clientThread.socket != null) {
                        try {
                            owner.clientThread.socket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    owner.clientThread.interrupt();
                    try {
                        owner.clientThread.join(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                ClientSocketManager.log.debug("Create a new client thread");
                owner.clientThread = new ConnectionThread(owner);
                owner.clientThread.setEndpoint("127.0.0.1", msg.arg1);
                owner.clientThread.start();
            }
            break;
        }
    }
}
