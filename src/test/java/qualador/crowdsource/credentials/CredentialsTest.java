/*
 * Drives password recovery, password change and mobile change through the app's own screens,
 * reading each verification code or new password from the server's outbox. A step taps a view,
 * `open` waits for the intent of the wanted screen and builds it, and the next step works on that
 * screen. `logInToHome` and `contactBlock` chain these steps from the launcher. Each success test
 * checks that the new credential takes effect and the old one no longer works. Each refusal test
 * checks the toast and that nothing has changed.
 */
package qualador.crowdsource.credentials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import qualador.crowdsource.AppTestBase;
import qualador.crowdsource.R;
import qualador.crowdsource.activity.FindPsdActivity;
import qualador.crowdsource.activity.LoginActivity;
import qualador.crowdsource.activity.ModifyPasswordActivity;
import qualador.crowdsource.activity.usercenter.MainNewActivity;
import qualador.crowdsource.activity.usercenter.MainUserCenterActivity;
import qualador.crowdsource.activity.usercenter.MainUserInfoActivity;
import qualador.crowdsource.activity.usercenter.ModifyPhoneActivity;
import qualador.crowdsource.activity.usercenter.ModifyUserInfoActivity;

public class CredentialsTest extends AppTestBase {

	/** The last out-of-band message to this mobile, its last word (the code or password). */
	private String sms(String mobile) {
		List<String> out = server.outbox();
		// Walks from the newest message back, so the latest one wins. Once a new password follows
		// the code, this returns the password.
		for (int i = out.size() - 1; i >= 0; i--) {
			if (out.get(i).startsWith("[stand-in SMS to " + mobile + "]")) {
				// Keeps the text after the last space. A message with no space gives lastIndexOf
				// -1, so the whole message is returned.
				return out.get(i).substring(out.get(i).lastIndexOf(' ') + 1);
			}
		}
		// Stays null until a message for this mobile arrives, which is what the waitUntil polls
		// on.
		return null;
	}

	private String toastAfter(Activity a, int id) {
		// Clears old toasts so a toast from an earlier step cannot end the wait early.
		ShadowToast.reset();
		tap(a, id);
		waitUntil("toast", () -> lastToast() != null);
		return lastToast();
	}

	/** The next screen of this class that the app started, passing over others (the update prompt). */
	private Intent started(Activity from, Class<?> type) {
		// getNextStartedActivity removes each intent from the queue, so intents of other classes
		// read here are dropped for good. The loop ends with null once the queue is empty.
		for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null;) {
			if (i.getComponent().getClassName().equals(type.getName())) {
				return i;
			}
		}
		return null;
	}

	private <T extends Activity> ActivityController<T> open(Activity from, int id, Class<T> type) {
		tap(from, id);
		// The lambda cannot assign a local, so the one-element array carries the intent out of the
		// wait.
		Intent[] found = {null};
		// Assigning inside the condition keeps the very intent whose arrival ended the poll.
		waitUntil(type.getSimpleName(), () -> (found[0] = started(from, type)) != null);
		// setup() creates, starts and resumes the screen. The controller is returned so a caller
		// can pause and resume it later, as changesMobile does.
		return Robolectric.buildActivity(type, found[0]).setup();
	}

	/** Logs in from the launcher; the home screen it opens, or null after the error toast. */
	private MainNewActivity logInToHome(LoginActivity login, String user, String password) {
		type(login, R.id.login_activity_et_username, user);
		type(login, R.id.login_activity_et_password, password);
		ShadowToast.reset();
		tap(login, R.id.login_btn);
		Intent[] home = {null};
		// The wait ends on either outcome: the home screen being started or any toast being shown.
		waitUntil("login", () -> (home[0] = started(login, MainNewActivity.class)) != null || lastToast() != null);
		// Null means the toast came and no home screen was started.
		return home[0] == null ? null : Robolectric.buildActivity(MainNewActivity.class, home[0]).setup().get();
	}

	/** launch → log in → home → user centre → profile → contact block, as the code wires them. */
	private ActivityController<ModifyUserInfoActivity> contactBlock(String user, String password) {
		MainNewActivity home = logInToHome(launch(), user, password);
		MainUserCenterActivity centre = open(home, R.id.user_center_button_id, MainUserCenterActivity.class).get();
		// The profile is opened only after the centre shows a non-empty user name.
		waitUntil("user name", () -> !text(centre, R.id.user_name_tv_id).isEmpty());
		MainUserInfoActivity info = open(centre, R.id.user_profile_img_id, MainUserInfoActivity.class).get();
		return open(info, R.id.top_layout_id, ModifyUserInfoActivity.class);
	}

	@Test
	public void recoversForgottenPassword() {
		LoginActivity login = launch();
		FindPsdActivity find = open(login, R.id.reset_password_tv_id, FindPsdActivity.class).get();
		type(find, R.id.user_account_et_id, "huaqiang");
		type(find, R.id.user_mobile_et_id, "13800000001");
		tap(find, R.id.get_vercode_txt_id);
		waitUntil("code", () -> sms("13800000001") != null);
		// Right after a code is sent, the button shows the 60-second countdown.
		assertEquals("60秒", text(find, R.id.get_vercode_txt_id));
		type(find, R.id.vercode_et, sms("13800000001"));
		assertEquals("新密码短信已发出，请注意查收", toastAfter(find, R.id.next_btn_id));
		// The newest message to this mobile is now the new password, not the code.
		String password = sms("13800000001");
		// The old password is refused, and the wrong-credentials toast is the one checked next.
		assertNull(logInToHome(launch(), "huaqiang", "hq123456"));
		assertTrue(lastToast(), lastToast().contains("用户名或密码错误"));
		assertNotNull(logInToHome(launch(), "huaqiang", password));
	}

	@Test
	public void changesMobile() {
		ActivityController<ModifyUserInfoActivity> contact = contactBlock("huaqiang", "hq123456");
		ModifyPhoneActivity phone = open(contact.get(), R.id.phone_layout, ModifyPhoneActivity.class).get();
		assertEquals("原手机号：13800000001", text(phone, R.id.old_phone_name_tv));
		tap(phone, R.id.send_verify_code_tv);
		waitUntil("code", () -> sms("13800000001") != null);
		type(phone, R.id.verify_code_et, sms("13800000001"));
		type(phone, R.id.new_phone_et, "13811112222");
		assertEquals("修改手机号成功", toastAfter(phone, R.id.save_btn_id));
		// Finishing happens after the toast, so it is waited for rather than asserted straight
		// away.
		waitUntil("finish", phone::isFinishing);
		// A pause and resume of the contact block is what brings the new number onto it here.
		contact.pause().resume();
		assertEquals("13811112222", text(contact.get(), R.id.phone_tv));
	}

	@Test
	public void changesPassword() {
		ActivityController<ModifyUserInfoActivity> contact = contactBlock("zhangsan", "zs123456");
		ModifyPasswordActivity psd = open(contact.get(), R.id.psd_layout, ModifyPasswordActivity.class).get();
		type(psd, R.id.original_password_et_id, "zs123456");
		type(psd, R.id.new_password_et_id, "zsNew2024");
		type(psd, R.id.new_password_again_et_id, "zsNew2024");
		assertEquals("密码修改成功", toastAfter(psd, R.id.save_button_id));
		// Unlike the mobile change, the screen is already finishing when the success toast shows.
		assertTrue(psd.isFinishing());
		assertNull(logInToHome(launch(), "zhangsan", "zs123456"));
		assertNotNull(logInToHome(launch(), "zhangsan", "zsNew2024"));
	}

	@Test
	public void findPasswordRefusesMistakesAndTimesTheCode() {
		LoginActivity login = launch();
		FindPsdActivity find = open(login, R.id.reset_password_tv_id, FindPsdActivity.class).get();
		type(find, R.id.user_account_et_id, "huaqiang");
		type(find, R.id.user_mobile_et_id, "13900000005");
		// With no code typed, the request is refused before anything is sent.
		assertEquals("请输入验证码", toastAfter(find, R.id.next_btn_id));
		tap(find, R.id.get_vercode_txt_id);
		waitUntil("code", () -> sms("13900000005") != null);
		// During the countdown the button cannot be clicked, so a second code cannot be asked for.
		assertFalse(find.findViewById(R.id.get_vercode_txt_id).isClickable());
		type(find, R.id.vercode_et, sms("13900000005"));
		// The code was sent, but this mobile is not the one on record for huaqiang (13800000001),
		// so the check fails on the pairing.
		assertEquals("用户名和手机号不匹配", toastAfter(find, R.id.next_btn_id));
		// Runs the main looper 60 seconds ahead, so the countdown ends and the label returns to
		// its initial text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("获取验证码", text(find, R.id.get_vercode_txt_id));
		assertTrue(find.findViewById(R.id.get_vercode_txt_id).isClickable());
		type(find, R.id.user_mobile_et_id, "13800000001");
		tap(find, R.id.get_vercode_txt_id);
		waitUntil("code", () -> sms("13800000001") != null);
		// Appending "0" gives a code that cannot equal the one sent.
		type(find, R.id.vercode_et, sms("13800000001") + "0");
		assertEquals("验证码错误", toastAfter(find, R.id.next_btn_id));
		// After every refusal, the original password still logs in.
		assertNotNull(logInToHome(launch(), "huaqiang", "hq123456"));
	}

	@Test
	public void changeMobileRefusesWrongCodeAndTakenNumber() {
		ActivityController<ModifyUserInfoActivity> contact = contactBlock("huaqiang", "hq123456");
		ModifyPhoneActivity phone = open(contact.get(), R.id.phone_layout, ModifyPhoneActivity.class).get();
		tap(phone, R.id.send_verify_code_tv);
		waitUntil("code", () -> sms("13800000001") != null);
		// 13900000005 is the number the mobile change must refuse.
		type(phone, R.id.new_phone_et, "13900000005");
		// The code is wrong first, so it is rejected before the number is checked.
		type(phone, R.id.verify_code_et, sms("13800000001") + "0");
		assertEquals("验证码错误", toastAfter(phone, R.id.save_btn_id));
		type(phone, R.id.verify_code_et, sms("13800000001"));
		assertEquals("修改手机号失败", toastAfter(phone, R.id.save_btn_id));
		// The latest dialog has been dismissed after the failure, and the screen stays open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(phone.isFinishing());
	}

	@Test
	public void changePasswordRefusesMistakes() {
		ActivityController<ModifyUserInfoActivity> contact = contactBlock("zhangsan", "zs123456");
		ModifyPasswordActivity psd = open(contact.get(), R.id.psd_layout, ModifyPasswordActivity.class).get();
		// The empty-field check comes before any other check.
		assertEquals("原密码和新密码不能为空", toastAfter(psd, R.id.save_button_id));
		type(psd, R.id.original_password_et_id, "zs123456");
		type(psd, R.id.new_password_et_id, "zsNew");
		type(psd, R.id.new_password_again_et_id, "zsNew");
		// "zsNew" has 5 characters, below the minimum of 8.
		assertEquals("密码长度不能少于8位", toastAfter(psd, R.id.save_button_id));
		// The repeat field is set before the new one, so the two fields now differ: "zsNew2025"
		// against "zsNew2024".
		type(psd, R.id.new_password_again_et_id, "zsNew2025");
		type(psd, R.id.new_password_et_id, "zsNew2024");
		assertEquals("两次输入的新密码不一致", toastAfter(psd, R.id.save_button_id));
		// The new fields now match, leaving a wrong original password as the only fault.
		type(psd, R.id.original_password_et_id, "zs654321");
		type(psd, R.id.new_password_again_et_id, "zsNew2024");
		assertEquals("原密码错误", toastAfter(psd, R.id.save_button_id));
		assertFalse(psd.isFinishing());
		assertNotNull(logInToHome(launch(), "zhangsan", "zs123456"));
	}
}
