/*
 * Shows the current vender's sent invoices, those in the dealing or success states, as a paged
 * list with search by invoice number, pull-down reload and pull-up paging. Each load builds a new
 * search request tagged 1 and executes it. onConfigLoaded receives the answer, replaces or extends
 * the invoice list in VenderDataCache and points the adapter at it. A RefreshYFHInvoiceEvent on
 * the default EventBus also reloads the list, because the fragment stays registered from onCreate
 * until onDestroy. pageIndex grows only after a successful answer with a positive total, and
 * tapped rows open the details screen through the cached invoice.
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

import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 已发货
 */
public class YiFaHuoFragment extends ProgressDialogFragment implements ConfigListener, View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private final Logger logger = Logger.getLogger(getClass());
    PullToRefreshListView refreshListView = null;
    ListView listView = null;
    DeliveryInvoiceListAdapter adapter = null;
    /**
     * Only the last page from the server; the rows on screen come from the cache.
     */
    List<VenderInvoice> invoices = new ArrayList<VenderInvoice>();

    TextView titleView = null;
    ImageView clearImageView = null;

    /**
     * Page for the next pull-up; set to 0 on reload and raised after a successful answer with a
     * positive total.
     */
    int pageIndex = 0;
    int pageSize = 10;
    /**
     * Stays -1 until a successful answer sets it to the server total.
     */
    int totalCount = -1;

    View emptyView = null;
    Vender vender = null;
    /**
     * Refilled with the two status labels on each load, so it never grows.
     */
    List<String> statusFilter = new ArrayList<String>();
    String searchKeyword ;

    ImageView searchImageView = null;// 搜索条图标
    EditText searchEditText = null;
    TextView searchButton = null;

    /**
     * Default bus, set in onCreate; onEvent receives refresh events while this fragment is
     * registered.
     */
    EventBus eventBus = null;


    /**
     * Null until the first load; each load swaps in a new request.
     */
    VenderInvoiceSearchRequest request =null;

    /**
     * Walks the whole cached list, turning each id to int for the comparison, and returns the last
     * invoice whose id matches, or null.
     */
    public VenderInvoice findInvoiceById(long venderInvoiceId) {
        VenderInvoice resultInvoice = null;
        List<VenderInvoice> invoices = VenderDataCache.getVenderInvoices();
        for (VenderInvoice invoice : invoices) {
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

        // Prefers a Vender under the argument key "vender" and falls back to the cached profile.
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
        // Both pull directions are enabled: pull-down reloads and pull-up loads the next page.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        listView = refreshListView.getRefreshableView();

        emptyView = inflater.inflate(R.layout.list_view_empty_layout, null);
        refreshListView.setEmptyView(emptyView);

        refreshListView.setOnRefreshListener(this);

        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);


        ArrayList<VenderInvoice> protocols = new ArrayList<VenderInvoice>();

        // Starts with an empty list; the adapter is switched to the cached invoices once an answer
        // arrives.
        adapter = new DeliveryInvoiceListAdapter(protocols, getActivity());
        listView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onConfigLoaded(BaseRequest request) {
        // Closes the loading dialog before any check, so a dropped answer still clears it.
        dismissLoading();
        // A list that the other tab replaced before its answer came leaves the shared invoice
        // cache to the list on screen.
        if (!isAdded()) {
            return;
        }
        // The tag is the Integer.valueOf(1) object set on every request; valueOf caches small
        // values, so == matches.
        if (request.getTag() == Integer.valueOf(1)) {
            // 成功
            if (request.getResultCode() == 200) {
                // 取到的发货单
                VenderInvoiceSearchRequest invoiceSearchRequest = (VenderInvoiceSearchRequest) request;
                totalCount = invoiceSearchRequest.getTotalCount();
                invoices = invoiceSearchRequest.getInvoices();

                // A reload sets hasMore to true, so the page replaces the cache; a pull-up sets it
                // to false, so a non-empty page is merged in.
                if (invoiceSearchRequest.isHasMore()) {
                    // Even an empty page replaces the cache here, which empties the list when the
                    // search finds nothing.
                    if (invoices != null && invoices.size() >= 0) {
                        VenderDataCache.setVenderInvoices(invoices);
                        adapter.setInvoices(VenderDataCache.getVenderInvoices());
                    }
                } else {
                    if (invoices != null && invoices.size() > 0) {
                        VenderDataCache.mergeVenderInvoices(invoices);
                    }
                    adapter.setInvoices(VenderDataCache.getVenderInvoices());
                }
                //更新pageIndex
                if (totalCount > 0) {
                    pageIndex++;
                }

                // Counts the cached rows, which the title shows instead of the server total.
                int venderInvoiceSize = VenderDataCache.getVenderInvoices().size();

                titleView.setText("共计 " + venderInvoiceSize + " 件");

                // The toast only tells the user all rows are loaded; pull-up stays enabled in both
                // branches.
                if (venderInvoiceSize == totalCount) {
                    // 恢复下拉上拉的能力
                    refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    NetworkUtils.showToast(getActivity(), "数据已全部加载完成");
                    refreshListView.onRefreshComplete();
                } else {
                    refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    refreshListView.onRefreshComplete();
                }
            } else {
                // 请求失败
                NetworkUtils.showErrorToast(getActivity(), request.getResultCode(), request.getRemark());
                // The spinner stops and pageIndex is unchanged, so the same page is asked for next
                // time.
                refreshListView.onRefreshComplete();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for refresh events from creation; onDestroy unregisters so the bus no longer
        // holds this fragment.
        eventBus = EventBus.getDefault();
        eventBus.register(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        logger.debug("DeliveryOrderListFragment onPullDownToRefresh");
        reloadInvoices();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        logger.debug("DeliveryOrderListFragment onPullUpToRefresh");
        loadMoreInvoices();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, for example when coming back from the details screen.
        reloadInvoices();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    /**
     * Restarts at page 0 with the box's current text and the two sent states; the answer replaces
     * the cached list.
     */
    public void reloadInvoices() {

        pageIndex = 0;
        if(vender==null){
            vender = VenderDataCache.getVenderProfile();
        }

        // A new request for each load, tagged 1 so onConfigLoaded accepts its answer.
        request = new VenderInvoiceSearchRequest(this);
        request.setTag(Integer.valueOf(1));

        request.setPageIndex(pageIndex);
        request.setPageSize(pageSize);
        // true makes onConfigLoaded replace the cache rather than merge into it.
        request.setHasMore(true);

        request.setVenderId(vender.getVenderId());

        // Cleared before adding, or repeated loads would send each label more than once.
        statusFilter.clear();
        statusFilter.add(TradeState.DEALING.getLabel());
        statusFilter.add(TradeState.SUCCESS.getLabel());

        request.setStatus(statusFilter);

        request.setVenderType(vender.getVenderType());
        searchKeyword = searchEditText.getText().toString();

        if( !TextUtils.isEmpty(searchKeyword) ){
            request.setInvoiceNo(searchKeyword);
        }else{
            // Empty text sends no invoice number, so the whole list comes back.
            request.setInvoiceNo(null);
        }

        // Head accounts filter by headVenderId and sub accounts by branchVenderId; other types set
        // neither.
        if (vender.getVenderType().intValue() == AccountRole.总账号.getCode()) {
            request.setHeadVenderId(vender.getVenderId());
        } else if (vender.getVenderType().intValue() == AccountRole.子账号.getCode()) {
            request.setBranchVenderId(vender.getVenderId());
        }

        request.execute();
        // dismissLoading in onConfigLoaded closes this dialog.
        showLoading();
    }

    /**
     * Asks for page pageIndex with the filters of reloadInvoices; hasMore false makes
     * onConfigLoaded merge the page into the cache.
     */
    public void loadMoreInvoices() {

        if(vender==null){
            vender = VenderDataCache.getVenderProfile();
        }

        request = new VenderInvoiceSearchRequest(this);
        request.setTag(Integer.valueOf(1));

        request.setPageIndex(pageIndex);
        request.setPageSize(pageSize);
        request.setHasMore(false);

        request.setVenderId(vender.getVenderId());

        statusFilter.clear();
        statusFilter.add(TradeState.DEALING.getLabel());
        statusFilter.add(TradeState.SUCCESS.getLabel());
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
        // A search needs a keyword; an empty box shows a prompt and sends no request.
        if (v.getId() == R.id.search_btn_id) {
            searchKeyword = searchEditText.getText().toString();
            if(!TextUtils.isEmpty(searchKeyword)){
                reloadInvoices();
            }else{
                NetworkUtils.showToast(getActivity(),"请输入搜索内容");
            }
        }else if(v.getId() == R.id.clear_img_id){
            // Emptying the box first means the reload sends no invoice number.
            searchEditText.setText("");
            reloadInvoices();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Handles only the keyboard's search action from the search box, with the same empty check
        // as the button.
        if (v.getId() == R.id.search_content_et_id && actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchKeyword = v.getText().toString();
            if(!TextUtils.isEmpty(searchKeyword)){
                reloadInvoices();
            }else{
                NetworkUtils.showToast(getActivity(),"请输入搜索内容");
            }
        }
        // Returns false, so the action is reported as not consumed.
        return false;
    }

    /**
     * EventBus calls this for each posted RefreshYFHInvoiceEvent while the fragment is registered;
     * it restarts the list at page 0.
     */
    public void onEvent(RefreshYFHInvoiceEvent event) {
        reloadInvoices();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.search_content_et_id) {
            // Focus shows the active icon and the clear button; losing focus shows the plain icon
            // and hides the button.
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
        // The adapter's row id is matched against the cached invoices.
        VenderInvoice venderInvoice = this.findInvoiceById(id);
        if (venderInvoice != null) {
            String venderInvoiceNo = venderInvoice.getVenderInvoiceNo();
            // Opens the details screen with the invoice number, the status and "YiFaHuoFragment"
            // under "FROM".
            Intent intent = new Intent(getActivity(), DeliveryGoodsDetailsActivity.class);
            intent.putExtra("invoice_no", venderInvoiceNo);
            intent.putExtra("FROM", "YiFaHuoFragment");
            intent.putExtra("invoice_status",venderInvoice.getVenderInvoiceStatus());
            startActivity(intent);
        } else {
            // Shown when no cached invoice carries that id.
            NetworkUtils.showToast(getActivity(), "该发货单不存在");
        }
    }
}
