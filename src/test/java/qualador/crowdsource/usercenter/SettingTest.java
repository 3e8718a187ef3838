/*
 * Checks the settings screen reached from the user centre. Its title-bar menu starts home, the
 * user centre for the account's role, or settings again, each with FLAG_ACTIVITY_CLEAR_TOP, and it
 * finishes the current screen. Quitting from settings opens a login screen with both fields empty
 * and save-password unchecked, even though it was checked at login.
 */
package qualador.crowdsource.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.LoginActivity;
import qualador.crowdsource.activity.SettingActivity;
import qualador.crowdsource.activity.usercenter.MainNewActivity;
import qualador.crowdsource.activity.usercenter.MainUserCenterActivity;
import qualador.crowdsource.activity.usercenter.SubUserCenterActivity;

public class SettingTest extends HomeTestBase {

	/**
	 * Taps the settings row of a centre and checks the new screen's title.
	 */
	private SettingActivity settings(Activity centre) {
		tap(centre, R.id.setting_layout);
		SettingActivity settings = next(centre, SettingActivity.class);
		assertEquals("设置", text(settings, R.id.title_tv_id));
		return settings;
	}

	/** Opens the title-bar menu and taps one of its entries; returns the intent it started. */
	private Intent menu(Activity screen, int entry, Class<?> target) {
		tap(screen, R.id.home_button_id);
		// The popup is found through the application shadow's latest popup window.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(entry).performClick();
		// Idling lets the click's dismissal and navigation run before they are checked.
		idle();
		assertFalse(popup.isShowing());
		assertTrue(screen.isFinishing());
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(target.getName(), started.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TOP brings back an instance already in the stack and clears the
		// screens above it.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		return started;
	}

	@Test
	public void titleBarMenuGoesHomeToTheUserCentreOfTheRoleAndToSettings() {
		MainNewActivity home = homeAfterUpdatePrompt("huaqiang", "hq123456");
		tap(home, R.id.user_center_button_id);
		MainUserCenterActivity centre = next(home, MainUserCenterActivity.class);
		// Each call opens a new settings screen, because the menu finished the previous one.
		menu(settings(centre), R.id.main_page_layout_id, MainNewActivity.class);
		menu(settings(centre), R.id.usercenter_layout_id, MainUserCenterActivity.class);
		menu(settings(centre), R.id.setting_layout_id, SettingActivity.class);
		MainNewActivity subHome = homeAfterUpdatePrompt("huaqiang_fd1", "fd123456");
		tap(subHome, R.id.user_center_button_id);
		SubUserCenterActivity subCentre = next(subHome, SubUserCenterActivity.class);
		// For the sub-account, the user-centre entry leads to the sub-account centre.
		menu(settings(subCentre), R.id.usercenter_layout_id, SubUserCenterActivity.class);
	}

	@Test
	public void logOutReturnsToAnEmptyLoginScreen() {
		LoginActivity login = launch();
		((CheckBox) login.findViewById(R.id.login_activity_cb_save_password)).setChecked(true);
		// Save-password is on at this login, so the empty fields later come from quitting.
		logIn(login, "zhangsan", "zs123456");
		waitUntil("home screen", () -> shadowOf(login).peekNextStartedActivity() != null);
		MainNewActivity home = afterUpdatePrompt(next(login, MainNewActivity.class));
		tap(home, R.id.user_center_button_id);
		SettingActivity settings = settings(next(home, MainUserCenterActivity.class));
		tap(settings, R.id.quit_btn_id);
		Intent out = shadowOf(settings).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), out.getComponent().getClassName());
		// The FROM extra tells the login screen that it was opened from settings.
		assertEquals("SettingActivity", out.getStringExtra("FROM"));
		// The login screen is built from the quit intent so that its setup sees that extra.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class, out).setup().get();
		assertEquals("", text(again, R.id.login_activity_et_username));
		assertEquals("", text(again, R.id.login_activity_et_password));
		assertFalse(((CheckBox) again.findViewById(R.id.login_activity_cb_save_password)).isChecked());
	}
}
