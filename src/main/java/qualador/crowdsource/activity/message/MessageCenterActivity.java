/*
 * Shows the vender's messages in a pull-to-refresh list by paging through one
 * SearchMessageRequest, whose responses return through onConfigLoaded. onCreate wires the views
 * and requests, resolves the vender from the intent or VenderDataCache, then loads page 0. Pulling
 * down restarts at page 0 and replaces the cached messages, while pulling up fetches the next page
 * and merges it into the cache. After each successful response the adapter shows VenderDataCache's
 * list. pageIndex, totalCount and the list mode carry the paging state between calls.
 */
package qualador.crowdsource.activity.message;

import qualador.crowdsource.R;
import qualador.crowdsource.adapter.MessageInfoListAdapter;
import qualador.crowdsource.activity.BaseActivity;
import qualador.crowdsource.enums.BusinessType;
import qualador.crowdsource.enums.ReadStatus;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.request.GetMessageInfoByVenderIdRequest;
import qualador.crowdsource.request.MsgUpdateReadRequest;
import qualador.crowdsource.request.SearchMessageRequest;
import qualador.crowdsource.util.NetworkUtils;
import qualador.crowdsource.util.VenderDataCache;
import qualador.crowdsource.vendermodel.Vender;
import qualador.crowdsource.vendermodel.VenderMessageInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class MessageCenterActivity extends BaseActivity implements
        ConfigListener, View.OnClickListener, AdapterView.OnItemClickListener {
    MessageInfoListAdapter adapter;
    private final Logger logger = Logger.getLogger(getClass());
    PullToRefreshListView pullRefresh = null;
    ListView listView = null;
    ImageButton homeButton = null;
    ImageButton backButton = null;
    /**
     * All three requests report to this activity; the tags set in onCreate (1, 2, 3) tell their
     * responses apart, and only tag 3 has a branch in onConfigLoaded.
     */
    GetMessageInfoByVenderIdRequest unreadCountRequest = null;
    MsgUpdateReadRequest readStatusRequest = null;
    SearchMessageRequest messageListRequest = null;
    List<VenderMessageInfo> messages = new ArrayList<VenderMessageInfo>();
    List<Integer> readStatuses = new ArrayList<Integer>();
    List<Integer> messageTypes = new ArrayList<Integer>();
    /**
     * Next page to request: reset to 0 on refresh, and advanced after each successful response
     * that reports a positive total.
     */
    int pageIndex = 0;
    int pageSize = 15;
    /**
     * Server-reported message total, -1 until the first list response arrives, then compared with
     * the cached count to decide whether more pages remain.
     */
    int totalCount = -1;
    Vender vender = null;
    View emptyView = null;

    public void refreshMessages() {
        // Refresh restarts at page 0 so that its response rebuilds the cache from the first page.
        this.pageIndex = 0;
        if (vender == null) {
            vender = VenderDataCache.getVenderProfile();
        }
        // A true hasMore marks this as a refresh, which makes onConfigLoaded replace the cached
        // messages instead of merging.
        this.messageListRequest.setHasMore(true);
        this.messageListRequest.setVenderId(this.vender.getVenderId());
        this.messageListRequest.setStatusList(this.readStatuses);
        this.messageListRequest.setPageIndex(this.pageIndex);
        this.messageListRequest.setPageSize(this.pageSize);
        // Every paging field is set before execute, so each call sends the current page, size and
        // status filter; showLoading is undone by hideLoading in onConfigLoaded.
        this.messageListRequest.execute();
        showLoading();
    }

    @Override
    public void onConfigLoaded(BaseRequest response) {
        // Tag 3 marks the message list request
        if (response.getTag() == Integer.valueOf(3)) {
            hideLoading();
            SearchMessageRequest searchResponse = (SearchMessageRequest) response;
            // totalCount is taken before the result code is checked, so a failed response still
            // overwrites it.
            totalCount = searchResponse.getTotalCount();
            if (searchResponse.getResultCode() == 200) {
                List<VenderMessageInfo> list = searchResponse.getMessages();
                // A true flag (the refresh path) replaces the cache with this page, and false (the
                // load-more path) merges the page into what is already cached.
                if (searchResponse.getHasMore()) {
                    if (list != null && list.size() >= 0) {
                        VenderDataCache.setMessages(list);
                        adapter.setMessages(VenderDataCache.getMessages());
                    }
                } else {
                    if (list != null && list.size() > 0) {
                        VenderDataCache.mergeMessages(list);
                    }
                    adapter.setMessages(VenderDataCache.getMessages());
                }
                // The page advances only when the server reports messages, so an empty total keeps
                // the next load on the same page.
                if (totalCount > 0) {
                    pageIndex++;
                }
                // Example with pageSize 15 and a total of 40: page 0 caches 15, pageIndex becomes
                // 1 and the mode is BOTH; two pull-ups raise the cache to 30 and then 40, and at
                // 40 the mode drops to pull-from-start.
                if (VenderDataCache.getMessages().size() == totalCount) {
                    // Once everything is loaded only pull-to-refresh from the top stays enabled;
                    // otherwise both refresh and load-more are allowed.
                    pullRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    NetworkUtils.showToast(this, "数据已全部加载完成");
                    pullRefresh.onRefreshComplete();
                } else {
                    pullRefresh.setMode(PullToRefreshBase.Mode.BOTH);
                    pullRefresh.onRefreshComplete();
                }
            } else {
                // Errors show the server's code and remark, and pageIndex and the list mode keep
                // their previous values.
                hideLoading();
                NetworkUtils.showErrorToast(this,
                        searchResponse.getResultCode(),
                        searchResponse.getRemark());
            }
        }
        // Runs for every response, including other tags and failures, so the pull indicator is
        // released whatever came back.
        pullRefresh.onRefreshComplete();
    }

    /**
     * Requests the page at the current pageIndex, which the last successful response advanced;
     * hasMore false makes onConfigLoaded merge this page instead of replacing the cache.
     */
    public void loadMoreMessages() {
        if (vender == null) {
            vender = VenderDataCache.getVenderProfile();
        }
        this.messageListRequest.setHasMore(false);
        this.messageListRequest.setVenderId(this.vender.getVenderId());
        this.messageListRequest.setStatusList(this.readStatuses);
        this.messageListRequest.setPageIndex(this.pageIndex);
        this.messageListRequest.setPageSize(this.pageSize);
        this.messageListRequest.execute();
        showLoading();
    }

    /**
     * Results from launched activities are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onClick(View v) {
        if (vender == null) {
            vender = VenderDataCache.getVenderProfile();
        }
        // Back closes the screen, and home opens the popup menu anchored on the button.
        if (v.getId() == R.id.back_button_id) {
            this.finish();
        } else if (v.getId() == R.id.home_button_id) {
            showPopupMenu(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, which is why this comes
        // ahead of the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.activity_message_list);
        setTitleText("消息中心");
        backButton = (ImageButton) findViewById(R.id.back_button_id);
        backButton.setOnClickListener(this);
        homeButton = (ImageButton) findViewById(R.id.home_button_id);
        homeButton.setOnClickListener(this);
        unreadCountRequest = new GetMessageInfoByVenderIdRequest(this);
        unreadCountRequest.setTag(Integer.valueOf(1));
        readStatusRequest = new MsgUpdateReadRequest(this);
        readStatusRequest.setTag(Integer.valueOf(2));
        messageListRequest = new SearchMessageRequest(this);
        messageListRequest.setTag((Object) Integer.valueOf(3));
        // The adapter starts over the empty messages list; later responses hand it the cached list
        // instead.
        adapter = new MessageInfoListAdapter(messages, this);
        pullRefresh = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView = pullRefresh.getRefreshableView();
        emptyView = LayoutInflater.from(this).inflate(
                R.layout.list_view_empty_layout, null);
        // The list shows the inflated empty layout whenever the adapter has no rows.
        pullRefresh.setEmptyView(emptyView);
        // Starts in pull-from-start mode; each successful list response sets the mode from
        // whether all messages are loaded.
        pullRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Pulling down refreshes from page 0, and pulling up loads the next page.
        pullRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshMessages();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMoreMessages();
            }
        });
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);
        // A vender passed in the intent takes precedence, and the cached profile is the fallback.
        Intent intent = getIntent();
        if (intent != null) {
            vender = (Vender) intent.getSerializableExtra("vender");
        }
        if (vender == null) {
            vender = VenderDataCache.getVenderProfile();
        }
        // The codes of both ReadStatus.已读 and ReadStatus.未读 go into the status filter sent with
        // each list request.
        this.readStatuses.add(ReadStatus.已读.getCode());
        this.readStatuses.add(ReadStatus.未读.getCode());
        this.messageTypes.add(BusinessType.发货单.getCode());
        this.messageTypes.add(BusinessType.账户.getCode());
        this.messageTypes.add(BusinessType.订单.getCode());
        this.messageTypes.add(BusinessType.结算单.getCode());
        // The first load runs last, after the vender and the status filter are in place, since
        // refreshMessages reads both.
        refreshMessages();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Item clicks are only logged with their position and id.
        logger.debug("onItemClick position = " + position + ", id = " + id);
    }

    @Override
    public void onResume() {
        // These lifecycle hooks only call through to the base class.
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
