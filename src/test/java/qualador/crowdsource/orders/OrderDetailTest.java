/*
 * Opens an order's detail screen from the first row of a filtered list and checks its header
 * fields and property rows, once for a completed order and once for one awaiting price adjustment.
 */
package qualador.crowdsource.orders;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.view.View;

import java.util.HashSet;

import org.junit.Test;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.ordermanager.OrderDetailActivity;
import qualador.crowdsource.activity.ordermanager.OrderListActivity;

public class OrderDetailTest extends OrdersTestBase {

	/**
	 * Taps the goods name of row 0 and returns the opened screen only after its property rows have
	 * loaded.
	 */
	OrderDetailActivity detail(OrderListActivity list) {
		row(list, 0).findViewById(R.id.good_name_tv_id).performClick();
		OrderDetailActivity detail = next(list, OrderDetailActivity.class);
		waitUntil("details", () -> !items(detail).isEmpty());
		return detail;
	}

	@Test
	public void detailsShowStatusPricesTimesLogisticsAndPropertiesOrReport() {
		OrderListActivity list = list(home("huaqiang", "hq123456"), R.id.delivery_layout);
		pick(list, R.id.dropdownOrderStatus, SUCCESS);
		OrderDetailActivity d = detail(list);
		// Joining the fields with spaces checks them in one assertion: status, order number, the
		// three prices, the two times and the courier with its tracking number.
		assertEquals("交易成功 R202610060013 ￥ 3500 ￥3400 ￥3400 2026-10-06 10:13:00 2026-10-06 16:13:00 (顺丰速运) SF2000000002",
				String.join(" ", text(d, R.id.order_status_tv_id), text(d, R.id.order_tv_id), text(d, R.id.xiadan_price_tv_id),
						text(d, R.id.zhijian_price_tv_id), text(d, R.id.chengjiao_price_tv_id), text(d, R.id.xiadan_time_tv_id),
						text(d, R.id.chengjiao_time_tv_id), text(d, R.id.fahuodan_wuliu_tv_id)));
		assertEquals(View.VISIBLE, d.findViewById(R.id.chengjiao_time_layout_id).getVisibility());
		// Compared as sets, so the order of these rows is not checked, unlike the adjusted order's
		// rows below.
		assertEquals(new HashSet<>(asList("存储容量 128G", "屏幕外观 完好无划痕", "机身外观 有使用痕迹", "功能状况 功能正常")),
				new HashSet<>(items(d)));

		pick(list, R.id.dropdownOrderStatus, ADJUSTING);
		d = detail(list);
		assertEquals("待调价 ￥1100", text(d, R.id.order_status_tv_id) + " " + text(d, R.id.zhijian_price_tv_id));
		assertEquals(asList("存储容量 128G", "屏幕外观 完好无划痕", "机身外观 有使用痕迹 → 磕碰掉漆", "功能状况 功能正常 → WiFi异常"),
				items(d));
	}
}
