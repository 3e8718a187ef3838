package qualador.crowdsource;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import com.android.volley.RequestQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.GlobalApplication;
import qualador.crowdsource.activity.LoginActivity;
import qualador.crowdsource.util.VenderDataCache;
import qualador.standin.StandInServer;

/**
 * Runs the app under Robolectric with the stand-in server behind the JVM's proxy setting, so the
 * app's requests to its fixed server addresses reach the stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
	protected StandInServer server;

	/**
	 * Starts a fresh stand-in, and gives the app a fresh request queue: the app keeps its queue in a
	 * static field that outlives a test, and a request still in flight when an earlier test ended
	 * never finishes, so that queue would hold back every later request for the same URL.
	 */
	@Before
	public void startServer() throws Exception {
		server = new StandInServer();
		server.startAsProxy();
		dataManager().set(null, null);
		// A new process has loaded no region tree yet.
		VenderDataCache.setRegionsByProvince(new HashMap<>());
		VenderDataCache.setRegionsByCity(new HashMap<>());
	}

	/** The static field where the app keeps its request queue. */
	private static Field dataManager() throws Exception {
		Field field = GlobalApplication.class.getDeclaredField("dataManager");
		field.setAccessible(true);
		return field;
	}

	/** Cancels the requests still in flight, so that no answer reaches the next test's start. */
	@After
	public void stopServer() throws Exception {
		RequestQueue queue = (RequestQueue) dataManager().get(null);
		if (queue != null) {
			queue.cancelAll(request -> true);
		}
		server.stop();
	}

	/** The app's requests whose answers have not yet been handed to it (counted, not cancelled). */
	protected int unanswered() {
		int[] count = {0};
		try {
			((RequestQueue) dataManager().get(null)).cancelAll(request -> {
				count[0]++;
				return false;
			});
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return count[0];
	}

	/** Runs the main looper until the condition holds (network answers arrive on other threads). */
	protected void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20_000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		assertTrue("timed out waiting for " + what, condition.getAsBoolean());
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the launcher activity as Android would. */
	protected LoginActivity launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return (LoginActivity) Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	/** The activity the given one started last, created and resumed. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		Intent started = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started from " + from.getClass().getSimpleName(), started != null);
		assertTrue("started " + started.getComponent() + ", not " + type.getSimpleName(),
				started.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, started).setup().get();
	}

	/** Types the account and password on the login screen and taps login. */
	protected LoginActivity logIn(LoginActivity login, String user, String password) {
		type(login, R.id.login_activity_et_username, user);
		type(login, R.id.login_activity_et_password, password);
		tap(login, R.id.login_btn);
		return login;
	}

	protected void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected void tap(Activity a, int id) {
		View v = a.findViewById(id);
		assertTrue("no view to tap", v != null);
		v.performClick();
		idle();
	}

	protected String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The rows' adapter of a list or grid (a pull-to-refresh list wraps it behind its header row). */
	protected static Adapter adapter(AdapterView<?> list) {
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The view of a list's row, counted after its header rows. */
	protected static View shownRow(ListView list, int index) {
		return list.getChildAt(list.getHeaderViewsCount() + index);
	}

	protected String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
