/*
 * Password-recovery screen: the user enters an account name and phone number, requests an SMS
 * captcha, then presses next. Next starts a chain of three requests that all report back through
 * onConfigLoaded: an account–phone match check, then a captcha check, then a password reset, each
 * started only when the previous one succeeds. The request tag tells onConfigLoaded which step
 * answered. The loading dialog shown at the start stays up until the captcha check or a failure
 * hides it. Focus changes show each field's clear icon only while that field is focused.
 */
package qualador.crowdsource.activity;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.register.VerifyCodeTimer;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.request.AccountMobileCheckRequest;
import qualador.crowdsource.request.CommonCaptchaCheckRequest;
import qualador.crowdsource.request.CommonCaptchaInvokeRequest;
import qualador.crowdsource.request.ResetPwdRequest;
import qualador.crowdsource.util.NetworkUtils;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.log4j.Logger;

public class FindPsdActivity extends BaseActivity implements ConfigListener,View.OnClickListener , View.OnFocusChangeListener  {

	Logger logger = Logger.getLogger(getClass());  
	ImageButton backButton = null;
	
	/**
	 * Fields marked ViewInject are filled by the FinalActivity base when setContentView runs, so
	 * they are null before that call.
	 */
	@ViewInject(id = R.id.user_account_et_id)
	EditText userAccountEt = null;
	
	@ViewInject(id = R.id.user_mobile_et_id)
	EditText userMobileEt = null;
	
	@ViewInject(id = R.id.vercode_et)
	EditText vercodeEt = null;
	
	@ViewInject(id = R.id.get_vercode_txt_id)
	TextView getVercodeTxt = null;
	
	@ViewInject(id = R.id.next_btn_id)
	Button nextBtn = null;

	@ViewInject(id = R.id.cleartext_user_account_id)
	ImageView cleartextUserAccount = null;
	
	@ViewInject(id = R.id.cleartext_user_mobile_id)
	ImageView cleartextUserMobile = null;
	
	@ViewInject(id = R.id.home_button_id)
	ImageButton homeButton = null;
	
	TextView titleView;
	
	/**
	 * Captcha code returned by the captcha-invoke request on success.
	 */
	String token;
	
	/**
	 * Created in onCreate with the captcha text view and started each time a captcha request is
	 * sent.
	 */
	VerifyCodeTimer countDownTimer;
	
	/**
	 * Results of the account–phone check and the captcha check; each one gates the next step in
	 * onConfigLoaded.
	 */
	Boolean accountMatched = false;
	Boolean codeVerified = false;
	
	CommonCaptchaInvokeRequest vercodeRequest = null;
	CommonCaptchaCheckRequest verifyVercodeRequest = null;
	AccountMobileCheckRequest checkAccountRequest = null;
	ResetPwdRequest resetPasswordRequest = null;
	
	/**
	 * Step tags for the request chain. onConfigLoaded compares tags with ==, so each request must
	 * be tagged with these same constants.
	 */
	static final Integer TYPE_VERCODE = 1;
	static final Integer TYPE_VERIFY_VERCODE = 2;
	static final Integer TYPE_CHECK_ACCOUNT = 3; 
	static final Integer TYPE_RESET_PASSWORD = 4;
	
	/**
	 * Single callback for all four requests, dispatched on the tag. A result code of 200 means the
	 * server answered, and the step's own flag then decides whether the chain continues. Any other
	 * code shows an error toast with the code and remark.
	 */
	@Override
	public void onConfigLoaded(BaseRequest request) {
		
		if(request.getTag() == TYPE_VERCODE){
			
			// Sending a captcha opens no loading dialog of its own, and hiding here does nothing
			// when none is shown.
			hideLoading();
			
			if(request.getResultCode()==200){
				token = ((CommonCaptchaInvokeRequest) request).getCaptcha().getCode();
			}else{
				NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
			}
		}else if(request.getTag() == TYPE_CHECK_ACCOUNT){
			
			// The success path does not call hideLoading: the dialog stays visible while the
			// captcha check runs, and that step hides it.
			if(request.getResultCode()==200){
				
				accountMatched = ((AccountMobileCheckRequest) request).getAvailable();
				if(accountMatched){
					String phone = userMobileEt.getText().toString();
					String vercode = vercodeEt.getText().toString();
					
					if(TextUtils.isEmpty(phone)){
						NetworkUtils.showToast(this, "请输入手机号");
					}else if(TextUtils.isEmpty(vercode)){
						NetworkUtils.showToast(this, "请输入验证码");
					}else{
						// Checks the entered code against the phone number it was sent to, under
						// the same project id used when requesting it.
						verifyVercodeRequest  = new CommonCaptchaCheckRequest(this);
						verifyVercodeRequest.setTag(TYPE_VERIFY_VERCODE);
						verifyVercodeRequest.setCode(vercode);
						verifyVercodeRequest.setProjectId("VENDER");
						verifyVercodeRequest.setIdentifier(phone);
						verifyVercodeRequest.execute();
					}
				}else{
					hideLoading();
					NetworkUtils.showToast(this, "用户名和手机号不匹配");
				}
				
			}else{
				hideLoading();
				NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
			}
		}else if(request.getTag() == TYPE_VERIFY_VERCODE){
			
			hideLoading();
			
			if(request.getResultCode()==200){
				
				// A wrong code stops the chain here with a toast.
				codeVerified = ((CommonCaptchaCheckRequest) request).getValid();
				if(codeVerified){
					
					String phone = userMobileEt.getText().toString();
					String account = userAccountEt.getText().toString();
					
					if(TextUtils.isEmpty(phone)){
						NetworkUtils.showToast(this, "请输入手机号");
					}else if(TextUtils.isEmpty(account)){
						NetworkUtils.showToast(this, "请输入用户名");
					}else{
						
						// The reset request carries only the account and phone. The success toast
						// tells the user the new password goes out by SMS.
						resetPasswordRequest = new ResetPwdRequest(this);
						resetPasswordRequest.setTag(TYPE_RESET_PASSWORD);
						resetPasswordRequest.setVenderAccount(account);
						resetPasswordRequest.setVenderMobile(phone);
						resetPasswordRequest.execute();
						// A new loading dialog covers the reset request; it is hidden when
						// TYPE_RESET_PASSWORD answers.
						showLoading();
						
					}
					
				}else{
					NetworkUtils.showToast(this, "验证码错误");
				}
				
			}else{
				NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
			}
		}else if(request.getTag() == TYPE_RESET_PASSWORD){
			
			hideLoading();
			
			if(request.getResultCode()==200){
				// A 200 code only means the call went through; isSuccess decides between the
				// confirmation toast and the retry toast.
				if(((ResetPwdRequest) request).isSuccess()){
					NetworkUtils.showToast(this, "新密码短信已发出，请注意查收");
				}else{
					NetworkUtils.showToast(this, "请重试");
				}
			}else{
				NetworkUtils.showErrorToast(this, request.getResultCode(), request.getRemark());
			}
		}
	}

	/**
	 * Handles back, next, captcha and the two clear icons; onCreate registers this activity as the
	 * listener for each of them.
	 */
	@Override
	public void onClick(View v) {
		
		if(v.getId() == R.id.back_button_id){
			this.finish();
		}else if(v.getId() == R.id.next_btn_id){
			
			String phone = userMobileEt.getText().toString();
			String vercode = vercodeEt.getText().toString();
			String account = userAccountEt.getText().toString();
			
			// Fields are validated in the order account, phone, code, and only the first empty one
			// is reported.
			if(TextUtils.isEmpty(account)){
				NetworkUtils.showToast(this, "请输入用户名");
			}else if(TextUtils.isEmpty(phone)){
				NetworkUtils.showToast(this, "请输入手机号");
			}else if(TextUtils.isEmpty(vercode)){
				NetworkUtils.showToast(this, "请输入验证码");
			}else{
				// First step of the chain; the loading dialog stays up through the account check.
				checkAccountRequest = new AccountMobileCheckRequest(this);
				checkAccountRequest.setTag(TYPE_CHECK_ACCOUNT);
				checkAccountRequest.setAccount(account);
				checkAccountRequest.setMobile(phone);
				checkAccountRequest.execute();
				showLoading();
			}
			
		}else if(v.getId() == R.id.get_vercode_txt_id){
			
			String phone = userMobileEt.getText().toString();
			
			// The request is built before the phone is validated, but it is only executed when the
			// phone is non-empty and passes NetworkUtils.isPhoneNumber.
			vercodeRequest = new CommonCaptchaInvokeRequest(this);
			vercodeRequest.setTag((Object) TYPE_VERCODE);
		
			if((!TextUtils.isEmpty(phone)) && NetworkUtils.isPhoneNumber(phone)){
				vercodeRequest.setIdentifier(phone);
				vercodeRequest.setCodeType(Integer.valueOf(1));
				vercodeRequest.setType(2);
				vercodeRequest.setTimeout(60);
				vercodeRequest.setProjectId("VENDER");
				vercodeRequest.execute();
				
				// The countdown starts as soon as the request is sent, whatever the server
				// answers.
				countDownTimer.start();
				
			}else{
				NetworkUtils.showToast(this, "请输入手机号！");
			}
		}else if(v.getId() == R.id.cleartext_user_account_id){
			userAccountEt.setText("");
		}else if(v.getId() == R.id.cleartext_user_mobile_id){
			userMobileEt.setText("");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, which also triggers the ViewInject
		// binding that the code below relies on.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);   
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); 
		setContentView(R.layout.activity_find_psd_layout);
		GlobalApplication.getActivities().add(this);
		
		// INVISIBLE hides the shared title bar's home button but keeps its space in the layout.
		homeButton.setVisibility(View.INVISIBLE);
		
		// 60 * 1000 ms total with 1000 ms ticks gives sixty one-second ticks.
		countDownTimer = new VerifyCodeTimer(getVercodeTxt, 60*1000L, 1000L);
		
		// The back button and title have no ViewInject field, so they are looked up directly. Back
		// is routed to this class's onClick, not to BaseActivity's backListener.
		backButton = (ImageButton)this.findViewById(R.id.back_button_id);
		backButton.setOnClickListener(this);
		titleView = (TextView) this.findViewById(R.id.title_tv_id);
		titleView.setText("找回密码");
		nextBtn.setOnClickListener(this);
		
		userAccountEt.setOnFocusChangeListener(this);
		userMobileEt.setOnFocusChangeListener(this);
		
		getVercodeTxt.setOnClickListener(this);
		
		cleartextUserAccount.setOnClickListener(this);
		// Clear icons start hidden; onFocusChange shows them only while their field has focus.
		cleartextUserAccount.setVisibility(View.GONE);
		
		cleartextUserMobile.setOnClickListener(this);
		cleartextUserMobile.setVisibility(View.GONE);
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		GlobalApplication.getActivities().remove(this);
	}

	/**
	 * Toggles the clear icon for whichever of the two fields changed focus; other views are
	 * ignored.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		if(v.getId() == R.id.user_account_et_id){
			
			if (v instanceof EditText) {
				if (hasFocus) {
					cleartextUserAccount.setVisibility(View.VISIBLE);
				} else {
					cleartextUserAccount.setVisibility(View.GONE);
				}
			}
			
		}else if(v.getId() == R.id.user_mobile_et_id){
			
			if (v instanceof EditText) {
				if (hasFocus) {
					cleartextUserMobile.setVisibility(View.VISIBLE);
				} else {
					cleartextUserMobile.setVisibility(View.GONE);
				}
			}
			
		}
	}
	
}
