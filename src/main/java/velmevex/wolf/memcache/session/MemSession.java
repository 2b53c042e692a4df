/*
 * Wraps one session id and the map loaded for it from MemService when the object is built. Reads
 * come from that local map. setAttribute and removeAttribute change the map and then write all of
 * it back, which also extends the cache expiry.
 */
package velmevex.wolf.memcache.session;

import java.util.Map;

public class MemSession {
	@SuppressWarnings("unchecked")
	private Map map = null;
	private String sid = "";

	@SuppressWarnings("unchecked")
	private MemSession(String sid, boolean create) {
		this.sid = sid;
		// When create is false and no session is stored, map stays null and getAttribute returns
		// null.
		map = MemService.getSession(sid, create);
	}

	public static MemSession getSession(String sid) {
		MemSession session = new MemSession(sid, true);
		return session;
	}
	
	public static MemSession getSession(String sid,boolean create) {
		MemSession session = new MemSession(sid, create);
		return session;
	}

	public static boolean sessionExists(String sid) {
		return MemService.sessionExists(sid);
	}

	public Object getAttribute(String key) {
		return map == null ? null : map.get(key);
	}

	public void invalidate() {
		map.clear();
		MemService.removeSession(sid);
	}

	public void removeAttribute(String key) {
		if (key != null && key.trim().length() > 0) {
			map.remove(key);
			MemService.setSession(sid, map);
		}
	}

	@SuppressWarnings("unchecked")
	public void setAttribute(String key, Object value) {
		// A null value or a blank key is ignored, so clearing an attribute needs removeAttribute.
		if (key != null && key.trim().length() > 0 && value != null) {
			map.put(key, value);
			MemService.setSession(sid, map);
		}
	}
	
	/**
	 * Refreshes the id passed in, not this object's sid.
	 */
	public void updateExpiryDate(String sid){
		MemService.updateExpiryDate(sid);
	}
}
