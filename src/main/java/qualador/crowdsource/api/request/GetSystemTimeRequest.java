/*
 * Reads the server's current time with a GET that carries only the session token, and keeps the
 * time as a Long. onResponse stores the data value on a 200 code and the server's message as the
 * remark otherwise. getSystemTime returns the stored value afterwards.
 */
package qualador.crowdsource.api.request;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class GetSystemTimeRequest extends BaseRequest
{
	/**
	 * Null until a response with code 200 arrives; after that it holds whatever optLong read,
	 * which is 0 when data is missing or not numeric.
	 */
	Long systemTime;
	private Logger logger = Logger.getLogger(this.getClass());
	public GetSystemTimeRequest(ConfigListener configListener)
	{
		super(configListener);
	}
	
	public Long getSystemTime()
	{
		return systemTime;
	}
	
	@Override
	public void onResponse(JSONObject response) {
		logger.debug("GetSystemTimeRequest onRequestResponse = " + response.toString());
		// provisional result code until the response code is read
		setResultCode(100001);
		responseCode = response.optInt("code");
		setResultCode(responseCode);
		if(responseCode == 200)
		{
			systemTime = response.optLong("data");
		}
		else
		{
			// On failure the server's resultMessage becomes the remark; optString yields an empty
			// string if the message is absent.
			remark = response.optString("resultMessage");
			setRemark(remark);
		}

	}

	@Override
	public int getMethod() 
	{
		return 0; // GET
	}

	@Override
	public JSONObject getJsonBody() 
	{
		JSONObject postBody = new JSONObject();
		logger.debug("GetSystemTimeRequest getJsonRequest = " + postBody.toString());
		return postBody;
	}

	@Override
	public String buildUrl() 
	{
        logger.debug("GetSystemTimeRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL") + "venderorder/getsystemtime"
				+ "?token=");
		return AppConfig.getBaseUrlPref("NEWSERVERURL") + "venderorder/getsystemtime"
						+ "?token=" + AppConfig.getToken();
	}

}
