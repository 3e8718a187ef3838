/*
 * Shows the brands of one category as a list and opens GoodsTypeGvActivity with the brand id and
 * category id when a row is tapped. The category comes from the CATEGORY_ID argument. onCreateView
 * first looks in the VenderDataCache map, keyed by the category id as a string. On a hit it fills
 * the list at once. On a miss it shows a blocking loading dialog and runs a
 * GetManufacturerRequest, whose result arrives in onConfigLoaded. That callback stores the brands
 * in the cache, so later fragments for the same category skip the request, and then builds the
 * same adapter and click handler.
 */
package qualador.crowdsource.activity.inquiryprice;

import qualador.crowdsource.R;
import qualador.crowdsource.adapter.ManufacturerAdapter;
import qualador.crowdsource.api.request.GetManufacturerRequest;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.DialogUtil;
import qualador.crowdsource.util.NetworkUtils;
import qualador.crowdsource.util.VenderDataCache;
import qualador.crowdsource.vendermodel.Manufacturer;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 品牌列表碎片对象Fragment
 *
 */
public class BrandListFragment extends Fragment implements ConfigListener, View.OnClickListener {

    /**
     * Set as the request's tag and matched with equals in onConfigLoaded, so a callback whose tag
     * holds a different value is ignored.
     */
    private static final Integer BRAND_LIST_REQUEST_CODE = new Integer(6);

    /**
     * Holds at most one dialog: showLoadingDialog replaces any existing one and
     * dismissLoadingDialog sets this back to null.
     */
    private Dialog loadingDialog;

    private Logger logger = Logger.getLogger(getClass());

    private ManufacturerAdapter adapter;

    private ListView listView = null;

    private GetManufacturerRequest brandListRequest = null;

    /**
     * Backs the adapter, and item clicks index into it by position, so it must be the same list
     * the adapter shows.
     */
    List<Manufacturer> manufacturers;
    /**
     * Read from the arguments, then used as the cache key in string form and passed on to the type
     * screen as CATEGORY_ID.
     */
    int categoryId;

    /**
     * 获得品牌列表
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment registers itself as the listener, so the response is delivered to
        // onConfigLoaded.
        brandListRequest = new GetManufacturerRequest(BrandListFragment.this);
        brandListRequest.setTag(BRAND_LIST_REQUEST_CODE);
        View view = inflater.inflate(R.layout.fragment_pro_type, null);
        listView = (ListView) view.findViewById(R.id.goods_listview);
        //获得传递的值，在这里设置adapter
        categoryId = getArguments().getInt("CATEGORY_ID");
        // The cache key is the id as text, so category 12 is looked up as "12"; a null entry means
        // the brands for that category have not been loaded yet.
        if(VenderDataCache.getManufacturers().get(categoryId+"")==null){
            //获得品牌
            showLoadingDialog();
            brandListRequest.setCategoryId(categoryId);
            brandListRequest.execute();
        }else{
            manufacturers = VenderDataCache.getManufacturers().get(categoryId+"");
            adapter = new ManufacturerAdapter(getActivity(),manufacturers);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row position maps straight into manufacturers, so tapping the third row
                    // opens the brand at index 2.
                    Manufacturer manufacturer = manufacturers.get(position);
                    Intent typeIntent = new Intent(getActivity(), GoodsTypeGvActivity.class);
                    typeIntent.putExtra("BRAND_ID", manufacturer.getId());
                    typeIntent.putExtra("CATEGORY_ID", categoryId);
                    startActivity(typeIntent);
                }
            });
        }
        return view;
    }

    /**
     * 显示加载对话框
     */
    public void showLoadingDialog() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        loadingDialog = DialogUtil.createLoadingDialog(getActivity());

        // Neither the back key nor an outside touch closes the dialog, so it stays until
        // dismissLoadingDialog runs after the response.
        loadingDialog.setCancelable(false);

        loadingDialog.setCanceledOnTouchOutside(false);

        loadingDialog.show();
    }

    /**
     * 网络请求获得数据时的回调函数
     */
    @Override
    public void onConfigLoaded(BaseRequest request) {
        //品牌列表回调
        if (request.getTag().equals(BRAND_LIST_REQUEST_CODE)) {
            logger.debug("=====获得品牌列表数据=====");
            // Only code 200 counts as success; any other code dismisses the dialog and shows an
            // error toast built from the request's code and message.
            if(request.getResultCode() == 200){
                dismissLoadingDialog();
                GetManufacturerRequest getManufacturerRequest = (GetManufacturerRequest) request;
                // Stores the brands under the category carried by the request, then reads them
                // back under this fragment's categoryId; the two match because the request was
                // given this fragment's id in onCreateView.
                VenderDataCache.getManufacturers().put(getManufacturerRequest.getCategoryId() + "", getManufacturerRequest.getManufacturers());
                manufacturers = VenderDataCache.getManufacturers().get(categoryId+"");
                adapter = new ManufacturerAdapter(getActivity(),manufacturers);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Manufacturer manufacturer = manufacturers.get(position);
                        Intent typeIntent = new Intent(getActivity(), GoodsTypeGvActivity.class);
                        typeIntent.putExtra("BRAND_ID", manufacturer.getId());
                        typeIntent.putExtra("CATEGORY_ID", categoryId);
                        startActivity(typeIntent);
                    }
                });
            }else{//请求过程异常
                dismissLoadingDialog();
                NetworkUtils.showErrorToast(getActivity(), request.getResultCode(), request.getErrorMessage());
            }

        }
    }

    /**
     * 关闭对话框
     */
    public void dismissLoadingDialog() {
        // Does nothing when no dialog is showing, so it can be called on either branch of the
        // response.
        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 响应某个控件的点击事件
     */
    @Override
    public void onClick(View view) {
    }

}
