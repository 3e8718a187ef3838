/*
 * Models one line item of an order. Gson fills the fields annotated with @SerializedName from the
 * snake_case keys named there. imeiStr, the inspection report map, the inquiry key, the remote
 * UUID and the two timestamps have no JSON key named for them and are set through setters.
 * OrderCarItem keeps these items in its trades list, finds them by id, rewrites their amount
 * through setAmount and compares two orders partly through this class's equals. Equality and
 * hashing cover the same twelve annotated fields, so none of the unannotated fields changes
 * whether two items compare equal.
 */
package qualador.crowdsource.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * 订单中的每个item
 *
 *
 */
public class OrderItem implements Serializable {

    /**
     * A primitive int, so comparing it with getId() unboxes the id and compares the numbers; a
     * null id makes that comparison throw.
     */
    public static final int FAKE_ORDER_ITEM_ID = Integer.MIN_VALUE;

    /**
     * Fixed so that serialized instances keep matching this class across builds of it.
     */
    private static final long serialVersionUID = 1907021194461399816L;

    /**
     * Null until setImeiStr is called; it sits outside equals and hashCode, so setting it leaves
     * an item's equality and hash unchanged.
     */
    private String imeiStr = null;

    // 点击启动 App 检测按钮的时间
    private long clickStartAppCheckBtnTime = 0L;
    
    //质检报告信息
    private Map<String, String> inspectionReportMap = new HashMap<String, String>();

    /**
     * An empty alternate array means only the exact key named in each annotation fills a field,
     * here and in every annotated field below.
     */
    @SerializedName(value = "id", alternate = {})
    @Expose
    private Integer id; 
    @SerializedName(value = "trade_no", alternate = {})
    @Expose
    private String tradeNo; 
    @SerializedName(value = "status", alternate = {})
    @Expose
    private Integer status;
    @SerializedName(value = "status_label", alternate = {})
    @Expose
    private String statusLabel;
    @SerializedName(value = "name", alternate = {})
    @Expose
    private String name;    
    /**
     * OrderCarItem.adjustOrderItemPrice reads this as an int and rewrites it, so it must be
     * non-null for that call. Because equals and hashCode include it, changing it while the item
     * sits in a hashed collection changes the item's hash there.
     */
    @SerializedName(value = "amount", alternate = {})
    @Expose
    private Integer amount;
    @SerializedName(value = "product_amount", alternate = {})
    @Expose
    private Integer productAmount;
    @SerializedName(value = "image_url", alternate = {})
    @Expose
    private String imageUrl;
    @SerializedName(value = "id_cancel_reason", alternate = {})
    @Expose
    private String idCancelReason;
    @SerializedName(value = "payment_type", alternate = {})
    @Expose
    private Integer paymentType;
    @SerializedName(value = "payment_type_label", alternate = {})
    @Expose
    private String paymentTypeLabel;
    @SerializedName(value = "address", alternate = {})
    @Expose
    private String address;
    @SerializedName(value = "remark", alternate = {})
    @Expose
    private String remark;
    @SerializedName(value = "pickup_time", alternate = {})
    @Expose
    private String pickupTime;
    @SerializedName(value = "id_product", alternate = {})
    @Expose
    private Integer idProduct;
    @SerializedName(value = "id_product_category", alternate = {})
    @Expose
    private Integer idCategory;
    @SerializedName(value = "has_paid", alternate = {})
    @Expose
    private Integer hasPaid;
    /**
     * Filled from the JSON key "contribute_amount"; unlike donatePercentage, it takes no part in
     * equals or hashCode.
     */
    @SerializedName(value = "contribute_amount", alternate = {})
    @Expose
    private Integer donateAmount;
    /**
     * Filled from "contribute_percentage" and included in both equals and hashCode.
     */
    @SerializedName(value = "contribute_percentage", alternate = {})
    @Expose
    private Integer donatePercentage;
    @SerializedName(value = "promotion_amount", alternate = {})
    @Expose
    private Integer promotionAmount;
    /**
     * Read only from the key spelled "useridenty" in the annotation; a key with any other spelling
     * leaves it null, and the same holds for "useridentytype" below.
     */
    @SerializedName(value = "useridenty", alternate = {})
    @Expose
    private String userIdenty;
    @SerializedName(value = "useridentytype", alternate = {})
    @Expose
    private Integer userIdentyType;
    /**
     * Primitive int, so an absent payment_status key leaves 0 rather than null, unlike the boxed
     * status field.
     */
    @SerializedName(value="payment_status",alternate = {})
    @Expose
    private int paymentStatus;
    @SerializedName(value = "source_type", alternate = {})
    @Expose
    private Integer sourceType;
    @SerializedName(value = "source_type_label", alternate = {})
    @Expose
    private String sourceTypeLabel;
    
    /**
     * Both this key and the remote UUID below stay null until their setters run, and neither takes
     * part in equals or hashCode.
     */
    private String mInquiryKey = null;
    private String mRemoteUUID = null;
    
    // 查询完质检报告的时间
    private long queryTestReportTime = 0;

    /**
     * Two items are equal when each of the twelve appended fields matches through its own equals,
     * with two nulls counting as a match. Fields left out, such as productAmount, hasPaid,
     * paymentStatus and sourceType, differ freely between equal items.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        // Also rejects null, since instanceof is false for null.
        if ((obj instanceof OrderItem) == false) {
            return false;
        }

        OrderItem other = (OrderItem) obj;

        return new EqualsBuilder()
                .append(id, other.id)
                .append(tradeNo, other.tradeNo)
                .append(donatePercentage, other.donatePercentage)
                .append(name, other.name)
                .append(status, other.status)
                .append(statusLabel, other.statusLabel)
                .append(amount, other.amount)
                .append(imageUrl, other.imageUrl)
                .append(paymentType, other.paymentType)
                .append(address, other.address)
                .append(pickupTime, other.pickupTime)
                .append(remark, other.remark)
                .isEquals();
    }

    public String getAddress() {
        return address;
    }

    public Integer getAmount() {
        return amount;
    }


    public long getClickStartAppCheckBtnTime() {
        return clickStartAppCheckBtnTime;
    }

    public Integer getDonateAmount() {
        return donateAmount;
    }

    public Integer getDonatePercentage() {
        return donatePercentage;
    }

    public Integer getHasPaid() {
        return hasPaid;
    }

    public Integer getId() {
        return id;
    }

    public String getIdCancelReason() {
        return idCancelReason;
    }

    public Integer getIdCategory() {
        return idCategory;
    }

    public Integer getIdProduct() {
        return idProduct;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImeiStr() {
        return imeiStr;
    }

    /**
     * Returns the live map, so entries put through the returned reference change this item.
     * setInspectionReportMap replaces the map outright and may store null.
     */
    public Map<String, String> getInspectionReportMap() {
        return inspectionReportMap;
    }

    public String getName() {
        return name;
    }

    public Integer getPaymentType() {
        return paymentType;
    }

    public String getPaymentTypeLabel() {
        return paymentTypeLabel;
    }

    public String getPickupTime() {
        return pickupTime;
    }

    public Integer getProductAmount() {
        return productAmount;
    }

    public Integer getPromotionAmount() {
        return promotionAmount;
    }

    public long getQueryTestReportTime() {
        return queryTestReportTime;
    }

    public String getRemark() {
        return remark;
    }

    public Integer getSourceType() {
        return sourceType;
    }

    public String getSourceTypeLabel() {
        return sourceTypeLabel;
    }

    public Integer getStatus() {
        return status;
    }

    public String getStatusLabel() {
        return statusLabel;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getUserIdenty() {
        return userIdenty;
    }
    public Integer getUserIdentyType() {
        return userIdentyType;
    }

    public String getmInquiryKey() {
        return mInquiryKey;
    }

    public String getmRemoteUUID() {
        return mRemoteUUID;
    }

    /**
     * Hashes the same twelve fields as equals in a different order; the order changes the hash
     * value but keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(id).append(tradeNo).append(name)
                .append(status).append(statusLabel).append(amount)
                .append(imageUrl).append(paymentType).append(address).append(pickupTime)
                .append(remark).append(donatePercentage).toHashCode();
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public void setClickStartAppCheckBtnTime(long clickStartAppCheckBtnTime) {
        this.clickStartAppCheckBtnTime = clickStartAppCheckBtnTime;
    }

    public void setDonateAmount(Integer donateAmount) {
        this.donateAmount = donateAmount;
    }

    public void setDonatePercentage(Integer donatePercentage) {
        this.donatePercentage = donatePercentage;
    }

    public void setHasPaid(Integer hasPaid) {
        this.hasPaid = hasPaid;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIdCancelReason(String idCancelReason) {
        this.idCancelReason = idCancelReason;
    }

    public void setIdCategory(Integer idCategory) {
        this.idCategory = idCategory;
    }

    public void setIdProduct(Integer idProduct) {
        this.idProduct = idProduct;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImeiStr(String imeiStr) {
        this.imeiStr = imeiStr;
    }

    public void setInspectionReportMap(Map<String, String> inspectionReportMap) {
        this.inspectionReportMap = inspectionReportMap;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaymentType(Integer paymentType) {
        this.paymentType = paymentType;
    }

    public void setPaymentTypeLabel(String paymentTypeLabel) {
        this.paymentTypeLabel = paymentTypeLabel;
    }

    public void setPickupTime(String pickupTime) {
        this.pickupTime = pickupTime;
    }

    public void setProductAmount(Integer productAmount) {
        this.productAmount = productAmount;
    }

    public void setPromotionAmount(Integer promotionAmount) {
        this.promotionAmount = promotionAmount;
    }

    public void setQueryTestReportTime(long queryTestReportTime) {
        this.queryTestReportTime = queryTestReportTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

    public void setSourceTypeLabel(String sourceTypeLabel) {
        this.sourceTypeLabel = sourceTypeLabel;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setStatusLabel(String statusLabel) {
        this.statusLabel = statusLabel;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setUserIdenty(String userIdenty) {
        this.userIdenty = userIdenty;
    }

    public void setUserIdentyType(Integer userIdentyType) {
        this.userIdentyType = userIdentyType;
    }

    public void setmInquiryKey(String mInquiryKey) {
        this.mInquiryKey = mInquiryKey;
    }

    public void setmRemoteUUID(String mRemoteUUID) {
        this.mRemoteUUID = mRemoteUUID;
    }

    /**
     * Builds the text by reflection over every field, including the unannotated ones such as
     * imeiStr and the inspection report map.
     */
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    /**
     * Primitive int, so it reads 0 when the JSON has no payment_status key.
     */
    public int getPaymentStatus() { return paymentStatus; }

    public void setPaymentStatus(int paymentStatus) { this.paymentStatus = paymentStatus; }
}
