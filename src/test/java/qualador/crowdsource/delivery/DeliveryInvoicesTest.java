/*
 * Drives the delivery-invoice screens end to end: it logs in, opens the delivery manager's waiting
 * and shipped tabs, opens an invoice's goods, removes or recalls goods, and ships an invoice with
 * a company and a tracking number. Each test compares the shown rows, flattened to text, with the
 * server's answers, then follows the change into another list such as the picking list or the
 * shipped tab. Network answers arrive on other threads and reach the screen only when the main
 * looper runs, so each step that needs an answer is followed by a wait on what it should show.
 */
package qualador.crowdsource.delivery;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import kankan.wheel.widget.WheelView;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.deliverymanager.DeliveryGoodsConfirmActivity;
import qualador.crowdsource.activity.deliverymanager.DeliveryGoodsDetailsActivity;
import qualador.crowdsource.activity.deliverymanager.DeliveryOrderManagerActivity;
import qualador.crowdsource.activity.usercenter.MainNewActivity;

public class DeliveryInvoicesTest extends DeliveryTestBase {
	/**
	 * The ids are read from each invoice row in this order, so each expected row string lists the
	 * invoice label, goods count, price and status in the same order.
	 */
	static final int[] ROW = {R.id.delivery_good_tv_id, R.id.count_value_tv_id, R.id.price_value_tv_id, R.id.good_status_tv_id};

	/**
	 * Runs only the work already posted after the click and does not wait for the search answer,
	 * so a caller either waits for the new row count or checks a toast that the tap itself shows.
	 */
	private void search(View tab, String text) {
		((TextView) tab.findViewById(R.id.search_content_et_id)).setText(text);
		click(tab, R.id.search_btn_id);
		idle();
	}

	/** Taps the invoice in the given row; returns its screen once its goods are shown. */
	private DeliveryGoodsDetailsActivity open(View tab, int position) {
		// The click position counts the pull-to-refresh header rows, but the unwrapped adapter
		// takes the bare position. With one header row, row 0 is clicked at list position 1 and
		// its id is read at adapter position 0.
		ListView list = list(tab);
		list.performItemClick(row(list, position), position + list.getHeaderViewsCount(), adapter(list).getItemId(position));
		DeliveryGoodsDetailsActivity invoice = open(DeliveryGoodsDetailsActivity.class);
		// The goods come from a separate request after the screen opens, so an empty goods text
		// means they have not arrived yet.
		waitUntil("goods", () -> goods(invoice).length() > 0);
		return invoice;
	}

	@Test
	public void listsWaitingAndShippedInvoicesAndSearchesByNumber() {
		MainNewActivity home = home("huaqiang", "hq123456");
		// Drops the first five characters of the shown label so that only the number is left; the
		// list rows and the search compare against that number.
		String made = text(newInvoice(home, 0, 1), R.id.order_no_txt_id).substring(5);
		DeliveryOrderManagerActivity manager = manager(home);
		View waiting = tab(manager);
		// The invoice just made and the one already waiting give a total of 2.
		assertEquals("共计 2 件", text(waiting, R.id.title_info_tv));
		assertEquals("发货单 " + made + " 2 ￥4350 待发货\n发货单 V20261201100000123456 2 ￥6100 待发货\n", rows(list(waiting), ROW));
		search(waiting, made);
		// The search answer arrives later, so the test waits until exactly the one match is left.
		waitUntil("found", () -> adapter(list(waiting)).getCount() == 1);
		assertEquals("发货单 " + made + " 2 ￥4350 待发货\n", rows(list(waiting), ROW));

		tap(manager, R.id.yifahuo_radiobutton_id);
		View shipped = tab(manager);
		assertEquals("发货单 V20261120100000234567 9 ￥24300 交易中\n", rows(list(shipped), ROW));
		search(shipped, "");
		// An empty search is refused before any request is sent, so the toast is read right after
		// the tap without waiting.
		assertEquals("请输入搜索内容", lastToast());
	}

	@Test
	public void aListLeftBeforeItsAnswerCameLeavesTheCacheToTheShownOne() {
		MainNewActivity home = home("huaqiang", "hq123456");
		DeliveryOrderManagerActivity manager;
		// The stand-in answers nothing while the test holds it, so the waiting list's answer comes
		// after the shipped tab has replaced that list.
		synchronized (server) {
			manager = manager(home);
			// Lets the waiting list send its request, which the held server cannot answer until
			// the block ends.
			idle();
			tap(manager, R.id.yifahuo_radiobutton_id);
		}
		View shipped = tab(manager);
		// Waits until the queue holds no unanswered request, so the late waiting-list answer has
		// also been handed over before the shipped tab is checked.
		waitUntil("every answer", () -> unanswered() == 0);
		assertEquals("共计 1 件", text(shipped, R.id.title_info_tv));
		// Opening the first shipped row shows the shipped invoice, so the late waiting-list answer
		// did not replace the data behind the shown list.
		assertEquals(true, text(open(shipped, 0), R.id.order_no_txt_id).endsWith("V20261120100000234567"));
	}

	private static View goodsRow(Activity invoice, int index) {
		// Goods rows are direct children of a layout, not list rows, so the index needs no header
		// offset.
		return ((ViewGroup) invoice.findViewById(R.id.goods_container_ll_id)).getChildAt(index);
	}

	/**
	 * Does not run the looper after the positive tap; callers wait for the change the deletion or
	 * recall brings.
	 */
	private void confirm(String message) {
		Dialog d = dialog();
		assertEquals(message, text(d.findViewById(android.R.id.content), R.id.message));
		d.findViewById(R.id.positiveButton).performClick();
	}

	@Test
	public void removedGoodsLeaveTheInvoiceForThePickingList() {
		MainNewActivity home = home("huaqiang", "hq123456");
		DeliveryGoodsDetailsActivity invoice = open(tab(manager(home)), 0);
		assertEquals("R202612010004 ￥3600 待发货\nR202612020005 ￥2500 待发货\n", goods(invoice));
		tap(invoice, R.id.edit_txt_id);
		// A tick that the redraw on leaving edit mode takes off is not deleted with the next one.
		click(goodsRow(invoice, 0), R.id.checkbox_id);
		// Leaves edit mode and enters it again, which redraws the rows and clears the tick set on
		// row 0.
		tap(invoice, R.id.edit_txt_id);
		tap(invoice, R.id.edit_txt_id);
		click(goodsRow(invoice, 1), R.id.checkbox_id);
		tap(invoice, R.id.delete_btn);
		confirm("确定删除该物品？");
		// Only the second row was ticked when delete was tapped, so only the first goods row is
		// left.
		waitUntil("removed", () -> goods(invoice).equals("R202612010004 ￥3600 待发货\n"));
		assertEquals("1", text(invoice, R.id.total_count_id));
		assertEquals("共计 4 件", text(pickingList(home).getView(), R.id.title_info_tv));
	}

	@Test
	public void recalledGoodsAwaitingReceiptGoBackToPicking() {
		MainNewActivity home = home("huaqiang", "hq123456");
		DeliveryOrderManagerActivity manager = manager(home);
		tap(manager, R.id.yifahuo_radiobutton_id);
		DeliveryGoodsDetailsActivity invoice = open(tab(manager), 0);
		// A shipped invoice hides the edit toggle, so its goods can only be recalled row by row.
		assertEquals(View.INVISIBLE, invoice.findViewById(R.id.edit_txt_id).getVisibility());
		// The eighth of the invoice's nine goods is the one awaiting receipt, and only that row
		// shows the revoke buttons.
		View receiving = goodsRow(invoice, 7);
		assertEquals("R202611200006 待收货", text(receiving, R.id.good_no_value_tv_id) + " " + text(receiving, R.id.good_status_tv_id));
		assertEquals(View.VISIBLE, receiving.findViewById(R.id.button_layout_id).getVisibility());
		click(receiving, R.id.revoke_btn_id);
		confirm("确定撤回该物品？");
		waitUntil("recalled", () -> !goods(invoice).contains("R202611200006"));
		// Nine goods minus the recalled one leaves 8.
		assertEquals("8", text(invoice, R.id.total_count_id));
		assertEquals("共计 4 件", text(pickingList(home).getView(), R.id.title_info_tv));
	}

	@Test
	public void editRefusesAnEmptySelectionAndShippingAnEmptyInvoice() {
		DeliveryGoodsDetailsActivity invoice = open(tab(manager(home("huaqiang", "hq123456"))), 0);
		tap(invoice, R.id.edit_txt_id);
		tap(invoice, R.id.delete_btn);
		assertEquals("请先选择需要删除的物品", lastToast());
		// Selecting all and deleting empties the invoice, which is the case the ship button must
		// refuse.
		tap(invoice, R.id.select_all_text_id);
		tap(invoice, R.id.delete_btn);
		confirm("确定删除该物品？");
		waitUntil("emptied", () -> text(invoice, R.id.total_count_id).equals("0"));
		// Edit mode is left before the ship button is tried.
		tap(invoice, R.id.edit_txt_id);
		tap(invoice, R.id.confirm_delivery_btn);
		assertEquals("该发货单中没有物品", lastToast());
	}

	/** The ship screen of the first waiting invoice, once the logistics companies have loaded. */
	private DeliveryGoodsConfirmActivity shipScreen(MainNewActivity home) {
		tap(open(tab(manager(home)), 0), R.id.confirm_delivery_btn);
		DeliveryGoodsConfirmActivity ship = open(DeliveryGoodsConfirmActivity.class);
		// The loading dialog being gone or hidden is taken as the end of the company load; with no
		// dialog ever shown, the wait ends at once.
		waitUntil("companies", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		return ship;
	}

	@Test
	public void shippingMovesTheInvoiceToShippedAndItsGoodsToAwaitingReceipt() {
		MainNewActivity home = home("huaqiang", "hq123456");
		DeliveryGoodsConfirmActivity ship = shipScreen(home);
		assertEquals(true, text(ship, R.id.info_txt_id).startsWith("您的订单提交手机号为13800000001,"));
		tap(ship, R.id.express_tv_id);
		Dialog picker = dialog();
		((WheelView) picker.findViewById(R.id.product_property_wheel_id)).setCurrentItem(1);
		picker.findViewById(R.id.ok_button_id).performClick();
		assertEquals("圆通速递", text(ship, R.id.express_tv_id));
		type(ship, R.id.express_no_tv_id, "YT9876543210");
		tap(ship, R.id.confirm_btn_id);

		// Confirming the shipment brings the app back to the delivery manager, whose first tab now
		// lists both shipped invoices.
		DeliveryOrderManagerActivity manager = open(DeliveryOrderManagerActivity.class);
		View shipped = tab(manager);
		assertEquals("发货单 V20261201100000123456 2 ￥6100 交易中\n发货单 V20261120100000234567 9 ￥24300 交易中\n",
				rows(list(shipped), ROW));
		assertEquals("R202612010004 ￥3600 待收货\nR202612020005 ￥2500 待收货\n", goods(open(shipped, 0)));
	}

	@Test
	public void shippingNeedsATrackingNumberAndACompany() {
		DeliveryGoodsConfirmActivity ship = shipScreen(home("huaqiang", "hq123456"));
		tap(ship, R.id.confirm_btn_id);
		assertEquals("请输入快递单号", lastToast());
		type(ship, R.id.express_no_tv_id, "YT9876543210");
		tap(ship, R.id.confirm_btn_id);
		// Unlike the tracking-number refusal, this toast is waited for instead of being read right
		// after the tap.
		waitUntil("refused", () -> "请选择物流公司".equals(lastToast()));
	}
}
