/*
 * Stand-in back end, part of StandInServer: categories, brands, models, their price properties,
 * the app-test key mapping, price inquiries and the recycle trades that create vender orders.
 */
package qualador.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static qualador.standin.StandInServer.integer;
import static qualador.standin.StandInServer.ints;
import static qualador.standin.StandInServer.now;
import static qualador.standin.StandInServer.parseInt;
import static qualador.standin.StandInServer.str;

class CatalogApi {
	private final StandInServer s;
	private int sequence;

	CatalogApi(StandInServer s) {
		this.s = s;
	}

	void register() {
		s.route("category/all", true, c -> s.list("categories"));
		s.route("manufacturer/category", true, c -> where(s.list("manufacturers"), "categoryId", c.query.get("id")));
		s.route("product/search", true, this::search);
		s.route("priceproperty/product", false, c -> properties(withManufacturer(product(parseInt(c.query.get("id"))), c)));
		s.route("inspection/trade-properties", false, c -> properties(tradeProduct(str(c.body, "id_trade"))));
		s.route("inspection/apm/appnamecode/product", true, c -> array(product(parseInt(c.query.get("productId"))), "appKeys"));
		s.route("inspection/apm/pricenameid/product", true, c -> array(product(parseInt(c.query.get("productId"))), "appPriceNameIds"));
		s.route("inquiry", true, c -> inquire(product(parseInt(str(c.body, "productId"))), ints(c.body, "pricePropertyValueIds")));
		s.route("inspection/inquiry-gap.*", false, c -> inquire(tradeProduct(str(c.body, "id_trade")), ints(c.body, "pricePropertyValueIds")));
		s.route("recycletrade", true, this::trade);
		s.route("venderorder/getsystemtime", true, c -> new JsonPrimitive(System.currentTimeMillis()));
	}

	static JsonArray where(JsonArray all, String key, String value) {
		JsonArray out = new JsonArray();
		for (JsonElement e : all) {
			if (value != null && value.equals(str(e.getAsJsonObject(), key))) {
				out.add(e);
			}
		}
		return out;
	}

	JsonObject product(Integer id) {
		JsonObject p = s.find("products", "id", id);
		if (p == null) {
			throw new StandInServer.Fail(404, "商品不存在");
		}
		return p;
	}

	private JsonObject tradeProduct(String tradeNo) {
		JsonObject order = s.find("orders", "venderOrderNo", tradeNo);
		if (order == null) {
			throw new StandInServer.Fail(404, "订单不存在");
		}
		return product(integer(order, "venderOrderProductId"));
	}

	private static JsonArray array(JsonObject product, String key) {
		return product.has(key) ? product.getAsJsonArray(key) : new JsonArray();
	}

	private JsonElement search(StandInServer.Call c) {
		List<Integer> categories = ints(c.body, "categoryIds");
		Integer manufacturer = integer(c.body, "manufacturerId");
		String keyword = str(c.body, "keyword");
		List<JsonObject> hits = new ArrayList<>();
		for (JsonElement e : s.list("products")) {
			JsonObject p = e.getAsJsonObject();
			String text = (str(p, "name") + " " + str(p, "alias")).toLowerCase(Locale.ROOT);
			if ((categories.isEmpty() || categories.contains(integer(p, "categoryId")))
					&& (manufacturer == null || manufacturer <= 0 || manufacturer.equals(integer(p, "manufacturerId")))
					&& (keyword == null || keyword.trim().isEmpty() || text.contains(keyword.trim().toLowerCase(Locale.ROOT)))) {
				JsonObject out = p.deepCopy();
				out.remove("basePrice");
				out.remove("appKeys");
				out.remove("appPriceNameIds");
				out.remove("propertyIds");
				hits.add(out);
			}
		}
		return StandInServer.page(hits, c.body, c);
	}

	/** The product, its manufacturer put beside the answer's data as "manufactor" (the app asks return_manufactor). */
	private JsonObject withManufacturer(JsonObject product, StandInServer.Call c) {
		c.beside.add("manufactor", s.find("manufacturers", "id", integer(product, "manufacturerId")));
		return product;
	}

	/** The product's price properties, each with its values, in one shape for both app models. */
	JsonArray properties(JsonObject product) {
		JsonArray out = new JsonArray();
		for (Integer id : ints(product, "propertyIds")) {
			JsonObject property = s.find("priceProperties", "id", id).deepCopy();
			property.addProperty("productProperty", 1);
			for (JsonElement v : property.getAsJsonArray("values")) {
				v.getAsJsonObject().addProperty("propertyId", id);
			}
			out.add(property);
		}
		return out;
	}

	/**
	 * The price of a product in the chosen condition: its base price times the percent of each
	 * chosen value. Every chosen value must belong to one of the product's properties, one value per
	 * property, and every property that isn't optional (showType 2) needs one.
	 */
	int price(JsonObject product, List<Integer> valueIds) {
		double price = integer(product, "basePrice");
		Set<Integer> chosen = new HashSet<>(valueIds);
		for (JsonElement e : properties(product)) {
			JsonObject property = e.getAsJsonObject();
			int hits = 0;
			for (JsonElement v : property.getAsJsonArray("values")) {
				JsonObject value = v.getAsJsonObject();
				if (chosen.remove(integer(value, "id"))) {
					hits++;
					price = price * value.get("percent").getAsDouble() / 100;
				}
			}
			if (hits > 1 || (hits == 0 && !Integer.valueOf(2).equals(integer(property, "showType")))) {
				throw new StandInServer.Fail(400, "请选择“" + str(property, "name") + "”");
			}
		}
		if (!chosen.isEmpty()) {
			throw new StandInServer.Fail(400, "属性值不属于该商品");
		}
		return (int) Math.max(0, Math.round(price));
	}

	private JsonElement inquire(JsonObject product, List<Integer> valueIds) {
		JsonObject inquiry = new JsonObject();
		inquiry.addProperty("key", "Q" + stamp() + (++sequence));
		inquiry.addProperty("productId", integer(product, "id"));
		JsonArray ids = new JsonArray();
		valueIds.forEach(ids::add);
		inquiry.add("valueIds", ids);
		inquiry.addProperty("price", price(product, valueIds));
		inquiry.addProperty("createDt", now());
		s.list("inquiries").add(inquiry);
		JsonObject out = new JsonObject();
		out.addProperty("topPrice", integer(inquiry, "price"));
		out.addProperty("key", str(inquiry, "key"));
		return out;
	}

	private static String stamp() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	private JsonElement trade(StandInServer.Call c) {
		JsonObject extra = c.body.has("extraParam") ? c.body.getAsJsonObject("extraParam") : new JsonObject();
		Integer venderId = integer(extra, "vendorId");
		if (!s.mayAct(c.me, venderId)) {
			throw new StandInServer.Fail(403, "无权为该商户下单");
		}
		JsonObject vender = s.find("venders", "venderId", venderId);
		JsonArray items = c.body.has("items") ? c.body.getAsJsonArray("items") : new JsonArray();
		if (items.size() == 0) {
			throw new StandInServer.Fail(400, "订单中没有商品");
		}
		List<JsonObject> inquiries = new ArrayList<>();
		for (JsonElement e : items) {
			JsonObject inquiry = s.find("inquiries", "key", str(e.getAsJsonObject(), "inquiryKey"));
			if (inquiry == null || inquiry.has("used")) {
				throw new StandInServer.Fail(400, "询价已失效，请重新询价");
			}
			inquiries.add(inquiry);
		}
		JsonObject trade = new JsonObject();
		trade.addProperty("tradeNo", "T" + stamp() + (++sequence));
		trade.addProperty("status", 1);
		trade.addProperty("createDt", now());
		JsonArray tradeItems = new JsonArray();
		int sum = 0;
		for (int i = 0; i < items.size(); i++) {
			JsonObject inquiry = inquiries.get(i);
			inquiry.addProperty("used", true);
			JsonObject product = product(integer(inquiry, "productId"));
			// Order numbers are 21 characters: the goods scanner takes codes of 20 or more.
			String orderNo = "R" + stamp() + String.format("%06d", ++sequence);
			JsonObject item = new JsonObject();
			item.addProperty("tradeNo", orderNo);
			item.addProperty("inquiryKey", str(inquiry, "key"));
			item.addProperty("inquiryPrice", integer(inquiry, "price"));
			item.addProperty("productId", integer(product, "id"));
			item.addProperty("merchantId", integer(c.body, "merchantId"));
			item.addProperty("imei", str(items.get(i).getAsJsonObject(), "imei"));
			tradeItems.add(item);
			sum += integer(inquiry, "price");

			JsonObject order = new JsonObject();
			order.addProperty("venderOrderId", s.nextId("orders", "venderOrderId"));
			order.addProperty("venderOrderNo", orderNo);
			order.addProperty("venderId", venderId);
			order.add("venderParentId", vender.get("venderParentId"));
			order.addProperty("venderOrderPrice", integer(inquiry, "price"));
			order.addProperty("venderOrderProductId", integer(product, "id"));
			order.addProperty("venderOrderProductName", str(product, "name"));
			order.addProperty("venderOrderMobile", str(c.body, "mobile"));
			order.addProperty("venderOrderStatus", "WAIT_FOR_PICKING");
			order.addProperty("createDt", now());
			order.addProperty("lastOperateDt", now());
			order.addProperty("imei", str(item, "imei"));
			order.add("valueIds", inquiry.get("valueIds"));
			s.list("orders").add(order);
		}
		trade.addProperty("sumPrice", sum);
		trade.addProperty("tradeItemCount", items.size());
		trade.add("tradeItems", tradeItems);
		s.list("trades").add(trade);
		return trade;
	}
}
