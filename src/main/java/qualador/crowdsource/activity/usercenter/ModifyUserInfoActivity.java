/*
 * Shows a vendor's contact name, mobile and email, and lets each be edited on a child screen
 * started for a result, along with a password screen. onCreate fills the text views from intent
 * extras, and every onResume then overwrites them from the cached vendor profile. When a contact
 * or email edit returns code 200, onActivityResult reuses the single VenderDetailRequest and tags
 * it, so onConfigLoaded knows which view to refresh and writes the fetched vendor back to the
 * cache. The vender field is filled from the cache before any click uses it.
 */
package qualador.crowdsource.activity.usercenter;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.BaseActivity;
import qualador.crowdsource.activity.ModifyPasswordActivity;
import qualador.crowdsource.enums.ProfileField;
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 合作商户基本信息
 */
public class ModifyUserInfoActivity extends BaseActivity implements ConfigListener, View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult. onActivityResult compares them with the
     * incoming int by unboxing.
     */
    public static final Integer REQUEST_CONTACT = 1;
    public static final Integer REQUEST_PHONE = 2;
    public static final Integer REQUEST_EMAIL = 3;
    public static final Integer REQUEST_PASSWORD = 4;

    /**
     * Tags set on venderRequest before execute, so onConfigLoaded can tell a refetch after a
     * contact edit from one after an email edit. Their values differ from the request codes above.
     */
    private static final Integer CONTACT_UPDATE_TYPE = 5;
    private static final Integer EMAIL_UPDATE_TYPE = 6;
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
    ImageButton homeButton = null;
    String contactName = null;
    String contactPhone = null;
    String contactEmail = null;
    String contactDetail = null;
    Integer venderId = null;
    Vender vender = null;
    VenderDetailRequest venderRequest = null;

    /**
     * Copies the contact and mobile into the views. When the vendor has no detail object the email
     * view is left untouched and keeps whatever it showed before.
     */
    private void fillVenderInfo(Vender vender) {
        contactNameTv.setText(vender.getContact());
        phoneTv.setText(vender.getVenderMobile());
        if(vender.getVenderDetail() != null){
            emailTv.setText(vender.getVenderDetail().getMail());
        }
    }

    @Override
    public void onConfigLoaded(BaseRequest response) {
        // Both tag branches hide the loading indicator shown in onActivityResult. On any code
        // other than 200 they show an error toast built from the code and remark, and leave the
        // views as they are.
        if (response.getTag() == CONTACT_UPDATE_TYPE) {
            hideLoading();
            if (response.getResultCode() == 200) {
                // The cast is needed because the callback receives the base type. The fetched
                // vendor replaces both the field and the cached profile, so the next onResume
                // shows the same values.
                vender = ((VenderDetailRequest) response).getVender();
                VenderDataCache.setVenderProfile(vender);
                if(vender.getVenderDetail() != null){
                    contactNameTv.setText(vender.getContact());
                }
            } else {
                NetworkUtils.showErrorToast(this, response.getResultCode(), response.getRemark());
            }
        }else if(response.getTag() == EMAIL_UPDATE_TYPE){
            hideLoading();
            if (response.getResultCode() == 200) {
                vender = ((VenderDetailRequest) response).getVender();
                VenderDataCache.setVenderProfile(vender);
                if(vender.getVenderDetail() != null){
                    emailTv.setText(vender.getVenderDetail().getMail());
                }
            } else {
                NetworkUtils.showErrorToast(this, response.getResultCode(), response.getRemark());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(vender == null){
            vender = VenderDataCache.getVenderProfile();
        }
        // Only a result code of 200 from the child counts as a saved edit. Any other code, a null
        // intent or a REQUEST_PASSWORD result leaves the views to the refresh from the cache in
        // onResume.
        if (requestCode == REQUEST_CONTACT && resultCode == 200) {
            if (data != null) {
                //返回修改后的账户联系人
                vender = (Vender) data.getSerializableExtra("vender");

                // The tag must be set on each use because the same request object also serves the
                // email refetch. The vendor id comes from the vendor returned by the child.
                venderRequest.setTag(CONTACT_UPDATE_TYPE);
                venderRequest.setVendorId(vender.getVenderId());
                venderRequest.execute();
                // The indicator shown here is hidden only when onConfigLoaded receives a response
                // carrying a matching tag.
                showLoading();
            }
        }else if (requestCode == REQUEST_PHONE && resultCode == 200) {
            if (data != null) {
                //返回修改后的账户信息
                vender = (Vender) data.getSerializableExtra("vender");
                // A phone change is shown straight from the returned vendor, with no refetch.
                // Android calls onResume right after this callback, and it refills the view from
                // the cached profile.
                phoneTv.setText(vender.getVenderMobile());
            }
        }else if(requestCode == REQUEST_EMAIL && resultCode == 200) {
            if (data != null) {
                //返回修改后的账户信息
                vender = (Vender) data.getSerializableExtra("vender");
                venderRequest.setTag(EMAIL_UPDATE_TYPE);
                venderRequest.setVendorId(vender.getVenderId());
                venderRequest.execute();
                showLoading();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // onCreate never sets vender, so the first click takes it from the cached profile. Every
        // branch that starts a screen reads its vender id from it.
        if(vender == null){
            vender = VenderDataCache.getVenderProfile();
        }
        if (v.getId() == R.id.contact_name_layout) {
            Intent intent = new Intent(this, ModifyHeadUserSingleInfoActivity.class);
            // Contact and email edits share one screen and are told apart by the modify_type code.
            // The current text is passed so the editor starts from what is shown.
            intent.putExtra("modify_type", ProfileField.联系人.getCode());
            intent.putExtra("contact_name", contactNameTv.getText().toString());
            intent.putExtra("vender_id", vender.getVenderId());
            startActivityForResult(intent, REQUEST_CONTACT);
        } else if (v.getId() == R.id.phone_layout) {
            Intent intent = new Intent(this, ModifyPhoneActivity.class);
            intent.putExtra("from", "ModifyUserInfoActivity");
            intent.putExtra("modify_type", ProfileField.手机.getCode());
            intent.putExtra("phone", phoneTv.getText().toString());
            intent.putExtra("vender_id", vender.getVenderId());
            startActivityForResult(intent, REQUEST_PHONE);
        }else if(v.getId() == R.id.email_layout) {
            Intent intent = new Intent(this, ModifyHeadUserSingleInfoActivity.class);
            intent.putExtra("modify_type", ProfileField.邮箱.getCode());
            intent.putExtra("email", emailTv.getText().toString());
            intent.putExtra("vender_id", vender.getVenderId());
            startActivityForResult(intent, REQUEST_EMAIL);
        }else if(v.getId() == R.id.psd_layout) {
            Intent intent = new Intent(this, ModifyPasswordActivity.class);
            intent.putExtra("modify_type", ProfileField.密码.getCode());
            intent.putExtra("vender_id", vender.getVenderId());
            startActivityForResult(intent, REQUEST_PASSWORD);
        }else if(v.getId() == R.id.home_button_id){
            // Here the home button opens the popup menu instead of closing the screen.
            showPopupMenu(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.activity_modify_user_info);
        setTitleText("用户中心");
        // Listeners are attached after setContentView, once the layout's views exist. The home
        // button has no injection annotation, so it is looked up by hand.
        contactNameLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        psdLayout.setOnClickListener(this);
        homeButton = (ImageButton) findViewById(R.id.home_button_id);
        homeButton.setOnClickListener(this);

        // Created once with this activity, which implements ConfigListener, and reused for every
        // refetch.
        venderRequest = new VenderDetailRequest(this);

        //读取用户信息
        Intent intent = this.getIntent();
        // Missing extras leave the views empty and venderId at 0. These values are shown only
        // until onResume replaces them from the cache.
        if (intent != null) {
            contactName = intent.getStringExtra("contact_name");
            contactPhone = intent.getStringExtra("contact_phone");
            contactEmail = intent.getStringExtra("contact_email");
            venderId = intent.getIntExtra("vender_id", 0);
        }
        contactNameTv.setText(contactName);
        phoneTv.setText(contactPhone);
        emailTv.setText(contactEmail);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate and after each return from an editor, following onActivityResult. As
        // a result, the cached profile overrides the contact and phone that were set from extras
        // or results.
        fillVenderInfo(VenderDataCache.getVenderProfile());
    }
}
