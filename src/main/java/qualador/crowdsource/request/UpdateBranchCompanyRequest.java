/*
 * Sends a POST that updates a branch company's details and bank account, then keeps the vendor
 * record the server returns. The setters fill the fields, getJsonBody copies each one into the
 * body, and buildUrl adds the session token. onResponse records the server code and either parses
 * the returned Vender or stores the failure message, so getVender is only meaningful after
 * onResponse has run with code 200.
 */
package qualador.crowdsource.request;

import qualador.crowdsource.vendermodel.Vender;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.JsonUtil;

public class UpdateBranchCompanyRequest extends BaseRequest {	
	private Logger log;

	/**
	 * Fields that have no setter here, such as venderAccount, are package-private and stay null
	 * unless code in this package fills them.
	 */
	Integer venderId;
	String venderName;
	String venderAccount;
	String venderMobile;
	Integer venderRegionId;
	String detailAddress;
	String contact;
	String mail; 
	String bankAccountHolder;
	String bankAccount;
	Integer bankId;
	/**
	 * Null until a reply with code 200 is parsed.
	 */
	Vender vender;
	

	public Vender getVender() {
		return vender;
	}

	public void setVenderId(Integer venderId) {
		this.venderId = venderId;
	}

	public void setVenderName(String venderName) {
		this.venderName = venderName;
	}

	public void setVenderMobile(String venderMobile) {
		this.venderMobile = venderMobile;
	}

	public void setVenderRegionId(Integer venderRegionId) {
		this.venderRegionId = venderRegionId;
	}

	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public void setBankAccountHolder(String bankAccountHolder) {
		this.bankAccountHolder = bankAccountHolder;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	public void setBankId(Integer bankId) {
		this.bankId = bankId;
	}

	public UpdateBranchCompanyRequest(ConfigListener listener) {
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
			// org.json removes keys put with null, so a field that was never set is omitted from
			// the body rather than sent as null.
			jsonRequest.put("venderId", venderId);
			jsonRequest.put("venderName", venderName);
			jsonRequest.put("venderAccount", venderAccount);
			jsonRequest.put("venderMobile", venderMobile);
			jsonRequest.put("venderRegionId", venderRegionId);
			jsonRequest.put("detailAddress", detailAddress);
			jsonRequest.put("contact", contact);
			jsonRequest.put("mail", mail);
			jsonRequest.put("bankAccountHolder", bankAccountHolder);
			jsonRequest.put("bankAccount", bankAccount);
			jsonRequest.put("bankId", bankId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		log.debug("UpdateBranchCompanyRequest getJsonRequest = " + jsonRequest.toString());
		return jsonRequest;
	}

	@Override
	public String buildUrl() {
		log.debug("UpdateBranchCompanyRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL")
				+ "vender/branchcompany/update?token=***");
		// The token goes in the query string, while the logged copy shows "***" so it does not
		// appear in the log.
		return AppConfig.getBaseUrlPref("NEWSERVERURL") + "vender/branchcompany/update?token="
				+ AppConfig.getToken();
	}

	@Override
	public void onResponse(JSONObject response) {
		JSONObject jsonObjResult = response;
		log.debug("UpdateBranchCompanyRequest onRequestResponse = " + jsonObjResult.toString());
		// This preset is replaced by the server code on the next lines. A missing or non-numeric
		// "code" becomes 0 through optInt.
		setResultCode(100001);
		int code = jsonObjResult.optInt("code");
		setResultCode(code);
		if (code == 200) {
			// The "data" string is handed to JsonUtil.fromJson2 along with the Vender class to
			// build the updated record.
			vender = JsonUtil.fromJson2(jsonObjResult.optString("data"), Vender.class);
			log.debug("UpdateBranchCompanyRequest onRequestResponse list = " + jsonObjResult.optString("data"));
		} else {
			// The same server message is stored both as the error message and as the remark, so
			// callers that read either one see it.
			setErrorMessage(jsonObjResult.optString("resultMessage"));
			setRemark(jsonObjResult.optString("resultMessage"));
		}
	}
	

}
