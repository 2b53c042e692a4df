/*
 * Creates a serfj Client for the address HttpLoadBalanceNew.route picks for url.
 */
package velmevex.wolf.http.client;

import net.sf.serfj.client.Client;

public class HttpClientNew extends Client {
	public HttpClientNew(String url) {
		super(HttpLoadBalanceNew.getInstance().route(url));
	}
}
