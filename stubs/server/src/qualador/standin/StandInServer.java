/*
 * Stand-in for the app's back-end servers (the "servicefactory" server behind NEWSERVERURL and the
 * legacy server behind SERVERURL). It is not the real back end: a small HTTP server on 127.0.0.1
 * that the app reaches through the JVM's proxy setting (http.proxyHost/http.proxyPort), so every
 * request to the fixed addresses the app names arrives here with its absolute URL. It routes on the
 * path, loads its data from standin-data.json when it starts, keeps its state in memory, and
 * computes every answer from that state. Out-of-band messages (SMS codes, new passwords) go to its
 * outbox and standard output, where a user or a test reads them.
 */
package qualador.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StandInServer {

	/** A failed call: the code and the message the app shows. */
	public static class Fail extends RuntimeException {
		final int code;

		public Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** One request as a handler sees it. */
	public static class Call {
		public final Map<String, String> vars = new HashMap<>();
		public final Map<String, String> query = new HashMap<>();
		public JsonObject body = new JsonObject();
		public byte[] raw;
		public String token;
		/** The vender the token belongs to; null on endpoints that need none. */
		public JsonObject me;
		public Integer totalCount;
		/** Fields the answer carries beside "data" (e.g. the product's "manufactor"). */
		public final JsonObject beside = new JsonObject();

		public String var(String name) {
			return vars.get(name);
		}
	}

	interface Handler {
		JsonElement handle(Call call);
	}

	private static class Route {
		final boolean legacy;
		final Pattern pattern;
		final List<String> names = new ArrayList<>();
		final boolean needsToken;
		final Handler handler;

		Route(boolean legacy, String template, boolean needsToken, Handler handler) {
			this.legacy = legacy;
			this.needsToken = needsToken;
			this.handler = handler;
			Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(template);
			StringBuffer sb = new StringBuffer();
			while (m.find()) {
				names.add(m.group(1));
				m.appendReplacement(sb, "([^/]*)");
			}
			m.appendTail(sb);
			pattern = Pattern.compile(sb.toString());
		}
	}

	static final Gson GSON = new Gson();
	static final String NEW_BASE = "/servicefactory/";
	/** The host of the product pictures in standin-data.json. */
	static final String IMAGE_HOST = "img.standin.example";

	/** The state: every list of the data file, by name. */
	final JsonObject db;
	final Map<String, JsonObject> tokens = new HashMap<>();
	final List<String> outbox = Collections.synchronizedList(new ArrayList<>());
	final Map<String, byte[]> files = new HashMap<>();
	private final List<Route> routes = new ArrayList<>();
	private HttpServer http;

	public StandInServer() {
		this(StandInServer.class.getResourceAsStream("/standin-data.json"));
	}

	public StandInServer(InputStream data) {
		db = JsonParser.parseReader(new InputStreamReader(data, StandardCharsets.UTF_8)).getAsJsonObject();
		for (JsonElement v : list("venders")) {
			JsonObject vender = v.getAsJsonObject();
			vender.addProperty("venderPwd", hash(str(vender, "venderPwd")));
		}
		new AccountApi(this).register();
		new CatalogApi(this).register();
		new OrderApi(this).register();
		new BillApi(this).register();
		new LegacyApi(this).register();
	}

	/** Starts listening on 127.0.0.1 (port 0: any free port) and returns the port. */
	public synchronized int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newFixedThreadPool(8));
		http.start();
		return http.getAddress().getPort();
	}

	/** Starts on any free port and points this JVM's HTTP proxy setting at it. */
	public int startAsProxy() throws IOException {
		int port = start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("http.nonProxyHosts", "");
		return port;
	}

	public synchronized void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
	}

	/** The out-of-band messages sent so far (SMS codes and passwords), oldest first. */
	public List<String> outbox() {
		synchronized (outbox) {
			return new ArrayList<>(outbox);
		}
	}

	/** Publishes a new latest version of an app (as the server's operators would). */
	public synchronized void setAppVersion(int appId, String version) {
		find("appVersions", "appId", appId).addProperty("version", version);
	}

	void send(String to, String text) {
		String line = "[stand-in SMS to " + to + "] " + text;
		outbox.add(line);
		System.out.println(line);
	}

	void route(String template, boolean needsToken, Handler handler) {
		routes.add(new Route(false, template, needsToken, handler));
	}

	void legacy(String template, Handler handler) {
		routes.add(new Route(true, template, false, handler));
	}

	private void serve(HttpExchange ex) throws IOException {
		byte[] out;
		String type = "application/json; charset=utf-8";
		try {
			String path = ex.getRequestURI().getPath();
			Call call = new Call();
			parseQuery(ex.getRequestURI().getRawQuery(), call.query);
			call.raw = readAll(ex.getRequestBody());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (call.raw.length > 0 && (ct == null || !ct.startsWith("multipart"))) {
				try {
					JsonElement e = JsonParser.parseString(new String(call.raw, StandardCharsets.UTF_8));
					if (e.isJsonObject()) {
						call.body = e.getAsJsonObject();
					}
				} catch (RuntimeException ignored) {
					// not JSON: the handler reads call.raw
				}
			}
			byte[] file;
			synchronized (this) {
				file = files.get(path);
			}
			if (file == null && IMAGE_HOST.equals(ex.getRequestURI().getHost())) {
				file = picture();
			}
			if (file != null) {
				ex.sendResponseHeaders(200, file.length);
				try (OutputStream os = ex.getResponseBody()) {
					os.write(file);
				}
				return;
			}
			boolean legacy = !path.contains(NEW_BASE);
			String rel = legacy ? path.substring(1) : path.substring(path.indexOf(NEW_BASE) + NEW_BASE.length());
			call.token = call.query.get("token");
			if (call.token == null || call.token.equals("null")) {
				String cookie = ex.getRequestHeaders().getFirst("Cookie");
				if (cookie != null && cookie.contains("PHPSESSID=")) {
					call.token = cookie.substring(cookie.indexOf("PHPSESSID=") + 10).split(";")[0];
				}
			}
			JsonObject answer = dispatch(legacy, rel, call);
			out = answer.toString().getBytes(StandardCharsets.UTF_8);
		} catch (RuntimeException e) {
			e.printStackTrace();
			JsonObject answer = new JsonObject();
			answer.addProperty("code", 500);
			answer.addProperty("resultMessage", "服务器内部错误");
			out = answer.toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** The product pictures that the data names: a plain placeholder, one solid disc, made here. */
	private static byte[] picture() throws IOException {
		BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0x607d8b));
		g.fillOval(8, 8, 80, 80);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** Finds the route, checks the token and wraps the handler's answer in the server's envelope. */
	JsonObject dispatch(boolean legacy, String rel, Call call) {
		JsonObject answer = new JsonObject();
		for (Route r : routes) {
			if (r.legacy != legacy) {
				continue;
			}
			Matcher m = r.pattern.matcher(rel);
			if (!m.matches()) {
				continue;
			}
			for (int i = 0; i < r.names.size(); i++) {
				call.vars.put(r.names.get(i), m.group(i + 1));
			}
			synchronized (this) {
				call.me = call.token == null ? null : tokens.get(call.token);
				if (r.needsToken && call.me == null) {
					answer.addProperty("code", 602);
					answer.addProperty("resultMessage", "登录已过期，请重新登录");
					return answer;
				}
				try {
					JsonElement data = r.handler.handle(call);
					if (legacy) {
						answer.addProperty("status", 0);
						if (data != null && !data.isJsonNull()) {
							answer.add("data", data);
						}
					} else {
						answer.addProperty("code", 200);
						answer.add("data", data == null ? JsonNull.INSTANCE : data);
						call.beside.entrySet().forEach(f -> answer.add(f.getKey(), f.getValue()));
						if (call.totalCount != null) {
							answer.addProperty("totalCount", call.totalCount);
						}
					}
				} catch (Fail f) {
					if (legacy) {
						answer.addProperty("status", f.code);
						answer.addProperty("reason", f.getMessage());
					} else {
						answer.addProperty("code", f.code);
						answer.addProperty("resultMessage", f.getMessage());
						if (call.totalCount != null) {
							answer.addProperty("totalCount", call.totalCount);
						}
					}
				}
			}
			return answer;
		}
		if (legacy) {
			answer.addProperty("status", 404);
			answer.addProperty("reason", "无此接口");
		} else {
			answer.addProperty("code", 404);
			answer.addProperty("resultMessage", "无此接口");
		}
		return answer;
	}

	// ---- state helpers shared by the handlers ----

	JsonArray list(String name) {
		if (!db.has(name)) {
			db.add(name, new JsonArray());
		}
		return db.getAsJsonArray(name);
	}

	JsonObject find(String list, String key, Object value) {
		for (JsonElement e : list(list)) {
			JsonObject o = e.getAsJsonObject();
			if (value != null && o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value.toString())) {
				return o;
			}
		}
		return null;
	}

	int nextId(String list, String key) {
		int max = 0;
		for (JsonElement e : list(list)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(key) && !o.get(key).isJsonNull()) {
				max = Math.max(max, o.get(key).getAsInt());
			}
		}
		return max + 1;
	}

	String newToken(JsonObject vender) {
		String token = Long.toHexString(Double.doubleToLongBits(Math.random())) + Long.toHexString(System.nanoTime());
		tokens.put(token, vender);
		return token;
	}

	/** True when the token's vender is this vender or its head. */
	boolean mayAct(JsonObject me, Integer venderId) {
		if (me == null || venderId == null) {
			return false;
		}
		JsonObject v = find("venders", "venderId", venderId);
		return v != null && (venderId == integer(me, "venderId")
				|| (integer(v, "venderParentId") != null && integer(v, "venderParentId").equals(integer(me, "venderId"))));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static Date parseDate(String s) {
		if (s == null) {
			return null;
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s.trim());
		} catch (Exception e) {
			return null;
		}
	}

	static String hash(String s) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-256").digest(String.valueOf(s).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String str(JsonObject o, String key) {
		return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
	}

	static Integer integer(JsonObject o, String key) {
		if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
			return null;
		}
		try {
			return o.get(key).getAsInt();
		} catch (RuntimeException e) {
			return null;
		}
	}

	static List<String> strings(JsonObject o, String key) {
		List<String> out = new ArrayList<>();
		if (o != null && o.has(key) && o.get(key).isJsonArray()) {
			for (JsonElement e : o.getAsJsonArray(key)) {
				out.add(e.getAsString());
			}
		}
		return out;
	}

	static List<Integer> ints(JsonObject o, String key) {
		List<Integer> out = new ArrayList<>();
		if (o != null && o.has(key) && o.get(key).isJsonArray()) {
			for (JsonElement e : o.getAsJsonArray(key)) {
				out.add(e.getAsInt());
			}
		}
		return out;
	}

	static JsonPrimitive bool(boolean b) {
		return new JsonPrimitive(b);
	}

	/** The page of a list: 0-based pageIndex (or page) with pageSize; everything when absent. */
	static JsonArray page(List<JsonObject> all, JsonObject body, Call call) {
		call.totalCount = all.size();
		Integer index = integer(body, "pageIndex");
		if (index == null) {
			index = integer(body, "page");
		}
		Integer size = integer(body, "pageSize");
		JsonArray out = new JsonArray();
		int from = index == null || size == null ? 0 : index * size;
		int to = index == null || size == null ? all.size() : Math.min(all.size(), from + size);
		for (int i = from; i < to; i++) {
			out.add(all.get(i));
		}
		return out;
	}

	private static void parseQuery(String raw, Map<String, String> into) {
		if (raw == null) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			try {
				if (eq > 0) {
					into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			} catch (Exception ignored) {
				into.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	/** Runs the stand-in alone: java qualador.standin.StandInServer [port]. */
	public static void main(String[] args) throws Exception {
		StandInServer s = new StandInServer();
		int port = s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8999);
		System.out.println("stand-in server on 127.0.0.1:" + port);
	}

	static Integer parseInt(String s) {
		try {
			return Integer.valueOf(s);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
