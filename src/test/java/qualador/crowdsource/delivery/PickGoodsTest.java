/*
 * Tests the "to pick" tab against the server's orders: its rows, the count and sum of the ticked
 * rows, turning picks into a new invoice or adding them to the latest waiting one, the refusals,
 * and deleting an order. Row positions follow the list order, with the newest order first.
 */
package qualador.crowdsource.delivery;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

import kankan.wheel.widget.WheelView;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.deliverymanager.DeliveryGoodsDetailsActivity;
import qualador.crowdsource.activity.deliverymanager.DeliveryOrderManagerActivity;
import qualador.crowdsource.activity.deliverymanager.InvoiceLatestListActivity;
import qualador.crowdsource.activity.deliverymanager.TobePickedGoodsFragmentListview;
import qualador.crowdsource.activity.usercenter.MainNewActivity;

public class PickGoodsTest extends DeliveryTestBase {
	/**
	 * These are the three texts that rows() joins with spaces for each row: order number, goods
	 * name and price.
	 */
	static final int[] ROW = {R.id.good_no_value_tv_id, R.id.good_name_value_tv_id, R.id.good_price_value_text_id};

	@Test
	public void picksOrdersOneByOneIntoANewInvoice() {
		TobePickedGoodsFragmentListview pick = pickingList(home("huaqiang", "hq123456"));
		View root = pick.getView();
		ListView list = list(root);
		assertEquals("共计 3 件", text(root, R.id.title_info_tv));
		// The rows come newest first, so position 0 is order …003 and position 2 is …001.
		assertEquals("R20261212100300000003 iPad Air 5 ￥ 1800\nR20261211100200000002 HUAWEI Mate 60 ￥ 2550\n"
				+ "R20261210100100000001 iPhone 13 ￥ 2660\n", rows(list, ROW));
		click(row(list, 0), R.id.checkbox_id);
		click(row(list, 2), R.id.checkbox_id);
		idle();
		// Rows 0 and 2 are ticked: 1800 + 2660 = 4460 across 2 goods.
		assertEquals("2 4460", text(root, R.id.total_count_id) + " " + text(root, R.id.good_price_tv_id));

		click(root, R.id.create_order_btn_id);
		// With the wheel left on its first item, confirming leads straight to a new invoice's
		// screen.
		dialog().findViewById(R.id.ok_button_id).performClick();
		DeliveryGoodsDetailsActivity invoice = open(DeliveryGoodsDetailsActivity.class);
		waitUntil("goods", () -> text(invoice, R.id.total_count_id).equals("2"));
		assertEquals("￥ 4460", text(invoice, R.id.total_price_txt_id));
		// The picking list now holds only the unticked middle row.
		assertEquals("R20261211100200000002 HUAWEI Mate 60 ￥ 2550\n", rows(list, ROW));
	}

	@Test
	public void picksAllIntoTheLatestWaitingInvoice() {
		MainNewActivity home = home("huaqiang", "hq123456");
		// The shipped tab leaves its invoice in the cache that the invoice lists share.
		DeliveryOrderManagerActivity manager = manager(home);
		tap(manager, R.id.yifahuo_radiobutton_id);
		// Waits until the shipped tab has loaded its list, and so filled the shared cache.
		tab(manager);
		TobePickedGoodsFragmentListview pick = pickingList(home);
		View root = pick.getView();
		click(root, R.id.select_all_text_id);
		// Ticking all gives 1800 + 2550 + 2660 = 7010 across 3 goods.
		assertEquals("3 7010", text(root, R.id.total_count_id) + " " + text(root, R.id.good_price_tv_id));

		click(root, R.id.create_order_btn_id);
		Dialog wheel = dialog();
		((WheelView) wheel.findViewById(R.id.product_property_wheel_id)).setCurrentItem(1);
		wheel.findViewById(R.id.ok_button_id).performClick();
		InvoiceLatestListActivity latest = open(InvoiceLatestListActivity.class);
		ListView invoices = list(latest.findViewById(android.R.id.content));
		waitUntil("invoices", () -> adapter(invoices).getCount() == 1);
		// Before the picks are added, the latest invoice holds 2 goods worth 6100.
		assertEquals("发货单 V20261201100000123456 2 ￥6100\n", rows(invoices, R.id.delivery_good_tv_id, R.id.count_value_tv_id, R.id.price_value_tv_id));
		// The position is offset by the header count so that it points at the first data row.
		invoices.performItemClick(row(invoices, 0), invoices.getHeaderViewsCount(), 0);

		DeliveryGoodsDetailsActivity invoice = open(DeliveryGoodsDetailsActivity.class);
		// The invoice now has 2 + 3 = 5 goods, and 6100 + 7010 = 13110.
		waitUntil("goods", () -> text(invoice, R.id.total_count_id).equals("5"));
		assertEquals("发货单号 V20261201100000123456 ￥ 13110", text(invoice, R.id.order_no_txt_id) + " " + text(invoice, R.id.total_price_txt_id));
		// All three picked orders have left the picking list.
		assertEquals(0, adapter(list(root)).getCount());
	}

	@Test
	public void invoiceNeedsPickedGoodsAndALatestInvoiceToAddTo() {
		View root = pickingList(home("zhangsan", "zs123456")).getView();
		click(root, R.id.create_order_btn_id);
		// With nothing ticked, only a toast appears and no dialog opens.
		assertEquals("请先选择物品", lastToast());

		click(row(list(root), 0), R.id.checkbox_id);
		click(root, R.id.create_order_btn_id);
		Dialog wheel = dialog();
		((WheelView) wheel.findViewById(R.id.product_property_wheel_id)).setCurrentItem(1);
		wheel.findViewById(R.id.ok_button_id).performClick();
		// zhangsan has no latest invoice, so adding to one is refused with a toast.
		waitUntil("toast", () -> "无最近发货单，请创建新发货单".equals(lastToast()));
	}

	@Test
	public void deletingAnOrderCancelsItAndTakesItOffTheList() {
		View root = pickingList(home("huaqiang", "hq123456")).getView();
		ListView list = list(root);
		click(row(list, 0), R.id.checkbox_id);
		click(row(list, 1), R.id.checkbox_id);
		// The order at row 0 (1800) is deleted while rows 0 and 1 are ticked.
		click(row(list, 0), R.id.delete_order_txt_id);
		Dialog confirm = dialog();
		assertEquals("确定删除该订单？", text(confirm.findViewById(android.R.id.content), R.id.message));
		confirm.findViewById(R.id.positiveButton).performClick();
		waitUntil("cancelled", () -> adapter(list).getCount() == 2);
		// Only row 1's 2550 stays counted, so the deleted order also leaves the totals.
		assertEquals("1 2550", text(root, R.id.total_count_id) + " " + text(root, R.id.good_price_tv_id));

		// A pull-down reloads the list from the server, which has cancelled the deleted order.
		pullDown(list(root));
		waitUntil("reloaded", () -> text(root, R.id.title_info_tv).equals("共计 2 件"));
		assertEquals("R20261211100200000002 HUAWEI Mate 60 ￥ 2550\nR20261210100100000001 iPhone 13 ￥ 2660\n", rows(list, ROW));
		// The reload shows every row unticked, so nothing stays picked behind them.
		assertEquals("0 0", text(root, R.id.total_count_id) + " " + text(root, R.id.good_price_tv_id));
		click(root, R.id.create_order_btn_id);
		// After the reload nothing is picked, so creating an invoice is refused again.
		assertEquals("请先选择物品", lastToast());
	}
}
