/*
 * Lists Bluetooth devices for the user to pick from and returns the chosen MAC address to the
 * calling activity. onCreate marks the result as canceled, builds a paired list and a new-device
 * list, and registers one receiver for both the device-found and discovery-finished broadcasts.
 * onResume restarts discovery and shows the loading indicator each time the screen comes back. The
 * receiver sorts each found device by bond state; when discovery ends with no new devices, it
 * lists bonded devices instead. Tapping an entry returns its address, and onDestroy stops
 * discovery and unregisters the receiver.
 */
package qualador.crowdsource.activity.inquiryprice;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.BaseActivity;
import qualador.crowdsource.util.AppConfig;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Set;

public class PrintDeviceListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Callers read the address back through this same static field, so both sides always agree on
     * the extra key.
     */
    public static String extraDeviceAddress = ""; //Extra key for the device MAC address
    public static int requestCode = 1;

    BluetoothAdapter bluetoothAdapter; //Bluetooth manager
    ArrayAdapter<String> pairedDevicesAdapter;
    ArrayAdapter<String> newDevicesAdapter;
    private ImageButton backButton = null;

    /**
     * Shared by both lists, so a pick from either one returns the same way.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> av, View v, int position, long id) {
            // Stops the scan as soon as a choice is made, instead of leaving it running until
            // onDestroy.
            bluetoothAdapter.cancelDiscovery();
            String info = ((TextView) v).getText().toString();

            logger.debug("onItemClick info = " + info);
            // The MAC address is the last 17 characters of the list entry
            String address = null;
            // Entries are built as name + "\n" + address, and a colon-separated MAC address is 17
            // characters long. For example, "Printer\n00:11:22:33:44:55" has length 25, so
            // substring(8) yields the address. Entries of 17 characters or fewer, such as the
            // 7-character no-device message, leave the address null.
            if (info.length() > 17) {
                address = info.substring(info.length() - 17);
            }
            Intent data = new Intent();
            data.putExtra(extraDeviceAddress, address);
            // Replaces the RESULT_CANCELED set in onCreate, so only a tap reports success.
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    };

    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // The loading indicator goes away at the first found device, not only when
                // discovery ends.
                hideLoading();
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bond state decides the list, so a paired device seen during the scan goes to the
                // paired list.
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    newDevicesAdapter.add(device.getName() + "\n"
                            + device.getAddress());
                } else {
                    pairedDevicesAdapter.add(device.getName() + "\n"
                            + device.getAddress());
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
                    .equals(action)) {
                hideLoading();
                // The fallback runs only when the scan found no unpaired device.
                if (newDevicesAdapter.getCount() == 0) {
                    String devAddress = AppConfig.readStringPref("DEVICE_ADDRESS", null);
                    Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
                    if (devices != null && devices.size() > 0) {
                        for (BluetoothDevice bluetoothDevice : devices) {
                            // With a saved address, only the bonded device whose address matches
                            // it is listed.
                            if (devAddress != null) {
                                if (bluetoothDevice.getAddress().equals(devAddress)) {
                                    pairedDevicesAdapter.add(bluetoothDevice.getName() + "\n" + bluetoothDevice.getAddress());
                                }
                            } else {
                                if ("".equals(bluetoothDevice.getName())) {
                                    pairedDevicesAdapter.add(bluetoothDevice.getName() + "\n" + bluetoothDevice.getAddress());
                                }
                            }
                        }
                    } else {
                        // Added only when there are no bonded devices at all. The entry is too
                        // short to yield an address.
                        newDevicesAdapter.add("没有找到新设备");
                    }
                }
            }
        }
    };

    /**
     * Cancels any running scan first, so startDiscovery always begins a fresh one.
     */
    private void restartDiscovery() {
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        bluetoothAdapter.startDiscovery();
        showLoading();
    }

    public void OnCancel(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_button_id) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        setContentView(R.layout.printly_device_list);
        // Leaving by back button or OnCancel without a pick reports a cancel to the caller.
        setResult(Activity.RESULT_CANCELED);
        backButton = (ImageButton) findViewById(R.id.back_button_id);
        backButton.setOnClickListener(this);

        pairedDevicesAdapter = new ArrayAdapter<String>(this,
                R.layout.printly_device_name);
        newDevicesAdapter = new ArrayAdapter<String>(this,
                R.layout.printly_device_name);

        ListView pairedListView = (ListView) findViewById(R.id.paired_devices);
        pairedListView.setAdapter(pairedDevicesAdapter);
        pairedListView.setOnItemClickListener(itemClickListener);
        ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
        newDevicesListView.setAdapter(newDevicesAdapter);
        newDevicesListView.setOnItemClickListener(itemClickListener);

        // Register for broadcasts when a device is discovered
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // The same receiver is registered under two filters, and the single unregisterReceiver in
        // onDestroy removes both.
        this.registerReceiver(discoveryReceiver, filter);
        // Register for broadcasts when discovery has finished
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        this.registerReceiver(discoveryReceiver, filter);
        // Assigned here, before onResume calls restartDiscovery, which uses it.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // getDefaultAdapter returns null on hardware without Bluetooth.
        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
        }
        this.unregisterReceiver(discoveryReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        restartDiscovery();
    }

}
