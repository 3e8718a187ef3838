/*
 * Plain Gson-mapped record for a manufacturer with id, name, alias, category id, a hot flag and an
 * order value. Each field maps to the JSON key of the same name.
 */
package qualador.crowdsource.vendermodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @Description 生产商
 *
 */

public class Manufacturer implements Serializable {
	
	@Expose
	@SerializedName("alias")
	private String alias;
	@Expose
	@SerializedName("categoryId")
	private Integer categoryId;
	@Expose
	@SerializedName("id")
	private Integer id;
	/**
	 * A Boolean wrapper, so it is null when the JSON omits ishot. Unboxing it in a condition would
	 * then throw NullPointerException.
	 */
	@Expose
	@SerializedName("ishot")
	private Boolean ishot;
	@Expose
	@SerializedName("name")
	private String name;
	/**
	 * The order value is only stored; no sorting happens in this class.
	 */
	@Expose
	@SerializedName("order")
	private Integer order;

	public String getAlias() {
		return this.alias;
	}

	public Integer getCategoryId() {
		return this.categoryId;
	}

	public Integer getId() {
		return this.id;
	}

	public Boolean getIshot() {
		return this.ishot;
	}

	public String getName() {
		return this.name;
	}

	public Integer getOrder() {
		return this.order;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setCategoryId(Integer categoryId) {
		this.categoryId = categoryId;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setIshot(Boolean ishot) {
		this.ishot = ishot;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

}
