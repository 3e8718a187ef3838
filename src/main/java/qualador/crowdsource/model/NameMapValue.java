package qualador.crowdsource.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.a.a.a.a_2;
import org.apache.a.a.a.b_2;
import org.apache.a.a.a.d;

/**
 * An id paired with a display value, read from JSON; equals and hashCode both use these two
 * fields, and either may be null.
 */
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
		 * An absent id on both sides counts as a match, so two entries with null ids but the same
		 * value compare equal.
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

	        return new a_2().a(idValue, any.idValue)
	        				.a(value, any.value)
	                        .a();
	    }
		
		@Override
	    public int hashCode() {
	        return new b_2().a(idValue)
	                        .a(value)
	                        .a();
	    }
		
		
		@Override
	    public String toString() {
	        return d.c(this);
	    }
}
