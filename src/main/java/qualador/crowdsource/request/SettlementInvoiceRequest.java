/*
 * Builds a POST search for vendor settlement invoices and turns the server reply into a typed
 * list. A caller fills the filter and paging fields through the setters before the body is built.
 * buildUrl supplies the endpoint with the session token, and getJsonBody turns the fields into a
 * JSON body. After onResponse or onError has run, getInvoices, getTotalCount and the result code
 * hold the outcome.
 */
package qualador.crowdsource.request;

import qualador.crowdsource.vendermodel.VenderSettlementInvoice;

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

public class SettlementInvoiceRequest extends BaseRequest {
	private Logger log;
	Integer status;
	Integer venderId;
	Integer agentId;
	String invoiceNo;
	String beginDate;
	String endDate;
	Integer venderType;
	Integer headVenderId;
	Integer branchVenderId;
	List<Integer> agentVenderIds;
	Integer pageIndex;
	Integer pageSize;
	Boolean hasMore = false;
	/**
	 * Starts as the empty list made in the constructor and is replaced as a whole by the list
	 * parsed in onResponse.
	 */
	List<VenderSettlementInvoice> invoices;
	/**
	 * Stays 0 until a reply with code 200 overwrites it.
	 */
	Integer totalCount= 0;
	
	public Boolean getHasMore() {
		return hasMore;
	}

	public void setHasMore(Boolean hasMore) {
		this.hasMore = hasMore;
	}

	public Integer getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}

	public List<VenderSettlementInvoice> getInvoices() {
		return invoices;
	}
	
	public SettlementInvoiceRequest(ConfigListener listener) {
		super(listener);
		invoices=new ArrayList<VenderSettlementInvoice>();
		log = Logger.getLogger(getClass());
	}

	@Override
	public void onError(VolleyError error) {
		// The base handling runs first, so the 100002 set next is the code left after a
		// Volley-level failure, where no server code exists.
		super.onError(error);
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
			// org.json drops a key whose value is null, so any filter still null is left out of
			// the body rather than sent as null.
			jsonRequest.put("status", status);
			jsonRequest.put("agentId", agentId);
			jsonRequest.put("invoiceNo", invoiceNo);
			jsonRequest.put("venderType", venderType);
			jsonRequest.put("headVenderId", headVenderId);
			jsonRequest.put("branchVenderId", branchVenderId);
			jsonRequest.put("agentVenderIds", agentVenderIds);
			jsonRequest.put("pageIndex", pageIndex);
			jsonRequest.put("pageSize", pageSize);
			jsonRequest.put("venderId", venderId);
			// If either date is missing, both keys are left out, so one date alone never sends a
			// half-open range.
			if(beginDate==null||endDate==null)
			{
				jsonRequest.put("beginDate", null);
				jsonRequest.put("endDate", null);
			}else{
				// Each date is trimmed and widened to a full day: the begin gets " 00:00:00" and
				// the end gets " 23:59:59". When begin equals end, the range covers that one day
				// from its first second to its last.
				if(!beginDate.equals(endDate))
				{
					jsonRequest.put("beginDate", beginDate.trim()+" 00:00:00");
					jsonRequest.put("endDate",endDate.trim() +" 23:59:59");
				}else{
					jsonRequest.put("beginDate", beginDate.trim()+" 00:00:00");
					jsonRequest.put("endDate", beginDate.trim()+" 23:59:59");			
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		log.debug("SettlementInvoiceRequest getJsonRequest = " + jsonRequest.toString());
		return jsonRequest;
	}

	@Override
	public String buildUrl() {
		// The logged URL shows "***" in place of the token, so the token is not written to the
		// log.
		log.debug("SettlementInvoiceRequest login URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL")
				+ "vender/settlementinvoice/search?token=***");
		return AppConfig.getBaseUrlPref("NEWSERVERURL") + "vender/settlementinvoice/search?token="
				+ AppConfig.getToken();
	}

	@Override
	public void onResponse(JSONObject response) {
		JSONObject jsonObjResult = response;
		log.debug("SettlementInvoiceRequest onRequestResponse response = " + jsonObjResult.toString());
		// optInt yields 0 when "code" is missing or not a number, so such a reply takes the error
		// branch with result code 0.
		responseCode = jsonObjResult.optInt("code");
		setResultCode(responseCode);
		if (responseCode == 200) {
			totalCount =jsonObjResult.optInt("totalCount");
			setTotalCount(totalCount);
			// optInt also gives 0 for a missing "totalCount", so the data is still parsed. Only a
			// negative count skips parsing and keeps the previous list.
			if (totalCount>=0) {
				// An absent "data" gives an empty string, for which Gson returns null, so
				// getInvoices can then return null.
				invoices = JsonUtil.getGson().fromJson(jsonObjResult.optString("data"), new TypeToken<List<VenderSettlementInvoice>>(){}.getType());
			}  
		} else {
			// On failure the server message goes into the remark, and invoices and totalCount keep
			// their earlier values.
			setRemark(jsonObjResult.optString("resultMessage"));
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
	

}
