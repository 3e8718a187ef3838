/*
 * Asks the server by POST whether a mobile number is available, optionally for a given vendor. The
 * caller sets the number, and getJsonBody sends it along with venderId when that is present.
 * onResponse stores the boolean that the server returns under "data", and isAvailable reports it
 * once a reply with code 200 has been handled.
 */
package qualador.crowdsource.request;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;

public class VenderCheckmobileRequest extends BaseRequest {
	private Logger log;
	 Integer venderId;
	 String mobile;
	/**
	 * Defaults to false and changes only when a reply with code 200 arrives.
	 */
	boolean available;
	

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public VenderCheckmobileRequest(ConfigListener listener) {
		super(listener);
		log = Logger.getLogger(getClass());
	}

	@Override
	public int getMethod() {
		// 1 is the value of Volley's Request.Method.POST constant.
		return 1;
	}

	public boolean isAvailable() {
		return available;
	}

	@Override
	public JSONObject getJsonBody() {
		JSONObject jsonRequest = new JSONObject();
		try {
			if(venderId!=null){
				jsonRequest.put("venderId", venderId);}
			jsonRequest.put("mobile", mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		log.debug("VenderCheckmobileRequest getJsonRequest = " + jsonRequest.toString());
		return jsonRequest;
	}

	@Override
	public String buildUrl() {
		log.debug("VenderCheckmobileRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL")
				+ "vender/checkmobile" );
		// This endpoint is called without a token in the URL.
		return AppConfig.getBaseUrlPref("NEWSERVERURL") + "vender/checkmobile" ;
	}

	@Override
	public void onResponse(JSONObject response) {
		JSONObject jsonObjResult = response;
		log.debug("VenderCheckmobileRequest onRequestResponse = " + jsonObjResult.toString());
		setResultCode(100001);
		int code = jsonObjResult.optInt("code");
		// optInt returns 0 for a missing or non-numeric "code", and that 0 replaces the preset
		// 100001.
		setResultCode(code);
		if (code == 200) {
			// A "data" value that is missing or not a boolean reads as false, which reports the
			// number as unavailable.
			available = jsonObjResult.optBoolean("data");
			log.debug("VenderCheckmobileRequest onRequestResponse list = " + jsonObjResult.optString("data"));
		} else {
			setErrorMessage(jsonObjResult.optString("resultMessage"));
		}
	}

	

}
