/*
 * Loads all active qualification options with a POST whose body is an empty JSON object. Unlike
 * the tokened requests in this package, buildUrl adds no token parameter to the getallactive path.
 * onResponse sets the result code from the server. On 200 it swaps the options list for the
 * Gson-parsed data array, typed by QualificationOptionListType. Any other code stores
 * resultMessage as the error message and leaves the list as it was.
 */
package qualador.crowdsource.request;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.JsonUtil;
import qualador.crowdsource.vendermodel.VenderQualificationOption;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class QualificationOptionGetAllActiveRequest extends BaseRequest {
    private Logger logger = Logger.getLogger(this.getClass());

    /**
     * Empty until a 200 response arrives, so getOptions does not return null before then.
     */
    List<VenderQualificationOption> options = new ArrayList<>();

    public QualificationOptionGetAllActiveRequest(ConfigListener listener) {
        super(listener);
    }


    public List<VenderQualificationOption> getOptions() {
        return options;
    }

    @Override
    public void onResponse(JSONObject response) {
        logger.debug("onRequestResponse response = " + response.toString());
        setResultCode(100001);
        // Reads as 0 when code is missing, which sends the response to the error branch.
        int responseCode = response.optInt("code");

        setResultCode(responseCode);
        if (responseCode == HttpURLConnection.HTTP_OK) {
            options = (List<VenderQualificationOption>) JsonUtil.getGson().fromJson(response.optString("data"), new QualificationOptionListType().getType());
            logger.debug("QualificationOptionGetAllActiveRequest onRequestResponse list = " + response.optString("data"));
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

        logger.debug("QualificationOptionGetAllActiveRequest getJsonRequest = " + getJsonRequest.toString());
        return getJsonRequest;
    }

    @Override
    public String buildUrl() {

        logger.debug("QualificationOptionGetAllActiveRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL") + "vender/qualificationoption/getallactive");

        return AppConfig.getBaseUrlPref("NEWSERVERURL") + "vender/qualificationoption/getallactive";
    }

}
