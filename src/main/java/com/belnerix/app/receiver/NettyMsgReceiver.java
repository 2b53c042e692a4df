/*
 * Handles push messages that arrive as JSON in a broadcast's "msg" extra. Each one is parsed into
 * a NettyMsg whose m field is a numeric type code, and that code drives every later decision.
 * Types 1 and 2 are saved to the local database first. Type 13 may end the session and send the
 * user to the login screen. Every other type becomes a status-bar notification: showNotification
 * builds it with a tap target chosen by setGotoIntent, and when voice is enabled in
 * GlobalApplication it also reads a phrase aloud through speak.
 */
package com.belnerix.app.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.belnerix.app.Constants;
import com.belnerix.app.FindCarManageActivity;
import com.belnerix.app.GivePriceActivity;
import com.belnerix.app.GlobalApplication;
import com.belnerix.app.GoodsResourceManageActivity;
import com.belnerix.app.JionPartyMainActivity;
import com.belnerix.app.MainActivity;
import com.belnerix.app.ManagePartyMainActivity;
import com.belnerix.app.OrderDetailV2;
import com.belnerix.app.R;
import com.belnerix.app.UserLoginActivity;
import com.belnerix.app.model.CargoOrder;
import com.belnerix.app.service.NegtiveGetMsgService;
import com.belnerix.app.sqlite.DBHelper;
import com.belnerix.app.util.MobileState;
import com.belnerix.app.util.TTSController;
import com.belnerix.greendao.NettyMsg;

import java.util.UUID;

public class NettyMsgReceiver extends BroadcastReceiver {

	private String tag = "NettyMsgReceiver.class";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();  	
		String msg = bundle.getString("msg");
		Log.i("NettyMsgReceiver", "msg:"+msg);
		NettyMsg nmsg = JSON.parseObject(msg, NettyMsg.class);
		// A message without a type code cannot be routed, so it is logged and dropped here. m must
		// also be a decimal integer string, because it is parsed with Integer.valueOf below.
		if(nmsg == null 
				|| nmsg.getM() == null || "".equals(nmsg.getM())){
			Log.i(tag, "收到非法消息...");
			return ;
		}
		// Types 1 and 2 are kept only when bc is non-empty. An empty bc returns early, so that
		// message is neither stored nor shown. Stored rows are marked with flag 1 before
		// insertion.
		if("1".equals(nmsg.getM())
				|| "2".equals(nmsg.getM())){
			if(nmsg.getBc() == null || "".equals(nmsg.getBc())){
				return ;
			}else {
				nmsg.setFlag(1);
				DBHelper.getInstance(context).addNettyMsg(nmsg);
			}
		}
		// The switch runs after the storage step, so types 1 and 2 are stored first and then also
		// shown as notifications through the default branch.
		int msgType = Integer.valueOf(nmsg.getM());
		switch(msgType){
		case 13:
			// 账号在其他设备登录, 停止服务并回到登录界面
			if(MobileState.getIMEI(context).equals(nmsg.getIMEI())){
				// The logout only runs when the IMEI carried in the message equals this device's
				// IMEI. For any other IMEI the case just logs both values below.
				Intent inStopService = new Intent();
				inStopService.setClass(context, NegtiveGetMsgService.class);
				context.stopService(inStopService);
				// The logout flag and the cleared party are set on the shared GlobalApplication
				// before the login screen starts, so code that reads that state sees the user as
				// logged out.
				GlobalApplication gapp = (GlobalApplication)context.getApplicationContext();
				gapp.setLogout(true);
				gapp.setUserParty(null);
				Intent in = new Intent();
				in.putExtra("exception", "loginedByOhters");
				// NEW_TASK is needed because the start comes from a receiver context rather than
				// an Activity. CLEAR_TOP removes the activities above an existing login screen in
				// the task.
				in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				in.setClass(context, UserLoginActivity.class);
				context.startActivity(in);
			}
			Log.i("IMEI:", new StringBuilder(MobileState.getIMEI(context)).append(";").append(nmsg.getIMEI()).toString());
			break;
		default:
			showNotification(context,nmsg);
			break;
		}
	}
	
	/**
	 * Builds the notification through the legacy Notification fields. The message's t value
	 * becomes the expanded title and its c value the body text, while the ticker shows the app
	 * name.
	 */
	private void showNotification(Context context,NettyMsg nmsg){  
		String ticker = nmsg.getT(); 
		String title = nmsg.getC();
        Notification mNotification = new Notification();
        // 设置属性值
        mNotification.icon = R.drawable.ic_launcher;
        mNotification.tickerText = context.getResources().getString(R.string.app_name);
        mNotification.when = System.currentTimeMillis();
        // 向通知添加声音、闪灯和振动效果的最简单、最一致的方法是使用当前的用户默认设置，使用defaults属性，可以组合
        mNotification.defaults = Notification.DEFAULT_ALL;
        // AUTO_CANCEL removes the notification once the user taps it.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        //实例化一个PendingIntent  必须保证每一条的这个Id都不一样
        PendingIntent pIntent = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(),
                setGotoIntent(context,nmsg), PendingIntent.FLAG_UPDATE_CURRENT);
        // The random request code above keeps each PendingIntent distinct. Without it,
        // FLAG_UPDATE_CURRENT would overwrite the extras of an earlier notification whose intent
        // matches.
        mNotification.setLatestEventInfo(context, ticker, title, pIntent);

        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications rotate through five slot ids. With NOTIFICATION_ID at 4, this posts to
        // slot 4, the counter reaches 5 and resets to 0, and the next notification replaces the
        // one in slot 0. So at most five stay visible.
        mNotificationManager.notify(Constants.NOTIFICATION_ID%5, mNotification);
        Constants.NOTIFICATION_ID ++;
        if(Constants.NOTIFICATION_ID == 5){
        	Constants.NOTIFICATION_ID = 0;
        }
        // Speech is optional and comes after the visual notification, using the voice setting held
        // by GlobalApplication.
        GlobalApplication gall = (GlobalApplication) context.getApplicationContext();
	 	if (gall.isYuyin()) {
	 		speak(context,nmsg);
	 	}
    } 
	
	/**
	 * Speaks a fixed phrase for types 1 to 6, 8, 15 and 30; any other type stays silent. For type
	 * 15 the phrase depends on whether process is "2".
	 */
	private void speak(Context context,NettyMsg nmsg){
		int msgType = Integer.valueOf(nmsg.getM());
		switch(msgType){
		case 1:
			TTSController.getInstance(context).startSpeaking("有求车信息了!");
			break;
		case 2:
			TTSController.getInstance(context).startSpeaking("有新货源了!");
			break;
		case 3:
			TTSController.getInstance(context).startSpeaking("货源有人报价了,请注意查看!");
			break;
		case 4:
			TTSController.getInstance(context).startSpeaking("求车有人报价了,请注意查看!");
			break;
		case 5:
			TTSController.getInstance(context).startSpeaking("有货源达成交易,请查看订单信息");
			break;
		case 6:
			TTSController.getInstance(context).startSpeaking("有求车信息达成交易,请查看订单信息");
			break;
		case 8:
			TTSController.getInstance(context).startSpeaking("有新的认证申请,请及时处理!");
			break;
		case 15:
			if("2".equals(nmsg.getProcess())){
				TTSController.getInstance(context).startSpeaking("认证申请已通过");
			}else {
				TTSController.getInstance(context).startSpeaking("认证申请有新消息");
			}
			break;
		case 30:
			TTSController.getInstance(context).startSpeaking("对方取消交易,请查看!");
			break;
		}
	}
	
	/**
	 * Maps the type code to the screen opened when the notification is tapped. Order-related types
	 * pass a new CargoOrder holding only the bill id from i and a status string, plus a jiaYi
	 * extra of "jia" or "yi". For example, type 19 opens OrderDetailV2 with status "4" and "jia",
	 * while type 20 sends the same status with "yi". Unknown types fall back to MainActivity.
	 */
	private Intent setGotoIntent(Context mCnt,NettyMsg nmsg){
		Intent toIntent = new Intent();
		int msgType = Integer.valueOf(nmsg.getM());
		// Most cases share this one CargoOrder. Type 6 builds its own copy with the same fields as
		// type 5.
		CargoOrder co = new CargoOrder();
		switch(msgType){
		case 1:
			toIntent.setClass(mCnt, GivePriceActivity.class);
			toIntent.putExtra("infoType", 1);
			toIntent.putExtra("infoID", nmsg.getI());
			break;
		case 2:
			toIntent.setClass(mCnt, GivePriceActivity.class);
			toIntent.putExtra("infoType", 0);
			toIntent.putExtra("infoID", nmsg.getI());
			break;
		case 3:
			toIntent.setClass(mCnt, GoodsResourceManageActivity.class);
			break;
		case 4:
			toIntent.setClass(mCnt, FindCarManageActivity.class);
			break;
		case 5:
			co.setBillId(nmsg.getI());
			co.setBillStatus("0");
			toIntent.putExtra("jiaYi","yi");
			toIntent.putExtra("order", co);
			toIntent.setClass(mCnt, OrderDetailV2.class);
			break;
		case 6:
			CargoOrder co2 = new CargoOrder();
			co2.setBillId(nmsg.getI());
			co2.setBillStatus("0");
			toIntent.putExtra("jiaYi","yi");
			toIntent.putExtra("order", co2);
			toIntent.setClass(mCnt, OrderDetailV2.class);
			break;
		case 8:
			toIntent.putExtra("joinNum", 1);
			toIntent.setClass(mCnt, ManagePartyMainActivity.class);
			break;
		case 15:
			toIntent.setClass(mCnt, JionPartyMainActivity.class);
			break;
		case 16:
			co.setBillId(nmsg.getI());
			co.setBillStatus("3");
			toIntent.putExtra("jiaYi","jia");
			toIntent.putExtra("order", co);
			toIntent.setClass(mCnt, OrderDetailV2.class);
			break;
		case 17:
			co.setBillId(nmsg.getI());
			co.setBillStatus("3");
			toIntent.putExtra("jiaYi","jia");
			toIntent.putExtra("order", co);
			toIntent.setClass(mCnt, OrderDetailV2.class);
			break;
		case 18:
			toIntent.setClass(mCnt, ManagePartyMainActivity.class);
			break;
		case 19:
			co.setBillId(nmsg.getI());
			co.setBillStatus("4");
			toIntent.putExtra("jiaYi","jia");
			toIntent.putExtra("order", co);
			toIntent.setClass(mCnt, OrderDetailV2.class);
			break;
		case 20:
			co.setBillId(nmsg.getI());
			co.setBillStatus("4");
			toIntent.putExtra("jiaYi","yi");
			toIntent.putExtra("order", co);
			toIntent.setClass(mCnt, OrderDetailV2.class);
			break;
		case 22:
			co.setBillId(nmsg.getI());
			co.setBillStatus("3");
			toIntent.putExtra("jiaYi","jia");
			toIntent.putExtra("order", co);
			toIntent.setClass(mCnt, OrderDetailV2.class);
			break;
		case 23:
			co.setBillId(nmsg.getI());
			co.setBillStatus("4");
			toIntent.putExtra("jiaYi","yi");
			toIntent.putExtra("order", co);
			toIntent.setClass(mCnt, OrderDetailV2.class);
			break;
		case 25:
			co.setBillId(nmsg.getI());
			co.setBillStatus("2");
			toIntent.putExtra("jiaYi","yi");
			toIntent.putExtra("order", co);
			toIntent.setClass(mCnt, OrderDetailV2.class);
			break;
		case 27:
			co.setBillId(nmsg.getI());
			co.setBillStatus("2");
			toIntent.putExtra("jiaYi","yi");
			toIntent.putExtra("order", co);
			toIntent.setClass(mCnt, OrderDetailV2.class);
			break;
		case 30:
			co.setBillId(nmsg.getI());
			// Type 30 is the only case that also sets the order type, to 0.
			co.setType(0);
			co.setBillStatus("6");
			toIntent.putExtra("jiaYi","yi");
			toIntent.putExtra("order", co);
			toIntent.setClass(mCnt, OrderDetailV2.class);
			break;
		default:
			toIntent.setClass(mCnt, MainActivity.class);
			break;
		}
		// backToMain is added after the switch, so every type carries it, including the
		// MainActivity fallback.
		toIntent.putExtra("backToMain", true);
		return toIntent;
	}

}
