/*
 * A named price property with its list of values, read by Gson from the keys "name" and "values".
 */
package qualador.crowdsource.vendermodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * @Description 价格属性
 *
 */

public class PriceProperty implements Serializable {

	@Expose
	@SerializedName("name")
	private String name;
	/**
	 * Null when the JSON has no values key; the getter hands back this same list, so changes made
	 * through it show here.
	 */
	@Expose
	@SerializedName("values")
	private List<PricePropertyValue> values;

	public String getName() {
		return this.name;
	}

	public List<PricePropertyValue> getValues() {
		return this.values;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValues(List<PricePropertyValue> values) {
		this.values = values;
	}

}
