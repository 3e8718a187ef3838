/*
 * Registers a branch company under a parent vender with a POST that carries no token in its URL.
 * Callers fill in the parent id, name, account, mobile, location, contact and bank fields through
 * the setters. getJsonBody copies every field into one JSON object. onResponse sets the result
 * code and, on 200, parses the data object into a Vender that getVender returns. A failing code
 * stores resultMessage as the error message and leaves vender untouched.
 */
package qualador.crowdsource.request;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.JsonUtil;
import qualador.crowdsource.vendermodel.Vender;

import java.net.HttpURLConnection;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterBranchCompanyRequest extends BaseRequest {
    private Logger logger = Logger.getLogger(this.getClass());

    /**
     * Links the new branch to an existing vender and is sent as venderParentId in the body.
     */
    Integer venderParentId;

    public void setVenderCityId(Integer venderCityId) {
        this.venderCityId = venderCityId;
    }

    Integer venderCityId;

    public void setVenderName(String venderName) {
        this.venderName = venderName;
    }

    String venderName;

    public void setVenderAccount(String venderAccount) {
        this.venderAccount = venderAccount;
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

    String venderAccount;
    String venderMobile;
    Integer venderRegionId;
    String detailAddress;
    /**
     * password and bankId have no setter; other classes in this package can assign them directly,
     * and while they are null they are left out of the body.
     */
    String password;
    String contact;
    String mail;
    String bankAccountHolder;
    String bankAccount;
    Integer bankId;

    /**
     * Filled by onResponse from the data object on a 200 response and null until then.
     */
    Vender vender;

    public Vender getVender() {
        return vender;
    }

    public RegisterBranchCompanyRequest(ConfigListener listener) {
        super(listener);
    }

    public void setVenderParentId(Integer venderParentId) {
        this.venderParentId = venderParentId;
    }


    @Override
    public void onResponse(JSONObject response) {
        logger.debug("RegisterHeadCompanyRequest onRequestResponse = " + response.toString());
        setResultCode(100001);
        // optInt returns 0 for a missing code, which fails the 200 check and takes the error path.
        int responseCode = response.optInt("code");

        setResultCode(responseCode);
        if (responseCode == HttpURLConnection.HTTP_OK) {

            // fromJson2 parses the data string into a Vender; only this branch assigns vender.
            vender = JsonUtil.fromJson2(response.optString("data"), Vender.class);

            logger.debug("RegisterHeadCompanyRequest onRequestResponse list = " + response.optString("data"));
        } else {
            setErrorMessage(response.optString("resultMessage"));
        }
    }


    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public JSONObject getJsonBody() {

        JSONObject getJsonRequest = new JSONObject();
        try {
            // put removes a key whose value is null, so any setter the caller skipped leaves that
            // key out rather than sending JSON null.
            getJsonRequest.put("venderParentId", venderParentId);
            getJsonRequest.put("venderName", venderName);
            getJsonRequest.put("venderAccount", venderAccount);
            getJsonRequest.put("venderMobile", venderMobile);
            getJsonRequest.put("venderRegionId", venderRegionId);
            getJsonRequest.put("detailAddress", detailAddress);
            getJsonRequest.put("contact", contact);
            getJsonRequest.put("mail", mail);
            getJsonRequest.put("password", password);
            getJsonRequest.put("bankAccountHolder", bankAccountHolder);
            getJsonRequest.put("bankAccount", bankAccount);
            getJsonRequest.put("bankId", bankId);
            getJsonRequest.put("venderCityId",venderCityId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // only the keys are logged, the body holds the password
        logger.debug("RegisterHeadCompanyRequest getJsonRequest keys = " + getJsonRequest.names());
        return getJsonRequest;
    }

    @Override
    public String buildUrl() {

        // No token is appended here, unlike tokened requests such as ModifyMobileRequest.
        logger.debug("RegisterHeadCompanyRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL") + "vender/branchcompany/register");

        return AppConfig.getBaseUrlPref("NEWSERVERURL") + "vender/branchcompany/register";
    }

}
