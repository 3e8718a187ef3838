/*
 * Lists the products of one category and brand in a pull-to-refresh grid, paging 18 at a time, and
 * loads the first page as soon as the screen opens. onCreate reads the category and brand ids from
 * the intent and configures one ProductSearchRequest with them. It then executes that request
 * behind a loading dialog, and pulling up at the grid's end re-sends the same request for the next
 * page. onConfigLoaded appends each reply, dismisses the dialog and disables paging after a short
 * page. Tapping a product adds it to the order car and opens a verification screen, and the search
 * button hands the same ids to GoodsSearchActivity.
 */
package qualador.crowdsource.activity.inquiryprice;

import qualador.crowdsource.R;
import qualador.crowdsource.adapter.ProductGridAdapter;
import qualador.crowdsource.activity.BaseActivity;
import qualador.crowdsource.api.request.ProductSearchRequest;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.model.OrderCarItem;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.DialogUtil;
import qualador.crowdsource.util.NetworkUtils;
import qualador.crowdsource.util.VenderDataCache;
import qualador.crowdsource.vendermodel.Product;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.log4j.Logger;

public class GoodsTypeGvActivity extends BaseActivity implements ConfigListener,
        View.OnClickListener {

    /**
     * Tag that identifies replies to this activity's product list request in onConfigLoaded.
     */
    private static final Integer LIST_REQUEST_TYPE = 1;

    Logger logger = Logger.getLogger(getClass());

    private ImageButton backButton;

    /**
     * The annotation names searchBtnClicked as the click handler, so that method must keep its
     * name and its (View) parameter.
     */
    @ViewInject(id = R.id.search_button_id, click = "searchBtnClicked")
    private ImageButton mSearchButton;

    List<Product> products = new ArrayList<Product>();

    private ProductGridAdapter adapter;
    PullToRefreshGridView gridView = null;

    int categoryId = -1;
    private int brandId = -1;
    /**
     * Zero-based page last requested; it is incremented before each pull-up request and rolled
     * back when that request fails.
     */
    int currentPage = 0;
    int pageSize = 18;

    /**
     * Posts the end-of-list toasts on the main thread after a 500 ms delay.
     */
    private Handler handler = new Handler();

    ProductSearchRequest request;

    /**
     * The loading dialog this activity shows, or null when none is showing.
     */
    private Dialog loadingDialog2;

    @Override
    public void onConfigLoaded(BaseRequest request) {
        if (request.getTag().equals(LIST_REQUEST_TYPE)) {
            hideLoading();
            if (gridView != null)
                gridView.onRefreshComplete();
            if (request.getResultCode() == 200) {
                ProductSearchRequest searchRequest = (ProductSearchRequest) request;
                // Appends the page; a null product list adds nothing.
                if (searchRequest.getProducts() != null)
                    products.addAll(searchRequest.getProducts());
                adapter.notifyDataSetChanged();

                // Example: a reply of 10 products against a pageSize of 18 disables pull-up. A
                // toast follows 500 ms later: "no more data" if the grid holds products, otherwise
                // "no data".
                if (searchRequest.getProducts() == null || searchRequest.getProducts().size() < pageSize) {
                    gridView.setMode(PullToRefreshBase.Mode.DISABLED);
                    if (products.size() > 0) {
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                NetworkUtils.showToast(GoodsTypeGvActivity.this, R.string.no_more_data);
                            }
                        }, 500);

                    } else {
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                NetworkUtils.showToast(GoodsTypeGvActivity.this, R.string.no_data);
                            }
                        }, 500);

                    }
                }
            } else {
                // A failed page is given back so the next pull requests it again; page 0 is not
                // decremented.
                if (currentPage > 0)
                    currentPage--;

                NetworkUtils.showErrorToast(this, request.getResultCode(), request.getErrorMessage());

            }
        }
    }

    @Override
    public void showLoading() {
        // Any dialog still showing is dismissed first, so at most one loading dialog is held at a
        // time.
        if (loadingDialog2 != null) {
            loadingDialog2.dismiss();
            loadingDialog2 = null;
        }
        loadingDialog2 = qualador.crowdsource.util.DialogUtil.createLoadingDialog(this);
        // Back presses and outside touches cannot dismiss the dialog; hideLoading, called from
        // onConfigLoaded, takes it down.
        loadingDialog2.setCancelable(false);
        loadingDialog2.setCanceledOnTouchOutside(false);
        loadingDialog2.show();
    }

    @Override
    public void hideLoading() {
        // A second call finds null and does nothing.
        if (loadingDialog2 != null) {
            loadingDialog2.dismiss();
            loadingDialog2 = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button_id:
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
        setContentView(R.layout.activity_goods_gridview);
        backButton = (ImageButton) findViewById(R.id.back_button_id);
        backButton.setOnClickListener(this);
        gridView = (PullToRefreshGridView) findViewById(R.id.goods_type_gridview);
        // PULL_FROM_END enables only the load-more gesture; onConfigLoaded switches the grid to
        // DISABLED once the last page arrives.
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                logger.debug("onPullDownToRefresh");
                gridView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                currentPage++;
                logger.debug("onPullUpToRefresh mCurrentPage = " + currentPage);
                request.setPage(currentPage);
                request.setPageSize(pageSize);
                request.execute();
            }
        });

        Intent intent = this.getIntent();
        if (intent != null) {
            // Both extras default to 0 when absent, replacing the -1 field defaults.
            categoryId = intent.getIntExtra("CATEGORY_ID", 0);
            brandId = intent.getIntExtra("BRAND_ID", 0);
            logger.debug("categoryId: " + categoryId + "  brandId : " + brandId);
        }

        request = new ProductSearchRequest(this);
        request.setTag(LIST_REQUEST_TYPE);
        request.setPage(currentPage);
        request.setPageSize(pageSize);
        // The brand id filters by manufacturer, and the category id is sent as a one-element list;
        // both stay on the request for every later page.
        request.setManufacturerId(brandId);
        List<Integer> headerList = new ArrayList<Integer>();
        headerList.add(categoryId);
        request.setCategoryIds(headerList);
        adapter = new ProductGridAdapter(this, products);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position indexes products directly, matching the list the adapter was built on.
                Product pi = products.get(position);
                logger.debug("Submit new order pi.getId() = " + pi.getId() + ", pi.getCategoryid() = " + categoryId + ", pi.getName() = " + pi.getName());
                OrderCarItem orderCarInfo = VenderDataCache.addProductToCar(pi.getId(), categoryId, pi.getName(), pi.getImage());
                VenderDataCache.clearTempCarItems();
                VenderDataCache.addCarItem(orderCarInfo);
                int size = orderCarInfo.getTrades().size();
                // Categories 1 and 6 open SelectInspectionModeActivity and others open
                // VerifyProductPropertyNewActivity, with identical extras. Those extras include
                // the last trade's id as "id_order" when the car item has trades.
                if (categoryId == 1 || categoryId == 6) {
                    Intent intent = new Intent(GoodsTypeGvActivity.this, SelectInspectionModeActivity.class);
                    intent.putExtra("product_name", pi.getName());
                    intent.putExtra("order_car_info_id", orderCarInfo.getId().intValue());
                    intent.putExtra("product_id", pi.getId() + "");
                    if (size > 0) {
                        intent.putExtra("id_order", orderCarInfo.getTrades().get(size - 1).getId());
                    }
                    intent.putExtra("is_batch_verify", false);
                    GoodsTypeGvActivity.this.startActivity(intent);
                } else {

                    Intent intent = new Intent(GoodsTypeGvActivity.this, VerifyProductPropertyNewActivity.class);
                    intent.putExtra("product_name", pi.getName());
                    intent.putExtra("order_car_info_id", orderCarInfo.getId().intValue());
                    intent.putExtra("product_id", pi.getId() + "");
                    if (size > 0) {
                        intent.putExtra("id_order", orderCarInfo.getTrades().get(size - 1).getId());
                    }
                    intent.putExtra("is_batch_verify", false);
                    GoodsTypeGvActivity.this.startActivity(intent);
                }
            }
        });

        // Page 0 is requested here; later pages come only from pull-ups.
        showLoading();
        request.execute();
    }

    public void searchBtnClicked(View v) {
        Intent intent = new Intent(GoodsTypeGvActivity.this, GoodsSearchActivity.class);
        // GoodsSearchActivity reads these as "category_id" and "vendor_id", so the brand id
        // travels as vendor_id.
        intent.putExtra("category_id", categoryId);
        intent.putExtra("vendor_id", brandId);
        startActivity(intent);
    }
}
