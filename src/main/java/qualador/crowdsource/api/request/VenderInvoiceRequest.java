/*
 * Fetches one vendor invoice by its number. The caller sets the number and buildUrl puts it in the
 * request path, with the app token as a query parameter. onResponse then parses the reply's data
 * into a VenderInvoice, which getInvoice returns. The request body is an empty JSON object.
 */
package qualador.crowdsource.api.request;

import qualador.crowdsource.vendermodel.VenderInvoice;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.JsonUtil;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class VenderInvoiceRequest extends BaseRequest {

    private Logger log = Logger.getLogger(getClass());

    private String invoiceNo = null;
    VenderInvoice invoice = null;

    public VenderInvoiceRequest(ConfigListener handler) {
        super(handler);
    }

    public VenderInvoice getInvoice() {
        return invoice;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    @Override
    public void onResponse(JSONObject response) {
        log.debug("VenderOrderInvoiceRequest onRequestResponse = "
                + response.toString());
        // The placeholder code is replaced at once by the reply's code. optInt gives 0 when "code"
        // is absent, so such a reply takes the error branch.
        setResultCode(100001);
        responseCode = response.optInt("code");
        setResultCode(responseCode);
        if (responseCode == 200) {
            String data = response.optString("data");
            if (data != null) {
                invoice = JsonUtil.fromJson2(data, VenderInvoice.class);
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
        log.debug("VenderOrderInvoiceRequest getJsonRequest = " + jsonRequest.toString());
        return jsonRequest;
    }

    @Override
    public String buildUrl() {
        // For invoice number A1 the result is the base URL, then "venderorder/invoice/A1?token=",
        // then the token. The logged copy stops before the token. An unset number puts the text
        // "null" in the path.
        log.debug("VenderOrderInvoiceRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL") + "venderorder/invoice/" + this.invoiceNo + "?token=");
        return AppConfig.getBaseUrlPref("NEWSERVERURL") + "venderorder/invoice/" + this.invoiceNo + "?token=" + AppConfig.getToken();
    }
}
