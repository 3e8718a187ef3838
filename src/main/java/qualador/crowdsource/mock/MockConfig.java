/*
 * Lazily created singleton that parses the asset mock/MockConf.json into key-to-file entries when
 * it is first built. getMockContent uses the text after the URL's last dot as the key and returns
 * the asset file of the first matching entry. It returns null if the build is not debuggable, no
 * entry matches, or the matching entry names no file.
 */
package qualador.crowdsource.mock;

import qualador.crowdsource.util.JsonUtil;
import qualador.crowdsource.util.NetworkUtils;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class MockConfig {

    private static MockConfig instance = null;
    /**
     * Static, yet filled only by the constructor, and it stays null when the asset text is empty.
     */
    private static List<MockConfigEntry> entries = null;

    private MockConfig() {
        loadConfig();
    }

    public static MockConfig getInstance() {
        if (instance == null)
            instance = new MockConfig();
        return instance;
    }

    private void loadConfig() {
        String json = NetworkUtils.readAssetFile("mock/MockConf.json");
        if (!TextUtils.isEmpty(json)) {
            entries = JsonUtil.getGson().fromJson(json,
                    new TypeToken<List<MockConfigEntry>>() {
                    }.getType());
        }
    }

    public String getMockContent(String url) {
        String result = null;
        if (NetworkUtils.isDebuggable()) {
            String[] anchor = url.split("\\.");
            String key = anchor[anchor.length - 1];
            String file = null;
            if (!NetworkUtils.isEmpty(entries)) {
                for (MockConfigEntry entry : entries) {
                    if (entry.getKey().equals(key)) {
                        file = entry.getFile();
                        break;
                    }
                }
            }
            if (!TextUtils.isEmpty(file)) {
                result = NetworkUtils.readAssetFile("mock/" + file);
            }
        }
        return result;
    }
}
