package qualador.crowdsource.delivery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import qualador.crowdsource.AppTestBase;
import qualador.crowdsource.R;
import qualador.crowdsource.activity.LoginActivity;
import qualador.crowdsource.activity.deliverymanager.DeliveryGoodsDetailsActivity;
import qualador.crowdsource.activity.deliverymanager.DeliveryOrderManagerActivity;
import qualador.crowdsource.activity.deliverymanager.TobePickedGoodsFragmentListview;
import qualador.crowdsource.activity.ordermanager.OrderListActivity;
import qualador.crowdsource.activity.usercenter.MainNewActivity;
import qualador.crowdsource.activity.usercenter.MainUserCenterActivity;
import qualador.crowdsource.util.VenderDataCache;

/** Helpers for the picking and delivery-invoice screens. */
public abstract class DeliveryTestBase extends AppTestBase {

	/** Each test is a fresh start of the app: its static caches and its event bus begin (and are left) empty. */
	@Before
	@After
	public void freshProcess() throws Exception {
		// These fields are static, so without resetting them one test's orders and invoices would
		// show up in the next test's lists.
		VenderDataCache.setVenderOrders(new ArrayList<>());
		VenderDataCache.pendingOrders = new ArrayList<>();
		VenderDataCache.getPendingIds().clear();
		VenderDataCache.setVenderInvoices(new ArrayList<>());
		VenderDataCache.allOrders = new ArrayList<>();
		// Clearing the default instance makes the next EventBus.getDefault() build a new bus, so
		// subscribers registered by an earlier test's activities no longer receive events.
		Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
	}

	/**
	 * Logs in from a fresh launch and returns the home screen that the login starts.
	 */
	protected MainNewActivity home(String account, String password) {
		LoginActivity login = launch();
		logIn(login, account, password);
		return open(MainNewActivity.class);
	}

	/** The next activity of this type the app started (others it started, e.g. the update prompt, are passed over), set up. */
	protected <T extends Activity> T open(Class<T> type) {
		// The array has one slot because the lambda can only capture effectively final locals.
		Intent[] found = new Intent[1];
		waitUntil(type.getSimpleName(), () -> {
			// getNextStartedActivity removes each intent it returns. Intents of other types are
			// therefore dropped for good, and opening the same type a second time needs a second
			// start.
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
				if (i.getComponent().getClassName().equals(type.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		// The activity is built from the started intent, so it sees the extras the app put in it.
		return Robolectric.buildActivity(type, found[0]).setup().get();
	}

	/** The invoice manager, reached through the user centre. */
	protected DeliveryOrderManagerActivity manager(MainNewActivity home) {
		tap(home, R.id.user_center_button_id);
		MainUserCenterActivity centre = open(MainUserCenterActivity.class);
		tap(centre, R.id.my_delivery_order_layout);
		return open(DeliveryOrderManagerActivity.class);
	}

	/** The shown tab's view, once its list has loaded. */
	protected View tab(Activity manager) {
		// Idling first lets the fragment transaction commit; before that the lookup below can
		// return null.
		idle();
		Fragment f = manager.getFragmentManager().findFragmentById(R.id.content_framelayout);
		// The title begins with 共计 only once the count is filled in, which marks a loaded list.
		waitUntil("invoices", () -> f.getView() != null && text(f.getView(), R.id.title_info_tv).startsWith("共计"));
		return f.getView();
	}

	/** The "to pick" tab, reached from the home screen, once its list has loaded. */
	protected TobePickedGoodsFragmentListview pickingList(MainNewActivity home) {
		tap(home, R.id.pick_up_layout);
		OrderListActivity orders = open(OrderListActivity.class);
		idle();
		TobePickedGoodsFragmentListview f = (TobePickedGoodsFragmentListview) orders.getFragmentManager()
				.findFragmentById(R.id.content_fragment);
		waitUntil("picking list", () -> text(f.getView(), R.id.title_info_tv).startsWith("共计"));
		return f;
	}

	/** Picks the rows at the given positions of the "to pick" tab into a new invoice; returns the invoice's screen. */
	protected DeliveryGoodsDetailsActivity newInvoice(MainNewActivity home, int... positions) {
		View root = pickingList(home).getView();
		for (int position : positions) {
			// row() builds a fresh view through the adapter. The click therefore acts through the
			// listener bound for that position, not through a view laid out on screen.
			click(row(list(root), position), R.id.checkbox_id);
		}
		click(root, R.id.create_order_btn_id);
		// Confirms the dialog without turning its wheel. PickGoodsTest turns it to item 1 to add
		// to the latest invoice instead.
		dialog().findViewById(R.id.ok_button_id).performClick();
		DeliveryGoodsDetailsActivity invoice = open(DeliveryGoodsDetailsActivity.class);
		// An empty string means no goods rows yet, only the empty-list views.
		waitUntil("goods", () -> goods(invoice).length() > 0);
		return invoice;
	}

	/** One line per row of an invoice's goods, as the invoice screen shows them. */
	protected static String goods(Activity invoice) {
		ViewGroup rows = (ViewGroup) invoice.findViewById(R.id.goods_container_ll_id);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (row.findViewById(R.id.good_no_value_tv_id) == null) {
				continue; // the empty-list picture and text
			}
			sb.append(text(row, R.id.good_no_value_tv_id)).append(' ').append(text(row, R.id.good_price_value_text_id))
					.append(' ').append(text(row, R.id.good_status_tv_id)).append('\n');
		}
		return sb.toString();
	}

	protected static ListView list(View root) {
		return ((PullToRefreshListView) root.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** Drags the list down from its top, as a finger does to reload it. */
	protected static void pullDown(ListView list) {
		// The touches go to the list's grandparent, not to the list. The drag runs from y 10 to y
		// 400 in two moves 100 ms apart and lifts 300 ms after the press.
		View layout = (View) list.getParent().getParent();
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 200, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 100, 400, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	protected static View row(ListView list, int position) {
		// A null convertView makes the adapter build a new view for the position, bound to its
		// current item.
		return adapter(list).getView(position, null, list);
	}

	/** One line per row: the texts of the given views, separated by spaces. */
	protected static String rows(ListView list, int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < adapter(list).getCount(); i++) {
			View row = row(list, i);
			for (int id : ids) {
				// No space goes before the first id, nor before any later id equal to it. With ROW
				// a row reads "R20261212100300000003 iPad Air 5 ￥ 1800". With no ids, each row is
				// a bare newline.
				sb.append(id == ids[0] ? "" : " ").append(text(row, id));
			}
			sb.append('\n');
		}
		return sb.toString();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	protected Dialog dialog() {
		// Idling lets a dialog posted to the main looper show before the latest one is read.
		idle();
		return ShadowDialog.getLatestDialog();
	}
}
