/*
 * Shows one sub-account's orders under a head vendor as a pull-to-refresh list, with keyword
 * search, a date-range picker and filter dropdowns. Creation, pull-down, search, clear, a returned
 * date range and adapter messages all lead to requestOrders, which fills the shared
 * VenderOrderSearchRequest from the filter fields and asks for page zero. Pull-up goes through
 * requestMoreOrders, which asks for the current pageIndex instead. Responses arrive in
 * onConfigLoaded, are matched by request tag and stored in VenderDataCache, which the adapter
 * reads back. onCreate must build the request objects and views before its first refreshOrderList
 * call.
 */
package qualador.crowdsource.activity.ordermanager;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.GlobalApplication;
import qualador.crowdsource.activity.SettingActivity;
import qualador.crowdsource.activity.usercenter.MainNewActivity;
import qualador.crowdsource.activity.usercenter.MainUserCenterActivity;
import qualador.crowdsource.activity.usercenter.SubUserCenterActivity;
import qualador.crowdsource.adapter.VenderOrderAdapter;
import qualador.crowdsource.api.request.VenderOrderAgreeAdjustRequest;
import qualador.crowdsource.api.request.VenderOrderRefuseAdjustRequest;
import qualador.crowdsource.api.request.VenderOrderRequest;
import qualador.crowdsource.api.request.VenderOrderSearchRequest;
import qualador.crowdsource.calendar.CalendarActivity;
import qualador.crowdsource.enums.AccountRole;
import qualador.crowdsource.enums.OrderStatus;
import qualador.crowdsource.enums.ShipmentStatus;
import qualador.crowdsource.filtermenu.DropdownButton;
import qualador.crowdsource.filtermenu.DropdownListView;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.DialogUtil;
import qualador.crowdsource.util.NetworkUtils;
import qualador.crowdsource.util.VenderDataCache;
import qualador.crowdsource.vendermodel.Vender;
import qualador.crowdsource.vendermodel.VenderOrder;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Implementing ConfigListener lets each request built with this activity report back to
 * onConfigLoaded, and the view listener interfaces let this one instance handle clicks, the search
 * key and focus for its own widgets.
 */
public class SpecialSubAccountOrderListActivity extends FragmentActivity implements ConfigListener,
        View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener,
        TextView.OnEditorActionListener {


    /**
     * 订单列表
     */
    private final static Integer TYPE_ORDER_LIST = 1;

    /**
     * 各状态订单计数
     */
    private final static Integer TYPE_COUNT = 2;

    /**
     * 订单状态
     */
    private final static Integer TYPE_ORDER_STATE = 3;

    /**
     * 结算状态
     */
    private final static Integer TYPE_SETTLEMENT = 4;


    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");


    /**
     * The adapter is rebuilt from the cached recent orders, so the last result shows at once while
     * page zero is fetched again. The adapter also receives the handler, which lets it ask for a
     * reload.
     */
    final void refreshOrderList() {

        refreshLayout.setVisibility(View.VISIBLE);
        List<VenderOrder> list = VenderDataCache.getRecentOrders();
        orderAdapter = new VenderOrderAdapter(list, this, handler, vender);
        listView.setAdapter(orderAdapter);

        requestOrders();
    }

    public void requestOrders() {

        // Paging restarts at zero; onConfigLoaded raises pageIndex after each successful response,
        // so the next pull-up asks for page 1.
        pageIndex = 0;
        if (vender == null) {
            vender = VenderDataCache.getVenderProfile();
        }
        orderListRequest.setPageIndex(pageIndex);
        orderListRequest.setPageSize(pageSize);
        orderListRequest.setSettlementStatus(settlementStatus);
        orderListRequest.setStartTime(startTime);
        orderListRequest.setEndTime(stopTime);
        // Every query is a sub-account query: the head id comes from the current vendor and the
        // branch id from the sub_vender_id extra, which is 0 when absent.
        orderListRequest.setVenderType(AccountRole.子账号.getCode());
        orderListRequest.setHeadVenderId(vender.getVenderId());
        orderListRequest.setBranchVenderId(subVenderId);


        searchKeyword = searchEdit.getText().toString();
        // Both criteria are cleared first, so only one of them is sent. Text whose trimmed form
        // passes the phone check goes as the mobile number; any other text goes as an order
        // number, untrimmed.
        orderListRequest.setMobile((String) null);
        orderListRequest.setOrderNo((String) null);
        if (!TextUtils.isEmpty(searchKeyword)) {
            if (NetworkUtils.isPhoneNumber(searchKeyword.trim())) {
                orderListRequest.setMobile(searchKeyword);
            } else {
                orderListRequest.setOrderNo(searchKeyword);
            }
        } else {
            orderListRequest.setMobile((String) null);
            orderListRequest.setOrderNo((String) null);
        }

        orderListRequest.setStatus(selectedStatuses);

        // The settlement filter is kept only when exactly one status is selected and it is
        // SUCCESS, and this overrides the value set above. For example, [SUCCESS] sends
        // settlementStatus, while an empty list or [SUCCESS, another] sends null.
        String selectedStatus = null;
        if (selectedStatuses != null && selectedStatuses.size() == 1) {
            selectedStatus = selectedStatuses.get(0);
        }
        if (selectedStatus != null && selectedStatus.equals(OrderStatus.SUCCESS.getKey())) {
            orderListRequest.setSettlementStatus(settlementStatus);
        } else {
            orderListRequest.setSettlementStatus((Integer) null);
        }

        // A true hasMore flag tells onConfigLoaded to replace the cached list rather than merge
        // into it.
        orderListRequest.setHasMore(true);
        orderListRequest.execute();
        showLoading();
    }

    /**
     * Builds the same query as requestOrders but keeps pageIndex, so it fetches the next page.
     * When there is search text, it sets only one of mobile or order number; the other keeps
     * whatever the request last held.
     */
    public void requestMoreOrders() {
        //不用清理内存，下面进入合并方式

        if (vender == null) {
            vender = VenderDataCache.getVenderProfile();
        }
        orderListRequest.setPageIndex(pageIndex);
        orderListRequest.setPageSize(pageSize);
        orderListRequest.setSettlementStatus(settlementStatus);
        orderListRequest.setStartTime(startTime);
        orderListRequest.setEndTime(stopTime);

        searchKeyword = searchEdit.getText().toString();
        if (!TextUtils.isEmpty(searchKeyword)) {
            if (NetworkUtils.isPhoneNumber(searchKeyword.trim())) {
                orderListRequest.setMobile(searchKeyword);
            } else {
                orderListRequest.setOrderNo(searchKeyword);
            }
        } else {
            orderListRequest.setMobile((String) null);
            orderListRequest.setOrderNo((String) null);
        }
        orderListRequest.setVenderType(AccountRole.子账号.getCode());
        orderListRequest.setHeadVenderId(vender.getVenderId());
        orderListRequest.setBranchVenderId(subVenderId);

        orderListRequest.setStatus(selectedStatuses);
        String selectedStatus = null;
        if (selectedStatuses != null && selectedStatuses.size() == 1) {
            selectedStatus = selectedStatuses.get(0);
        }
        if (selectedStatus != null && selectedStatus.equals(OrderStatus.SUCCESS.getKey())) {
            orderListRequest.setSettlementStatus(settlementStatus);
        } else {
            orderListRequest.setSettlementStatus((Integer) null);
        }

        // A false flag makes onConfigLoaded merge this page into the cached list.
        orderListRequest.setHasMore(false);
        orderListRequest.execute();
        showLoading();
    }


    /**
     * Handles every response from the requests created in onCreate, which are told apart by the
     * tag set on each one.
     */
    @Override
    public void onConfigLoaded(BaseRequest response) {

        if (response.getTag() == TYPE_ORDER_LIST) {
            hideLoading();
            if (response.getResultCode() == 200) {
                VenderOrderSearchRequest orderRequest = (VenderOrderSearchRequest) response;
                // The server's total drives the completion check below. It starts at -1 until the
                // first successful response.
                totalCount = orderRequest.getTotalCount();
                orders = orderRequest.getOrders();
                // On a first-page load the cache is replaced and the adapter reset to it. On a
                // later page, only a non-empty page is merged, but the adapter is refreshed either
                // way.
                if (orderRequest.isHasMore()) {//如果为真则清空之前数据
                    if (orders != null && orders.size() >= 0) {
                        VenderDataCache.setRecentOrders(orders);
                        orderAdapter.setOrders(VenderDataCache.getRecentOrders());
                    }
                } else {
                    if (orders != null && orders.size() > 0) {
                        VenderDataCache.mergeRecentOrders(orders);
                    }
                    orderAdapter.setOrders(VenderDataCache.getRecentOrders());
                }
                // pageIndex only advances when the server reports at least one order, so an empty
                // result keeps asking for the same page.
                if (totalCount > 0)

                    pageIndex++;
                // The count shown is what the cache holds, not the server total. With totalCount
                // 25 and pageSize 10, pages 0, 1 and 2 bring the cache to 25. At that point size
                // equals totalCount, and the all-loaded toast appears.
                int size = VenderDataCache.getRecentOrders().size();
                countText.setText("共计 " + size + " 件");
                if (size == totalCount) {
                    refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
                    NetworkUtils.showToast(this,"数据已全部加载完成");
                    refreshLayout.onRefreshComplete();
                } else {
                    refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
                    refreshLayout.onRefreshComplete();
                }

            } else {
                // On a non-200 result, the cache and adapter stay as they were and only an error
                // toast is shown.
                NetworkUtils.showErrorToast(this, response.getResultCode(), response.getRemark());
            }
            // This ends the pull indicator whether or not the request succeeded.
            refreshLayout.onRefreshComplete();
        } else if (response.getTag() == TYPE_COUNT) {

        }

    }

    /**
     * Keeps the status passed in the launching intent, copied from status in onCreate.
     */
    Integer initialStatus;



    /**
     * The branch vendor whose orders are listed, taken from the sub_vender_id extra.
     */
    Integer subVenderId;

    /**
     * 订单总数
     */
    int totalCount = -1;

    String searchKeyword;

    /**
     * 分页页码
     */
    int pageIndex = 0;

    /**
     * 每页条数
     */
    int pageSize = 10;

    /**
     * 标题栏
     */
    TextView titleText = null;
    ImageButton backButton = null;
    ImageButton homeButton = null;

    LinearLayout searchLayout = null;

    /**
     * 下拉刷新和上拉分页
     */
    PullToRefreshListView refreshLayout = null;

    /**
     * 筛选的界面上的布局控件
     */
    Dialog loadingDialog;
    /**
     * A dim overlay behind the dropdowns; tapping it calls dialogHelper.onHide.
     */
    View maskView;
    DropdownButton statusButton;
    DropdownButton settlementButton;

    DropdownListView statusList;
    DropdownListView settlementList;

    TextView timeText;

    Animation dropdownInAnim;
    Animation dropdownOutAnim;
    Animation maskOutAnim;

    Calendar calendar;

    /**
     * 日历选择器的起始日期
     */
    String startTime = null;
    /**
     * 日历选择器的结束日期
     */
    String stopTime = null;

    /**
     * 主体内容
     */
    private ListView listView = null;

    /**
     * 订单总数显示
     */
    TextView countText = null;
    View emptyView = null;


    ImageView searchIcon = null;
    EditText searchEdit = null;
    TextView searchButton = null;
    ImageView clearButton = null;


    /**
     * 供应商信息
     */
    Vender vender;

    /**
     * 各种订单请求
     */
    VenderOrderSearchRequest orderListRequest;
    VenderOrderAgreeAdjustRequest orderStateRequest = null;
    VenderOrderRefuseAdjustRequest settlementRequest = null;
    VenderOrderRequest countRequest = null;

    VenderOrderAdapter orderAdapter = null;

    /**
     * This is built with the activity at field initialisation, but setupFilters is only called in
     * onCreate after the dropdown views are found.
     */
    SpecialSubAccountFilterCallback dialogHelper = new SpecialSubAccountFilterCallback(this);
    /**
     * 当前筛选之后的订单状态
     */
    Integer status;
    /**
     * 当前筛选之后的结算状态
     */
    Integer settlementStatus;

    /**
     * 当前筛选之后的订单状态列表
     */
    List<String> selectedStatuses = new ArrayList<String>();

    /**
     * Holds the last page received, not the accumulated list, which lives in VenderDataCache.
     */
    List<VenderOrder> orders = new ArrayList<VenderOrder>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one used when the date label opens CalendarActivity, and only
        // result code 0 is handled.
        if (requestCode == 1 && resultCode == 0) {
            if (data != null) {//选择完日期之后的回调
                startTime = data.getStringExtra("starttime");
                stopTime = data.getStringExtra("stoptime");
                // Both dates must be present to show a range. Otherwise the label and text size
                // are reset, and whatever values came back are still sent as the range.
                if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(stopTime)) {
                    timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    timeText.setText(startTime + "至" + stopTime);
                    refreshOrderList();
                } else {
                    timeText.setText("下单时间");
                    timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    refreshOrderList();

                }
                // requestOrders has already shown a loading dialog; showLoading dismisses that one
                // before creating another, so only one stays visible.
                showLoading();
            }

        }
    }

    @Override
    public void onClick(View v) {
        // This fallback matters because showPopupMenu reads vender when a user-center entry is
        // tapped.
        if (vender == null) {
            vender = VenderDataCache.getVenderProfile();
        }

        if (v.getId() == R.id.chooseTime) {
            Intent intent = new Intent(this, CalendarActivity.class);
            startActivityForResult(intent, 1);
        } else if (v.getId() == R.id.back_button_id) {
            finish();
        } else if (v.getId() == R.id.home_button_id) {
            showPopupMenu(v);
        } else if (v.getId() == R.id.clear_img_id) {
            // Clearing the text and then reloading page zero drops the keyword from the query.
            searchEdit.setText("");
            requestOrders();
        } else if (v.getId() == R.id.search_btn_id) {
            // An empty search is refused with a toast, and the current list is left in place.
            searchKeyword = searchEdit.getText().toString();
            if (!TextUtils.isEmpty(searchKeyword)) {
                requestOrders();
            } else {
                NetworkUtils.showToast(this, "请输入搜索内容");
            }
        }
    }

    /**
     * The adapter receives this handler. A message whose what is 2 reloads page zero, and other
     * messages are consumed without action.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {

                case 2:
                    requestOrders();
                    break;

            }

            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView below, or the platform rejects
        // them.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //透明状态栏和导航栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // Registers this activity in the application-wide list; onDestroy removes it.
        GlobalApplication.getActivities().add(this);
        setContentView(R.layout.activity_child_account_order_list);

        Intent intent = getIntent();
        if (intent != null) {
            // With no status extra, status falls back to the DAI_JIAN_HUO shipment code.
            this.status = intent.getIntExtra("status", ShipmentStatus.DAI_JIAN_HUO.getCode());
            this.initialStatus = status;
            this.vender = (Vender) intent.getSerializableExtra("vender");
            this.subVenderId = intent.getIntExtra("sub_vender_id", 0);
            // A vendor passed in the intent wins over the cached profile.
            if (vender == null) {
                vender = VenderDataCache.getVenderProfile();
            }
        }

        this.clearButton = (ImageView) findViewById(R.id.clear_img_id);
        this.clearButton.setOnClickListener(this);

        this.searchButton = (TextView) findViewById(R.id.search_btn_id);
        this.searchButton.setOnClickListener(this);
        this.searchIcon = (ImageView) findViewById(R.id.search_img_id);
        this.searchEdit = (EditText) findViewById(R.id.search_content_et_id);
        this.searchEdit.setOnEditorActionListener(this);
        this.searchEdit.setOnFocusChangeListener(this);
        this.maskView = findViewById(R.id.mask);

        this.titleText = (TextView) findViewById(R.id.title_tv_id);
        this.titleText.setText("订单管理");

        backButton = (ImageButton) findViewById(R.id.back_button_id);
        backButton.setOnClickListener(this);
        homeButton = (ImageButton) findViewById(R.id.home_button_id);
        homeButton.setOnClickListener(this);
        searchLayout = (LinearLayout) findViewById(R.id.search_layout_id);

        this.statusButton = (DropdownButton) findViewById(R.id.chooseStatus);
        this.settlementButton = (DropdownButton) findViewById(R.id.chooseSettlementStatus);
        this.settlementButton.setOnClickListener(this);

        this.timeText = (TextView) findViewById(R.id.chooseTime);
        this.timeText.setOnClickListener(this);

        this.countText = (TextView) findViewById(R.id.title_info_tv);


        this.statusList = (DropdownListView) findViewById(R.id.dropdownOrderStatus);
        this.settlementList = (DropdownListView) findViewById(R.id.dropdownSettleStatus);

        dropdownInAnim = AnimationUtils.loadAnimation(this, R.anim.dropdown_in);
        dropdownOutAnim = AnimationUtils.loadAnimation(this, R.anim.dropdown_out);
        maskOutAnim = AnimationUtils.loadAnimation(this, R.anim.dropdown_mask_out);


        // Tapping the overlay closes any open filter dropdown through the helper.
        this.maskView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogHelper.onHide();
            }
        });


        calendar = (Calendar) Calendar.getInstance().clone();
        // Paging starts in pull-from-start mode. The mode is switched to PullToRefreshBase.Mode.BOTH once the first
        // response arrives, so pull-up paging is only possible after a page has loaded.
        this.refreshLayout = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        this.refreshLayout.requestFocus();

        this.listView = refreshLayout.getRefreshableView();
        emptyView = LayoutInflater.from(this).inflate(R.layout.list_view_empty_layout, null);
        refreshLayout.setEmptyView(emptyView);
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // The filters are set up after the dropdown buttons and lists above are bound.
        dialogHelper.setupFilters();

        // Pull-down always restarts from page zero, while pull-up appends the page at the current
        // pageIndex.
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                //加载第一页
                requestOrders();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //分页加载
                requestMoreOrders();
            }
        });

        this.listView.setDividerHeight(0);
        this.listView.setOnItemClickListener(this);

        // Each request is created with this activity as its listener and tagged so onConfigLoaded
        // can route its response.
        orderStateRequest = new VenderOrderAgreeAdjustRequest(this);
        orderStateRequest.setTag(TYPE_ORDER_STATE);

        settlementRequest = new VenderOrderRefuseAdjustRequest(this);
        settlementRequest.setTag(TYPE_SETTLEMENT);

        countRequest = new VenderOrderRequest(this);
        countRequest.setTag(TYPE_COUNT);

        orderListRequest = new VenderOrderSearchRequest(this);
        orderListRequest.setTag(TYPE_ORDER_LIST);

        // This has to come last, because requestOrders uses orderListRequest, searchEdit and the
        // list views bound above.
        refreshOrderList();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // This undoes the registration made in onCreate.
        GlobalApplication.getActivities().remove(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action on the search box starts a query, and empty text gets
        // the same toast as the search button.
        if (v.getId() == R.id.search_content_et_id) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchKeyword = v.getText().toString();
                if (!TextUtils.isEmpty(searchKeyword)) {
                    requestOrders();
                } else {
                    NetworkUtils.showToast(this, "请输入搜索内容");
                }
            }
        }
        // Returning false leaves the key event unconsumed, so default editor handling still runs.
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The clear button is shown only while the search box has focus, and the icon changes to
        // match.
        if (v.getId() == R.id.search_content_et_id) {
            boolean isFocus = hasFocus;
            if (isFocus) {
                searchIcon.setImageDrawable(null);
                searchIcon.setBackgroundResource(R.mipmap.search_order_icon_on);
                clearButton.setVisibility(View.VISIBLE);
            } else {
                searchIcon.setImageDrawable(null);
                searchIcon.setBackgroundResource(R.mipmap.search_order);
                clearButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 点击订单列表项
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int i, long id) {
        // Only logs the tapped position and id; the refreshing check has no effect.
        logger.debug("onItemClick position = " + i + ", id = " + id);
        if (refreshLayout.isRefreshing()) {

        }
    }

    /**
     * 显示数据加载框
     */
    public void showLoading() {
        //创建对象前，需要先关闭之前的载入框
        if (this.loadingDialog != null) {
            // Any earlier dialog is dismissed first, so repeated calls never stack dialogs.
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
        // The dialog cannot be cancelled by back or by an outside touch, so only hideLoading
        // removes it, after a list response arrives.
        this.loadingDialog = DialogUtil.createLoadingDialog(this);
        this.loadingDialog.setCancelable(false);
        this.loadingDialog.setCanceledOnTouchOutside(false);//点击页面是否可以取消对话框
        this.loadingDialog.show();
    }

    /**
     * 隐藏数据加载框
     */
    public void hideLoading() {
        // This is safe to call when no dialog is showing, and it clears the reference so
        // showLoading starts fresh.
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * An instance logger named after the runtime class, set during construction before any
     * callback uses it.
     */
    private final Logger logger = Logger.getLogger(this.getClass());


    /**
     * Builds a fresh dropdown menu each time it is called, anchored to the tapped home button.
     * Every entry starts its target activity, finishes this one and closes the popup.
     */
    private void showPopupMenu(View v) {
        final View popupView = LayoutInflater.from(this).inflate(R.layout.popup_menu_layout, null);
        int popWidth = (int) getResources().getDimension(R.dimen.popup_window_width);
        // The last argument makes the popup focusable, so it takes input and can be dismissed by
        // focus loss.
        final PopupWindow window = new PopupWindow(popupView, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setFocusable(true);

        // Losing focus closes the popup, so it does not linger after the user looks away.
        popupView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    window.dismiss();
                }
            }
        });

        LinearLayout mainpageLayout = (LinearLayout) popupView.findViewById(R.id.main_page_layout_id);
        if (mainpageLayout != null) {
            mainpageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SpecialSubAccountOrderListActivity.this, MainNewActivity.class);
                    // CLEAR_TOP removes activities above an existing instance of the target, so
                    // going home does not stack copies.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    window.dismiss();
                }
            });
        }

        LinearLayout ucLayout = (LinearLayout) popupView.findViewById(R.id.usercenter_layout_id);
        if (ucLayout != null) {
            ucLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user-center screen depends on the vendor's role: head accounts get
                    // MainUserCenterActivity and sub-accounts get SubUserCenterActivity, each
                    // given the vendor.
                    if (vender.getVenderType() == AccountRole.总账号.getCode()) {
                        Intent intent = new Intent(SpecialSubAccountOrderListActivity.this, MainUserCenterActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("vender", vender);

                        startActivity(intent);
                    } else if (vender.getVenderType() == AccountRole.子账号.getCode()) {
                        Intent intent = new Intent(SpecialSubAccountOrderListActivity.this, SubUserCenterActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("vender", vender);

                        startActivity(intent);
                    }
                    // This activity finishes even when the role matches neither case and nothing
                    // was started.
                    finish();
                    window.dismiss();
                }
            });
        }

        LinearLayout settingLayout = (LinearLayout) popupView.findViewById(R.id.setting_layout_id);
        if (settingLayout != null) {
            settingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SpecialSubAccountOrderListActivity.this, SettingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    window.dismiss();
                }
            });
        }
        // The popup opens directly below the view that was tapped.
        window.showAsDropDown(v);
    }
}
