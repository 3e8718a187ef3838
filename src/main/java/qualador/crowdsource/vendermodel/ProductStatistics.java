/*
 * Carries three boxed integer figures read from the JSON keys avgAmount, count and topPrice. Each
 * one is null when its key is missing. No serialVersionUID is declared, so Java serialization uses
 * one computed from the class shape.
 */
package qualador.crowdsource.vendermodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductStatistics implements Serializable {
    @SerializedName("avgAmount")
    @Expose
    private Integer avgAmount;

    @SerializedName("count")
    @Expose
    private Integer count;

    @SerializedName("topPrice")
    @Expose
    private Integer topPrice;

    public ProductStatistics() {

    }

    public Integer getAvgAmount() {
        return this.avgAmount;
    }

    public Integer getCount() {
        return this.count;
    }

    public Integer getTopPrice() {
        return this.topPrice;
    }

    public void setAvgAmount(Integer avgAmount) {
        this.avgAmount = avgAmount;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setTopPrice(Integer topPrice) {
        this.topPrice = topPrice;
    }
}
