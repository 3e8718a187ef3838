/*
 * Fetches one page of vender messages through a tokened POST. Callers set the vender id, page
 * index, page size and an optional status list. getJsonBody packs these, with the message and
 * vender type fields, into a JSON object. onResponse records the server code, the total count and
 * the parsed message list for getMessages and getTotalCount. Failures store resultMessage as the
 * remark, and onError sets a fixed result code after the base class handles the Volley error.
 */
package qualador.crowdsource.request;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.JsonUtil;
import qualador.crowdsource.vendermodel.VenderMessageInfo;
import com.android.volley.VolleyError;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*【名称】查询消息
【URL】vender/messageinfo/search *【请求方式】POST *【输入】
参数（Json）：
{
messageType   消息类型
venderType   登录用户类型
venderId  登录用户id
venderParentId  父企业id
pageSize 每页显示消息数
pageIndex 请求页
statusList 状态集合（Json数组）
}
* 【返回】
Json:
code：状态码（200表示正常）
totalCount：消息总数
data：消息列表
resultMessage：错误信息
　*/
public class SearchMessageRequest extends BaseRequest {
    private Logger logger = Logger.getLogger(this.getClass());


    Integer venderType;

    public SearchMessageRequest(ConfigListener listener) {
        super(listener);
    }

    public List<VenderMessageInfo> getMessages() {
        return messages;
    }

    Integer venderId;
    Integer venderParentId;
    Integer messageType;
    Integer pageIndex;
    Integer pageSize;
    List<Integer> statusList;

    /**
     * Changed only through setHasMore; onResponse never updates it, so getHasMore returns false
     * until a caller sets it.
     */
    Boolean hasMore = false;
    List<VenderMessageInfo> messages = new ArrayList<>();
    /**
     * Starts at 0 and is overwritten on each 200 response, so a failed search keeps the previous
     * count.
     */
    Integer totalCount = 0;

    @Override
    public void onError(VolleyError error) {
        super.onError(error);
        // Set after super.onError, so it replaces any result code the base handling stored.
        setResultCode(100002);
    }

    public void setHasMore(Boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public void setStatusList(List<Integer> statusList) {
        this.statusList = statusList;
    }

    @Override
    public void onResponse(JSONObject response) {
        logger.debug("SearchMessageRequest onRequestResponse response = " + response.toString());
        responseCode = response.optInt("code");
        setResultCode(responseCode);
        if (responseCode == HttpURLConnection.HTTP_OK) {
            // optInt gives 0 when totalCount is missing, which still passes the >= 0 check below.
            totalCount = response.optInt("totalCount");

            setTotalCount(totalCount);


            // Only a negative count skips parsing: with totalCount 0 the data array is still
            // parsed, while -1 leaves messages holding the previous page.
            if (totalCount >= 0) {

                messages = (List<VenderMessageInfo>) JsonUtil.getGson().fromJson(response.optString("data"), new SearchMessageListType().getType());

            }

        } else {
            setRemark(response.optString("resultMessage"));
        }
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public JSONObject getJsonBody() {

        JSONObject getJsonRequest = new JSONObject();
        try {
            // put drops keys whose value is null, so messageType and venderType, which have no
            // setter here, are sent only if code in this package assigns them.
            getJsonRequest.put("venderId", venderId);
            getJsonRequest.put("venderParentId", venderParentId);

            getJsonRequest.put("messageType", messageType);
            getJsonRequest.put("venderType", venderType);
            getJsonRequest.put("pageIndex", pageIndex);
            getJsonRequest.put("pageSize", pageSize);
            // The status list goes through Gson and back into a JSONArray so that it nests as an
            // array: [1, 2] becomes "statusList":[1,2]. A null list drops the key.
            if (statusList != null) {
                String json = JsonUtil.getGson().toJson(statusList);
                getJsonRequest.put("statusList", new JSONArray(json));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logger.debug("SearchMessageRequest getJsonRequest = " + getJsonRequest.toString());
        return getJsonRequest;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public String buildUrl() {
        logger.debug("SearchMessageRequest login URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL") + "vender/messageinfo/search?token=***");


        return AppConfig.getBaseUrlPref("NEWSERVERURL") + "vender/messageinfo/search?token=" + AppConfig.urlToken();
    }

    public void setVenderId(Integer venderId) {
        this.venderId = venderId;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public Boolean getHasMore() {
        return hasMore;
    }
}
