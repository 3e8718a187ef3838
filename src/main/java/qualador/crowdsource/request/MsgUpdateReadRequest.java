/*
 * Marks messages as read through a tokened POST to the messageinfo update path. getJsonBody turns
 * the id list into a JSON array under ids. onResponse stores the server code and, on 200, the
 * boolean data in updated. Failures put resultMessage into the remark rather than the error
 * message. onError lets the base class handle the Volley error first, then sets a fixed result
 * code.
 */
package qualador.crowdsource.request;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.JsonUtil;
import com.android.volley.VolleyError;

import java.net.HttpURLConnection;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgUpdateReadRequest extends BaseRequest {
    private Logger logger = Logger.getLogger(this.getClass());
    List<Integer> ids;

    Boolean updated;

    public MsgUpdateReadRequest(ConfigListener listener) {
        super(listener);
    }

    @Override
    public void onError(VolleyError error) {
        super.onError(error);

        // Runs after super.onError, so this code replaces any result code the base handling
        // stored.
        setResultCode(100002);
    }

    @Override
    public void onResponse(JSONObject response) {
        logger.debug("MsgUpdateReadRequest onRequestResponse response = " + response.toString());
        // Writes the inherited responseCode field, so the parsed code stays on the object as well
        // as in the result code.
        responseCode = response.optInt("code");
        setResultCode(responseCode);
        if (responseCode == HttpURLConnection.HTTP_OK) {

            updated = response.optBoolean("data");

        } else {

            setRemark(response.optString("resultMessage"));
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
            if (ids != null) {
                // Gson serialises the list and JSONArray reparses it, so the ids nest as a real
                // array. For example, ids [3, 7] become the text [3,7] and then the body
                // {"ids":[3,7]}; a null list leaves the key out.
                String json = JsonUtil.getGson().toJson(ids);
                getJsonRequest.put("ids", new JSONArray(json));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logger.debug("MsgUpdateReadRequest getJsonRequest = " + getJsonRequest.toString());
        return getJsonRequest;
    }

    @Override
    public String buildUrl() {
        logger.debug("MsgUpdateReadRequest login URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL") + "vender/messageinfo/update/read?token=***");


        return AppConfig.getBaseUrlPref("NEWSERVERURL") + "vender/messageinfo/update/read?token=" + AppConfig.urlToken();
    }

}
