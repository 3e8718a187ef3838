/*
 * Lists a vender's settlement invoices page by page, with a date-range filter and a title that
 * sums invoice amounts by status. reloadInvoices and loadMoreInvoices both set up and run one
 * shared SettlementInvoiceRequest: the first starts again at page 0, the second asks for the
 * current pageIndex. onConfigLoaded then replaces or merges the page in VenderDataCache, points
 * the adapter at that cache, advances pageIndex and rebuilds the title from all cached rows.
 * Pulling down reloads and pulling up loads more. A range picked in CalendarActivity comes back
 * through onActivityResult and triggers a reload.
 */
package qualador.crowdsource.activity.billmanager;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.BaseActivity;
import qualador.crowdsource.adapter.SettlementInvoiceAdapter;
import qualador.crowdsource.calendar.CalendarActivity;
import qualador.crowdsource.enums.SettlementStatus;
import qualador.crowdsource.filtermenu.DropdownButton;
import qualador.crowdsource.filtermenu.DropdownListView;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.model.VenderSettlementInvoiceComparator;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.request.SettlementInvoiceRequest;
import qualador.crowdsource.util.NetworkUtils;
import qualador.crowdsource.util.VenderDataCache;
import qualador.crowdsource.vendermodel.Vender;
import qualador.crowdsource.vendermodel.VenderSettlementInvoice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Collections;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.log4j.Logger;

public class SettlementInvoiceActivity extends BaseActivity implements   ConfigListener, View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener,TextView.OnEditorActionListener {
    private final Logger logger = Logger.getLogger(getClass());
    @ViewInject(id = R.id.search_layout_id)
    LinearLayout searchLayout = null;
    @ViewInject(id = R.id.search_content_et_id)
    EditText searchContentEt = null;
    @ViewInject(id = R.id.home_button_id)
    ImageButton navigatorBunnton = null;
    @ViewInject(id = R.id.chooseTime)
    TextView chooseTime;
    TextView searchBtn = null;
    Integer statusFilter ;
    String searchKeyword;
    DropdownButton statusDropdown = null;
    DropdownListView statusDropdownList = null;
    Animation dropdownInAnim;
    Animation dropdownOutAnim;
    Animation dropdownMaskOutAnim;
    ImageView clearImg = null;
    ImageView searchImg = null;
    /**
     * Created together with this activity. Its bindFilterMenu runs in onCreate only after the
     * dropdown button, the dropdown list and the three animations have been assigned.
     */
    InvoiceFilterController dropdownController = new InvoiceFilterController(this);
    PullToRefreshListView pullRefreshList = null;
    ListView listView = null;
    /**
     * One request object is reused for every page load. Each call overwrites all of its parameters
     * before execute, and its tag of 1 is what onConfigLoaded checks for.
     */
    SettlementInvoiceRequest invoiceRequest = null;
    SettlementInvoiceAdapter adapter = null;
    View maskView;
    /**
     * pageIndex is the next page to request. reloadInvoices resets it to 0, and it goes up by one
     * after each successful response that reports a positive total. totalCount starts at -1 and
     * takes the server's total from every response.
     */
    int pageIndex = 0;
    int pageSize = 15;
    int totalCount = -1;
    int listOffset = 0;
    Vender vender =null;
    /**
     * The date range returned by CalendarActivity, null until a range is chosen. Both values go
     * out with every request.
     */
    String startTime = null;
    String stopTime = null;
    TextView titleInfoTv =null;
    View emptyView = null;
    /**
     * Sums of invoice amounts per status over every cached invoice, recalculated from zero after
     * each successful response.
     */
    Integer pendingAmount = 0;
    Integer settledAmount = 0;
    Integer cancelledAmount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.activity_settlement_invoice_list);
        setTitleText("结算账单");
        Intent intent = this.getIntent();
        // The cache is the first source for the vender. Further down, the intent's "vender" extra
        // replaces it when present, and the cache is the fallback again if that extra is null, so
        // the extra wins.
        if(vender == null){
            vender = VenderDataCache.getVenderProfile();
        }
        clearImg =(ImageView)findViewById(R.id.clear_img_id);
        clearImg.setOnClickListener(this);
        searchBtn = (TextView) findViewById(R.id.search_btn_id);
        searchBtn.setOnClickListener(this);
        searchImg = (ImageView)findViewById(R.id.search_img_id);
        searchContentEt = (EditText) findViewById(R.id.search_content_et_id);
        searchContentEt.setOnEditorActionListener(this);

        searchContentEt.setOnFocusChangeListener(this);
        maskView = findViewById(R.id.mask);
        titleInfoTv = (TextView)this.findViewById(R.id.title_info_tv);
        titleInfoTv.requestFocus();
        navigatorBunnton.setOnClickListener(this);
        searchLayout = (LinearLayout) findViewById(R.id.search_layout_id);
        // The search bar is hidden on this screen, although its listeners are still attached.
        searchLayout.setVisibility(View.GONE);
        statusDropdown = (DropdownButton) this.findViewById(R.id.chooseSettlementStatus);

        chooseTime.setOnClickListener(this);
        invoiceRequest = new SettlementInvoiceRequest(this);
        invoiceRequest.setTag(1);
        statusDropdown.setOnClickListener(this);
        statusDropdownList = (DropdownListView) this.findViewById(R.id.dropdownSettleStatus);
        dropdownInAnim = AnimationUtils.loadAnimation(this, R.anim.dropdown_in);
        dropdownOutAnim = AnimationUtils.loadAnimation(this, R.anim.dropdown_out);
        dropdownMaskOutAnim = AnimationUtils.loadAnimation(this,R.anim.dropdown_mask_out);


        dropdownController.bindFilterMenu();
        // Tapping the mask behind an open dropdown closes the dropdown through the controller.
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dropdownController.onHide();
            }
        });
        // The adapter gets the cached invoice list, which is the same list onItemClick indexes
        // into. onConfigLoaded re-points the adapter at the cache after each load so that the two
        // stay in step.
        adapter = new SettlementInvoiceAdapter( VenderDataCache.getSettlementInvoices(),this);
        pullRefreshList = (PullToRefreshListView)this.findViewById(R.id.pull_refresh_list);
        listView = pullRefreshList.getRefreshableView();

        emptyView = LayoutInflater.from(this).inflate(R.layout.list_view_empty_layout, null);
        pullRefreshList.setEmptyView(emptyView);



        // Both pull directions are active: pulling down starts again from page 0, and pulling up
        // fetches the next page.
        pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                reloadInvoices();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                loadMoreInvoices();
            }
        });
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);
        if(intent != null){
            vender = (Vender)intent.getSerializableExtra("vender");
        }
        if(vender == null){
            vender = VenderDataCache.getVenderProfile();
        }
        reloadInvoices();
    }

    /**
     * Calling setHasMore(true) tells onConfigLoaded to replace the cached list rather than merge
     * into it. The current status filter and date range are sent with page 0.
     */
    public void reloadInvoices(){
        pageIndex = 0;
        if(vender == null){
            vender = VenderDataCache.getVenderProfile();
        }
        invoiceRequest.setHasMore(true);
        invoiceRequest.setStatus(statusFilter);
        invoiceRequest.setVenderId(vender.getVenderId());
        invoiceRequest.setBeginDate(startTime);
        invoiceRequest.setEndDate(stopTime);
        invoiceRequest.setPageIndex(pageIndex);
        invoiceRequest.setPageSize(pageSize);
        invoiceRequest.execute();
        showLoading();
    }
    /**
     * Calling setHasMore(false) makes onConfigLoaded merge the returned page into the cache.
     * pageIndex is sent as the last response left it and is not reset here.
     */
    public void loadMoreInvoices(){
        if(vender == null){
            vender = VenderDataCache.getVenderProfile();
        }
        invoiceRequest.setHasMore(false);
        invoiceRequest.setStatus(statusFilter);
        invoiceRequest.setVenderId(vender.getVenderId());
        invoiceRequest.setBeginDate(startTime);
        invoiceRequest.setEndDate(stopTime);
        invoiceRequest.setPageIndex(pageIndex);
        invoiceRequest.setPageSize(pageSize);
        invoiceRequest.execute();
        showLoading();
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The active icon and the clear button show only while the search box has focus. The image
        // drawable is removed so that the background resource shows.
        if (v.getId() == R.id.search_content_et_id) {
            if (hasFocus) {
                //搜索按钮可用
                searchImg.setImageDrawable(null);
                searchImg.setBackgroundResource(R.mipmap.search_order_icon_on);
                clearImg.setVisibility(View.VISIBLE);
            } else {
                searchImg.setImageDrawable(null);
                searchImg.setBackgroundResource(R.mipmap.search_order);
                clearImg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called when the activity is about to become visible.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        logger.debug("onItemClick position = "+position+", id = "+id);
        // A click during a refresh only shows a hint and opens nothing.
        if(pullRefreshList.isRefreshing()){
            NetworkUtils.showToast(this, R.string.refresh_list_hint);
        }else{
            // The click position is one ahead of the cache index, so position 1 opens cached
            // invoice 0. The detail screen gets the invoice number and the vender object.
            VenderSettlementInvoice invoice = VenderDataCache.getSettlementInvoices().get(position - 1);
            if(invoice != null){
                Intent intent = new Intent(this, SettlementItemActivity.class);
                intent.putExtra("settlement_invoice_no", invoice.getSettlementInvoiceNo());
                intent.putExtra("vender", vender);
                startActivity(intent);
            }else{
                NetworkUtils.showToast(this, "没有查询到结算单信息");
            }
        }

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v.getId() == R.id.search_content_et_id) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchKeyword = v.getText().toString();
                if(!TextUtils.isEmpty(searchKeyword)){
                    // A non-empty keyword starts a fresh load from page 0; an empty one only shows
                    // a toast.
                    reloadInvoices();
                }else{
                    NetworkUtils.showToast(this, "请输入搜索内容");
                }
            }
        }
        // Returning false leaves the action unconsumed, so the default handling still runs.
        return false;
    }

    @Override
    public void onConfigLoaded(BaseRequest baseRequest) {
        // Only responses with tag 1 are processed here. The refresh indicator is still stopped at
        // the end of the method for every tag.
        if(baseRequest.getTag() == Integer.valueOf(1)){
            hideLoading();
            SettlementInvoiceRequest invoiceRequestTmp = (SettlementInvoiceRequest)baseRequest;
            totalCount = invoiceRequestTmp.getTotalCount();
            if(invoiceRequestTmp.getResultCode() == 200){
                 List<VenderSettlementInvoice> list = invoiceRequestTmp.getInvoices();
                if(list != null){
                    // Each page is sorted with VenderSettlementInvoiceComparator before it reaches
                    // the cache; a null page skips the sort.
                    Collections.sort(list,new VenderSettlementInvoiceComparator());
                }

                // getHasMore() is true for a reload: a non-null page replaces the cache and the
                // adapter is pointed at it, while a null page leaves both unchanged. For a
                // load-more, only a non-empty page is merged, but the adapter is refreshed from
                // the cache in every case.
                if(invoiceRequestTmp.getHasMore())
                {
                    if(list!=null &&list.size()>=0)
                    {
                        VenderDataCache.setSettlementInvoices(list);
                        adapter.setInvoices(VenderDataCache.getSettlementInvoices());
                    }

                }else{
                    if(list != null && list.size() > 0){
                        VenderDataCache.mergeSettlementInvoices(list);

                    }
                    adapter.setInvoices(VenderDataCache.getSettlementInvoices());
                }
                // For example, take pageSize 15 and a total of 40, with each merge adding its
                // page. A reload asks for page 0 and sets pageIndex to 1. Two pull-ups ask for
                // pages 1 and 2, and once the cache holds 40 rows its size equals totalCount, so
                // the all-loaded toast appears. A total of 0 leaves pageIndex unchanged.
                if(totalCount>0)
                    pageIndex++;
                List<VenderSettlementInvoice> cachedInvoices = VenderDataCache.getSettlementInvoices();
                int actualCount = cachedInvoices.size();
                // Both branches keep both pull directions and end the refresh animation; they
                // differ only in the toast.
                if(actualCount == totalCount){
                    pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
                    NetworkUtils.showToast(this, "数据已全部加载完成");
                    pullRefreshList.onRefreshComplete();
                }else{
                    pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
                    pullRefreshList.onRefreshComplete();
                }

                pendingAmount = 0;
                settledAmount = 0;
                cancelledAmount = 0;
                 // Each invoice adds its amount to at most one sum, checked in DAI_JIE_SUAN,
                 // YI_QU_XIAO, YI_JIE_SUAN order, and any other status adds nothing. The sums
                 // cover every cached row, not only the latest page.
                 for (int i=0;i<cachedInvoices.size();i++) {
                     VenderSettlementInvoice invoice = cachedInvoices.get(i);
                     Integer status = invoice.getSettlementInvoiceStatus();
                     if(status.equals(SettlementStatus.DAI_JIE_SUAN.getCode())){
                         // Invoice amounts are Integer whole yuan, so the sums lose no fraction.
                         pendingAmount = invoice.getSettlementInvoiceAmount().intValue() + pendingAmount;
                         continue;
                     }
                     if(status.equals(SettlementStatus.YI_QU_XIAO.getCode())){
                         cancelledAmount = invoice.getSettlementInvoiceAmount().intValue() + cancelledAmount;
                         continue;
                     }
                     if(status.equals(SettlementStatus.YI_JIE_SUAN.getCode())){
                         settledAmount = invoice.getSettlementInvoiceAmount().intValue() + settledAmount;
                     }

                 }
                String  tilleInfo;
                // The title begins with the cached row count and adds a part for a status only
                // when its sum is above 0. For example, 3 invoices with 200 pending and nothing
                // else give the count plus the pending part only.
                tilleInfo = "账单总数 " + actualCount + " ,";
                if(pendingAmount > 0){
                    tilleInfo += "待结算 " + pendingAmount + " 元, ";
                }
                if(cancelledAmount > 0){
                    tilleInfo += "已取消 " + cancelledAmount + " 元, ";
                }
                if(settledAmount > 0){
                    tilleInfo += "已结算 " + settledAmount + " 元 ";
                }
                titleInfoTv.setText(tilleInfo);
                // Resets listOffset to 0 after every successful response.
                listOffset = 0;
            }else{
                hideLoading() ;
                NetworkUtils.showErrorToast(this, invoiceRequestTmp.getResultCode(), invoiceRequestTmp.getRemark());
            }

        }
        // This runs after every response, failures and other tags included, so the pull animation
        // also ends after a failed request.
        pullRefreshList.onRefreshComplete();
    }

    /*
    * 时间段选择
    * */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of CalendarActivity, which is started with request code 1. Code 0 is the result
        // this screen expects and is the same value as RESULT_CANCELED. A missing date clears the
        // range and shows the placeholder label.
        if (requestCode == 1) {
            if (resultCode == 0) {
                if (data == null) {
                    return;
                } else {
                    startTime = data.getStringExtra("starttime");
                    stopTime = data.getStringExtra("stoptime");
                    // The label's text size changes to 11sp for a range and back to 16sp for the
                    // placeholder. The dates are stored as they were returned, and the reload
                    // below runs in both cases.
                    if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(stopTime)) {
                        chooseTime.setText("结算时间");
                        chooseTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

                    } else {
                        chooseTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                        String timeShow = startTime + "至" + stopTime;
                        chooseTime.setText(timeShow);
                    }
                    reloadInvoices();

                }

            }

        }
    }


    @Override
    public void onClick(View v) {
        // The vender is resolved from the cache before any branch. The date label opens
        // CalendarActivity under request code 1, the code onActivityResult checks, and the home
        // button opens the popup menu.
        if(vender == null){
            vender = VenderDataCache.getVenderProfile();
        }

            if (v.getId()== R.id.chooseTime) {
                Intent intent = new Intent(this, CalendarActivity.class);
                startActivityForResult(intent, 1);
            }
            else if(v.getId() == R.id.home_button_id){
                this.showPopupMenu(v);
            }

    }
}
