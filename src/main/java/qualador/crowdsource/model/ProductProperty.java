/*
 * Describes one selectable property of a product. Its candidate values are held as an array of
 * ProductPropertyDetailItem, and the user's choice is kept in isUserSelected and
 * userSelectedItemId and in the selectedPropertyValues list of ids. Only selectedPropertyValues
 * carries Gson annotations; for the other fields Gson falls back to its default of using the field
 * names as keys. getPricePropertyValues hands out the values as a fresh list, and toString prints
 * the fields in a fixed order.
 */
package qualador.crowdsource.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 手机商品属性信息
 *
 * 例如内存的大小为128G或64G
 */
public class ProductProperty implements Serializable{
    private static final long serialVersionUID = 3697497180922193394L;
    private boolean active;
    private int category;
    private int id;
    private String name;
    private int order;
    /**
     * The setter stores the caller's array itself, while the getter copies its element references
     * into a new list.
     */
    private ProductPropertyDetailItem pricePropertyValues[];
    private int productProperty;
    private int showtype;
    private int type;

    public List<String> options = new ArrayList<String>();

    @SerializedName(value = "selectedPropertyValues")
    @Expose
    private List<Integer> selectedPropertyValues = new ArrayList<Integer>();

    //用户选择与否
    private boolean isUserSelected = false;
    //用户选择的item id
    private int userSelectedItemId = -1;

    public boolean getActive(){
        return active;
    }

    public int getCategory(){
        return category;
    }

    public int getId(){
        return id;
    }

    public boolean getIsUserSelected(){
        return isUserSelected;
    }

    public String getName(){
        return name;
    }

    public int getOrder(){
        return order;
    }

    /**
     * Returns null rather than an empty list when the array is null or has length 0. Otherwise it
     * copies the element references in order into a new ArrayList, so adding or removing entries
     * leaves the array alone while the items stay shared. For example, an array of two values
     * gives a two-element list, and an empty array gives null.
     */
    public List<ProductPropertyDetailItem> getPricePropertyValues(){
        if (pricePropertyValues == null || pricePropertyValues.length == 0){
            return null;
        }
        List<ProductPropertyDetailItem> pricePropertyDetailItemList = new ArrayList<ProductPropertyDetailItem>();
        for(ProductPropertyDetailItem item : pricePropertyValues){
            pricePropertyDetailItemList.add(item);
        }
        return pricePropertyDetailItemList;
    }

    public int getProductProperty(){
        return productProperty;
    }

    public List<Integer> getSelectedPropertyValues(){
        return selectedPropertyValues;
    }

    public int getShowtype(){
        return showtype;
    }

    public int getType(){
        return type;
    }

    public int getUserSelectedItemId(){
        return userSelectedItemId;
    }

    /**
     * The only setter that writes type.
     */
    public void seType(int newType){
        type = newType;
    }

    public void setActive(boolean newActive){
        active = newActive;
    }

    public void setCategory(int newCategory){
        category = newCategory;
    }

    public void setId(int newId){
        id = newId;
    }

    public void setIsUserSelected(boolean newIsUserSelected){
        isUserSelected = newIsUserSelected;
    }

    public void setName(String newName){
        name = newName;
    }

    public void setOrder(int newOrder){
        order = newOrder;
    }

    public void setPricePropertyValues(ProductPropertyDetailItem[] newPricePropertyValues){
        pricePropertyValues = newPricePropertyValues;
    }

    public void setProductProperty(int newProductProperty){
        productProperty = newProductProperty;
    }

    public void setSelectedPropertyValues( List<Integer> newSelectedPropertyValues){
        selectedPropertyValues = newSelectedPropertyValues;
    }

    public void setShowtype(int newShowtype){
        showtype = newShowtype;
    }

    public void setUserSelectedItemId(int newUserSelectedItemId){
        userSelectedItemId = newUserSelectedItemId;
    }

    @Override
    public String toString(){
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("id = " + id);
        stringBuilder.append(", name = " + name );
        stringBuilder.append(", category = " + category );
        stringBuilder.append(", showtype = " + showtype);
        stringBuilder.append(", type = " + type);
        stringBuilder.append(", active = " + active);
        stringBuilder.append(", order = " + order);
        stringBuilder.append(", productProperty = " + productProperty);

        if (pricePropertyValues != null){
            stringBuilder.append(", pricePropertyValues = ");
            for (ProductPropertyDetailItem item : pricePropertyValues) {
                // Each value is preceded by ", [", so two values print as "pricePropertyValues = ,
                // [..] , [..] ". Every element must be non-null, since toString is called on it.
                stringBuilder.append(", [");
                stringBuilder.append(item.toString());
                stringBuilder.append("] ");
            }
        } else {
            stringBuilder.append(", pricePropertyValues = null");
        }

        if (selectedPropertyValues != null) {
            stringBuilder.append(", selectedPropertyValues = ");
            stringBuilder.append("[");
            for (Integer value : selectedPropertyValues) {
                // Ids are joined with no separator, so the list [1, 23] prints as "[123] "; a null
                // entry makes toString throw.
                stringBuilder.append(value.toString());
            }
            stringBuilder.append("] ");
        } else {
            stringBuilder.append(", selectedPropertyValues = null");
        }

        return stringBuilder.toString();
    }
}
