/*
 * Retrieves the price properties defined for one product through a GET that carries the product id
 * in the query string. setProductId has to run before buildUrl, which joins the id into the URL
 * directly, so an unset id becomes "id=null". The body is always empty. On a 200 code onResponse
 * parses the data array into a list of PriceProperty; on any other code it stores the server
 * message as the remark.
 */
package qualador.crowdsource.api.request;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.JsonUtil;
import qualador.crowdsource.vendermodel.PriceProperty;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class PricePropertyProductRequest extends BaseRequest {
    Integer productId;
    private Logger logger = Logger.getLogger(this.getClass());
    /**
     * Stays null until a successful response is parsed, and is also null after a 200 reply whose
     * data is empty, so readers of getPriceProperties need a null check.
     */
    List<PriceProperty> priceProperties = null;

    public PricePropertyProductRequest(ConfigListener configListener) {
        super(configListener);
    }

    public List<PriceProperty> getPriceProperties() {
        return priceProperties;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    @Override
    public void onResponse(JSONObject response) {
        logger.debug("PricePropertyProductRequest onRequestResponse = " + response.toString());
        // provisional result code until the response code is read
        setResultCode(100001);
        responseCode = response.optInt("code");
        setResultCode(responseCode);
        if (responseCode == 200) {
            // The anonymous TypeToken subclass keeps the List<PriceProperty> element type for
            // Gson; without it the elements would not be built as PriceProperty.
            priceProperties = JsonUtil.getGson().fromJson(response.optString("data"),
                    new TypeToken<List<PriceProperty>>() {
                    }.getType());
        } else {
            remark = response.optString("resultMessage");
            setRemark(remark);
        }

    }

    @Override
    public int getMethod() {
        return 0; // GET
    }

    @Override
    public JSONObject getJsonBody() {
        JSONObject postBody = new JSONObject();
        logger.debug("PricePropertyProductRequest getJsonRequest = " + postBody.toString());
        return postBody;
    }

    @Override
    public String buildUrl() {
        logger.debug("PricePropertyProductRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL") + "priceproperty/product"
                + "?id=" + productId
                + "&token=");
        // The product id comes first in the query string and the token is appended after it with
        // "&".
        return AppConfig.getBaseUrlPref("NEWSERVERURL") + "priceproperty/product"
                + "?id=" + productId
                + "&token=" + AppConfig.getToken();
    }

}
