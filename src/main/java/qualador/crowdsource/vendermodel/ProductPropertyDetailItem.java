/*
 * Describes one selectable value of a product property, the item type that ProductProperty keeps
 * in its "values" array. Its exposed fields map to the JSON keys percent, isPreferred,
 * propertyName, name and isSkuProperty. The only logic beyond get and set is the display string.
 */
package qualador.crowdsource.vendermodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductPropertyDetailItem implements Serializable {
    private static final long serialVersionUID = 4063133172425145046L;

    private boolean active;

    private int id;

    /**
     * A boxed Double that starts at 0.0, so it reads as zero when the JSON omits "percent". An
     * explicit null can still be stored.
     */
    @Expose
    @SerializedName("percent")
    private Double percent = (double) 0;

    @SerializedName("isPreferred")
    @Expose
    private boolean ispreferred;

    private int order;

    /**
     * The JSON key "propertyName" is read into an int here, not a string.
     */
    @Expose
    @SerializedName("propertyName")
    private int propertyname;

    /**
     * The JSON key "name" lands in this field, so getValue returns what the server sends as name.
     */
    @Expose
    @SerializedName("name")
    private String value;

    private String valueimg;
    
    private IllustrationContent illustrationContent;

    @SerializedName("isSkuProperty")
    @Expose
    private boolean isSkuProperty;

    public ProductPropertyDetailItem() {

    }

    public boolean getActive() {
        return this.active;
    }

    public int getId() {
        return this.id;
    }

    public IllustrationContent getIllustrationContent() {
        return illustrationContent;
    }

    public boolean getIspreferred() {
        return this.ispreferred;
    }

    public int getOrder() {
        return this.order;
    }

    public Double getPercent() {
        return this.percent;
    }

    public int getPropertyname() {
        return this.propertyname;
    }

    public String getValue() {
        return this.value;
    }

    public String getValueimg() {
        return this.valueimg;
    }

    /**
     * Reads the same field as getIspreferred, so the two always agree.
     */
    public boolean isPreferred() {
        return this.ispreferred;

    }

    public boolean isSkuProperty() {
        return this.isSkuProperty;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIllustrationContent(IllustrationContent illustrationContent) {
        this.illustrationContent = illustrationContent;
    }

    public void setIsSkuProperty(boolean isSkuProperty) {
        this.isSkuProperty = isSkuProperty;
    }

    public void setIspreferred(boolean ispreferred) {
        this.ispreferred = ispreferred;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPercent(Double percent) {
        this.percent = percent;
    }

    public void setPropertyname(int propertyname) {
        this.propertyname = propertyname;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setValueimg(String valueimg) {
        this.valueimg = valueimg;
    }

    /**
     * Leaves out percent, isSkuProperty and illustrationContent.
     */
    public String toString() {
        return "id = " + this.id + ", value = " + this.value + ", ispreferred = " + this.ispreferred + ", valueimg = "
                + this.valueimg + ", propertyname = " + this.propertyname + ", active = " + this.active + ", order = "
                + this.order;
    }
}
