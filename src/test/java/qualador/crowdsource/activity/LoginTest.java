/*
 * Tests the login screen from typed credentials to whatever screen follows: home with its counts,
 * remembered credentials, field checks that send nothing, server refusals shown as toasts,
 * completion screens for accounts whose certification is pending, an expired session that
 * schedules a restart of login, and the hidden tester menu that switches server addresses. Most
 * tests call logIn on a launched screen, wait with waitForStart until an activity has been
 * started, then take that activity with next.
 */
package qualador.crowdsource.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import qualador.crowdsource.AppTestBase;
import qualador.crowdsource.R;
import qualador.crowdsource.activity.register.RegisterPartenerCompleteActivity;
import qualador.crowdsource.activity.register.RegisterPersonalCompleteActivity;
import qualador.crowdsource.activity.usercenter.MainNewActivity;
import qualador.crowdsource.util.AppConfig;
import qualador.standin.StandInServer;

public class LoginTest extends AppTestBase {

	private void waitForStart(LoginActivity login) {
		// peek leaves the started intent in place, so next can still take the same one afterwards.
		waitUntil("next screen", () -> shadowOf(login).peekNextStartedActivity() != null);
	}

	@Test
	public void logsInToHomeScreenWithCounts() {
		LoginActivity login = logIn(launch(), "huaqiang", "hq123456");
		waitForStart(login);
		MainNewActivity home = next(login, MainNewActivity.class);
		// The counts arrive after the home screen opens, so the test waits on one count before
		// reading the other.
		waitUntil("counts", () -> text(home, R.id.pick_up_txt_id).equals("3"));
		assertEquals("1", text(home, R.id.return_txt_id));
		// The login screen finishes itself once it has moved on to home.
		assertTrue(login.isFinishing());
	}

	@Test
	public void rememberedPasswordFillsTheFieldsAtNextStart() {
		LoginActivity login = launch();
		((CheckBox) login.findViewById(R.id.login_activity_cb_save_password)).setChecked(true);
		waitForStart(logIn(login, "zhangsan", "zs123456"));
		LoginActivity again = launch();
		assertEquals("zhangsan", text(again, R.id.login_activity_et_username));
		assertEquals("zs123456", text(again, R.id.login_activity_et_password));
		((CheckBox) again.findViewById(R.id.login_activity_cb_save_password)).setChecked(false);
		logIn(again, "zhangsan", "zs123456");
		LoginActivity third = launch();
		assertEquals("zhangsan", text(third, R.id.login_activity_et_username));
		assertEquals("", text(third, R.id.login_activity_et_password));
	}

	@Test
	public void emptyUserNameOrPasswordGivesToastAndSendsNothing() {
		// A user name of two spaces is refused as empty.
		LoginActivity login = logIn(launch(), "  ", "hq123456");
		assertEquals("用户名不能为空", lastToast());
		logIn(login, "huaqiang", "");
		assertEquals("密码不能为空", lastToast());
		// Neither attempt started another screen.
		assertNull(shadowOf(login).peekNextStartedActivity());
	}

	@Test
	public void wrongPasswordShowsServerMessage() {
		logIn(launch(), "huaqiang", "wrong");
		waitUntil("error toast", () -> lastToast() != null);
		// The toast shows the server's reason after a fixed prefix.
		assertEquals("登录失败(用户名或密码错误)", lastToast());
	}

	@Test
	public void pendingAccountsOpenTheCompletionScreenOfTheirCertification() {
		// A company account and a personal account, both pending, each open their own completion
		// screen.
		LoginActivity company = logIn(launch(), "xinji", "xj123456");
		waitForStart(company);
		next(company, RegisterPartenerCompleteActivity.class);
		LoginActivity personal = logIn(launch(), "lisi", "ls123456");
		waitForStart(personal);
		next(personal, RegisterPersonalCompleteActivity.class);
	}

	@Test
	public void disabledOrUnapprovedAccountsStayOnLoginWithToast() {
		LoginActivity login = logIn(launch(), "tingyong", "ty123456");
		waitUntil("toast", () -> lastToast() != null);
		assertEquals("该账户已经被停用", lastToast());
		logIn(login, "huaqiang_fd2", "fd223456");
		// The first toast stays the latest until a new one appears, so the test waits until two
		// toasts have been shown.
		waitUntil("toast", () -> ShadowToast.shownToastCount() == 2);
		assertEquals("该子账户未审核通过", lastToast());
		assertNull(shadowOf(login).peekNextStartedActivity());
	}

	@Test
	public void expiredSessionBringsLoginScreenBack() throws Exception {
		LoginActivity login = logIn(launch(), "huaqiang", "hq123456");
		waitForStart(login);
		// The server restarts and forgets its sessions: the home screen's next call gets code 602.
		server.stop();
		server = new StandInServer();
		server.startAsProxy();
		// home is taken only after the server has been replaced, so its first call meets a server
		// without the session.
		MainNewActivity home = next(login, MainNewActivity.class);
		waitUntil("relogin toast", () -> ShadowToast.showedToast("登录已过期，即将重新登录"));
		// The update check needs no session: its screen opens as usual.
		waitUntil("update screen", () -> shadowOf(home).getNextStartedActivity() != null);
		// The expired session schedules an alarm more than 3 seconds ahead, and firing it starts
		// the login screen.
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager shadowAlarms = shadowOf(alarms);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowAlarms.peekNextScheduledAlarm();
		assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + 3000);
		shadowAlarms.fireAlarm(alarm);
		Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());
		// A fresh login screen built from the restart intent still logs in normally.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class, restart).setup().get();
		waitForStart(logIn(again, "huaqiang", "hq123456"));
		next(again, MainNewActivity.class);
	}

	@Test
	public void testerMenuSwitchesServerAndLogInStillWorks() {
		LoginActivity login = launch();
		type(login, R.id.login_activity_et_username, "huaqiang");
		// With an ordinary user name, eight taps on the title open no menu.
		for (int i = 0; i < 8; i++) {
			tap(login, R.id.title_tv_id);
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		LoginActivity tester = launch();
		type(tester, R.id.login_activity_et_username, "tester1");
		// With the tester name, seven taps show nothing and the eighth opens a menu with five
		// entries.
		for (int i = 0; i < 7; i++) {
			tap(tester, R.id.title_tv_id);
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		tap(tester, R.id.title_tv_id);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(5, menu.getListView().getCount());
		// The first entry closes the menu, shows the chosen address in a toast and stores another
		// address under NEWSERVERURL.
		shadowOf(menu).clickOnItem(0);
		assertFalse(menu.isShowing());
		assertEquals("服务器地址：http://192.168.33.254:8999/", lastToast());
		assertEquals("http://192.168.3.247:8804/servicefactory/", AppConfig.getBaseUrlPref("NEWSERVERURL"));
		// Logging in still works after the switch.
		waitForStart(logIn(tester, "tester1", "test1234"));
		MainNewActivity home = next(tester, MainNewActivity.class);
		// The update check goes to the switched legacy address.
		waitUntil("update check", () -> shadowOf(home).peekNextStartedActivity() != null);
	}
}
