/*
 * Creates a recycle trade for one device and reads back its trade number. The caller sets mobile,
 * contact, imei, inquiryKey and merchantOrderNo. getJsonBody packs them with fixed merchant,
 * region, pickup, payment and handler values and the vendor id into a POST body. onResponse stores
 * the sum price and the first item's tradeNo, which getOrderNo returns.
 */
package qualador.crowdsource.request2;

import qualador.crowdsource.enums.PaymentType;
import qualador.crowdsource.enums.PickupType;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.VenderDataCache;
import qualador.crowdsource.vendermodel.Vender;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateTradeRequest
  extends BaseRequest
{
  private Logger log = Logger.getLogger(getClass());
  private String mobile;
  private String contact;
  private String imei;
  private String inquiryKey;
  private String merchantOrderNo;
  /**
   * Filled from VenderDataCache on the first body build and reused on every later build, never
   * refreshed.
   */
  private Vender vender = null;
  private Integer sumPrice = null;
  private String tradeNo = null;
  
  public CreateTradeRequest(ConfigListener listener)
  {
    super(listener);
  }
  
  @Override
  public String buildUrl()
  {
    this.log.debug("RecycleTradeCreateRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL") + "recycletrade?token=***");
    return AppConfig.getBaseUrlPref("NEWSERVERURL") + "recycletrade?token=" + AppConfig.getToken();
  }
  
  @Override
  public int getMethod()
  {
    // 1 selects POST in Volley's Request.Method numbering.
    return 1;
  }
  
  @Override
  public JSONObject getJsonBody()
  {
    JSONObject body = new JSONObject();
    try
    {
      body.put("mobile", this.mobile);
      body.put("contact", this.contact);
      // Merchant, region and handler ids are fixed; only the buyer and device fields vary between
      // requests.
      body.put("merchantId", 65);
      body.put("regionId", 1);
      body.put("pickUpType", PickupType.DELIVER.getCode());
      body.put("paymentType", PaymentType.CASH.getCode());
      body.put("handlerType", 3);
      if (this.vender == null) {
        this.vender = VenderDataCache.getVenderProfile();
      }
      JSONObject extraParam = new JSONObject();
      extraParam.put("vendorId", this.vender.getVenderId());
      body.put("extraParam", extraParam);
      JSONArray items = new JSONArray();
      JSONObject item = new JSONObject();
      item.put("inquiryKey", this.inquiryKey);
      item.put("imei", this.imei);
      item.put("merchantOrderNo", this.merchantOrderNo);
      // items always holds exactly one entry, so each request creates one trade item.
      items.put(item);
      body.put("items", items);
    }
    catch (JSONException exception)
    {
      // A JSONException skips the remaining puts, but the partly filled body is still logged and
      // returned.
      exception.printStackTrace();
    }
    this.log.debug("getJsonRequest = " + body.toString());
    return body;
  }
  
  public String getOrderNo()
  {
    return this.tradeNo;
  }
  
  @Override
  public void onResponse(JSONObject response)
  {
    this.log.debug("CreateTradeRequest onRequestResponse response = " + response.toString());
    // Both results are cleared first, so a failed or partial response never leaves a value from an
    // earlier call.
    this.tradeNo = null;
    this.sumPrice = null;
    setResultCode(100001);
    responseCode = response.optInt("code");
    setResultCode(responseCode.intValue());
    if (responseCode.intValue() == 200)
    {
      JSONObject data = response.optJSONObject("data");
      if (data != null)
      {
        this.log.debug("CreateTradeRequest onRequestResponse");
        this.tradeNo = null;
        // optInt gives 0 when sumPrice is missing from data.
        this.sumPrice = Integer.valueOf(data.optInt("sumPrice"));
        JSONArray tradeItems = data.optJSONArray("tradeItems");
        if ((tradeItems != null) && (tradeItems.length() > 0)) {
          try
          {
            // Only the first trade item's number is kept; optString gives "" if it has no tradeNo.
            this.tradeNo = tradeItems.getJSONObject(0).optString("tradeNo");
            return;
          }
          catch (JSONException exception)
          {
            exception.printStackTrace();
          }
        }
      }
    }
    else
    {
      // Only non-200 responses set remark; a 200 response leaves it unchanged.
      this.remark = response.optString("resultMessage");
      setRemark(this.remark);
    }
  }
  
  public void setContact(String contact)
  {
    this.contact = contact;
  }
  
  public void setImei(String imei)
  {
    this.imei = imei;
  }
  
  public void setInquiryKey(String inquiryKey)
  {
    this.inquiryKey = inquiryKey;
  }
  
  public void setMerchantOrderNo(String merchantOrderNo)
  {
    this.merchantOrderNo = merchantOrderNo;
  }
  
  public void setMobile(String mobile)
  {
    this.mobile = mobile;
  }
}
