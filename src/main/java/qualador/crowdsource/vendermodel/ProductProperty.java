/*
 * Holds one product property, with its option values and selection state, as a bean that both Gson
 * and Java serialization can read and write. The option values are stored as an array but handed
 * in and out as lists. The getter copies the array into a new list, and the list setter copies a
 * list back into a new array. The selection fields (isUserSelected, the two isSelectedByApp flags
 * and userSelectedItemId) sit beside the server-mapped fields, and no method here links them to
 * each other. toString prints the core fields together with every nested value item.
 */
package qualador.crowdsource.vendermodel;

import qualador.crowdsource.util.NetworkUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductProperty implements Serializable {
    /**
     * A fixed serialVersionUID stops Java serialization from computing one from the class shape,
     * so the stream id stays the same when members are added.
     */
    private static final long serialVersionUID = 3697497180922193394L;
    public List<String> options = new ArrayList<>();
    /**
     * Starts as an empty list, so the getter never returns null unless the setter or JSON stores
     * null. toString handles the null case.
     */
    @SerializedName("selectedPropertyValues")
    @Expose
    private List<Integer> selectedPropertyValues = new ArrayList<>();

    private boolean active;
    private int category;
    /**
     * Read from the JSON key "hide". The class has an implicit no-arg constructor, so Gson runs
     * this initializer and the value stays 0 when the key is absent.
     */
    @Expose
    @SerializedName("hide")
    private int hideOption = 0;
    private int id;
    private boolean isSelectedByApp = false;
    private boolean isSelectedByAppByMapped = false;
    @SerializedName("isSkuProperty")
    @Expose
    private boolean isSkuProperty;
    private boolean isUserSelected = false;

    private String name;
    private int order;
    /**
     * Filled from the JSON array "values". The list getter treats a null array and an empty array
     * alike.
     */
    @SerializedName("values")
    @Expose
    private ProductPropertyDetailItem[] pricePropertyValues;
    private int productProperty;
    @SerializedName("showType")
    @Expose
    private int showtype;
    /**
     * A boxed Double that defaults to 100.0. It can still become null through the setter or an
     * explicit JSON null.
     */
    @SerializedName("threshold")
    @Expose
    private Double threshold = 100.0;
    private int type;
    /**
     * Stays -1 until setUserSelectedItemId is called.
     */
    private int userSelectedItemId = -1;

    /**
     * The only method here that writes type. getType reads it back.
     */
    public void seType(int type) {
        this.type = type;
    }

    public boolean getActive() {
        return this.active;
    }

    public int getCategory() {
        return this.category;
    }

    public int getHideOption() {
        return this.hideOption;
    }

    public int getId() {
        return this.id;
    }

    public boolean getIsUserSelected() {
        return this.isUserSelected;
    }

    public String getName() {
        return this.name;
    }

    public int getOrder() {
        return this.order;
    }

    /**
     * Returns null, not an empty list, when there are no values, so callers must check for null.
     * For a 3-element array it builds a new 3-element list. Adding to or removing from that list
     * leaves the array untouched, but the item objects are shared.
     */
    public List<ProductPropertyDetailItem> getPricePropertyValues() {
        if (this.pricePropertyValues == null || this.pricePropertyValues.length == 0) {
            return null;
        }
        List<ProductPropertyDetailItem> list = new ArrayList<>();
        for (ProductPropertyDetailItem item : this.pricePropertyValues) {
            list.add(item);
        }
        return list;
    }

    public int getProductProperty() {
        return this.productProperty;
    }

    public List<Integer> getSelectedPropertyValues() {
        return this.selectedPropertyValues;
    }

    public int getShowtype() {
        return this.showtype;
    }

    public Double getThreshold() {
        return this.threshold;
    }

    public int getType() {
        return this.type;
    }

    public int getUserSelectedItemId() {
        return this.userSelectedItemId;
    }

    public boolean isSelectedByApp() {
        return this.isSelectedByApp;
    }

    public boolean isSelectedByAppByMapped() {
        return this.isSelectedByAppByMapped;
    }

    public boolean isSkuProperty() {
        return this.isSkuProperty;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setHideOption(int hideOption) {
        this.hideOption = hideOption;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsSelectedByApp(boolean isSelectedByApp) {
        this.isSelectedByApp = isSelectedByApp;
    }

    public void setIsSelectedByAppByMapped(boolean isSelectedByAppByMapped) {
        this.isSelectedByAppByMapped = isSelectedByAppByMapped;
    }

    public void setIsSkuProperty(boolean isSkuProperty) {
        this.isSkuProperty = isSkuProperty;
    }

    public void setIsUserSelected(boolean isUserSelected) {
        this.isUserSelected = isUserSelected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Clears the field to null when NetworkUtils.isEmpty says the list is empty. Otherwise it
     * copies the items in iteration order into a new array of size list.size(), so later changes
     * to the list do not reach this object.
     */
    public void setPricePropertyValues(List<ProductPropertyDetailItem> list) {
        if (NetworkUtils.isEmpty(list)) {
            this.pricePropertyValues = null;
            return;
        }
        this.pricePropertyValues = new ProductPropertyDetailItem[list.size()];
        int i = 0;
        for (ProductPropertyDetailItem item : list) {
            this.pricePropertyValues[i] = item;
            i++;
        }
    }

    /**
     * Stores the caller's array itself, so later writes to that array show up in the next
     * getPricePropertyValues result.
     */
    public void setPricePropertyValues(ProductPropertyDetailItem[] pricePropertyValues) {
        this.pricePropertyValues = pricePropertyValues;
    }

    public void setProductProperty(int productProperty) {
        this.productProperty = productProperty;
    }

    public void setSelectedPropertyValues(List<Integer> selectedPropertyValues) {
        this.selectedPropertyValues = selectedPropertyValues;
    }

    public void setShowtype(int showtype) {
        this.showtype = showtype;
    }

    public void setThreshold(Double threshold) {
        this.threshold = threshold;
    }

    public void setUserSelectedItemId(int userSelectedItemId) {
        this.userSelectedItemId = userSelectedItemId;
    }

    /**
     * Each value item is wrapped as ", [item] ". The selected values are appended with no
     * separator, so the list [3, 12] prints as "[312] ".
     */
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("id = " + this.id);
        stringBuilder.append(", name = " + this.name);
        stringBuilder.append(", category = " + this.category);
        stringBuilder.append(", showtype = " + this.showtype);
        stringBuilder.append(", type = " + this.type);
        stringBuilder.append(", active = " + this.active);
        stringBuilder.append(", order = " + this.order);
        stringBuilder.append(", productProperty = " + this.productProperty);
        if (this.pricePropertyValues != null) {
            stringBuilder.append(", pricePropertyValues = ");
            for (ProductPropertyDetailItem item : this.pricePropertyValues) {
                stringBuilder.append(", [");
                stringBuilder.append(item.toString());
                stringBuilder.append("] ");
            }
        } else {
            stringBuilder.append(", pricePropertyValues = null");
        }
        if (this.selectedPropertyValues != null) {
            stringBuilder.append(", selectedPropertyValues = ");
            stringBuilder.append("[");
            for (Integer value : this.selectedPropertyValues) {
                stringBuilder.append(value.toString());
            }
            stringBuilder.append("] ");
        } else {
            stringBuilder.append(", selectedPropertyValues = null");
        }
        return stringBuilder.toString();
    }
}
