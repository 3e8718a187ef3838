/*
 * Fetches an app inspection result by trade id or, failing that, by uuid within a start/end time
 * window. It then unpacks the reply into lists of inquiry units, extension units and price value
 * ids, plus the device IMEI. Callers set tradeId or uuid and the times before execute; buildUrl
 * reads them when the request is sent, and onResponse fills the fields that the getters expose
 * once the listener fires. Several nested fields arrive as text that must be parsed again, and
 * each parse step fails on its own without stopping the others.
 */
package qualador.crowdsource.query;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.JsonUtil;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class QueryResultRequest extends BaseRequest {

    private Logger requestLogger = Logger.getLogger(getClass());
    /**
     * The three lists are appended to and never cleared, so running the same instance twice
     * accumulates results.
     */
    private ArrayList<Integer> inquiryUnits = new ArrayList<>();
    private ArrayList<Integer> priceValueIds = new ArrayList<>();
    private ArrayList<Integer> extensionUnits = new ArrayList<>();
    private Integer tradeId = null;
    private String uuid = null;
    private String imei = null;
    /**
     * Set true only for a status-0 reply with data and false for status 0 without data; a non-zero
     * status leaves it unchanged.
     */
    private boolean success = false;
    private long startTime = 0L;
    private long endTime = 0L;

    public QueryResultRequest(ConfigListener listener) {
        super(listener);
    }

    public ArrayList<Integer> getInquiryUnits() {
        return inquiryUnits;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTradeId(Integer tradeId) {
        this.tradeId = tradeId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public void onResponse(JSONObject response) {
        requestLogger.debug("onRequestResponse response = " + response.toString());
        if (response != null) {
            int status = response.optInt("status");
            setResultCode(status);
            if (status == 0) {
                JSONObject data = response.optJSONObject("data");
                if (data != null) {
                    // other_inquiry_units is a comma-separated string; e.g. "3,x,5" yields [3, 5]
                    // because the unparseable token is caught and skipped, and a token with a
                    // space such as " 5" is skipped the same way.
                    String otherInquiryUnits = data.optString("other_inquiry_units");
                    if (!TextUtils.isEmpty(otherInquiryUnits)) {
                        String[] inquiryUnitsString = otherInquiryUnits.split(",");
                        if (inquiryUnitsString != null) {
                            for (String inquiryUnit : inquiryUnitsString) {
                                try {
                                    int inquiryUnitInteger = Integer.parseInt(inquiryUnit);
                                    inquiryUnits.add(inquiryUnitInteger);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    // Parsed the same way as the inquiry units, into extensionUnits.
                    String otherExtensionUnits = data.optString("other_extension_units");
                    if (!TextUtils.isEmpty(otherExtensionUnits)) {
                        String[] extensionUnitsString = otherExtensionUnits.split(",");
                        if (extensionUnitsString != null) {
                            for (String extensionUnit : extensionUnitsString) {
                                try {
                                    int extensionUnitInteger = Integer.parseInt(extensionUnit);
                                    extensionUnits.add(extensionUnitInteger);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    try {
                        // mapped_property is JSON held as text; if it is absent, the empty string
                        // fails to parse, the exception is caught and priceValueIds stays as it
                        // was.
                        JSONObject mappedProperty = new JSONObject(data.optString("mapped_property"));
                        if (mappedProperty != null) {
                            // Its priceValueIds is in turn an array in text form, e.g. "[1,2]"; a
                            // missing one makes Gson return null, and addAll then fails into the
                            // same catch.
                            List<Integer> integers = JsonUtil.getGson().fromJson(mappedProperty.optString("priceValueIds"), new TypeToken<List<Integer>>() {
                            }.getType());
                            priceValueIds.addAll(integers);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // app_test_report is also JSON text; imei is taken from DeviceInfo.IMEI
                        // and becomes an empty string if DeviceInfo exists without that key.
                        JSONObject appTestReport = new JSONObject(data.optString("app_test_report"));
                        if (appTestReport != null) {

                            JSONObject deviceInfo = appTestReport.optJSONObject("DeviceInfo");
                            if (deviceInfo != null) {
                                imei = deviceInfo.optString("IMEI");
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    requestLogger.debug("onRequestResponse mInquiryUnits = " + inquiryUnits);
                    requestLogger.debug("onRequestResponse mExtensionUnits = " + extensionUnits);
                    // Reached even when every nested parse above failed, so success only means
                    // that a status-0 reply carried data.
                    success = true;
                } else {
                    success = false;
                }
            }

        }
    }

    @Override
    public int getMethod() {
        return 0;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public JSONObject getJsonBody() {
        // A GET request with all parameters in the URL, so no body is sent.
        return null;
    }

    @Override
    public String buildUrl() {
        String timeString = "&start=" + startTime + "&end=" + endTime;
        // tradeId takes precedence, and uuid is used only when tradeId is null. Example: tradeId
        // 42, start 1000 and end 2000 give SERVERURL +
        // "app-inspection/query-result-by-trade-id?tradeId=42&start=1000&end=2000".
        if (tradeId != null) {
            requestLogger.debug("PayRequest URL = " + AppConfig.getValue("SERVERURL") + "app-inspection/query-result-by-trade-id?tradeId=" + tradeId + timeString);
            return AppConfig.getValue("SERVERURL") + "app-inspection/query-result-by-trade-id?tradeId=" + tradeId + timeString;
        } else {
            requestLogger.debug("PayRequest URL = " + AppConfig.getValue("SERVERURL") + "app-inspection/query-result-by-uuid?uuid=" + uuid + timeString);
            return AppConfig.getValue("SERVERURL") + "app-inspection/query-result-by-uuid?uuid=" + uuid + timeString;
        }
    }

    public String getImei() {
        return imei;
    }

    public ArrayList<Integer> getExtensionUnits() {
        return extensionUnits;
    }

    public ArrayList<Integer> getPriceValueIds() {
        return priceValueIds;
    }

    public boolean isSuccess() {
        return success;
    }
}
