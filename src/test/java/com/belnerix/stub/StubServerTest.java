package com.belnerix.stub;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StubServerTest {
	private final StubServer server = new StubServer();

	@Before
	public void start() throws Exception {
		server.start(18080);
	}

	@After
	public void stop() {
		server.stop();
	}

	private static String post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	private void goods(String name, String lat, String lng) {
		JSONObject g = new JSONObject();
		g.put("cargoName", name);
		g.put("startLatitude", lat);
		g.put("startLongitude", lng);
		server.store().insert("cargoIssue", g);
	}

	@Test
	public void homeListsGoodsWithinTheRadiusNearestFirst() throws Exception {
		goods("杭州西", "30.25", "120.10");
		goods("北京", "39.90", "116.40"); // about 1100 km away
		goods("杭州东", "30.28", "120.16");
		JSONArray got = JSON.parseArray(post("/car/homepageissuesshowcs/carFindIssueCargoIssue",
				"longitude=120.15&latitude=30.27&radius=100000&timeInterval=15"));
		assertEquals(2, got.size());
		assertEquals("杭州东", got.getJSONObject(0).getString("cargoName"));
		assertEquals("杭州西", got.getJSONObject(1).getString("cargoName"));
	}

	@Test
	public void logInRefusesAWrongPasswordAndAnUnknownPhone() throws Exception {
		JSONObject acc = new JSONObject();
		acc.put("name", "13800000001");
		acc.put("pwd", "e10adc3949ba59abbe56e057f20f883e");
		server.store().insert("account", acc);
		String path = "/account/accountmanageappcs/verification";
		assertEquals("ok", JSON.parseObject(post(path, "name=13800000001&pwd=e10adc3949ba59abbe56e057f20f883e")).getString("msg"));
		assertEquals("{\"msg\":\"sorry\"}", post(path, "name=13800000001&pwd=0"));
		assertEquals("{\"msg\":\"sorry\"}", post(path, "name=13900000009&pwd=e10adc3949ba59abbe56e057f20f883e"));
	}
}
