/*
 * Lists the branch accounts of one vender. The vender id and the current AppConfig token go into
 * the query string of vender/sv/getallbranch, and the request is a GET with an empty body. A
 * successful response's "data" array is decoded through Gson into SimpleVender objects. On failure
 * only the remark is set, not the error message.
 */
package qualador.crowdsource.request;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.JsonUtil;
import qualador.crowdsource.vendermodel.SimpleVender;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetChildAccountRequest extends BaseRequest {


    List<SimpleVender> children;
    /**
     * Set this before buildUrl; when it is null, string concatenation writes "venderId=null" into
     * the URL.
     */
    Integer vendorId;
    @Override
    public void onResponse(JSONObject response) {

        log.debug("GetChildAccountRequest onRequestResponse = " + response.toString());
        setResultCode(100001);
        responseCode = response.optInt("code");
        setResultCode(responseCode);

        if (responseCode == 200) {
            // If "data" is absent, Gson gets "" and returns null, replacing the empty list set in
            // the constructor.
            children=JsonUtil.getGson().fromJson(response.optString("data"), new SimpleVenderListTypeToken(this).getType());
        } else {
            remark = response.optString("resultMessage");
            setRemark(remark);
        }
    }

    @Override
    public int getMethod() {
        // 0 is Volley's GET code; all parameters travel in the URL.
        return 0;
    }

    @Override
    public JSONObject getJsonBody() {
        JSONObject object = new JSONObject();
        log.debug("GetChildAccountRequest getJsonRequest = " + object.toString());
        return object;
    }

    @Override
    public String buildUrl() {
        // The log line shows the token as *** while the returned URL carries the real value from
        // AppConfig.getToken.
        log.debug("GetChildAccountRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL")+ "vender/sv/getallbranch?venderId="+ vendorId + "&token=***" );
        return AppConfig.getBaseUrlPref("NEWSERVERURL")
                +"vender/sv/getallbranch?venderId="
                + vendorId
                + "&token="
                + AppConfig.getToken();
    }

    private org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(getClass());

    public GetChildAccountRequest(ConfigListener listener) {
        super(listener);
        // getChildren therefore returns an empty list, not null, before any response.
        children=new ArrayList<SimpleVender>();
    }

    public List<SimpleVender> getChildren() {
        return children;
    }

    public void setVendorId(Integer vendorId) {
        this.vendorId = vendorId;
    }

}
