package velmevex.wolf.http.client;

import static org.junit.Assert.assertEquals;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import velmevex.wolf.util.ClientUtils;

/** Hosts of config/serviceHost*.properties: 18091 answers 200, 18092 answers 503, err0 is 18090. */
public class RouteTest {
	private HttpServer live, dead;

	private static HttpServer host(int port, int code) throws Exception {
		HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		h.createContext("/", x -> {
			byte[] b = (x.getRequestURI() + " " + new String(x.getRequestBody().readAllBytes(), "UTF-8")).getBytes("UTF-8");
			x.sendResponseHeaders(code, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		h.start();
		return h;
	}

	@Before
	public void start() throws Exception {
		live = host(18091, 200);
		dead = host(18092, 503);
	}

	@After
	public void stop() {
		live.stop(0);
		dead.stop(0);
	}

	@Test
	public void routesToTheLiveHostAndFallsBackToTheErrHostWhenItDies() {
		assertEquals("http://127.0.0.1:18091/", HttpLoadBalance.getInstance().route());
		assertEquals("http://127.0.0.1:18091/", HttpLoadBalanceNew.getInstance().route("party/partycs/list"));
		live.stop(0);
		assertEquals("http://127.0.0.1:18090/", HttpLoadBalance.getInstance().route());
		assertEquals("http://127.0.0.1:18090/", HttpLoadBalanceNew.getInstance().route("party/partycs/list"));
	}

	@Test
	public void postReachesTheRoutedHost() throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		form.put("name", "Richard");
		assertEquals("/party/partycs/list name=Richard", new ClientUtils("party/partycs/list").post("party/partycs/list", form));
	}

	@Test
	public void aWarThatIsNotListedGoesToTheErrHost() {
		assertEquals("http://127.0.0.1:18090/", HttpLoadBalanceNew.getInstance().route("truck/truckcs/list"));
	}
}
