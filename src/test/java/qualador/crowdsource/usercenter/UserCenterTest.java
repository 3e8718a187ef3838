/*
 * Checks the user centres. The head centre shows the company name and the counts from home; its
 * entries start the order lists, bills, delivery orders, sub-accounts and their orders, messages,
 * settings and the account info; its home button finishes it. An account without bank data sees a
 * prompt leading to the finance screen. The sub-account centre shows the branch name and omits the
 * sub-account entries.
 */
package qualador.crowdsource.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.SettingActivity;
import qualador.crowdsource.activity.accountmanager.SubAccountListActivity;
import qualador.crowdsource.activity.billmanager.SettlementInvoiceActivity;
import qualador.crowdsource.activity.deliverymanager.DeliveryOrderManagerActivity;
import qualador.crowdsource.activity.message.MessageCenterActivity;
import qualador.crowdsource.activity.ordermanager.ChildAccountOrderListActivity;
import qualador.crowdsource.activity.ordermanager.OrderListActivity;
import qualador.crowdsource.activity.register.FinanceInfoActivity;
import qualador.crowdsource.activity.usercenter.MainNewActivity;
import qualador.crowdsource.activity.usercenter.MainUserCenterActivity;
import qualador.crowdsource.activity.usercenter.MainUserInfoActivity;
import qualador.crowdsource.activity.usercenter.SubUserCenterActivity;
import qualador.crowdsource.activity.usercenter.SubUserInfoActivity;

public class UserCenterTest extends HomeTestBase {
	/**
	 * These entries are paired by index with STATUSES.
	 */
	private static final int[] STATUS_ENTRIES = {R.id.pick_up_layout, R.id.delivery_layout, R.id.price_adjust_layout, R.id.return_layout};
	/**
	 * Order-list statuses: pick-up 1, delivery 2, price adjustment 5, return 6.
	 */
	private static final int[] STATUSES = {1, 2, 5, 6};

	private void statusEntriesOpenOrderLists(android.app.Activity centre) {
		// -1 is both the default and the expected value, so all-orders passes either no status or
		// -1.
		assertEquals(-1, opens(centre, R.id.my_all_order_layout, OrderListActivity.class).getIntExtra("status", -1));
		for (int i = 0; i < STATUSES.length; i++) {
			assertEquals(STATUSES[i], opens(centre, STATUS_ENTRIES[i], OrderListActivity.class).getIntExtra("status", 0));
		}
	}

	@Test
	public void headCentreShowsTheAccountAndEachEntryOpensItsScreen() {
		MainNewActivity home = homeAfterUpdatePrompt("huaqiang", "hq123456");
		// Waiting for the return count means home has its counts before the centre opens.
		waitUntil("counts", () -> text(home, R.id.return_txt_id).equals("1"));
		tap(home, R.id.user_center_button_id);
		MainUserCenterActivity centre = next(home, MainUserCenterActivity.class);
		waitUntil("name", () -> text(centre, R.id.user_name_tv_id).equals("华强数码回收有限公司"));
		// The centre shows the same counts as home.
		assertEquals("3", text(centre, R.id.pick_up_txt_id));
		assertEquals("1", text(centre, R.id.return_txt_id));
		// Its bank data is complete: no prompt.
		assertEquals(View.GONE, centre.findViewById(R.id.complete_finance_info_tv_id).getVisibility());
		statusEntriesOpenOrderLists(centre);
		opens(centre, R.id.my_bill_layout, SettlementInvoiceActivity.class);
		opens(centre, R.id.my_delivery_order_layout, DeliveryOrderManagerActivity.class);
		opens(centre, R.id.child_account_manager, SubAccountListActivity.class);
		// The sub-account order list opens with status 1.
		assertEquals(1, opens(centre, R.id.child_account_order_layout, ChildAccountOrderListActivity.class).getIntExtra("status", 0));
		opens(centre, R.id.my_message_layout, MessageCenterActivity.class);
		opens(centre, R.id.setting_layout, SettingActivity.class);
		// This company account's info screen opens with certificationType 1.
		assertEquals(1, opens(centre, R.id.user_name_tv_id, MainUserInfoActivity.class).getIntExtra("certificationType", 0));
		tap(centre, R.id.home_button_id);
		// The home button finishes the centre instead of starting a new screen.
		assertTrue(centre.isFinishing());
	}

	@Test
	public void financePromptShowsForAnAccountWithoutBankData() {
		MainNewActivity home = home("zhangsan", "zs123456");
		tap(home, R.id.user_center_button_id);
		MainUserCenterActivity centre = next(home, MainUserCenterActivity.class);
		// The prompt becomes visible only after the account's data arrives, hence the wait.
		waitUntil("prompt", () -> centre.findViewById(R.id.complete_finance_info_tv_id).getVisibility() == View.VISIBLE);
		Intent finance = opens(centre, R.id.complete_finance_info_tv_id, FinanceInfoActivity.class);
		// The from extra tells the finance screen where it was opened from.
		assertEquals("MainUserCenterActivity", finance.getStringExtra("from"));
	}

	@Test
	public void subCentreShowsTheBranchAndEachEntryOpensItsScreen() {
		MainNewActivity home = homeAfterUpdatePrompt("huaqiang_fd1", "fd123456");
		waitUntil("counts", () -> text(home, R.id.pick_up_txt_id).equals("2"));
		tap(home, R.id.user_center_button_id);
		SubUserCenterActivity centre = next(home, SubUserCenterActivity.class);
		waitUntil("name", () -> text(centre, R.id.user_name_tv_id).equals("华强北一分店"));
		// This branch has no returns, so the return badge is hidden.
		assertEquals(View.GONE, centre.findViewById(R.id.return_txt_id).getVisibility());
		statusEntriesOpenOrderLists(centre);
		opens(centre, R.id.my_bill_layout, SettlementInvoiceActivity.class);
		opens(centre, R.id.my_delivery_order_layout, DeliveryOrderManagerActivity.class);
		opens(centre, R.id.my_message_layout, MessageCenterActivity.class);
		opens(centre, R.id.setting_layout, SettingActivity.class);
		// The sub-account info opens from the profile image, not the name.
		opens(centre, R.id.user_profile_img_id, SubUserInfoActivity.class);
		tap(centre, R.id.home_button_id);
		assertTrue(centre.isFinishing());
	}
}
