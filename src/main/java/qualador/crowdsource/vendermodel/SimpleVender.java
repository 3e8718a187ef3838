/*
 * Carries a short vendor summary (account, id, mobile, name and status), each mapped by Gson from
 * the JSON key of the same name. It can also be written with Java serialization under a fixed
 * serialVersionUID.
 */
package qualador.crowdsource.vendermodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SimpleVender implements Serializable {
    /**
     * Pinning the id to 1 keeps serialized instances readable after compatible changes, such as
     * adding fields.
     */
    private static final long serialVersionUID = 1;

    @SerializedName("venderAccount")
    @Expose
    private String venderAccount;
    @SerializedName("venderId")
    @Expose
    private Integer venderId;
    /**
     * Stored as a String, so leading zeros and symbols in the mobile number survive unchanged.
     */
    @SerializedName("venderMobile")
    @Expose
    private String venderMobile;
    @SerializedName("venderName")
    @Expose
    private String venderName;
    /**
     * A boxed Integer whose values are not interpreted here. It is null when the JSON omits the
     * key.
     */
    @SerializedName("venderStatus")
    @Expose
    private Integer venderStatus;

    public SimpleVender() {

    }

    public String getVenderAccount() {
        return this.venderAccount;
    }

    public Integer getVenderId() {
        return this.venderId;
    }

    public String getVenderMobile() {
        return this.venderMobile;
    }

    public String getVenderName() {
        return this.venderName;
    }

    public Integer getVenderStatus() {
        return this.venderStatus;
    }

    public void setVenderAccount(String venderAccount) {
        this.venderAccount = venderAccount;
    }

    public void setVenderId(Integer venderId) {
        this.venderId = venderId;
    }

    public void setVenderMobile(String venderMobile) {
        this.venderMobile = venderMobile;
    }

    public void setVenderName(String venderName) {
        this.venderName = venderName;
    }

    public void setVenderStatus(Integer venderStatus) {
        this.venderStatus = venderStatus;
    }
}
