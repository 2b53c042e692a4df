/*
 * Part of the stand-in for the platform's HTTP API: what the home screen (MainActivity,
 * UpdateManager) asks for. Listings and parks near a point, the ad banner, the pending counts and
 * the new-version check, all answered from the shared Store.
 */
package com.belnerix.stub;

import static com.belnerix.stub.Store.text;

import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class HomeApi {

	static void register(StubServer s) {
		Store st = s.store();
		st.table("cargoIssue", "cgiId"); // goods listings
		st.table("carFindIssue", "cfiId"); // vehicle requests
		st.table("carIssue", "ciId"); // published vehicles
		st.table("park", "pId");
		st.table("cargoBidding", "cgdrbId"); // offers on goods
		st.table("carFindBidding", "cfrbId"); // offers on vehicle requests
		st.table("tradingBill", "billId"); // orders
		st.table("estimateCargo", "ecgId"); // remarks on goods orders
		st.table("estimateCar", "ecId"); // remarks on vehicle orders
		st.table("partyDependence", "pdId"); // requests to join a park or company

		s.on("/car/homepageissuesshowcs/carFindIssueCargoIssue", HomeApi::goodsAndRequests);
		s.on("/car/homepageissuesshowcs/carIssue", HomeApi::vehicles);
		s.on("/car/homepageissuesshowcs/showPark", HomeApi::parks);
		s.on("/exterior/advertisementcs/searchMoreByCondition", HomeApi::ads);
		s.on("/transaction/affirmestimatetotalcs/totalNumTemp", HomeApi::pendingCounts);
		s.on("/member/versioncs/searchOneByVersionNameAndVersionCode", HomeApi::newerVersion);
	}

	/** Goods (type cargoissue) and vehicle requests (type carfindissue) within radius metres, published in the last timeInterval days. */
	static Object goodsAndRequests(Req req, Store st) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : recent(st.all("cargoIssue"), req)) {
			JSONObject o = at(r, "cargoissue");
			o.put("cgiId", r.get("cgiId"));
			o.put("cargoName", text(r, "cargoName"));
			o.put("weight", text(r, "weight"));
			o.put("volume", text(r, "volume"));
			o.put("partyId", text(r, "cargoOwnerPartyId"));
			out.add(o);
		}
		for (JSONObject r : recent(st.all("carFindIssue"), req)) {
			JSONObject o = at(r, "carfindissue");
			o.put("cfiId", r.get("cfiId"));
			o.put("carWeight", text(r, "carWeight"));
			o.put("carVolume", text(r, "carVolume"));
			o.put("partyId", text(r, "carOwnerPartyId"));
			out.add(o);
		}
		return near(out, req);
	}

	/** Published vehicles within radius metres; a vehicle stands at its start place. */
	static Object vehicles(Req req, Store st) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : recent(st.all("carIssue"), req)) {
			JSONObject o = at(r, null);
			o.put("ciId", r.get("ciId"));
			o.put("carPlateNumber", text(r, "carPlateNumber"));
			o.put("speed", text(r, "speed"));
			out.add(o);
		}
		return near(out, req);
	}

	static Object parks(Req req, Store st) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : st.all("park")) {
			JSONObject o = new JSONObject(true);
			for (String k : new String[] { "pId", "parkName", "parkLatitude", "parkLongitude", "linkNameTel", "capital" })
				o.put(k, text(r, k));
			out.add(o);
		}
		return Store.near(out, "parkLatitude", "parkLongitude", Double.parseDouble(req.get("latitude")),
				Double.parseDouble(req.get("longitude")), Double.parseDouble(req.get("radius", "100000")));
	}

	/** The ads for the asking system (osType); MainActivity takes any answer starting with "[". */
	static Object ads(Req req, Store st) {
		String os = req.get("osType", "android");
		return st.filter("ad", r -> os.equals(r.getString("osType")));
	}

	/**
	 * The party's pending counts: offers not yet answered on its goods and vehicle requests, join
	 * requests to its park or company not yet decided, orders waiting for its step (0 carrier
	 * loads, 1 shipper sends, 2 carrier confirms, 3 shipper confirms, as OrderDetail steps them)
	 * and finished orders (4, 5, 6: the order screens offer remarks on all three) it has not
	 * remarked on. 1 is the shipper side (firstOwnerPartyId), 2 the carrier side (secondOwnerPartyId).
	 */
	static Object pendingCounts(Req req, Store st) {
		String p = req.get("partyId", "");
		JSONObject o = new JSONObject(true);
		o.put("CargoCount", "" + st.count("cargoBidding", b -> open(b) && Store.same(p, owner(st, "cargoIssue", b.get("cgiId"), "cargoOwnerPartyId"))));
		o.put("CarFindCount", "" + st.count("carFindBidding", b -> open(b) && Store.same(p, owner(st, "carFindIssue", b.get("cfiId"), "carOwnerPartyId"))));
		o.put("PartyDependenceCount", "" + st.count("partyDependence", d -> Store.same(p, d.get("parentPartyId")) && "1".equals(d.getString("process"))));
		o.put("AffirmCount1", "" + bills(st, p, "firstOwnerPartyId", "3"));
		o.put("AffirmCount2", "" + bills(st, p, "secondOwnerPartyId", "2"));
		o.put("EstimateCount1", "" + unremarked(st, p, "firstOwnerPartyId"));
		o.put("EstimateCount2", "" + unremarked(st, p, "secondOwnerPartyId"));
		o.put("TradingBillCount1", "" + bills(st, p, "firstOwnerPartyId", "1"));
		o.put("TradingBillCount2", "" + bills(st, p, "secondOwnerPartyId", "0"));
		return o;
	}

	/** The newest version record of the system above the asking versionCode, with an absolute downloadUrl; else "sorry". */
	static Object newerVersion(Req req, Store st) {
		int have = Integer.parseInt(req.get("versionCode", "0"));
		String sys = req.get("sysName", "velmevex");
		JSONObject best = null;
		for (JSONObject v : st.find("version", "sysName", sys))
			if (v.getIntValue("versionCode") > have && (best == null || v.getIntValue("versionCode") > best.getIntValue("versionCode")))
				best = v;
		if (best == null)
			return StubServer.msg("sorry");
		JSONObject o = StubServer.msg("ok");
		o.putAll(best);
		o.put("downloadUrl", req.baseUrl() + best.getString("downloadUrl"));
		return o;
	}

	private static boolean open(JSONObject bid) {
		String b = bid.getString("isBargain");
		return b == null || b.isEmpty() || b.equals("0");
	}

	private static Object owner(Store st, String table, Object id, String ownerKey) {
		JSONObject r = st.get(table, id);
		return r == null ? null : r.get(ownerKey);
	}

	private static int bills(Store st, String p, String side, String status) {
		return st.count("tradingBill", b -> Store.same(p, b.get(side)) && status.equals(b.getString("billStatus")));
	}

	private static int unremarked(Store st, String p, String side) {
		return st.count("tradingBill", b -> Store.same(p, b.get(side))
				&& ("4".equals(b.getString("billStatus")) || "5".equals(b.getString("billStatus")) || "6".equals(b.getString("billStatus")))
				&& st.count("estimateCargo", e -> Store.same(b.get("billId"), e.get("billId")) && Store.same(p, e.get("sponsorId")))
						+ st.count("estimateCar", e -> Store.same(b.get("billId"), e.get("billId")) && Store.same(p, e.get("sponsorId"))) == 0);
	}

	/** The answer row of a listing: where it stands (its start place) and its route. */
	private static JSONObject at(JSONObject r, String type) {
		JSONObject o = new JSONObject(true);
		if (type != null)
			o.put("type", type);
		o.put("longitude", text(r, "startLongitude"));
		o.put("latitude", text(r, "startLatitude"));
		o.put("startAddress", text(r, "startAddress"));
		o.put("endAddress", text(r, "endAddress"));
		return o;
	}

	private static List<JSONObject> near(List<JSONObject> rows, Req req) {
		return Store.near(rows, "latitude", "longitude", Double.parseDouble(req.get("latitude")),
				Double.parseDouble(req.get("longitude")), Double.parseDouble(req.get("radius", "100000")));
	}

	/** The rows created (createTime "yyyy-MM-dd HH:mm:ss") within the last timeInterval days; rows without a createTime stay. */
	private static List<JSONObject> recent(List<JSONObject> rows, Req req) {
		String days = req.get("timeInterval");
		if (days == null)
			return rows;
		long since = System.currentTimeMillis() - Long.parseLong(days) * 24 * 3600 * 1000;
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : rows) {
			String t = r.getString("createTime");
			try {
				if (t == null || t.isEmpty() || new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(t).getTime() >= since)
					out.add(r);
			} catch (ParseException e) {
				out.add(r);
			}
		}
		return out;
	}
}
