/*
 * Sends a POST that asks the server to cancel one vendor order, identified by order number and
 * vendor id, and records the outcome. Callers set both values before the request is sent.
 * getJsonBody puts them in the body and buildUrl adds the session token to the cancel endpoint.
 * onResponse stores the result code and then either the boolean data flag or the server's error
 * message.
 */
package qualador.crowdsource.api.request;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

  public class CancelVenderOrderRequest extends BaseRequest
{
	/**
	 * Read only by getJsonBody, so it must be set before the body is built; org.json drops a key
	 * put with null, so an unset value is left out of the body rather than sent as null.
	 */
	String orderNo;
	Integer venderId;
	Boolean succeeded;
	private Logger logger = Logger.getLogger(this.getClass());

	public CancelVenderOrderRequest(ConfigListener configListener)
	{
		super(configListener);
	}

	public String getOrderNo()
	{
		return orderNo;
	}

	public void setVenderId(Integer venderId) 
	{
		this.venderId = venderId;
	}

	public void setOrderNo(String orderNo)
	{
		this.orderNo = orderNo;
	}

	@Override
	public void onResponse(JSONObject response) {
		logger.debug("CancelVenderOrderRequest onRequestResponse = " + response.toString());
		// provisional result code until the response code is read
		setResultCode(100001);
		// optInt gives 0 when code is absent or not numeric, and 0 takes the error branch below.
		responseCode = response.optInt("code");
		setResultCode(responseCode);
		if(responseCode == 200)
		{
			// optBoolean yields false when data is missing or not a boolean, so a 200 reply
			// without data counts as not succeeded.
			succeeded = response.optBoolean("data");
		}
		else
		{
			remark = response.optString("resultMessage");
			setRemark(remark);
		}

	}

	@Override
	public int getMethod() 
	{
		return 1; // POST
	}

	@Override
	public JSONObject getJsonBody() 
	{
		JSONObject postBody = new JSONObject();
		try
		{
			postBody.put("orderNo",orderNo);
			postBody.put("venderId", venderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		logger.debug("CancelVenderOrderRequest getJsonRequest = " + postBody.toString());
		return postBody;
	}

	@Override
	public String buildUrl() 
	{
        // The logged URL stops at "?token=", so the token value itself never reaches the debug
        // log.
        logger.debug("CancelVenderOrderRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL") + "venderorder/order/cancel"
                + "?token=");
		return AppConfig.getBaseUrlPref("NEWSERVERURL") + "venderorder/order/cancel"
						 + "?token=" + AppConfig.getToken();
	}

}
