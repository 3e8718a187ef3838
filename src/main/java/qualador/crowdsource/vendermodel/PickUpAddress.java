/*
 * Holds a pick-up arrangement as Gson maps it from JSON. It carries a free-text address and
 * contact, a customer express company id and number, metro line and site details, a pick-up date
 * string, and region, shop and type ids. The class never reads type and never checks which fields
 * are filled. Every field can be null, and the setters store values as given.
 */
package qualador.crowdsource.vendermodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @Description 取件地址
 *
 */

public class PickUpAddress implements Serializable {
	@Expose
	@SerializedName("address")
	private String address;
	@Expose
	@SerializedName("contact")
	private String contact;
	/**
	 * Express company id and express number are stored separately. Nothing here validates the
	 * number or links it to the company.
	 */
	@Expose
	@SerializedName("customerExpressCompanyId")
	private Integer customerExpressCompanyId;
	@Expose
	@SerializedName("customerExpressNo")
	private String customerExpressNo;
	/**
	 * The metro line appears three ways, as metroLine, metroLineId and metroLineName, each under
	 * its own JSON key. The class keeps no relation between them, so a reader must know which key
	 * the JSON fills.
	 */
	@Expose
	@SerializedName("metroLine")
	private Integer metroLine;
	@Expose
	@SerializedName("metroLineId")
	private Integer metroLineId;
	@Expose
	@SerializedName("metroLineName")
	private String metroLineName;
	/**
	 * The site fields follow the same layout as the line fields: metroSite, metroSiteId and
	 * metroSiteName are separate and unchecked against each other.
	 */
	@Expose
	@SerializedName("metroSite")
	private Integer metroSite;
	@Expose
	@SerializedName("metroSiteId")
	private Integer metroSiteId;
	@Expose
	@SerializedName("metroSiteName")
	private String metroSiteName;
	/**
	 * The date is an unparsed string, so ordering or comparing dates needs parsing first.
	 */
	@Expose
	@SerializedName("pickUpDate")
	private String pickUpDate;
	@Expose
	@SerializedName("regionId")
	private Integer regionId;
	@Expose
	@SerializedName("shopId")
	private Integer shopId;
	/**
	 * An Integer code read as received, with no enum or range applied here.
	 */
	@Expose
	@SerializedName("type")
	private Integer type;

	public String getAddress() {
		return this.address;
	}

	public String getContact() {
		return this.contact;
	}

	public Integer getCustomerExpressCompanyId() {
		return this.customerExpressCompanyId;
	}

	public String getCustomerExpressNo() {
		return this.customerExpressNo;
	}

	public Integer getMetroLine() {
		return this.metroLine;
	}

	public Integer getMetroLineId() {
		return this.metroLineId;
	}

	public String getMetroLineName() {
		return this.metroLineName;
	}

	public Integer getMetroSite() {
		return this.metroSite;
	}

	public Integer getMetroSiteId() {
		return this.metroSiteId;
	}

	public String getMetroSiteName() {
		return this.metroSiteName;
	}

	public String getPickUpDate() {
		return this.pickUpDate;
	}

	public Integer getRegionId() {
		return this.regionId;
	}

	public Integer getShopId() {
		return this.shopId;
	}

	public Integer getType() {
		return this.type;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setCustomerExpressCompanyId(Integer customerExpressCompanyId) {
		this.customerExpressCompanyId = customerExpressCompanyId;
	}

	public void setCustomerExpressNo(String customerExpressNo) {
		this.customerExpressNo = customerExpressNo;
	}

	public void setMetroLine(Integer metroLine) {
		this.metroLine = metroLine;
	}

	public void setMetroLineId(Integer metroLineId) {
		this.metroLineId = metroLineId;
	}

	public void setMetroLineName(String metroLineName) {
		this.metroLineName = metroLineName;
	}

	public void setMetroSite(Integer metroSite) {
		this.metroSite = metroSite;
	}

	public void setMetroSiteId(Integer metroSiteId) {
		this.metroSiteId = metroSiteId;
	}

	public void setMetroSiteName(String metroSiteName) {
		this.metroSiteName = metroSiteName;
	}

	public void setPickUpDate(String pickUpDate) {
		this.pickUpDate = pickUpDate;
	}

	public void setRegionId(Integer regionId) {
		this.regionId = regionId;
	}

	public void setShopId(Integer shopId) {
		this.shopId = shopId;
	}

	public void setType(Integer type) {
		this.type = type;
	}

}
