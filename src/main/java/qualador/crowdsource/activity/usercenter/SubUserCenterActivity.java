/*
 * Acts as a user center hub: it shows the vendor's name and four order-status badge counts, and
 * each tapped entry opens another screen with the current vendor attached as a serializable extra.
 * onCreate takes the vendor and counts from intent extras and falls back to the cached account. If
 * a vendor is found, it fires one detail request, and onConfigLoaded uses the response to update
 * the name and the cached account. onResume and onClick both pull the vender field from the cached
 * account, so the intent, the cache and the network response all write that one field.
 */
package qualador.crowdsource.activity.usercenter;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.BaseActivity;
import qualador.crowdsource.activity.SettingActivity;
import qualador.crowdsource.activity.billmanager.SettlementInvoiceActivity;
import qualador.crowdsource.activity.deliverymanager.DeliveryOrderManagerActivity;
import qualador.crowdsource.activity.message.MessageCenterActivity;
import qualador.crowdsource.activity.ordermanager.OrderListActivity;
import qualador.crowdsource.enums.ShipmentStatus;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.request.VenderDetailRequest;
import qualador.crowdsource.util.NetworkUtils;
import qualador.crowdsource.util.VenderDataCache;
import qualador.crowdsource.vendermodel.Vender;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.tsz.afinal.annotation.view.ViewInject;

public class SubUserCenterActivity extends BaseActivity implements ConfigListener, View.OnClickListener {
    /**
     * The only tag this screen puts on its request. onConfigLoaded ignores responses carrying any
     * other tag.
     */
    private static final Integer VENDER_INFO_TYPE = 1;

    //头部
    @ViewInject(id = R.id.top_layout_id)
    private LinearLayout topLayout = null;
    @ViewInject(id = R.id.user_profile_img_id)
    ImageView userProfileImg = null;
    @ViewInject(id = R.id.user_name_tv_id)
    TextView userNameTv = null;
    @ViewInject(id = R.id.my_all_order_layout)
    LinearLayout myAllOrderLayout = null;
    @ViewInject(id = R.id.pick_up_layout)
    LinearLayout pickUpLayout = null;
    @ViewInject(id = R.id.delivery_layout)
    LinearLayout deliveryLayout = null;
    @ViewInject(id = R.id.price_adjust_layout)
    LinearLayout priceAdjustLayout = null;
    @ViewInject(id = R.id.return_layout)
    LinearLayout returnLayout = null;
    @ViewInject(id = R.id.pick_up_txt_id)
    TextView pickUpTxt = null;
    @ViewInject(id = R.id.delivery_txt_id)
    TextView deliveryTxt = null;
    @ViewInject(id = R.id.price_adjust_txt_id)
    TextView priceAdjustTxt = null;
    @ViewInject(id = R.id.return_txt_id)
    TextView returnTxt = null;

    //序列2
    @ViewInject(id = R.id.my_delivery_order_layout)
    LinearLayout myDeliveryOrderLayout = null;
    @ViewInject(id = R.id.my_message_layout)
    LinearLayout myMessageLayout = null;

    //序列3
    @ViewInject(id = R.id.setting_layout)
    LinearLayout settingLayout = null;

    @ViewInject(id=R.id.home_button_id)
    ImageView homeButton=null;
    Vender vender=null;
    /**
     * Badge counts read from intent extras in onCreate. They default to 0, which keeps the badge
     * hidden.
     */
    int pickUpCount = 0;
    int deliveryCount = 0;
    int priceAdjustCount = 0;
    int returnCount = 0;
    VenderDetailRequest venderRequest = null;

    @Override
    public void onConfigLoaded(BaseRequest response) {
        // Hides the loading indicator shown in onCreate. A 200 result stores the fetched vendor as
        // the cached account and shows its name. Any other code shows an error toast and leaves
        // the name view unchanged.
        if (response.getTag() == VENDER_INFO_TYPE) {
            hideLoading();
            if (response.getResultCode() == 200) {
                vender = ((VenderDetailRequest) response).getVender();
                VenderDataCache.setVenderAccount(vender);
                userNameTv.setText(vender.getVenderName());
            } else {
                NetworkUtils.showErrorToast(this, response.getResultCode(), response.getRemark());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Falls back to the cached account when neither the intent nor onResume supplied a vendor.
        // If both are empty, the extras below carry null.
        if(vender == null){
            vender = VenderDataCache.getVenderAccount();
        }
        // On this screen the home button closes the screen instead of opening a menu.
        if(v.getId()==R.id.home_button_id){
            finish();
        }else if (v.getId() == R.id.my_bill_layout) {//我的账单
            Intent intent = new Intent(this, SettlementInvoiceActivity.class);
            intent.putExtra("vender", vender);
            startActivity(intent);
        } else if (v.getId() == R.id.my_all_order_layout) {//我的订单
            Intent intent = new Intent(this, OrderListActivity.class);
            intent.putExtra("vender", vender);
            startActivity(intent);
        } else if (v.getId() == R.id.pick_up_layout) {//待揽件
            // The four badge entries open the same order list as the plain order entry, but they
            // add a status code so the list is filtered. The plain entry sends no status.
            Intent intent = new Intent(this, OrderListActivity.class);
            intent.putExtra("status", ShipmentStatus.DAI_JIAN_HUO.getCode());
            intent.putExtra("vender", vender);
            startActivity(intent);
        } else if (v.getId() == R.id.delivery_layout) {//待发货
            Intent intent = new Intent(this, OrderListActivity.class);
            intent.putExtra("status", ShipmentStatus.DAI_FA_HUO.getCode());
            intent.putExtra("vender", vender);
            startActivity(intent);
        } else if (v.getId() == R.id.price_adjust_layout) {//待调价
            Intent intent = new Intent(this, OrderListActivity.class);
            intent.putExtra("status", ShipmentStatus.DAI_TIAO_JIA.getCode());
            intent.putExtra("vender", vender);
            startActivity(intent);
        } else if (v.getId() == R.id.return_layout) {//待退货
            Intent intent = new Intent(this, OrderListActivity.class);
            intent.putExtra("status", ShipmentStatus.DAI_TUI_HUO.getCode());
            intent.putExtra("vender", vender);
            startActivity(intent);
        } else if (v.getId() == R.id.my_delivery_order_layout) {//物流单号管理
            Intent intent = new Intent(this, DeliveryOrderManagerActivity.class);
            intent.putExtra("vender", vender);
            startActivity(intent);
        } else if (v.getId() == R.id.my_message_layout) {//消息

            Intent intent = new Intent(this, MessageCenterActivity.class);
            intent.putExtra("vender", vender);
            startActivity(intent);
        } else if (v.getId() == R.id.setting_layout) {//设置
            Intent intent = new Intent(this, SettingActivity.class);
            intent.putExtra("vender", vender);
            startActivity(intent);
        } else if(v.getId() == R.id.user_profile_img_id || v.getId() == R.id.user_name_tv_id){
            Intent intent = new Intent(this, SubUserInfoActivity.class);
            intent.putExtra("vender", vender);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.activity_sub_user_center);
        setTitleText("用户中心");
        topLayout.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        myAllOrderLayout.setOnClickListener(this);
        pickUpLayout.setOnClickListener(this);
        deliveryLayout.setOnClickListener(this);
        priceAdjustLayout.setOnClickListener(this);
        returnLayout.setOnClickListener(this);
        myMessageLayout.setOnClickListener(this);
        myDeliveryOrderLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        userProfileImg.setOnClickListener(this);
        userNameTv.setOnClickListener(this);

        venderRequest = new VenderDetailRequest(this);
        // The tag is set only once because this screen sends only one kind of request.
        venderRequest.setTag(VENDER_INFO_TYPE);

        // Badges start hidden and become visible only for a positive count, so a missing extra or
        // 0 shows nothing. For example, a daifahuoAmount of 3 makes the delivery badge visible
        // with the text "3".
        pickUpTxt.setVisibility(View.GONE);
        deliveryTxt.setVisibility(View.GONE);
        priceAdjustTxt.setVisibility(View.GONE);
        returnTxt.setVisibility(View.GONE);
        Intent intent = getIntent();
        if (intent != null) {
            vender = (Vender) intent.getSerializableExtra("vender");
            pickUpCount = intent.getIntExtra("daijianhuoAmount", 0);
            deliveryCount = intent.getIntExtra("daifahuoAmount", 0);
            priceAdjustCount = intent.getIntExtra("daitiaojiaAmount", 0);
            returnCount = intent.getIntExtra("daituihuoAmount", 0);
        }

        if(pickUpCount > 0){
            pickUpTxt.setVisibility(View.VISIBLE);
            // Adding an empty string turns the count into text. Passing the int to setText
            // directly would be read as a string resource id.
            pickUpTxt.setText(pickUpCount+"");
        }
        if(deliveryCount > 0){
            deliveryTxt.setVisibility(View.VISIBLE);
            deliveryTxt.setText(deliveryCount+"");
        }
        if(priceAdjustCount > 0){
            priceAdjustTxt.setVisibility(View.VISIBLE);
            priceAdjustTxt.setText(priceAdjustCount+"");
        }
        if(returnCount > 0){
            returnTxt.setVisibility(View.VISIBLE);
            returnTxt.setText(returnCount+"");
        }

        // The vendor from the intent takes priority, and the cached account is the fallback.
        if(vender == null){
            vender = VenderDataCache.getVenderAccount();
        }
        // Without a vendor there is no id to query, so no request is sent and no loading indicator
        // is shown. The name view then keeps its layout text.
        if(vender != null){
            venderRequest.setVendorId(vender.getVenderId());
            venderRequest.execute();
            showLoading();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replaces the vender every time the screen resumes, including the one from the intent. If
        // the cache holds no account, the current vender is kept.
        Vender cachedVender = VenderDataCache.getVenderAccount();
        if (cachedVender != null) {
            // Only the field changes here. The name view is not updated, so it keeps the value
            // from the last successful response.
            vender = cachedVender;
        }
    }
}
