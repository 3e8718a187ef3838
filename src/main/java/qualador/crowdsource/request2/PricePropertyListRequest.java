/*
 * Fetches the integer price property ids mapped to a product. The product id and the token go into
 * the query string. onResponse parses the "data" array into priceProperties, which
 * getPriceProperties returns.
 */
package qualador.crowdsource.request2;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.JsonUtil;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class PricePropertyListRequest
  extends BaseRequest
{
  private Logger log = Logger.getLogger(getClass());
  private List<Integer> priceProperties = null;
  /**
   * Defaults to 0, so without setProductId the URL asks for productId=0.
   */
  private int productId;
  
  public PricePropertyListRequest(ConfigListener listener)
  {
    super(listener);
  }
  
  public List<Integer> getPriceProperties()
  {
    return this.priceProperties;
  }
  
  @Override
  public String buildUrl()
  {
    this.log.debug("GetMappedPricePropertyListForProductRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL") + "inspection/apm/pricenameid/product?productId=" + this.productId + "&token=***");
    return AppConfig.getBaseUrlPref("NEWSERVERURL") + "inspection/apm/pricenameid/product?productId=" + this.productId + "&token=" + AppConfig.getToken();
  }
  
  @Override
  public void onResponse(JSONObject response)
  {
    this.log.debug("onRequestResponse = " + response.toString());
    setResultCode(100001);
    responseCode = response.optInt("code");
    setResultCode(responseCode.intValue());
    if (responseCode.intValue() == 200)
    {
      // The null fallback makes a missing data field fail the isEmpty check. priceProperties then
      // keeps its previous value.
      String data = response.optString("data", null);
      if (!TextUtils.isEmpty(data)) {
        this.priceProperties = ((List)JsonUtil.getGson().fromJson(data, new TypeToken<List<Integer>>() {}.getType()));
      }
      return;
    }
    // Only non-200 responses reach this point, recording the server message as remark.
    this.remark = response.optString("resultMessage");
    setRemark(this.remark);
  }
  
  public void setProductId(int productId)
  {
    this.productId = productId;
  }
}
