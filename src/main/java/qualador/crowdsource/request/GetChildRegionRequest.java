/*
 * Fetches the child regions of one region with a GET to region/getchilds/ followed by the region
 * id. The id goes in the path, and the body is empty. A 200 response's "data" array is decoded
 * into Region objects through ChildRegionListTypeToken. Any other code sets only the error
 * message. The region list starts empty, so getRegions does not return null before a response.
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

public class GetChildRegionRequest extends BaseRequest {


    List<Region> regions;
    /**
     * Must be set before buildUrl; left null, the path ends in "/null".
     */
    Integer regionId=null;


    public Integer getRegionId() {
        return regionId;
    }

    public void setRegionId(Integer regionId) {
        this.regionId = regionId;
    }

    @Override
    public void onResponse(JSONObject response) {

        log.debug("GetChildRegionRequest onRequestResponse = " + response.toString());
        setResultCode(100001);
        int code = response.optInt("code");
        setResultCode(code);

        if (code == 200) {
            // An absent "data" yields "" and Gson returns null for it, so regions can become null
            // here.
            regions = JsonUtil.getGson().fromJson(
                    response.optString("data"),
                    new ChildRegionListTypeToken(this).getType());
            log.debug("GetChildRegionRequest onRequestResponse list = " + response.optString("data"));
        }
        else {
            // The remark is not set on this path, so callers must read the error message.
            setErrorMessage( response.optString("resultMessage"));
        }

    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public JSONObject getJsonBody() {
        JSONObject object = new JSONObject();
        log.debug("GetChildRegionRequest getJsonRequest = " + object.toString());
        return object;
    }

    @Override
    public String buildUrl() {
        log.debug("GetChildRegionRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL") + "region/getchilds" );
        // Example: a regionId of 12 gives the base URL followed by "region/getchilds/12".
        return AppConfig.getBaseUrlPref("NEWSERVERURL")
                + "region/getchilds/"
                + regionId ;
    }

    private org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(getClass());

    public GetChildRegionRequest(ConfigListener listener) {
        super(listener);
        regions=new ArrayList<Region>();
    }

    public List<Region> getRegions() {
        return regions;
    }

}
