/*
 * Tests the hotspot route of the inspection wizard. The user switches from AppWizardActivity to
 * AppWizardWIFIModeActivity, is sent to the system tether settings and comes back with the hotspot
 * on. The user then types the phone's address and connects to its test app. After the phone's
 * single saved report arrives, the query button brings up a report dialog whose confirmation opens
 * VerifyProductPropertyNewActivity with the phone's serial and properties. hotspotOn is what makes
 * the screen read the hotspot as on.
 */
package qualador.crowdsource.inspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.Button;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.AppWizardActivity;
import qualador.crowdsource.activity.AppWizardWIFIModeActivity;
import qualador.crowdsource.activity.inquiryprice.VerifyProductPropertyNewActivity;
import qualador.standin.device.StandInPhone;

public class WifiInspectionTest extends InspectionTestBase {

	/** The user turns the hotspot on in the system's tether settings. */
	private static void hotspotOn() throws Exception {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// WifiManager forwards to the IWifiManager binder held in mService; swapping it for a
		// dynamic proxy makes getWifiApEnabledState report the hotspot as enabled while every
		// other call goes to the real object. The interface is loaded by name because it is not
		// part of the public SDK.
		Field service = field(WifiManager.class, "mService");
		Object real = service.get(wifi);
		Class<?> type = Class.forName("android.net.wifi.IWifiManager");
		service.set(wifi, Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(proxy, m, args) -> m.getName().equals("getWifiApEnabledState") ? WifiManager.WIFI_AP_STATE_ENABLED : m.invoke(real, args)));
	}

	@Test
	public void phoneOverHotspotFillsTheQuote() throws Exception {
		StandInPhone phone = phone(true, "Apple", "iPhone14,7", "358765432109876");
		phone.results.put("Screen.Broken", "true");
		phone.results.put("WIFI.Status", "ok");
		phone.results.put("Storage.Capacity", "64");
		phone.openTestApp();
		AppWizardActivity usb = wizard("苹果", "iPhone 14");
		tap(usb, R.id.connect_by_wifi_btn_id);
		// The controller is kept so the new screen can be paused and resumed later.
		ActivityController<AppWizardWIFIModeActivity> screen = start(usb, AppWizardWIFIModeActivity.class);
		// The wizard finished itself: Android destroys it, so it no longer sends the phone its own test list.
		assertTrue(usb.isFinishing());
		wizardScreen.pause().stop().destroy();
		AppWizardWIFIModeActivity wifi = screen.get();
		assertEquals(View.VISIBLE, wifi.findViewById(R.id.iphone_tip_txt_id).getVisibility());
		// The screen must report the hotspot as off before the user turns it on.
		assertEquals("WLAN热点未开启", text(wifi, R.id.wifi_ap_status_tv_id));
		tap(wifi, R.id.enable_wifi_ap_btn_id);
		// The enable button sends the user to the system TetherSettings screen rather than
		// switching the hotspot itself.
		assertEquals("com.android.settings.TetherSettings", shadowOf(wifi).getNextStartedActivity().getComponent().getClassName());
		hotspotOn();
		// Pausing and resuming makes the screen read the hotspot state again, as happens when the
		// user returns from settings.
		screen.pause().resume();
		assertEquals("WLAN热点已开启", text(wifi, R.id.wifi_ap_status_tv_id));
		// the address field holds the hotspot's network part: not yet an address to connect to
		assertTrue(text(wifi, R.id.tested_device_ip_address_et_id).endsWith("."));
		Button connect = wifi.findViewById(R.id.wifi_connect_btn_id);
		assertFalse(connect.isEnabled());
		type(wifi, R.id.tested_device_ip_address_et_id, "127.0.0.1");
		assertTrue(connect.isEnabled());
		tap(wifi, R.id.wifi_connect_btn_id);
		waitUntil("report saved", () -> !phone.answers.isEmpty());
		assertEquals("连接检测程序成功", text(wifi, R.id.connect_status_tv_id));
		// Exactly one saved report is expected; its price value ids are matched as a substring,
		// with the whole answer as the failure message.
		assertEquals(1, phone.answers.size());
		assertTrue(phone.answers.get(0), phone.answers.get(0).contains("\"priceValueIds\":\"[203,401,101]\""));
		tap(wifi, R.id.next_step_btn_id);
		tap(wifi, R.id.query_result_btn_id);
		// The report box is a dialog found through Robolectric's latest dialog; its text is
		// gathered from the whole window before it is confirmed with the positive button.
		waitUntil("report box", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog box = ShadowDialog.getLatestDialog();
		assertTrue(texts(box.getWindow().getDecorView(), 0).contains("已查到该手机的检测报告，点击确定查看检测结果"));
		box.findViewById(R.id.positiveButton).performClick();
		idle();
		VerifyProductPropertyNewActivity verify = open(select, VerifyProductPropertyNewActivity.class);
		waitUntil("properties", () -> !chosen(verify).isEmpty());
		assertEquals("358765432109876", text(verify, R.id.serial_no_et_id));
		assertEquals(Arrays.asList("64G", "屏幕碎裂", "功能正常"), chosen(verify));
	}
}
