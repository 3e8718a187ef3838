/*
 * Gson-mapped product record holding id, name, alias, an image string, category and manufacturer
 * ids, and a nested ProductStatistics object under the statistics key. The ids are plain Integer
 * values, not object links. Relating a product to a Manufacturer means comparing manufacturerId
 * with that record's id.
 */
package qualador.crowdsource.vendermodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @Description 产品
 *
 */
public class Product implements Serializable {
    @Expose
    @SerializedName("alias")
    private String alias;
    @Expose
    @SerializedName("categoryId")
    private Integer categoryId;
    @Expose
    @SerializedName("id")
    private Integer id;
    /**
     * The image is kept as a plain string; nothing here loads, resolves or checks it.
     */
    @Expose
    @SerializedName("image")
    private String image;
    @Expose
    @SerializedName("manufacturerId")
    private Integer manufacturerId;
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * A nested object that Gson fills from the JSON object under statistics. It stays null when
     * the key is missing, so callers must check before dereferencing it.
     */
    @Expose
    @SerializedName("statistics")
    private ProductStatistics statistics;

    public String getAlias() {
        return this.alias;
    }

    public Integer getCategoryId() {
        return this.categoryId;
    }

    public Integer getId() {
        return this.id;
    }

    public String getImage() {
        return this.image;
    }

    public Integer getManufacturerId() {
        return this.manufacturerId;
    }

    public String getName() {
        return this.name;
    }

    public ProductStatistics getStatistics() {
        return this.statistics;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setManufacturerId(Integer manufacturerId) {
        this.manufacturerId = manufacturerId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatistics(ProductStatistics statistics) {
        this.statistics = statistics;
    }
}
