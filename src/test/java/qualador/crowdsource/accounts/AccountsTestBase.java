package qualador.crowdsource.accounts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import kankan.wheel.widget.WheelView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import qualador.crowdsource.AppTestBase;
import qualador.crowdsource.R;
import qualador.crowdsource.activity.LoginActivity;
import qualador.crowdsource.activity.usercenter.MainNewActivity;

/** Steps the account tests share: log in, open what a screen started, return a result, use a picker. */
abstract class AccountsTestBase extends AppTestBase {

	/** Logs in through the launcher and opens the user centre from the home screen. */
	<T extends Activity> T userCentre(String user, String password, Class<T> centre) {
		LoginActivity login = launch();
		logIn(login, user, password);
		MainNewActivity home = open(login, MainNewActivity.class);
		tap(home, R.id.user_center_button_id);
		return open(home, centre);
	}

	/** The controller of the activity open() returned last. */
	ActivityController<? extends Activity> controller;

	/** The activity of this type that `from` started, passing over others it started before (the update prompt). */
	@SuppressWarnings("unchecked")
	<T extends Activity> T open(Activity from, Class<T> type) {
		waitUntil(type.getSimpleName(), () -> {
			Intent i;
			// Drops intents of other types from the head of the queue. peek leaves a matching
			// intent in place for the take below.
			while ((i = shadowOf(from).peekNextStartedActivity()) != null && !i.getComponent().getClassName().equals(type.getName())) {
				shadowOf(from).getNextStartedActivity();
			}
			// False while nothing of this type has started yet, so waitUntil keeps idling the
			// looper.
			return i != null;
		});
		Intent started = shadowOf(from).getNextStartedActivity();
		// Kept in the field so a test can drive this activity's lifecycle later.
		controller = Robolectric.buildActivity(type, started).setup();
		return (T) controller.get();
	}

	/** Waits until `child` finishes and hands its result to `parent`, as Android does. */
	void returnTo(Activity child, Activity parent) {
		waitUntil(child.getClass().getSimpleName() + " finished", child::isFinishing);
		// Robolectric does not pass results back on its own. This delivers the child's code and
		// data to the parent's onActivityResult.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	/** Turns the wheels of the picker dialog now showing to these rows and taps OK. */
	void pick(int... rows) {
		Dialog d = ShadowDialog.getLatestDialog();
		// A single row means the one-wheel picker. Otherwise the rows go to up to three linked
		// wheels, top level first.
		int[] wheels = rows.length == 1 ? new int[] {R.id.product_property_wheel_id} : new int[] {R.id.main_wheel_id, R.id.sub_wheel_id, R.id.third_wheel_id};
		for (int i = 0; i < rows.length; i++) {
			((WheelView) d.findViewById(wheels[i])).setCurrentItem(rows[i]);
		}
		d.findViewById(R.id.ok_button_id).performClick();
		idle();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static ListView list(Activity a) {
		return (ListView) ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** One line per row of the list: the texts of these views, space separated. */
	static String rows(ListView list, int... ids) {
		StringBuilder sb = new StringBuilder();
		// Rows are built from the adapter, not taken from the laid-out list, so rows off screen
		// are counted too.
		for (int i = 0; i < adapter(list).getCount(); i++) {
			View row = adapter(list).getView(i, null, list);
			for (int id : ids) {
				// For example, ids (a, b) give "A B\n" for each row.
				sb.append(text(row, id)).append(id == ids[ids.length - 1] ? "\n" : " ");
			}
		}
		return sb.toString();
	}

	/** Waits until no loading dialog shows. */
	void settle() {
		// This also holds when no dialog has shown at all.
		waitUntil("loading done", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	void waitText(Activity a, int id, String expected) {
		waitUntil(expected, () -> text(a, id).equals(expected));
	}
}
