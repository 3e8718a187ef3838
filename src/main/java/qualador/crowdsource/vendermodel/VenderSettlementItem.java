/*
 * One line of a settlement as Gson reads it: the invoice and order numbers, the vendor's name,
 * when the order completed, the deal price and a status code. Every field keeps the JSON value as
 * sent, with no parsing or checks.
 */
package qualador.crowdsource.vendermodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @Description 结算明细
 *
 */

public class VenderSettlementItem implements Serializable {

	@Expose
	@SerializedName("settlementInvoiceNo")
	private String settlementInvoiceNo;
	/**
	 * A numeric status code; this class maps it to no meaning.
	 */
	@Expose
	@SerializedName("settlementItemStatus")
	private Integer settlementItemStatus;
	@Expose
	@SerializedName("venderName")
	private String venderName;
	/**
	 * The completion time stays a String exactly as the JSON carries it; nothing here parses it
	 * into a date.
	 */
	@Expose
	@SerializedName("venderOrderCompleteDt")
	private String venderOrderCompleteDt;
	/**
	 * An Integer amount whose unit is set by the sender; null when the key is absent, so unboxing
	 * it needs a null check first.
	 */
	@Expose
	@SerializedName("venderOrderDealPrice")
	private Integer venderOrderDealPrice;
	@Expose
	@SerializedName("venderOrderNo")
	private String venderOrderNo;

	public String getSettlementInvoiceNo() {
		return this.settlementInvoiceNo;
	}

	public Integer getSettlementItemStatus() {
		return this.settlementItemStatus;
	}

	public String getVenderName() {
		return this.venderName;
	}

	public String getVenderOrderCompleteDt() {
		return this.venderOrderCompleteDt;
	}

	public Integer getVenderOrderDealPrice() {
		return this.venderOrderDealPrice;
	}

	public String getVenderOrderNo() {
		return this.venderOrderNo;
	}

	public void setSettlementInvoiceNo(String settlementInvoiceNo) {
		this.settlementInvoiceNo = settlementInvoiceNo;
	}

	public void setSettlementItemStatus(Integer settlementItemStatus) {
		this.settlementItemStatus = settlementItemStatus;
	}

	public void setVenderName(String venderName) {
		this.venderName = venderName;
	}

	public void setVenderOrderCompleteDt(String venderOrderCompleteDt) {
		this.venderOrderCompleteDt = venderOrderCompleteDt;
	}

	public void setVenderOrderDealPrice(Integer venderOrderDealPrice) {
		this.venderOrderDealPrice = venderOrderDealPrice;
	}

	public void setVenderOrderNo(String venderOrderNo) {
		this.venderOrderNo = venderOrderNo;
	}

}
