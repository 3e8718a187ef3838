/*
 * Shows the orders of sub-accounts under the current vender in a pull-to-refresh list, with
 * keyword search, settlement-status and order-time filters, and a popup menu for moving to other
 * screens. Every load goes through the single orderListRequest. loadOrders resets to the first
 * page and sets hasMore to true, while loadMoreOrders sends the current pageIndex with hasMore set
 * to false. onConfigLoaded reads that flag to either replace or merge the orders held in
 * VenderDataCache before handing them to the adapter. Filter state lives in fields and in the
 * search box, and is copied into the request on each load, so the request objects must exist
 * before the first load starts.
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
 * 其他子账号订单类
 */

public class ChildAccountOrderListActivity extends FragmentActivity implements ConfigListener,
        View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener,
        TextView.OnEditorActionListener {

    private final Logger logger = Logger.getLogger(getClass());

    TextView titleView = null;
    ImageButton homeButton = null;
    ImageButton backButton = null;
    LinearLayout searchLayout=null;
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    ImageView searchIcon=null;
    EditText searchEditText=null;
    TextView searchButton=null;
    ImageView clearImage=null;
    /**
     * Filter menu bound to this activity; tapping the mask calls its onHide, and onCreate calls
     * its setupFilters once the list view is in place.
     */
    OrderFilterMenu dropdownController = new OrderFilterMenu(this);
    PullToRefreshListView pullRefreshView = null;
    private ListView listView = null;
    TextView orderCountView=null;
    VenderOrderAgreeAdjustRequest orderCountRequest = null;
    VenderOrderRefuseAdjustRequest settleRequest = null;
    VenderOrderSearchRequest orderListRequest = null;
    VenderOrderRequest subAccountRequest = null;
    VenderOrderAdapter orderListAdapter = null;
    Vender vender;
    /**
     * Tags set on each request so onConfigLoaded can tell which call answered; only
     * ORDER_LIST_TYPE results are acted on, and the SUB_ACCOUNT_TYPE branch does nothing.
     */
    private static final Integer ORDER_LIST_TYPE = 1;
    private static final Integer  SUB_ACCOUNT_TYPE= 2;
    private static final Integer  ORDER_COUNT_TYPE= 3;
    private static final Integer  SETTLE_TYPE= 4;

    /**
     * Read from the launching intent's status extra, defaulting to ShipmentStatus.DAI_JIAN_HUO's
     * code; initialStatus keeps that first value.
     */
    Integer statusCode = null;
    /**
     * Sent to the server only when exactly one status is selected and it equals
     * OrderStatus.SUCCESS's key; in every other case loads send null instead.
     */
    Integer settlementStatus = null;
    /**
     * Filled from CalendarActivity's starttime and stoptime extras in onActivityResult and passed
     * unchanged into every load.
     */
    String startTime = null;
    String stopTime = null;

    TextView chooseTimeView;
    DropdownButton orderStatusButton;
    DropdownButton settleStatusButton;
    DropdownListView orderStatusList;
    DropdownListView settleStatusList;

    /**
     * Set only by showLoadingDialog and cleared by dismissLoadingDialog, so at most one loading
     * dialog is referenced at a time.
     */
    Dialog loadingDialog;
    /**
     * Overlay behind an open dropdown; tapping it closes the dropdown through the filter menu.
     */
    View maskView = null;

    Animation dropdownInAnim;
    Animation dropdownOutAnim;
    Animation dropdownMaskOutAnim;

    Calendar calendar;
    /**
     * Holds only the last page returned by the server; the list on screen is VenderDataCache's
     * recent orders, not this field.
     */
    List<VenderOrder> orders = new ArrayList<VenderOrder>();
    String searchKeyword;
    /**
     * Status keys sent as the request's status; when the list has exactly one element, it also
     * decides whether settlementStatus is sent.
     */
    List<String> selectedSettleStatuses = new ArrayList<String>();
    Integer initialStatus;
    /**
     * Page to request next. It is reset to 0 by loadOrders and advanced after each successful
     * response with a positive total, e.g. the first load asks for page 0, then a pull-up asks for
     * page 1, then page 2.
     */
    int pageIndex = 0;
    int pageSize = 10;
    /**
     * Server's total order count, -1 until the first successful response; when the cached list
     * size equals it, a toast says everything is loaded.
     */
    int totalCount = -1;
    View emptyView = null;


    /**
     * Builds the views, reads the status and vender from the intent, wires listeners and filters,
     * creates the four tagged requests and finally shows cached orders while the first page loads.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The title bar is removed and the status and navigation bars are made translucent;
        // requestWindowFeature has to run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Registered in the application's activity list; onDestroy removes it again.
        GlobalApplication.getActivities().add(this);

        setContentView(R.layout.activity_child_account_order_list);

        Intent intent = getIntent();
        if (intent != null) {
            // If the intent carries no vender, the cached profile is used; with no intent at all,
            // vender stays null until a load or click fetches it from the cache.
            statusCode = intent.getIntExtra("status", ShipmentStatus.DAI_JIAN_HUO.getCode());
            initialStatus = statusCode;
            vender = (Vender) intent.getSerializableExtra("vender");
            if (vender == null) {
                vender = VenderDataCache.getVenderProfile();
            }
        }

        clearImage = (ImageView) findViewById(R.id.clear_img_id);
        clearImage.setOnClickListener(this);
        searchButton=(TextView)findViewById(R.id.search_btn_id);
        searchButton.setOnClickListener(this);


        searchIcon=(ImageView)findViewById(R.id.search_img_id);
        searchEditText=(EditText)findViewById(R.id.search_content_et_id);
        searchEditText.setOnEditorActionListener(this);
        searchEditText.setOnFocusChangeListener(this);
        maskView = findViewById(R.id.mask);
        titleView = (TextView) findViewById(R.id.title_tv_id);
        titleView.setText("订单管理");
        backButton = (ImageButton) findViewById(R.id.back_button_id);
        backButton.setOnClickListener(this);
        homeButton = (ImageButton) findViewById(R.id.home_button_id);
        homeButton.setOnClickListener(this);
        searchLayout=(LinearLayout)findViewById(R.id.search_layout_id);
        orderStatusButton = (DropdownButton) findViewById(R.id.chooseStatus);
        settleStatusButton = (DropdownButton) findViewById(R.id.chooseSettlementStatus);
        settleStatusButton.setOnClickListener(this);
        chooseTimeView = (TextView) findViewById(R.id.chooseTime);
        chooseTimeView.setOnClickListener(this);
        orderCountView = (TextView) findViewById(R.id.title_info_tv);
        orderStatusList = (DropdownListView) findViewById(R.id.dropdownOrderStatus);
        settleStatusList = (DropdownListView) findViewById(R.id.dropdownSettleStatus);
        dropdownInAnim = AnimationUtils.loadAnimation(this, R.anim.dropdown_in);
        dropdownOutAnim = AnimationUtils.loadAnimation(this, R.anim.dropdown_out);
        dropdownMaskOutAnim = AnimationUtils.loadAnimation(this, R.anim.dropdown_mask_out);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dropdownController.onHide();
            }
        });
        calendar = (Calendar) Calendar.getInstance().clone();

        pullRefreshView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        pullRefreshView.requestFocus();
        listView = pullRefreshView.getRefreshableView();

        // Shown by the pull-to-refresh view whenever the adapter has no rows.
        emptyView = LayoutInflater.from(ChildAccountOrderListActivity.this).inflate(R.layout.list_view_empty_layout, null);
        pullRefreshView.setEmptyView(emptyView);
        // Only pull-down works at first; onConfigLoaded switches to BOTH after a successful
        // response so pull-up paging becomes available.
        pullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        dropdownController.setupFilters();
        // Pull-down reloads from page 0, and pull-up fetches the page at pageIndex and merges it
        // into the cache.
        pullRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadOrders();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMoreOrders();
            }
        });
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);

        // Requests are built and tagged before reloadOrders below, because loadOrders configures
        // orderListRequest and needs it to exist.
        orderCountRequest = new VenderOrderAgreeAdjustRequest(this);
        orderCountRequest.setTag(ORDER_COUNT_TYPE);
        settleRequest = new VenderOrderRefuseAdjustRequest(this);
        settleRequest.setTag(SETTLE_TYPE);
        subAccountRequest = new VenderOrderRequest(this);
        subAccountRequest.setTag(SUB_ACCOUNT_TYPE);
        orderListRequest = new VenderOrderSearchRequest(this);
        orderListRequest.setTag(ORDER_LIST_TYPE);

        reloadOrders();
    }

    /**
     * Rebuilds the adapter around the cached recent orders so the list shows them at once, then
     * starts a first-page load whose result replaces them. It runs at startup and whenever the
     * time range changes.
     */
    final void reloadOrders(){
        pullRefreshView.setVisibility(View.VISIBLE);
        List<VenderOrder> list = VenderDataCache.getRecentOrders();
        orderListAdapter = new VenderOrderAdapter(list, ChildAccountOrderListActivity.this, callbackHandler,vender);
        listView.setAdapter(orderListAdapter);
        loadOrders();
    }

    /**
     * Handed to the adapter. A message with what 2 reloads the first page, and any other message
     * is ignored. As a field initializer it already exists when onCreate calls reloadOrders.
     */
    private Handler callbackHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 2:
                    loadOrders();
                    break;
                default:
                    break;
            }

            return true;
        }
    });

    /**
     * Requests page 0 with the current filters; the true hasMore flag tells onConfigLoaded to
     * replace the cache rather than merge into it.
     */
    public void loadOrders() {
        pageIndex = 0;
        if (vender == null)
            vender = VenderDataCache.getVenderProfile();
        orderListRequest.setPageIndex(pageIndex);
        orderListRequest.setPageSize(pageSize);
        orderListRequest.setSettlementStatus(settlementStatus);

        orderListRequest.setStartTime(startTime);
        orderListRequest.setEndTime(stopTime);
        orderListRequest.setVenderType(AccountRole.子账号.getCode());

        searchKeyword = searchEditText.getText().toString();
        // Both keyword fields are cleared first so a previous search's mobile or order number is
        // not carried into this request.
        orderListRequest.setMobile((String)null);
        orderListRequest.setOrderNo((String)null);
        // A keyword that is a phone number after trimming searches by mobile, and anything else
        // searches by order number; the untrimmed text is what gets sent.
        if (!TextUtils.isEmpty(searchKeyword))
            if (NetworkUtils.isPhoneNumber(searchKeyword.trim()))
                orderListRequest.setMobile(searchKeyword);
            else
                orderListRequest.setOrderNo(searchKeyword);
        else{
            orderListRequest.setMobile((String)null);
            orderListRequest.setOrderNo((String)null);
        }

        // Orders are limited to the sub-account type under this vender's id, so vender must be
        // non-null by this point.
        orderListRequest.setHeadVenderId(vender.getVenderId());
        orderListRequest.setStatus(selectedSettleStatuses);

        // Example: a selection of only the SUCCESS key sends settlementStatus, while an empty list
        // or two keys send null, overriding the value set earlier in this method.
        String settleStatus = null;
        if(selectedSettleStatuses!=null && selectedSettleStatuses.size()==1){
            settleStatus = selectedSettleStatuses.get(0);
        }

        if(settleStatus!=null && settleStatus.equals(OrderStatus.SUCCESS.getKey()))
            orderListRequest.setSettlementStatus(settlementStatus);
        else
            orderListRequest.setSettlementStatus((Integer)null);

        // hasMore=true marks a first-page load; onConfigLoaded reads it back to choose between
        // replacing and merging.
        orderListRequest.setHasMore(true);
        orderListRequest.execute();
        showLoadingDialog();
    }

    /**
     * Always dismisses the loading dialog first. On code 200 it updates the cache and adapter,
     * advances paging and enables both pull directions; any other code shows the server's error
     * with its remark.
     */
    @Override
    public void onConfigLoaded(BaseRequest request) {
        if (request.getTag() == ORDER_LIST_TYPE) {
            dismissLoadingDialog();
            if (request.getResultCode() == 200) {
                VenderOrderSearchRequest orderListResponse = (VenderOrderSearchRequest) request;
                totalCount = orderListResponse.getTotalCount();
                orders = orderListResponse.getOrders();
                // First-page result: the cache is replaced by this page even when it is empty, so
                // a search with no matches clears the list.
                if (orderListResponse.isHasMore()) {
                    if (orders != null && orders.size() >= 0) {
                        VenderDataCache.setRecentOrders(orders);
                        orderListAdapter.setOrders(VenderDataCache.getRecentOrders());
                    }
                } else {
                    // Later page from loadMoreOrders: a non-empty page is merged into the cache,
                    // and the adapter is refreshed either way.
                    if (orders != null && orders.size() > 0) {
                        VenderDataCache.mergeRecentOrders(orders);
                    }
                    orderListAdapter.setOrders(VenderDataCache.getRecentOrders());
                }

                // pageIndex moves only when the server reports a positive total, so with a total
                // of 0 the next pull-up asks for page 0 again.
                if (totalCount > 0)
                    pageIndex++;
                // The count shown is the cached list size, e.g. 20 after two pages of 10; when it
                // equals totalCount the user is told all data has loaded.
                int size = VenderDataCache.getRecentOrders().size();
                orderCountView.setText("共计 "+size+" 件");
                if(size==totalCount){
                    pullRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                    NetworkUtils.showToast(ChildAccountOrderListActivity.this, "数据已全部加载完成");
                    pullRefreshView.onRefreshComplete();
                }else{
                    pullRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
                    pullRefreshView.onRefreshComplete();
                }
            } else {
                NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
            }
            // Also reached after an error response, so the pull indicator stops in every case.
            pullRefreshView.onRefreshComplete();
        } else if (request.getTag() == SUB_ACCOUNT_TYPE) {

        }
    }

    /**
     * Fetches the page at pageIndex with the same filters as loadOrders, without resetting the
     * page. hasMore=false makes onConfigLoaded merge the result into the cache instead of
     * replacing it.
     */
    public void loadMoreOrders() {
        if (vender == null)
            vender = VenderDataCache.getVenderProfile();
        orderListRequest.setPageIndex(pageIndex);
        orderListRequest.setPageSize(pageSize);
        orderListRequest.setSettlementStatus(settlementStatus);
        orderListRequest.setStartTime(startTime);
        orderListRequest.setEndTime(stopTime);
        searchKeyword = searchEditText.getText().toString();
        if (!TextUtils.isEmpty(searchKeyword))
            if (NetworkUtils.isPhoneNumber(searchKeyword.trim()))
                orderListRequest.setMobile(searchKeyword);
            else
                orderListRequest.setOrderNo(searchKeyword);
        else{
            orderListRequest.setMobile((String)null);
            orderListRequest.setOrderNo((String)null);
        }

        orderListRequest.setVenderType(AccountRole.子账号.getCode());
        orderListRequest.setHeadVenderId(vender.getVenderId());
        orderListRequest.setStatus(selectedSettleStatuses);

        String settleStatus = null;
        if(selectedSettleStatuses!=null && selectedSettleStatuses.size()==1){
            settleStatus = selectedSettleStatuses.get(0);
        }

        if(settleStatus!=null && settleStatus.equals(OrderStatus.SUCCESS.getKey()))
            orderListRequest.setSettlementStatus(settlementStatus);
        else
            orderListRequest.setSettlementStatus((Integer)null);

        // false sends the response down the merge path in onConfigLoaded.
        orderListRequest.setHasMore(false);
        orderListRequest.execute();
        showLoadingDialog();
    }

    /**
     * Dismisses any dialog already showing before creating a new one. The new dialog cannot be
     * cancelled by back or by an outside touch, and stays up until dismissLoadingDialog runs.
     */
    public void showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = DialogUtil.createLoadingDialog(ChildAccountOrderListActivity.this);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * Does nothing when no dialog is showing; onConfigLoaded calls it for every order-list
     * response.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
    /**
     * Handles CalendarActivity's answer to request code 1 from onClick, and applies only results
     * with RESULT_CANCELED and data. A full range is shown as start至stop in smaller text,
     * otherwise the default label returns. In both cases the list reloads from page 0 with the new
     * range.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            if (data != null) {
                startTime = data.getStringExtra("starttime");
                stopTime = data.getStringExtra("stoptime");
                if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(stopTime)) {
                    chooseTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
                    chooseTimeView.setText(startTime + "至" + stopTime);
                    reloadOrders();
                } else {
                    chooseTimeView.setText("下单时间");
                    chooseTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    reloadOrders();
                }
                // reloadOrders has already shown a dialog; this call replaces it with a fresh one.
                showLoadingDialog();
            }
        }
    }


    /**
     * vender is fetched from the cache when missing, so the popup menu entries can read its type.
     */
    @Override
    public void onClick(View view) {
        if (vender == null)
            vender = VenderDataCache.getVenderProfile();

        if (view.getId() == R.id.chooseTime) {
            Intent intent = new Intent(this, CalendarActivity.class);
            startActivityForResult(intent, 1);
        }

        else if (view.getId() == R.id.back_button_id)
            finish();

        else if (view.getId() == R.id.home_button_id) {
            showPopupMenu(view);
        }else if(view.getId()==R.id.clear_img_id){
            // Clearing the text makes loadOrders drop both the mobile and the order-number filter.
            searchEditText.setText("");
            loadOrders();
        }else if(view.getId()==R.id.search_btn_id){
            // Empty input only shows a toast; loadOrders reads the search box text again itself.
            searchKeyword = searchEditText.getText().toString();
            if (!TextUtils.isEmpty(searchKeyword))
                loadOrders();
            else
                NetworkUtils.showToast(this, "请输入搜索内容");
        }
    }

    /**
     * Shows the home menu below the clicked button. Each entry starts its screen with
     * FLAG_ACTIVITY_CLEAR_TOP, finishes this activity and dismisses the popup.
     */
    private void showPopupMenu(View view){
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_menu_layout, null);
        int window_width = (int)getResources().getDimension(R.dimen.popup_window_width);
        final PopupWindow mPopupWindow = new PopupWindow(contentView, window_width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        // 控制popupwindow点击屏幕其他地方消失
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));//设置空的背景
        mPopupWindow.setFocusable(true);//获得焦点
        //销毁弹出框
        contentView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b){
                    mPopupWindow.dismiss();
                }
            }
        });

        LinearLayout mainPageLayout = (LinearLayout) contentView.findViewById(R.id.main_page_layout_id);
        if (mainPageLayout!=null){
            mainPageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ChildAccountOrderListActivity.this, MainNewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    mPopupWindow.dismiss();
                }
            });
        }
        LinearLayout userCenterLayout = (LinearLayout) contentView.findViewById(R.id.usercenter_layout_id);
        if (userCenterLayout!=null){
            userCenterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picks the user center by vender type; a vender of neither role only finishes
                    // this activity, without opening another screen.
                    if (vender.getVenderType() == AccountRole.总账号.getCode()){
                        Intent intent = new Intent(ChildAccountOrderListActivity.this, MainUserCenterActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("vender", vender);
                        startActivity(intent);
                    }else if (vender.getVenderType() == AccountRole.子账号.getCode()){
                        Intent intent = new Intent(ChildAccountOrderListActivity.this, SubUserCenterActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("vender", vender);
                        startActivity(intent);
                    }
                    finish();
                    mPopupWindow.dismiss();
                }
            });
        }
        LinearLayout settingLayout = (LinearLayout)contentView.findViewById(R.id.setting_layout_id);
        if (settingLayout!=null){
            settingLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ChildAccountOrderListActivity.this, SettingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    mPopupWindow.dismiss();
                }
            });
        }
        mPopupWindow.showAsDropDown(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate.
        GlobalApplication.getActivities().remove(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Action id 3 is EditorInfo.IME_ACTION_SEARCH, so the keyboard's search key acts like the
     * search button. Returning false lets the default editor handling continue.
     */
    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (textView.getId() == R.id.search_content_et_id && i == 3) {
            searchKeyword = textView.getText().toString();
            if (!TextUtils.isEmpty(searchKeyword))
                loadOrders();
            else
                NetworkUtils.showToast(this, "请输入搜索内容");
        }
        return false;
    }

    /**
     * While the search box has focus, the highlighted icon and the clear button show; losing focus
     * restores the plain icon and hides the clear button.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        if (view.getId() == R.id.search_content_et_id) {
            if (b) {
                searchIcon.setImageDrawable(null);
                searchIcon.setBackgroundResource(R.mipmap.search_order_icon_on);
                clearImage.setVisibility(View.VISIBLE);
            } else {
                searchIcon.setImageDrawable(null);
                searchIcon.setBackgroundResource(R.mipmap.search_order);
                clearImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only logs the tapped position and id; no screen is opened from here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        logger.debug("onItemClick position = " + position + ", id = " + id);

        if (pullRefreshView.isRefreshing()) {
        }

    }
}
