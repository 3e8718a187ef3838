/*
 * Asks the server whether a newer build exists for a given app id and version, using a GET with
 * both values in the query string, and records the update flag, download URL and readme from the
 * reply. Callers set appId and version before execute, then read getNeedUpdate and getUrl once the
 * listener is notified.
 */
package qualador.crowdsource.query;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.util.AppConfig;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class AppVersionRequest extends BaseRequest {

    private Logger requestLogger = Logger.getLogger(getClass());
    private String version = null;
    private Integer appId = null;
    /**
     * Stays false unless a successful reply with a data object says otherwise.
     */
    private Boolean needUpdate = false;
    private String url = null;
    private String readme = null;

    public AppVersionRequest(ConfigListener listener) {
        super(listener);
    }

    public Boolean getNeedUpdate() {
        return needUpdate;
    }

    public void setAppId(Integer appId) {
        this.appId = appId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public void onResponse(JSONObject response) {
        requestLogger.debug("AppVersionRequest onRequestResponse = " + response.toString());
        setResultCode(100001);
        // A missing status reads as 0, which counts as success.
        int status = response.optInt("status");
        setResultCode(status);
        if (status == 0) {
            JSONObject data = response.optJSONObject("data");
            if (data != null) {
                needUpdate = data.optBoolean("need_update");
                // optString yields an empty string, not null, when url or readme is absent.
                url = data.optString("url");
                readme = data.optString("readme");
            }
        }

    }

    /**
     * 获取request的访问方式，默认为GET
     */
    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public JSONObject getJsonBody() {
        return new JSONObject();
    }

    @Override
    public String buildUrl() {
        requestLogger.debug("AppVersionRequest URL = " + AppConfig.getValue("SERVERURL") + "app/version?appId=" + appId + "&version=" + version);
        // Example: appId 5 and version "1.2" give SERVERURL + "app/version?appId=5&version=1.2".
        return AppConfig.getValue("SERVERURL") + "app/version?appId=" + appId + "&version=" + version;
    }

    public String getUrl() {
        return url;
    }
}
