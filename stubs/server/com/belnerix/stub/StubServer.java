/*
 * Stands in for the platform's HTTP API (the server behind Constants.SERVER_PROJECT_URL): a JDK
 * HttpServer on 127.0.0.1 that routes each request path to the handler an area class registered,
 * answers with the handler's result as UTF-8 JSON, and serves uploaded files back at the paths the
 * store gave them. All areas share one Store.
 */
package com.belnerix.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

	/** An endpoint: returns a String (sent as it is) or anything fastjson writes (JSONObject, JSONArray, List, Map). */
	public interface Handler {
		Object handle(Req req, Store store) throws Exception;
	}

	private final Map<String, Handler> routes = new ConcurrentHashMap<String, Handler>();
	private final Store store = new Store();
	private HttpServer http;
	private ExecutorService pool;

	public StubServer() {
		// every area, once
		HomeApi.register(this);
		MyCenterApi.register(this);
		AccountApi.register(this);
		GoodsApi.register(this);
		PushApi.register(this);
		CircleApi.register(this);
		VehicleApi.register(this);
		SettingsApi.register(this);
		OrderApi.register(this);
		SpecialApi.register(this);
		PartyApi.register(this);
	}

	public void on(String path, Handler handler) {
		if (routes.put(path, handler) != null)
			throw new IllegalStateException("two handlers for " + path);
	}

	public Store store() {
		return store;
	}

	public void start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::serve);
		pool = Executors.newCachedThreadPool();
		http.setExecutor(pool);
		http.start();
	}

	public void stop() {
		if (http != null)
			http.stop(0);
		if (pool != null)
			pool.shutdownNow();
		http = null;
		pool = null;
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] file = store.file(path);
			if (file != null) {
				String ext = path.substring(path.lastIndexOf('.') + 1);
				send(ex, 200, ext.equals("png") ? "image/png" : ext.equals("apk") ? "application/vnd.android.package-archive" : "image/jpeg", file);
				return;
			}
			Handler h = routes.get(path);
			if (h == null) {
				System.err.println("StubServer: no handler for " + path);
				send(ex, 404, "application/json;charset=UTF-8", JSON.toJSONString(msg("sorry")).getBytes(StandardCharsets.UTF_8));
				return;
			}
			byte[] body = ex.getRequestBody().readAllBytes();
			String host = ex.getRequestHeaders().getFirst("Host");
			if (host == null)
				host = "127.0.0.1:" + ex.getLocalAddress().getPort();
			Object answer;
			try {
				Req req = new Req(ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), body, host);
				answer = h.handle(req, store);
			} catch (Exception e) {
				e.printStackTrace();
				answer = msg("Exception");
			}
			String text = answer instanceof String ? (String) answer : JSON.toJSONString(answer);
			send(ex, 200, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** {"msg": m}: "ok", "sorry" (refused / nothing found), "relogin", "Exception". */
	public static JSONObject msg(String m) {
		JSONObject o = new JSONObject(true);
		o.put("msg", m);
		return o;
	}

	/** One page of rows as the list screens read it: {"Count": all rows, "Data": [rows of page currentPage (from 1) of pageSize]}. */
	public static JSONObject page(List<JSONObject> rows, Req req) {
		int size = Integer.parseInt(req.get("pageSize", "10"));
		int from = Math.max(0, (Integer.parseInt(req.get("currentPage", "1")) - 1) * size);
		JSONObject o = new JSONObject(true);
		o.put("Count", rows.size());
		o.put("Data", rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
		return o;
	}
}
