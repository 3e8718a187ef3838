/*
 * Runs a three-step screen that connects a phone over USB, gets the checking app installed and
 * started on it, and then asks the server for the phone's test report. Device events from
 * UsbDeviceStateMachine and socket events from ClientSocketManager arrive through listener
 * callbacks, which post Handler messages so that status text and step views are updated by the
 * single handler callback. The shared fields device, remoteUuid and the order item fields tie
 * these paths together. A device going ONLINE schedules a socket connect retry and step 3; once
 * the link is up, a ping whose response is 0 triggers uploadTestItems, whose response yields
 * remoteUuid. The query button or a scanned uuid then sends QueryResultRequest, and onConfigLoaded
 * broadcasts the report data and finishes.
 */
package qualador.crowdsource.activity;

import qualador.crowdsource.R;
import qualador.crowdsource.client.AndroidDevice;
import qualador.crowdsource.client.ClientListener;
import qualador.crowdsource.client.ClientSocketManager;
import qualador.crowdsource.client.DefaultTestItem;
import qualador.crowdsource.client.DeviceInfo;
import qualador.crowdsource.client.DeviceInfo2;
import qualador.crowdsource.client.DeviceListener;
import qualador.crowdsource.client.DeviceState;
import qualador.crowdsource.client.DeviceTestItem;
import qualador.crowdsource.client.DeviceType;
import qualador.crowdsource.client.IosDevice;
import qualador.crowdsource.client.SerialDevice;
import qualador.crowdsource.client.UsbDeviceStateMachine;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.query.QueryResultRequest;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.NetworkUtils;
import qualador.crowdsource.util.VenderDataCache;
import qualador.crowdsource.vendermodel.AppProperty;
import qualador.crowdsource.vendermodel.Manufacturer;
import qualador.crowdsource.model.OrderCarItem;
import qualador.crowdsource.model.OrderItem;
import qualador.crowdsource.vendermodel.ProductProperty;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as listener for three sources: device attach and state events (DeviceListener), socket link
 * events (ClientListener) and the server query result (ConfigListener), besides handling its own
 * button clicks.
 */
public class AppWizardActivity extends BaseActivity implements DeviceListener, ClientListener, ConfigListener, View.OnClickListener {
	/**
	 * Tag set on inquiryRequest in onCreate; onConfigLoaded compares it with equals, so results of
	 * requests carrying any other tag are ignored.
	 */
	private static final Integer QUERY_TAG = new Integer(1);
	/**
	 * Flat array of name and help-page pairs: even indexes hold names and the following odd index
	 * holds the asset URL, so the length must stay even for getDebugHelpUrl's i+1 read.
	 */
	private static final String[] VENDOR_DEBUG_URLS = { "华为", "file:///android_asset/enable_adb_huawei.html", 
		"Huawei", "file:///android_asset/enable_adb_huawei.html", 
		"联想", "file:///android_asset/enable_adb_lenovo.html", 
		"Lenovo", "file:///android_asset/enable_adb_lenovo.html", 
		"魅族", "file:///android_asset/enable_adb_meizu.html", 
		"Meizu", "file:///android_asset/enable_adb_meizu.html", 
		"欧珀", "file:///android_asset/enable_adb_oppo.html", 
		"OPPO", "file:///android_asset/enable_adb_oppo.html", 
		"三星", "file:///android_asset/enable_adb_samsung.html", 
		"Samsung", "file:///android_asset/enable_adb_samsung.html", 
		"小米", "file:///android_asset/enable_adb_xiaomi.html", 
		"Xiaomi", "file:///android_asset/enable_adb_xiaomi.html", 
		"苹果", "file:///android_asset/enable_ios.html", 
		"Apple", "file:///android_asset/enable_ios.html" 
	};

	
	/**
	 * Steps over the even indexes comparing names without regard to case; the first match returns
	 * the entry just after it, e.g. a match at index 4 returns index 5. A null or unknown vendor
	 * never matches, because equalsIgnoreCase(null) is false, and gets the general help page.
	 */
	private String getDebugHelpUrl(String vendor) {
		int i = 0;
		for (i = 0; i < VENDOR_DEBUG_URLS.length; i += 2) {
			if (VENDOR_DEBUG_URLS[i].equalsIgnoreCase(vendor)) {
				logger.debug("getUsbDebugHelpUrl vendor = " + vendor + ", url = " + VENDOR_DEBUG_URLS[i+1]);
				return VENDOR_DEBUG_URLS[i+1];
			}
		}
		return "file:///android_asset/enable_adb_all.html";
	}
	
	/**
	 * Exactly one of the three step views is made visible at a time by showStep1, showStep2 and
	 * showStep3.
	 */
	private View step1View;
	private View step2View;
	private View step3View;
	private TextView installAppButton;
	
	/**
	 * Last device reported through updateInfo, set to null on disconnect; getConnectRequestCode,
	 * installApp and the connect retry all read it.
	 */
	DeviceInfo2 device = null;
	
	/**
	 * Read from the intent extra "manufactor"; its name picks the step 2 help page and the object
	 * is handed on to the WIFI mode activity.
	 */
	private Manufacturer manufactor = null;
	
	/**
	 * Filled from the uuid in the upload response or from a scan result; the query button uses it
	 * for new temp orders, and the success broadcast carries it.
	 */
	String remoteUuid = null;
	
	/**
	 * Stores newDevice and rewrites the status text. Only mask bit 1 (value 2) is read here: it
	 * appends vendor and model for an ONLINE device. showStep2 and onCreate pass 3, so the model
	 * shows; a connect event passes 1, so it does not. The state before the overwrite is kept to
	 * spot a move into ONLINE.
	 */
	final void updateInfo(DeviceInfo2 newDevice, int mask) {
		StringBuilder sb = new StringBuilder();
		DeviceState previousDeviceState = DeviceState.NONE;
		logger.debug("updateInfo mask " + Integer.toHexString(mask) + ", device = " + newDevice);
		
		// With no earlier device the previous state stays NONE, so the first ONLINE report still
		// counts as a transition.
		if (device != null) {
			previousDeviceState = device.getStatus();
		}
		device = newDevice;
		
		// The field has already been cleared at this point, so a null report leaves the screen
		// text as it was.
		if (device == null) {
			return;
		}

		// Platforms other than the two handled here update the field but return before any view is
		// touched.
		if (device.getPlatform() == DeviceType.ANDROID) {
			sb.append(getResources().getString(R.string.detect_android_device));
		} else if (device.getPlatform() == DeviceType.IOS) {
			sb.append(getResources().getString(R.string.detect_ios_device));
		} else {
			return;
		}


		sb.append("，");
		sb.append(getResources().getString(R.string.device_status));
		
		if (device.getStatus() == DeviceState.OFFLINE) {
			sb.append(getResources().getString(R.string.offline));
			sb.append("，");
			sb.append(getResources().getString(R.string.allow_auth));
		} else if (device.getStatus() == DeviceState.ONLINE) {
			sb.append(getResources().getString(R.string.online));

			// Each ONLINE report queues another step 3 switch after 1.5 s; the MSG_AUTO_SHOW_STEP3
			// case clears the extra copies when the first one runs.
			handler.sendEmptyMessageDelayed(MSG_AUTO_SHOW_STEP3, 1500);
			step3StatusText.setText(R.string.detect_device_connected);
			// The connect retry is started only on the move into ONLINE, so repeated ONLINE
			// reports do not stack several retry loops.
			if (previousDeviceState != DeviceState.ONLINE) {
				logger.debug("Device state go from " + previousDeviceState + " to online, try to connect APP now");

				handler.sendEmptyMessageDelayed(MSG_CONNECT_APP, 5000);
				// Ping is restarted by onDisconnected once the socket is up, so a pending ping from an
				// earlier connection is dropped here.
				handler.removeMessages(MSG_CONNECT_APP_PING);
			}
		} else if (device.getStatus() == DeviceState.AUTH) {
			sb.append(getResources().getString(R.string.auth));
			sb.append("，");
			sb.append(getResources().getString(R.string.allow_auth));
		} else if (device.getStatus() == DeviceState.UNKNOWN) {
			sb.append(getResources().getString(R.string.unknown));
		}

		sb.append("，");
		if (device != null && device.getStatus() == DeviceState.ONLINE) {
			if ((mask & 1<<1) == 1<<1) {
				if (device.getPlatform() == DeviceType.IOS) {
					// The casts rely on the platform value matching the concrete subclass reported
					// by the device manager.
					IosDevice iosDevice = (IosDevice) device;
					sb.append(getResources().getString(R.string.model));
					sb.append(iosDevice.getOsName());
				} else if (device.getPlatform() == DeviceType.ANDROID) {
					AndroidDevice androidDevice = (AndroidDevice) device;
					sb.append(getResources().getString(R.string.vendor));
					sb.append(androidDevice.getBrand());
					sb.append(getResources().getString(R.string.model));
					sb.append(androidDevice.getModel());
				}
			}
		}

		sb.append("\r\n\r\n");
		sb.append(getResources().getString(R.string.confirm_device_model));

		deviceStatusText.setText(sb.toString());
		if (device.getStatus() == DeviceState.ONLINE) {
		}

		logger.debug("isAppInstalled = " + device.isConnected());
		// A connected socket is taken as the app being installed: the query button and open hint
		// show, and the install button hides; otherwise the reverse.
		if (device.isConnected()) {
			step3StatusText.setText(R.string.detect_app_installed);
			queryResultButton.setVisibility(View.VISIBLE);

			installAppButton.setVisibility(View.GONE);
			openAppHintText.setVisibility(View.VISIBLE);
		} else {
			step3StatusText.setText(R.string.detect_device_connected);
			queryResultButton.setVisibility(View.GONE);

			installAppButton.setVisibility(View.VISIBLE);
			openAppHintText.setVisibility(View.GONE);
		}
	}

	private TextView deviceStatusText = null;
	private TextView productNameText = null;
	private TextView step3StatusText = null;
	private TextView openAppHintText = null;
	
    private TextView connectByUsbButton = null;
    private TextView connectByWifiButton = null;
    
	private void showProductName() {
		if (currentOrderItem != null) {
			productNameText.setText(currentOrderItem.getName());
		}
	}
	
	/**
	 * Step 1 never shows the query button, whatever the connection state.
	 */
	private void showStep1() {
		step1View.setVisibility(View.VISIBLE);
		step2View.setVisibility(View.GONE);
		step3View.setVisibility(View.GONE);
		
		queryResultButton.setVisibility(View.GONE);
	}
	
	/**
	 * Loads the vendor help page into the WebView, then refreshes the status with the model bits
	 * when a device is already known.
	 */
	private void showStep2() {
		step1View.setVisibility(View.GONE);
		step2View.setVisibility(View.VISIBLE);
		step3View.setVisibility(View.GONE);
		
		queryResultButton.setVisibility(View.GONE);
		
		if (manufactor != null) {
			debugHelpWebView.loadUrl(getDebugHelpUrl(manufactor.getName()));
		} else {
			debugHelpWebView.loadUrl("file:///android_asset/enable_adb_all.html");
		}
		
		// This local shadows the field; updateInfo then stores it into the field.
		DeviceInfo2 device = deviceManager.getDevice();
		if (device != null) {
			updateInfo(device, (1 << 0) | (1 << 1));
		}
	}
	
	/**
	 * Starts the app only on an online Android device, then tries the socket link. The note view
	 * is shown for non-Android devices and hidden for Android ones; the hint check reads the field
	 * device, not the local inside the first block.
	 */
	final void showStep3() {
		step1View.setVisibility(View.GONE);
		step2View.setVisibility(View.GONE);
		step3View.setVisibility(View.VISIBLE);
		
		// The note view may be missing from the layout, hence the null checks below.
		View view = findViewById(R.id.ios_notice_tv_id);
		
		// Auto open APP
		if (deviceManager != null) {
			DeviceInfo2 device = deviceManager.getDevice();
			if (device != null 
					&& device.getStatus() == DeviceState.ONLINE 
					&& device.getPlatform() == DeviceType.ANDROID) {
				deviceManager.startApp();
			}
		}
		
		connectByUsb();
		
		// Show hint
		if (device != null) {
			if (device.getPlatform() == DeviceType.ANDROID) {
				logger.debug("Enable open app button");
				if (view != null) {
					view.setVisibility(View.GONE);
				}
			} else {
				logger.debug("Disable open app button");
				if (view != null) {
					view.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Codes for the handler's what field; each one must stay distinct from the others declared
	 * further down (1, 2, 4, 7).
	 */
	private static final int MSG_APP_INSTALLED = 3;
	private static final int MSG_CONNECT_APP = 14;
	
	private static final int MSG_APP_STARTED = 8;
	
	private static final int MSG_CONNECT_APP_RESPONSE = 10;
	private static final int MSG_SEND_PING_RESPONSE = 11;
	private static final int MSG_CONNECT_APP_PING = 13;
	private static final int MSG_AUTO_SHOW_STEP3 = 9;
	
	private TextView queryResultButton;
    private ImageView orderNoImage;
	
	Logger logger = Logger.getLogger(this.getClass());

    private OrderCarItem orderCarItem = null;
    
    private OrderItem orderItem = null;

    private OrderItem currentOrderItem = null;
    /**
     * Taken from the "id_product" extra; used to look up currentOrderItem in the order car and as
     * the trade id of the non-temp query.
     */
    private int currentOrderItemId = -1;
    private boolean isBatchVerify = false;

    /**
     * Does nothing without a known device or device manager. Android gets the APK from external
     * storage; iOS goes through startApk with the .ipa path. The progress dialog shown here is
     * closed by MSG_APP_INSTALLED or MSG_APP_DEVICE_DISCONNECTED.
     */
    private void installApp() {
        logger.debug("installApp UI Thread id = " + Thread.currentThread().getId() + ", priority = " + Thread.currentThread().getPriority());
        if (device != null) {
        	if (device.getPlatform() == DeviceType.ANDROID) {
        		if (deviceManager != null) {
        			progressDialog.show();
        			deviceManager.installApk(Environment.getExternalStorageDirectory().getPath() + "/qualador_app/PhoneCheckSystem.apk");
        		}
        	} else if (device.getPlatform() == DeviceType.IOS) {
        		if (deviceManager != null) {
        			progressDialog.show();
        			deviceManager.startApk("/sdcard/qualador_app/PhoneCheckSystem.ipa");
        		}
        	}
        }
    }

	/**
	 * Connects with the platform's request code only when not already connected; an existing link
	 * just produces a toast.
	 */
	private void connectByUsb() {
		logger.debug("Online, try to connect by USB");
		if (deviceConnection != null) {
			if (!deviceConnection.isConnected()) {
				deviceConnection.connect(getConnectRequestCode());
			} else {
				Toast.makeText(this, R.string.connect_app_connected, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Non-null only when NetworkUtils.isToolsReady() held in onCreate; deviceConnection is
	 * assigned in the same branch, so both are set or both stay null.
	 */
	private UsbDeviceStateMachine deviceManager = null;
	ClientSocketManager deviceConnection = null;
	
	@Override
	public void onDeviceConnected(DeviceInfo2 device) {
		Message msg = handler.obtainMessage(MSG_APP_DEVICE_CONNECTED, device);
		msg.sendToTarget();
	}

	private static final int MSG_APP_DEVICE_CONNECTED = 1;
	private static final int MSG_APP_DEVICE_DISCONNECTED = 2;

	ProgressDialog progressDialog = null;
	/**
	 * Cases that break fall through to return false; that only lets the Handler's own
	 * handleMessage run, which does nothing here.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_APP_DEVICE_CONNECTED:
			{
				if (msg.obj != null && msg.obj instanceof DeviceInfo2) {
					DeviceInfo2 d = (DeviceInfo2) msg.obj;
					updateInfo(d, (1 << 0));
				}
				return true;
			}
			case MSG_APP_DEVICE_DISCONNECTED:
				// Clearing the field makes the next ONLINE report count as a fresh transition in
				// updateInfo.
				device = null;
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				showDeviceNotDetected();
				break;
			case MSG_APP_INSTALLED:
			{
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				String result = null;
				if (msg.obj != null && msg.obj instanceof String) {
					result = (String) msg.obj;
				}
				logger.debug("MSG_APP_INSTALLED result = " + result);
				// A null result or the already-exists code is reported as success; any other
				// string is shown as the failure reason, e.g. "INSTALL_FAILED_ALREADY_EXISTS"
				// gives the success toast.
				if (result != null && !result.equals("INSTALL_FAILED_ALREADY_EXISTS")) {
					Toast.makeText(AppWizardActivity.this, "安装失败：" + result, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(AppWizardActivity.this, R.string.install_app_success, Toast.LENGTH_LONG).show();
				}
			}
				break;
			case MSG_APP_DEVICE_STATE_CHANGED:
			{
				if (msg.obj != null && msg.obj instanceof DeviceInfo2) {
					DeviceInfo2 d = (DeviceInfo2) msg.obj;
					updateInfo(d, msg.arg1);
				}
				return true;
			}
			case MSG_APP_STARTED:
				// Only status 0 is shown; other start statuses are ignored silently.
				if (msg.arg1 == 0) {
					NetworkUtils.showToast(AppWizardActivity.this, R.string.start_app_success);
				}
				break;
			case MSG_CONNECT_APP_PING:
			{
				// Only ping over a live socket. Otherwise the retry loop waits for onDisconnected to
				// schedule the next ping.
				if (deviceConnection.isConnected()) {
					sendPing();
				}
			}
				break;
				
			case MSG_AUTO_SHOW_STEP3:
				// Drops the duplicate step 3 switches queued by repeated ONLINE reports.
				handler.removeMessages(MSG_AUTO_SHOW_STEP3);
				showStep3();
				break;
			// Device change events are posted but need no action here.
			case MSG_APP_DEVICE_CHANGED:
				break;
			case MSG_CONNECT_APP:
			{
				// Retries every 5 s until connected. onConnected and onDisconnected remove the
				// pending retry, and onReady restarts it.
				if (device != null && device.getStatus() == DeviceState.ONLINE && !deviceConnection.isConnected()) {
					deviceConnection.connect(getConnectRequestCode());
				}
				// Rescheduling continues only while a connection object exists and is not yet
				// linked.
				if (deviceConnection != null && !deviceConnection.isConnected()) {
					handler.sendEmptyMessageDelayed(MSG_CONNECT_APP, 5000);
				}
			}
				break;
			case MSG_CONNECT_APP_RESPONSE:
			{
				// Response to uploadTestItems; arg1 0 means success. The device name is read as a
				// JSON object, and optString gives an empty string when "uuid" is absent, so
				// remoteUuid then becomes empty; a parse failure keeps the previous value.
				if (msg.arg1 == 0) {
					DeviceInfo info = (DeviceInfo) msg.obj;
					logger.debug("response = " + info);
					if (info.getName() != null) {
						JSONObject name;
						try {
							name = new JSONObject(info.getName());
							if (name != null) {
								String uuid = name.optString("uuid");
								logger.debug("uuid = " + uuid);
								remoteUuid  = uuid;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			}
				break;
			case MSG_SEND_PING_RESPONSE:
				logger.debug("MSG_SEND_PING_RESPONSE msg.arg1 = " + msg.arg1);
				// A ping answered with 0 pushes the test items; any other code retries the ping 5
				// s later, and that ping is sent only if the link is up.
				if (msg.arg1 == 0) {
					uploadTestItems();
				} else {
					handler.sendEmptyMessageDelayed(MSG_CONNECT_APP_PING, 5000);
				}
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * The dialog cannot be cancelled by the user, so it stays until the handler dismisses it.
	 */
	private ProgressDialog createProgressDialog() {
		ProgressDialog dialog = new ProgressDialog(this);

		dialog.setIndeterminate(true);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setMessage(getResources().getString(R.string.installing_app));

		return dialog;
	}
	
	final void showDeviceNotDetected() {
		deviceStatusText.setText(R.string.device_status_not_detected);
	}

	/**
	 * Both lists come from intent extras; uploadTestItems sends nothing while appPropertyList is
	 * null, and both are forwarded to the WIFI mode activity.
	 */
	List<AppProperty> appPropertyList = null;
	List<ProductProperty> productPropertyList = null;

	/**
	 * Android, or no device at all, gives 10124; any other platform gives 10123.
	 */
	final int getConnectRequestCode() {
		return (device != null && device.getPlatform() != DeviceType.ANDROID) ? 10123 : 10124;
	}
	
	/**
	 * Sends a type 101 packet whose serial number field carries a JSON object describing the order
	 * and the wanted tests. infoType is 1 for an order that is not new temp, and for a new temp
	 * order 3 when the "new_order_mode" pref is 1, else 2 (the default). The reply arrives as
	 * MSG_CONNECT_APP_RESPONSE.
	 */
	final void uploadTestItems() {
		if (deviceConnection != null && appPropertyList != null) {
			// This local shadows the field device.
			SerialDevice device = new SerialDevice();
			
			device.setType(101);
			device.setSequence(AppConfig.nextSequence());
			
			// Save to remote device
			JSONObject object = new JSONObject();
			int testItem1 = 0;
			try {
				for (AppProperty property : appPropertyList) {
					String propertyName = property.getJsonKey();
					// Flags of all keys are ORed together, so a repeated key changes nothing; e.g.
					// flags 0x1 and 0x4 give 0x5.
					testItem1 |= DeviceTestItem.flagForName(propertyName);
				}
				logger.debug("testItem1 = " + Integer.toHexString(testItem1));
				
				object.put("TestItem1", testItem1);

				
				// The key names are fixed by this packet; the values are the same four AppConfig
				// getters, in the same order, as the "m:" QR payload built in onCreate.
				object.put("shopId", AppConfig.getFallbackId());
				
				object.put("shopName", AppConfig.getServerUrl());
				
				object.put("operatorId", AppConfig.getCounter());
				
				object.put("cityId", AppConfig.getLastStatus());
				
                // Requires currentOrderItem and orderCarItem to be set, which onCreate does only
                // when the extras match an order car and item.
                object.put("productId", currentOrderItem.getIdProduct());
                
                object.put("order_item_id", currentOrderItem.getId());
                object.put("order_item_trade_no", currentOrderItem.getTradeNo());
                
                object.put("order_car_info_id", orderCarItem.getId());
                
                if (orderCarItem.isNewTemp()) {
                	if (AppConfig.readIntPref("new_order_mode", 2) == 1) {
                        object.put("infoType", 3);
                	} else {
                        object.put("infoType", 2);
                	}
                } else {
                    object.put("infoType", 1);
                }
                
                Gson gson = new Gson();
                // The list is stored as one JSON-encoded string value, not as a nested JSON array.
                String json = gson.toJson(productPropertyList);
                object.put("product_property_list",  json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			String serialNumber = object.toString();
			device.setSerialNumber(serialNumber);
			Message msg = handler.obtainMessage(MSG_CONNECT_APP_RESPONSE);
			deviceConnection.sendRequest(device, msg);
		}
	}
	
	
	/**
	 * A bare type 1 packet; its response code decides whether the test items are uploaded or the
	 * ping is retried.
	 */
	final void sendPing() {
		if (deviceConnection != null) {
			logger.debug("sendPing");
			SerialDevice device = new SerialDevice();
			device.setType(1);
			device.setSequence(AppConfig.nextSequence());
			Message msg = handler.obtainMessage(MSG_SEND_PING_RESPONSE);
			deviceConnection.sendRequest(device, msg);
		}
	}

	@Override
	public void onPacket(DefaultTestItem packet) {
		
	}

	@Override
	public void onConnected() {
		handler.removeMessages(MSG_CONNECT_APP_PING);
		handler.removeMessages(MSG_CONNECT_APP);
	}

	@Override
	public void onDisconnected() {
		// The ping goes out at once, and the test items are pushed directly as well.
		handler.sendEmptyMessage(MSG_CONNECT_APP_PING);
		handler.removeMessages(MSG_CONNECT_APP);
		
		uploadTestItems();
	}

	@Override
	public void onDeviceDisconnected(DeviceInfo2 device) {
		Message msg = handler.obtainMessage(MSG_APP_DEVICE_DISCONNECTED, device);
		msg.sendToTarget();
	}
	@Override
	public void onReady() {
		handler.removeMessages(MSG_CONNECT_APP_PING);
		handler.sendEmptyMessageDelayed(MSG_CONNECT_APP, 5000);
	}
	
	private static final int MSG_APP_DEVICE_CHANGED = 7;
	private static final int MSG_APP_DEVICE_STATE_CHANGED = 4;
	
	@Override
	public void onDeviceInfoUpdated(DeviceInfo2 device, boolean isOnline) {
		
	}
	
	@Override
	public void onDeviceChanged(DeviceInfo2 mDevice) {
		Message msg = handler.obtainMessage(MSG_APP_DEVICE_CHANGED, mDevice);
		msg.sendToTarget();
	}
	
	@Override
	public void onDeviceStateChanged(DeviceInfo2 mDevice, int mask) {
		Message msg = handler.obtainMessage(MSG_APP_DEVICE_STATE_CHANGED, mDevice);
		msg.arg1 = mask;
		msg.sendToTarget();
	}
	
	@Override
	public void onInstallResult(DeviceInfo2 device, String result) {
		// The obj set by obtainMessage is replaced with the result string, which is what the
		// handler reads.
		Message msg = handler.obtainMessage(MSG_APP_INSTALLED, device);
		msg.obj = result;
		msg.sendToTarget();
	}

    /**
     * One request object reused for every query; each path resets trade id, uuid and time window
     * before execute.
     */
    private QueryResultRequest inquiryRequest = new QueryResultRequest(this);
	
	/**
	 * Set only by the non-temp query path, so that a query with no report opens the scanner once
	 * instead of showing a toast.
	 */
	private boolean waitingForScan = false;
	@Override
	public void onConfigLoaded(BaseRequest request) {
		if (request.getTag().equals(QUERY_TAG)) {
			hideLoading();
			if (request.getResultCode() == 0) {
				MobclickAgent.onEvent(this, "call_query_test_result");
				QueryResultRequest inquiryRequest = (QueryResultRequest) request;
				if (inquiryRequest.isSuccess()) {
					logger.debug("request getInquiryUnits = " + inquiryRequest.getInquiryUnits());
					logger.debug("request getExtensionUnits = " + inquiryRequest.getExtensionUnits());
					Intent intent = new Intent("com.qualador.observerapp.action.query_test_report");
					intent.putIntegerArrayListExtra("inquiry_units", inquiryRequest.getInquiryUnits());
					intent.putIntegerArrayListExtra("extension_units", inquiryRequest.getExtensionUnits());
					intent.putIntegerArrayListExtra("app_mapped_units", inquiryRequest.getPriceValueIds());
			        intent.putExtra("remote_uuid", !TextUtils.isEmpty(remoteUuid) ? remoteUuid : "");
					// Send IMEI
			        intent.putExtra("IMEI", inquiryRequest.getImei());
					sendBroadcast(intent);
					finish();
				} else {
					if (waitingForScan) {
						startActivityForResult(new Intent(this, ScanUUIDActivity.class), REQUEST_QRCODE);
						waitingForScan = false;
					} else {
						NetworkUtils.showToast(this, R.string.no_test_report);
					}
				}
			} else {
				NetworkUtils.showErrorToast(this, request.getResultCode(), request.getErrorMessage());
			}
		}
	}
	@Override
	public void onStatus(int status) {
		Message msg = handler.obtainMessage(MSG_APP_STARTED);
		msg.arg1 = status;
		msg.sendToTarget();
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.connect_by_usb_btn_id) {
			showStep2();
		} else if (v.getId() == R.id.connect_by_wifi_btn_id) {
			Intent intent = new Intent(this, AppWizardWIFIModeActivity.class);
			intent.putExtra("product_app_property_list", (Serializable) appPropertyList);
			intent.putExtra("product_property_list", (Serializable) productPropertyList);
			
			// getId() must be non-null for intValue; is_batch_verify is always sent as false here,
			// whatever the field holds.
			intent.putExtra("order_car_info_id", orderCarItem.getId().intValue());
			intent.putExtra("order_item_id", currentOrderItem.getId().intValue());
			intent.putExtra("order_item_trade_no", currentOrderItem.getTradeNo());
			intent.putExtra("is_batch_verify", false);
			intent.putExtra("manufactor", manufactor);
			startActivity(intent);

			finish();
		} else if (v.getId() == R.id.query_result_btn_id 
				|| v.getId() == R.id.query_result_direct_btn_id) {
			logger.debug("mCurrentOrderItemId = " + currentOrderItemId);
			logger.debug("mRemoteUUID = " + remoteUuid);
			// UUID scanning
			waitingForScan = false;
			// Orders that are not new temp query by trade id over the window from the item's
			// app-check click time to now. New temp orders query by remoteUuid when known, else
			// open the scanner.
			if (!orderCarItem.isNewTemp()) {
				inquiryRequest.setTradeId(currentOrderItemId);
	            inquiryRequest.setStartTime(currentOrderItem.getClickStartAppCheckBtnTime());
				inquiryRequest.setEndTime(System.currentTimeMillis());
				inquiryRequest.setUuid((String) null);
				waitingForScan = true;
				showLoading();
				inquiryRequest.execute();
			} else {
				if (remoteUuid != null) {
					inquiryRequest.setTradeId(null);
					inquiryRequest.setUuid(remoteUuid);
		            inquiryRequest.setStartTime(currentOrderItem.getClickStartAppCheckBtnTime());
					inquiryRequest.setEndTime(System.currentTimeMillis());
					showLoading();
					inquiryRequest.execute();
				} else {
					startActivityForResult(new Intent(this, ScanUUIDActivity.class), REQUEST_QRCODE);
				}
			}
		} else if (v.getId() == R.id.install_app_btn_id) {
			installApp();
		}
	}

	/**
	 * Encodes the text as an 800 by 800 UTF-8 QR code, black for set modules and white otherwise,
	 * in a row-major pixel array: x=3, y=2 lands at index 2*800+3=1603. An encoding error returns
	 * null and the caller sets no image.
	 */
	private Bitmap createQrCode(String text) {
		Bitmap bitmap = null;

		try {
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

			QRCodeWriter writer = new QRCodeWriter();
			
			BitMatrix bitMatrix = writer.encode(text, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * QR_WIDTH + x] = 0xFF000000;
					} else {
						pixels[y * QR_WIDTH + x] = 0xFFFFFFFF;
					}
				}
			}
			
			bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		
		return bitmap;
	}
	
	/**
	 * Used both as the encoder size and as the bitmap and pixel array dimensions, so the two stay
	 * in step.
	 */
	private static int QR_WIDTH = 800;// 图像宽度
	private static int QR_HEIGHT = 800;// 图像高度
	
    @TargetApi(11)
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.activity_app_wizard);
        
        setTitleText(getString(R.string.app_wizard));
        
        logger.debug("onCreate");
        
        inquiryRequest.setTag(QUERY_TAG);
        
        orderNoImage = (ImageView) findViewById(R.id.order_no_iv_id);
        
        productNameText = (TextView) findViewById(R.id.product_name_tv_id);
        
        deviceStatusText = (TextView) findViewById(R.id.detect_device_status_tv_id);
        debugHelpWebView = (WebView) findViewById(R.id.enable_adb_debug_help_webview_id);
        step3StatusText = (TextView) findViewById(R.id.step3_main_status_tv_id);
        openAppHintText = (TextView) findViewById(R.id.open_app_hint_tv_id);
        
        step1View = findViewById(R.id.step1_view_id);
        step2View = findViewById(R.id.step2_view_id);
        step3View = findViewById(R.id.step3_view_id);
        
        installAppButton = (TextView) findViewById(R.id.install_app_btn_id);
        // Install and both query buttons are wired to onClick, which picks the action by view id.
        installAppButton.setOnClickListener(this);
        
        queryResultButton = (TextView) findViewById(R.id.query_result_btn_id);
        if (queryResultButton != null) {
        	queryResultButton.setOnClickListener(this);
        }
        TextView queryResultDirectButton = (TextView) findViewById(R.id.query_result_direct_btn_id);
        if (queryResultDirectButton != null) {
        	queryResultDirectButton.setOnClickListener(this);
        }
        
        connectByUsbButton = (TextView) findViewById(R.id.connect_by_usb_btn_id);
        connectByUsbButton.setOnClickListener(this);
        
        if (NetworkUtils.isToolsReady()) {
        	connectByUsbButton.setVisibility(View.GONE);
        } else {
        	connectByUsbButton.setVisibility(View.GONE);
        }
        connectByWifiButton = (TextView) findViewById(R.id.connect_by_wifi_btn_id);
        connectByWifiButton.setOnClickListener(this);
        
        showStep1();
    		
		WebSettings webSettings = debugHelpWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		
		if (progressDialog == null) {
			progressDialog = createProgressDialog();
		}
		
		Intent intent = getIntent();
		if (intent != null) {
			Bundle args = intent.getExtras();
			if (args != null) {
				// Extra keys read here: "order_car_info_id", "id_product", "is_batch_verify",
				// "product_app_property_list", "manufactor" and "product_property_list".
				int mCurrentOrderCarId = args.getInt("order_car_info_id");
				orderCarItem = VenderDataCache.findCarItemById(mCurrentOrderCarId);
				currentOrderItemId = args.getInt("id_product");
				isBatchVerify = args.getBoolean("is_batch_verify");
				appPropertyList = (ArrayList<AppProperty>) args.getSerializable("product_app_property_list");
				
				if (args.getSerializable("manufactor") != null) {
					manufactor = (Manufacturer) args.getSerializable("manufactor");
					logger.debug("Manufactor name = " + manufactor.getName());
				}
				
				productPropertyList = (ArrayList<ProductProperty>) args.getSerializable("product_property_list");
				
				logger.debug("orderCarId = " + mCurrentOrderCarId);
				logger.debug("mCurrentOrderItemIdProduct = " + currentOrderItemId);
				logger.debug("mIsBatchVerify = " + isBatchVerify);
				logger.debug("mOrderCarInfo = " + orderCarItem);
			}
		}
		
		if (orderCarItem != null) {
			// A missing item leaves currentOrderItem null, which also skips the QR code below.
			OrderItem nextItem = orderCarItem.getOrderItemById(currentOrderItemId);
			logger.debug("currentOrderItem = " + nextItem);
			currentOrderItem = nextItem;
			// Left unset if the car has no item with this id.
			if (currentOrderItem != null) {
				productNameText.setText(currentOrderItem.getName());
			}
			showProductName();
		}
		
		// Without the tools the device manager and the socket manager stay null, and the USB path
		// stays idle.
		if (NetworkUtils.isToolsReady()) {
			if (deviceManager != null) {
			}
			deviceManager = UsbDeviceStateMachine.getInstance(getApplicationContext());
		} else {
			deviceManager = null;
		}
		// Try to use USB automatically
		if (deviceManager != null) {
			// Both listeners are removed in onDestroy.
			deviceManager.addListener(this);

			deviceConnection = ClientSocketManager.getInstance();
			deviceConnection.addListener(this);
			
			// A device already attached is refreshed with the model bits, asked to check the app,
			// and moves the wizard to step 2 if online.
			DeviceInfo2 device = deviceManager.getDevice();
			if (device != null) {
				logger.debug("device = " + device);
				deviceManager.checkApp();
				updateInfo(device, (1 << 0) | (1 << 1));
				if (device.getStatus() == DeviceState.ONLINE) {
					showStep2();
				}
			}
		}
		

		// Enable for new order mode
	    String orderInfoText  = null;
	    // QR payload prefixes: "o:" for a new temp order with product and item id, "m:" for new
	    // order mode 1 with config fields, "p:" for product id only. With no item the text stays
	    // null and the encoder is skipped, so no image is set.
	    if (currentOrderItem != null) {
	        // orderCarItem is non-null here, because currentOrderItem is only set when it is.
	        if (orderCarItem.isNewTemp()) {
	            // Product id 12 with item id 34 gives "o:12,34".
	            orderInfoText = "o:" + currentOrderItem.getIdProduct() + "," + currentOrderItem.getId();
	        } else if (AppConfig.readIntPref("new_order_mode", 2) == 1) {
	            orderInfoText = "m:" + currentOrderItem.getIdProduct() + "," + AppConfig.getFallbackId() + "," + AppConfig.getServerUrl()
	                    + "," + AppConfig.getCounter() + "," + AppConfig.getLastStatus();
	        } else {
	            orderInfoText = "p:" + currentOrderItem.getIdProduct();
	        }
	    }
		
		// Try to create QR code for wireless mode input
		Bitmap orderBitmap = orderInfoText != null ? createQrCode(orderInfoText) : null;
		if (orderBitmap != null) {
			orderNoImage.setImageBitmap(orderBitmap);
		}
    }
    
	/**
	 * Request code for ScanUUIDActivity, matched as case 0 in onActivityResult.
	 */
	static final int REQUEST_QRCODE = 0;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		logger.debug("onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
		switch (requestCode) {
		// Request code 0 is REQUEST_QRCODE. ScanUUIDActivity answers with result code 0; data with
		// a non-empty uuid queries by uuid and remembers it.
		case 0: {
			if (resultCode == 0 && data != null) {
				String tmpRemoteUUID = data.getStringExtra("uuid");
				if (!TextUtils.isEmpty(tmpRemoteUUID)) {
					inquiryRequest.setTradeId(null);
					remoteUuid = tmpRemoteUUID;
					inquiryRequest.setUuid(remoteUuid);
		            inquiryRequest.setStartTime(currentOrderItem.getClickStartAppCheckBtnTime());
					inquiryRequest.setEndTime(System.currentTimeMillis());
					showLoading();
					inquiryRequest.execute();
				}
			}
		}
		break;
		}
	}

	/**
	 * JavaScript and DOM storage are enabled on it in onCreate before any help page is loaded.
	 */
	private WebView debugHelpWebView = null;
	@Override
	protected void onDestroy() {
		if (deviceManager != null) {
			DeviceInfo2 d = deviceManager.getDevice();
			if (d != null) {
				if (d.getStatus() == DeviceState.ONLINE) {
					MobclickAgent.onEvent(this, "connect_device_count");
				}
			}
			deviceManager.removeListener(this);
			deviceConnection.removeListener(this);
		}
		logger.debug("onDestroy");
		handler.removeMessages(MSG_CONNECT_APP_PING);
		handler.removeMessages(MSG_CONNECT_APP);
		super.onDestroy();
	}
}
