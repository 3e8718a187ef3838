/*
 * Pairs a numeric id with its text value, which Gson binds to the JSON keys id_value and value.
 * Equality and hashing cover both fields; the class is not Serializable.
 */
package qualador.crowdsource.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class NameMapValue {
	   @Expose
	   @SerializedName("id_value")
	    private Integer idValue;
	   @Expose
	   @SerializedName("value")
	    private String value;
		public Integer getIdValue() {
			return idValue;
		}
		public String getValue() {
			return value;
		}
		public void setIdValue(Integer idValue) {
			this.idValue = idValue;
		}
		public void setValue(String value) {
			this.value = value;
		}
		/**
		 * Two entries are equal only when both idValue and value match. The same id with different
		 * text counts as a different entry, and null matches only null.
		 */
		@Override
	    public boolean equals(final Object obj) {
	        if (obj == this) {
	            return true;
	        }
	        if (!(obj instanceof NameMapValue)) {
	            return false;
	        }

	        final NameMapValue any = (NameMapValue) obj;

	        return new EqualsBuilder().append(idValue, any.idValue)
	        				.append(value, any.value)
	                        .isEquals();
	    }
		
		/**
		 * Uses the same two fields as equals, so entries that compare equal land in the same hash
		 * bucket.
		 */
		@Override
	    public int hashCode() {
	        return new HashCodeBuilder().append(idValue)
	                        .append(value)
	                        .toHashCode();
	    }
		
		
		@Override
	    public String toString() {
	        return ToStringBuilder.reflectionToString(this);
	    }
}
