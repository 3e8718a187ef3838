/*
 * Carries an inspection report as Gson maps it from JSON: report id, product, prices and
 * exemption, two lists of property value ids and a list of InspectionReportItem entries. It has no
 * logic beyond getters and setters. The three lists start empty, so a new report returns null for
 * them only after null is set.
 */
package qualador.crowdsource.vendermodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 检查报告
 *
 */
public class InspectionReport implements Serializable {

	/**
	 * The date is an unparsed string, so its format is whatever the JSON supplied.
	 */
	@Expose
	@SerializedName("date")
	private String date;
	@Expose
	@SerializedName("exemption")
	private Integer exemption;
	/**
	 * Prices and exemption are plain Integer values, and any may be null when absent. Nothing here
	 * computes finalPrice from originPrice and exemption or checks them against each other.
	 */
	@Expose
	@SerializedName("finalPrice")
	private Integer finalPrice;
	@Expose
	@SerializedName("finalPricePropertyValueIds")
	private List<Integer> finalPricePropertyValueIds = new ArrayList();
	@Expose
	@SerializedName("id")
	private Integer id;
	@Expose
	@SerializedName("originPrice")
	private Integer originPrice;
	/**
	 * The JSON key spells "original" while the matching price field spells "origin". A rename of
	 * the field must therefore leave this SerializedName value unchanged.
	 */
	@Expose
	@SerializedName("originalPricePropertyValueIds")
	private List<Integer> originalPricePropertyValueIds = new ArrayList();
	@Expose
	@SerializedName("productId")
	private Integer productId;
	@Expose
	@SerializedName("productName")
	private String productName;
	/**
	 * Each item carries its own reportId, but nothing here checks that it matches this report's
	 * id.
	 */
	@Expose
	@SerializedName("reportItems")
	private List<InspectionReportItem> reportItems = new ArrayList();
	@Expose
	@SerializedName("seriesNo")
	private String seriesNo;

	public String getDate() {
		return this.date;
	}

	public Integer getExemption() {
		return this.exemption;
	}

	public Integer getFinalPrice() {
		return this.finalPrice;
	}

	/**
	 * List getters return the live list, so a caller that adds to it changes this report directly.
	 */
	public List<Integer> getFinalPricePropertyValueIds() {
		return this.finalPricePropertyValueIds;
	}

	public Integer getId() {
		return this.id;
	}

	public Integer getOriginPrice() {
		return this.originPrice;
	}

	public List<Integer> getOriginalPricePropertyValueIds() {
		return this.originalPricePropertyValueIds;
	}

	public Integer getProductId() {
		return this.productId;
	}

	public String getProductName() {
		return this.productName;
	}

	public List<InspectionReportItem> getReportItems() {
		return this.reportItems;
	}

	public String getSeriesNo() {
		return this.seriesNo;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setExemption(Integer exemption) {
		this.exemption = exemption;
	}

	public void setFinalPrice(Integer finalPrice) {
		this.finalPrice = finalPrice;
	}

	public void setFinalPricePropertyValueIds(List<Integer> finalPricePropertyValueIds) {
		this.finalPricePropertyValueIds = finalPricePropertyValueIds;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setOriginPrice(Integer originPrice) {
		this.originPrice = originPrice;
	}

	public void setOriginalPricePropertyValueIds(List<Integer> originalPricePropertyValueIds) {
		this.originalPricePropertyValueIds = originalPricePropertyValueIds;
	}

	public void setProductId(Integer productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setReportItems(List<InspectionReportItem> reportItems) {
		this.reportItems = reportItems;
	}

	public void setSeriesNo(String seriesNo) {
		this.seriesNo = seriesNo;
	}

}
