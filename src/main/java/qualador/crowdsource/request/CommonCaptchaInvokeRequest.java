/*
 * Requests a new captcha from common/captcha/invoke. Callers set the project id, identifier, type
 * and code type. getJsonBody builds a POST body that also holds a nested smsCaptcha object and an
 * expiry time one minute ahead. onResponse decodes "data" into a Captcha through
 * JsonUtil.fromJson2. The formatter is made once in the constructor, and the expiry is computed
 * each time the body is built rather than when the request object is created.
 */
package qualador.crowdsource.request;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.JsonUtil;
import qualador.crowdsource.vendermodel.Captcha;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonCaptchaInvokeRequest extends BaseRequest {
    SimpleDateFormat dateFormat ;
    Captcha captcha;
    Integer codeType;
    @Override
    public void onResponse(JSONObject response) {
        log.debug("CommonCaptchaInvokeRequest onRequestResponse response = " + response.toString());
        setResultCode(100001);
        responseCode = response.optInt("code");
        setResultCode(responseCode);

        if (responseCode == 200) {
            // getCaptcha returns null until this line runs for a 200 response.
            captcha = JsonUtil.fromJson2(response.optString("data"),Captcha.class);

        } else {
            // An empty string is stored when the server sends no "resultMessage".
            remark = response.optString("resultMessage");
            setErrorMessage(remark);
        }
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public JSONObject getJsonBody() {
        JSONObject object = new JSONObject();
        try {
            object.put("projectId", projectId);
            object.put("identifier", identifier);
            // type is a primitive int, so it is sent as 0 if setType is never called, while an
            // unset codeType is an Integer and is dropped from the body.
            object.put("type", type);
            // DateFormat.format accepts the Long as epoch milliseconds; for example a current time
            // of 1,000,000 ms is sent as the local time at 1,060,000 ms, exactly 60 seconds later.
            object.put("expireDt", dateFormat.format(System.currentTimeMillis()+60000));
            // The nested object reuses identifier as its mobile value, so the same identifier is
            // sent twice.
            JSONObject object1=new JSONObject();
            object1.put("smsTemplateId",66);
            object1.put("mobile",identifier);
            object.put("smsCaptcha", object1);
            object.put("codeType", codeType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        log.debug("CommonCaptchaInvokeRequest getJsonRequest = " + object.toString());
        return object;
    }

    @Override
    public String buildUrl() {
        log.debug("CommonCaptchaInvokeRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL") + "common/captcha/invoke");
        return AppConfig.getBaseUrlPref("NEWSERVERURL")
                + "common/captcha/invoke";
    }

    private org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(getClass());

    int codeLength=6;
    int timeout;

    public Captcha getCaptcha() {
        return captcha;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
    String projectId;

    public void setCodeType(Integer codeType) {
        this.codeType = codeType;
    }


    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setType(int type) {
        this.type = type;
    }

    int type;
    Integer defaultMode =0;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    String identifier;

    public CommonCaptchaInvokeRequest(ConfigListener listener) {
        super(listener);
        // The pattern is applied in the device's default time zone.
        dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
    }




}
