/*
 * Pairs a property id with one selected value, which Gson reads and writes under the keys
 * property_id and property_selected_value. Unlike the other model classes here, it does not
 * implement Serializable.
 */
package qualador.crowdsource.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductPropertyRecord {
    /**
     * Both fields are primitive ints, so an absent key leaves 0.
     */
    @SerializedName(value = "property_id", alternate = {})
    @Expose
    private int mPropertyId;

    @SerializedName(value = "property_selected_value", alternate = {})
    @Expose
    private int mSelectedValue;

    public int getPropertyId() {
        return mPropertyId;
    }

    public int getSelectedValue() {
        return mSelectedValue;
    }

    public void setPropertyId(int mPropertyId) {
        this.mPropertyId = mPropertyId;
    }

    public void setSelectedValue(int mSelectedValue) {
        this.mSelectedValue = mSelectedValue;
    }
}
