/*
 * Shows a vendor's user-center screen. onCreate reads the vendor and four pending-order counts
 * from the launching intent, shows each count badge only when it is above zero, and sends a vendor
 * detail request whose reply arrives in onConfigLoaded. That callback stores the returned vendor
 * both in the activity and in VenderDataCache, fills in the name, and shows a finance-info prompt
 * when a user account lacks bank details. onResume re-reads the cached vendor and sends the
 * request again, so the screen refreshes after returning from sub-screens. onClick checks the
 * clicked view's id and opens the matching screen, passing the current vendor as an extra.
 */
package qualador.crowdsource.activity.usercenter;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.BaseActivity;
import qualador.crowdsource.activity.SettingActivity;
import qualador.crowdsource.activity.accountmanager.SubAccountListActivity;
import qualador.crowdsource.activity.billmanager.SettlementInvoiceActivity;
import qualador.crowdsource.activity.deliverymanager.DeliveryOrderManagerActivity;
import qualador.crowdsource.activity.message.MessageCenterActivity;
import qualador.crowdsource.activity.ordermanager.ChildAccountOrderListActivity;
import qualador.crowdsource.activity.ordermanager.OrderListActivity;
import qualador.crowdsource.activity.register.FinanceInfoActivity;
import qualador.crowdsource.enums.ShipmentStatus;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.request.VenderDetailRequest;
import qualador.crowdsource.util.NetworkUtils;
import qualador.crowdsource.util.VenderDataCache;
import qualador.crowdsource.vendermodel.Vender;
import qualador.crowdsource.vendermodel.VenderUserAccount;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * The activity is its own click listener for every view registered in onCreate, and its own
 * ConfigListener, since the detail request is built with this activity passed in.
 */
public class MainUserCenterActivity extends BaseActivity implements ConfigListener, View.OnClickListener {



    //======VIEW====start
    @ViewInject(id = R.id.top_layout_id)
    private LinearLayout topLayout = null;

    /**
     * onCreate reads these injected views right after setContentView, so they must be filled from
     * the layout by then.
     */
    @ViewInject(id = R.id.user_profile_img_id)
    ImageView userProfileImg = null;
    @ViewInject(id = R.id.user_name_tv_id)
    TextView userNameTv = null;
    /**
     * Hidden in onCreate and shown only after a successful reply finds an account with incomplete
     * bank data; clicking it opens the finance info screen.
     */
    @ViewInject(id = R.id.complete_finance_info_tv_id)
    TextView completeFinanceInfoTv = null;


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

    /**
     * Count badges for the four shortcut rows. They start hidden and appear only when the matching
     * intent count is greater than zero.
     */
    @ViewInject(id = R.id.pick_up_txt_id)
    TextView pickUpTxt = null;
    @ViewInject(id = R.id.delivery_txt_id)
    TextView deliveryTxt = null;
    @ViewInject(id = R.id.price_adjust_txt_id)
    TextView priceAdjustTxt = null;
    @ViewInject(id = R.id.return_txt_id)
    TextView returnTxt = null;

    @ViewInject(id = R.id.my_delivery_order_layout)
    LinearLayout myDeliveryOrderLayout = null;

    @ViewInject(id = R.id.my_bill_layout)
    LinearLayout myBillLayout = null;
    @ViewInject(id = R.id.my_child_account_layout_title)
    LinearLayout myChildAccountLayoutTitle = null;

    @ViewInject(id = R.id.child_account_detail_info_txt_id)
    TextView childAccountDetailInfoTxt = null;
    @ViewInject(id = R.id.child_account_manager)
    LinearLayout childAccountManager = null;
    @ViewInject(id = R.id.child_account_order_layout)
    LinearLayout childAccountOrderLayout = null;
    @ViewInject(id = R.id.my_message_layout)
    LinearLayout myMessageLayout = null;
    @ViewInject(id = R.id.setting_layout)
    LinearLayout settingLayout = null;

    @ViewInject(id = R.id.home_button_id)
    ImageView homeButton = null;

    //=======VIEW====end
    //=====other attribute====start
    Vender vender = null;

    /**
     * Tag attached to the detail request; onConfigLoaded ignores replies carrying any other tag.
     */
    private static final Integer REQUEST_TYPE_USER_CENTER = 1;
    VenderDetailRequest presenter = null;
    /**
     * Pending-order counts read from intent extras; the default of 0 leaves the badge hidden.
     */
    int pickUpAmount = 0;
    int deliveryAmount = 0;
    int priceAdjustAmount = 0;
    int returnAmount = 0;
    /**
     * Taken from the last successful reply and passed to the profile screen; it stays 0 if the
     * profile is opened before a reply arrives.
     */
    int certificationType = 0;
    /**
     * Reset to true on every successful reply, then cleared by any account that fails the
     * bank-data check.
     */
    Boolean financeInfoComplete = true;
    //====other attribute====end

    @Override
    public void onConfigLoaded(BaseRequest response) {
        // A reply with another tag is skipped entirely, so the loading indicator is not hidden for
        // it.
        if (response.getTag() == REQUEST_TYPE_USER_CENTER) {
            hideLoading();
            // Only result code 200 updates the screen; any other code shows an error toast built
            // from the code and remark.
            if (response.getResultCode() == 200) {
                this.vender = ((VenderDetailRequest) response).getVender();
                certificationType = vender.getVenderQualification().getCertificationType();
                VenderDataCache.setVenderProfile(null);
                // The fresh vendor replaces the cached one, so later clicks and the next onResume
                // see the updated data.
                VenderDataCache.setVenderProfile(this.vender);
                this.userNameTv.setText(vender.getVenderName());
                List<VenderUserAccount> userAccounts = vender.getUserAccounts();
                financeInfoComplete = true;
                // When the account list is null or empty, the prompt keeps its earlier visibility,
                // which after onCreate is GONE.
                if (userAccounts != null && userAccounts.size() > 0) {
                    for (VenderUserAccount userAccount : userAccounts) {
                        // An account counts as incomplete when its bank account or holder is empty
                        // or its bank id is null. For example, with two accounts where the second
                        // has an empty holder, the flag ends false and the prompt shows.
                        if (TextUtils.isEmpty(userAccount.getBankAccount()) || TextUtils.isEmpty(userAccount.getBankAccountHolder()) ||
                                (userAccount.getBankId() == null) || userAccount.getBankId() != null && TextUtils.isEmpty(String.valueOf(userAccount.getBankId()))) {
                            completeFinanceInfoTv.setVisibility(View.VISIBLE);
                            financeInfoComplete = false;
                        }
                    }
                    // Visibility is settled after the loop, so a single incomplete account is
                    // enough to keep the prompt shown.
                    if (financeInfoComplete) {
                        completeFinanceInfoTv.setVisibility(View.GONE);
                    } else {
                        completeFinanceInfoTv.setVisibility(View.VISIBLE);
                    }
                }

            } else {

                NetworkUtils.showErrorToast(this, response.getResultCode(), response.getRemark());
            }
        }
    }

    @Override
    public void onClick(View view) {

        // Falls back to the cached vendor when none was loaded; if the cache is also empty, null
        // is still put as the extra for the chosen screen.
        if (this.vender == null) {
            this.vender = VenderDataCache.getVenderProfile();
        }
        //返回首页
        if (view.getId() == R.id.home_button_id) {
            // The home button only closes this screen, returning to whatever activity launched it.
            this.finish();
        } else if (view.getId() == R.id.my_bill_layout) {
            Intent myBillActivity = new Intent(this, SettlementInvoiceActivity.class);
            myBillActivity.putExtra("vender", this.vender);
            startActivity(myBillActivity);

        } else if (view.getId() == R.id.complete_finance_info_tv_id) {
            Intent completeFinanceInfoActivity = new Intent(this, FinanceInfoActivity.class);
            // Passes this activity's name under "from" alongside the vendor.
            completeFinanceInfoActivity.putExtra("from","MainUserCenterActivity");
            completeFinanceInfoActivity.putExtra("vender", this.vender);


            startActivity(completeFinanceInfoActivity);

        }
        //我的订单
        else if (view.getId() == R.id.my_all_order_layout) {
            Intent myOrderActivity = new Intent(this, OrderListActivity.class);
            myOrderActivity.putExtra("vender", this.vender);
            startActivity(myOrderActivity);
        }
        //待揽货
        else if (view.getId() == R.id.pick_up_layout) {
            Intent myOrderActivity = new Intent(this, OrderListActivity.class);
            // Opens the same list as "all orders", with a shipment status code added as an extra.
            myOrderActivity.putExtra("status", ShipmentStatus.DAI_JIAN_HUO.getCode());
            myOrderActivity.putExtra("vender", this.vender);
            startActivity(myOrderActivity);
        }
        //待发货
        else if (view.getId() == R.id.delivery_layout) {
            Intent myOrderActivity = new Intent(this, OrderListActivity.class);
            myOrderActivity.putExtra("status", ShipmentStatus.DAI_FA_HUO.getCode());
            myOrderActivity.putExtra("vender", this.vender);
            startActivity(myOrderActivity);
        }
        //待调价
        else if (view.getId() == R.id.price_adjust_layout) {
            Intent myOrderActivity = new Intent(this, OrderListActivity.class);
            myOrderActivity.putExtra("status", ShipmentStatus.DAI_TIAO_JIA.getCode());
            myOrderActivity.putExtra("vender", this.vender);
            startActivity(myOrderActivity);
        }
        //待退货
        else if (view.getId() == R.id.return_layout) {
            Intent myOrderActivity = new Intent(this, OrderListActivity.class);
            myOrderActivity.putExtra("status", ShipmentStatus.DAI_TUI_HUO.getCode());
            myOrderActivity.putExtra("vender", this.vender);
            startActivity(myOrderActivity);
        }
        else if(view.getId() == R.id.my_delivery_order_layout){
            Intent myDeliveryOrderActivity = new Intent(this,DeliveryOrderManagerActivity.class);
            myDeliveryOrderActivity.putExtra("vender",this.vender);
            startActivity(myDeliveryOrderActivity);
        }
        //商家子账号
        else if (view.getId() == R.id.child_account_manager) {
            Intent childAccountManagerActivity = new Intent(this, SubAccountListActivity.class);
            childAccountManagerActivity.putExtra("vender", this.vender);
            startActivity(childAccountManagerActivity);
        }
        //子账号订单
        else if (view.getId() == R.id.child_account_order_layout) {
            Intent childAccountManagerActivity = new Intent(this, ChildAccountOrderListActivity.class);
            // Child-account orders also open with the pick-up status code.
            childAccountManagerActivity.putExtra("status",ShipmentStatus.DAI_JIAN_HUO.getCode());
            childAccountManagerActivity.putExtra("vender", this.vender);
            startActivity(childAccountManagerActivity);
        }
        //消息
        else if (view.getId() == R.id.my_message_layout) {
            Intent messageCenterActivity = new Intent(this, MessageCenterActivity.class);
            messageCenterActivity.putExtra("vender", this.vender);
            startActivity(messageCenterActivity);
        }
        //设置
        else if (view.getId() == R.id.setting_layout) {
            Intent settingCenterActivity = new Intent(this, SettingActivity.class);
            settingCenterActivity.putExtra("vender", this.vender);
            startActivity(settingCenterActivity);
        }
        //user profile
        else if (view.getId() == R.id.user_profile_img_id|| view.getId() == R.id.user_name_tv_id) {
            Intent mainUserInfoActivity = new Intent(this,MainUserInfoActivity.class);
            mainUserInfoActivity.putExtra("certificationType",certificationType);
            mainUserInfoActivity.putExtra("vender", this.vender);
            startActivity(mainUserInfoActivity);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView, because Android does not allow it
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Translucent status and navigation bars let the layout draw behind the system bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.activity_main_user_center);
        setTitleText("用户中心");
        topLayout.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        this.completeFinanceInfoTv.setOnClickListener(this);
        // Kept hidden until a reply reports an incomplete account.
        this.completeFinanceInfoTv.setVisibility(View.GONE);
        // Creating the presenter here means onResume takes its re-execute branch rather than
        // creating another presenter.
        this.presenter = new VenderDetailRequest(this);
        this.presenter.setTag(REQUEST_TYPE_USER_CENTER);
        pickUpTxt.setVisibility(View.GONE);
        deliveryTxt.setVisibility(View.GONE);
        priceAdjustTxt.setVisibility(View.GONE);
        returnTxt.setVisibility(View.GONE);
        // Vendor and counts come from the launching intent; missing counts read as 0.
        Intent intent = getIntent();
        if (intent != null) {
            this.vender = (Vender) intent.getSerializableExtra("vender");
            pickUpAmount = intent.getIntExtra("daijianhuoAmount", 0);
            deliveryAmount = intent.getIntExtra("daifahuoAmount", 0);
            priceAdjustAmount = intent.getIntExtra("daitiaojiaAmount", 0);
            returnAmount = intent.getIntExtra("daituihuoAmount", 0);
        }
        if (pickUpAmount > 0) {
            pickUpTxt.setVisibility(View.VISIBLE);
            // The count is concatenated into a String because setText with a plain int would be
            // treated as a resource id.
            pickUpTxt.setText("" + pickUpAmount);
        }
        if (deliveryAmount > 0) {
            deliveryTxt.setVisibility(View.VISIBLE);
            deliveryTxt.setText("" + deliveryAmount);
        }

        if (priceAdjustAmount > 0) {
            priceAdjustTxt.setVisibility(View.VISIBLE);
            priceAdjustTxt.setText("" + priceAdjustAmount);
        }
        if (returnAmount > 0) {
            returnTxt.setVisibility(View.VISIBLE);
            returnTxt.setText("" + returnAmount);
        }

        // Without an intent vendor, the cached profile is used instead.
        if (this.vender == null) {
            this.vender = VenderDataCache.getVenderProfile();
        }

        // The request is sent only when a vendor id is available; otherwise no loading indicator
        // appears and the name keeps its layout default.
        if (this.vender != null) {
            presenter.setVendorId(this.vender.getVenderId());
            presenter.execute();
            showLoading();
        }


        // All shortcut rows share the onClick handler, which tells them apart by view id.
        myBillLayout.setOnClickListener(this);
        myAllOrderLayout.setOnClickListener(this);
        pickUpLayout.setOnClickListener(this);
        deliveryLayout.setOnClickListener(this);
        priceAdjustLayout.setOnClickListener(this);
        returnLayout.setOnClickListener(this);
        this.myDeliveryOrderLayout.setOnClickListener(this);
        this.childAccountManager.setOnClickListener(this);
        this.childAccountOrderLayout.setOnClickListener(this);
        this.myMessageLayout.setOnClickListener(this);
        this.settingLayout.setOnClickListener(this);
        this.userProfileImg.setOnClickListener(this);
        this.userNameTv.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The vender is re-read from the cache on every resume when it holds one, so edits made on
        // sub-screens are picked up.
        Vender cachedVender = VenderDataCache.getVenderProfile();
        if (cachedVender != null) {
            this.vender = cachedVender;
        }
        // The detail request is re-executed only when a presenter already exists. On first start
        // onResume follows onCreate, so the request is issued a second time there. This branch
        // is skipped when no vender is available, since its vender id is read directly.
        if (presenter == null) {
            // Builds a presenter without sending it; the request goes out on the next resume once
            // a vendor is known.
            this.presenter = new VenderDetailRequest(this);
            this.presenter.setTag(REQUEST_TYPE_USER_CENTER);
        } else if (this.vender != null) {
            this.presenter.setTag(REQUEST_TYPE_USER_CENTER);
            presenter.setVendorId(this.vender.getVenderId());

            presenter.execute();
            // The loading indicator shown here is hidden in onConfigLoaded when a reply with the
            // matching tag arrives.
            showLoading();
        }
    }

}
