/*
 * Wraps a single identityCode string, read from and written to the JSON key "identityCode", for
 * either Gson or Java serialization.
 */
package qualador.crowdsource.vendermodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SmsMessageFeedback implements Serializable {
    /**
     * A fixed serialVersionUID of 1 keeps the stream id stable.
     */
    private static final long serialVersionUID = 1;
    @Expose
    @SerializedName("identityCode")
    private String identityCode;

    public SmsMessageFeedback() {

    }

    public String getIdentityCode() {
        return this.identityCode;
    }

    public void setIdentityCode(String identityCode) {
        this.identityCode = identityCode;
    }
}
