/*
 * Lets a user inspect one item of an order cart by choosing one value for each of the product's
 * price properties, asking the server for a price, and then confirming the inspection or
 * submitting a new order. onCreate finds the cart and item through the intent extras and
 * VenderDataCache, then loadOrderItem starts a chain of requests. Every reply comes back through
 * onConfigLoaded, which picks a handler by the tag each request was given, and the property reply
 * builds one row of value tiles per property. Tile taps and test-report broadcasts update the same
 * shared state: each property's selected-value list, selectedInquiryProperties, propertyMap and
 * buttonStatus. What the submit button does depends on buttonStatus: in the inquiry state it sends
 * the price inquiry, and that reply stores the inquiry key which a later tap in the new-order
 * state sends along with the serial number.
 */
package qualador.crowdsource.activity.inquiryprice;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.AppWizardActivity;
import qualador.crowdsource.activity.BaseActivity;
import qualador.crowdsource.activity.GlobalApplication;
import qualador.crowdsource.client.ClientListener;
import qualador.crowdsource.client.ClientSocketManager;
import qualador.crowdsource.client.DefaultTestItem;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.model.OrderCarItem;
import qualador.crowdsource.model.OrderItem;
import qualador.crowdsource.request2.AppKeysRequest;
import qualador.crowdsource.request2.CreateTradeRequest;
import qualador.crowdsource.request2.InquiryProductRequest;
import qualador.crowdsource.request2.PricePropertyListRequest;
import qualador.crowdsource.request2.TradePropertyRequest;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.ui.MyProgress;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.NetworkUtils;
import qualador.crowdsource.util.VenderDataCache;
import qualador.crowdsource.vendermodel.AppProperty;
import qualador.crowdsource.vendermodel.Manufacturer;
import qualador.crowdsource.vendermodel.ProductProperty;
import qualador.crowdsource.vendermodel.ProductPropertyDetailItem;

import android.app.Activity;
import android.bluetooth.BluetoothClass;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class VerifyProductPropertyNewActivity extends BaseActivity implements ClientListener, ConfigListener, View.OnClickListener {
    /**
     * Tags given to the request objects in onCreate. onConfigLoaded compares a reply's tag with
     * these to choose its handler, so every request needs a distinct tag.
     */
    private static final Integer TAG_INQUIRY_CHECK = 1;
    private static final Integer TAG_PRICE_UPDATE = 2;
    private static final Integer TAG_PROPERTY_LIST = 3;
    private static final Integer TAG_CANCEL_ORDER = 4;
    private static final Integer TAG_APP_PROPERTY = 6;
    private static final Integer TAG_INSPECTION_UNITS = 7;
    private static final Integer TAG_SUBMIT_ORDER = 9;

    Logger logger = Logger.getLogger(getClass());
    /**
     * Cart looked up by id in onCreate. Its trades list drives batch navigation, and its isNewTemp
     * flag decides whether requests are keyed by product id or by trade id.
     */
    private OrderCarItem orderCarItem = null;
    /**
     * Item currently being inspected. Its status controls the submit button in updateButton and
     * the editable fields in refreshOrderItemView.
     */
    private OrderItem currentOrderItem = null;
    private boolean isBatchVerify = false;
    private int currentOrderId = -1;
    List<ProductProperty> productProperties = null;
    List<AppProperty> appProperties = null;
    List<Integer> mappedUnitIds = null;
    LinkedHashMap<String, String> propertyNameMap = null;
    private TextView priceText = null;
    private Button submitButton = null;
    private ImageButton cancelOrderButton = null;
    private TextView remarkTextView = null;
    private LinearLayout propertyContainer = null;
    private LinearLayout appVerifyContainer = null;
    private FrameLayout buttonContainerFrame = null;
    private RelativeLayout buttonContainerLayout = null;
    ScrollView scrollView = null;
    /**
     * Baseline of selected value ids per property id. It is copied when properties load and again
     * after each successful price inquiry, and checkPropertyChanged compares live selections with
     * it.
     */
    private SparseArray<List<Integer>> originalSelected = null;
    /**
     * Maps property id to chosen value id for every property that a tap or a restore has set. Its
     * size compared with countShownProperties gives the progress fraction and decides whether
     * inquiry is enabled.
     */
    private SparseArray<Integer> selectedInquiryProperties = new SparseArray<>();
    /**
     * Maps a property label to the chosen value text for the preview popup.
     */
    private Map<String, String> propertyMap = new LinkedHashMap<String, String>();
    private String productBrand = null;
    private String productModel = null;
    private Manufacturer manufacturer = null;
    /**
     * Inquiry key from the last successful price inquiry. submitSerialNo sends it with the new
     * order, so it stays null until an inquiry succeeds.
     */
    private String inquiryOrderNo = null;
    private TextView needPropertyTip = null;
    private TextView inquiryPriceTip = null;
    ImageButton previewButton = null;
    MyProgress progressBar;

    private String productName = null;
    private Button cancelSubmitButton = null;
    private String remoteUuid = "";
    boolean isFakeOrderCar = false;
    private boolean isCancelled = false;
    private boolean isReverifyMode = true;
    private BluetoothClass.Device bluetoothDevice = null;
    private ClientSocketManager deviceManager = null;
    private boolean isDeviceConnected = false;
    private int orderType = -1;
    private FrameLayout tipFrameLayout = null;
    private String fromActivity = null;
    private String productId = null;
    /**
     * Batch counters: totalItems counts the cart's countable items, and currentItem is the 1-based
     * position of the current item among them. They feed the (current/total) title and the
     * finish-or-next choice after a cancel.
     */
    private int totalItems;
    private int currentItem;
    private DisplayMetrics displayMetrics = null;
    private int screenWidth = 0;
    private List<Integer> inquiryUnits = null;
    private List<Integer> extensionUnits = null;
    private List<Integer> appMappedUnits = null;
    private int orderCarInfoId = 0;

    /**
     * Running sum of row heights built by scrollToProperty. The handler sets it back to 0 after
     * scrolling, so the next search adds up from the top again.
     */
    int scrollOffset = 0;
    private TextView verifyAppButton = null;

    /**
     * Built in a field initializer during construction, so it is bound to the main thread's
     * Looper. It updates the progress bar for what 2 and the scroll position for what 4.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // obj holds the fraction sent by onClick. For example, 3 of 4 properties
                    // chosen gives 0.75, which is shown as 75.
                    float percent = (float) msg.obj;
                    progressBar.setProgress((int)(percent * 100));
                    break;
                case 4:
                    // obj is the target y offset computed in scrollToProperty.
                    int delta = (int) msg.obj;
                    logger.debug("delta " + delta);
                    int top1 = delta;
                    scrollView.smoothScrollTo(0, top1);
                    scrollView.invalidate();
                    scrollOffset = 0;
                    break;
                default:
                    break;
            }

            return false;
        }
    });

    /**
     * Handles test reports broadcast under the query_test_report action. The three unit-id lists
     * go straight to restoreSelectedUnits, which iterates them with no null check, so a sender has
     * to include all three extras. An empty IMEI leaves the serial field as it is.
     */
    BroadcastReceiver queryTestReportReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.qualador.observerapp.action.query_test_report")) {
                ArrayList<Integer> listInquiryUnits = intent.getIntegerArrayListExtra("inquiry_units");
                ArrayList<Integer> listExtensionUnits = intent.getIntegerArrayListExtra("extension_units");
                ArrayList<Integer> listAppMappedUnits = intent.getIntegerArrayListExtra("app_mapped_units");
                String imei = intent.getStringExtra("IMEI");

                logger.debug("mQueryTestReportReceiver listInquiryUnits = " + listInquiryUnits);
                logger.debug("mQueryTestReportReceiver listExtensionUnits = " + listExtensionUnits);
                if (!TextUtils.isEmpty(imei)) {
                    serialNoEditText.setText(imei);
                }
                restoreSelectedUnits(listInquiryUnits, listExtensionUnits, listAppMappedUnits);
            }
        }
    };

    private Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            logger.debug("getDrawable source = "+ source);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            logger.debug("drawable = " + drawable);
            return drawable;
        }
    };
    EditText serialNoEditText;
    private EditText remarkEditText;
    private static VerifyProductPropertyNewActivity sInstance = null;

    /**
     * Turns a requested state into the submit button's text and enabled flag and records it in
     * buttonStatus, which submitVerify reads to decide what a tap does. The inquiry label depends
     * on the cart: free inquiry for the fake cart, update price for any other.
     */
    private void updateButton(InquiryButtonStatus state) {
        if(state == InquiryButtonStatus.BUTTON_STATUS_INQUERY) {
             this.buttonStatus = InquiryButtonStatus.BUTTON_STATUS_INQUERY;
            if(isFakeOrderCar) {
                 this.submitButton.setText(this.getString(R.string.free_inquiry));
            } else {
                 this.submitButton.setText(this.getString(R.string.update_price));
            }
             this.submitButton.setEnabled(true);
        } else if (state == InquiryButtonStatus.BUTTON_STATUS_INQUERY_DISABLE) {
             this.buttonStatus = InquiryButtonStatus.BUTTON_STATUS_INQUERY;
            if(isFakeOrderCar) {
                 this.submitButton.setText(this.getString(R.string.free_inquiry));
            } else {
                 this.submitButton.setText(this.getString(R.string.update_price));
            }
             this.submitButton.setEnabled(false);
        } else if (state == InquiryButtonStatus.BUTTON_STATUS_RECHECK) {
             this.buttonStatus = InquiryButtonStatus.BUTTON_STATUS_RECHECK;
             this.submitButton.setText(this.getString(R.string.confirm_verify_good));
             this.submitButton.setEnabled(true);
        } else if (state == InquiryButtonStatus.BUTTON_STATUS_RECHECK_DISABLE) {
             this.buttonStatus = InquiryButtonStatus.BUTTON_STATUS_RECHECK_DISABLE;
             this.submitButton.setText(this.getString(R.string.confirm_verify_good));
             this.submitButton.setEnabled(false);
        } else if (state == InquiryButtonStatus.BUTTON_STATUS_REVERIFY) {
             this.buttonStatus = InquiryButtonStatus.BUTTON_STATUS_REVERIFY;
             this.submitButton.setText(this.getString(R.string.reverify_product));
             this.submitButton.setEnabled(true);
        } else if (state == InquiryButtonStatus.BUTTON_STATUS_REVERIFY_DISABLE) {
             this.buttonStatus = InquiryButtonStatus.BUTTON_STATUS_REVERIFY_DISABLE;
             this.submitButton.setText(this.getString(R.string.reverify_product));
             this.submitButton.setEnabled(false);
        } else if (state == InquiryButtonStatus.BUTTON_STATUS_SUBMIT_NEW_ODER) {
             this.buttonStatus = InquiryButtonStatus.BUTTON_STATUS_SUBMIT_NEW_ODER;
             this.submitButton.setText(this.getString(R.string.submit_new_order));
             this.submitButton.setEnabled(true);
        }

        // Whatever state was requested, the button ends up disabled when the current item's status
        // is anything other than 8, 16 or 2. These are the same statuses that refreshOrderItemView
        // uses to show the button row.
        if (currentOrderItem != null && !currentOrderItem.getStatus().equals(8)
                && !currentOrderItem.getStatus().equals(16)
                && !currentOrderItem.getStatus().equals(2)) {
             this.submitButton.setEnabled(false);
        }
    }

    /**
     * Starts as BUTTON_STATUS_NONE, in which submitVerify does nothing, until a property reply or
     * a tile tap sets another state.
     */
    InquiryButtonStatus buttonStatus = InquiryButtonStatus.BUTTON_STATUS_NONE;
    /**
     * Each request is built once and reused for every call. Its setters are applied just before
     * each execute.
     */
    InquiryProductRequest inquiryRequest = new InquiryProductRequest(this);
    TradePropertyRequest productPropertyRequest = new TradePropertyRequest(this);
    CreateTradeRequest submitRequest = new CreateTradeRequest(this);
    AppKeysRequest appPropertyRequest = new AppKeysRequest(this);
    PricePropertyListRequest inspectionUnitRequest = new PricePropertyListRequest(this);

    /**
     * Second step of the app-verify chain started in loadOrderItem. It keeps the app property list
     * for startAppWizard and then asks for the product's price-property ids. On failure the chain
     * stops here and the loading indicator opened by loadOrderItem is closed.
     */
    private void handleAppPropertyResponse(AppKeysRequest rsp) {
        if (rsp.getResultCode() == 200) {
            AppKeysRequest newReq = rsp;
            appProperties = newReq.getAppProperties();
            inspectionUnitRequest.setProductId(currentOrderItem.getIdProduct().intValue());
            inspectionUnitRequest.execute();
        } else {
            hideLoading();
            NetworkUtils.showErrorToast(this, rsp.getResultCode(), rsp.getErrorMessage());
        }
    }

    /**
     * Third step of the chain. It stores the mapped unit ids that isInExtensionUnits checks, then
     * requests the property list. That request is keyed by product id for a new temporary cart and
     * by the item's trade id otherwise, the same as the direct path in loadOrderItem.
     */
    private void handlePricePropertyResponse(PricePropertyListRequest rsp) {
        if (rsp.getResultCode() == 200) {
            PricePropertyListRequest newReq = rsp;
            mappedUnitIds = newReq.getPriceProperties();
            if (orderCarItem.isNewTemp()) {
                productPropertyRequest.setProductId(this.currentOrderItem.getIdProduct().intValue());
            } else {
                productPropertyRequest.setTradeId(this.currentOrderItem.getId());
            }
            productPropertyRequest.execute();
        } else {
            hideLoading();
            NetworkUtils.showErrorToast(this, rsp.getResultCode(), rsp.getErrorMessage());
        }
    }

    /**
     * 处理产品属性请求的返回结果。回调
     *
     * @param rsp
     */
    private void handleProductPropertyResponse(TradePropertyRequest rsp) {
        // Every load path ends here, so the loading indicator is closed before the result code is
        // checked, on success and on failure.
        hideLoading();

        if (rsp.getResultCode() == 200) {
            // Cleared first because this reply can arrive more than once for one screen: when the
            // next batch item loads, or when both onCreate and loadOrderItem request properties.
            // Without clearing, rows would pile up.
            propertyContainer.removeAllViews();
            TradePropertyRequest newReq = rsp;
            productProperties = newReq.getProductProperties();
            propertyNameMap = newReq.getPropertyMap();
            // Takes the server's preselected values as the baseline for checkPropertyChanged.
            // Brand and model are passed as blank strings.
            initProperties(productProperties, "", "", newReq.getManufacturer());
            int index = 0;

            for (ProductProperty pp : productProperties) {
                // index counts every property, including the ones skipped below, so row numbers
                // can have gaps. If the second of three properties has no values, the rows read 1、
                // and 3、.
                index++;

                if (pp.getPricePropertyValues() == null || pp.getPricePropertyValues().size() == 0) {
                    continue;
                }

                List<Integer> selectedValues = pp.getSelectedPropertyValues();
                LinearLayout itemLinearView = (LinearLayout) getLayoutInflater().inflate(
                        R.layout.product_property_item_layout_new, null);

                if (itemLinearView != null) {
                    // The row is tagged with the property id, and its name label with
                    // propertyNameTv_<id>. scrollToProperty splits the label tag on the underscore
                    // to get the id back.
                    itemLinearView.setTag(pp.getId());
                    TextView propertyNameTv = (TextView) itemLinearView.findViewById(R.id.property_name_tv_id);
                    GridLayout gridLayout = (GridLayout) itemLinearView.findViewById(R.id.gridlayout_id);
                    propertyNameTv.setText(index + "、" + pp.getName());
                    propertyNameTv.setFocusable(true);
                    propertyNameTv.setFocusableInTouchMode(true);
                    propertyNameTv.requestFocus();
                    propertyNameTv.setTag("propertyNameTv_" + pp.getId());
                    final List<ProductPropertyDetailItem> detailItems = pp.getPricePropertyValues();

                    for (ProductPropertyDetailItem ppdi : detailItems) {
                        TextView detailTv = (TextView) LayoutInflater.from(this)
                                .inflate(R.layout.product_property_detail_item, null, false);

                        if (ppdi.getValue() != null) {
                            logger.debug("验货界面价格属性值 ppdi.getValue() = " + ppdi.getValue());
                            // Only the text before the first opening bracket is shown, checking
                            // the full-width bracket first and then the ASCII one, so 64G（x） shows
                            // as 64G. A value with only a closing bracket finds no opening one, so
                            // index1 stays -1 and the whole text is shown.
                            if (ppdi.getValue().contains("（")
                                    || ppdi.getValue().contains("）")
                                    || ppdi.getValue().contains("(")
                                    || ppdi.getValue().contains(")")) {
                                int index1 = ppdi.getValue().indexOf("（");

                                if (index1 == -1) {
                                    index1 = ppdi.getValue().indexOf("(");
                                }
                                detailTv.setText(index1 == -1 ? ppdi.getValue() : ppdi.getValue().substring(0, index1));
                                // Each tile is half of the screen width minus the margin, so two
                                // tiles fit on one grid row. screenWidth is set at the end of
                                // onCreate.
                                detailTv.setWidth((screenWidth - (int) getResources()
                                        .getDimension(R.dimen.product_property_margin)) / 2);
                                detailTv.setHeight((int) getResources()
                                        .getDimension(R.dimen.product_property_height));
                                detailTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getResources()
                                        .getDimension(R.dimen.font_size));
                                // The tile tag <propertyId>_<valueId> is what onClick and
                                // selectPropertyDetail split to learn which value was chosen.
                                detailTv.setTag(pp.getId() + "_" + ppdi.getId());
                                gridLayout.addView(detailTv);
                            } else {
                                detailTv.setText(ppdi.getValue());
                                detailTv.setWidth((screenWidth - (int) getResources()
                                        .getDimension(R.dimen.product_property_margin)) / 2);
                                detailTv.setHeight((int) getResources()
                                        .getDimension(R.dimen.product_property_height));
                                detailTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getResources()
                                        .getDimension(R.dimen.font_size));
                                detailTv.setTag(pp.getId() + "_" + ppdi.getId());
                                gridLayout.addView(detailTv);
                            }
                        }

                        // A value whose text is null still gets a listener here but was never
                        // added to the grid, so it never appears. The enable calls and the inquiry
                        // state set for each tile are provisional; updateVerifyButtonState after
                        // the loop sets the final button state.
                        detailTv.setOnClickListener(this);
                        detailTv.setEnabled(true);
                        itemLinearView.setEnabled(true);
                        NetworkUtils.setEditEnabled(serialNoEditText, true);
                        remarkEditText.setEnabled(true);
                        updateButton(InquiryButtonStatus.BUTTON_STATUS_INQUERY);
                    }

                    // Only show type 3 has its server preselection highlighted when the rows are
                    // built, and only for its first selected id. Other preselections stay in the
                    // data without a highlight.
                    if ((pp.getShowtype() == 3) && selectedValues != null
                            && selectedValues.size() > 0) {

                        for (int i = 0; i < gridLayout.getChildCount(); i++) {
                            View childView = gridLayout.getChildAt(i);

                            if (childView != null && childView instanceof TextView) {
                                TextView selectTv = (TextView) childView;
                                String strPropertyDetail = (String) selectTv.getTag();

                                if (strPropertyDetail.equals(pp.getId() + "_" + selectedValues.get(0))) {
                                    selectTv
                                            .setBackgroundResource(R.mipmap.product_property_selected);
                                    selectTv.setTextColor(Color.parseColor("#0093ff"));
                                }
                            }
                        }
                    }

                    boolean b = isInExtensionUnits(pp);
                    if (!b) {
                        propertyContainer.addView(itemLinearView, new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, 0));
                    } else {
                        propertyContainer.addView(itemLinearView, new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, 0));
                    }
                }
            }

            // 恢复绿色通道回来后选中的属性项
            if (fromActivity != null && fromActivity.equals("SelectInspectionModeActivity")) {
                restoreSelectedUnits(inquiryUnits, extensionUnits, appMappedUnits);
            }

            // 更新验证货品的状态按钮
            updateVerifyButtonState();
            // Posted so that it runs after the new rows are laid out and scrolls back to the top
            // of the finished list.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            });

            // The app-verify button is offered only in verify mode 2 for categories 1 and 6, which
            // matches the condition under which loadOrderItem fetched the app properties. Its
            // container stays hidden in reverify mode.
            if (AppConfig.mVerifyMode == 2
                    && (currentOrderItem != null && (currentOrderItem.getIdCategory() == 1
                    || currentOrderItem.getIdCategory() == 6))) {
                verifyAppButton.setEnabled(true);
                if (isReverifyMode) {
                    appVerifyContainer.setVisibility(View.GONE);
                } else {
                    appVerifyContainer.setVisibility(View.VISIBLE);
                }
            } else {
                verifyAppButton.setEnabled(false);
                appVerifyContainer.setVisibility(View.GONE);
            }
        } else {
            NetworkUtils.showErrorToast(this, rsp.getResultCode(), rsp.getErrorMessage());
        }
    }

    /**
     * Starts loading one item and opens the loading indicator, which handleProductPropertyResponse
     * or an error path closes. In verify mode 2, for category 1 or 6 on a cart that is not
     * temporary, it runs app keys, then price-property ids, then the property list; otherwise it
     * requests the property list directly. At every call site here item and currentOrderItem are
     * the same object, which the app-key request relies on.
     */
    private void loadOrderItem(OrderItem item) {
        showLoading();

        if (AppConfig.mVerifyMode == 2
                && (item.getIdCategory() == 1 || item.getIdCategory() == 6) && !orderCarItem.isNewTemp()) {
            appPropertyRequest.setProductId(currentOrderItem.getIdProduct().intValue());
            appPropertyRequest.execute();
        } else {
            if (orderCarItem.isNewTemp()) {
                productPropertyRequest.setProductId(item.getIdProduct().intValue());
            } else {
                productPropertyRequest.setTradeId(item.getId());
            }
            productPropertyRequest.execute();
        }
    }

    /**
     * Single entry point for all request replies. The tag chooses both the cast and the handler,
     * so a reply whose tag matches no branch is ignored.
     */
    @Override
    public void onConfigLoaded(BaseRequest rsp) {
        logger.debug("OnRequestResponse error code = " + rsp.getResultCode() + ", tag = " + rsp.getTag());

        if (rsp.getTag() == TAG_PROPERTY_LIST) {
            handleProductPropertyResponse((TradePropertyRequest)rsp);
        } else if (rsp.getTag() == TAG_APP_PROPERTY) {
            handleAppPropertyResponse((AppKeysRequest) rsp);
        } else if (rsp.getTag() == TAG_INSPECTION_UNITS) {
            handlePricePropertyResponse((PricePropertyListRequest) rsp);
        } else if (rsp.getTag() == TAG_INQUIRY_CHECK) {
            hideLoading();
            InquiryProductRequest checkResponse = (InquiryProductRequest)rsp;
            if (checkResponse.getResultCode() == 200) {
                inquiryPriceTip.setVisibility(View.GONE);
                tipFrameLayout.setVisibility(View.GONE);
                // A successful inquiry makes the current selections the new baseline. After that,
                // checkPropertyChanged re-enables inquiry only when the user moves away from the
                // priced selection.
                cacheOriginalSelected(productProperties);
                InquiryProductRequest newReq = ((InquiryProductRequest) rsp);
                inquiryOrderNo = newReq.getInquiryKey();

                // A price of 0 or below clears the price text instead of showing it.
                if (((InquiryProductRequest)rsp).getPrice() > 0) {
                    priceText.setText(((InquiryProductRequest) rsp).getPrice()+"");
                } else {
                    priceText.setText("");
                }
                // The next tap either submits a new order (temporary cart) or confirms the
                // inspection (existing order), through the state that submitVerify reads.
                if (orderCarItem != null && orderCarItem.isNewTemp()) {
                    updateButton(InquiryButtonStatus.BUTTON_STATUS_SUBMIT_NEW_ODER);
                } else {
                    updateButton(InquiryButtonStatus.BUTTON_STATUS_RECHECK);
                }

            } else {
                NetworkUtils.showErrorToast(this, rsp.getResultCode(), rsp.getErrorMessage());
            }
        } else if (rsp.getTag() == TAG_CANCEL_ORDER) {
            hideLoading();

            if (rsp.getResultCode() == 200) {
                NetworkUtils.showToast(this, getString(R.string.cancel_success));
                // Marks the item with status 131072 locally, and loadBatchItems and
                // refreshOrderItemView leave items with that status out of their counts. The
                // result code 1 replaces the RESULT_CANCELED set in onCreate.
                isCancelled = true;
                setResult(1, null);

                if (currentOrderItem != null) {
                    currentOrderItem.setStatus(131072);
                    logger.debug("mIsBatchVerify = " + isBatchVerify + ", mTotalItems = , mCurrentItem = " + currentItem);

                    // In batch mode the screen closes when the cancelled item was the last counted
                    // one (currentItem equals totalItems); otherwise it moves on to the next item.
                    // If currentOrderItem is null, nothing happens after the toast.
                    if (isBatchVerify && totalItems == currentItem) {
                        finish();
                    } else if (isBatchVerify) {
                        this.loadBatchItems();
                    } else {
                        finish();
                    }
                }
            } else {
                NetworkUtils.showErrorToast(this, rsp.getResultCode(), rsp.getErrorMessage());
            }
        } else if (rsp.getTag() == TAG_SUBMIT_ORDER) {
            hideLoading();

            CreateTradeRequest newReq = (CreateTradeRequest)rsp;

            if (newReq.getResultCode() == 200) {
                MobclickAgent.onEvent(this, "SubmitOrder");
                // Opens the tag-printing screen with the returned order number, the item name and
                // the price text currently on screen.
                String orderNo = newReq.getOrderNo();
                Intent intent = new Intent(this, PrintTagActivity.class);
                intent.putExtra("order_no", orderNo);
                intent.putExtra("order_name", currentOrderItem.getName());
                intent.putExtra("order_price", priceText.getText().toString());
                startActivity(intent);
            } else {
                NetworkUtils.showErrorToast(this, rsp.getResultCode(), rsp.getErrorMessage());
            }
        }
    }

    /**
     * Copies each property's selected-value list into a new SparseArray, so later edits to the
     * live lists leave the baseline unchanged. Every property needs a non-null selected list,
     * because addAll with null throws.
     */
    public void cacheOriginalSelected(List<ProductProperty> productProperties) {
        originalSelected = new SparseArray<List<Integer>>();
        
        for (ProductProperty pp : productProperties) {
            List<Integer> selectedList = new ArrayList<Integer>();
            selectedList.addAll(pp.getSelectedPropertyValues());
            originalSelected.put(pp.getId(), selectedList);
        }
    }
    
    /**
     * Takes the same snapshot as cacheOriginalSelected when the property list first arrives, and
     * also stores brand, model and manufacturer. The manufacturer is later passed to
     * AppWizardActivity.
     */
    public void initProperties(List<ProductProperty> productPropertyList,
                               String brand, String model, Manufacturer manufacturer) {
        originalSelected = new SparseArray<List<Integer>>();
        
        for (ProductProperty it : productPropertyList) {
            List<Integer> selectedList = new ArrayList<Integer>();
            selectedList.addAll(it.getSelectedPropertyValues());
            originalSelected.put(it.getId(), selectedList);
        }
        
        productBrand = brand;
        productModel = model;
        this.manufacturer = manufacturer;
    }

    @Override
    public void onConnected() {
        this.isDeviceConnected = false;
        logger.debug("Connect to server: " + isDeviceConnected);
    }

    @Override
    public void onDisconnected() {
        this.isDeviceConnected = true;
        logger.debug("Connect to server: " + isDeviceConnected);
    }

    @Override
    public void onReady() {
        this.isDeviceConnected = false;
        logger.debug("Connect to server: " + isDeviceConnected);
    }

    /**
     * Finds the row whose name-label tag holds propertyId. scrollOffset adds up each row's height
     * through the matching row, and the height of the row before the match is subtracted. For
     * example, heights 100, 120 and 80 with a match in the third row give 300 - 120 = 180. The
     * jump to the top is posted before the handler message is sent, so it runs first, and then the
     * handler smooth-scrolls to that offset.
     */
    public void scrollToProperty(int propertyId) {
        int childCount = propertyContainer.getChildCount();
        int height;

        for (int i = 0; i < childCount; i++) {
            View childView = propertyContainer.getChildAt(i);

            if (i >= 1) {
                height = propertyContainer.getChildAt(i - 1).getHeight();
            } else {
                height = 0;
            }

            // Scroll to item view
            scrollOffset += childView.getHeight();
            TextView tv = (TextView) childView.findViewById(R.id.property_name_tv_id);
            String[] strs = tv.getTag().toString().split("_");

            int id = Integer.valueOf(strs[1]);

            if (id == propertyId) {
                logger.debug("视图高度 " + scrollOffset);
                logger.debug("前一个视图高度 " + height);
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });

                Message msg = handler.obtainMessage();
                msg.what = 4;
                msg.obj = scrollOffset - height;

                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Code-driven version of a tile tap, used by restoreSelectedUnits. It restyles the property's
     * tiles, stores the value text in propertyMap under the property name alone, and makes the
     * chosen id the property's selection.
     */
    public void selectPropertyDetail(int productProperyId, int selectedPropertyDetailItemId, boolean resotreMode, boolean shouldScroll) {
        if (propertyContainer != null) {
            int childCount = propertyContainer.getChildCount();

            for (int i = 0; i < childCount; i++) {
                View itemLinearView = propertyContainer.getChildAt(i);
                GridLayout grid = (GridLayout) itemLinearView.findViewById(R.id.gridlayout_id);

                if (grid != null) {
                    // 遍历所有属性对应的tag, 找到被选中的item
                    int childGridLayoutCount = grid.getChildCount();

                    for (int j = 0; j < childGridLayoutCount; j++) {
                        View child = grid.getChildAt(j);

                        if (child != null && child instanceof TextView) {
                            TextView detailTv = (TextView) child;
                            String strTags = (String) detailTv.getTag();
                            String[] strs = strTags.split("_");
                            /*属性id*/
                            int propertyID = Integer.valueOf(strs[0]);
                            /*属性详情id*/
                            int propertyDetailID = Integer.valueOf(strs[1]);

                            // Every tile of the matching property is reset first, so only the tile
                            // with the chosen id ends up highlighted, or none if no tile has that
                            // id.
                            if (propertyID == productProperyId) {
                                TextView tv = (TextView) child;
                                // 先恢复为初始状态
                                tv.setBackgroundResource(R.drawable.product_property_round_corner_button_blue);
                                tv.setTextColor(Color.parseColor("#333333"));

                                if (propertyDetailID == selectedPropertyDetailItemId) {
                                    logger.debug("propertyID = "
                                            + propertyID
                                            + "  propertyDetailID = "
                                            + propertyDetailID
                                            + " productPropertyId = " + productProperyId + " selectedPropertyDetailItemId ="
                                            + selectedPropertyDetailItemId);
                                    tv.setBackgroundResource(R.mipmap.product_property_selected);
                                    tv.setTextColor(Color.parseColor("#0093ff"));
                                }
                            }
                        }
                    }
                }
            }
        }

        ProductProperty productProperty = null;
        ProductPropertyDetailItem selectedDetailItem = null;

        productProperty = findProperty(productProperyId);
        if (productProperty != null) {
            selectedDetailItem = findDetailItem(productProperty.getPricePropertyValues(),
                    selectedPropertyDetailItemId);
        }

        if (selectedDetailItem != null) {
            propertyMap.put(productProperty.getName(), selectedDetailItem.getValue());

            // Drops the first entry and appends the new id, so [5] becomes [9], while a list
            // holding [5, 7] would become [7, 9].
            List<Integer> listIds = productProperty.getSelectedPropertyValues();

            /*每次选中的属性一定只有一个*/
            if (productProperty != null && listIds != null && listIds.size() > 0) {
                listIds.remove(0);
                listIds.add(selectedPropertyDetailItemId);
            } else {
                listIds = new ArrayList<Integer>();
                listIds.add(selectedPropertyDetailItemId);
                productProperty.setSelectedPropertyValues(listIds);
            }
        } else {
            propertyMap.put(productProperty.getName(), "");
        }

        needPropertyTip.setVisibility(View.GONE);
        tipFrameLayout.setVisibility(View.GONE);

        // Choosing a value always puts the button back into the enabled inquiry state, even when
        // it matches the baseline.
        updateButton(InquiryButtonStatus.BUTTON_STATUS_INQUERY);
        progressBar.setVisibility(View.GONE);
        needPropertyTip.setVisibility(View.GONE);
        checkPropertyChanged(productProperty);
    }

    /**
     * Compares the property's live selection with its baseline, ignoring order, and sets the
     * inquiry state only when they differ. A property missing from the baseline passes a null
     * original list to equalsIgnoreOrder.
     */
    private void checkPropertyChanged(ProductProperty productProperty) {
        if (productProperty != null) {
            List<Integer> mNewSelected = productProperty.getSelectedPropertyValues();
            List<Integer> mOrigSelected = originalSelected.get(productProperty.getId());
            logger.debug("mNewSelected = " + mNewSelected);
            logger.debug("mOrigSelected = " + mOrigSelected);

            if (!NetworkUtils.equalsIgnoreOrder(mOrigSelected, mNewSelected)) {
                updateButton(InquiryButtonStatus.BUTTON_STATUS_INQUERY);
            }
        }

    }

    /**
     * Renders the label's current text again as HTML with an img tag for path appended. The text
     * is therefore read as markup, so characters like < in a remark are interpreted, and the image
     * comes from imageGetter. LinkMovementMethod makes links in the rendered text clickable.
     */
    private void setHtmlRemark(TextView tv, String path) {
        if (tv != null) {
            tv.setText(Html.fromHtml(tv.getText().toString() + " <img src='" + path + "'/>",
                    imageGetter, null));
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Applies unit ids from a test report or from the green-channel return. Each id is looked up
     * among every property's values; where it is found, it is recorded in
     * selectedInquiryProperties and selected through selectPropertyDetail. The passes run
     * app-mapped ids, then inquiry ids, then extension ids, so a later pass wins when two ids
     * belong to the same property. Nothing is matched until productProperties has loaded.
     */
    final void restoreSelectedUnits(List<Integer> listInquiryUnits,
                                    List<Integer> listExtensionUnits, List<Integer> listAppMappedUnits) {
        for (Integer appId : listAppMappedUnits) {
            if (productProperties != null) {
                for (ProductProperty pp : productProperties) {
                    List<ProductPropertyDetailItem> list = pp.getPricePropertyValues();

                    if (list != null) {
                        for (ProductPropertyDetailItem item : list) {
                            if (item.getId() == appId) {
                                selectedInquiryProperties.put(pp.getId(), item.getId());

                                // Skips reselecting when the property already holds exactly this
                                // one id.
                                if (isSelectionChanged(pp.getSelectedPropertyValues(), appId)) {
                                    selectPropertyDetail(pp.getId(), appId, true, true);
                                }
                                // break leaves only the value loop. The property loop continues,
                                // so an id that appears under two properties is applied to both.
                                break;
                            }
                        }
                    }
                }
            }
        }

        for (Integer inquiryId : listInquiryUnits) {
            if (productProperties != null) {
                for (ProductProperty pp : productProperties) {
                    List<ProductPropertyDetailItem> list = pp.getPricePropertyValues();

                    if (list != null) {

                        for (ProductPropertyDetailItem item : list) {
                            if (item.getId() == inquiryId) {
                                selectedInquiryProperties.put(pp.getId(), item.getId());

                                if (isSelectionChanged(pp.getSelectedPropertyValues(), inquiryId)) {
                                    selectPropertyDetail(pp.getId(), inquiryId, false, true);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }

        for (Integer itemId : listExtensionUnits) {
            if (productProperties != null) {
                for (ProductProperty pp : productProperties) {
                    List<ProductPropertyDetailItem> list = pp.getPricePropertyValues();

                    if (list != null) {
                        for (ProductPropertyDetailItem item : list) {
                            if (item.getId() == itemId) {
                                selectedInquiryProperties.put(pp.getId(), item.getId());

                                if (isSelectionChanged(pp.getSelectedPropertyValues(), itemId)) {
                                    selectPropertyDetail(pp.getId(), itemId, false, true);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts the properties that have values, which equals the number of rows built. onClick uses
     * it as the denominator for progress and for the all-chosen check.
     */
    private int countShownProperties() {
        int count = 0;

        for (ProductProperty pp : productProperties) {
            if (pp.getPricePropertyValues() != null && pp.getPricePropertyValues().size() > 0) {
                count++;
            }
        }

        return count;
    }

    /**
     * True unless the list is exactly [itemId]: null, empty, two entries or a different id all
     * count as a change. get(0) is unboxed against the int parameter, so ids compare by value even
     * outside the Integer cache range.
     */
    private boolean isSelectionChanged(List<Integer> selectedValues, int itemId) {
        return selectedValues == null || selectedValues.size() != 1
                || selectedValues.get(0) != itemId;
    }

    /**
     * Linear search that returns the first property with the id, or null if there is none.
     * productProperties must already be loaded.
     */
    private ProductProperty findProperty(int propertyId) {
        ProductProperty productProperty = null;
        
        for (ProductProperty it : productProperties) {
            if (it.getId() == propertyId) {
                productProperty = it;
                break;
            }
        }
        
        return productProperty;
    }
    
    /**
     * Returns the first value with the id, or null. The list passed in must be non-null.
     */
    private ProductPropertyDetailItem findDetailItem(List<ProductPropertyDetailItem> detailItems,
                                                     int detailItemId) {
        ProductPropertyDetailItem selectedDetailItem = null;
        
        for (ProductPropertyDetailItem it : detailItems) {
            if (it.getId() == detailItemId) {
                selectedDetailItem = it;
                break;
            }
        }
        
        return selectedDetailItem;
    }
    
    /**
     * Joins the selected value ids of properties whose getProductProperty() is 1 into a
     * comma-separated list for the inquiry, so selections [12] and [30, 31] give 12,30,31. Other
     * properties are left out. A null property list gives an empty string, and each included
     * property's selected list must be non-null.
     */
    private String buildSelectedIdString(List<ProductProperty> productPropertyList) {
        final StringBuilder sbFeat = new StringBuilder();
        
        if (productPropertyList != null) {
            boolean isFirst = true;
            
            for (ProductProperty pp : productPropertyList) {
                if (pp.getProductProperty() == 1) {
                    List<Integer> values = pp.getSelectedPropertyValues();
                    
                    for (Integer detailItemId : values) {
                        if (isFirst) {
                            isFirst = false;
                        } else {
                            sbFeat.append(",");
                        }
                        
                        sbFeat.append(detailItemId.toString());
                    }
                }
            }
        }
        
        return sbFeat.toString();
    }

    /**
     * True when the property's id appears in mappedUnitIds from the price-property reply.
     * Integer.equals compares the ids by value.
     */
    private boolean isInExtensionUnits(ProductProperty pp) {
        if (mappedUnitIds != null) {
            for (Integer id : mappedUnitIds) {
                if (id.equals(pp.getId())) {
                    return true;
                }
            }

            return false;
        } else {
            // 如果值都没有，属性肯定不属于拓展型号
            return false;
        }
    }

    /**
     * Moves a batch inspection on to the item after the current one. Items with status 131072 are
     * skipped and not counted. The first later item whose status is neither 16 nor 131072 becomes
     * current: its input fields are cleared, it is shown and loaded, and any device connection is
     * stopped.
     */
    private void loadBatchItems() {
        if (isBatchVerify) {
            List<OrderItem> items = orderCarItem.getTrades();
            totalItems = 0;
            boolean found = false;

            for (OrderItem item : items) {
                if (item.getStatus() != 131072) {
                    totalItems += 1;
                } else {
                    continue;
                }

                // found is set only at the current item, so only items after it qualify. A
                // status-16 item after the current one is counted here but passed over.
                if (found && item.getStatus() != 16 &&
                        item.getStatus() != 131072) {
                    remarkEditText.setText("");
                    serialNoEditText.setText("");
                    currentOrderItem = item;
                    currentOrderId = item.getId();
                    refreshOrderItemView();
                    loadOrderItem(item);

                    if (deviceManager != null) {
                        logger.debug("disconnet device when check next item");
                        deviceManager.stop();
                        isDeviceConnected = false;
                    }
                    break;
                } else if (item.getId() == currentOrderItem.getId()) {
                    currentItem = totalItems;
                    found = true;
                }
            }

            logger.debug("mTotalItems = " + totalItems + ", mCurrentItem = " + currentItem);
            logger.debug("mCurrentOrderItem = " + currentOrderItem);

            // When a next item was loaded, refreshOrderItemView has just recounted totalItems and
            // currentItem without status-16 items, and the title uses those values. When none was
            // found, totalItems is this loop's own count, which includes status-16 items. For
            // example, statuses 2, 131072, 8 (current), 2 make the last item current and the title
            // read (3/3).
            if (totalItems >= 1) {
                setTitleText(currentOrderItem.getName() + "(" + currentItem + "/" + totalItems + ")");
            }
        }
    }

    /**
     * Fills the screen for currentOrderItem: title, price, remark, and which controls can be used.
     * A temporary cart never offers cancel, and when the new_order_mode preference is 1 (default
     * 2) it also hides the serial and remark rows.
     */
    private void refreshOrderItemView() {
        if (currentOrderItem != null) {
            setTitleText(currentOrderItem.getName());

            if (orderCarItem.isNewTemp()) {
                cancelOrderButton.setVisibility(View.GONE);

                if (AppConfig.readIntPref("new_order_mode", 2) == 1) {
                    LinearLayout ll = (LinearLayout) findViewById(R.id.serial_no_ll);
                    if (ll != null) {
                        ll.setVisibility(View.GONE);
                    }

                    LinearLayout remarkLl = (LinearLayout) findViewById(R.id.remark_ll);
                    if (remarkLl != null) {
                        remarkLl.setVisibility(View.GONE);
                    }
                }
            }

            if (currentOrderItem.getProductAmount() != null) {
                priceText.setText(currentOrderItem.getProductAmount() + "");
            } else {
                priceText.setText("");
            }

            NetworkUtils.setTextSafe(remarkTextView, currentOrderItem.getRemark());
            setHtmlRemark(remarkTextView, "remark");

            // Statuses 8, 16 and 2 show the action buttons and lock the serial and remark fields.
            // Every other status hides the buttons and unlocks the fields, which matches the
            // disable rule at the end of updateButton.
            if (currentOrderItem.getStatus().equals(8) ||
                    currentOrderItem.getStatus().equals(16) ||
                    currentOrderItem.getStatus().equals(2)) {
                buttonContainerLayout.setVisibility(View.VISIBLE);
                buttonContainerFrame.setVisibility(View.VISIBLE);
                submitButton.setEnabled(true);
                cancelOrderButton.setEnabled(true);
                NetworkUtils.setEditEnabled(serialNoEditText, false);
                NetworkUtils.setEditEnabled(remarkEditText, false);
            } else {
                buttonContainerFrame.setVisibility(View.GONE);
                buttonContainerLayout.setVisibility(View.GONE);
                submitButton.setEnabled(false);
                cancelOrderButton.setEnabled(false);
                NetworkUtils.setEditEnabled(serialNoEditText, true);
                NetworkUtils.setEditEnabled(remarkEditText, true);
            }

            // The batch title counts items whose status is neither 131072 nor 16. currentItem is
            // the running count when the current item is reached, so a current item with one of
            // those statuses gets the number of the counted item before it.
            if (isBatchVerify) {
                List<OrderItem> items = orderCarItem.getTrades();
                totalItems = 0;

                for (OrderItem item : items) {
                    if (item.getStatus() != 131072 && item.getStatus() != 16) {
                        totalItems += 1;
                    }

                    if (item.getId() == currentOrderItem.getId()) {
                        currentItem = totalItems;
                    }
                }

                if (totalItems >= 1) {
                    setTitleText(currentOrderItem.getName() + "(" + currentItem + "/" + totalItems + ")");
                }
            }
        }
    }

    // 更新验证货品的状态按钮
    private void updateVerifyButtonState() {
        // A property needs a selection only when it has values, its getProductProperty() is not 2,
        // and its show type is not 2. If any such property is empty, inquiry is disabled, and for
        // the fake cart the missing-property tip is shown.
        boolean isAllPropertySelected = true;

        if (currentOrderItem != null) {

            for (ProductProperty pp : productProperties) {
                if (pp.getPricePropertyValues() != null && pp.getPricePropertyValues().size() > 0) {
                    if (pp.getProductProperty() == 2) {
                        continue;
                    } else {
                        List<Integer> selectedInts = pp.getSelectedPropertyValues();
                        if ((selectedInts == null || selectedInts.size() <= 0) && pp.getShowtype() != 2) {
                            isAllPropertySelected = false;
                        }
                    }
                }
            }
            logger.debug("isAllPropertySelected = " + isAllPropertySelected);
            if (!isAllPropertySelected) {
                if (this.isFakeOrderCar) {
                    needPropertyTip.setVisibility(View.VISIBLE);
                    tipFrameLayout.setVisibility(View.VISIBLE);
                }
                updateButton(InquiryButtonStatus.BUTTON_STATUS_INQUERY_DISABLE);
            } else {
                needPropertyTip.setVisibility(View.GONE);
                tipFrameLayout.setVisibility(View.GONE);
                // Once everything is chosen, a temporary cart goes to the inquiry state; otherwise
                // reverify mode selects the reverify state.
                if (orderCarItem.isNewTemp()) {
                    updateButton(InquiryButtonStatus.BUTTON_STATUS_INQUERY);
                } else if (isReverifyMode) {
                    updateButton(InquiryButtonStatus.BUTTON_STATUS_REVERIFY);
                } else {
                    updateButton(InquiryButtonStatus.BUTTON_STATUS_INQUERY);
                }
            }
        }
    }

    /**
     * Checks the same rule as updateVerifyButtonState again at tap time and stops at the first
     * property without a selection. It returns false when properties haven't loaded or there is no
     * cart, so an early tap shows the not-selected toast.
     */
    private boolean hasAllRequiredProperties() {
        boolean hasAllSelected = true;

        if (productProperties != null && orderCarItem != null) {
            for (ProductProperty pp : productProperties) {
                if (pp.getProductProperty() != 2) {
                    List<Integer> selectedInts = pp.getSelectedPropertyValues();
                    List<ProductPropertyDetailItem> listProperties = pp.getPricePropertyValues();
                    logger.debug("listInts = " + selectedInts);
                    logger.debug("listProperties = " + listProperties);

                    if (selectedInts == null || (selectedInts != null && selectedInts.size() == 0)) {
                        if (listProperties != null && listProperties.size() > 0 && pp.getShowtype() != 2) {
                            logger.debug("pp = " + pp);
                            hasAllSelected = false;
                            break;
                        }
                    }
                }
            }

            return hasAllSelected;
        }
        return false;
    }

    /**
     * 提交验货结果
     */
    private void submitVerify() {

        // Only the inquiry and new-order states do anything here; a tap in the recheck or reverify
        // states does nothing in this method.
        if (buttonStatus == InquiryButtonStatus.BUTTON_STATUS_INQUERY) {
            if (hasAllRequiredProperties()) {

                if (orderCarItem != null && currentOrderItem != null) {
                    if(orderCarItem.isNewTemp()) {
                        this.inquiryRequest.setProductId(currentOrderItem.getIdProduct().intValue());
                    }
                }

                String selectedIds = buildSelectedIdString(productProperties);
                this.inquiryRequest.setPropertyIds(selectedIds);
                this.inquiryRequest.setInquiryType(4);
                this.inquiryRequest.setVersionCode(AppConfig.getVersionCode());
                inquiryRequest.execute();
                // The TAG_INQUIRY_CHECK branch of onConfigLoaded closes this loading indicator on
                // success and on failure.
                showLoading();
            } else {
                NetworkUtils.showToast(this, getString(R.string.property_not_select));
            }

        } else if (buttonStatus == InquiryButtonStatus.BUTTON_STATUS_SUBMIT_NEW_ODER) {

            // Categories 1 and 6 need a typed serial number before a new order is submitted. Other
            // categories submit whatever the field holds, which may be empty.
            if (currentOrderItem.getIdCategory() == 1 ||
                    currentOrderItem.getIdCategory() == 6) {
                String strSerial = serialNoEditText.getEditableText().toString();

                if (TextUtils.isEmpty(strSerial)) {
                    NetworkUtils.showToast(this, getString(R.string.serino_required));
                } else {
                    logger.debug("==========提交了门店或者上门订单==========");
                    submitSerialNo();
                }
            } else {
                logger.debug("==========提交了门店或者上门订单==========");
                submitSerialNo();
            }
        }
    }

    /**
     * Sends the new order with the inquiry key from the last successful inquiry and the vender's
     * name and mobile, using the vender id as the merchant order number. vender is filled from
     * VenderDataCache while it is still null.
     */
    private void submitSerialNo() {
        String strSerial = serialNoEditText.getEditableText().toString();
        submitRequest.setInquiryKey(inquiryOrderNo);

        if (vender == null) {
            vender = VenderDataCache.getVenderProfile();
        }

        submitRequest.setContact(vender.getVenderName());
        submitRequest.setMobile(vender.getVenderMobile());
        submitRequest.setImei(strSerial);
        submitRequest.setMerchantOrderNo(vender.getVenderId() + "");
        submitRequest.execute();
        showLoading();
    }

    /**
     * Stamps the click time on the item and opens AppWizardActivity with the app and price
     * property lists, the manufacturer, the cart id, and the item's id under id_product. The lists
     * are cast to Serializable for the extras, so the concrete lists must implement it or the cast
     * throws.
     */
    private void startAppWizard() {
        currentOrderItem.setClickStartAppCheckBtnTime(System.currentTimeMillis());
        Intent i = new Intent(this, AppWizardActivity.class);
        i.putExtra("product_app_property_list", (Serializable) appProperties);
        i.putExtra("product_property_list", (Serializable) productProperties);
        i.putExtra("manufactor", manufacturer);
        i.putExtra("order_car_info_id", orderCarItem.getId().intValue());
        i.putExtra("id_product", currentOrderItem.getId().intValue());
        i.putExtra("is_batch_verify", false);
        startActivity(i);
    }

    public void showPreviewButton() {
        previewButton.setVisibility(View.VISIBLE);
    }

    /**
     * Posted so the scroll runs after pending layout and reaches the real bottom.
     */
    public void scrollToBottom() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Request code 0 with result 200 replaces the remark label with the returned new_remark and
     * adds the remark image again. In that case data has to be present.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.debug("onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);

        switch (requestCode) {
            case 0:
                if (resultCode == 200) {
                    String strRemark = data.getStringExtra("new_remark");
                    remarkTextView.setText(strRemark);
                    setHtmlRemark(remarkTextView, "remark");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPacket(DefaultTestItem item) {
        // Do nothing.
    }

    /**
     * One listener for the submit button, every value tile, and the preview, app-verify and
     * cancel-submit buttons. Tiles are recognised by having a tag, and that check comes before the
     * id checks, so any other tagged view that reaches this method is parsed as a tile.
     */
    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            logger.debug("Verify button clicked");
            this.submitVerify();
        } else if (v.getTag() != null) {
            String propertyTag = (String) v.getTag();
            logger.debug("propertyTag = " + propertyTag);

            TextView tv = (TextView) v;
            tv.setBackgroundResource(R.mipmap.product_property_selected);
            tv.setTextColor(Color.parseColor("#0093ff"));

            GridLayout gl = (GridLayout) v.getParent();
            // 遍历view中的所有属性值项，取消所有选中项，选中当前项
            for (int i = 0; i < gl.getChildCount(); i++) {
                View child = gl.getChildAt(i);

                if (child == v) {
                    continue;
                }
                
                if (child != null && child instanceof TextView) {
                    TextView selectTv = (TextView) child;
                    selectTv.setTextColor(Color.parseColor("#333333"));
                    selectTv.setBackgroundResource(R.drawable.product_property_round_corner_button_blue);
                }
            }

            // The tile's grid sits inside the row layout, so two getParent steps reach the row and
            // its name label.
            LinearLayout property_linear_layout = (LinearLayout) v.getParent().getParent();
            TextView lastTv = (TextView) property_linear_layout.findViewById(R.id.property_name_tv_id);

            int lastHeight = lastTv.getHeight();
            int height = gl.getHeight();
            // Scrolls down by the row's label height plus its grid height, about one row (for
            // example 40 + 200 = 240 pixels), which brings the next property into view.
            int top = lastHeight + height;

            logger.debug("mPropertyName Tag = " + lastTv.getTag());
            logger.debug("total Height = " + top);

            final int top1 = top;
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollBy(0, top1);
                }
            });

            ProductPropertyDetailItem selDetail = null;
            ProductProperty pp = findProperty(Integer.valueOf(propertyTag.split("_")[0]));
            Integer selectedId = Integer.valueOf(propertyTag.split("_")[1]);
            selDetail = findDetailItem(pp.getPricePropertyValues(), selectedId);
            selectedInquiryProperties.put(pp.getId(), selectedId);

            if (selDetail != null) {
                // Preview entries are keyed name_id with the value text_id, so two properties with
                // the same name stay separate. An unknown value id stores just _id.
                propertyMap.put(pp.getName() + "_" + pp.getId(), selDetail.getValue() + "_" + pp.getId());
            } else {
                propertyMap.put(pp.getName() + "_" + pp.getId(), "_" + pp.getId());
            }

            logger.debug("mPropertyMap = " + propertyMap);
            logger.debug("onClick mSelectedInquiryPropertyArray = " + selectedInquiryProperties);
            // Share of shown properties that have a choice: 3 of 4 gives 0.75, and the handler
            // turns that into 75 on the progress bar.
            float PERCENT = (float) selectedInquiryProperties.size() / countShownProperties();

            Message msg = handler.obtainMessage();
            msg.obj = PERCENT;
            msg.what = 2;
            handler.sendMessage(msg);

            // Inquiry is enabled only once every shown property has a choice; until then the fake
            // cart also shows the tip.
            if (selectedInquiryProperties.size() == countShownProperties()) {
                needPropertyTip.setVisibility(View.GONE);
                tipFrameLayout.setVisibility(View.GONE);
                updateButton(InquiryButtonStatus.BUTTON_STATUS_INQUERY);
            } else {
                if (isFakeOrderCar) {
                    needPropertyTip.setVisibility(View.VISIBLE);
                    tipFrameLayout.setVisibility(View.VISIBLE);
                }

                updateButton(InquiryButtonStatus.BUTTON_STATUS_INQUERY_DISABLE);
            }

            // The tapped id becomes the property's selection: [5] becomes [9], and an empty or
            // missing list becomes [9].
            List<Integer> listIds = pp.getSelectedPropertyValues();

            /*每次选中的属性一定只有一个*/
            if (pp != null && listIds != null && listIds.size() > 0) {
                listIds.remove(0);
            } else {
                listIds = new ArrayList<>();
                pp.setSelectedPropertyValues(listIds);
            }
            listIds.add(selDetail.getId());

            checkPropertyChanged(pp);

            logger.debug("onClick mSelectedInquiryPropertyArray.size() = " + selectedInquiryProperties.size());
            logger.debug("onClick mOrigSelectedPropertyArray.size() = " + originalSelected.size());
            logger.debug("onClick PERCENT = " + PERCENT);

        } else if (v.getId() == R.id.preview_btn_id) {
            // The popup is sized from the full screen height and the visible window frame height.
            // The window is dimmed to half opacity while the popup shows, and onDismiss restores
            // it and brings the preview button back.
            Rect outRect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
            String strRemark = serialNoEditText.getEditableText().toString();

            PropertyPreviewPopup mPopupWindow = new PropertyPreviewPopup(this,
                    propertyMap, displayMetrics.heightPixels, outRect.height(), this, strRemark);

            mPopupWindow.setFocusable(true);

            int OFF = (int) getResources().getDimension(R.dimen.product_property_height);
            final WindowManager.LayoutParams attributes = getWindow().getAttributes();
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    attributes.alpha = 1f;
                    getWindow().setAttributes(attributes);
                    previewButton.setVisibility(View.VISIBLE);
                }
            });
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

            // The preview opens only after at least one property has a choice.
            if (selectedInquiryProperties.size() > 0) {
                attributes.alpha = 0.5f;
                getWindow().setAttributes(attributes);
                mPopupWindow.showAtLocation((View) findViewById(R.id.main_layout_id),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, OFF);
                previewButton.setVisibility(View.GONE);
            } else {
                NetworkUtils.showToast(this, "请选择价格属性");
            }
        } else if (v.getId() == R.id.app_property_verify_btn_id) {
            this.startAppWizard();
        } else if (v.getId() == R.id.cancel_submit_btn_id) {
            // Returns to GoodsCategoryActivity; CLEAR_TOP closes the activities above an existing
            // instance of it in the task, including this one.
            Intent navigationIntent = new Intent(this, GoodsCategoryActivity.class);
            navigationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(navigationIntent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置全透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        setContentView(R.layout.activity_verify_product_property_new);
        // Static handle to the live instance, cleared again in onDestroy.
        sInstance = this;

        setTitleText(getString(R.string.verify_good));
        GlobalApplication.getActivities().add(this);
        verifyAppButton = (TextView) findViewById(R.id.app_property_verify_btn_id);
        verifyAppButton.setOnClickListener(this);
        verifyAppButton.setEnabled(false);

        cancelSubmitButton = (Button) findViewById(R.id.cancel_submit_btn_id);
        cancelSubmitButton.setOnClickListener(this);

        appVerifyContainer = (LinearLayout) findViewById(R.id.app_verify_container);
        appVerifyContainer.setVisibility(View.GONE);

        buttonContainerFrame = (FrameLayout) findViewById(R.id.button_container_frame_layout_id);
        buttonContainerFrame.setVisibility(View.VISIBLE);
        tipFrameLayout = (FrameLayout) findViewById(R.id.tip_framelayut);
        tipFrameLayout.setVisibility(View.GONE);

        buttonContainerLayout = (RelativeLayout) findViewById(R.id.button_container_layout);
        // Default result, which a successful cancel replaces with 1.
        setResult(Activity.RESULT_CANCELED, null);
        inquiryPriceTip = (TextView) findViewById(R.id.inquiry_price_tip_id);
        
        // Tags are set before any execute below, because onConfigLoaded routes replies only by
        // tag.
        inquiryRequest.setTag(TAG_INQUIRY_CHECK);
        productPropertyRequest.setTag(TAG_PROPERTY_LIST);
        appPropertyRequest.setTag(TAG_APP_PROPERTY);
        inspectionUnitRequest.setTag(TAG_INSPECTION_UNITS);
        submitRequest.setTag(TAG_SUBMIT_ORDER);

        progressBar = (MyProgress) findViewById(R.id.progressbar);
        progressBar.setIndeterminate(false);
        progressBar.setProgress(0);
        previewButton = (ImageButton) findViewById(R.id.preview_btn_id);
        previewButton.setOnClickListener(this);
        propertyContainer = (LinearLayout) findViewById(R.id.container_ll_id);
        priceText = (TextView) findViewById(R.id.good_price_tv_id);
        
        submitButton = (Button) findViewById(R.id.update_price_btn_id);
        submitButton.setOnClickListener(this);
        submitButton.setEnabled(false);
        
        needPropertyTip = (TextView) findViewById(R.id.need_property_tip_id);
        remarkTextView = (TextView) findViewById(R.id.order_item_remark_et_id);
        remarkTextView.setOnClickListener(this);

        remarkEditText = (EditText) findViewById(R.id.remark_et_id);

        serialNoEditText = (EditText) findViewById(R.id.serial_no_et_id);
        // Serial and remark fields start non-focusable. refreshOrderItemView and the property
        // reply later switch them through NetworkUtils.setEditEnabled.
        serialNoEditText.setFocusable(false);
        serialNoEditText.setFocusableInTouchMode(false);
        remarkEditText.setFocusable(false);
        remarkEditText.setFocusableInTouchMode(false);
        scrollView = (ScrollView) findViewById(R.id.scroll_view_id);
        cancelOrderButton = (ImageButton) findViewById(R.id.cancel_order_btn_id);
        cancelOrderButton.setOnClickListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qualador.observerapp.action.query_test_report");
        // Registered for the whole lifetime of the activity and unregistered in onDestroy.
        registerReceiver(queryTestReportReceiver, filter);

        Intent i = getIntent();

        if (i != null) {
            fromActivity = i.getStringExtra("FROM");

            Bundle bundle = i.getExtras();

            if (bundle != null) {
                orderCarInfoId = bundle.getInt("order_car_info_id");
                orderType = bundle.getInt("order_type");
                // The cart comes from VenderDataCache by id, not from the intent, so it is null
                // when the cache doesn't hold that id.
                orderCarItem = VenderDataCache.findCarItemById(orderCarInfoId);

                currentOrderId = bundle.getInt("id_order");
                isBatchVerify = bundle.getBoolean("is_batch_verify");
                productId = bundle.getString("product_id");
                productName = bundle.getString("product_name");
                remoteUuid = bundle.getString("remote_uuid");
                setTitleText(productName);

                logger.debug("orderCarId = " + orderCarInfoId);
                logger.debug("mCurrentOrderItemIdProduct = " + currentOrderId);
                logger.debug("mIsBatchVerify = " + isBatchVerify);
                logger.debug("mOrderCarInfo = " + orderCarItem);
            }

            // 如果是绿色通道模式返回
            if (fromActivity != null && fromActivity.equals("SelectInspectionModeActivity")) {

                // 更新对应产品的IMEI码
                OrderItem item = orderCarItem.getOrderItemById(currentOrderId);

                if (item != null) {
                    String imeiWrite = i.getStringExtra("imei");
                    item.setImeiStr(imeiWrite);
                }

                // 获得指定项和拓展项
                inquiryUnits = i.getIntegerArrayListExtra("inquiry_units");
                extensionUnits = i.getIntegerArrayListExtra("extension_units");
                // 已经和安卓关联的卖场属性
                appMappedUnits = i.getIntegerArrayListExtra("app_mapped_units");

                // 获取到硬件指定项和拓展项后，进行属性的更新操作
                productPropertyRequest.setProductId(Integer.valueOf(productId).intValue());
                // productId must be an integer string. This request runs in addition to the one
                // loadOrderItem starts below, so the property reply can arrive twice. Each time,
                // handleProductPropertyResponse rebuilds the rows and restores these units again,
                // because fromActivity stays set.
                productPropertyRequest.execute();
            }
        }

        // The fake cart id selects the free-inquiry flow: preview and progress are shown, cancel
        // and app-verify are hidden, and the inquiry button is labelled free inquiry.
        if (orderCarInfoId == OrderCarItem.FAKE_ORDER_CAR_ID) {
            isFakeOrderCar = true;
        } else {
            isFakeOrderCar = false;
        }

        // Finding the item, showing it and starting the load all need the cart; without it no
        // properties are requested here.
        if (orderCarItem != null) {
            currentOrderItem = orderCarItem.getOrderItemById(currentOrderId);
            refreshOrderItemView();

            if (currentOrderItem != null) {
                loadOrderItem(currentOrderItem);

                if (currentOrderItem.getImeiStr() != null) {
                    serialNoEditText.setText(currentOrderItem.getImeiStr());
                } else {
                    serialNoEditText.setText("");
                }

                if (currentOrderItem.getRemark() != null) {
                    remarkEditText.setText(currentOrderItem.getRemark());
                } else {
                    remarkEditText.setText("");
                }
            }
        }

        logger.debug("Config.mVerifyMode = " + AppConfig.mVerifyMode);

        // Verify mode 2 attaches to the shared ClientSocketManager. loadBatchItems stops it
        // between items, and onDestroy stops it and removes the listener.
        if (AppConfig.mVerifyMode == 2) {
            deviceManager = ClientSocketManager.getInstance();
            deviceManager.addListener(this);
        }

        if (isFakeOrderCar) {
            previewButton.setVisibility(View.VISIBLE);
            cancelOrderButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            tipFrameLayout.setVisibility(View.VISIBLE);
            appVerifyContainer.setVisibility(View.GONE);

        } else {
            previewButton.setVisibility(View.GONE);
            cancelOrderButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            tipFrameLayout.setVisibility(View.GONE);
            appVerifyContainer.setVisibility(View.VISIBLE);
        }

        // The screen width read here sets the size of the value tiles built in
        // handleProductPropertyResponse.
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
    }

    @Override
    protected void onDestroy() {
        // Undoes what onCreate set up: the receiver, the device listener, the entry in the global
        // activity list and the static instance.
        hideLoading();
        unregisterReceiver(queryTestReportReceiver);

        if (deviceManager != null) {
            deviceManager.stop();
            deviceManager.removeListener(this);
        }

        super.onDestroy();
        GlobalApplication.getActivities().remove(this);
        sInstance = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
