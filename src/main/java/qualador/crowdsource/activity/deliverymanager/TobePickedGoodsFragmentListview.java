/*
 * Lists a vendor's orders that are waiting for picking in a pull-to-refresh list, lets the user
 * select them, and turns the selection into a shipping invoice. Orders can be selected through the
 * adapter, all at once, or by scanning, and the invoice is either newly created or the selection
 * is appended to an existing one. Each server call uses one of five long-lived request objects
 * built in the constructor with its own tag, and every result returns through onConfigLoaded,
 * which branches on that tag. VenderDataCache is the shared state: its vender-order list backs the
 * adapter, and its pending-order list is the current selection that the invoice requests read.
 * messageHandler, handed to the adapter, applies total and select-all updates, while pageIndex
 * drives paging across refreshList, loadMore and the page handler.
 */
package qualador.crowdsource.activity.deliverymanager;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.ProgressDialogFragment;
import qualador.crowdsource.adapter.PickupOrderListAdapter;
import qualador.crowdsource.api.request.CreateInvoiceRequest;
import qualador.crowdsource.api.request.InvoiceAppendOrdersRequest;
import qualador.crowdsource.api.request.VenderInvoiceSearchRequest;
import qualador.crowdsource.api.request.VenderOrderRequest;
import qualador.crowdsource.api.request.VenderOrderSearchRequest;
import qualador.crowdsource.dialog.OnWheelSelectedListener;
import qualador.crowdsource.dialog.WheelDialog;
import qualador.crowdsource.enums.AccountRole;
import qualador.crowdsource.enums.OrderStatus;
import qualador.crowdsource.enums.TradeState;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.DialogUtil;
import qualador.crowdsource.util.NetworkUtils;
import qualador.crowdsource.util.VenderDataCache;
import qualador.crowdsource.vendermodel.Vender;
import qualador.crowdsource.vendermodel.VenderOrder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class TobePickedGoodsFragmentListview extends ProgressDialogFragment implements ConfigListener, View.OnClickListener,
        AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Tags that onConfigLoaded compares with request.getTag() to route each result; the
     * create-invoice and append-orders requests use the bare tags 3 and 4 instead.
     */
    private static final Integer TYPE_PAGED_LIST = 5;
    private static final Integer TYPE_ADD_TO_LATEST = 6;
    private static final Integer TYPE_ORDER_COUNT = 7;

    /**
     * Wheel labels: position 0 leads to creating a new invoice from the pending orders, any other
     * position to the latest-invoice path, as wheelSelectListener handles them.
     */
    private static final String[] WHEEL_OPTIONS = {"创建新发货单", "添加至最近发货单"};

    /**
     * Taken from the "vender" argument; each request builder falls back to
     * VenderDataCache.getVenderProfile() when it is still null.
     */
    Vender vender;
    Logger logger = Logger.getLogger(this.getClass());

    LinearLayout scanLayout = null;

    CheckBox selectAllCheckBox = null;
    TextView selectAllText = null;
    Button createOrderButton = null;
    PullToRefreshListView pullRefreshList = null;
    ListView listView = null;

    PickupOrderListAdapter adapter = null;
    WheelDialog wheelDialog = null;
    /**
     * Holds only the last page returned by the list request; it is overwritten on each successful
     * page and copied or merged into VenderDataCache from there.
     */
    private List<VenderOrder> pendingOrders = new ArrayList<>();

    CreateInvoiceRequest createInvoiceRequest = null;
    InvoiceAppendOrdersRequest appendOrdersRequest = null;
    VenderOrderSearchRequest pendingListRequest = null;
    VenderOrderRequest addToLatestRequest = null;
    VenderInvoiceSearchRequest orderCountRequest = null;

    View rootView = null;

    TextView totalCountText = null;
    TextView goodPriceText = null;
    TextView titleInfoText = null;

    DeliveryOrderMarker pickGoodsHelper = null;

    /**
     * Zero-based page sent with the list request; refreshList and requestOrderCount reset it to 0,
     * and a successful page with a positive server total advances it by one.
     */
    int pageIndex = 0;
    int pageSize = 200;
    /**
     * Stays -1 until a response arrives; both the order-list and the invoice-count responses write
     * it.
     */
    int totalCount = -1;
    View emptyView = null;

    /**
     * Replaced by the "status" argument in onCreateView, but refreshList and loadMore clear it and
     * send only the WAIT_FOR_PICKING key.
     */
    List<String> statusList = new ArrayList<>();
    String startTime = null;
    String endTime = null;

    EventBus eventBus = null;

    /**
     * Refilled on each requestOrderCount call with the single WAITING_FOR_SENDING label.
     */
    List<String> waitingStatusList = new ArrayList<>();

    /**
     * Given to the adapter; only message 1 is acted on, and every message is reported as handled
     * by returning true.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    // obj holds "<count>_<price>_<allSelected>"
                    String msg = (String) message.obj;
                    // For example "3_150_0" shows a count of 3 and a price of 150 and unchecks the
                    // select-all box.
                    String totalCount = msg.split("_")[0];
                    String goodsPrice = msg.split("_")[1];
                    String selectedState = msg.split("_")[2];
                    totalCountText.setText(totalCount);
                    goodPriceText.setText(goodsPrice);
                    // Checking with the listener attached lets onCheckedChanged run when the state
                    // actually changes, which selects every cached order and recomputes the totals
                    // from the whole cache.
                    if (selectedState.equals("1")) {//全选
                        selectAllCheckBox.setOnCheckedChangeListener(TobePickedGoodsFragmentListview.this);
                        selectAllCheckBox.setChecked(true);
                        logger.debug("handleMessage 全选按钮置为选中");
                    } else if (selectedState.equals("0")) {
                        // The listener is detached while unchecking so onCheckedChanged does not
                        // run and deselect every order; it is attached again right after.
                        selectAllCheckBox.setOnCheckedChangeListener(null);
                        selectAllCheckBox.setChecked(false);
                        selectAllCheckBox.setOnCheckedChangeListener(TobePickedGoodsFragmentListview.this);
                        logger.debug("handleMessage 全选按钮置为未选中");
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * Position 0 sends the pending order numbers to create a new invoice, and does nothing when
     * the pending list is null or empty; any other position first asks the server how many
     * invoices are waiting for sending.
     */
    private OnWheelSelectedListener wheelSelectListener = new OnWheelSelectedListener() {
        @Override
        public void onValueSelected(int position) {
            if (position == 0) {
                List<VenderOrder> orderList = VenderDataCache.getPendingOrders();
                if (orderList != null && orderList.size() > 0) {
                    List<String> orderNoList = new ArrayList<>();
                    for (VenderOrder order : orderList) {
                        orderNoList.add(order.getVenderOrderNo());
                    }

                    // The same request object is reused, so the order numbers and vender id from
                    // the previous call are overwritten here.
                    createInvoiceRequest.setOrderNos(orderNoList);
                    createInvoiceRequest.setVenderId(vender.getVenderId());
                    createInvoiceRequest.execute();
                }
            } else {
                requestOrderCount();
            }
        }
    };

    /**
     * Builds each request once, with this fragment and a distinct tag, so onConfigLoaded can tell
     * the five result kinds apart.
     */
    public TobePickedGoodsFragmentListview() {
        appendOrdersRequest = new InvoiceAppendOrdersRequest(this);
        appendOrdersRequest.setTag(Integer.valueOf(4));
        createInvoiceRequest = new CreateInvoiceRequest(this);
        createInvoiceRequest.setTag(Integer.valueOf(3));
        addToLatestRequest = new VenderOrderRequest(this);
        addToLatestRequest.setTag(TYPE_ADD_TO_LATEST);
        pendingListRequest = new VenderOrderSearchRequest(this);
        pendingListRequest.setTag(TYPE_PAGED_LIST);
        orderCountRequest = new VenderInvoiceSearchRequest(this);
        orderCountRequest.setTag(TYPE_ORDER_COUNT);
    }

    /**
     * getArguments() must be set, since it is dereferenced without a check; the arguments are read
     * and the bus is registered on every call, while the layout is inflated only once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        vender = (Vender) args.get("vender");

        statusList = args.getStringArrayList("status");
        startTime = args.getString("starttime");
        endTime = args.getString("endtime");
        eventBus = EventBus.getDefault();
        eventBus.register(this);

        // Returning the cached rootView skips refreshList, so a recreated view keeps the list and
        // selection it already had.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.activity_pick_goods_layout, container, false);
        titleInfoText = (TextView) rootView.findViewById(R.id.title_info_tv);

        totalCountText = (TextView) rootView.findViewById(R.id.total_count_id);
        totalCountText.setText("0");

        goodPriceText = (TextView) rootView.findViewById(R.id.good_price_tv_id);
        goodPriceText.setText("0");

        scanLayout = (LinearLayout) rootView.findViewById(R.id.scan_layout);
        scanLayout.setOnClickListener(this);

        selectAllCheckBox = (CheckBox) rootView.findViewById(R.id.select_all_order_btn_id);
        selectAllCheckBox.setOnCheckedChangeListener(this);
        selectAllCheckBox.setChecked(false);

        selectAllText = (TextView) rootView.findViewById(R.id.select_all_text_id);
        selectAllText.setOnClickListener(this);

        createOrderButton = (Button) rootView.findViewById(R.id.create_order_btn_id);
        createOrderButton.setOnClickListener(this);

        pullRefreshList = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);
        // Only pull-down is allowed at first; onConfigLoaded switches to BOTH when more pages
        // remain.
        pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView = pullRefreshList.getRefreshableView();

        emptyView = inflater.inflate(R.layout.list_view_empty_layout, null);
        pullRefreshList.setEmptyView(emptyView);
        pullRefreshList.setOnRefreshListener(this);

        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);

        // The adapter starts empty and is filled from VenderDataCache once page 0 arrives.
        List<VenderOrder> list = new ArrayList<>();
        adapter = new PickupOrderListAdapter(list, getActivity(), messageHandler);
        listView.setAdapter(adapter);
        refreshList();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the scan activity started in onClick, and result code 0 is that
        // screen's success value. The totals are recomputed from the whole pending list, not just
        // the newly scanned ids.
        if (requestCode == 1 && resultCode == 0 && data != null) {
            List<String> selectedIdList = data.getStringArrayListExtra("id_list");
            for (String searchId : selectedIdList) {
                adapter.select(searchId, true);
            }

            List<VenderOrder> orders = VenderDataCache.getPendingOrders();
            int count = orders.size();
            // Prices are summed as ints; for example pending orders priced 10, 20 and 30 show a
            // count of 3 and a price of 60.
            int price = 0;
            for (VenderOrder order : orders) {
                price = price + order.getVenderOrderPrice();
            }
            totalCountText.setText("" + count);
            goodPriceText.setText("" + price);
        }
    }

    /**
     * Every response first closes the loading dialogs, through the FinishDialogEvent post and
     * dismissLoading, and is then routed by its tag; a tag matching no branch does nothing more.
     */
    @Override
    public void onConfigLoaded(BaseRequest request) {
        eventBus.post(new FinishDialogEvent());
        dismissLoading();
        if (request.getTag() == TYPE_PAGED_LIST) {
            if (request.getResultCode() == 200) {
                VenderOrderSearchRequest orderResponse = ((VenderOrderSearchRequest) request);
                totalCount = orderResponse.getTotalCount();
                pendingOrders = orderResponse.getOrders();
                // The first page replaces the cached list with this page. Later pages are merged
                // into the cache instead. The size() >= 0
                // check always passes, so only null is excluded here.
                if (pageIndex == 0) {
                    if (pendingOrders != null && pendingOrders.size() >= 0) {
                        VenderDataCache.setVenderOrders(pendingOrders);
                        adapter.setOrders(VenderDataCache.getVenderOrders());
                    }
                } else {
                    if (pendingOrders != null && pendingOrders.size() > 0) {
                        VenderDataCache.mergeVenderOrders(pendingOrders);
                    }
                    adapter.setOrders(VenderDataCache.getVenderOrders());
                }

                // After any successful page load, every cached order is reset to unselected. Any
                // selection made before a refresh or load-more is dropped from the adapter's map,
                // the pending list and the totals.
                List<VenderOrder> orders = VenderDataCache.getVenderOrders();
                // Only keys for the currently cached orders are written to false; entries for
                // other order numbers stay in the adapter's map as they were.
                Map<String, Boolean> selectionState = adapter.getSelection();
                VenderDataCache.getPendingOrders().clear();
                totalCountText.setText("0");
                goodPriceText.setText("0");
                selectAllCheckBox.setOnCheckedChangeListener(null);
                selectAllCheckBox.setChecked(false);
                selectAllCheckBox.setOnCheckedChangeListener(this);
                if (orders.size() > 0) {
                    for (VenderOrder order : orders) {
                        selectionState.put(order.getVenderOrderNo(), false);
                    }
                    adapter.setOrders(orders);
                    selectAllCheckBox.setVisibility(View.VISIBLE);
                    selectAllText.setVisibility(View.VISIBLE);
                } else {
                    selectAllCheckBox.setVisibility(View.INVISIBLE);
                    selectAllText.setVisibility(View.INVISIBLE);
                }

                // With a total of 0 the index stays at 0, so the next pull-up asks for the first
                // page again.
                if (totalCount > 0) {
                    pageIndex += 1;
                }
                int size = orders.size();
                titleInfoText.setText("共计 " + size + " 件");
                // Compares the number of cached orders with the server's total. For example, 200
                // cached of totalCount 200 shows the "all loaded" toast and the list is reset to
                // pull-from-start. Otherwise pull-up is enabled as well so the next page can be
                // loaded. Either way the refresh indicator is completed.
                if (size == totalCount) {
                    pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    NetworkUtils.showToast(getActivity(), "数据已全部加载完成");
                    pullRefreshList.onRefreshComplete();
                } else {
                    pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
                    pullRefreshList.onRefreshComplete();
                }
            } else {
                selectAllCheckBox.setVisibility(View.INVISIBLE);
                selectAllText.setVisibility(View.INVISIBLE);
                NetworkUtils.showErrorToast(getActivity(), request.getResultCode(), request.getRemark());
                pullRefreshList.onRefreshComplete();
            }
        } else if (request.getTag() == Integer.valueOf(3)) {
            if (request.getResultCode() == 200) {
                CreateInvoiceRequest createdInvoice = (CreateInvoiceRequest) request;
                VenderDataCache.getPendingOrders().clear();
                Map<String, Boolean> selected = adapter.getSelection();
                // put on a key that already exists only replaces its value, so this entry iterator
                // stays valid while the loop writes false.
                Iterator<Map.Entry<String, Boolean>> it = selected.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Boolean> entry = it.next();
                    String key = entry.getKey();
                    if (entry.getValue()) {
                        selected.put(key, false);
                        VenderDataCache.removeVenderOrder(key);
                        adapter.setOrders(VenderDataCache.getVenderOrders());
                    }
                }
                String invoiceNo = createdInvoice.getInvoice().getVenderInvoiceNo();
                Intent intent = new Intent(getActivity(), DeliveryGoodsDetailsActivity.class);
                intent.putExtra("FROM", "TobePickedGoodsFragmentListview");
                intent.putExtra("invoice_no", invoiceNo);
                startActivity(intent);
            } else {
                NetworkUtils.showErrorToast(getActivity(), request.getResultCode(), request.getRemark());
            }
        } else if (request.getTag() == Integer.valueOf(4)) {
            if (request.getResultCode() == 200) {
                InvoiceAppendOrdersRequest appendedOrders = (InvoiceAppendOrdersRequest) request;
                VenderDataCache.getPendingOrders().clear();
                Map<String, Boolean> selected = adapter.getSelection();
                Iterator<Map.Entry<String, Boolean>> it = selected.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Boolean> entry = it.next();
                    String key = entry.getKey();
                    if (entry.getValue()) {
                        selected.put(key, false);
                        VenderDataCache.removeVenderOrder(key);
                        adapter.setOrders(VenderDataCache.getVenderOrders());
                    }
                }

                Intent intent = new Intent(getActivity(), DeliveryGoodsDetailsActivity.class);
                intent.putExtra("FROM", "TobePickedGoodsFragmentListview");
                intent.putExtra("invoice_no", appendedOrders.getInvoiceNo());
                startActivity(intent);
            } else {
                NetworkUtils.showErrorToast(getActivity(), request.getResultCode(), request.getRemark());
            }
        } else if (request.getTag() == TYPE_ORDER_COUNT) {
            dismissLoading();
            if (request.getResultCode() == 200) {
                VenderInvoiceSearchRequest orderResponse = (VenderInvoiceSearchRequest) request;
                totalCount = orderResponse.getTotalCount();
                // With at least one invoice waiting for sending, the latest-invoice list opens;
                // otherwise a toast asks the user to create a new invoice.
                if (totalCount > 0) {
                    Intent intent = new Intent(getActivity(), InvoiceLatestListActivity.class);
                    startActivity(intent);
                } else {
                    NetworkUtils.showToast(getActivity(), "无最近发货单，请创建新发货单");
                }
            } else {
                NetworkUtils.showErrorToast(getActivity(), request.getResultCode(), request.getRemark());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Pull-down always reloads from page 0, which replaces the cache and clears the selection.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        logger.debug("DeliveryOrderListFragment onPullDownToRefresh");
        refreshList();
    }

    /**
     * Pull-up asks for the page at the current pageIndex, whose result is merged into the cache.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        logger.debug("DeliveryOrderListFragment onPullUpToRefresh");
        loadMore();
    }

    /**
     * Unregisters the bus so AddCompleteEvent no longer reaches this fragment after it is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    /**
     * The dialog is created once and reused; each show resizes it and resets the wheel to the
     * first option.
     */
    public void showWheelDialog() {
        if (wheelDialog == null) {
            wheelDialog = new WheelDialog(getActivity(), R.style.WheelDialog);
            wheelDialog.setOnWheelSelectedListener(wheelSelectListener);
            wheelDialog.setItems(WHEEL_OPTIONS);
        }
        DialogUtil.adjustDialogSize(wheelDialog);
        wheelDialog.setCurrentItem(0);
        wheelDialog.show();
    }

    /**
     * Resets pageIndex too, since it shares that field with the order-list paging.
     */
    public void requestOrderCount() {
        pageIndex = 0;
        if (vender == null) {
            vender = VenderDataCache.getVenderProfile();
        }
        orderCountRequest.setPageIndex(pageIndex);
        orderCountRequest.setPageSize(pageSize);
        orderCountRequest.setHasMore(true);

        orderCountRequest.setVenderId(vender.getVenderId());
        waitingStatusList.clear();
        // The invoice status is sent by label, whereas the order list sends OrderStatus by key.
        waitingStatusList.add(TradeState.WAITING_FOR_SENDING.getLabel());
        orderCountRequest.setStatus(waitingStatusList);
        orderCountRequest.setVenderType(vender.getVenderType());
        // Accounts of type AccountRole.总账号 also send their id as the head id, type AccountRole.子账号
        // as the branch id, and any other type sends neither.
        if (vender.getVenderType() == AccountRole.总账号.getCode()) {
            orderCountRequest.setHeadVenderId(vender.getVenderId());
        } else if (vender.getVenderType() == AccountRole.子账号.getCode()) {
            orderCountRequest.setBranchVenderId(vender.getVenderId());
        }

        orderCountRequest.execute();
        showLoading();
    }

    /**
     * Starts paging from 0; the page handler then replaces the cached order list instead of
     * merging into it.
     */
    public void refreshList() {
        pageIndex = 0;
        if (vender == null) {
            vender = VenderDataCache.getVenderProfile();
        }
        pendingListRequest.setPageIndex(pageIndex);
        pendingListRequest.setPageSize(pageSize);
        // Both branches pass startTime through, null included, so a value left on the reused
        // request from an earlier call is overwritten.
        if (startTime != null) {
            pendingListRequest.setStartTime(startTime);
        } else {
            pendingListRequest.setStartTime(null);
        }

        if (endTime != null) {
            pendingListRequest.setEndTime(endTime);
        } else {
            pendingListRequest.setEndTime(null);
        }
        pendingListRequest.setVenderId(vender.getVenderId());
        pendingListRequest.setVenderType(vender.getVenderType());

        if (vender.getVenderType() == AccountRole.总账号.getCode()) {
            pendingListRequest.setHeadVenderId(vender.getVenderId());
        } else if (vender.getVenderType() == AccountRole.子账号.getCode()) {
            pendingListRequest.setBranchVenderId(vender.getVenderId());
        }

        statusList.clear();
        statusList.add(OrderStatus.WAIT_FOR_PICKING.getKey());
        pendingListRequest.setStatus(statusList);
        pendingListRequest.setHasMore(true);
        pendingListRequest.execute();
        showLoading();
    }

    /**
     * Builds the same request as refreshList but keeps pageIndex, so it asks for the page after
     * the last one that loaded successfully.
     */
    public void loadMore() {
        if (vender == null) {
            vender = VenderDataCache.getVenderProfile();
        }
        pendingListRequest.setPageIndex(pageIndex);
        pendingListRequest.setPageSize(pageSize);
        if (startTime != null) {
            pendingListRequest.setStartTime(startTime);
        } else {
            pendingListRequest.setStartTime(null);
        }

        if (endTime != null) {
            pendingListRequest.setEndTime(endTime);
        } else {
            pendingListRequest.setEndTime(null);
        }
        pendingListRequest.setVenderId(vender.getVenderId());
        pendingListRequest.setVenderType(vender.getVenderType());

        if (vender.getVenderType() == AccountRole.总账号.getCode()) {
            pendingListRequest.setHeadVenderId(vender.getVenderId());
        } else if (vender.getVenderType() == AccountRole.子账号.getCode()) {
            pendingListRequest.setBranchVenderId(vender.getVenderId());
        }

        statusList.clear();
        statusList.add(OrderStatus.WAIT_FOR_PICKING.getKey());
        pendingListRequest.setStatus(statusList);
        pendingListRequest.setHasMore(true);
        pendingListRequest.execute();
        showLoading();
    }

    /**
     * Applies the select-all box's new state to every entry in the adapter's selection map, then
     * sets the totals and pending list from the whole cached order list.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.select_all_order_btn_id) {
            logger.debug("点击了全选按钮");
            CheckBox selectAllButton = (CheckBox) buttonView;
            if (isChecked) {
                logger.debug("onCheckedChanged 全选按钮选中");
                // Setting the same value again does not notify the listener, since CompoundButton
                // reports only actual changes, so this does not recurse.
                selectAllButton.setChecked(true);
            } else {
                logger.debug("onCheckedChanged 全选按钮未选中");
                selectAllButton.setChecked(false);
            }

            Map<String, Boolean> orderState = adapter.getSelection();
            Iterator<Map.Entry<String, Boolean>> it = orderState.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Boolean> entry = it.next();
                String key = entry.getKey();
                orderState.put(key, isChecked);
            }
            adapter.setSelection(orderState);
            adapter.notifyDataSetChanged();

            List<VenderOrder> orders = VenderDataCache.getVenderOrders();
            int price = 0;
            int count = orders.size();
            // This loop also adds each cached order to the pending list before the branch below;
            // the unchecked branch then removes them again.
            for (VenderOrder order : orders) {
                price = price + order.getVenderOrderPrice();
                if (!VenderDataCache.getPendingOrders().contains(order)) {
                    VenderDataCache.getPendingOrders().add(order);
                }
            }
            // For example, two cached orders priced 100 and 250 show a count of 2 and a price of
            // 350 when checked, and 0 and 0 when unchecked.
            if (isChecked) {
                totalCountText.setText("" + count);
                goodPriceText.setText("" + price);
                for (VenderOrder order : orders) {
                    if (!VenderDataCache.getPendingOrders().contains(order)) {
                        VenderDataCache.getPendingOrders().add(order);
                    }
                }
            } else {
                totalCountText.setText("0");
                goodPriceText.setText("0");
                for (VenderOrder order : orders) {
                    if (VenderDataCache.getPendingOrders().contains(order)) {
                        VenderDataCache.getPendingOrders().remove(order);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Request code 1 is the one onActivityResult matches when the scan screen returns its ids.
        if (v.getId() == R.id.scan_layout) {
            Intent intent = new Intent(getActivity(), ScanOrderNoActivity.class);
            startActivityForResult(intent, 1);
        } else if (v.getId() == R.id.select_all_text_id) {
            logger.debug("点击了全选文字");
            // Toggling the box here also runs onCheckedChanged, since its listener is attached;
            // the code below then applies the same new state again.
            if (selectAllCheckBox.isChecked()) {
                selectAllCheckBox.setChecked(false);
            } else {
                selectAllCheckBox.setChecked(true);
            }

            Map<String, Boolean> orderState = adapter.getSelection();
            Iterator<Map.Entry<String, Boolean>> it = orderState.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Boolean> entry = it.next();
                String key = entry.getKey();
                orderState.put(key, selectAllCheckBox.isChecked());
            }
            adapter.setSelection(orderState);
            adapter.notifyDataSetChanged();

            List<VenderOrder> orders = VenderDataCache.getVenderOrders();
            int price = 0;
            int count = orders.size();
            for (VenderOrder order : orders) {
                price = price + order.getVenderOrderPrice();
            }

            if (selectAllCheckBox.isChecked()) {
                totalCountText.setText("" + count);
                goodPriceText.setText("" + price);

                for (VenderOrder order : orders) {
                    if (!VenderDataCache.getPendingOrders().contains(order)) {
                        VenderDataCache.getPendingOrders().add(order);
                    }
                }
            } else {
                totalCountText.setText("0");
                goodPriceText.setText("0");

                for (VenderOrder order : orders) {
                    if (VenderDataCache.getPendingOrders().contains(order)) {
                        VenderDataCache.getPendingOrders().remove(order);
                    }
                }
            }
        } else if (v.getId() == R.id.create_order_btn_id) {
            // The invoice options are offered only when at least one order is pending; otherwise a
            // toast asks the user to select items first.
            if (VenderDataCache.getPendingOrders().size() > 0) {
                showWheelDialog();
            } else {
                NetworkUtils.showToast(getActivity(), "请先选择物品");
            }
        }
    }

    /**
     * Called by EventBus for each posted AddCompleteEvent; a null event leaves the invoice number
     * null, and the result returns to onConfigLoaded under tag 4.
     */
    public void onEvent(AddCompleteEvent event) {
        String invoiceNo = null;
        if (event != null) {
            invoiceNo = event.getInvoiceNo();
        }
        appendOrdersRequest.setInvoiceNo(invoiceNo);
        List<VenderOrder> orders = VenderDataCache.getPendingOrders();
        // Order numbers are set only when something is pending; the vender id and execute call
        // follow either way.
        if (orders != null && orders.size() > 0) {
            List<String> orderNoList = new ArrayList<>();
            for (VenderOrder order : orders) {
                orderNoList.add(order.getVenderOrderNo());
            }
            appendOrdersRequest.setOrderNos(orderNoList);
        }

        appendOrdersRequest.setVenderId(vender.getVenderId());
        appendOrdersRequest.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
