/*
 * Shows one vendor order's detail screen by chaining server requests and filling the layout from
 * their results. onCreate reads the order number from the launching intent and starts the
 * logistics-company request. onConfigLoaded tells the replies apart by their tag and starts the
 * next request in turn: the logistics list, then the order, then the invoice when the order has an
 * invoice number, then either the inspection report (for an order awaiting adjustment) or the
 * product's price properties followed by the order's selected value ids. bindOrder turns the order
 * status into visible sections, and the last step fills the shared container with rows, while the
 * loading indicator stays up until a chain ends or a step fails.
 */
package qualador.crowdsource.activity.ordermanager;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.BaseActivity;
import qualador.crowdsource.activity.GlobalApplication;
import qualador.crowdsource.enums.OrderStatus;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.request.GetInspectionReportRequest;
import qualador.crowdsource.request.LogisticsCompanyRequest;
import qualador.crowdsource.api.request.OrderPricePropertyUnitRequest;
import qualador.crowdsource.api.request.PricePropertyProductRequest;
import qualador.crowdsource.api.request.VenderInvoiceRequest;
import qualador.crowdsource.api.request.VenderOrderRequest;
import qualador.crowdsource.util.NetworkUtils;
import qualador.crowdsource.util.VenderDataCache;
import qualador.crowdsource.vendermodel.InspectionReportItem;
import qualador.crowdsource.vendermodel.LogisticsCompany;
import qualador.crowdsource.vendermodel.PriceProperty;
import qualador.crowdsource.vendermodel.PricePropertyValue;
import qualador.crowdsource.vendermodel.VenderInvoice;
import qualador.crowdsource.vendermodel.VenderOrder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.log4j.Logger;

/**
 * Acts as the handler for request replies (onConfigLoaded) and for clicks (onClick), so every
 * request and clickable row created here is handed this activity.
 */
public class OrderDetailActivity extends BaseActivity implements ConfigListener, View.OnClickListener{
    /**
     * Tags that say which request a reply belongs to. Each request gets its tag in onCreate,
     * except orderRequest, which is tagged right before it runs. The branches in onConfigLoaded
     * compare getTag() against these same constants.
     */
    private final static Integer TASK_INSPECTION_REPORT = 1;
    private final static Integer TASK_ORDER = 2;
    private final static Integer TASK_PRICE_PROPERTIES = 3;
    private final static Integer TASK_SELECTED_VALUE_IDS = 4;
    private final static Integer TASK_INVOICE = 5;
    private final static Integer TASK_LOGISTICS_LIST = 6;
    private Logger mLogger = Logger.getLogger(getClass());
    /**
     * Items of the last inspection report, replaced on each successful report reply.
     */
    List<InspectionReportItem> inspectionReportItems = null;
    /**
     * Vertical holder for the generated rows, either inspection items or selected price
     * properties; it is looked up in onCreate.
     */
    private LinearLayout container = null;
    private ScrollView scrollView = null;
    private TextView priceButton = null;
    private LinearLayout inspectionReportLayout = null;
    private TextView inspectionReportTv = null;
    private LinearLayout remarkLayout = null;
    private TextView remarkTv = null;
    /**
     * The views below are bound from the layout by the id in their ViewInject annotation. onCreate
     * hides the optional sections among them until bindOrder decides which ones the order status
     * needs.
     */
    @ViewInject(id = R.id.order_status_tv_id)
    TextView orderStatusTv = null;
    @ViewInject(id = R.id.good_image_view_id)
    ImageView productImg = null;
    @ViewInject(id = R.id.good_name_tv_id)
    TextView productNameTv = null;
    @ViewInject(id = R.id.xiadan_price_tv_id)
    TextView xiadanPriceNameTv = null;
    @ViewInject(id = R.id.zhijian_price_tv_id)
    TextView zhijianPriceTv = null;
    @ViewInject(id = R.id.zhijian_price_layout_id)
    LinearLayout zhijianPriceLayout = null;
    @ViewInject(id = R.id.chengjiao_price_tv_id)
    TextView chengjiaoPriceNameTv = null;
    @ViewInject(id = R.id.chengjiao_price_layout_id)
    LinearLayout chengjiaoPriceLayout = null;
    @ViewInject(id = R.id.suoshu_shanghu_tv_id)
    TextView suoshuShanghuTv = null;
    @ViewInject(id = R.id.merchant_layout_id)
    LinearLayout merchantLayout = null;
    @ViewInject(id = R.id.order_tv_id)
    TextView orderNoTv = null;
    @ViewInject(id = R.id.order_layout_id)
    LinearLayout orderLayout = null;
    @ViewInject(id = R.id.xiadan_time_tv_id)
    TextView xiadanTimeTv = null;
    @ViewInject(id = R.id.chengjiao_time_tv_id)
    TextView chengjiaoTimeTv = null;
    @ViewInject(id = R.id.chengjiao_time_layout_id)
    LinearLayout chengjiaoTimeLayout = null;
    @ViewInject(id = R.id.fahuodan_no_tv_id)
    TextView fahuodanTv = null;
    @ViewInject(id = R.id.fahuodanhao_layout_id)
    LinearLayout fahuodanhaoLayout = null;
    @ViewInject(id = R.id.fahuodan_wuliu_layout_id)
    LinearLayout fahuodanWuliuLayout = null;
    @ViewInject(id = R.id.fahuodan_wuliu_tv_id)
    TextView fahuodanWuliuTv = null;
    @ViewInject(id = R.id.tuihuo_wuliu_layout_id)
    LinearLayout tuihuoWuliuLayout = null;
    @ViewInject(id = R.id.tuihuo_wuliu_tv_id)
    TextView tuihuoWuliuTv = null;
    @ViewInject(id = R.id.home_button_id)
    ImageButton navigatorBunnton = null;

    /**
     * One request object per server call, created with this activity and reused for the life of
     * the screen; a single load runs each of them at most once along the chain.
     */
    GetInspectionReportRequest reportRequest = new GetInspectionReportRequest(OrderDetailActivity.this);
    VenderOrderRequest orderRequest = new VenderOrderRequest(OrderDetailActivity.this);
    PricePropertyProductRequest productPropertyRequest = new PricePropertyProductRequest(OrderDetailActivity.this);
    OrderPricePropertyUnitRequest selectedValueIdsRequest = new OrderPricePropertyUnitRequest(
        OrderDetailActivity.this);
    VenderInvoiceRequest invoiceRequest = new VenderInvoiceRequest(OrderDetailActivity.this);
    LogisticsCompanyRequest logisticsListRequest = new LogisticsCompanyRequest(OrderDetailActivity.this);
    String pendingValue = null;
    int pendingCount = 0;
    String remarkText = null;
    String inspectionReportText = null;
    /**
     * Order number passed in the launching intent under vender_order_no; the order request uses it
     * once the logistics list has arrived.
     */
    String venderOrderNo = null;
    /**
     * Order from the order reply. The invoice and price-property callbacks read it, and the chain
     * always sets it before those requests run.
     */
    VenderOrder venderOrder = null;
    /**
     * Set only by the invoice reply. bindOrder adds the express number and carrier only when this
     * is non-null, so on the path without an invoice those lines stay empty.
     */
    VenderInvoice venderInvoice = null;
    /**
     * Price properties of the ordered product, kept from their reply until the selected-value-ids
     * reply needs them for matching.
     */
    List<PriceProperty> priceProperties = null;
    /**
     * Raw semicolon-separated value-id string from the last selected-value-ids reply.
     */
    String selectedValueIds = null;
    /**
     * Maps property name to chosen value name; showSelectedProperties rebuilds it on each call.
     */
    Map<String, String> selectedProperties = new HashMap<String, String>();
    /**
     * Carriers from the logistics reply. bindOrder reads this list only for the return carrier of
     * a failed order; the other statuses use the cached list.
     */
    List<LogisticsCompany> logisticsCompanies = new ArrayList<LogisticsCompany>();

    /**
     * The callback returns false for every message, so the Handler's own handleMessage still
     * receives each one.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public void onConfigLoaded(BaseRequest request) {
        // The inspection report reply ends the chain for orders awaiting adjustment, so the
        // loading indicator is hidden whatever the result.
        if (request.getTag() == TASK_INSPECTION_REPORT) {
            hideLoading();
            if (request.getResultCode() == 200) {
                GetInspectionReportRequest configRequest = (GetInspectionReportRequest) request;

                // Earlier rows are cleared so that a repeated reply does not stack duplicate rows.
                container.removeAllViews();
                inspectionReportItems = configRequest.getReport().getReportItems();

                // The product summary and remark sections appear only when their text has been
                // set; otherwise they are removed from the layout.
                if (inspectionReportText != null) {
                    inspectionReportLayout.setVisibility(View.VISIBLE);
                    inspectionReportTv.setText(inspectionReportText);
                } else {
                    inspectionReportLayout.setVisibility(View.GONE);
                }

                if (remarkText != null) {
                    remarkLayout.setVisibility(View.VISIBLE);
                    remarkTv.setText(remarkText);
                } else {
                    remarkLayout.setVisibility(View.GONE);
                }
                // Each report item gets one inflated row. The item id is stored as the tag on both
                // the row and its value view, and both send their clicks to onClick.
                for (InspectionReportItem inspectionReportItem : inspectionReportItems) {
                    LinearLayout itemLayout = (LinearLayout) getLayoutInflater()
                        .inflate(R.layout.inspection_report_item_layout, null);
                    if (itemLayout != null) {
                        TextView propertyNameTv = (TextView) itemLayout.findViewById(R.id.property_name_tv_id);
                        TextView propertyValueTv = (TextView) itemLayout.findViewById(R.id.property_value_tv_id);
                        ImageView propertyValueIv = (ImageView) itemLayout.findViewById(R.id.property_value_iv_id);
                        LinearLayout recheckLayout = (LinearLayout) itemLayout.findViewById(R.id.recheck_layout_id);
                        TextView recheckTv = (TextView) itemLayout.findViewById(R.id.recheck_txt_id);
                        propertyNameTv.setText(inspectionReportItem.getPropertyName());
                        itemLayout.setEnabled(true);
                        itemLayout.setOnClickListener(OrderDetailActivity.this);
                        itemLayout.setTag(inspectionReportItem.getId());
                        // Matching old and new value ids mean the inspection confirmed the
                        // vendor's value, so it is shown with the agree icon and the recheck line
                        // is hidden. Otherwise the old value sits beside the new one on the
                        // recheck line, with the difference icon.
                        if (inspectionReportItem.getNewValueId().equals(inspectionReportItem.getOldValueId())) {
                            propertyValueTv.setText(inspectionReportItem.getOldValueName());
                            propertyValueIv.setBackgroundResource(R.mipmap.agree3x);
                            recheckLayout.setVisibility(View.GONE);
                        } else {
                            recheckLayout.setVisibility(View.VISIBLE);
                            propertyValueTv.setText(inspectionReportItem.getOldValueName());
                            recheckTv.setText(inspectionReportItem.getNewValueName());
                            propertyValueIv.setBackgroundResource(R.mipmap.difference3x);
                        }
                        propertyValueTv.setTag(inspectionReportItem.getId());
                        propertyValueTv.setOnClickListener(OrderDetailActivity.this);
                        // Each row is full width, takes its natural height and has zero weight,
                        // stacked in report order.
                        container.addView(itemLayout,
                            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT, 0));
                    }
                }
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            } else {
                // On failure the toast shows the result code and the server's remark; no rows are
                // rebuilt.
                NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
            }
        } else if (request.getTag() == TASK_ORDER) {
            // An order with an invoice number first fetches the invoice, and that reply does the
            // binding. An order without one is bound right away. Loading stays up while further
            // requests run.
            if (request.getResultCode() == 200) {
                venderOrder = ((VenderOrderRequest) request).getOrder();
                if (venderOrder != null && !TextUtils.isEmpty(venderOrder.getVenderInvoiceNo())) {
                    invoiceRequest.setInvoiceNo(venderOrder.getVenderInvoiceNo());
                    invoiceRequest.execute();
                } else if (venderOrder != null) {
                    bindOrder(venderOrder);
                    // Orders awaiting adjustment load the inspection report. Every other status
                    // loads the product's price properties so the chosen options can be listed.
                    if (OrderStatus.WAIT_FOR_ADJUSTING.getKey().equals(venderOrder.getVenderOrderStatus())) {
                        reportRequest.setTradeNo(venderOrder.getVenderOrderNo());
                        reportRequest.execute();
                    } else if (venderOrder != null) {
                        productPropertyRequest.setProductId(venderOrder.getVenderOrderProductId());
                        productPropertyRequest.execute();
                    }
                } else {
                    // A successful reply with no order ends the chain here and binds nothing.
                    hideLoading();
                }
            } else {
                hideLoading();
                NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
            }
        } else if (request.getTag() == TASK_PRICE_PROPERTIES) {
            if (request.getResultCode() == 200) {
                // The properties are kept, and the order's chosen value ids are requested next;
                // the two are matched in the final step.
                priceProperties = ((PricePropertyProductRequest) request).getPriceProperties();
                selectedValueIdsRequest.setOrderNo(venderOrder.getVenderOrderNo());
                selectedValueIdsRequest.execute();
            } else {
                hideLoading();
                NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
            }
        } else if (request.getTag() == TASK_LOGISTICS_LIST) {
            if (request.getResultCode() == 200) {
                // The order request starts only after the carriers arrive, so their names are
                // available when bindOrder handles a failed order.
                logisticsCompanies = ((LogisticsCompanyRequest) request).getCompanies();
                orderRequest.setTag(TASK_ORDER);
                orderRequest.setOrderNo(venderOrderNo);
                orderRequest.execute();
            } else {
                hideLoading();
                NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
            }
        } else if (request.getTag() == TASK_SELECTED_VALUE_IDS) {
            // This is the last step of the price-property path, so loading is hidden here whether
            // or not the request succeeded.
            hideLoading();
            if (request.getResultCode() == 200) {
                selectedValueIds = ((OrderPricePropertyUnitRequest) request).getPropertyUnit();

                // The ids are split on ';' and empty pieces are dropped. For example " 12;;30; "
                // trims to "12;;30;", which splits to 12, empty and 30, leaving [12, 30].
                List<String> list = new ArrayList<String>();
                String[] separateArray = selectedValueIds.trim().split(";").clone();
                for (int i = 0; i < separateArray.length; i++) {
                    if (!TextUtils.isEmpty(separateArray[i])) {
                        list.add(separateArray[i]);
                    }
                }
                showSelectedProperties(list, priceProperties);
            } else {
                NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
            }
        } else if (request.getTag() == TASK_INVOICE) {
            if (request.getResultCode() == 200) {
                // The invoice reply fills the invoice and express numbers, then binds the order
                // and carries on the chain the same way the order branch does for an order without
                // an invoice.
                venderInvoice = ((VenderInvoiceRequest) request).getInvoice();

                // A null invoice leaves both texts as they were.
                if (venderInvoice != null) {
                    fahuodanTv.setText(venderInvoice.getVenderInvoiceNo());
                    fahuodanWuliuTv.setText(venderInvoice.getExpressNo());
                }

                // For several statuses bindOrder then overwrites these texts, writing the order's
                // own invoice number and an express number prefixed with the carrier.
                bindOrder(venderOrder);
                if (OrderStatus.WAIT_FOR_ADJUSTING.getKey().equals(venderOrder.getVenderOrderStatus())) {
                    reportRequest.setTradeNo(venderOrder.getVenderOrderNo());
                    reportRequest.execute();
                } else if (venderOrder != null) {
                    productPropertyRequest.setProductId(venderOrder.getVenderOrderProductId());
                    productPropertyRequest.execute();
                }
            } else {
                hideLoading();
                NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
            }
        }
    }

    /**
     * Fills the common order fields, then shows or hides sections and sets the status label
     * according to the order's status key. A null or unmatched status sets only the common fields,
     * leaving the sections as onCreate hid them.
     */
    public void bindOrder(VenderOrder venderOrder) {
        orderNoTv.setText(venderOrder.getVenderOrderNo());
        xiadanTimeTv.setText(venderOrder.getCreateDt());
        xiadanPriceNameTv.setText("￥ " + venderOrder.getVenderOrderPrice());
        productNameTv.setText(venderOrder.getVenderOrderProductName());
        // The merchant name comes from the cached vendor profile; with no cached profile the text
        // is left unchanged.
        if (VenderDataCache.getVenderProfile() != null) {
            suoshuShanghuTv.setText(VenderDataCache.getVenderProfile().getVenderName());
        }
        String status = venderOrder.getVenderOrderStatus();
        if (status != null) {
            // Nothing has been shipped yet, so neither price row nor the invoice section is shown.
            if (status.equals(OrderStatus.WAIT_FOR_PICKING.getKey())) {
                zhijianPriceLayout.setVisibility(View.GONE);
                chengjiaoPriceLayout.setVisibility(View.GONE);
                orderStatusTv.setText(OrderStatus.WAIT_FOR_PICKING.getLabel());
            } else if (status.equals(OrderStatus.WAIT_FOR_SENDING.getKey())) {
                zhijianPriceLayout.setVisibility(View.GONE);
                chengjiaoPriceLayout.setVisibility(View.GONE);
                fahuodanhaoLayout.setVisibility(View.VISIBLE);
                orderStatusTv.setText(OrderStatus.WAIT_FOR_SENDING.getLabel());
            } else if (status.equals(OrderStatus.WAIT_FOR_CHECKING.getKey())) {
                orderStatusTv.setText(OrderStatus.WAIT_FOR_CHECKING.getLabel());
                zhijianPriceLayout.setVisibility(View.GONE);
                chengjiaoPriceLayout.setVisibility(View.GONE);
                fahuodanhaoLayout.setVisibility(View.VISIBLE);
                fahuodanTv.setText(venderOrder.getVenderInvoiceNo());
                fahuodanWuliuLayout.setVisibility(View.VISIBLE);
                if (venderInvoice != null) {
                    // The carrier name is looked up by the invoice's express company id in the
                    // cached list. The loop keeps the last match and leaves the name empty when
                    // nothing matches, so no match with express number 123 shows "() 123".
                    List<LogisticsCompany> logisticsCompanies = VenderDataCache.getLogisticsCompanies();
                    String companyName = "";
                    for (LogisticsCompany logisticsCompany : logisticsCompanies) {
                        if (logisticsCompany.getId().equals(venderInvoice.getExpressCorpId())) {
                            companyName = logisticsCompany.getName();
                        }
                    }
                    fahuodanWuliuTv.setText("(" + companyName + ") " + venderInvoice.getExpressNo());
                }
            } else if (status.equals(OrderStatus.WAIT_FOR_RECEIVING.getKey())) {
                orderStatusTv.setText(OrderStatus.WAIT_FOR_RECEIVING.getLabel());
                zhijianPriceLayout.setVisibility(View.GONE);
                chengjiaoPriceLayout.setVisibility(View.GONE);
                fahuodanhaoLayout.setVisibility(View.VISIBLE);
                fahuodanTv.setText(venderOrder.getVenderInvoiceNo());
                fahuodanWuliuLayout.setVisibility(View.VISIBLE);
                if (venderInvoice != null) {
                    // Same carrier lookup against the cached list as in the checking case.
                    List<LogisticsCompany> logisticsCompanies = VenderDataCache.getLogisticsCompanies();
                    String companyName = "";
                    for (LogisticsCompany logisticsCompany : logisticsCompanies) {
                        if (logisticsCompany.getId().equals(venderInvoice.getExpressCorpId())) {
                            companyName = logisticsCompany.getName();
                        }
                    }
                    fahuodanWuliuTv.setText("(" + companyName + ") " + venderInvoice.getExpressNo());
                }
            } else if (status.equals(OrderStatus.WAIT_FOR_ADJUSTING.getKey())) {
                // The inspection price row shows the deal price. Here the carrier name comes
                // straight from the invoice instead of a list lookup.
                zhijianPriceLayout.setVisibility(View.VISIBLE);
                zhijianPriceTv.setText("￥" + venderOrder.getVenderOrderDealPrice());
                fahuodanhaoLayout.setVisibility(View.VISIBLE);
                fahuodanTv.setText(venderOrder.getVenderInvoiceNo());
                orderStatusTv.setText(OrderStatus.WAIT_FOR_ADJUSTING.getLabel());
                fahuodanWuliuLayout.setVisibility(View.VISIBLE);
                if (venderInvoice != null) {

                    fahuodanWuliuTv.setText(
                        "(" + venderInvoice.getExpressCorpName() + ") " + venderInvoice.getExpressNo());
                }
            } else if (status.equals(OrderStatus.WAIT_FOR_RETURNING.getKey())) {
                // Both price rows show the deal price, and the express line shows the number alone
                // with no carrier.
                zhijianPriceLayout.setVisibility(View.VISIBLE);
                zhijianPriceTv.setText("￥" + venderOrder.getVenderOrderDealPrice());
                chengjiaoPriceLayout.setVisibility(View.VISIBLE);
                chengjiaoPriceNameTv.setText("￥" + venderOrder.getVenderOrderDealPrice());
                fahuodanhaoLayout.setVisibility(View.VISIBLE);
                fahuodanTv.setText(venderOrder.getVenderInvoiceNo());
                orderStatusTv.setText(OrderStatus.WAIT_FOR_RETURNING.getLabel());
                fahuodanWuliuLayout.setVisibility(View.VISIBLE);
                if (venderInvoice != null) {
                    fahuodanWuliuTv.setText(venderInvoice.getExpressNo());
                }
            } else if (status.equals(OrderStatus.FAIL.getKey())) {
                // A failed order shows the return shipment instead. Its number appears bare unless
                // both the number and the carrier id exist; in that case the carrier name from the
                // list loaded at startup is added in front, and an unmatched id gives "()".
                zhijianPriceLayout.setVisibility(View.GONE);
                chengjiaoPriceLayout.setVisibility(View.GONE);
                orderStatusTv.setText(OrderStatus.FAIL.getLabel());
                tuihuoWuliuLayout.setVisibility(View.VISIBLE);
                tuihuoWuliuTv.setText(venderOrder.getReturnExpressNo());
                if (venderOrder.getReturnExpressNo() != null && venderOrder.getReturnExpressCoopId() != null) {
                    String companyName = "";
                    if (logisticsCompanies != null && logisticsCompanies.size() > 0) {
                        for (LogisticsCompany logisticsCompany : logisticsCompanies) {
                            if (logisticsCompany.getId().equals(venderOrder.getReturnExpressCoopId())) {
                                companyName = logisticsCompany.getName();
                            }
                        }
                    }
                    tuihuoWuliuTv.setText("(" + companyName + ") " + venderOrder.getReturnExpressNo());
                }
            } else if (status.equals(OrderStatus.SUCCESS.getKey())) {
                // A completed order shows the deal price in both rows, the completion time from
                // the last operation date, and the express line with the carrier from the cached
                // list. The invoice-number row is not made visible here.
                zhijianPriceLayout.setVisibility(View.VISIBLE);
                zhijianPriceTv.setText("￥" + venderOrder.getVenderOrderDealPrice());
                chengjiaoPriceLayout.setVisibility(View.VISIBLE);
                chengjiaoPriceNameTv.setText("￥" + venderOrder.getVenderOrderDealPrice());
                orderStatusTv.setText(OrderStatus.SUCCESS.getLabel());
                chengjiaoTimeTv.setText(venderOrder.getLastOperateDt());
                chengjiaoTimeLayout.setVisibility(View.VISIBLE);
                fahuodanWuliuLayout.setVisibility(View.VISIBLE);
                if (venderInvoice != null) {
                    List<LogisticsCompany> logisticsCompanies = VenderDataCache.getLogisticsCompanies();
                    String company = "";
                    for (LogisticsCompany logisticsCompany : logisticsCompanies) {
                        if (logisticsCompany.getId().equals(venderInvoice.getExpressCorpId())) {
                            company = logisticsCompany.getName();
                        }
                    }
                    fahuodanWuliuTv.setText("(" + company + ") " + venderInvoice.getExpressNo());
                }
            }
        }
    }

    /**
     * Matches each selected value id against every value of every price property by the value's
     * string form, then adds one row per matched property to the container.
     */
    public void showSelectedProperties(List<String> selectedValueIds, List<PriceProperty> priceProperties) {
        // The map is cleared first so that only this call's matches are shown. Because it is keyed
        // by property name, two ids from the same property leave only the later one.
        selectedProperties.clear();
        if (selectedValueIds != null && selectedValueIds.size() > 0) {
            for (String id : selectedValueIds) {
                if (priceProperties != null && priceProperties.size() > 0) {
                    for (PriceProperty priceProperty : priceProperties) {
                        List<PricePropertyValue> propertyValues = priceProperty.getValues();
                        if (propertyValues != null && propertyValues.size() > 0) {
                            for (PricePropertyValue propertyValue : propertyValues) {
                                // For ids [12, 30] and a property Color whose value 12 is Red, the
                                // map gets Color → Red. An id that matches no value adds nothing.
                                if (id.equals("" + propertyValue.getId())) {
                                    selectedProperties.put(priceProperty.getName(), propertyValue.getName());
                                }
                            }
                        }
                    }
                }
            }
        }

        // Rows follow the HashMap's iteration order, not the order of the ids, and are added after
        // whatever the container already holds.
        for (Map.Entry entry : selectedProperties.entrySet()) {
            String name = (String) entry.getKey();
            String value = (String) entry.getValue();
            LinearLayout itemLayout = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.select_property_item_layout, null);
            if (itemLayout != null) {
                TextView propertyName = (TextView) itemLayout.findViewById(R.id.property_name_tv_id);
                TextView selectTv = (TextView) itemLayout.findViewById(R.id.property_value_tv_id);
                propertyName.setText(name);
                selectTv.setText(value);
                container.addView(itemLayout,
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 0));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the home button is acted on, opening the popup menu. Other views routed here, such
        // as report rows, fall through with no effect.
        int id = view.getId();
        if (id == R.id.home_button_id) {
            showPopupMenu(view);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView, which Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.activity_order_detail);
        setTitleText("订单详情");
        // Registered in the application's activity list; onDestroy removes it again.
        GlobalApplication.getActivities().add(this);
        // Tags are set before any request runs so that onConfigLoaded can route each reply.
        reportRequest.setTag(TASK_INSPECTION_REPORT);
        invoiceRequest.setTag(TASK_INVOICE);
        logisticsListRequest.setTag(TASK_LOGISTICS_LIST);
        container = (LinearLayout) findViewById(R.id.container_ll_id);
        scrollView = (ScrollView) findViewById(R.id.scroll_view_id);
        navigatorBunnton.setOnClickListener(OrderDetailActivity.this);
        priceButton = (TextView) findViewById(R.id.price_btn_id);

        inspectionReportLayout = (LinearLayout) findViewById(R.id.inspection_report_product_layout);
        inspectionReportTv = (TextView) findViewById(R.id.inspection_report_value_tv_id);
        remarkLayout = (LinearLayout) findViewById(R.id.remark_layout);
        remarkTv = (TextView) findViewById(R.id.inspection_remark_value_tv_id);
        // A missing intent or extra leaves the order number null.
        Intent intent = getIntent();
        if (intent != null) {
            venderOrderNo = intent.getStringExtra("vender_order_no");
        }

        // Optional sections start hidden, and bindOrder reveals the ones the status needs.
        fahuodanhaoLayout.setVisibility(View.GONE);
        zhijianPriceLayout.setVisibility(View.GONE);
        chengjiaoPriceLayout.setVisibility(View.GONE);
        chengjiaoTimeLayout.setVisibility(View.GONE);
        fahuodanWuliuLayout.setVisibility(View.GONE);
        tuihuoWuliuLayout.setVisibility(View.GONE);

        // The tag is cast to Object here, while the other calls pass the Integer constants as they
        // are.
        productPropertyRequest.setTag((Object) TASK_PRICE_PROPERTIES);
        selectedValueIdsRequest.setTag(TASK_SELECTED_VALUE_IDS);

        // The logistics list is loaded first; the order request follows once it arrives.
        logisticsListRequest.execute();
        // The indicator stays up until onConfigLoaded reaches the end of the chain or a failure.
        showLoading();
    }

    @Override
    protected void onDestroy() {
        // Loading is hidden in case a request chain is still running when the screen closes.
        hideLoading();
        super.onDestroy();
        // This balances the registration made in onCreate.
        GlobalApplication.getActivities().remove(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
