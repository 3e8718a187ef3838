/*
 * Checks the home screen. It covers the order-count badges for a head account and its sub-account,
 * a badge that hides once its count falls to zero when home resumes, and the tiles that start
 * order lists with statuses 1, 2, 5 and 6, quotation, and the user centre for the account's role.
 * It also covers the back key, which exits only on a second press within three seconds.
 */
package qualador.crowdsource.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.LoginActivity;
import qualador.crowdsource.api.request.CancelVenderOrderRequest;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.activity.inquiryprice.GoodsCategoryActivity;
import qualador.crowdsource.activity.ordermanager.OrderListActivity;
import qualador.crowdsource.activity.usercenter.MainNewActivity;
import qualador.crowdsource.activity.usercenter.MainUserCenterActivity;
import qualador.crowdsource.activity.usercenter.SubUserCenterActivity;

public class HomeTest extends HomeTestBase {

	@Test
	public void showsTheOrderCountsOfTheAccountAndHidesZero() {
		// This account's data makes home open an update prompt first, which the helper takes out
		// of the way.
		MainNewActivity head = homeAfterUpdatePrompt("huaqiang", "hq123456");
		waitUntil("counts", () -> text(head, R.id.pick_up_txt_id).equals("3"));
		assertEquals("2", text(head, R.id.delivery_txt_id));
		assertEquals("2", text(head, R.id.price_adjust_txt_id));
		assertEquals("1", text(head, R.id.return_txt_id));
		MainNewActivity sub = home("huaqiang_fd1", "fd123456");
		waitUntil("counts", () -> text(sub, R.id.pick_up_txt_id).equals("2"));
		assertEquals("1", text(sub, R.id.delivery_txt_id));
		assertEquals("1", text(sub, R.id.price_adjust_txt_id));
		// The return count is zero for this account, so its badge is gone rather than showing 0.
		assertEquals(View.GONE, sub.findViewById(R.id.return_txt_id).getVisibility());
	}

	@Test
	public void aCountThatDropsToZeroIsHiddenWhenHomeComesBack() {
		LoginActivity login = launch();
		logIn(login, "zhangsan", "zs123456");
		waitUntil("home screen", () -> shadowOf(login).peekNextStartedActivity() != null);
		// Home is built through a controller instead of next, so the test can pause and resume it.
		ActivityController<MainNewActivity> home = Robolectric.buildActivity(MainNewActivity.class,
				shadowOf(login).getNextStartedActivity()).setup();
		waitUntil("count", () -> text(home.get(), R.id.pick_up_txt_id).equals("1"));
		// The order is cancelled (as the pick-up list's delete does) while home is in the background.
		home.pause();
		// Collects the cancel request once it is answered.
		List<BaseRequest> done = new ArrayList<>();
		ConfigListener listener = done::add;
		CancelVenderOrderRequest cancel = new CancelVenderOrderRequest(listener);
		cancel.setOrderNo("R202612070020");
		cancel.setVenderId(5);
		cancel.execute();
		// The test waits for both the answer and result code 200, so the count on the server has
		// dropped before home resumes.
		waitUntil("cancelled", () -> done.size() == 1 && cancel.getResultCode() == 200);
		// Resuming refreshes the counts; the pick-up count went from 1 to 0, so its badge hides.
		home.resume();
		waitUntil("count hidden", () -> home.get().findViewById(R.id.pick_up_txt_id).getVisibility() == View.GONE);
	}

	@Test
	public void tilesOpenOrderListsQuotationAndTheUserCentreOfTheRole() {
		MainNewActivity head = homeAfterUpdatePrompt("huaqiang", "hq123456");
		waitUntil("counts", () -> text(head, R.id.return_txt_id).equals("1"));
		int[] tiles = {R.id.pick_up_layout, R.id.delivery_layout, R.id.price_adjust_layout, R.id.return_layout};
		// The statuses pair with the tiles by index: pick-up 1, delivery 2, price adjustment 5,
		// return 6.
		int[] statuses = {1, 2, 5, 6};
		for (int i = 0; i < tiles.length; i++) {
			assertEquals(statuses[i], opens(head, tiles[i], OrderListActivity.class).getIntExtra("status", 0));
		}
		opens(head, R.id.create_layout, GoodsCategoryActivity.class);
		// The user centre receives the pick-up count 3 shown on home as daijianhuoAmount.
		assertEquals(3, opens(head, R.id.user_center_button_id, MainUserCenterActivity.class).getIntExtra("daijianhuoAmount", 0));
		// The sub-account's user-centre button opens the sub-account centre instead.
		MainNewActivity sub = homeAfterUpdatePrompt("huaqiang_fd1", "fd123456");
		opens(sub, R.id.user_center_button_id, SubUserCenterActivity.class);
	}

	@Test
	public void backOnceAsksForASecondPressWithinThreeSeconds() {
		MainNewActivity home = home("zhangsan", "zs123456");
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", lastToast());
		// After 3 s the first press no longer counts: the next press asks again instead of exiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The second press showed a toast again, so two toasts have been shown in all.
		assertEquals(2, ShadowToast.shownToastCount());
		// Home was not finished, because the first press had expired.
		assertFalse(home.isFinishing());
	}
}
