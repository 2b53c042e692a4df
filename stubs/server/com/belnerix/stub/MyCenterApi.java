/*
 * Part of the stand-in for the platform's HTTP API: what my centre (MyCenterV2) asks for. The
 * member's summary (its name and the organisation it has signed with, and how far that stands) and
 * the counts of what waits for it, both from the shared Store.
 */
package com.belnerix.stub;

import com.alibaba.fastjson.JSONObject;

public class MyCenterApi {

	static void register(StubServer s) {
		s.store().table("party", "partyId");
		s.on("/member/partycs/searchOneById", MyCenterApi::party);
		s.on("/transaction/affirmestimatetotalcs/totalNumTemp2", HomeApi::pendingCounts);
	}

	/**
	 * The member record with partyName, argumentOrg and isArgument ("4" verified, "1"/"2" under
	 * review, else not), which MyCenterV2 reads without asking whether they are there; "sorry" for
	 * an unknown partyId.
	 */
	static Object party(Req req, Store st) {
		JSONObject p = st.get("party", req.get("partyId"));
		if (p == null)
			return StubServer.msg("sorry");
		JSONObject o = new JSONObject(true);
		o.putAll(p);
		for (String k : new String[] { "partyName", "argumentOrg", "isArgument" })
			if (o.get(k) == null)
				o.put(k, "");
		return o;
	}
}
