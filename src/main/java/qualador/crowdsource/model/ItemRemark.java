/*
 * Pairs a trade number with a free-text remark, which Gson binds to the JSON keys trade_no and
 * remark. Equality and hashing cover both fields.
 */
package qualador.crowdsource.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class ItemRemark implements Serializable {
	 @Expose
	 @SerializedName("trade_no")
     private String tradeNo;
	 @Expose
	 @SerializedName("remark")
	 private String remark;
	
	 public String getRemark() {
		return remark;
	}

	 public String getTradeNo() {
		return tradeNo;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	/**
	 * Both fields must match, and null matches only null. So two remarks whose trade number and
	 * text are both null are equal.
	 */
	@Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ItemRemark)) {
            return false;
        }

        final ItemRemark any = (ItemRemark) obj;

        return new EqualsBuilder().append(remark, any.remark)
        				.append(tradeNo, any.tradeNo)
                        .isEquals();
    }
	
	/**
	 * Built from the same two fields as equals, so equal remarks hash alike. The order of the
	 * fields differs from equals, which does not affect that rule.
	 */
	@Override
    public int hashCode() {
        return new HashCodeBuilder().append(tradeNo)
                        .append(remark)
                        .toHashCode();
    }
	
	
	/**
	 * Prints both fields by reflection.
	 */
	@Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
	
}
