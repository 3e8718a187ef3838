/*
 * Fetches the inspection report for one trade number with a GET to inspection/report. The trade
 * number and a token go in the query string. A 200 response's "data" object is decoded into an
 * InspectionReport through JsonUtil.fromJson2. Any other code sets only the remark. getReport
 * returns null until a successful response has been handled.
 */
package qualador.crowdsource.request;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.JsonUtil;
import qualador.crowdsource.vendermodel.InspectionReport;

import org.json.JSONObject;

public class GetInspectionReportRequest extends BaseRequest {

    /**
     * Appended to the query as it is; a null value appears in the URL as "null".
     */
    private String tradeNo = null;
    private InspectionReport report = null;

    public InspectionReport getReport() {
        return report;
    }

    public GetInspectionReportRequest(ConfigListener listener) {
        super(listener);
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    @Override
    public void onResponse(JSONObject response) {

        log.debug("GetInspectionReportRequest onRequestResponse = "
                + response.toString());
        // Replaced by the parsed code; optInt gives 0 for a missing "code", which fails the 200
        // test.
        setResultCode(100001);
        responseCode = response.optInt("code");
        setResultCode(responseCode);

        if (responseCode == 200) {

            report = JsonUtil.fromJson2(response.optString("data"),
                    InspectionReport.class);

        } else {
            remark = response.optString("resultMessage");
            setRemark(remark);
        }
    }

    @Override
    public int getMethod() {
        // 0 is Volley's GET code; everything is carried in the URL.
        return 0;
    }

    @Override
    public String buildUrl() {

        log.debug("GetInspectionReportRequest URL = "
                + AppConfig.getBaseUrlPref("NEWSERVERURL") + "inspection/report?tradeNo="
                + tradeNo + "&token=***");
        // The token is read with readStringPref under "VENDERTOKEN", with AppConfig.getToken() as
        // its second argument, and the log line above masks it as ***.
        return AppConfig.getBaseUrlPref("NEWSERVERURL")
                + "inspection/report?tradeNo="
                + tradeNo + "&token=" + AppConfig.readStringPref("VENDERTOKEN", AppConfig.getToken());
    }

    private org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(getClass());

}
