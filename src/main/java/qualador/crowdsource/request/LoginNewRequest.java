/*
 * Logs a vender in by POSTing venderAccount and venderPwd to vender/login. A 200 response's "data"
 * is decoded into a Vender, which getVender then returns. Any other code stores only the error
 * message. Transport failures go through onError, which overrides whatever result code the base
 * class records. getVender returns null until a login succeeds.
 */
package qualador.crowdsource.request;

import com.android.volley.VolleyError;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.JsonUtil;
import qualador.crowdsource.vendermodel.Vender;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginNewRequest extends BaseRequest{

    @Override
    public void onResponse(JSONObject response) {

        log.debug("LoginNewRequest onRequestResponse response = " + response.toString());
        // Unlike the other requests, no placeholder code is set first; a missing "code" becomes 0
        // and counts as a failure.
        int code = response.optInt("code");
        setResultCode(code);

        if (code == 200) {
            vender=JsonUtil.fromJson2(response.optString("data"),Vender.class);
        } else {
            setErrorMessage(response.optString("resultMessage"));
        }
    }

    @Override
    public void onError(VolleyError error) {
        super.onError(error);
        // Runs after super.onError, so 100002 is the final result code even if the base class set
        // another.
        setResultCode(100002);
    }

    @Override
    public int getMethod() {
        // 1 is Volley's POST code, carrying the credentials in the body.
        return 1;
    }

    @Override
    public JSONObject getJsonBody() {
        JSONObject object = new JSONObject();
        try {
            // org.json drops a null value, so an unset account or password is left out of the
            // body.
            object.put("venderAccount",account);
            object.put("venderPwd", password);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // the body carries the password, so it is not logged
        log.debug("LoginNewRequest getJsonRequest");
        return object;
    }

    @Override
    public String buildUrl() {
        log.debug("LoginNewRequest login URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL")+ "vender/login" );
        return AppConfig.getBaseUrlPref("NEWSERVERURL")
                  +"vender/login";
    }

    String password,account;
    private org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(getClass());

    public LoginNewRequest(ConfigListener listener) {
        super(listener);
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public Vender getVender() {
        return vender;
    }

    Vender vender=null;
}
