/*
 * Sends a caller-supplied JSON document as a POST body to the inspection save endpoint and, on
 * success, keeps the list of price value ids the server returns. The caller sets the body with
 * setJson before BaseRequest.execute runs. Execute then calls buildUrl, getMethod and getJsonBody,
 * and later handleResponse calls onResponse, after which getPriceValueIds reflects the reply.
 */
package qualador.crowdsource.query;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.JsonUtil;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInspectionSaveRequest extends BaseRequest {

    private String json;
    /**
     * Replaced wholesale by onResponse rather than appended to; stays empty if the reply carries
     * no data object.
     */
    private List<Integer> priceValueIds = new ArrayList<>();
    private Logger requestLogger = Logger.getLogger(getClass());

    public AppInspectionSaveRequest(ConfigListener listener) {
        super(listener);
    }

    public List<Integer> getPriceValueIds() {
        return priceValueIds;
    }

    public void setJson(String json) {
        this.json = json;
    }

    @Override
    public void onResponse(JSONObject response) {
        requestLogger.debug("onRequestResponse = " + response.toString());
        // 100001 is the fallback code, and the reply's status overwrites it whenever a reply is
        // present.
        setResultCode(100001);
        if (response != null) {
            int status = response.optInt("status");
            setResultCode(status);
            if (status == 0) {
                JSONObject data = response.optJSONObject("data");
                if (data != null) {
                    // priceValueIds arrives as JSON array text inside data, e.g. "[3,7]", which
                    // Gson turns into the list [3, 7].
                    priceValueIds = JsonUtil.getGson().fromJson(data.optString("priceValueIds"), new TypeToken<List<Integer>>() {
                    }.getType());
                }
            }
        }

    }

    @Override
    public int getMethod() {
        // 1 is Volley's POST method, so the body from getJsonBody is sent with the request.
        return 1;
    }

    @Override
    public JSONObject getJsonBody() {
        JSONObject jsonObject = null;
        // Null or malformed json text ends in a caught exception and a null body.
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestLogger.debug("getJsonRequest = " + jsonObject);
        return jsonObject;
    }

    @Override
    public String buildUrl() {
        requestLogger.debug("GetSelectedPricePropertyByAppTestReportRequest URL = " + AppConfig.getValue("SERVERURL") + "inspection/appinspection/save");
        // Starts with the server base URL, so execute sends it without signing.
        return AppConfig.getValue("SERVERURL") + "inspection/appinspection/save";
    }
}
