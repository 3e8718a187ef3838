/*
 * Looks up the price property unit of one order with a GET that carries the order number in the
 * query string, and keeps the returned text. setOrderNo must be called before buildUrl, since the
 * number is joined into the URL as is, without encoding; an unset one becomes "orderNo=null". The
 * body is always empty. onResponse stores the data string on a 200 code and the server message as
 * the remark otherwise.
 */
package qualador.crowdsource.api.request;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class OrderPricePropertyUnitRequest extends BaseRequest {

    private Logger logger = Logger.getLogger(this.getClass());
    String orderNo = null;

    /**
     * Null until a response with code 200 arrives; then it holds the data text, or an empty string
     * if data was missing.
     */
    String propertyUnit = null;

    public OrderPricePropertyUnitRequest(ConfigListener configListener) {
        super(configListener);
    }

    public String getPropertyUnit() {
        return propertyUnit;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;

    }

    @Override
    public void onResponse(JSONObject response) {
        logger.debug("OrderPricePropertyUnitRequest onRequestResponse = " + response.toString());
        // provisional result code until the response code is read
        setResultCode(100001);
        responseCode = response.optInt("code");
        setResultCode(responseCode);
        if (responseCode == 200) {
            // optString converts a non-string data value to its text form and gives an empty
            // string when data is absent.
            propertyUnit = response.optString("data");

        } else {
            remark = response.optString("resultMessage");
            setRemark(remark);
        }

    }

    @Override
    public int getMethod() {
        return 0; // GET
    }

    @Override
    public JSONObject getJsonBody() {
        JSONObject postBody = new JSONObject();
        logger.debug("OrderPricePropertyUnitRequest getJsonRequest = " + postBody.toString());
        return postBody;
    }

    @Override
    public String buildUrl() {
        // The logged URL includes the order number but stops at "&token=" and leaves out the token
        // value.
        logger.debug("OrderPricePropertyUnitRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL") + "order/pricepropertyunit"
                + "?orderNo=" + orderNo
                + "&token=") ;
        return AppConfig.getBaseUrlPref("NEWSERVERURL") + "order/pricepropertyunit"
                + "?orderNo=" + orderNo
                + "&token=" + AppConfig.getToken();
    }

}
