/*
 * Asks the server to verify a captcha. Callers set the code, identifier and project id, and
 * getJsonBody places them in a POST body for common/captcha/check. onResponse records whether the
 * server judged the captcha valid. On any non-200 code it stores the server's message as both the
 * remark and the error message, and getValid stays null unless a 200 response has been handled.
 */
package qualador.crowdsource.request;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonCaptchaCheckRequest extends BaseRequest {
    Boolean valid;

    @Override
    public void onResponse(JSONObject response) {
        // Replaced below by the parsed code; a missing "code" becomes 0 through optInt and is
        // handled as a failure.
        setResultCode(100001);
        responseCode = response.optInt("code");
        setResultCode(responseCode);

        if (responseCode == 200) {
            // optBoolean gives false when "data" is missing, so a 200 response without data reads
            // as invalid.
            valid = response.optBoolean("data");
        } else {
            remark = response.optString("resultMessage");
            setErrorMessage(remark);
        }
    }

    @Override
    public int getMethod() {
        // 1 is Volley's POST code, which carries the JSON body.
        return 1;
    }

    @Override
    public JSONObject getJsonBody() {
        JSONObject object = new JSONObject();
        try {
            // Fields left null are dropped from the body by org.json instead of being sent as
            // null.
            object.put("code", code);
            object.put("identifier", identifier);
            object.put("projectId", projectId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        log.debug("CommonCaptchaCheckRequest getJsonRequest = " + object.toString());
        return object;
    }

    @Override
    public String buildUrl() {
        log.debug("CommonCaptchaCheckRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL") + "common/captcha/check");
        return AppConfig.getBaseUrlPref("NEWSERVERURL")
                + "common/captcha/check";
    }

    private String identifier;

    private String code;
    private org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(getClass());

    public CommonCaptchaCheckRequest(ConfigListener listener) {
        super(listener);

    }

    public String getIdentifier() {
        return identifier;
    }

    public Boolean getValid() {
        return valid;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    private String projectId;

    public void setCode(String code) {
        this.code = code;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
