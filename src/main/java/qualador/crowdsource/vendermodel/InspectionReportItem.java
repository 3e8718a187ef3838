/*
 * Holds one line of an inspection report as Gson maps it from JSON. The line names a property,
 * gives its old and new value by id and by name, and carries Integer deduction and exemption
 * amounts. It links back to its report through reportId, and the class has no logic beyond
 * accessors.
 */
package qualador.crowdsource.vendermodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @Description 检查报告子项
 *
 */
public class InspectionReportItem implements Serializable {
	
	/**
	 * A fixed serialVersionUID stops Java serialization from deriving one from the class shape.
	 * Compatible changes to the class can then still read items serialized before the change.
	 */
	private static final long serialVersionUID = 1907021194461399816L;

	/**
	 * Deduction and exemption are independent Integer fields that may be null. Nothing here
	 * derives one from the other or bounds either.
	 */
	@Expose
	@SerializedName("deduction")
	private Integer deduction;
	@Expose
	@SerializedName("exemption")
	private Integer exemption;
	@Expose
	@SerializedName("id")
	private Integer id;
	/**
	 * The new and old values each appear twice, as an id and as a name, and nothing keeps each
	 * pair consistent. Code that changes one half of a pair should change the other.
	 */
	@Expose
	@SerializedName("newValueId")
	private Integer newValueId;
	@Expose
	@SerializedName("newValueName")
	private String newValueName;
	@Expose
	@SerializedName("oldValueId")
	private Integer oldValueId;
	@Expose
	@SerializedName("oldValueName")
	private String oldValueName;
	@Expose
	@SerializedName("propertyId")
	private Integer propertyId;
	@Expose
	@SerializedName("propertyName")
	private String propertyName;
	@Expose
	@SerializedName("reportId")
	private Integer reportId;

	public Integer getDeduction() {
		return this.deduction;
	}

	public Integer getExemption() {
		return this.exemption;
	}

	public Integer getId() {
		return this.id;
	}

	public Integer getNewValueId() {
		return this.newValueId;
	}

	public String getNewValueName() {
		return this.newValueName;
	}

	public Integer getOldValueId() {
		return this.oldValueId;
	}

	public String getOldValueName() {
		return this.oldValueName;
	}

	public Integer getPropertyId() {
		return this.propertyId;
	}

	public String getPropertyName() {
		return this.propertyName;
	}

	public Integer getReportId() {
		return this.reportId;
	}

	public void setDeduction(Integer deduction) {
		this.deduction = deduction;
	}

	public void setExemption(Integer exemption) {
		this.exemption = exemption;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setNewValueId(Integer newValueId) {
		this.newValueId = newValueId;
	}

	public void setNewValueName(String newValueName) {
		this.newValueName = newValueName;
	}

	public void setOldValueId(Integer oldValueId) {
		this.oldValueId = oldValueId;
	}

	public void setOldValueName(String oldValueName) {
		this.oldValueName = oldValueName;
	}

	public void setPropertyId(Integer propertyId) {
		this.propertyId = propertyId;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public void setReportId(Integer reportId) {
		this.reportId = reportId;
	}

}
