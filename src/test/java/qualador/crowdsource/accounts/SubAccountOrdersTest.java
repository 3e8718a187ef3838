/*
 * Checks the order lists a head account sees for its sub-accounts: the combined list of all
 * sub-accounts' orders, and the list of one sub-account reached through the sub-account list and
 * its detail screen. After each change of status drop-down, settlement drop-down, search text or
 * date range, orders() reads the title line plus each row's order number and product name. choose
 * clicks menu rows directly in the drop-down's container, so the row numbers the tests pass depend
 * on the order of the menu's entries.
 */
package qualador.crowdsource.accounts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.accountmanager.SubAccountDetailActivity;
import qualador.crowdsource.activity.accountmanager.SubAccountListActivity;
import qualador.crowdsource.activity.ordermanager.ChildAccountOrderListActivity;
import qualador.crowdsource.activity.ordermanager.SpecialSubAccountOrderListActivity;
import qualador.crowdsource.calendar.CalendarActivity;
import qualador.crowdsource.activity.usercenter.MainUserCenterActivity;
import qualador.crowdsource.filtermenu.DropdownListView;

public class SubAccountOrdersTest extends AccountsTestBase {

	private String orders(Activity a) {
		// settle first, so the text reflects the answer to the last filter change; the result is
		// the title, a newline, then the rows as rows() formats them.
		settle();
		return text(a, R.id.title_info_tv) + "\n" + rows(list(a), R.id.order_no_tv_id, R.id.good_name_tv_id);
	}

	private static String settlementLabel(Activity a) {
		// The settlement filter button keeps its label in a child text view, and this reads that
		// label.
		return ((TextView) a.findViewById(R.id.chooseSettlementStatus).findViewById(R.id.textView)).getText().toString();
	}

	/** Opens a filter drop-down and taps its row; waits for the list it asks for (answers to earlier asks may come later). */
	private void choose(Activity a, int button, int dropdown, int row) {
		tap(a, button);
		((DropdownListView) a.findViewById(dropdown)).container.getChildAt(2 * row).performClick();
		settle();
	}

	@Test
	public void listsAllSubAccountsOrdersByStatus() {
		MainUserCenterActivity centre = userCentre("huaqiang", "hq123456", MainUserCenterActivity.class);
		tap(centre, R.id.child_account_order_layout);
		ChildAccountOrderListActivity all = open(centre, ChildAccountOrderListActivity.class);
		assertEquals("共计 3 件\nR202612090015 iPhone 15 Pro\nR202612080016 HUAWEI P60\nR202612050022 iPhone 15 Pro\n", orders(all));
		choose(all, R.id.chooseStatus, R.id.dropdownOrderStatus, 4);
		assertEquals("共计 1 件\nR202611180017 HUAWEI Mate 60\n", orders(all));
		// Choosing status row 6 switches the settlement button's label, and the list stays empty
		// until a settlement status is chosen as well.
		choose(all, R.id.chooseStatus, R.id.dropdownOrderStatus, 6);
		assertEquals("待结算", settlementLabel(all));
		assertEquals("共计 0 件\n", orders(all));
		choose(all, R.id.chooseSettlementStatus, R.id.dropdownSettleStatus, 2);
		assertEquals("共计 1 件\nR202610080018 HUAWEI nova 11\n", orders(all));
		// The status filter goes back to row 0 so that the searches below are not narrowed by the
		// status chosen earlier.
		choose(all, R.id.chooseStatus, R.id.dropdownOrderStatus, 0);
		// The search box matches a phone number as well as an order number, as the two searches
		// below show.
		type(all, R.id.search_content_et_id, "13800000004");
		tap(all, R.id.search_btn_id);
		assertEquals("共计 1 件\nR202612050022 iPhone 15 Pro\n", orders(all));
		type(all, R.id.search_content_et_id, "R202612080016");
		tap(all, R.id.search_btn_id);
		assertEquals("共计 1 件\nR202612080016 HUAWEI P60\n", orders(all));
		// The clear button empties the search box; settle lets the reload finish before the date
		// filter is opened.
		tap(all, R.id.clear_img_id);
		settle();
		tap(all, R.id.chooseTime);
		// The date button starts the calendar screen; the test checks that intent and hands a
		// result back itself instead of driving the calendar.
		Intent calendar = shadowOf(all).getNextStartedActivity();
		assertEquals(CalendarActivity.class.getName(), calendar.getComponent().getClassName());
		// The dates the calendar screen hands back once two days are tapped.
		shadowOf(all).receiveResult(calendar, Activity.RESULT_CANCELED, new Intent().putExtra("starttime", "2026-12-01").putExtra("stoptime", "2026-12-08"));
		// Even with RESULT_CANCELED as the code, the screen takes the two dates from the extras
		// and joins them into the button label.
		assertEquals("2026-12-01至2026-12-08", text(all, R.id.chooseTime));
		// The date range leaves the two orders whose dates fall inside it.
		assertEquals("共计 2 件\nR202612080016 HUAWEI P60\nR202612050022 iPhone 15 Pro\n", orders(all));
	}

	/** The order list of the sub-account in this row of the head's list. */
	private SpecialSubAccountOrderListActivity subAccountOrders(int row, String name) {
		MainUserCenterActivity centre = userCentre("huaqiang", "hq123456", MainUserCenterActivity.class);
		tap(centre, R.id.child_account_manager);
		SubAccountListActivity subs = open(centre, SubAccountListActivity.class);
		// Waits until all three sub-accounts are in the adapter, since getView below asks for a
		// row by position.
		waitUntil("list", () -> adapter(list(subs)).getCount() == 3);
		ListView list = list(subs);
		// Builds the row's view from the adapter and clicks its item layout, which is what opens
		// the detail screen.
		adapter(list).getView(row, null, list).findViewById(R.id.account_item_layout_id).performClick();
		SubAccountDetailActivity detail = open(subs, SubAccountDetailActivity.class);
		// Waiting for the merchant name confirms that the chosen row's detail has loaded before
		// its order list button is tapped.
		waitText(detail, R.id.shanghu_name_tv, name);
		tap(detail, R.id.order_list_btn);
		return open(detail, SpecialSubAccountOrderListActivity.class);
	}

	@Test
	public void listsOneSubAccountsOrders() {
		// Row 2 is the third sub-account in the list.
		SpecialSubAccountOrderListActivity orders = subAccountOrders(2, "华强北三分店");
		assertEquals("共计 1 件\nR202612050022 iPhone 15 Pro\n", orders(orders));
		choose(orders, R.id.chooseStatus, R.id.dropdownOrderStatus, 4);
		assertEquals("共计 0 件\n", orders(orders));
	}

	@Test
	public void oneSubAccountsSuccessfulOrdersFollowTheSettlementLabel() {
		SpecialSubAccountOrderListActivity orders = subAccountOrders(0, "华强北一分店");
		choose(orders, R.id.chooseStatus, R.id.dropdownOrderStatus, 6);
		assertEquals("待结算", settlementLabel(orders));
		assertEquals("共计 0 件\n", orders(orders));
		choose(orders, R.id.chooseSettlementStatus, R.id.dropdownSettleStatus, 2);
		assertEquals("共计 1 件\nR202610080018 HUAWEI nova 11\n", orders(orders));
	}
}
