/*
 * Holds one recycle trade: its number, status, totals, user and list of trade items, mapped by
 * Gson from the annotated keys. The class declares no accessors, so only reflection-based code
 * such as Gson or Java serialization reaches these fields.
 */
package qualador.crowdsource.vendermodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecycleTrade implements Serializable {
    @SerializedName("createDt")
    @Expose
    private String createDt;

    @SerializedName("status")
    @Expose
    private Integer status;

    @SerializedName("sumPrice")
    @Expose
    private Integer sumPrice;

    @SerializedName("tradeItemCount")
    @Expose
    private Integer tradeItemCount;

    @SerializedName("tradeNo")
    @Expose
    private String tradeNo;

    @SerializedName("user")
    @Expose
    private User user;

    @SerializedName("validItemCount")
    @Expose
    private Integer validItemCount;
    
    /**
     * Starts as an empty list, so it stays non-null when the JSON has no "tradeItems" key.
     */
    @SerializedName("tradeItems")
    @Expose
    private List<RecycleTradeItem> tradeItems = new ArrayList<>();

    public RecycleTrade() {

    }

}
