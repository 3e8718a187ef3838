/*
 * One qualification option as Gson reads it: a description, a type code, an order number and the
 * list of values the option offers, each under a same-named JSON key.
 */
package qualador.crowdsource.vendermodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * @Description 资质选项
 *
 */

public class VenderQualificationOption implements Serializable {

	@Expose
	@SerializedName("description")
	private String description;
	/**
	 * Integer rather than int, so a missing key leaves null, and unboxing that null throws a
	 * NullPointerException.
	 */
	@Expose
	@SerializedName("optionType")
	private Integer optionType;
	@Expose
	@SerializedName("optionValues")
	private List<VenderQualificationOptionValue> optionValues;
	/**
	 * Nothing in this class sorts by this number; it is only carried as sent.
	 */
	@Expose
	@SerializedName("order")
	private Integer order;

	public String getDescription() {
		return this.description;
	}

	public Integer getOptionType() {
		return this.optionType;
	}

	public List<VenderQualificationOptionValue> getOptionValues() {
		return this.optionValues;
	}

	public Integer getOrder() {
		return this.order;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setOptionType(Integer optionType) {
		this.optionType = optionType;
	}

	public void setOptionValues(List<VenderQualificationOptionValue> optionValues) {
		this.optionValues = optionValues;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

}
