/*
 * Part of the stand-in for the platform's HTTP API: orders, remarks and the statistics report.
 * Orders are the tradingBill rows a confirmed deal makes (GoodsApi): listed by party and by step,
 * shown in detail, moved along the steps the order screens offer, closed with a reason. Remarks
 * (estimateCargo on goods orders, estimateCar on vehicle-request orders) are given on finished
 * orders, listed and deleted. The report counts a party's listings and sums its points from what
 * the store holds. The app tells goods orders from vehicle-request orders by the bill id's prefix,
 * so bills are shown as CG<billId> / CF<billId>; either form is accepted.
 */
package com.belnerix.stub;

import static com.belnerix.stub.Store.now;
import static com.belnerix.stub.Store.party;
import static com.belnerix.stub.Store.text;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrderApi {

	/** Status steps "from>to" and the side that may take them (first = shipper, second = carrier). */
	private static final Map<String, String> STEPS = Map.of("0>1", "second", "0>6", "second", "0>2", "first", "1>2", "first",
			"1>6", "first", "2>3", "second", "3>4", "first", "5>6", "other");
	private static final Set<String> FINISHED = Set.of("4", "5", "6");

	static void register(StubServer s) {
		Store st = s.store();
		st.table("tradingBill", "billId");
		st.table("estimateCargo", "ecgId");
		st.table("estimateCar", "ecId");
		st.table("partyDependence", "pdId");

		s.on("/transaction/tradingbillscargocs/searchCargoAndCarFindOrderList", OrderApi::orders);
		s.on("/transaction/tradingbillscarfindcs/searchCargoAndCarFindOrderList", OrderApi::orders);
		s.on("/transaction/tradingbillscargocs/searchCargoAndCarFindOrderList2", OrderApi::orders);
		s.on("/transaction/tradingbillscargocs/getDetailedOrderInfo", OrderApi::detail);
		s.on("/transaction/tradingbillscargocs/changeOrderStatus", OrderApi::changeStatus);
		s.on("/transaction/tradingbillscargocs/closeOrderByBillId", OrderApi::close);
		s.on("/integrity/estimatecargomanagecs/addEstimateCargo", (r, t) -> addRemark(r, t, true));
		s.on("/integrity/estimatecarmanagecs/addEstimateCar", (r, t) -> addRemark(r, t, false));
		s.on("/integrity/estimatecargomanagecs/selectEstimateList", OrderApi::remarks);
		s.on("/integrity/estimatecargomanagecs/deleteEstimateCargo", (r, t) -> dropRemark(r, t, true));
		s.on("/integrity/estimatecarmanagecs/deleteEstimateCar", (r, t) -> dropRemark(r, t, false));
		s.on("/integrity/accumulatemanagecs/searchAccumulateByPartyId", OrderApi::report);
		s.on("/integrity/accumulatemanagecs/searchAccumulateByParentPartyId", OrderApi::memberReports);
	}

	/**
	 * The orders of firstOwnerPartyId (shipper) or secondOwnerPartyId (carrier), newest first, one
	 * page of both kinds split into cargolist and carfindlist; orderType (cargo / carfind) keeps one
	 * kind. actionType 1: not yet loaded (0, 1), 2: on the way (2, 3), 3: finished (4, 5, 6) and not
	 * remarked by that party, else all.
	 */
	static Object orders(Req req, Store st) {
		if (party(req, st) == null)
			return StubServer.msg("relogin");
		String side = req.get("firstOwnerPartyId") != null ? "firstOwnerPartyId" : "secondOwnerPartyId";
		String p = req.get(side, ""), step = req.get("actionType", "0"), kind = req.get("orderType");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject b : st.find("tradingBill", side, p)) {
			String s = b.getString("billStatus");
			boolean in = step.equals("1") ? s.equals("0") || s.equals("1") : step.equals("2") ? s.equals("2") || s.equals("3")
					: !step.equals("3") || (FINISHED.contains(s) && !remarked(st, b, p));
			if (in && (kind == null || kind.equals(b.getString("billType"))))
				rows.add(b);
		}
		Collections.reverse(rows);
		List<JSONObject> cargo = new ArrayList<JSONObject>(), carfind = new ArrayList<JSONObject>();
		for (Object b : StubServer.page(rows, req).getJSONArray("Data"))
			("carfind".equals(((JSONObject) b).getString("billType")) ? carfind : cargo).add(order(st, (JSONObject) b));
		JSONObject o = new JSONObject(true);
		o.put("cargolist", cargo);
		o.put("carfindlist", carfind);
		return o;
	}

	/** One order for one of its two parties, with the remark each party gave on it (first* by the shipper, second* by the carrier). */
	static Object detail(Req req, Store st) {
		JSONObject p = party(req, st), b = bill(st, req.get("billId"));
		if (p == null)
			return StubServer.msg("relogin");
		if (b == null || side(b, p) == null)
			return StubServer.msg("sorry");
		JSONObject o = order(st, b);
		for (String s : new String[] { "first", "second" }) {
			JSONObject r = remark(st, b, b.get(s + "OwnerPartyId"));
			if (r != null) {
				o.put(s + "ReassessedId", text(r, "reassessedId"));
				o.put(s + "Synthesize", text(r, "synthesize"));
				o.put(s + "Title", "");
				o.put(s + "Content", text(r, "content"));
				o.put(s + "PicUrls", text(r, "picUrls"));
			}
		}
		return o;
	}

	/** Moves the bill to newStatus when that is the caller's step from its present status (STEPS). */
	static Object changeStatus(Req req, Store st) {
		JSONObject p = party(req, st), b = bill(st, req.get("billId"));
		if (p == null)
			return StubServer.msg("relogin");
		String side = b == null ? null : side(b, p), who = b == null ? null : STEPS.get(b.getString("billStatus") + ">" + req.get("newStatus"));
		if (side == null || who == null || !(who.equals(side) || (who.equals("other") && !Store.same(p.get("partyId"), b.get("closePartyId")))))
			return StubServer.msg("sorry");
		b.put("billStatus", req.get("newStatus"));
		b.put("opertime", now());
		return StubServer.msg("ok");
	}

	/** Either party cancels an order not yet loaded (status 0 or 1) with a reason (title, content): status 5. */
	static Object close(Req req, Store st) {
		JSONObject b = bill(st, req.get("billId"));
		String p = req.get("partyId", "");
		if (b == null || !(Store.same(p, b.get("firstOwnerPartyId")) || Store.same(p, b.get("secondOwnerPartyId")))
				|| !(b.getString("billStatus").equals("0") || b.getString("billStatus").equals("1")) || req.get("title", "").isEmpty())
			return StubServer.msg("sorry");
		b.put("billStatus", "5");
		b.put("closePartyId", p);
		b.put("closeTitle", req.get("title"));
		b.put("closeContent", req.get("content", ""));
		b.put("closeTime", now());
		b.put("opertime", now());
		return StubServer.msg("ok");
	}

	/**
	 * A remark (synthesize 0..5 stars, content, picture as picCode) by one party of a finished order
	 * on the other; goods orders take it at estimateCargo, vehicle-request orders at estimateCar.
	 * "reiteration" when the party has remarked on that order already.
	 */
	static Object addRemark(Req req, Store st, boolean cargo) {
		JSONObject p = party(req, st);
		if (p == null)
			return StubServer.msg("relogin");
		JSONObject b = bill(st, req.get("billId"));
		if (b == null)
			b = st.findOne("tradingBill", cargo ? "cgdrbId" : "cfrbId", req.get(cargo ? "cgdrId" : "cfrId", ""));
		String me = p.getString("partyId"), side = b == null ? null : side(b, p);
		if (side == null || cargo == "carfind".equals(b.getString("billType")) || !Store.same(me, req.get("sponsorId"))
				|| !FINISHED.contains(b.getString("billStatus")))
			return StubServer.msg("sorry");
		String other = b.getString(side.equals("first") ? "secondOwnerPartyId" : "firstOwnerPartyId");
		Double stars = Store.number(req.get("synthesize"));
		if (!Store.same(other, req.get("reassessedId")) || stars == null || stars < 0 || stars > 5)
			return StubServer.msg("sorry");
		if (remarked(st, b, me))
			return StubServer.msg("reiteration");
		JSONObject r = new JSONObject(true);
		r.put("billId", b.getString("billId"));
		r.put("sponsorId", me);
		r.put("reassessedId", other);
		r.put("partyName", text(p, "partyName"));
		r.put("content", req.get("content", ""));
		r.put("synthesize", String.valueOf(stars.intValue()));
		r.put("picUrls", req.get("picCode", "").isEmpty() ? "" : st.savePicCode(req.get("picCode"), req.get("picName", "remark.png")));
		r.put("picLong", req.get("picLong", ""));
		r.put("picWidth", req.get("picWidth", ""));
		r.put("opertime", now());
		st.insert(cargo ? "estimateCargo" : "estimateCar", r);
		return StubServer.msg("ok");
	}

	/**
	 * Remarks, newest first, one page as {Count, Data}: type 1 those partyId gave, 2 those it got,
	 * 3 / 4 / 5 those it got of 4-5 / 3 / 0-2 stars. Each row carries the remark under
	 * estimateCargoList or estimateCarList, with the other party's name and the order's route.
	 */
	static Object remarks(Req req, Store st) {
		if (party(req, st) == null)
			return StubServer.msg("relogin");
		String type = req.get("type", "2"), p = req.get("partyId", "");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (String table : new String[] { "estimateCargo", "estimateCar" })
			for (JSONObject r : st.find(table, type.equals("1") ? "sponsorId" : "reassessedId", p)) {
				int stars = r.getIntValue("synthesize");
				if (type.equals("3") ? stars < 4 : type.equals("4") ? stars != 3 : type.equals("5") && stars > 2)
					continue;
				boolean cargo = table.equals("estimateCargo");
				JSONObject b = st.get("tradingBill", r.get("billId"));
				JSONObject e = new JSONObject(true);
				e.put(cargo ? "ecgId" : "ecId", r.getString(cargo ? "ecgId" : "ecId"));
				e.put("sponsorId", text(r, "sponsorId"));
				e.put("reassessedId", text(r, "reassessedId"));
				e.put("partyName", text(st.get("party", r.get(type.equals("1") ? "reassessedId" : "sponsorId")), "partyName"));
				if (!text(r, "picUrls").isEmpty())
					e.put("picUrls", r.getString("picUrls"));
				e.put("content", text(r, "content"));
				e.put("opertime", text(r, "opertime"));
				e.put("synthesize", text(r, "synthesize"));
				e.put("startAddress", text(b, "startAddress"));
				e.put("endAddress", text(b, "endAddress"));
				e.put(cargo ? "cargoName" : "carType", text(b, cargo ? "cargoName" : "carType"));
				JSONObject row = new JSONObject(true);
				row.put("type", type);
				row.put("estimateCargoList", cargo ? e : "");
				row.put("estimateCarList", cargo ? "" : e);
				rows.add(row);
			}
		Collections.reverse(rows);
		rows.sort((x, y) -> opertime(y).compareTo(opertime(x)));
		return StubServer.page(rows, req);
	}

	/** The remark's giver deletes it. */
	static Object dropRemark(Req req, Store st, boolean cargo) {
		JSONObject p = party(req, st), r = st.get(cargo ? "estimateCargo" : "estimateCar", req.get(cargo ? "ecgId" : "ecId"));
		if (p == null)
			return StubServer.msg("relogin");
		if (r == null || !Store.same(r.get("sponsorId"), p.get("partyId")))
			return StubServer.msg("sorry");
		return StubServer.msg(st.delete(cargo ? "estimateCargo" : "estimateCar", r.get(cargo ? "ecgId" : "ecId")) ? "ok" : "sorry");
	}

	/** The statistics of party partyId (Singlestatistical's fields). */
	static Object report(Req req, Store st) {
		if (party(req, st) == null)
			return StubServer.msg("relogin");
		JSONObject p = st.get("party", req.get("partyId"));
		return p == null ? StubServer.msg("sorry") : stats(st, p);
	}

	/** One page ({Count, Data}) of the statistics of the members (agreed partyDependence) of park or company partyId; "sorry" past the last. */
	static Object memberReports(Req req, Store st) {
		if (party(req, st) == null)
			return StubServer.msg("relogin");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject d : st.find("partyDependence", "parentPartyId", req.get("partyId", "")))
			if ("2".equals(d.getString("process")) && st.get("party", d.get("partyId")) != null) {
				JSONObject m = st.get("party", d.get("partyId")), o = stats(st, m);
				o.put("partyName", text(m, "partyName"));
				o.put("mobileNumber", text(m, "mobileNumber"));
				rows.add(o);
			}
		JSONObject page = StubServer.page(rows, req);
		return page.getJSONArray("Data").isEmpty() ? StubServer.msg("sorry") : page;
	}

	/**
	 * Listings by state (All, Sended open, Lose expired, Success dealt, Cancel dealt then cancelled;
	 * withdrawn listings have left the store) and points: remark stars received (cargo / car
	 * EvaluateScore), one per verification held (real name, organisation), per own car that has
	 * reported its position (installGPSScore), per finished order with insurance (insuranceScore) and
	 * per finished order (signScore).
	 */
	private static JSONObject stats(Store st, JSONObject party) {
		String p = party.getString("partyId"), today = now();
		JSONObject o = new JSONObject(true);
		String[][] kinds = { { "cargoIssue", "cargoOwnerPartyId", "cgiId", "cargoIssue" }, { "carFindIssue", "carOwnerPartyId", "cfiId", "carFindIssue" },
				{ "carIssue", "carOwnerPartyId", "ciId", "carIssue" }, { "specialLine", "partyId", "", "specialLineIssue" } };
		for (String[] k : kinds) {
			int all = 0, open = 0, lost = 0, dealt = 0, cancelled = 0;
			for (JSONObject r : st.find(k[0], k[1], p)) {
				all++;
				boolean expired = !text(r, "validEndDate").isEmpty() && text(r, "validEndDate").compareTo(today) < 0;
				if ("1".equals(r.getString("isClinch"))) {
					JSONObject b = k[2].isEmpty() ? null : st.findOne("tradingBill", k[2], r.get(k[2]));
					if (b != null && ("5".equals(b.getString("billStatus")) || "6".equals(b.getString("billStatus"))))
						cancelled++;
					else
						dealt++;
				} else if (expired)
					lost++;
				else
					open++;
			}
			o.put(k[3] + "AllNum", "" + all);
			o.put(k[3] + "SendedNum", "" + open);
			o.put(k[3] + (k[3].startsWith("special") ? "CanceNum" : "CancelNum"), "" + cancelled);
			o.put(k[3] + "LoseNum", "" + lost);
			o.put(k[3] + "SuccessNum", "" + dealt);
		}
		o.put("cargoEvaluateScore", "" + stars(st, "estimateCargo", p));
		o.put("carEvaluateScore", "" + stars(st, "estimateCar", p));
		o.put("attestationScore", "" + (("1".equals(party.getString("isLoginkAttestation")) ? 1 : 0)
				+ ("4".equals(party.getString("isArgument")) ? 1 : 0)));
		o.put("installGPSScore", "" + st.count("car", c -> Store.same(c.get("carOwnerPartyId"), p)
				&& !st.find("carPosition", "carId", c.get("carId")).isEmpty()));
		List<JSONObject> done = st.filter("tradingBill", b -> "4".equals(b.getString("billStatus"))
				&& (Store.same(p, b.get("firstOwnerPartyId")) || Store.same(p, b.get("secondOwnerPartyId"))));
		o.put("insuranceScore", "" + done.stream().filter(b -> Store.number(b.get("insureFee")) != null && Store.number(b.get("insureFee")) > 0).count());
		o.put("signScore", "" + done.size());
		return o;
	}

	private static int stars(Store st, String table, String p) {
		int sum = 0;
		for (JSONObject r : st.find(table, "reassessedId", p))
			sum += r.getIntValue("synthesize");
		return sum;
	}

	/** The order as the order screens read it (CargoOrder, OrderBean, the detail beans). */
	private static JSONObject order(Store st, JSONObject b) {
		boolean cargo = !"carfind".equals(b.getString("billType"));
		JSONObject o = new JSONObject(true);
		o.put("billId", (cargo ? "CG" : "CF") + b.getString("billId"));
		o.put(cargo ? "cgdrId" : "cfdrId", text(b, cargo ? "cgdrbId" : "cfrbId"));
		for (String s : new String[] { "first", "second" }) {
			JSONObject party = st.get("party", b.get(s + "OwnerPartyId"));
			o.put(s + "OwnerPartyId", text(b, s + "OwnerPartyId"));
			o.put(s + "PartyLinkName", text(b, s + "PartyLinkName").isEmpty() ? text(party, "partyName") : text(b, s + "PartyLinkName"));
			o.put(s + "PartyTelephone", text(b, s + "PartyTelephone").isEmpty() ? text(party, "mobileNumber") : text(b, s + "PartyTelephone"));
		}
		for (String k : new String[] { "cgiId", "cfiId", "cargoName", "cargoType", "weight", "volume", "carType", "carWeight", "carLong",
				"carVolume", "startAddress", "endAddress", "stowageAddress", "receiverAddress", "findCarAddress", "receiverTelephone",
				"startTime", "deliveryDate", "remark", "carId", "carPlateNumber", "price", "billStatus", "createTime", "opertime" })
			o.put(k, text(b, k));
		o.put("receiverName", text(b, "receiverLinkName"));
		o.put("insureFee", text(b, "insureFee").isEmpty() ? "0" : b.getString("insureFee"));
		// 0 none, 1 the carrier has remarked, 2 the shipper, 3 both (what the order screens test)
		o.put("evaluationStatus", "" + ((remarked(st, b, b.get("firstOwnerPartyId")) ? 2 : 0) + (remarked(st, b, b.get("secondOwnerPartyId")) ? 1 : 0)));
		return o;
	}

	/** The bill of id "7", "CG7" or "CF7". */
	private static JSONObject bill(Store st, String id) {
		return id == null ? null : st.get("tradingBill", id.startsWith("CG") || id.startsWith("CF") ? id.substring(2) : id);
	}

	/** "first" (shipper) or "second" (carrier): the caller's side of the bill; null when it is neither. */
	private static String side(JSONObject b, JSONObject party) {
		return Store.same(party.get("partyId"), b.get("firstOwnerPartyId")) ? "first"
				: Store.same(party.get("partyId"), b.get("secondOwnerPartyId")) ? "second" : null;
	}

	private static JSONObject remark(Store st, JSONObject b, Object sponsor) {
		for (String table : new String[] { "estimateCargo", "estimateCar" })
			for (JSONObject r : st.find(table, "billId", b.get("billId")))
				if (Store.same(r.get("sponsorId"), sponsor))
					return r;
		return null;
	}

	private static boolean remarked(Store st, JSONObject b, Object sponsor) {
		return remark(st, b, sponsor) != null;
	}

	private static String opertime(JSONObject row) {
		JSONObject e = row.get("estimateCargoList") instanceof JSONObject ? row.getJSONObject("estimateCargoList") : row.getJSONObject("estimateCarList");
		return e.getString("opertime");
	}
}
