/*
 * Part of the stand-in for the platform's HTTP API: goods listings and offers. Publishing goods and
 * vehicle requests (PubGoodsStep2, PubGoodsActivity's special-line form, recorded as pushed to its
 * lines), pushed to the receivers chosen, my goods and their offers,
 * withdrawing, a listing's detail, offers on goods and on vehicle requests, confirming a deal (which
 * makes a tradingBill row), my offers, the search between two places, the contact push and the
 * distance between a listing's two points. Offers: isBargain "0" open, "1" dealt, "3" lost to
 * another offer, "4" withdrawn. Listings: isClinch "0" open, "1" dealt.
 */
package com.belnerix.stub;

import static com.belnerix.stub.Store.now;
import static com.belnerix.stub.Store.party;
import static com.belnerix.stub.Store.text;

import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GoodsApi {

	static void register(StubServer s) {
		Store st = s.store();
		st.table("cargoIssue", "cgiId");
		st.table("carFindIssue", "cfiId");
		st.table("carIssue", "ciId");
		st.table("cargoBidding", "cgdrbId");
		st.table("carFindBidding", "cfrbId");
		st.table("tradingBill", "billId");
		st.table("partyDependence", "pdId");
		st.table("linkManPush", "lmpId"); // contacts notified from the search (pushLinkMan)

		s.on("/cargo/cargoaddjudgeissuecs/addIssue", GoodsApi::publishGoods);
		s.on("/cargo/speciallineoperationcs/addNewCargoIssue", GoodsApi::publishGoods);
		s.on("/car/carfindaddjudgeissuecs/add", GoodsApi::publishRequest);
		s.on("/member/partydependencecs/searchParentPartyNameByPartyId", GoodsApi::parents);
		s.on("/cargo/cargoissuelistcs/selectList", GoodsApi::myGoods);
		s.on("/cargo/cargoissuelistcs/selectBiddingInfo", GoodsApi::goodsOffers);
		s.on("/cargo/cargoissuecs/dropByCgiId", GoodsApi::dropGoods);
		s.on("/cargo/cargoissuecs/searchOneById", GoodsApi::goodsDetail);
		s.on("/car/carfindissuecs/searchOneById", GoodsApi::requestDetail);
		s.on("/cargo/cargodealreceiptsbiddingcs/add", (r, t) -> offer(r, t, false));
		s.on("/car/carfindreceiptsbiddingcs/add", (r, t) -> offer(r, t, true));
		s.on("/cargo/cargodealreceiptsbiddingcs/edit", (r, t) -> deal(r, t, false));
		s.on("/car/carfindreceiptsbiddingcs/edit", (r, t) -> deal(r, t, true));
		s.on("/cargo/cargodealreceiptsbiddingcs/drop", (r, t) -> withdrawOffer(r, t, false));
		s.on("/car/mybiddinglistcs/selectList", GoodsApi::myOffers);
		s.on("/car/issuesourcecs/searchListBySE", GoodsApi::search);
		s.on("/car/issuesourcecs/pushLinkMan", GoodsApi::pushLinkMan);
		s.on("/cargo/cargoissueextrashowcs/routeMatrix", GoodsApi::route);
	}

	/** A goods listing from the two-step form (or the special-line form); answers its id. */
	static Object publishGoods(Req req, Store st) {
		JSONObject party = party(req, st);
		if (party == null)
			return StubServer.msg("relogin");
		if (req.get("cargoName", "").isEmpty())
			return StubServer.msg("sorry");
		JSONObject row = req.form();
		for (String k : new String[] { "name", "picCode", "picLong", "wide", "originalName" })
			row.remove(k);
		row.put("cargoOwnerPartyId", party.getString("partyId"));
		row.put("frontUrl", req.get("picCode", "").isEmpty() ? "" : st.savePicCode(req.get("picCode"), req.get("originalName")));
		valid(row, req.get("toEndTime", "3"));
		row.put("isClinch", "0");
		st.insert("cargoIssue", row);
		for (String line : req.get("ciIds", "").split(","))
			if (!line.isEmpty())
				SpecialApi.pushed(st, line, row.getString("cgiId"));
		toReceivers(req, st, row, false);
		JSONObject o = StubServer.msg("ok");
		o.put("id", row.getString("cgiId"));
		return o;
	}

	/** A vehicle request from PubRequiredCarInfoActivity through PubGoodsStep2; answers its cfiId. */
	static Object publishRequest(Req req, Store st) {
		JSONObject party = party(req, st);
		if (party == null)
			return StubServer.msg("relogin");
		JSONObject row = req.form();
		row.remove("name");
		row.put("carOwnerPartyId", party.getString("partyId"));
		if (text(row, "validStartDate").isEmpty())
			valid(row, req.get("toEndTime", "3"));
		else
			row.put("createTime", now());
		row.put("isClinch", "0");
		st.insert("carFindIssue", row);
		toReceivers(req, st, row, true);
		JSONObject o = StubServer.msg("ok");
		o.put("cfiId", row.getString("cfiId"));
		return o;
	}

	/** The parks or companies the party belongs to (agreed requests), as [{partyId, partyName}]; else sorry. */
	static Object parents(Req req, Store st) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject d : st.find("partyDependence", "partyId", req.get("partyId", "")))
			if ("2".equals(d.getString("process")) && st.get("party", d.get("parentPartyId")) != null) {
				JSONObject o = new JSONObject(true);
				o.put("partyId", d.getString("parentPartyId"));
				o.put("partyName", text(st.get("party", d.get("parentPartyId")), "partyName"));
				out.add(o);
			}
		return out.isEmpty() ? StubServer.msg("sorry") : out;
	}

	/**
	 * The owner's goods, newest first: type 1 the open ones (with biddingType 1 only those with
	 * open offers), type 2 the settled ones.
	 */
	static Object myGoods(Req req, Store st) {
		if (party(req, st) == null)
			return StubServer.msg("relogin");
		String owner = req.get("cargoOwnerPartyId", "");
		boolean open = !"2".equals(req.get("type")), offered = "1".equals(req.get("biddingType"));
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject g : st.find("cargoIssue", "cargoOwnerPartyId", owner)) {
			int offers = openOffers(st, "cargoBidding", "cgiId", g.get("cgiId")).size();
			if (open != "0".equals(g.getString("isClinch")) || (offered && offers == 0))
				continue;
			JSONObject o = new JSONObject(true);
			for (String k : new String[] { "cgiId", "startAddress", "startAddressDetail", "endAddress", "endAddressDetail", "cargoName",
					"cargoType", "startTime", "deliveryDate", "isClinch", "validStartDate", "validEndDate" })
				o.put(k, text(g, k));
			o.put("carType", "");
			o.put("weight", money(g.get("weight")));
			o.put("volume", money(g.get("volume")));
			o.put("bidingCount", "" + offers);
			out.add(o);
		}
		Collections.reverse(out);
		return StubServer.page(out, req);
	}

	/** The offers on one listing: type 2 the dealt one, otherwise the open ones, each with its bidder's record. */
	static Object goodsOffers(Req req, Store st) {
		if (party(req, st) == null)
			return StubServer.msg("relogin");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject b : st.find("cargoBidding", "cgiId", req.get("cgiId", "")))
			if (("2".equals(req.get("type")) ? "1" : "0").equals(b.getString("isBargain"))) {
				JSONObject o = (JSONObject) b.clone();
				o.put("cgdrId", b.getString("cgdrbId"));
				bidder(st, o, b.get("carOwnerPartyId"));
				out.add(o);
			}
		return StubServer.page(out, req);
	}

	/** Adds the bidder's record to an offer row (here and in VehicleApi): name, credit, its offers on goods and on requests, all and dealt. */
	static void bidder(Store st, JSONObject o, Object partyId) {
		JSONObject p = st.get("party", partyId);
		int all = st.find("cargoBidding", "carOwnerPartyId", partyId).size();
		int won = st.count("cargoBidding", x -> Store.same(x.get("carOwnerPartyId"), partyId) && "1".equals(x.getString("isBargain")));
		int allFind = st.find("carFindBidding", "carOwnerPartyId", partyId).size();
		int wonFind = st.count("carFindBidding", x -> Store.same(x.get("carOwnerPartyId"), partyId) && "1".equals(x.getString("isBargain")));
		o.put("entityName", text(p, "partyName"));
		o.put("isArgument", text(p, "isArgument"));
		o.put("creditNum", text(p, "integral").isEmpty() ? "0" : text(p, "integral"));
		o.put("cargoReceiptsBiddingAllNum", "" + all);
		o.put("cargoReceiptsBiddingDecideNum", "" + won);
		o.put("carFindReceiptsBiddingAllNum", "" + allFind);
		o.put("carFindReceiptsBiddingDecideNum", "" + wonFind);
		o.put("percentages", String.format(Locale.ROOT, "%.2f", (won + wonFind) * 100.0 / (all + allFind)));
	}

	/** Withdraws the caller's own listing; "reiteration" while offers on it are open. */
	static Object dropGoods(Req req, Store st) {
		JSONObject party = party(req, st), g = st.get("cargoIssue", req.get("cgiId"));
		if (party == null || g == null || !Store.same(g.get("cargoOwnerPartyId"), party.get("partyId")))
			return StubServer.msg("sorry");
		if (!openOffers(st, "cargoBidding", "cgiId", g.get("cgiId")).isEmpty())
			return StubServer.msg("reiteration");
		return StubServer.msg(st.delete("cargoIssue", g.get("cgiId")) ? "ok" : "sorry");
	}

	/** One goods listing as GivePriceActivity reads it, with its owner's record and the caller's offer state. */
	static Object goodsDetail(Req req, Store st) {
		JSONObject g = st.get("cargoIssue", req.get("cgiId"));
		if (g == null)
			return StubServer.msg("sorry");
		JSONObject o = detail(req, st, g, "cargoOwnerPartyId", "cargoBidding", "cgiId");
		JSONObject owner = st.get("party", g.get("cargoOwnerPartyId"));
		o.put("ownerName", text(owner, "partyName").isEmpty() ? text(g, "sendLinkName") : text(owner, "partyName"));
		o.put("weight", money(g.get("weight")));
		o.put("volume", money(g.get("volume")));
		List<JSONObject> same = st.filter("tradingBill", b -> Store.same(b.get("startAddress"), g.get("startAddress"))
				&& Store.same(b.get("endAddress"), g.get("endAddress")) && b.get("cgiId") != null);
		if (!same.isEmpty()) {
			o.put("averagePrice", avg(same, "price"));
			o.put("averageWeight", avg(same, "weight"));
			o.put("averageVolume", avg(same, "volume"));
		}
		return o;
	}

	/** One vehicle request as GivePriceActivity reads it. */
	static Object requestDetail(Req req, Store st) {
		JSONObject r = st.get("carFindIssue", req.get("cfiId"));
		if (r == null)
			return StubServer.msg("sorry");
		JSONObject o = detail(req, st, r, "carOwnerPartyId", "carFindBidding", "cfiId");
		o.put("carFindPartyId", text(r, "carOwnerPartyId"));
		o.put("partyName", text(st.get("party", r.get("carOwnerPartyId")), "partyName"));
		o.put("carWeight", money(r.get("carWeight")));
		o.put("carVolume", money(r.get("carVolume")));
		return o;
	}

	/**
	 * An offer on a goods listing (cgiId) or a vehicle request (cfiId) by the carrier carOwnerPartyId:
	 * "cancel" when the listing is gone, "otherReiteration" when it is dealt, "reiteration" when the
	 * carrier already has an offer on it.
	 */
	static Object offer(Req req, Store st, boolean request) {
		JSONObject party = party(req, st);
		if (party == null)
			return StubServer.msg("relogin");
		String table = request ? "carFindBidding" : "cargoBidding", key = request ? "cfiId" : "cgiId";
		JSONObject issue = st.get(request ? "carFindIssue" : "cargoIssue", req.get(key));
		if (issue == null)
			return StubServer.msg("cancel");
		if (!"0".equals(issue.getString("isClinch")))
			return StubServer.msg("otherReiteration");
		if (Store.same(issue.get(request ? "carOwnerPartyId" : "cargoOwnerPartyId"), party.get("partyId"))
				|| req.get("biddingPrice", "").isEmpty() || req.get("carId", "").isEmpty())
			return StubServer.msg("sorry");
		for (JSONObject b : st.find(table, key, issue.get(key)))
			if (Store.same(b.get("carOwnerPartyId"), party.get("partyId")) && !"4".equals(b.getString("isBargain")))
				return StubServer.msg("reiteration");
		JSONObject b = new JSONObject(true);
		for (String k : new String[] { key, "carId", "carPlateNumber", "biddingPrice", "insureFee" })
			b.put(k, req.get(k, ""));
		b.put("carOwnerPartyId", party.getString("partyId"));
		b.put(request ? "carFindPartyId" : "cargoOwnerPartyId", issue.getString(request ? "carOwnerPartyId" : "cargoOwnerPartyId"));
		b.put("linkTelephone", req.get("name"));
		b.put("biddingDate", now());
		b.put("isBargain", "0");
		b.put("respondPrice", "");
		b.put("respondDate", "");
		st.insert(table, b);
		notify(st, b.getString(request ? "carFindPartyId" : "cargoOwnerPartyId"), request ? "4" : "3", issue.getString(key),
				request ? "求车有人报价了" : "货源有人报价了", null);
		return StubServer.msg("ok");
	}

	/**
	 * The owner confirms an offer: it is dealt at respondPrice, the other open offers are lost, the
	 * listing is settled and a trading bill (status "0", the carrier loads next) records the deal.
	 */
	static Object deal(Req req, Store st, boolean request) {
		JSONObject party = party(req, st);
		if (party == null)
			return StubServer.msg("relogin");
		String table = request ? "carFindBidding" : "cargoBidding", key = request ? "cfiId" : "cgiId";
		JSONObject b = st.get(table, req.get(request ? "cfrbId" : "cgdrbId"));
		if (b == null || "4".equals(b.getString("isBargain")))
			return StubServer.msg("cancelByGiver");
		JSONObject issue = st.get(request ? "carFindIssue" : "cargoIssue", b.get(key));
		if (issue == null || !Store.same(issue.get(request ? "carOwnerPartyId" : "cargoOwnerPartyId"), party.get("partyId")))
			return StubServer.msg("sorry");
		if (!"0".equals(b.getString("isBargain")) || !"0".equals(issue.getString("isClinch")))
			return StubServer.msg("outByGiver");
		if (System.currentTimeMillis() - time(b.getString("biddingDate")) > 7L * 24 * 3600 * 1000)
			return StubServer.msg("extend7");
		for (JSONObject other : openOffers(st, table, key, issue.get(key)))
			other.put("isBargain", "3");
		b.put("isBargain", "1");
		b.put("respondPrice", req.get("respondPrice", b.getString("biddingPrice")));
		b.put("respondDate", now());
		issue.put("isClinch", "1");
		JSONObject carrier = st.get("party", b.get("carOwnerPartyId"));
		JSONObject bill = req.form();
		bill.remove("name");
		bill.remove("isBargain");
		for (String k : new String[] { "cargoName", "cargoType", "weight", "volume", "carType", "carWeight", "carLong", "startAddress",
				"endAddress", "startAddressDetail", "endAddressDetail", "remark" })
			bill.put(k, text(issue, k));
		bill.put(key, issue.getString(key));
		bill.put(request ? "cfrbId" : "cgdrbId", b.getString(request ? "cfrbId" : "cgdrbId"));
		bill.put("billType", request ? "carfind" : "cargo");
		bill.put("firstOwnerPartyId", party.getString("partyId"));
		bill.put("secondOwnerPartyId", b.getString("carOwnerPartyId"));
		bill.put("secondPartyLinkName", text(carrier, "partyName"));
		bill.put("secondPartyTelephone", text(b, "linkTelephone"));
		bill.put("carId", text(b, "carId"));
		bill.put("carPlateNumber", text(b, "carPlateNumber"));
		bill.put("insureFee", text(b, "insureFee"));
		bill.put("price", b.getString("respondPrice"));
		bill.put("billStatus", "0");
		bill.put("createTime", now());
		bill.put("opertime", now());
		st.insert("tradingBill", bill);
		// the bill id as OrderApi shows it (the order detail tells the kinds apart by CG / CF)
		notify(st, b.getString("carOwnerPartyId"), request ? "6" : "5", (request ? "CF" : "CG") + bill.getString("billId"),
				request ? "有求车信息达成交易" : "有货源达成交易", null);
		return StubServer.msg("ok");
	}

	/** The carrier withdraws an open offer on goods or (VehicleApi) on a vehicle request; MyOfferActivity_V2 wants exactly {"msg":"ok"}. */
	static Object withdrawOffer(Req req, Store st, boolean request) {
		JSONObject party = party(req, st), b = st.get(request ? "carFindBidding" : "cargoBidding", req.get(request ? "cfrbId" : "cgdrbId"));
		if (party == null || b == null || !Store.same(b.get("carOwnerPartyId"), party.get("partyId")) || !"0".equals(b.getString("isBargain")))
			return StubServer.msg("sorry");
		b.put("isBargain", "4");
		return StubServer.msg("ok");
	}

	/** The carrier's offers on goods (type 2 rows) and on vehicle requests (type 1 rows): type 1 open, type 2 settled. */
	static Object myOffers(Req req, Store st) {
		if (party(req, st) == null)
			return StubServer.msg("relogin");
		boolean open = !"2".equals(req.get("type"));
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (String table : new String[] { "cargoBidding", "carFindBidding" })
			for (JSONObject b : st.find(table, "carOwnerPartyId", req.get("carOwnerPartyId", "")))
				if (open == "0".equals(b.getString("isBargain"))) {
					boolean goods = table.equals("cargoBidding");
					JSONObject issue = goods ? st.get("cargoIssue", b.get("cgiId")) : st.get("carFindIssue", b.get("cfiId"));
					JSONObject owner = st.get("party", goods ? b.get("cargoOwnerPartyId") : b.get("carFindPartyId"));
					JSONObject d = (JSONObject) b.clone();
					d.put("validEndDate", text(issue, "validEndDate"));
					if (goods) {
						d.put("sendLinkName", text(owner, "partyName"));
						d.put("sendTelephone", text(owner, "mobileNumber"));
						d.put("receiveLinkName", "");
						d.put("receiverTelephone", "");
						d.put("StartAddress", text(issue, "startAddress"));
						d.put("cargoName", text(issue, "cargoName"));
						d.put("weight", money(issue == null ? null : issue.get("weight")));
						d.put("volume", money(issue == null ? null : issue.get("volume")));
					} else {
						d.put("linkName", text(owner, "partyName"));
						d.put("telephone", text(owner, "mobileNumber"));
						d.put("startAddress", text(issue, "startAddress"));
						d.put("carWeight", money(issue == null ? null : issue.get("carWeight")));
						d.put("carLong", text(issue, "carLong"));
						d.put("carType", text(issue, "carType"));
					}
					d.put("endAddress", text(issue, "endAddress"));
					JSONObject row = new JSONObject(true);
					row.put("type", goods ? 2 : 1);
					row.put("opertime", text(b, "respondDate"));
					row.put("myBiddingCargoList", goods ? d : "");
					row.put("myBiddingFindList", goods ? "" : d);
					row.put("biddingDate", text(b, "biddingDate"));
					out.add(row);
				}
		out.sort((x, y) -> y.getString("biddingDate").compareTo(x.getString("biddingDate")));
		return StubServer.page(out, req);
	}

	/**
	 * Open goods (dataType cargosource) or published vehicles (carsource) between two places: a row
	 * matches a place when either address text holds the other ("江苏省" finds "江苏省南京市"); an
	 * empty end place matches all.
	 */
	static Object search(Req req, Store st) {
		if (party(req, st) == null)
			return StubServer.msg("relogin");
		String from = req.get("startAddress", ""), to = req.get("endAddress", "");
		boolean goods = !"carsource".equals(req.get("dataType"));
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : st.all(goods ? "cargoIssue" : "carIssue")) {
			if ((goods && !"0".equals(r.getString("isClinch"))) || !matches(text(r, "startAddress"), from)
					|| (!to.isEmpty() && !matches(text(r, "endAddress"), to)))
				continue;
			JSONObject owner = st.get("party", r.get(goods ? "cargoOwnerPartyId" : "carOwnerPartyId"));
			JSONObject o = new JSONObject(true);
			o.put("csId", r.getString(goods ? "cgiId" : "ciId"));
			o.put("isExistAccount", owner == null ? "0" : "1");
			o.put("linkMan", text(owner, "partyName").isEmpty() ? text(r, goods ? "sendLinkName" : "linkName") : text(owner, "partyName"));
			o.put("linkTel", text(owner, "mobileNumber").isEmpty() ? text(r, goods ? "sendTelephone" : "telephone") : text(owner, "mobileNumber"));
			o.put("telPartyId", owner == null ? "" : owner.getString("partyId"));
			o.put("telAddress", text(owner, "address"));
			o.put("startAddress", text(r, "startAddress"));
			o.put("endAddress", text(r, "endAddress"));
			if (goods) {
				o.put("cargoName", text(r, "cargoName"));
				o.put("cgtId", text(r, "cgtId"));
				o.put("cargoPicUrls", text(r, "frontUrl"));
				o.put("weight", money(r.get("weight")));
				o.put("volume", money(r.get("volume")));
			} else {
				o.put("carPlateNumber", text(r, "carPlateNumber"));
				o.put("carType", text(r, "carType"));
				o.put("weight", text(r, "carWeight"));
			}
			out.add(o);
		}
		Collections.reverse(out);
		return StubServer.page(out, req);
	}

	/** Tells a listing's contact that the caller wants to deal: kept in linkManPush for its owner. */
	static Object pushLinkMan(Req req, Store st) {
		JSONObject party = party(req, st);
		if (party == null)
			return StubServer.msg("relogin");
		JSONObject r = req.get("carPlateNumber", "").isEmpty() && !req.get("cargoName", "").isEmpty()
				? st.get("cargoIssue", req.get("csId")) : st.get("carIssue", req.get("csId"));
		if (r == null)
			return StubServer.msg("sorry");
		JSONObject p = req.form();
		p.remove("name");
		p.put("toPartyId", text(r, r.containsKey("cgiId") ? "cargoOwnerPartyId" : "carOwnerPartyId"));
		p.put("fromPartyId", party.getString("partyId"));
		p.put("createTime", now());
		st.insert("linkManPush", p);
		return StubServer.msg("ok");
	}

	/** Distances between origins and destinations ("lat,lng" each, several joined by "|"), great-circle, in 公里. */
	static Object route(Req req, Store st) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (String a : req.get("origins", "").split("\\|"))
			for (String b : req.get("destinations", "").split("\\|")) {
				String[] p = a.split(","), q = b.split(",");
				double m = Store.distance(Double.parseDouble(p[0]), Double.parseDouble(p[1]), Double.parseDouble(q[0]), Double.parseDouble(q[1]));
				JSONObject o = new JSONObject(true);
				o.put("distance", String.format(Locale.ROOT, "%.1f公里", m / 1000));
				o.put("value", Math.round(m));
				out.add(o);
			}
		return out;
	}

	private static JSONObject detail(Req req, Store st, JSONObject issue, String ownerKey, String bids, String key) {
		JSONObject o = (JSONObject) issue.clone();
		JSONObject owner = st.get("party", issue.get(ownerKey));
		JSONObject me = party(req, st);
		boolean offered = false;
		for (JSONObject b : st.find(bids, key, issue.get(key)))
			offered |= me != null && Store.same(b.get("carOwnerPartyId"), me.get("partyId")) && !"4".equals(b.getString("isBargain"));
		o.put("receiptsStatus", "0".equals(issue.getString("isClinch")) ? "1" : "2");
		o.put("isBargain", offered ? "1" : "0");
		o.put("accumulateScore", text(owner, "integral").isEmpty() ? "0" : text(owner, "integral"));
		o.put("cargoIssueAllNum", "" + st.find("cargoIssue", "cargoOwnerPartyId", issue.get(ownerKey)).size());
		o.put("cargoIssueSuccessNum", "" + st.count("cargoIssue", g -> Store.same(g.get("cargoOwnerPartyId"), issue.get(ownerKey)) && "1".equals(g.getString("isClinch"))));
		o.put("carFindIssueAllNum", "" + st.find("carFindIssue", "carOwnerPartyId", issue.get(ownerKey)).size());
		o.put("carFindIssueSuccessNum", "" + st.count("carFindIssue", g -> Store.same(g.get("carOwnerPartyId"), issue.get(ownerKey)) && "1".equals(g.getString("isClinch"))));
		return o;
	}

	/** A push message (PushApi) of type m about id (bc for a new listing) for the member of party partyId, if it has an account. */
	private static void notify(Store st, String partyId, String m, String id, String title, String bc) {
		JSONObject acc = st.findOne("account", "partyId", partyId);
		if (acc == null)
			return;
		JSONObject msg = new JSONObject(true);
		msg.put("m", m);
		msg.put("i", id);
		msg.put("t", title);
		msg.put("c", title + "，请注意查看！");
		if (bc != null)
			msg.put("bc", bc);
		PushApi.push(st, acc.getString("name"), msg);
	}

	/**
	 * A listing published to chosen receivers (issueReceive 3, partyIds "4,5": a circle's members, a
	 * carrier, a special line's owner): each gets message m "2" (goods) or "1" (vehicle request) with
	 * bc "name|load|from|to", the load in 吨 when it has a weight, else in 方.
	 */
	private static void toReceivers(Req req, Store st, JSONObject row, boolean request) {
		if (!"3".equals(req.get("issueReceive")))
			return;
		String weight = text(row, request ? "carWeight" : "weight"), volume = text(row, request ? "carVolume" : "volume");
		String load = Store.number(weight) != null && Store.number(weight) > 0 ? weight + "吨" : volume + "方";
		String bc = text(row, request ? "carType" : "cargoName") + "|" + load + "|" + text(row, "startAddress") + "|" + text(row, "endAddress");
		for (String p : req.get("partyIds", "").split(","))
			if (!p.trim().isEmpty())
				notify(st, p.trim(), request ? "1" : "2", row.getString(request ? "cfiId" : "cgiId"), request ? "有求车信息了" : "有新货源了", bc);
	}

	private static List<JSONObject> openOffers(Store st, String table, String key, Object id) {
		return st.filter(table, b -> Store.same(b.get(key), id) && "0".equals(b.getString("isBargain")));
	}

	private static boolean matches(String address, String place) {
		place = place.replace("全国", "");
		return place.isEmpty() || (!address.isEmpty() && (address.contains(place) || place.contains(address)));
	}

	/** createTime and validity: from now for the given number of days. */
	private static void valid(JSONObject row, String days) {
		Date now = new Date();
		String t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
		row.put("createTime", t);
		row.put("validStartDate", t);
		row.put("validEndDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now.getTime() + Long.parseLong(days.trim()) * 24 * 3600 * 1000)));
	}

	private static String avg(List<JSONObject> rows, String key) {
		double sum = 0;
		for (JSONObject r : rows)
			sum += Store.number(r.get(key)) == null ? 0 : Store.number(r.get(key));
		return String.format(Locale.ROOT, "%.2f", sum / rows.size());
	}

	/** A number as the platform writes amounts, "12.50"; missing or empty is "0.00". */
	private static String money(Object v) {
		Double d = Store.number(v);
		return String.format(Locale.ROOT, "%.2f", d == null ? 0 : d);
	}

	private static long time(String t) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(t).getTime();
		} catch (ParseException | NullPointerException e) {
			return System.currentTimeMillis();
		}
	}
}
