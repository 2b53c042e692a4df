/*
 * Stand-in for com.danga.MemCached.MemCachedClient (the danga memcached Java client), which no
 * registry serves: hands each call on to com.whalin's Memcached-Java-Client, which does the work.
 */
package com.danga.MemCached;

import java.util.Date;

public class MemCachedClient {
	private final com.whalin.MemCached.MemCachedClient client = new com.whalin.MemCached.MemCachedClient();

	public boolean keyExists(String key) {
		return client.keyExists(key);
	}

	public Object get(String key) {
		return client.get(key);
	}

	public boolean add(String key, Object value, Date expiry) {
		return client.add(key, value, expiry);
	}

	public boolean replace(String key, Object value, Date expiry) {
		return client.replace(key, value, expiry);
	}

	public boolean delete(String key) {
		return client.delete(key);
	}
}
