package qualador.crowdsource.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows a remaining time as "HH:mm:ss" and, once started, counts it down by one each second until
 * it reaches 00:00:00. Starting again (a recycled list row) replaces the running countdown.
 */
public class CountDownTimerView extends TextView {

	private long remainingSeconds = 0;

	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			// A tick at zero changes nothing.
			if (remainingSeconds > 0) {
				remainingSeconds--;
				showTime();
			}
			// Rescheduling stops at zero, so a finished countdown posts nothing more.
			if (remainingSeconds > 0) {
				postDelayed(this, 1000);
			}
		}
	};

	public CountDownTimerView(Context context) {
		super(context);
	}

	public CountDownTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CountDownTimerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTime(int hours, int minutes, int seconds) {
		// 3600L keeps the sum in long. For example, 1 h 2 min 3 s gives 3723 seconds.
		remainingSeconds = hours * 3600L + minutes * 60 + seconds;
		showTime();
	}

	public void start() {
		// Removing the pending tick first keeps a second start from counting twice per second.
		removeCallbacks(tick);
		postDelayed(tick, 1000);
	}

	private void showTime() {
		// Hours do not wrap at 24, so 90000 seconds shows 25:00:00. The fixed locale keeps the
		// digits ASCII.
		setText(String.format(Locale.CHINA, "%02d:%02d:%02d", remainingSeconds / 3600, remainingSeconds / 60 % 60, remainingSeconds % 60));
	}
}
