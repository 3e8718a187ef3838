/*
 * Tests how a head account manages its sub-accounts: the counted list with status tabs and search,
 * adding a sub-account and then logging in as it with the password taken from the server's outbox,
 * refusals on the add form, viewing and editing one sub-account's details, contact and password,
 * and a refusal when another head asks for a sub-account that is not its own. subAccounts logs in
 * and waits until the list title shows counts. detail opens one row's detail screen and waits for
 * its data, and edit does one editor round trip on that screen. shown joins every detail field so
 * one assertion covers them all.
 */
package qualador.crowdsource.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.LoginActivity;
import qualador.crowdsource.activity.ModifyPasswordActivity;
import qualador.crowdsource.activity.accountmanager.AddChildAccountActivity;
import qualador.crowdsource.activity.accountmanager.SubAccountDetailActivity;
import qualador.crowdsource.activity.accountmanager.SubAccountListActivity;
import qualador.crowdsource.activity.usercenter.MainNewActivity;
import qualador.crowdsource.activity.usercenter.MainUserCenterActivity;
import qualador.crowdsource.activity.usercenter.ModifyBranchUserSingleInfoActivity;
import qualador.crowdsource.activity.usercenter.ModifySubUserInfoActivity;

public class SubAccountsTest extends AccountsTestBase {
	/**
	 * Views read from each list row, in the order rows() joins them.
	 */
	static final int[] ROW = {R.id.account_name_tv_id, R.id.depart_tv_id, R.id.mobile_tv_id, R.id.account_status_tv_id};

	private SubAccountListActivity subAccounts() {
		MainUserCenterActivity centre = userCentre("huaqiang", "hq123456", MainUserCenterActivity.class);
		tap(centre, R.id.child_account_manager);
		SubAccountListActivity subs = open(centre, SubAccountListActivity.class);
		// The title starts with this prefix only once the counts have loaded.
		waitUntil("list", () -> text(subs, R.id.title_info_tv).startsWith("共有"));
		return subs;
	}

	@Test
	public void listsFiltersAndSearchesSubAccounts() {
		SubAccountListActivity subs = subAccounts();
		assertEquals("共有合作商户 3 个,待审核 1 个，启用中 1 个，已停用 1 个", text(subs, R.id.title_info_tv));
		ListView list = list(subs);
		assertEquals("huaqiang_fd1 华强北一分店 13800000002 启用中\nhuaqiang_fd2 华强北二分店 13800000003 待审核\n"
				+ "huaqiang_fd3 华强北三分店 13800000004 已停用\n", rows(list, ROW));
		// The status tabs refill the same ListView, so the list fetched above is read again
		// without looking it up anew.
		tap(subs, R.id.daishenhe_account_radiobutton_id);
		assertEquals("huaqiang_fd2\n", rows(list, R.id.account_name_tv_id));
		tap(subs, R.id.yitingyong_account_radiobutton_id);
		assertEquals("huaqiang_fd3\n", rows(list, R.id.account_name_tv_id));
		type(subs, R.id.search_content_et_id, "二分店");
		tap(subs, R.id.search_btn_id);
		assertEquals("huaqiang_fd2\n", rows(list, R.id.account_name_tv_id));
		type(subs, R.id.search_content_et_id, "13800000002");
		tap(subs, R.id.search_btn_id);
		assertEquals("huaqiang_fd1\n", rows(list, R.id.account_name_tv_id));
		// An empty search leaves the list as it is and only shows a toast.
		type(subs, R.id.search_content_et_id, "");
		tap(subs, R.id.search_btn_id);
		assertEquals("请输入搜索内容", lastToast());
	}

	/**
	 * Fills the add form for a new branch; only the account name and the mobile vary, so callers
	 * can make either one collide with an existing sub-account.
	 */
	private AddChildAccountActivity fill(SubAccountListActivity subs, String account, String mobile) {
		tap(subs, R.id.add_child_account_button_id);
		AddChildAccountActivity add = open(subs, AddChildAccountActivity.class);
		type(add, R.id.merchant_name_et, "华强北四分店");
		type(add, R.id.phone_et, mobile);
		type(add, R.id.contact_name_et, "周四");
		type(add, R.id.detail_address_name_et, "华强北路4号");
		settle();
		// The region field opens the three-level picker, and the test below checks the label that
		// the chosen indexes produce.
		tap(add, R.id.region_name_et);
		pick(0, 0, 1);
		type(add, R.id.account_name_et, account);
		// Focus enters the account field and then moves to the phone field; the form checks the
		// account name when focus leaves it, which the taken-name test relies on, and settle lets
		// that answer arrive.
		add.findViewById(R.id.account_name_et).requestFocus();
		add.findViewById(R.id.phone_et).requestFocus();
		settle();
		return add;
	}

	@Test
	public void addsSubAccountWithGeneratedPassword() {
		SubAccountListActivity subs = subAccounts();
		AddChildAccountActivity add = fill(subs, "huaqiang_fd4", "13800000009");
		assertEquals("广东省 深圳市 罗湖区", text(add, R.id.region_name_et));
		tap(add, R.id.save_btn_id);
		returnTo(add, subs);
		// Waits for the fourth row before the title is read, so the counts include the new
		// account.
		waitUntil("new row", () -> adapter(list(subs)).getCount() == 4);
		// The pending count goes from 1 to 2, because a new sub-account starts out awaiting
		// approval.
		assertEquals("共有合作商户 4 个,待审核 2 个，启用中 1 个，已停用 1 个", text(subs, R.id.title_info_tv));
		assertTrue(rows(list(subs), ROW).endsWith("huaqiang_fd4 华强北四分店 13800000009 待审核\n"));
		// The last message in the outbox is the one sent for the new account.
		String sms = server.outbox().get(server.outbox().size() - 1);
		assertTrue(sms, sms.startsWith("[stand-in SMS to 13800000009] 账户 huaqiang_fd4 的密码 "));
		// The new sub-account logs in with that password and is told it awaits approval.
		LoginActivity login = launch();
		// The password is the text after the message's last space.
		logIn(login, "huaqiang_fd4", sms.substring(sms.lastIndexOf(' ') + 1));
		waitUntil("pending", () -> "该子账户未审核通过".equals(lastToast()));
	}

	@Test
	public void addRefusesEmptyFieldTakenMobileAndTakenAccount() {
		SubAccountListActivity subs = subAccounts();
		// This mobile already belongs to the first sub-account, so once the empty-name check has
		// passed, the save is refused over the phone number.
		AddChildAccountActivity add = fill(subs, "huaqiang_fd5", "13800000002");
		type(add, R.id.contact_name_et, "");
		tap(add, R.id.save_btn_id);
		// The empty contact name is caught before anything is sent, so the toast is read at once
		// without waiting.
		assertEquals("请输入联系人姓名", lastToast());
		type(add, R.id.contact_name_et, "周四");
		tap(add, R.id.save_btn_id);
		waitUntil("refusal", () -> lastToast().contains("该手机号已经注册过"));
		// A second add screen with a free mobile and an account name that is already in use.
		AddChildAccountActivity taken = fill(subs, "huaqiang_fd1", "13800000009");
		// The account check said the name is taken: saving sends nothing (no loading) and stays.
		tap(taken, R.id.save_btn_id);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(taken.isFinishing());
	}

	private SubAccountDetailActivity detail(SubAccountListActivity subs, int row) {
		ListView list = list(subs);
		adapter(list).getView(row, null, list).findViewById(R.id.account_item_layout_id).performClick();
		SubAccountDetailActivity detail = open(subs, SubAccountDetailActivity.class);
		// A non-empty region label marks the detail's data as loaded.
		waitUntil("region", () -> !text(detail, R.id.region_name_tv).isEmpty());
		settle();
		return detail;
	}

	private String shown(SubAccountDetailActivity d) {
		// Joins nine fields with "|" between them and none at the end, the bank name last.
		return String.join("|", text(d, R.id.shanghu_name_tv), text(d, R.id.contact_name_tv), text(d, R.id.contact_phone_tv),
				text(d, R.id.contact_email_tv), text(d, R.id.region_name_tv), text(d, R.id.detail_address_tv),
				text(d, R.id.bank_account_holder_tv), text(d, R.id.bank_account_tv), text(d, R.id.bank_tv));
	}

	/** Taps a row of the detail screen, types the new value in the editor it opens and saves. */
	private void edit(SubAccountDetailActivity d, int row, String value) {
		tap(d, row);
		ModifyBranchUserSingleInfoActivity editor = open(d, ModifyBranchUserSingleInfoActivity.class);
		type(editor, R.id.edit_content_et, value);
		tap(editor, R.id.save_btn_id);
		returnTo(editor, d);
		settle();
	}

	@Test
	public void showsAndEditsSubAccount() {
		SubAccountListActivity subs = subAccounts();
		SubAccountDetailActivity fd1 = detail(subs, 0);
		// Values of the first sub-account before any edit.
		assertEquals("华强北一分店|李明|13800000002|lm@huaqiang.example|广东省 深圳市 罗湖区 |深南中路2号|李明|6217000000000002|中国建设银行", shown(fd1));
		edit(fd1, R.id.detail_address_layout, "深南中路22号");
		edit(fd1, R.id.bank_account_holder_layout, "李明明");
		edit(fd1, R.id.bank_account_layout, "6217000000000022");
		assertEquals("深南中路22号|李明明|6217000000000022", String.join("|", text(fd1, R.id.detail_address_tv),
				text(fd1, R.id.bank_account_holder_tv), text(fd1, R.id.bank_account_tv)));
		// The region row opens the picker, and the label shows the new region, trailing space
		// included.
		tap(fd1, R.id.region_layout);
		pick(0, 1, 0);
		waitText(fd1, R.id.region_name_tv, "广东省 东莞市 南城区 ");
		// The bank row opens a one-level picker; picking saves at once, confirmed by the success
		// toast, with no editor screen.
		tap(fd1, R.id.bank_layout);
		pick(3);
		waitUntil("bank saved", () -> "修改信息成功".equals(lastToast()));
		tap(fd1, R.id.top_layout_id);
		ModifySubUserInfoActivity contact = open(fd1, ModifySubUserInfoActivity.class);
		tap(contact, R.id.email_layout);
		ModifyBranchUserSingleInfoActivity editor = open(contact, ModifyBranchUserSingleInfoActivity.class);
		// The editor opens already filled with the current value.
		assertEquals("lm@huaqiang.example", text(editor, R.id.edit_content_et));
		type(editor, R.id.edit_content_et, "liming@huaqiang.example");
		tap(editor, R.id.save_btn_id);
		returnTo(editor, contact);
		waitText(contact, R.id.email_tv, "liming@huaqiang.example");
		// Opening the row again makes the detail screen load all values anew.
		SubAccountDetailActivity again = detail(subs, 0);
		edit(again, R.id.shanghu_name_layout, "华强北旗舰店");
		// Reopened once more after the name change, so the comparison below reads every field
		// freshly loaded.
		again = detail(subs, 0);
		// The e-mail changed on the contact screen shows up in the detail as well.
		assertEquals("华强北旗舰店|李明|13800000002|liming@huaqiang.example|广东省 东莞市 南城区 |深南中路22号|李明明|6217000000000022|招商银行", shown(again));
	}

	@Test
	public void headChangesSubAccountsPassword() {
		SubAccountDetailActivity fd1 = detail(subAccounts(), 0);
		tap(fd1, R.id.top_layout_id);
		ModifySubUserInfoActivity contact = open(fd1, ModifySubUserInfoActivity.class);
		tap(contact, R.id.psd_layout);
		ModifyPasswordActivity change = open(contact, ModifyPasswordActivity.class);
		// The head changes the password through the same form that asks for the current one.
		type(change, R.id.original_password_et_id, "fd123456");
		type(change, R.id.new_password_et_id, "fd654321");
		type(change, R.id.new_password_again_et_id, "fd654321");
		tap(change, R.id.save_button_id);
		// The password screen finishes itself once the change is accepted.
		waitUntil("changed", change::isFinishing);
		// The sub-account reaches the home screen with its new password, and the head's own
		// password still works.
		open(logIn(launch(), "huaqiang_fd1", "fd654321"), MainNewActivity.class);
		open(logIn(launch(), "huaqiang", "hq123456"), MainNewActivity.class);
	}

	@Test
	public void headSeesAndEditsOnlyItsOwnSubAccounts() {
		// This head has no sub-accounts, so the empty-list image is shown and every count is zero.
		MainUserCenterActivity centre = userCentre("zhangsan", "zs123456", MainUserCenterActivity.class);
		tap(centre, R.id.child_account_manager);
		SubAccountListActivity subs = open(centre, SubAccountListActivity.class);
		waitUntil("list", () -> text(subs, R.id.title_info_tv).startsWith("共有"));
		assertEquals(View.VISIBLE, subs.findViewById(R.id.no_subaccount_img).getVisibility());
		assertEquals("共有合作商户 0 个,待审核 0 个，启用中 0 个，已停用 0 个", text(subs, R.id.title_info_tv));
		// Screens for huaqiang's sub-account fd1 (id 2), opened as its row and detail screen would open them.
		Robolectric.buildActivity(SubAccountDetailActivity.class, new Intent().putExtra("vender_id", "2")).setup();
		waitUntil("refusal", () -> String.valueOf(lastToast()).contains("商户不存在"));
		ModifyBranchUserSingleInfoActivity editor = Robolectric.buildActivity(ModifyBranchUserSingleInfoActivity.class,
				new Intent().putExtra("modify_type", 7).putExtra("vender_id", 2)).setup().get();
		type(editor, R.id.edit_content_et, "某路1号");
		tap(editor, R.id.save_btn_id);
		waitUntil("refusal", () -> lastToast().contains("无权修改该商户"));
		// After a refused save the editor stays open.
		assertFalse(editor.isFinishing());
	}
}
