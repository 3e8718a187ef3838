/*
 * Represents one vendor order line decoded by Gson: snake_case JSON keys map onto fields, and a
 * local selection flag is kept beside them. equals and hashCode cover eight fields: id, order
 * number, image, product name, creation time, invoice number, deal price and price. They leave out
 * the last-operated time, the seconds counter and the selection flag, so those can change without
 * altering how the item matches in sets and maps. DeliveryGoodsItem holds a list of these.
 */
package qualador.crowdsource.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class GoodItem implements Serializable {
    /**
     * A reserved id equal to Integer.MIN_VALUE (-2147483648). Nothing in this class assigns it; an
     * item given this id through setId compares and hashes by it like any other id.
     */
    public static final int FAKE_ORDER_ITEM_ID = Integer.MIN_VALUE;
    private static final long serialVersionUID = 1907021194461399816L;
    @Expose
    @SerializedName("vendor_order_id")
    private Integer id;
    @Expose
    @SerializedName("vendor_order_no")
    private String orderNo;
    @Expose
    @SerializedName("image_url")
    private String imageUrl;
    @Expose
    @SerializedName("product_name")
    private String productName;
    @Expose
    @SerializedName("dt_created")
    private String dtCreated;
    @Expose
    @SerializedName("vendor_invoice_no")
    private String venderInvoiceNo;
    @Expose
    @SerializedName("vendor_order_deal_price")
    private Integer vendorOrderDealPrice;
    @Expose
    @SerializedName("price")
    private Integer price;
    @Expose
    @SerializedName("dt_last_operated")
    private String dtLastOperated;
    /**
     * Null when the JSON omits left_seconds, so unboxing it to int would throw.
     */
    @Expose
    @SerializedName("left_seconds")
    private Integer leftSeconds;

    private boolean isSelected = false;

    /**
     * Compares the eight listed fields null-safely. An item refreshed with a new dtLastOperated or
     * leftSeconds still equals its older copy.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof GoodItem)) {
            return false;
        }

        final GoodItem any = (GoodItem) obj;

        return new EqualsBuilder()
                .append(id, any.id)
                .append(orderNo, any.orderNo)
                .append(dtCreated, any.dtCreated)
                .append(venderInvoiceNo, any.venderInvoiceNo)
                .append(vendorOrderDealPrice, any.vendorOrderDealPrice)
                .append(productName, any.productName)
                .append(price, any.price)
                .append(imageUrl, any.imageUrl)
                .isEquals();
    }

    public String getDtCreated() {
        return dtCreated;
    }

    public String getDtLastOperated() {
        return dtLastOperated;
    }

    public Integer getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Integer getLeftSeconds() {
        return leftSeconds;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public Integer getPrice() {
        return price;
    }

    public String getProductName() {
        return productName;
    }

    public String getVenderInvoiceNo() {
        return venderInvoiceNo;
    }

    public Integer getVendorOrderDealPrice() {
        return vendorOrderDealPrice;
    }

    /**
     * Uses the same eight fields as equals, so equal items always hash alike, whatever their
     * selection or countdown state.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(id)
                .append(orderNo)
                .append(productName)
                .append(price)
                .append(dtCreated)
                .append(venderInvoiceNo)
                .append(vendorOrderDealPrice)
                .append(imageUrl)
                .toHashCode();
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setDtCreated(String dtCreated) {
        this.dtCreated = dtCreated;
    }

    public void setDtLastOperated(String dtLastOperated) {
        this.dtLastOperated = dtLastOperated;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * The setter is named setIsSelected while the getter is isSelected, which matters to any tool
     * that pairs accessors by name.
     */
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setLeftSeconds(Integer leftSeconds) {
        this.leftSeconds = leftSeconds;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setVenderInvoiceNo(String venderInvoiceNo) {
        this.venderInvoiceNo = venderInvoiceNo;
    }

    public void setVendorOrderDealPrice(Integer vendorOrderDealPrice) {
        this.vendorOrderDealPrice = vendorOrderDealPrice;
    }

    /**
     * Reflection output includes the fields left out of equals, such as isSelected and
     * leftSeconds.
     */
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
