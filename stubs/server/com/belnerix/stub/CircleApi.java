/*
 * Part of the stand-in for the platform's HTTP API: logistics circles. A circle (table
 * logisticsGroup) has a name, a remark, a head picture, its creator firstPartyId and a four-digit
 * serialNumber that others search by; its members (table groupMember: lgId, partyId, status "1" in
 * the circle) are parties, the creator among them. A circle's messages are the listings its members
 * published (tables cargoIssue, carFindIssue, carIssue, which the goods and vehicle areas fill).
 * Creating a circle: /member/logisticsgroupmanagecs/addGroup (the counterpart of dropGroup; the
 * app's code names no creation path).
 */
package com.belnerix.stub;

import static com.belnerix.stub.Store.now;
import static com.belnerix.stub.Store.text;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CircleApi {

	private static final String M = "/member/logisticsgroupmanagecs/";

	static void register(StubServer s) {
		Store st = s.store();
		st.table("logisticsGroup", "lgId");
		st.table("groupMember", "gmId");
		st.table("cargoIssue", "cgiId");
		st.table("carFindIssue", "cfiId");
		st.table("carIssue", "ciId");

		s.on(M + "addGroup", CircleApi::addGroup);
		s.on(M + "searchList", CircleApi::myCircles);
		s.on(M + "dropGroup", CircleApi::dropGroup);
		s.on(M + "searchMoreMembers", CircleApi::members);
		s.on(M + "addMembers", (r, t) -> add(r, t, byPhones(t, r.get("phones", "").replaceAll("[\\[\\]]", ""))));
		s.on(M + "addMemberIdLgIdByPhone", (r, t) -> add(r, t, byPhones(t, r.get("phone", ""))));
		s.on(M + "addMoreMembers", (r, t) -> add(r, t, split(r.get("partyIds", ""))));
		s.on(M + "dropMembers", CircleApi::dropMembers);
		s.on(M + "memberToGroup", CircleApi::join);
		s.on(M + "searchMoreBySerialNumber", CircleApi::bySerialNumber);
		s.on(M + "searchMoreParty", CircleApi::parties);
		s.on("/cargo/messagecs/searchPartyAll", CircleApi::messages);
		s.on("/cargo/messagecs/searchCargoAndCargoIssueDetail", CircleApi::goodsDetail);
		s.on("/cargo/messagecs/searchCarFindIssueDetail", CircleApi::vehicleDetail);
	}

	/** A new circle of the caller, who becomes its first member; answers lgId and serialNumber. */
	static Object addGroup(Req req, Store st) {
		JSONObject party = caller(req, st);
		if (party == null)
			return StubServer.msg("relogin");
		if (req.get("groupName", "").trim().isEmpty())
			return StubServer.msg("sorry");
		JSONObject g = new JSONObject(true);
		g.put("groupName", req.get("groupName").trim());
		g.put("remark", req.get("remark", ""));
		g.put("firstPartyId", party.getString("partyId"));
		g.put("headUrl", req.get("picCode", "").isEmpty() ? "" : st.savePicCode(req.get("picCode"), req.get("originalName")));
		g.put("createtime", now());
		st.insert("logisticsGroup", g);
		g.put("serialNumber", String.valueOf(1000 + Integer.parseInt(g.getString("lgId"))));
		addMember(st, g.getString("lgId"), party.getString("partyId"));
		JSONObject o = StubServer.msg("ok");
		o.put("lgId", g.getString("lgId"));
		o.put("serialNumber", g.getString("serialNumber"));
		return o;
	}

	/** The circles the caller made or belongs to, newest first, one page. */
	static Object myCircles(Req req, Store st) {
		JSONObject party = caller(req, st);
		if (party == null)
			return StubServer.msg("relogin");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject g : st.all("logisticsGroup"))
			if (isMember(st, g.get("lgId"), party.get("partyId")))
				out.add(circle(st, g, party));
		Collections.reverse(out);
		return StubServer.page(out, req);
	}

	/** Dissolves the circle; only its creator may. */
	static Object dropGroup(Req req, Store st) {
		JSONObject party = caller(req, st);
		JSONObject g = st.get("logisticsGroup", req.get("lgId"));
		if (party == null || g == null || !Store.same(g.get("firstPartyId"), party.get("partyId")))
			return StubServer.msg("sorry");
		for (JSONObject m : st.find("groupMember", "lgId", g.get("lgId")))
			st.delete("groupMember", m.get("gmId"));
		st.delete("logisticsGroup", g.get("lgId"));
		return StubServer.msg("ok");
	}

	/** The circle's members, its creator first. */
	static Object members(Req req, Store st) {
		JSONObject g = st.get("logisticsGroup", req.get("lgId"));
		if (g == null)
			return StubServer.msg("sorry");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject m : st.find("groupMember", "lgId", g.get("lgId")))
			if (st.get("party", m.get("partyId")) != null)
				out.add(member(st.get("party", m.get("partyId")), m.getString("status")));
		return out;
	}

	/** Adds the parties (those not members yet) to circle lgId: "ok" if any was added, else "sorry". */
	static Object add(Req req, Store st, List<String> partyIds) {
		JSONObject g = st.get("logisticsGroup", req.get("lgId"));
		if (caller(req, st) == null || g == null)
			return StubServer.msg("sorry");
		int added = 0;
		for (String id : partyIds)
			if (st.get("party", id) != null && !isMember(st, g.get("lgId"), id)) {
				addMember(st, g.getString("lgId"), id);
				added++;
			}
		return StubServer.msg(added > 0 ? "ok" : "sorry");
	}

	/**
	 * Removes memberIds (or memberId) from the circle: the creator removes others, a member removes
	 * only itself (leaving); the creator stays.
	 */
	static Object dropMembers(Req req, Store st) {
		JSONObject party = caller(req, st);
		JSONObject g = st.get("logisticsGroup", req.get("lgId"));
		if (party == null || g == null)
			return StubServer.msg("sorry");
		boolean creator = Store.same(g.get("firstPartyId"), party.get("partyId"));
		int dropped = 0;
		for (String id : split(req.get("memberIds", req.get("memberId", ""))))
			if (!Store.same(id, g.get("firstPartyId")) && (creator || Store.same(id, party.get("partyId"))))
				for (JSONObject m : st.find("groupMember", "lgId", g.get("lgId")))
					if (Store.same(m.get("partyId"), id) && st.delete("groupMember", m.get("gmId")))
						dropped++;
		return StubServer.msg(dropped > 0 ? "ok" : "sorry");
	}

	/** The caller joins circle lgId: "reiteration" if already in it. */
	static Object join(Req req, Store st) {
		JSONObject party = caller(req, st);
		JSONObject g = st.get("logisticsGroup", req.get("lgId"));
		if (party == null || g == null)
			return StubServer.msg("sorry");
		if (isMember(st, g.get("lgId"), party.get("partyId")))
			return StubServer.msg("reiteration");
		addMember(st, g.getString("lgId"), party.getString("partyId"));
		return StubServer.msg("ok");
	}

	/** The circles whose serial number starts with keyword. */
	static Object bySerialNumber(Req req, Store st) {
		JSONObject party = caller(req, st);
		String key = req.get("keyword", "").trim();
		List<JSONObject> out = new ArrayList<JSONObject>();
		if (!key.isEmpty())
			for (JSONObject g : st.all("logisticsGroup"))
				if (g.getString("serialNumber").startsWith(key))
					out.add(circle(st, g, party));
		return out;
	}

	/** Members other than the caller whose name contains partyName or whose phone is it; else "sorry". */
	static Object parties(Req req, Store st) {
		JSONObject party = caller(req, st);
		String key = req.get("partyName", "").trim();
		List<JSONObject> out = new ArrayList<JSONObject>();
		if (!key.isEmpty())
			for (JSONObject p : st.all("party"))
				if ((party == null || !Store.same(p.get("partyId"), party.get("partyId")))
						&& (text(p, "partyName").contains(key) || (!phone(key).isEmpty() && text(p, "mobileNumber").equals(phone(key)))))
					out.add(member(p, "1"));
		return out.isEmpty() ? StubServer.msg("sorry") : out;
	}

	/**
	 * The messages of the caller's circles: the listings their other members published, newest
	 * first, one page; each with its publisher and the circles it shares with the caller.
	 */
	static Object messages(Req req, Store st) {
		JSONObject party = caller(req, st);
		if (party == null)
			return StubServer.msg("relogin");
		List<JSONObject> out = new ArrayList<JSONObject>();
		String[][] kinds = { { "cargoIssue", "cgiId", "cargoOwnerPartyId", "cargo" }, { "carFindIssue", "cfiId", "carOwnerPartyId", "carFind" },
				{ "carIssue", "ciId", "carOwnerPartyId", "car" } };
		for (String[] k : kinds)
			for (JSONObject l : st.all(k[0])) {
				JSONObject owner = st.get("party", l.get(k[2]));
				String circles = owner == null || Store.same(owner.get("partyId"), party.get("partyId")) ? "" : shared(st, party, owner);
				if (circles.isEmpty())
					continue;
				JSONObject o = new JSONObject(true);
				o.put("partyName", text(owner, "partyName"));
				o.put("parentpartyName", circles);
				o.put("mobileNumber", text(owner, "mobileNumber"));
				o.put("regtime", text(l, "createTime"));
				o.put("picUrl", text(owner, "headUrl"));
				o.put("picId", text(l, k[1]));
				o.put("msgType", k[3]);
				o.put("opertime", opertime(l));
				o.put(k[2], text(l, k[2]));
				o.put("startAddress", text(l, "startAddress"));
				o.put("endAddress", text(l, "endAddress"));
				out.add(o);
			}
		out.sort((a, b) -> b.getString("regtime").compareTo(a.getString("regtime")));
		return StubServer.page(out, req);
	}

	/** The goods listing of cargoOwnerPartyId published at opertime, as GoodsInfoBean reads it. */
	static Object goodsDetail(Req req, Store st) {
		JSONObject l = listing(st, "cargoIssue", "cargoOwnerPartyId", req.get("cargoOwnerPartyId"), req.get("opertime"));
		if (l == null)
			return StubServer.msg("sorry");
		JSONObject o = new JSONObject(true);
		for (String k : new String[] { "cgiId", "startAddress", "endAddress", "cargoName", "cargoType", "carType", "weight", "volume",
				"startTime", "deliveryDate", "validStartDate", "validEndDate" })
			o.put(k, text(l, k));
		return o;
	}

	/** The vehicle request (else published vehicle) of carOwnerPartyId at opertime, as CarsSwapInfoBean reads it. */
	static Object vehicleDetail(Req req, Store st) {
		JSONObject l = listing(st, "carFindIssue", "carOwnerPartyId", req.get("carOwnerPartyId"), req.get("opertime"));
		if (l == null)
			l = listing(st, "carIssue", "carOwnerPartyId", req.get("carOwnerPartyId"), req.get("opertime"));
		if (l == null)
			return StubServer.msg("sorry");
		JSONObject o = new JSONObject(true);
		for (String k : new String[] { "cfiId", "carOwnerPartyId", "startAddress", "endAddress", "carType", "carLong", "carWeight",
				"carVolume", "cargoType", "validStartDate", "validEndDate" })
			o.put(k, text(l, k));
		o.put("opertime", opertime(l));
		return o;
	}

	private static JSONObject listing(Store st, String table, String ownerKey, String owner, String opertime) {
		for (JSONObject l : st.find(table, ownerKey, owner))
			if (Store.same(opertime(l), opertime) || Store.same(l.get("createTime"), opertime))
				return l;
		return null;
	}

	private static String opertime(JSONObject l) {
		return text(l, "validStartDate").isEmpty() ? text(l, "createTime") : text(l, "validStartDate");
	}

	/** Names of the circles both parties are in, joined with "、"; "" if none. */
	private static String shared(Store st, JSONObject a, JSONObject b) {
		StringBuilder sb = new StringBuilder();
		for (JSONObject g : st.all("logisticsGroup"))
			if (isMember(st, g.get("lgId"), a.get("partyId")) && isMember(st, g.get("lgId"), b.get("partyId")))
				sb.append(sb.length() == 0 ? "" : "、").append(g.getString("groupName"));
		return sb.toString();
	}

	/** A circle as MyLogisticsCircleInfoBean reads it; type "1" when the viewer made it. */
	private static JSONObject circle(Store st, JSONObject g, JSONObject viewer) {
		JSONObject o = new JSONObject(true);
		for (String k : new String[] { "lgId", "groupName", "serialNumber", "remark", "createtime", "headUrl", "firstPartyId" })
			o.put(k, text(g, k));
		o.put("firstPartyName", text(st.get("party", g.get("firstPartyId")), "partyName"));
		o.put("type", viewer != null && Store.same(g.get("firstPartyId"), viewer.get("partyId")) ? "1" : "0");
		StringBuilder others = new StringBuilder();
		List<JSONObject> ms = st.find("groupMember", "lgId", g.get("lgId"));
		for (JSONObject m : ms)
			if (viewer == null || !Store.same(m.get("partyId"), viewer.get("partyId")))
				others.append(others.length() == 0 ? "" : ",").append(m.getString("partyId"));
		o.put("countNum", String.valueOf(ms.size()));
		o.put("subPartyIds", others.toString());
		return o;
	}

	/** A member as PartyBase and MyLogisticsCircleMemberBean read it (partyType must be a number). */
	private static JSONObject member(JSONObject p, String status) {
		JSONObject o = new JSONObject(true);
		o.put("partyId", p.getString("partyId"));
		o.put("partyName", text(p, "partyName"));
		o.put("partyType", text(p, "partyType").isEmpty() ? "-1" : p.getString("partyType"));
		o.put("picUrl", text(p, "headUrl"));
		o.put("mobileNumber", text(p, "mobileNumber"));
		o.put("address", text(p, "address"));
		o.put("ownerAddress", text(p, "ownerAddress"));
		o.put("status", status);
		return o;
	}

	private static void addMember(Store st, String lgId, String partyId) {
		JSONObject m = new JSONObject(true);
		m.put("lgId", lgId);
		m.put("partyId", partyId);
		m.put("status", "1");
		m.put("createtime", now());
		st.insert("groupMember", m);
	}

	private static boolean isMember(Store st, Object lgId, Object partyId) {
		for (JSONObject m : st.find("groupMember", "lgId", lgId))
			if (Store.same(m.get("partyId"), partyId) && "1".equals(m.getString("status")))
				return true;
		return false;
	}

	/** The partyIds of the registered members with these phones (comma-separated). */
	private static List<String> byPhones(Store st, String phones) {
		List<String> out = new ArrayList<String>();
		for (String ph : split(phones)) {
			JSONObject acc = st.findOne("account", "name", phone(ph));
			if (acc != null && st.get("party", acc.get("partyId")) != null)
				out.add(acc.getString("partyId"));
		}
		return out;
	}

	/** A phone number as accounts hold it: digits only, without the country code 86. */
	private static String phone(String s) {
		String d = s.replaceAll("[^0-9]", "");
		return d.length() == 13 && d.startsWith("86") ? d.substring(2) : d;
	}

	private static List<String> split(String s) {
		List<String> out = new ArrayList<String>();
		for (String p : s.split(","))
			if (!p.trim().isEmpty())
				out.add(p.trim());
		return out;
	}

	/** The party of the account name, else party partyId. */
	private static JSONObject caller(Req req, Store st) {
		JSONObject acc = st.findOne("account", "name", req.get("name", ""));
		JSONObject party = acc == null ? null : st.get("party", acc.get("partyId"));
		return party != null ? party : st.get("party", req.get("partyId"));
	}
}
