/*
 * Sends a POST that updates a head company's qualification, certification, contact, address and
 * bank details, then keeps the vendor record the server returns. Callers set values through the
 * setters, getJsonBody copies the fields into a JSON body, and buildUrl points at the head-company
 * update endpoint with the session token. onResponse sets the result code from the reply, then
 * either parses the returned Vender or records the server message. getVender is therefore null
 * until a reply with code 200 has been handled.
 */
package qualador.crowdsource.request;

import qualador.crowdsource.vendermodel.Vender;

import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.JsonUtil;

public class UpdateHeadCompanyRequest extends BaseRequest {	
	private Logger log;
	/**
	 * Fields without a setter in this class, such as qualificationType, certificationImg,
	 * contactDuty, venderAgent, level, venderCityId and venderAccount, are package-private, so
	 * only code in this package can assign them. Otherwise they stay null.
	 */
	Integer qualificationType;
	Integer certificationType;
	String certificationNo;
	String certificationImg;
	String contactDuty;
	Integer venderAgent;
	Integer  level;
	List<Integer>  agentVenderIds;
	Integer venderId;
	String venderName;
	String venderAccount;
	String venderMobile;
	Integer venderRegionId;
	Integer venderCityId;
	String detailAddress;
	String contact;
	String mail; 
	String bankAccountHolder;
	String bankAccount;
	Integer bankId;
	/**
	 * Holds the record parsed from a successful reply. It stays null after a failed reply or
	 * before any reply.
	 */
	Vender vender;

	public Vender getVender() {
		return vender;
	}

	public void setVenderId(Integer venderId) {
		this.venderId = venderId;
	}

	public void setCertificationNo(String certificationNo) {
		this.certificationNo = certificationNo;
	}

	public void setCertificationType(Integer certificationType) {
		this.certificationType = certificationType;
	}

	public void setVenderName(String venderName) {
		this.venderName = venderName;
	}

	public void setVenderRegionId(Integer venderRegionId) {
		this.venderRegionId = venderRegionId;
	}

	public void setVenderMobile(String venderMobile) {
		this.venderMobile = venderMobile;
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

	public UpdateHeadCompanyRequest(ConfigListener listener) {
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
			// Because org.json removes a key when its value is null, each field that is still null
			// is left out of the body. Only the fields that were assigned reach the server.
			jsonRequest.put("qualificationType", qualificationType);
			jsonRequest.put("certificationType", certificationType);
			jsonRequest.put("certificationNo", certificationNo);
			jsonRequest.put("certificationImg", certificationImg);
			jsonRequest.put("contactDuty", contactDuty);
			jsonRequest.put("venderAgent", venderAgent);
			jsonRequest.put("level", level);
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
			jsonRequest.put("venderCityId", venderCityId);
			List<Integer> agentIds = agentVenderIds;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		log.debug("UpdateHeadCompanyRequest getJsonRequest = " + jsonRequest.toString());
		return jsonRequest;
	}

	@Override
	public String buildUrl() {
		// The debug log shows "***" where the token goes, so the real token reaches only the
		// returned URL.
		log.debug("UpdateHeadCompanyRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL")
				+ "vender/headcompany/update?token=***");
		return AppConfig.getBaseUrlPref("NEWSERVERURL") + "vender/headcompany/update?token="
				+ AppConfig.getToken();
	}

	@Override
	public void onResponse(JSONObject response) {
		JSONObject jsonObjResult = response;
		log.debug("UpdateHeadCompanyRequest onRequestResponse = " + jsonObjResult.toString());
		// The preset is overwritten by the server code right after. optInt gives 0 when "code" is
		// missing or not a number, which then takes the error branch.
		setResultCode(100001);
		int code = jsonObjResult.optInt("code");
		setResultCode(code);
		if (code == 200) {
			// JsonUtil.fromJson2 receives the raw "data" string and the Vender class, and its
			// result becomes what getVender returns.
			vender = JsonUtil.fromJson2(jsonObjResult.optString("data"), Vender.class);
			log.debug("UpdateHeadCompanyRequest onRequestResponse list = " + jsonObjResult.optString("data"));
		} else {
			// The failure text is stored twice, as the error message and as the remark, and vender
			// keeps its earlier value.
			setErrorMessage(jsonObjResult.optString("resultMessage"));
			setRemark(jsonObjResult.optString("resultMessage"));
		}
	}

}
