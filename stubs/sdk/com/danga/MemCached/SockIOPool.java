/*
 * Stand-in for com.danga.MemCached.SockIOPool (the danga memcached Java client's connection pool),
 * which no registry serves: hands each call on to com.whalin's default SockIOPool, which the
 * com.whalin MemCachedClient behind the MemCachedClient stand-in uses.
 */
package com.danga.MemCached;

public class SockIOPool {
	private static final SockIOPool instance = new SockIOPool();
	private final com.whalin.MemCached.SockIOPool pool = com.whalin.MemCached.SockIOPool.getInstance();

	public static SockIOPool getInstance() {
		return instance;
	}

	public void setServers(String[] servers) {
		pool.setServers(servers);
	}

	public void setWeights(Integer[] weights) {
		pool.setWeights(weights);
	}

	public void setInitConn(int initConn) {
		pool.setInitConn(initConn);
	}

	public void setMinConn(int minConn) {
		pool.setMinConn(minConn);
	}

	public void setMaxConn(int maxConn) {
		pool.setMaxConn(maxConn);
	}

	public void setMaxIdle(int maxIdle) {
		pool.setMaxIdle(maxIdle);
	}

	public void setMaintSleep(long maintSleep) {
		pool.setMaintSleep(maintSleep);
	}

	public void setNagle(boolean nagle) {
		pool.setNagle(nagle);
	}

	public void setSocketTO(int socketTO) {
		pool.setSocketTO(socketTO);
	}

	public void setSocketConnectTO(int socketConnectTO) {
		pool.setSocketConnectTO(socketConnectTO);
	}

	public void initialize() {
		pool.initialize();
	}
}
