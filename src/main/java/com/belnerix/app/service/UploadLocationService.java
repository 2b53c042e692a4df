package com.belnerix.app.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.belnerix.app.Constants;
import com.belnerix.app.GlobalApplication;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 定时上报位置的服务,使用高德定位
 */
public class UploadLocationService extends Service implements AMapLocationListener {
	
	private static final String ACTION_UPLOAD_POS = Constants.SERVER_PROJECT_URL +"/mobileAdapter/buffercachecs/app";
	private GlobalApplication application;
	
	private String carId=null;
	private long last_upload_time = 0;//毫秒
	int schedTime = 1;
	private AMapLocation lastLoc = null;
	
	private LocationManagerProxy mAMapLocManager = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		mAMapLocManager = LocationManagerProxy.getInstance(this);
		application = (GlobalApplication) this.getApplication();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		
		if (intent != null) {
			schedTime = intent.getIntExtra("schedTime", 1);
			carId = intent.getStringExtra("carId");
		}
		
		if(mAMapLocManager != null){
			//Location API定位  
			mAMapLocManager.requestLocationUpdates("lbs", 
					10000, 1000f, this);  
		}
		
		LogUtil.wzLog_i("UploadLocationService", "定时上报位置的service runing");
		return START_STICKY;
	}
	
	//旧版本定位接口
	@Override
	public void onLocationChanged(Location location) {
		
	}
	

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	//新版定位接口,高德地图
	@Override
	public void onLocationChanged(AMapLocation location) {
		
		if(location != null){
			
			LogUtil.wzLog_i("UploadLocationService", "上报时间差:"+
					((System.currentTimeMillis() - last_upload_time)/1000));
            
			if(last_upload_time == 0 || (System.currentTimeMillis()-last_upload_time) > schedTime*60*1000){	
				//第一次定位,没有lastLoc比较或者进入定时调用时间
				if(lastLoc == null){
					//上传当前位置
					uploadLocation(location);
					last_upload_time = System.currentTimeMillis();
				}else{
					//如果非首次定位,与上次位置相距超过1000米,就上传位置
					float dis = AMapUtils.calculateLineDistance
							(new LatLng(lastLoc.getLatitude(), lastLoc.getLongitude()),
									new LatLng(location.getLatitude(), location.getLongitude()));	
					LogUtil.wzLog_i("UploadLocationService", "dis="+dis);
					if(dis >= 1000){
						//上传当前位置
						uploadLocation(location);
						last_upload_time = System.currentTimeMillis();
					}
				}
			}
			lastLoc = location;
		} 
	}
	
	private void uploadLocation(final AMapLocation location){
		Thread t = new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("partyId", application.getPartyId()));
					params.add(new BasicNameValuePair("d[0][de]", carId));//设备号
					params.add(new BasicNameValuePair("d[0][r]", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
					params.add(new BasicNameValuePair("c", "1"));
					params.add(new BasicNameValuePair("d[0][lo]", location.getLongitude()+ ""));
					params.add(new BasicNameValuePair("d[0][la]", location.getLatitude() + ""));
					params.add(new BasicNameValuePair("name", application.getUserPhoneNum()));
					
					LogUtil.wzLog_i("UploadLocationService", "params:"+params);
						
					String result = HttpUtil.postRequest(ACTION_UPLOAD_POS, params);
					LogUtil.wzLog_i("UploadLocationService", "result:"+result);
						
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.wzLog_i("UploadLocationService", "定时上报位置的service stoped");
	}
}
