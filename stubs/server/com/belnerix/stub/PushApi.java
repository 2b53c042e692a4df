/*
 * Part of the stand-in for the platform's HTTP API: push messages. Table pushMsg holds each message
 * for a member's alias (MD5 of the log-in phone, as the app's log-in and NegtiveGetMsgService make
 * it); PushServer sends the unsent ones over the wpush connection, ActiveGetMsgService polls for
 * them here. Also the states of the listings that messages name (NettyMsgGoodCarActivity).
 */
package com.belnerix.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PushApi {

	static void register(StubServer s) {
		s.store().table("pushMsg", "pdpId");
		s.on("/pushAdapter/pushdatapoolcs/searchMoreByAliasSendStatusName", PushApi::poll);
		s.on("/pushAdapter/pushdatapoolcs/editMoreByAliasSendStatusName", PushApi::receipts);
		s.on("/pushAdapter/pushdatapoolcs/searchReceiptsStatusByIds", PushApi::states);
	}

	/**
	 * Stores a new message for the member with this log-in phone; other areas call this when a
	 * listing is published to a member, a bid arrives, an order changes. msg holds the fields
	 * NettyMsgReceiver reads: m (type: "1" vehicle request, "2" goods, ... "13" signed in
	 * elsewhere), i (id of the listing or bill), t (title), c (text), bc ("a|b|from|to" for m 1
	 * and 2), IMEI (m 13: the device to sign out), process. Sets alias, n (the phone, which the app
	 * stores messages under), st (send time) and sendStatus "0" (not sent yet).
	 */
	public static JSONObject push(Store st, String phone, JSONObject msg) {
		msg.put("alias", AccountApi.md5(phone));
		msg.put("n", phone);
		msg.put("st", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		msg.put("sendStatus", "0");
		return st.insert("pushMsg", msg);
	}

	/** The message as the app receives it: the row without the server's own fields. */
	static JSONObject message(Store st, JSONObject row) {
		synchronized (st) {
			JSONObject o = new JSONObject(true);
			o.putAll(row);
			o.remove("alias");
			o.remove("sendStatus");
			return o;
		}
	}

	/** Marks a message sent (delivered over the connection, polled, or receipted). */
	static void sent(Store st, Object pdpId) {
		synchronized (st) {
			JSONObject row = st.get("pushMsg", pdpId);
			if (row != null)
				row.put("sendStatus", "1");
		}
	}

	/** Polling (ActiveGetMsgService): the alias's messages not yet sent, as {"Count","Data"}; they count as sent from now on. */
	static Object poll(Req req, Store st) {
		List<JSONObject> data = new ArrayList<JSONObject>();
		for (JSONObject r : st.filter("pushMsg", r -> Store.same(r.get("alias"), req.get("alias")) && "0".equals(r.get("sendStatus")))) {
			data.add(message(st, r));
			sent(st, r.get("pdpId"));
		}
		JSONObject o = new JSONObject(true);
		o.put("Count", data.size());
		o.put("Data", data);
		return o;
	}

	/** Receipt of polled messages: Ids "3,4" of the caller's (name) messages. */
	static Object receipts(Req req, Store st) {
		for (String id : req.get("Ids", "").split(",")) {
			JSONObject row = st.get("pushMsg", id.trim());
			if (row != null && Store.same(row.get("n"), req.get("name")))
				sent(st, id.trim());
		}
		return StubServer.msg("ok");
	}

	/**
	 * States of goods listings (cgiIds) and vehicle requests (cfiIds), "1,2": [{cgiId or cfiId,
	 * receiptsStatus}], the listing's receiptsStatus ("1" new when it has none); a listing that has
	 * left its table is "3" (no longer valid).
	 */
	static Object states(Req req, Store st) {
		JSONArray out = new JSONArray();
		String[][] kinds = { { "cgiIds", "cargoIssue", "cgiId" }, { "cfiIds", "carFindIssue", "cfiId" } };
		for (String[] k : kinds) {
			for (String id : req.get(k[0], "").split(",")) {
				if (id.trim().isEmpty())
					continue;
				JSONObject row = st.get(k[1], id.trim());
				JSONObject o = new JSONObject(true);
				o.put(k[2], id.trim());
				o.put("receiptsStatus", row == null ? "3" : row.getString("receiptsStatus") == null ? "1" : row.getString("receiptsStatus"));
				out.add(o);
			}
		}
		return out;
	}
}
