/*
 * Asks the server by POST whether an account name is available, optionally for a given vendor. The
 * caller sets the account, and getJsonBody sends it together with venderId when that is present.
 * onResponse stores the boolean from "data", so isAvailable reflects the last reply with code 200.
 */
package qualador.crowdsource.request;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;

public class VenderCheckAccountRequest extends BaseRequest {
	private Logger log;
	 Integer venderId;
	 String account;
	/**
	 * Defaults to false and changes only when a reply with code 200 arrives.
	 */
	boolean available;
	
	public boolean isAvailable() {
		return available;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public VenderCheckAccountRequest(ConfigListener listener) {
		super(listener);
		log = Logger.getLogger(getClass());
	}

	@Override
	public int getMethod() {
		// 1 is the value of Volley's Request.Method.POST constant.
		return 1;
	}

	@Override
	public JSONObject getJsonBody() {
		JSONObject jsonRequest = new JSONObject();
		try {
			if(venderId!=null){
				jsonRequest.put("venderId", venderId);}
			jsonRequest.put("account", account);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		log.debug("VenderCheckAccountRequest getJsonRequest = " + jsonRequest.toString());
		return jsonRequest;
	}

	@Override
	public String buildUrl() {
		log.debug("VenderCheckAccountRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL")
				+ "vender/checkaccount" );
		// No token is appended to this URL, unlike the update and search requests.
		return AppConfig.getBaseUrlPref("NEWSERVERURL") + "vender/checkaccount" ;
	}

	@Override
	public void onResponse(JSONObject response) {
		JSONObject jsonObjResult = response;
		log.debug("VenderCheckAccountRequest onRequestResponse = " + jsonObjResult.toString());
		setResultCode(100001);
		int code = jsonObjResult.optInt("code");
		// A missing or non-numeric "code" reads as 0 through optInt, which replaces the preset
		// 100001.
		setResultCode(code);
		if (code == 200) {
			// optBoolean gives false when "data" is absent or not a boolean, so a malformed
			// success reply reports the account as unavailable.
			available = jsonObjResult.optBoolean("data");
			log.debug("VenderCheckAccountRequest onRequestResponse list = " + jsonObjResult.optString("data"));
		} else {
			setErrorMessage(jsonObjResult.optString("resultMessage"));
		}
	}

	

}
