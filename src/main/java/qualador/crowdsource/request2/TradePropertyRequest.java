/*
 * Loads the price properties and the manufacturer for a product or, when no product id is set, for
 * a trade. The productId test picks both the URL and the HTTP method: a GET on
 * priceproperty/product or a POST to inspection/trade-properties. onResponse rebuilds
 * productProperties on every response and marks each entry. onError records only result code
 * 100002.
 */
package qualador.crowdsource.request2;

import com.android.volley.VolleyError;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.JsonUtil;
import qualador.crowdsource.util.NetworkUtils;
import qualador.crowdsource.vendermodel.Manufacturer;
import qualador.crowdsource.vendermodel.ProductProperty;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class TradePropertyRequest
  extends BaseRequest
{
  private boolean convertToGroups = false;
  List<ProductProperty> extensionProperties = null;
  private boolean extensionsEnabled = true;
  List<ProductProperty> groupedProperties = null;
  private Logger log = Logger.getLogger(getClass());
  private Manufacturer manufacturer = null;
  private String productId;
  List<ProductProperty> productProperties = null;
  LinkedHashMap<String, String> propertyMap = null;
  private Integer tradeId;
  
  public TradePropertyRequest(ConfigListener listener)
  {
    super(listener);
  }
  
  @Override
  public String buildUrl()
  {
    if (this.productId != null)
    {
      this.log.debug("GetTradePropertyRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL") + "priceproperty/product?id=" + this.productId);
      // No token is added on either path here, unlike the other requests in this package.
      return AppConfig.getBaseUrlPref("NEWSERVERURL") + "priceproperty/product?id=" + this.productId;
    }
    this.log.debug("GetTradePropertyRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL") + "inspection/trade-properties");
    return AppConfig.getBaseUrlPref("NEWSERVERURL") + "inspection/trade-properties";
  }
  
  public Manufacturer getManufacturer()
  {
    return this.manufacturer;
  }
  
  @Override
  public int getMethod()
  {
    if (this.productId != null) {
      // 0 is GET and 1 is POST in Volley's numbering; this uses the same productId test as
      // buildUrl, so the URL and the method stay paired.
      return 0;
    }
    return 1;
  }
  
  @Override
  public JSONObject getJsonBody()
  {
    JSONObject body = new JSONObject();
    try
    {
      if (this.productId != null) {
        body.put("id_product", this.productId);
      } else {
        body.put("id_trade", this.tradeId);
      }
      // Both flags are always sent as true, asking the server for extension properties and the
      // manufacturer.
      body.put("includeExtensionProperties", true);
      body.put("return_manufactor", true);
    }
    catch (JSONException exception)
    {
      exception.printStackTrace();
    }
    this.log.debug("getJsonRequest = " + body.toString());
    return body;
  }
  
  public LinkedHashMap<String, String> getPropertyMap()
  {
    return this.propertyMap;
  }
  
  public List<ProductProperty> getProductProperties()
  {
    return this.productProperties;
  }
  
  @Override
  public void onError(VolleyError error)
  {
    this.log.debug("onRequestErrorResponse err = " + error);
    
    // Only the result code changes; the property lists and the manufacturer keep their values from
    // the last response.
    setResultCode(100002);
  }
  
  @Override
  public void onResponse(JSONObject response)
  {
    this.log.debug("onRequestResponse");
    // Each response replaces the lists with empty ones, so a non-200 response leaves them empty
    // rather than null or stale.
    this.productProperties = new ArrayList();
    this.groupedProperties = new ArrayList();
    this.extensionProperties = new ArrayList();
    int previousResultCode = this.resultCode;
    setResultCode(100001);
    responseCode = response.optInt("code");
    setResultCode(responseCode.intValue());
    if (response != null) {
      if (responseCode.intValue() == 200)
      {
        // With the null fallback, a missing manufactor field makes Gson return null, which clears
        // manufacturer.
        this.manufacturer = JsonUtil.getGson().fromJson(response.optString("manufactor", null), Manufacturer.class);
        String dataJson = response.optString("data");
        this.log.debug("onRequestResponse dataJson = " + dataJson);
        // optString gives "" when data is missing, and Gson returns null for empty input, so
        // productProperties stays empty.
        List properties = (List)JsonUtil.getGson().fromJson(dataJson, new TypeToken<List<ProductProperty>>() {}.getType());
        if (properties != null) {
          this.log.debug("onRequestResponse product property count = " + properties.size());
        }
        if (properties != null)
        {
          if (this.convertToGroups) {
            // Runs only when convertToGroups is set, replacing groupedProperties with what
            // NetworkUtils.emptyProperties builds from the parsed list.
            this.groupedProperties = NetworkUtils.emptyProperties(properties);
          }
          Iterator iterator = properties.iterator();
          while (iterator.hasNext())
          {
            ProductProperty productProperty = (ProductProperty)iterator.next();
            // Every parsed property is flagged with 1 before being added to the result list.
            productProperty.setProductProperty(1);
            this.log.debug("pp = " + productProperty);
            this.productProperties.add(productProperty);
          }
        }
      }
      else
      {
        this.remark = response.optString("resultMessage");
        setRemark(this.remark);
      }
    }
  }
  
  public void setProductId(int productId)
  {
    // Stored as a string so buildUrl, getMethod and getJsonBody can test it against null to choose
    // the product path.
    this.productId = ("" + productId);
  }
  
  public void setTradeId(Integer tradeId)
  {
    this.tradeId = tradeId;
  }
}
