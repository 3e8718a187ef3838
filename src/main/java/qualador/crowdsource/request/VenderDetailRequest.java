/*
 * Loads one vender's full record with a GET to vender/ followed by its id. The query string asks
 * for details, qualifications and user account and adds the current AppConfig token. A 200
 * response's "data" object is decoded into a Vender through JsonUtil.fromJson2. Any other code
 * stores only the remark. getVender returns null until a successful response has been handled.
 */
package qualador.crowdsource.request;

import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.JsonUtil;
import qualador.crowdsource.vendermodel.Vender;

import org.json.JSONObject;

public class VenderDetailRequest extends BaseRequest {


    Vender vender=null;
    /**
     * Set before buildUrl; a null id gives a path of "vender/null".
     */
    Integer vendorId;
    @Override
    public void onResponse(JSONObject response) {

        log.debug("VenderDetailRequest onRequestResponse = " + response.toString());
        setResultCode(100001);
        // optInt gives 0 for a missing "code", so such a response is handled as a failure.
        responseCode = response.optInt("code");
        setResultCode(responseCode);

        if (responseCode == 200) {
            vender=JsonUtil.fromJson2(response.optString("data"), Vender.class);
        } else {
            remark = response.optString("resultMessage");
            setRemark(remark);
        }
    }

    @Override
    public int getMethod() {
        // 0 is Volley's GET code; every parameter is in the URL.
        return 0;
    }

    @Override
    public JSONObject getJsonBody() {
        JSONObject object = new JSONObject();
        log.debug("VenderDetailRequest getJsonRequest = " + object.toString());
        return object;
    }

    @Override
    public String buildUrl() {
        log.debug("VenderDetailRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL")+ "vender/"+ vendorId + "?includeDetail=true&includeQualification=true&includeUserAccount=true&token=***" );
        // Example: a vendorId of 5 gives the base URL followed by
        // "vender/5?includeDetail=true&includeQualification=true&includeUserAccount=true&token="
        // and the token.
        return AppConfig.getBaseUrlPref("NEWSERVERURL")
                +"vender/"
                + vendorId
                + "?includeDetail=true&includeQualification=true&includeUserAccount=true&token="
                + AppConfig.getToken();
    }

    private org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(getClass());
    public Vender getVender() {
        return vender;
    }

    public void setVendorId(Integer vendorId) {
        this.vendorId = vendorId;
    }

    public VenderDetailRequest(ConfigListener listener) {
        super(listener);
    }


}
