/*
 * Registers a head company, together with its qualification details, in one untokened POST.
 * Callers set the vender's main data, the qualification and certification fields, and the chosen
 * option value ids. getJsonBody copies these into a JSON object and turns the id list into a
 * nested array. onResponse stores the server code and, on 200, parses data into a Vender for
 * getVender; other codes store resultMessage as the error message.
 */
package qualador.crowdsource.request;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.JsonUtil;
import qualador.crowdsource.vendermodel.Vender;

import java.net.HttpURLConnection;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterHeadCompanyRequest extends BaseRequest {
    private Logger logger = Logger.getLogger(this.getClass());

    //公司资质证明信息
    //资质类型
    Integer qualificationType;


    Integer certificationType;
    String certificationNo; //资质证明编号
    /**
     * certificationImg and level have no setter, so unless code in this package assigns them they
     * stay null and put leaves them out of the body.
     */
    String certificationImg; //资质证明图片
    String contactDuty; //联系人职务
    Integer level; //厂商等级

    List<Integer> optionValueIds;//资质选项值编号集合

    public void setVenderCityId(Integer venderCityId) {
        this.venderCityId = venderCityId;
    }

    Integer venderCityId;

    public void setPassword(String password) {
        this.password = password;
    }

    String password;
    //供应商主要资料
    String venderName;
    String venderAccount;
    String venderMobile;
    Integer venderRegionId;
    String detailAddress;
    String contact;
    String mail;
    String bankAccountHolder;
    String bankAccount;
    Integer bankId;

    /**
     * Null until onResponse parses a 200 response; a failed response leaves it unchanged.
     */
    Vender vender;

    public Vender getVender() {
        return vender;
    }

    public RegisterHeadCompanyRequest(ConfigListener listener) {
        super(listener);
    }

    public void setQualificationType(Integer qualificationType) {
        this.qualificationType = qualificationType;
    }

    public void setCertificationNo(String certificationNo) {
        this.certificationNo = certificationNo;
    }

    public void setCertificationType(Integer certificationType) {
        this.certificationType = certificationType;
    }

    public void setContactDuty(String contactDuty) {
        this.contactDuty = contactDuty;
    }

    public void setVenderName(String venderName) {
        this.venderName = venderName;
    }

    public void setVenderAccount(String venderAccount) {
        this.venderAccount = venderAccount;
    }

    public void setVenderMobile(String venderMobile) {
        this.venderMobile = venderMobile;
    }

    public void setVenderRegionId(Integer venderRegionId) {
        this.venderRegionId = venderRegionId;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setBankAccountHolder(String bankAccountHolder) {
        this.bankAccountHolder = bankAccountHolder;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setBankId(Integer bankId) {
        this.bankId = bankId;
    }

    public void setOptionValueIds(List<Integer> optionValueIds) {
        this.optionValueIds = optionValueIds;
    }

    @Override
    public void onResponse(JSONObject response) {
        logger.debug("RegisterHeadCompanyRequest onRequestResponse = " + response.toString());
        setResultCode(100001);
        // A missing code reads as 0 through optInt and is treated as a failure.
        int responseCode = response.optInt("code");

        setResultCode(responseCode);
        if (responseCode == HttpURLConnection.HTTP_OK) {

            // fromJson2 builds the Vender from the data string; the error branch never touches
            // vender.
            vender = JsonUtil.fromJson2(response.optString("data"), Vender.class);

            logger.debug("RegisterHeadCompanyRequest onRequestResponse list = " + response.optString("data"));
        } else {
            setErrorMessage(response.optString("resultMessage"));
        }
    }


    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public JSONObject getJsonBody() {

        JSONObject getJsonRequest = new JSONObject();
        try {

            // Each put with a null value removes the key, so qualification fields the caller never
            // set are absent from the body instead of being sent as JSON null.
            getJsonRequest.put("qualificationType", qualificationType);
            getJsonRequest.put("certificationType", certificationType);
            getJsonRequest.put("certificationNo", certificationNo);
            getJsonRequest.put("certificationImg", certificationImg);
            getJsonRequest.put("contactDuty", contactDuty);
            getJsonRequest.put("level", level);

            // The same null rule covers the main vender, location and bank fields below. JSON key
            // order carries no meaning, so placing venderCityId beside venderRegionId makes no
            // difference to the server.
            getJsonRequest.put("venderName", venderName);
            getJsonRequest.put("venderAccount", venderAccount);
            getJsonRequest.put("password", password);
            getJsonRequest.put("venderMobile", venderMobile);
            getJsonRequest.put("venderRegionId", venderRegionId);
            getJsonRequest.put("venderCityId", venderCityId);
            getJsonRequest.put("detailAddress", detailAddress);
            getJsonRequest.put("contact", contact);
            getJsonRequest.put("mail", mail);
            getJsonRequest.put("bankAccountHolder", bankAccountHolder);
            getJsonRequest.put("bankAccount", bankAccount);
            getJsonRequest.put("bankId", bankId);
            // Gson writes the list as text and JSONArray reparses it so that it nests as an array:
            // ids [4, 9] give "optionValueIds":[4,9]. A null list drops the key, and an empty list
            // sends [].
            if (optionValueIds != null) {
                String json = JsonUtil.getGson().toJson(optionValueIds);
                getJsonRequest.put("optionValueIds", new JSONArray(json));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // only the keys are logged, the body holds the password
        logger.debug("RegisterHeadCompanyRequest getJsonRequest keys = " + getJsonRequest.names());
        return getJsonRequest;
    }

    @Override
    public String buildUrl() {

        // Like the branch registration, this URL has no token parameter.
        logger.debug("RegisterHeadCompanyRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL") + "vender/headcompany/register");

        return AppConfig.getBaseUrlPref("NEWSERVERURL") + "vender/headcompany/register";
    }

}
