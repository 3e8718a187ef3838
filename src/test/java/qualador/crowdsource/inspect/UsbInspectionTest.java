package qualador.crowdsource.inspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.Arrays;

import org.junit.Test;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.AppWizardActivity;
import qualador.crowdsource.activity.inquiryprice.VerifyProductPropertyNewActivity;
import qualador.standin.device.StandInPhone;

public class UsbInspectionTest extends InspectionTestBase {

	@Test
	public void androidPhoneOverUsbFillsTheQuote() throws Exception {
		StandInPhone phone = phone(false, "Xiaomi", "Xiaomi 14", "861234567890123");
		phone.testAppInstalled = true;
		phone.results.put("Screen.Broken", "false");
		phone.results.put("WIFI.Status", "fail");
		phone.results.put("Storage.Capacity", "256");
		AppWizardActivity wizard = wizard("小米", "Xiaomi 14");
		phone.plugIn();
		waitUntil("phone online with its test app", () -> wizard.findViewById(R.id.query_result_btn_id).getVisibility() == View.VISIBLE);
		System.out.println("status: " + text(wizard, R.id.detect_device_status_tv_id));
		later(1500);
		waitUntil("report saved", () -> !phone.answers.isEmpty());
		System.out.println("answers: " + phone.answers);
		tap(wizard, R.id.query_result_btn_id);
		VerifyProductPropertyNewActivity verify = open(select, VerifyProductPropertyNewActivity.class);
		waitUntil("properties", () -> !chosen(verify).isEmpty());
		assertEquals("861234567890123", text(verify, R.id.serial_no_et_id));
		assertEquals(Arrays.asList("256G", "完好无划痕", "WiFi异常"), chosen(verify));
	}
}
