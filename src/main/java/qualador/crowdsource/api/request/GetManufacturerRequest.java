/*
 * Fetches the manufacturers that belong to one product category with a GET that carries the
 * category id in the query string. setCategoryId must be called before buildUrl, because the id is
 * joined into the URL as is; an unset id yields "id=null". The body is always empty. On a 200 code
 * onResponse replaces the manufacturer list with the parsed data array; otherwise it keeps the
 * previous list.
 */
package qualador.crowdsource.api.request;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.JsonUtil;
import qualador.crowdsource.vendermodel.Manufacturer;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class GetManufacturerRequest extends BaseRequest
{
	/**
	 * Starts as an empty list, so getManufacturers returns a list before any response arrives; a
	 * successful response replaces it as a whole.
	 */
	private List<Manufacturer> manufacturers = new ArrayList<Manufacturer>();
	private Integer categoryId;
	private Logger logger = Logger.getLogger(this.getClass());
	public GetManufacturerRequest(ConfigListener configListener)
	{
		super(configListener);
	}
	
	public List<Manufacturer> getManufacturers()
	{
		return manufacturers;
	}
	
	public void setCategoryId(Integer categoryId) 
	{
		this.categoryId = categoryId;
	}
	
	@Override
	public void onResponse(JSONObject response) {
		logger.debug("GetManufacturerRequest onRequestResponse response = " + response.toString());
		// provisional result code until the response code is read
		setResultCode(100001);
		responseCode = response.optInt("code");
		setResultCode(responseCode);
		// A non-200 code stores no remark here; only the result code set above records the
		// failure.
		if(response != null && responseCode == 200)
		{
			// The TypeToken passes the generic List<Manufacturer> type to Gson, which erasure
			// would otherwise lose. If data is absent, optString gives an empty string, Gson
			// returns null for it, and the list becomes null.
			manufacturers = JsonUtil.getGson().fromJson(response.optString("data"), 
										new TypeToken<List<Manufacturer>>(){}.getType());
		}

	}

	@Override
	public int getMethod() 
	{
		return 0; // GET
	}

	@Override
	public JSONObject getJsonBody() 
	{
		JSONObject postBody = new JSONObject();
		logger.debug("GetManufacturerRequest getJsonRequest = " + postBody.toString());
		return postBody;
	}

	@Override
	public String buildUrl() 
	{
        logger.debug("GetManufacturerRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL") + "manufacturer/category" + "?id=" + categoryId
				+ "&token=");
		return AppConfig.getBaseUrlPref("NEWSERVERURL") + "manufacturer/category" + "?id=" + categoryId
						+ "&token=" + AppConfig.getToken();
	}

	public Integer getCategoryId() {
		return categoryId;
	}
}
