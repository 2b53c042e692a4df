/*
 * Singleton that keeps the push connection settings and opens a Netty 3 TCP client to the
 * configured server. setConfig, setContext and setAlias must run before startClient, because
 * initTCP connects to the address built in setConfig and the handler reads the context and alias.
 * Each pipeline prefixes outgoing messages with a 2-byte length, strips it from incoming frames,
 * and passes them to one NettyHandler that is reused across connections. The handler reports
 * connection state back through setConnect, and stop sets the logout flag that ends its reconnect
 * loop.
 */
package com.velmevex.wpush;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;
import org.jboss.netty.handler.codec.frame.LengthFieldPrepender;

public class NettyClient{

    private static NettyClient client = null;
    
    private String TAG ="NettyClient.class";
    public String ALIAS ="";//客户项目别名标记
    public String IMEI ="";//设备唯一标识-用户区分设备|订阅者
    private InetSocketAddress remoteISA = null;
    public Handler mHandler;
    private ClientBootstrap clientBootstrap = null;
    /**
     * Volatile because the Netty I/O thread writes it and the reconnect probe thread reads it.
     */
    private volatile boolean isConnect = false;
	private boolean logout = false;
    private Context context;
    private NettyHandler nettyHandler;
	public int msg_what_bizdata_id=8088;
	public int msg_what_conn_succ = 9000;
    private NettyClient(){}
    public static synchronized NettyClient getInstance() {
        if (client == null) {
            client = new NettyClient();
        }
        return client;
    }


	/**
	 * 设置ip port参数
	 * @param _imei
	 * @param _ip
	 * @param _port
	 * @param _mHandler
	 * @param _client_ip
     */
	public void setConfig(final String _imei,final String _ip,final int _port,final Handler _mHandler,final String _client_ip){
		// Writes through the static instance, which is this object since the constructor is
		// private; the ip and port also go to CacheMapUtil for the reconnect probe.
		client.IMEI=_imei;
		CacheMapUtil.sok_ip = _ip;
		CacheMapUtil.sok_port = _port;
		client.mHandler = _mHandler;
		remoteISA= new InetSocketAddress(CacheMapUtil.sok_ip, CacheMapUtil.sok_port);//设置TCP/IP模式

	}

	/**
	 * 设置项目别名
	 * @param alias
     */
	public void setAlias(final String alias){
		client.ALIAS = alias;
	}

	public void setReconectPeriods(long _period){
		CacheMapUtil.headInterval = _period;
	}
	public void setHanlderMsgID(int bizDataMsgID,int nettyConnedMsgID,int channelClosedMsgID){
		client.msg_what_bizdata_id = bizDataMsgID;
		client.msg_what_conn_succ = nettyConnedMsgID;
	}


	public void stop() {
		if (client == null) {
			return;
		}
		if(clientBootstrap ==null)
			return;
		// Set first so channelClosed and the reconnect loop see the stop and schedule no restart.
		setLogout(true);
		try {
			Log.i("TAG"," netty client close");
			clientBootstrap.releaseExternalResources();
			clientBootstrap.shutdown();
			// Dropping the bootstrap makes the next initTCP build a fresh one with new thread
			// pools.
			clientBootstrap=null;
		} catch (Exception e) {
			System.err.println("stop netty exption"+e);
		}finally{
			setLogout(true);
		}
	}

	public void startClient(){
		try {
			initTCP();
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("msg\n"+e);
		}
	}
    /**
     * 启动TCP/IP
     */
    public void initTCP() {
        Log.i(TAG,"initTCP()");
        ChannelFuture channelFuture = null;
        if(isConnect){
            Log.i(TAG,"initTCP()_isConnect==true");
            return ;
        }
        // An existing bootstrap is reused to dial again; its result arrives only as NettyHandler
        // events.
        if(clientBootstrap!=null){
            clientBootstrap.connect(remoteISA);
            Log.i(TAG,"initTCP()_clientBootstrap!=null");
            return;
        }
        // Cleared so a start after an earlier stop is not treated as logged out.
        setLogout(false);
        try {
            if(CacheMapUtil.tcpHeartBeat!=null){
                CacheMapUtil.tcpHeartBeat.cancel(true);//在心跳任务书执行过程中，停用心跳任务书线程
                CacheMapUtil.tcpHeartBeat=null;
            }
            clientBootstrap = new ClientBootstrap(
                    new NioClientSocketChannelFactory(
                            Executors.newCachedThreadPool(),
                            Executors.newCachedThreadPool()
                    ));
            clientBootstrap.setPipelineFactory(new ChannelPipelineFactory() {
                @Override
                public ChannelPipeline getPipeline() throws Exception {
                    ChannelPipeline pipeline = Channels.pipeline();
                    pipeline.addLast("prepender", new LengthFieldPrepender(2));//在发送的数据前添加2字节长度域
                    // Max frame 65536 bytes, 2-byte length at offset 0, stripped: bytes 00 05
                    // followed by five payload bytes reach the handler as just those five bytes.
                    pipeline.addLast("basedframedecoder", new LengthFieldBasedFrameDecoder(65536, 0, 2, 0, 2));
                    // One handler instance serves every pipeline, so its heartbeat text and
                    // context survive a reconnect.
                    if(nettyHandler == null) {
                    	nettyHandler = new NettyHandler();
                    }
                    nettyHandler.setContext(NettyClient.this.context);
                    pipeline.addLast("handler", nettyHandler);
                    return pipeline;
                }
            });
            clientBootstrap.setOption("tcpNoDelay", true);//是否等待发送 小于 激活发送的信息量
            clientBootstrap.setOption("keepAlive", true);//保持长连接
            // connect returns at once; the log below does not mean the link is up.
            channelFuture =clientBootstrap.connect(remoteISA);
            Log.i(TAG,"initTCP()Netty开启成功");
        } catch (Exception e) {
            Log.i(TAG,"initTCP()Netty tcp连接异常");
            e.printStackTrace();
            // channelFuture is still null if the failure came before connect returned, and then
            // nothing is closed.
            if(channelFuture !=null){
                try {
                    if(channelFuture.getChannel()!=null){
                        channelFuture.getChannel().close();//如果抛出异常，则关闭通道
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    public boolean isConnect() {
        return isConnect;
    }

    public void setConnect(boolean isConnect) {
        this.isConnect = isConnect;
    }
	public boolean isLogout() {
		return logout;
	}
	public void setLogout(boolean logout) {
		this.logout = logout;
	}
	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
}
