/*
 * Runs the inspection wizard end to end against a StandInPhone whose check results are set in
 * advance. Each test opens AppWizardActivity for a brand and model and lets the phone connect,
 * either plugged in over USB or tested alone and then found by scanning a QR code. It then follows
 * the query button to VerifyProductPropertyNewActivity and asserts the serial number and the
 * property values chosen there. The phone's answers list fills once the report is saved, so the
 * tests wait on it before querying. The helpers read and show turn QR images into text and text
 * into camera preview frames.
 */
package qualador.crowdsource.inspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.AppWizardActivity;
import qualador.crowdsource.activity.ScanUUIDActivity;
import qualador.crowdsource.activity.inquiryprice.VerifyProductPropertyNewActivity;
import qualador.standin.device.StandInPhone;

public class UsbInspectionTest extends InspectionTestBase {

	@Test
	public void androidPhoneOverUsbFillsTheQuote() throws Exception {
		// The first argument is false for the Android handsets and true for the iOS phones in
		// these tests; results maps check names to the outcomes that end up as the properties
		// asserted at the end.
		StandInPhone phone = phone(false, "Xiaomi", "Xiaomi 14", "861234567890123");
		phone.results.put("Screen.Broken", "false");
		phone.results.put("WIFI.Status", "fail");
		phone.results.put("Storage.Capacity", "256");
		AppWizardActivity wizard = wizard("小米", "Xiaomi 14");
		// The wizard is already open when the phone is plugged in, so it has to notice a device
		// arriving rather than one attached from the start.
		phone.plugIn();
		// The query button shows once the wizard sees the phone online with its test app; the
		// status line must then begin with the Android "device detected, status: online" text.
		waitUntil("phone online with its test app", () -> wizard.findViewById(R.id.query_result_btn_id).getVisibility() == View.VISIBLE);
		assertTrue(text(wizard, R.id.detect_device_status_tv_id).startsWith("检测到Android设备，设备状态：在线"));
		later(1500);
		assertEquals(View.VISIBLE, wizard.findViewById(R.id.step3_view_id).getVisibility());
		// This toast says the test app was started; here the wizard starts it, whereas the iOS
		// test opens it on the phone itself before the wizard exists.
		waitUntil("test app started", () -> "检测程序已启动".equals(lastToast()));
		waitUntil("report saved", () -> !phone.answers.isEmpty());
		// The whole answer string is compared, so the order of the price value ids matters as well
		// as the error code 0.
		assertEquals("{\"error_code\":0,\"priceValueIds\":\"[201,402,103]\"}", phone.answers.get(0));
		tap(wizard, R.id.query_result_btn_id);
		VerifyProductPropertyNewActivity verify = open(select, VerifyProductPropertyNewActivity.class);
		waitUntil("properties", () -> !chosen(verify).isEmpty());
		assertEquals("861234567890123", text(verify, R.id.serial_no_et_id));
		// Storage "256" becomes "256G", Screen.Broken "false" becomes "完好无划痕" and the failed WiFi
		// check becomes "WiFi异常", in that order.
		assertEquals(Arrays.asList("256G", "完好无划痕", "WiFi异常"), chosen(verify));
	}

	@Test
	public void iphoneOverUsbFillsTheQuote() throws Exception {
		StandInPhone phone = phone(true, "Apple", "iPhone7,2", "359876543210987");
		phone.results.put("Screen.Broken", "true");
		phone.results.put("WIFI.Status", "ok");
		phone.results.put("Storage.Capacity", "128");
		// With trusted false the wizard first has to show the message asking for USB debugging
		// authorisation on the phone; only after trusted turns true does the phone come online.
		phone.trusted = false;
		phone.plugIn();
		phone.openTestApp();
		AppWizardActivity wizard = wizard("苹果", "iPhone 12");
		waitUntil("asks to trust the tablet", () -> text(wizard, R.id.detect_device_status_tv_id).contains("未授权，请在被检手机上允许USB调试授权"));
		phone.trusted = true;
		waitRunning("iPhone online with its test app", () -> wizard.findViewById(R.id.query_result_btn_id).getVisibility() == View.VISIBLE);
		assertTrue(text(wizard, R.id.detect_device_status_tv_id).startsWith("检测到iOS设备，设备状态：在线"));
		later(1500);
		waitUntil("report saved", () -> !phone.answers.isEmpty());
		tap(wizard, R.id.query_result_btn_id);
		VerifyProductPropertyNewActivity verify = open(select, VerifyProductPropertyNewActivity.class);
		waitUntil("properties", () -> !chosen(verify).isEmpty());
		assertEquals("359876543210987", text(verify, R.id.serial_no_et_id));
		// Here a broken screen gives "屏幕碎裂" and the passed WiFi check gives "功能正常".
		assertEquals(Arrays.asList("128G", "屏幕碎裂", "功能正常"), chosen(verify));
	}

	@Test
	public void testAppMissingOnThePhoneIsInstalledFromTheWizard() throws Exception {
		StandInPhone phone = phone(false, "Xiaomi", "Xiaomi 14", "861111222233334");
		// Without the test app on the phone the wizard offers the install button instead of the
		// query button, while the status still reads online.
		phone.testAppInstalled = false;
		AppWizardActivity wizard = wizard("小米", "Xiaomi 14");
		phone.plugIn();
		waitUntil("install offered", () -> wizard.findViewById(R.id.install_app_btn_id).getVisibility() == View.VISIBLE
				&& text(wizard, R.id.detect_device_status_tv_id).contains("在线"));
		tap(wizard, R.id.install_app_btn_id);
		// The APK is not yet at the path written below, so the first install attempt ends in the
		// install-failed toast.
		waitUntil("install failed", () -> lastToast() != null);
		assertEquals("安装失败：安装异常", lastToast());
		// Writing a file at this path under external storage is the only change before the second
		// tap, which then succeeds, hides the install button and shows the query button.
		File apk = new File(Environment.getExternalStorageDirectory(), "qualador_app/PhoneCheckSystem.apk");
		apk.getParentFile().mkdirs();
		Files.write(apk.toPath(), "stand-in apk".getBytes());
		tap(wizard, R.id.install_app_btn_id);
		waitUntil("installed", () -> wizard.findViewById(R.id.query_result_btn_id).getVisibility() == View.VISIBLE);
		assertEquals("检测程序安装成功", lastToast());
		assertEquals(View.GONE, wizard.findViewById(R.id.install_app_btn_id).getVisibility());
	}

	/** What a camera or the phone reads from a QR image: its text. */
	private static String read(Bitmap qr) throws Exception {
		// Copies every ARGB pixel row by row (stride equal to the width), lets the hybrid
		// binarizer threshold the luminance and decodes; ZXing throws NotFoundException when it
		// finds no code, which fails the test.
		int[] argb = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(argb, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), argb)))).getText();
	}

	/** Holds a QR of the text before the scanner's camera: one NV21 preview frame. */
	private static void show(ScanUUIDActivity scanner, String text) throws Exception {
		// Robolectric does not create the preview surface by itself, so every callback registered
		// on its fake holder is told the surface now exists, letting the scanner react as it would
		// on a device.
		SurfaceView preview = (SurfaceView) ((ViewGroup) scanner.findViewById(R.id.cameraPreview)).getChildAt(0);
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(preview.getHolder());
		}
		// The camera the scanner opened is read from its private field through reflection; the
		// frame is sized from that camera's preview size.
		Camera camera = (Camera) field(ScanUUIDActivity.class, "camera").get(scanner);
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The code is a square 40 pixels shorter than the frame height, for example 440×440 in a
		// 640×480 preview, so it fits with a light margin.
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height - 40, size.height - 40);
		// NV21 is a full luma plane followed by interleaved chroma at a quarter of the pixels per
		// channel, 1.5 bytes per pixel: 640×480 gives 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// 128 is neutral chroma, so the image is grey-scale; only the luma plane is overwritten
		// below.
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Dark modules get luma 16 and everything else, including the area outside the
				// code, 235, the video-range black and white; the bounds check keeps the loop
				// inside the matrix when the preview is wider than it.
				frame[y * size.width + x] = (byte) (x < qr.getWidth() && y < qr.getHeight() && qr.get(x, y) ? 16 : 235);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
	}

	@Test
	public void uuidScannedFromAPhoneTestedAloneFillsTheQuote() throws Exception {
		StandInPhone phone = phone(false, "Xiaomi", "Redmi K70", "869999000011112");
		phone.results.put("Screen.Broken", "false");
		phone.results.put("Storage.Capacity", "128");
		AppWizardActivity wizard = wizard("小米", "Redmi K70");
		// The wizard's order QR is decoded from its image view and handed to the phone, which
		// tests itself alone against the local proxy port and returns the text the scanner is
		// shown later.
		Bitmap orderQr = ((BitmapDrawable) ((ImageView) wizard.findViewById(R.id.order_no_iv_id)).getDrawable()).getBitmap();
		String uuid = phone.testAlone(read(orderQr), "http://127.0.0.1:" + System.getProperty("http.proxyPort") + "/");

		// leaving the scanner with back queries nothing
		tap(wizard, R.id.query_result_direct_btn_id);
		ScanUUIDActivity scanner = open(wizard, ScanUUIDActivity.class);
		scanner.onBackPressed();
		// Robolectric does not pass a finished activity's result back on its own, so the scanner's
		// result code and intent are delivered to the wizard by hand.
		shadowOf(wizard).receiveResult(new Intent(wizard, ScanUUIDActivity.class), shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		idle();
		assertFalse(wizard.isFinishing());

		tap(wizard, R.id.query_result_direct_btn_id);
		scanner = open(wizard, ScanUUIDActivity.class);
		show(scanner, uuid);
		// Decoding that single frame is enough for the scanner to finish itself with the result
		// the wizard then receives.
		assertTrue(scanner.isFinishing());
		shadowOf(wizard).receiveResult(new Intent(wizard, ScanUUIDActivity.class), shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		VerifyProductPropertyNewActivity verify = open(select, VerifyProductPropertyNewActivity.class);
		waitUntil("properties", () -> !chosen(verify).isEmpty());
		assertEquals("869999000011112", text(verify, R.id.serial_no_et_id));
		assertEquals(Arrays.asList("128G", "完好无划痕"), chosen(verify));
	}
}
