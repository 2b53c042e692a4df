/*
 * Creates a serfj Client for the address HttpLoadBalance.route() picks at construction.
 */
package velmevex.wolf.http.client;

import net.sf.serfj.client.Client;

public class HttpClient extends Client {
	public HttpClient() {
		super(HttpLoadBalance.getInstance().route());
	}
}
