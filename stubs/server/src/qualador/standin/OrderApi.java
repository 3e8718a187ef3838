/*
 * Stand-in back end, part of StandInServer: vender orders (search, details, status counts, cancel,
 * agree to or refuse an adjusted price, chosen properties, inspection reports) and delivery
 * invoices (search, details, create, append, remove, ship).
 */
package qualador.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static qualador.standin.StandInServer.bool;
import static qualador.standin.StandInServer.integer;
import static qualador.standin.StandInServer.now;
import static qualador.standin.StandInServer.parseDate;
import static qualador.standin.StandInServer.str;
import static qualador.standin.StandInServer.strings;

class OrderApi {
	static final String[] COUNTED = {"WAIT_FOR_PICKING", "WAIT_FOR_SENDING", "WAIT_FOR_ADJUSTING", "WAIT_FOR_RETURNING"};

	private final StandInServer s;
	private final Random random = new Random();

	OrderApi(StandInServer s) {
		this.s = s;
	}

	void register() {
		s.route("venderorder/order/search", true, this::searchOrders);
		s.route("venderorder/order/cancel", true, c -> setStatus(c, "WAIT_FOR_PICKING", "FAIL"));
		s.route("venderorder/order/agreeadjust", true, this::agree);
		s.route("venderorder/order/refuseadjust", true, c -> setStatus(c, "WAIT_FOR_ADJUSTING", "WAIT_FOR_RETURNING"));
		s.route("venderorder/order/statusinfo/{id}", true, this::statusInfo);
		s.route("venderorder/order/{no}", true, c -> visibleOrder(c, c.var("no")));
		s.route("order/pricepropertyunit", true, this::propertyUnit);
		s.route("inspection/report", true, this::report);
		s.route("venderorder/invoice/search", true, this::searchInvoices);
		s.route("venderorder/invoice/create", true, this::create);
		s.route("venderorder/invoice/appendorders", true, this::append);
		s.route("venderorder/invoice/deleteorders", true, this::remove);
		s.route("venderorder/invoice/confirm", true, this::confirm);
		s.route("venderorder/invoice/{no}", true, c -> visibleInvoice(c, c.var("no")));
	}

	private boolean sees(StandInServer.Call c, JsonObject o, String parentKey) {
		Integer me = integer(c.me, "venderId");
		return me.equals(integer(o, "venderId")) || me.equals(integer(o, parentKey));
	}

	private JsonObject visibleOrder(StandInServer.Call c, String no) {
		JsonObject o = s.find("orders", "venderOrderNo", no);
		if (o == null || !sees(c, o, "venderParentId")) {
			throw new StandInServer.Fail(404, "订单不存在");
		}
		return o;
	}

	private JsonObject visibleInvoice(StandInServer.Call c, String no) {
		JsonObject i = s.find("invoices", "venderInvoiceNo", no);
		if (i == null || !sees(c, i, "parentVenderId")) {
			throw new StandInServer.Fail(404, "发货单不存在");
		}
		return i;
	}

	/** Orders matching every filter present in the body, newest first, one page. */
	private JsonElement searchOrders(StandInServer.Call c) {
		JsonObject b = c.body;
		Integer venderId = integer(b, "venderId");
		Integer branch = integer(b, "branchVenderId");
		Integer head = integer(b, "headVenderId");
		boolean subsOnly = Integer.valueOf(2).equals(integer(b, "venderType"));
		String orderNo = str(b, "orderNo");
		String mobile = str(b, "mobile");
		String invoiceNo = str(b, "invoiceNo");
		List<String> status = strings(b, "status");
		Integer settlement = integer(b, "settlementStatus");
		Date start = parseDate(str(b, "startTime"));
		Date end = parseDate(str(b, "endTime"));
		List<JsonObject> hits = new ArrayList<>();
		for (JsonElement e : s.list("orders")) {
			JsonObject o = e.getAsJsonObject();
			Integer owner = integer(o, "venderId");
			Integer parent = integer(o, "venderParentId");
			String settled = str(o, "settlementInvoiceNo");
			Date created = parseDate(str(o, "createDt"));
			if (!sees(c, o, "venderParentId")
					|| (venderId != null && !venderId.equals(owner))
					|| (branch != null && !branch.equals(owner))
					|| (head != null && subsOnly && !head.equals(parent))
					|| (head != null && !subsOnly && !head.equals(owner) && !head.equals(parent))
					|| (invoiceNo != null && !invoiceNo.equals(str(o, "venderInvoiceNo")))
					|| (orderNo != null && !String.valueOf(str(o, "venderOrderNo")).contains(orderNo))
					|| (mobile != null && !mobile.equals(str(o, "venderOrderMobile")))
					|| (!status.isEmpty() && !status.contains(str(o, "venderOrderStatus")))
					|| (settlement != null && settlement == 1 && settled != null && !settled.isEmpty())
					|| (settlement != null && settlement != 1 && (settled == null || settled.isEmpty()))
					|| (start != null && end != null && created != null && (created.before(start) || created.after(end)))) {
				continue;
			}
			hits.add(o);
		}
		hits.sort(Comparator.comparing((JsonObject o) -> String.valueOf(str(o, "createDt"))).reversed());
		return StandInServer.page(hits, b, c);
	}

	private JsonElement statusInfo(StandInServer.Call c) {
		Integer id = StandInServer.parseInt(c.var("id"));
		if (!s.mayAct(c.me, id)) {
			throw new StandInServer.Fail(403, "无权查看该商户");
		}
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (String key : COUNTED) {
			counts.put(key, 0);
		}
		for (JsonElement e : s.list("orders")) {
			JsonObject o = e.getAsJsonObject();
			if (id.equals(integer(o, "venderId"))) {
				counts.merge(str(o, "venderOrderStatus"), 1, Integer::sum);
			}
		}
		return StandInServer.GSON.toJsonTree(counts);
	}

	/** Moves an order of the body's vender (or one of its subs) from one status to another. */
	private JsonObject move(StandInServer.Call c, String from, String to) {
		Integer venderId = integer(c.body, "venderId");
		JsonObject o = s.find("orders", "venderOrderNo", str(c.body, "orderNo"));
		if (!s.mayAct(c.me, venderId) || o == null || !sees(c, o, "venderParentId")
				|| !(venderId.equals(integer(o, "venderId")) || venderId.equals(integer(o, "venderParentId")))) {
			throw new StandInServer.Fail(404, "订单不存在");
		}
		if (!from.equals(str(o, "venderOrderStatus"))) {
			throw new StandInServer.Fail(409, "订单状态已变化，请刷新");
		}
		o.addProperty("venderOrderStatus", to);
		o.addProperty("lastOperateDt", now());
		return o;
	}

	private JsonElement setStatus(StandInServer.Call c, String from, String to) {
		move(c, from, to);
		return bool(true);
	}

	private JsonElement agree(StandInServer.Call c) {
		JsonObject o = move(c, "WAIT_FOR_ADJUSTING", "SUCCESS");
		JsonObject invoice = s.find("invoices", "venderInvoiceNo", str(o, "venderInvoiceNo"));
		if (invoice != null) {
			recount(invoice);
		}
		JsonObject owner = s.find("venders", "venderId", integer(o, "venderId"));
		JsonObject item = new JsonObject();
		item.addProperty("settlementItemId", s.nextId("settlementItems", "settlementItemId"));
		item.add("venderId", o.get("venderId"));
		item.add("venderParentId", o.get("venderParentId"));
		item.addProperty("venderName", str(owner, "venderName"));
		item.add("venderOrderNo", o.get("venderOrderNo"));
		item.add("venderOrderDealPrice", o.get("venderOrderDealPrice"));
		item.addProperty("venderOrderCompleteDt", now());
		item.addProperty("settlementItemStatus", 1);
		s.list("settlementItems").add(item);
		return bool(true);
	}

	private JsonElement propertyUnit(StandInServer.Call c) {
		JsonObject o = visibleOrder(c, c.query.get("orderNo"));
		StringBuilder sb = new StringBuilder();
		if (o.has("valueIds")) {
			for (JsonElement id : o.getAsJsonArray("valueIds")) {
				sb.append(sb.length() == 0 ? "" : ";").append(id.getAsInt());
			}
		}
		return new JsonPrimitive(sb.toString());
	}

	private JsonElement report(StandInServer.Call c) {
		JsonObject o = visibleOrder(c, c.query.get("tradeNo"));
		JsonObject r = s.find("reports", "seriesNo", str(o, "venderOrderNo"));
		if (r == null) {
			throw new StandInServer.Fail(404, "该订单没有质检报告");
		}
		JsonObject out = r.deepCopy();
		out.add("originPrice", o.get("venderOrderPrice"));
		out.add("finalPrice", o.get("venderOrderDealPrice"));
		out.add("productId", o.get("venderOrderProductId"));
		out.add("productName", o.get("venderOrderProductName"));
		return out;
	}

	private JsonElement searchInvoices(StandInServer.Call c) {
		JsonObject b = c.body;
		Integer venderId = integer(b, "venderId");
		Integer branch = integer(b, "branchVenderId");
		Integer head = integer(b, "headVenderId");
		String invoiceNo = str(b, "invoiceNo");
		List<String> status = strings(b, "status");
		List<JsonObject> hits = new ArrayList<>();
		for (JsonElement e : s.list("invoices")) {
			JsonObject i = e.getAsJsonObject();
			Integer owner = integer(i, "venderId");
			if (!sees(c, i, "parentVenderId")
					|| (venderId != null && !venderId.equals(owner))
					|| (branch != null && !branch.equals(owner))
					|| (head != null && !head.equals(owner) && !head.equals(integer(i, "parentVenderId")))
					|| (invoiceNo != null && !String.valueOf(str(i, "venderInvoiceNo")).contains(invoiceNo))
					|| (!status.isEmpty() && !status.contains(str(i, "venderInvoiceStatus")))) {
				continue;
			}
			hits.add(i);
		}
		hits.sort(Comparator.comparing((JsonObject i) -> String.valueOf(str(i, "createDt"))).reversed());
		return StandInServer.page(hits, b, c);
	}

	/** The body's orders, each of the body's vender (or its sub), to pick and in no invoice. */
	private List<JsonObject> pickable(StandInServer.Call c) {
		Integer venderId = integer(c.body, "venderId");
		if (!s.mayAct(c.me, venderId)) {
			throw new StandInServer.Fail(403, "无权操作该商户");
		}
		List<JsonObject> orders = new ArrayList<>();
		for (String no : strings(c.body, "orderNos")) {
			JsonObject o = s.find("orders", "venderOrderNo", no);
			if (o == null || !(venderId.equals(integer(o, "venderId")) || venderId.equals(integer(o, "venderParentId")))) {
				throw new StandInServer.Fail(404, "订单 " + no + " 不存在");
			}
			if (!"WAIT_FOR_PICKING".equals(str(o, "venderOrderStatus")) || str(o, "venderInvoiceNo") != null) {
				throw new StandInServer.Fail(409, "订单 " + no + " 不是待拣货状态");
			}
			orders.add(o);
		}
		if (orders.isEmpty()) {
			throw new StandInServer.Fail(400, "请选择订单");
		}
		return orders;
	}

	/** Recomputes an invoice's totals from its orders, and marks it done when none is pending. */
	void recount(JsonObject invoice) {
		int count = 0;
		int amount = 0;
		int success = 0;
		int successAmount = 0;
		int fail = 0;
		int adjusting = 0;
		boolean pending = false;
		for (JsonElement e : s.list("orders")) {
			JsonObject o = e.getAsJsonObject();
			if (!String.valueOf(str(invoice, "venderInvoiceNo")).equals(str(o, "venderInvoiceNo"))) {
				continue;
			}
			count++;
			amount += integer(o, "venderOrderPrice");
			String status = str(o, "venderOrderStatus");
			if ("SUCCESS".equals(status)) {
				success++;
				successAmount += integer(o, "venderOrderDealPrice") == null ? integer(o, "venderOrderPrice") : integer(o, "venderOrderDealPrice");
			} else if ("FAIL".equals(status)) {
				fail++;
			} else {
				pending = true;
				if ("WAIT_FOR_ADJUSTING".equals(status)) {
					adjusting++;
				}
			}
		}
		invoice.addProperty("totalCount", count);
		invoice.addProperty("totalAmount", amount);
		invoice.addProperty("successCount", success);
		invoice.addProperty("successAmount", successAmount);
		invoice.addProperty("failCount", fail);
		invoice.addProperty("priceAdjustmentCount", adjusting);
		if (!pending && count > 0 && "DEALING".equals(str(invoice, "venderInvoiceStatus"))) {
			invoice.addProperty("venderInvoiceStatus", "SUCCESS");
		}
	}

	private void attach(List<JsonObject> orders, JsonObject invoice) {
		for (JsonObject o : orders) {
			o.addProperty("venderInvoiceNo", str(invoice, "venderInvoiceNo"));
			o.addProperty("venderOrderStatus", "WAIT_FOR_SENDING");
			o.addProperty("lastOperateDt", now());
		}
		recount(invoice);
	}

	private JsonElement create(StandInServer.Call c) {
		List<JsonObject> orders = pickable(c);
		JsonObject vender = s.find("venders", "venderId", integer(c.body, "venderId"));
		JsonObject invoice = new JsonObject();
		invoice.addProperty("venderInvoiceId", s.nextId("invoices", "venderInvoiceId"));
		invoice.addProperty("venderInvoiceNo", "V" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
				+ String.format("%06d", random.nextInt(1_000_000)));
		invoice.add("venderId", vender.get("venderId"));
		invoice.add("parentVenderId", vender.get("venderParentId"));
		invoice.addProperty("venderInvoiceStatus", "WAITING_FOR_SENDING");
		invoice.addProperty("createDt", now());
		invoice.addProperty("version", 0);
		s.list("invoices").add(invoice);
		attach(orders, invoice);
		return invoice;
	}

	private JsonObject ownInvoice(StandInServer.Call c) {
		Integer venderId = integer(c.body, "venderId");
		JsonObject invoice = s.find("invoices", "venderInvoiceNo", str(c.body, "invoiceNo"));
		if (!s.mayAct(c.me, venderId) || invoice == null
				|| !(venderId.equals(integer(invoice, "venderId")) || venderId.equals(integer(invoice, "parentVenderId")))) {
			throw new StandInServer.Fail(404, "发货单不存在");
		}
		return invoice;
	}

	private JsonElement append(StandInServer.Call c) {
		JsonObject invoice = ownInvoice(c);
		if (!"WAITING_FOR_SENDING".equals(str(invoice, "venderInvoiceStatus"))) {
			throw new StandInServer.Fail(409, "发货单已发货，不能再添加");
		}
		attach(pickable(c), invoice);
		return bool(true);
	}

	private JsonElement remove(StandInServer.Call c) {
		JsonObject invoice = ownInvoice(c);
		String state = str(invoice, "venderInvoiceStatus");
		List<JsonObject> orders = new ArrayList<>();
		for (String no : strings(c.body, "orderNos")) {
			JsonObject o = s.find("orders", "venderOrderNo", no);
			if (o == null || !String.valueOf(str(invoice, "venderInvoiceNo")).equals(str(o, "venderInvoiceNo"))) {
				throw new StandInServer.Fail(404, "订单 " + no + " 不在该发货单中");
			}
			boolean allowed = "WAITING_FOR_SENDING".equals(state)
					|| ("DEALING".equals(state) && "WAIT_FOR_RECEIVING".equals(str(o, "venderOrderStatus")));
			if (!allowed) {
				throw new StandInServer.Fail(409, "订单 " + no + " 已不能撤回");
			}
			orders.add(o);
		}
		for (JsonObject o : orders) {
			o.remove("venderInvoiceNo");
			o.addProperty("venderOrderStatus", "WAIT_FOR_PICKING");
			o.addProperty("lastOperateDt", now());
		}
		recount(invoice);
		return bool(true);
	}

	private JsonElement confirm(StandInServer.Call c) {
		JsonObject invoice = ownInvoice(c);
		String expressNo = str(c.body, "expressNo");
		if (!"WAITING_FOR_SENDING".equals(str(invoice, "venderInvoiceStatus"))) {
			throw new StandInServer.Fail(409, "发货单已发货");
		}
		if (expressNo == null || expressNo.trim().isEmpty()) {
			throw new StandInServer.Fail(400, "请输入快递单号");
		}
		JsonObject company = s.find("logisticsCompanies", "id", integer(c.body, "expressId"));
		if (company == null) {
			throw new StandInServer.Fail(400, "请选择物流公司");
		}
		if (integer(invoice, "totalCount") == null || integer(invoice, "totalCount") == 0) {
			throw new StandInServer.Fail(400, "发货单中没有商品");
		}
		invoice.addProperty("expressNo", expressNo.trim());
		invoice.add("expressCorpId", company.get("id"));
		invoice.add("expressCorpName", company.get("name"));
		invoice.addProperty("deliverDt", now());
		invoice.addProperty("venderInvoiceStatus", "DEALING");
		for (JsonElement e : s.list("orders")) {
			JsonObject o = e.getAsJsonObject();
			if (str(invoice, "venderInvoiceNo").equals(str(o, "venderInvoiceNo"))) {
				o.addProperty("venderOrderStatus", "WAIT_FOR_RECEIVING");
				o.addProperty("lastOperateDt", now());
			}
		}
		return bool(true);
	}
}
