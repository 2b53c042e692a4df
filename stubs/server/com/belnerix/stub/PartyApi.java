/*
 * Part of the stand-in for the platform's HTTP API: parks and companies. A member asks to join a
 * park or company (a party of type 1 or 2) with a partyDependence row (process "1" pending); the
 * park's accounts agree ("2", the member is one of its parties) or refuse ("3"), grant it
 * permissions (isByPush, isSupply on the row) and certify it (isArgument, argumentOrg on the
 * member record); either side can end the bond (the row leaves). Also the referral of a newly
 * registered party (generalizeRecord) and a park's detail (table park).
 */
package com.belnerix.stub;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PartyApi {

	static void register(StubServer s) {
		Store st = s.store();
		st.table("party", "partyId");
		st.table("park", "pId");
		st.table("partyDependence", "pdId"); // partyId, parentPartyId, process, createTime, joinTime, isByPush, isSupply
		st.table("generalizeRecord", "grId"); // partyId (who recommends), registerPartyId, registerName, remark, sId, createTime

		s.on("/member/boundsuperiormanagecs/showSuperior", PartyApi::showSuperior);
		s.on("/member/boundsuperiormanagecs/searchSuperior", PartyApi::searchSuperior);
		s.on("/member/boundsuperiormanagecs/bandSuperior", PartyApi::bandSuperior);
		s.on("/member/boundsuperiormanagecs/dropSuperior", PartyApi::drop);
		s.on("/member/participatemanagecs/dropSubordinate", PartyApi::drop);
		s.on("/member/participatemanagecs/searchMoreParticipateParty", (r, t) -> members(r, t, "2"));
		s.on("/member/participatemanagecs/searchApplyFor", (r, t) -> members(r, t, "1"));
		s.on("/member/participatemanagecs/searchOneDetailParty", PartyApi::detail);
		s.on("/member/participatemanagecs/isAffirmPass", PartyApi::decide);
		s.on("/member/participatemanagecs/permissionAllot", (r, t) -> grant(r, t, "isByPush"));
		s.on("/member/participatemanagecs/isApprove", (r, t) -> grant(r, t, "isSupply"));
		s.on("/member/participatemanagecs/qualificationApprove", PartyApi::certify);
		s.on("/member/generalizerecordcs/add", PartyApi::recommend);
		s.on("/member/parkcs/searchOneByPId", PartyApi::park);
	}

	/** The park or company partyId belongs to (else its latest request) as {party, process}; "sorry" without any. */
	static Object showSuperior(Req req, Store st) {
		if (caller(req, st) == null)
			return StubServer.msg("relogin");
		JSONObject shown = null;
		for (JSONObject d : st.find("partyDependence", "partyId", req.get("partyId", "")))
			if (shown == null || !"2".equals(shown.getString("process")))
				shown = d;
		JSONObject parent = shown == null ? null : st.get("party", shown.get("parentPartyId"));
		if (parent == null)
			return StubServer.msg("sorry");
		JSONObject o = new JSONObject(true);
		o.put("party", parent);
		o.put("process", shown.getString("process"));
		return o;
	}

	/** Parks and companies whose name contains partyName (not the asking party); "sorry" when none. */
	static Object searchSuperior(Req req, Store st) {
		if (caller(req, st) == null)
			return StubServer.msg("relogin");
		String key = req.get("partyName", "");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject p : st.all("party"))
			if (parkOrCompany(p) && text(p, "partyName").contains(key) && !Store.same(p.get("partyId"), req.get("partyId")))
				out.add(pick(p, "partyId", "partyName", "partyType", "mobileNumber", "address", "headUrl"));
		return out.isEmpty() ? StubServer.msg("sorry") : out;
	}

	/** Party partyId asks to join parentPartyId: "reiteration" while a request is pending or agreed; a refused one is asked again. */
	static Object bandSuperior(Req req, Store st) {
		if (caller(req, st) == null)
			return StubServer.msg("relogin");
		JSONObject parent = st.get("party", req.get("parentPartyId"));
		if (parent == null || !parkOrCompany(parent) || st.get("party", req.get("partyId")) == null
				|| Store.same(req.get("partyId"), req.get("parentPartyId")))
			return StubServer.msg("sorry");
		JSONObject d = bond(st, req.get("partyId"), req.get("parentPartyId"));
		if (d != null && !"3".equals(d.getString("process")))
			return StubServer.msg("reiteration");
		if (d == null) {
			d = new JSONObject(true);
			d.put("partyId", req.get("partyId"));
			d.put("parentPartyId", req.get("parentPartyId"));
			st.insert("partyDependence", d);
		}
		d.put("process", "1");
		d.put("createTime", now());
		return StubServer.msg("ok");
	}

	/** The member leaves (dropSuperior) or is removed (dropSubordinate): the bond goes, with a certification it gave. */
	static Object drop(Req req, Store st) {
		JSONObject me = caller(req, st);
		if (me == null)
			return StubServer.msg("relogin");
		JSONObject d = bond(st, req.get("partyId"), req.get("parentPartyId"));
		if (d == null || !(Store.same(me.get("partyId"), d.get("partyId")) || Store.same(me.get("partyId"), d.get("parentPartyId"))))
			return StubServer.msg("sorry");
		st.delete("partyDependence", d.get("pdId"));
		JSONObject member = st.get("party", d.get("partyId"));
		if (member != null && Store.same(member.get("parentPartyId"), d.get("parentPartyId")))
			uncertify(member);
		return StubServer.msg("ok");
	}

	/** The members (process "2") or the pending requests ("1") of park partyId, as PartyBase reads them; "sorry" when none. */
	static Object members(Req req, Store st, String process) {
		if (caller(req, st) == null)
			return StubServer.msg("relogin");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject d : st.find("partyDependence", "parentPartyId", req.get("partyId", ""))) {
			JSONObject p = st.get("party", d.get("partyId"));
			if (p == null || !process.equals(d.getString("process")))
				continue;
			JSONObject o = pick(p, "partyId", "partyName", "partyType", "mobileNumber", "address", "ownerAddress", "headUrl",
					"picUrl", "isArgument", "isLoginkAttestation");
			o.put("isByPush", text(d, "isByPush"));
			o.put("isSupply", text(d, "isSupply"));
			o.put("argumentDate", text(d, "createTime"));
			String id = p.getString("partyId");
			o.put("carIssueAllNum", "" + st.find("carIssue", "carOwnerPartyId", id).size());
			o.put("specialLineIssueAllNum", "" + st.find("specialLine", "partyId", id).size());
			o.put("carFindIssueAllNum", "" + st.find("carFindIssue", "carOwnerPartyId", id).size());
			o.put("cargoIssueAllNum", "" + st.find("cargoIssue", "cargoOwnerPartyId", id).size());
			o.put("cargoReceiptsBiddingAllNum", "" + st.find("cargoBidding", "carOwnerPartyId", id).size());
			o.put("carFindReceiptsBiddingAllNum", "" + st.find("carFindBidding", "carOwnerPartyId", id).size());
			out.add(o);
		}
		return out.isEmpty() ? StubServer.msg("sorry") : out;
	}

	/** A member's record (what ManagePartyActivity shows); "sorry" for an unknown party. */
	static Object detail(Req req, Store st) {
		if (caller(req, st) == null)
			return StubServer.msg("relogin");
		JSONObject p = st.get("party", req.get("partyId"));
		return p == null ? StubServer.msg("sorry") : p;
	}

	/** The asking park agrees to ("2") or refuses ("3") the pending request of partyId. */
	static Object decide(Req req, Store st) {
		JSONObject d = ownBond(req, st);
		String process = req.get("process", "");
		if (d == null || !"1".equals(d.getString("process")) || !(process.equals("2") || process.equals("3")))
			return StubServer.msg("sorry");
		d.put("process", process);
		if (process.equals("2"))
			d.put("joinTime", now());
		return StubServer.msg("ok");
	}

	/** Sets a permission ("1" on, "0" off) of a member of the asking park. */
	static Object grant(Req req, Store st, String field) {
		JSONObject d = ownBond(req, st);
		if (d == null || !"2".equals(d.getString("process")))
			return StubServer.msg("sorry");
		d.put(field, req.get(field, "0"));
		return StubServer.msg("ok");
	}

	/** The asking park certifies its member (isArgument "4", signed argumentOrg) or withdraws it ("3"). */
	static Object certify(Req req, Store st) {
		JSONObject d = ownBond(req, st), member = d == null ? null : st.get("party", d.get("partyId"));
		if (member == null || !"2".equals(d.getString("process")))
			return StubServer.msg("sorry");
		uncertify(member);
		member.put("isArgument", req.get("isArgument", "3"));
		if ("4".equals(member.getString("isArgument"))) {
			member.put("argumentOrg", req.get("argumentOrg", ""));
			member.put("parentPartyId", d.getString("parentPartyId"));
		}
		return StubServer.msg("ok");
	}

	/** Party partyId recommended the registered party registerPartyId; "reiteration" when someone has already. */
	static Object recommend(Req req, Store st) {
		if (caller(req, st) == null)
			return StubServer.msg("relogin");
		if (st.get("party", req.get("registerPartyId")) == null || st.get("party", req.get("partyId")) == null)
			return StubServer.msg("sorry");
		if (st.findOne("generalizeRecord", "registerPartyId", req.get("registerPartyId")) != null)
			return StubServer.msg("reiteration");
		JSONObject r = req.form();
		r.remove("name");
		r.put("createTime", now());
		st.insert("generalizeRecord", r);
		return StubServer.msg("ok");
	}

	/** One park's record (name, address, contact, capital, remark ...); "sorry" for an unknown pId. */
	static Object park(Req req, Store st) {
		JSONObject p = st.get("park", req.get("pId"));
		return p == null ? StubServer.msg("sorry") : p;
	}

	/** The bond of partyId with parentPartyId when parentPartyId is the asking account's party. */
	private static JSONObject ownBond(Req req, Store st) {
		JSONObject me = caller(req, st);
		return me == null || !Store.same(me.get("partyId"), req.get("parentPartyId")) ? null
				: bond(st, req.get("partyId"), req.get("parentPartyId"));
	}

	private static JSONObject bond(Store st, String partyId, String parentPartyId) {
		for (JSONObject d : st.find("partyDependence", "partyId", partyId))
			if (Store.same(d.get("parentPartyId"), parentPartyId))
				return d;
		return null;
	}

	private static void uncertify(JSONObject member) {
		member.put("isArgument", "0");
		member.put("argumentOrg", "");
		member.put("parentPartyId", "");
	}

	/** The member record of the asking account (name). */
	private static JSONObject caller(Req req, Store st) {
		JSONObject acc = st.findOne("account", "name", req.get("name", ""));
		return acc == null ? null : st.get("party", acc.get("partyId"));
	}

	private static boolean parkOrCompany(JSONObject p) {
		return "1".equals(text(p, "partyType")) || "2".equals(text(p, "partyType"));
	}

	private static JSONObject pick(JSONObject row, String... keys) {
		JSONObject o = new JSONObject(true);
		for (String k : keys)
			o.put(k, text(row, k));
		return o;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String text(JSONObject row, String key) {
		return row.get(key) == null ? "" : row.getString(key);
	}
}
