/*
 * Searches vendor invoices one page at a time. Setters fill the filter fields, and getJsonBody
 * turns them into the request body. onResponse reads the total count and the invoice list from the
 * reply, for getTotalCount and getInvoices. hasMore changes only through its setter, never from
 * the reply.
 */
package qualador.crowdsource.api.request;

import qualador.crowdsource.vendermodel.VenderInvoice;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.JsonUtil;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VenderInvoiceSearchRequest extends BaseRequest {

    private Logger log = Logger.getLogger(getClass());
    String returnExpressNo;
    Integer venderId;
    String invoiceNo;
    List<String> status;
    Integer venderType;// 供应商type
    Integer headVenderId;// 总公司id
    Integer branchVenderId;// 分公司id
    Integer pageIndex;// 页码
    Integer pageSize;// 页大小

    /**
     * Starts at -1 and is replaced on every response. optInt makes it 0 when the reply has no
     * "totalCount".
     */
    private int totalCount = -1;
    private boolean hasMore = false;

    /**
     * Starts empty, so getInvoices returns an empty list until a successful reply with a
     * non-negative total replaces it.
     */
    private List<VenderInvoice> invoices = new ArrayList<>();

    public VenderInvoiceSearchRequest(ConfigListener handler) {
        super(handler);
    }

    public int getTotalCount() {
        return totalCount;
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
        log.debug("VenderOrderInvoiceSearchRequest onRequestResponse = " + response.toString());
        setResultCode(100001);
        responseCode = response.optInt("code");
        setResultCode(responseCode);
        totalCount = response.optInt("totalCount");
        if (responseCode == 200) {
            // A negative total skips parsing and keeps whatever list was already held.
            if (totalCount >= 0) {
                Type type = new TypeToken<List<VenderInvoice>>() {}.getType();
                String json = response.optString("data");
                // Gson reads the data text as a JSON array of invoices.
                invoices = JsonUtil.getGson().fromJson(json, type);
            }
        } else {
            remark = response.optString("resultMessage");
            setErrorMessage(remark); // 返回结果描述
        }
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    public void setVenderType(Integer venderType) {
        this.venderType = venderType;
    }

    @Override
    public JSONObject getJsonBody() {
        JSONObject jsonRequest = new JSONObject();
        try {
            // org.json drops a key whose value is null, so each unset filter field is left out of
            // the body rather than sent as null.
            jsonRequest.put("venderId", venderId);
            jsonRequest.put("returnExpressNo", returnExpressNo);
            if (invoiceNo != null) {
                jsonRequest.put("invoiceNo", invoiceNo);
            } else {
                // This put also removes the key, so a null invoice number ends up absent, just
                // like the other unset fields.
                jsonRequest.put("invoiceNo", null);
            }
            jsonRequest.put("venderType", venderType);
            jsonRequest.put("headVenderId", headVenderId);
            jsonRequest.put("branchVenderId", branchVenderId);
            jsonRequest.put("pageIndex", pageIndex);
            jsonRequest.put("pageSize", pageSize);
            if (status != null) {
                // The list goes through Gson to JSON text and back into a JSONArray, so ["A","B"]
                // is sent as "status":["A","B"]. A null list leaves the key out.
                String str = JsonUtil.getGson().toJson(status);
                JSONArray jsonA = new JSONArray(str);
                jsonRequest.put("status", jsonA);
            }
        } catch (JSONException e) {
            // On a JSONException the stack trace is printed and the body built so far is still
            // returned.
            e.printStackTrace();
        }
        log.debug("VenderOrderInvoiceSearchRequest getJsonRequest = " + jsonRequest.toString());
        return jsonRequest;
    }

    public void setHeadVenderId(Integer headVenderId) {
        this.headVenderId = headVenderId;
    }

    @Override
    public String buildUrl() {
        log.debug("VenderOrderInvoiceSearchRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL") + "venderorder/invoice/search?token=");
        // The debug line stops at "?token=", so the token value is not logged; the returned URL
        // carries it.
        return AppConfig.getBaseUrlPref("NEWSERVERURL") + "venderorder/invoice/search?token=" + AppConfig.getToken();
    }

    public void setBranchVenderId(Integer branchVenderId) {
        this.branchVenderId = branchVenderId;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public List<VenderInvoice> getInvoices() {
        return invoices;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }
}
