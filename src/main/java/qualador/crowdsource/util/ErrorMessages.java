/*
 * Maps numeric status codes to fixed message strings, which loadMessages fills once.
 */
package qualador.crowdsource.util;

import android.util.SparseArray;

public class ErrorMessages {
    private static SparseArray<String> messages = new SparseArray<String>();
    private static boolean loaded = false;

    /**
     * Returns null for any code not in the table, and for every code before loadMessages has run.
     */
    public static String getMessage(int statusCode) {
        String msg = messages.get(statusCode);
        return msg;
    }

    public static void loadMessages() {
        // The flag makes repeat calls no-ops.
        if (!loaded) {
            messages.put(100001, "未知错误");
            messages.put(100002, "网络或服务器错误");
            messages.put(100003, "访问服务器超时");
            messages.put(100004, "服务器错误");
            messages.put(100005, "网络错误");
            loaded = true;
        }
    }
}
