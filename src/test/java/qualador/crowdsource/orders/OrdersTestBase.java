package qualador.crowdsource.orders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import qualador.crowdsource.AppTestBase;
import qualador.crowdsource.R;
import qualador.crowdsource.activity.LoginActivity;
import qualador.crowdsource.activity.ordermanager.OrderListActivity;
import qualador.crowdsource.activity.usercenter.MainNewActivity;
import qualador.crowdsource.calendar.CalendarActivity;
import qualador.crowdsource.filtermenu.DropdownListView;

/** Helpers for the order screens' tests: log in, open the list from a home tile, read its rows. */
abstract class OrdersTestBase extends AppTestBase {
	/** Status dropdown items, in the app's order. */
	static final int RECEIVING = 2, ADJUSTING = 4, RETURNING = 5, SUCCESS = 6, FAIL = 7;

	/**
	 * Logs in, waits for the home screen, then waits for its second start and discards it. Then
	 * next(home, ...) returns the screen a tile opens, not the update prompt.
	 */
	MainNewActivity home(String user, String password) {
		LoginActivity login = launch();
		logIn(login, user, password);
		waitUntil("home screen", () -> shadowOf(login).peekNextStartedActivity() != null);
		MainNewActivity home = next(login, MainNewActivity.class);
		waitUntil("badges", () -> shadowOf(home).peekNextStartedActivity() != null);
		shadowOf(home).getNextStartedActivity(); // the update prompt
		return home;
	}

	/**
	 * Taps the home or user-center tile, then waits for the first page to finish loading.
	 */
	OrderListActivity list(Activity from, int tile) {
		tap(from, tile);
		OrderListActivity list = next(from, OrderListActivity.class);
		loaded();
		return list;
	}

	/** Waits until the latest request's loading dialog is gone. */
	void loaded() {
		// A null latest dialog means none has been shown yet, which also counts as loaded.
		waitUntil("answer", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	void pick(OrderListActivity list, int dropdown, int item) {
		DropdownListView d = (DropdownListView) list.findViewById(dropdown);
		// The dropdown must be open before an item is tapped. The toast reset makes lastToast()
		// report only what this pick causes.
		d.button.performClick();
		ShadowToast.reset();
		// Items sit at even child indexes, so item n is child 2n. SUCCESS = 6 is child 12.
		d.container.getChildAt(item * 2).performClick();
		loaded();
	}

	ListView listView(Activity a) {
		return (ListView) a.findViewById(android.R.id.list);
	}

	/**
	 * Builds a fresh row view from the adapter with no recycled view. It reflects adapter data,
	 * not what is drawn on screen.
	 */
	View row(Activity a, int i) {
		ListView lv = listView(a);
		return adapter(lv).getView(i, null, lv);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** "order no. status" of each row shown. */
	List<String> rows(Activity a) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter(listView(a)).getCount(); i++) {
			View r = row(a, i);
			rows.add(text(r, R.id.order_no_tv_id) + " " + text(r, R.id.good_status_tv_id));
		}
		return rows;
	}

	boolean emptyShown(Activity a) {
		View empty = listView(a).getEmptyView();
		// Both conditions are required: a visible empty view alone does not mean the list is
		// empty.
		return empty.getVisibility() == View.VISIBLE && adapter(listView(a)).getCount() == 0;
	}

	/** Taps a button in a row, then the confirm dialog's button. */
	void confirm(Activity a, int rowIndex, int button, int dialogButton) {
		row(a, rowIndex).findViewById(button).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(dialogButton).performClick();
		// Lets the dialog's click handler and any request it starts get going before the caller
		// waits.
		idle();
	}

	/** Scrolls the list to its end and drags it up, as a user asks for the next page. */
	void pullUp(Activity a) {
		ListView lv = listView(a);
		// Selecting the last row and then scrolling far past it puts the list at its end before
		// the drag.
		lv.setSelection(lv.getCount() - 1);
		idle();
		lv.scrollListBy(100000);
		idle();
		View v = a.findViewById(R.id.pull_refresh_list);
		long t = SystemClock.uptimeMillis();
		// Presses at y = 600 and drags up to 0 in 100-px steps, a 600-px pull against the list's
		// end.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
		for (int y = 500; y >= 0; y -= 100) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 0, 0));
		loaded();
	}

	/**
	 * Kept by openCalendar() so returnFrom() can hand the result back under the same start intent.
	 */
	Intent calendarIntent;

	CalendarActivity openCalendar(OrderListActivity list) {
		tap(list, R.id.chooseTime);
		calendarIntent = shadowOf(list).peekNextStartedActivity();
		return next(list, CalendarActivity.class);
	}

	/** Goes to the month of day ("yyyy-MM-dd") with the month arrows and taps the day. */
	void tapDay(CalendarActivity cal, String day) {
		String[] ymd = day.split("-");
		// Months are counted as year × 12 + month: 2026-09 gives 24321. The header "2026年9月"
		// splits on 年 and 月 into "2026" and "9".
		int want = Integer.parseInt(ymd[0]) * 12 + Integer.parseInt(ymd[1]);
		for (;;) {
			String[] shown = text(cal, R.id.currentMonth).trim().split("[年月]");
			int at = Integer.parseInt(shown[0]) * 12 + Integer.parseInt(shown[1]);
			if (at == want) {
				break;
			}
			// Steps one month per tap toward the wanted month. The loop ends only when the header
			// reaches it.
			tap(cal, at > want ? R.id.prevMonth : R.id.nextMonth);
		}
		GridView grid = (GridView) ((ViewFlipper) cal.findViewById(R.id.flipper)).getCurrentView();
		int p = 0;
		// Grid cells are "day.month" without leading zeros: 2026-09-07 is "7.9". The month part
		// keeps days of neighbouring months from matching.
		while (!adapter(grid).getItem(p).equals(Integer.parseInt(ymd[2]) + "." + Integer.parseInt(ymd[1]))) {
			p++;
		}
		grid.performItemClick(adapter(grid).getView(p, null, grid), p, p);
	}

	/** Hands the finished calendar's result back to the list. */
	void returnFrom(CalendarActivity cal, OrderListActivity list) {
		// Passes the calendar's finished result into the list's result handling, then waits for
		// the reload it triggers.
		shadowOf(list).receiveResult(calendarIntent, shadowOf(cal).getResultCode(), shadowOf(cal).getResultIntent());
		loaded();
	}

	/** "name value" of each property row of a report or detail screen, "→ new value" where the check changed it. */
	List<String> items(Activity a) {
		LinearLayout c = (LinearLayout) a.findViewById(R.id.container_ll_id);
		List<String> items = new ArrayList<>();
		for (int i = 0; i < c.getChildCount(); i++) {
			View r = c.getChildAt(i);
			// Rows without a recheck layout, and rows where it is hidden, add no "→" part.
			View recheck = r.findViewById(R.id.recheck_layout_id);
			items.add(text(r, R.id.property_name_tv_id) + " " + text(r, R.id.property_value_tv_id)
					+ (recheck != null && recheck.getVisibility() == View.VISIBLE ? " → " + text(r, R.id.recheck_txt_id) : ""));
		}
		return items;
	}
}
