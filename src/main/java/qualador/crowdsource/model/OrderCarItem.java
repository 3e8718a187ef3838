/*
 * Holds one order as Gson maps it from JSON: each field with @SerializedName takes the snake_case
 * key named there, while isTemp, orderType and isSearch have no annotation and are set through
 * setters. The order's line items live in trades. getOrderItemById and adjustOrderItemPrice both
 * walk that list and act on the first item whose id matches, and adjustOrderItemPrice also moves
 * sum by the change in that item's amount. Equality and hashing use a fixed subset of the order's
 * fields plus the trades list, so OrderItem's own equals decides whether two orders' item lists
 * match.
 */
package qualador.crowdsource.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * 订单实体类
 *
 */
public class OrderCarItem implements Serializable {

    /**
     * Boxed Integer.MIN_VALUE lies outside the Integer cache, so compare an id with this constant
     * using equals; == tests identity between two boxes and can be false even when the numbers
     * match.
     */
    public static final Integer FAKE_ORDER_CAR_ID = Integer.MIN_VALUE;

    /**
     * Fixed so that serialized instances keep matching this class; changing it makes Java
     * serialization reject objects written under the old value with InvalidClassException.
     */
    private static final long serialVersionUID = 5843955565828849782L;
    /**
     * An empty alternate array adds no fallback key names, so only the exact key "id" fills this
     * field; every annotated field below follows the same rule with its own key.
     */
    @SerializedName(value = "id", alternate = {})
    @Expose
    private Integer id;    
    @SerializedName(value = "trade_no", alternate = {})
    @Expose
    private String tradeNo;    
    @SerializedName(value = "status", alternate = {})
    @Expose
    private Integer status;
    @SerializedName(value = "status_label", alternate = {})
    @Expose
    private String statusLabel;
    @SerializedName(value = "last_track_status", alternate = {})
    @Expose
    private Integer lastTrackStatus;
    @SerializedName(value = "username", alternate = {})
    @Expose
    private String username;    
    @SerializedName(value = "mobile", alternate = {})
    @Expose
    private String mobile;    
    @SerializedName(value = "sum", alternate = {})
    @Expose
    private Integer sum;
    @SerializedName(value = "product_sum", alternate = {})
    @Expose
    private Integer productSum;
    /**
     * Filled from the JSON key "contribute_sum", although the field and its accessors use the
     * donate name.
     */
    @SerializedName(value = "contribute_sum", alternate = {})
    @Expose
    private Integer donateSum;
    @SerializedName(value = "discount_sum", alternate = {})
    @Expose
    private Integer discountSum;
    @SerializedName(value = "promotion_sum", alternate = {})
    @Expose
    private Integer promotionSum;
    @SerializedName(value = "address", alternate = {})
    @Expose
    private String address;
    @SerializedName(value = "pickup_time", alternate = {})
    @Expose
    private String pickupTime;
    @SerializedName(value = "dt_created", alternate = {})
    @Expose
    private String dtCreatedTime;
    @SerializedName(value = "remark", alternate = {})
    @Expose
    private String remark;
    @SerializedName(value = "type", alternate = {})
    @Expose
    private Integer type;
    /**
     * Primitive int, so an absent id_shop key leaves 0 rather than null, unlike the boxed ids next
     * to it.
     */
    @SerializedName(value = "id_shop", alternate = {})
    @Expose
    private int idShop;
    @SerializedName(value = "id_region", alternate = {})
    @Expose
    private Integer regionId;
    @SerializedName(value = "id_metro_line", alternate = {})
    @Expose
    private Integer metroLineId;
    @SerializedName(value = "id_metro_site", alternate = {})
    @Expose
    private Integer metroSiteId;
    @SerializedName(value = "address_type", alternate = {})
    @Expose
    private Integer addressType;
    @SerializedName(value = "count", alternate = {})
    @Expose
    private Integer count;
    @SerializedName(value = "shop_name", alternate = {})
    @Expose
    private String shopName;
    @SerializedName(value = "source_type_label", alternate = {})
    @Expose
    private String sourceTypeLabel;
    /**
     * Starts as an empty list so the loops in getOrderItemById and adjustOrderItemPrice work
     * before any items are set. setTrades replaces the list reference and getTrades returns this
     * same list, so edits made through either one show up here.
     */
    @SerializedName(value = "trades", alternate = {})
    @Expose
    private List<OrderItem> trades = new ArrayList<OrderItem>();
    
    /**
     * Primitive boolean, so an absent is_wait_receipt key leaves false.
     */
    @SerializedName(value = "is_wait_receipt", alternate = {})
    @Expose
    private boolean isWaitReceipt;
    
    //临时单标志
    private boolean isTemp;
    
    @SerializedName(value = "order_has_paid_request", alternate = {})
    @Expose
    private boolean orderHasPaidRequest;
    
    /**
     * Stays null until JSON carries item_remarks or setmItemRemarkList runs, so readers of
     * getmItemRemarkList must handle null.
     */
    @SerializedName(value = "item_remarks", alternate = {})
    @Expose
    private List<ItemRemark> mItemRemarkList = null;
    
    /**
     * Stays -1 until setOrderType is called; no annotation ties it to a JSON key.
     */
    private int orderType = -1;   

    /**
     * 是否是搜索出来的item
     */
    private boolean isSearch = false;
    
    public int getOrderType() {
        return orderType;
    }


    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }
    
    
    public String getSourceTypeLabel() {
        return sourceTypeLabel;
    }

    public void setSourceTypeLabel(String sourceTypeLabel) {
        this.sourceTypeLabel = sourceTypeLabel;
    }

    /**
     * Reads the same isTemp field as isTemp(); both methods always give the same answer.
     */
    public boolean isNewTemp() {
    	return isTemp;
    }
    
    public boolean isOrderHasPaidRequest(){
    	return orderHasPaidRequest;
    }
    public void setOrderHasPaidRequest(boolean haspaid){
    	orderHasPaidRequest = haspaid;
    }
    
    public boolean isWaitReceipt() {
        return isWaitReceipt;
    }

    public void setWaitReceipt(boolean isWaitReceipt) {
        this.isWaitReceipt = isWaitReceipt;
    }


    public void setSearch(boolean isSearch) {
        this.isSearch = isSearch;
    }
    
    public boolean isSearch() {
        return this.isSearch;
    }

    /**
     * Finds the first item in trades whose id equals itemId, stores the new amount and shifts sum
     * by the difference; when no item matches, nothing changes. For example, with sum 500 and a
     * matching item at 200, a price of 150 sets the item to 150 and sum to 500 + 150 - 200 = 450.
     * Every id checked up to the match, that item's amount and this order's sum must be non-null,
     * because the id is dereferenced and both values are unboxed.
     */
    private void adjustOrderItemPrice(Integer itemId, int price) {
        for (OrderItem item : trades) {
            if (item.getId().equals(itemId)) {
                int oldPrice = item.getAmount();
                item.setAmount(price);
                setSum(this.getSum() + price - oldPrice);
                // Stops after the first match, so a later item with the same id keeps its old
                // amount and sum is adjusted only once.
                break;
            }
        }
    }

    /**
     * Two orders are equal when each field appended below matches through its own equals and the
     * trades lists match element by element in order. Fields left out, such as lastTrackStatus,
     * productSum and the unannotated flags, have no effect on equality.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if ((obj instanceof OrderCarItem) == false) {
            return false;
        }

        OrderCarItem other = (OrderCarItem) obj;
        return new EqualsBuilder()
                .append(id, other.id)
                .append(tradeNo, other.tradeNo)
                .append(status, other.status)
                .append(dtCreatedTime, other.dtCreatedTime)
                .append(statusLabel, other.statusLabel)
                .append(username, other.username)
                .append(mobile, other.mobile)
                .append(sum, other.sum)
                .append(address, other.address)
                .append(pickupTime, other.pickupTime)
                .append(remark, other.remark)
                .append(type, other.type)
                .append(shopName, other.shopName)
                .append(trades, other.trades)
                .isEquals();
    }

    public String getAddress() {
        return address;
    }

    public Integer getAddressType() {
        return addressType;
    }

    public Integer getCount() {
        return count;
    }

    public Integer getDiscountSum() {
        return discountSum;
    }

    public Integer getDonateSum() {
        return donateSum;
    }

    public String getDtCreatedTime() {
        return dtCreatedTime;
    }

    public Integer getId() {
        return id;
    }

    public int getIdShop() {
        return idShop;
    }

    public Integer getLastTrackStatus() {
        return lastTrackStatus;
    }

    public Integer getMetroLineId() {
        return metroLineId;
    }

    public Integer getMetroSiteId() {
        return metroSiteId;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Unboxes each item's id to compare it numerically with the int argument. Returns the first
     * match, or null when no item has that id, which includes an empty trades list. Each item
     * checked must have a non-null id, or the unboxing throws.
     */
    public OrderItem getOrderItemById(int id) {
        for (OrderItem item : this.trades) {
            if (item.getId() == id) {
                return item;
            }
        }

        return null;
    }

    public String getPickupTime() {
        return pickupTime;
    }

    public Integer getProductSum() {
        return productSum;
    }

    public Integer getPromotionSum() {
        return promotionSum;
    }

    public Integer getRegionId() {
        return regionId;
    }

    public String getRemark() {
        return remark;
    }

    public String getShopName() {
        return shopName;
    }

    public Integer getStatus() {
        return status;
    }

    public String getStatusLabel() {
        return statusLabel;
    }

    public Integer getSum() {
        return sum;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<OrderItem> getTrades() {
        return trades;
    }

    public Integer getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }


    public List<ItemRemark> getmItemRemarkList() {
        return mItemRemarkList;
    }


    /**
     * Hashes the same fields as equals except shopName, so orders that are equal under equals get
     * the same hash. Any field added here must also be added to equals to keep that holding.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(id).append(tradeNo).append(status)
                .append(statusLabel).append(username).append(mobile)
                .append(sum).append(address).append(pickupTime)
                .append(dtCreatedTime).append(remark).append(type)
                .append(trades).toHashCode();
    }

    public boolean isTemp() {
        return isTemp;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddressType(Integer addressType) {
        this.addressType = addressType;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setDiscountSum(Integer discountSum) {
        this.discountSum = discountSum;
    }

    public void setDonateSum(Integer donateSum) {
        this.donateSum = donateSum;
    }

    public void setDtCreatedTime(String dtCreatedTime) {
        this.dtCreatedTime = dtCreatedTime;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIdShop(int idShop) {
        this.idShop = idShop;
    }

    public void setLastTrackStatus(Integer lastTrackStatus) {
        this.lastTrackStatus = lastTrackStatus;
    }

    public void setMetroLineId(Integer metroLineId) {
        this.metroLineId = metroLineId;
    }

    public void setMetroSiteId(Integer metroSiteId) {
        this.metroSiteId = metroSiteId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPickupTime(String pickupTime) {
        this.pickupTime = pickupTime;
    }

    public void setProductSum(Integer productSum) {
        this.productSum = productSum;
    }

    public void setPromotionSum(Integer promotionSum) {
        this.promotionSum = promotionSum;
    }

    public void setRegionId(Integer regionId) {
        this.regionId = regionId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setStatusLabel(String statusLabel) {
        this.statusLabel = statusLabel;
    }

    public void setSum(Integer sum) {
        this.sum = sum;
    }

    public void setTemp(boolean isTemp) {
        this.isTemp = isTemp;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setTrades(List<OrderItem> trades) {
        this.trades = trades;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUsername(String username) {
        this.username = username;
    }


    public void setmItemRemarkList(List<ItemRemark> mItemRemarkList) {
        this.mItemRemarkList = mItemRemarkList;
    }

    /**
     * Builds the text by reflection over every field, so new fields appear without edits here.
     * Nested items print through their own toString.
     */
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
