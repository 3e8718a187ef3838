/*
 * Searches products by category ids, manufacturer, keyword and page through a POST, and keeps the
 * matching products. Each criterion has its own setter. getJsonBody puts the criteria that were
 * set into the body, turning the category list into a JSONArray through Gson, and buildUrl adds
 * only the session token to the search endpoint. On a 200 code onResponse replaces the product
 * list with the parsed data; otherwise it records the server message as the remark.
 */
package qualador.crowdsource.api.request;

import qualador.crowdsource.listener.ConfigListener;
import qualador.crowdsource.query.BaseRequest;
import qualador.crowdsource.util.AppConfig;
import qualador.crowdsource.util.JsonUtil;
import qualador.crowdsource.vendermodel.Product;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductSearchRequest extends BaseRequest
{
	/**
	 * Every criterion is optional as far as this class goes: any field left null is omitted from
	 * the body, because org.json drops a key put with null.
	 */
	List<Integer> categoryIds;
	Integer manufacturerId;
	String keyword;
	Integer page;
	Integer pageSize;
	private Logger logger = Logger.getLogger(this.getClass());
	/**
	 * Begins empty, so getProducts returns a list before any search completes. Each successful
	 * response replaces the list and does not append to it, so a later page overwrites the
	 * previous page's results.
	 */
	List<Product> products = new ArrayList<Product>();
	public ProductSearchRequest(ConfigListener configListener) 
	{
		super(configListener);
	}
	
	public List<Product> getProducts()
	{
		return products;
	}

	public void setManufacturerId(Integer manufacturerId) 
	{
		this.manufacturerId = manufacturerId;
	}
	
	public void setKeyword(String keyword)
	{
		this.keyword = keyword;
	}
	
	public void setCategoryIds(List<Integer> categoryIds)
	{
		this.categoryIds = categoryIds;
	}
	
	@Override
	public void onResponse(JSONObject response) {
		logger.debug("ProductSearchRequest onRequestResponse = " + response.toString());
		// provisional result code until the response code is read
		setResultCode(100001);
		responseCode = response.optInt("code");
		setResultCode(responseCode);
		if(responseCode == 200)
		{
			if(response.optString("data") != null)
			products = JsonUtil.getGson().fromJson(response.optString("data"), 
					new TypeToken<List<Product>>(){}.getType());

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

	public void setPage(Integer page)
	{
		this.page = page;
	}
	
	@Override
	public JSONObject getJsonBody() 
	{
		JSONObject postBody = new JSONObject();
		try
		{
			postBody.put("manufacturerId", manufacturerId);
			postBody.put("keyword", keyword);
			// page and pageSize are sent exactly as given: page=2 and pageSize=20 put "page":2 and
			// "pageSize":20 in the body, and a null for either drops that key.
			postBody.put("page", page);
			postBody.put("pageSize", pageSize);
			// The category list is turned into Gson text and parsed back into a JSONArray, e.g.
			// [3,7]; without a list no categoryIds key is sent.
			if(categoryIds != null)
			{
				String json = JsonUtil.getGson().toJson(categoryIds);
				postBody.put("categoryIds", new JSONArray(json));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		logger.debug("ProductSearchRequest getJsonRequest = " + postBody.toString());
		return postBody;
	}

	public void setPageSize(Integer pageSize) 
	{
		this.pageSize = pageSize;
	}
	
	@Override
	public String buildUrl() 
	{
        logger.debug("ProductSearchRequest URL = " + AppConfig.getBaseUrlPref("NEWSERVERURL") + "product/search"
				+ "?token=");
		return AppConfig.getBaseUrlPref("NEWSERVERURL") + "product/search"
						+ "?token=" + AppConfig.getToken();
	}

}
