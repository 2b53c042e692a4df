/*
 * Handles system broadcasts. After boot it starts NegtiveGetMsgService if a user name is saved in
 * the "userAccount" preferences. On a connectivity change it records the new network type in
 * GlobalApplication and re-broadcasts the state as NET_CLOSED or NET_CONNED. Both service starts
 * pass the MD5 of an account value as "wpush_alias". The two app message actions fall through with
 * no work, and any other action is only logged.
 */
package com.belnerix.app.jpush;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.belnerix.app.GlobalApplication;
import com.belnerix.app.service.NegtiveGetMsgService;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.MD5Util;
import com.belnerix.app.util.MobileState;

/**
 * 自定义接收器
 */
@SuppressLint("WorldWriteableFiles")
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";
	private static final String BOOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED"; //用来监听是否开机重启了
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.belnerix.app.wpush.SOCKETMSG".equals(intent.getAction())  || "com.belnerix.app.NOTIFYMSG".equals(intent.getAction())) {
			// wpush消息在此不做处理
		}else if(BOOOT_COMPLETED.equals(intent.getAction()) || "android.intent.action.QUICKBOOT_POWERON".equals(intent.getAction())){ //系统开机启动后，如果已保存登录账号，则启动消息接收服务
			SharedPreferences sp =  context.getSharedPreferences("userAccount", Context.MODE_PRIVATE);
			String sp_name = sp.getString("USER_NAME", null);
			// A missing or empty saved name means there is no account, so nothing is started.
			if(sp_name != null && !sp_name.equals("")){
				Intent i = new Intent();
				i.setClass(context,NegtiveGetMsgService.class);
				i.putExtra("wpush_alias", MD5Util.md5(sp_name));
				context.startService(i);
			}
		} else if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
			String newNetType = MobileState.getOpenNetType(context);  //新网络状态，当用户已经关闭网络的时候，获取不来，返回为空，方便下面判断
			LogUtil.wzLog_i(TAG, "newNetType="+newNetType);
			GlobalApplication gall = (GlobalApplication)(context.getApplicationContext());  //Application对象
			if(newNetType == null){
				gall.setConnNetType(null); //网络已经不可用，設置标记这个值为空
				LogUtil.wzLog_i(TAG, "网络不可用，请检查连接");
				Intent i = new Intent();
				i.setAction("com.belnerix.app.NET_CLOSED"); //发送网络已关闭广播
				context.sendBroadcast(i);
			}else{  //当有网络可用的时候，说明用户刚开启网络，重启网络接收wpush消息的相关服务
					// If any of the three conditions fails, the service is not started and the
					// stored network type keeps its old value.
					if(gall.getUserPhoneNum() !=null && !gall.isLogout() && gall.isReceiveLeavingMsg()){ //必须已经登录，并没有设置退出的情况下，才启动消息接收服务
						Intent i = new Intent();
						i.setClass(context,NegtiveGetMsgService.class);
						i.putExtra("wpush_alias", MD5Util.md5(gall.getUserPhoneNum()));
						context.startService(i);
						//wpush消息接收服务已经重启，那么当前的连接网络类型(WIFI，或者2G/3G/4G)，也需要立即更新
						gall.setConnNetType(newNetType); //立即更新为新网络类型
					}

				// NET_CONNED is sent whenever a network is available, whether or not the service
				// was restarted.
				Intent i = new Intent();
				i.setAction("com.belnerix.app.NET_CONNED"); //发送网络已经可用广播，其它页面作出相应
				context.sendBroadcast(i);
			}
		} else {
			LogUtil.wzLog_d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

}
