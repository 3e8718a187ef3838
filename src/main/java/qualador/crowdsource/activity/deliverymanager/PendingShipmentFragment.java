/*
 * Shows the current vender's invoices that wait to be sent as a paged list, with search by invoice
 * number, pull-down reload and pull-up paging. reloadInvoices and loadMoreInvoices fill one search
 * request that lives as long as the fragment, then execute it. The answer arrives in
 * onConfigLoaded, which replaces or extends the invoice list held in VenderDataCache and hands
 * that list to the adapter. pageIndex moves forward only on a successful answer with a positive
 * total. Tapping a row looks the invoice up in the same cache and opens its details screen.
 */
package qualador.crowdsource.activity.deliverymanager;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.ProgressDialogFragment;
import qualador.crowdsource.adapter.DeliveryInvoiceListAdapter;
import qualador.crowdsource.api.request.VenderInvoiceSearchRequest;
import qualador.crowdsource.enums.AccountRole;
import qualador.crowdsource.enums.TradeState;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.NetworkUtils;
import qualador.crowdsource.util.VenderDataCache;
import qualador.crowdsource.vendermodel.Vender;
import qualador.crowdsource.vendermodel.VenderInvoice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 待发货一览UI
 */
public class PendingShipmentFragment extends ProgressDialogFragment implements ConfigListener, View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private final Logger logger = Logger.getLogger(getClass());
    PullToRefreshListView refreshListView = null;// 下拉刷新布局
    ListView listView = null;
    DeliveryInvoiceListAdapter adapter = null;
    /**
     * Holds only the last page the search returned, not the whole list; the rows on screen come
     * from the cached list.
     */
    List<VenderInvoice> invoices = new ArrayList<VenderInvoice>();

    TextView titleView = null;// 标题
    ImageView clearImageView = null;//清除图片

    /**
     * Page the next pull-up asks for: reset to 0 by reloadInvoices and raised by one after each
     * successful answer with a positive total.
     */
    int pageIndex = 0;
    int pageSize = 10;
    /**
     * Total match count reported by the server; -1 until the first successful answer sets it.
     */
    int totalCount = -1;


    View emptyView = null;
    Vender vender = null;
    /**
     * Status labels sent with each request; cleared and refilled on every load so labels never
     * pile up across calls.
     */
    List<String> statusFilter = new ArrayList<String>();

    ImageView searchImageView = null;// 搜索条图标
    EditText searchEditText = null;// 搜索文本框
    TextView searchButton = null;// 搜索按钮
    /**
     * Last text read from the search box; it is read again before each request, so this field only
     * mirrors the box.
     */
    String searchKeyword ;

    /**
     * Shared by every load of this fragment; its tag 1 is what onConfigLoaded checks before
     * reading an answer.
     */
    VenderInvoiceSearchRequest request =null;

    public PendingShipmentFragment() {
        // The request is built with this fragment, whose onConfigLoaded receives the answer.
        request = new VenderInvoiceSearchRequest(this);
        // Integer.valueOf returns the same cached object for 1, which lets onConfigLoaded compare
        // tags with ==.
        request.setTag(Integer.valueOf(1));
    }

    /**
     * Searches VenderDataCache, which the shipped list also writes while it is the tab on screen.
     * Keeps the last match and returns null when none is found.
     */
    public VenderInvoice findInvoiceById(long venderInvoiceId) {
        VenderInvoice resultInvoice = null;
        List<VenderInvoice> invoices = VenderDataCache.getVenderInvoices();
        for (VenderInvoice invoice : invoices) {
            // The boxed id is turned to int, then widened back to long for the comparison with the
            // row id from the list.
            if (invoice.getVenderInvoiceId().intValue() == venderInvoiceId) {
                resultInvoice = invoice;
            }
        }
        return resultInvoice;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_delivery_order_list, container, false);

        // The host may pass a Vender under the key "vender"; without it the cached vender profile
        // is used.
        Bundle bundle = getArguments();
        if(bundle!=null){
            vender = (Vender)bundle.get("vender");
        }
        if(vender==null){
            vender = VenderDataCache.getVenderProfile();
        }

        titleView = (TextView) rootView.findViewById(R.id.title_info_tv);
        titleView.requestFocus();

        clearImageView = (ImageView) rootView.findViewById(R.id.clear_img_id);
        clearImageView.setOnClickListener(this);

        searchButton = (TextView) rootView.findViewById(R.id.search_btn_id);
        searchButton.setOnClickListener(this);

        searchImageView = (ImageView) rootView.findViewById(R.id.search_img_id);
        searchEditText = (EditText) rootView.findViewById(R.id.search_content_et_id);
        searchEditText.setOnEditorActionListener(this);
        searchEditText.setOnFocusChangeListener(this);


        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);
        // BOTH enables pull-down, which reloads from page 0, and pull-up, which asks for the next
        // page.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        listView = refreshListView.getRefreshableView();

        emptyView = inflater.inflate(R.layout.list_view_empty_layout, null);
        // The empty layout shows while the adapter holds no rows, for example before the first
        // answer arrives.
        refreshListView.setEmptyView(emptyView);

        refreshListView.setOnRefreshListener(this);

        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);
        // 初始化发货单列表
        ArrayList<VenderInvoice> protocols = new ArrayList<VenderInvoice>();

        // Starts empty; onConfigLoaded later points the adapter at the cached invoice list.
        adapter = new DeliveryInvoiceListAdapter(protocols, getActivity());
        listView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onConfigLoaded(BaseRequest request) {
        // Dismisses the loading dialog first, so it closes even when the answer is dropped below.
        dismissLoading();
        // A list that the other tab replaced before its answer came leaves the shared invoice
        // cache to the list on screen.
        if (!isAdded()) {
            return;
        }
        // Only answers tagged 1 are handled; any other tag is ignored without touching the list.
        if (request.getTag() == Integer.valueOf(1)) {
            // 判断请求结果
            if (request.getResultCode() == 200) {
                //获取到的一览数据
                VenderInvoiceSearchRequest invoiceSearchRequest = (VenderInvoiceSearchRequest) request;
                totalCount = invoiceSearchRequest.getTotalCount();
                invoices = invoiceSearchRequest.getInvoices();
                //不是加载更多
                if(invoiceSearchRequest.isHasMore()){
                    // An empty first page still replaces the cache, so a search with no match
                    // empties the list; a null list leaves cache and adapter untouched.
                    if (invoices != null && invoices.size() >= 0) {
                        VenderDataCache.setVenderInvoices(invoices);
                        adapter.setInvoices(VenderDataCache.getVenderInvoices());
                    }
                }else{
                    //加载更多
                    if (invoices != null && invoices.size() > 0) {
                        VenderDataCache.mergeVenderInvoices(invoices);
                    }
                    adapter.setInvoices(VenderDataCache.getVenderInvoices());
                }


                //更新pageIndex
                if (totalCount > 0) {
                    pageIndex++;
                }
                //更新共计
                int venderInvoiceSize = VenderDataCache.getVenderInvoices().size();
                titleView.setText("共计 " + venderInvoiceSize + " 件");

                //判断取到的Invoice数量是否等于总数
                if (venderInvoiceSize == totalCount) {

                    //恢复下拉加载能力
                    refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    NetworkUtils.showToast(getActivity(), "数据已全部加载完成");
                    refreshListView.onRefreshComplete();
                } else {

                    refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    refreshListView.onRefreshComplete();
                }
            }
            //请求失败
            else {
                // 请求失败
                NetworkUtils.showErrorToast(getActivity(), request.getResultCode(), request.getRemark());
                refreshListView.onRefreshComplete();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        logger.debug("DeliveryOrderListFragment onPullDownToRefresh");
        reloadInvoices();
    }

    /**
     * Starts the list over from page 0 with the current search text; called on resume, pull-down,
     * search and clear, and its answer replaces the cached list.
     */
    public void reloadInvoices() {
        //重置pageIndex
        pageIndex = 0;
        // A missing vender falls back to the cached profile, since the calls below read its id and
        // type.
        if(vender==null){
            vender = VenderDataCache.getVenderProfile();
        }

        request.setPageIndex(pageIndex);
        request.setPageSize(pageSize);
        // true marks this as a first-page load, which onConfigLoaded turns into replacing the
        // cache.
        request.setHasMore(true);

        request.setVenderId(vender.getVenderId());

        statusFilter.clear();
        statusFilter.add(TradeState.WAITING_FOR_SENDING.getLabel());

        request.setStatus(statusFilter);

        request.setVenderType(vender.getVenderType());

        searchKeyword = searchEditText.getText().toString();
        if( !TextUtils.isEmpty(searchKeyword) ){
            request.setInvoiceNo(searchKeyword);
        }else{
            // Null when the box is empty, so a keyword from an earlier call on this reused request
            // is not sent again.
            request.setInvoiceNo(null);
        }

        // A head account filters by headVenderId and a sub account by branchVenderId; any other
        // type sets neither.
        if (vender.getVenderType().intValue() == AccountRole.总账号.getCode()) {
            request.setHeadVenderId(vender.getVenderId());
        } else if (vender.getVenderType().intValue() == AccountRole.子账号.getCode()) {
            request.setBranchVenderId(vender.getVenderId());
        }

        request.execute();
        // The dialog shown here is closed by dismissLoading in onConfigLoaded.
        showLoading();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        logger.debug("DeliveryOrderListFragment onPullUpToRefresh");
        loadMoreInvoices();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 0, which also refreshes the list after returning from the
        // details screen.
        reloadInvoices();
    }

    /**
     * Asks for page pageIndex with the same filters as reloadInvoices; hasMore false tells
     * onConfigLoaded to merge the page into the cache instead of replacing it.
     */
    public void loadMoreInvoices() {

        if(vender==null){
            vender = VenderDataCache.getVenderProfile();
        }

        request.setPageIndex(pageIndex);
        request.setPageSize(pageSize);
        request.setHasMore(false);

        request.setVenderId(vender.getVenderId());

        statusFilter.clear();

        statusFilter.add(TradeState.WAITING_FOR_SENDING.getLabel());

        request.setStatus(statusFilter);

        request.setVenderType(vender.getVenderType());

        searchKeyword = searchEditText.getText().toString();
        if( !TextUtils.isEmpty(searchKeyword) ){
            request.setInvoiceNo(searchKeyword);
        }else{
            request.setInvoiceNo(null);
        }

        if (vender.getVenderType().intValue() == AccountRole.总账号.getCode()) {
            request.setHeadVenderId(vender.getVenderId());
        } else if (vender.getVenderType().intValue() == AccountRole.子账号.getCode()) {
            request.setBranchVenderId(vender.getVenderId());
        }

        request.execute();
        showLoading();
    }

    @Override
    public void onClick(View v) {
        // The search button reloads only with a non-empty keyword; otherwise it asks for input and
        // sends nothing.
        if (v.getId() == R.id.search_btn_id) {
            searchKeyword = searchEditText.getText().toString();
            if(!TextUtils.isEmpty(searchKeyword)){
                reloadInvoices();
            }else{
                NetworkUtils.showToast(getActivity(),"请输入搜索内容");
            }
        }else if(v.getId() == R.id.clear_img_id){
            // Clearing the box before reloading makes the reload send no invoice number, which
            // brings back the full list.
            searchEditText.setText("");
            reloadInvoices();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action on the search box is handled, with the same empty
        // check as the search button.
        if (v.getId() == R.id.search_content_et_id && actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchKeyword = v.getText().toString();
            if(!TextUtils.isEmpty(searchKeyword)){
                reloadInvoices();
            }else{
                NetworkUtils.showToast(getActivity(),"请输入搜索内容");
            }
        }
        // Returns false, so the action is not reported as consumed.
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.search_content_et_id) {
            // While the box has focus the highlighted icon and the clear button show; losing focus
            // restores the plain icon and hides the clear button.
            if (hasFocus) {
                searchImageView.setImageDrawable(null);
                searchImageView.setBackgroundResource(R.mipmap.search_order_icon_on);
                clearImageView.setVisibility(View.VISIBLE);
            } else {
                searchImageView.setImageDrawable(null);
                searchImageView.setBackgroundResource(R.mipmap.search_order);
                clearImageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id comes from the list's adapter and is looked up among the cached invoices.
        VenderInvoice venderInvoice=this.findInvoiceById(id);

        if(venderInvoice!=null){
            String venderInvoiceNo=venderInvoice.getVenderInvoiceNo();
            // The details screen gets the invoice number, this list's tag under "FROM", and the
            // invoice status.
            Intent intent = new Intent(getActivity(), DeliveryGoodsDetailsActivity.class);
            intent.putExtra("invoice_no", venderInvoiceNo);
            intent.putExtra("FROM", "DaiFaHuoFragment");
            intent.putExtra("invoice_status",venderInvoice.getVenderInvoiceStatus());
            startActivity(intent);
        }else{
            // Reached when no cached invoice has that id.
            NetworkUtils.showToast(getActivity(), "该发货单不存在");
        }
    }
}
