/*
 * Shows a vender account's contact name, phone and email as tappable rows, and opens an edit
 * screen for each row. The contact and email rows open ModifyBranchUserSingleInfoActivity with the
 * field code and current text. The phone row opens ModifyPhoneActivity, marked as coming from
 * here, and the password row opens ModifyPasswordActivity. Each edit screen is started for a
 * result with its own request code. When an edit returns code 200, onActivityResult either shows
 * the new phone directly or refetches the vender, using a tag to tell a contact refresh from an
 * email refresh. onResume redraws the rows from the account cache every time the screen comes
 * back.
 */
package qualador.crowdsource.activity.usercenter;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.BaseActivity;
import qualador.crowdsource.activity.ModifyPasswordActivity;
import qualador.crowdsource.enums.ProfileField;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.request.VenderDetailRequest;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.util.NetworkUtils;
import qualador.crowdsource.util.VenderDataCache;
import qualador.crowdsource.vendermodel.Vender;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.tsz.afinal.annotation.view.ViewInject;

public class ModifySubUserInfoActivity extends BaseActivity implements ConfigListener, View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult. onActivityResult matches each one together
     * with result code 200.
     */
    public static final Integer REQUEST_CONTACT_NAME = 1;
    public static final Integer REQUEST_PHONE = 2;
    public static final Integer REQUEST_EMAIL = 3;
    public static final Integer REQUEST_PASSWORD = 4;
    /**
     * Tags for the shared venderRequest. One is set per call in onActivityResult, so a single
     * request object can serve both refreshes.
     */
    private static final Integer REQUEST_VENDER_UPDATE = 5;//请求tag
    private static final Integer REQUEST_VENDER_EMAIL = 6;//请求tag

    @ViewInject(id = R.id.contact_name_layout)
    LinearLayout contactNameLayout = null;
    @ViewInject(id = R.id.phone_layout)
    LinearLayout phoneLayout = null;
    @ViewInject(id = R.id.email_layout)
    LinearLayout emailLayout = null;
    @ViewInject(id = R.id.psd_layout)
    LinearLayout psdLayout = null;

    @ViewInject(id = R.id.contact_name_tv)
    TextView contactNameTv = null;
    @ViewInject(id = R.id.phone_tv)
    TextView phoneTv = null;
    @ViewInject(id = R.id.email_tv)
    TextView emailTv = null;
    @ViewInject(id = R.id.psd_tv)
    TextView psdTv = null;

    /**
     * Looked up with findViewById in onCreate rather than injected.
     */
    ImageButton homeButton = null;

    /**
     * Initial row values from the intent. onResume runs right after onCreate and replaces them
     * from the account cache.
     */
    String contactName = null;
    String contactPhone = null;
    String contactEmail = null;
    Integer venderId = null;
    /**
     * Filled lazily from the account cache on the first click or result. It is then replaced by
     * the vender an edit screen returns.
     */
    Vender vender = null;
    //向服务器发出请求
    VenderDetailRequest venderRequest = null;

    /**
     * Both refresh replies cache the fetched vender as the account and update one row: the contact
     * tag updates the name row, the email tag the email row. Each writes only when getVenderDetail
     * is non-null. A non-200 code shows the server remark instead.
     */
    @Override
    public void onConfigLoaded(BaseRequest response) {
        if (response.getTag() == REQUEST_VENDER_UPDATE) {
            hideLoading();
            if (response.getResultCode() == 200) {
                vender = ((VenderDetailRequest) response).getVender();
                VenderDataCache.setVenderAccount(vender);
                if (vender.getVenderDetail() != null) {
                    contactNameTv.setText(vender.getContact());
                }
            } else {
                NetworkUtils.showErrorToast(this, response.getResultCode(), response.getRemark());
            }
        } else if (response.getTag() == REQUEST_VENDER_EMAIL) {
            hideLoading();
            if (response.getResultCode() == 200) {
                vender = ((VenderDetailRequest) response).getVender();
                VenderDataCache.setVenderAccount(vender);
                if (vender.getVenderDetail() != null) {
                    emailTv.setText(vender.getVenderDetail().getMail());
                }
            } else {
                NetworkUtils.showErrorToast(this, response.getResultCode(), response.getRemark());
            }
        }
    }

    /**
     * Name and phone are always overwritten. Email is updated only when a vender detail exists;
     * otherwise it keeps its current text.
     */
    private void showVenderInfo(Vender vender) {
        contactNameTv.setText(vender.getContact());
        phoneTv.setText(vender.getVenderMobile());
        if (vender.getVenderDetail() != null) {
            emailTv.setText(vender.getVenderDetail().getMail());
        }
    }

    /**
     * Contact and email results are used only for the vender id, and the full vender is then
     * refetched. A phone result is shown straight from the returned vender. Any result code other
     * than 200, such as the 0 from a back press, changes nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Loads the cached account first, so vender is set even when no branch below matches.
        if (vender == null) {
            vender = VenderDataCache.getVenderAccount();
        }
        if (requestCode == REQUEST_CONTACT_NAME && resultCode == 200) {
            if (data != null) {
                vender = (Vender) data.getSerializableExtra("vender");
                // The tag is set just before execute because both refreshes share this request
                // object, and onConfigLoaded routes by the tag.
                venderRequest.setTag(REQUEST_VENDER_UPDATE);
                venderRequest.setVendorId(vender.getVenderId());
                venderRequest.execute();
                showLoading();
            }
        } else if (requestCode == REQUEST_PHONE && resultCode == 200) {
            if (data != null) {
                vender = (Vender) data.getSerializableExtra("vender");
                phoneTv.setText(vender.getVenderMobile());
            }
        } else if (requestCode == REQUEST_EMAIL && resultCode == 200) {
            if (data != null) {
                vender = (Vender) data.getSerializableExtra("vender");
                venderRequest.setTag(REQUEST_VENDER_EMAIL);
                venderRequest.setVendorId(vender.getVenderId());
                venderRequest.execute();
                showLoading();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Every edit branch calls vender.getVenderId(), so this fallback supplies an account
        // before any result has arrived.
        if (vender == null) {
            vender = VenderDataCache.getVenderAccount();
        }
        if (view.getId() == R.id.contact_name_layout) {
            Intent intent = new Intent(this, ModifyBranchUserSingleInfoActivity.class);
            // "modify_type" and "contact_name" are the keys ModifyBranchUserSingleInfoActivity
            // reads, so its box opens with this row's current text.
            intent.putExtra("modify_type", ProfileField.联系人.getCode());
            intent.putExtra("contact_name", contactNameTv.getText().toString());
            intent.putExtra("vender_id", vender.getVenderId());
            startActivityForResult(intent, REQUEST_CONTACT_NAME);
        } else if (view.getId() == R.id.phone_layout) {
            Intent intent = new Intent(this, ModifyPhoneActivity.class);
            intent.putExtra("modify_type", ProfileField.手机.getCode());
            intent.putExtra("phone", phoneTv.getText().toString());
            // "from" makes ModifyPhoneActivity cache the refetched vender as the account.
            intent.putExtra("from", "ModifySubUserInfoActivity");
            intent.putExtra("vender_id", vender.getVenderId());
            startActivityForResult(intent, REQUEST_PHONE);
        } else if (view.getId() == R.id.email_layout) {
            Intent intent = new Intent(this, ModifyBranchUserSingleInfoActivity.class);
            intent.putExtra("modify_type", ProfileField.邮箱.getCode());
            intent.putExtra("email", emailTv.getText().toString());
            intent.putExtra("vender_id", vender.getVenderId());
            startActivityForResult(intent, REQUEST_EMAIL);
        } else if (view.getId() == R.id.psd_layout) {
            Intent intent = new Intent(this, ModifyPasswordActivity.class);
            intent.putExtra("modify_type", ProfileField.密码.getCode());
            intent.putExtra("vender_id", vender.getVenderId());
            // Sends the whole vender as well as its id.
            intent.putExtra("vender", vender);
            startActivityForResult(intent, REQUEST_PASSWORD);
        } else if (view.getId() == R.id.home_button_id) {
            showPopupMenu(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        setContentView(R.layout.activity_modify_user_info);
        setTitleText("用户中心");

        contactNameLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        psdLayout.setOnClickListener(this);
        homeButton = (ImageButton) findViewById(R.id.home_button_id);
        homeButton.setOnClickListener(this);

        //设置request
        venderRequest = new VenderDetailRequest(this);

        Intent intent = getIntent();
        if (intent != null) {
            contactName = intent.getStringExtra("contact_name");
            contactPhone = intent.getStringExtra("contact_phone");
            contactEmail = intent.getStringExtra("contact_email");
            venderId = intent.getIntExtra("vender_id", 0);
        }
        // These values are shown only until onResume replaces them from the account cache.
        contactNameTv.setText(contactName);
        phoneTv.setText(contactPhone);
        emailTv.setText(contactEmail);
    }

    @Override
    public void onResume() {
        super.onResume();
        //回显vender信息
        Vender vender = VenderDataCache.getVenderAccount();
        showVenderInfo(vender);
    }
}
