package com.belnerix.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.velmevex.wpush.NettyClient;
import com.belnerix.app.Constants;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.MobileState;

/**
 * 推送消息接收服务
 * 收到新消息时,以系统广播的形式转发消息内容
 */
public class NegtiveGetMsgService extends Service {

	private final static String TAG = "NettyService";

	private String wpush_alias = null;
	private NettyClient client = null;
	private final IBinder mBinder = new LocalBinder();

	public class LocalBinder extends Binder {
		NegtiveGetMsgService getService() {
			return NegtiveGetMsgService.this;
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9090:
				LogUtil.wzLog_i(TAG, " netty链接成功");
				break;
			case 9999:
				LogUtil.wzLog_i(TAG, " netty链接成功");
				break;
			case 9000:
				LogUtil.wzLog_i(TAG, " netty链接成功");
				break;
			case 8088:// 推送消息,转发为广播
				LogUtil.wzLog_i(TAG, msg.obj.toString());
				Intent i = new Intent();
				i.putExtra("wpush_json_msg", msg.obj.toString());
				i.setAction("com.belnerix.app.wpush.SOCKETMSG");
				sendBroadcast(i, "com.android.permission.RECV_WZMSG");
				LogUtil.wzLog_i(TAG, "Acme推送消息广播发送成功,receiver注意查收");
				break;
			case 1010:// 心跳
				LogUtil.wzLog_i(TAG, "心跳发送:" + msg.obj.toString());
				break;
			default:
				LogUtil.wzLog_i(TAG, "未知消息类型");
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.wzLog_i(TAG, "service started");
		Bundle b = null;
		if (intent != null) {
			b = intent.getExtras();
			if (b != null) {
				wpush_alias = b.getString("wpush_alias");
				if (wpush_alias != null) {
					client = NettyClient.getInstance();
					client.setContext(this);
					client.setLogout(false);
					client.setAlias(wpush_alias);
					client.setHanlderMsgID(8088, 9000, 9999);
					client.setReconectPeriods(60);
					String clientIP = MobileState.getMoibileIPaddr(getApplicationContext());
					client.setConfig(MobileState.getIMEI(this),Constants.Wpush_HOST,Constants.Wpush_PORT,mHandler,clientIP);
					LogUtil.wzLog_i(TAG, "WPUSH TAG=" +wpush_alias);
					LogUtil.wzLog_i(TAG, "client ip=" + clientIP);
					new Thread(new Runnable() {
						@Override
						public void run() {
							client.startClient();
						}
					}).start();
					LogUtil.wzLog_i(TAG, "Netty在service中开启执行完毕，等待连接成功消息");
				}
			}
		}
		return Service.START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		LogUtil.wzLog_i(TAG, "WPUSH service stopped");
		client = NettyClient.getInstance();
		client.setLogout(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				client.stop();
			}
		}).start();
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
