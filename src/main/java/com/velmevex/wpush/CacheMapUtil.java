/*
 * Static fields shared process-wide by NettyClient and NettyHandler: server address and port, the
 * session key from the server, the heartbeat interval and a heartbeat future.
 */
package com.velmevex.wpush;

import java.util.concurrent.ScheduledFuture;

/**
 * 客户端运行过程中缓存数据的Map容器
 */
public class CacheMapUtil {
	public volatile static String connKey = "";//连接通道唯一标识识别码
	public volatile static long headInterval = 15;//获取心跳的时间间隔：秒为单位
	public volatile static ScheduledFuture<?> tcpHeartBeat = null;//心跳任务书
	public static int sok_port =10127;   //服务端提供TCP/IP服务端口号
	public static String sok_ip ="";   //服务端提供TCP/IP服务地址IP
}
