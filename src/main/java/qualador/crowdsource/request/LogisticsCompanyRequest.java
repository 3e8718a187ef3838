/*
 * Fetches every logistics company from the server through a tokened GET whose body is an empty
 * JSON object. buildUrl appends the token from AppConfig to the logisticscompany/all path.
 * onResponse copies the server code into the result code. On 200 it replaces the companies list
 * with the Gson-parsed data array, whose element type comes from LogisticsCompanyListType. Callers
 * should check the result code before reading getCompanies, because on failure the list keeps its
 * earlier contents.
 */
package qualador.crowdsource.request;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.JsonUtil;
import qualador.crowdsource.vendermodel.LogisticsCompany;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class LogisticsCompanyRequest extends BaseRequest {
    private Logger logger = Logger.getLogger(this.getClass());

    /**
     * Starts empty, so getCompanies does not return null before any response arrives.
     */
    List<LogisticsCompany> companies = new ArrayList<>();

    public LogisticsCompanyRequest(ConfigListener listener) {
        super(listener);
    }



    public List<LogisticsCompany> getCompanies() {
        return companies;
    }

    @Override
    public void onResponse(JSONObject response) {
        logger.debug("LogisticsCompanyRequest onRequestResponse = " + response.toString());
        setResultCode(100001);
        // optInt yields 0 when code is missing or not numeric, so such a response fails the 200
        // test and takes the error branch.
        int responseCode = response.optInt("code");

        setResultCode(responseCode);
        if (responseCode == HttpURLConnection.HTTP_OK) {
            companies = (List<LogisticsCompany>) JsonUtil.getGson().fromJson(response.optString("data"), new LogisticsCompanyListType().getType());
            logger.debug("LogisticsCompanyRequest onRequestResponse list = " + response.optString("data"));
        } else {
            setErrorMessage(response.optString("resultMessage"));
        }
    }


    @Override
    public int getMethod() {
        // GET
        return 0;
    }

    @Override
    public JSONObject getJsonBody() {

        JSONObject getJsonRequest = new JSONObject();
        logger.debug("LogisticsCompanyRequest getJsonRequest = " + getJsonRequest.toString());
        return getJsonRequest;
    }

    @Override
    public String buildUrl() {
        logger.debug("LogisticsCompanyRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL") + "logisticscompany/all?token=***");

        return AppConfig.getBaseUrlPref("NEWSERVERURL") + "logisticscompany/all?token=" + AppConfig.urlToken();
    }

}
