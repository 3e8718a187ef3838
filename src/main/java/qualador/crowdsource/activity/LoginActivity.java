/*
 * Signs a vendor in by running a chain of requests before the next screen opens. All replies
 * arrive at onConfigLoaded, which tells them apart by the integer tag set on each request.
 * attemptLogin saves the typed credentials, checks them and runs the login request. Each 200 reply
 * starts the next request, from login to product categories to logistics companies to vendor
 * detail, and the detail reply picks the next screen or a toast. The vender field and loginStage
 * carry state between steps, and the loading indicator shown at the start is hidden on each
 * failure and at the detail reply.
 */
package qualador.crowdsource.activity;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.register.RegisterActivity;
import qualador.crowdsource.activity.register.RegisterPartenerCompleteActivity;
import qualador.crowdsource.activity.register.RegisterPersonalCompleteActivity;
import qualador.crowdsource.activity.usercenter.MainNewActivity;
import qualador.crowdsource.api.request.GetProductCategoryRequest;
import qualador.crowdsource.enums.AccountRole;
import qualador.crowdsource.enums.CertificateType;
import qualador.crowdsource.enums.EnableState;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.request.LogisticsCompanyRequest;
import qualador.crowdsource.request.LoginNewRequest;
import qualador.crowdsource.request.VenderDetailRequest;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.ErrorMessages;
import qualador.crowdsource.util.NetworkUtils;
import qualador.crowdsource.util.VenderDataCache;
import qualador.crowdsource.vendermodel.Vender;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.apache.log4j.Logger;

public class LoginActivity extends BaseActivity implements ConfigListener,
		View.OnClickListener, View.OnFocusChangeListener {
	/**
	 * Tags set on each request so that onConfigLoaded, which receives every reply, can tell them
	 * apart.
	 */
	private final static Integer REQUEST_LOGIN = 0;
	private final static Integer REQUEST_PRODUCT_CATEGORY_LIST = 1;
	private final static Integer REQUEST_RESET_PASSWORD = 100;
	private final static Integer REQUEST_VENDER_DETAIL = 2;
	private final static Integer REQUEST_CATEGORY_INFO = 3;

	EditText userNameEdit;
	EditText passwordEdit;
	CheckBox savePasswordCheckBox;
	TextView resetPasswordText = null;
	TextView registerText=null;
	private Logger logger = Logger.getLogger(this.getClass());

	/**
	 * Counts taps on the title since the server dialog last opened; it is not reset when the user
	 * name fails the check, so taps keep adding up.
	 */
	private int titleClickCount = 0;

	/**
	 * Marks which step of the sign-in chain is running, and is used only by showLoginError to pick
	 * the message prefix; NONE leaves the prefix empty.
	 */
	enum LoginStage {
		LOGIN_STAGE_NONE, LOGIN_STAGE_LOGIN, LOGIN_STAGE_GET_PRODUCT_CATEGORY_LIST
	}

	LoginStage loginStage = LoginStage.LOGIN_STAGE_NONE;

	GetProductCategoryRequest productCategoryRequest = null;
	LoginNewRequest loginRequest = null;

	boolean loginSucceeded = false;

	TextView titleText = null;

	ImageView cleartextImage = null;
	ImageView clearUserNameImage = null;

	/**
	 * Profile shared across the chained replies: set from the login reply, read for its id when
	 * the logistics reply arrives, then replaced by the detail reply.
	 */
	Vender vender = null;
	/**
	 * Holds the FROM extra, read in onCreate before loadSavedAccount, which clears the form for
	 * three named callers.
	 */
	String fromActivity = null;

	Button loginButton = null;
	VenderDetailRequest venderInfoRequest = null;
	LogisticsCompanyRequest categoryInfoRequest = null;

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.arg1 == 1) {

				}
			}

			return false;
		}
	});

	/**
	 * Builds the toast as the stage prefix plus the detail in parentheses. Codes of 100000 and up
	 * are looked up in ErrorMessages, falling back to the wrong-info string when there is no
	 * entry; lower codes show the remark as given. For example, code 100005 with no entry during
	 * the login stage gives the login string followed by the wrong-info string in parentheses.
	 */
	private void showLoginError(int errCode, String remark) {
		String retryStage = "";
		if (loginStage == LoginStage.LOGIN_STAGE_LOGIN) {
			retryStage = getString(R.string.login_in);
		} else if (loginStage == LoginStage.LOGIN_STAGE_GET_PRODUCT_CATEGORY_LIST) {
			retryStage = getString(R.string.product_category_info);
		}

		String messageDetail = remark;
		if (errCode >= 100000) {
			messageDetail = ErrorMessages.getMessage(errCode);
			if (messageDetail == null) {
				messageDetail = getResources().getString(
						R.string.login_fail_wrong_info);
			}
		}

		String message = retryStage + "(" + messageDetail + ")";

		NetworkUtils.showToast(LoginActivity.this, message);

	}

	/**
	 * Sets up the shared ImageLoader with a disc cache in the images directory, created first if
	 * absent and capped at 500 * 1024 * 1024 = 524,288,000 bytes, plus a 4 * 1024 * 1024 =
	 * 4,194,304 byte memory cache that evicts the least frequently used images. It is called from
	 * loadProductCategories, so it runs on each sign-in.
	 */
	private void initImageLoader() {
        String path=AppConfig.getImagesDir();
        File cacheDir=new File(path);
        if(!cacheDir.exists()) cacheDir.mkdirs();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .discCache(new TotalSizeLimitedDiscCache(cacheDir,new HashCodeFileNameGenerator(),500 * 1024 * 1024))
                .memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
                .memoryCacheSize(4 * 1024 * 1024).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Handles a reply tagged REQUEST_RESET_PASSWORD: hides loading, then toasts success on 200 or
	 * the server code and message otherwise.
	 */
	private void onResetPasswordResponse(BaseRequest request2) {
		hideLoading();

		if (request2.getResultCode() == 200) {
			NetworkUtils.showToast(LoginActivity.this,
					getString(R.string.reset_success));
		} else {
			NetworkUtils.showErrorToast(LoginActivity.this,
					request2.getResultCode(), request2.getErrorMessage());
		}

	}

	/**
	 * Second link of the chain: sets the stage so that a failure message names the category step,
	 * then on 200 caches the categories and moves on to loadProductCategories; otherwise
	 * onRequestFailed hides loading and reports the failure.
	 */
	private void onProductCategoryResponse(BaseRequest request) {
		GetProductCategoryRequest categoryRequest = (GetProductCategoryRequest) request;

		loginStage = LoginStage.LOGIN_STAGE_GET_PRODUCT_CATEGORY_LIST;

		if (categoryRequest.getResultCode() == 200) {
			VenderDataCache.setCategories(categoryRequest.getCategories());
			loadProductCategories();
		} else {
			onRequestFailed(request.getResultCode(), request.getErrorMessage());
		}
	}

	/**
	 * Fills the form from preferences when the activity is created. Both server address
	 * preferences are written first on every call, so a choice made in the title dialog lasts only
	 * until the activity is created again.
	 */
	private void loadSavedAccount() {

		AppConfig.saveStringPref("SERVERURL", "http://server.example:8999/");
		AppConfig.saveStringPref("NEWSERVERURL", "http://203.0.113.10:8080/servicefactory/");
		
        userNameEdit.setText(AppConfig.readStringPref("user_name", null));
        NetworkUtils.moveCursorToEnd(userNameEdit);
        savePasswordCheckBox.setChecked(AppConfig.readBooleanPref("is_save_password", false));
		// The saved password is shown only when the save box was left checked at the last attempt.
		if (savePasswordCheckBox.isChecked()) {
            passwordEdit.setText(AppConfig.readStringPref("password", null));
		}

        // Callers coming from the two registration-completion screens or from settings get an
        // empty form and an unchecked box; only the fields are cleared, and the stored preferences
        // stay.
        if (fromActivity != null
                && (fromActivity.equals("RegisterPartenerCompleteActivity")
                || fromActivity.equals("RegisterPersonalCompleteActivity")
                || fromActivity.equals("SettingActivity"))) {
            userNameEdit.setText("");
            passwordEdit.setText("");
            savePasswordCheckBox.setChecked(false);
        }
	}

	/**
	 * Writes the typed user name, and the password if the box is checked, to preferences before
	 * validating, so even a blank entry overwrites the stored values; an unchecked box stores an
	 * empty password. A blank field stops with a toast. Otherwise the reused loginRequest is
	 * filled, the stage is set so failures are labelled as login, and the request runs with
	 * loading shown.
	 */
	public void attemptLogin() {
		String userName = userNameEdit.getEditableText().toString();
		String password = passwordEdit.getEditableText().toString();

        AppConfig.putBooleanPref("is_save_user_name", true);
        AppConfig.putStringPref("user_name", userName);
		if (savePasswordCheckBox.isChecked()) {
            AppConfig.putBooleanPref("is_save_password", true);
            AppConfig.putStringPref("password", password);
		} else {
            AppConfig.putBooleanPref("is_save_password", false);
            AppConfig.putStringPref("password", "");
		}

		if (NetworkUtils.isBlank(userName)) {
			NetworkUtils.showToast(this, R.string.user_name_can_not_empty);
			return;
		}
		if (NetworkUtils.isBlank(password)) {
			NetworkUtils.showToast(this, R.string.password_can_not_empty);
			return;
		} else {
			loginRequest.setAccount(userName);
			loginRequest.setPassword(password);

			loginStage = LoginStage.LOGIN_STAGE_LOGIN;

			loginRequest.execute();
			showLoading();
		}
	}

	/**
	 * Shared failure path for the login and category steps: hides the loading indicator started in
	 * attemptLogin and shows the stage-labelled message.
	 */
	public void onRequestFailed(int errCode, String errMessage) {
		hideLoading();

		showLoginError(errCode, errMessage);
	}

	/**
	 * Single callback for every request this screen starts, dispatched on the reply's tag; the
	 * logistics and vendor detail branches end the chain that attemptLogin starts.
	 */
	@Override
	public void onConfigLoaded(BaseRequest request) {
		if (request.getTag().equals(REQUEST_LOGIN)) {
			onLoginResponse(request);
			
		} else if (request.getTag().equals(REQUEST_RESET_PASSWORD)) {
			onResetPasswordResponse(request);
		} else if (request.getTag().equals(REQUEST_PRODUCT_CATEGORY_LIST)) {
			onProductCategoryResponse(request);
		} else if (request.getTag() == REQUEST_VENDER_DETAIL) {
			// The detail reply is the last link, so loading is hidden here whatever the outcome.
			hideLoading();
			// On 200 the profile is cached and routed by status. QI_YONG_ZHONG opens
			// MainNewActivity. DAI_SHEN_HE sends a 总账号 account to the personal or partner
			// completion screen by certificate type, and toasts for a 子账号 account. YI_TING_YONG
			// toasts. Any other status or certificate type leaves the user here with no message.
			if (request.getResultCode() == 200) {
				vender = ((VenderDetailRequest) request).getVender();
				VenderDataCache.setVenderProfile(vender);
				// 判断子账号还是主账号登录
				if (vender.getVenderStatus() == EnableState.QI_YONG_ZHONG
						.getCode()) {
					// Each forward navigation passes the profile as the vender extra and finishes
					// this screen, so Back does not return to the login form.
					Intent intent = new Intent(LoginActivity.this,
							MainNewActivity.class);
					intent.putExtra("vender", vender);
					startActivity(intent);
					finish();

				} else if (vender.getVenderStatus() == EnableState.DAI_SHEN_HE
						.getCode()) {
					if (vender.getVenderType() == AccountRole.总账号.getCode()) {
						if (vender.getVenderQualification()
								.getCertificationType()
								.equals(CertificateType.SHEN_FEN_ZHENG.getCode())) {
							Intent intent = new Intent(LoginActivity.this,
                                    RegisterPersonalCompleteActivity.class);
							intent.putExtra("vender", vender);
							startActivity(intent);
							finish();
                        } else if (vender.getVenderQualification()
								.getCertificationType()
								.equals(CertificateType.YIN_YE_ZHI_ZHAO.getCode())) {
                            Intent intent = new Intent(LoginActivity.this,
                                    RegisterPartenerCompleteActivity.class);
                            intent.putExtra("vender", vender);
                            startActivity(intent);
                            finish();
                        }
					} else if (vender.getVenderType() == AccountRole.子账号
							.getCode()) {
						NetworkUtils.showToast(LoginActivity.this,
								"该子账户未审核通过");
					}
				} else if (vender.getVenderStatus() == EnableState.YI_TING_YONG
						.getCode()) {
					NetworkUtils.showToast(LoginActivity.this, "该账户已经被停用");
				}
			} else {
				NetworkUtils.showErrorToast(LoginActivity.this,
						request.getResultCode(), request.getRemark());
			}
		} else if (request.getTag() == REQUEST_CATEGORY_INFO) {
			// Third link: on 200 the companies are cached and the detail request is built from the
			// id of the vender set by the login reply or taken from the cache, with loading still
			// shown until that reply. On failure loading is hidden and the chain stops.
			if (request.getResultCode() == 200) {
				VenderDataCache
						.setLogisticsCompanies(((LogisticsCompanyRequest) request)
								.getCompanies());
				venderInfoRequest = new VenderDetailRequest(LoginActivity.this);
				venderInfoRequest.setTag(REQUEST_VENDER_DETAIL);
				venderInfoRequest.setVendorId(vender.getVenderId());
				venderInfoRequest.execute();
			} else {
				hideLoading();
				NetworkUtils.showErrorToast(LoginActivity.this,
						request.getResultCode(), request.getRemark());
			}
		}
	}

	/**
	 * Runs once categories are cached: initialises the image loader, falls back to the cached
	 * profile when no vender is set, and starts the logistics request, whose reply continues in
	 * onConfigLoaded.
	 */
	public void loadProductCategories() {
		initImageLoader();
		if (vender == null) {
			vender = VenderDataCache.getVenderProfile();
		}
		categoryInfoRequest = new LogisticsCompanyRequest(this);
		categoryInfoRequest.setTag(REQUEST_CATEGORY_INFO);
		categoryInfoRequest.execute();
	}

	/**
	 * First link: on 200 it stores the token and related values in AppConfig and a preference and
	 * caches the profile, though the category request starts even if the reply carried no vender.
	 * It then compares the typed name with the last signed-in name; a first or different name
	 * resets AppConfig defaults and records the new name.
	 */
	public void onLoginResponse(BaseRequest request) {
		if (request != null) {
			LoginNewRequest loginRequest = (LoginNewRequest) request;

			int errorCode = request.getResultCode();

			logger.debug("Login request error code is " + errorCode);
			if (errorCode == 200) {
				vender = loginRequest.getVender();
                MobclickAgent.onEvent(LoginActivity.this, "LoginSuccess");
                if (vender != null) {
					AppConfig.setToken(vender.getVenderToken());
                    AppConfig.setFallbackId(vender.getVenderAgent());
                    AppConfig.setServerRoot(vender.getVenderMobile());
                    AppConfig.putStringPref("VENDERTOKEN", vender.getVenderToken());

					VenderDataCache.setVenderProfile(vender);
				}
				// 登录成功
				productCategoryRequest.execute();

				String newUserName = userNameEdit.getEditableText().toString();
				String lastUserName = AppConfig.readStringPref("last_login_user_name", null);
				loginSucceeded = true;
				if (lastUserName == null || !(lastUserName.equals(newUserName))) {
					logger.debug("Login with another user name, clear the cache");
					AppConfig.initDefaults();
                    AppConfig.putStringPref("last_login_user_name", newUserName);
				} else {
					logger.debug("The same user as before");
				}
			} else {
				onRequestFailed(request.getResultCode(),
						request.getErrorMessage());
			}
		}
	}

	/**
	 * Dispatches taps by view id: the title branch switches server addresses, and the others clear
	 * a field, open password recovery or registration, or attempt login.
	 */
	@Override
	public void onClick(View v) {

        // One specific user name rewrites the old server address on any single tap. After at least
        // eight taps, with a user name from the listed set (matched ignoring case), a
        // non-cancelable single-choice dialog opens, and the count resets. Each of its five
        // handled choices writes server address preferences, toasts the stored address and
        // dismisses the dialog. For example, seven taps do nothing and the eighth opens the
        // dialog.
        if (v.getId() == R.id.title_tv_id) {
			this.titleClickCount++;
			String userName = userNameEdit.getEditableText().toString();

            if (userName.equals("app_test")) {
                AppConfig.saveStringPref("SERVERURL", "http://192.168.3.168:8999/");
            }

			if (this.titleClickCount >= 8
					&& (userName.equalsIgnoreCase("tester1")
							|| userName.equalsIgnoreCase("tester2")
							|| userName.equalsIgnoreCase("tester3")
							|| userName.equalsIgnoreCase("tester4")
							|| userName.equalsIgnoreCase("tester5")
							|| userName.equalsIgnoreCase("tester6") 
							|| userName.equalsIgnoreCase("tester7") || userName.equalsIgnoreCase("tester8")||userName.equalsIgnoreCase("tester9"))) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.select_url_address));
					builder.setSingleChoiceItems(getResources().getStringArray(R.array.url_address), 0,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0:
                                            AppConfig.saveStringPref("SERVERURL", "http://192.168.33.254:8999/");
                                            AppConfig.saveStringPref("NEWSERVERURL", "http://192.168.3.247:8804/servicefactory/");
                                            NetworkUtils.showLongToast(LoginActivity.this, getString(R.string.server_url) + AppConfig.getBaseUrlPref("SERVERURL"));
                                            dialog.dismiss();
                                            break;
                                        case 1:
                                            AppConfig.saveStringPref("SERVERURL", "http://server.example:8999/");
                                            NetworkUtils.showLongToast(LoginActivity.this, getString(R.string.server_url) + AppConfig.getBaseUrlPref("SERVERURL"));
                                            dialog.dismiss();
                                            break;
                                        case 2:
                                            AppConfig.saveStringPref("SERVERURL", "http://192.168.3.168:8999/");
                                            NetworkUtils.showLongToast(LoginActivity.this, getString(R.string.server_url) + AppConfig.getBaseUrlPref("SERVERURL"));
                                            dialog.dismiss();
                                            break;
                                        case 3:
                                            AppConfig.saveStringPref("SERVERURL", "http://203.0.113.11:8999/");
                                            NetworkUtils.showLongToast(LoginActivity.this, getString(R.string.server_url) + AppConfig.getBaseUrlPref("SERVERURL"));
                                            dialog.dismiss();
                                            break;
                                        case 4:
                                            AppConfig.saveStringPref("NEWSERVERURL", "http://192.168.3.247:8804/servicefactory/");
                                            AppConfig.saveStringPref("SERVERURL", "http://192.168.3.168:8999/");
                                            NetworkUtils.showLongToast(LoginActivity.this, "新服务器地址" + AppConfig.getBaseUrlPref("NEWSERVERURL"));
                                            dialog.dismiss();
                                            break;
                                    }
                                }
                            });

					builder.setCancelable(false);
					AlertDialog alert = builder.create();
					alert.show();

					this.titleClickCount = 0;

				}

		} else if (v.getId() == R.id.cleartext_img_id) {
			// 清空密码
			passwordEdit.setText("");
		} else if (v.getId() == R.id.clear_username_img_id) {
			// clear username
			userNameEdit.setText("");
		} else if (v.getId() == R.id.reset_password_tv_id) {
			// 忘记密码 ，找回密码
			startActivity(new Intent(LoginActivity.this, FindPsdActivity.class));
		} else if (v.getId() == R.id.register_txt_id) {
			//注册，成为合作商
			startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
		} else if (v.getId() == R.id.login_btn) {
			//点击登录按钮
			attemptLogin();
		}
	}

	/**
	 * Android requires window features to be requested before setContentView. Error messages load
	 * before any failure can be shown, the login and category requests are built once and reused,
	 * and FROM is read before loadSavedAccount because it decides whether the form is cleared.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		this.setContentView(R.layout.activity_login);

		ErrorMessages.loadMessages();


		//注册点击事件
		registerText=(TextView) findViewById(R.id.register_txt_id);
		SpannableString spanString = new SpannableString("还不是合作商？快去注册");
		ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.blue_text_color));
		// The span covers indices 7 to 10 of the 11-character text, the four characters after the
		// full-width question mark.
		spanString.setSpan(span, 7, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		registerText.setText(spanString);
		registerText.setOnClickListener(this);

		loginButton = (Button) findViewById(R.id.login_btn);
		loginButton.setOnClickListener(this);

		cleartextImage = (ImageView) findViewById(R.id.cleartext_img_id);
		cleartextImage.setOnClickListener(this);
		clearUserNameImage=(ImageView) findViewById(R.id.clear_username_img_id);
		clearUserNameImage.setOnClickListener(this);

		titleText = (TextView) findViewById(R.id.title_tv_id);
		titleText.setOnClickListener(this);

		// 忘记密码中心
		resetPasswordText = (TextView) findViewById(R.id.reset_password_tv_id);
		resetPasswordText.setOnClickListener(this);

		loginRequest = new LoginNewRequest(this);
		loginRequest.setTag(REQUEST_LOGIN);

		productCategoryRequest = new GetProductCategoryRequest(this);
		productCategoryRequest.setTag(REQUEST_PRODUCT_CATEGORY_LIST);

		userNameEdit = (EditText) findViewById(R.id.login_activity_et_username);
		userNameEdit.setOnClickListener(this);
		userNameEdit.setOnFocusChangeListener(this);

		passwordEdit = (EditText) findViewById(R.id.login_activity_et_password);
		passwordEdit.setOnFocusChangeListener(this);

		savePasswordCheckBox = (CheckBox) findViewById(R.id.login_activity_cb_save_password);
		savePasswordCheckBox.setOnClickListener(this);
		Intent intent = getIntent();
		if (intent != null) {
			fromActivity = intent.getStringExtra("FROM");
		}

		// 初始化log
		AppConfig.initLogger();

		loadSavedAccount();

		handler.obtainMessage().what = 1;

		// Logs the heap memory classes for diagnostics only; any exception is swallowed so that
		// startup continues.
		try {
			ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)); 
			if (am != null) {
				logger.debug("memory class is: " + am.getMemoryClass() + ", larger is: " + am.getLargeMemoryClass());
			}
		} catch (Exception e) {

		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Each clear icon is visible only while its own field has focus.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v.getId()==R.id.login_activity_et_username) {
			if(v instanceof EditText){
				if(hasFocus){
					clearUserNameImage.setVisibility(View.VISIBLE);
				}else{
					clearUserNameImage.setVisibility(View.GONE);
				}
			}
		}else if(v.getId()==R.id.login_activity_et_password){
			if(v instanceof EditText){
				if(hasFocus){
					cleartextImage.setVisibility(View.VISIBLE);
				}else{
					cleartextImage.setVisibility(View.GONE);
				}
			}
		}
		
	}
}
