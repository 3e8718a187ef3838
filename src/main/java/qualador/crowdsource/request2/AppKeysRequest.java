/*
 * Fetches the JSON keys of a product's app properties and reduces them to unique top-level names.
 * setProductId must run before buildUrl, which puts the id and the token into the query string.
 * onResponse parses the "data" string array into appProperties, which getAppProperties returns.
 */
package qualador.crowdsource.request2;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.JsonUtil;
import qualador.crowdsource.vendermodel.AppProperty;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class AppKeysRequest
  extends BaseRequest
{
  private Logger log = Logger.getLogger(getClass());
  /**
   * Stays null until a response with code 200 and non-empty data arrives; any other response
   * leaves the earlier list in place.
   */
  private List<AppProperty> appProperties = null;
  private String productId;
  
  public AppKeysRequest(ConfigListener listener)
  {
    super(listener);
  }
  
  /**
   * Linear scan by equals, so building the list is quadratic in the number of keys but keeps
   * first-seen order.
   */
  private boolean containsJsonKey(List<AppProperty> properties, String jsonKey)
  {
    Iterator iterator = properties.iterator();
    while (iterator.hasNext()) {
      if (((AppProperty)iterator.next()).getJsonKey().equals(jsonKey)) {
        return true;
      }
    }
    return false;
  }
  
  public List<AppProperty> getAppProperties()
  {
    return this.appProperties;
  }
  
  @Override
  public String buildUrl()
  {
    // The logged URL masks the token with *** while the returned URL carries it.
    this.log.debug("GetAppKeysForProductRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL") + "inspection/apm/appnamecode/product?productId=" + this.productId + "&token=***");
    return AppConfig.getBaseUrlPref("NEWSERVERURL") + "inspection/apm/appnamecode/product?productId=" + this.productId + "&token=" + AppConfig.getToken();
  }
  
  @Override
  public void onResponse(JSONObject response)
  {
    this.log.debug("GetAppKeysForProductRequest onRequestResponse = " + response.toString());
    // 100001 is the result code until the response's own code replaces it; optInt yields 0 when
    // "code" is missing.
    setResultCode(100001);
    responseCode = response.optInt("code");
    setResultCode(responseCode.intValue());
    if ((responseCode.intValue() == 200) && (!TextUtils.isEmpty(response.optString("data", null)))) {
      List keys = (List)JsonUtil.getGson().fromJson(response.optString("data"), new TypeToken<List<String>>() {}.getType());
      if (keys != null)
      {
        this.appProperties = new ArrayList();
        Iterator iterator = keys.iterator();
        // Only the first segment of each dotted key is kept, without duplicates
        while (iterator.hasNext())
        {
          // split takes a regex, so the dot is escaped. Example: "battery.health" and
          // "battery.cycles" both give "battery", so one AppProperty is added. A key of only dots
          // splits to an empty array and is skipped.
          String[] parts = ((String)iterator.next()).split("\\.");
          if ((parts.length > 0) && (!containsJsonKey(this.appProperties, parts[0])))
          {
            AppProperty appProperty = new AppProperty();
            appProperty.setJsonKey(parts[0]);
            this.appProperties.add(appProperty);
          }
        }
      }
    }
  }
  
  public void setProductId(int productId)
  {
    // Until this is called productId is null and the URL reads "productId=null".
    this.productId = ("" + productId);
  }
}
