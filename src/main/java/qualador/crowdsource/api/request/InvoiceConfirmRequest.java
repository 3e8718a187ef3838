/*
 * Confirms an invoice by sending its number together with the vendor and shipping details in a
 * POST. Callers set the invoice number, vendor id, express id and express number through setters.
 * getJsonBody copies these fields into the body and buildUrl adds the session token to the confirm
 * endpoint. onResponse records the result code and then either the boolean data flag or the
 * server's error message.
 */
package qualador.crowdsource.api.request;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceConfirmRequest extends BaseRequest {
    String expressName;
    String invoiceNo;
    String expressNo;
    Integer venderId;
    Integer expressId;
    /**
     * Primitive boolean: false until a 200 reply whose data is true.
     */
    boolean succeeded;
    private Logger logger = Logger.getLogger(this.getClass());

    public InvoiceConfirmRequest(ConfigListener configListener) {
        super(configListener);
    }

    public void setVenderId(Integer venderId) {
        this.venderId = venderId;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    @Override
    public void onResponse(JSONObject response) {
        logger.debug("InvoiceConfirmRequest onRequestResponse = " + response.toString());
        // provisional result code until the response code is read
        setResultCode(100001);
        responseCode = response.optInt("code");
        setResultCode(responseCode);
        if (responseCode == 200) {
            // optBoolean gives false when data is absent or not a boolean, so a 200 without data
            // still reads as not succeeded.
            succeeded = response.optBoolean("data");
        } else {
            remark = response.optString("resultMessage");
            setRemark(remark);
        }
    }

    @Override
    public int getMethod() {
        return 1; // POST
    }

    public void setExpressId(Integer expressId) {
        this.expressId = expressId;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    @Override
    public JSONObject getJsonBody() {
        JSONObject postBody = new JSONObject();
        // org.json removes a key whose value is null, so any detail that was not set beforehand is
        // absent from the body rather than sent as null.
        try {
            postBody.put("invoiceNo", invoiceNo);
            postBody.put("expressNo", expressNo);
            postBody.put("venderId", venderId);
            postBody.put("expressId", expressId);
            postBody.put("expressName",expressName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logger.debug("InvoiceConfirmRequest getJsonRequest = " + postBody.toString());
        return postBody;
    }

    @Override
    public String buildUrl() {
        // Only the URL up to "?token=" is logged; the returned URL carries the token from
        // AppConfig.
        logger.debug("InvoiceConfirmRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL") + "venderorder/invoice/confirm"
                + "?token=") ;
        return AppConfig.getBaseUrlPref("NEWSERVERURL") + "venderorder/invoice/confirm"
                + "?token=" + AppConfig.getToken();
    }

}
