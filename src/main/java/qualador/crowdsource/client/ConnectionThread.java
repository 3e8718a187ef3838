/*
 * Runs one client connection on its own thread: it retries connecting to the endpoint given by
 * setEndpoint until it succeeds or is canceled, then reads framed packets until the stream fails.
 * Each frame is ten 4-byte integer fields followed by a body whose byte count is the last field,
 * and each parsed DefaultTestItem is posted to the manager's listenerHandler. Progress goes out
 * through the shared connectionState field and listenerHandler codes 1003 (connecting), 1001
 * (connected), 1000 (packet) and 1002 (closed). setEndpoint must be called before start(), because
 * run uses address and port from its first attempt.
 */
package qualador.crowdsource.client;

import android.os.Message;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 作用：client 和 server 链接线程
 */
class ConnectionThread extends Thread {

    /**
     * Manager whose handlers, logger and connectionState this thread updates; the field shares the
     * type's name, so ClientSocketManager.x in this class is an instance access.
     */
    final ClientSocketManager ClientSocketManager;
    Socket socket = null;
    OutputStream outputStream = null;
    private String address;
    private int port = -1;
    /**
     * Checked only at the top of each loop pass, so setting it does not break off a pending
     * connect or read.
     */
    private boolean isCanceled = false;
    /**
     * Set true once the socket connects and false again when a read fails; the read loop runs only
     * while it is true.
     */
    private boolean isConnected = false;
    private InputStream inputStream = null;

    ConnectionThread(ClientSocketManager clientSocketManager) {
        this.ClientSocketManager = clientSocketManager;
        isCanceled = false;
        isConnected = false;
        outputStream = null;
        ClientSocketManager.connectionState = ConnectionState.NONE;
    }

    // Reads until the buffer is full; throws if the stream ends or fails first.
    private int readFully(InputStream in, byte[] b) throws IOException {
        // ret stays -1 unless the buffer fills, so any early exit from the loop ends in the
        // IOException below.
        int ret = -1;
        int offset = 0;
        int len = b.length;
        int total = 0;
        while (true) {
            try {
                // Asks only for the bytes still missing, so short reads are completed by later
                // passes; e.g. 4 bytes arriving as 1 then 3 give total 1, then 4, and return 4.
                int read = in.read(b, offset, len - offset);
                if (read >= 0) {
                    offset += read;
                    total += read;
                    if (total == len) {
                        ret = total;
                        break;
                    }
                } else {
                    // read returned -1: the peer closed the stream before the buffer filled.
                    break;
                }
            } catch (IOException e) {
                // The read failure is printed here and replaced by a new IOException below, so
                // callers get no cause.
                e.printStackTrace();
                break;
            }
        }
        if (ret < 0) {
            throw new IOException();
        }
        return ret;
    }

    // Reads exactly length bytes in chunks, growing the buffer only as data arrives.
    private byte[] readContent(InputStream in, int length) throws IOException {
        // Starts with at most 8192 bytes of capacity, so a large declared length does not reserve
        // memory before its data arrives.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
        int remaining = length;
        while (remaining > 0) {
            // Each chunk is at most 8192 bytes; e.g. length 20000 reads 8192, 8192, then 3616.
            // Expects a length above zero, which run checks before calling.
            byte[] chunk = new byte[Math.min(remaining, 8192)];
            readFully(in, chunk);
            out.write(chunk, 0, chunk.length);
            remaining -= chunk.length;
        }
        return out.toByteArray();
    }

    /**
     * Posts rsp with code 3 to the manager's handler, not listenerHandler, so the work runs on
     * that handler's looper rather than on this thread.
     */
    public void sendResponse(SerialDevice rsp) {
        ClientSocketManager.handler.sendMessage(ClientSocketManager.handler.obtainMessage(
                3, rsp));
    }

    public void setEndpoint(String address, int port) {
        this.address = address;
        this.port = port;
    }

    public void setCanceled(boolean isCanceled) {
        this.isCanceled = isCanceled;
    }

    /**
     * TextUtils.isEmpty also covers null, so an endpoint not yet set reports false.
     */
    public boolean isLocalhost() {
        return !TextUtils.isEmpty(address)
                && (address.equals("127.0.0.1") || address.equals("localhost"));
    }

    public boolean isConnected() {
        return isConnected;
    }

    @Override
    public void run() {
        // One 4-byte buffer is reused for every header field; each readFully overwrites all four
        // bytes.
        byte[] b = new byte[4];
        isConnected = false;
        ClientSocketManager.connectionState = ConnectionState.CONNECTING;
        // Code 1003 tells listeners connecting has begun, before the first attempt.
        Message msg = ClientSocketManager.listenerHandler.obtainMessage(1003);
        ClientSocketManager.listenerHandler.sendMessage(msg);

        // Retries until connected or canceled; a cancel is seen only between attempts.
        while (!isCanceled && !isConnected) {
            try {
                socket = new Socket();
                ClientSocketManager.connectionState = ConnectionState.CONNECTING;
                ClientSocketManager.log.debug("Connecting to " + address + ", port " + port);
                // Waits up to 5000 ms per attempt; a timeout or refusal lands in the catch below.
                socket.connect(new InetSocketAddress(address, port), 5000);
                ClientSocketManager.connectionState = ConnectionState.CONNECTED;
                isConnected = true;
                ClientSocketManager.log.debug("Connected to " + address + ", port " + port + " success!");
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
                msg = ClientSocketManager.listenerHandler.obtainMessage(1001);
                ClientSocketManager.listenerHandler.sendMessage(msg);
                break;
            } catch (IOException e) {
                isConnected = false;
                ClientSocketManager.connectionState = ConnectionState.NONE;
                e.printStackTrace();
                try {
                    // Pauses 2000 ms before the next attempt; an interrupt only cuts this pause
                    // short and does not cancel.
                    Thread.sleep(2000);
                } catch (InterruptedException interruptedException) {

                }
            }
        }
        ClientSocketManager.log.debug("mIsConnected = " + isConnected
                + ", mIsCanceled = " + isCanceled);
        // Each pass reads one whole frame; an IOException anywhere in it ends the loop by clearing
        // isConnected.
        while (!isCanceled && isConnected) {
            DefaultTestItem packet = new DefaultTestItem();
            try {
                // The first field is only logged; it is not stored in the packet.
                int ret = readFully(inputStream, b);
                ClientSocketManager.log.debug("RX version = " + DeviceTestItem.bytesToInt(b)
                        + ", ret = " + ret);

                ret = readFully(inputStream, b);
                ClientSocketManager.log.debug("RX type = " + DeviceTestItem.bytesToInt(b)
                        + ", ret = " + ret);
                packet.setType(DeviceTestItem.bytesToInt(b));

                ret = readFully(inputStream, b);
                ClientSocketManager.log.debug("RX command id = " + DeviceTestItem.bytesToInt(b)
                        + ", ret = " + ret);
                packet.setCommandId(DeviceTestItem.bytesToInt(b));

                ret = readFully(inputStream, b);
                ClientSocketManager.log
                        .debug("RX serial no = " + Integer.toHexString(DeviceTestItem.bytesToInt(b))
                                + ", ret = " + ret);
                packet.setSerialNo(DeviceTestItem.bytesToInt(b));

                ret = readFully(inputStream, b);
                ClientSocketManager.log.debug("RX format = " + DeviceTestItem.bytesToInt(b)
                        + ", ret = " + ret);
                packet.setFormat(DeviceTestItem.bytesToInt(b));

                ret = readFully(inputStream, b);
                ClientSocketManager.log.debug("RX result = " + DeviceTestItem.bytesToInt(b)
                        + ", ret = " + ret);
                packet.setResult(DeviceTestItem.bytesToInt(b));

                ret = readFully(inputStream, b);
                ClientSocketManager.log.debug("RX extra1 = " + DeviceTestItem.bytesToInt(b)
                        + ", ret = " + ret);
                packet.setExtra1(DeviceTestItem.bytesToInt(b));

                ret = readFully(inputStream, b);
                ClientSocketManager.log.debug("RX extra3 = " + DeviceTestItem.bytesToInt(b)
                        + ", ret = " + ret);
                packet.setExtra2(DeviceTestItem.bytesToInt(b));

                ret = readFully(inputStream, b);
                ClientSocketManager.log.debug("RX extra3 = " + DeviceTestItem.bytesToInt(b)
                        + ", ret = " + ret);
                packet.setExtra3(DeviceTestItem.bytesToInt(b));

                ret = readFully(inputStream, b);
                ClientSocketManager.log.debug("RX length = " + DeviceTestItem.bytesToInt(b)
                        + ", ret = " + ret);
                // The tenth field is the body length in bytes; the 40-byte header is complete
                // after this read.
                int length = DeviceTestItem.bytesToInt(b);
                // A length of zero or less means no body follows, and the packet's content stays
                // unset.
                if (length > 0) {
                    ClientSocketManager.log.debug("read data, length = " + length + ", ret = " + ret);
                    byte[] c = readContent(inputStream, length);
                    ret = c.length;
                    // The body bytes are decoded as UTF-8 text.
                    String s = new String(c, "UTF-8");
                    ClientSocketManager.log.debug("RX Content: " + s);
                    packet.setContent(s);
                }
                // Code 1000 hands the packet over as msg.obj; a new DefaultTestItem each pass
                // keeps packets already posted from being overwritten.
                msg = ClientSocketManager.listenerHandler
                        .obtainMessage(1000);
                msg.obj = packet;
                ClientSocketManager.listenerHandler.sendMessage(msg);
            } catch (IOException e) {
                // A failure mid-frame drops the partial packet; the byte stream has no way to find
                // the next frame, so the connection ends.
                isConnected = false;
                ClientSocketManager.connectionState = ConnectionState.DISCONNECT;
                e.printStackTrace();
            }
        }

        // Reached after a cancel or a read failure; after a cancel during retries the socket may
        // never have connected.
        if (socket != null) {
            try {
                // Shutdown is only tried on a connected socket, since it throws on one that never
                // connected.
                if (socket.isConnected()) {
                    socket.shutdownInput();
                    socket.shutdownOutput();
                }
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
        }
        ClientSocketManager.log.debug("Closed");
        ClientSocketManager.connectionState = ConnectionState.DISCONNECT;
        // Code 1002 is always sent last, even when the thread was canceled before ever connecting.
        msg = ClientSocketManager.listenerHandler.obtainMessage(1002);
        ClientSocketManager.listenerHandler.sendMessage(msg);
    }
}
