/*
 * Stores session maps in memcached under a key supplied by the caller. The static initializer
 * configures and starts the shared SockIOPool before any method can run, using the comma-separated
 * server list from the smip key of config/application. Writes that take no explicit date use
 * getExpiryDate, so each of them moves expiry to one hour from now.
 */
package velmevex.wolf.memcache.session;

import com.danga.MemCached.MemCachedClient;
import com.danga.MemCached.SockIOPool;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import velmevex.wolf.util.ReadPropertiesFile;

public class MemService {
    private static MemCachedClient cachedClient = new MemCachedClient();
    private static int expiryTime = 60;

	static {
		SockIOPool pool = SockIOPool.getInstance();
		String[] servers = ReadPropertiesFile.getString("config/application",
				"smip").split(",");
		for (int i = 0; i < servers.length; i++) {
			System.out.println("servers[" + i + "]=" + servers[i]);
		}

		Integer[] weights = { 3 };
		// server设置
		pool.setServers(servers);
		pool.setWeights(weights);

		// Pool设置
		pool.setInitConn(10);// 初始化的连接数
		pool.setMinConn(10);
		pool.setMaxConn(1000);// 最大连接数
		pool.setMaxIdle(1000 * 60 * 60);// 连接的最大空闲时间
		pool.setMaintSleep(60);// 自循环检测Socket的时间间隔
		pool.setNagle(false);// 禁用Nagle算法
		pool.setSocketTO(1000 * 60);// 超时时间
		pool.setSocketConnectTO(0);

		// 连接池初始化
		pool.initialize();
	}

	/**
	 * 判断session是否存在
	 * 
	 * @param key
	 * @return
	 */
	public static boolean sessionExists(String key) {
		return cachedClient.keyExists(key);
	}

	/**
	 * 获取session
	 * 
	 * @param key
	 * @param create
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static Map getSession(String key, boolean create) {
		// A new session is stored empty right away with add, which does not overwrite a value
		// another caller has stored under the key in the meantime.
		Map session = (Map) cachedClient.get(key);
		if (session == null && create) {
			session = new HashMap(5);
			cachedClient.add(key, session, getExpiryDate());
		}
		return session;
	}

	/**
	 * 设置session
	 * 
	 * @param key
	 * @param session
	 */
	public static void setSession(String key, Map session) {
		// Uses replace for an existing key and add otherwise, and both set expiry to one hour from
		// now.
		if (cachedClient.keyExists(key)) {
			cachedClient.replace(key, session, getExpiryDate());
		} else {
			cachedClient.add(key, session, getExpiryDate());
		}
	}

	/**
	 * 设置session，带过期时间
	 * 
	 * @param key
	 * @param session
	 * @param raqDate
	 */
	public static void setSession(String key, Map session, Date raqDate) {
		if (cachedClient.keyExists(key)) {
			cachedClient.replace(key, session, raqDate);
		} else {
			cachedClient.add(key, session, raqDate);
		}
	}

	/**
	 * 删除session
	 * 
	 * @param key
	 */
	public static void removeSession(String key) {
		cachedClient.delete(key);
	}

	/**
	 * 更新Session过期时间
	 * 
	 * @param key
	 */
	@SuppressWarnings("unchecked")
	public static void updateExpiryDate(String key) {
		// Refreshing the expiry rereads the whole map and writes it back; a missing key stays
		// absent and is not recreated.
		Map session = (Map) cachedClient.get(key);
		if (session != null) {
			cachedClient.replace(key, session, getExpiryDate());
		}
	}

	private static Date getExpiryDate() {
		Calendar calendar = Calendar.getInstance();
		long expiryRaqTime = calendar.getTimeInMillis();
		// expiryTime is in minutes: 60 * 60 * 1000 = 3,600,000 ms, so the returned date is one
		// hour after now.
		expiryRaqTime += expiryTime * 60 * 1000;
		calendar.setTimeInMillis(expiryRaqTime);
		return calendar.getTime();
	}
}
