/*
 * Models one region node as sent in JSON: its id, name, parent id, path, lft/rgt pair, flags and
 * payment and pickup types. The fields are package-private, so code in this package can read them
 * without the accessors. mchildList is the only field with no Gson annotation. A Gson instance
 * that only handles @Expose fields skips it, leaving the empty list from its initializer. Child
 * regions are added through getMchildList or setMchildList. The Boolean accessors drop the "is"
 * prefix, so getCity, getHotCity and getLeaf read isCity, isHotCity and isLeaf.
 */
package qualador.crowdsource.vendermodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Region implements Serializable {
    @Expose
    @SerializedName("active")
    Boolean active;
    @Expose
    @SerializedName("branched")
    Boolean branched;
    @Expose
    @SerializedName("categoryIds")
    String categoryIds;
    @Expose
    @SerializedName("character")
    String character;
    @Expose
    @SerializedName("cityCode")
    String cityCode;
    @Expose
    @SerializedName("hasArea")
    Boolean hasArea;
    @Expose
    @SerializedName("id")
    Integer id;
    @Expose
    @SerializedName("isCity")
    Boolean isCity;
    @Expose
    @SerializedName("isHotCity")
    Boolean isHotCity;
    @Expose
    @SerializedName("isLeaf")
    Boolean isLeaf;
    /**
     * lft and rgt are stored as boxed Integers exactly as received. Nothing in this class checks
     * them against each other or against parent.
     */
    @Expose
    @SerializedName("lft")
    Integer lft;
    @Expose
    @SerializedName("name")
    String name;
    @Expose
    @SerializedName("order")
    Integer order;
    @Expose
    @SerializedName("parent")
    Integer parent;
    @Expose
    @SerializedName("path")
    String path;
    @Expose
    @SerializedName("paymentType")
    Integer paymentType;
    @Expose
    @SerializedName("pickupType")
    Integer pickupType;
    /**
     * Held as a boxed Short, not an Integer like the other numeric fields.
     */
    @Expose
    @SerializedName("regionScope")
    Short regionScope;
    @Expose
    @SerializedName("rgt")
    Integer rgt;

    /**
     * Starts as an empty list, so getMchildList returns a list even before any children are
     * attached.
     */
    List<Region> mchildList = new ArrayList<Region>();

    public Region() {
    }

    public Boolean getActive() {
        return active;
    }

    public Boolean getBranched() {
        return branched;
    }

    public String getCategoryIds() {
        return categoryIds;
    }

    public String getCharacter() {
        return character;
    }

    /**
     * Returns the isCity field, paired with setCity.
     */
    public Boolean getCity() {
        return isCity;
    }

    public String getCityCode() {
        return cityCode;
    }

    public Boolean getHasArea() {
        return hasArea;
    }

    public Boolean getHotCity() {
        return isHotCity;
    }

    public Integer getId() {
        return id;
    }

    public Boolean getLeaf() {
        return isLeaf;
    }

    public Integer getLft() {
        return lft;
    }

    /**
     * Returns the live list, so adding to it attaches children to this region directly.
     */
    public List<Region> getMchildList() {
        return mchildList;
    }

    public String getName() {
        return name;
    }

    public Integer getOrder() {
        return order;
    }

    public Integer getParent() {
        return parent;
    }

    public String getPath() {
        return path;
    }

    public Integer getPaymentType() {
        return paymentType;
    }

    public Integer getPickupType() {
        return pickupType;
    }

    public Short getRegionScope() {
        return regionScope;
    }

    public Integer getRgt() {
        return rgt;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public void setBranched(Boolean branched) {
        this.branched = branched;
    }

    public void setCategoryIds(String categoryIds) {
        this.categoryIds = categoryIds;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public void setCity(Boolean isCity) {
        this.isCity = isCity;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setHasArea(Boolean hasArea) {
        this.hasArea = hasArea;
    }

    public void setHotCity(Boolean isHotCity) {
        this.isHotCity = isHotCity;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLeaf(Boolean isLeaf) {
        this.isLeaf = isLeaf;
    }

    public void setLft(Integer lft) {
        this.lft = lft;
    }

    /**
     * Replaces the list outright. Passing null means getMchildList later returns null.
     */
    public void setMchildList(List<Region> mchildList) {
        this.mchildList = mchildList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public void setParent(Integer parent) {
        this.parent = parent;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPaymentType(Integer paymentType) {
        this.paymentType = paymentType;
    }

    public void setPickupType(Integer pickupType) {
        this.pickupType = pickupType;
    }

    public void setRegionScope(Short regionScope) {
        this.regionScope = regionScope;
    }

    public void setRgt(Integer rgt) {
        this.rgt = rgt;
    }
}
