/*
 * Singleton like HttpLoadBalance, but its candidates depend on the requested path. The "war"
 * property lists name:count entries; route(url) takes the path's first segment, reads
 * name0..name(count-1) through HttpPropertyUtilNew, probes them with isLive and returns a random
 * reachable address, else a random err entry, else "601.html". The live list is shared, so each
 * check replaces it for the most recent path.
 */
package velmevex.wolf.http.client;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

public class HttpLoadBalanceNew {
	private static HttpLoadBalanceNew instance = new HttpLoadBalanceNew();
	private Hashtable allClienct;
	private int refreshSeconds;
	private String[] warArray;

	private String page600;
	private String page601;
	private String page602;
	private String page603;
	private String page604;

	private Collection allHTTPURLs;

	private Collection allLiveURLs;
	private Collection allErrURLs;

	private static long latestCheckTime = 0L;

	private HttpLoadBalanceNew() {
		allClienct = new Hashtable();
		refreshSeconds = 60;
		page600 = "600.html";
		page601 = "601.html";
		page602 = "602.html";
		page603 = "603.html";
		page604 = "604.html";
		warArray = HttpPropertyUtilNew.getValue("war").split(",");
		allErrURLs = new ArrayList();
		
		int esize = Integer.parseInt(HttpPropertyUtilNew
				.getValue("err.size"));
		int i = 0;
		for (i = 0; i < esize; i++) {
			String s = HttpPropertyUtilNew.getValue("err" + i);
			if (s != null && s.trim().length() != 0) {
				allErrURLs.add(s);
			}
		}
		refreshSeconds = Integer.parseInt(HttpPropertyUtilNew
				.getValue("refresh.seconds"));
	}

	public static HttpLoadBalanceNew getInstance() {
		return instance;
	}

	public String route(String url) {
		// With latestCheckTime at 0 the first call runs checkURLs(url), creating allLiveURLs
		// before it is read.
		if (System.currentTimeMillis() - latestCheckTime > refreshSeconds * 1000) {
			checkURLs(url);
		}

		String lurl;
		String eurl;
		int random;
		if (allLiveURLs.size() == 0) {
			if (allErrURLs.size() != 0) {
				random = (int) (Math.random() * allErrURLs.size());
				 eurl = (String) allErrURLs.toArray()[random];
				lurl = eurl;
			} else {
				lurl = page601;
			}
		} else {
			double rd = Math.random();
			random = (int) Math.floor(allLiveURLs.size() * rd);
			// The result is a configured base address, not url itself; url only selects which war
			// entry supplies the candidates.
			lurl = (String) allLiveURLs.toArray()[random];

			// A failed pick triggers a fresh check for the same path and one more unprobed random
			// pick.
			if (!isLive(lurl)) {
				checkURLs(url);
				if (allLiveURLs.size() == 0 && allErrURLs.size() == 0) {
					lurl = page601;
				} else if (allLiveURLs.size() == 0) {
					random = (int) (Math.random() * allErrURLs.size());
					lurl = (String) allErrURLs.toArray()[random];
				} else {
					random = (int) (Math.random() * allLiveURLs.size());
					lurl = (String) allLiveURLs.toArray()[random];
				}
			}
		}

		return lurl;
	}

	public static void main(String[] args) {
		HttpLoadBalanceNew.getInstance().route("party/partycs/list");
	}

	/**
	 * Example: with war=party:2 and url "party/partycs/list", warName is "party" and {"party","2"}
	 * is returned; a url without "/" or with an unlisted first segment gives null.
	 */
	private String[] getWarNameNumAarry(String url) {
		String[] ss = null;
		if (url.contains("/")) {
			String warName = url.substring(0, url.indexOf("/"));
			for (int i = 0; i < warArray.length; i++) {
				String[] warNameNumAarry = warArray[i].split(":");
				if (warNameNumAarry[0].equals(warName)) {
					return warNameNumAarry;
				}
			}
		} else {
			System.out.println("url=" + url + " 有误，请检查");
		}
		return ss;
	}

	private void checkURLs(String url) {
		// Both lists are replaced even when no war entry matches, so route then falls back to err
		// addresses or page601.
		allHTTPURLs = new ArrayList();
		allLiveURLs = new ArrayList();
		String[] warNameNumArray = getWarNameNumAarry(url);
		if (warNameNumArray != null) {
			String warName = warNameNumArray[0];
			// Each war entry needs a ":count" part holding an integer, otherwise the index 1
			// access or Integer.parseInt throws.
			int warNum = Integer.parseInt(warNameNumArray[1]);

			for (int i = 0; i < warNum; i++) {
				String s = HttpPropertyUtilNew.getValue(warName + i);
				if (s != null && s.trim().length() != 0) {
					allHTTPURLs.add(s);
				}
			}

			Iterator it = allHTTPURLs.iterator();
			do {
				if (!it.hasNext())
					break;
				String urls = (String) it.next();
				if (isLive(urls))
					allLiveURLs.add(urls);
			} while (true);
			return;
		} else {
			return;
		}
	}

	private boolean isLive(String url) {
		// Same three-attempt probe as HttpLoadBalance.isLive: only status 200 counts and
		// exceptions are swallowed.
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
