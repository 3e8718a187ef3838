package qualador.crowdsource.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 日历适配器: six weeks (42 cells, Sunday first) around the month shown, i.e. the tail of the month
 * before, the month itself and the head of the month after. A cell's text is "day.month"; callers
 * take the part before the ".".
 */
public class CalendarAdapter extends BaseAdapter {
	private static final int CELL_COUNT = 42;

	private Context context;
	private Resources res;
	private String[] dayNumber = new String[CELL_COUNT];
	private int showYear;
	private int showMonth;
	private int firstDayOfWeek;
	private int daysInMonth;
	private int todayPosition = -1;

	/**
	 * Shows the month monthOffset months and yearOffset years after year-month; day is today,
	 * drawn bold when that month is shown.
	 */
	public CalendarAdapter(Context context, Resources res, int monthOffset, int yearOffset, int year, int month, int day) {
		this.context = context;
		this.res = res;
		// Counts months from year zero so offsets roll over years. Month 12 with monthOffset 1
		// gives year Y+1, month 1. Month 1 with monthOffset -1 gives year Y-1, month 12.
		int months = (year + yearOffset) * 12 + month - 1 + monthOffset;
		showYear = months / 12;
		showMonth = months % 12 + 1;

		CalendarUtils utils = new CalendarUtils();
		firstDayOfWeek = utils.getFirstDayOfWeek(showYear, showMonth);
		daysInMonth = utils.getDaysInMonth(utils.isLeapYear(showYear), showMonth);
		int prevMonth = showMonth == 1 ? 12 : showMonth - 1;
		// For January the month before is December of the previous year, so leap year is checked
		// on showYear - 1.
		int prevDays = utils.getDaysInMonth(utils.isLeapYear(showMonth == 1 ? showYear - 1 : showYear), prevMonth);
		int nextMonth = showMonth == 12 ? 1 : showMonth + 1;
		for (int i = 0; i < CELL_COUNT; i++) {
			// firstDayOfWeek cells come from the month before. For example, with firstDayOfWeek 3
			// and prevDays 30, cells 0 to 2 are 28, 29 and 30.
			if (i < firstDayOfWeek) {
				dayNumber[i] = (prevDays - firstDayOfWeek + 1 + i) + "." + prevMonth;
			} else if (i < firstDayOfWeek + daysInMonth) {
				dayNumber[i] = (i - firstDayOfWeek + 1) + "." + showMonth;
			} else {
				// The remainder of the 42 cells restarts at 1 in the next month.
				dayNumber[i] = (i - firstDayOfWeek - daysInMonth + 1) + "." + nextMonth;
			}
		}
		if (showYear == year && showMonth == month) {
			// Stays -1 for any other month, so no cell is bold. For example, day 1 lands on cell
			// firstDayOfWeek.
			todayPosition = firstDayOfWeek + day - 1;
		}
	}

	/**
	 * Position of the month's first day plus 7; CalendarActivity takes the 7 off again.
	 */
	public int a() {
		return firstDayOfWeek + 7;
	}

	/**
	 * Position of the month's last day plus 7.
	 */
	public int b() {
		return firstDayOfWeek + daysInMonth - 1 + 7;
	}

	/**
	 * The cell's "day.month" text.
	 */
	public String a(int position) {
		return dayNumber[position];
	}

	/**
	 * Year shown.
	 */
	public String c() {
		return String.valueOf(showYear);
	}

	/**
	 * Month shown, 1-12.
	 */
	public String d() {
		return String.valueOf(showMonth);
	}

	@Override
	public int getCount() {
		return CELL_COUNT;
	}

	@Override
	public Object getItem(int position) {
		return dayNumber[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Days outside the month shown are grey.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused, so text, colour and typeface are set on every call.
		TextView cell = (TextView) convertView;
		if (cell == null) {
			cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, res.getDisplayMetrics())));
		}
		// Shows only the day part before the ".".
		cell.setText(dayNumber[position].split("\\.")[0]);
		boolean inMonth = position >= firstDayOfWeek && position < firstDayOfWeek + daysInMonth;
		cell.setTextColor(inMonth ? Color.BLACK : Color.LTGRAY);
		cell.setTypeface(null, position == todayPosition ? Typeface.BOLD : Typeface.NORMAL);
		return cell;
	}
}
