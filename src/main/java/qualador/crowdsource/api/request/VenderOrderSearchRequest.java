/*
 * Searches vendor orders page by page. Setters fill filters such as ids, phone number, settlement
 * state, statuses and a date range, and getJsonBody turns them into the body. onResponse stores
 * the total count and order list for getTotalCount and getOrders. Dates are sent as full-day
 * bounds built from day strings. hasMore is set only by its setter; replies never touch it.
 */
package qualador.crowdsource.api.request;

import qualador.crowdsource.vendermodel.VenderOrder;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.JsonUtil;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VenderOrderSearchRequest extends BaseRequest {

    private Logger log = Logger.getLogger(getClass());
    Integer venderId;
    String invoiceNo;
    String orderNo;
    String mobile;
    String startTime;
    String endTime;
    List<String> status;
    Integer venderType;// 供应商type
    Integer headVenderId;// 总公司id
    Integer branchVenderId;// 分公司id
    Integer pageIndex;// 页码
    Integer pageSize;// 页大小
    String returnExpressNo;
    Integer settlementStatus;// 结算状态

    /**
     * Replaced on each reply. A reply without "totalCount" yields 0 through optInt.
     */
    private int totalCount = -1;
    private boolean hasMore = false;

    /**
     * Begins empty, so getOrders has a list before the first reply.
     */
    private List<VenderOrder> orders = new ArrayList<>();

    public VenderOrderSearchRequest(ConfigListener handler) {
        super(handler);
    }

    public void setVenderId(Integer venderId) {
        this.venderId = venderId;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public void setStatus(List<String> status) {
        this.status = status;
    }

    @Override
    public void onResponse(JSONObject response) {
        log.debug("VenderOrderSearchRequest onRequestResponse = "
                + response.toString());
        setResultCode(100001);
        responseCode = response.optInt("code");
        setResultCode(responseCode);
        totalCount = response.optInt("totalCount");
        if (responseCode == 200) {
            // Unlike the invoice search, a negative total here resets the list to empty rather
            // than keeping the previous one.
            if (totalCount >= 0) {
                Type type = new TypeToken<List<VenderOrder>>() {
                }.getType();
                String json = response.optString("data");
                // Gson reads the data text as a JSON array of orders. An error reply keeps the
                // previous list.
                orders = JsonUtil.getGson().fromJson(json, type);
            } else {
                orders = new ArrayList<VenderOrder>();
            }
        } else {
            remark = response.optString("resultMessage");
            setErrorMessage(remark); // 返回结果描述
        }
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    public void setVenderType(Integer venderType) {
        this.venderType = venderType;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public JSONObject getJsonBody() {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("venderId", venderId);
            // A null value makes org.json remove the key, so every unset field here is simply
            // absent from the body. The null checks on orderNo and mobile have the same outcome.
            jsonRequest.put("invoiceNo", invoiceNo);
            if (orderNo != null) {
                jsonRequest.put("orderNo", orderNo);
            }
            if (mobile != null) {
                jsonRequest.put("mobile", mobile);
            }
            jsonRequest.put("venderType", venderType);
            jsonRequest.put("headVenderId", headVenderId);
            jsonRequest.put("branchVenderId", branchVenderId);
            jsonRequest.put("returnExpressNo", returnExpressNo);
            jsonRequest.put("settlementStatus", settlementStatus);
            // Both ends must be non-empty; otherwise both time keys are removed and no range is
            // sent.
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                // The check compares the untrimmed strings, so "D" and " D" count as different.
                // Both branches still send the same trimmed bounds.
                if (!startTime.equals(endTime)) {
                    // For start S and end E the range becomes "S 00:00:00" to "E 23:59:59",
                    // covering both whole days.
                    jsonRequest.put("startTime", startTime.trim() + " 00:00:00");
                    jsonRequest.put("endTime", endTime.trim() + " 23:59:59");
                } else {
                    // When both ends are the same day, the bounds run from that day's start to its
                    // last second.
                    jsonRequest.put("startTime", startTime.trim() + " 00:00:00");
                    jsonRequest.put("endTime", startTime.trim() + " 23:59:59");
                }
            } else {
                jsonRequest.put("startTime", null);
                jsonRequest.put("endTime", null);
            }
            jsonRequest.put("pageIndex", pageIndex);
            jsonRequest.put("pageSize", pageSize);
            if (status != null) {
                // Statuses pass through Gson to JSON text and into a JSONArray, so ["A","B"] goes
                // out as an array. A null list leaves the key out.
                String str = JsonUtil.getGson().toJson(status);
                JSONArray jsonA = new JSONArray(str);
                jsonRequest.put("status", jsonA);
            }
        } catch (JSONException e) {
            // The JSONException is printed and whatever body was built so far is still returned.
            e.printStackTrace();
        }
        log.debug("VenderOrderSearchRequest getJsonRequest = "
                + jsonRequest.toString());
        return jsonRequest;
    }

    public void setHeadVenderId(Integer headVenderId) {
        this.headVenderId = headVenderId;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    @Override
    public String buildUrl() {
        // The logged URL ends at "?token=" without the token; only the returned URL carries it.
        log.debug("VenderOrderSearchRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL") + "venderorder/order/search?token=");
        return AppConfig.getBaseUrlPref("NEWSERVERURL") + "venderorder/order/search?token=" + AppConfig.getToken();
    }

    public void setBranchVenderId(Integer branchVenderId) {
        this.branchVenderId = branchVenderId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public List<VenderOrder> getOrders() {
        return orders;
    }

    public void setSettlementStatus(Integer settlementStatus) {
        this.settlementStatus = settlementStatus;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
