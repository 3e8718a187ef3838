/*
 * Drives the quoting flows: login, then a category tab, a brand, a model, an optional
 * inspection-mode screen, the property options, a price inquiry and the submitted order with its
 * price tag. Further tests cover keyword search with paging and a type filter, and choosing a
 * bonded Bluetooth printer. The `home` field holds the latest home screen, and `toast` reads
 * string resources through it, so `home()` must run first. `next` is overridden to wait for a
 * start and to skip force-update screens, because screens here open only after network answers.
 * `shown` and `texts` flatten views into text joined by "|" for the assertions.
 */
package qualador.crowdsource.quote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import qualador.crowdsource.AppTestBase;
import qualador.crowdsource.R;
import qualador.crowdsource.activity.ForceUpdateNewActivity;
import qualador.crowdsource.activity.LoginActivity;
import qualador.crowdsource.activity.inquiryprice.GoodsCategoryActivity;
import qualador.crowdsource.activity.inquiryprice.GoodsSearchActivity;
import qualador.crowdsource.activity.inquiryprice.GoodsTypeGvActivity;
import qualador.crowdsource.activity.inquiryprice.PrintDeviceListActivity;
import qualador.crowdsource.activity.inquiryprice.PrintTagActivity;
import qualador.crowdsource.activity.inquiryprice.SelectInspectionModeActivity;
import qualador.crowdsource.activity.inquiryprice.VerifyProductPropertyNewActivity;
import qualador.crowdsource.activity.ordermanager.OrderListActivity;
import qualador.crowdsource.activity.usercenter.MainNewActivity;
import qualador.crowdsource.filtermenu.DropdownListView;

/** Quoting a device by hand, submitting the order, searching models and the price-tag printer. */
public class QuoteTest extends AppTestBase {
	MainNewActivity home;

	/**
	 * Logs in again on each call, so each helper that starts from home begins a fresh session.
	 */
	MainNewActivity home() {
		LoginActivity login = launch();
		logIn(login, "huaqiang", "hq123456");
		home = next(login, MainNewActivity.class);
		return home;
	}

	/** The next activity start, waited for; skips ForceUpdateNewActivity, which the home screen's update check may
	 * open at any time (not these jobs' screen). */
	Intent started(Activity from) {
		// Peeking leaves the intent queued. A force-update start is consumed so the next peek sees
		// the start after it, and false keeps the wait going.
		waitUntil("an activity start", () -> {
			Intent i = shadowOf(from).peekNextStartedActivity();
			if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(ForceUpdateNewActivity.class.getName())) {
				shadowOf(from).getNextStartedActivity();
				return false;
			}
			return i != null;
		});
		// Returns with the start still queued, so the base class's `next` can consume and check
		// it.
		return shadowOf(from).peekNextStartedActivity();
	}

	@Override
	protected <T extends Activity> T next(Activity from, Class<T> type) {
		// The base `next` asserts at once, so waiting first keeps it from failing when the start
		// comes only after a network answer.
		started(from);
		return super.next(from, type);
	}

	/** Home → "create quotation" → the category tab → its brand list. */
	GoodsCategoryActivity brands(int tab) {
		tap(home(), R.id.create_layout);
		GoodsCategoryActivity cat = next(home, GoodsCategoryActivity.class);
		((ViewGroup) cat.findViewById(R.id.tools)).getChildAt(tab).performClick();
		// The brand list has no adapter until the brands arrive.
		waitUntil("brands", () -> adapter(brandList(cat)) != null);
		return cat;
	}

	static ListView brandList(Activity cat) {
		return cat.findViewById(R.id.goods_listview);
	}

	static PullToRefreshGridView grid(Activity a) {
		return a.findViewById(R.id.goods_type_gridview);
	}

	/** The brand's model grid, first page loaded. */
	GoodsTypeGvActivity models(int tab, int brand) {
		GoodsCategoryActivity cat = brands(tab);
		shadowOf(brandList(cat)).performItemClick(brand);
		GoodsTypeGvActivity models = next(cat, GoodsTypeGvActivity.class);
		// An empty grid means the first page has not arrived yet.
		waitUntil("models", () -> grid(models).getRefreshableView().getCount() > 0);
		return models;
	}

	/** Opens the model; phones and tablets go through the "manual" inspection mode. */
	VerifyProductPropertyNewActivity verify(Activity grid, int model, boolean inspects) {
		shadowOf(grid(grid).getRefreshableView()).performItemClick(model);
		Activity from = grid;
		if (inspects) {
			from = next(grid, SelectInspectionModeActivity.class);
			tap(from, R.id.manual_inspection_btn);
		}
		VerifyProductPropertyNewActivity verify = next(from, VerifyProductPropertyNewActivity.class);
		// The cell tagged "2_201" is taken as the sign that the option cells are built; a product
		// without that cell would time out here.
		waitUntil("properties", () -> verify.findViewById(R.id.container_ll_id).findViewWithTag("2_201") != null);
		return verify;
	}

	/** Taps the option cells, tagged "<property id>_<value id>". */
	static void choose(Activity verify, String... tags) {
		for (String tag : tags) {
			// A tag missing from the screen makes findViewWithTag return null, and the click then
			// fails.
			verify.findViewById(R.id.container_ll_id).findViewWithTag(tag).performClick();
		}
	}

	String inquire(VerifyProductPropertyNewActivity verify) {
		tap(verify, R.id.update_price_btn_id);
		waitUntil("price", () -> text(verify, R.id.good_price_tv_id).length() > 0);
		return text(verify, R.id.good_price_tv_id);
	}

	/** Scrolls the grid to its end and drags it up, as a user asks for the next page. */
	void pullUp(PullToRefreshGridView view) {
		// Moves to the last cell first, since the grid only takes a drag as a request for the next
		// page when it is at its end.
		view.getRefreshableView().setSelection(view.getRefreshableView().getCount() - 1);
		idle();
		long t = SystemClock.uptimeMillis();
		// All three events share one down time. The finger goes down at y 400 and lifts at y 100,
		// a drag of 300 pixels upward.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 100, 0));
	}

	static String shown(AdapterView<?> list) {
		StringBuilder sb = new StringBuilder();
		// A null adapter yields an empty string. getView with no view to reuse builds each row
		// afresh, so rows off screen are counted too.
		for (int i = 0; adapter(list) != null && i < adapter(list).getCount(); i++) {
			texts(adapter(list).getView(i, null, list), sb);
		}
		return sb.toString();
	}

	static String texts(View v, StringBuilder sb) {
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
		// Returns the whole buffer, including text from before this view, so recursive calls
		// ignore the result.
		return sb.toString();
	}

	String toast(int id) {
		return home.getString(id);
	}

	@Test
	public void quotesPhoneAndSubmitsOrder() {
		GoodsCategoryActivity cat = brands(0);
		assertEquals("手机|平板|笔记本|", texts(cat.findViewById(R.id.tools), new StringBuilder()));
		assertEquals("苹果|华为|小米|", shown(brandList(cat)));
		waitUntil("home count", () -> text(home, R.id.pick_up_txt_id).equals("3"));
		shadowOf(brandList(cat)).performItemClick(2);
		GoodsTypeGvActivity models = next(cat, GoodsTypeGvActivity.class);
		// The first page holds 18 models; the page after the pull adds one more, giving 19.
		waitUntil("models", () -> grid(models).getRefreshableView().getCount() == 18);
		pullUp(grid(models));
		waitUntil("second page", () -> grid(models).getRefreshableView().getCount() == 19);
		// Runs the looper 500 ms ahead, since the no-more-data toast appears only after a delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(toast(R.string.no_more_data), lastToast());
		assertTrue(shown(grid(models).getRefreshableView()).endsWith("|Redmi K70 Pro|"));

		VerifyProductPropertyNewActivity verify = verify(models, 18, true);
		choose(verify, "1_102", "2_201", "3_303", "4_402", "5_501");
		// 2000 × 100% × 100% × 80% × 70% × 102%
		assertEquals("1142", inquire(verify));
		// The IMEI field must take focus before its text is set.
		assertTrue("IMEI field takes input", verify.findViewById(R.id.serial_no_et_id).requestFocus());
		type(verify, R.id.serial_no_et_id, "356789012345678");
		// The price is shown, so this tap submits the order.
		tap(verify, R.id.update_price_btn_id);
		PrintTagActivity print = next(verify, PrintTagActivity.class);
		String orderNo = text(print, R.id.order_number_txt_id);
		assertTrue(orderNo, orderNo.startsWith("R"));
		assertEquals("Redmi K70 Pro", text(print, R.id.product_name_txt_id));
		assertEquals("1142", text(print, R.id.price_txt_id));

		tap(print, R.id.back_button_id);
		MainNewActivity home2 = next(print, MainNewActivity.class);
		waitUntil("home count", () -> text(home2, R.id.pick_up_txt_id).equals("4"));
		tap(home2, R.id.pick_up_layout);
		OrderListActivity list = next(home2, OrderListActivity.class);
		// The orders live in the list inside the screen's fragment.
		ListView orders = list.findViewById(R.id.content_fragment).findViewById(android.R.id.list);
		waitUntil("order in the to-pick list", () -> shown(orders).contains(orderNo + "|"));
	}

	@Test
	public void priceNeedsEveryPropertyAndPhoneNeedsImei() {
		VerifyProductPropertyNewActivity verify = verify(models(0, 1), 0, true);
		// Preview with nothing chosen is refused with a toast.
		tap(verify, R.id.preview_btn_id);
		assertEquals("请选择价格属性", lastToast());
		choose(verify, "1_101", "2_203");
		tap(verify, R.id.update_price_btn_id);
		// With only two properties chosen, the price is still refused.
		assertEquals(toast(R.string.property_not_select), lastToast());

		choose(verify, "3_301", "4_402");
		tap(verify, R.id.preview_btn_id);
		PopupWindow preview = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(preview.isShowing());
		// Lists each property's label and chosen value; the serial field is still empty.
		assertEquals("存储容量|64G|屏幕外观|屏幕碎裂|机身外观|全新|功能状况|WiFi异常|序列号||",
				texts(preview.getContentView().findViewById(R.id.container_ll_id), new StringBuilder()));
		preview.dismiss();
		// HUAWEI Mate 60: 3800 × 90% × 50% × 105% × 70%; the optional accessories left out
		assertEquals("1257", inquire(verify));
		// A phone quote cannot be submitted without an IMEI.
		tap(verify, R.id.update_price_btn_id);
		assertEquals(toast(R.string.serino_required), lastToast());
	}

	@Test
	public void laptopGoesStraightToPropertiesAndNeedsNoImei() {
		GoodsTypeGvActivity models = models(2, 1);
		assertEquals("XPS 13|", shown(grid(models).getRefreshableView()));
		// A laptop skips the inspection-mode screen.
		VerifyProductPropertyNewActivity verify = verify(models, 0, false);
		choose(verify, "6_602", "2_202", "3_302", "4_401");
		// 4800 × 125% × 85% × 95%
		assertEquals("4845", inquire(verify));
		// No IMEI is asked for, so this tap goes straight to the tag screen.
		tap(verify, R.id.update_price_btn_id);
		PrintTagActivity print = next(verify, PrintTagActivity.class);
		assertEquals("XPS 13", text(print, R.id.product_name_txt_id));
		assertEquals("4845", text(print, R.id.price_txt_id));
	}

	@Test
	public void searchesModelsByKeywordPageByPage() {
		GoodsCategoryActivity cat = brands(0);
		tap(cat, R.id.search_button_id);
		GoodsSearchActivity search = next(cat, GoodsSearchActivity.class);
		TextView keyword = search.findViewById(R.id.search_content_id);
		// An empty keyword is refused with a toast, and no search is sent.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(toast(R.string.search_content_tip), lastToast());

		keyword.setText("mi");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitUntil("first page", () -> grid(search).getRefreshableView().getCount() == 18);
		pullUp(grid(search));
		waitUntil("second page", () -> grid(search).getRefreshableView().getCount() == 19);
		assertEquals(toast(R.string.no_more_data), lastToast());

		tap(search, R.id.choose_search_type);
		((DropdownListView) search.findViewById(R.id.dropdown_operation_order)).container.getChildAt(2).performClick();
		keyword.setText("pro");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitUntil("tablets", () -> grid(search).getRefreshableView().getCount() > 0);
		assertEquals("iPad Pro 11|", shown(grid(search).getRefreshableView()));

		keyword.setText("Nokia");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitUntil("no match", () -> toast(R.string.no_data).equals(lastToast()));
		// The no-data answer also clears the grid.
		assertEquals(0, grid(search).getRefreshableView().getCount());
	}

	@Test
	public void choosesBondedPrinterAndKeepsItsAddress() {
		tap(home(), R.id.pick_up_layout);
		OrderListActivity list = next(home, OrderListActivity.class);
		ListView orders = list.findViewById(R.id.content_fragment).findViewById(android.R.id.list);
		// Waits until the list shows a row beyond its headers.
		waitUntil("orders", () -> orders.getChildCount() > orders.getHeaderViewsCount());
		String row = texts(shownRow(orders, 0), new StringBuilder());
		shownRow(orders, 0).findViewById(R.id.print_tag_txt_id).performClick();
		PrintTagActivity print = next(list, PrintTagActivity.class);
		// The tag screen shows the number of the order whose row was tapped.
		assertTrue(row, row.contains(text(print, R.id.order_number_txt_id) + "|"));
		// The print button is disabled on arrival, before any printer is chosen.
		assertFalse(print.findViewById(R.id.print_tag_button_id).isEnabled());

		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(printer).setName("QR-386A");
		shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
		// A bonded device whose name is not known yet (null) is passed over, not a crash.
		BluetoothDevice nameless = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
		shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(printer, nameless)));
		// With the adapter off, the search tap opens the Bluetooth settings screen and turns the
		// adapter on.
		shadowOf(adapter).setEnabled(false);
		tap(print, R.id.search_button_id);
		assertEquals("android.settings.BLUETOOTH_SETTINGS", started(print).getAction());
		// Consumes the settings start so the next search tap's start is the one read later.
		shadowOf(print).getNextStartedActivity();
		assertTrue(adapter.isEnabled());

		tap(print, R.id.search_button_id);
		// Kept from the queue so that the result can be delivered for this same request.
		Intent started = shadowOf(print).peekNextStartedActivityForResult().intent;
		PrintDeviceListActivity devices = next(print, PrintDeviceListActivity.class);
		Intent found = new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer);
		// Reports the printer as found, then ends discovery, which fills the paired list.
		devices.sendBroadcast(found);
		devices.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		idle();
		ListView paired = devices.findViewById(R.id.paired_devices);
		// Only the named printer is listed, shown as name, newline and address; the nameless
		// device is left out.
		assertEquals("QR-386A\n00:11:22:33:44:55|", shown(paired));
		shadowOf(paired).performItemClick(0);
		// Tapping the printer returns RESULT_OK with its address to the tag screen.
		assertEquals(Activity.RESULT_OK, shadowOf(devices).getResultCode());
		// Connecting stops at the hidden (blank) RFCOMM UUID, after the chosen address is kept.
		assertThrows(IllegalArgumentException.class,
				() -> shadowOf(print).receiveResult(started, Activity.RESULT_OK, shadowOf(devices).getResultIntent()));

		tap(print, R.id.search_button_id);
		PrintDeviceListActivity again = next(print, PrintDeviceListActivity.class);
		// No found broadcast this time; the printer is still listed after discovery ends.
		again.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		idle();
		assertEquals("QR-386A\n00:11:22:33:44:55|", shown(again.findViewById(R.id.paired_devices)));
	}
}
