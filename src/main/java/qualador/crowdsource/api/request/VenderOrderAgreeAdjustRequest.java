/*
 * Tells the server that the vendor agrees to an adjustment on one order, through a POST that
 * carries the vendor id and the order number. Both setters run before getJsonBody builds the body.
 * buildUrl adds the session token to the agree-adjust endpoint. onResponse keeps the boolean data
 * flag on success and stores the server's message as the remark otherwise.
 */
package qualador.crowdsource.api.request;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class VenderOrderAgreeAdjustRequest extends BaseRequest
{
	Integer venderId;
	String orderNo;
	private Logger logger = Logger.getLogger(this.getClass());
	/**
	 * Starts false and becomes true only through a 200 reply whose data is true.
	 */
	boolean succeeded = false;

	public VenderOrderAgreeAdjustRequest(ConfigListener configListener) 
	{
		super(configListener);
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
		logger.debug("VenderOrderAgreeAdjustRequest onRequestResponse = " + response.toString());
		// provisional result code until the response code is read
		setResultCode(100001);
		// A missing code reads as 0 and is handled as a failure.
		responseCode = response.optInt("code");
		setResultCode(responseCode);
		if(responseCode == 200)
		{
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
			// A null venderId or orderNo is dropped from the body, since org.json removes a key
			// put with null.
			postBody.put("venderId", venderId);
			postBody.put("orderNo", orderNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		logger.debug("VenderOrderAgreeAdjustRequest getJsonRequest = " + postBody.toString());
		return postBody;
	}

	@Override
	public String buildUrl() 
	{
        // The debug line ends at "?token=", so the token itself is kept out of the log.
        logger.debug("VenderOrderAgreeAdjustRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL") + "venderorder/order/agreeadjust"
				+ "?token=");
		return AppConfig.getBaseUrlPref("NEWSERVERURL") + "venderorder/order/agreeadjust"
						+ "?token=" + AppConfig.getToken();
	}

}
