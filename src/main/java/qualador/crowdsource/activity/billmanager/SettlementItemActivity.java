/*
 * Shows a vendor's settlement items page by page in a pull-to-refresh list and sums the loaded
 * items by status in the title. One SettlementItemRequest, tagged 1, is reused for every load.
 * loadFirstPage and loadNextPage copy the status, date range and invoice number fields into it and
 * execute it. onConfigLoaded then replaces or extends VenderDataCache and hands the cached list to
 * the adapter. ItemFilterController, the calendar result and the search controls change those
 * fields or call loadFirstPage to start over.
 */
package qualador.crowdsource.activity.billmanager;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.BaseActivity;
import qualador.crowdsource.adapter.SettlementItemAdapter;
import qualador.crowdsource.calendar.CalendarActivity;
import qualador.crowdsource.enums.SettlementProgress;
import qualador.crowdsource.filtermenu.DropdownButton;
import qualador.crowdsource.filtermenu.DropdownListView;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.model.VenderSettlementItemComparator;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.request.SettlementItemRequest;
import qualador.crowdsource.util.NetworkUtils;
import qualador.crowdsource.util.VenderDataCache;
import qualador.crowdsource.vendermodel.Vender;
import qualador.crowdsource.vendermodel.VenderSettlementItem;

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

public class SettlementItemActivity extends BaseActivity implements ConfigListener,
		View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

	private final Logger logger = Logger.getLogger(getClass());

	@ViewInject(id = R.id.search_layout_id)
	LinearLayout searchLayout = null;
	@ViewInject(id = R.id.search_content_et_id)
	EditText searchContentEt = null;
	@ViewInject(id = R.id.home_button_id)
	ImageButton navigatorBunnton = null;
	@ViewInject(id = R.id.chooseTime)
	TextView chooseTime;
	TextView searchButton = null;
	ImageView clearImage = null;
	ImageView searchImage = null;
	/**
	 * Built with the activity at construction, but it touches views only after bindFilterMenu is
	 * called in onCreate.
	 */
	ItemFilterController itemFilterController = new ItemFilterController(this);

	PullToRefreshListView refreshList = null;
	ListView listView = null;
	TextView titleInfoView = null;
	SettlementItemRequest settlementRequest = null;
	SettlementItemAdapter itemAdapter = null;
	/**
	 * Zero-based page to request next. loadFirstPage resets it, and each successful load with a
	 * positive total advances it.
	 */
	int pageIndex = 0;
	int pageSize = 15;
	/**
	 * Holds getTotalCount() from the last response, -1 before any response. It is compared with
	 * the number of cached items to detect that everything is loaded.
	 */
	int totalPages = -1;
	int retryCount = 0;
	Vender vender = null;
	
	String startTime = null;
	String stopTime = null;
	// 筛选
	View maskView;
	DropdownButton filterButton;
	DropdownListView statusDropdown;
	Animation dropdownInAnim;
	Animation dropdownOutAnim;
	Animation maskOutAnim;
	
	String searchKeyword;

	View emptyView = null;

	String settlementInvoiceNo = null;

	/**
	 * Deal price sums per settlement status over all cached items, recomputed from zero after
	 * every successful load.
	 */
	Integer pendingAmount = 0,
			settledAmount = 0,
			settlingAmount = 0;

	/**
	 * Status code copied into every request; the ALL filter sets it to null.
	 */
	Integer settlementStatus;
	
	/**
	 * Restarts paging by setting pageIndex to 0 and hasMore to true, which onConfigLoaded reads as
	 * "replace the cache". All filter fields are copied into the shared request on each call, so
	 * changes to them take effect on the next load. A null vendor profile at this point would
	 * throw on getVenderId.
	 */
	public void loadFirstPage() {
		pageIndex = 0;
		if (vender == null) {
			vender = VenderDataCache.getVenderProfile();
		}
		settlementRequest.setHasMore(true);
		settlementRequest.setStatus(settlementStatus);
		settlementRequest.setVenderId(vender.getVenderId());
		settlementRequest.setInvoiceNo(settlementInvoiceNo);
		settlementRequest.setBeginDate(startTime);
		settlementRequest.setEndDate(stopTime);
		settlementRequest.setPageIndex(pageIndex);
		settlementRequest.setPageSize(pageSize);
		settlementRequest.execute();
		super.showLoading();
	}

	@Override
	public void onConfigLoaded(BaseRequest request) {
		// Integer.valueOf(1) returns a cached instance, so this reference test matches the tag set
		// in onCreate as long as getTag returns that same object.
		if (request.getTag() == Integer.valueOf(1)) {

			super.hideLoading();
			SettlementItemRequest response = (SettlementItemRequest) request;
			// Stored before the result code is checked, so a failed response also overwrites it.
			this.totalPages = response.getTotalCount();
			if (response.getResultCode() == 200) {

				List<VenderSettlementItem> items = response.getItems();
				// Each page is sorted on its own before it reaches the cache.
				Collections.sort(items, new VenderSettlementItemComparator());
				// loadFirstPage sets this flag true and loadNextPage sets it false before
				// executing, so it separates a fresh load from a further page.
				if (response.getHasMore()) {
					// first page: replace the cached items
					if (items.size() >= 0) {
						VenderDataCache.setSettlementItems(items);
						itemAdapter.setSettlementItems(VenderDataCache.getSettlementItems());
					}
				} else {
					// next page: append to the cached items
					if (items.size() > 0) {
						VenderDataCache.mergeSettlementItems(items);
					}
					itemAdapter.setSettlementItems(VenderDataCache.getSettlementItems());
				}

				// Example: after the first page, pageIndex goes from 0 to 1, so the next pull-up
				// asks for page 1. With a total of 0 it stays at 0.
				if (this.totalPages > 0) {
					pageIndex++;
				}

				List<VenderSettlementItem> currentItems = VenderDataCache.getSettlementItems();
				int itemCount = currentItems.size();
				// Example: 15 cached items against a total of 15 shows the all-loaded toast. Both
				// branches keep pulling in either direction enabled.
				if  (itemCount == totalPages) {
					this.refreshList.setMode(PullToRefreshBase.Mode.BOTH);
					NetworkUtils.showToast(this, "数据已全部加载完成");
					this.refreshList.onRefreshComplete();
				} else {
					this.refreshList.setMode(PullToRefreshBase.Mode.BOTH);
					this.refreshList.onRefreshComplete();
				}
				pendingAmount = 0;
				settledAmount = 0;
				settlingAmount = 0;
				// Totals cover every cached item, not only this page. An item whose status matches
				// none of the three codes adds to no sum.
				for (VenderSettlementItem venderSettlementItem : currentItems) {
					Integer status = venderSettlementItem.getSettlementItemStatus();
					if (status.equals(SettlementProgress.DAI_JIE_SUAN.getCode())) {
						// Deal prices are Integer whole yuan. An item with a null status or price
						// throws here.
						pendingAmount = pendingAmount + venderSettlementItem.getVenderOrderDealPrice().intValue();
					} else if (status.equals(SettlementProgress.JIE_SUAN_ZHONG.getCode())) {
						settlingAmount = settlingAmount + venderSettlementItem.getVenderOrderDealPrice().intValue();
					} else if (status.equals(SettlementProgress.YI_JIE_SUAN.getCode())) {
						settledAmount = settledAmount + venderSettlementItem.getVenderOrderDealPrice().intValue();
					}
				}

				// Only sums above zero are added. Example: DAI_JIE_SUAN items of 100 and 50 plus
				// one YI_JIE_SUAN item of 30 give the count followed by 150 and 30; the
				// JIE_SUAN_ZHONG part is skipped because its sum is 0.
				String text = "账单总数 " + itemCount+" ,";
				if (pendingAmount > 0) {
					text =  text + "待结算 " + pendingAmount+" 元, ";
				}
				if (settlingAmount > 0) {
					text =  text +"结算中 " + settlingAmount+" 元, ";
				}
				if (settledAmount > 0) {
					text =  text +"已结算 " + settledAmount+" 元";
				}
				titleInfoView.setText(text);

				retryCount = 0;
			} else {
				// request failed, show the error
				super.hideLoading();
				// Shows the server's code and remark. The cache, adapter and totals keep their
				// previous data.
				NetworkUtils.showErrorToast(this, response.getResultCode(), response.getRemark());
			}

		}
		// Runs for every callback, whatever the tag or result, so the pull-to-refresh indicator is
		// released each time.
		this.refreshList.onRefreshComplete();
	}

	/**
	 * Continues from the current pageIndex without resetting it. It sets hasMore to false so the
	 * result is merged into the cache instead of replacing it.
	 */
	public void loadNextPage() {
		if (vender == null) {
			vender = VenderDataCache.getVenderProfile();
		}
		settlementRequest.setHasMore(false);
		settlementRequest.setStatus(settlementStatus);
		settlementRequest.setVenderId(vender.getVenderId());
		settlementRequest.setInvoiceNo(settlementInvoiceNo);
		settlementRequest.setBeginDate(startTime);
		settlementRequest.setEndDate(stopTime);
		settlementRequest.setPageIndex(pageIndex);
		settlementRequest.setPageSize(pageSize);
		settlementRequest.execute();

		super.showLoading();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// without title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		
		this.setContentView(R.layout.activity_settlement_item_list);
		this.setTitleText("结算账单");

		Intent intent = this.getIntent();
		if (vender == null) {
			vender = VenderDataCache.getVenderProfile();
		}
		this.clearImage = (ImageView) this.findViewById(R.id.clear_img_id);
		this.clearImage.setOnClickListener(this);
		this.searchButton = (TextView) this.findViewById(R.id.search_btn_id);
		this.searchButton.setOnClickListener(this);
		this.searchImage = (ImageView) this.findViewById(R.id.search_img_id);
		this.searchContentEt = (EditText) this.findViewById(R.id.search_content_et_id);
		this.searchContentEt.setOnEditorActionListener(this);
		this.searchContentEt.setOnFocusChangeListener(this);
		this.maskView = this.findViewById(R.id.mask);
		this.titleInfoView = (TextView)this.findViewById(R.id.title_info_tv);
		titleInfoView.requestFocus();
		this.filterButton = (DropdownButton)this.findViewById(R.id.chooseSettlementStatus);
		// chooseTime and navigatorBunnton are assigned only through their @ViewInject annotations,
		// so they must already be injected here.
		chooseTime.setOnClickListener(this);
		navigatorBunnton.setOnClickListener(this);

		// Created and tagged before any load, because onConfigLoaded handles only responses whose
		// tag is 1.
		settlementRequest = new SettlementItemRequest(this);
		settlementRequest.setTag(Integer.valueOf(1));

		filterButton.setOnClickListener(this);
		this.statusDropdown = (DropdownListView)this.findViewById(R.id.dropdownSettleStatus);
		dropdownInAnim = AnimationUtils.loadAnimation(this, R.anim.dropdown_in);
		dropdownOutAnim = AnimationUtils.loadAnimation(this, R.anim.dropdown_out);
		maskOutAnim = AnimationUtils.loadAnimation(this, R.anim.dropdown_mask_out);

		// Runs after maskView, filterButton, statusDropdown and the three animations are assigned,
		// because the controller hides those views and attaches a listener to maskOutAnim.
		itemFilterController.bindFilterMenu();

		// A tap on the mask outside the open dropdown closes it through the controller.
		maskView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemFilterController.onHide();
			}
		});
		
		// The adapter starts from whatever the cache holds; onConfigLoaded later passes it the
		// cache's updated list.
		itemAdapter = new SettlementItemAdapter(VenderDataCache.getSettlementItems(), this);

		refreshList = (PullToRefreshListView) this.findViewById(R.id.pull_refresh_list);
		refreshList.requestFocus();
		this.listView = refreshList.getRefreshableView();
		emptyView = LayoutInflater.from(this).inflate(R.layout.list_view_empty_layout, null);
		refreshList.setEmptyView(emptyView);
		// BOTH lets a pull-down reload from the first page and a pull-up fetch the next page.
		refreshList.setMode(PullToRefreshBase.Mode.BOTH);
		refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadFirstPage();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadNextPage();
			}
		});

		listView.setAdapter(itemAdapter);
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(this);
		// Intent extras replace the vendor read above. When the extra is absent, the cache is read
		// again below.
		if (intent != null) {
			this.vender = (Vender) intent.getSerializableExtra("vender");
			settlementInvoiceNo = intent.getStringExtra("settlement_invoice_no");
		}
		if (vender == null) {
			vender = VenderDataCache.getVenderProfile();
		}
		// Runs last so the first request already carries the invoice number from the intent.
		this.loadFirstPage();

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
	 * @see android.app.Activity#onActivityResult(int, int,
	 *      android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1 is the request code used when onClick opens the calendar. Only result code 0 with data
		// attached is handled.
		int REQUEST = 1;
		if (requestCode == REQUEST && resultCode == 0 && data != null) {
			startTime = data.getStringExtra("starttime");
			stopTime = data.getStringExtra("stoptime");
			// If either date is missing, the default label and 16sp size come back, and the reload
			// still runs with those empty or null dates.
			if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(stopTime)) {
				chooseTime.setText("结算时间");
				chooseTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			} else {
				chooseTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				// Both dates are joined into one label, shown at 11sp instead of 16sp.
				String dateString = startTime + "至" + stopTime;
				chooseTime.setText(dateString);
			}
			loadFirstPage();
		}
	}
	
	@Override
	public void onClick(View view) {

		if (vender == null) {
			vender = VenderDataCache.getVenderProfile();
		}
		if(view.getId() == R.id.chooseTime) {
			Intent intent = new Intent(this, CalendarActivity.class);
			startActivityForResult(intent, 1);
		}  else if (view.getId() == R.id.home_button_id) {
			this.showPopupMenu(view);
		}else if (view.getId() == R.id.search_btn_id) {
			// An empty box only shows a hint toast; otherwise the list reloads from page 0.
			searchKeyword = searchContentEt.getText().toString();
			if (!TextUtils.isEmpty(searchKeyword)) {
					this.loadFirstPage();
			} else {
				NetworkUtils.showToast(this, "请输入搜索内容");
			}
		} else if (view.getId() == R.id.clear_img_id) {
			// Clearing the box also reloads from the first page.
			this.searchContentEt.setText("");
			this.loadFirstPage();
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (v.getId() == R.id.search_content_et_id && actionId == EditorInfo.IME_ACTION_SEARCH) {
			searchKeyword = v.getText().toString();
			if (!TextUtils.isEmpty(searchKeyword)) {
					this.loadFirstPage();
			} else {
				NetworkUtils.showToast(this, "请输入搜索内容");
			}
		}
		// Returning false leaves the action unconsumed, so the keyboard still applies its default
		// handling.
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v.getId() == R.id.search_content_et_id) {
			// The clear button is visible only while the search box has focus, and the search icon
			// changes to match.
			if (hasFocus) {
				this.searchImage.setImageDrawable(null);
				this.searchImage.setBackgroundResource(R.mipmap.search_order_icon_on);
				this.clearImage.setVisibility(View.VISIBLE);
			} else {
				this.searchImage.setImageDrawable(null);
				this.searchImage.setBackgroundResource(R.mipmap.search_order);
				this.clearImage.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		logger.debug("onItemClick position = " + position + ", id = " + id);
		// Item taps open nothing; during a refresh they only show a hint toast.
		if (this.refreshList.isRefreshing()) {
			NetworkUtils.showToast(this, R.string.refresh_list_hint);
		}

	}
}
