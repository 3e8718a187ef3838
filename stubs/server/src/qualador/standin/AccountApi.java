/*
 * Stand-in back end, part of StandInServer: accounts, credentials, SMS codes, registration,
 * profiles, sub accounts, and the reference lists (banks, regions, logistics companies).
 */
package qualador.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import static qualador.standin.StandInServer.bool;
import static qualador.standin.StandInServer.hash;
import static qualador.standin.StandInServer.integer;
import static qualador.standin.StandInServer.ints;
import static qualador.standin.StandInServer.now;
import static qualador.standin.StandInServer.parseDate;
import static qualador.standin.StandInServer.str;

class AccountApi {
	/** How long an SMS code stays valid at the least, whatever expiry the device asks for. */
	static final long CODE_LIFE_MS = 60_000;

	private final StandInServer s;
	private final Random random = new Random();

	AccountApi(StandInServer s) {
		this.s = s;
	}

	void register() {
		s.route("vender/login", false, this::login);
		s.route("vender/checkaccount", false, c -> bool(s.find("venders", "venderAccount", str(c.body, "account")) == null));
		s.route("vender/checkmobile", false, c -> bool(s.find("venders", "venderMobile", str(c.body, "mobile")) == null));
		s.route("vender/accountmobile/check", false, c -> {
			JsonObject v = s.find("venders", "venderAccount", str(c.body, "account"));
			return bool(v != null && str(c.body, "mobile") != null && str(c.body, "mobile").equals(str(v, "venderMobile")));
		});
		s.route("vender/accountmobile/resetpwd", false, this::resetPassword);
		s.route("vender/modifypwd", true, this::modifyPassword);
		s.route("vender/modifymobile", true, this::modifyMobile);
		s.route("common/captcha/invoke", false, this::invokeCaptcha);
		s.route("common/captcha/check", false, this::checkCaptcha);
		s.route("vender/qualificationoption/getallactive", false, c -> active(s.list("qualificationOptions")));
		s.route("vender/headcompany/register", false, c -> registerVender(c, 1));
		s.route("vender/branchcompany/register", false, c -> registerVender(c, 2));
		s.route("vender/headcompany/update", true, this::update);
		s.route("vender/branchcompany/update", true, this::update);
		s.route("vender/sv/getallbranch", true, this::branches);
		s.route("bank/all", false, c -> s.list("banks"));
		s.route("logisticscompany/all", true, c -> s.list("logisticsCompanies"));
		s.route("region/getroots", false, c -> regions(null));
		s.route("region/getchilds/{id}", false, c -> regions(c.var("id")));
		s.route("region/getparents/{id}", false, this::parents);
		s.route("vender/{id}", true, this::vender);
	}

	/** The vender as the app parses it: without its password, with one user account. */
	JsonObject out(JsonObject vender) {
		JsonObject o = vender.deepCopy();
		o.remove("venderPwd");
		if (!o.has("userAccounts") || o.getAsJsonArray("userAccounts").size() == 0) {
			JsonArray accounts = new JsonArray();
			accounts.add(new JsonObject());
			o.add("userAccounts", accounts);
		}
		return o;
	}

	private JsonElement login(StandInServer.Call c) {
		JsonObject v = s.find("venders", "venderAccount", str(c.body, "venderAccount"));
		if (v == null || !hash(str(c.body, "venderPwd")).equals(str(v, "venderPwd"))) {
			throw new StandInServer.Fail(401, "用户名或密码错误");
		}
		v.addProperty("lastLoginDt", now());
		JsonObject o = out(v);
		o.addProperty("venderToken", s.newToken(v));
		return o;
	}

	private JsonElement vender(StandInServer.Call c) {
		JsonObject v = s.find("venders", "venderId", c.var("id"));
		if (v == null || !s.mayAct(c.me, integer(v, "venderId"))) {
			throw new StandInServer.Fail(404, "商户不存在");
		}
		return out(v);
	}

	private JsonElement invokeCaptcha(StandInServer.Call c) {
		String identifier = str(c.body, "identifier");
		if (identifier == null || identifier.isEmpty()) {
			throw new StandInServer.Fail(400, "手机号不能为空");
		}
		long expiry = System.currentTimeMillis() + CODE_LIFE_MS;
		Date asked = parseDate(str(c.body, "expireDt"));
		if (asked != null) {
			expiry = Math.max(expiry, asked.getTime());
		}
		JsonObject captcha = new JsonObject();
		captcha.addProperty("projectId", str(c.body, "projectId"));
		captcha.addProperty("identifier", identifier);
		captcha.addProperty("code", String.format("%06d", random.nextInt(1_000_000)));
		captcha.addProperty("createDt", now());
		captcha.addProperty("expireMs", expiry);
		captcha.addProperty("expireDt", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(expiry)));
		s.list("captchas").add(captcha);
		s.send(identifier, "验证码 " + str(captcha, "code"));
		JsonObject o = captcha.deepCopy();
		o.remove("expireMs");
		return o;
	}

	private JsonElement checkCaptcha(StandInServer.Call c) {
		String identifier = str(c.body, "identifier");
		JsonArray all = s.list("captchas");
		for (int i = all.size() - 1; i >= 0; i--) {
			JsonObject captcha = all.get(i).getAsJsonObject();
			if (!String.valueOf(identifier).equals(str(captcha, "identifier"))) {
				continue;
			}
			boolean valid = captcha.get("expireMs").getAsLong() >= System.currentTimeMillis()
					&& String.valueOf(str(c.body, "code")).equals(str(captcha, "code"));
			if (valid) {
				all.remove(i);
			}
			return bool(valid);
		}
		return bool(false);
	}

	private JsonElement resetPassword(StandInServer.Call c) {
		JsonObject v = s.find("venders", "venderAccount", str(c.body, "venderAccount"));
		if (v == null || !String.valueOf(str(c.body, "venderMobile")).equals(str(v, "venderMobile"))) {
			throw new StandInServer.Fail(400, "用户名和手机号不匹配");
		}
		String password = String.format("%08d", random.nextInt(100_000_000));
		v.addProperty("venderPwd", hash(password));
		s.send(str(v, "venderMobile"), "新密码 " + password);
		return bool(true);
	}

	private JsonElement modifyPassword(StandInServer.Call c) {
		JsonObject v = s.find("venders", "venderAccount", str(c.body, "venderAccount"));
		if (v == null || !s.mayAct(c.me, integer(v, "venderId"))) {
			throw new StandInServer.Fail(403, "只能修改本账户及其子账户的密码");
		}
		if (!hash(str(c.body, "venderPwd")).equals(str(v, "venderPwd"))) {
			throw new StandInServer.Fail(400, "原密码错误");
		}
		String next = str(c.body, "venderPwdNew");
		if (next == null || next.isEmpty()) {
			throw new StandInServer.Fail(400, "新密码不能为空");
		}
		v.addProperty("venderPwd", hash(next));
		return bool(true);
	}

	private JsonElement modifyMobile(StandInServer.Call c) {
		Integer id = integer(c.body, "venderId");
		String mobile = str(c.body, "venderMobileNew");
		if (!s.mayAct(c.me, id)) {
			throw new StandInServer.Fail(403, "无权修改该商户");
		}
		JsonObject other = s.find("venders", "venderMobile", mobile);
		if (mobile == null || mobile.isEmpty() || (other != null && !id.equals(integer(other, "venderId")))) {
			return bool(false);
		}
		s.find("venders", "venderId", id).addProperty("venderMobile", mobile);
		return bool(true);
	}

	private static JsonArray active(JsonArray all) {
		JsonArray out = new JsonArray();
		for (JsonElement e : all) {
			if (!e.getAsJsonObject().has("active") || e.getAsJsonObject().get("active").getAsBoolean()) {
				out.add(e);
			}
		}
		return out;
	}

	private JsonElement registerVender(StandInServer.Call c, int type) {
		JsonObject b = c.body;
		String account = str(b, "venderAccount");
		String mobile = str(b, "venderMobile");
		if (account == null || account.isEmpty()) {
			throw new StandInServer.Fail(400, "账户名不能为空");
		}
		if (s.find("venders", "venderAccount", account) != null) {
			throw new StandInServer.Fail(409, "该账户名已被使用");
		}
		if (mobile != null && s.find("venders", "venderMobile", mobile) != null) {
			throw new StandInServer.Fail(409, "该手机号已经注册过");
		}
		JsonObject parent = null;
		if (type == 2) {
			parent = s.find("venders", "venderId", integer(b, "venderParentId"));
			if (parent == null || integer(parent, "venderType") != 1) {
				throw new StandInServer.Fail(400, "总账户不存在");
			}
			if (parent != c.me) {
				throw new StandInServer.Fail(403, "只能为本账户添加子账户");
			}
		}
		int id = s.nextId("venders", "venderId");
		JsonObject v = new JsonObject();
		v.addProperty("venderId", id);
		v.addProperty("venderType", type);
		v.addProperty("venderStatus", -1);
		v.addProperty("venderAccount", account);
		v.addProperty("venderMobile", mobile);
		v.addProperty("venderName", str(b, "venderName"));
		v.addProperty("contact", str(b, "contact"));
		v.addProperty("venderRegionId", integer(b, "venderRegionId"));
		v.addProperty("venderCityId", integer(b, "venderCityId"));
		v.addProperty("createDt", now());
		if (parent != null) {
			v.addProperty("venderParentId", integer(parent, "venderId"));
		}
		String password = str(b, "password");
		if (password == null) {
			password = String.format("%08d", random.nextInt(100_000_000));
			s.send(mobile, "账户 " + account + " 的密码 " + password);
		}
		v.addProperty("venderPwd", hash(password));
		JsonObject detail = new JsonObject();
		detail.addProperty("venderId", id);
		detail.addProperty("detailAddress", str(b, "detailAddress"));
		detail.addProperty("mail", str(b, "mail"));
		detail.addProperty("contactDuty", str(b, "contactDuty"));
		v.add("venderDetail", detail);
		if (type == 1) {
			JsonObject q = new JsonObject();
			q.addProperty("venderId", id);
			q.addProperty("qualificationType", integer(b, "qualificationType"));
			q.addProperty("certificationType", integer(b, "certificationType"));
			q.addProperty("certificationNo", str(b, "certificationNo"));
			q.addProperty("certificationImg", str(b, "certificationImg"));
			List<Integer> ids = ints(b, "optionValueIds");
			JsonArray values = new JsonArray();
			for (JsonElement o : s.list("qualificationOptions")) {
				for (JsonElement value : o.getAsJsonObject().getAsJsonArray("optionValues")) {
					if (ids.contains(integer(value.getAsJsonObject(), "id"))) {
						values.add(value);
					}
				}
			}
			q.add("optionValues", values);
			q.addProperty("qualificationOptionValues", ids.toString().replaceAll("[\\[\\] ]", ""));
			v.add("venderQualification", q);
		}
		JsonObject account0 = new JsonObject();
		account0.addProperty("bankId", integer(b, "bankId"));
		account0.addProperty("bankAccount", str(b, "bankAccount"));
		account0.addProperty("bankAccountHolder", str(b, "bankAccountHolder"));
		JsonArray accounts = new JsonArray();
		accounts.add(account0);
		v.add("userAccounts", accounts);
		s.list("venders").add(v);
		JsonObject o = out(v);
		o.addProperty("venderToken", s.newToken(v));
		return o;
	}

	private JsonElement update(StandInServer.Call c) {
		JsonObject b = c.body;
		Integer id = integer(b, "venderId");
		if (!s.mayAct(c.me, id)) {
			throw new StandInServer.Fail(403, "无权修改该商户");
		}
		JsonObject v = s.find("venders", "venderId", id);
		String mobile = str(b, "venderMobile");
		JsonObject other = mobile == null ? null : s.find("venders", "venderMobile", mobile);
		if (other != null && other != v) {
			throw new StandInServer.Fail(409, "该手机号已经注册过");
		}
		for (String key : new String[] {"venderName", "venderMobile", "venderRegionId", "contact"}) {
			if (b.has(key)) {
				v.add(key, b.get(key));
			}
		}
		for (String key : new String[] {"detailAddress", "mail"}) {
			if (b.has(key)) {
				child(v, "venderDetail").add(key, b.get(key));
			}
		}
		for (String key : new String[] {"certificationType", "certificationNo"}) {
			if (b.has(key)) {
				child(v, "venderQualification").add(key, b.get(key));
			}
		}
		if (!v.has("userAccounts") || v.getAsJsonArray("userAccounts").size() == 0) {
			JsonArray accounts = new JsonArray();
			accounts.add(new JsonObject());
			v.add("userAccounts", accounts);
		}
		JsonObject account0 = v.getAsJsonArray("userAccounts").get(0).getAsJsonObject();
		for (String key : new String[] {"bankId", "bankAccount", "bankAccountHolder"}) {
			if (b.has(key)) {
				account0.add(key, b.get(key));
			}
		}
		return out(v);
	}

	private static JsonObject child(JsonObject v, String key) {
		if (!v.has(key) || v.get(key).isJsonNull()) {
			v.add(key, new JsonObject());
		}
		return v.getAsJsonObject(key);
	}

	private JsonElement branches(StandInServer.Call c) {
		Integer head = StandInServer.parseInt(c.query.get("venderId"));
		if (head == null || !head.equals(integer(c.me, "venderId"))) {
			throw new StandInServer.Fail(403, "无权查看该商户的子账户");
		}
		JsonArray out = new JsonArray();
		for (JsonElement e : s.list("venders")) {
			JsonObject v = e.getAsJsonObject();
			if (head.equals(integer(v, "venderParentId"))) {
				JsonObject simple = new JsonObject();
				for (String key : new String[] {"venderId", "venderAccount", "venderMobile", "venderName", "venderStatus"}) {
					simple.add(key, v.get(key));
				}
				out.add(simple);
			}
		}
		return out;
	}

	private JsonElement regions(String parent) {
		JsonArray out = new JsonArray();
		for (JsonElement e : s.list("regions")) {
			Integer p = integer(e.getAsJsonObject(), "parent");
			if (parent == null ? p == null : p != null && p.toString().equals(parent)) {
				out.add(e);
			}
		}
		return out;
	}

	private JsonElement parents(StandInServer.Call c) {
		List<JsonObject> chain = new ArrayList<>();
		JsonObject r = s.find("regions", "id", c.var("id"));
		while (r != null) {
			chain.add(0, r);
			r = s.find("regions", "id", integer(r, "parent"));
		}
		JsonArray out = new JsonArray();
		chain.forEach(out::add);
		return out;
	}
}
