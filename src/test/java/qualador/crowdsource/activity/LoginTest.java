package qualador.crowdsource.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

import qualador.crowdsource.AppTestBase;
import qualador.crowdsource.R;
import qualador.crowdsource.activity.usercenter.MainNewActivity;

public class LoginTest extends AppTestBase {

	@Test
	public void logsInToHomeScreen() {
		LoginActivity login = launch();
		type(login, R.id.login_activity_et_username, "huaqiang");
		type(login, R.id.login_activity_et_password, "hq123456");
		tap(login, R.id.login_btn);
		waitUntil("home screen", () -> shadowOf(login).peekNextStartedActivity() != null);
		Intent started = shadowOf(login).getNextStartedActivity();
		assertEquals(MainNewActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void wrongPasswordShowsServerMessage() {
		LoginActivity login = launch();
		type(login, R.id.login_activity_et_username, "huaqiang");
		type(login, R.id.login_activity_et_password, "wrong");
		tap(login, R.id.login_btn);
		waitUntil("error toast", () -> lastToast() != null);
		assertTrue(lastToast(), lastToast().contains("用户名或密码错误"));
	}
}
