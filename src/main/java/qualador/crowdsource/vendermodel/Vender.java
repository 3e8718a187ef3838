/*
 * Holds one vender account record as a mutable bean that Gson maps to and from JSON under the
 * names in each @SerializedName, and that Java serialization can also write. Callers fill it
 * through setters: the contact, account, mobile, name, password and token setters trim their
 * input, and every other setter stores its value as given. Nested data hangs off it as a
 * VenderDetail, a VenderQualification and a list of VenderUserAccount entries. equals and hashCode
 * use the same thirteen scalar fields. Records that differ only in their nested objects, contact,
 * finance account or person-in-charge values therefore compare equal and hash alike.
 */
package qualador.crowdsource.vendermodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of a Vender also writes the referenced detail, qualification and account
 * list, and throws NotSerializableException if any of those objects, or the list implementation,
 * is not Serializable.
 */
public class Vender implements Serializable {
    /**
     * An explicit value means adding or removing fields does not by itself stop previously
     * serialized objects from being read back; fields absent from the stream come back null.
     */
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName ( "contact" )
    private String contact;

    @Expose
    @SerializedName ( "createDt" )
    private String createDt;

    @Expose
    @SerializedName ( "lastLoginDt" )
    private String lastLoginDt;

    @Expose
    @SerializedName ( "personInCharge" )
    private Integer personInCharge;

    @Expose
    @SerializedName ( "personInChargeName" )
    private String personInChargeName;

    /**
     * Neither equals nor hashCode looks at this list, and the getter and setter pass the same list
     * reference in and out, so changes made through either side show up in this object.
     */
    @Expose
    @SerializedName ( "userAccounts" )
    private List<VenderUserAccount> userAccounts;

    @Expose
    @SerializedName ( "venderAccount" )
    private String venderAccount;

    @Expose
    @SerializedName ( "venderAgent" )
    private Integer venderAgent;

    @Expose
    @SerializedName ( "venderDetail" )
    private VenderDetail venderDetail;

    @Expose
    @SerializedName ( "venderFinanceAccount" )
    private String venderFinanceAccount;

    @Expose
    @SerializedName ( "venderId" )
    private Integer venderId;

    @Expose
    @SerializedName ( "venderMobile" )
    private String venderMobile;

    @Expose
    @SerializedName ( "venderName" )
    private String venderName;

    @Expose
    @SerializedName ( "venderParentId" )
    private Integer venderParentId;

    /**
     * Part of equality and hashing, so two records that differ only in this value are unequal.
     */
    @Expose
    @SerializedName ( "venderPwd" )
    private String venderPwd;

    @Expose
    @SerializedName ( "venderQualification" )
    private VenderQualification venderQualification;

    @Expose
    @SerializedName ( "venderRegionId" )
    private Integer venderRegionId;

    @Expose
    @SerializedName ( "venderStatus" )
    private Integer venderStatus;

    @Expose
    @SerializedName ( "venderToken" )
    private String venderToken;

    @Expose
    @SerializedName ( "venderType" )
    private Integer venderType;

    @Override
    public boolean equals(Object that) {
        // A reference match returns at once, before any getter is called.
        if (this == that) return true;
        if (that == null) return false;
        // Comparing getClass rather than using instanceof means a subclass instance is never equal
        // to a plain Vender, which keeps equals symmetric.
        if (getClass() != that.getClass()) return false;
        Vender other = (Vender) that;
        // Each term is a null-safe comparison: two nulls match, a null against a value fails, and
        // otherwise the wrapper's equals decides, so two distinct Integer objects holding 5 match.
        // The && chain stops at the first mismatch. A field added here must also be added to
        // hashCode, or equal objects could hash differently.
        return (this.getVenderId() == null ? other.getVenderId() == null : this
                .getVenderId().equals(other.getVenderId()))
                && (this.getVenderType() == null ? other.getVenderType() == null
                : this.getVenderType().equals(other.getVenderType()))
                && (this.getVenderStatus() == null ? other.getVenderStatus() == null
                : this.getVenderStatus().equals(
                other.getVenderStatus()))
                && (this.getVenderName() == null ? other.getVenderName() == null
                : this.getVenderName().equals(other.getVenderName()))
                && (this.getVenderAccount() == null ? other.getVenderAccount() == null
                : this.getVenderAccount().equals(
                other.getVenderAccount()))
                && (this.getVenderPwd() == null ? other.getVenderPwd() == null
                : this.getVenderPwd().equals(other.getVenderPwd()))
                && (this.getVenderMobile() == null ? other.getVenderMobile() == null
                : this.getVenderMobile().equals(
                other.getVenderMobile()))
                && (this.getVenderAgent() == null ? other.getVenderAgent() == null
                : this.getVenderAgent().equals(
                other.getVenderAgent()))
                && (this.getVenderParentId() == null ? other
                .getVenderParentId() == null : this.getVenderParentId()
                .equals(other.getVenderParentId()))
                && (this.getVenderToken() == null ? other
                .getVenderToken() == null : this.getVenderToken()
                .equals(other.getVenderToken()))
                && (this.getVenderRegionId() == null ? other
                .getVenderRegionId() == null : this
                .getVenderRegionId().equals(
                        other.getVenderRegionId()))
                && (this.getLastLoginDt() == null ? other.getLastLoginDt() == null
                : this.getLastLoginDt().equals(
                other.getLastLoginDt()))
                && (this.getCreateDt() == null ? other.getCreateDt() == null
                : this.getCreateDt().equals(other.getCreateDt()));
    }

    public String getContact() {
        return contact;
    }

    public String getCreateDt() {
        return createDt;
    }

    public String getLastLoginDt() {
        return lastLoginDt;
    }

    public Integer getPersonInCharge() {
        return personInCharge;
    }

    public String getPersonInChargeName() {
        return personInChargeName;
    }

    public List<VenderUserAccount> getUserAccounts() {
        return userAccounts;
    }

    public String getVenderAccount() {
        return venderAccount;
    }

    public Integer getVenderAgent() {
        return venderAgent;
    }

    public VenderDetail getVenderDetail() {
        return venderDetail;
    }

    public String getVenderFinanceAccount() {
        return venderFinanceAccount;
    }

    public Integer getVenderId() {
        return venderId;
    }

    public String getVenderMobile() {
        return venderMobile;
    }

    public String getVenderName() {
        return venderName;
    }

    public Integer getVenderParentId() {
        return venderParentId;
    }

    public String getVenderPwd() {
        return venderPwd;
    }

    public VenderQualification getVenderQualification() {
        return venderQualification;
    }

    public Integer getVenderRegionId() {
        return venderRegionId;
    }

    public Integer getVenderStatus() {
        return venderStatus;
    }

    public String getVenderToken() {
        return venderToken;
    }

    public Integer getVenderType() {
        return venderType;
    }

    /**
     * Combines the same thirteen fields that equals compares, in the same order, so equal records
     * always produce the same hash.
     */
    @Override
    public int hashCode() {
        // Standard multiply-by-31 accumulation; int multiplication wraps on overflow, which only
        // scrambles the hash and never throws.
        int PRIME = 31;
        int result = 1;
        // A null field contributes 0. Integer.hashCode is the value itself, so a venderId of 7
        // turns result from 1 into 31*1+7 = 38 before the next field is folded in.
        result = PRIME * result
                + ((getVenderId() == null) ? 0 : getVenderId().hashCode());
        result = PRIME * result
                + ((getVenderType() == null) ? 0 : getVenderType().hashCode());
        result = PRIME
                * result
                + ((getVenderStatus() == null) ? 0 : getVenderStatus()
                .hashCode());
        result = PRIME * result
                + ((getVenderName() == null) ? 0 : getVenderName().hashCode());
        result = PRIME
                * result
                + ((getVenderAccount() == null) ? 0 : getVenderAccount()
                .hashCode());
        result = PRIME * result
                + ((getVenderPwd() == null) ? 0 : getVenderPwd().hashCode());
        result = PRIME
                * result
                + ((getVenderMobile() == null) ? 0 : getVenderMobile()
                .hashCode());
        result = PRIME
                * result
                + ((getVenderAgent() == null) ? 0 : getVenderAgent().hashCode());
        result = PRIME
                * result
                + ((getVenderParentId() == null) ? 0 : getVenderParentId()
                .hashCode());
        result = PRIME
                * result
                + ((getVenderToken() == null) ? 0 : getVenderToken().hashCode());
        result = PRIME
                * result
                + ((getVenderRegionId() == null) ? 0 : getVenderRegionId()
                .hashCode());
        result = PRIME
                * result
                + ((getLastLoginDt() == null) ? 0 : getLastLoginDt().hashCode());
        // Last term; when every compared field is null, result is 31 to the 13th power wrapped to
        // int, the same for all such records.
        result = PRIME * result
                + ((getCreateDt() == null) ? 0 : getCreateDt().hashCode());
        return result;
    }

    /**
     * Trimming happens only through this setter; Gson fills fields reflectively, so values read
     * from JSON keep their surrounding whitespace. Example: "  abc " is stored as "abc", and null
     * stays null.
     */
    public void setContact(String contact) {
        this.contact = contact == null ? null : contact.trim();
    }

    /**
     * Stored untrimmed, unlike the account and name setters, so stray whitespace here affects
     * equals and hashCode.
     */
    public void setCreateDt(String createDt) {
        this.createDt = createDt;
    }

    public void setLastLoginDt(String lastLoginDt) {
        this.lastLoginDt = lastLoginDt;
    }

    public void setPersonInCharge(Integer personInCharge) {
        this.personInCharge = personInCharge;
    }

    public void setPersonInChargeName(String personInChargeName) {
        this.personInChargeName = personInChargeName;
    }

    /**
     * Stores the caller's list itself, with no copy and no null check.
     */
    public void setUserAccounts(List<VenderUserAccount> userAccounts) {
        this.userAccounts = userAccounts;
    }

    /**
     * Trimmed, so " abc " and "abc" passed through setters give equal records; a string of only
     * spaces becomes empty, not null.
     */
    public void setVenderAccount(String venderAccount) {
        this.venderAccount = venderAccount == null ? null : venderAccount
                .trim();
    }

    public void setVenderAgent(Integer venderAgent) {
        this.venderAgent = venderAgent;
    }

    /**
     * Replacing the detail changes neither equality nor the hash.
     */
    public void setVenderDetail(VenderDetail venderDetail) {
        this.venderDetail = venderDetail;
    }

    public void setVenderFinanceAccount(String venderFinanceAccount) {
        this.venderFinanceAccount = venderFinanceAccount;
    }

    /**
     * Changing venderId, or any other compared field, changes hashCode, so a Vender must not be
     * mutated while it is held in a HashSet or used as a HashMap key.
     */
    public void setVenderId(Integer venderId) {
        this.venderId = venderId;
    }

    public void setVenderMobile(String venderMobile) {
        this.venderMobile = venderMobile == null ? null : venderMobile.trim();
    }

    public void setVenderName(String venderName) {
        this.venderName = venderName == null ? null : venderName.trim();
    }

    public void setVenderParentId(Integer venderParentId) {
        this.venderParentId = venderParentId;
    }

    /**
     * Leading and trailing spaces in the supplied password are dropped before it is stored and
     * compared.
     */
    public void setVenderPwd(String venderPwd) {
        this.venderPwd = venderPwd == null ? null : venderPwd.trim();
    }

    public void setVenderQualification(VenderQualification venderQualification) {
        this.venderQualification = venderQualification;
    }

    public void setVenderRegionId(Integer venderRegionId) {
        this.venderRegionId = venderRegionId;
    }

    public void setVenderStatus(Integer venderStatus) {
        this.venderStatus = venderStatus;
    }

    public void setVenderToken(String venderToken) {
        // Trimmed like the other identity strings; the token takes part in equals and hashCode.
        this.venderToken = venderToken == null ? null : venderToken.trim();
    }

    public void setVenderType(Integer venderType) {
        this.venderType = venderType;
    }
}
