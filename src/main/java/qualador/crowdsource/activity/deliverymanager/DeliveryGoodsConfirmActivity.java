/*
 * Shows a screen for confirming shipment of an invoice. The user picks a logistics company in a
 * wheel dialog, types a tracking number and submits. onCreate reads the invoice number from the
 * intent, builds both requests with tags 1 and 2, and starts loading the company list.
 * onConfigLoaded receives both responses and tells them apart by tag. A successful confirmation
 * returns to the delivery order manager, and the activity stays in GlobalApplication's activity
 * list while it lives.
 */
package qualador.crowdsource.activity.deliverymanager;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.BaseActivity;
import qualador.crowdsource.activity.GlobalApplication;
import qualador.crowdsource.request.LogisticsCompanyRequest;
import qualador.crowdsource.api.request.InvoiceConfirmRequest;
import qualador.crowdsource.dialog.LogisticsPickerDialog;
import qualador.crowdsource.dialog.OnLogisticsSelectedListener;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.DialogUtil;
import qualador.crowdsource.util.NetworkUtils;
import qualador.crowdsource.util.VenderDataCache;
import qualador.crowdsource.vendermodel.LogisticsCompany;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class DeliveryGoodsConfirmActivity extends BaseActivity
        implements ConfigListener, View.OnClickListener {
    private Logger logger = Logger.getLogger(getClass());
    ImageButton backButton = null;
    Button confirmButton = null;
    TextView expressView = null;
    EditText expressNoInput = null;

    TextView infoText = null;
    TextView subtitleText = null;
    TextView footerText = null;
    TextView titleText;
    String invoiceNo = null;
    String expressNo = null;
    /**
     * Id of the chosen logistics company; it stays 0 until the picker reports a selection, and
     * that value is what the confirm request sends.
     */
    int expressTypeId = 0;

    InvoiceConfirmRequest confirmRequest = null;
    LogisticsCompanyRequest expressListRequest = null;

    /**
     * Starts empty and is replaced by the server's list once the tag-2 response succeeds.
     */
    List<LogisticsCompany> logisticsCompanies = new ArrayList<LogisticsCompany>();
    LogisticsPickerDialog expressDialog = null;

    /**
     * Receives the wheel position and uses the index directly against the current company list, so
     * the index must fall inside it; with an empty list the selection is ignored and the label and
     * id keep their values.
     */
    private OnLogisticsSelectedListener wheelListener = new OnLogisticsSelectedListener() {
        @Override
        public void onLogisticsSelected(int index) {
            if (logisticsCompanies != null && logisticsCompanies.size() > 0) {
                String name = logisticsCompanies.get(index).getName();
                expressTypeId = logisticsCompanies.get(index).getId();
                expressView.setText(name);
            }
        }
    };

    @Override
    public void onConfigLoaded(BaseRequest response) {
        // Each response ends the loading indicator that was shown when its request was started.
        hideLoading();
        if (response.getTag() == Integer.valueOf(1)) {
            if (response.getResultCode() == 200) {
                Intent intent = new Intent(this, DeliveryOrderManagerActivity.class);
                intent.putExtra("from", "DeliveryGoodsConfirmActivity");
                // With CLEAR_TOP, an order manager instance already in the task takes over and the
                // activities above it are removed; finish() also drops this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                NetworkUtils.showErrorToast(this, response.getResultCode(), response.getRemark());
            }
        } else if (response.getTag() == Integer.valueOf(2)) {
            if (response.getResultCode() == 200) {
                logisticsCompanies = ((LogisticsCompanyRequest) response).getCompanies();
            } else {
                NetworkUtils.showErrorToast(this, response.getResultCode(), response.getErrorMessage());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The confirm branch reads the vender id, so the inherited field is filled from the cache
        // first if it is unset.
        if (vender == null) {
            vender = VenderDataCache.getVenderProfile();
        }
        if (v.getId() == R.id.back_button_id) { // back btn click
            finish();
        } else if (v.getId() == R.id.confirm_btn_id) { // confirm btn click
            expressNo = expressNoInput.getEditableText().toString();
            // An empty tracking number sends nothing and shows a toast asking for one instead.
            if (!TextUtils.isEmpty(expressNo)) {
                confirmRequest.setVenderId(vender.getVenderId());
                confirmRequest.setInvoiceNo(invoiceNo);
                confirmRequest.setExpressNo(expressNo);
                confirmRequest.setExpressId(Integer.valueOf(expressTypeId));
                confirmRequest.execute();
                showLoading();
            } else {
                NetworkUtils.showToast(this, "请输入快递单号");
            }
        } else if (v.getId() == R.id.express_tv_id) {
            // The picker is built on the first tap and reused after that; it is given the company
            // list held at that moment.
            if (expressDialog == null) {
                expressDialog = new LogisticsPickerDialog(this, R.style.WheelDialog);
                expressDialog.setDialogTitle(getString(R.string.express_type));
                expressDialog.setCompanies(logisticsCompanies);
                expressDialog.setSelectListener(wheelListener);
            }
            DialogUtil.adjustDialogSize(expressDialog);
            expressDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.activity_delivery_goods_order_confirm_layout);
        // Registered here and removed in onDestroy, so the app-wide activity list holds this
        // screen only while it exists.
        GlobalApplication.getActivities().add(this);
        infoText = (TextView) findViewById(R.id.info_txt_id);
        infoText.setText("您的订单提交手机号为" + AppConfig.getServerRoot() + ",请确保快递发货手机号码与此号码一致。若需更改手机号码，请至［设置］更改。");

        expressView = (TextView) findViewById(R.id.express_tv_id);
        expressView.setOnClickListener(this);

        expressNoInput = (EditText) findViewById(R.id.express_no_tv_id);
        expressNoInput.setOnClickListener(this);

        backButton = (ImageButton) findViewById(R.id.back_button_id);
        backButton.setOnClickListener(this);

        confirmButton = (Button) findViewById(R.id.confirm_btn_id);
        confirmButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.title_tv_id);
        titleText.setText(getString(R.string.delivery_good));

        Intent intent = getIntent();
        if (intent != null) {
            // Without the extra, invoiceNo stays null and is passed to the confirm request as
            // null.
            invoiceNo = intent.getStringExtra("invoice_no");
        }
        // The tags let onConfigLoaded tell the two responses apart: 1 for the confirmation, 2 for
        // the company list.
        confirmRequest = new InvoiceConfirmRequest(this);
        confirmRequest.setTag((Object) Integer.valueOf(1));
        expressListRequest = new LogisticsCompanyRequest(this);
        expressListRequest.setTag(Integer.valueOf(2));
        expressListRequest.execute();
        // The indicator stays up until the company list response arrives.
        showLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GlobalApplication.getActivities().remove(this);
    }

}
