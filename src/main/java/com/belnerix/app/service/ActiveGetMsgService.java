/*
 * Polls a server for pending push messages while a user is logged in and hands them to the app as
 * a broadcast. onStartCommand schedules ActiveGetMsgRunable on a background executor. Each run
 * posts the phone number and its MD5 alias, and a positive Count makes it pass the Data array to
 * mHandler as message 8088. The handler, bound to the thread that created the service, broadcasts
 * the JSON under a permission, then gathers every pdpId and reports them to a second endpoint from
 * a new thread. onDestroy cancels the schedule and clears queued handler messages.
 */
package com.belnerix.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.belnerix.app.Constants;
import com.belnerix.app.GlobalApplication;
import com.belnerix.app.util.DateUtil;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.MD5Util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveGetMsgService extends Service {
	
	private static final String TAG = "ActiveService";

	Context context;
	/**
	 * Binding returns a LocalBinder whose getService hands this instance back to callers in the
	 * same process.
	 */
	private final IBinder mBinder = new LocalBinder();
	private final int active_getmsg_sch_delaytime = 20; // 主动获取首次执行延迟(秒)
	private final ScheduledExecutorService active_sch = Executors.newScheduledThreadPool(2);
	private ScheduledFuture<?> active_task = null;
	private final String GETMSG_ACTION_NAME = Constants.SERVER_PROJECT_URL  +"/pushAdapter/pushdatapoolcs/searchMoreByAliasSendStatusName";
	private final String NOTIF_SERVER_ACTION_NAME = Constants.SERVER_PROJECT_URL + "/pushAdapter/pushdatapoolcs/editMoreByAliasSendStatusName";
	private GlobalApplication gapp = null;
	
	@Override
	public IBinder onBind(Intent paramIntent) {
		return mBinder;
	}

	public class LocalBinder extends Binder {
		ActiveGetMsgService getService() {
			return ActiveGetMsgService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this.getApplicationContext();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.wzLog_i(TAG,"service started");
		// A repeated start cancels the earlier periodic task first, so restarts do not stack a
		// second polling loop.
		if (active_task != null) {
			active_task.cancel(true);
			active_task = null;
		}
		gapp = (GlobalApplication)getApplication();
		try {
			// scheduleWithFixedDelay waits 20 seconds before the first poll and then 180 seconds
			// after each run finishes. A slow request therefore pushes later polls back instead of
			// overlapping them.
			active_task = active_sch.scheduleWithFixedDelay(new ActiveGetMsgRunable(), active_getmsg_sch_delaytime,180, TimeUnit.SECONDS);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		LogUtil.wzLog_i(TAG,"主动获取推送消息定时started");
		return super.onStartCommand(intent,1, startId);
	}
	
	@Override
	public void onDestroy() {
		LogUtil.wzLog_i(TAG, "ActiveGetMsgService");
		if (active_task!= null) {
			active_task.cancel(true);
			active_task = null;
			LogUtil.wzLog_i(TAG, "active_task 定时任务取消");
		}
		// shutdownNow stops the executor threads. Removing the handler messages drops any fetched
		// batch that has not yet been broadcast.
		active_sch.shutdownNow();
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	class ActiveGetMsgRunable implements Runnable {
		@Override
		public void run() {
			LogUtil.wzLog_i(TAG,"主动获取消息接口开始执行");
			
			// A null phone number is treated as logged out, and this poll is skipped until a later
			// run.
			if(null == gapp || null == gapp.getUserPhoneNum()){
				LogUtil.wzLog_i(TAG,"用户还未登录，不执行");
				return ;
			}
			String wpush_alias = MD5Util.md5(gapp.getUserPhoneNum());
			
			
			// Polls are also skipped during the hours that DateUtil.isNight23_2_Morning8 reports
			// as night.
			if(DateUtil.isNight23_2_Morning8()){
				LogUtil.wzLog_i(TAG,"亲，夜间，哥哥不做事");
				return ;
			}
			
			JSONArray bis_data = null;
			
      		try {
      			if(HttpUtil.isOpenNetwork(ActiveGetMsgService.this)){
    				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();  
        	        params.add(new BasicNameValuePair("type", "android"));
        	        params.add(new BasicNameValuePair("alias", wpush_alias));
        	        params.add(new BasicNameValuePair("name", gapp.getUserPhoneNum()));
        	        LogUtil.wzLog_i(TAG,"[getmsg参数]" + params);
        	        String result = HttpUtil.postRequest(GETMSG_ACTION_NAME,params);
        	        
        	        LogUtil.wzLog_i(TAG,"result:" + result);
        	        if (result != null) {
        	        	try {
							JSONObject resultJson = new JSONObject(result);
							// Data is read only when Count exists, is not an empty string and
							// parses to an integer above 0. A Count of "0" leaves bis_data null,
							// so nothing is dispatched.
							if(resultJson.has("Count") && !resultJson.getString("Count").equals("") && resultJson.getInt("Count") > 0) {
								bis_data = resultJson.getJSONArray("Data");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}		
        	        }
      			}else{
      				LogUtil.wzLog_d(TAG, "网络不可用!");
      			}
				// This return still runs the finally block, which is where a fetched batch is
				// handed to the handler. An exception during the request also reaches finally,
				// with bis_data still null.
				return ;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(null != bis_data){
					Message msg = new Message(); 
		        	msg.what = 8088;
					msg.obj = bis_data.toString();
					mHandler.sendMessage(msg);
				}else{
					LogUtil.wzLog_d(TAG, "暂无推送消息");
				}
			}
		}
	}
	
	/**
	 * Holds the collected pdpId values between parsing and acknowledgement. It is reset before the
	 * report thread starts, and that thread works on its own copy.
	 */
	private String pdpIds = "";
	
	private Handler mHandler = new Handler() {
		
		// Runs on the looper of the thread that created the service, which is why the
		// acknowledgement request is moved to a new thread.
		public void handleMessage(Message msg) {
			if (msg.what == 8088){
				LogUtil.wzLog_i(TAG,msg.obj.toString());
				Intent i = new Intent();
				i.putExtra("wpush_json_msg", msg.obj.toString());
				i.setAction("com.belnerix.app.wpush.SOCKETMSG");
				// Only receivers that hold the RECV_WZMSG permission get this broadcast.
				sendBroadcast(i, "com.android.permission.RECV_WZMSG");
				LogUtil.wzLog_i(TAG,"蓝鲸推送消息广播发送成功,receiver注意查收");
				// 收集消息中的pdpId, 用于回调通知服务端
				if(msg.obj != null && msg.obj.toString().contains("[")) {
					try {
						JSONArray ja = new JSONArray(msg.obj.toString());
						if(ja != null && ja.length() > 0) {
				        	for(int j=0; j<ja.length(); j++) {
				        		JSONObject jo = ja.getJSONObject(j);
				        		if (jo!=null&&jo.has("pdpId")) {
				        			if(pdpIds.equals("")) {
										pdpIds = pdpIds + jo.getString("pdpId");
									}else{
										pdpIds = pdpIds +","+ jo.getString("pdpId");
									}
								}
				        	}
				        }
						
						if(!pdpIds.equals("")){
							final String ids = pdpIds;
							pdpIds = "";
							try {
								new Thread() {
									@Override
									public void run() {
										List<BasicNameValuePair> params0 = new ArrayList<BasicNameValuePair>();  
						        		params0.add(new BasicNameValuePair("Ids", ids));
				        		        params0.add(new BasicNameValuePair("type", "android"));
				        		        // An empty name is sent if the phone number has been
				        		        // cleared by the time this thread runs.
				        		        params0.add(new BasicNameValuePair("name", (gapp.getUserPhoneNum() == null)?"":gapp.getUserPhoneNum()));
				        		        LogUtil.wzLog_i(TAG,"[消息通知回调参数]" + params0);
				                		String result0 = HttpUtil.postRequest(NOTIF_SERVER_ACTION_NAME,params0);
				                		LogUtil.wzLog_i(TAG,"回调接口结果:"+result0);
				                		LogUtil.wzLog_i(TAG,"推送消息回调接口成功");
				                		LogUtil.wzLog_i(TAG,"pdpIds"+ids);
									}
								}.start();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}
		};
	};
	
	

}
