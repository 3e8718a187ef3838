/*
 * Loads the full list of product categories with a GET whose only parameter is the session token.
 * Nothing has to be set before sending: the body is empty and the URL is fixed apart from the
 * token. On a 200 code onResponse replaces the categories list with the parsed data array. Any
 * other code leaves the existing list as it was and records only the result code.
 */
package qualador.crowdsource.api.request;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.JsonUtil;
import qualador.crowdsource.vendermodel.Category;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class GetProductCategoryRequest extends BaseRequest
{
	/**
	 * Empty until a successful response, so getCategories returns a list even before the request
	 * completes.
	 */
	private List<Category> categories = new ArrayList<Category>();
	private Logger logger = Logger.getLogger(this.getClass());
	public GetProductCategoryRequest(ConfigListener configListener)
	{
		super(configListener);
	}
	
	public List<Category> getCategories()
	{
		return categories;
	}
	
	@Override
	public void onResponse(JSONObject response) {
		logger.debug("GetProductCategoryRequest onRequestResponse response = " + response.toString());
		// provisional result code until the response code is read
		setResultCode(100001);
		responseCode = response.optInt("code");
		setResultCode(responseCode);
		if(response != null && responseCode == 200)
		{
			// The TypeToken keeps the element type Category for Gson. An absent data field becomes
			// an empty string, which Gson turns into null.
			categories = JsonUtil.getGson().fromJson(response.optString("data"), 
										new TypeToken<List<Category>>(){}.getType());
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
		logger.debug("GetProductCategoryRequest getJsonRequest = " + postBody.toString());
		return postBody;
	}

	@Override
	public String buildUrl() 
	{
        logger.debug("GetProductCategoryRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL") + "category/all"
				+ "?token=");
		return AppConfig.getBaseUrlPref("NEWSERVERURL") + "category/all" 
						+ "?token=" + AppConfig.getToken();
	}

}
