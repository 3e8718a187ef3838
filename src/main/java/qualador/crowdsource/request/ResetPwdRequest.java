/*
 * Requests a password reset for a vender identified by account and mobile number through an
 * untokened POST. getJsonBody sends those two values plus the operator fields. onResponse records
 * the server code. On 200 the boolean data becomes success, which isSuccess reads; on any other
 * code resultMessage is kept as the remark.
 */
package qualador.crowdsource.request;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;

import java.net.HttpURLConnection;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwdRequest extends BaseRequest {

    private Logger logger = Logger.getLogger(this.getClass());
    String venderAccount;
    String venderMobile;
    /**
     * operatorKey, operatorType and operatorName have no setter here, and while they are null put
     * omits them from the body.
     */
    String operatorKey;

    Integer operatorType;
    String operatorName;

    boolean success;
    public ResetPwdRequest(ConfigListener listener) {
        super(listener);
    }

    public void setVenderAccount(String venderAccount) {
        this.venderAccount = venderAccount;
    }

    public void setVenderMobile(String venderMobile) {
        this.venderMobile = venderMobile;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public void onResponse(JSONObject response) {
        logger.debug("onRequestResponse response = " + response.toString());
        setResultCode(100001);
        // Written to the inherited responseCode field, so the parsed code remains on the object as
        // well as in the result code.
        responseCode = response.optInt("code");
        setResultCode(responseCode);
        if (responseCode == HttpURLConnection.HTTP_OK) {
            success = response.optBoolean("data");
            logger.debug("ResetPwdRequest onRequestResponse list = " + response.optString("data"));
        } else {
            // Stored both in the inherited remark field and through setRemark, so a failure is
            // reported as a remark rather than as an error message.
            remark = response.optString("resultMessage");
            setRemark(remark);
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
            getJsonRequest.put("venderAccount", venderAccount);
            getJsonRequest.put("venderMobile", venderMobile);
            getJsonRequest.put("operatorKey",operatorKey);
            getJsonRequest.put("operatorType",operatorType);
            getJsonRequest.put("operatorName",operatorName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logger.debug("ResetPwdRequest getJsonRequest = " + getJsonRequest.toString());
        return getJsonRequest;
    }

    @Override
    public String buildUrl() {
        logger.debug("ResetPwdRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL") + "vender/accountmobile/resetpwd");


        return AppConfig.getBaseUrlPref("NEWSERVERURL") + "vender/accountmobile/resetpwd";
    }

}
