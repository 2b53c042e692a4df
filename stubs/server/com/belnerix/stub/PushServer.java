/*
 * Stands in for the platform's push server (the wpush service that com.velmevex.wpush.NettyClient
 * connects to at Constants.Wpush_HOST:Wpush_PORT): Netty 3 on loopback, frames with a 2-byte
 * length field as NettyClient's pipeline has them, JSON text with non-ASCII as \\uXXXX. A client
 * joins with {"J","A" alias,"I" device,"C"} and gets {"H" heartbeat seconds,"S" session}; a
 * heartbeat {"H","S"} of that session gets the same answer, any other heartbeat {"B":"1"} (join
 * again). Every message that table pushMsg holds unsent for a joined alias is sent (the message
 * carries n, which marks it as business data) and counts as sent once the client acknowledges it
 * with {"D": pdpId}. When the account of an alias was last logged in from another device than a
 * joined one, that device gets a message m "13" with its IMEI (signed in elsewhere).
 */
package com.belnerix.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.group.DefaultChannelGroup;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;
import org.jboss.netty.handler.codec.frame.LengthFieldPrepender;

public class PushServer {

	/** Heartbeat period (seconds) the server asks for. */
	static final String HEARTBEAT = "30";

	/** One joined connection. */
	static class Session {
		final String alias, imei, sid = UUID.randomUUID().toString().replace("-", "");
		final Set<String> written = ConcurrentHashMap.newKeySet();

		Session(String alias, String imei) {
			this.alias = alias;
			this.imei = imei;
		}
	}

	private final Store store;
	private final Map<Channel, Session> sessions = new ConcurrentHashMap<Channel, Session>();
	private ChannelGroup channels;
	private ServerBootstrap boot;
	private ScheduledExecutorService sender;

	public PushServer(Store store) {
		this.store = store;
	}

	public void start(int port) {
		channels = new DefaultChannelGroup("push");
		boot = new ServerBootstrap(new NioServerSocketChannelFactory(Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
		boot.setPipelineFactory(() -> Channels.pipeline(new LengthFieldBasedFrameDecoder(65536, 0, 2, 0, 2),
				new LengthFieldPrepender(2), new Conn()));
		boot.setOption("reuseAddress", true);
		boot.setOption("child.tcpNoDelay", true);
		channels.add(boot.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port)));
		sender = Executors.newSingleThreadScheduledExecutor();
		sender.scheduleWithFixedDelay(this::sendWaiting, 100, 100, TimeUnit.MILLISECONDS);
	}

	/** Closes every connection and the port. */
	public void stop() {
		if (boot == null)
			return;
		sender.shutdownNow();
		channels.close().awaitUninterruptibly();
		boot.releaseExternalResources();
		sessions.clear();
		boot = null;
	}

	/** Number of joined connections of an alias. */
	public int joined(String alias) {
		int n = 0;
		for (Session s : sessions.values())
			if (alias.equals(s.alias))
				n++;
		return n;
	}

	private void sendWaiting() {
		try {
			for (Map.Entry<Channel, Session> e : sessions.entrySet()) {
				Session s = e.getValue();
				signOutIfElsewhere(s);
				for (JSONObject row : store.filter("pushMsg", r -> Store.same(r.get("alias"), s.alias) && "0".equals(r.get("sendStatus"))))
					if (s.written.add(row.getString("pdpId")))
						write(e.getKey(), PushApi.message(store, row));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** The account of the alias last logged in on another device: a message m 13 for this one (once while unsent). */
	private void signOutIfElsewhere(Session s) {
		for (JSONObject acc : store.filter("account", r -> r.getString("name") != null && AccountApi.md5(r.getString("name")).equals(s.alias))) {
			String last = acc.getString("IMEI");
			if (last == null || last.isEmpty() || last.equals(s.imei)
					|| store.count("pushMsg", r -> Store.same(r.get("alias"), s.alias) && Store.same(r.get("m"), "13")
							&& Store.same(r.get("IMEI"), s.imei) && "0".equals(r.get("sendStatus"))) > 0)
				continue;
			JSONObject msg = new JSONObject(true);
			msg.put("m", "13");
			msg.put("IMEI", s.imei);
			msg.put("t", "下线通知");
			msg.put("c", "您的账号已在其他设备登录");
			PushApi.push(store, acc.getString("name"), msg);
		}
	}

	private static void write(Channel ch, Object o) {
		String text = JSON.toJSONString(o, SerializerFeature.BrowserCompatible);
		ch.write(ChannelBuffers.copiedBuffer(text, StandardCharsets.US_ASCII));
	}

	private static JSONObject head(Session s) {
		JSONObject o = new JSONObject(true);
		o.put("H", HEARTBEAT);
		o.put("S", s.sid);
		return o;
	}

	private class Conn extends SimpleChannelUpstreamHandler {
		@Override
		public void channelOpen(ChannelHandlerContext ctx, ChannelStateEvent e) {
			channels.add(e.getChannel());
		}

		@Override
		public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
			sessions.remove(e.getChannel());
		}

		@Override
		public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
			Channel ch = e.getChannel();
			JSONObject in = JSON.parseObject(((ChannelBuffer) e.getMessage()).toString(StandardCharsets.UTF_8));
			if (in.containsKey("J")) {
				Session s = new Session(in.getString("A"), in.getString("I"));
				write(ch, head(s));
				sessions.put(ch, s);
			} else if (in.containsKey("D")) {
				PushApi.sent(store, in.getString("D"));
			} else if (in.containsKey("H")) {
				Session s = sessions.get(ch);
				if (s != null && s.sid.equals(in.getString("S"))) {
					write(ch, head(s));
				} else {
					JSONObject o = new JSONObject();
					o.put("B", "1");
					write(ch, o);
				}
			}
		}

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
			e.getCause().printStackTrace();
			e.getChannel().close();
		}
	}
}
