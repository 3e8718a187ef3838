/*
 * Searches products by keyword within one category and shows the results in a pull-to-refresh
 * grid, 18 at a time. The category id and a vendor id arrive as extras. The keyboard's search
 * action resets the list and sends page 0 through the shared ProductSearchRequest, and pulling up
 * at the grid's end sends the next page through that same request. onConfigLoaded receives every
 * reply, appends the products and turns off paging once a short page arrives. Tapping a product
 * puts it in the order car via VenderDataCache and opens one of two verification screens, chosen
 * by category.
 */
package qualador.crowdsource.activity.inquiryprice;

import qualador.crowdsource.R;
import qualador.crowdsource.adapter.ProductGridAdapter;
import qualador.crowdsource.activity.BaseActivity;
import qualador.crowdsource.api.request.ProductSearchRequest;
import qualador.crowdsource.filtermenu.DropdownListView;
import qualador.crowdsource.filtermenu.OutlesDropdownButton;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.model.OrderCarItem;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.NetworkUtils;
import qualador.crowdsource.util.VenderDataCache;
import qualador.crowdsource.vendermodel.Category;
import qualador.crowdsource.vendermodel.Product;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class GoodsSearchActivity extends BaseActivity implements ConfigListener, View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Tag set on the request and checked in onConfigLoaded to pick out replies to this activity's
     * product search.
     */
    private static final Integer SEARCH_REQUEST_TYPE = 1;
    View maskView;
    OutlesDropdownButton chooseTypeButton;
    DropdownListView orderDropdownList;
    Animation animIn, animOut, animMaskOut;

    ProductSearchRequest request;

    private ImageButton cancelButton;
    private EditText searchEditText;

    private GoodsSearchFilterCallback searchStateHelper = new GoodsSearchFilterCallback(this);
    List<Category> categories = new ArrayList<Category>();

    private ProductGridAdapter adapter = null;
    int categoryId = -1;
    private int vendorId = -1;
    /**
     * Bound through the ViewInject annotation to the layout's goods_type_gridview grid.
     */
    @ViewInject(id = R.id.goods_type_gridview)
    final PullToRefreshGridView mGoodsTypeGridview = null;

    List<Product> products = new ArrayList<Product>();

    /**
     * currentPage is the zero-based page last requested. pageSize is both the page size sent and
     * the threshold for spotting the last page.
     */
    int currentPage = 0;
    int pageSize = 18;

    @Override
    public void onConfigLoaded(BaseRequest request1) {
        if (request1.getTag().equals(SEARCH_REQUEST_TYPE)) {
            hideLoading();
            if (mGoodsTypeGridview != null)
                mGoodsTypeGridview.onRefreshComplete();
            // Result code 200 is the success case; any other code is reported as an error toast.
            if (request1.getResultCode() == 200) {
                ProductSearchRequest searchRequest = (ProductSearchRequest) request1;
                // Appends to the results so far; a null product list adds nothing.
                if (searchRequest.getProducts() != null)
                    products.addAll(searchRequest.getProducts());
                adapter.notifyDataSetChanged();

                // A page shorter than pageSize ends paging. For example, 12 products against 18
                // disables pull-up, then shows "no more data" if earlier pages gave results, or
                // "no data" if the list is still empty.
                if (searchRequest.getProducts() == null || searchRequest.getProducts().size() < pageSize) {
                    mGoodsTypeGridview.setMode(PullToRefreshBase.Mode.DISABLED);
                    if (products.size() > 0) {
                        NetworkUtils.showToast(GoodsSearchActivity.this, R.string.no_more_data);
                    } else {
                        NetworkUtils.showToast(GoodsSearchActivity.this, R.string.no_data);
                    }
                }
            } else {
                // Rolls the page counter back so the next pull asks for the failed page again: a
                // failed page 2 leaves currentPage at 1, and the next pull requests 2 again. Page
                // 0 is never decremented.
                if (currentPage > 0)
                    currentPage--;

                NetworkUtils.showErrorToast(this, request1.getResultCode(), request1.getErrorMessage());

            }
        }
    }

    public void backButtonClicked(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_button_id:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.activity_goods_search_layout);

        chooseTypeButton = (OutlesDropdownButton) findViewById(R.id.choose_search_type);
        chooseTypeButton.setOnClickListener(this);
        orderDropdownList = (DropdownListView) findViewById(R.id.dropdown_operation_order);

        maskView = findViewById(R.id.mask);
        animIn = AnimationUtils.loadAnimation(this, R.anim.dropdown_in);
        animOut = AnimationUtils.loadAnimation(this, R.anim.dropdown_out);
        animMaskOut = AnimationUtils.loadAnimation(this, R.anim.dropdown_mask_out);

        cancelButton = (ImageButton) findViewById(R.id.cancel_button_id);
        cancelButton.setOnClickListener(this);

        searchEditText = (EditText) findViewById(R.id.search_content_id);
        searchEditText.setOnEditorActionListener(this);
        searchEditText.setHintTextColor(getResources().getColor(R.color.trans_white_01));

        adapter = new ProductGridAdapter(this, products);

        mGoodsTypeGridview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        if (mGoodsTypeGridview != null) {
            // Pulling down only ends the refresh animation; just pulling from the end loads more.
            mGoodsTypeGridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                    logger.debug("onPullDownToRefresh");
                    mGoodsTypeGridview.onRefreshComplete();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                    // Advances the page before sending, so the request asks for the page after the
                    // last one received; onConfigLoaded undoes this on failure.
                    currentPage++;
                    logger.debug("onPullUpToRefresh mCurrentPage = " + currentPage);
                    request.setPage(currentPage);
                    request.setPageSize(pageSize);
                    request.execute();
                }
            });
            mGoodsTypeGridview.setAdapter(adapter);
            mGoodsTypeGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // position indexes products directly, so the adapter must show this same list
                    // in the same order.
                    Product pi = products.get(position);

                    logger.debug("Submit new order pi.getId() = " + pi.getId() + ", pi.getCategoryid() = " + categoryId + ", pi.getName() = " + pi.getName());

                    // The car item returned here is added back with addCarItem after
                    // clearTempCarItems, in that order.
                    OrderCarItem orderCarInfo = VenderDataCache.addProductToCar(pi.getId(), categoryId, pi.getName(), pi.getImage());
                    VenderDataCache.clearTempCarItems();
                    VenderDataCache.addCarItem(orderCarInfo);
                    // The last trade in the car item, if there is one, supplies the "id_order"
                    // extra; with no trades that extra is left out.
                    int size = orderCarInfo.getTrades().size();
                    // Categories 1 and 6 go to SelectInspectionModeActivity and every other
                    // category goes to VerifyProductPropertyNewActivity; both get the same extras.
                    if (categoryId == 1 || categoryId == 6) {
                        Intent intent = new Intent(GoodsSearchActivity.this, SelectInspectionModeActivity.class);
                        intent.putExtra("product_name", pi.getName());
                        intent.putExtra("order_car_info_id", orderCarInfo.getId().intValue());
                        // product_id is sent as the id's decimal string, while order_car_info_id
                        // is an int.
                        intent.putExtra("product_id", pi.getId() + "");
                        if (size > 0) {
                            intent.putExtra("id_order", orderCarInfo.getTrades().get(size - 1).getId());
                        }
                        intent.putExtra("is_batch_verify", false);
                        GoodsSearchActivity.this.startActivity(intent);
                    } else {
                        Intent intent = new Intent(GoodsSearchActivity.this, VerifyProductPropertyNewActivity.class);
                        intent.putExtra("product_name", pi.getName());
                        intent.putExtra("order_car_info_id", orderCarInfo.getId().intValue());
                        intent.putExtra("product_id", pi.getId() + "");
                        if (size > 0) {
                            intent.putExtra("id_order", orderCarInfo.getTrades().get(size - 1).getId());
                        }
                        intent.putExtra("is_batch_verify", false);
                        GoodsSearchActivity.this.startActivity(intent);
                    }

                }

            });
        }
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // getInt gives 0 when "category_id" is missing from a present bundle, and with no
                // extras at all categoryId stays -1. vendorId falls back to -1 in both cases.
                categoryId = bundle.getInt("category_id");
                vendorId = bundle.getInt("vendor_id", -1);
            }
        }

        // Created after the grid listeners that use it, which is fine because those listeners run
        // only on user pulls, after onCreate has finished.
        request = new ProductSearchRequest(this);
        request.setTag(SEARCH_REQUEST_TYPE);

        searchStateHelper.showCategoryMenu();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v.getId() == R.id.search_content_id) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // A new search discards earlier results and restarts at page 0 with paging
                // re-enabled, even when the keyword then turns out empty.
                products.clear();
                adapter.notifyDataSetChanged();
                currentPage = 0;
                mGoodsTypeGridview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                // search
                String keyword = searchEditText.getEditableText().toString();
                // An empty keyword sends nothing and shows a tip instead.
                if (!android.text.TextUtils.isEmpty(keyword)) {
                    showLoading();
                    List<Integer> ids = new ArrayList<Integer>();
                    // The search is limited to the single incoming category id.
                    ids.add(categoryId);
                    request.setCategoryIds(ids);
                    if (vendorId >= 0) {
                    }
                    request.setKeyword(keyword);
                    request.setPage(currentPage);
                    request.setPageSize(pageSize);


                    request.execute();
                } else {
                    NetworkUtils.showLongToast(this, this.getString(R.string.search_content_tip));
                }
            }
        }

        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    }
}
