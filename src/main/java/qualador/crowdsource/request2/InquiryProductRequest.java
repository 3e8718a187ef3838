/*
 * Requests a price quote for a product, or for a trade when no product id is set. setProductId
 * must come before buildUrl and getJsonBody, since both pick their path by whether productId is
 * null. getJsonBody merges the stored hidden threshold properties into the chosen price property
 * ids and also sends the hand-picked part separately. onResponse keeps the top price and the
 * inquiry key, which getPrice and getInquiryKey return.
 */
package qualador.crowdsource.request2;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.JsonUtil;
import qualador.crowdsource.util.NetworkUtils;
import qualador.crowdsource.vendermodel.ProductProperty;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class InquiryProductRequest
  extends BaseRequest
{
  /**
   * Sent as -1 unless setAgentId is called.
   */
  Integer agentId = Integer.valueOf(-1);
  private int category = -1;
  private String extensionPropertyValueIds;
  private boolean hiddenPropertiesFlag = false;
  private String inquiryKey = null;
  private Logger log = Logger.getLogger(getClass());
  /**
   * Stays -1 until a 200 response with data arrives; optInt gives 0 if topPrice is missing.
   */
  private int newPrice = -1;
  private String pricePropertyValueIds;
  private String productId;
  private Integer tradeId;
  private int reservedValue = -1;
  private int reservedCount = -1;
  private int reservedIndex = -1;
  private boolean useThresholdFilter = true;
  private int inquiryType = -1;
  private Integer versionCode;
  
  public InquiryProductRequest(ConfigListener listener)
  {
    super(listener);
  }
  
  @Override
  public String buildUrl()
  {
    // A non-null productId selects the product inquiry; otherwise the trade path is used.
    if (this.productId != null)
    {
      this.log.debug("InquiryProductRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL") + "inquiry?token=***");
      return AppConfig.getBaseUrlPref("NEWSERVERURL") + "inquiry?token=" + AppConfig.getToken();
    }
    this.log.debug("InquiryProductRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL") + "inspection/inquiry-gap");
    // The token is passed as a "?token=" query parameter, as on the product path.
    return AppConfig.getBaseUrlPref("NEWSERVERURL") + "inspection/inquiry-gap?token=" + AppConfig.getToken();
  }
  
  @Override
  public int getMethod()
  {
    return 1;
  }
  
  @Override
  public JSONObject getJsonBody()
  {
    // Stays null when no hidden list is stored, so threshold_inquiry_units is built from null.
    String thresholdIds = null;
    JSONObject body = new JSONObject();
    try
    {
      if (this.productId != null) {
        body.put("productId", this.productId);
      } else {
        body.put("id_trade", this.tradeId);
      }
      body.put("category", this.category);
      body.put("agentId", this.agentId);
      if (this.useThresholdFilter)
      {
        // Hidden threshold properties are merged into the selected price property values
        String hiddenPropertiesJson = AppConfig.readStringPref("threshold_hidden_product_property_list", null);
        if (!TextUtils.isEmpty(hiddenPropertiesJson))
        {
          List hiddenProperties = (List)JsonUtil.getGson().fromJson(hiddenPropertiesJson, new TypeToken<List<ProductProperty>>() {}.getType());
          this.log.debug("listProductProperty = " + hiddenProperties);
          thresholdIds = NetworkUtils.joinPropertyIds(hiddenProperties);
          // The merged list replaces pricePropertyValueIds itself, so the body and the manual-id
          // computation below both see the hidden ids.
          this.pricePropertyValueIds = NetworkUtils.join(this.pricePropertyValueIds, thresholdIds, ',');
        }
      }
      body.put("pricePropertyValueIds", NetworkUtils.stringToJsonArray(this.pricePropertyValueIds));
      body.put("extensionPricePropertyValueIds", NetworkUtils.stringToJsonArray(this.extensionPropertyValueIds));
      if (this.useThresholdFilter)
      {
        body.put("threshold_inquiry_units", NetworkUtils.stringToJsonArray(thresholdIds));
        // The manual ids are what NetworkUtils.difference leaves of the merged ids against the
        // threshold ids, that is, the values the caller chose rather than those added from the
        // stored list.
        body.put("idPricePropertyValuesByManual", NetworkUtils.toJsonArray(NetworkUtils.difference(NetworkUtils.parseIntList(this.pricePropertyValueIds), NetworkUtils.parseIntList(thresholdIds))));
      }
    }
    catch (JSONException exception)
    {
      // A JSONException stops filling the body, which is still logged and returned partly filled.
      exception.printStackTrace();
    }
    this.log.debug("getJsonRequest = " + body.toString());
    return body;
  }
  
  public int getPrice()
  {
    return this.newPrice;
  }
  
  public String getInquiryKey()
  {
    return this.inquiryKey;
  }
  
  @Override
  public void onResponse(JSONObject response)
  {
    this.log.debug("InquiryProductRequest onRequestResponse response = " + response.toString());
    setResultCode(100001);
    responseCode = response.optInt("code");
    setResultCode(responseCode.intValue());
    if (response != null) {
      if (responseCode.intValue() == 200)
      {
        JSONObject data = response.optJSONObject("data");
        if (data != null)
        {
          this.newPrice = data.optInt("topPrice");
          // optString gives "" when data has no key field.
          this.inquiryKey = data.optString("key");
          this.log.debug("InquiryProductRequest onRequestResponse mIntNewPrice = " + this.newPrice);
        }
      }
      else
      {
        // Only non-200 responses record the server message in remark.
        this.remark = response.optString("resultMessage");
        setRemark(this.remark);
      }
    }
  }
  
  public void setAgentId(Integer agentId)
  {
    this.agentId = agentId;
  }
  
  public void setCategory(int category)
  {
    this.category = category;
  }
  
  public void setPropertyIds(String pricePropertyValueIds)
  {
    this.pricePropertyValueIds = pricePropertyValueIds;
  }
  
  public void setProductId(int productId)
  {
    this.productId = ("" + productId);
  }
  
  // Kept, not sent: the request body has no key for these.
  public void setInquiryType(int inquiryType)
  {
    this.inquiryType = inquiryType;
  }
  
  public void setVersionCode(Integer versionCode)
  {
    this.versionCode = versionCode;
  }
}
