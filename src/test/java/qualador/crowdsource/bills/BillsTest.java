/*
 * Tests the bills, bill items and message centre screens that open from the head's user centre:
 * loading more by pulling up, filtering by settlement status, clearing the date range through the
 * calendar screen, and the toast for an empty search. userCentre logs in and opens the centre;
 * bills and firstBillsItems open a list and wait for its title. rows reads each drawn row of the
 * pull-to-refresh ListView. pullUp sends a sequence of touch events, while filter and clearDates
 * change the query and wait for the loading dialog to close.
 */
package qualador.crowdsource.bills;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import qualador.crowdsource.AppTestBase;
import qualador.crowdsource.R;
import qualador.crowdsource.activity.LoginActivity;
import qualador.crowdsource.activity.billmanager.SettlementInvoiceActivity;
import qualador.crowdsource.activity.billmanager.SettlementItemActivity;
import qualador.crowdsource.activity.message.MessageCenterActivity;
import qualador.crowdsource.activity.usercenter.MainNewActivity;
import qualador.crowdsource.activity.usercenter.MainUserCenterActivity;
import qualador.crowdsource.calendar.CalendarActivity;
import qualador.crowdsource.filtermenu.DropdownItem;
import qualador.crowdsource.filtermenu.DropdownListView;

public class BillsTest extends AppTestBase {

	private MainUserCenterActivity userCentre() {
		LoginActivity login = launch();
		logIn(login, "huaqiang", "hq123456");
		waitUntil("home screen", () -> shadowOf(login).peekNextStartedActivity() != null);
		MainNewActivity home = next(login, MainNewActivity.class);
		tap(home, R.id.user_center_button_id);
		return next(home, MainUserCenterActivity.class);
	}

	private static ListView list(Activity a) {
		// The layout holds a pull-to-refresh wrapper, and the ListView itself is its refreshable
		// view.
		return ((PullToRefreshBase<ListView>) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** The rows as the list draws them: the texts of the given views, joined with "|". */
	private static List<String> rows(Activity a, int... ids) {
		ListView list = list(a);
		ListAdapter adapter = list.getAdapter();
		List<String> out = new ArrayList<>();
		// Adapter positions include header and footer views, so the loop skips them: with one
		// header, 15 rows and one footer the count is 17 and p runs from 1 to 15.
		for (int p = list.getHeaderViewsCount(); p < adapter.getCount() - list.getFooterViewsCount(); p++) {
			// Each row gets a new view (no view to reuse) and is read at once.
			View row = adapter.getView(p, null, list);
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < ids.length; i++) {
				// Puts "|" between cells only, with none after the last one.
				sb.append(i == 0 ? "" : "|").append(((TextView) row.findViewById(ids[i])).getText());
			}
			out.add(sb.toString());
		}
		return out;
	}

	/** Drags the list up (to load more) as a finger would. */
	private void pullUp(Activity a) {
		View v = a.findViewById(R.id.pull_refresh_list);
		// Moves the list to its last row first, so the drag is a pull from the end of the list.
		list(a).setSelection(list(a).getCount() - 1); // scrolled to the end first
		idle();
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 400, moves to 300 and then to -400, and lifts there, all at x
		// 50 and 20 ms apart, which is a drag of 800 pixels upward.
		int[] ys = {400, 300, -400, -400};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < ys.length; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 50, ys[i], 0));
		}
		idle();
	}

	/** Opens the status drop-down and picks the entry with that label. */
	private void filter(Activity a, String label) {
		tap(a, R.id.chooseSettlementStatus);
		DropdownListView menu = a.findViewById(R.id.dropdownSettleStatus);
		for (int i = 0; i < menu.container.getChildCount(); i++) {
			View item = menu.container.getChildAt(i);
			// Only children whose tag is a DropdownItem with this title are clicked, and every
			// match is clicked.
			if (item.getTag() instanceof DropdownItem && ((DropdownItem) item.getTag()).title.equals(label)) {
				item.performClick();
			}
		}
		waitLoaded();
	}

	private void waitLoaded() {
		// The latest dialog is the loading dialog that the request opened.
		waitUntil("loading closed", () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private void waitTitle(Activity a, String prefix) {
		waitUntil(prefix, () -> text(a, R.id.title_info_tv).startsWith(prefix));
	}

	/** The bills screen, opened from the user centre, once its title starts with this. */
	private SettlementInvoiceActivity bills(String title) {
		MainUserCenterActivity centre = userCentre();
		tap(centre, R.id.my_bill_layout);
		SettlementInvoiceActivity bills = next(centre, SettlementInvoiceActivity.class);
		waitTitle(bills, title);
		return bills;
	}

	/** The items of the first bill listed, once loaded. */
	private SettlementItemActivity firstBillsItems(SettlementInvoiceActivity bills) {
		ListView list = list(bills);
		// Clicks the first row after any headers; no view is passed.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		SettlementItemActivity items = next(bills, SettlementItemActivity.class);
		waitTitle(items, "账单总数");
		return items;
	}

	@Test
	public void listsBillsPageByPageAndByStatus() {
		SettlementInvoiceActivity bills = bills("账单总数 15 ");
		// The first page holds 15 bills, and the title sums the amounts per status.
		assertEquals("账单总数 15 ,待结算 3900 元, 已取消 2100 元, 已结算 45700 元 ", text(bills, R.id.title_info_tv));
		int[] cells = {R.id.settlement_invoice_tv_id, R.id.deal_time_value_tv_id, R.id.price_value_tv_id,
				R.id.settle_time_value_tv_id, R.id.invoice_status_tv};
		List<String> rows = rows(bills, cells);
		assertEquals("结算单号 JSDH202611010001|2026.10.01-2026.10.31|3900元|2026-11-01 09:00:00|待结算", rows.get(0));
		assertEquals("结算单号 JSDH202609010001|2026.08.01-2026.08.31|4800元|2026-09-01 09:00:00|已结算", rows.get(2));
		assertEquals("结算单号 JSDH202608010001|2026.07.01-2026.07.31|2100元|2026-08-01 09:00:00|已取消", rows.get(3));
		assertEquals("结算单号 JSDH202509010001", rows.get(14).split("\\|")[0]);

		// The second page brings one more bill: the count becomes 16 and the settled total goes
		// from 45700 to 48900, so that bill adds 3200.
		pullUp(bills);
		waitTitle(bills, "账单总数 16 ");
		assertEquals("数据已全部加载完成", lastToast());
		assertEquals("结算单号 JSDH202508010001", rows(bills, cells).get(15).split("\\|")[0]);
		assertEquals("账单总数 16 ,待结算 3900 元, 已取消 2100 元, 已结算 48900 元 ", text(bills, R.id.title_info_tv));

		filter(bills, "已取消");
		// With the filter on, the title lists only the chosen status.
		assertEquals("账单总数 1 ,已取消 2100 元, ", text(bills, R.id.title_info_tv));
		assertEquals("[结算单号 JSDH202608010001]", rows(bills, R.id.settlement_invoice_tv_id).toString());
	}

	@Test
	public void billOpensItsItemsWithBranchNames() {
		SettlementItemActivity items = firstBillsItems(bills("账单总数"));
		assertEquals("账单总数 2 ,结算中 3900 元, ", text(items, R.id.title_info_tv));
		int[] cells = {R.id.settlement_item_tv_id, R.id.deal_time_value_tv_id, R.id.deal_amount_value_tv_id, R.id.branch_depart_value_tv_id, R.id.item_status_tv};
		assertEquals("[订单号 R202610080018|2026-10-12 10:00:00|1200元|华强北一分店|结算中, 订单号 R202610050012|2026-10-08 10:00:00|2700元|华强数码回收有限公司|结算中]",
				rows(items, cells).toString());

		filter(items, "结算中");
		assertEquals(2, rows(items, cells).size());
		filter(items, "已结算");
		// No items are settled, so the title shows a count of 0 and the list is empty.
		assertEquals("账单总数 0 ,", text(items, R.id.title_info_tv));
		assertEquals(0, rows(items, cells).size());

		// Tapping search with an empty box only shows a toast.
		tap(items, R.id.search_btn_id);
		assertEquals("请输入搜索内容", lastToast());
	}

	@Test
	public void messagesNewestFirstPageByPage() {
		MainUserCenterActivity centre = userCentre();
		tap(centre, R.id.my_message_layout);
		MessageCenterActivity messages = next(centre, MessageCenterActivity.class);
		// The first page holds 15 messages, newest first.
		waitUntil("messages", () -> rows(messages, R.id.create_time_tv_id).size() == 15);
		List<String> rows = rows(messages, R.id.create_time_tv_id, R.id.message_info_et);
		assertEquals("2026-12-10 18:30:00|账户资料已更新。", rows.get(0));
		assertEquals("2026-11-23 11:00:00|订单 R202611150008 质检价格有调整，请在48小时内处理。", rows.get(2));

		pullUp(messages);
		// The second page adds the last 2, for 17 in all.
		waitUntil("second page", () -> rows(messages, R.id.create_time_tv_id).size() == 17);
		assertEquals("数据已全部加载完成", lastToast());
		assertEquals("2026-01-06 09:00:00|您的账户已审核通过，欢迎使用。",
				rows(messages, R.id.create_time_tv_id, R.id.message_info_et).get(16));
	}

	/** Picks "clear" in the calendar that the screen's date button opens. */
	private void clearDates(Activity a) {
		tap(a, R.id.chooseTime);
		// Takes the intent of the for-result start without consuming it, then next takes the
		// calendar screen itself.
		Intent asked = shadowOf(a).peekNextStartedActivityForResult().intent;
		CalendarActivity calendar = next(a, CalendarActivity.class);
		tap(calendar, R.id.clear_start_end_time_txt);
		// Hands the calendar's own result code and intent back to the screen, as if the calendar
		// had finished.
		shadowOf(a).receiveResult(asked, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
		// Clearing puts the button back to its default label.
		assertEquals("结算时间", text(a, R.id.chooseTime));
		waitLoaded();
	}

	@Test
	public void clearingTheDateRangeReloadsBillsAndItems() {
		SettlementInvoiceActivity bills = bills("账单总数");
		clearDates(bills);
		// Cleared dates still load only the first page, so 15 bills are listed.
		assertEquals(15, rows(bills, R.id.settlement_invoice_tv_id).size());
		SettlementItemActivity items = firstBillsItems(bills);
		clearDates(items);
		assertEquals(2, rows(items, R.id.settlement_item_tv_id).size());
	}
}
