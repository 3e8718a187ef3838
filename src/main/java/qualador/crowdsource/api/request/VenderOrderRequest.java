/*
 * Loads one vendor order by its order number. buildUrl puts the number in the path with the app
 * token, and the body is an empty JSON object. onResponse turns a 200 reply's data into a
 * VenderOrder for getOrder.
 */
package qualador.crowdsource.api.request;

import qualador.crowdsource.vendermodel.VenderOrder;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.JsonUtil;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class VenderOrderRequest extends BaseRequest {

    private Logger log = Logger.getLogger(getClass());

    private String orderNo = null;
    /**
     * Null until a successful reply is parsed. An error reply leaves it unchanged and sets the
     * error message instead.
     */
    VenderOrder order = null;

    public VenderOrderRequest(ConfigListener handler) {
        super(handler);
    }

    public VenderOrder getOrder() {
        return order;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    @Override
    public void onResponse(JSONObject response) {
        log.debug("VenderOrderRequest onRequestResponse = "
                + response.toString());
        setResultCode(100001);
        responseCode = response.optInt("code");
        setResultCode(responseCode);
        if (responseCode == 200) {
            String data = response.optString("data");
            if (data != null) {
                order = JsonUtil.fromJson2(data, VenderOrder.class);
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
        log.debug("VenderOrderRequest getJsonRequest = " + jsonRequest.toString());
        return jsonRequest;
    }

    @Override
    public String buildUrl() {
        log.debug("VenderOrderRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL") + "venderorder/order/" + this.orderNo + "?token=");
        // Order number O1 gives the base URL plus "venderorder/order/O1?token=" and the token. The
        // logged copy leaves the token out, and an unset number becomes "null" in the path.
        return AppConfig.getBaseUrlPref("NEWSERVERURL") + "venderorder/order/" + this.orderNo + "?token=" + AppConfig.getToken();
    }

}
