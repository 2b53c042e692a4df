/*
 * Part of the stand-in for the platform's HTTP API: special lines. Publishing a line
 * (SpecialPubActivity) with its picture, a party's lines (SpecialLinesManageActivity,
 * SpecialInfoActivity's other lines), withdrawing one (status "0"), the list of all lines with its
 * filters (SpecialLineListActivity), one line (SpecialInfoActivity), and pushing the caller's open
 * goods listings to a line (SpecialSendGoodActivity): a pushed listing is recorded against the line
 * (specialLinePush) and not offered again. Goods published for a line go through GoodsApi, which
 * records them as pushed to it.
 */
package com.belnerix.stub;

import static com.belnerix.stub.Store.text;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SpecialApi {

	static void register(StubServer s) {
		Store st = s.store();
		st.table("specialLine", "ciId");
		st.table("specialLinePush", "slpId");
		st.table("cargoIssue", "cgiId");
		st.table("tradingBill", "billId");
		st.table("estimateCargo", "ecgId");
		st.table("estimateCar", "ecId");

		s.on("/car/caraddjudgeissuecs/addSpecialLineInterface", SpecialApi::publish);
		s.on("/car/speciallinesourcecs/adjustSpecialLinePicByBinary", SpecialApi::picture);
		s.on("/car/speciallinesourcecs/selectListFromApp", SpecialApi::all);
		s.on("/car/speciallinesourcecs/searchOneByCiId", SpecialApi::one);
		s.on("/car/speciallinesourcecs/searchMoreSLLineByCondition", SpecialApi::partyLines);
		s.on("/car/speciallinesourcecs/editSpecialLineByCiId", SpecialApi::edit);
		s.on("/cargo/speciallineoperationcs/searchMoreIsPushCargoIssue", SpecialApi::goodsToPush);
		s.on("/cargo/speciallineoperationcs/pushOneCargoIssue", SpecialApi::push);
	}

	/** A line of the caller's party, valid for deliveryDate days; answers its ciId. */
	static Object publish(Req req, Store st) {
		JSONObject acc = st.findOne("account", "name", req.get("name", ""));
		JSONObject party = acc == null ? null : st.get("party", acc.get("partyId"));
		if (party == null)
			return StubServer.msg("relogin");
		JSONObject row = req.form();
		row.remove("name");
		row.remove("carOwnerPartyId");
		row.put("partyId", party.getString("partyId"));
		row.put("specialPicUrls", req.get("specialPicUrls", ""));
		Date now = new Date();
		row.put("createTime", time(now));
		row.put("validStartDate", time(now));
		row.put("validEndDate", time(new Date(now.getTime() + Long.parseLong(req.get("deliveryDate", "365").trim()) * 24 * 3600 * 1000)));
		row.put("isClinch", "0");
		row.put("status", "1");
		st.insert("specialLine", row);
		JSONObject o = StubServer.msg("ok");
		o.put("ciId", row.getString("ciId"));
		return o;
	}

	/** The line's picture (multipart field file); answers its path as specialPicUrls. */
	static Object picture(Req req, Store st) {
		Req.Upload f = req.files.get("file");
		if (f == null || f.bytes.length == 0)
			return StubServer.msg("sorry");
		JSONObject o = StubServer.msg("ok");
		o.put("specialPicUrls", st.saveFile(f.bytes, f.fileName));
		return o;
	}

	/** One page (a plain array) of all lines, newest first, by route (province+city text) and approval. */
	static Object all(Req req, Store st) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject l : st.all("specialLine")) {
			JSONObject o = line(st, l);
			if (matches(text(l, "startAddress"), req.get("startAddress", "")) && matches(text(l, "endAddress"), req.get("endAddress", ""))
					&& (req.get("isApprove") == null || req.get("isApprove").equals(o.getString("isApprove"))))
				out.add(o);
		}
		Collections.reverse(out);
		return StubServer.page(out, req).getJSONArray("Data");
	}

	static Object one(Req req, Store st) {
		JSONObject l = st.get("specialLine", req.get("ciId"));
		return l == null ? StubServer.msg("sorry") : line(st, l);
	}

	/** The lines of party partyId, but excludeCiId; "sorry" when there are none. */
	static Object partyLines(Req req, Store st) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject l : st.find("specialLine", "partyId", req.get("partyId", "")))
			if (!Store.same(l.get("ciId"), req.get("excludeCiId")))
				out.add(line(st, l));
		return out.isEmpty() ? StubServer.msg("sorry") : out;
	}

	/** Sets the sent fields of line ciId; status "0" withdraws it (it leaves the table). */
	static Object edit(Req req, Store st) {
		JSONObject l = st.get("specialLine", req.get("ciId"));
		if (l == null)
			return StubServer.msg("sorry");
		if ("0".equals(req.get("status")))
			st.delete("specialLine", l.get("ciId"));
		else
			l.putAll(req.form());
		return StubServer.msg("ok");
	}

	/**
	 * One page (a plain array) of the open goods listings of cargoOwnerPartyId on the line's route
	 * (either way when isGoBack is "1") that were never pushed to a line.
	 */
	static Object goodsToPush(Req req, Store st) {
		String from = req.get("startAddress", ""), to = req.get("endAddress", "");
		boolean back = "1".equals(req.get("isGoBack"));
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject g : st.find("cargoIssue", "cargoOwnerPartyId", req.get("cargoOwnerPartyId", ""))) {
			String a = text(g, "startAddress"), b = text(g, "endAddress");
			if (!"0".equals(g.getString("isClinch")) || st.findOne("specialLinePush", "cgiId", g.get("cgiId")) != null
					|| !(matches(a, from) && matches(b, to) || back && matches(a, to) && matches(b, from)))
				continue;
			JSONObject o = new JSONObject(true);
			for (String k : new String[] { "cgiId", "startAddress", "endAddress", "cargoName", "cargoType", "weight" })
				o.put(k, text(g, k));
			out.add(o);
		}
		Collections.reverse(out);
		return StubServer.page(out, req).getJSONArray("Data");
	}

	/** Records each listing of cgiIds (the caller's open goods) against each line of ciIds. */
	static Object push(Req req, Store st) {
		String[] goods = req.get("cgiIds", "").split(","), lines = req.get("ciIds", "").split(",");
		for (String g : goods)
			if (st.get("cargoIssue", g) == null)
				return StubServer.msg("sorry");
		for (String l : lines)
			if (st.get("specialLine", l) == null)
				return StubServer.msg("sorry");
		for (String l : lines)
			for (String g : goods)
				pushed(st, l, g);
		return StubServer.msg("ok");
	}

	/** Records listing cgiId as pushed to line ciId (here, and for goods published for the line in GoodsApi). */
	static void pushed(Store st, String ciId, String cgiId) {
		JSONObject r = new JSONObject(true);
		r.put("ciId", ciId);
		r.put("cgiId", cgiId);
		r.put("createTime", time(new Date()));
		st.insert("specialLinePush", r);
	}

	/**
	 * The line as Special reads it, with its party's name, approval (isLoginkAttestation "1"), deals
	 * (tradingBill rows on either side) and share of 4-5 star remarks received.
	 */
	private static JSONObject line(Store st, JSONObject l) {
		JSONObject o = (JSONObject) l.clone();
		String p = l.getString("partyId");
		JSONObject party = st.get("party", p);
		o.put("partyName", text(party, "partyName"));
		o.put("isApprove", "1".equals(text(party, "isLoginkAttestation")) ? "1" : "0");
		o.put("billNum", "" + st.count("tradingBill", b -> Store.same(p, b.get("firstOwnerPartyId")) || Store.same(p, b.get("secondOwnerPartyId"))));
		int all = 0, good = 0;
		for (String table : new String[] { "estimateCargo", "estimateCar" })
			for (JSONObject r : st.find(table, "reassessedId", p)) {
				all++;
				good += r.getIntValue("synthesize") >= 4 ? 1 : 0;
			}
		o.put("positivePercent", all == 0 ? "0" : String.format(Locale.ROOT, "%.0f", good * 100.0 / all));
		return o;
	}

	/** The place text (province+city) is empty or one contains the other ("北京市" / "北京市北京市"). */
	private static boolean matches(String address, String place) {
		return place.isEmpty() || (!address.isEmpty() && (address.contains(place) || place.contains(address)));
	}

	private static String time(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}
}
