/*
 * Represents a vender invoice that groups a set of vender orders. It records counts and amounts
 * for the whole batch and for successful and failed entries, plus express company and express
 * number fields. The static factory builds a fresh invoice from a vender id, a parent id and an
 * order list. It sums the orders' deal prices, issues a new invoice number, sets the status to the
 * waiting-for-sending label and zeroes every progress counter. The object is a Gson-mapped,
 * serializable bean whose equals and hashCode cover fifteen of its seventeen fields, leaving out
 * venderId and parentVenderId.
 */
package qualador.crowdsource.vendermodel;

import qualador.crowdsource.enums.TradeState;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class VenderInvoice implements Serializable {

    /**
     * Needs a non-null order list; an empty list yields totalCount 0 and totalAmount 0. Example:
     * two orders with deal prices 1200 and 800 give totalCount 2 and totalAmount 2000.
     * venderInvoiceId, deliverDt and the express fields stay null, so the invoice carries no id
     * until one is set.
     */
    public static VenderInvoice generateInitialVenderInvoice(
            final Integer venderId, final Integer venderParentId,
            final List<VenderOrder> venderOrders) {
        // Plain int addition: the sum must stay within Integer.MAX_VALUE, because a larger total
        // wraps to a negative number without any error.
        int total = 0;
        // A null list throws NullPointerException here, before any invoice is built.
        for (VenderOrder venderOrder: venderOrders) {
            total = total + venderOrder.getVenderOrderDealPrice();
        }
        // Copied into a final local holding the summed amount.
        final int totalAmount = total;
        // A plain VenderInvoice is built, so it equals any plain VenderInvoice with the same
        // fields, and serializers see the declared class.
        VenderInvoice venderInvoice = new VenderInvoice();
        // A new number is drawn on every call, so two invoices built from identical arguments
        // differ in venderInvoiceNo and are not equal.
        venderInvoice.setVenderInvoiceNo(generateVenderInvoiceNo());
        venderInvoice.setVenderId(venderId);
        venderInvoice.setParentVenderId(venderParentId);
        // Stores the enum's label string, not the enum constant, and the setter trims it; any code
        // comparing status must use that same label text.
        venderInvoice.setVenderInvoiceStatus(TradeState.WAITING_FOR_SENDING
                .getLabel());
        venderInvoice.setTotalCount(venderOrders.size());
        venderInvoice.setTotalAmount(totalAmount);
        // All progress counters start at zero rather than null, so equals and hashCode see
        // concrete values.
        venderInvoice.setPriceAdjustmentCount(0);
        venderInvoice.setSuccessCount(0);
        venderInvoice.setSuccessAmount(0);
        venderInvoice.setFailCount(0);
        // An empty, non-null string, so getCreateDt() returns "" rather than null until a real
        // value is set.
        venderInvoice.setCreateDt(new String());
        // Starts at 0; version takes part in equals and hashCode, so bumping it makes the invoice
        // unequal to a copy taken before.
        venderInvoice.setVersion(0);
        return venderInvoice;
    }

    // "V" followed by the current timestamp and a six-digit random number
    static String generateVenderInvoiceNo() {
        // Each call creates a new generator seeded from the hashCode of a random UUID.
        Random random = new Random(UUID.randomUUID().hashCode());
        // nextInt(900000) returns 0 to 899999, and adding 100000 shifts that to 100000 to 999999.
        // The suffix therefore always has six digits: 0 becomes 100000, and 899999 becomes 999999.
        int temp = random.nextInt(900000) + 100000;
        // The pattern gives 14 digits in the JVM's default time zone, so every number is 21
        // characters long: one letter, 14 timestamp digits and 6 random digits. Within the same
        // second, only the random suffix tells two numbers apart. A new SimpleDateFormat per call
        // avoids sharing that non-thread-safe class between threads.
        return "V" + new SimpleDateFormat("yyyyMMddHHmmss").format(
                new Date()) + temp;


    }

    /**
     * An explicit value keeps previously serialized invoices readable after fields are added; the
     * new fields read back as null.
     */
    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName ( "createDt" )
    private String createDt;

    @Expose
    @SerializedName ( "deliverDt" )
    private String deliverDt;

    @Expose
    @SerializedName ( "expressCorpId" )
    private Integer expressCorpId;

    @Expose
    @SerializedName ( "expressCorpName" )
    private String expressCorpName;

    @Expose
    @SerializedName ( "expressNo" )
    private String expressNo;

    @Expose
    @SerializedName ( "failCount" )
    private Integer failCount;

    @Expose
    @SerializedName ( "parentVenderId" )
    private Integer parentVenderId;

    @Expose
    @SerializedName ( "priceAdjustmentCount" )
    private Integer priceAdjustmentCount;

    @Expose
    @SerializedName ( "successAmount" )
    private Integer successAmount;

    @Expose
    @SerializedName ( "successCount" )
    private Integer successCount;

    @Expose
    @SerializedName ( "totalAmount" )
    private Integer totalAmount;

    @Expose
    @SerializedName ( "totalCount" )
    private Integer totalCount;

    @Expose
    @SerializedName ( "venderId" )
    private Integer venderId;

    @Expose
    @SerializedName ( "venderInvoiceId" )
    private Integer venderInvoiceId;

    @Expose
    @SerializedName ( "venderInvoiceNo" )
    private String venderInvoiceNo;

    @Expose
    @SerializedName ( "venderInvoiceStatus" )
    private String venderInvoiceStatus;

    @Expose
    @SerializedName ( "version" )
    private Integer version;

    @Override
    public boolean equals(Object that) {
        // A reference match is equal without any field being compared.
        if (this == that) return true;
        if (that == null) return false;
        // Exact class match, so subclass instances never equal directly constructed ones.
        if (getClass() != that.getClass()) return false;
        VenderInvoice other = (VenderInvoice) that;
        // Each field is compared null-safely: both null match, one null fails, and otherwise
        // Integer or String equals decides. venderId and parentVenderId are not compared, so
        // invoices for different venders with otherwise identical fields are equal.
        return (this.getVenderInvoiceId() == null ? other.getVenderInvoiceId() == null : this.getVenderInvoiceId().equals(other.getVenderInvoiceId()))
                && (this.getVenderInvoiceNo() == null ? other.getVenderInvoiceNo() == null : this.getVenderInvoiceNo().equals(other.getVenderInvoiceNo()))
                && (this.getVenderInvoiceStatus() == null ? other.getVenderInvoiceStatus() == null : this.getVenderInvoiceStatus().equals(other.getVenderInvoiceStatus()))
                && (this.getTotalCount() == null ? other.getTotalCount() == null : this.getTotalCount().equals(other.getTotalCount()))
                && (this.getTotalAmount() == null ? other.getTotalAmount() == null : this.getTotalAmount().equals(other.getTotalAmount()))
                && (this.getPriceAdjustmentCount() == null ? other.getPriceAdjustmentCount() == null : this.getPriceAdjustmentCount().equals(other.getPriceAdjustmentCount()))
                && (this.getSuccessCount() == null ? other.getSuccessCount() == null : this.getSuccessCount().equals(other.getSuccessCount()))
                && (this.getSuccessAmount() == null ? other.getSuccessAmount() == null : this.getSuccessAmount().equals(other.getSuccessAmount()))
                && (this.getFailCount() == null ? other.getFailCount() == null : this.getFailCount().equals(other.getFailCount()))
                && (this.getExpressCorpId() == null ? other.getExpressCorpId() == null : this.getExpressCorpId().equals(other.getExpressCorpId()))
                && (this.getExpressCorpName() == null ? other.getExpressCorpName() == null : this.getExpressCorpName().equals(other.getExpressCorpName()))
                && (this.getExpressNo() == null ? other.getExpressNo() == null : this.getExpressNo().equals(other.getExpressNo()))
                && (this.getCreateDt() == null ? other.getCreateDt() == null : this.getCreateDt().equals(other.getCreateDt()))
                && (this.getDeliverDt() == null ? other.getDeliverDt() == null : this.getDeliverDt().equals(other.getDeliverDt()))
                && (this.getVersion() == null ? other.getVersion() == null : this.getVersion().equals(other.getVersion()));
    }

    public String getCreateDt() {
        return createDt;
    }

    public String getDeliverDt() {
        return deliverDt;
    }

    public Integer getExpressCorpId() {
        return expressCorpId;
    }

    public String getExpressCorpName() {
        return expressCorpName;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public Integer getFailCount() {
        return failCount;
    }

    public Integer getParentVenderId() {
        return parentVenderId;
    }

    public Integer getPriceAdjustmentCount() {
        return priceAdjustmentCount;
    }

    public Integer getSuccessAmount() {
        return successAmount;
    }

    public Integer getSuccessCount() {
        return successCount;
    }

    public Integer getTotalAmount() {
        return totalAmount;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public Integer getVenderId() {
        return venderId;
    }

    public Integer getVenderInvoiceId() {
        return venderInvoiceId;
    }

    public String getVenderInvoiceNo() {
        return venderInvoiceNo;
    }

    public String getVenderInvoiceStatus() {
        return venderInvoiceStatus;
    }

    public Integer getVersion() {
        return version;
    }

    @Override
    public int hashCode() {
        // Folds in the same fifteen fields as equals, in the same order, with each null counting
        // as 0; keep the two lists in step when adding a field.
        int PRIME = 31;
        int result = 1;
        // With a venderInvoiceId of 42, this first step gives 31*1+42 = 73; int overflow in later
        // steps wraps silently and never throws.
        result = PRIME
                * result
                + ((getVenderInvoiceId() == null) ? 0
                : getVenderInvoiceId().hashCode());
        result = PRIME
                * result
                + ((getVenderInvoiceNo() == null) ? 0 : getVenderInvoiceNo()
                .hashCode());
        result = PRIME
                * result
                + ((getVenderInvoiceStatus() == null) ? 0
                : getVenderInvoiceStatus().hashCode());
        result = PRIME
                * result
                + ((getTotalCount() == null) ? 0 : getTotalCount().hashCode());
        result = PRIME
                * result
                + ((getTotalAmount() == null) ? 0 : getTotalAmount().hashCode());
        result = PRIME
                * result
                + ((getPriceAdjustmentCount() == null) ? 0
                : getPriceAdjustmentCount().hashCode());
        result = PRIME
                * result
                + ((getSuccessCount() == null) ? 0 : getSuccessCount()
                .hashCode());
        result = PRIME
                * result
                + ((getSuccessAmount() == null) ? 0 : getSuccessAmount()
                .hashCode());
        result = PRIME
                * result
                + ((getFailCount() == null) ? 0 : getFailCount().hashCode());
        result = PRIME
                * result
                + ((getExpressCorpId() == null) ? 0 : getExpressCorpId()
                .hashCode());
        result = PRIME
                * result
                + ((getExpressCorpName() == null) ? 0 : getExpressCorpName()
                .hashCode());
        result = PRIME
                * result
                + ((getExpressNo() == null) ? 0 : getExpressNo().hashCode());
        result = PRIME * result
                + ((getCreateDt() == null) ? 0 : getCreateDt().hashCode());
        result = PRIME * result
                + ((getDeliverDt() == null) ? 0 : getDeliverDt().hashCode());
        result = PRIME * result
                + ((getVersion() == null) ? 0 : getVersion().hashCode());
        return result;
    }

    /**
     * Stored untrimmed, unlike the invoice number, status, express company name and express
     * number.
     */
    public void setCreateDt(String createDt) {
        this.createDt = createDt;
    }

    public void setDeliverDt(String deliverDt) {
        this.deliverDt = deliverDt;
    }

    public void setExpressCorpId(Integer expressCorpId) {
        this.expressCorpId = expressCorpId;
    }

    public void setExpressCorpName(String expressCorpName) {
        this.expressCorpName = expressCorpName == null ? null : expressCorpName
                .trim();
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo == null ? null : expressNo.trim();
    }

    public void setFailCount(Integer failCount) {
        this.failCount = failCount;
    }

    public void setParentVenderId(Integer parentVenderId) {
        this.parentVenderId = parentVenderId;
    }

    public void setPriceAdjustmentCount(Integer priceAdjustmentCount) {
        this.priceAdjustmentCount = priceAdjustmentCount;
    }

    public void setSuccessAmount(Integer successAmount) {
        this.successAmount = successAmount;
    }

    public void setSuccessCount(Integer successCount) {
        this.successCount = successCount;
    }

    /**
     * Accepts any value, including null or a figure that no longer matches the sum the factory
     * computed; nothing recomputes it from orders.
     */
    public void setTotalAmount(Integer totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public void setVenderId(Integer venderId) {
        this.venderId = venderId;
    }

    public void setVenderInvoiceId(Integer venderInvoiceId) {
        this.venderInvoiceId = venderInvoiceId;
    }

    /**
     * Trimmed only through this setter; Gson writes the field directly when reading JSON, so
     * parsed numbers keep any whitespace.
     */
    public void setVenderInvoiceNo(String venderInvoiceNo) {
        this.venderInvoiceNo = venderInvoiceNo == null ? null : venderInvoiceNo
                .trim();
    }

    public void setVenderInvoiceStatus(String venderInvoiceStatus) {
        this.venderInvoiceStatus = venderInvoiceStatus == null ? null
                : venderInvoiceStatus.trim();
    }

    /**
     * Version is compared in equals, so changing it alone makes two otherwise identical invoices
     * unequal.
     */
    public void setVersion(Integer version) {
        this.version = version;
    }
}
