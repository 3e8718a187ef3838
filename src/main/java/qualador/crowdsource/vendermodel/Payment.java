/*
 * Gson-mapped payment record holding the paid and promotion amounts, status, payment type and
 * trade id. It also carries an optional voucher given by code and type. No amounts are totalled or
 * checked, and the coded Integer fields pass through as received.
 */
package qualador.crowdsource.vendermodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @Description 支付
 *
 */

public class Payment implements Serializable {
	
	/**
	 * Both amounts are Integer values with no unit or bounds enforced here, and either may be null
	 * when the JSON omits it.
	 */
	@Expose
	@SerializedName("payAmount")
	private Integer payAmount;
	@Expose
	@SerializedName("promotionAmount")
	private Integer promotionAmount;
	@Expose
	@SerializedName("status")
	private Integer status;
	@Expose
	@SerializedName("tradeId")
	private Integer tradeId;
	@Expose
	@SerializedName("type")
	private Integer type;
	/**
	 * Voucher code and voucher type are independent fields. Nothing checks that a type is present
	 * when a code is, or the reverse.
	 */
	@Expose
	@SerializedName("voucherCode")
	private String voucherCode;
	@Expose
	@SerializedName("voucherType")
	private Integer voucherType;

	public Integer getPayAmount() {
		return this.payAmount;
	}

	public Integer getPromotionAmount() {
		return this.promotionAmount;
	}

	public Integer getStatus() {
		return this.status;
	}

	public Integer getTradeId() {
		return this.tradeId;
	}

	public Integer getType() {
		return this.type;
	}

	public String getVoucherCode() {
		return this.voucherCode;
	}

	public Integer getVoucherType() {
		return this.voucherType;
	}

	public void setPayAmount(Integer payAmount) {
		this.payAmount = payAmount;
	}

	public void setPromotionAmount(Integer promotionAmount) {
		this.promotionAmount = promotionAmount;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setTradeId(Integer tradeId) {
		this.tradeId = tradeId;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public void setVoucherCode(String voucherCode) {
		this.voucherCode = voucherCode;

	}

	public void setVoucherType(Integer voucherType) {
		this.voucherType = voucherType;
	}
}
