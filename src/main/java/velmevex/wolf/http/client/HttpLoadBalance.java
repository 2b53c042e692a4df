/*
 * Singleton that picks a base address for HTTP calls. The constructor reads candidates
 * live0..live(n-1) and fallbacks err0..err(n-1) through HttpPropertyUtil; route() probes the
 * candidates through checkURLs and isLive and returns a random reachable one, else a random
 * fallback, else "601.html".
 */
package velmevex.wolf.http.client;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

public class HttpLoadBalance {
	private static HttpLoadBalance instance = new HttpLoadBalance();
	private Hashtable allClienct;
	private int refreshSeconds;
	
	private String page600;
	private String page601;
	private String page602;
	private String page603;
	private String page604;

	private Collection allHTTPURLs;

	private Collection allLiveURLs;
	private Collection allErrURLs;

	private static long latestCheckTime = 0L;

	private HttpLoadBalance() {
		allClienct = new Hashtable();
		refreshSeconds = 60;
		page600 = "600.html";
		page601 = "601.html";
		page602 = "602.html";
		page603 = "603.html";
		page604 = "604.html";
		allHTTPURLs = new ArrayList();
		allErrURLs = new ArrayList();
		// live.size, err.size and refresh.seconds must be integer strings: a missing key comes
		// back as "" and Integer.parseInt throws, so the singleton cannot be created.
		int lsize = Integer.parseInt(HttpPropertyUtil
				.getValue("live.size"));
		int esize = Integer.parseInt(HttpPropertyUtil
				.getValue("err.size"));
		int i = 0;
		for (i = 0; i < lsize; i++) {
			String s = HttpPropertyUtil.getValue("live" + i);
			if (s != null && s.trim().length() != 0) {
				allHTTPURLs.add(s);
			}
		}
		for (i = 0; i < esize; i++) {
			String s = HttpPropertyUtil.getValue("err" + i);
			if (s != null && s.trim().length() != 0) {
				allErrURLs.add(s);
			}
		}
		refreshSeconds = Integer.parseInt(HttpPropertyUtil
				.getValue("refresh.seconds"));
	}

	public static HttpLoadBalance getInstance() {
		return instance;
	}

	public String route() {
		// latestCheckTime starts at 0, so the first call runs checkURLs, which also creates
		// allLiveURLs before it is read below.
		if (System.currentTimeMillis() - latestCheckTime > refreshSeconds * 1000) {
			checkURLs();
		}

		String url;
		int random;
		if (allLiveURLs.size() == 0) {
			if (allErrURLs.size() != 0) {
				random = (int) (Math.random() * allErrURLs.size());
				url = (String) allErrURLs.toArray()[random];
			} else {
				url = page601;
			}
		} else {
			double rd = Math.random();
			System.out.println("rd=" + rd);
			// Math.random() lies in [0, 1), so the index is 0..size-1; with 3 live addresses and
			// rd=0.72, 3*0.72=2.16 floors to 2.
			random = (int) Math.floor(allLiveURLs.size() * rd);
			url = (String) allLiveURLs.toArray()[random];

			// The pick is probed again; if it fails, the list is rebuilt and a new random pick
			// from it is returned without another probe.
			if (isLive(url)) {
				System.out.println("调用的服务Url=" + url);
			} else {
				checkURLs();
				if (allLiveURLs.size() == 0 && allErrURLs.size() == 0) {
					url = page601;
				} else if (allLiveURLs.size() == 0) {
					random = (int) (Math.random() * allErrURLs.size());
					url = (String) allErrURLs.toArray()[random];
				} else {
					random = (int) (Math.random() * allLiveURLs.size());
					url = (String) allLiveURLs.toArray()[random];
					System.out.println("调用的服务Url=" + url);
				}
			}
		}

		return url;
	}

	public static void main(String[] args) {
		String url = HttpLoadBalance.getInstance().route();
		System.out.println(url);
	}

	private void checkURLs() {
		// Rebuilds the live list from scratch, probing each configured address in order.
		allLiveURLs = new ArrayList();
		Iterator it = allHTTPURLs.iterator();
		do {
			if (!it.hasNext())
				break;
			String url = (String) it.next();
			if (isLive(url))
				allLiveURLs.add(url);
		} while (true);
	}

	private boolean isLive(String url) {
		// Up to three attempts; a thrown exception or any status other than 200 counts as a
		// failure, and each connection is disconnected in finally.
		for (int i = 0; i < 3; i++)
			try {
				java.net.HttpURLConnection urlconn = (java.net.HttpURLConnection) (new URL(
						url)).openConnection();
				try {
					if (urlconn.getResponseCode() == 200) {
						return true;
					}
				} finally {
					urlconn.disconnect();
				}
			} catch (Exception ex) {
			}
		return false;
	}
}
