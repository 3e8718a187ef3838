/*
 * Holds a vender's extra profile data, nested in Vender under "venderDetail", as a Gson-mapped,
 * serializable bean. Its string setters trim their input and leave null as null. The level,
 * operator type and vender id are stored as given.
 */
package qualador.crowdsource.vendermodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Declares no equals or hashCode, so two instances are equal only when they are the same object;
 * Vender's own equality never compares this object.
 */
public class VenderDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName ( "contactDuty" )
    private String contactDuty;

    @Expose
    @SerializedName ( "detailAddress" )
    private String detailAddress;

    @Expose
    @SerializedName ( "level" )
    private Integer level;

    @Expose
    @SerializedName ( "mail" )
    private String mail;

    @Expose
    @SerializedName ( "operatorKey" )
    private String operatorKey;

    @Expose
    @SerializedName ( "operatorName" )
    private String operatorName;

    @Expose
    @SerializedName ( "operatorType" )
    private Integer operatorType;

    /**
     * Carries its own venderId; nothing here checks that it matches the owning Vender's id.
     */
    @Expose
    @SerializedName ( "venderId" )
    private Integer venderId;

    public String getContactDuty() {
        return contactDuty;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public Integer getLevel() {
        return level;
    }

    public String getMail() {
        return mail;
    }

    public String getOperatorKey() {
        return operatorKey;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public Integer getOperatorType() {
        return operatorType;
    }

    public Integer getVenderId() {
        return venderId;
    }

    /**
     * Trimming applies only through setters; Gson deserialization writes fields directly, so JSON
     * values keep their whitespace.
     */
    public void setContactDuty(String contactDuty) {
        this.contactDuty = contactDuty == null ? null : contactDuty.trim();
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress == null ? null : detailAddress
                .trim();
    }

    /**
     * Level and operator type are stored as given, including null; no range is enforced here.
     */
    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setMail(String mail) {
        this.mail = mail == null ? null : mail.trim();
    }

    public void setOperatorKey(String operatorKey) {
        this.operatorKey = operatorKey == null ? null : operatorKey.trim();
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName == null ? null : operatorName.trim();
    }

    public void setOperatorType(Integer operatorType) {
        this.operatorType = operatorType;
    }

    public void setVenderId(Integer venderId) {
        this.venderId = venderId;
    }
}
