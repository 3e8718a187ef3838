/*
 * Adds more orders to an existing invoice through a POST that names the invoice number, the vendor
 * id and the order numbers to attach. The setters fill these fields. getJsonBody puts them into
 * the body, converting the order list to a JSONArray through Gson, and buildUrl points at the
 * append endpoint with the session token. onResponse keeps the boolean data flag on success and
 * stores the server message as the remark otherwise.
 */
package qualador.crowdsource.api.request;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.JsonUtil;

import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceAppendOrdersRequest extends BaseRequest
{
	List<String> orderNos;
	Integer venderId;
	String invoiceNo;
	/**
	 * Primitive boolean, so it reads false both before any response and when a 200 reply carries
	 * no boolean data.
	 */
	boolean succeeded;
	private Logger logger = Logger.getLogger(this.getClass());

	public InvoiceAppendOrdersRequest(ConfigListener configListener)
	{
		super(configListener);
	}

	public String getInvoiceNo() 
	{
		return invoiceNo;
	}

	public void setVenderId(Integer venderId) 
	{
		this.venderId = venderId;
	}

	public void setInvoiceNo(String invoiceNo)
	{
		this.invoiceNo = invoiceNo;
	}

	public void setOrderNos(List<String> orderNos)
	{
		this.orderNos = orderNos;
	}

	@Override
	public void onResponse(JSONObject response) {
		logger.debug("InvoiceAppendOrdersRequest onRequestResponse = " + response.toString());
		// provisional result code until the response code is read
		setResultCode(100001);
		// A missing code reads as 0 and takes the else branch.
		responseCode = response.optInt("code");
		setResultCode(responseCode);
		if(responseCode == 200)
		{
			succeeded = response.optBoolean("data");
		}
		else
		{
			remark = response.optString("resultMessage");
			setRemark(remark);
		}

	}

	@Override
	public int getMethod() 
	{
		return 1; // POST
	}

	@Override
	public JSONObject getJsonBody() 
	{
		JSONObject postBody = new JSONObject();
		try
		{
			postBody.put("invoiceNo",invoiceNo);
			postBody.put("venderId", venderId);
			// A null list leaves orderNos out of the body, while an empty list is still sent, as
			// [].
			if(orderNos != null)
			{
				String json = JsonUtil.getGson().toJson(orderNos);
				postBody.put("orderNos", new JSONArray(json));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		logger.debug("InvoiceAppendOrdersRequest getJsonRequest = " + postBody.toString());
		return postBody;
	}

	@Override
	public String buildUrl() 
	{
        // The logged URL ends at "?token=", so the token value is not written to the log.
        logger.debug("InvoiceAppendOrdersRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL") + "venderorder/invoice/appendorders"
                + "?token=") ;
		return AppConfig.getBaseUrlPref("NEWSERVERURL") + "venderorder/invoice/appendorders"
						 + "?token=" + AppConfig.getToken();
	}

}
