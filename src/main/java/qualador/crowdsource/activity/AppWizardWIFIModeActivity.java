/*
 * Activity that guides an operator through testing a device's app over Wi-Fi: step one has them
 * turn on the hotspot, and step two connects to the tested device and queries its test result.
 * onCreate reads the order car, order item, app properties and manufacturer from the intent
 * extras, draws an order QR code and starts a HostResolver thread. onResume refreshes the SSID,
 * the local IP, a QR code of the local address and the hotspot state, registers the receiver, and
 * for Apple devices uploads a plist that carries the local address. The shared ClientSocketManager
 * reports connection events through the ClientListener callbacks; they send the test-item request,
 * whose reply reaches mHandler as message 2 with the remote uuid. Query results come back through
 * mTestTask to onConfigLoaded, which shows the report dialog or falls back to scanning a uuid.
 */
package qualador.crowdsource.activity;

import qualador.crowdsource.R;
import qualador.crowdsource.client.ClientSocketManager;
import qualador.crowdsource.client.ClientListener;
import qualador.crowdsource.client.DefaultTestItem;
import qualador.crowdsource.client.DeviceInfo;
import qualador.crowdsource.client.DeviceTestItem;
import qualador.crowdsource.client.SerialDevice;
import qualador.crowdsource.client.ServerConfig;
import qualador.crowdsource.dialog.MessageBoxDialogBuilder;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.query.QueryResultRequest;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.NetworkUtils;
import qualador.crowdsource.util.VenderDataCache;
import qualador.crowdsource.util.WifiApState;
import qualador.crowdsource.vendermodel.AppProperty;
import qualador.crowdsource.vendermodel.Manufacturer;
import qualador.crowdsource.model.OrderCarItem;
import qualador.crowdsource.model.OrderItem;
import qualador.crowdsource.vendermodel.ProductProperty;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.b.a.a.h;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class AppWizardWIFIModeActivity extends BaseActivity implements ClientListener, ConfigListener, OnClickListener {
    /**
     * Tag set on mTestTask in onCreate; onConfigLoaded compares a request's tag with it to pick
     * out test-result replies among the configs it is told about.
     */
    private static final Integer TEST_RESULT_TYPE = new Integer(1);
    /**
     * Side length in pixels of every QR bitmap built by createQrBitmap, so each one holds 650 *
     * 650 = 422500 pixels.
     */
    private static int QR_WIDTH = 650, QR_HEIGHT = 650;


    Logger mLog = Logger.getLogger(getClass());

    private OrderCarItem mOrderCarItem = null;
    @SuppressWarnings("unused")
    private OrderItem mPendingOrderItem = null;
    private OrderItem mCurrentOrderItem = null;
    /**
     * Order item id from the intent extras; -1 until onCreate reads it. It finds mCurrentOrderItem
     * and serves as the trade id when querying results for an existing order.
     */
    private int mCurrentOrderItemId = -1;
    private boolean mIsBatchVerify = false;
    boolean mIsLabMode = false;

    /**
     * Set when a query goes out by trade id; if that query finds no report, onConfigLoaded opens
     * ScanUUIDActivity once and clears the flag.
     */
    private boolean mScanUuidPending = false;

    List<AppProperty> mAppProperties = null;

    Button mWifiConnectBtn = null;
    TextView mServerIpTv = null;
    private TextView mConnectStatusTv = null;
    EditText mTestedDeviceIpEt = null;

    private TextView mProductNameTv = null;
    boolean mIsApple = false;
    @ViewInject(id = R.id.product_type_container)
    LinearLayout mProductTypeContainer = null;

    @ViewInject(id = R.id.step1_ll_id)
    LinearLayout mStep1Container = null;
    @ViewInject(id = R.id.step2_ll_id)
    LinearLayout mStep2Container = null;

    @ViewInject(id = R.id.container_layout)
    LinearLayout mContainerLayout = null;

    @ViewInject(id = R.id.wifi_ap_status_tv_id)
    TextView mWifiAPStatusTv = null;

    @ViewInject(id = R.id.enable_wifi_ap_btn_id, click = "enableWifiApBtnClicked")
    Button mEnableWifiApBtn = null;

    @ViewInject(id = R.id.next_step_btn_id, click = "nextStepBtnClicked")
    Button mNextStepBtn = null;

    @ViewInject(id = R.id.wifi_ssid_tv_id)
    TextView mWifiSsidNameTv = null;

    @ViewInject(id = R.id.iphone_tip_txt_id)
    TextView mIphoneTipTv = null;

    @ViewInject(id = R.id.office_download_url_tv_id)
    TextView mOfficeDownloadUrlTv = null;

    @ViewInject(id = R.id.hint1_detail_tv_id)
    TextView mHint1DetailTv = null;

    @ViewInject(id = R.id.hint2_detail_tv_id)
    TextView mHint2DetailTv = null;

    @ViewInject(id = R.id.switch_to_lan_tv_id, click = "onSwitchToLabBtnClicked")
    TextView mSwitchToLanTv = null;

    private ImageView mBarcodeIv = null;
    private ImageView mOrderNoIv = null;

    ClientSocketManager mServerClient = null;

    private Manufacturer mManufactor = null;
    private WifiModeReceiver mWifiStateReceiver = null;
    List<ProductProperty> mProductProperties = null;

    /**
     * Uuid of the tested device, filled either from the reply to sendTestItems (handler message 2)
     * or from a scanned uuid in onActivityResult; the query button uses it for new orders.
     */
    String mRemoteUuid = null;
    /**
     * While true, handler message 3 leaves the download URL text unchanged.
     */
    boolean mDownloadUrlLocked = false;
    private Button mQueryResultBtn;

    /**
     * Single reusable query request for test results; each query path resets its trade id or uuid
     * and its time window before calling execute.
     */
    private QueryResultRequest mTestTask = new QueryResultRequest(this);

    Handler mHandler = new Handler(new Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Message codes: 0 ends the loading indicator, 1 ends it and shows the plist upload
            // failure toast, 2 carries the reply to the test-item request, and 3 carries a host
            // string for the public download URL.
            switch (msg.what) {
                case 0:
                    if (!isFinishing()) {
                        hideLoading();
                    }
                    break;
                case 1: {
                    if (!isFinishing()) {
                        hideLoading();
                    }

                    String notifyStr = getResources().getString(R.string.upload_plist_failed_prompt);
                    // Any String detail in obj is added in brackets after the failure text; other
                    // obj types are ignored.
                    if (msg.obj != null && (msg.obj instanceof String)) {
                        notifyStr += "(" + (String) msg.obj + ")";
                    }
                    NetworkUtils.showToast(AppWizardWIFIModeActivity.this, notifyStr);

                    break;
                }
                case 2:
                    // Only a reply with arg1 of 0 is read. Its name field is parsed as JSON and
                    // the uuid member is kept; optString yields an empty string when the key is
                    // absent, and a name that is not JSON is logged and skipped.
                    if (msg.arg1 == 0) {
                        DeviceInfo response = (DeviceInfo) msg.obj;
                        mLog.debug("response = " + response);
                        if (response.getName() != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.getName());

                                if (jsonObject != null) {
                                    String uuid = jsonObject.optString("uuid");
                                    mLog.debug("uuid = " + uuid);

                                    mRemoteUuid = uuid;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 3:
                    if (mOfficeDownloadUrlTv != null && !isFinishing() && !mDownloadUrlLocked) {
                        String httpDownloadPrefix = "http://";
                        String newHttpAddress = httpDownloadPrefix + (String) msg.obj;
                        String destHttpDownloadStr = (String) mOfficeDownloadUrlTv.getText();
                        if (destHttpDownloadStr != null && destHttpDownloadStr.contains("oap.vendor.example")) {
                            String replacedResult = destHttpDownloadStr.replace("oap.vendor.example", newHttpAddress);
                            mOfficeDownloadUrlTv.setText(replacedResult);
                        }
                    }
                    break;
                default:
                    break;

            }
            return true;
        }
    });

    /**
     * True between the onDisconnected and onReady callbacks; nextStepBtnClicked uses it to decide
     * whether the connection panel is shown.
     */
    private boolean mIsConnected = false;

    void updateLanUrl(boolean lan) {
        StringBuilder urlStringBuilder = new StringBuilder();
        urlStringBuilder.append("内网：");
        String localIpStr = NetworkUtils.getLocalIpAddress();
        if (!TextUtils.isEmpty(localIpStr)) {
            if (NetworkUtils.isIptablesAvailable() && !lan && !mIsLabMode) {
                urlStringBuilder.append(localIpStr);
            } else {
                urlStringBuilder.append(localIpStr + ":8080");
            }
        }
        mOfficeDownloadUrlTv.setText(urlStringBuilder.toString());
    }

    TelephonyManager mTelephonyManager = null;
    String mDeviceId = null;
    private TextWatcher mIpTextWatcher = new IpTextWatcher(this);

    /**
     * Encodes content as a UTF-8 QR code at QR_WIDTH by QR_HEIGHT and returns it as an ARGB
     * bitmap, or null if encoding throws WriterException. Callers check for null before setting an
     * image.
     */
    private Bitmap createQrBitmap(String content) {
        Bitmap bitmap = null;
        try {
            QRCodeWriter writer = new QRCodeWriter();

            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);

            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];

            // The BitMatrix is read row by row into a flat array at index h * QR_WIDTH + w, for
            // example w = 10, h = 2 gives 1310. Set modules become opaque black and clear ones
            // opaque white.
            for (int h = 0; h < QR_HEIGHT; h++) {

                for (int w = 0; w < QR_WIDTH; w++) {

                    if (matrix.get(w, h)) {
                        pixels[h * QR_WIDTH + w] = 0xff000000;
                    } else {
                        pixels[h * QR_WIDTH + w] = 0xffffffff;
                    }
                }
            }

            bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Config.ARGB_8888);

            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Runs only for Apple devices with a non-empty address. The plist asset, rewritten to point at
     * the address, is saved in private app storage under "<deviceId>_<millis>.plist" and then
     * posted to the server's app-inspection/upload path with a session cookie built from the
     * stored token; PlistUploadCallback receives the outcome. An empty plist or a file error shows
     * the upload failure toast.
     */
    private void uploadPlist(String address) {
        if (mIsApple && !TextUtils.isEmpty(address) == true) {
            String fileContent = loadAssetWithIp("phonechecksystem.plist", address);
            if (TextUtils.isEmpty(fileContent) == false) {
                try {
                    String[] permissions = new String[]{"android.permission.READ_PHONE_STATE"};
                    final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    mDeviceId = tm.getDeviceId();
                    // A missing device id is replaced by a fixed value so the file name can still
                    // be built; the timestamp keeps each name distinct.
                    if (TextUtils.isEmpty(mDeviceId)) {
                        mDeviceId = "123";
                    }
                    String fileName = mDeviceId + "_" + System.currentTimeMillis() + ".plist";
                    mLog.debug("fileName is: " + fileName);
                    FileOutputStream outputStream = openFileOutput(fileName, MODE_PRIVATE);
                    outputStream.write(fileContent.getBytes());
                    outputStream.close();
                    mLog.debug("Success");
                    String path = getApplicationContext().getFilesDir().getAbsolutePath() + "/" + fileName;

                    File file = new File(path);

                    com.b.a.a.a_2 client = new com.b.a.a.a_2();
                    client.a("Cookie", "PHPSESSID=" + AppConfig.getToken());

                    h entity = new h();
                    entity.a("uploadfile", file);

                    String url = AppConfig.getBaseUrlPref("SERVERURL") + "app-inspection/upload";

                    mLog.debug("upload url = " + url);

                    // The loading indicator is shown just before the upload starts, so the upload
                    // callback is expected to end it through handler message 0 or 1.
                    showLoading();

                    client.a(10000);

                    client.a(url, entity, new PlistUploadCallback(this));

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    NetworkUtils.showToast(this, R.string.upload_plist_failed_prompt);
                } catch (IOException e) {
                    e.printStackTrace();
                    NetworkUtils.showToast(this, R.string.upload_plist_failed_prompt);
                }
            } else {
                mLog.debug("uploadPListToAliYun: failed");
                NetworkUtils.showToast(this, R.string.upload_plist_failed_prompt);
            }
        } else {
            mLog.debug("uploadPListToAliYun: no need");
        }
    }

    /**
     * Sends a type-101 request to the tested device describing what to test and which order it
     * belongs to. It needs mCurrentOrderItem and mOrderCarItem to be set, because both are read
     * without null checks. The reply is sent to mHandler as message 2.
     */
    void sendTestItems() {
        if (mServerClient != null && mAppProperties != null) {
            SerialDevice request = new SerialDevice();
            request.setType(101);
            request.setSequence(AppConfig.nextSequence());

            JSONObject sendJSonObj = new JSONObject();
            try {
                int testItem = 0;
                // Each app property's JSON key is turned into a bit flag and ORed into one mask;
                // keys mapping to 0x1 and 0x4 give TestItem1 = 0x5.
                for (AppProperty appProperty : mAppProperties) {
                    String jsonKey = appProperty.getJsonKey();
                    testItem |= DeviceTestItem.flagForName(jsonKey);
                }

                mLog.debug("testItem1 = " + Integer.toHexString(testItem));
                sendJSonObj.put("TestItem1", testItem);
                sendJSonObj.put("shopId", AppConfig.getFallbackId());
                sendJSonObj.put("shopName", AppConfig.getServerUrl());
                sendJSonObj.put("operatorId", AppConfig.getCounter());
                sendJSonObj.put("cityId", AppConfig.getLastStatus());
                sendJSonObj.put("productId", mCurrentOrderItem.getIdProduct());
                sendJSonObj.put("order_item_id", mCurrentOrderItem.getId());
                sendJSonObj.put("order_item_trade_no", mCurrentOrderItem.getTradeNo());
                sendJSonObj.put("order_car_info_id", mOrderCarItem.getId());

                // infoType is 1 for existing orders. For new temporary orders it is 3 when the
                // new_order_mode preference is 1 and 2 otherwise, including the default of 2.
                int infoType = 1;
                if (mOrderCarItem.isNewTemp()) {
                    int newOrderMode = AppConfig.readIntPref("new_order_mode", 2);
                    if (newOrderMode == 1) {
                        infoType = 3;
                    } else {
                        infoType = 2;
                    }
                }
                sendJSonObj.put("infoType", infoType);

                // The product property list is sent as one JSON string field, not as a nested
                // array.
                String jsonProperty = new Gson().toJson(mProductProperties);
                sendJSonObj.put("product_property_list", jsonProperty);
            } catch (JSONException e) {
                // If a put fails, the fields added so far are still sent below.
                e.printStackTrace();
            }
            // The whole JSON payload travels in the request's serial number field.
            String jsonMessage = sendJSonObj.toString();
            request.setSerialNumber(jsonMessage);

            Message msg = mHandler.obtainMessage(2);

            mServerClient.sendRequest(request, msg);
        }
    }

    public String loadAssetWithIp(String fileName, String address) {
        String fileContent = "";
        try {
            AssetManager assetManager = getResources().getAssets();
            InputStream in = assetManager.open(fileName);

            // available() sizes the buffer and a single read fills it, so the whole asset is
            // assumed to be readable at once.
            int length = in.available();

            byte[] buffer = new byte[length];

            in.read(buffer);

            fileContent = new String(buffer, "UTF-8");
            if (!TextUtils.isEmpty(fileContent)) {
                String localIp = "192.168.43.1";
                fileContent = fileContent.replaceAll(localIp, address + ":8080");
            }

            mLog.debug("getFromAssets: " + fileContent);
            if (in != null) {
                in.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileContent;
    }

    @Override
    public void onConnected() {
        mConnectStatusTv.setText(R.string.connect_app_connecting);
    }

    @Override
    public void onPacket(DefaultTestItem packet) {
    }

    /**
     * Handles only requests tagged TEST_RESULT_TYPE. A result code of 0 means the request
     * finished; the response then either holds a report, which opens a dialog that cannot be
     * dismissed until the user presses OK, or holds none. Other codes show an error toast with the
     * server message.
     */
    @Override
    public void onConfigLoaded(BaseRequest request) {
        if (request.getTag().equals(TEST_RESULT_TYPE)) {
            hideLoading();

            if (request.getResultCode() == 0) {
                MobclickAgent.onEvent(this, "call_query_test_result");
                QueryResultRequest response = (QueryResultRequest) request;
                if (response.isSuccess()) {
                    mLog.debug("request getInquiryUnits = " + response.getInquiryUnits());
                    mLog.debug("request getExtensionUnits = " + response.getExtensionUnits());

                    MessageBoxDialogBuilder messageBoxBuilder = new MessageBoxDialogBuilder(this);
                    messageBoxBuilder.setMessage(R.string.app_test_report_hint);
                    messageBoxBuilder.setPositiveButton(android.R.string.ok, new ReportOkListener(this, response));
                    Dialog messageBoxDialog = messageBoxBuilder.create();
                    messageBoxDialog.setCancelable(false);
                    messageBoxDialog.setCanceledOnTouchOutside(false);
                    messageBoxDialog.show();
                } else if (mScanUuidPending) {
                    Intent intent = new Intent(this, ScanUUIDActivity.class);
                    startActivityForResult(intent, 0);
                    mScanUuidPending = false;
                } else {
                    NetworkUtils.showToast(this, R.string.no_test_report);
                }
            } else {
                NetworkUtils.showErrorToast(this, request.getResultCode(), request.getErrorMessage());
            }
        }
    }

    /**
     * Shows the success text and sends the test items as soon as this callback fires, then marks
     * the session as connected.
     */
    @Override
    public void onDisconnected() {
        mConnectStatusTv.setText(R.string.connect_app_success);

        NetworkUtils.showToast(this, R.string.connect_app_success);

        sendTestItems();
        mIsConnected = true;
    }

    @Override
    public void onReady() {
        mConnectStatusTv.setText(R.string.connect_app_disconnect);
        mIsConnected = false;
        mContainerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the system tethering settings screen directly by component name; if it cannot be
     * started, the exception is only logged.
     */
    public void enableWifiApBtnClicked(View view) {
        try {
            Intent intent = new Intent();
            ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.TetherSettings");
            intent.setComponent(comp);
            intent.setAction("android.intent.action.VIEW");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing once step two is visible. Otherwise it hides step one and shows step two; the
     * connection panel stays visible only when no connection has been recorded. The next button is
     * then replaced by an enabled query button.
     */
    public void nextStepBtnClicked(View view) {
        if (mStep2Container.isShown() == false) {
            mStep1Container.setVisibility(View.GONE);
            mLog.debug("连接状态 isConnect = " + mIsConnected);
            if (mIsConnected == true) {
                mStep2Container.setVisibility(View.VISIBLE);
                mContainerLayout.setVisibility(View.INVISIBLE);
            } else {
                mStep2Container.setVisibility(View.VISIBLE);
                mContainerLayout.setVisibility(View.VISIBLE);
            }
            mNextStepBtn.setVisibility(View.GONE);
            mQueryResultBtn.setVisibility(View.VISIBLE);
            mQueryResultBtn.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mLog.debug("onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
        // Only a result for request code 0 with resultCode 0 and a uuid extra starts a query; the
        // trade id is cleared so the query goes by uuid alone.
        if (requestCode == 0 && resultCode == 0 && data != null) {
            String uuid = data.getStringExtra("uuid");
            if (!TextUtils.isEmpty(uuid)) {
                mTestTask.setTradeId(null);
                mRemoteUuid = uuid;
                mTestTask.setUuid(mRemoteUuid);
                // The query window runs from when the app check was started for this order item
                // until now.
                mTestTask.setStartTime(mCurrentOrderItem.getClickStartAppCheckBtnTime());
                mTestTask.setEndTime(System.currentTimeMillis());

                showLoading();
                mTestTask.execute();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Connects to the address typed by the user, on port 10123 for Apple devices and 10124 for
        // others.
        if (view.getId() == R.id.wifi_connect_btn_id) {
            String serverIp = mTestedDeviceIpEt.getEditableText().toString();
            int port = 10124;
            if (mIsApple) {
                port = 10123;
            }
            if (mServerClient != null) {
                mServerClient.sendCommand(serverIp, port);
            }
        } else if (view.getId() == R.id.query_result_btn_id) {
            mLog.debug("mCurrentOrderItemId = " + mCurrentOrderItemId);
            mLog.debug("mRemoteUUID = " + mRemoteUuid);

            // The pending-scan flag is reset on every query click, so a stale fallback from an
            // earlier query cannot fire.
            mScanUuidPending = false;
            // Existing orders are queried by trade id and may fall back to a scan. New orders use
            // a uuid already received, or go straight to scanning when there is none.
            if (!mOrderCarItem.isNewTemp()) {
                mTestTask.setTradeId(mCurrentOrderItemId);
                mTestTask.setUuid(null);
                mTestTask.setStartTime(mCurrentOrderItem.getClickStartAppCheckBtnTime());
                mTestTask.setEndTime(System.currentTimeMillis());
                mScanUuidPending = true;

                showLoading();
                mTestTask.execute();
            } else if (mRemoteUuid != null) {
                mTestTask.setTradeId(null);
                mTestTask.setUuid(mRemoteUuid);
                mTestTask.setStartTime(mCurrentOrderItem.getClickStartAppCheckBtnTime());
                mTestTask.setEndTime(System.currentTimeMillis());

                showLoading();
                mTestTask.execute();
            } else {
                Intent intent = new Intent(AppWizardWIFIModeActivity.this, ScanUUIDActivity.class);
                startActivityForResult(intent, 0);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        setContentView(R.layout.activity_app_wizard_wifi_mode);
        setTitleText(getString(R.string.app_wizard));
        // The tag must be set before any execute, or onConfigLoaded would ignore the reply.
        mTestTask.setTag(TEST_RESULT_TYPE);

        mProductNameTv = (TextView) findViewById(R.id.product_name_tv_id);
        mServerIpTv = (TextView) findViewById(R.id.server_ip_address_tv_id);
        mServerIpTv.setText(NetworkUtils.getLocalIpAddress());
        mConnectStatusTv = (TextView) findViewById(R.id.connect_status_tv_id);
        mTestedDeviceIpEt = (EditText) findViewById(R.id.tested_device_ip_address_et_id);
        mTestedDeviceIpEt.addTextChangedListener(mIpTextWatcher);
        mWifiConnectBtn = (Button) findViewById(R.id.wifi_connect_btn_id);
        mWifiConnectBtn.setOnClickListener(this);
        // Both buttons start disabled: the query button is enabled by nextStepBtnClicked, and the
        // connect button stays off until another part of the activity enables it.
        mWifiConnectBtn.setEnabled(false);
        mQueryResultBtn = (Button) findViewById(R.id.query_result_btn_id);
        mQueryResultBtn.setOnClickListener(this);
        mQueryResultBtn.setEnabled(false);
        mBarcodeIv = (ImageView) findViewById(R.id.barcode_iv_id);
        mOrderNoIv = (ImageView) findViewById(R.id.order_no_iv_id);

        // Cleared first so app properties from an earlier screen do not remain when this intent
        // has no extras; onDestroy clears it again.
        VenderDataCache.setAppProperties(null);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                int orderCarId = extras.getInt("order_car_info_id");
                mOrderCarItem = VenderDataCache.findCarItemById(orderCarId);
                mCurrentOrderItemId = extras.getInt("order_item_id");
                mIsBatchVerify = extras.getBoolean("is_batch_verify");
                mAppProperties = (ArrayList<AppProperty>) extras.getSerializable("product_app_property_list");
                VenderDataCache.setAppProperties(mAppProperties);

                if (extras.getSerializable("manufactor") != null) {
                    mManufactor = (Manufacturer) extras.getSerializable("manufactor");
                    mLog.debug("Manufactor name = " + mManufactor.getName());
                    mIsApple = false;

                    // Apple is detected from the manufacturer name, in English or Chinese,
                    // ignoring case; this picks the connect port, the plist upload and the iPhone
                    // tip.
                    if ("Apple".equalsIgnoreCase(mManufactor.getName()) || "苹果".equalsIgnoreCase(mManufactor.getName())) {
                        mLog.debug("It is apple ");
                        mIsApple = true;
                        mIphoneTipTv.setVisibility(View.VISIBLE);
                    } else {
                        mIphoneTipTv.setVisibility(View.INVISIBLE);
                    }
                }

                mProductProperties = (ArrayList<ProductProperty>) extras.getSerializable("product_property_list");

                mLog.debug("orderCarId = " + orderCarId);
                mLog.debug("mCurrentOrderItemIdProduct = " + mCurrentOrderItemId);
                mLog.debug("mIsBatchVerify = " + mIsBatchVerify);
                mLog.debug("mOrderCarInfo = " + mOrderCarItem);
            }
        }

        // Without an order car, mCurrentOrderItem stays null, so the order QR content below is
        // null and later order-based actions have no item.
        if (mOrderCarItem != null) {
            OrderItem currentOrderItem = mOrderCarItem.getOrderItemById(mCurrentOrderItemId);
            mLog.debug("currentOrderItem = " + currentOrderItem);
            mCurrentOrderItem = currentOrderItem;
            mProductNameTv.setText(mCurrentOrderItem.getName());
        }

        mServerClient = ClientSocketManager.getInstance();
        if (mServerClient != null) {
            mServerClient.addListener(this);
        }

        mProductTypeContainer.setVisibility(View.GONE);
        mWifiStateReceiver = new WifiModeReceiver(this);

        // QR content: "o:" for existing orders, "m:" or "p:" for new orders depending on the order mode
        final String orderNoStr = mCurrentOrderItem != null ? (!mOrderCarItem.isNewTemp() ? ("o:" + mCurrentOrderItem.getIdProduct() + "," + mCurrentOrderItem.getId()) : (AppConfig.readIntPref("new_order_mode", 2) == 1 ? ("m:" + mCurrentOrderItem.getIdProduct() + "," + AppConfig.getFallbackId() + "," + AppConfig.getServerUrl() + "," + AppConfig.getCounter() + "," + AppConfig.getLastStatus()) : "p:" + mCurrentOrderItem.getIdProduct())) : null;
        Bitmap bitmap = createQrBitmap(orderNoStr);
        if (bitmap != null) {
            mOrderNoIv.setImageBitmap(bitmap);
        }

        mNextStepBtn.setVisibility(View.VISIBLE);
        mQueryResultBtn.setVisibility(View.GONE);
        mStep1Container.setVisibility(View.VISIBLE);
        mStep2Container.setVisibility(View.GONE);

        // The public URL starts with a placeholder host that handler message 3 replaces once the
        // HostResolver thread has produced an address.
        mOfficeDownloadUrlTv.setText("公网：" + "oap.vendor.example:8888");

        HostResolver hostResolver = new HostResolver(this);
        Thread thread = new Thread(hostResolver, "td1");
        if (thread != null) {
            thread.start();
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is removed so the shared client manager no longer calls back into a
        // destroyed activity.
        if (mServerClient != null) {
            mServerClient.removeListener(this);
        }
        VenderDataCache.setAppProperties(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration at the end of onResume; each resume registers the receiver
        // again.
        unregisterReceiver(mWifiStateReceiver);
    }

    @Override
    public void onResume() {
        // The current SSID is shown in brackets only while Wi-Fi is connected; otherwise the label
        // is cleared.
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        String curSSId = null;
        if (mWifi != null && mWifi.isConnected()) {
            WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
            WifiInfo wifiInfo = wm.getConnectionInfo();

            if (wifiInfo != null && wifiInfo.getSSID() != null) {
                curSSId = wifiInfo.getSSID();
            }
        }

        if (TextUtils.isEmpty(curSSId)) {
            mWifiSsidNameTv.setText("");
        } else {
            mWifiSsidNameTv.setText("(" + curSSId + ")");
        }

        String localIpStr = NetworkUtils.getLocalIpAddress();
        if (!TextUtils.isEmpty(localIpStr)) {
            // The shown server address drops the port only when iptables redirection is available,
            // while the QR code below always encodes the address with ":8080".
            if (NetworkUtils.isIptablesAvailable()) {
                mServerIpTv.setText(localIpStr);
            } else {
                mServerIpTv.setText(localIpStr + ":8080");
            }

            String barcodeStr = localIpStr + ":8080";

            Bitmap bitmap = createQrBitmap(barcodeStr);
            if (bitmap != null) {
                mBarcodeIv.setImageBitmap(bitmap);
            }
            String serverIp = mTestedDeviceIpEt.getEditableText().toString();
            mLog.debug("serverIp = " + serverIp);

            if (TextUtils.isEmpty(serverIp)) {
                String hotspotIp = ServerConfig.getAddress();
                String[] ipSegments = localIpStr.split("\\.");
                mLog.debug("ipSegments = " + ipSegments.length);

                if (ipSegments != null && ipSegments.length == 4) {
                    if (hotspotIp != null && hotspotIp.startsWith(ipSegments[0] + "." + ipSegments[1] + "." + ipSegments[2] + ".")) {
                        mTestedDeviceIpEt.setText(hotspotIp);
                    } else {
                        mTestedDeviceIpEt.setText(ipSegments[0] + "." + ipSegments[1] + "." + ipSegments[2] + ".");
                    }
                }
            }
        }

        // The hotspot button starts disabled and visible; the state checks below enable it unless
        // the hotspot is on, and hide it only when the hotspot is enabled.
        mEnableWifiApBtn.setEnabled(false);
        mEnableWifiApBtn.setVisibility(View.VISIBLE);

        NetworkUtils.redirectWebTraffic();

        WifiApState wifiApState = NetworkUtils.getWifiApState();

        if (wifiApState == WifiApState.WIFI_AP_STATE_DISABLED || wifiApState == WifiApState.WIFI_AP_STATE_DISABLING) {
            mWifiAPStatusTv.setText(R.string.wifi_ap_disabled);
            mEnableWifiApBtn.setEnabled(true);
        } else if (wifiApState == WifiApState.WIFI_AP_STATE_ENABLED) {
            mWifiAPStatusTv.setText(R.string.wifi_ap_enabled);

            NetworkUtils.redirectWebTraffic();

            mEnableWifiApBtn.setEnabled(false);
            mEnableWifiApBtn.setVisibility(View.GONE);
        } else if (wifiApState == WifiApState.WIFI_AP_STATE_ENABLING) {
            mWifiAPStatusTv.setText("");
            mEnableWifiApBtn.setEnabled(true);
        } else if (wifiApState == WifiApState.WIFI_AP_STATE_FAILED) {
            mWifiAPStatusTv.setText(R.string.wifi_ap_failed);
            mEnableWifiApBtn.setEnabled(true);
        }

        // The receiver listens for the send-test-config, download-app and iptables-failure
        // broadcasts while the activity is in the foreground.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qualador.observerapp.action.send_test_config");
        filter.addAction("com.qualador.observerapp.action.download_app");
        filter.addAction("com.qualador.observerapp.action.iptables_cmd_failed");

        registerReceiver(mWifiStateReceiver, filter);

        // Called on every resume, so an Apple device gets a freshly addressed plist each time the
        // screen comes back.
        uploadPlist(localIpStr);
        super.onResume();
    }

    /**
     * Shows the LAN address form of the download URL, adjusts the hint text, and hides the switch
     * link so it cannot be pressed twice.
     */
    public void onSwitchToLabBtnClicked(View view) {
        updateLanUrl(false);
        mHint1DetailTv.setText(R.string.wifi_hint1_detail);
        mSwitchToLanTv.setVisibility(View.INVISIBLE);
    }
}
