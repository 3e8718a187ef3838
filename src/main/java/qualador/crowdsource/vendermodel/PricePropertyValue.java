/*
 * Gson-mapped value of a price property: its id, display name, owning property through propertyId,
 * a preferred flag and an order.
 */
package qualador.crowdsource.vendermodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @Description 价格属性值
 *
 */

public class PricePropertyValue implements Serializable {

	@Expose
	@SerializedName("id")
	private Integer id;
	/**
	 * The field is named isPreferred, so the accessors become getIsPreferred and setIsPreferred,
	 * and the JSON key is isPreferred as well.
	 */
	@Expose
	@SerializedName("isPreferred")
	private Boolean isPreferred;
	@Expose
	@SerializedName("name")
	private String name;
	/**
	 * The order is a Short, narrower than the Integer order in Manufacturer, and nothing in this
	 * class sorts by it.
	 */
	@Expose
	@SerializedName("order")
	private Short order;
	@Expose
	@SerializedName("propertyId")
	private Integer propertyId;

	public Integer getId() {
		return this.id;
	}

	public Boolean getIsPreferred() {
		return this.isPreferred;
	}

	public String getName() {
		return this.name;
	}

	public Short getOrder() {
		return this.order;
	}

	public Integer getPropertyId() {
		return this.propertyId;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setIsPreferred(Boolean isPreferred) {
		this.isPreferred = isPreferred;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrder(Short order) {
		this.order = order;
	}

	public void setPropertyId(Integer propertyId) {
		this.propertyId = propertyId;
	}

}
