/*
 * Stand-in back end, part of StandInServer: the legacy server's calls (app versions and their
 * downloads, app-inspection reports saved from the tested phone and queried by uuid or trade).
 */
package qualador.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import static qualador.standin.StandInServer.integer;
import static qualador.standin.StandInServer.now;
import static qualador.standin.StandInServer.str;

class LegacyApi {
	/** Where the stand-in serves the app files it offers as updates. */
	static final String DOWNLOADS = "http://download.standin.example/download/";

	private final StandInServer s;

	LegacyApi(StandInServer s) {
		this.s = s;
	}

	void register() {
		for (JsonElement e : s.list("appVersions")) {
			serve(e.getAsJsonObject());
		}
		s.legacy("app/version", this::version);
		s.legacy("app-inspection/query-result-by-trade-id", c -> result("tradeId", c.query.get("tradeId"), c));
		s.legacy("app-inspection/query-result-by-uuid", c -> result("uuid", c.query.get("uuid"), c));
		s.legacy("inspection/appinspection/save", this::save);
		s.legacy("app-inspection/upload", c -> {
			JsonObject upload = new JsonObject();
			upload.addProperty("size", c.raw.length);
			upload.addProperty("createDt", now());
			s.list("uploads").add(upload);
			return null;
		});
	}

	/** -1, 0 or 1 as version a is older than, equal to or newer than b, numerically per dot part. */
	static int compare(String a, String b) {
		String[] x = String.valueOf(a).split("\\.");
		String[] y = String.valueOf(b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? number(x[i]) : 0;
			int q = i < y.length ? number(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private static int number(String part) {
		try {
			return Integer.parseInt(part.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private JsonElement version(StandInServer.Call c) {
		JsonObject latest = s.find("appVersions", "appId", c.query.get("appId"));
		if (latest == null) {
			throw new StandInServer.Fail(1, "未知的应用");
		}
		JsonObject out = new JsonObject();
		out.addProperty("need_update", compare(str(latest, "version"), c.query.get("version")) > 0);
		out.addProperty("version", str(latest, "version"));
		out.addProperty("url", DOWNLOADS + serve(latest));
		out.addProperty("readme", str(latest, "readme"));
		return out;
	}

	/**
	 * Makes the download file of an app version and returns its name: the data's file name with
	 * "_V" and the version before its extension, the name the app reads the version back from.
	 */
	private String serve(JsonObject v) {
		String file = str(v, "file");
		int dot = file.lastIndexOf('.');
		String name = file.substring(0, dot) + "_V" + str(v, "version") + file.substring(dot);
		String body = "stand-in package of app " + integer(v, "appId") + " version " + str(v, "version") + "\n";
		s.files.put("/download/" + name, body.getBytes(StandardCharsets.UTF_8));
		return name;
	}

	/**
	 * The latest report stored under key (uuid, or tradeId: the tested order item) and saved between
	 * the query's start and end (ms; 0 leaves that side open), or no data.
	 */
	private JsonElement result(String key, String value, StandInServer.Call c) {
		long start = millis(c.query.get("start"));
		long end = millis(c.query.get("end"));
		JsonObject r = null;
		for (JsonElement e : s.list("appInspections")) {
			JsonObject o = e.getAsJsonObject();
			long at = millis(str(o, "savedAt"));
			if (value != null && value.equals(str(o, key)) && (start == 0 || at >= start) && (end == 0 || at <= end)) {
				r = o;
			}
		}
		if (r == null) {
			return null;
		}
		JsonObject out = new JsonObject();
		out.addProperty("other_inquiry_units", join(r.getAsJsonArray("priceValueIds")));
		out.addProperty("other_extension_units", "");
		JsonObject mapped = new JsonObject();
		mapped.add("priceValueIds", r.get("priceValueIds"));
		out.add("mapped_property", mapped);
		out.add("app_test_report", r.get("report"));
		return out;
	}

	private static long millis(String s) {
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String join(JsonArray ids) {
		StringBuilder sb = new StringBuilder();
		for (JsonElement id : ids) {
			sb.append(sb.length() == 0 ? "" : ",").append(id.getAsInt());
		}
		return sb.toString();
	}

	/**
	 * Stores a report pushed by the tested phone and maps its results to price value ids: each
	 * "Test.Item=result" of the product's appKeyMapping whose result the report gives under
	 * {"Test": {"Item": result}} gives that value id.
	 */
	private JsonElement save(StandInServer.Call c) {
		JsonObject report = c.body;
		JsonObject product = s.find("products", "id", integer(report, "productId"));
		boolean tested = false;
		for (Map.Entry<String, JsonElement> e : report.entrySet()) {
			tested |= e.getValue().isJsonObject();
		}
		if (product == null || !tested) {
			throw new StandInServer.Fail(2, "检测报告无效");
		}
		JsonObject mapping = product.has("appKeyMapping") ? product.getAsJsonObject("appKeyMapping") : new JsonObject();
		JsonArray ids = new JsonArray();
		for (Map.Entry<String, JsonElement> m : mapping.entrySet()) {
			String[] key = m.getKey().split("[.=]", 3);
			JsonObject test = report.has(key[0]) && report.get(key[0]).isJsonObject() ? report.getAsJsonObject(key[0]) : null;
			if (key.length == 3 && key[2].equals(str(test, key[1]))) {
				ids.add(m.getValue().getAsInt());
			}
		}
		JsonObject stored = new JsonObject();
		stored.add("uuid", report.get("uuid"));
		stored.add("tradeId", report.get("order_item_id"));
		stored.add("priceValueIds", ids);
		stored.add("report", report);
		stored.addProperty("createDt", now());
		stored.addProperty("savedAt", System.currentTimeMillis());
		s.list("appInspections").add(stored);
		JsonObject out = new JsonObject();
		out.add("priceValueIds", ids);
		return out;
	}
}
