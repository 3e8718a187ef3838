/*
 * Lets the user choose intelligent or manual inspection for one order item. With INTENT_TAG
 * "SELECT_MODE", a tap returns the choice to the caller and finishes. Otherwise, manual inspection
 * opens VerifyProductPropertyNewActivity directly. Intelligent inspection chains three requests,
 * app keys, then mapped price properties, then trade properties, each started by the previous
 * one's success handler through onConfigLoaded, and then opens AppWizardActivity. A receiver
 * registered for this activity's lifetime takes the test report broadcast and forwards it to
 * VerifyProductPropertyNewActivity.
 */
package qualador.crowdsource.activity.inquiryprice;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.AppWizardActivity;
import qualador.crowdsource.activity.BaseActivity;
import qualador.crowdsource.activity.GlobalApplication;
import qualador.crowdsource.request2.AppKeysRequest;
import qualador.crowdsource.request2.PricePropertyListRequest;
import qualador.crowdsource.request2.TradePropertyRequest;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.model.OrderCarItem;
import qualador.crowdsource.model.OrderItem;
import qualador.crowdsource.model.ProductPropertyRecord;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.NetworkUtils;
import qualador.crowdsource.util.VenderDataCache;
import qualador.crowdsource.vendermodel.AppProperty;
import qualador.crowdsource.vendermodel.Manufacturer;
import qualador.crowdsource.vendermodel.ProductProperty;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SelectInspectionModeActivity extends BaseActivity implements ConfigListener, View.OnClickListener {
    Logger logger = Logger.getLogger(getClass());
    private Button intelligentDetectionBtn = null;
    private Button manualInspectionBtn = null;
    private int currentStatus = -1;
    private OrderCarItem orderCarItem = null;

    int orderId = -1;
    private boolean batchVerify = false;
    String productId = null;
    int orderCarInfoId = 0;
    String productName = null;
    /**
     * Empty until a test report broadcast arrives; the receiver then stores its remote_uuid here
     * and passes it on.
     */
    String remoteUuid = "";
    private List<ProductPropertyRecord> productPropertyRecords = null;
    private OrderItem orderItem = null;

    /**
     * The tags are separate Integer objects, and onConfigLoaded compares them with ==, by
     * reference; this matches because each request carries the exact object set on it in onCreate.
     */
    private static final Integer TRADE_PROPERTY_REQUEST_CODE = new Integer(3);

    private static final Integer APP_KEYS_REQUEST_CODE = new Integer(6);
    private static final Integer MAPPED_PRICE_REQUEST_CODE = new Integer(7);
    List<AppProperty> appProperties = null;
    List<Integer> mappedPricePropertyIds = null;
    List<ProductProperty> productProperties = null;
    private Manufacturer manufacturer = null;
    private String intentTag = null;

    /**
     * Each request is built once with this activity as its listener and reused; its product id is
     * set just before execute.
     */
    TradePropertyRequest tradePropertyRequest = new TradePropertyRequest(SelectInspectionModeActivity.this);
    AppKeysRequest appKeysRequest = new AppKeysRequest(SelectInspectionModeActivity.this);
    PricePropertyListRequest mappedPriceRequest = new PricePropertyListRequest(SelectInspectionModeActivity.this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        setContentView(R.layout.activity_select_inspection_mode);

        setTitleText("选择质检模式");

        // Added to the application-wide activity list here and removed in onDestroy.
        GlobalApplication.getActivities().add(this);

        intelligentDetectionBtn = (Button) findViewById(R.id.intelligent_detection_btn);
        intelligentDetectionBtn.setOnClickListener(this);

        manualInspectionBtn = (Button) findViewById(R.id.manual_inspection_btn);
        manualInspectionBtn.setOnClickListener(this);

        appKeysRequest.setTag(APP_KEYS_REQUEST_CODE);
        mappedPriceRequest.setTag(MAPPED_PRICE_REQUEST_CODE);
        tradePropertyRequest.setTag(TRADE_PROPERTY_REQUEST_CODE);

        IntentFilter queryTestReportFilter = new IntentFilter();
        queryTestReportFilter.addAction("com.qualador.observerapp.action.query_test_report");
        // Registered here and unregistered in onDestroy; the filter admits only the
        // query_test_report action.
        registerReceiver(mQueryTestReportReceiver, queryTestReportFilter);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Bundle.getInt returns 0 when the key is absent, so a missing extra leaves
                // orderCarInfoId at 0 rather than the field default.
                orderCarInfoId = extras.getInt("order_car_info_id");

                // If the cache has no item for this id, orderCarItem and orderItem stay null, and
                // the intelligent flow and openAppWizardActivity both need them to be set.
                orderCarItem = VenderDataCache.findCarItemById(orderCarInfoId);

                productId = extras.getString("product_id");
                orderId = extras.getInt("id_order");
                batchVerify = extras.getBoolean("is_batch_verify");
                productName = extras.getString("product_name");
                intentTag = extras.getString("INTENT_TAG");

                setTitleText(productName);

                if (orderCarItem != null) {
                    orderItem = orderCarItem.getOrderItemById(orderId);
                }
            }
        }
    }

    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mQueryTestReportReceiver);
        GlobalApplication.getActivities().remove(this);
    }

    private void openAppWizardActivity() {
        logger.debug("openAppWizardActivity");
        Intent appWizardIntent = new Intent(SelectInspectionModeActivity.this, AppWizardActivity.class);
        // Runs only after all three requests have succeeded, so appProperties, productProperties
        // and manufacturer are filled by then.
        appWizardIntent.putExtra("product_app_property_list", (Serializable) appProperties);
        appWizardIntent.putExtra("product_property_list", (Serializable) productProperties);
        appWizardIntent.putExtra("manufactor", manufacturer);
        appWizardIntent.putExtra("order_car_info_id", orderCarItem.getId().intValue());
        appWizardIntent.putExtra("id_product", orderItem.getId().intValue());
        // Always sends false here, whereas the manual path forwards the received batchVerify.
        appWizardIntent.putExtra("is_batch_verify", false);
        startActivity(appWizardIntent);
    }

    BroadcastReceiver mQueryTestReportReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.qualador.observerapp.action.query_test_report")) {
                ArrayList<Integer> listInquiryUnits = intent.getIntegerArrayListExtra("inquiry_units");
                ArrayList<Integer> listExtensionUnits = intent.getIntegerArrayListExtra("extension_units");
                ArrayList<Integer> listAppMappedUnits = intent.getIntegerArrayListExtra("app_mapped_units");
                String imei = intent.getStringExtra("IMEI");
                // Also stored in the field, so the latest remote uuid stays on the activity after
                // the handoff.
                remoteUuid = intent.getStringExtra("remote_uuid");

                logger.debug("mQueryTestReportReceiver listInquiryUnits = " + listInquiryUnits);
                logger.debug("mQueryTestReportReceiver listExtensionUnits = " + listExtensionUnits);
                logger.debug("mQueryTestReportReceiver listAppMappedUnits = " + listAppMappedUnits);

                Intent intelligentVerifyIntent = new Intent(SelectInspectionModeActivity.this, VerifyProductPropertyNewActivity.class);
                intelligentVerifyIntent.putExtra("FROM", "SelectInspectionModeActivity");
                intelligentVerifyIntent.putExtra("imei", imei);
                intelligentVerifyIntent.putExtra("remote_uuid", remoteUuid);
                intelligentVerifyIntent.putIntegerArrayListExtra("inquiry_units", listInquiryUnits);
                intelligentVerifyIntent.putIntegerArrayListExtra("extension_units", listExtensionUnits);
                intelligentVerifyIntent.putIntegerArrayListExtra("app_mapped_units", listAppMappedUnits);

                intelligentVerifyIntent.putExtra("order_car_info_id", orderCarInfoId);
                intelligentVerifyIntent.putExtra("product_id", productId);
                intelligentVerifyIntent.putExtra("id_order", orderId);
                intelligentVerifyIntent.putExtra("is_batch_verify", false);
                intelligentVerifyIntent.putExtra("product_name", productName);

                startActivity(intelligentVerifyIntent);

                // Hides the loading indicator and finishes, so this screen leaves the back stack
                // once the verify screen starts.
                hideLoading();

                finish();
            }
        }
    };

    private void handleAppKeysResponse(AppKeysRequest appKeysRequest) {
        // On code 200 the next request in the chain starts; any other code hides the loading
        // indicator, shows an error toast, and ends the chain.
        if (appKeysRequest.getResultCode() == 200) {
            appProperties = appKeysRequest.getAppProperties();
            logger.debug("onRequestGetAppKeysForProduct mListAppProperty = " + appProperties.toString());
            mappedPriceRequest.setProductId(orderItem.getIdProduct());
            mappedPriceRequest.execute();
        } else {
            hideLoading();

            NetworkUtils.showErrorToast(SelectInspectionModeActivity.this, appKeysRequest.getResultCode(), appKeysRequest.getErrorMessage());
        }
    }

    private void handlePricePropertyResponse(PricePropertyListRequest pricePropertyListRequest) {
        if (pricePropertyListRequest.getResultCode() == 200) {
            mappedPricePropertyIds = pricePropertyListRequest.getPriceProperties();
            logger.debug("onRequestGetMappedPricePropertyForProduct mListMappedAppPropertyId = " + mappedPricePropertyIds);
            // The third request uses the same orderItem product id as the previous two.
            tradePropertyRequest.setProductId(orderItem.getIdProduct());
            tradePropertyRequest.execute();
        } else {
            hideLoading();

            NetworkUtils.showErrorToast(SelectInspectionModeActivity.this, pricePropertyListRequest.getResultCode(), pricePropertyListRequest.getErrorMessage());
        }
    }

    private void handleTradePropertyResponse(TradePropertyRequest tradePropertyRequest) {
        if (tradePropertyRequest.getResultCode() == 200) {
            productProperties = tradePropertyRequest.getProductProperties();
            logger.debug("onRequestGetTradeProperty mListProductProperty = " + productProperties);
            manufacturer = tradePropertyRequest.getManufacturer();
            // Ends the chain; loading is hidden later in onResume.
            openAppWizardActivity();
        } else {
            hideLoading();

            NetworkUtils.showErrorToast(SelectInspectionModeActivity.this, tradePropertyRequest.getResultCode(), tradePropertyRequest.getErrorMessage());
        }
    }

    @Override
    public void onConfigLoaded(BaseRequest request) {
        // Exactly one handler runs per response, chosen by which tag object the request carries.
        if (request.getTag() == APP_KEYS_REQUEST_CODE) {
            handleAppKeysResponse((AppKeysRequest) request);
        } else if (request.getTag() == MAPPED_PRICE_REQUEST_CODE) {
            handlePricePropertyResponse((PricePropertyListRequest) request);
        } else if (request.getTag() == TRADE_PROPERTY_REQUEST_CODE) {
            handleTradePropertyResponse((TradePropertyRequest) request);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.intelligent_detection_btn) {
            // The choice goes back with RESULT_CANCELED, so the caller must read INSPECTION_MODE
            // from the data instead of checking for RESULT_OK.
            if (intentTag != null && intentTag.equals("SELECT_MODE")) {
                Intent retIntent = new Intent();
                retIntent.putExtra("INSPECTION_MODE", "INTELLIGENT_INSPECTION");
                setResult(Activity.RESULT_CANCELED, retIntent);
                finish();
            } else {
                // Starts the chain only when orderCarInfoId equals OrderCarItem.FAKE_ORDER_CAR_ID;
                // for any other id the tap does nothing. The tap time is recorded on orderItem
                // before the first request.
                if (orderCarInfoId == OrderCarItem.FAKE_ORDER_CAR_ID) {
                    showLoading();
                    orderItem.setClickStartAppCheckBtnTime(System.currentTimeMillis());
                    appKeysRequest.setProductId(orderItem.getIdProduct());
                    appKeysRequest.execute();
                }
            }
        } else if (view.getId() == R.id.manual_inspection_btn) {
            if (intentTag != null && intentTag.equals("SELECT_MODE")) {
                Intent retIntent = new Intent();
                retIntent.putExtra("INSPECTION_MODE", "MANUAL_INSPECTION");
                setResult(Activity.RESULT_CANCELED, retIntent);
                finish();
            } else {
                // The manual path needs none of the requests and passes the launch extras straight
                // through before finishing.
                Intent goMannualInspectionIntent = new Intent(SelectInspectionModeActivity.this, VerifyProductPropertyNewActivity.class);
                goMannualInspectionIntent.putExtra("order_car_info_id", orderCarInfoId);
                goMannualInspectionIntent.putExtra("product_id", productId);
                goMannualInspectionIntent.putExtra("id_order", orderId);
                goMannualInspectionIntent.putExtra("is_batch_verify", batchVerify);
                goMannualInspectionIntent.putExtra("product_name", productName);
                startActivity(goMannualInspectionIntent);
                finish();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Uses window coordinates from getLocationInWindow with strict bounds. An EditText at
     * (100,200) sized 300 by 80 treats a touch at (150,250) as inside and one at (50,250) as
     * outside; a touch exactly on an edge counts as outside. A focused view that is not an
     * EditText returns false, so the keyboard stays up.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left + v.getWidth();

            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }

        return false;
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        // Checks only the first touch-down, and the event is always passed on to super so normal
        // dispatch continues.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();

            if (isTouchOutsideEditText(v, event)) {
                hideSoftInput(v.getWindowToken());
            }
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the loading indicator on every resume, including the return from
        // AppWizardActivity after the intelligent chain.
        hideLoading();
    }
}
