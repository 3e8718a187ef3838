/*
 * Holds one illustration-content record as Gson reads it from JSON and writes it back. Each field
 * is tied to a fixed JSON key by SerializedName, and Expose marks it for Gson instances set to
 * handle only annotated fields. The class adds value semantics: equals and hashCode both walk the
 * same twelve fields through Commons Lang builders. So two records with matching values, including
 * equal diagram lists, compare equal and hash alike. toString dumps every field by reflection, and
 * no method validates or copies data.
 */
package qualador.crowdsource.vendermodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * @Description 插画内容
 *
 */

public class IllustrationContent implements Serializable {
	
	/**
	 * Starts as an empty list, so a new instance returns an empty list rather than null. The same
	 * holds for one that Gson fills through the no-arg constructor from JSON lacking this key. The
	 * list takes part in equality, which compares it element by element using Diagram's own
	 * equals.
	 */
	@Expose
	@SerializedName("diagrams")
	private List<Diagram> diagrams = new ArrayList();
	@Expose
	@SerializedName("propertyIllustrationContentCreatedBy")
	private Integer propertyIllustrationContentCreatedBy;
	/**
	 * Created and modified stamps stay raw strings and nothing here parses them. Equality
	 * therefore compares the exact text, and the same moment written in two formats counts as
	 * unequal.
	 */
	@Expose
	@SerializedName("propertyIllustrationContentCreatedDt")
	private String propertyIllustrationContentCreatedDt;
	@Expose
	@SerializedName("propertyIllustrationContentId")
	private Integer propertyIllustrationContentId;
	@Expose
	@SerializedName("propertyIllustrationContentModifiedBy")
	private Integer propertyIllustrationContentModifiedBy;
	@Expose
	@SerializedName("propertyIllustrationContentModifiedDt")
	private String propertyIllustrationContentModifiedDt;
	@Expose
	@SerializedName("propertyIllustrationContentPropertyNameId")
	private Integer propertyIllustrationContentPropertyNameId;
	@Expose
	@SerializedName("propertyIllustrationContentPropertyValue")
	private String propertyIllustrationContentPropertyValue;
	@Expose
	@SerializedName("propertyIllustrationContentPropertyValueId")
	private Integer propertyIllustrationContentPropertyValueId;
	@Expose
	@SerializedName("propertyIllustrationContentText")
	private String propertyIllustrationContentText;
	/**
	 * A Boolean rather than boolean, so it is null when the JSON leaves the key out. Callers that
	 * unbox it in a condition must handle that null first.
	 */
	@Expose
	@SerializedName("propertyIllustrationContentValid")
	private Boolean propertyIllustrationContentValid;
	@Expose
	@SerializedName("propertyIllustrationId")
	private Integer propertyIllustrationId;

	/**
	 * Returns true at once for the same reference. Otherwise instanceof rejects null and other
	 * types, and EqualsBuilder decides field by field, treating two nulls as equal and one null as
	 * unequal. A field added to hashCode but not here would let equal objects hash differently, so
	 * keep the two chains in step.
	 */
	@Override
	public boolean equals(Object other) {
		boolean equal = false;
		if (other == this)
			equal = true;
		else if (!(other instanceof IllustrationContent))
			equal = false;
		else {
			IllustrationContent content = (IllustrationContent) other;
			// Example: two instances with propertyIllustrationContentId 5 and every other field
			// null are equal. If one has text "a" and the other null, that append makes isEquals
			// false and EqualsBuilder skips the later appends.
			equal = new EqualsBuilder().append(this.propertyIllustrationContentValid, content.propertyIllustrationContentValid).append(this.propertyIllustrationContentText, content.propertyIllustrationContentText).append(this.propertyIllustrationContentModifiedDt, content.propertyIllustrationContentModifiedDt).append(this.propertyIllustrationContentCreatedDt, content.propertyIllustrationContentCreatedDt).append(this.propertyIllustrationContentCreatedBy, content.propertyIllustrationContentCreatedBy).append(this.propertyIllustrationContentPropertyNameId, content.propertyIllustrationContentPropertyNameId).append(this.propertyIllustrationContentId, content.propertyIllustrationContentId).append(this.propertyIllustrationContentPropertyValueId, content.propertyIllustrationContentPropertyValueId).append(this.propertyIllustrationContentPropertyValue, content.propertyIllustrationContentPropertyValue).append(this.propertyIllustrationId, content.propertyIllustrationId).append(this.diagrams, content.diagrams).append(this.propertyIllustrationContentModifiedBy, content.propertyIllustrationContentModifiedBy).isEquals();
		}
		return equal;
	}

	/**
	 * Returns the stored list itself, not a copy. Adding or removing through it changes this
	 * object's equals, hashCode and toString results.
	 */
	public List<Diagram> getDiagrams() {
		return this.diagrams;
	}

	public Integer getPropertyIllustrationContentCreatedBy() {
		return this.propertyIllustrationContentCreatedBy;
	}

	public String getPropertyIllustrationContentCreatedDt() {
		return this.propertyIllustrationContentCreatedDt;
	}

	public Integer getPropertyIllustrationContentId() {
		return this.propertyIllustrationContentId;
	}

	public Integer getPropertyIllustrationContentModifiedBy() {
		return this.propertyIllustrationContentModifiedBy;
	}

	public String getPropertyIllustrationContentModifiedDt() {
		return this.propertyIllustrationContentModifiedDt;
	}

	public Integer getPropertyIllustrationContentPropertyNameId() {
		return this.propertyIllustrationContentPropertyNameId;
	}

	public String getPropertyIllustrationContentPropertyValue() {
		return this.propertyIllustrationContentPropertyValue;
	}

	public Integer getPropertyIllustrationContentPropertyValueId() {
		return this.propertyIllustrationContentPropertyValueId;
	}

	public String getPropertyIllustrationContentText() {
		return this.propertyIllustrationContentText;
	}

	public Boolean getPropertyIllustrationContentValid() {
		return this.propertyIllustrationContentValid;
	}

	public Integer getPropertyIllustrationId() {
		return this.propertyIllustrationId;
	}

	/**
	 * Appends the same twelve fields as equals, in the same order, to a HashCodeBuilder with its
	 * default seed and multiplier. Null fields add a fixed contribution instead of failing. Every
	 * field is mutable, so changing one after the object sits in a HashSet or serves as a HashMap
	 * key leaves it under its old hash, and lookups miss it.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(this.propertyIllustrationContentValid).append(this.propertyIllustrationContentText).append(this.propertyIllustrationContentModifiedDt).append(this.propertyIllustrationContentCreatedDt).append(this.propertyIllustrationContentCreatedBy).append(this.propertyIllustrationContentPropertyNameId).append(this.propertyIllustrationContentId).append(this.propertyIllustrationContentPropertyValueId).append(this.propertyIllustrationContentPropertyValue).append(this.propertyIllustrationId).append(this.diagrams).append(this.propertyIllustrationContentModifiedBy).toHashCode();
	}

	/**
	 * Keeps the caller's list reference, not a copy, and accepts null. After a null, getDiagrams
	 * returns null instead of the initial empty list.
	 */
	public void setDiagrams(List<Diagram> diagrams) {
		this.diagrams = diagrams;
	}

	public void setPropertyIllustrationContentCreatedBy(Integer propertyIllustrationContentCreatedBy) {
		this.propertyIllustrationContentCreatedBy = propertyIllustrationContentCreatedBy;
	}

	public void setPropertyIllustrationContentCreatedDt(String propertyIllustrationContentCreatedDt) {
		this.propertyIllustrationContentCreatedDt = propertyIllustrationContentCreatedDt;
	}

	public void setPropertyIllustrationContentId(Integer propertyIllustrationContentId) {
		this.propertyIllustrationContentId = propertyIllustrationContentId;
	}

	public void setPropertyIllustrationContentModifiedBy(Integer propertyIllustrationContentModifiedBy) {
		this.propertyIllustrationContentModifiedBy = propertyIllustrationContentModifiedBy;
	}

	public void setPropertyIllustrationContentModifiedDt(String propertyIllustrationContentModifiedDt) {
		this.propertyIllustrationContentModifiedDt = propertyIllustrationContentModifiedDt;
	}

	public void setPropertyIllustrationContentPropertyNameId(Integer propertyIllustrationContentPropertyNameId) {
		this.propertyIllustrationContentPropertyNameId = propertyIllustrationContentPropertyNameId;
	}

	public void setPropertyIllustrationContentPropertyValue(String propertyIllustrationContentPropertyValue) {
		this.propertyIllustrationContentPropertyValue = propertyIllustrationContentPropertyValue;
	}

	public void setPropertyIllustrationContentPropertyValueId(Integer propertyIllustrationContentPropertyValueId) {
		this.propertyIllustrationContentPropertyValueId = propertyIllustrationContentPropertyValueId;
	}

	public void setPropertyIllustrationContentText(String propertyIllustrationContentText) {
		this.propertyIllustrationContentText = propertyIllustrationContentText;
	}

	public void setPropertyIllustrationContentValid(Boolean propertyIllustrationContentValid) {
		this.propertyIllustrationContentValid = propertyIllustrationContentValid;
	}

	public void setPropertyIllustrationId(Integer propertyIllustrationId) {
		this.propertyIllustrationId = propertyIllustrationId;
	}

	/**
	 * reflectionToString lists every field with its value in the default Commons Lang style, class
	 * name and identity hash first. The diagrams list appears through its own toString.
	 */
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

}
