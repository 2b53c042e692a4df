/*
 * Reacts to events on the push channel. On connect it marks NettyClient connected, sends a join
 * packet and starts a heartbeat; each incoming JSON message may set the heartbeat text and session
 * key, ask for the join to be resent, or carry business data that is acknowledged and handed to
 * the app through mHandler and a broadcast. On close it stops the heartbeat and, unless stop was
 * called, starts a loop that probes the server and restarts NettyClient. All timers run on
 * NettyClient's mHandler, so setConfig must have supplied it first.
 */
package com.velmevex.wpush;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import java.nio.charset.Charset;
import java.util.Map;

import org.apache.commons.net.telnet.TelnetClient;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelState;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.WriteCompletionEvent;

import velmevex.wolf.json.Json2ObjectUtilNew;

/**
 * 通道建立连接成功，通道信息处理模块
 */
public class NettyHandler extends SimpleChannelUpstreamHandler {

    private String TAG ="NettyHandler.class";
    private Context context;
    /**
     * Last context seen, set on connect and on each message; the heartbeat writes through it.
     */
    private ChannelHandlerContext ctx;
    /**
     * Stays null until a message carries both H and S, and is reset on close, so no heartbeat is
     * sent without a server session.
     */
    private String headMsg= null;//心跳头部内容
	/**
	 * recTime is the gap between reconnect probes and heatTime the heartbeat period, both in
	 * milliseconds; the heartbeat timer uses heatTime, not the interval the server sends in H.
	 */
	private long recTime= 20000;
	private  long heatTime = 30000;
    /**
     * 定时发送心跳包
     */
    private Runnable runnable =new Runnable(){
        public void run() {
            try{
				// Reposted before sending, so a failed write does not end the cycle; only
				// channelClosed removes it.
				NettyClient.getInstance().mHandler.postDelayed(this,heatTime);
                if(headMsg!=null){
                    NettyDispose.sendWrite(ctx,headMsg);
                    Log.i(TAG, "send:" + headMsg);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * 如果isConnected=false重新连接
     */
    private Runnable reConnectRunnable =new Runnable(){
        public void run() {
			// Repeats every recTime ms until channelConnected removes it or stop() has been called.
			// The probe runs on its own thread because connecting can block for up to 10 s.
			if(NettyClient.getInstance().isLogout()){
				return;
			}
			NettyClient.getInstance().mHandler.postDelayed(reConnectRunnable,recTime);
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					TelnetClient telnetClient = null;
					try {
						telnetClient = new TelnetClient();
						telnetClient.setConnectTimeout(10000);
						// The telnet connection is only a reachability check on the same ip and
						// port and is dropped afterwards.
						telnetClient.connect(CacheMapUtil.sok_ip,CacheMapUtil.sok_port);
						boolean isConnectionTemp = telnetClient.isConnected();
						// Netty restarts only after a plain TCP probe reaches the server, no
						// channel is up and stop() has not been called meanwhile.
						if(isConnectionTemp&&!NettyClient.getInstance().isConnect()&&!NettyClient.getInstance().isLogout()){
							NettyClient.getInstance().startClient();
						}
						telnetClient.disconnect();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			t.start();
            Log.i(TAG, "reConnectRunnable....");
        }
    };

    @Override
    public void handleUpstream(ChannelHandlerContext ctx, ChannelEvent e)throws Exception {
        if (e instanceof ChannelStateEvent) {
            ChannelStateEvent event = (ChannelStateEvent) e;
            //表示通道关闭或者接收信息
            if (event.getState() != ChannelState.INTEREST_OPS) {
                System.err.println(e);
            }
        }
        Log.i(TAG, "handleUpstream()");
        super.handleUpstream(ctx, e);
    }

    @Override
    public void writeComplete(ChannelHandlerContext ctx,WriteCompletionEvent e) throws Exception {
        ctx.sendUpstream(e);
        Log.i(TAG, "writeComplete()");
    }
    @Override
    public void channelConnected(ChannelHandlerContext ctx,ChannelStateEvent e) throws Exception {
        Log.i(TAG, "channelConnected()");
		NettyClient.getInstance().setConnect(true);
		// Stops any pending reconnect loop now that the channel is up.
		NettyClient.getInstance().mHandler.removeCallbacks(reConnectRunnable);
        // Cleared so the first S sent on this connection becomes the key.
        CacheMapUtil.connKey = "";
        CacheMapUtil.headInterval = 5;
        // With alias demo and IMEI 123 the join text is
        // {"J":"android","A":"demo","I":"123","C":""}.
        String join="{\"J\":\"android\",\"A\":\""+ NettyClient.getInstance().ALIAS +"\",\"I\":\""+ NettyClient.getInstance().IMEI +"\",\"C\":\"\"}";
        NettyDispose.sendWrite(ctx, join);
        this.ctx =ctx;
        //启动心跳包
		NettyClient.getInstance().mHandler.postDelayed(runnable,heatTime);
    }
    @Override
    public void channelClosed(ChannelHandlerContext ctx,ChannelStateEvent e) throws Exception {
        Log.i(TAG, "channelClosed()");
        headMsg=null;
        NettyClient.getInstance().setConnect(false);
		NettyClient.getInstance().mHandler.removeCallbacks(runnable);
        //如果异常断开，需要实现掉线重连机制
        //重启socket服务
        Log.i(TAG, "channelClosed()isLogout:" + NettyClient.getInstance().isLogout());
        if(!NettyClient.getInstance().isLogout()){
			// stop sets the logout flag first, so a deliberate shutdown starts no reconnect loop.
			NettyClient.getInstance().mHandler.postDelayed(reConnectRunnable,recTime);
        }
    }
    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
        Log.i(TAG,"messageReceived()");
        this.ctx =ctx;
        Object receiveObject=e.getMessage();
        if(receiveObject!=null && receiveObject instanceof ChannelBuffer){
            ChannelBuffer buffer = (ChannelBuffer)receiveObject;
            // copy leaves the frame's reader index alone; bytes are decoded with the platform
            // default charset.
            String receiveJson= buffer.copy().toString(Charset.defaultCharset()).trim();
            Log.i(TAG,"messageReceived(),json:"+receiveJson);
            if(CharacterSetToolkit.validate(receiveJson)){//标志JSON串合法性

                //取头部参数H S n B pdpId
                Map<String, Object> receiveMap = Json2ObjectUtilNew.fromJSONStr2Map(receiveJson);

                String H =String.valueOf(receiveMap.get("H")==null?"":receiveMap.get("H").toString().trim());//心跳发送频率，秒为单位
                String n =String.valueOf(receiveMap.get("n")==null?"":receiveMap.get("n").toString().trim());//多了一个通道号字段
                String S = String.valueOf(receiveMap.get("S")==null?"":receiveMap.get("S").toString().trim());//客户端唯一识别码SID
                String B = String.valueOf(receiveMap.get("B")==null?"":receiveMap.get("B").toString().trim());//该字段B为，1表示需要服务器需要返回join

                // H and S must both be present to change heartbeat state.
                if("".equals(H)||"".equals(S)){

                }else {
                    if("".equals(CacheMapUtil.connKey)){
                        CacheMapUtil.connKey=S;
                    }
                    // With H 30 and S abc, headMsg becomes {"H":"30","S":"abc"} and headInterval
                    // 30; a non-numeric H throws here, reaching exceptionCaught, which closes the
                    // channel.
                    long interval =Long.parseLong("".equals(H)?"15":H);
                    headMsg= "{\"H\":\""+H+"\",\"S\":\""+S+"\"}";
                    CacheMapUtil.headInterval = interval;
                }
                // Checked on its own, so one message may both update the heartbeat and ask for a
                // new join.
                if(B.equals("1")){
                    Log.i("Netty","收到B=1的消息，开始处理逻辑");
                    //B值为1，则重新发送join包
                    String join="{\"J\":\"android\",\"A\":\""+ NettyClient.getInstance().ALIAS +"\",\"I\":\""+ NettyClient.getInstance().IMEI +"\",\"C\":\"\"}";
                    NettyDispose.sendWrite(ctx, join);
                    Log.i("Netty","收到B=1的消息处理完毕，join包已发送");
                }
                // A non-empty n marks a business message; its pdpId is echoed back as
                // {"D":"<pdpId>"} before delivery.
                if(!"".equals(n)){
                    String pdpId = String.valueOf(receiveMap.get("pdpId")==null?"":receiveMap.get("pdpId"));
                    //将业务数据体里面的pdpId执行再次发送服务器
                    String backStr="{\"D\":\""+pdpId+"\"}";
                    NettyDispose.sendWrite(ctx, backStr);
					//实现消息实体发送至系统内部service
					Message msg = new Message();
					// The app receives the Unicode-decoded text under the what code set by
					// setHanlderMsgID.
					msg.what = NettyClient.getInstance().msg_what_bizdata_id;
					msg.obj = CharacterSetToolkit.decodeUnicode(receiveJson);
					NettyClient.getInstance().mHandler.sendMessage(msg);

					Intent intent = new Intent();
					intent.setAction("com.velmevex.netty.msg.receiver");
					// setPackage limits the broadcast to receivers in this app; context comes from
					// NettyClient through the pipeline factory.
					intent.setPackage(context.getPackageName());
					intent.putExtra("msg", CharacterSetToolkit.decodeUnicode(receiveJson));
					context.sendBroadcast(intent);

                }
            }
        }
    }
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e)throws Exception {
        Log.i(TAG, "exceptionCaught()");
        Throwable tbo =e.getCause();
        tbo.printStackTrace();
        // Closing fires channelClosed, which starts the reconnect loop unless stop was called.
        ctx.getChannel().close();
    }
	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
}
