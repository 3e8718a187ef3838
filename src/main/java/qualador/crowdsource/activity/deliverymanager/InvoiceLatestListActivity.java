/*
 * Shows a paged list of the vender's invoices in the WAITING_FOR_SENDING state and lets the user
 * pick one. onCreate wires a pull-to-refresh list to a DeliveryInvoiceListAdapter and calls
 * refreshList. Pulling down calls refreshList again and pulling up calls loadMore; both send the
 * same VenderInvoiceSearchRequest, whose reply comes to onConfigLoaded. That method stores each
 * page in VenderDataCache, replacing the cached list on a first page and merging later pages into
 * it, and it shows the cache's list rather than the page alone. Tapping a row posts
 * AddCompleteEvent with that invoice's number and closes the screen.
 */
package qualador.crowdsource.activity.deliverymanager;

import de.greenrobot.event.EventBus;
import qualador.crowdsource.R;
import qualador.crowdsource.adapter.DeliveryInvoiceListAdapter;
import qualador.crowdsource.activity.BaseActivity;
import qualador.crowdsource.activity.GlobalApplication;
import qualador.crowdsource.api.request.InvoiceAppendOrdersRequest;
import qualador.crowdsource.api.request.VenderInvoiceSearchRequest;
import qualador.crowdsource.enums.AccountRole;
import qualador.crowdsource.enums.TradeState;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.NetworkUtils;
import qualador.crowdsource.util.VenderDataCache;
import qualador.crowdsource.vendermodel.Vender;
import qualador.crowdsource.vendermodel.VenderInvoice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 待发货的发货单列表
 */
public class InvoiceLatestListActivity extends BaseActivity implements ConfigListener, View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private final Logger logger = Logger.getLogger(getClass());
    PullToRefreshListView refreshListView = null;
    ImageButton backButton = null;
    TextView titleTextView;
    ListView listView = null;

    DeliveryInvoiceListAdapter adapter = null;
    /**
     * Holds only the rows of the last reply; the adapter is fed from the cache instead.
     */
    List<VenderInvoice> invoiceList = new ArrayList<>();
    List<String> statusList = new ArrayList<>();

    /**
     * Next page to request. refreshList resets it to 0, and it advances by one after each
     * successful reply whose totalCount is positive.
     */
    int pageIndex = 0;
    int pageSize = 10;
    /**
     * Server's total for the query; it stays -1 until the first reply arrives.
     */
    int totalCount = -1;

    View emptyView = null;

    Vender vender = null;

    EventBus eventBus = null;

    /**
     * One request object serves both the first page and later pages; its tag 1 routes the replies
     * in onConfigLoaded.
     */
    VenderInvoiceSearchRequest invoiceListRequest = null;

    InvoiceAppendOrdersRequest auxRequest = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //透明任务栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.activity_latest_invoice_order_list);
        GlobalApplication.getActivities().add(this);

        refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // BOTH allows the first pull either way. After a successful reply, onConfigLoaded narrows
        // the mode to PULL_FROM_END or DISABLED, so pulling down no longer refreshes.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        listView = refreshListView.getRefreshableView();

        backButton = (ImageButton) this.findViewById(R.id.back_button_id);
        backButton.setOnClickListener(this);

        titleTextView = (TextView) this.findViewById(R.id.title_tv_id);
        titleTextView.setText("发货单列表");

        emptyView = LayoutInflater.from(this).inflate(R.layout.list_view_empty_layout, null);
        refreshListView.setEmptyView(emptyView);
        refreshListView.setOnRefreshListener(this);

        listView.setDividerHeight(0); //去掉分割线
        listView.setOnItemClickListener(this);

        ArrayList<VenderInvoice> data = new ArrayList<>();
        // The adapter starts empty; rows arrive through adapter.setInvoices once a reply is
        // cached.
        adapter = new DeliveryInvoiceListAdapter(data, this);
        listView.setAdapter(adapter);

        invoiceListRequest = new VenderInvoiceSearchRequest(this);
        invoiceListRequest.setTag(1);

        auxRequest = new InvoiceAppendOrdersRequest(this);
        auxRequest.setTag(1);

        eventBus = EventBus.getDefault();

        // vender is still null here, so in this activity the cached profile is the source.
        if (vender == null) {
            vender = VenderDataCache.getVenderProfile();
        }

        refreshList();
    }


    /**
     * Restarts at page 0 and marks the request as a first-page load with setHasMore(true).
     * onConfigLoaded reads that flag back to replace the cache rather than merge into it.
     */
    public void refreshList() {
        pageIndex = 0;
        if (vender == null) {
            vender = VenderDataCache.getVenderProfile();
        }
        invoiceListRequest.setPageIndex(pageIndex);
        invoiceListRequest.setPageSize(pageSize);
        invoiceListRequest.setHasMore(true);
        invoiceListRequest.setVenderId(vender.getVenderId());

        // The shared status list is cleared before adding, so repeated refreshes send one status
        // instead of a growing list.
        statusList.clear();
        statusList.add(TradeState.WAITING_FOR_SENDING.getLabel());
        invoiceListRequest.setStatus(statusList);
        invoiceListRequest.setVenderType(vender.getVenderType());
        // Head accounts filter by head vender id and sub accounts by branch vender id; other type
        // codes set neither.
        if (vender.getVenderType() == AccountRole.总账号.getCode()) {
            invoiceListRequest.setHeadVenderId(vender.getVenderId());
        } else if (vender.getVenderType() == AccountRole.子账号.getCode()) {
            invoiceListRequest.setBranchVenderId(vender.getVenderId());
        }
        invoiceListRequest.execute();
        showLoading();
    }

    @Override
    public void onConfigLoaded(BaseRequest response) {
        hideLoading();

        // Only replies tagged 1 are handled, and for them result code 200 means success.
        if (response.getTag() == Integer.valueOf(1)) { //刷新订单数据|加载更多
            if (response.getResultCode() == 200) {
                VenderInvoiceSearchRequest request = (VenderInvoiceSearchRequest) response;

                totalCount = request.getTotalCount();

                invoiceList = request.getInvoices();

                if (request.isHasMore()) {
                    // The first page replaces what other lists left in the shared cache.
                    VenderDataCache.setVenderInvoices(invoiceList);
                } else if (invoiceList != null && invoiceList.size() > 0) {
                    //综合服务器数据和本地缓存的数据
                    VenderDataCache.mergeVenderInvoices(invoiceList);
                }

                //加载本地缓存的已分页数据
                List<VenderInvoice> data = VenderDataCache.getVenderInvoices();
                adapter.setInvoices(data);

                // Example with pageSize 10 and totalCount 25: the first reply moves pageIndex from
                // 0 to 1 with 10 cached rows, and pulling up fetches pages 1 and 2. If the cache
                // then holds 25 rows, the check below disables loading. With totalCount 0,
                // pageIndex stays 0 and loading is disabled at once, since any size is at least 0.
                if (totalCount > 0) {
                    pageIndex++;
                }

                // Loading stops when the cached rows reach the total, or the server returns no
                // further invoices.
                if (invoiceList == null || invoiceList.isEmpty() || (data != null && data.size() >= totalCount)) {
                    refreshListView.setMode(PullToRefreshBase.Mode.DISABLED); //不在加载更多数据
                    NetworkUtils.showToast(InvoiceLatestListActivity.this, "数据已全部加载完成");
                    refreshListView.onRefreshComplete();
                } else {
                    refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    refreshListView.onRefreshComplete();
                }
            } else {
                // On error the current mode and rows stay as they were; only the refresh indicator
                // ends.
                NetworkUtils.showErrorToast(InvoiceLatestListActivity.this, response.getResultCode(), response.getRemark());
                refreshListView.onRefreshComplete();
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        logger.debug("DeliveryOrderListFragment onPullDownToRefresh");
        refreshList();
    }

    /**
     * Requests the page at pageIndex with setHasMore(false), so onConfigLoaded merges the reply
     * into the cache; the filters are the same as in refreshList.
     */
    public void loadMore() {
        if (vender == null) {
            vender = VenderDataCache.getVenderProfile();
        }
        invoiceListRequest.setPageIndex(pageIndex);
        invoiceListRequest.setPageSize(pageSize);
        invoiceListRequest.setHasMore(false);
        invoiceListRequest.setVenderId(vender.getVenderId());

        statusList.clear();
        statusList.add(TradeState.WAITING_FOR_SENDING.getLabel());
        invoiceListRequest.setStatus(statusList);

        invoiceListRequest.setVenderType(vender.getVenderType());
        if (vender.getVenderType() == AccountRole.总账号.getCode()) {
            invoiceListRequest.setHeadVenderId(vender.getVenderId());
        } else if (vender.getVenderType() == AccountRole.子账号.getCode()) {
            invoiceListRequest.setBranchVenderId(vender.getVenderId());
        }
        invoiceListRequest.execute();
        showLoading();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        logger.debug("DeliveryOrderListFragment onPullUpToRefresh");
        loadMore();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_button_id) {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 移除activity
        GlobalApplication.getActivities().remove(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list view's position counts the pull-to-refresh header; its item is the row's invoice.
        String invoiceNo = ((VenderInvoice) parent.getItemAtPosition(position)).getVenderInvoiceNo();
        // Posting before finishing hands the chosen invoice number to the subscribers of
        // AddCompleteEvent.
        eventBus.post(new AddCompleteEvent(invoiceNo));
        finish();
    }
}
