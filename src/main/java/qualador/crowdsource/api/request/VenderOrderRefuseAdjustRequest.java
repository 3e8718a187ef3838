/*
 * Sends a refuse-adjust call for one order of one vendor. getJsonBody sends the vendor id and
 * order number, and buildUrl adds the app token. On a 200 code, onResponse stores the reply's
 * boolean data in result. On any other code, it passes the reply message to setErrorMessage.
 */
package qualador.crowdsource.api.request;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class VenderOrderRefuseAdjustRequest extends BaseRequest {

    private Logger log = Logger.getLogger(getClass());
    Integer venderId;
    String orderNo;

    /**
     * Stays false unless a 200 reply carries a true "data". optBoolean also gives false when data
     * is absent or not a boolean.
     */
    boolean result = false;

    public VenderOrderRefuseAdjustRequest(ConfigListener handler) {
        super(handler);
    }

    public void setVenderId(Integer venderId) {
        this.venderId = venderId;

    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;

    }

    @Override
    public void onResponse(JSONObject response) {
        log.debug("VenderOrderRefuseAdjustRequest onRequestResponse = " + response.toString());
        // The placeholder code is overwritten right away with the reply's "code", which is 0 when
        // that key is missing.
        setResultCode(100001);
        responseCode = response.optInt("code");
        setResultCode(responseCode);
        if (responseCode == 200) {
            result = response.optBoolean("data");
        } else {
            remark = response.optString("resultMessage");
            setErrorMessage(remark); // 返回结果描述
        }
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public JSONObject getJsonBody() {
        JSONObject jsonRequest = new JSONObject();
        try {
            // A null vender id or order number removes the key, so the body then lacks that field.
            jsonRequest.put("venderId", venderId);
            jsonRequest.put("orderNo", orderNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        log.debug("VenderOrderRefuseAdjustRequest getJsonRequest = " + jsonRequest.toString());
        return jsonRequest;
    }

    @Override
    public String buildUrl() {
        log.debug("VenderOrderRefuseAdjustRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL") + "venderorder/order/refuseadjust?token=");
        return AppConfig.getBaseUrlPref("NEWSERVERURL") + "venderorder/order/refuseadjust?token=" + AppConfig.getToken();
    }

}
