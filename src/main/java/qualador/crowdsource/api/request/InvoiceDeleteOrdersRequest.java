/*
 * Removes orders from an existing invoice through a POST that names the invoice, the vendor and
 * the order numbers to detach. The three setters must run before getJsonBody, which converts the
 * order list to a JSONArray through Gson. buildUrl adds the session token to the delete endpoint.
 * onResponse saves the boolean data flag on a 200 code and stores the server message as the remark
 * otherwise.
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

public class InvoiceDeleteOrdersRequest extends BaseRequest
{
	List<String> orderNos;
	Integer venderId;
	String invoiceNo;
	/**
	 * Starts false and becomes true only through a 200 reply whose data is true.
	 */
	boolean succeeded;
	private Logger logger = Logger.getLogger(this.getClass());

	public InvoiceDeleteOrdersRequest(ConfigListener configListener)
	{
		super(configListener);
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
		logger.debug("InvoiceDeleteOrdersRequest onRequestResponse = " + response.toString());
		// provisional result code until the response code is read
		setResultCode(100001);
		responseCode = response.optInt("code");
		setResultCode(responseCode);
		if(responseCode == 200)
		{
			// optBoolean falls back to false when data is missing or not a boolean.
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
			// Without a list no orderNos key is sent. Otherwise the list goes through Gson text
			// into a JSONArray, e.g. ["A1"] for one order.
			if(orderNos != null)
			{
				String json = JsonUtil.getGson().toJson(orderNos);
				postBody.put("orderNos", new JSONArray(json));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		logger.debug("InvoiceDeleteOrdersRequest getJsonRequest = " + postBody.toString());
		return postBody;
	}

	@Override
	public String buildUrl() 
	{
        logger.debug("InvoiceDeleteOrdersRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL") + "venderorder/invoice/deleteorders"
                + "?token=") ;
		return AppConfig.getBaseUrlPref("NEWSERVERURL") + "venderorder/invoice/deleteorders"
						 + "?token=" + AppConfig.getToken();
	}

}
