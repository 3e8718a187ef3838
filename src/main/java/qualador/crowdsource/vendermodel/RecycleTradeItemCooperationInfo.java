/*
 * Records the order in an outside source that a recycle trade item is linked to: the source id,
 * its order id and order number, its order status and user id, and a voucher-paid flag. It is a
 * plain bean with no Gson annotations, so JSON keys are matched to the field names.
 */
package qualador.crowdsource.vendermodel;

import java.io.Serializable;

public class RecycleTradeItemCooperationInfo implements Serializable {
    private Integer sourceId;
    /**
     * sourceOrderId and sourceOrderNo are separate string fields with separate accessors. One does
     * not fill in the other.
     */
    private String sourceOrderId;
    private String sourceOrderNo;
    private Integer sourceOrderStatus;
    private String sourceUserId;
    /**
     * A boxed Boolean has three states: true, false, or null when it was never set. Callers that
     * unbox it must handle null.
     */
    private Boolean isVoucherPaid;

    public Boolean getIsVoucherPaid() {
        return isVoucherPaid;
    }

    public Integer getSourceId() {
        return sourceId;
    }

    public String getSourceOrderId() {
        return sourceOrderId;
    }

    public String getSourceOrderNo() {
        return sourceOrderNo;
    }

    public Integer getSourceOrderStatus() {
        return sourceOrderStatus;
    }

    public String getSourceUserId() {
        return sourceUserId;
    }

    public void setIsVoucherPaid(Boolean isVoucherPaid) {
        this.isVoucherPaid = isVoucherPaid;
    }

    public void setSourceId(Integer sourceId) {
        this.sourceId = sourceId;
    }

    public void setSourceOrderId(String sourceOrderId) {
        this.sourceOrderId = sourceOrderId;
    }

    public void setSourceOrderNo(String sourceOrderNo) {
        this.sourceOrderNo = sourceOrderNo;
    }

    public void setSourceOrderStatus(Integer sourceOrderStatus) {
        this.sourceOrderStatus = sourceOrderStatus;
    }

    public void setSourceUserId(String sourceUserId) {
        this.sourceUserId = sourceUserId;
    }
    
    public RecycleTradeItemCooperationInfo() {

    }
}
