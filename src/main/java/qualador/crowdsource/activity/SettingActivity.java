package qualador.crowdsource.activity;

import qualador.crowdsource.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

/**
 * Settings screen reached from the title-bar menu and the user centres. Log out goes back to
 * LoginActivity with FROM=SettingActivity, which makes it clear the saved user name and password.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	ImageButton homeButton = null;
	Button quitButton = null;

	@Override
	public void onClick(View v) {
		// The home button opens the title-bar popup menu here.
		if (v.getId() == R.id.home_button_id) {
			showPopupMenu(v);
		} else if (v.getId() == R.id.quit_btn_id) {
			Intent intent = new Intent(this, LoginActivity.class);
			// Clears the task, so the login screen starts fresh with no back stack.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// LoginActivity uses this value to clear the saved user name and password.
			intent.putExtra("FROM", "SettingActivity");
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		setContentView(R.layout.activity_setting);
		setTitleText("设置");
		homeButton = (ImageButton) findViewById(R.id.home_button_id);
		homeButton.setOnClickListener(this);
		quitButton = (Button) findViewById(R.id.quit_btn_id);
		quitButton.setOnClickListener(this);
	}
}
