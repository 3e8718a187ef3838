/*
 * Shows a vendor's orders either as a separate to-be-picked fragment or as a paged pull-to-refresh
 * list, and reloads the list whenever the search text, time range or status changes. The filters
 * live in fields (statusFilters, settlementStatus, startTime, endTime and the search box).
 * loadOrders and loadMoreOrders copy them into one shared VenderOrderSearchRequest tagged 1.
 * Answers come back through onConfigLoaded, which replaces or merges the order list kept in
 * VenderDataCache and advances pageIndex. For the DAI_TIAO_JIA status, a server time request
 * tagged 5 runs first and its answer is handed to the adapter before the first page loads.
 * onCreate must build the requests before its final applyStatus call, because that call can reach
 * loadOrders, which uses orderListRequest.
 */
package qualador.crowdsource.activity.ordermanager;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.GlobalApplication;
import qualador.crowdsource.activity.SettingActivity;
import qualador.crowdsource.activity.deliverymanager.FinishDialogEvent;
import qualador.crowdsource.activity.deliverymanager.TobePickedGoodsFragmentListview;
import qualador.crowdsource.activity.usercenter.MainNewActivity;
import qualador.crowdsource.activity.usercenter.MainUserCenterActivity;
import qualador.crowdsource.activity.usercenter.SubUserCenterActivity;
import qualador.crowdsource.adapter.VenderOrderAdapter;
import qualador.crowdsource.api.request.GetSystemTimeRequest;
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
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.DialogUtil;
import qualador.crowdsource.util.NetworkUtils;
import qualador.crowdsource.util.VenderDataCache;
import qualador.crowdsource.vendermodel.Vender;
import qualador.crowdsource.vendermodel.VenderOrder;

import de.greenrobot.event.EventBus;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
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
 * 订单管理界面，未传状态时默认显示待检货
 */
public class OrderListActivity extends FragmentActivity implements ConfigListener, View.OnClickListener,
        View.OnFocusChangeListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    // 请求类型定义
    private static final Integer REQUEST_TYPE_ORDERS            = 1;
    /**
     * Tags 2 to 4 are set on the requests built in onCreate. onConfigLoaded acts only on tag 1 and
     * on the literal tag 5 used for the server time request.
     */
    private static final Integer REQUEST_TYPE_SETTLEMENT        = 2;
    private static final Integer REQUEST_TYPE_ALL_ORDERS        = 3;
    private static final Integer REQUEST_TYPE_PENDING           = 4;

    private final Logger logger = Logger.getLogger(getClass());

    /**
     * Built anew by applyStatus each time the DAI_TIAO_JIA status is shown. Its tag 5 sends its
     * answer to the second branch of onConfigLoaded.
     */
    GetSystemTimeRequest bargainRequest;
    /**
     * Holds the value returned by getSystemTime, which is passed on to the adapter as the server
     * time.
     */
    Long bargainPriceId;

    /**
     * Only one loading dialog is referenced at a time: showLoading dismisses the previous one
     * before creating the next, and hideLoading nulls the field.
     */
    Dialog loadingDialog;

    // UI
    TextView                            timeText;
    FrameLayout                         contentFrame   = null;
    TextView                            titleText      = null;
    ImageButton                         backButton     = null;
    ImageButton                         homeButton     = null;
    LinearLayout                        searchLayout   = null;
    ImageView                           searchIcon     = null;
    EditText                            searchEdit     = null;
    TextView                            searchButton   = null;
    ImageView                           clearImage     = null;
    /**
     * Receives this activity so it can set up the status filter menus; setupFilters is called from
     * onCreate.
     */
    private OrderListFilterCallback     listInitializer = new OrderListFilterCallback(this);
    DropdownListView                    orderStatusList;
    DropdownListView                    settleStatusList;
    DropdownButton                      settlementDropdown;
    DropdownButton                      statusDropdown;
    PullToRefreshListView               refreshList    = null;
    private ListView                    orderListView   = null;
    TextView                            titleInfoText;

    View                                maskView;
    Animation                           dropdownInAnim;
    Animation                           dropdownOutAnim;
    Animation                           maskOutAnim;

    // 请求
    VenderOrderAgreeAdjustRequest               allOrdersRequest = null;
    VenderOrderRefuseAdjustRequest              pendingRequest   = null;
    VenderOrderSearchRequest orderListRequest = null;
    VenderOrderRequest                  settlementRequest = null;
    VenderOrderAdapter                  orderAdapter      = null;
    Calendar                            calendar;

    // 数据
    Integer                             initialStatus;
    Integer                             currentStatus;
    Integer                             settlementStatus;
    /**
     * Sent as the status list of every order request. A list with exactly one entry equal to the
     * SUCCESS key is the only case in which settlementStatus is sent as well.
     */
    List<String>                        statusFilters   = new ArrayList<>();
    Fragment                            contentFragment = null;
    /**
     * Page requested next: reset to 0 by loadOrders and raised by one after each successful list
     * answer with a positive total.
     */
    int                                 pageIndex       = 0;
    int                                 pageSize        = 10;
    /**
     * Stays -1 until the first list answer arrives. Afterwards it holds the server total, which is
     * compared with the cached order count to detect the last page.
     */
    int                                 totalCount      = -1;
    Vender                              vender;
    View                                emptyView    = null;
    /**
     * Set from the calendar result in onActivityResult; null until a range is chosen. The time
     * range is sent with list requests and passed to the to-be-picked fragment.
     */
    String                              startTime    = null;
    String                              endTime      = null;
    String                              searchKeyword;
    List<VenderOrder>   orders       = new ArrayList<VenderOrder>();
    EventBus eventBus     = null;

    // 消息处理
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 2:
                    loadOrders();
                    break;
            }
            return true;
        }
    });

    /**
     * 显示弹出菜单
     */
    private void showHomeMenu(final View view) {
        // The menu is inflated without a parent. Its width comes from the popup_window_width
        // dimension and its height wraps the content; the last constructor argument makes the
        // popup focusable.
        View menu_layout = LayoutInflater.from(this).inflate(R.layout.popup_menu_layout, null);
        int width = (int)getResources().getDimension(R.dimen.popup_window_width);
        final PopupWindow window = new PopupWindow(menu_layout, width,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setFocusable(true);
        // Losing focus closes the popup, so it does not stay open once focus moves elsewhere.
        menu_layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    window.dismiss();
                }
            }
        });

        LinearLayout main_layout = (LinearLayout)menu_layout.findViewById(R.id.main_page_layout_id);
        if (null != main_layout) {
            main_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(OrderListActivity.this, MainNewActivity.class);
                    // Each menu entry starts its target with FLAG_ACTIVITY_CLEAR_TOP, then
                    // finishes this activity and closes the popup.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    OrderListActivity.this.finish();
                    window.dismiss();
                }
            });
        }
        LinearLayout usercenter_layout = (LinearLayout)menu_layout.findViewById(R.id.usercenter_layout_id);
        if (null != usercenter_layout) {
            usercenter_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Picks the user center screen by account role and passes vender along. If the
                    // type matches neither role, no screen is started, but this activity still
                    // finishes.
                    if(vender.getVenderType().intValue() == AccountRole.总账号.getCode()) {
                        Intent intent = new Intent(OrderListActivity.this, MainUserCenterActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("vender", vender);
                        startActivity(intent);
                    } else if (vender.getVenderType().intValue() == AccountRole.子账号.getCode()) {
                        Intent intent = new Intent(OrderListActivity.this, SubUserCenterActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("vender", vender);
                        startActivity(intent);
                    }
                    OrderListActivity.this.finish();
                    window.dismiss();
                }
            });
        }
        LinearLayout setting_layout = (LinearLayout)menu_layout.findViewById(R.id.setting_layout_id);
        if (null != setting_layout) {
            setting_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(OrderListActivity.this, SettingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    OrderListActivity.this.finish();
                    window.dismiss();
                }
            });
        }

        //显示PopupWindow
        window.showAsDropDown(view);
    }

    /**
     * 按状态显示待检货页面或订单列表
     */
    void applyStatus(Integer status) {
        // DAI_JIAN_HUO, which is also the default status from the intent, hides the search bar and
        // list and shows the fragment frame. Every other status, including null, shows the order
        // list instead.
        if(status != null && status.equals(ShipmentStatus.DAI_JIAN_HUO.getCode())) {
            searchLayout.setVisibility(View.GONE);
            refreshList.setVisibility(View.GONE);
            contentFrame.setVisibility(View.VISIBLE);
            titleInfoText.setVisibility(View.GONE);

            // Replaces any earlier filters with the single WAIT_FOR_PICKING key, so the fragment
            // and later list requests see only that status.
            statusFilters.clear();
            statusFilters.add(OrderStatus.WAIT_FOR_PICKING.getKey());
            showPickedGoodsFragment(statusFilters, vender);
        } else {
            refreshList.setVisibility(View.VISIBLE);
            contentFrame.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            titleInfoText.setVisibility(View.VISIBLE);

            // Clears the search box so the next loadOrders sends neither a mobile number nor an
            // order number.
            this.searchEdit.setText("");

            //注意先设置订单列表的orders
            orderAdapter = new VenderOrderAdapter(VenderDataCache.getRecentOrders(), this, handler, vender);
            orderListView.setDividerHeight(0);
            orderListView.setOnItemClickListener(this);
            // For DAI_TIAO_JIA, the adapter is attached only after the server time answer arrives
            // (tag 5 in onConfigLoaded). That branch then calls loadOrders itself.
            if (status == ShipmentStatus.DAI_TIAO_JIA.getCode()) {
                bargainRequest = new GetSystemTimeRequest(this);
                bargainRequest.setTag(5);
                bargainRequest.execute();
                // The dialog shown here stays up until the tag 5 answer. On success it is replaced
                // by the one shown in loadOrders; on failure it is hidden.
                showLoading();
            } else {
                orderListView.setAdapter(orderAdapter);
                loadOrders();
            }
        }
    }

    /**
     * 显示待检货页面（待检货界面使用单独的frament）
     */
    private void showPickedGoodsFragment(List<String> filters, Vender vender) {
        // Each call creates a new fragment and replaces whatever was in content_fragment, carrying
        // vender, the filters and the current time range as arguments.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        contentFragment = new TobePickedGoodsFragmentListview();
        Bundle bundle = new Bundle();
        bundle.putSerializable("vender", vender);
        // The cast holds for statusFilters, which is created as an ArrayList.
        bundle.putStringArrayList("status", (ArrayList<String>)filters);
        bundle.putString("starttime", startTime);
        bundle.putString("endtime", endTime);
        contentFragment.setArguments(bundle);
        transaction.replace(R.id.content_fragment, contentFragment);
        transaction.commit();
    }

    /**
     * 加载第一页订单
     */
    public void loadOrders() {
        // Starting from page 0 makes this a fresh load. Its answer replaces the cached orders
        // rather than adding to them.
        this.pageIndex = 0;
        // vender can be null after onNewIntent when the intent carries no vender, so the cached
        // profile is used instead.
        if(this.vender == null) {
            this.vender = VenderDataCache.getVenderProfile();
        }

        this.orderListRequest.setPageIndex(this.pageIndex);
        this.orderListRequest.setPageSize(this.pageSize);
        this.orderListRequest.setVenderId(this.vender.getVenderId());
        this.orderListRequest.setSettlementStatus(this.settlementStatus);
        this.orderListRequest.setStartTime(this.startTime);
        this.orderListRequest.setEndTime(this.endTime);

        this.searchKeyword = this.searchEdit.getText().toString();
        // The search text is read again on every call. For example, if isPhoneNumber accepts the
        // trimmed text, it is sent untrimmed as mobile and orderNo is cleared; otherwise it is
        // sent as orderNo and mobile is cleared.
        if (!TextUtils.isEmpty(this.searchKeyword)) {
            // 手机号或者订单号
            if (NetworkUtils.isPhoneNumber(this.searchKeyword.trim())) {
                this.orderListRequest.setMobile(this.searchKeyword);
                this.orderListRequest.setOrderNo((String) null);
            } else {
                this.orderListRequest.setOrderNo(this.searchKeyword);
                this.orderListRequest.setMobile((String) null);
            }
        } else {
            this.orderListRequest.setMobile((String) null);
            this.orderListRequest.setOrderNo((String) null);
        }

        String status = null;
        this.orderListRequest.setStatus(this.statusFilters);
        // A status is picked out only when exactly one filter is set. An empty, null or
        // multi-entry filter list leaves status null.
        if (this.statusFilters != null && this.statusFilters.size() == 1) {
            status = this.statusFilters.get(0);
        }

        // This block overrides the settlementStatus set earlier. Settlement status is sent only
        // when the single filter is SUCCESS and is null in every other case.
        if (status != null && status.equals(OrderStatus.SUCCESS.getKey())) {
            this.orderListRequest.setSettlementStatus(this.settlementStatus);
        } else {
            this.orderListRequest.setSettlementStatus((Integer)null);
        }
        // onConfigLoaded reads this flag back through isHasMore: true (set here) replaces the
        // cached list, while false (set by loadMoreOrders) merges into it.
        this.orderListRequest.setHasMore(true);
        this.orderListRequest.execute();
        showLoading();
    }

    /**
     * 请求回调
     */
    @Override
    public void onConfigLoaded(BaseRequest request) {
        // Tag 1 is the shared order list request. The dialog is hidden before the result code is
        // checked, so it closes on failure too.
        if(request.getTag() == REQUEST_TYPE_ORDERS) {
            hideLoading();
            if(request.getResultCode() == 200) {
                VenderOrderSearchRequest theRequest = (VenderOrderSearchRequest)request;
                // Only a successful answer updates totalCount; after a failure the previous total
                // is kept.
                this.totalCount = theRequest.getTotalCount();

                List<VenderOrder> _orders = theRequest.getOrders();
                // A fresh load overwrites VenderDataCache's recent orders, and a next-page load
                // merges the new page into them. In both cases the adapter is given the cache's
                // list.
                if(theRequest.isHasMore()) {
                    if(_orders != null && _orders.size() >= 0) {
                        VenderDataCache.setRecentOrders(_orders);
                        orderAdapter.setOrders(VenderDataCache.getRecentOrders());
                    }
                } else {
                    if(_orders != null && _orders.size() >= 0) {
                        VenderDataCache.mergeRecentOrders(_orders);
                    }
                    orderAdapter.setOrders(VenderDataCache.getRecentOrders());
                }

                // Example: the first load asks for page 0, and on success pageIndex becomes 1, so
                // the next pull-up asks for page 1. A total of 0 leaves pageIndex unchanged.
                if(totalCount > 0)
                    this.pageIndex++;
                // The count shown and compared is the size of the whole cached list, not of this
                // page. With pageSize 10 and a total of 20, the second successful page gives 20
                // and triggers the all-loaded toast.
                int count = VenderDataCache.getRecentOrders().size();
                titleInfoText.setText("共计 " + count + " 件");

                // 数据加载完毕
                if (count == this.totalCount) {
                    // Both pull directions stay enabled whether or not everything has loaded; the
                    // only difference is the toast.
                    this.refreshList.setMode(PullToRefreshBase.Mode.BOTH);
                    NetworkUtils.showToast(this, "数据已全部加载完成");
                    this.refreshList.onRefreshComplete();
                } else {
                    this.refreshList.setMode(PullToRefreshBase.Mode.BOTH);
                    this.refreshList.onRefreshComplete();
                }
            } else {
                // A failed answer leaves the cache, adapter, totalCount and pageIndex untouched.
                NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
            }
            // Runs for successes and failures alike, so the pull indicator always stops after a
            // list answer.
            this.refreshList.onRefreshComplete();
        } else if (request.getTag() == Integer.valueOf(5)) {
            // Tag 5 is the server time request started by applyStatus for DAI_TIAO_JIA.
            if (request.getResultCode() == 200) {
                // The server time must reach the adapter before it is attached to the list and the
                // first page is requested.
                this.bargainPriceId = ((GetSystemTimeRequest)request).getSystemTime();
                this.orderAdapter.setServerTime(this.bargainPriceId);
                orderListView.setAdapter(this.orderAdapter);
                loadOrders();
            } else {
                // On failure no list is loaded and the adapter stays unattached; the dialog shown
                // in applyStatus is closed here.
                hideLoading();
                NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
            }

        }
    }

    /**
     * 加载下一页订单
     */
    public void loadMoreOrders() {
        // Unlike loadOrders, pageIndex is not reset, so this asks for the page after the last
        // successful one.
        if(this.vender == null) {
            this.vender = VenderDataCache.getVenderProfile();
        }

        this.orderListRequest.setPageIndex(this.pageIndex);
        this.orderListRequest.setPageSize(this.pageSize);
        this.orderListRequest.setVenderId(this.vender.getVenderId());
        this.orderListRequest.setStartTime(this.startTime);
        this.orderListRequest.setEndTime(this.endTime);
        this.searchKeyword = this.searchEdit.getText().toString();
        // Only one of mobile and orderNo is set here. The other keeps the value from the previous
        // request, which loadOrders cleared when it ran with the same text.
        if (!TextUtils.isEmpty(this.searchKeyword)) {
            // 手机号或者订单号
            if (NetworkUtils.isPhoneNumber(this.searchKeyword.trim())) {
                this.orderListRequest.setMobile(this.searchKeyword);
            } else {
                this.orderListRequest.setOrderNo(this.searchKeyword);
            }
        } else {
            this.orderListRequest.setMobile((String) null);
            this.orderListRequest.setOrderNo((String) null);
        }

        String status = null;
        this.orderListRequest.setStatus(this.statusFilters);
        if (this.statusFilters != null && this.statusFilters.size() == 1) {
            status = this.statusFilters.get(0);
        }

        // Same settlement rule as loadOrders: sent only for a single SUCCESS filter.
        if (status != null && status.equals(OrderStatus.SUCCESS.getKey())) {
            this.orderListRequest.setSettlementStatus(this.settlementStatus);
        } else {
            this.orderListRequest.setSettlementStatus((Integer)null);
        }

        // false makes onConfigLoaded merge this page into the cached orders instead of replacing
        // them.
        this.orderListRequest.setHasMore(false);
        this.orderListRequest.execute();
        showLoading();
    }

    /**
     * 显示加载对话框
     */
    public void showLoading() {
        // Dismissing the old dialog first keeps overlapping loads from stacking dialogs, since
        // each load calls this again.
        if(loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        loadingDialog = DialogUtil.createLoadingDialog(this);
        // The dialog cannot be closed by the back key or by touching outside it. Only hideLoading,
        // or the next showLoading, removes it.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * 隐藏加载对话框
     */
    public void hideLoading() {
        // Safe to call when no dialog is showing; the null check makes it do nothing.
        if(loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only handles results from the calendar started with request code 1, with result code 0
        // and a non-null intent carrying starttime and stoptime.
        if(requestCode == 1 && resultCode == 0 && data != null) {
            this.startTime = data.getStringExtra("starttime");
            this.endTime = data.getStringExtra("stoptime");
            // With both ends set, the label shows the two strings joined by 至 at 13sp. Otherwise
            // the label and 16sp size are restored, while the possibly empty values stay in
            // startTime and endTime.
            if(!TextUtils.isEmpty(this.startTime) && !TextUtils.isEmpty(this.endTime)) {
                this.timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                this.timeText.setText(this.startTime + "至" + this.endTime);
                applyStatus(currentStatus);
            } else {
                this.timeText.setText("下单时间");
                this.timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                applyStatus(currentStatus);
            }
            // applyStatus has already started a load, usually with its own dialog. This call
            // replaces that dialog, which closes with the next answer.
            showLoading();
        }
    }

    /**
     * 事件处理
     */
    @Override
    public void onClick(View view) {
        // Loads the cached profile before any branch, so the home menu and searches have a vender
        // even after onNewIntent set it to null.
        if(this.vender == null) {
            this.vender = VenderDataCache.getVenderProfile();
        }

        // Request code 1 matches the check in onActivityResult.
        if(view.getId() == R.id.chooseTime) {
            Intent intent = new Intent(this, CalendarActivity.class);
            startActivityForResult(intent, 1);

        } else if(view.getId() == R.id.back_button_id) {
            finish();
        } else if(view.getId() == R.id.home_button_id) {
            showHomeMenu(view);
        } else if(view.getId() == R.id.search_btn_id) {
            // 点击搜索按钮进行搜索
            this.searchKeyword = this.searchEdit.getText().toString();
            // Empty text is refused with a toast. loadOrders then reads the box again on its own.
            if (!TextUtils.isEmpty(this.searchKeyword)) {
                loadOrders();
            } else {
                NetworkUtils.showToast(this, "请输入搜索内容");
            }
        } else if(view.getId() == R.id.clear_img_id) {
            // 点击清除按钮清除搜索框内容
            this.searchEdit.setText("");
            // Clearing the box and reloading drops the keyword from the request, since loadOrders
            // sends both mobile and orderNo as null for empty text.
            loadOrders();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 透明状态栏
        this.requestWindowFeature(1);
        // These window changes, and the feature request just before them, come ahead of
        // setContentView, as Android requires for window feature requests.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Added to the global activity list here and removed again in onDestroy.
        GlobalApplication.getActivities().add(this);
        AppConfig.initLogger();

        this.setContentView(R.layout.activity_all_order_list);
        this.eventBus = EventBus.getDefault();
        // Registration lets onEvent receive FinishDialogEvent; onDestroy unregisters it.
        this.eventBus.register(this);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing status extra falls back to DAI_JIAN_HUO, so the to-be-picked page is shown
            // by default.
            initialStatus = intent.getIntExtra("status", ShipmentStatus.DAI_JIAN_HUO.getCode());
            currentStatus = initialStatus;
            vender        = (Vender)intent.getSerializableExtra("vender");
        }

        // The cached profile is used when the intent carries no vender.
        if(vender == null) {
            vender = VenderDataCache.getVenderProfile();
        }

        clearImage = (ImageView)findViewById(R.id.clear_img_id);
        clearImage.setOnClickListener(this);
        searchButton = (TextView)findViewById(R.id.search_btn_id);
        searchButton.setOnClickListener(this);
        searchIcon = (ImageView)findViewById(R.id.search_img_id);
        searchEdit = (EditText)findViewById(R.id.search_content_et_id);
        searchEdit.setOnEditorActionListener(this);
        searchEdit.setOnFocusChangeListener(this);
        maskView = findViewById(R.id.mask);

        titleText = (TextView)findViewById(R.id.title_tv_id);
        titleText.setText("订单管理");

        homeButton = (ImageButton)findViewById(R.id.home_button_id);
        homeButton.setOnClickListener(this);
        backButton = (ImageButton)findViewById(R.id.back_button_id);
        backButton.setOnClickListener(this);

        searchLayout = (LinearLayout) findViewById(R.id.search_layout_id);

        statusDropdown = (DropdownButton)findViewById(R.id.chooseStatus);
        settlementDropdown = (DropdownButton)findViewById(R.id.chooseSettlementStatus);
        settlementDropdown.setOnClickListener(this);
        timeText = (TextView) findViewById(R.id.chooseTime);
        timeText.setOnClickListener(this);
        titleInfoText = (TextView)findViewById(R.id.title_info_tv);

        contentFrame = (FrameLayout)findViewById(R.id.content_fragment);

        orderStatusList = (DropdownListView)findViewById(R.id.dropdownOrderStatus);
        settleStatusList = (DropdownListView)findViewById(R.id.dropdownSettleStatus);

        dropdownInAnim = AnimationUtils.loadAnimation(this, R.anim.dropdown_in);
        dropdownOutAnim = AnimationUtils.loadAnimation(this, R.anim.dropdown_out);
        maskOutAnim = AnimationUtils.loadAnimation(this, R.anim.dropdown_mask_out);

        calendar = (Calendar)Calendar.getInstance().clone();
        refreshList = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
        refreshList.requestFocus();
        orderListView = refreshList.getRefreshableView();

        // The empty view is attached to the pull-to-refresh list, so it shows while the adapter
        // holds no orders.
        emptyView = LayoutInflater.from(this).inflate(R.layout.list_view_empty_layout, null);
        refreshList.setEmptyView(emptyView);
        listInitializer.setupFilters();
        // Pulling down reloads from page 0 and replaces the list; pulling up requests the next
        // page and merges it in.
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadOrders();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMoreOrders();
            }
        });
        // Every request gets this activity as its listener, and its tag is what onConfigLoaded
        // uses to tell answers apart.
        this.allOrdersRequest = new VenderOrderAgreeAdjustRequest(this);
        this.allOrdersRequest.setTag(REQUEST_TYPE_ALL_ORDERS);
        this.pendingRequest = new VenderOrderRefuseAdjustRequest(this);
        this.pendingRequest.setTag(REQUEST_TYPE_PENDING);
        this.settlementRequest = new VenderOrderRequest(this);
        this.settlementRequest.setTag(REQUEST_TYPE_SETTLEMENT);
        // orderListRequest must exist before the applyStatus call below, because the list path
        // reaches loadOrders, which configures and executes this request.
        this.orderListRequest = new VenderOrderSearchRequest(this);
        this.orderListRequest.setTag(REQUEST_TYPE_ORDERS);

        // 加载页面内容
        applyStatus(currentStatus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the bus stops delivering events to this
        // finished activity.
        this.eventBus.unregister(this);
        GlobalApplication.getActivities().remove(this);
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Only the search action of the search box triggers a search. Empty text is refused with
        // the same toast as the search button.
        if (view.getId() == R.id.search_content_et_id) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // 完成搜索
                this.searchKeyword = view.getText().toString();
                if (!TextUtils.isEmpty(this.searchKeyword)) {
                    loadOrders();
                } else {
                    NetworkUtils.showToast(this, "请输入搜索内容");
                }
            }
        }
        // Returning false leaves the editor action to the default handling as well.
        return false;
    }

    /**
     * 事件通知回调
     */
    public void onEvent(FinishDialogEvent event) {
        // Another screen can post FinishDialogEvent to close this activity's loading dialog, for
        // example while the to-be-picked fragment is shown instead of the list.
        hideLoading();
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
        // The search icon switches with focus, and the clear button is visible only while the
        // search box has focus.
        if (view.getId() == R.id.search_content_et_id) {
            if (focus) {
                searchIcon.setImageDrawable(null);
                searchIcon.setBackgroundResource(R.mipmap.search_order_icon_on);
                // 显示清除按钮
                clearImage.setVisibility(View.VISIBLE);
            } else {
                searchIcon.setImageDrawable(null);
                searchIcon.setBackgroundResource(R.mipmap.search_order);
                clearImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 列表项目点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only logs the tapped position and id; tapping a row starts no request.
        logger.debug("onItemClick position = " + position + ", id = " + id);
        boolean reloading = this.refreshList.isRefreshing();
        if (reloading) {

        }
    }

    /**
     * 重新打开
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // Reuses this activity: the status and vender from the new intent replace the old ones,
        // and the page is rebuilt through applyStatus.
        super.onNewIntent(intent);
        if (intent != null) {
            initialStatus = intent.getIntExtra("status", ShipmentStatus.DAI_JIAN_HUO.getCode());
            currentStatus = initialStatus;
            // There is no cache fallback here. When the intent carries no vender, the fragment
            // path passes null, while loadOrders and onClick fall back to the cached profile.
            vender        = (Vender)intent.getSerializableExtra("vender");
            applyStatus(currentStatus);

            String from = intent.getStringExtra("from");
            if(from != null && from.equals("DeliveryOrderManagerActivity")) {
            }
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
}
