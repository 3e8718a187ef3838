/*
 * Holds one vendor settlement invoice record: its date range, amount, order count, status,
 * version, creator and auditor, and its owning vendor and agent. When Gson is built to require
 * @Expose, it maps every field under a key equal to its name, and Java serialization can store the
 * whole bean. Every setter stores its argument as given, with no trimming or checks, so whitespace
 * from callers is kept. The class does not override equals or hashCode, so two invoices are equal
 * only when they are the same instance.
 */
package qualador.crowdsource.vendermodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** 
* 商户结算发票bean类
*/
public class VenderSettlementInvoice implements Serializable{
	
	/**
	 * Kept constant, so serialized instances stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	// 开始日期
	@Expose
	@SerializedName("settlementBeginDt")
	private String settlementBeginDt;
	// 结束日期
	@Expose
	@SerializedName("settlementEndDt")
	private String settlementEndDt;
	// 结算单金额
	@Expose
	@SerializedName("settlementInvoiceAmount")
	private Integer settlementInvoiceAmount;
	// 审核日期
	@Expose
	@SerializedName("settlementInvoiceAuditorDt")
	private String settlementInvoiceAuditorDt;
	// 审核人具体ID
	@Expose
	@SerializedName("settlementInvoiceAuditorKey")
	private String settlementInvoiceAuditorKey;
	// 审核人
	@Expose
	@SerializedName("settlementInvoiceAuditorName")
	private String settlementInvoiceAuditorName;
	// 订单数
	@Expose
	@SerializedName("settlementInvoiceCount")
	private Integer settlementInvoiceCount;
	// 创建时间
	@Expose
	@SerializedName("settlementInvoiceCreatedDt")
	private String settlementInvoiceCreatedDt;
	// 创建人具体ID
	@Expose
	@SerializedName("settlementInvoiceCreatorKey")
	private String settlementInvoiceCreatorKey;
	// 创建人
	@Expose
	@SerializedName("settlementInvoiceCreatorName")
	private String settlementInvoiceCreatorName;
	// 结算发票号
	@Expose
	@SerializedName("settlementInvoiceNo")
	private String settlementInvoiceNo;
	// 结算状态
	@Expose
	@SerializedName("settlementInvoiceStatus")
	private Integer settlementInvoiceStatus;
	// 版本号
	@Expose
	@SerializedName("settlementInvoiceVersion")
	private Integer settlementInvoiceVersion;
	// 结算单所属商户代理
	@Expose
	@SerializedName("settlementVenderAgentId")
	private Integer settlementVenderAgentId;
	// 结算单所属商户代理名
	@Expose
	@SerializedName("settlementVenderAgentName")
	private String settlementVenderAgentName;
	// 结算单所属商户
	@Expose
	@SerializedName("venderId")
	private Integer venderId;
	// 所属代理
	@Expose
	@SerializedName("venderParentId")
	private Integer venderParentId;

	/**
	 * Begin and end dates are plain strings; this class neither parses them nor checks that the
	 * begin date comes before the end date.
	 */
	public String getSettlementBeginDt() {
		return settlementBeginDt;
	}

	public String getSettlementEndDt() {
		return settlementEndDt;
	}

	/**
	 * This is a boxed Integer that may be null, so unboxing it into an int throws
	 * NullPointerException when no amount was set.
	 */
	public Integer getSettlementInvoiceAmount() {
		return settlementInvoiceAmount;
	}

	public String getSettlementInvoiceAuditorDt() {
		return settlementInvoiceAuditorDt;
	}

	public String getSettlementInvoiceAuditorKey() {
		return settlementInvoiceAuditorKey;
	}

	public String getSettlementInvoiceAuditorName() {
		return settlementInvoiceAuditorName;
	}

	/**
	 * The count is a stored number only; nothing here derives it from orders or checks it against
	 * them.
	 */
	public Integer getSettlementInvoiceCount() {
		return settlementInvoiceCount;
	}

	public String getSettlementInvoiceCreatedDt() {
		return settlementInvoiceCreatedDt;
	}

	public String getSettlementInvoiceCreatorKey() {
		return settlementInvoiceCreatorKey;
	}

	public String getSettlementInvoiceCreatorName() {
		return settlementInvoiceCreatorName;
	}

	/**
	 * VenderOrder carries a settlementInvoiceNo field under the same key, but nothing in either
	 * bean checks that the two values match.
	 */
	public String getSettlementInvoiceNo() {
		return settlementInvoiceNo;
	}

	public Integer getSettlementInvoiceStatus() {
		return settlementInvoiceStatus;
	}

	/**
	 * The version number is only held; nothing here increments or compares it.
	 */
	public Integer getSettlementInvoiceVersion() {
		return settlementInvoiceVersion;
	}

	public Integer getSettlementVenderAgentId() {
		return settlementVenderAgentId;
	}

	public String getSettlementVenderAgentName() {
		return settlementVenderAgentName;
	}

	public Integer getVenderId() {
		return venderId;
	}

	public Integer getVenderParentId() {
		return venderParentId;
	}

	/**
	 * Unlike the trimming setters of VenderOrder and VenderQualification, this stores the text
	 * untouched, so " x" and "x" stay different.
	 */
	public void setSettlementBeginDt(String settlementBeginDt) {
		this.settlementBeginDt = settlementBeginDt;
	}

	public void setSettlementEndDt(String settlementEndDt) {
		this.settlementEndDt = settlementEndDt;
	}

	public void setSettlementInvoiceAmount(Integer settlementInvoiceAmount) {
		this.settlementInvoiceAmount = settlementInvoiceAmount;
	}

	public void setSettlementInvoiceAuditorDt(String settlementInvoiceAuditorDt) {
		this.settlementInvoiceAuditorDt = settlementInvoiceAuditorDt;
	}

	public void setSettlementInvoiceAuditorKey(String settlementInvoiceAuditorKey) {
		this.settlementInvoiceAuditorKey = settlementInvoiceAuditorKey;
	}

	public void setSettlementInvoiceAuditorName(String settlementInvoiceAuditorName) {
		this.settlementInvoiceAuditorName = settlementInvoiceAuditorName;
	}

	public void setSettlementInvoiceCount(Integer settlementInvoiceCount) {
		this.settlementInvoiceCount = settlementInvoiceCount;
	}

	public void setSettlementInvoiceCreatedDt(String settlementInvoiceCreatedDt) {
		this.settlementInvoiceCreatedDt = settlementInvoiceCreatedDt;
	}

	public void setSettlementInvoiceCreatorKey(String settlementInvoiceCreatorKey) {
		this.settlementInvoiceCreatorKey = settlementInvoiceCreatorKey;
	}

	public void setSettlementInvoiceCreatorName(String settlementInvoiceCreatorName) {
		this.settlementInvoiceCreatorName = settlementInvoiceCreatorName;
	}

	public void setSettlementInvoiceNo(String settlementInvoiceNo) {
		this.settlementInvoiceNo = settlementInvoiceNo;
	}

	/**
	 * The status is an Integer code whose meanings are not defined in this class; any value,
	 * including null, is accepted.
	 */
	public void setSettlementInvoiceStatus(Integer settlementInvoiceStatus) {
		this.settlementInvoiceStatus = settlementInvoiceStatus;
	}

	public void setSettlementInvoiceVersion(Integer settlementInvoiceVersion) {
		this.settlementInvoiceVersion = settlementInvoiceVersion;
	}

	public void setSettlementVenderAgentId(Integer settlementVenderAgentId) {
		this.settlementVenderAgentId = settlementVenderAgentId;
	}

	public void setSettlementVenderAgentName(String settlementVenderAgentName) {
		this.settlementVenderAgentName = settlementVenderAgentName;
	}

	public void setVenderId(Integer venderId) {
		this.venderId = venderId;
	}

	/**
	 * Stores the parent id as given; null is allowed, as for every other field here.
	 */
	public void setVenderParentId(Integer venderParentId) {
		this.venderParentId = venderParentId;
	}

	

}
