/*
 * Shows an order's number, product name and price and prints a tag with the number and name to a
 * Bluetooth printer over an RFCOMM socket. onCreate fills the views from the launching intent,
 * keeps the print button disabled, and 100 ms later tries connectDevice against the bonded device
 * saved under the DEVICE_ADDRESS preference. If that finds nothing, the search button leads
 * through toggleConnection to PrintDeviceListActivity, and onActivityResult saves the picked
 * address and connects the same way. The connect paths enable the print button through
 * messageHandler, open the socket's input stream and start the shared readThread at most once,
 * guarded by threadStarted. printTag writes to the socket's output stream, and back navigation
 * depends on the "from" extra.
 */
package qualador.crowdsource.activity.inquiryprice;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.BaseActivity;
import qualador.crowdsource.activity.usercenter.MainNewActivity;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.NetworkUtils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

/**
 * 打印标签页面
 */
public class PrintTagActivity extends BaseActivity implements ConfigListener, View.OnClickListener {

    private TextView orderNumberText = null; //订单号
    private TextView productNameText = null; //产品名称
    private TextView priceText = null; //价格
    Button printButton = null; //打印标签按钮
    private ImageButton backButton = null; //返回按钮
    private TextView searchButton = null;
    private TextView receiveText = null;
    private TextView receiveUsernameText = null; //用户名
    /**
     * orderNo and productName are copied from the text views at the end of onCreate and are what
     * printTag sends.
     */
    private String orderNo = null;
    private String productName = null;
    private String pendingText = null;

    /**
     * Null on hardware without Bluetooth, which toggleConnection checks before any other use.
     */
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private BluetoothDevice bluetoothDevice = null;
    private BluetoothSocket bluetoothSocket = null;
    /**
     * Opened by each successful connect, read by readThread, and closed on disconnect to end the
     * read loop.
     */
    InputStream inputStream;
    boolean connected = true;
    /**
     * A Thread can be started only once, so the connect paths call start() only while this is
     * false.
     */
    boolean threadStarted = false;
    /**
     * receivedData holds raw incoming text; normalizedData holds the same text with CRLF turned
     * into LF. Both keep growing for the life of the activity.
     */
    String receivedData = "";
    String normalizedData = "";
    /**
     * Set by connectDevice; while true, the search button shows a toast instead of searching
     * again.
     */
    private boolean deviceFound = false;
    /**
     * Taken from the "from" extra; it decides whether back just finishes or returns to
     * MainNewActivity.
     */
    private String fromPage = null;

    @Override
    public void onConfigLoaded(BaseRequest baseRequest) {
    }

    /**
     * Built on the main thread, so handleMessage runs on the UI thread even when a message is
     * posted elsewhere. Codes 1 and 3 both enable the print button and color it blue; any other
     * code falls to the default branch.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int type = msg.what;
            switch (type) {
                case 1:
                    printButton.setEnabled(true);
                    printButton.setBackgroundColor(getResources().getColor(R.color.blue_background_color));
                    break;
                case 3:
                    printButton.setEnabled(true);
                    printButton.setBackgroundColor(getResources().getColor(R.color.blue_background_color));
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * Reads the socket in chunks of up to 1024 bytes until a read throws, appending each chunk to
     * both accumulated strings.
     */
    Thread readThread = new Thread() {
        public void run() {
            byte[] buffer = new byte[1024];
            int bytes;
            byte[] buffer2 = new byte[1024];
            connected = true;
            while (true) {
                try {
                    // read blocks until data arrives. Closing the stream or socket makes it throw,
                    // which is how disconnect and onDestroy end the loop.
                    bytes = inputStream.read(buffer);
                    String str = new String(buffer, 0, bytes);
                    receivedData = receivedData + str;
                    logger.debug("读入的数据 ： " + receivedData);
                    // Convert CRLF line endings to LF
                    int j = 0;
                    // For example, the bytes 'A', 13, 10, 'B' become 'A', 10, 'B' with j = 3. A 13
                    // at the very end of a chunk is copied as-is, because its 10 would come in the
                    // next read.
                    for (int i = 0; i < bytes; i++) {
                        if (buffer[i] == 13 && i + 1 < bytes && buffer[i + 1] == 10) {
                            buffer2[j] = 10;
                            i = i + 1;
                        } else {
                            buffer2[j] = buffer[i];
                        }
                        j = j + 1;
                    }
                    String str2 = new String(buffer2, 0, j);
                    normalizedData = normalizedData + str2;
                    logger.debug("" + normalizedData);
                    // An empty available() count marks the end of a burst, so one message is
                    // posted per burst rather than per chunk.
                    if (inputStream.available() == 0) {
                        Message msg = messageHandler.obtainMessage();
                        msg.what = 2;
                        messageHandler.sendMessage(msg);
                    }

                } catch (IOException e) {
                    // The socket is closed: stop reading, and let the next connect start a new
                    // thread on this loop.
                    readThread = new Thread(this);
                    // Clearing the flag makes the next connect path call start() again instead of
                    // only setting connected.
                    threadStarted = false;
                    return;
                }
            }
        }
    };

    /**
     * Sends one tag: the order number, then the product name, then line feeds, then a
     * length-prefixed copy of the order number, then more feeds and a form feed. It is only called
     * from onClick once bluetoothSocket is non-null.
     */
    public void printTag() {
        try {
            OutputStream out = bluetoothSocket.getOutputStream();
            String tag2 = this.orderNo;
            String tag5 = this.productName;

            byte[] cmd = new byte[]{};
            out.write(cmd);

            // 0x0A is an ASCII line feed and 0x0C an ASCII form feed.
            byte[] lf = new byte[]{0x0A};
            byte[] ff = new byte[]{0x0C};
            byte[] hex = new byte[]{};
            @SuppressWarnings("unused")
            byte[] hex2 = new byte[]{};
            @SuppressWarnings("unused")
            byte[] hex3 = new byte[]{};

            out.write(lf);
            out.write(new byte[]{});
            out.write(hex);
            out.write(new byte[]{});
            out.write("".getBytes(""));
            out.write(tag2.getBytes(""));
            out.write(lf);
            out.write(lf);

            out.write(new byte[]{});
            out.write(hex);
            out.write("".getBytes(""));
            out.write(tag5.getBytes(""));
            out.write(hex);

            //打印并进纸
            out.write(lf);
            out.write(lf);
            out.write(lf);
            out.write(lf);
            out.write(lf);

            // A failure inside this block is only printed, and the final feeds are still written.
            try {
                byte[] orderBytes = tag2.getBytes("");
                out.write(new byte[]{});
                // The prefix is the byte count plus 2. For example, a 10-byte order number gives
                // 12. The cast wraps larger values, so 254 bytes gives 256, which becomes 0.
                byte[] lengthBytes = new byte[]{(byte) (orderBytes.length + 2)};
                out.write(lengthBytes);
                logger.debug("danhao = " + orderBytes + "" + lengthBytes);
                out.write(new byte[]{});
                out.write(orderBytes);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //打印并进纸
            out.write(lf);
            out.write(lf);
            // The form feed ends the tag after the last two line feeds.
            out.write(ff);

        } catch (IOException e) {
        }

    }


    /**
     * 选择蓝牙连接设备
     */
    public void toggleConnection() {
        // Handles three cases: no Bluetooth, Bluetooth off, or Bluetooth on, where it either opens
        // the picker or disconnects.
        if (bluetoothAdapter == null) {
            NetworkUtils.showToast(this, "该设备不支持蓝牙!");
        } else {
            // When Bluetooth is off, it opens the system Bluetooth settings and also calls
            // enable(). The user must tap search again to reach the picker.
            if (!bluetoothAdapter.isEnabled()) {
                NetworkUtils.showToast(this, "");
                Intent in = new Intent("android.settings.BLUETOOTH_SETTINGS");
                startActivity(in);
                bluetoothAdapter.enable();
            } else {
                // BlueTooth is already on
                if (bluetoothSocket == null) {
                    // Request code 2 is the one onActivityResult handles.
                    Intent serverIntent = new Intent(this,
                            PrintDeviceListActivity.class);
                    startActivityForResult(serverIntent, 2);
                } else {
                    // Disconnect
                    try {
                        // Closing the stream makes readThread's blocking read throw, which ends
                        // that thread. Nulling the socket makes the next call open the picker and
                        // makes the print button show a toast.
                        inputStream.close();
                        bluetoothSocket.close();
                        bluetoothSocket = null;
                        connected = false;
                    } catch (IOException e) {
                    }
                }
            }
        }

    }

    /**
     * 连接设备
     */
    public void connectDevice() {
        // Looks up the address saved by onActivityResult. Without a saved address, no bonded
        // device is chosen.
        String devAddress = AppConfig.readStringPref("DEVICE_ADDRESS", null);
        Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
        if (devices != null && devices.size() > 0) {
            for (BluetoothDevice bluetoothDevice : devices) {
                if (devAddress != null) {
                    if (bluetoothDevice.getAddress().equals(devAddress)) {
                        this.bluetoothDevice = bluetoothDevice;
                    }
                }
            }
        }
        // The field is still set if an earlier call or onActivityResult assigned it, even when no
        // bonded device matched here.
        if (bluetoothDevice != null) {
            deviceFound = true;
            logger.debug("已经绑定设备: " + bluetoothDevice);
            try {
                bluetoothSocket = bluetoothDevice
                        .createRfcommSocketToServiceRecord(UUID
                                .fromString(""));
            } catch (IOException e) {
                NetworkUtils.showToast(this, "");
            }

            try {
                // connect() blocks until the link is made or fails. Here it runs on the UI thread
                // through the delayed post in onCreate.
                bluetoothSocket.connect();
                NetworkUtils.showToast(this, ""
                        + bluetoothDevice.getName() + "");
                // A successful connect enables the print button through the handler.
                Message msg = messageHandler.obtainMessage();
                msg.what = 1;
                messageHandler.sendMessage(msg);
            } catch (IOException e) {
                try {
                    NetworkUtils.showToast(this, "");
                    // Dropping the failed socket leaves bluetoothSocket null, so printing is
                    // refused and search opens the picker.
                    bluetoothSocket.close();
                    bluetoothSocket = null;
                    return;
                } catch (IOException e2) {
                    NetworkUtils.showToast(this, "");
                    return;
                }
            }

            try {
                inputStream = bluetoothSocket.getInputStream();
            } catch (IOException e) {
                Toast.makeText(this, "", Toast.LENGTH_SHORT)
                        .show();
                return;
            }

            // The first connect starts the reader. Later ones reuse the running thread, which
            // reads from the shared inputStream field.
            if (!threadStarted) {
                readThread.start();
                threadStarted = true;
            } else {
                connected = true;
            }
        } else {
            deviceFound = false;
        }
    }

    /**
     * Only request code 2, from toggleConnection, is handled; other codes fall through.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // The print button is enabled as soon as a device is returned, before the
                    // connect is attempted.
                    Message msg = messageHandler.obtainMessage();
                    msg.what = 1;
                    messageHandler.sendMessage(msg);

                    // Reads the key from the same static field that PrintDeviceListActivity writes
                    // with.
                    String address = data.getExtras().getString(PrintDeviceListActivity.extraDeviceAddress);
                    // A null or empty address, from a list entry too short to hold one, keeps the
                    // previously chosen device.
                    if (!TextUtils.isEmpty(address)) {
                        bluetoothDevice = bluetoothAdapter.getRemoteDevice(address);
                        logger.debug("mBluetoothDevice address = " + address);

                        // Saved so that connectDevice can reconnect to this device on the next
                        // launch.
                        AppConfig.putStringPref("DEVICE_ADDRESS", address);
                    }

                    // Follows the same steps as connectDevice: create the socket, connect, open
                    // the input stream, then start or reuse the reader.
                    if (bluetoothDevice != null) {
                        try {
                            bluetoothSocket = bluetoothDevice
                                    .createRfcommSocketToServiceRecord(UUID
                                            .fromString(""));
                        } catch (IOException e) {
                            NetworkUtils.showToast(this, "");
                        }
                        try {
                            bluetoothSocket.connect();
                            NetworkUtils.showToast(this, ""
                                    + bluetoothDevice.getName() + "");
                        } catch (IOException e) {
                            try {
                                NetworkUtils.showToast(this, "");
                                bluetoothSocket.close();
                                bluetoothSocket = null;
                                return;
                            } catch (IOException e2) {
                                NetworkUtils.showToast(this, "");
                                return;
                            }
                        }
                        try {
                            inputStream = bluetoothSocket.getInputStream();
                        } catch (IOException e) {
                            Toast.makeText(this, "",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!threadStarted) {
                            readThread.start();
                            threadStarted = true;
                        } else {
                            connected = true;
                        }
                    }
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.print_tag_button_id) {
            Button printButton = (Button) v;
            // Prints only when a socket exists; otherwise it just shows a toast.
            if (bluetoothSocket != null) {
                printTag();
            } else {
                NetworkUtils.showToast(this, "");
            }
        } else if (v.getId() == R.id.back_button_id) {
            // Opened from the pickup order list, it returns there. Otherwise it brings back
            // MainNewActivity with CLEAR_TOP, which clears the activities above it.
            if (fromPage != null && fromPage.equals("PickupOrderListAdapter")) {
                finish();
            } else {
                Intent intent = new Intent(PrintTagActivity.this, MainNewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.search_button_id) {
            // Once connectDevice has found a device, searching again is refused.
            if (deviceFound) {
                NetworkUtils.showToast(this, "已经连接打印设备!");
            } else {
                toggleConnection();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.activity_submit_order_success);
        receiveText = (TextView) findViewById(R.id.receive_txt_id);
        receiveUsernameText = (TextView) findViewById(R.id.receive_username_txt_id);
        searchButton = (TextView) findViewById(R.id.search_button_id);
        searchButton.setOnClickListener(this);
        backButton = (ImageButton) findViewById(R.id.back_button_id);
        backButton.setOnClickListener(this);
        orderNumberText = (TextView) findViewById(R.id.order_number_txt_id);
        productNameText = (TextView) findViewById(R.id.product_name_txt_id);
        priceText = (TextView) findViewById(R.id.price_txt_id);
        printButton = (Button) findViewById(R.id.print_tag_button_id);
        // The button stays disabled and gray until a handler message 1 or 3 arrives.
        printButton.setEnabled(false);
        printButton.setBackgroundColor(getResources().getColor(R.color.gray_line_color));
        printButton.setOnClickListener(this);
        // Posting to the handler delays connectDevice by 100 ms, so it runs on the UI thread after
        // onCreate returns.
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                connectDevice();
            }
        }, 100);

        Intent intent = getIntent();
        if (intent != null) {
            orderNumberText.setText(intent.getStringExtra("order_no"));
            productNameText.setText(intent.getStringExtra("order_name"));
            // Concatenating with a string turns a missing price extra into the text "null".
            priceText.setText("" + intent.getStringExtra("order_price"));
            fromPage = intent.getStringExtra("from");
        }

        // Read back from the views after the intent text is set, so printTag sends exactly what is
        // shown.
        orderNo = orderNumberText.getText().toString();
        productName = productNameText.getText().toString();


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing the socket also makes readThread's blocking read throw, which ends that thread.
        if (bluetoothSocket != null) {
            try {
                bluetoothSocket.close();
            } catch (IOException e) {
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret_value;
        // Uses the same rule as the back button. Returning true consumes the key, so the default
        // back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromPage != null && fromPage.equals("PickupOrderListAdapter")) {
                finish();
            } else {
                Intent intent = new Intent(PrintTagActivity.this, MainNewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            ret_value = true;
        } else {
            ret_value = super.onKeyDown(keyCode, event);
        }
        return ret_value;
    }
}
