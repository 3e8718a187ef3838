/*
 * Describes one item of a device test: a raw JSON key, the localized label shown for it, a sort
 * position and an integer test result. Setting the key through setJsonKey also looks it up in a
 * fixed table. Each known key there maps to a string resource and an order number. TesterName and
 * OrderNo take 1 and 2, and the other known keys fall in the bands 10–13, 20–21, 30–33, 40–42,
 * 50–53, 60–61 and 70. Instances are Serializable.
 */
package qualador.crowdsource.model;

import qualador.crowdsource.R;
import qualador.crowdsource.activity.GlobalApplication;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

public class AppProperty implements Serializable {

    private static final long serialVersionUID = -4625603078415731460L;
    private String mJsonKey;
    private String mShowName;
    private int mTestResult;
    /**
     * Stays 0 until a known key is looked up, which is below every order the lookup assigns (the
     * lowest is 1).
     */
    private int mOrder = 0;//用于设置顺序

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
     * Stores the key first and then refreshes label and order from it, so the three stay in step.
     * Calling setShowNameByKey on its own changes the label and order without touching mJsonKey.
     */
    public void setJsonKey(String jsonKey) {
        mJsonKey = jsonKey;
        setShowNameByKey(jsonKey);
    }

    public void setShowNameByKey(String rawKey) {
        // The context is fetched before the empty check but is only used in the branches for known
        // keys.
        Context context = GlobalApplication.getAppContext();

        // A null or empty key returns at once and leaves mShowName and mOrder as they were, so the
        // label from a previous key survives.
        if (TextUtils.isEmpty(rawKey)) {
            return;
        }

        // Matching is exact and case-sensitive. For example, "GPS" gives the gps string and order
        // 52, while "gps" falls through to the raw-key branch.
        if (rawKey.equals("TesterName")) {
            mShowName = context.getResources().getString(R.string.tester_name);
            mOrder = 1;
        } else if (rawKey.equals("OrderNo")) {
            mShowName = context.getResources().getString(R.string.order_no);
            mOrder = 2;
        } else if (rawKey.equals("TouchScreen")) {
            mShowName = context.getResources().getString(R.string.touch_screen);
            mOrder = 10;
        } else if (rawKey.equals("MultiTouch")) {
            mShowName = context.getResources().getString(R.string.multi_touch);
            mOrder = 11;
        } else if (rawKey.equals("Screen")) {
            mShowName = context.getResources().getString(R.string.screen);
            mOrder = 12;
        } else if (rawKey.equals("Key")) {
            mShowName = context.getResources().getString(R.string.key);
            mOrder = 13;
        } else if (rawKey.equals("MainCamera")) {
            mShowName = context.getResources().getString(R.string.back_camera);
            mOrder = 20;
        } else if (rawKey.equals("FrontCamera")) {
            mShowName = context.getResources().getString(R.string.front_camera);
            mOrder = 21;
        } else if (rawKey.equals("MicAndSpeaker")) {
            mShowName = context.getResources().getString(R.string.mic_and_speaker);
            mOrder = 30;
        } else if (rawKey.equals("EarphoneMicAndSpeaker")) {
            mShowName = context.getResources().getString(R.string.earphone_mic_and_speaker);
            mOrder = 31;
        } else if (rawKey.equals("EarphoneKey")) {
            mShowName = context.getResources().getString(R.string.earphone_key);
            mOrder = 32;
        } else if (rawKey.equals("Vibrator")) {
            mShowName = context.getResources().getString(R.string.vibrator);
            mOrder = 33;
        } else if (rawKey.equals("GSensor")) {
            mShowName = context.getResources().getString(R.string.g_sensor);
            mOrder = 40;
        } else if (rawKey.equals("PSensor")) {
            mShowName = context.getResources().getString(R.string.p_sensor);
            mOrder = 41;
        } else if (rawKey.equals("Compass")) {
            mShowName = context.getResources().getString(R.string.compass);
            mOrder = 42;
        } else if (rawKey.equals("WIFI")) {
            mShowName = context.getResources().getString(R.string.wlan);
            mOrder = 50;
        } else if (rawKey.equals("Bluetooth")) {
            mShowName = context.getResources().getString(R.string.bluetooth);
            mOrder = 51;
        } else if (rawKey.equals("GPS")) {
            mShowName = context.getResources().getString(R.string.gps);
            mOrder = 52;
        } else if (rawKey.equals("Telephony")) {
            mShowName = context.getResources().getString(R.string.call);
            mOrder = 53;
        } else if (rawKey.equals("Storage")) {
            mShowName = context.getResources().getString(R.string.sdcard);
            mOrder = 60;
        } else if (rawKey.equals("USBCharge")) {
            mShowName = context.getResources().getString(R.string.usb);
            mOrder = 61;
        } else if (rawKey.equals("DeviceInfo")) {
            mShowName = context.getResources().getString(R.string.device_info);
            mOrder = 70;
        } else {
            // An unknown key is shown as it is, and mOrder is not assigned here. It keeps its
            // earlier value: 0 on a fresh object, or the order of whichever known key was set
            // before.
            mShowName = rawKey;
        }
    }

    public void setTestResult(int testResult) {
        mTestResult = testResult;
    }
}
