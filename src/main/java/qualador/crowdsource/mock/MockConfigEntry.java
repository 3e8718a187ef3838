/*
 * Gson-mapped pair of a lookup key and an asset file name. MockConfig matches the key and reads
 * the file from under mock/.
 */
package qualador.crowdsource.mock;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MockConfigEntry {

    @SerializedName("key")
    @Expose
    private String key;
    @SerializedName("file")
    @Expose
    private String file;

    /**
     * @return The key
     */
    public String getKey() {
        return key;
    }

    /**
     * @return The file
     */
    public String getFile() {
        return file;
    }

}
