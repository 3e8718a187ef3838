/*
 * Checks an account and mobile pair against the server. Callers set both values, then getJsonBody
 * puts them in a POST body for the vender/accountmobile/check address that buildUrl builds from
 * the configured base URL. onResponse stores the server's boolean answer or, on any other code,
 * its message. getAvailable returns null until a 200 response has been handled.
 */
package qualador.crowdsource.request;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountMobileCheckRequest extends BaseRequest {
    /**
     * Null before a successful response; afterwards the "data" flag, which optBoolean reads as
     * false when it is absent or not a boolean.
     */
    Boolean available;

    @Override
    public void onResponse(JSONObject response) {
        // This placeholder is replaced two lines down; optInt gives 0 when "code" is missing or
        // not numeric, so such a response takes the error branch with result code 0.
        setResultCode(100001);
        responseCode = response.optInt("code");
        setResultCode(responseCode);

        if (responseCode == 200) {
            available = response.optBoolean("data");
        } else {
            // optString gives "" when "resultMessage" is absent, so the remark and error message
            // are empty rather than null.
            remark = response.optString("resultMessage");
            setErrorMessage(remark);
        }
    }

    @Override
    public int getMethod() {
        // 1 is Volley's POST code, matching the JSON body built below.
        return 1;
    }

    @Override
    public JSONObject getJsonBody() {
        JSONObject object = new JSONObject();
        try {
            // org.json drops a key whose value is null, so an unset account or mobile is left out
            // of the body.
            object.put("account",account);
            object.put("mobile", mobile);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        log.debug("AccountMobileCheckRequest getJsonRequest = " + object.toString());
        return object;
    }

    @Override
    public String buildUrl() {
        log.debug("AccountMobileCheckRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL") + "vender/accountmobile/check");
        return AppConfig.getBaseUrlPref("NEWSERVERURL")
                + "vender/accountmobile/check";
    }

    private String account;
    private String mobile;
    private org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(getClass());

    public AccountMobileCheckRequest(ConfigListener listener) {
        super(listener);
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Boolean getAvailable() {
        return available;
    }

}
