/*
 * Changes the vender's mobile number through a chain of four server requests, and onConfigLoaded
 * tells their replies apart by tag. Tapping the send link asks for a captcha for the old number
 * from the intent and starts a 60-second countdown. Tapping save checks the typed code against
 * that same old number. A valid code triggers the mobile-change request with the new number. A
 * successful change triggers a fresh vender fetch, and the fetched vender is cached as account or
 * profile, depending on the "from" extra, before the screen closes. During the save chain the
 * spinner stays up and is hidden only at a failing step or at the end.
 */
package qualador.crowdsource.activity.usercenter;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.BaseActivity;
import qualador.crowdsource.activity.register.VerifyCodeTimer;
import qualador.crowdsource.request.VenderDetailRequest;
import qualador.crowdsource.request.CommonCaptchaCheckRequest;
import qualador.crowdsource.request.CommonCaptchaInvokeRequest;
import qualador.crowdsource.request.ModifyMobileRequest;
import qualador.crowdsource.query.BaseRequest;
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
import android.widget.TextView;

import net.tsz.afinal.annotation.view.ViewInject;

public class ModifyPhoneActivity extends BaseActivity implements ConfigListener,View.OnClickListener {
	@ViewInject(id = R.id.old_phone_name_tv)
	TextView oldPhoneNameEt = null;
	@ViewInject(id = R.id.new_phone_et)
	EditText newPhoneEt = null;
	@ViewInject(id = R.id.verify_code_et)
	EditText verifyCodeEt= null;
	@ViewInject(id = R.id.send_verify_code_tv)
	TextView sendVerifyCodeTv = null;	
	@ViewInject(id = R.id.save_btn_id)
	Button saveBtn = null;	
	//倒计时的定时器
	VerifyCodeTimer countDownTimer;
	//变更手机号的服务器请求
	ModifyMobileRequest changePhoneRequest;
	//发验证码的服务器请求
    CommonCaptchaInvokeRequest sendCodeRequest;
    //验证验证码的服务器请求
    CommonCaptchaCheckRequest verifyCodeRequest;
    
	String phone = null;//原手机号
	String newPhone = null;//新手机号
	String verifyCode = null;
	Integer venderId = null;
	/**
	 * Set from the code-check reply. Only true moves the chain on to changing the number.
	 */
	Boolean verified = false;
	/**
	 * Set from the change reply's isSuccess. True moves the chain on to refetching the vender.
	 */
	Boolean changed = false;
	Vender vender = null;
	//相应的请求types
	private static final Integer TYPE_SEND_CODE = 1;
	/**
	 * onConfigLoaded routes replies by these values, so they must stay distinct. Each is set on
	 * its request in onCreate, and the send tag is set again on every new send request.
	 */
	private static final Integer TYPE_CHANGE_PHONE = 2;
	private static final Integer TYPE_VERIFY_CODE = 3;
	private static final Integer TYPE_UPDATE_VENDER = 4;
	/**
	 * Name of the screen that opened this one. Only "ModifySubUserInfoActivity" or
	 * "ModifyUserInfoActivity" gets the refetched vender cached; any other value, or null,
	 * finishes without caching.
	 */
	String from = null;
	//重新获取vender的请求
	VenderDetailRequest updateVenderRequest = null;
	
	@Override
	public void onConfigLoaded(BaseRequest response) {
		if(response.getTag()== TYPE_SEND_CODE) {
			//服务器请求发回验证码
			hideLoading();
			if(response.getResultCode() == 200){
				// Stores the code the server returned. A save click replaces verifyCode with the
				// typed text before the check, so the server check is what decides validity.
				verifyCode = ((CommonCaptchaInvokeRequest)response).getCaptcha().getCode();
			}
			else{
				NetworkUtils.showErrorToast(this, response.getResultCode(), response.getErrorMessage());
			}
		} else if (response.getTag() == TYPE_VERIFY_CODE) {
			// The new number is read when the reply arrives, so the text in the box at that moment
			// is what gets sent.
			newPhone = newPhoneEt.getText().toString();
			verified = ((CommonCaptchaCheckRequest)response).getValid();
			if (verified) {
				//如果已经验证
				if (venderId != null) {
					changePhoneRequest.setVenderId(venderId);
				} else {
					changePhoneRequest.setVenderId(vender.getVenderId());
				}
				changePhoneRequest.setVenderMobileNew(newPhone);
				// The spinner from the save click stays up while the change runs; it is not hidden
				// here.
				changePhoneRequest.execute();
			}
			else {
				hideLoading();
				NetworkUtils.showToast(this, "验证码错误");
			}
		} else if (response.getTag() == TYPE_CHANGE_PHONE) {
			ModifyMobileRequest mobileRequest = (ModifyMobileRequest)response;
			changed = mobileRequest.isSuccess();
			if(changed){
				NetworkUtils.showToast(this, "修改手机号成功");
				//重新获取vender
				updateVenderRequest.setVendorId(mobileRequest.getVenderId());
				updateVenderRequest.execute();
			} else {
				hideLoading();
				NetworkUtils.showToast(this, "修改手机号失败");
			}
		}else if (response.getTag() == TYPE_UPDATE_VENDER) {
			   // Hidden for both outcomes, since this reply ends the chain.
			   hideLoading();
			   if(response.getResultCode() == 200){
				   vender = ((VenderDetailRequest)response).getVender();
				   if (from != null && from.equals("ModifySubUserInfoActivity")) {
					   VenderDataCache.setVenderAccount(vender);
				   } else if (from != null && from.equals("ModifyUserInfoActivity")) {
					   VenderDataCache.setVenderProfile(vender);
				   }
				   // Reached only after a successful refetch. If the refetch fails, the screen
				   // stays open even though the change step has already reported success.
				   finish();
			   }
				else{
					NetworkUtils.showErrorToast(this, response.getResultCode(), response.getErrorMessage());
				}
		}
	}
	@Override
	public void onClick(View view){	
		
		// Loaded lazily from the profile cache on the first click. This happens whichever cache
		// the "from" extra later selects.
		if (vender == null) {
			vender = VenderDataCache.getVenderProfile();
		}		
		if(view.getId() == R.id.save_btn_id){
			verifyCode = verifyCodeEt.getText().toString();
			verifyCodeRequest.setCode(verifyCode);
			verifyCodeRequest.setProjectId("VENDER");
			// The code is checked against the old number from the intent, which is the same
			// identifier the send request used.
			verifyCodeRequest.setIdentifier(phone);
		    verifyCodeRequest.execute();
		    showLoading();		    
		}else if(view.getId() == R.id.send_verify_code_tv){ 
			// A new request object is made for every send, so its tag has to be set again here.
			sendCodeRequest = new CommonCaptchaInvokeRequest(this);
		    sendCodeRequest.setTag(TYPE_SEND_CODE);
		    sendCodeRequest.setIdentifier(phone);
		    sendCodeRequest.setCodeType(1);
		    sendCodeRequest.setType(2);
		    sendCodeRequest.setTimeout(60);
		    sendCodeRequest.setProjectId("VENDER");
		    sendCodeRequest.execute();
		    // The countdown starts on tap, before the reply arrives, so it runs even if sending
		    // fails.
		    countDownTimer.start();
		    showLoading();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        setContentView(R.layout.activity_modify_phone_user_info);
    	setTitleText("修改用户资料");		

        saveBtn.setOnClickListener(this);
        sendVerifyCodeTv.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null){
        	phone = intent.getStringExtra("phone");
			venderId = intent.getIntExtra("vender_id", 0);
			from = intent.getStringExtra("from");
        }

		// If the "phone" extra is missing, this shows "原手机号：null", because concatenating a null
		// String gives "null".
		oldPhoneNameEt.setText("原手机号：" + phone);
        // Total of 60 * 1000 = 60000 ms with a tick of 1000 ms, attached to the send link view.
        countDownTimer = new VerifyCodeTimer(sendVerifyCodeTv, 60 * 1000L, 1 * 1000L);
        //初始化request并设置TAG
        changePhoneRequest = new ModifyMobileRequest(this);
        changePhoneRequest.setTag(TYPE_CHANGE_PHONE);
        sendCodeRequest = new CommonCaptchaInvokeRequest(this);
    	sendCodeRequest.setTag(TYPE_SEND_CODE);
    	verifyCodeRequest = new CommonCaptchaCheckRequest(this);
    	verifyCodeRequest.setTag(TYPE_VERIFY_CODE);
    	updateVenderRequest = new VenderDetailRequest(this);
    	updateVenderRequest.setTag(TYPE_UPDATE_VENDER);
	}
	
	
}
