/*
 * Carries one count together with a vendor id and an order status text, which Gson maps under the
 * keys count, venderId and venderOrderStatus.
 */
package qualador.crowdsource.vendermodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VenderOrderStatusInfo {

	@Expose
    @SerializedName("count")
    private Integer count;

    @Expose
    @SerializedName("venderId")
    private Integer venderId;

    @Expose
    @SerializedName("venderOrderStatus")
    private String venderOrderStatus;

    public Integer getCount() {
        return count;
    }

    /**
     * The accessor is named getStatus, while the field and JSON key use venderOrderStatus.
     */
    public String getStatus() {
        return venderOrderStatus;
    }

    public Integer getVenderId() {
        return venderId;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setStatus(String venderOrderStatus) {
        this.venderOrderStatus = venderOrderStatus;
    }

    public void setVenderId(Integer venderId) {
        this.venderId = venderId;
    }
}
