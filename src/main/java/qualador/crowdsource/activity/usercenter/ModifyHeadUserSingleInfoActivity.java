/*
 * Edits one profile field on a single text screen and saves it through UpdateHeadCompanyRequest.
 * The flow matches ModifyBranchUserSingleInfoActivity with two differences. First, it caches the
 * returned Vender with setVenderProfile instead of setVenderAccount. Second, it adds two
 * certificate fields: for 营业执照 and 身份证, the typed text goes out as the certification number
 * together with a CertificateType code. onCreate reads the field code and starting values from the
 * intent and builds the tagged request. onClick sends the one matching field with the vender id,
 * and onConfigLoaded closes the screen on code 200.
 */
package qualador.crowdsource.activity.usercenter;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.BaseActivity;
import qualador.crowdsource.enums.CertificateType;
import qualador.crowdsource.enums.ProfileField;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.request.UpdateHeadCompanyRequest;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.util.NetworkUtils;
import qualador.crowdsource.util.VenderDataCache;
import qualador.crowdsource.vendermodel.Vender;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import net.tsz.afinal.annotation.view.ViewInject;

public class ModifyHeadUserSingleInfoActivity extends BaseActivity implements ConfigListener, View.OnClickListener {
    /**
     * Tag set on the save request in onCreate; onConfigLoaded ignores replies without it.
     */
    public static final Integer REQUEST_MODIFY = 1;

    @ViewInject(id = R.id.edit_content_et)
    EditText editContentEt = null;
    /**
     * saveBtn is used straight after setContentView in onCreate, so injection has filled it by
     * that point.
     */
    @ViewInject(id = R.id.save_btn_id)
    Button saveBtn = null;

    /**
     * Starting values from the intent, one per field. The one selected by modifyType is shown and
     * is then overwritten with the typed text on save.
     */
    String contactName = null;
    String phone = null;
    String email = null;
    String companyName = null;
    String detailAddress = null;
    String bankAccount = null;
    String bankAccountHolder = null;
    String businessLicenseName = null;
    /**
     * Starting 身份证 number, read from the "shenfenzheng" extra. It is sent as the certification
     * number when 身份证 is edited.
     */
    String idCardNumber = null;
    /**
     * Field code from "modify_type"; an absent extra gives 0, not null. A code that matches no
     * branch leaves the box empty and makes save do nothing.
     */
    Integer modifyType = null;
    Integer venderId = null;
    Vender vender = null;
    //向服务器发出请求
    UpdateHeadCompanyRequest request = null;

    /**
     * Clears the spinner whatever the outcome. On code 200 it sends the Vender back under "vender"
     * with result code 200 and caches it as the vender profile, whereas the branch screen caches
     * it as the account. It then finishes. Any other code shows the server remark in a toast and
     * keeps the screen open.
     */
    @Override
    public void onConfigLoaded(BaseRequest response) {
        if (response.getTag() == REQUEST_MODIFY) {
            hideLoading();
            if (response.getResultCode() == 200) {
                vender = ((UpdateHeadCompanyRequest) response).getVender();
                setResult(200, new Intent().putExtra("vender", vender));
                VenderDataCache.setVenderProfile(vender);
                finish();
            } else {
                NetworkUtils.showErrorToast(this, response.getResultCode(), response.getRemark());
            }
        }
    }

    //按确定后
    @Override
    public void onClick(View view) {
        // Picks the setter from modifyType, so each click sends exactly one field plus the vender
        // id on the single shared request object.
        if (view.getId() == R.id.save_btn_id) {
            if (ProfileField.联系人.getCode().equals(modifyType)) {    //当点击联系人
                contactName = editContentEt.getText().toString();//获取名字
                request.setContact(contactName);//上传名字
                request.setVenderId(venderId);//上传ID
                request.execute();//执行请求（提交，并接收）
                //此过程会自动触发onConfigLoaded()
                showLoading();//显示加载中
            } else if (ProfileField.手机.getCode().equals(modifyType)) {    //当点击手机
                phone = editContentEt.getText().toString();
                request.setVenderMobile(phone);
                request.setVenderId(venderId);
                request.execute();
                showLoading();
            } else if (ProfileField.邮箱.getCode().equals(modifyType)) {    //当点击邮箱
                email = editContentEt.getText().toString();
                request.setMail(email);
                request.setVenderId(venderId);
                request.execute();
                showLoading();
            } else if (ProfileField.公司名称.getCode().equals(modifyType)) {    //当点击公司名称
                companyName = editContentEt.getText().toString();
                request.setVenderName(companyName);
                request.setVenderId(venderId);
                request.execute();
                showLoading();
            } else if (ProfileField.详细地址.getCode().equals(modifyType)) {    //当点击详细地址
                detailAddress = editContentEt.getText().toString();
                request.setDetailAddress(detailAddress);
                request.setVenderId(venderId);
                request.execute();
                showLoading();
            } else if (ProfileField.银行户名.getCode().equals(modifyType)) {    //当点击银行户名
                bankAccountHolder = editContentEt.getText().toString();
                request.setBankAccountHolder(bankAccountHolder);
                request.setVenderId(venderId);
                request.execute();
                showLoading();
            } else if (ProfileField.银行账户.getCode().equals(modifyType)) {    //当点击银行账户
                bankAccount = editContentEt.getText().toString();
                request.setBankAccount(bankAccount);
                request.setVenderId(venderId);
                request.execute();
                showLoading();
            } else if (ProfileField.营业执照.getCode().equals(modifyType)) {    //当营业执照
                businessLicenseName = editContentEt.getText().toString();
                request.setCertificationNo(businessLicenseName);
                request.setCertificationType(CertificateType.YIN_YE_ZHI_ZHAO.getCode());
                request.setVenderId(venderId);
                request.execute();
                showLoading();
            } else if (ProfileField.身份证.getCode().equals(modifyType)) {    //当身份证
                idCardNumber = editContentEt.getText().toString();
                request.setCertificationType(CertificateType.SHEN_FEN_ZHENG.getCode());
                request.setCertificationNo(idCardNumber);
                request.setVenderId(venderId);
                request.execute();
                showLoading();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView or Android throws. The flags make the system bars
        // translucent.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        setContentView(R.layout.activity_modify_single_user_info);
        setTitleText("修改用户资料");

        saveBtn.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            modifyType = intent.getIntExtra("modify_type", 0);
            // The 身份证 value uses the key "shenfenzheng", while the other fields use snake_case
            // keys. Callers must pass exactly this key, or the box opens empty.
            idCardNumber = intent.getStringExtra("shenfenzheng");
            contactName = intent.getStringExtra("contact_name");
            phone = intent.getStringExtra("phone");
            email = intent.getStringExtra("email");
            companyName = intent.getStringExtra("company_name");
            detailAddress = intent.getStringExtra("detail_address");
            bankAccountHolder = intent.getStringExtra("bank_account_holder");
            bankAccount = intent.getStringExtra("bank_account");
            businessLicenseName = intent.getStringExtra("business_license_name");
            // Defaults to 0 when the extra is missing, and that 0 would then be sent as the vender
            // id.
            venderId = intent.getIntExtra("vender_id", 0);
        }
        // Shows the current value of the single field being edited.
        if (ProfileField.联系人.getCode().equals(modifyType)) {    // 联系人
            editContentEt.setText(contactName);
        } else if (ProfileField.手机.getCode().equals(modifyType)) {    //手机
            editContentEt.setText(phone);
        } else if (ProfileField.邮箱.getCode().equals(modifyType)) {    //邮箱
            editContentEt.setText(email);
        } else if (ProfileField.公司名称.getCode().equals(modifyType)) {    //公司名称
            editContentEt.setText(companyName);
        } else if (ProfileField.详细地址.getCode().equals(modifyType)) {    //详细地址
            editContentEt.setText(detailAddress);
        } else if (ProfileField.银行户名.getCode().equals(modifyType)) {    //银行户名
            editContentEt.setText(bankAccountHolder);
        } else if (ProfileField.银行账户.getCode().equals(modifyType)) {    //银行账户
            editContentEt.setText(bankAccount);
        } else if (ProfileField.营业执照.getCode().equals(modifyType)) {    //营业执照
            editContentEt.setText(businessLicenseName);
        } else if (ProfileField.身份证.getCode().equals(modifyType)) {
            editContentEt.setText(idCardNumber);
        }

        // Built after the intent is read. onClick relies on it existing and does not check for
        // null.
        request = new UpdateHeadCompanyRequest(this);
        request.setTag(REQUEST_MODIFY);
    }
}
