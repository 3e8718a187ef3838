/*
 * Shows an order's inspection report. onResume reads the order number and price from the launching
 * intent, shows the price and sends a GetInspectionReportRequest tagged with reportRequestType.
 * onConfigLoaded takes the response: on result code 200 it rebuilds the item list, one inflated
 * row per report item, and shows the product and remark sections only when their texts are
 * non-null; any other code shows an error toast. onCreate binds the views both methods use and
 * registers the activity in GlobalApplication's list, and onDestroy removes it.
 */
package qualador.crowdsource.activity.ordermanager;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.BaseActivity;
import qualador.crowdsource.activity.GlobalApplication;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.request.GetInspectionReportRequest;
import qualador.crowdsource.util.NetworkUtils;
import qualador.crowdsource.vendermodel.InspectionReport;
import qualador.crowdsource.vendermodel.InspectionReportItem;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import org.apache.log4j.Logger;

public class ViewInspectionReportActivity extends BaseActivity implements ConfigListener, View.OnClickListener{


    /**
     * Set as the request tag in onCreate and compared in onConfigLoaded to recognise the report
     * response.
     */
    private static final Integer reportRequestType = 1;

    Logger logger = Logger.getLogger(getClass());

    List<InspectionReportItem> reportItems = null;
    InspectionReport report = null;
    LinearLayout itemContainer = null;
    ScrollView scrollView = null;
    TextView priceView = null;

    LinearLayout productLayout = null;
    TextView productValueView = null;

    LinearLayout remarkLayout = null;
    TextView remarkValueView = null;

    ImageButton homeButton = null;
    String orderNo = null;
    int inspectionPrice = 0;
    /**
     * Read only in onConfigLoaded; when null, the matching remark or product section is hidden.
     */
    String remarkText = null;
    String productText = null;

    /**
     * A single request object built with this activity as its listener and reused on every resume.
     */
    GetInspectionReportRequest reportLoader = new GetInspectionReportRequest(this);

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
               default:break;
            }
            return false;
        }
    });

    @Override
    public void onConfigLoaded(BaseRequest httpRequest) {
        // Runs before the tag check, so every response clears the loading indicator.
        hideLoading();
        if (httpRequest.getTag() == reportRequestType){
            if(httpRequest.getResultCode() == 200) {
                GetInspectionReportRequest request = (GetInspectionReportRequest) httpRequest;
                // Cleared first so that a response after each resume replaces the rows instead of
                // appending to them.
                itemContainer.removeAllViews();
                report = request.getReport();
                reportItems = report.getReportItems();

                if(productText!=null){
                    productLayout.setVisibility(View.VISIBLE);
                    productValueView.setText(productText);
                }else{

                    productLayout.setVisibility(View.GONE);
                }

                if(remarkText!=null){
                    remarkLayout.setVisibility(View.VISIBLE);
                    remarkValueView.setText(remarkText);
                }else{
                    remarkLayout.setVisibility(View.GONE);

                }
                for (InspectionReportItem item : reportItems) {


                    // Inflated without a parent, so the row's layout params come from the addView
                    // call below.
                    LinearLayout itemLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.inspection_report_item_layout, null);
                    if (itemLayout != null) {
                        TextView propertyNameView = (TextView) itemLayout.findViewById(R.id.property_name_tv_id);
                        TextView propertyValueView = (TextView) itemLayout.findViewById(R.id.property_value_tv_id);

                        ImageView propertyValueIcon = (ImageView)itemLayout.findViewById(R.id.property_value_iv_id);
                        LinearLayout recheckLayout = (LinearLayout)itemLayout.findViewById(R.id.recheck_layout_id);
                        TextView recheckView = (TextView)itemLayout.findViewById(R.id.recheck_txt_id);
                        propertyNameView.setText(item.getPropertyName());
                        itemLayout.setEnabled(true);
                        itemLayout.setOnClickListener(this);

                        // Both the row and its value text carry the item id as tag and share this
                        // activity as click listener.
                        itemLayout.setTag(item.getId());
                        // Equal value ids mean the value was confirmed: the old name is shown with
                        // the agree icon and the recheck row is hidden. Otherwise the old name
                        // sits beside the new name in the recheck row, with the difference icon.
                        if (item.getNewValueId().equals(item.getOldValueId())){

                            propertyValueView.setText(item.getOldValueName());
                            propertyValueIcon.setBackgroundResource(R.mipmap.agree3x);
                            recheckLayout.setVisibility(View.GONE);

                        }else{
                           recheckLayout.setVisibility(View.VISIBLE);
                            propertyValueView.setText(item.getOldValueName());
                            recheckView.setText(item.getNewValueName());

                            propertyValueIcon.setBackgroundResource(R.mipmap.difference3x);
                        }
                        propertyValueView.setTag(item.getId());
                        propertyValueView.setOnClickListener(this);

                        // Full width, height wrapping its content, weight 0.
                        itemContainer.addView(itemLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
                    }
                }
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }else{
                // Result code and server message are passed on to NetworkUtils for the toast.
                NetworkUtils.showErrorToast(this, httpRequest.getResultCode(), httpRequest.getErrorMessage());
            }
        }
    }




    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 透明导航栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // The window feature and flags above must come before this call, because
        // requestWindowFeature cannot be used once content has been added.
        setContentView(R.layout.activity_inspection_report);
        setTitleText(getString(R.string.inspection_report));
        GlobalApplication.getActivities().add(this);
        reportLoader.setTag(reportRequestType);
        itemContainer = (LinearLayout)findViewById(R.id.container_ll_id);
        scrollView = (ScrollView) findViewById(R.id.scroll_view_id);
        homeButton = (ImageButton)findViewById(R.id.home_button_id);
        // INVISIBLE keeps the button's space in the title bar while hiding it.
        homeButton.setVisibility(View.INVISIBLE);
        priceView = (TextView)findViewById(R.id.price_btn_id);

        productLayout = (LinearLayout)findViewById(R.id.inspection_report_product_layout);
        productValueView = (TextView)findViewById(R.id.inspection_report_value_tv_id);

        remarkLayout = (LinearLayout)findViewById(R.id.remark_layout);
        remarkValueView = (TextView)findViewById(R.id.inspection_remark_value_tv_id);
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
        GlobalApplication.getActivities().remove(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading the extras here means the report is fetched again on every resume. A missing
        // price defaults to 0, and a null intent leaves the earlier values in place.
        Intent intent = getIntent();
        if (intent != null){
            orderNo = intent.getStringExtra("order_no");
            inspectionPrice = intent.getIntExtra("inspection_price", 0);
        }
        // The label is followed by the raw integer, for example 35 gives the label then ￥35, with
        // no decimal formatting.
        priceView.setText("质检价格 ￥"+inspectionPrice);

        reportLoader.setTradeNo(orderNo);
        // The response arrives in onConfigLoaded, which matches it by the tag set in onCreate.
        reportLoader.execute();
    }
}
