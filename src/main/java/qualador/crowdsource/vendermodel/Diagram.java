/*
 * Gson-mapped record of one illustration diagram. Each field is bound to the JSON key of the same
 * name via @SerializedName and marked @Expose, so it is kept when Gson is set to honour only
 * exposed fields. Wrapper types mean a key missing from the JSON leaves the field null rather than
 * 0 or false. equals and hashCode cover the same nine fields through commons-lang3 builders,
 * keeping the two consistent, and toString dumps every field by reflection.
 */
package qualador.crowdsource.vendermodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class Diagram implements Serializable {

	/**
	 * Boxed Integer: an absent or JSON-null key leaves it null, so code unboxing it into an int
	 * must check first.
	 */
	@SerializedName("propertyIllustrationContentId")
	@Expose
	private Integer propertyIllustrationContentId;
	@SerializedName("propertyIllustrationDiagramCreatedBy")
	@Expose
	private Integer propertyIllustrationDiagramCreatedBy;
	/**
	 * Kept as the raw JSON string; no date parsing happens in this class.
	 */
	@SerializedName("propertyIllustrationDiagramCreatedDt")
	@Expose
	private String propertyIllustrationDiagramCreatedDt;
	/**
	 * Stored exactly as received; this class neither resolves nor checks the string.
	 */
	@SerializedName("propertyIllustrationDiagramFile")
	@Expose
	private String propertyIllustrationDiagramFile;
	@SerializedName("propertyIllustrationDiagramId")
	@Expose
	private Integer propertyIllustrationDiagramId;
	/**
	 * Declared as Object, so Gson picks the runtime type from the JSON token: null, String, Double
	 * for any number, Boolean, a map for an object or a list for an array.
	 */
	@SerializedName("propertyIllustrationDiagramModifiedBy")
	@Expose
	private Object propertyIllustrationDiagramModifiedBy;
	/**
	 * Also Object, so equality depends on the type Gson produced; e.g. the string "5" and the
	 * number 5.0 are not equal.
	 */
	@SerializedName("propertyIllustrationDiagramModifiedDt")
	@Expose
	private Object propertyIllustrationDiagramModifiedDt;
	/**
	 * Boolean wrapper with three states: true, false, or null when the key is missing.
	 */
	@SerializedName("propertyIllustrationDiagramValid")
	@Expose
	private Boolean propertyIllustrationDiagramValid;
	/**
	 * Takes part in equals and hashCode like every other field.
	 */
	@SerializedName("propertyIllustrationId")
	@Expose
	private Integer propertyIllustrationId;

	/**
	 * 
	 * @return The propertyIllustrationContentId
	 */
	public Integer getPropertyIllustrationContentId() {
		return propertyIllustrationContentId;
	}

	/**
	 * 
	 * @return The propertyIllustrationDiagramCreatedBy
	 */
	public Integer getPropertyIllustrationDiagramCreatedBy() {
		return propertyIllustrationDiagramCreatedBy;
	}

	/**
	 * 
	 * @return The propertyIllustrationDiagramCreatedDt
	 */
	public String getPropertyIllustrationDiagramCreatedDt() {
		return propertyIllustrationDiagramCreatedDt;
	}

	/**
	 * 
	 * @return The propertyIllustrationDiagramFile
	 */
	public String getPropertyIllustrationDiagramFile() {
		return propertyIllustrationDiagramFile;
	}

	/**
	 * 
	 * @return The propertyIllustrationDiagramId
	 */
	public Integer getPropertyIllustrationDiagramId() {
		return propertyIllustrationDiagramId;
	}

	/**
	 * 
	 * @return The propertyIllustrationDiagramModifiedBy
	 */
	public Object getPropertyIllustrationDiagramModifiedBy() {
		// Callers must cast the result, and its type follows the JSON token, as described at the
		// field.
		return propertyIllustrationDiagramModifiedBy;
	}

	/**
	 * 
	 * @return The propertyIllustrationDiagramModifiedDt
	 */
	public Object getPropertyIllustrationDiagramModifiedDt() {
		return propertyIllustrationDiagramModifiedDt;
	}

	/**
	 * 
	 * @return The propertyIllustrationDiagramValid
	 */
	public Boolean getPropertyIllustrationDiagramValid() {
		// May return null; using it directly in an if condition unboxes it and throws
		// NullPointerException.
		return propertyIllustrationDiagramValid;
	}

	/**
	 * 
	 * @return The propertyIllustrationId
	 */
	public Integer getPropertyIllustrationId() {
		return propertyIllustrationId;
	}

	/**
	 * 
	 * @param propertyIllustrationContentId
	 *            The propertyIllustrationContentId
	 */
	public void setPropertyIllustrationContentId(
			Integer propertyIllustrationContentId) {
		// Plain assignment with no validation; passing null clears the value.
		this.propertyIllustrationContentId = propertyIllustrationContentId;
	}

	/**
	 * 
	 * @param propertyIllustrationDiagramCreatedBy
	 *            The propertyIllustrationDiagramCreatedBy
	 */
	public void setPropertyIllustrationDiagramCreatedBy(
			Integer propertyIllustrationDiagramCreatedBy) {
		this.propertyIllustrationDiagramCreatedBy = propertyIllustrationDiagramCreatedBy;
	}

	/**
	 * 
	 * @param propertyIllustrationDiagramCreatedDt
	 *            The propertyIllustrationDiagramCreatedDt
	 */
	public void setPropertyIllustrationDiagramCreatedDt(
			String propertyIllustrationDiagramCreatedDt) {
		this.propertyIllustrationDiagramCreatedDt = propertyIllustrationDiagramCreatedDt;
	}

	/**
	 * 
	 * @param propertyIllustrationDiagramFile
	 *            The propertyIllustrationDiagramFile
	 */
	public void setPropertyIllustrationDiagramFile(
			String propertyIllustrationDiagramFile) {
		this.propertyIllustrationDiagramFile = propertyIllustrationDiagramFile;
	}

	/**
	 * 
	 * @param propertyIllustrationDiagramId
	 *            The propertyIllustrationDiagramId
	 */
	public void setPropertyIllustrationDiagramId(
			Integer propertyIllustrationDiagramId) {
		this.propertyIllustrationDiagramId = propertyIllustrationDiagramId;
	}

	/**
	 * 
	 * @param propertyIllustrationDiagramModifiedBy
	 *            The propertyIllustrationDiagramModifiedBy
	 */
	public void setPropertyIllustrationDiagramModifiedBy(
			Object propertyIllustrationDiagramModifiedBy) {
		this.propertyIllustrationDiagramModifiedBy = propertyIllustrationDiagramModifiedBy;
	}

	/**
	 * 
	 * @param propertyIllustrationDiagramModifiedDt
	 *            The propertyIllustrationDiagramModifiedDt
	 */
	public void setPropertyIllustrationDiagramModifiedDt(
			Object propertyIllustrationDiagramModifiedDt) {
		this.propertyIllustrationDiagramModifiedDt = propertyIllustrationDiagramModifiedDt;
	}

	/**
	 * 
	 * @param propertyIllustrationDiagramValid
	 *            The propertyIllustrationDiagramValid
	 */
	public void setPropertyIllustrationDiagramValid(
			Boolean propertyIllustrationDiagramValid) {
		this.propertyIllustrationDiagramValid = propertyIllustrationDiagramValid;
	}

	/**
	 * 
	 * @param propertyIllustrationId
	 *            The propertyIllustrationId
	 */
	public void setPropertyIllustrationId(Integer propertyIllustrationId) {
		this.propertyIllustrationId = propertyIllustrationId;
	}

	@Override
	public boolean equals(Object other) {
		// Identity check first, so comparing an object to itself skips all field comparisons.
		if (other == this) {
			return true;
		}
		// instanceof also admits subclasses and is false for null, so equals(null) returns false.
		if (!(other instanceof Diagram)) {
			return false;
		}
		Diagram rhs = ((Diagram) other);
		// EqualsBuilder compares each pair null-safely, treating two nulls as equal, and skips the
		// remaining comparisons once one pair differs; all nine fields must match for true.
		return new EqualsBuilder()
				.append(propertyIllustrationDiagramValid,
						rhs.propertyIllustrationDiagramValid)
				.append(propertyIllustrationDiagramCreatedBy,
						rhs.propertyIllustrationDiagramCreatedBy)
				.append(propertyIllustrationContentId,
						rhs.propertyIllustrationContentId)
				.append(propertyIllustrationDiagramModifiedDt,
						rhs.propertyIllustrationDiagramModifiedDt)
				.append(propertyIllustrationId, rhs.propertyIllustrationId)
				.append(propertyIllustrationDiagramId,
						rhs.propertyIllustrationDiagramId)
				.append(propertyIllustrationDiagramCreatedDt,
						rhs.propertyIllustrationDiagramCreatedDt)
				.append(propertyIllustrationDiagramFile,
						rhs.propertyIllustrationDiagramFile)
				.append(propertyIllustrationDiagramModifiedBy,
						rhs.propertyIllustrationDiagramModifiedBy).isEquals();
	}

	@Override
	public int hashCode() {
		// Appends the same nine fields as equals, so equal objects hash equal; each append
		// multiplies the running total before adding, so changing the append order changes the
		// result.
		return new HashCodeBuilder()
				.append(propertyIllustrationDiagramValid)
				.append(propertyIllustrationDiagramCreatedBy)
				.append(propertyIllustrationContentId)
				.append(propertyIllustrationDiagramModifiedDt)
				.append(propertyIllustrationId)
				.append(propertyIllustrationDiagramId)
				.append(propertyIllustrationDiagramCreatedDt)
				.append(propertyIllustrationDiagramFile)
				.append(propertyIllustrationDiagramModifiedBy).toHashCode();
	}

	@Override
	public String toString() {
		// Reflection lists every declared field with its value, giving the class name, identity
		// hash and field=value pairs in brackets, and picks up added fields without edits here.
		return ToStringBuilder.reflectionToString(this);
	}

}
