/*
 * Asks the server to create an invoice for a vendor that covers a list of order numbers and, on
 * success, parses the returned invoice. The vendor id and order list are set first. getJsonBody
 * turns the list into a JSONArray through the shared Gson, and buildUrl targets the invoice create
 * endpoint with the session token. onResponse fills the invoice that getInvoice returns; it stays
 * null on any non-200 code, and the server message becomes the remark instead.
 */
package qualador.crowdsource.api.request;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.JsonUtil;
import qualador.crowdsource.vendermodel.VenderInvoice;

import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

 public class CreateInvoiceRequest extends BaseRequest
{
	Integer venderId;
	List<String> orderNos;
	private Logger logger = Logger.getLogger(this.getClass());
	/**
	 * Null until a response with code 200 has been parsed into a VenderInvoice by
	 * JsonUtil.fromJson2.
	 */
	VenderInvoice invoice = null;

	public CreateInvoiceRequest(ConfigListener configListener)
	{
		super(configListener);
	}

	public VenderInvoice getInvoice()
	{
		return invoice;
	}

	public void setVenderId(Integer venderId) 
	{
		this.venderId = venderId;
	}

	public void setOrderNos(List<String> orderNos)
	{
		this.orderNos = orderNos;
	}

	@Override
	public void onResponse(JSONObject response) {
		logger.debug("CreateInvoiceRequest onRequestResponse = " + response.toString());
		// provisional result code until the response code is read
		setResultCode(100001);
		// A missing or non-numeric code reads as 0, which is handled as a failure.
		responseCode = response.optInt("code");
		setResultCode(responseCode);
		if(responseCode == 200)
		{
			logger.debug("Create invoice success");
			String data = response.optString("data");
			if(data != null)
                invoice = JsonUtil.fromJson2(data, VenderInvoice.class);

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
			postBody.put("venderId", venderId);
			// Without a list the orderNos key is left out entirely. A list is turned into Gson
			// text and parsed back into a JSONArray, so each order number becomes a JSON string
			// element, e.g. ["A1","B2"].
			if(orderNos != null)
			{
				String json = JsonUtil.getGson().toJson(orderNos);
				postBody.put("orderNos", new JSONArray(json));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		logger.debug("CreateInvoiceRequest getJsonRequest = " + postBody.toString());
		return postBody;
	}

	@Override
	public String buildUrl() 
	{
        // The debug line shows the URL only up to "?token=" and leaves out the token value.
        logger.debug("CreateInvoiceRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL") + "venderorder/invoice/create"
                + "?token=");
		return AppConfig.getBaseUrlPref("NEWSERVERURL") + "venderorder/invoice/create"
						 + "?token=" + AppConfig.getToken();
	}

}
