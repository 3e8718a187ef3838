/*
 * Lets a vendor change a password: a tap on save validates the three fields and sends
 * ModifyPsdRequest, whose reply arrives in onConfigLoaded. The account sent comes from the
 * vender_account extra when FROM is FindPsdActivity. Otherwise it comes from the vender extra or,
 * failing that, the cached profile. The screen adds itself to the GlobalApplication activity list
 * on creation and removes itself on destroy.
 */
package qualador.crowdsource.activity;

import qualador.crowdsource.R;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.request.ModifyPsdRequest;
import qualador.crowdsource.util.NetworkUtils;
import qualador.crowdsource.util.VenderDataCache;
import qualador.crowdsource.vendermodel.Vender;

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

public class ModifyPasswordActivity extends BaseActivity implements ConfigListener, View.OnClickListener{
	TextView titleText = null;
	EditText oldPasswordEdit;
	EditText newPasswordEdit;
	EditText confirmPasswordEdit;
	Button saveButton;

	ImageButton backButton = null;
	/**
	 * Built at field initialisation with this activity as listener, and reused for every save.
	 */
	ModifyPsdRequest passwordRequest = new ModifyPsdRequest(this);
	
	Vender vender = null;
	String fromActivity = null;
	String venderAccount = null;
	
	@Override
	public void onConfigLoaded(BaseRequest request) {
		hideLoading();
		if (request.getResultCode() == 200) {
			NetworkUtils.showToast(ModifyPasswordActivity.this,
					getString(R.string.modify_psd_success));
			finish();
		} else {
			NetworkUtils.showErrorToast(ModifyPasswordActivity.this,request.getResultCode(), request.getErrorMessage());
		}
	}

	@Override
	public void onClick(View v) {
		// Takes vender from the cache when no vender extra arrived, before the save branch needs
		// its account.
		if (vender == null) {
			vender = VenderDataCache.getVenderProfile();
		}
		if (v.getId() == R.id.save_button_id) {
			String originalPassword = oldPasswordEdit.getEditableText()
					.toString();
			String password = newPasswordEdit.getEditableText().toString();
			String confirmPassword = confirmPasswordEdit.getEditableText()
					.toString();
			// Checks run in order and stop at the first failure: any empty field, then a new or
			// confirmation password shorter than 8 characters, then a mismatch. For example, a
			// 7-character new password gets the length toast, and an 8-character one that differs
			// from its confirmation gets the mismatch toast. The old password has no length rule.
			if (TextUtils.isEmpty(originalPassword)
					|| TextUtils.isEmpty(password)
					|| TextUtils.isEmpty(confirmPassword)) {
				NetworkUtils.showToast(ModifyPasswordActivity.this,
						getString(R.string.old_new_psd_not_null));
				return;
			}else if (password.length()<8||confirmPassword.length()<8) {
				NetworkUtils.showToast(ModifyPasswordActivity.this,
						getString(R.string.lenght_short));
			}else if (!(password.equals(confirmPassword))) {
				NetworkUtils.showToast(ModifyPasswordActivity.this,
						getString(R.string.old_new_psd_not_same));
				return;
			} else {
				passwordRequest.setVenderPwdNew(password);
				passwordRequest.setVenderPwd(originalPassword);
				// The recovery flow sends the account from the vender_account extra; any other
				// caller sends the profile's account.
				if (fromActivity != null && fromActivity.equals("FindPsdActivity")) {
					passwordRequest.setVenderAccount(venderAccount);
				}else {
					passwordRequest.setVenderAccount(vender.getVenderAccount());
				}
				passwordRequest.execute();
				showLoading();
			}
		} else if (v.getId() == R.id.back_button_id) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		this.setContentView(R.layout.activity_modify_password_layout);

		backButton = (ImageButton) findViewById(R.id.back_button_id);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title_tv_id);
		titleText.setText(getString(R.string.modify_psd));

		GlobalApplication.getActivities().add(this);

		oldPasswordEdit = (EditText) findViewById(R.id.original_password_et_id);
		newPasswordEdit = (EditText) findViewById(R.id.new_password_et_id);
		confirmPasswordEdit = (EditText) findViewById(R.id.new_password_again_et_id);

		saveButton = (Button) findViewById(R.id.save_button_id);
		saveButton.setOnClickListener(this);
		
		// Extras are read after the views are set up; the cache fallback in onClick covers a
		// missing vender extra.
		Intent intent = getIntent();
		if (intent != null) {
			vender = (Vender) intent.getSerializableExtra("vender");
			venderAccount = intent.getStringExtra("vender_account");
			fromActivity = intent.getStringExtra("FROM");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		GlobalApplication.getActivities().remove(this);
	}

}
