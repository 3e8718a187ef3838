/*
 * Asks the server to change a vender's mobile number through a tokened POST. The caller sets the
 * vender id and the new number. getJsonBody packs them, with the three operator fields, into one
 * JSON object, and buildUrl adds the AppConfig token to the modifymobile path. onResponse records
 * the server code. On 200 it reads the boolean data field into success, which isSuccess reports;
 * any other code stores resultMessage as the error message.
 */
package qualador.crowdsource.request;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;

import java.net.HttpURLConnection;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyMobileRequest extends BaseRequest {
    private Logger logger = Logger.getLogger(this.getClass());
    Integer venderId;

    public Integer getVenderId() {
        return venderId;
    }

    public void setVenderId(Integer venderId) {
        this.venderId = venderId;
    }

    String venderMobileNew;
    /**
     * operatorKey, operatorType and operatorName have no setter here, so they stay null unless
     * code in this package assigns them.
     */
    String operatorKey;
    Integer operatorType;

    String operatorName;

    /**
     * Stays false unless a 200 response carries data true, since optBoolean also gives false when
     * data is missing or not a boolean.
     */
    boolean success;
    public ModifyMobileRequest(ConfigListener listener) {
        super(listener);
    }

    public void setVenderMobileNew(String venderMobileNew) {
        this.venderMobileNew = venderMobileNew;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public void onResponse(JSONObject response) {
        logger.debug("onRequestResponse response = " + response.toString());
        setResultCode(100001);
        int responseCode = response.optInt("code");
        setResultCode(responseCode);
        if (responseCode == HttpURLConnection.HTTP_OK) {
            success = response.optBoolean("data");
            logger.debug("ModifyMobileRequest onRequestResponse list = " + response.optString("data"));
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
            // JSONObject.put with a null value removes the key, so any field left unset is absent
            // from the body rather than sent as JSON null.
            getJsonRequest.put("venderId", venderId);
            getJsonRequest.put("venderMobileNew", venderMobileNew);
            getJsonRequest.put("operatorKey", operatorKey);
            getJsonRequest.put("operatorType", operatorType);
            getJsonRequest.put("operatorName", operatorName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logger.debug("ModifyMobileRequest getJsonRequest = " + getJsonRequest.toString());
        return getJsonRequest;
    }

    @Override
    public String buildUrl() {
        // The logged URL masks the token with asterisks; only the returned URL carries the real
        // value.
        logger.debug("ModifyMobileRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL") + "vender/modifymobile?token=***");

        return AppConfig.getBaseUrlPref("NEWSERVERURL") + "vender/modifymobile?token=" + AppConfig.urlToken();
    }

}
