/*
 * Drives partner registration through the app's screens. The steps are: a mobile number and its
 * SMS code, choosing company or personal plus option values, the profile form with the region
 * picker, and, for a company, a licence photo and bank details. After registering, each success
 * test logs in again and compares the completed-profile screen field by field with what was
 * entered. Other tests cover editing a profile that is awaiting approval, quitting, refusal of a
 * taken mobile or account name, and the toast each step shows for a missing answer. The helpers
 * chain as registerScreen, verify, answer, fillCompany or the personal fields, pickRegion, and
 * then after or next, which hand over the screen each step starts.
 */
package qualador.crowdsource.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import qualador.crowdsource.AppTestBase;
import qualador.crowdsource.R;
import qualador.crowdsource.activity.LoginActivity;
import qualador.crowdsource.activity.register.FinanceInfoActivity;
import qualador.crowdsource.activity.register.PartnerProfileCertiActivity;
import qualador.crowdsource.activity.register.PartnerProfileCertiNextActivity;
import qualador.crowdsource.activity.register.PersonalProfileCertiNextActivity;
import qualador.crowdsource.activity.register.RegisterActivity;
import qualador.crowdsource.activity.register.RegisterPartenerCompleteActivity;
import qualador.crowdsource.activity.register.RegisterPersonalCompleteActivity;
import qualador.crowdsource.activity.usercenter.ModifyHeadUserSingleInfoActivity;

public class RegisterTest extends AppTestBase {

	@Test
	public void registersCompanyPartner() throws Exception {
		// verify returns the certification screen only after the SMS code has been accepted.
		PartnerProfileCertiActivity certi = verify(registerScreen(), "13512345678");
		answer(certi, R.id.gongsi_radio, 11, 21, 23);
		PartnerProfileCertiNextActivity form = next(certi, PartnerProfileCertiNextActivity.class);
		fillCompany(form, "newco");
		// These indices (province 0, city 1, district 1) select the region that the final
		// assertion expects, including its trailing space.
		pickRegion(form, R.id.region_name_et, 0, 1, 1);
		// the licence photo: the camera app writes its picture to the file behind the output Uri
		tap(form, R.id.add_photo_img);
		// The camera intent is only recorded, not run, so the test does the camera's work itself.
		Intent camera = shadowOf(form).getNextStartedActivity();
		// The output Uri resolves through the content resolver to a file path in the DATA column,
		// and a 64×48 JPEG is written there.
		try (Cursor c = form.getContentResolver().query(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
				new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
			c.moveToFirst();
			ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(c.getString(0)));
		}
		// RESULT_OK carries no data, so the activity must read the picture from the output Uri it
		// chose itself.
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
		ImageView photo = form.findViewById(R.id.add_photo_img);
		// An intrinsic width of 64 matches the image written above; the loading happens
		// asynchronously, hence the wait.
		waitUntil("photo shown", () -> photo.getDrawable().getIntrinsicWidth() == 64);
		tap(form, R.id.next_btn_id);
		// In the company flow, the positive button of the dialog shown after Next leads on to the
		// finance screen.
		dialog().findViewById(R.id.positiveButton).performClick();
		FinanceInfoActivity finance = next(form, FinanceInfoActivity.class);
		tap(finance, R.id.bank_name_tv);
		// The wheel exists only once the picker dialog is built, so the test waits for it before
		// turning it.
		waitUntil("bank picker", () -> dialog().findViewById(R.id.product_property_wheel_id) != null);
		((WheelView) dialog().findViewById(R.id.product_property_wheel_id)).setCurrentItem(3);
		// OK confirms the bank at index 3, whose name the final assertion expects.
		dialog().findViewById(R.id.ok_button_id).performClick();
		type(finance, R.id.finance_account_name_et, "新公司回收");
		type(finance, R.id.bank_account_et, "6225880000001111");
		tap(finance, R.id.complete_btn_id);
		// The completion screen starts only after the server answers the submission, so after
		// waits for it.
		RegisterPartenerCompleteActivity done = after(finance, RegisterPartenerCompleteActivity.class);
		assertEquals("待审核", text(done, R.id.vender_type_tv_id));

		// A fresh login with the new account lands on the completed-profile screen rather than on
		// home.
		RegisterPartenerCompleteActivity again = login("newco", "nc123456", RegisterPartenerCompleteActivity.class);
		// the bank may show at once from the banks the first screen loaded; the region comes with its own answer
		waitUntil("region and bank", () -> !text(again, R.id.region_name_tv).isEmpty() && !text(again, R.id.bank_tv).isEmpty());
		// shown joins the eight fields with '|', so a single mismatch reports every field at once.
		assertEquals("待审核|新公司回收|91440300NEW0001|13512345678|广东省 东莞市 东城区 |新路1号|招商银行|6225880000001111",
				shown(again, R.id.vender_type_tv_id, R.id.company_name_tv, R.id.business_license_name_tv, R.id.contact_phone_tv,
						R.id.region_name_tv, R.id.detail_address_tv, R.id.bank_tv, R.id.bank_account_tv));
	}

	@Test
	public void registersPersonalPartner() {
		PartnerProfileCertiActivity certi = verify(registerScreen(), "13512345679");
		answer(certi, R.id.geren_radio, 12, 22);
		PersonalProfileCertiNextActivity form = next(certi, PersonalProfileCertiNextActivity.class);
		// Typing waits until the latest dialog has closed, which the label ties to the regions
		// loading.
		waitUntil("regions", () -> !dialog().isShowing());
		type(form, R.id.account_name_et, "wangwu");
		type(form, R.id.psd_name_et, "ww123456");
		type(form, R.id.confirm_psd_name_et, "ww123456");
		type(form, R.id.contact_name_et, "王五");
		type(form, R.id.detail_address_name_et, "民族大道5号");
		pickRegion(form, R.id.region_name_et, 1, 0, 0);
		tap(form, R.id.next_btn_id);
		// The ID number is still empty, so Next stops with a toast before any dialog appears.
		assertEquals("请输入身份证号", lastToast());
		type(form, R.id.sfz_id_et, "440101199505055555");
		tap(form, R.id.next_btn_id);
		// In the personal flow, the negative button goes straight to the completion screen with no
		// bank entered, which is why bank_tv is empty below.
		dialog().findViewById(R.id.negativeButton).performClick();
		RegisterPersonalCompleteActivity done = after(form, RegisterPersonalCompleteActivity.class);
		assertEquals("待审核", text(done, R.id.vender_type_tv_id));

		RegisterPersonalCompleteActivity again = login("wangwu", "ww123456", RegisterPersonalCompleteActivity.class);
		waitUntil("region", () -> !text(again, R.id.region_name_tv).isEmpty());
		// The trailing '|' is the empty bank field.
		assertEquals("待审核|wangwu|440101199505055555|广西壮族自治区 南宁市 青秀区 |民族大道5号|",
				shown(again, R.id.vender_type_tv_id, R.id.vender_name_tv_id, R.id.shenfenzheng_name_tv,
						R.id.region_name_tv, R.id.detail_address_tv, R.id.bank_tv));
	}

	@Test
	public void correctsProfileAwaitingApproval() {
		LoginActivity login = launch();
		((CheckBox) login.findViewById(R.id.login_activity_cb_save_password)).setChecked(true);
		RegisterPartenerCompleteActivity done = login(login, "xinji", "xj123456", RegisterPartenerCompleteActivity.class);
		tap(done, R.id.company_name_layout);
		ModifyHeadUserSingleInfoActivity edit = next(done, ModifyHeadUserSingleInfoActivity.class);
		assertEquals("新机回收商行", text(edit, R.id.edit_content_et));
		type(edit, R.id.edit_content_et, "新机回收有限公司");
		tap(edit, R.id.save_btn_id);
		waitUntil("saved", edit::isFinishing);
		// Robolectric does not pass an activity's result back to its starter by itself, so the
		// editor's result code and intent are delivered to done by hand.
		shadowOf(done).receiveResult(shadowOf(done).getNextStartedActivityForResult().intent,
				shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		waitUntil("shown", () -> text(done, R.id.company_name_tv).equals("新机回收有限公司"));

		tap(done, R.id.quit_btn_id);
		LoginActivity back = next(done, LoginActivity.class);
		// The two fields are concatenated, so one assertion proves that both are empty.
		assertEquals("", text(back, R.id.login_activity_et_username) + text(back, R.id.login_activity_et_password));
	}

	@Test
	public void refusesTakenMobileAndAccount() {
		RegisterActivity reg = registerScreen();
		type(reg, R.id.register_activity_et_phone, "13800000001");
		// The test gives the mobile check 500 ms of wall time. Typing a registered number shows no
		// toast; only tapping for a code does.
		long until = System.currentTimeMillis() + 500;
		waitUntil("mobile check", () -> System.currentTimeMillis() > until);
		assertTrue(lastToast() == null);
		tap(reg, R.id.get_vercode_txt_id);
		assertEquals("该手机号已经注册过", lastToast());
		// No SMS is sent for a registered number.
		assertTrue(server.outbox().isEmpty());

		// The same register screen is reused with an unused mobile to reach the account-name
		// check.
		PartnerProfileCertiActivity certi = verify(reg, "13512340000");
		answer(certi, R.id.gongsi_radio, 11, 21);
		PartnerProfileCertiNextActivity form = next(certi, PartnerProfileCertiNextActivity.class);
		// This account name is already taken. The refusal comes only when the registration is
		// submitted, after finance.
		fillCompany(form, "huaqiang");
		pickRegion(form, R.id.region_name_et, 0, 0, 0);
		tap(form, R.id.next_btn_id);
		dialog().findViewById(R.id.positiveButton).performClick();
		FinanceInfoActivity finance = next(form, FinanceInfoActivity.class);
		// Skipping the bank details submits the registration, and the server refuses the account
		// name.
		tap(finance, R.id.skip_btn_id);
		waitUntil("refusal", () -> "该账户名已被使用".equals(lastToast()));
		// After the refusal, the latest dialog is closed rather than left showing.
		assertFalse(dialog().isShowing());
	}

	@Test
	public void stepsRefuseMissingAnswers() {
		RegisterActivity reg = registerScreen();
		type(reg, R.id.register_activity_et_phone, "13512340001");
		waitUntil("mobile checked", () -> "手机号可以使用".equals(lastToast()));
		// A code that does not match the one sent is refused by the server after Next.
		type(reg, R.id.register_activity_et_vercode, "000000");
		tap(reg, R.id.next_btn_id);
		waitUntil("wrong code", () -> "验证码错误".equals(lastToast()));

		// verify waits for a fresh availability toast, because the last toast is now the
		// wrong-code one.
		PartnerProfileCertiActivity certi = verify(reg, "13512340001");
		tap(certi, R.id.next_btn_id);
		assertEquals("请选择公司或者个人", lastToast());
		// two values of one option do not answer the other option
		answer(certi, R.id.gongsi_radio, 21, 22);
		assertEquals("您还有选项没有勾选，请完善资料", lastToast());
		// Adding value 11 answers the option that values 21 and 22 left open.
		answer(certi, R.id.gongsi_radio, 11);
		PartnerProfileCertiNextActivity form = next(certi, PartnerProfileCertiNextActivity.class);
		fillCompany(form, "newco2");
		// The company name is cleared after fillCompany to hit its check. Each later fix exposes
		// the next check in order: company name, then password match, then region.
		type(form, R.id.company_name_et, "");
		tap(form, R.id.next_btn_id);
		assertEquals("请输入公司名称", lastToast());
		type(form, R.id.company_name_et, "新公司二");
		type(form, R.id.confirm_psd_name_et, "nc654321");
		tap(form, R.id.next_btn_id);
		assertEquals("两次密码输入不一致", lastToast());
		type(form, R.id.confirm_psd_name_et, "nc123456");
		tap(form, R.id.next_btn_id);
		assertEquals("请输入所在区域", lastToast());
		pickRegion(form, R.id.region_name_et, 0, 0, 0);
		tap(form, R.id.next_btn_id);
		dialog().findViewById(R.id.positiveButton).performClick();
		FinanceInfoActivity finance = next(form, FinanceInfoActivity.class);
		type(finance, R.id.finance_account_name_et, "新公司二");
		type(finance, R.id.bank_account_et, "6225880000002222");
		tap(finance, R.id.complete_btn_id);
		// The account name and number are filled but no bank is picked, so completion stops here.
		assertEquals("请选择银行", lastToast());
	}

	/**
	 * Reaches the register screen from a freshly launched login screen.
	 */
	private RegisterActivity registerScreen() {
		LoginActivity login = launch();
		tap(login, R.id.register_txt_id);
		return next(login, RegisterActivity.class);
	}

	/** Step 1: a new mobile, its SMS code from the stand-in's outbox, Next. */
	private PartnerProfileCertiActivity verify(RegisterActivity reg, String mobile) {
		type(reg, R.id.register_activity_et_phone, mobile);
		waitUntil("mobile checked", () -> "手机号可以使用".equals(lastToast()));
		tap(reg, R.id.get_vercode_txt_id);
		waitUntil("sms", () -> !server.outbox().isEmpty());
		// The newest message is taken, since earlier tests or taps may have left others in the
		// outbox.
		String sms = server.outbox().get(server.outbox().size() - 1);
		assertTrue(sms, sms.contains(mobile));
		// The code is the last six characters of the message.
		type(reg, R.id.register_activity_et_vercode, sms.substring(sms.length() - 6));
		tap(reg, R.id.next_btn_id);
		return after(reg, PartnerProfileCertiActivity.class);
	}

	/** Step 2: the type and the option values (view ids are the value ids), Next. */
	private void answer(PartnerProfileCertiActivity certi, int type, int... values) {
		LinearLayout options = certi.findViewById(R.id.selection_container_layout);
		// Checking options waits until both option groups have loaded into the container.
		waitUntil("options", () -> options.getChildCount() == 2);
		((CompoundButton) certi.findViewById(type)).setChecked(true);
		for (int v : values) {
			((CompoundButton) certi.findViewById(v)).setChecked(true);
		}
		tap(certi, R.id.next_btn_id);
	}

	private void fillCompany(PartnerProfileCertiNextActivity form, String account) {
		// Fields are typed only after the latest dialog has closed.
		waitUntil("regions", () -> !dialog().isShowing());
		type(form, R.id.account_name_et, account);
		type(form, R.id.psd_name_et, "nc123456");
		type(form, R.id.confirm_psd_name_et, "nc123456");
		type(form, R.id.contact_name_et, "周新");
		type(form, R.id.zhiwu_name_et, "经理");
		type(form, R.id.email_name_et, "zx@newco.example");
		type(form, R.id.company_name_et, "新公司回收");
		type(form, R.id.yyzz_name_et, "91440300NEW0001");
		type(form, R.id.detail_address_name_et, "新路1号");
	}

	/** Opens the region picker and turns its province, city and district wheels. */
	private void pickRegion(Activity a, int id, int province, int city, int district) {
		tap(a, id);
		// The picker is the most recent dialog, the one the tap just opened.
		Dialog picker = dialog();
		((WheelView) picker.findViewById(R.id.main_wheel_id)).setCurrentItem(province);
		((WheelView) picker.findViewById(R.id.sub_wheel_id)).setCurrentItem(city);
		((WheelView) picker.findViewById(R.id.third_wheel_id)).setCurrentItem(district);
		picker.findViewById(R.id.ok_button_id).performClick();
	}

	/**
	 * This overload launches a new login screen for the credentials.
	 */
	private <T extends Activity> T login(String account, String password, Class<T> type) {
		return login(launch(), account, password, type);
	}

	/**
	 * It logs in and then waits for the screen that login starts.
	 */
	private <T extends Activity> T login(LoginActivity login, String account, String password, Class<T> type) {
		logIn(login, account, password);
		return after(login, type);
	}

	/**
	 * The started activity appears only once an asynchronous answer arrives, so after polls for it
	 * before handing it to next.
	 */
	private <T extends Activity> T after(Activity from, Class<T> type) {
		waitUntil(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, type);
	}

	/**
	 * Robolectric's latest-shown dialog, which each step treats as the one it just triggered.
	 */
	private Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * The separator goes before every field except the first. An empty field still adds its
	 * separator, so a last field that is empty leaves a trailing '|'.
	 */
	private String shown(Activity a, int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			sb.append(sb.length() == 0 ? "" : "|").append(text(a, id));
		}
		return sb.toString();
	}
}
