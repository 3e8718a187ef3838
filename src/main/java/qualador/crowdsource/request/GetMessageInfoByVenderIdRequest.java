/*
 * Loads the message records of one vender with a GET to vender/messageinfo/getbyvenderid. The
 * vender id and the current AppConfig token go in the query string. A 200 response's "data" array
 * is decoded through Gson and VenderMessageInfoListTypeToken into VenderMessageInfo objects. Any
 * other code stores the server message in the remark only. The message list starts empty in the
 * constructor.
 */
package qualador.crowdsource.request;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.JsonUtil;
import qualador.crowdsource.vendermodel.Vender;
import qualador.crowdsource.vendermodel.VenderMessageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetMessageInfoByVenderIdRequest extends BaseRequest {


    List<VenderMessageInfo> messages;
    Vender vender=null;
    /**
     * Set before buildUrl; a null id is written into the URL as "null".
     */
    Integer vendorId;
    @Override
    public void onResponse(JSONObject response) {

        log.debug("GetMessageInfoByVenderIdRequest onRequestResponse = " + response.toString());
        setResultCode(100001);
        responseCode = response.optInt("code");
        setResultCode(responseCode);

        if (responseCode == 200) {
            // An absent "data" becomes "" and Gson returns null for it, so messages can become
            // null here.
            messages=JsonUtil.getGson().fromJson(response.optString("data"), new VenderMessageInfoListTypeToken(this).getType());
        } else {
            remark = response.optString("resultMessage");
            setRemark(remark);
        }
    }

    @Override
    public int getMethod() {
        // 0 is Volley's GET code, so the empty body built below carries nothing.
        return 0;
    }

    @Override
    public JSONObject getJsonBody() {
        JSONObject object = new JSONObject();
        log.debug("GetMessageInfoByVenderIdRequest getJsonRequest = " + object.toString());
        return object;
    }

    @Override
    public String buildUrl() {
        // Only the logged URL masks the token; the returned URL holds the real value.
        log.debug("GetMessageInfoByVenderIdRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL")+ "vender/messageinfo/getbyvenderid?venderId="+ vendorId + "&token=***" );
        return AppConfig.getBaseUrlPref("NEWSERVERURL")
                +"vender/messageinfo/getbyvenderid?venderId="
                + vendorId
                + "&token="
                + AppConfig.getToken();
    }

    private org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(getClass());

    public GetMessageInfoByVenderIdRequest(ConfigListener listener) {
        super(listener);
        // Keeps messages non-null until a response replaces it.
        messages=new ArrayList<VenderMessageInfo>();
    }

}
