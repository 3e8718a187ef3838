/*
 * Drives the head account's and a sub-account's profile screens through the app's UI: log in, open
 * the user centre, open the profile, compare its fields, change each editable one, then log in
 * again and compare once more. headProfile and subProfile return a profile screen whose data has
 * loaded. edit does one round trip: tap a row, type in the editor it opens, save, and return to
 * the calling screen. shown joins the field texts so a whole profile is checked with one
 * assertion.
 */
package qualador.crowdsource.accounts;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.usercenter.MainUserCenterActivity;
import qualador.crowdsource.activity.usercenter.MainUserInfoActivity;
import qualador.crowdsource.activity.usercenter.ModifyBranchUserSingleInfoActivity;
import qualador.crowdsource.activity.usercenter.ModifyHeadUserSingleInfoActivity;
import qualador.crowdsource.activity.usercenter.ModifyUserInfoActivity;
import qualador.crowdsource.activity.usercenter.SubUserCenterActivity;
import qualador.crowdsource.activity.usercenter.SubUserInfoActivity;

public class ProfileTest extends AccountsTestBase {

	/** Taps a profile row, types the new value in the single-field editor it opens and saves. */
	private <E extends Activity> void edit(Activity profile, int row, Class<E> editor, String value) {
		// The row tap has to come first, because open looks for the editor that this tap started
		// from the profile screen.
		tap(profile, row);
		E e = open(profile, editor);
		type(e, R.id.edit_content_et, value);
		tap(e, R.id.save_btn_id);
		// returnTo hands control back to the calling screen, and settle lets its refresh finish
		// before the caller's next tap or read.
		returnTo(e, profile);
		settle();
	}

	/**
	 * Appends each view's text and then a "|" in the given order, so views showing "a" and "b"
	 * give "a|b|"; every expected string ends with that trailing bar.
	 */
	private String shown(Activity p, int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			sb.append(text(p, id)).append('|');
		}
		return sb.toString();
	}

	private MainUserInfoActivity headProfile() {
		MainUserCenterActivity centre = userCentre("huaqiang", "hq123456", MainUserCenterActivity.class);
		// The centre fills in the user name once its data has loaded, so the test waits for that
		// before tapping the name to open the profile.
		waitUntil("name", () -> !text(centre, R.id.user_name_tv_id).isEmpty());
		tap(centre, R.id.user_name_tv_id);
		MainUserInfoActivity p = open(centre, MainUserInfoActivity.class);
		// A non-empty region label is the sign that the profile screen's data has arrived.
		waitUntil("region", () -> !text(p, R.id.region_name_tv).isEmpty());
		settle();
		return p;
	}

	/**
	 * Order of the head profile's fields as shown joins them; the expected strings list the values
	 * in this order.
	 */
	static final int[] HEAD = {R.id.company_name_tv, R.id.business_license_name_tv, R.id.contact_name_tv, R.id.contact_phone_tv,
			R.id.contact_email_tv, R.id.region_name_tv, R.id.detail_address_tv, R.id.bank_account_holder_tv, R.id.bank_account_tv};

	@Test
	public void headEditsProfileAndSeesItAfterLogin() {
		MainUserInfoActivity p = headProfile();
		assertEquals("华强数码回收有限公司|91440300MA5DXXXX1|王强|13800000001|wq@huaqiang.example|广东省 深圳市 福田区 |华强北路1001号|华强数码回收有限公司|6222020200001234567|",
				shown(p, HEAD));
		// Each of these head-profile rows opens the same single-field editor class; the contact
		// rows sit on a separate screen opened further down.
		edit(p, R.id.company_name_layout, ModifyHeadUserSingleInfoActivity.class, "华强电子回收有限公司");
		edit(p, R.id.business_license_layout, ModifyHeadUserSingleInfoActivity.class, "91440300MA5DYYYY1");
		edit(p, R.id.detail_address_layout, ModifyHeadUserSingleInfoActivity.class, "华强北路1002号");
		edit(p, R.id.bank_account_holder_layout, ModifyHeadUserSingleInfoActivity.class, "王强强");
		edit(p, R.id.bank_account_layout, ModifyHeadUserSingleInfoActivity.class, "6222000000000011");
		// The region row opens a picker rather than an editor; pick gets one index per level, and
		// waitText waits until the label shows the chosen region, trailing space included.
		tap(p, R.id.region_layout);
		pick(0, 2, 1);
		waitText(p, R.id.region_name_tv, "广东省 广州市 越秀区 ");
		// The top row opens the contact screen, whose name and e-mail rows also go through the
		// head editor.
		tap(p, R.id.top_layout_id);
		ModifyUserInfoActivity contact = open(p, ModifyUserInfoActivity.class);
		edit(contact, R.id.contact_name_layout, ModifyHeadUserSingleInfoActivity.class, "王大强");
		assertEquals("王大强", text(contact, R.id.contact_name_tv));
		edit(contact, R.id.email_layout, ModifyHeadUserSingleInfoActivity.class, "wdq@huaqiang.example");
		assertEquals("wdq@huaqiang.example", text(contact, R.id.email_tv));
		String expected = "华强电子回收有限公司|91440300MA5DYYYY1|王大强|13800000001|wdq@huaqiang.example|广东省 广州市 越秀区 |华强北路1002号|王强强|6222000000000011|";
		// headProfile logs in afresh, so this compares the values as reloaded rather than what the
		// edited screen still holds; the phone number is unchanged because no step edits it.
		assertEquals(expected, shown(headProfile(), HEAD));
	}

	@Test
	public void subEditsProfileAndSeesItAfterLogin() {
		// The sub-account profile starts with the merchant name and has no business licence field,
		// so it has eight fields against the head's nine.
		String expected = "华强北一分店|李明|13800000002|lm@huaqiang.example|广东省 深圳市 罗湖区 |深南中路2号|李明|6217000000000002|";
		int[] shownIds = {R.id.shanghu_name_tv, R.id.contact_name_tv, R.id.contact_phone_tv, R.id.contact_email_tv, R.id.region_name_tv,
				R.id.detail_address_tv, R.id.bank_account_holder_tv, R.id.bank_account_tv};
		SubUserInfoActivity p = subProfile();
		assertEquals(expected, shown(p, shownIds));
		edit(p, R.id.shanghu_name_layout, ModifyBranchUserSingleInfoActivity.class, "华强北一号店");
		edit(p, R.id.detail_address_layout, ModifyBranchUserSingleInfoActivity.class, "深南中路12号");
		edit(p, R.id.bank_account_holder_layout, ModifyBranchUserSingleInfoActivity.class, "李小明");
		edit(p, R.id.bank_account_layout, ModifyBranchUserSingleInfoActivity.class, "6217000000000012");
		tap(p, R.id.region_layout);
		pick(1, 0, 0);
		waitText(p, R.id.region_name_tv, "广西壮族自治区 南宁市 青秀区 ");
		tap(p, R.id.top_layout_id);
		ModifyUserInfoActivity contact = open(p, ModifyUserInfoActivity.class);
		// The sub-account's contact screen also opens the head editor class for the name.
		edit(contact, R.id.contact_name_layout, ModifyHeadUserSingleInfoActivity.class, "李小明");
		assertEquals("李小明", text(contact, R.id.contact_name_tv));
		expected = "华强北一号店|李小明|13800000002|lm@huaqiang.example|广西壮族自治区 南宁市 青秀区 |深南中路12号|李小明|6217000000000012|";
		// The e-mail is never edited here, so it keeps its first value after the fresh login.
		assertEquals(expected, shown(subProfile(), shownIds));
	}

	/**
	 * Same steps as headProfile, but it logs in as a sub-account and goes through the sub-account
	 * centre and profile classes.
	 */
	private SubUserInfoActivity subProfile() {
		SubUserCenterActivity centre = userCentre("huaqiang_fd1", "fd123456", SubUserCenterActivity.class);
		waitUntil("name", () -> !text(centre, R.id.user_name_tv_id).isEmpty());
		tap(centre, R.id.user_name_tv_id);
		SubUserInfoActivity p = open(centre, SubUserInfoActivity.class);
		waitUntil("region", () -> !text(p, R.id.region_name_tv).isEmpty());
		settle();
		return p;
	}
}
