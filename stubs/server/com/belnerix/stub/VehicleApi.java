/*
 * Part of the stand-in for the platform's HTTP API: vehicles. Publishing a vehicle (one carIssue
 * row per chosen car) and managing the published ones, managing vehicle requests (carFindIssue) and
 * the offers on them (carFindBidding), the car and cargo types, my vehicles (table car, pictures kept
 * through the Store) with their detail, deletion, picture deletion and granting to a sub-party
 * (carAuthorized), the sub-parties of a party, and the positions reported on the way (carPosition;
 * the car row keeps the latest as longitude, latitude and realTime).
 */
package com.belnerix.stub;

import static com.belnerix.stub.Store.now;
import static com.belnerix.stub.Store.party;
import static com.belnerix.stub.Store.text;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VehicleApi {

	/** The fields of a car that the lists and the detail answer (MyCarsInfoBean, UserCarsInfo2, MyCar_Add). */
	private static final String[] CAR_FIELDS = { "carId", "carPlateNumber", "carType", "ctId", "carLong", "carHoldPassenger",
			"driverName1", "driverTel1", "carAddress", "longitude", "latitude", "speed", "realTime", "operationStatus",
			"isLoginkAttestation", "frontUrl", "licenseUrl", "gps", "regularReportToCar" };

	static void register(StubServer s) {
		Store st = s.store();
		st.table("carIssue", "ciId");
		st.table("carFindIssue", "cfiId");
		st.table("carFindBidding", "cfrbId");
		st.table("cargoBidding", "cgdrbId");
		st.table("partyDependence", "pdId");
		st.table("car", "carId"); // my vehicles
		st.table("carAuthorized", "caId"); // carId granted by authorizer to authorizedPerson
		st.table("carPosition", "cpId"); // carId, partyId, realTime, longitude, latitude

		s.on("/car/caraddjudgeissuecs/addCarOrCarIssueInterface", VehicleApi::publish);
		s.on("/vehicleCommodity/carissuecs/issueCar", VehicleApi::publish);
		s.on("/car/cartypecs/searchCarType", (r, t) -> t.all("carType"));
		s.on("/cargo/cargotypecs/searchCargoTypeAll", (r, t) -> t.all("cargoType"));
		s.on("/car/carissuelistcs/selectList", VehicleApi::myIssues);
		s.on("/car/carissuecs/dropByCiId", VehicleApi::dropIssue);
		s.on("/car/carfindissuelistcs/selectList", VehicleApi::myRequests);
		s.on("/car/carfindissuelistcs/selectBiddingInfo", VehicleApi::requestOffers);
		s.on("/car/carfindaddjudgeissuecs/drop", VehicleApi::dropRequest);
		s.on("/car/carfindreceiptsbiddingcs/drop", (r, t) -> GoodsApi.withdrawOffer(r, t, true));
		s.on("/car/cardrivercs/searchCarToCarDriverList", VehicleApi::myCars);
		s.on("/car/caraddcaroperatecardrivercs/addCarOrCarIssueInterface", VehicleApi::saveCar);
		s.on("/car/carcs/searchAllByCarId", VehicleApi::carDetail);
		s.on("/car/cardeletecs/carDelete", VehicleApi::deleteCar);
		s.on("/car/carfacadecs/dropCarPictcherByPicType", VehicleApi::dropPicture);
		s.on("/member/partydependencecs/searchAllParryByPartyId", VehicleApi::subParties);
		s.on("/car/cardetailcs/insertAuthorized", VehicleApi::grant);
		s.on("/car/cardetailcs/editCarDetailByRegularReportToCar", VehicleApi::reportType);
		s.on("/mobileAdapter/buffercachecs/app", VehicleApi::positions);
	}

	/**
	 * Publishes the chosen cars (carId and carPlateNumber, comma-separated, with carHoldPassenger
	 * the load of each) on one route, one carIssue row each; "reiteration" when one of them is
	 * published already. Answers the id of the first row.
	 */
	static Object publish(Req req, Store st) {
		JSONObject party = party(req, st);
		if (party == null)
			return StubServer.msg("relogin");
		String[] ids = req.get("carId", "").split(","), plates = req.get("carPlateNumber", "").split(","),
				loads = req.get("carHoldPassenger", "").split(",");
		for (String id : ids)
			if (!id.isEmpty() && !st.find("carIssue", "carId", id).isEmpty())
				return StubServer.msg("reiteration");
		String first = null;
		for (int i = 0; i < ids.length; i++) {
			JSONObject row = req.form();
			row.remove("name");
			row.put("carOwnerPartyId", party.getString("partyId"));
			row.put("carId", ids[i]);
			row.put("carPlateNumber", i < plates.length ? plates[i] : "");
			row.put("carVerificationLoadQuality", i < loads.length ? loads[i] : "");
			row.put("speed", "");
			row.put("createTime", now());
			st.insert("carIssue", row);
			if (first == null)
				first = row.getString("ciId");
		}
		JSONObject o = StubServer.msg("ok");
		o.put("id", first);
		return o;
	}

	/** The owner's published vehicles, newest first. */
	static Object myIssues(Req req, Store st) {
		if (party(req, st) == null)
			return StubServer.msg("relogin");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : st.find("carIssue", "carOwnerPartyId", req.get("carOwnerPartyId", "")))
			out.add(pick(r, "ciId", "startAddress", "endAddress", "carPlateNumber", "carVerificationLoadQuality", "linkName",
					"telephone", "validEndDate"));
		Collections.reverse(out);
		return StubServer.page(out, req);
	}

	/** Withdraws the caller's own published vehicle. */
	static Object dropIssue(Req req, Store st) {
		JSONObject party = party(req, st), r = st.get("carIssue", req.get("ciId"));
		if (party == null || r == null || !Store.same(r.get("carOwnerPartyId"), party.get("partyId")))
			return StubServer.msg("sorry");
		return StubServer.msg(st.delete("carIssue", r.get("ciId")) ? "ok" : "sorry");
	}

	/**
	 * The owner's vehicle requests, newest first: type 1 the open ones (with biddingType 1 only
	 * those with open offers), type 2 the settled ones.
	 */
	static Object myRequests(Req req, Store st) {
		if (party(req, st) == null)
			return StubServer.msg("relogin");
		boolean open = !"2".equals(req.get("type")), offered = "1".equals(req.get("biddingType"));
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : st.find("carFindIssue", "carOwnerPartyId", req.get("carOwnerPartyId", ""))) {
			int offers = openOffers(st, r.get("cfiId")).size();
			if (open != "0".equals(r.getString("isClinch")) || (offered && offers == 0))
				continue;
			JSONObject o = pick(r, "cfiId", "carOwnerPartyId", "startAddress", "endAddress", "carType", "carVolume", "carWeight",
					"carLong", "cargoType", "startAddressDetail", "endAddressDetail", "validEndDate", "validStartDate", "isClinch", "carNum");
			o.put("opertime", text(r, "createTime"));
			o.put("bidingCount", "" + offers);
			out.add(o);
		}
		Collections.reverse(out);
		return StubServer.page(out, req);
	}

	/** The offers on one vehicle request: type 2 the dealt one, otherwise the open ones, each with its bidder's record. */
	static Object requestOffers(Req req, Store st) {
		if (party(req, st) == null)
			return StubServer.msg("relogin");
		String state = "2".equals(req.get("type")) ? "1" : "0";
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject b : st.find("carFindBidding", "cfiId", req.get("cfiId", "")))
			if (state.equals(b.getString("isBargain"))) {
				JSONObject o = (JSONObject) b.clone();
				o.put("cfrId", b.getString("cfrbId"));
				GoodsApi.bidder(st, o, b.get("carOwnerPartyId"));
				out.add(o);
			}
		return StubServer.page(out, req);
	}

	/** Withdraws the caller's own vehicle request; "reiteration" while offers on it are open. */
	static Object dropRequest(Req req, Store st) {
		JSONObject party = party(req, st), r = st.get("carFindIssue", req.get("cfiId"));
		if (party == null || r == null || !Store.same(r.get("carOwnerPartyId"), party.get("partyId")))
			return StubServer.msg("sorry");
		if (!openOffers(st, r.get("cfiId")).isEmpty())
			return StubServer.msg("reiteration");
		return StubServer.msg(st.delete("carFindIssue", r.get("cfiId")) ? "ok" : "sorry");
	}

	/**
	 * The party's cars, oldest first: its own (allotCar "0", or "1" once granted to a sub-party)
	 * and those granted to it (allotCar "2").
	 */
	static Object myCars(Req req, Store st) {
		if (party(req, st) == null)
			return StubServer.msg("relogin");
		String p = req.get("carOwnerPartyId", "");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : st.find("car", "carOwnerPartyId", p))
			out.add(car(c, st.find("carAuthorized", "carId", c.get("carId")).isEmpty() ? "0" : "1"));
		for (JSONObject a : st.find("carAuthorized", "authorizedPerson", p))
			if (st.get("car", a.get("carId")) != null)
				out.add(car(st.get("car", a.get("carId")), "2"));
		return StubServer.page(out, req);
	}

	/**
	 * Adds a car (empty carId; "reiteration" when the plate is taken) or edits the caller's own
	 * one. Pictures come as Base64 in frontPicCode and licensePicCode; an empty code keeps the
	 * picture the car has.
	 */
	static Object saveCar(Req req, Store st) {
		JSONObject party = party(req, st);
		if (party == null)
			return StubServer.msg("relogin");
		String plate = req.get("carPlateNumber", "").trim();
		JSONObject c = st.get("car", req.get("carId"));
		if (!req.get("carId", "").isEmpty() && (c == null || !Store.same(c.get("carOwnerPartyId"), party.get("partyId"))))
			return StubServer.msg("sorry");
		for (JSONObject other : st.find("car", "carPlateNumber", plate))
			if (other != c)
				return StubServer.msg("reiteration");
		boolean add = c == null;
		if (add) {
			c = new JSONObject(true);
			c.put("frontUrl", "");
			c.put("licenseUrl", "");
			c.put("isLoginkAttestation", "0");
			c.put("speed", "");
			c.put("realTime", "");
			c.put("createTime", now());
		}
		for (String k : new String[] { "carOwner", "operationStatus", "carAddress", "longitude", "latitude", "carPlateNumber", "ctId",
				"carType", "carLong", "carHoldPassenger", "driverName1", "driverTel1", "deviceId", "deviceType", "gps" })
			c.put(k, req.get(k, ""));
		c.put("carPlateNumber", plate);
		c.put("carOwnerPartyId", party.getString("partyId"));
		if (!req.get("frontPicCode", "").isEmpty())
			c.put("frontUrl", st.savePicCode(req.get("frontPicCode"), req.get("frontOriginalName")));
		if (!req.get("licensePicCode", "").isEmpty())
			c.put("licenseUrl", st.savePicCode(req.get("licensePicCode"), req.get("licenseOriginalName")));
		if (add)
			st.insert("car", c);
		return StubServer.msg("ok");
	}

	/** One car with its pictures and last reported position; "sorry" when there is none. */
	static Object carDetail(Req req, Store st) {
		JSONObject c = st.get("car", req.get("carId"));
		return c == null ? StubServer.msg("sorry") : car(c, null);
	}

	/** Deletes the caller's own car; "reiteration" while it has an open offer. */
	static Object deleteCar(Req req, Store st) {
		JSONObject party = party(req, st);
		if (party == null)
			return StubServer.msg("relogin");
		JSONObject c = st.get("car", req.get("carId"));
		if (c == null || !Store.same(c.get("carOwnerPartyId"), party.get("partyId")))
			return StubServer.msg("sorry");
		if (st.count("cargoBidding", b -> Store.same(b.get("carId"), c.get("carId")) && "0".equals(b.getString("isBargain")))
				+ st.count("carFindBidding", b -> Store.same(b.get("carId"), c.get("carId")) && "0".equals(b.getString("isBargain"))) > 0)
			return StubServer.msg("reiteration");
		for (JSONObject a : st.find("carAuthorized", "carId", c.get("carId")))
			st.delete("carAuthorized", a.get("caId"));
		st.delete("car", c.get("carId"));
		return StubServer.msg("ok");
	}

	/** Removes the car's front picture (picType frontPicCode) or its licence picture (licensePicCode). */
	static Object dropPicture(Req req, Store st) {
		JSONObject party = party(req, st), c = st.get("car", req.get("carId"));
		String key = "frontPicCode".equals(req.get("picType")) ? "frontUrl" : "licensePicCode".equals(req.get("picType")) ? "licenseUrl" : null;
		if (party == null || c == null || key == null || !Store.same(c.get("carOwnerPartyId"), party.get("partyId")))
			return StubServer.msg("sorry");
		c.put(key, "");
		return StubServer.msg("ok");
	}

	/** The parties that joined the party (partyDependence agreed), with their member records. */
	static Object subParties(Req req, Store st) {
		if (party(req, st) == null)
			return StubServer.msg("relogin");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject d : st.find("partyDependence", "parentPartyId", req.get("partyId", ""))) {
			JSONObject p = st.get("party", d.get("partyId"));
			if (!"2".equals(d.getString("process")) || p == null)
				continue;
			JSONObject o = pick(p, "partyId", "partyName", "mobileNumber", "partyType", "picUrl");
			o.put("joinTime", text(d, "joinTime").isEmpty() ? text(d, "createTime") : text(d, "joinTime"));
			o.put("accumulateScore", text(p, "integral"));
			out.add(o);
		}
		return StubServer.page(out, req);
	}

	/**
	 * The authorizer grants its car to a sub-party: "assign2once" when the car is granted already,
	 * "reiteration" when the sub-party has a car granted.
	 */
	static Object grant(Req req, Store st) {
		JSONObject party = party(req, st), c = st.get("car", req.get("carId"));
		if (party == null)
			return StubServer.msg("relogin");
		if (c == null || !Store.same(c.get("carOwnerPartyId"), party.get("partyId")) || st.get("party", req.get("authorizedPerson")) == null)
			return StubServer.msg("sorry");
		if (!st.find("carAuthorized", "carId", c.get("carId")).isEmpty())
			return StubServer.msg("assign2once");
		if (!st.find("carAuthorized", "authorizedPerson", req.get("authorizedPerson")).isEmpty())
			return StubServer.msg("reiteration");
		JSONObject a = new JSONObject(true);
		a.put("carId", c.getString("carId"));
		a.put("authorizer", party.getString("partyId"));
		a.put("authorizedPerson", req.get("authorizedPerson"));
		a.put("createTime", now());
		st.insert("carAuthorized", a);
		return StubServer.msg("ok");
	}

	/** How the car reports its position (regularReportToCar 1 once, 2..5 every 1, 3, 5, 10 minutes). */
	static Object reportType(Req req, Store st) {
		JSONObject c = st.get("car", req.get("carId"));
		if (party(req, st) == null)
			return StubServer.msg("relogin");
		if (c == null)
			return StubServer.msg("sorry");
		c.put("regularReportToCar", req.get("regularReportToCar", "1"));
		c.put("billId", req.get("billId", ""));
		return StubServer.msg("ok");
	}

	/**
	 * Reported positions: c rows d[i][de] (the car), d[i][r] (time), d[i][lo], d[i][la]. Each is
	 * kept in carPosition; a known car takes the latest as its position.
	 */
	static Object positions(Req req, Store st) {
		if (party(req, st) == null)
			return StubServer.msg("relogin");
		int n = Integer.parseInt(req.get("c", "0").trim());
		for (int i = 0; i < n; i++) {
			String at = "d[" + i + "]";
			JSONObject p = new JSONObject(true);
			p.put("carId", req.get(at + "[de]", ""));
			p.put("partyId", req.get("partyId", ""));
			p.put("realTime", req.get(at + "[r]", now()));
			p.put("longitude", req.get(at + "[lo]"));
			p.put("latitude", req.get(at + "[la]"));
			if (Store.number(p.get("longitude")) == null || Store.number(p.get("latitude")) == null)
				return StubServer.msg("sorry");
			st.insert("carPosition", p);
			JSONObject c = st.get("car", p.get("carId"));
			if (c != null && text(c, "realTime").compareTo(p.getString("realTime")) <= 0)
				c.putAll(pick(p, "longitude", "latitude", "realTime"));
		}
		return StubServer.msg("ok");
	}

	private static JSONObject car(JSONObject c, String allotCar) {
		JSONObject o = pick(c, CAR_FIELDS);
		o.put("carOwnerpartyId", text(c, "carOwnerPartyId"));
		if (allotCar != null)
			o.put("allotCar", allotCar);
		return o;
	}

	private static List<JSONObject> openOffers(Store st, Object cfiId) {
		return st.filter("carFindBidding", b -> Store.same(b.get("cfiId"), cfiId) && "0".equals(b.getString("isBargain")));
	}

	private static JSONObject pick(JSONObject r, String... keys) {
		JSONObject o = new JSONObject(true);
		for (String k : keys)
			o.put(k, text(r, k));
		return o;
	}
}
