/*
 * Fetches the ancestor regions of one region with a GET to region/getparents/ followed by the
 * region id. A 200 response's "data" array is decoded into Region objects through
 * ParentsRegionListTypeToken. Any other code stores the server message in the remark only, not the
 * error message. The list starts empty, so getRegions is not null before a response arrives.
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

public class GetParentsRegionRequest extends BaseRequest {


    List<Region> regions;
    /**
     * Must be set before buildUrl; left null, the path ends in "/null".
     */
    Integer regionId;
    @Override
    public void onResponse(JSONObject response) {

        log.debug("GetParentsRegionRequest onRequestResponse = " + response.toString());
        setResultCode(100001);
        responseCode = response.optInt("code");
        setResultCode(responseCode);

        if (responseCode == 200) {
            // If "data" is absent, Gson receives "" and returns null, so regions becomes null.
            regions = JsonUtil.getGson().fromJson(
                    response.optString("data"),
                    new ParentsRegionListTypeToken(this).getType());
            log.debug("GetParentsRegionRequest onRequestResponse list = " + response.optString("data"));
        }
        else {
            remark = response.optString("resultMessage");
            setRemark(remark);
        }
    }

    @Override
    public int getMethod() {
        // 0 is Volley's GET code; the id travels in the path.
        return 0;
    }

    @Override
    public JSONObject getJsonBody() {
        JSONObject object = new JSONObject();
        log.debug("GetParentsRegionRequest getJsonRequest = " + object.toString());
        return object;
    }

    @Override
    public String buildUrl() {
        log.debug("GetParentsRegionRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL")+ "region/getparents" );
        // Example: a regionId of 7 gives the base URL followed by "region/getparents/7".
        return AppConfig.getBaseUrlPref("NEWSERVERURL")
                +"region/getparents/" + regionId;
    }

    private org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(getClass());

    public GetParentsRegionRequest(ConfigListener listener) {
        super(listener);
        // Lets callers read an empty list before any response.
        regions=new ArrayList<Region>();
    }

    public List<Region> getRegions() {
        return regions;
    }

    public void setRegionId(Integer regionId) {
        this.regionId = regionId;
    }

}
