/*
 * Models one device-test entry: a JSON key, a display name and a sort order derived from that key,
 * and an integer test result. setJsonKey stores the key and at once resolves name and order
 * through setShowNameByKey, which reads localized strings via the application context. The class
 * is Serializable so a whole entry can be passed or stored at once.
 */
package qualador.crowdsource.vendermodel;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.GlobalApplication;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

public class AppProperty implements Serializable {

	/**
	 * Fixed serialization id; changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = -4625603078415731460L;

	private String mJsonKey;

	private String mShowName;

	private int mTestResult;

	/**
	 * Stays 0 for empty or unrecognized keys on a fresh instance, below every known key's value,
	 * which runs from 1 to 70.
	 */
	private int mOrder = 0;

	public String getJsonKey() {
		return mJsonKey;
	}

	public int getOrder() {
		return mOrder;
	}

	public String getShowName() {
		return mShowName;
	}

	public int getTestResult() {
		return mTestResult;
	}

	/**
	 * The name and order follow the key only through this setter; assigning mJsonKey any other way
	 * would leave them stale.
	 */
	public void setJsonKey(String key) {
		mJsonKey = key;
		setShowNameByKey(key);
	}

	public void setShowNameByKey(String key) {
		// The context is fetched before the empty-key check but is only used by the branches that
		// match a known key.
		Context context = GlobalApplication.getAppContext();
		// For an empty or null key, name and order keep their previous values.
		if (TextUtils.isEmpty(key)) {
			return;
		}

		// Matches are exact and case-sensitive. Orders come in groups of tens with gaps, e.g.
		// "MainCamera" gives 20 and "FrontCamera" 21, so a new key can be slotted in without
		// renumbering.
		if (key.equals("TesterName")) {
			mShowName = context.getResources().getString(R.string.tester_name);
			mOrder = 1;
		} else if (key.equals("OrderNo")) {
			mShowName = context.getResources().getString(R.string.order_no);
			mOrder = 2;
		} else if (key.equals("TouchScreen")) {
			mShowName = context.getResources().getString(R.string.touch_screen);
			mOrder = 10;
		} else if (key.equals("MultiTouch")) {
			mShowName = context.getResources().getString(R.string.multi_touch);
			mOrder = 11;
		} else if (key.equals("Screen")) {
			mShowName = context.getResources().getString(R.string.screen);
			mOrder = 12;
		} else if (key.equals("Key")) {
			mShowName = context.getResources().getString(R.string.key);
			mOrder = 13;
		} else if (key.equals("MainCamera")) {
			mShowName = context.getResources().getString(R.string.back_camera);
			mOrder = 20;
		} else if (key.equals("FrontCamera")) {
			mShowName = context.getResources().getString(R.string.front_camera);
			mOrder = 21;
		} else if (key.equals("MicAndSpeaker")) {
			mShowName = context.getResources().getString(
					R.string.mic_and_speaker);
			mOrder = 30;
		} else if (key.equals("EarphoneMicAndSpeaker")) {
			mShowName = context.getResources().getString(
					R.string.earphone_mic_and_speaker);
			mOrder = 31;
		} else if (key.equals("EarphoneKey")) {
			mShowName = context.getResources().getString(R.string.earphone_key);
			mOrder = 32;
		} else if (key.equals("Vibrator")) {
			mShowName = context.getResources().getString(R.string.vibrator);
			mOrder = 33;
		} else if (key.equals("GSensor")) {
			mShowName = context.getResources().getString(R.string.g_sensor);
			mOrder = 40;
		} else if (key.equals("PSensor")) {
			mShowName = context.getResources().getString(R.string.p_sensor);
			mOrder = 41;
		} else if (key.equals("Compass")) {
			mShowName = context.getResources().getString(R.string.compass);
			mOrder = 42;
		} else if (key.equals("WIFI")) {
			mShowName = context.getResources().getString(R.string.wlan);
			mOrder = 50;
		} else if (key.equals("Bluetooth")) {
			mShowName = context.getResources().getString(R.string.bluetooth);
			mOrder = 51;
		} else if (key.equals("GPS")) {
			mShowName = context.getResources().getString(R.string.gps);
			mOrder = 52;
		} else if (key.equals("Telephony")) {
			mShowName = context.getResources().getString(R.string.call);
			mOrder = 53;
		} else if (key.equals("Storage")) {
			mShowName = context.getResources().getString(R.string.sdcard);
			mOrder = 60;
		} else if (key.equals("USBCharge")) {
			mShowName = context.getResources().getString(R.string.usb);
			mOrder = 61;
		} else if (key.equals("DeviceInfo")) {
			mShowName = context.getResources().getString(R.string.device_info);
			mOrder = 70;
		} else {
			// Unknown keys display the raw key and keep the previous mOrder, so reusing an
			// instance after a known key (e.g. "GPS", 52) leaves 52 in place.
			mShowName = key;
		}
	}

	public void setTestResult(int testResult) {
		mTestResult = testResult;
	}

}
