/*
 * Hosts the delivery-order screen. A radio group switches a single content frame between a
 * PendingShipmentFragment and a YiFaHuoFragment, and each fragment gets the current Vender under
 * the "vender" argument key. onCreate reads the vender and the "from" marker from the launching
 * intent, falls back to VenderDataCache when no vender arrived, and then shows the first fragment.
 * The "from" value DeliveryGoodsConfirmActivity decides three things: the 已发货 fragment is shown at
 * start, that tab is checked, and the back button goes to OrderListActivity instead of simply
 * finishing. The home button opens a drop-down menu whose entries leave this screen for other
 * activities.
 */
package qualador.crowdsource.activity.deliverymanager;

import de.greenrobot.event.EventBus;
import qualador.crowdsource.R;
import qualador.crowdsource.activity.GlobalApplication;
import qualador.crowdsource.activity.SettingActivity;
import qualador.crowdsource.activity.ordermanager.OrderListActivity;
import qualador.crowdsource.activity.usercenter.MainNewActivity;
import qualador.crowdsource.activity.usercenter.MainUserCenterActivity;
import qualador.crowdsource.activity.usercenter.SubUserCenterActivity;
import qualador.crowdsource.enums.AccountRole;
import qualador.crowdsource.enums.ShipmentStatus;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.NetworkUtils;
import qualador.crowdsource.util.VenderDataCache;
import qualador.crowdsource.vendermodel.Vender;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.apache.log4j.Logger;

/**
 * 发货单管理首页
 */
public class DeliveryOrderManagerActivity extends FragmentActivity implements ConfigListener, View.OnClickListener, View.OnFocusChangeListener, RadioGroup.OnCheckedChangeListener, TextView.OnEditorActionListener {
    Logger logger = Logger.getLogger(getClass());

    TextView titleTextView;
    ImageButton backButton = null;
    ImageButton homeButton = null;


    /**
     * Fragment currently in content_framelayout; showContentFragment and every tab change replace
     * it with a new instance.
     */
    Fragment currentFragment = null;
    RadioGroup radioGroup = null;
    RadioButton deliveryRadioButton = null;
    RadioButton yiFaHuoRadioButton = null;

    /**
     * Account whose orders the fragments show. It comes from the intent or, failing that, from
     * VenderDataCache, and its type decides which user-center screen the menu opens.
     */
    Vender vender = null;
    /**
     * Value of the intent's "from" extra; only the string DeliveryGoodsConfirmActivity changes
     * behaviour.
     */
    String fromActivity = null;
    EventBus eventBus = null;


    /**
     * Picks the starting fragment from fromActivity and replaces the content frame with it. It
     * must run after vender is settled in onCreate, because the vender is put into the fragment's
     * arguments at this point.
     */
    private void showContentFragment() {
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();

        if (fromActivity != null && fromActivity.equals("DeliveryGoodsConfirmActivity")) {
            currentFragment = new YiFaHuoFragment();
        } else {
            currentFragment = new PendingShipmentFragment();
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("vender", vender);
        currentFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.content_framelayout, currentFragment);
        fragmentTransaction.commit();
    }


    /**
     * Builds a drop-down menu anchored below v with main page, user center and settings entries.
     * Each entry starts its target with FLAG_ACTIVITY_CLEAR_TOP, finishes this activity and then
     * dismisses the popup.
     */
    private void showPopupMenu(View v) {
        final View contentView = LayoutInflater.from(this).inflate(R.layout.popup_menu_layout, null);

        int popupWidth = (int) getResources().getDimension(R.dimen.popup_window_width);
        final PopupWindow popupWindow = new PopupWindow(contentView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // A background drawable lets the popup react to touches outside it; the transparent colour
        // leaves the inflated layout's own look unchanged.
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // Make the popup window focusable so it receives touch events
        // outside of its bounds
        popupWindow.setFocusable(true);

        // Losing focus also closes the menu.
        contentView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    popupWindow.dismiss();
                }
            }
        });

        LinearLayout mainPageLinearLayout = (LinearLayout) contentView.findViewById(R.id.main_page_layout_id);
        // An entry is wired only if the layout contains its view, so a missing id just leaves that
        // entry inert.
        if (mainPageLinearLayout != null) {
            mainPageLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DeliveryOrderManagerActivity.this, MainNewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    popupWindow.dismiss();
                }
            });
        }

        LinearLayout userCenterLinearLayout = (LinearLayout) contentView.findViewById(R.id.usercenter_layout_id);
        if (userCenterLinearLayout != null) {
            userCenterLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Head accounts (总账号) go to MainUserCenterActivity and sub accounts (子账号) to
                    // SubUserCenterActivity, both carrying the vender; for any other type code
                    // nothing is started, yet this screen still finishes.
                    if (vender.getVenderType() == AccountRole.总账号.getCode()) {
                        Intent intent = new Intent(DeliveryOrderManagerActivity.this, MainUserCenterActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("vender", vender);
                        startActivity(intent);
                    } else if (vender.getVenderType() == AccountRole.子账号.getCode()) {
                        Intent intent = new Intent(DeliveryOrderManagerActivity.this, SubUserCenterActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("vender", vender);
                        startActivity(intent);
                    }

                    finish();
                    popupWindow.dismiss();
                }
            });
        }


        LinearLayout settingLinearLayout = (LinearLayout) contentView.findViewById(R.id.setting_layout_id);
        if (settingLinearLayout != null) {
            settingLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DeliveryOrderManagerActivity.this, SettingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    popupWindow.dismiss();
                }
            });
        }

        popupWindow.showAsDropDown(v);
    }


    @Override
    public void onConfigLoaded(BaseRequest response) {
        // A result code of 0 counts as success and stays silent; any other code shows an error
        // toast with the server's message.
        if (response.getResultCode() != 0) {
            NetworkUtils.showErrorToast(this, response.getResultCode(), response.getErrorMessage());
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab builds a fresh fragment with the vender as argument and replaces the content
        // frame, so a fragment's earlier state is dropped on every switch; ids other than the two
        // tab buttons change nothing.
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();

        switch (checkedId) {
            case R.id.delivery_radiobutton_id:
                currentFragment = new PendingShipmentFragment();
                Bundle bundle0 = new Bundle();
                bundle0.putSerializable("vender", vender);
                currentFragment.setArguments(bundle0);
                fragmentTransaction.replace(R.id.content_framelayout, currentFragment);
                fragmentTransaction.commit();
                break;
            case R.id.yifahuo_radiobutton_id:
                currentFragment = new YiFaHuoFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("vender", vender);
                currentFragment.setArguments(bundle1);
                fragmentTransaction.replace(R.id.content_framelayout, currentFragment);
                fragmentTransaction.commit();
                break;
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_button_id) {
            // Coming from DeliveryGoodsConfirmActivity, back leads to the order list filtered to
            // DAI_JIAN_HUO, with "from" telling that list where it came from; otherwise this
            // screen just closes.
            if (fromActivity != null && fromActivity.equals("DeliveryGoodsConfirmActivity")) {
                Intent intent = new Intent(DeliveryOrderManagerActivity.this, OrderListActivity.class);
                intent.putExtra("status", ShipmentStatus.DAI_JIAN_HUO.getCode());
                intent.putExtra("vender", vender);
                intent.putExtra("from", "DeliveryOrderManagerActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                finish();
            }

        } else if (v.getId() == R.id.home_button_id) {
            // The home button only opens the menu.
            showPopupMenu(v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //透明任务栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        setContentView(R.layout.activity_delivery_order_manager_layout);
        // Registered in the application's shared activity list; onDestroy removes it again, so the
        // two calls must stay paired.
        GlobalApplication.getActivities().add(this);
        eventBus = EventBus.getDefault();

        backButton = (ImageButton) this.findViewById(R.id.back_button_id);
        backButton.setOnClickListener(this);
        homeButton = (ImageButton) this.findViewById(R.id.home_button_id);
        homeButton.setOnClickListener(this);

        titleTextView = (TextView) this.findViewById(R.id.title_tv_id);
        titleTextView.setText("发货单管理");

        radioGroup = (RadioGroup) findViewById(R.id.radiogroup_id);

        yiFaHuoRadioButton = (RadioButton) findViewById(R.id.yifahuo_radiobutton_id);
        deliveryRadioButton = (RadioButton) findViewById(R.id.delivery_radiobutton_id);

        // The listener is attached before the intent is read, so the performClick below can reach
        // onCheckedChanged.
        radioGroup.setOnCheckedChangeListener(this);

        Intent intent = this.getIntent();
        if (intent != null) {
            vender = (Vender) intent.getSerializableExtra("vender");
            fromActivity = intent.getStringExtra("from");

            if (fromActivity != null && fromActivity.equals("DeliveryGoodsConfirmActivity")) {
                // Checks the 已发货 tab so it matches the fragment showContentFragment will pick. If
                // this fires onCheckedChanged, that fragment is replaced again below, this time
                // holding the vender after the cache fallback.
                yiFaHuoRadioButton.performClick();
                // Posted on the default bus, so it reaches the subscribers for this event type
                // that are registered at this moment.
                eventBus.post(new RefreshYFHInvoiceEvent());
            }
        }

        // Without a vender in the intent, the cached profile is used; later code such as the
        // user-center menu reads the vender's type.
        if (vender == null) {
            vender = VenderDataCache.getVenderProfile();
        }

        showContentFragment();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // 移除activity
        GlobalApplication.getActivities().remove(this);

    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v.getId() == R.id.search_content_et_id) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) { //点击搜索
            }
        }
        return false;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
