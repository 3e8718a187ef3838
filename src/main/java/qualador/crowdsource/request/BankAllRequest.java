/*
 * Fetches the full bank list with an empty-bodied request to bank/all under the configured base
 * URL. On a 200 response Gson decodes the "data" array into Bank objects through
 * BankListTypeToken. Any other code puts the server message into both the error message and the
 * remark. The constructor starts with an empty list, so getBanks is not null before a response.
 */
package qualador.crowdsource.request;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.JsonUtil;
import qualador.crowdsource.vendermodel.Bank;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BankAllRequest extends BaseRequest {
    private org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(getClass());
    List<Bank> banks;
    Integer bankId=null;
    @Override
    public void onResponse(JSONObject response) {
        log.debug("BankAllRequest onRequestResponse = " + response.toString());
        setResultCode(100001);
        int code = response.optInt("code");
        setResultCode(code);

        if (code == 200) {
            // Example: "data" holding a JSON array of two bank objects becomes a two-element list;
            // if "data" is absent optString gives "" and Gson returns null for empty input, so
            // banks becomes null.
            banks = JsonUtil.getGson().fromJson(
                    response.optString("data"), new BankListTypeToken(this).getType());
            log.debug("BankAllRequest onRequestResponse list = " + response.optString("data"));
        }
        else {
            // Some screens read the error message and others the remark.
            setErrorMessage( response.optString("resultMessage"));
            setRemark(response.optString("resultMessage"));
        }

    }

    @Override
    public int getMethod() {
        // 0 is Volley's GET code; the body below is always an empty object.
        return 0;
    }

    @Override
    public JSONObject getJsonBody() {
        JSONObject object = new JSONObject();
        log.debug("BankAllRequest getJsonRequest = " + object.toString());
        return object;
    }

    @Override
    public String buildUrl() {
        log.debug("BankAllRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL") + "bank/all" );
        return AppConfig.getBaseUrlPref("NEWSERVERURL")
                + "bank/all" ;
    }

    public BankAllRequest(ConfigListener listener) {
        super(listener);
        // Gives callers an empty list to read before any response replaces it.
        banks=new ArrayList<Bank>();
    }
    public List<Bank> getBanks() {
        return banks;
    }
    public void setBankId(Integer bankId) {
        this.bankId = bankId;
    }
    public Integer getBankId() {

        return bankId;
    }
}
