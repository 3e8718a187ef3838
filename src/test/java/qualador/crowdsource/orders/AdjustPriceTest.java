/*
 * Tests the price-adjustment tile of the order screens as the main account. It covers the
 * countdown on each pending row, agreeing to and refusing a new price through the confirm dialog,
 * and deciding a row that another screen already decided. It also checks the old and new property
 * values in the report. Decided orders leave the pending list and reappear under the status they
 * move to.
 */
package qualador.crowdsource.orders;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.ordermanager.OrderListActivity;
import qualador.crowdsource.activity.ordermanager.ViewInspectionReportActivity;
import qualador.crowdsource.activity.usercenter.MainNewActivity;

public class AdjustPriceTest extends OrdersTestBase {

	/**
	 * Turns "h:mm:ss" into seconds with no cap on hours: "49:05:30" gives 49*3600 + 5*60 + 30 =
	 * 176730; fewer than three parts throws ArrayIndexOutOfBoundsException.
	 */
	static int seconds(String hms) {
		String[] p = hms.split(":");
		return Integer.parseInt(p[0]) * 3600 + Integer.parseInt(p[1]) * 60 + Integer.parseInt(p[2]);
	}

	@Test
	public void countdownThenAgreeAndRefuse() {
		// The hour is read both before loading and inside the check, so the test still passes when
		// the clock crosses an hour in between; at 14:20 a countdown of 62:xx:xx gives 62 - 48 =
		// 14.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		OrderListActivity list = list(home("huaqiang", "hq123456"), R.id.price_adjust_layout);
		assertEquals(asList("R202611160009 待调价", "R202611150008 待调价"), rows(list));
		TextView countdown = (TextView) shownRow(listView(list), 0).findViewById(R.id.count_down_textview_id);
		int left = seconds(countdown.getText().toString());
		// (server hour of day + 48):mm:ss
		assertTrue(left / 3600 - 48 == hour || left / 3600 - 48 == Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
		// Advances the main looper's clock by three seconds, running the countdown's pending
		// ticks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Three seconds later, give or take the tick that was due when the row was drawn.
		assertTrue(Math.abs(left - 3 - seconds(countdown.getText().toString())) <= 1);

		// Cancelling the confirm dialog changes nothing: both rows remain.
		confirm(list, 0, R.id.agree_btn_id, R.id.negativeButton);
		assertEquals(2, rows(list).size());
		// Agreeing removes the newer order from the pending list and refusing the other empties
		// it; the status filter then shows the agreed one as 待结算 and the refused one as 待退货.
		confirm(list, 0, R.id.agree_btn_id, R.id.positiveButton);
		loaded();
		assertEquals(asList("R202611150008 待调价"), rows(list));
		confirm(list, 0, R.id.give_up_btn_id, R.id.positiveButton);
		loaded();
		assertTrue(emptyShown(list));

		pick(list, R.id.dropdownOrderStatus, SUCCESS);
		assertTrue(rows(list).contains("R202611160009 待结算"));
		pick(list, R.id.dropdownOrderStatus, RETURNING);
		assertEquals(asList("R202611150008 待退货", "R202611010010 待退货"), rows(list));
	}

	@Test
	public void decidingAnOrderAlreadyDecidedShowsTheServerMessage() {
		MainNewActivity home = home("huaqiang", "hq123456");
		// Both screens load the same pending rows before either acts, so the second decides a row
		// the first has already agreed to.
		OrderListActivity first = list(home, R.id.price_adjust_layout);
		OrderListActivity second = list(home, R.id.price_adjust_layout);
		confirm(first, 0, R.id.agree_btn_id, R.id.positiveButton);
		loaded();
		confirm(second, 0, R.id.give_up_btn_id, R.id.positiveButton);
		loaded();
		// The server refuses the second decision and its message is shown as the toast.
		assertEquals("订单状态已变化，请刷新", lastToast());
		pick(second, R.id.dropdownOrderStatus, RETURNING);
		// The refusal did not take effect: only the older returning order is listed.
		assertEquals(asList("R202611010010 待退货"), rows(second));
	}

	@Test
	public void reportShowsOldAndNewValues() {
		OrderListActivity list = list(home("huaqiang", "hq123456"), R.id.price_adjust_layout);
		// Opens the first pending order's report; the inspection price and four property rows are
		// compared in order, the last two with their changed values.
		row(list, 0).findViewById(R.id.view_inspection_report_btn_id).performClick();
		ViewInspectionReportActivity report = next(list, ViewInspectionReportActivity.class);
		waitUntil("report", () -> !items(report).isEmpty());
		assertEquals("质检价格 ￥1100", text(report, R.id.price_btn_id));
		assertEquals(asList("存储容量 128G", "屏幕外观 完好无划痕", "机身外观 有使用痕迹 → 磕碰掉漆", "功能状况 功能正常 → WiFi异常"),
				items(report));
	}
}
