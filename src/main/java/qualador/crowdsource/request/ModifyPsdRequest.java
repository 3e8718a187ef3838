/*
 * Changes a vender's password through a tokened POST. The caller sets the account, the current
 * password and the new password. getJsonBody adds the three operator fields, and buildUrl points
 * at the modifypwd path with the AppConfig token appended. onResponse copies the server code into
 * the result code. On 200 it stores the boolean data field in success; otherwise resultMessage
 * becomes the error message.
 */
package qualador.crowdsource.request;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;

import java.net.HttpURLConnection;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPsdRequest extends BaseRequest {
    private Logger logger = Logger.getLogger(this.getClass());
    String venderAccount;

    String operatorKey;
    Integer operatorType;
    String operatorName;

    String venderPwd;
    String venderPwdNew;
    /**
     * Assigned only on a 200 response, and false there when data is absent or not a boolean.
     */
    boolean success;

    public void setVenderAccount(String venderAccount) {
        this.venderAccount = venderAccount;
    }

    public void setVenderPwd(String venderPwd) {
        this.venderPwd = venderPwd;
    }

    public void setVenderPwdNew(String venderPwdNew) {
        this.venderPwdNew = venderPwdNew;
    }

    public ModifyPsdRequest(ConfigListener listener) {
        super(listener);
    }

    @Override
    public void onResponse(JSONObject response) {
        logger.debug("onRequestResponse response = " + response.toString());
        setResultCode(100001);
        // A missing or non-numeric code parses as 0, which fails the 200 test below.
        int responseCode = response.optInt("code");
        setResultCode(responseCode);
        if (responseCode == HttpURLConnection.HTTP_OK) {
            success = response.optBoolean("data");
            logger.debug("ModifyPsdRequest onRequestResponse list = " + response.optString("data"));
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
            // Unset fields are null, and put drops any key whose value is null, so those fields do
            // not appear in the request at all.
            getJsonRequest.put("venderAccount", venderAccount);
            getJsonRequest.put("venderPwd", venderPwd);
            getJsonRequest.put("venderPwdNew", venderPwdNew);
            getJsonRequest.put("operatorKey", operatorKey);
            getJsonRequest.put("operatorType", operatorType);
            getJsonRequest.put("operatorName", operatorName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // only the keys are logged, the body holds passwords
        logger.debug("ModifyPsdRequest getJsonRequest keys = " + getJsonRequest.names());
        return getJsonRequest;
    }

    @Override
    public String buildUrl() {
        // The asterisks keep the token out of the log while the returned URL carries
        // AppConfig.urlToken().
        logger.debug("ModifyPsdRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL") + "vender/modifypwd?token=***");

        return AppConfig.getBaseUrlPref("NEWSERVERURL") + "vender/modifypwd?token=" + AppConfig.urlToken();
    }

}
