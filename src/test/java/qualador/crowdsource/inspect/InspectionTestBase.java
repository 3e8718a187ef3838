package qualador.crowdsource.inspect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import qualador.crowdsource.AppTestBase;
import qualador.crowdsource.R;
import qualador.crowdsource.activity.AppWizardActivity;
import qualador.crowdsource.activity.LoginActivity;
import qualador.crowdsource.activity.inquiryprice.GoodsCategoryActivity;
import qualador.crowdsource.activity.inquiryprice.GoodsTypeGvActivity;
import qualador.crowdsource.activity.inquiryprice.SelectInspectionModeActivity;
import qualador.crowdsource.activity.usercenter.MainNewActivity;
import qualador.crowdsource.client.ClientSocketManager;
import qualador.crowdsource.client.UsbDeviceStateMachine;
import qualador.standin.device.StandInPhone;
import qualador.standin.device.UsbBench;

/** Smart inspection from the app's start, with the stand-in phones on the stand-in USB bench. */
abstract class InspectionTestBase extends AppTestBase {
	protected final List<StandInPhone> phones = new ArrayList<>();
	protected SelectInspectionModeActivity select;
	protected ActivityController<AppWizardActivity> wizardScreen;

	/** Each test is a fresh app process: the device singletons of an earlier test are gone. */
	@Before
	public void freshDevices() throws Exception {
		UsbBench.install();
		resetDevices();
	}

	@After
	public void unplugPhones() throws Exception {
		// Every phone made with phone() is closed, whether it was plugged in or not.
		for (StandInPhone p : phones) {
			p.close();
		}
		resetDevices();
	}

	private static void resetDevices() throws Exception {
		// The singleton is reached by reflection; null means nothing started it in this test.
		UsbDeviceStateMachine machine = (UsbDeviceStateMachine) field(UsbDeviceStateMachine.class, "instance").get(null);
		if (machine != null) {
			// quit() stops the state machine; clearing the field leaves no machine for the next
			// test to reuse.
			machine.quit();
			field(UsbDeviceStateMachine.class, "instance").set(null, null);
		}
		ClientSocketManager client = (ClientSocketManager) field(ClientSocketManager.class, "instance").get(null);
		if (client != null) {
			client.stop();
			// quitSafely ends the client's handler thread after the messages already due. Without
			// it each test would leave a thread behind.
			client.handler.getLooper().quitSafely();
			field(ClientSocketManager.class, "instance").set(null, null);
		}
	}

	/**
	 * Makes a private field of type accessible; throws NoSuchFieldException if the name does not
	 * match.
	 */
	static Field field(Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	protected StandInPhone phone(boolean apple, String brand, String model, String imei) {
		StandInPhone p = new StandInPhone(apple, brand, model, imei);
		// The phone is kept in phones so that @After closes it.
		phones.add(p);
		return p;
	}

	/** The next screen of this class that from started (others passed over), created and resumed. */
	protected <T extends Activity> T open(Activity from, Class<T> type) {
		return start(from, type).get();
	}

	protected <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
		Intent[] found = { null };
		waitUntil(type.getSimpleName(), () -> {
			// Only intents started by from are seen, and each one read is removed, so intents of
			// other types are lost.
			for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null;) {
				if (i.getComponent().getClassName().equals(type.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		// The controller is returned so a test can drive the screen's lifecycle, as the Wi-Fi test
		// pauses, resumes and destroys screens.
		return Robolectric.buildActivity(type, found[0]).setup();
	}

	/** Logs in, creates a quotation of the brand's model and asks for smart inspection: the wizard. */
	protected AppWizardActivity wizard(String brand, String model) {
		LoginActivity login = launch();
		logIn(login, "huaqiang", "hq123456");
		MainNewActivity home = open(login, MainNewActivity.class);
		tap(home, R.id.create_layout);
		GoodsCategoryActivity category = open(home, GoodsCategoryActivity.class);
		pick(category, brand);
		GoodsTypeGvActivity models = open(category, GoodsTypeGvActivity.class);
		pick(models, model);
		// select is kept because the quote screen is later looked for among the activities it
		// starts.
		select = open(models, SelectInspectionModeActivity.class);
		tap(select, R.id.intelligent_detection_btn);
		// The wizard is kept as a controller so a test can destroy it once it finishes itself.
		wizardScreen = start(select, AppWizardActivity.class);
		return wizardScreen.get();
	}

	/** Taps the list or grid entry whose text is name, once the list has loaded. */
	private void pick(Activity a, String name) {
		// The entry appears only once the list's data has loaded.
		waitUntil(name, () -> position(a, name) >= 0);
		AbsListView list = (AbsListView) find(a.getWindow().getDecorView(), AbsListView.class);
		// The position is looked up again after the wait; a null view is enough for
		// performItemClick to run the listener.
		list.performItemClick(null, position(a, name), 0);
		idle();
	}

	private int position(Activity a, String name) {
		AbsListView list = (AbsListView) find(a.getWindow().getDecorView(), AbsListView.class);
		// Returns -1 while there is no list or adapter yet, so waitUntil keeps polling.
		for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Matches a whole text of the entry, not part of one.
			if (texts(list.getAdapter().getView(i, null, list), 0).contains(name)) {
				return i;
			}
		}
		return -1;
	}

	private static View find(View v, Class<?> type) {
		// Only a ListView or GridView counts, searched depth first; the first match in child order
		// wins.
		if ((v instanceof ListView || v instanceof GridView) && type.isInstance(v)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The texts under v (only those in the given colour, 0 for all). */
	protected static List<String> texts(View v, int color) {
		List<String> out = new ArrayList<>();
		// Colour 0 means all, so fully transparent black text cannot be singled out.
		if (v instanceof TextView && (color == 0 || ((TextView) v).getCurrentTextColor() == color)) {
			out.add(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			out.addAll(texts(((ViewGroup) v).getChildAt(i), color));
		}
		return out;
	}

	/** The property values the quote screen shows as chosen. */
	protected static List<String> chosen(Activity verify) {
		// parseColor gives opaque 0xFF0093FF, which getCurrentTextColor must equal exactly.
		return texts(verify.findViewById(R.id.container_ll_id), Color.parseColor("#0093ff"));
	}

	/** Lets the app's clock run on (its delayed steps), as time passes on a device. */
	protected void later(int millis) {
		// idleFor moves the main looper's clock forward and runs every task that falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits while the app's clock runs on with real time: the device state machine polls the phone on it from its own thread. */
	protected void waitRunning(String what, BooleanSupplier condition) {
		waitUntil(what, () -> {
			// Each poll moves the clock 20 ms, so delayed tasks fire while the test waits.
			later(20);
			return condition.getAsBoolean();
		});
	}
}
