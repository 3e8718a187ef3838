/*
 * Home screen for a vender account: it shows badge counts of orders waiting for picking, shipping,
 * price adjustment and return, routes taps to order lists, order creation or a role-based user
 * center, and checks for updates on start. Requests are fired with an Integer tag, and their
 * results come back through onConfigLoaded, which dispatches on that tag. The order-status request
 * runs in onCreate and again in onResume, and fills the four count fields that both the badges and
 * the user-center intents read. The update check is a chain: the RRJ result starts the Android
 * check, whose result starts the iOS check, and only the iOS result decides whether
 * ForceUpdateNewActivity opens. Two back presses within three seconds terminate the application
 * through handleBackPress and the handler.
 */
package qualador.crowdsource.activity.usercenter;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.BaseActivity;
import qualador.crowdsource.activity.ForceUpdateNewActivity;
import qualador.crowdsource.activity.GlobalApplication;
import qualador.crowdsource.activity.inquiryprice.GoodsCategoryActivity;
import qualador.crowdsource.activity.ordermanager.OrderListActivity;
import qualador.crowdsource.api.request.VenderOrderStatusInfoRequest;
import qualador.crowdsource.enums.AccountRole;
import qualador.crowdsource.enums.AppPlatform;
import qualador.crowdsource.enums.OrderStatus;
import qualador.crowdsource.enums.ShipmentStatus;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.AppVersionRequest;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.NetworkUtils;
import qualador.crowdsource.util.VenderDataCache;
import qualador.crowdsource.vendermodel.Vender;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 主页面
 */
public class MainNewActivity extends BaseActivity implements ConfigListener, View.OnClickListener {

    //请求配置对象标记
    static final Integer STATUS_REQUEST = 1;
    //启动时检测更新请求tag
    static final Integer SECOND_REQUEST = 2;
    /**
     * Tags for the three chained version checks; onConfigLoaded compares each result's tag to pick
     * its branch.
     */
    static final Integer ANDROID_REQUEST = 3;
    static final Integer IOS_REQUEST = 4;
    static final Integer RRJ_REQUEST = 5;


    /**
     * Download URLs from the latest version responses; each is also stored in preferences when its
     * update flag is true.
     */
    String rrjDownloadUrl;
    String apkDownloadUrl;
    String ipaDownloadUrl;
    /**
     * Null until the matching version response arrives with result code 0; the iOS branch reads
     * all three, so it relies on the chain having set the other two first.
     */
    Boolean rrjNeedUpdate;
    Boolean androidNeedUpdate;
    Boolean iosNeedUpdate;
    //********************界面上的控件*********************
    //创建报价单按钮
    @ViewInject(id = R.id.create_layout)
    LinearLayout createLayout = null;
    //用户中心
    @ViewInject(id = R.id.user_center_button_id)
    ImageButton userCenterImg = null;
    /**
     * Badge text views for the four counts; hidden in onCreate and shown only while their count is
     * above zero.
     */
    @ViewInject(id = R.id.pick_up_txt_id)
    TextView pickUpTxt = null;
    @ViewInject(id = R.id.pick_up_layout)
    LinearLayout pickUpLayout = null;
    @ViewInject(id = R.id.price_adjust_txt_id)
    TextView priceAdjustTxt = null;
    @ViewInject(id = R.id.price_adjust_layout)
    LinearLayout priceAdjustLayout = null;
    @ViewInject(id = R.id.return_txt_id)
    TextView returnTxt = null;
    @ViewInject(id = R.id.return_layout)
    LinearLayout returnLayout = null;
    //订单、发货按钮
    @ViewInject(id = R.id.delivery_layout)
    LinearLayout deliveryLayout = null;
    @ViewInject(id = R.id.delivery_txt_id)
    TextView deliveryTxt = null;
    //********************************************
    Vender vender = null;
    /**
     * Set by the first back press and cleared by handler three seconds later; a second press while
     * it is set terminates the app.
     */
    boolean exitPressed = false;
    /**
     * Status key to order count, replaced by the map of each successful status response.
     */
    Map<String, Integer> statusInfoMap = new HashMap<String, Integer>();
    /**
     * Holds only the request sent from onCreate; onResume builds its own local request.
     */
    VenderOrderStatusInfoRequest statusRequest = null;
    /**
     * Counts parsed from the status response, shown in the badges and passed to the user-center
     * screens; a status key absent from a response leaves its count unchanged.
     */
    int pickUpCount = 0;
    int deliveryCount = 0;
    int priceAdjustCount = 0;
    int returnCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Translucent status and navigation bars let the layout draw behind the system bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.activity_main_new);

        statusRequest = new VenderOrderStatusInfoRequest(this);
        statusRequest.setTag(STATUS_REQUEST);

        pickUpLayout.setOnClickListener(this);
        priceAdjustLayout.setOnClickListener(this);
        returnLayout.setOnClickListener(this);
        deliveryLayout.setOnClickListener(this);
        pickUpTxt.setOnClickListener(this);
        priceAdjustTxt.setOnClickListener(this);
        returnTxt.setOnClickListener(this);
        deliveryTxt.setOnClickListener(this);
        createLayout.setOnClickListener(this);
        userCenterImg.setOnClickListener(this);
        //检测更新新逻辑
        AppConfig.setAppVersion(2);
        // The vender comes from the launching intent if present, otherwise from the cached
        // profile; getVenderId is called on it right after, so one of the two has to supply it.
        Intent intent = getIntent();
        if (intent != null) {
            vender = (Vender) intent.getSerializableExtra("vender");
        }
        if (vender == null) {
            vender = VenderDataCache.getVenderProfile();
        }
        statusRequest.setOrderId(vender.getVenderId());
        statusRequest.execute();
        showLoading();
        // Badges start hidden until a status response reports a count above zero.
        pickUpTxt.setVisibility(View.GONE);
        deliveryTxt.setVisibility(View.GONE);
        priceAdjustTxt.setVisibility(View.GONE);
        returnTxt.setVisibility(View.GONE);
        //检测更新
        checkRrjUpdate();
    }

    /**
     * Starts the update chain by asking about the RRJ app with this app's installed version name;
     * the answer arrives in the RRJ_REQUEST branch of onConfigLoaded.
     */
    private void checkRrjUpdate() {
        AppVersionRequest appVersionRequest = new AppVersionRequest(this);
        appVersionRequest.setTag(RRJ_REQUEST);
        appVersionRequest.setAppId(AppPlatform.RRJ.getCode());
        appVersionRequest.setVersion(NetworkUtils.getVersionName(this));
        appVersionRequest.execute();
        showLoading();
    }

    /**
     * Third link in the chain, started only after a successful Android check. The version sent is
     * the one saved under IOS_VERCODE when the package file exists under crowdsource_app on
     * external storage, otherwise "0"; a present file with no saved pref also sends "0".
     */
    private void checkIosUpdate() {
        String filePath = Environment.getExternalStorageDirectory().getPath() + "/crowdsource_app/PhoneCheckSystem.ipa";
        File f = new File(filePath);
        AppVersionRequest appVersionRequest = new AppVersionRequest(this);
        appVersionRequest.setTag(IOS_REQUEST);
        appVersionRequest.setAppId(AppPlatform.IOS.getCode());
        if (f.exists()) {
            logger.info("iOS质检APP存在");
            if (AppConfig.readStringPref("IOS_VERCODE", null) != null) {
                appVersionRequest.setVersion(AppConfig.readStringPref("IOS_VERCODE", null));
            } else {
                appVersionRequest.setVersion(String.valueOf(0));
            }
        } else {
            logger.info("iOS质检APP不存在");
            appVersionRequest.setVersion(String.valueOf(0));
        }
        appVersionRequest.execute();
    }

    /**
     * Second link, started from the RRJ branch; same version rule as checkIosUpdate, using the
     * .apk file and the ANDROID_VERCODE pref.
     */
    private void checkAndroidUpdate() {
        String filePath = Environment.getExternalStorageDirectory().getPath() + "/crowdsource_app/PhoneCheckSystem.apk";
        File f = new File(filePath);
        AppVersionRequest appVersionRequest = new AppVersionRequest(this);
        appVersionRequest.setTag(ANDROID_REQUEST);
        appVersionRequest.setAppId(AppPlatform.ANDROID.getCode());
        if (f.exists()) {
            logger.info("Android质检APP存在");
            //Android质检APP存在
            if (AppConfig.readStringPref("ANDROID_VERCODE", null) != null) {
                appVersionRequest.setVersion(AppConfig.readStringPref("ANDROID_VERCODE", null));
            } else {
                appVersionRequest.setVersion(String.valueOf(0));
            }
        } else {
            logger.info("Android质检APP不存在");
            //Android质检APP不存在
            appVersionRequest.setVersion(String.valueOf(0));
        }
        appVersionRequest.execute();
    }
    /**
     * 连续两次返回键退出APP
     */
    private void handleBackPress() {
        // Second press inside the window: the application's onTerminate is called directly.
        if (exitPressed) {
            GlobalApplication app = GlobalApplication.getInstance();
            app.onTerminate();
        } else {
            exitPressed = true;
            NetworkUtils.showToast(this, R.string.press_again_to_exit);
            // Message 0 clears exitPressed after 3000 ms, so presses more than three seconds apart
            // each count as a first press.
            handler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    @Override
    //请求数据回调
    public void onConfigLoaded(BaseRequest res) {
        // One branch per tag; the status request treats result code 200 as success, while the
        // version requests treat 0 as success.
        if (res.getTag() == STATUS_REQUEST) {
            hideLoading();
            VenderOrderStatusInfoRequest statusRes = (VenderOrderStatusInfoRequest) res;
            //如果查询的状态数量成功
            if (statusRes.getResultCode() == 200) {
                // Example: a map of WAIT_FOR_PICKING to 3 and WAIT_FOR_SENDING to 0 sets
                // pickUpCount to 3 and deliveryCount to 0, so only the pick-up badge shows "3"; an
                // empty map skips the loop and leaves the badges as they were.
                statusInfoMap = statusRes.getStatusCounts();
                logger.info("statusInfoMap = " + statusInfoMap);

                for (Map.Entry<String, Integer> entry : statusInfoMap.entrySet()) {
                    String key = entry.getKey();
                    Integer value = entry.getValue();
                    // Keys are matched against the four OrderStatus keys; any other key is
                    // ignored.
                    if (key.equals(OrderStatus.WAIT_FOR_PICKING.getKey())) {
                        //待拣货
                        pickUpCount = value;
                    } else if (key.equals(OrderStatus.WAIT_FOR_SENDING.getKey())) {
                        //待发货
                        deliveryCount = value;
                    } else if (key.equals(OrderStatus.WAIT_FOR_ADJUSTING.getKey())) {
                        //待调价
                        priceAdjustCount = value;
                    } else if (key.equals(OrderStatus.WAIT_FOR_RETURNING.getKey())) {
                        //待退货
                        returnCount = value;
                    }

                    // Badges are shown only for counts above zero. These checks run per entry and
                    // could move after the loop with no change in outcome.
                    pickUpTxt.setVisibility(pickUpCount > 0 ? View.VISIBLE : View.GONE);
                    if (pickUpCount > 0) {
                        pickUpTxt.setText(pickUpCount + "");
                    }
                    deliveryTxt.setVisibility(deliveryCount > 0 ? View.VISIBLE : View.GONE);
                    if (deliveryCount > 0) {
                        deliveryTxt.setText(deliveryCount + "");
                    }
                    priceAdjustTxt.setVisibility(priceAdjustCount > 0 ? View.VISIBLE : View.GONE);
                    if (priceAdjustCount > 0) {
                        priceAdjustTxt.setText(priceAdjustCount + "");
                    }
                    returnTxt.setVisibility(returnCount > 0 ? View.VISIBLE : View.GONE);
                    if (returnCount > 0) {
                        returnTxt.setText(returnCount + "");
                    }
                }
            } else {
                // On failure the counts and badges keep their previous values.
                NetworkUtils.showErrorToast(this, res.getResultCode(), res.getRemark());
            }
        } else if (res.getTag() == RRJ_REQUEST) {
            AppVersionRequest appVersionResponse = (AppVersionRequest) res;
            if (appVersionResponse.getResultCode() == 0) {
                rrjNeedUpdate = appVersionResponse.getNeedUpdate();
                rrjDownloadUrl = appVersionResponse.getUrl();
                // The URL is stored so the iOS branch can read it back from preferences when it
                // builds the forced-update intent.
                if (rrjNeedUpdate) {
                    AppConfig.putStringPref("RRJ_DOWNLOAD_URL", rrjDownloadUrl);
                }
                // The Android check runs only after a successful RRJ check.
                checkAndroidUpdate();
            } else {
                // A failed check ends the chain here, so the later checks and the forced-update
                // decision never run.
                NetworkUtils.showErrorToast(this, res.getResultCode(), res.getErrorMessage());
            }
        } else if (res.getTag() == ANDROID_REQUEST) {
            AppVersionRequest appVersionResponse = (AppVersionRequest) res;
            if (appVersionResponse.getResultCode() == 0) {
                androidNeedUpdate = appVersionResponse.getNeedUpdate();
                apkDownloadUrl = appVersionResponse.getUrl();
                if (androidNeedUpdate) {
                    AppConfig.putStringPref("APK_DOWNLOAD_URL", apkDownloadUrl);
                }
                checkIosUpdate();
            } else {
                NetworkUtils.showErrorToast(this, res.getResultCode(), res.getErrorMessage());
            }
        } else if (res.getTag() == IOS_REQUEST) {
            AppVersionRequest appVersionResponse = (AppVersionRequest) res;
            if (appVersionResponse.getResultCode() == 0) {
                iosNeedUpdate = appVersionResponse.getNeedUpdate();
                ipaDownloadUrl = appVersionResponse.getUrl();
                if (iosNeedUpdate) {
                    AppConfig.putStringPref("IPA_DOWNLOAD_URL", ipaDownloadUrl);
                }
                // The seven branches cover each combination with at least one update; each opens
                // ForceUpdateNewActivity with the URLs of just the apps that need it and a FROM
                // value naming the combination. Example: RRJ false, Android true, iOS true falls
                // to the androidIosUpdate branch with the android and ios extras.
                if (rrjNeedUpdate && androidNeedUpdate && iosNeedUpdate) {
                    Intent intent = new Intent(this, ForceUpdateNewActivity.class);
                    // The URLs read back here were written earlier in this same chain, each one
                    // when its flag was true.
                    intent.putExtra("ios", AppConfig.readStringPref("IPA_DOWNLOAD_URL", null));
                    intent.putExtra("rrj", AppConfig.readStringPref("RRJ_DOWNLOAD_URL", null));
                    intent.putExtra("android", AppConfig.readStringPref("APK_DOWNLOAD_URL", null));
                    intent.putExtra("FROM","allUpdate");
                    startActivity(intent);
                } else if (rrjNeedUpdate && !androidNeedUpdate && !iosNeedUpdate) {
                    Intent intent = new Intent(this, ForceUpdateNewActivity.class);
                    intent.putExtra("rrj", AppConfig.readStringPref("RRJ_DOWNLOAD_URL", null));
                    intent.putExtra("FROM","rrjUpdate");
                    startActivity(intent);
                } else if (!rrjNeedUpdate && androidNeedUpdate && !iosNeedUpdate) {
                    Intent intent = new Intent(this, ForceUpdateNewActivity.class);
                    intent.putExtra("android", AppConfig.readStringPref("APK_DOWNLOAD_URL", null));
                    intent.putExtra("FROM","androidUpdate");
                    startActivity(intent);
                } else if (!rrjNeedUpdate && !androidNeedUpdate && iosNeedUpdate) {
                    Intent intent = new Intent(this, ForceUpdateNewActivity.class);
                    intent.putExtra("ios", AppConfig.readStringPref("IPA_DOWNLOAD_URL", null));
                    intent.putExtra("FROM","iosUpdate");
                    startActivity(intent);
                } else if (!rrjNeedUpdate && androidNeedUpdate && iosNeedUpdate) {
                    Intent intent = new Intent(this, ForceUpdateNewActivity.class);
                    intent.putExtra("android", AppConfig.readStringPref("APK_DOWNLOAD_URL", null));
                    intent.putExtra("ios", AppConfig.readStringPref("IPA_DOWNLOAD_URL", null));
                    intent.putExtra("FROM","androidIosUpdate");
                    startActivity(intent);
                } else if (rrjNeedUpdate && !androidNeedUpdate && iosNeedUpdate) {
                    Intent intent = new Intent(this, ForceUpdateNewActivity.class);
                    intent.putExtra("ios", AppConfig.readStringPref("IPA_DOWNLOAD_URL", null));
                    intent.putExtra("rrj", AppConfig.readStringPref("RRJ_DOWNLOAD_URL", null));
                    intent.putExtra("FROM","rrjIosUpdate");
                    startActivity(intent);
                } else if (rrjNeedUpdate && androidNeedUpdate && !iosNeedUpdate) {
                    Intent intent = new Intent(this, ForceUpdateNewActivity.class);
                    intent.putExtra("rrj", AppConfig.readStringPref("RRJ_DOWNLOAD_URL", null));
                    intent.putExtra("android", AppConfig.readStringPref("APK_DOWNLOAD_URL", null));
                    intent.putExtra("FROM","rrjAndroidUpdate");
                    startActivity(intent);
                } else {
                    // No update needed: the loading indicator shown by checkRrjUpdate is dismissed
                    // here, while the forced-update branches don't call hideLoading.
                    hideLoading();
                }
            } else {
                NetworkUtils.showErrorToast(this, res.getResultCode(), res.getErrorMessage());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Re-reads the cached profile if still null; the branches below dereference vender.
        if (vender == null) {
            vender = VenderDataCache.getVenderProfile();
        }
        // The badge text views also send clicks here, but their ids match none of the branches, so
        // tapping a badge itself starts nothing.
        if (view.getId() == R.id.create_layout) {
            startActivity(new Intent(this, GoodsCategoryActivity.class));
        } else if (view.getId() == R.id.user_center_button_id) {
            //根据不同的角色跳转到不同的用户中心页面
            if (vender.getVenderType() == AccountRole.总账号.getCode()) {
                // Main and sub accounts get different user-center screens with the same extras,
                // including the four current counts; a vender type matching neither role opens
                // nothing.
                Intent intent = new Intent(this, MainUserCenterActivity.class);
                intent.putExtra("vender", vender);
                intent.putExtra("daijianhuoAmount", pickUpCount);
                intent.putExtra("daifahuoAmount", deliveryCount);
                intent.putExtra("daitiaojiaAmount", priceAdjustCount);
                intent.putExtra("daituihuoAmount", returnCount);
                startActivity(intent);
            } else if (vender.getVenderType() == AccountRole.子账号.getCode()) {
                Intent intent = new Intent(this, SubUserCenterActivity.class);
                intent.putExtra("vender", vender);
                intent.putExtra("daijianhuoAmount", pickUpCount);
                intent.putExtra("daifahuoAmount", deliveryCount);
                intent.putExtra("daitiaojiaAmount", priceAdjustCount);
                intent.putExtra("daituihuoAmount", returnCount);
                startActivity(intent);
            }
        } else if (view.getId() == R.id.pick_up_layout) {
            // Each order row opens the same list screen, filtered by its ShipmentStatus code and
            // given the vender.
            Intent intent = new Intent(this, OrderListActivity.class);
            intent.putExtra("status", ShipmentStatus.DAI_JIAN_HUO.getCode());
            intent.putExtra("vender", vender);
            startActivity(intent);
        } else if (view.getId() == R.id.delivery_layout) {
            Intent intent = new Intent(this, OrderListActivity.class);
            intent.putExtra("status", ShipmentStatus.DAI_FA_HUO.getCode());
            intent.putExtra("vender", vender);
            startActivity(intent);
        } else if (view.getId() == R.id.price_adjust_layout) {
            Intent intent = new Intent(this, OrderListActivity.class);
            intent.putExtra("status", ShipmentStatus.DAI_TIAO_JIA.getCode());
            intent.putExtra("vender", vender);
            startActivity(intent);
        } else if (view.getId() == R.id.return_layout) {
            Intent intent = new Intent(this, OrderListActivity.class);
            intent.putExtra("status", ShipmentStatus.DAI_TUI_HUO.getCode());
            intent.putExtra("vender", vender);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is skipped for back, so the default back handling doesn't finish the
        // activity and handleBackPress decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 超时后重置返回键按下状态
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message clears the flag; handleBackPress sends only message 0.
            exitPressed = false;
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // The page end and pause calls pair with onPageStart and onResume in onResume, keyed by
        // the class name.
        MobclickAgent.onPageEnd(this.getClass().toString());
        MobclickAgent.onPause(this);
    }


    /**
     * 刷新订单状态数量
     */
    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first start the counts are requested by
        // both; on each later return to this screen this request refreshes the counts and badges.
        VenderOrderStatusInfoRequest statusRequest = new VenderOrderStatusInfoRequest(this);
        statusRequest.setTag(STATUS_REQUEST);
        // Same fallback to the cached profile as in onCreate, since getVenderId is called on
        // vender next.
        if (vender == null) {
            vender = VenderDataCache.getVenderProfile();
        }
        statusRequest.setOrderId(vender.getVenderId());
        statusRequest.execute();
        showLoading();

        MobclickAgent.setDebugMode(false);
        MobclickAgent.onPageStart(this.getClass().toString());
        MobclickAgent.onResume(this);

    }
}
