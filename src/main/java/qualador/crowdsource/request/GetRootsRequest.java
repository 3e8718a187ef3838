/*
 * Fetches the top-level regions with a parameterless GET to region/getroots under the configured
 * base URL. A 200 response's "data" array is decoded into Region objects through
 * RootRegionListTypeToken. Any other code writes the server message to both the remark and the
 * error message. The list starts empty in the constructor, so getRegions is not null before a
 * response.
 */
package qualador.crowdsource.request;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.JsonUtil;
import qualador.crowdsource.vendermodel.Region;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetRootsRequest extends BaseRequest {

    /**
     * Replaced on each successful response; null if the response carried no "data".
     */
    List<Region> regions;
    @Override
    public void onResponse(JSONObject response) {

        log.debug("GetRootsRequest onRequestResponse = " + response.toString());
        setResultCode(100001);
        // optInt gives 0 for a missing "code", which sends the response to the error branch.
        responseCode = response.optInt("code");
        setResultCode(responseCode);

        if (responseCode == 200) {
            // Gson returns null for the "" that optString gives when "data" is missing.
            regions = JsonUtil.getGson().fromJson(
                    response.optString("data"),
                    new RootRegionListTypeToken(this).getType());
            log.debug("GetRootsRequest onRequestResponse list = " + response.optString("data"));
        }
        else {
            // Some screens read the remark and others the error message.
            remark = response.optString("resultMessage");
            setRemark(remark);
            setErrorMessage(remark);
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
        log.debug("GetRootsRequest getJsonRequest = " + object.toString());
        return object;
    }

    @Override
    public String buildUrl() {
        log.debug("GetRootsRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL")+ "region/getroots" );
        return AppConfig.getBaseUrlPref("NEWSERVERURL")
                +"region/getroots" ;
    }

    private org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(getClass());

    public GetRootsRequest(ConfigListener listener) {
        super(listener);
        regions=new ArrayList<Region>();
    }

    public List<Region> getRegions() {
        return regions;
    }

}
