/*
 * Tests OrderListActivity as opened from the home tiles: status tabs and paging, the settlement
 * and date filters, search, and a sub-account's view. Each step changes a filter through the
 * OrdersTestBase helpers, waits for the loading dialog to close, then compares the rows as "order
 * number status".
 */
package qualador.crowdsource.orders;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ViewFlipper;

import java.util.List;

import org.junit.Test;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.ordermanager.OrderListActivity;
import qualador.crowdsource.activity.usercenter.MainNewActivity;
import qualador.crowdsource.activity.usercenter.SubUserCenterActivity;
import qualador.crowdsource.calendar.CalendarActivity;

public class OrderListTest extends OrdersTestBase {

	@Test
	public void statusTabsListTheirOrdersNewestFirstAPageAtATime() {
		// The return tile opens the list on the returning status, where the settlement filter is
		// hidden.
		OrderListActivity list = list(home("huaqiang", "hq123456"), R.id.return_layout);
		assertEquals(asList("R202611010010 待退货"), rows(list));
		assertEquals(View.GONE, list.findViewById(R.id.chooseSettlementStatus).getVisibility());

		pick(list, R.id.dropdownOrderStatus, FAIL);
		List<String> rows = rows(list);
		assertEquals("共计 10 件", text(list, R.id.title_info_tv));
		assertEquals("R202610100011 交易失败", rows.get(0));
		// Order numbers begin with their date, so string order follows time: each row must be a
		// failed order with a smaller number than the row above.
		for (int i = 1; i < rows.size(); i++) {
			assertTrue(rows.get(i), rows.get(i).endsWith(" 交易失败") && rows.get(i).compareTo(rows.get(i - 1)) < 0);
		}
		// pick clears earlier toasts, so no toast here means the first page did not report the end
		// of the data.
		assertNull(lastToast());

		// Dragging up past the end loads the next page: one more row, the oldest failed order, and
		// the toast saying everything is loaded.
		pullUp(list);
		assertEquals(11, rows(list).size());
		assertEquals("R202608020110 交易失败", rows(list).get(10));
		assertEquals("数据已全部加载完成", lastToast());
	}

	@Test
	public void settlementAndDateFiltersNarrowTheList() {
		OrderListActivity list = list(home("huaqiang", "hq123456"), R.id.delivery_layout);
		pick(list, R.id.dropdownOrderStatus, SUCCESS);
		// The settlement filter appears with the success status.
		assertEquals(View.VISIBLE, list.findViewById(R.id.chooseSettlementStatus).getVisibility());
		assertEquals(asList("R202610060013 待结算"), rows(list));
		// Settlement item 2 keeps the two settled orders; item 0 lists all three.
		pick(list, R.id.dropdownSettleStatus, 2);
		assertEquals(asList("R202610050012 已结算", "R202609200014 已结算"), rows(list));
		pick(list, R.id.dropdownSettleStatus, 0);
		assertEquals(3, rows(list).size());

		pick(list, R.id.dropdownOrderStatus, FAIL);
		CalendarActivity cal = openCalendar(list);
		// It opens on this month's days.
		assertEquals(View.VISIBLE, ((ViewFlipper) cal.findViewById(R.id.flipper)).getCurrentView().getVisibility());
		// The first tap sets the start date; an earlier second tap is refused with a toast and the
		// calendar stays open, so the next tap sets the end date.
		tapDay(cal, "2026-09-07");
		tapDay(cal, "2026-09-01");
		assertEquals("终止日期不可以早于开始日期", lastToast());
		assertFalse(cal.isFinishing());
		tapDay(cal, "2026-09-12");
		returnFrom(cal, list);
		// The range is shown as "start至end", and only the failed orders placed on its two ends
		// remain, so both ends count.
		assertEquals("2026-09-07至2026-09-12", text(list, R.id.chooseTime));
		assertEquals(asList("R202609120102 交易失败", "R202609070103 交易失败"), rows(list));
		cal = openCalendar(list);
		// Clearing the dates restores the "下单时间" label and the full first page of 10.
		tap(cal, R.id.clear_start_end_time_txt);
		returnFrom(cal, list);
		assertEquals("下单时间", text(list, R.id.chooseTime));
		assertEquals(10, rows(list).size());
	}

	@Test
	public void searchByPhoneOrOrderNumber() {
		OrderListActivity list = list(home("huaqiang", "hq123456"), R.id.delivery_layout);
		pick(list, R.id.dropdownOrderStatus, FAIL);
		tap(list, R.id.search_btn_id);
		// Searching with an empty field shows a toast asking for input.
		assertEquals("请输入搜索内容", lastToast());

		// A phone number finds that customer's four failed orders, newest first.
		type(list, R.id.search_content_et_id, "13700000007");
		tap(list, R.id.search_btn_id);
		loaded();
		assertEquals(asList("R202609180101 交易失败", "R202609010104 交易失败", "R202608150107 交易失败",
				"R202608020110 交易失败"), rows(list));
		// Part of an order number finds the orders containing it: "R2026091" matches the two
		// failed orders from 10 to 19 September.
		type(list, R.id.search_content_et_id, "R2026091");
		tap(list, R.id.search_btn_id);
		loaded();
		assertEquals(asList("R202609180101 交易失败", "R202609120102 交易失败"), rows(list));
		type(list, R.id.search_content_et_id, "13900000000");
		tap(list, R.id.search_btn_id);
		loaded();
		// An unknown number leaves the empty view and a count of 0.
		assertTrue(emptyShown(list));
		assertEquals("共计 0 件", text(list, R.id.title_info_tv));

		// The clear icon drops the search and reloads the 10 rows.
		tap(list, R.id.clear_img_id);
		loaded();
		assertEquals(10, rows(list).size());
	}

	@Test
	public void subAccountSeesOnlyItsOwnOrders() {
		// A sub-account reaches the list through its own user center and sees one pending and one
		// settled order, and no unsettled success.
		MainNewActivity home = home("huaqiang_fd1", "fd123456");
		tap(home, R.id.user_center_button_id);
		OrderListActivity list = list(next(home, SubUserCenterActivity.class), R.id.my_all_order_layout);
		pick(list, R.id.dropdownOrderStatus, ADJUSTING);
		assertEquals(asList("R202611180017 待调价"), rows(list));
		pick(list, R.id.dropdownOrderStatus, SUCCESS);
		assertTrue(emptyShown(list));
		pick(list, R.id.dropdownSettleStatus, 2);
		assertEquals(asList("R202610080018 已结算"), rows(list));
	}
}
