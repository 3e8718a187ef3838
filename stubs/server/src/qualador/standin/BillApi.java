/*
 * Stand-in back end, part of StandInServer: settlement invoices and their items, and the vender's
 * messages.
 */
package qualador.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static qualador.standin.StandInServer.bool;
import static qualador.standin.StandInServer.integer;
import static qualador.standin.StandInServer.ints;
import static qualador.standin.StandInServer.now;
import static qualador.standin.StandInServer.parseDate;
import static qualador.standin.StandInServer.str;

class BillApi {
	private final StandInServer s;

	BillApi(StandInServer s) {
		this.s = s;
	}

	void register() {
		s.route("vender/settlementinvoice/search", true, c -> search(c, "settlementInvoices", "settlementInvoiceStatus",
				"settlementInvoiceCreatedDt", false));
		s.route("vender/settlementitem/search", true, c -> search(c, "settlementItems", "settlementItemStatus",
				"venderOrderCompleteDt", true));
		s.route("vender/messageinfo/search", true, this::messages);
		s.route("vender/messageinfo/getbyvenderid", true, c -> {
			c.body.addProperty("venderId", StandInServer.parseInt(c.query.get("venderId")));
			return messages(c);
		});
		s.route("vender/messageinfo/update/read", true, this::read);
	}

	private Integer allowedVender(StandInServer.Call c) {
		Integer venderId = integer(c.body, "venderId");
		if (!s.mayAct(c.me, venderId)) {
			throw new StandInServer.Fail(403, "无权查看该商户");
		}
		return venderId;
	}

	private static boolean inRange(String date, Date begin, Date end) {
		Date d = parseDate(date);
		return d == null || ((begin == null || !d.before(begin)) && (end == null || !d.after(end)));
	}

	/**
	 * Settlement invoices or items of the vender (items: a head's include its subs'), by status,
	 * in a date range (a blank or unparsable bound is no bound), newest first, one page.
	 */
	private JsonElement search(StandInServer.Call c, String list, String statusKey, String dateKey, boolean withSubs) {
		Integer venderId = allowedVender(c);
		Integer status = integer(c.body, "status");
		String invoiceNo = str(c.body, "invoiceNo");
		Date begin = parseDate(str(c.body, "beginDate"));
		Date end = parseDate(str(c.body, "endDate"));
		List<JsonObject> hits = new ArrayList<>();
		for (JsonElement e : s.list(list)) {
			JsonObject o = e.getAsJsonObject();
			boolean mine = venderId.equals(integer(o, "venderId")) || (withSubs && venderId.equals(integer(o, "venderParentId")));
			if (mine && (status == null || status.equals(integer(o, statusKey)))
					&& (invoiceNo == null || invoiceNo.equals(str(o, "settlementInvoiceNo")))
					&& inRange(str(o, dateKey), begin, end)) {
				hits.add(o);
			}
		}
		hits.sort(Comparator.comparing((JsonObject o) -> String.valueOf(str(o, dateKey))).reversed());
		return StandInServer.page(hits, c.body, c);
	}

	private JsonElement messages(StandInServer.Call c) {
		Integer venderId = allowedVender(c);
		List<Integer> statuses = ints(c.body, "statusList");
		List<JsonObject> hits = new ArrayList<>();
		for (JsonElement e : s.list("messages")) {
			JsonObject m = e.getAsJsonObject();
			if (venderId.equals(integer(m, "venderId")) && (statuses.isEmpty() || statuses.contains(integer(m, "status")))) {
				hits.add(m);
			}
		}
		hits.sort(Comparator.comparing((JsonObject m) -> String.valueOf(str(m, "createDt"))).reversed());
		return StandInServer.page(hits, c.body, c);
	}

	private JsonElement read(StandInServer.Call c) {
		List<Integer> ids = ints(c.body, "ids");
		for (JsonElement e : s.list("messages")) {
			JsonObject m = e.getAsJsonObject();
			if (ids.contains(integer(m, "id")) && integer(c.me, "venderId").equals(integer(m, "venderId"))) {
				m.addProperty("status", 2);
				m.addProperty("readDt", now());
			}
		}
		return bool(true);
	}
}
