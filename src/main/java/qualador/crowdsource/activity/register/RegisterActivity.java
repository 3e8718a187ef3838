/*
 * Handles the phone-number step of registration. Once the number reaches 11 digits it is checked
 * for availability, a captcha can be requested only for an available number, and the entered code
 * is sent to the server for validation. Every reply arrives in onConfigLoaded and is routed by
 * tag. phoneAvailable links the steps: the check reply sets it, and both the code request and the
 * final step require it. A valid code with an available number opens PartnerProfileCertiActivity
 * with the mobile and closes this screen.
 */
package qualador.crowdsource.activity.register;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.BaseActivity;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.request.CommonCaptchaCheckRequest;
import qualador.crowdsource.request.CommonCaptchaInvokeRequest;
import qualador.crowdsource.request.VenderCheckmobileRequest;
import qualador.crowdsource.util.NetworkUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class RegisterActivity extends BaseActivity implements ConfigListener, View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Tags that route each request's reply in onConfigLoaded.
     */
    private static final Integer VERCODE_REQUEST_CODE = 1;
    static final Integer PHONE_CHECK_CODE = 2;
    private static final Integer REGISTER_CODE = 3;

    ImageView phoneClearImg = null;
    ImageView vercodeClearImg = null;

    EditText phoneEt = null;
    EditText vercodeEt = null;
    TextView vercodeTxt = null;
    Button nextBtn = null;

    ImageButton homeBtn = null;


    /**
     * Set from the captcha reply; the entered code is checked by the server, never compared with
     * this field here.
     */
    String vercode = null;

    /**
     * Stays false until a successful check reply reports the number as free.
     */
    boolean phoneAvailable = false;

    boolean vercodeValid = false;

    CommonCaptchaInvokeRequest vercodeRequest = null;

    CommonCaptchaCheckRequest registerRequest = null;

    /**
     * Built in onCreate from the code link with a 60 000 ms total and 1 000 ms steps, and started
     * when a code is requested.
     */
    VerifyCodeTimer vercodeTimer;

    VenderCheckmobileRequest phoneCheckRequest = null;

    @Override
    public void onConfigLoaded(BaseRequest request) {
        if (request.getTag() == VERCODE_REQUEST_CODE) {

            hideLoading();


            if(request.getResultCode() == 200){
            vercode = ((CommonCaptchaInvokeRequest) request).getCaptcha().getCode();
            }else{
                NetworkUtils.showErrorToast(this,request.getResultCode(),request.getErrorMessage());
            }

        } else if (request.getTag() == PHONE_CHECK_CODE) {

            hideLoading();

            if(request.getResultCode() == 200){
                phoneAvailable = ((VenderCheckmobileRequest) request).isAvailable();

                if(phoneAvailable){

                    NetworkUtils.showToast(RegisterActivity.this,"手机号可以使用");
                }
            }else{

                NetworkUtils.showErrorToast(RegisterActivity.this,request.getResultCode(),request.getErrorMessage());
            }




        } else if (request.getTag() == REGISTER_CODE) {
            // Moves on only if the server marks the code valid and the earlier phone check found
            // the number free. The mobile passed on is the identifier held by the check request.
            hideLoading();

            CommonCaptchaCheckRequest captchaCheckRequest = (CommonCaptchaCheckRequest) request;
            vercodeValid = captchaCheckRequest.getValid();

            if (vercodeValid) {
                if (phoneAvailable) {
                    Intent intent = new Intent(RegisterActivity.this, PartnerProfileCertiActivity.class);
                    intent.putExtra("mobile", captchaCheckRequest.getIdentifier());
                    startActivity(intent);
                    finish();
                } else {
                    NetworkUtils.showToast(this, "手机号码不可用");
                }
            } else {
                NetworkUtils.showToast(this, "验证码错误");
            }
        }
    }

    @Override
    public void onClick(View v)  {
        // A new request is built on each tap. It runs only for a non-empty, valid, available
        // number, and the timer starts right after execute without waiting for the reply.
        if (v.getId() == R.id.get_vercode_txt_id) {

            vercodeRequest = new CommonCaptchaInvokeRequest(this);
            vercodeRequest.setTag(VERCODE_REQUEST_CODE);

            String phone = phoneEt.getText().toString();

            if (!TextUtils.isEmpty(phone) && NetworkUtils.isPhoneNumber(phone)) {

                if (phoneAvailable) {

                    vercodeRequest.setIdentifier(phone);
                    vercodeRequest.setCodeType(1);
                    vercodeRequest.setType(2);
                    vercodeRequest.setTimeout(60);
                    vercodeRequest.setProjectId("VENDER");
                    vercodeRequest.execute();

                    vercodeTimer.start();
                } else {

                    NetworkUtils.showToast(this, "该手机号已经注册过");
                }
            } else {
                NetworkUtils.showToast(this, "请输入手机号！");
            }
        } else if (v.getId() == R.id.next_btn_id) {

            // No local checks are made here: the field values, empty ones included, are sent to
            // the server for validation.
            String phone = phoneEt.getText().toString();
            String vercodeText = vercodeEt.getText().toString();

            registerRequest.setCode(vercodeText);
            registerRequest.setProjectId("VENDER");
            registerRequest.setIdentifier(phone);
            registerRequest.execute();
            showLoading();

        } else if(v.getId() == R.id.clear_phone_img_id){
            phoneEt.setText("");

        }else if(v.getId() == R.id.cleartext_vercode_id){
            vercodeEt.setText("");
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//使WindowManager设置透明
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);//使WindowManager设置透明

        setContentView(R.layout.activity_register);
        setTitleText("注册");
        homeBtn = (ImageButton) findViewById(R.id.home_button_id);
        homeBtn.setVisibility(View.GONE);

        phoneClearImg = (ImageView) findViewById(R.id.clear_phone_img_id);
        phoneClearImg.setOnClickListener(this);

        vercodeClearImg = (ImageView) findViewById(R.id.cleartext_vercode_id);
        vercodeClearImg.setOnClickListener(this);


        phoneEt = (EditText) findViewById(R.id.register_activity_et_phone);
        phoneEt.setOnClickListener(this);
        phoneEt.setOnFocusChangeListener(this);
        phoneEt.addTextChangedListener(new TextWatcher() {

            // Holds the latest text from onTextChanged.
            private CharSequence lastText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;

            }

            @Override
            public void afterTextChanged(Editable s) {

                // check the number as soon as it has 11 digits
                if (phoneEt.getText().length() == 11) {

                    String phone = phoneEt.getText().toString();

                    phoneCheckRequest = new VenderCheckmobileRequest(RegisterActivity.this);
                    phoneCheckRequest.setTag(PHONE_CHECK_CODE);

                    // Also requires digits only, so 11 characters containing a non-digit send
                    // nothing. No loading indicator is shown, although the reply branch hides one.
                    if (!TextUtils.isEmpty(phone) && TextUtils.isDigitsOnly(phone) && phone.length() == 11) {
                        phoneCheckRequest.setMobile(phone);
                        phoneCheckRequest.execute();
                    }
                }
            }
        });


        vercodeEt = (EditText) findViewById(R.id.register_activity_et_vercode);
        vercodeEt.setOnClickListener(this);
        vercodeEt.setOnFocusChangeListener(this);

        vercodeTxt = (TextView) findViewById(R.id.get_vercode_txt_id);
        vercodeTxt.setOnClickListener(this);
        vercodeTimer = new VerifyCodeTimer(vercodeTxt, 60 * 1000, 1000);
        nextBtn = (Button) findViewById(R.id.next_btn_id);
        nextBtn.setOnClickListener(this);



        // Created once and reused on every next tap, with its fields set again each time.
        registerRequest = new CommonCaptchaCheckRequest(this);
        registerRequest.setTag(REGISTER_CODE);

    }

    /**
     * Each clear button is visible only while its field has focus.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (v.getId() == R.id.register_activity_et_phone) {
            if (v instanceof EditText) {

                if(hasFocus){
                    phoneClearImg.setVisibility(View.VISIBLE);
                }else{
                    phoneClearImg.setVisibility(View.GONE);
                }
            }

        } else if (v.getId() == R.id.register_activity_et_vercode) {
            if (v instanceof EditText) {

                if(hasFocus){
                    vercodeClearImg.setVisibility(View.VISIBLE);
                }else{
                    vercodeClearImg.setVisibility(View.GONE);
                }
            }
        }
    }
}
