/*
 * Part of the stand-in for the platform's HTTP API: what the settings screens ask for. Feedback
 * (SettingSuggActivity) is kept in table feedback; the QR content (ShowBigimgActivity) is read
 * from the platform's qrContent records. publishVersion is what the platform does when it puts
 * out a new version: the package is stored (the stub serves it back as a file) and a version
 * record points at it, which the version check (HomeApi) then offers.
 */
package com.belnerix.stub;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SettingsApi {

	static void register(StubServer s) {
		s.store().table("feedback", "fbId"); // partyId, name, linkTel, content, createTime

		s.on("/integrity/feedbackmanagecs/addFeedback", SettingsApi::addFeedback);
		s.on("/exterior/appmanagecs/searchQRContentBySysName", SettingsApi::qrContent);
	}

	/** Keeps the feedback; empty content is refused with "sorry". */
	static Object addFeedback(Req req, Store st) {
		if (req.get("content", "").trim().isEmpty())
			return StubServer.msg("sorry");
		JSONObject row = req.form();
		row.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		st.insert("feedback", row);
		return StubServer.msg("ok");
	}

	/** The QR content of the system (sysName) with msg "ok"; "sorry" when it has none. */
	static Object qrContent(Req req, Store st) {
		JSONObject qr = st.findOne("qrContent", "sysName", req.get("sysName", "velmevex"));
		if (qr == null)
			return StubServer.msg("sorry");
		JSONObject o = StubServer.msg("ok");
		o.putAll(qr);
		return o;
	}

	/** Stores the package and adds the version record pointing at it; returns the record. */
	public static JSONObject publishVersion(Store st, String versionCode, String versionName, String updateContent, byte[] pkg) {
		JSONObject v = new JSONObject(true);
		v.put("sysName", "velmevex");
		v.put("versionCode", versionCode);
		v.put("versionName", versionName);
		v.put("downloadUrl", st.saveFile(pkg, "velmevex-" + versionName + ".apk"));
		v.put("updateContent", updateContent);
		return st.insert("version", v);
	}
}
