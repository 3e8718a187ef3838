/*
 * Fetches a map from string key to integer count for one order id. buildUrl puts the id in the
 * path with the app token, and the body is an empty JSON object. onResponse parses a 200 reply's
 * data into the map that getStatusCounts returns.
 */
package qualador.crowdsource.api.request;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.JsonUtil;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class VenderOrderStatusInfoRequest extends BaseRequest {

    private Logger log = Logger.getLogger(getClass());
    Integer orderId;
    /**
     * Starts as an empty HashMap, so getStatusCounts returns a map even before a reply, or when
     * the reply's data parses to null.
     */
    Map<String, Integer> statusCounts = new HashMap<>();

    public VenderOrderStatusInfoRequest(ConfigListener handler) {
        super(handler);
    }

    public Map<String, Integer> getStatusCounts() {
        return statusCounts;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    @Override
    public void onResponse(JSONObject response) {
        log.debug("VenderOrderStatusInfoRequest onRequestResponse = "
                + response.toString());
        // The placeholder code is replaced at once by the reply's "code". A missing code reads as
        // 0 and goes to the error branch.
        setResultCode(100001);
        responseCode = response.optInt("code");
        setResultCode(responseCode);
        if (responseCode == 200) {
            String data = response.optString("data");
            // optString returns an empty string rather than null for a missing key; Gson then
            // returns null, so the parsed map is kept only when it is not null.
            if (data != null) {
                Type type = new TypeToken<Map<String, Integer>>() {
                }.getType();
                // A data text of {"k":3} yields a map with k mapped to 3. Malformed text makes
                // Gson throw, and nothing here catches it.
                Map<String, Integer> parsed = JsonUtil.getGson().fromJson(data, type);
                if (parsed != null) {
                    statusCounts = parsed;
                }
            }
        } else {
            remark = response.optString("resultMessage");
            setErrorMessage(remark); // 返回结果描述
        }
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public JSONObject getJsonBody() {
        JSONObject jsonRequest = new JSONObject();
        log.debug("VenderOrderStatusInfoRequest getJsonRequest = "
                + jsonRequest.toString());
        return jsonRequest;
    }

    @Override
    public String buildUrl() {
        log.debug("VenderOrderStatusInfoRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL") + "venderorder/order/statusinfo/" + this.orderId + "?token=");
        // An unset order id makes the path segment the text "null". The logged URL omits the token
        // value.
        return AppConfig.getBaseUrlPref("NEWSERVERURL") + "venderorder/order/statusinfo/" + this.orderId + "?token=" + AppConfig.getToken();
    }

}
