/*
 * Part of the stand-in for the platform's HTTP API: accounts and members. An account row holds the
 * log-in name (the phone number), pwd (the password hash exactly as the app sends it, MD5Util.md5
 * of the typed password) and the partyId of its member record in table party; a sub-account also
 * holds parentPartyId, the party it belongs to (and acts for). SMS codes are not sent: the stub
 * keeps each code in table smsCode and prints it on stdout.
 */
package com.belnerix.stub;

import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AccountApi {

	/** The picture fields of /member/partymaterialmanagecs/upload and the prefix of their *OriginalName field. */
	private static final String[][] PICTURES = { { "personID", "person" }, { "businessCertificate", "businessCertificate" },
			{ "driverID", "driver" }, { "tax", "tax" }, { "organizationID", "organization" },
			{ "roadTransportCertificate", "roadTransportCertificate" } };

	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(StubServer s) {
		s.store().table("account", "accountId");
		s.store().table("party", "partyId");
		s.store().table("smsCode", "scId"); // name, code, purpose ("reg" or "reset")
		s.store().table("systemConfig", "scfgId"); // partyId, paramName, paramValue, paramType

		s.on("/account/accountmanageappcs/verification", AccountApi::verification);
		s.on("/account/accountmanageappcs/quit", AccountApi::quit);
		s.on("/account/accountmanageappcs/registerCode", AccountApi::registerCode);
		s.on("/account/accountmanageappcs/accountAdd", AccountApi::accountAdd);
		s.on("/account/accountmanageappcs/accountAddByAndPhone", AccountApi::accountAddByAndPhone);
		s.on("/account/accountmanageappcs/findByPhoneCode", AccountApi::findByPhoneCode);
		s.on("/account/accountmanageappcs/findByPhoneNewSecurity", AccountApi::findByPhoneNewSecurity);
		s.on("/account/accountmanageappcs/searchChildAccount", AccountApi::searchChildAccount);
		s.on("/account/accountmanageappcs/dropPartyByPartyIdAndName", AccountApi::dropChildAccount);
		s.on("/account/accountmanageappcs/allocation", AccountApi::allocation);
		s.on("/member/partymaterialmanagecs/addParty", AccountApi::addParty);
		s.on("/member/partymaterialmanagecs/upload", AccountApi::upload);
		s.on("/member/partymaterialmanagecs/detailOneMember", AccountApi::detailOneMember);
		s.on("/member/partymaterialmanagecs/editParty", AccountApi::editParty);
		s.on("/member/partymaterialmanagecs/headPicUpload", AccountApi::headPicUpload);
		s.on("/member/loginkoperationcs/partyVerify", AccountApi::partyVerify);
		s.on("/member/loginkoperationcs/editPartyExchangeCode", AccountApi::editExchangeCode);
		s.on("/member/systemconfigcs/addEditSystemConfigure", AccountApi::systemConfigure);
		s.on("/integrity/accumulatemanagecs/searchAccumulateScoreByPartyId", AccountApi::score);
		s.on("/member/staffcs/searchMoreStaffBySysName", AccountApi::staff);
	}

	/**
	 * Log-in (UserLoginActivity, UserLoginService): the member record as UserParty reads it, with
	 * name set to the log-in name and msg "ok"; an unknown name or another pwd gets msg "sorry",
	 * which UserLoginActivity shows as 登录失败!密码错误或账号不存在!
	 */
	static Object verification(Req req, Store st) {
		JSONObject acc = st.findOne("account", "name", req.get("name", ""));
		if (acc == null || !Store.same(acc.get("pwd"), req.get("pwd")))
			return StubServer.msg("sorry");
		if (req.get("IMEI") != null)
			acc.put("IMEI", req.get("IMEI"));
		JSONObject o = StubServer.msg("ok");
		JSONObject party = st.get("party", acc.get("partyId"));
		if (party != null)
			o.putAll(party);
		o.put("partyId", acc.getString("partyId"));
		o.put("name", acc.getString("name"));
		return o;
	}

	/** Log-out: forgets the device of the last log-in. */
	static Object quit(Req req, Store st) {
		JSONObject acc = st.findOne("account", "name", req.get("name", ""));
		if (acc == null)
			return StubServer.msg("sorry");
		acc.remove("IMEI");
		return StubServer.msg("ok");
	}

	/** Registration code for a phone not yet registered ("reiteration" if it is); UserRegActivity reads msg and clearCode. */
	static Object registerCode(Req req, Store st) {
		String phone = req.get("name", "");
		if (phone.isEmpty())
			return StubServer.msg("sorry");
		JSONObject o = StubServer.msg(st.findOne("account", "name", phone) != null ? "reiteration" : "ok");
		o.put("clearCode", o.getString("msg").equals("ok") ? newCode(st, phone, "reg") : "");
		return o;
	}

	/** Registration: the phone's latest code must match regcode (MD5 of the typed code); a phone registers once. */
	static Object accountAdd(Req req, Store st) {
		String phone = req.get("name", "");
		if (st.findOne("account", "name", phone) != null)
			return StubServer.msg("reiteration");
		if (phone.isEmpty() || req.get("pwd", "").isEmpty() || !useCode(st, phone, "reg", req.get("regcode")))
			return StubServer.msg("sorry");
		newAccount(st, phone, req.get("pwd"), "");
		return StubServer.msg("ok");
	}

	/** Fast registration by the marketing staff (UserFastReg): an account for the phone with the password 123456. */
	static Object accountAddByAndPhone(Req req, Store st) {
		String phone = req.get("phone", "");
		if (phone.isEmpty())
			return StubServer.msg("sorry");
		if (st.findOne("account", "name", phone) != null)
			return StubServer.msg("reiteration");
		newAccount(st, phone, md5("123456"), "");
		return StubServer.msg("ok");
	}

	/** Password reset code for a registered phone; UserResetPwdActivity only looks for "code" in the answer. */
	static Object findByPhoneCode(Req req, Store st) {
		String phone = req.get("name", "");
		if (st.findOne("account", "name", phone) == null)
			return StubServer.msg("sorry");
		JSONObject o = StubServer.msg("ok");
		o.put("code", newCode(st, phone, "reset"));
		return o;
	}

	/** New password: the phone's latest reset code must match regcode (MD5 of the typed code). */
	static Object findByPhoneNewSecurity(Req req, Store st) {
		String phone = req.get("name", "");
		JSONObject acc = st.findOne("account", "name", phone);
		if (acc == null || req.get("pwd", "").isEmpty() || !useCode(st, phone, "reset", req.get("regcode")))
			return StubServer.msg("sorry");
		acc.put("pwd", req.get("pwd"));
		return StubServer.msg("ok");
	}

	/** The sub-accounts of the caller's party as [{name}], or msg "sorry" when it has none. */
	static Object searchChildAccount(Req req, Store st) {
		JSONObject party = party(req, st);
		List<JSONObject> out = new ArrayList<JSONObject>();
		if (party != null)
			for (JSONObject acc : st.find("account", "parentPartyId", party.get("partyId"))) {
				JSONObject o = new JSONObject(true);
				o.put("name", acc.getString("name"));
				out.add(o);
			}
		return out.isEmpty() ? StubServer.msg("sorry") : out;
	}

	/** Deletes the sub-account name of party partyId (only a sub-account of that party). */
	static Object dropChildAccount(Req req, Store st) {
		for (JSONObject acc : st.find("account", "name", req.get("name", "")))
			if (Store.same(acc.get("parentPartyId"), req.get("partyId")))
				return StubServer.msg(st.delete("account", acc.get("accountId")) ? "ok" : "sorry");
		return StubServer.msg("sorry");
	}

	/** A sub-account subName (subPwd comes in plain text, stored hashed as MD5Util does) for the caller's party. */
	static Object allocation(Req req, Store st) {
		JSONObject party = party(req, st);
		String sub = req.get("subName", "");
		if (party == null || sub.isEmpty() || req.get("subPwd", "").isEmpty())
			return StubServer.msg("sorry");
		if (st.findOne("account", "name", sub) != null)
			return StubServer.msg("reiteration");
		JSONObject acc = newAccount(st, sub, md5(req.get("subPwd")), party.getString("partyId"));
		acc.put("parentPartyId", party.getString("partyId"));
		return StubServer.msg("ok");
	}

	/**
	 * Member details (UserInfoInputActivity step two) for the account name: makes its party, or
	 * updates the one it has, with the form's fields; answers the partyId.
	 */
	static Object addParty(Req req, Store st) {
		JSONObject acc = st.findOne("account", "name", req.get("name", ""));
		if (acc == null)
			return StubServer.msg("relogin");
		JSONObject party = st.get("party", acc.get("partyId"));
		JSONObject form = req.form();
		form.remove("name");
		if (party == null) {
			party = st.insert("party", new JSONObject(true));
			party.put("mobileNumber", acc.getString("name"));
			party.put("headUrl", "");
			party.put("regtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			acc.put("partyId", party.getString("partyId"));
		}
		party.putAll(form);
		party.put("partyName", partyName(party));
		JSONObject o = StubServer.msg("ok");
		o.put("partyId", party.getString("partyId"));
		return o;
	}

	/** Certificate pictures (Base64 text in the field, size and original name beside it): kept and served at <field>Url. */
	static Object upload(Req req, Store st) {
		JSONObject party = party(req, st);
		if (party == null)
			return StubServer.msg("sorry");
		int saved = 0;
		for (String[] p : PICTURES) {
			String code = req.get(p[0], "");
			if (code.isEmpty() || code.equals("null"))
				continue;
			party.put(p[0] + "Url", st.savePicCode(code, req.get(p[1] + "OriginalName")));
			saved++;
		}
		return StubServer.msg(saved > 0 ? "ok" : "sorry");
	}

	/**
	 * The member record of party partyId (the caller's own, or another's profile in DriversInfoActivity and
	 * MemberInfoActivity), else the caller's; UserInfoShowActivity keeps the answer only if it holds "headUrl".
	 * With the record as MemberDetail reads it: its trading bills not cancelled (status 5, 6) by kind, the
	 * share of 4-5 star remarks it received and their average stars, its verifications and its integral.
	 */
	static Object detailOneMember(Req req, Store st) {
		JSONObject party = st.get("party", req.get("partyId")) != null ? st.get("party", req.get("partyId")) : party(req, st);
		if (party == null)
			return StubServer.msg("sorry");
		JSONObject o = StubServer.msg("ok");
		o.putAll(party);
		o.put("headUrl", text(party, "headUrl"));
		String p = party.getString("partyId");
		for (String kind : new String[] { "cargo", "carFind" })
			o.put(kind + "DealSuccessCount", "" + st.count("tradingBill", b -> kind.equalsIgnoreCase(b.getString("billType"))
					&& !"5".equals(b.getString("billStatus")) && !"6".equals(b.getString("billStatus"))
					&& (Store.same(p, b.get("firstOwnerPartyId")) || Store.same(p, b.get("secondOwnerPartyId")))));
		int all = 0, good = 0, stars = 0;
		for (String table : new String[] { "estimateCargo", "estimateCar" })
			for (JSONObject r : st.find(table, "reassessedId", p)) {
				all++;
				stars += r.getIntValue("synthesize");
				good += r.getIntValue("synthesize") >= 4 ? 1 : 0;
			}
		o.put("positivePercent", all == 0 ? "0" : String.format(Locale.ROOT, "%.0f", good * 100.0 / all));
		o.put("comprehensiveByAverageScore", String.format(Locale.ROOT, "%.1f", all == 0 ? 0 : stars * 1.0 / all));
		o.put("attestationScore", "" + (("1".equals(party.getString("isLoginkAttestation")) ? 1 : 0)
				+ ("4".equals(party.getString("isArgument")) ? 1 : 0)));
		o.put("accumulateScore", text(party, "integral").isEmpty() ? "0" : party.getString("integral"));
		return o;
	}

	/** One edited field of the caller's member record (and the picked coordinates with an address). */
	static Object editParty(Req req, Store st) {
		JSONObject party = party(req, st);
		if (party == null)
			return StubServer.msg("sorry");
		JSONObject form = req.form();
		form.remove("name");
		form.remove("partyId");
		form.remove("partyType");
		party.putAll(form);
		if (form.containsKey("entityName") || form.containsKey("ownerName"))
			party.put("partyName", partyName(party));
		return StubServer.msg("ok");
	}

	/** Head picture (Base64 in picCode); answers its url, which detailOneMember gives as headUrl and log-in as picUrl. */
	static Object headPicUpload(Req req, Store st) {
		JSONObject party = party(req, st);
		if (party == null || req.get("picCode", "").isEmpty())
			return StubServer.msg("sorry");
		party.put("headUrl", st.savePicCode(req.get("picCode"), req.get("originalName")));
		party.put("picUrl", party.getString("headUrl")); // UserParty's name for it in the log-in answer
		JSONObject o = StubServer.msg("ok");
		o.put("url", party.getString("headUrl"));
		return o;
	}

	/**
	 * Real-name check of party partyId: passes (isLoginkAttestation "1") when the name and ID card
	 * number, or company name and road transport licence, match the member record.
	 */
	static Object partyVerify(Req req, Store st) {
		JSONObject party = st.get("party", req.get("partyId"));
		if (party == null)
			return StubServer.msg("sorry");
		boolean pass = Store.same(party.get("partyName"), req.get("partyName"));
		if (req.get("roadTransportCertificate") != null)
			pass &= Store.same(party.get("roadTransportCertificate"), req.get("roadTransportCertificate"));
		else
			pass &= Store.same(party.get("personID"), req.get("personID")) || Store.same(party.get("identityCard"), req.get("personID"));
		if (pass)
			party.put("isLoginkAttestation", "1");
		JSONObject o = StubServer.msg("ok");
		o.put("isLoginkAttestation", pass ? "1" : "0");
		return o;
	}

	/** The logistics exchange code of party partyId. */
	static Object editExchangeCode(Req req, Store st) {
		JSONObject party = st.get("party", req.get("partyId"));
		if (party == null || req.get("exchangeCode", "").isEmpty())
			return StubServer.msg("sorry");
		party.put("exchangeCode", req.get("exchangeCode"));
		return StubServer.msg("ok");
	}

	/** Sets one setting (paramName = paramValue) of party partyId. */
	static Object systemConfigure(Req req, Store st) {
		if (st.get("party", req.get("partyId")) == null || req.get("paramName", "").isEmpty())
			return StubServer.msg("sorry");
		JSONObject row = null;
		for (JSONObject r : st.find("systemConfig", "partyId", req.get("partyId")))
			if (Store.same(r.get("paramName"), req.get("paramName")))
				row = r;
		if (row == null)
			row = st.insert("systemConfig", new JSONObject(true));
		row.putAll(req.form());
		row.remove("name");
		return StubServer.msg("ok");
	}

	/** The party's accumulated score (its integral, 0 until earned) as Integral reads it. */
	static Object score(Req req, Store st) {
		JSONObject party = party(req, st);
		JSONObject o = new JSONObject(true);
		o.put("accumulateScore", party == null || text(party, "integral").isEmpty() ? "0" : party.getString("integral"));
		return o;
	}

	/** Staff of system sysName, the referees RefereeActivity lists. */
	static Object staff(Req req, Store st) {
		return st.find("staff", "sysName", req.get("sysName", ""));
	}

	/** The party of the account name, else party partyId. */
	private static JSONObject party(Req req, Store st) {
		JSONObject acc = st.findOne("account", "name", req.get("name", ""));
		JSONObject party = acc == null ? null : st.get("party", acc.get("partyId"));
		return party != null ? party : st.get("party", req.get("partyId"));
	}

	private static JSONObject newAccount(Store st, String phone, String pwd, String partyId) {
		JSONObject acc = new JSONObject(true);
		acc.put("name", phone);
		acc.put("pwd", pwd);
		acc.put("partyId", partyId);
		return st.insert("account", acc);
	}

	/** A new 6-digit code for the phone, replacing its earlier one of that purpose; printed instead of sent by SMS. */
	private static String newCode(Store st, String phone, String purpose) {
		for (JSONObject r : st.find("smsCode", "name", phone))
			if (purpose.equals(r.get("purpose")))
				st.delete("smsCode", r.get("scId"));
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		JSONObject row = new JSONObject(true);
		row.put("name", phone);
		row.put("code", code);
		row.put("purpose", purpose);
		st.insert("smsCode", row);
		System.out.println("StubServer: SMS to " + phone + ": code " + code + " (" + purpose + ")");
		return code;
	}

	/** True (and the code is used up) when hash is the MD5 of the phone's code of that purpose. */
	private static boolean useCode(Store st, String phone, String purpose, String hash) {
		for (JSONObject r : st.find("smsCode", "name", phone))
			if (purpose.equals(r.get("purpose")) && md5(r.getString("code")).equalsIgnoreCase(String.valueOf(hash)))
				return st.delete("smsCode", r.get("scId"));
		return false;
	}

	/** Goods owners (6) and goods companies (9) give ownerName, the others entityName. */
	private static String partyName(JSONObject party) {
		String type = text(party, "partyType");
		return text(party, type.equals("6") || type.equals("9") ? "ownerName" : "entityName");
	}

	private static String text(JSONObject row, String key) {
		return row.get(key) == null ? "" : row.getString(key);
	}

	/** Lower-case hex MD5 of the UTF-8 text. */
	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
