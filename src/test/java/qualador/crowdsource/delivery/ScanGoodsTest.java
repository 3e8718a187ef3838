/*
 * Tests the barcode scanner opened from the picking list. A label is drawn into an NV21 preview
 * frame that the scanner's camera delivers through its preview callback. `scanner` must run first:
 * it opens the screen and fires the preview surface callbacks. `show` then reads that screen's
 * private camera field by reflection. Read codes are counted, repeated and unknown codes are
 * refused with toasts, and the result is handed back so the picking list ticks the matching rows.
 */
package qualador.crowdsource.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.deliverymanager.ScanOrderNoActivity;
import qualador.crowdsource.activity.deliverymanager.TobePickedGoodsFragmentListview;

public class ScanGoodsTest extends DeliveryTestBase {

	/** Opens the scanner from the picking list and lets the system create its preview surface. */
	private ScanOrderNoActivity scanner(TobePickedGoodsFragmentListview pick) {
		click(pick.getView(), R.id.scan_layout);
		ScanOrderNoActivity scan = open(ScanOrderNoActivity.class);
		SurfaceView preview = (SurfaceView) ((ViewGroup) scan.findViewById(R.id.cameraPreview)).getChildAt(0);
		// The test environment does not create the surface, so each registered callback gets
		// surfaceCreated as the system would deliver it.
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(preview.getHolder());
		}
		return scan;
	}

	/** Holds a Code 128 label of the text before the camera: one NV21 preview frame; then waits out the scanner's pause. */
	private void show(ScanOrderNoActivity scan, String text) throws Exception {
		Field field = ScanOrderNoActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(scan);
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width;
		int h = size.height;
		// The barcode is w - 40 wide, leaving a 20-pixel margin on each side, and a third of the
		// frame high.
		BitMatrix bars = new Code128Writer().encode(text, BarcodeFormat.CODE_128, w - 40, h / 3);
		// NV21 holds w*h luma bytes followed by w*h/2 chroma bytes. For 640×480 that is 307200 +
		// 153600 = 460800 bytes.
		byte[] frame = new byte[w * h * 3 / 2];
		// Luma 235 makes a near-white background.
		Arrays.fill(frame, 0, w * h, (byte) 235);
		// Chroma 128 carries no colour, so the frame stays grey-scale.
		Arrays.fill(frame, w * h, frame.length, (byte) 128);
		for (int y = 0; y < bars.getHeight(); y++) {
			for (int x = 0; x < bars.getWidth(); x++) {
				if (bars.get(x, y)) {
					// Each bar pixel gets dark luma 16, shifted down by h/3 rows and right by 20
					// columns, which centres the code horizontally.
					frame[(h / 3 + y) * w + 20 + x] = 16;
				}
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		idle();
		// Runs the clock 5 seconds ahead so the scanner's pause after a read has passed before the
		// next label.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
	}

	@Test
	public void scannedLabelsSelectTheirOrdersOnThePickingList() throws Exception {
		TobePickedGoodsFragmentListview pick = pickingList(home("huaqiang", "hq123456"));
		ScanOrderNoActivity scan = scanner(pick);
		show(scan, "R20261210100100000001");
		show(scan, "R20261212100300000003");
		// Two different known orders are counted once each.
		assertEquals("2", text(scan, R.id.number_good_txt_id));
		tap(scan, R.id.ok_txt_id);
		assertTrue(scan.isFinishing());

		// Android hands the scanner's result to the screen that asked for it
		Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult().intent;
		// The result is delivered by hand: the scanner's result code and intent go to the picking
		// list's activity, paired with the intent that asked for them.
		shadowOf(pick.getActivity()).receiveResult(asked, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
		View root = pick.getView();
		// The two scanned orders, …001 (2660) and …003 (1800), add up to 4460.
		assertEquals("2 4460", text(root, R.id.total_count_id) + " " + text(root, R.id.good_price_tv_id));
		ListView list = list(root);
		StringBuilder ticked = new StringBuilder();
		for (int i = 0; i < adapter(list).getCount(); i++) {
			ticked.append(((CheckBox) row(list, i).findViewById(R.id.checkbox_id)).isChecked() ? "x" : "-");
		}
		// Rows are newest first: …003 is at position 0 and …001 at position 2, hence "x-x".
		assertEquals("x-x", ticked.toString());
	}

	@Test
	public void scannerRefusesRepeatedAndUnknownCodes() throws Exception {
		ScanOrderNoActivity scan = scanner(pickingList(home("huaqiang", "hq123456")));
		show(scan, "R20261211100200000002");
		show(scan, "R20261211100200000002");
		// The second identical label is refused.
		assertEquals("请勿重复录入!", lastToast());
		show(scan, "R20261201100400000004");
		// This code is not an order on the picking list, so it is refused.
		assertEquals("该物品未创建订单", lastToast());
		// Only the first read was counted.
		assertEquals("1", text(scan, R.id.number_good_txt_id));
	}
}
