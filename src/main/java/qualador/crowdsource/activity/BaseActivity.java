/*
 * Base screen class for activities to extend: it adds each instance to GlobalApplication's
 * activity list on create and removes it on destroy, builds a drop-down navigation popup, sets a
 * title and back button, and shows or hides a single blocking loading dialog. Each popup entry
 * starts its target screen with FLAG_ACTIVITY_CLEAR_TOP, then finishes the current screen and
 * dismisses the popup.
 */
package qualador.crowdsource.activity;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.usercenter.MainNewActivity;
import qualador.crowdsource.activity.usercenter.MainUserCenterActivity;
import qualador.crowdsource.activity.usercenter.SubUserCenterActivity;
import qualador.crowdsource.enums.AccountRole;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.DialogUtil;
import qualador.crowdsource.util.VenderDataCache;
import qualador.crowdsource.vendermodel.Vender;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.tsz.afinal.FinalActivity;

import org.apache.log4j.Logger;

public class BaseActivity extends FinalActivity {
	/**
	 * Logged-in account profile. showPopupMenu loads it from VenderDataCache when it is still null
	 * and passes it on as the "vender" extra to the user-center screens.
	 */
	public Vender vender;
	private String title = "";
	/**
	 * getClass() is evaluated per instance, so the logger is named after the concrete subclass,
	 * not BaseActivity.
	 */
	public Logger logger = Logger.getLogger(getClass());
	/**
	 * At most one loading dialog is held at a time; null means none is showing.
	 */
	private Dialog loadingDialog;

	/**
	 * Inflates the menu layout into a focusable popup as wide as popup_window_width, wires each
	 * entry found in it, then shows it anchored below parent. Entries missing from the layout are
	 * skipped by the null checks.
	 */
	protected void showPopupMenu(View parent) {
		
   	 	LayoutInflater inflater = LayoutInflater.from(this);

		View layout = inflater.inflate(R.layout.popup_menu_layout, null );
		int windowW = (int) getResources().getDimension(R.dimen.popup_window_width);
		
		final PopupWindow menuPopup = new PopupWindow(layout, windowW, LayoutParams.WRAP_CONTENT, true);

		menuPopup.setTouchable(true);
		// A background drawable, even a transparent one, lets touches outside the popup dismiss
		// it.
		menuPopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		menuPopup.setFocusable(true);
		// Dismisses the popup as soon as its content loses focus.
		layout.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean arg1) {

				if (!arg1)
					menuPopup.dismiss();

			}
		});
		
		// The profile is only fetched when none has been set, so a value already assigned to
		// vender is kept.
		if(vender == null) vender = VenderDataCache.getVenderProfile();

		LinearLayout mainLayout = (LinearLayout) layout.findViewById(R.id.main_page_layout_id);

		if (mainLayout != null) {
			mainLayout.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
		
					Intent intent = new Intent(BaseActivity.this, MainNewActivity.class);
					// CLEAR_TOP clears any screens stacked above the target if it is already in
					// the task; this screen is finished as well.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					BaseActivity.this.finish();
					menuPopup.dismiss();
				}
				
			});
		}

		LinearLayout userCenterLayout = (LinearLayout) layout.findViewById(R.id.usercenter_layout_id);

		if (userCenterLayout != null) {
			userCenterLayout.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
				
					// Picks the user-center screen by comparing the account's type code with
					// AccountRole.总账号 and AccountRole.子账号; for any other code no screen is
					// started, yet this one still finishes.
					if(vender.getVenderType().intValue() == AccountRole.总账号.getCode()){
						Intent intent = new Intent(BaseActivity.this, MainUserCenterActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("vender", vender);
						startActivity(intent);
					}
					
					else if(vender.getVenderType().intValue() == AccountRole.子账号.getCode()){
						Intent intent = new Intent(BaseActivity.this, SubUserCenterActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("vender", vender);
						startActivity(intent);
					}
					
					
					BaseActivity.this.finish();
					menuPopup.dismiss();
				}
				
			});
		}

		LinearLayout settingLayout = (LinearLayout) layout.findViewById(R.id.setting_layout_id);

		if (settingLayout != null) {
			settingLayout.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					
					Intent intent = new Intent(BaseActivity.this, SettingActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					
					BaseActivity.this.finish();
					menuPopup.dismiss();
				}
				
			});
		}
		
		menuPopup.showAsDropDown(parent);
	}

	/**
	 * The content view must be set first, because both views are looked up by id. Each view is
	 * optional and is skipped when the layout lacks it.
	 */
	public void setTitleText(String text) {
		title = text;
		TextView titleView = (TextView) this.findViewById(R.id.title_tv_id);
		if (titleView != null) {
			titleView.setText(title);
		}

		ImageButton btn = (ImageButton) this.findViewById(R.id.back_button_id);
		if (btn != null) {
			btn.setOnClickListener(backListener);
		}
	}

	/**
	 * Any dialog already shown is dismissed before a new one is created, so repeated calls leave
	 * only one on screen. The new dialog cannot be cancelled by back or an outside touch, so it
	 * stays until hideLoading.
	 */
	public void showLoading() {
		
		if(loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		
		loadingDialog = DialogUtil.createLoadingDialog(this);    
		loadingDialog.setCancelable(false);  
		loadingDialog.setCanceledOnTouchOutside(false);  
		loadingDialog.show();  
		
	}
	
	/**
	 * Does nothing when no dialog is showing, so it can be called on every result path.
	 */
	public void hideLoading(){
		
		if(loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		
	}

	/**
	 * Used by setTitleText for the back button; it only finishes the screen.
	 */
	private OnClickListener backListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			BaseActivity.this.finish();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every created screen joins the global list; onDestroy removes it again.
		GlobalApplication.getActivities().add(this);
		// Logger setup runs on each activity creation, not once per process.
		AppConfig.initLogger();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GlobalApplication.getActivities().remove(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
