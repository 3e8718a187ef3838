package qualador.crowdsource.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class RootUtil {
    /**
     * Only the two listed paths are checked, and the first one that passes ends the search.
     */
    public static boolean isRooted() {
        Boolean result = false;
        String[] places = { "/system/bin/su", "/system/xbin/su" };
        for (String place : places) {
            if (new File(place).exists()) {
                result = checkSuBinary(place);
                if (result) {
                    break;
                }
            }
        }
        return result;
    }

    // Checks the fourth character of the "ls -l" permissions for the setuid or execute flag
    private static boolean checkSuBinary(String filename) {
        boolean result = false;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("ls -l " + filename);
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            String line = in.readLine();
            // Log.i throws on a null message, and line is null when ls prints nothing, so it is converted first.
            Log.i("RootUtil", String.valueOf(line));
            if (line != null && line.length() >= 4) {
                char flag = line.charAt(3);
                if (flag == 's' || flag == 'x') {
                    result = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }
}
