package velmevex.wolf.http.client;

import net.sf.serfj.client.Client;

/**
 * Has no constructor of its own, so no URL comes from HttpLoadBalance.
 */
public class HttpClientNew extends Client {
}
