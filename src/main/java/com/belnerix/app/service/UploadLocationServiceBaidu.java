package com.belnerix.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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
 * 使用百度定位SDK的定位服务
 */
public class UploadLocationServiceBaidu extends Service{
	
	private GlobalApplication application;
	
	private static final String ACTION_UPLOAD_POS = Constants.SERVER_PROJECT_URL +"/mobileAdapter/buffercachecs/app";
	
	private String tag = "UploadLocationServiceBaidu.class";
	
	private LocationClient mLocationClient;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		application = (GlobalApplication) getApplication();
		
		//定位服务部分
		mLocationClient = application.mLocationClient;
		initLocation();
		mLocationClient.start();
		mLocationClient.requestLocation();
	}
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		return START_STICKY;
	}
	
	private void uploadLocation(final AMapLocation location){
		Thread t = new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("partyId", application.getPartyId()));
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
		mLocationClient.stop();
		super.onDestroy();
		Log.i(tag, "onDestroy()");
	}
	
	private void initLocation(){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("gcj02");//可选，默认gcj02，设置返回的定位结果坐标系
        int span=10*1000;
        option.setScanSpan(span);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(false);//可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setLocationNotify(true);//可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
        option.setIgnoreKillProcess(true);//可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认杀死        
        mLocationClient.setLocOption(option);
    }
	
}
