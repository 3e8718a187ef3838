/*
 * A plain bean for a single item within a recycle trade. It ties together the agent, merchant,
 * product and model ids, the inquiry key and price, and nested payment, pickup address,
 * cooperation info and available operations. No field has a Gson annotation, so Gson matches JSON
 * keys to the field names as written. Every field is a boxed or object type, so any of them may be
 * null and callers must check before unboxing.
 */
package qualador.crowdsource.vendermodel;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;

public class RecycleTradeItem implements Serializable {

    private Integer agentId;
    /**
     * The setter stores the given collection by reference, so later changes made by the caller
     * show through the getter.
     */
    private Collection<Operation> availableOperations;
    private Integer cancelReasonId;
    private RecycleTradeItemCooperationInfo cooperationInfo;
    /**
     * Typed as java.util.Date, unlike the String createDt in RecycleTrade and User. When Gson
     * reads it, the text must match the Gson instance's date format.
     */
    private Date createDt;
    private Integer id;
    private String inquiryKey;
    /**
     * A boxed Integer, so a missing price reads as null and unboxing it would throw a
     * NullPointerException.
     */
    private Integer inquiryPrice;
    private Integer merchantId;
    private Payment payment;
    private PickUpAddress pickUpAddress;
    private Integer productId;
    private Integer productModelId;
    private Integer status;
    private String tradeNo;

    public Integer getAgentId() {
        return agentId;
    }

    public Collection<Operation> getAvailableOperations() {
        return availableOperations;
    }

    public Integer getCancelReasonId() {
        return cancelReasonId;
    }

    public RecycleTradeItemCooperationInfo getCooperationInfo() {
        return cooperationInfo;
    }

    public Date getCreateDt() {
        return createDt;
    }

    public Integer getId() {
        return id;
    }

    public String getInquiryKey() {
        return inquiryKey;
    }

    public Integer getInquiryPrice() {
        return inquiryPrice;
    }

    public Integer getMerchantId() {
        return merchantId;
    }

    public Payment getPayment() {
        return payment;
    }

    public PickUpAddress getPickUpAddress() {
        return pickUpAddress;
    }

    public Integer getProductId() {
        return productId;
    }

    public Integer getProductModelId() {
        return productModelId;
    }

    public Integer getStatus() {
        return status;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setAgentId(Integer agentId) {
        this.agentId = agentId;
    }

    public void setAvailableOperations(Collection<Operation> availableOperations) {
        this.availableOperations = availableOperations;
    }

    public void setCancelReasonId(Integer cancelReasonId) {
        this.cancelReasonId = cancelReasonId;
    }

    public void setCooperationInfo(RecycleTradeItemCooperationInfo cooperationInfo) {
        this.cooperationInfo = cooperationInfo;
    }

    public void setCreateDt(Date createDt) {
        this.createDt = createDt;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setInquiryKey(String inquiryKey) {
        this.inquiryKey = inquiryKey;
    }

    public void setInquiryPrice(Integer inquiryPrice) {
        this.inquiryPrice = inquiryPrice;
    }

    public void setMerchantId(Integer merchantId) {
        this.merchantId = merchantId;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }

    public void setPickUpAddress(PickUpAddress pickUpAddress) {
        this.pickUpAddress = pickUpAddress;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public void setProductModelId(Integer productModelId) {
        this.productModelId = productModelId;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }
    
    /**
     * The public no-arg constructor lets Gson create instances directly.
     */
    public RecycleTradeItem() {

    }
}
