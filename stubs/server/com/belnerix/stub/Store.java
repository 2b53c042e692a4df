/*
 * Stands in for the platform's database: one in-memory store that every area of the stub HTTP API
 * reads and writes. Named tables of fastjson JSONObject rows, each row with a generated id under
 * its table's id key; uploaded files kept by path. It starts with only the data the platform owns
 * and no screen makes (cargo and car types, version records, ads, QR content, staff).
 */
package com.belnerix.stub;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

public class Store {

	private final Map<String, String> idKeys = new HashMap<String, String>();
	private final Map<String, Map<String, JSONObject>> tables = new HashMap<String, Map<String, JSONObject>>();
	private final Map<String, Long> lastIds = new HashMap<String, Long>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private long lastFile = 0;

	public Store() {
		table("cargoType", "cgtId");
		table("carType", "ctId");
		table("version", "vId");
		table("ad", "adId");
		table("qrContent", "qrId");
		table("staff", "staffId");
		seed();
	}

	/** Declares a table and the key its generated ids go under. Declaring it again with the same key is fine. */
	public synchronized void table(String name, String idKey) {
		String known = idKeys.get(name);
		if (known != null && !known.equals(idKey))
			throw new IllegalStateException("table " + name + " already has id key " + known);
		idKeys.put(name, idKey);
		tables.putIfAbsent(name, new LinkedHashMap<String, JSONObject>());
	}

	/** Stores the row (the same object) under a new id, written into the row as a string. */
	public synchronized JSONObject insert(String table, JSONObject row) {
		String key = idKey(table);
		long id = lastIds.getOrDefault(table, 0L) + 1;
		lastIds.put(table, id);
		row.put(key, String.valueOf(id));
		tables.get(table).put(String.valueOf(id), row);
		return row;
	}

	public synchronized JSONObject get(String table, Object id) {
		idKey(table);
		return id == null ? null : tables.get(table).get(String.valueOf(id));
	}

	public synchronized boolean delete(String table, Object id) {
		idKey(table);
		return id != null && tables.get(table).remove(String.valueOf(id)) != null;
	}

	/** All rows of the table, oldest first (a copy of the list; the rows themselves are live). */
	public synchronized List<JSONObject> all(String table) {
		idKey(table);
		return new ArrayList<JSONObject>(tables.get(table).values());
	}

	public synchronized List<JSONObject> filter(String table, Predicate<JSONObject> test) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : all(table))
			if (test.test(row))
				out.add(row);
		return out;
	}

	/** Rows whose field, as text, equals the value as text ("3" matches 3). */
	public List<JSONObject> find(String table, String field, Object value) {
		return filter(table, r -> same(r.get(field), value));
	}

	public JSONObject findOne(String table, String field, Object value) {
		List<JSONObject> rows = find(table, field, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public int count(String table, Predicate<JSONObject> test) {
		return filter(table, test).size();
	}

	/**
	 * The rows whose coordinates (read from latKey and lngKey, numbers or numeric text) lie within
	 * radius metres of the point, nearest first. Rows without usable coordinates are left out.
	 */
	public static List<JSONObject> near(List<JSONObject> rows, String latKey, String lngKey, double lat, double lng, double radius) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : rows) {
			Double rLat = number(r.get(latKey)), rLng = number(r.get(lngKey));
			if (rLat != null && rLng != null && distance(lat, lng, rLat, rLng) <= radius)
				out.add(r);
		}
		out.sort(Comparator.comparingDouble(r -> distance(lat, lng, number(r.get(latKey)), number(r.get(lngKey)))));
		return out;
	}

	/** Great-circle distance in metres (haversine, mean earth radius). */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	/** The value as a number, or null when it is missing, empty or not numeric. */
	public static Double number(Object v) {
		if (v instanceof Number)
			return ((Number) v).doubleValue();
		try {
			return v == null ? null : Double.valueOf(v.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static boolean same(Object a, Object b) {
		return a != null && b != null && Objects.equals(a.toString(), b.toString());
	}

	/** The field as text; a missing row or field is "". */
	public static String text(JSONObject r, String key) {
		return r == null || r.get(key) == null ? "" : r.getString(key);
	}

	/** The time now as the platform writes times. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The caller's member record (the party of the account named in name), or null. */
	public static JSONObject party(Req req, Store st) {
		JSONObject acc = st.findOne("account", "name", req.get("name", ""));
		return acc == null ? null : st.get("party", acc.get("partyId"));
	}

	/**
	 * Keeps an uploaded picture and returns the server-relative path it is served at; the app
	 * prefixes Constants.SERVER_PROJECT_URL to such paths.
	 */
	public synchronized String saveFile(byte[] bytes, String originalName) {
		String ext = "jpg";
		if (originalName != null && originalName.lastIndexOf('.') > 0)
			ext = originalName.substring(originalName.lastIndexOf('.') + 1).toLowerCase().replaceAll("[^a-z0-9]", "");
		String path = "/upload/pic/" + (++lastFile) + "." + ext;
		files.put(path, bytes);
		return path;
	}

	/** Keeps a picture the app sent as Base64 text (the picCode form fields). */
	public String savePicCode(String picCode, String originalName) {
		return saveFile(java.util.Base64.getMimeDecoder().decode(picCode), originalName);
	}

	public synchronized byte[] file(String path) {
		return files.get(path);
	}

	private String idKey(String table) {
		String key = idKeys.get(table);
		if (key == null)
			throw new IllegalArgumentException("undeclared table " + table);
		return key;
	}

	private static JSONObject row(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	private void seed() {
		String[] cargoTypes = { "普通货物", "重货", "泡货", "设备", "建材", "食品", "冷藏货物" };
		for (String t : cargoTypes)
			insert("cargoType", row("cargoType", t));
		String[] carTypes = { "厢式车", "平板车", "高栏车", "冷藏车", "集装箱车", "低栏车", "罐式车", "自卸车", "面包车", "普通" };
		for (String t : carTypes)
			insert("carType", row("carType", t));

		insert("version", row("sysName", "velmevex", "versionCode", "1", "versionName", "1.0",
				"downloadUrl", "/download/velmevex-1.0.apk", "updateContent", "首个版本"));

		insert("ad", row("osType", "android", "title", "园区入驻", "detailInfo", "物流园区和公司可在平台入驻，车主就近加入",
				"imgURL", "", "detailLink", "", "detailContent", "在我的中心选择园区或公司，填写资料后提交审核。"));
		insert("ad", row("osType", "android", "title", "专线发布", "detailInfo", "专线公司可发布专线，货主一键推送货源",
				"imgURL", "", "detailLink", "", "detailContent", "专线发布后出现在专线列表，货主可直接发货。"));
		insert("ad", row("osType", "android", "title", "在途监控", "detailInfo", "司机定时上报位置，货主随时查看车辆在途",
				"imgURL", "", "detailLink", "", "detailContent", "在我的车辆中开启在途上报。"));

		insert("qrContent", row("sysName", "velmevex", "qrContent", "http://app.example/yfh/"));

		// RefereeActivity asks for its referees under the system name "examplesys".
		String[][] staff = { { "王建国", "A1001" }, { "李秀英", "A1002" }, { "张伟", "A1003" } };
		for (String[] s : staff)
			insert("staff", row("sysName", "examplesys", "staffName", s[0], "recommendedNo", s[1]));
	}
}
