/*
 * Sends a paged POST search for vendor settlement items, which can be filtered by order number,
 * invoice number, status, vendor and date range, and parses the reply into VenderSettlementItem
 * objects. The setters fill the filters, and getJsonBody and buildUrl build the body and the
 * token-bearing URL. onResponse stores the item list and the total count when the code is 200, and
 * onError marks a Volley-level failure. Callers read getItems and getTotalCount only after one of
 * these handlers has run.
 */
package qualador.crowdsource.request;

import qualador.crowdsource.vendermodel.VenderSettlementItem;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.VolleyError;
import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.JsonUtil;

public class SettlementItemRequest extends BaseRequest {
	private Logger log;
	Integer status;
	Integer venderId;
	Integer agentId;
	String orderNo;
	String beginDate;
	String endDate;
	String invoiceNo;
	Integer venderType;
	Integer headVenderId;
	Integer branchVenderId;
	List<Integer> agentVenderIds;
	Integer pageIndex;
	Integer pageSize;
	Boolean hasMore = false;
	public Boolean getHasMore() {
		return hasMore;
	}

	public void setHasMore(Boolean hasMore) {
		this.hasMore = hasMore;
	}

	/**
	 * Begins as the empty list from the constructor. A successful response replaces it with the
	 * parsed list, which is null when the reply has no data.
	 */
	List<VenderSettlementItem> items;
	/**
	 * Stays 0 until a reply with code 200 sets it.
	 */
	Integer totalCount= 0;

	public SettlementItemRequest(ConfigListener listener) {
		super(listener);
		items=new ArrayList<VenderSettlementItem>();
		log = Logger.getLogger(getClass());
	}

	@Override
	public void onError(VolleyError error) {
		super.onError(error);
		// Set after the base handling, so 100002 marks a failure where no server reply arrived.
		setResultCode(100002);
	}

	@Override
	public int getMethod() {
		// 1 is the value of Volley's Request.Method.POST constant.
		return 1;
	}

	@Override
	public JSONObject getJsonBody() {
		JSONObject jsonRequest = new JSONObject();
		try {
			// Because org.json removes keys put with a null value, every field still null is left
			// out of the body.
			jsonRequest.put("orderNo", orderNo);
			jsonRequest.put("status", status);
			jsonRequest.put("agentId", agentId);
			jsonRequest.put("venderId", venderId);
			// Both dates must be present for either to be sent.
			if(beginDate==null||endDate==null)
			{
				jsonRequest.put("beginDate", null);
				jsonRequest.put("endDate", null);
			}else{
				// Each date is trimmed and stretched to the whole day, from " 00:00:00" to "
				// 23:59:59". With equal begin and end, the search covers just that day.
				if(!beginDate.equals(endDate))
				{
					jsonRequest.put("beginDate", beginDate.trim()+" 00:00:00");
					jsonRequest.put("endDate",endDate.trim() +" 23:59:59");
				}else{
					jsonRequest.put("beginDate", beginDate.trim()+" 00:00:00");
					jsonRequest.put("endDate", beginDate.trim()+" 23:59:59");			
				}
			}
			jsonRequest.put("invoiceNo", invoiceNo);
			jsonRequest.put("venderType", venderType);
			jsonRequest.put("headVenderId", headVenderId);
			jsonRequest.put("branchVenderId", branchVenderId);
			jsonRequest.put("agentVenderIds", agentVenderIds);
			jsonRequest.put("pageIndex", pageIndex);
			jsonRequest.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		log.debug("SettlementItemRequest getJsonRequest = " + jsonRequest.toString());
		return jsonRequest;
	}

	@Override
	public String buildUrl() {
		log.debug("SettlementItemRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL")
				+ "vender/settlementitem/search?token=***");
		// Unlike the invoice search, the token is read with readStringPref under key
		// "VENDERTOKEN", with AppConfig.getToken() passed as the second argument. The logged URL
		// masks it as "***".
		return AppConfig.getBaseUrlPref("NEWSERVERURL") + "vender/settlementitem/search?token="
				+ AppConfig.readStringPref("VENDERTOKEN", AppConfig.getToken());
	}

	@Override
	public void onResponse(JSONObject response) {
		JSONObject jsonObjResult = response;
		log.debug("SettlementItemRequest onRequestResponse response = " + jsonObjResult.toString());
		// optInt returns 0 for a missing or non-numeric code, which falls into the error branch.
		int code = jsonObjResult.optInt("code");
		setResultCode(code);
		if (code == 200) {
			totalCount =jsonObjResult.optInt("totalCount");
			setTotalCount(totalCount);
			// A missing "totalCount" reads as 0 and still lets the data be parsed. Only a negative
			// value skips parsing, leaving the previous items in place.
			if (totalCount>=0) {
				// Gson returns null for the empty string that optString gives when "data" is
				// absent.
				items = JsonUtil.getGson().fromJson(jsonObjResult.optString("data"), new TypeToken<List<VenderSettlementItem>>(){}.getType());
			}  
		} else {
			// The server text is stored as the error message. The invoice search stores it as a
			// remark instead.
			setErrorMessage(jsonObjResult.optString("resultMessage"));
		}
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setVenderId(Integer venderId) {
		this.venderId = venderId;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setPageIndex(Integer pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	public Integer getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}

	public void setInvoiceNo(String invoiceNo) {
		this.invoiceNo = invoiceNo;
	}
	public List<VenderSettlementItem> getItems() {
		return items;
	}


}
