/*
 * Extends the serfj Client, giving it the base URL that HttpLoadBalanceNew's route returns for the
 * given url, and adds two request helpers.
 */
package velmevex.wolf.util;

import java.io.IOException;
import java.util.Map;

import net.sf.serfj.client.Client;
import net.sf.serfj.client.WebServiceException;

import velmevex.wolf.http.client.HttpLoadBalanceNew;

public class ClientUtils extends Client {

	public ClientUtils(String url) {
		super(HttpLoadBalanceNew.getInstance().route(url));
	}
	
	
	/**
	 * 以POST方式请求url，map为请求参数
	 * @param url
	 * @param map
	 * @return
	 * @throws IOException
	 * @throws WebServiceException
	 */
	public Object post(String url,Map map) throws IOException, WebServiceException {
		Object obj= this.postRequest(url, map);
		return obj;
	}
	/**
	 * 同样以POST方式请求url，map为请求参数
	 */
	public Object get(String url,Map map) throws IOException, WebServiceException {
		// Despite its name, get sends the same POST request as post, with map as the parameters.
		Object obj= this.postRequest(url, map);
		return obj;
	}

	public static void main(String[] args) {

	}
}
