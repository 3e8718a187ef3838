package qualador.crowdsource.util;

import qualador.crowdsource.activity.GlobalApplication;
import qualador.crowdsource.client.ShellUtils;
import qualador.crowdsource.vendermodel.ProductProperty;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

/**
 * Static helpers: toasts, text checks, id lists for request bodies, and the device's network
 * state (local address, hotspot, iptables redirect of port 80 to the 8080 server).
 */
public class NetworkUtils {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Client-side codes (100000 and up, see BaseRequest.onError) show the ErrorMessages text for
     * the code; any other code, or one without a text, shows msg.
     */
    public static void showErrorToast(Context context, int code, String msg) {
        // Codes below 100000 come from the server and are shown with its own msg.
        String text = code >= 100000 ? ErrorMessages.getMessage(code) : null;
        showToast(context, text != null ? text : msg);
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneNumber(String text) {
        // The whole text must match, so spaces or a +86 prefix fail. A null text throws.
        return text.matches("1\\d{10}");
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static void setEditEnabled(EditText editText, boolean enabled) {
        editText.setEnabled(enabled);
        // All three are set so that enabling restores touch focus along with input.
        editText.setFocusable(enabled);
        editText.setFocusableInTouchMode(enabled);
    }

    /**
     * A null text clears the view instead of showing "null".
     */
    public static void setTextSafe(TextView textView, String text) {
        textView.setText(text == null ? "" : text);
    }

    public static void moveCursorToEnd(EditText editText) {
        // Places the cursor after the last character.
        editText.setSelection(editText.getText().length());
    }

    public static String removeWhitespace(String text) {
        return text.replaceAll("\\s+", "");
    }

    /**
     * True when both hold the same ids in any order, or both are null.
     */
    public static boolean equalsIgnoreOrder(List<Integer> first, List<Integer> second) {
        if (first == null || second == null) {
            // When exactly one list is null the result is false.
            return first == second;
        }
        // containsAll ignores how often an id occurs, so [1,1,2] and [1,2,2] compare equal.
        return first.size() == second.size() && first.containsAll(second) && second.containsAll(first);
    }

    /**
     * "12,34" gives [12,34]; null or "" gives [].
     */
    public static JSONArray stringToJsonArray(String ids) {
        return toJsonArray(parseIntList(ids));
    }

    public static List<Integer> parseIntList(String ids) {
        List<Integer> list = new ArrayList<>();
        if (!TextUtils.isEmpty(ids)) {
            for (String id : ids.split(",")) {
                // trim allows "12, 34". An empty or non-numeric part, as in "12,,34", throws
                // NumberFormatException. A trailing comma ("12,") is dropped by split.
                list.add(Integer.valueOf(id.trim()));
            }
        }
        return list;
    }

    /**
     * The ids of first that are not in second, in first's order.
     */
    public static List<Integer> difference(List<Integer> first, List<Integer> second) {
        List<Integer> list = new ArrayList<>(first);
        // removeAll removes every copy. For example, [1,2,2,3] minus [2] gives [1,3].
        list.removeAll(second);
        return list;
    }

    public static JSONArray toJsonArray(List<Integer> ids) {
        return new JSONArray(ids);
    }

    /**
     * The selected value ids of all the properties, comma-separated ("" when none).
     */
    public static String joinPropertyIds(List<ProductProperty> properties) {
        StringBuilder ids = new StringBuilder();
        for (ProductProperty property : properties) {
            // For example, selections [1,2] and [3] give "1,2,3".
            for (Integer id : property.getSelectedPropertyValues()) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(id);
            }
        }
        return ids.toString();
    }

    /**
     * Joins two lists with the separator; an empty one is left out.
     */
    public static String join(String first, String second, char separator) {
        // The other argument is returned as is, so join(null, null) is null.
        if (TextUtils.isEmpty(first)) {
            return second;
        }
        if (TextUtils.isEmpty(second)) {
            return first;
        }
        return first + separator + second;
    }

    /**
     * The properties that have no values of their own: the group headings of a grouped list.
     */
    public static List<ProductProperty> emptyProperties(List<ProductProperty> properties) {
        List<ProductProperty> groups = new ArrayList<>();
        for (ProductProperty property : properties) {
            // Only a null value list marks a heading; an empty list does not.
            if (property.getPricePropertyValues() == null) {
                groups.add(property);
            }
        }
        return groups;
    }

    public static String getVersionName(Context context) {
        return AppConfig.getAppVersionName(context);
    }

    /**
     * The first IPv4 address of a Wi-Fi or hotspot interface (wlan*, ap*), else of any other
     * non-loopback interface; null when there is none.
     */
    public static String getLocalIpAddress() {
        String other = null;
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address.isLoopbackAddress() || !(address instanceof Inet4Address)) {
                        continue;
                    }
                    // A Wi-Fi or hotspot address wins at once, even when another interface was
                    // listed earlier.
                    if (ni.getName().startsWith("wlan") || ni.getName().startsWith("ap")) {
                        return address.getHostAddress();
                    }
                    if (other == null) {
                        other = address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // On failure, the fallback address found so far (or null) is returned.
            e.printStackTrace();
        }
        return other;
    }

    /**
     * The redirect needs the iptables binary and su to run it.
     */
    public static boolean isIptablesAvailable() {
        return AppConfig.getSuPath() != null && new File("/system/bin/iptables").exists();
    }

    /**
     * As root, sends web traffic (port 80) to the local server on 8080. The old rule is deleted
     * first, so repeated calls leave one rule.
     */
    public static void redirectWebTraffic() {
        // The leading space is shared by the delete and the append command.
        String rule = " PREROUTING -p tcp --dport 80 -j REDIRECT --to-ports 8080";
        ShellUtils.exec2(new String[]{"iptables -t nat -D" + rule, "iptables -t nat -A" + rule});
    }

    /**
     * Reads the hidden WifiManager.getWifiApState(); codes 10..14 (0..4 on old releases) map onto
     * the enum order. FAILED when it cannot be read.
     */
    public static WifiApState getWifiApState() {
        WifiManager wifiManager = (WifiManager) GlobalApplication.getAppContext().getSystemService(Context.WIFI_SERVICE);
        try {
            int state = (Integer) wifiManager.getClass().getMethod("getWifiApState").invoke(wifiManager);
            // For example, 13 % 10 = 3 gives ENABLED, and old code 3 gives the same. A code such
            // as 7 has no ordinal; it throws and ends as FAILED.
            return WifiApState.values()[state % 10];
        } catch (Exception e) {
            return WifiApState.WIFI_AP_STATE_FAILED;
        }
    }

    /**
     * USB inspection needs su and the adb / libimobiledevice tools the client package runs.
     */
    public static boolean isToolsReady() {
        // Every tool must be present; one missing file gives false.
        for (String tool : new String[]{"adb", "usbmuxd2", "ideviceinfo", "ideviceinstaller", "idevicebackup2"}) {
            if (!new File("/system/bin/" + tool).exists()) {
                return false;
            }
        }
        return AppConfig.getSuPath() != null;
    }

    /**
     * Adds a timestamp and an MD5 "sign" of the URL that carries it; the URL may or may not have
     * a query already.
     */
    public static String signUrl(String url) {
        // The timestamp is in milliseconds. For example, "/a?x=1" becomes
        // "/a?x=1&timestamp=...&sign=...".
        String stamped = url + (url.contains("?") ? "&" : "?") + "timestamp=" + System.currentTimeMillis();
        try {
            StringBuilder sign = new StringBuilder();
            // The hash covers the whole stamped URL, host and timestamp included.
            for (byte b : MessageDigest.getInstance("MD5").digest(stamped.getBytes("UTF-8"))) {
                // Two lowercase hex digits per byte, so the sign is always 32 characters.
                sign.append(String.format("%02x", b & 0xff));
            }
            return stamped + "&sign=" + sign;
        } catch (Exception e) {
            // If hashing fails, the URL goes out with its timestamp but without a sign.
            return stamped;
        }
    }

    /**
     * The main server's host name, so each server's data keeps its own directory.
     */
    public static String getAppSuffix() {
        return Uri.parse(AppConfig.getBaseUrlPref("NEWSERVERURL")).getHost();
    }

    public static boolean isDebuggable() {
        return (GlobalApplication.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The asset's text (UTF-8), or null when it cannot be read.
     */
    public static String readAssetFile(String path) {
        try {
            InputStream in = GlobalApplication.getAppContext().getAssets().open(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // Decoding happens only after all bytes are collected, so a character split across two
            // reads still decodes.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
