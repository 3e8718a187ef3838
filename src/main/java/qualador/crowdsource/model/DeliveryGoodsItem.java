/*
 * Represents one vendor invoice decoded by Gson, with each @Expose field bound to the JSON key
 * named beside it. The goods belonging to the invoice are kept in a separate list of GoodItem
 * objects. equals and hashCode are built with Apache Commons Lang over the thirteen JSON-bound
 * fields only. Two invoices with the same header data but different goods lists therefore compare
 * equal. The class is Serializable, with a fixed serialVersionUID.
 */
package qualador.crowdsource.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class DeliveryGoodsItem implements Serializable{

	private static final long serialVersionUID = 5843955565828849782L;
	/**
	 * Bound to the JSON key venderInvoiceId even though the Java field is named id. getId and
	 * setId read and write it.
	 */
	@Expose
    @SerializedName("venderInvoiceId")
	private Integer id;
	@Expose
    @SerializedName("venderInvoiceNo")
	private String venderInvoiceNo;
	@Expose
    @SerializedName("venderInvoiceStatus")
	private String venderInvoiceStatus;
	/**
	 * The amounts and counts are Integer objects, so a key missing from the JSON leaves them null
	 * rather than 0, and unboxing such a value to int throws.
	 */
	@Expose
    @SerializedName("totalAmount")
	private Integer totalAmount;
	@Expose
    @SerializedName("totalCount")
	private Integer totalCount;
	@Expose
    @SerializedName("priceAdjustmentCount")
	private Integer priceAdjustmentCount;
	@Expose
    @SerializedName("successAmount")
	private Integer successAmount;
	@Expose
    @SerializedName("successCount")
	private Integer successCount;
	@Expose
    @SerializedName("failCount")
	private Integer failCount;
	@Expose
    @SerializedName("createDt")
	private String createDt;
	@Expose
    @SerializedName("deliverDt")
	private String deliverDt;
	@Expose
    @SerializedName("expressCorpName")
	private String expressCorpName;
	@Expose
    @SerializedName("expressNo")
	private String expressNo;
	
	private List<GoodItem> mGoodItem = new ArrayList<GoodItem>();

	@Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }

        // The instanceof test also rejects null and lets instances of subclasses through to the
        // field comparison.
        if (!(obj instanceof DeliveryGoodsItem)) {
            return false;
        }
        
        final DeliveryGoodsItem any = (DeliveryGoodsItem) obj;

         // EqualsBuilder compares each pair null-safely, where null matches only null. The result
         // stays false once any pair differs.
         return new EqualsBuilder()
                 .append(id, any.id)
                 .append(deliverDt, any.deliverDt)
                 .append(expressCorpName, any.expressCorpName)
                 .append(expressNo, any.expressNo)
                 .append(venderInvoiceStatus, any.venderInvoiceStatus)
                 .append(totalAmount, any.totalAmount)
                 .append(totalCount, any.totalCount)
                 .append(priceAdjustmentCount, any.priceAdjustmentCount)
                 .append(successAmount, any.successAmount)
                 .append(successCount, any.successCount)
                 .append(failCount, any.failCount)
                 .append(createDt, any.createDt)
                 .append(venderInvoiceNo, any.venderInvoiceNo)
                 .isEquals();
    }

	public String getCreateDt() {
		return createDt;
	}

	public String getDeliverDt() {
		return deliverDt;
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

	public Integer getId() {
		return id;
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

	public String getVenderInvoiceNo() {
		return venderInvoiceNo;
	}

	public String getVenderInvoiceStatus() {
		return venderInvoiceStatus;
	}

    /**
     * Returns the stored list itself rather than a copy, so adding to it changes this invoice's
     * goods directly.
     */
    public List<GoodItem> getmGoodItem() {
        return mGoodItem;
    }

	/**
	 * Built from the same thirteen fields as equals, in a different order, so equal invoices hash
	 * alike. None of these fields should change while the invoice is a key in a hash-based
	 * collection.
	 */
	@Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(id)
                .append(venderInvoiceNo)
                .append(venderInvoiceStatus)
                .append(totalAmount)
                .append(totalCount)
                .append(priceAdjustmentCount)
                .append(successAmount)
                .append(successCount)
                .append(failCount)
                .append(createDt)
                .append(deliverDt)
                .append(expressCorpName)
                .append(expressNo)
                .toHashCode();
	}
	
	public void setCreateDt(String createDt) {
		this.createDt = createDt;
	}

	public void setDeliverDt(String deliverDt) {
		this.deliverDt = deliverDt;
	}
	
	public void setExpressCorpName(String expressCorpName) {
		this.expressCorpName = expressCorpName;
	}

	public void setExpressNo(String expressNo) {
		this.expressNo = expressNo;
	}

	public void setFailCount(Integer failCount) {
		this.failCount = failCount;
	}

	public void setId(Integer id) {
		this.id = id;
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

	public void setTotalAmount(Integer totalAmount) {
		this.totalAmount = totalAmount;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}

	public void setVenderInvoiceNo(String venderInvoiceNo) {
		this.venderInvoiceNo = venderInvoiceNo;
	}

	public void setVenderInvoiceStatus(String venderInvoiceStatus) {
		this.venderInvoiceStatus = venderInvoiceStatus;
	}

	/**
	 * Replaces the list reference outright. Passing null makes getmGoodItem return null.
	 */
	public void setmGoodItem(List<GoodItem> mGoodItem) {
		this.mGoodItem = mGoodItem;
	}

    /**
     * Reflection prints every field, the goods list included, using each GoodItem's own toString.
     */
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
