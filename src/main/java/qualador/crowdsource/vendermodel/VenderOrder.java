/*
 * Holds one vendor order as a Java-serializable bean that Gson maps to and from JSON under keys
 * identical to the field names. Every data field carries @Expose, so a Gson built to require that
 * mark maps all nineteen of them and leaves out isSelected, a local selection flag. Setters for
 * text fields other than the two date fields, returnExpressNo and settlementInvoiceNo trim their
 * input, but Gson fills fields by reflection and so bypasses that trimming. equals and hashCode
 * compare the same fifteen fields through the getters, leaving out returnExpressCoopId,
 * returnExpressNo, settlementInvoiceNo, venderParentId and isSelected.
 */
package qualador.crowdsource.vendermodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Because equals and hashCode read mutable fields, changing any of the fifteen compared fields
 * while an instance sits in a HashSet or serves as a HashMap key leaves it filed under its old
 * hash.
 */
public class VenderOrder implements Serializable {

	/**
	 * 商户回收系统订单bean
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Date values are held as raw strings and never parsed here, so equals compares them as text,
	 * and two differently formatted strings for the same moment count as different.
	 */
	@Expose
    @SerializedName("createDt")
    private String createDt;

    @Expose
    @SerializedName("lastOperateDt")
    private String lastOperateDt;

    @Expose
    @SerializedName("lastOperatorKey")
    private String lastOperatorKey;

    @Expose
    @SerializedName("lastOperatorName")
    private String lastOperatorName;

    /**
     * One of four exposed fields that equals and hashCode ignore, so two orders that differ only
     * here, in returnExpressNo, settlementInvoiceNo or venderParentId, are equal.
     */
    @Expose
    @SerializedName("returnExpressCoopId")
    private Integer returnExpressCoopId;

    @Expose
    @SerializedName("returnExpressNo")
    private String returnExpressNo;

    @Expose
    @SerializedName("settlementInvoiceNo")
    private String settlementInvoiceNo;

    @Expose
    @SerializedName("venderId")
    private Integer venderId;

    @Expose
    @SerializedName("venderInvoiceNo")
    private String venderInvoiceNo;

    @Expose
    @SerializedName("venderOrderDealPrice")
    private Integer venderOrderDealPrice;

    @Expose
    @SerializedName("venderOrderId")
    private Integer venderOrderId;

    @Expose
    @SerializedName("venderOrderMobile")
    private String venderOrderMobile;

    @Expose
    @SerializedName("venderOrderNo")
    private String venderOrderNo;

    @Expose
    @SerializedName("venderOrderPrice")
    private Integer venderOrderPrice;

    @Expose
    @SerializedName("venderOrderProductId")
    private Integer venderOrderProductId;

    @Expose
    @SerializedName("venderOrderProductName")
    private String venderOrderProductName;

    @Expose
    @SerializedName("venderOrderRemark")
    private String venderOrderRemark;

    @Expose
    @SerializedName("venderOrderStatus")
    private String venderOrderStatus;

    @Expose
    @SerializedName("venderParentId")
    private Integer venderParentId;
    
    private boolean isSelected = false;
    
    

    /**
     * Two orders are equal when they have the same class and each of the fifteen compared fields
     * matches, with null matching only null; orders that agree everywhere except a
     * venderOrderRemark of "a" on one side and null on the other are unequal.
     */
    @Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses getClass rather than instanceof, so a subclass instance is never equal to a plain
		// VenderOrder, which keeps the comparison symmetric.
		if (getClass() != obj.getClass())
			return false;
		VenderOrder other = (VenderOrder) obj;
		// Each block repeats one pattern: if this side is null, the other must be null too;
		// otherwise the values must be equal by their own equals. The first mismatch returns false
		// at once.
		if (getVenderOrderId() == null) {
			if (other.getVenderOrderId() != null)
				return false;
		} else if (!getVenderOrderId().equals(other.getVenderOrderId()))
			return false;
		if (getVenderId() == null) {
			if (other.getVenderId() != null)
				return false;
		} else if (!getVenderId().equals(other.getVenderId()))
			return false;
		if (getVenderOrderNo() == null) {
			if (other.getVenderOrderNo() != null)
				return false;
		} else if (!getVenderOrderNo().equals(other.getVenderOrderNo()))
			return false;
		// Values set through setVenderOrderStatus are trimmed but values parsed by Gson are not,
		// so a status of " ok" from JSON and "ok" from the setter make otherwise identical orders
		// unequal.
		if (getVenderOrderStatus() == null) {
			if (other.getVenderOrderStatus() != null)
				return false;
		} else if (!getVenderOrderStatus().equals(other.getVenderOrderStatus()))
			return false;
		if (getVenderOrderProductId() == null) {
			if (other.getVenderOrderProductId() != null)
				return false;
		} else if (!getVenderOrderProductId().equals(other.getVenderOrderProductId()))
			return false;
		if (getVenderOrderProductName() == null) {
			if (other.getVenderOrderProductName() != null)
				return false;
		} else if (!getVenderOrderProductName().equals(other.getVenderOrderProductName()))
			return false;
		if (getVenderOrderMobile() == null) {
			if (other.getVenderOrderMobile() != null)
				return false;
		} else if (!getVenderOrderMobile().equals(other.getVenderOrderMobile()))
			return false;
		if (getVenderOrderPrice() == null) {
			if (other.getVenderOrderPrice() != null)
				return false;
		} else if (!getVenderOrderPrice().equals(other.getVenderOrderPrice()))
			return false;
		if (getVenderOrderDealPrice() == null) {
			if (other.getVenderOrderDealPrice() != null)
				return false;
		} else if (!getVenderOrderDealPrice().equals(other.getVenderOrderDealPrice()))
			return false;
		if (getVenderOrderRemark() == null) {
			if (other.getVenderOrderRemark() != null)
				return false;
		} else if (!getVenderOrderRemark().equals(other.getVenderOrderRemark()))
			return false;
		if (getVenderInvoiceNo() == null) {
			if (other.getVenderInvoiceNo() != null)
				return false;
		} else if (!getVenderInvoiceNo().equals(other.getVenderInvoiceNo()))
			return false;
		if (getCreateDt() == null) {
			if (other.getCreateDt() != null)
				return false;
		} else if (!getCreateDt().equals(other.getCreateDt()))
			return false;
		if (getLastOperateDt() == null) {
			if (other.getLastOperateDt() != null)
				return false;
		} else if (!getLastOperateDt().equals(other.getLastOperateDt()))
			return false;
		if (getLastOperatorKey() == null) {
			if (other.getLastOperatorKey() != null)
				return false;
		} else if (!getLastOperatorKey().equals(other.getLastOperatorKey()))
			return false;
		if (getLastOperatorName() == null) {
			if (other.getLastOperatorName() != null)
				return false;
		} else if (!getLastOperatorName().equals(other.getLastOperatorName()))
			return false;
		return true;
	}

	public String getCreateDt() {
        return createDt;
    }

    public String getLastOperateDt() {
        return lastOperateDt;
    }

    public String getLastOperatorKey() {
        return lastOperatorKey;
    }

    public String getLastOperatorName() {
        return lastOperatorName;
    }

    public Integer getReturnExpressCoopId() {
        return returnExpressCoopId;
    }

    public String getReturnExpressNo() {
        return returnExpressNo;
    }

    public String getSettlementInvoiceNo() {
        return settlementInvoiceNo;
    }

    public Integer getVenderId() {
        return venderId;
    }

    public String getVenderInvoiceNo() {
        return venderInvoiceNo;
    }

    public Integer getVenderOrderDealPrice() {
        return venderOrderDealPrice;
    }

    public Integer getVenderOrderId() {
        return venderOrderId;
    }

    public String getVenderOrderMobile() {
        return venderOrderMobile;
    }

    public String getVenderOrderNo() {
        return venderOrderNo;
    }

    public Integer getVenderOrderPrice() {
        return venderOrderPrice;
    }

    public Integer getVenderOrderProductId() {
        return venderOrderProductId;
    }

    public String getVenderOrderProductName() {
        return venderOrderProductName;
    }

    public String getVenderOrderRemark() {
        return venderOrderRemark;
    }

    public String getVenderOrderStatus() {
        return venderOrderStatus;
    }

    public Integer getVenderParentId() {
        return venderParentId;
    }

    /**
     * Folds the same fifteen fields, in the same order as equals, so equal orders always share a
     * hash. Each step multiplies the running value by 31 and adds the field's hash, or 0 for null,
     * wrapping on int overflow. With venderOrderId 5 and venderId 7, the first two steps give
     * 31*1+5=36, then 31*36+7=1123.
     */
    @Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((getVenderOrderId() == null) ? 0 : getVenderOrderId().hashCode());
		result = prime * result + ((getVenderId() == null) ? 0 : getVenderId().hashCode());
		result = prime * result + ((getVenderOrderNo() == null) ? 0 : getVenderOrderNo().hashCode());
		result = prime * result + ((getVenderOrderStatus() == null) ? 0 : getVenderOrderStatus().hashCode());
		result = prime * result + ((getVenderOrderProductId() == null) ? 0 : getVenderOrderProductId().hashCode());
		result = prime * result + ((getVenderOrderProductName() == null) ? 0 : getVenderOrderProductName().hashCode());
		result = prime * result + ((getVenderOrderMobile() == null) ? 0 : getVenderOrderMobile().hashCode());
		result = prime * result + ((getVenderOrderPrice() == null) ? 0 : getVenderOrderPrice().hashCode());
		result = prime * result + ((getVenderOrderDealPrice() == null) ? 0 : getVenderOrderDealPrice().hashCode());
		result = prime * result + ((getVenderOrderRemark() == null) ? 0 : getVenderOrderRemark().hashCode());
		result = prime * result + ((getVenderInvoiceNo() == null) ? 0 : getVenderInvoiceNo().hashCode());
		result = prime * result + ((getCreateDt() == null) ? 0 : getCreateDt().hashCode());
		result = prime * result + ((getLastOperateDt() == null) ? 0 : getLastOperateDt().hashCode());
		result = prime * result + ((getLastOperatorKey() == null) ? 0 : getLastOperatorKey().hashCode());
		result = prime * result + ((getLastOperatorName() == null) ? 0 : getLastOperatorName().hashCode());
		return result;
	}

	public boolean isSelected() {
        return isSelected;
    }

    /**
     * Stores the text as given, without trimming, unlike most string setters in this class.
     */
    public void setCreateDt(String createDt) {
        this.createDt = createDt;
    }

    public void setLastOperateDt(String lastOperateDt) {
        this.lastOperateDt = lastOperateDt;
    }

    /**
     * Trims surrounding whitespace and keeps null as null, so "  k1 " is stored as "k1" and an
     * all-blank string becomes empty.
     */
    public void setLastOperatorKey(String lastOperatorKey) {
        this.lastOperatorKey = lastOperatorKey == null ? null : lastOperatorKey.trim();
    }

    public void setLastOperatorName(String lastOperatorName) {
        this.lastOperatorName = lastOperatorName == null ? null : lastOperatorName.trim();
    }

    public void setReturnExpressCoopId(Integer returnExpressCoopId) {
        this.returnExpressCoopId = returnExpressCoopId;
    }

    public void setReturnExpressNo(String returnExpressNo) {
        this.returnExpressNo = returnExpressNo;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setSettlementInvoiceNo(String settlementInvoiceNo) {
        this.settlementInvoiceNo = settlementInvoiceNo;
    }

    public void setVenderId(Integer venderId) {
        this.venderId = venderId;
    }

    public void setVenderInvoiceNo(String venderInvoiceNo) {
        this.venderInvoiceNo = venderInvoiceNo == null ? null : venderInvoiceNo.trim();
    }

    public void setVenderOrderDealPrice(Integer venderOrderDealPrice) {
        this.venderOrderDealPrice = venderOrderDealPrice;
    }

    public void setVenderOrderId(Integer venderOrderId) {
        this.venderOrderId = venderOrderId;
    }

    public void setVenderOrderMobile(String venderOrderMobile) {
        this.venderOrderMobile = venderOrderMobile == null ? null : venderOrderMobile.trim();
    }

    /**
     * Because venderOrderNo takes part in equals, setting " N1" on one order and "N1" on another
     * stores the same value for both.
     */
    public void setVenderOrderNo(String venderOrderNo) {
        this.venderOrderNo = venderOrderNo == null ? null : venderOrderNo.trim();
    }

    public void setVenderOrderPrice(Integer venderOrderPrice) {
        this.venderOrderPrice = venderOrderPrice;
    }

    public void setVenderOrderProductId(Integer venderOrderProductId) {
        this.venderOrderProductId = venderOrderProductId;
    }

    public void setVenderOrderProductName(String venderOrderProductName) {
        this.venderOrderProductName = venderOrderProductName == null ? null : venderOrderProductName.trim();
    }

    public void setVenderOrderRemark(String venderOrderRemark) {
        this.venderOrderRemark = venderOrderRemark == null ? null : venderOrderRemark.trim();
    }

    public void setVenderOrderStatus(String venderOrderStatus) {
        this.venderOrderStatus = venderOrderStatus == null ? null : venderOrderStatus.trim();
    }

    public void setVenderParentId(Integer venderParentId) {
        this.venderParentId = venderParentId;
    }
}
