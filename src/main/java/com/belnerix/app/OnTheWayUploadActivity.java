/*
 * Lets the user pick a car, follows the device on an AMap map and reports its position to the
 * server, either once or on a chosen interval. Location fixes reach onLocationChanged because the
 * activity is the map's LocationSource; each fix moves the animated marker and is cached in
 * curLoc. The one-time report posts a form string on a SubmitThread, which turns the reply into a
 * message code; mHandler then shows the result on the UI thread. Choosing an interval restarts
 * UploadLocationService, and both paths post the report-type setting. Car choices come back from
 * UserCarsInfo2 and are also stored on the application object.
 */
package com.belnerix.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.belnerix.app.service.NegtiveGetMsgService;
import com.belnerix.app.service.UploadLocationService;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.HttpUtil_push;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.widget.PopMenu_MLC;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own location source for the map and as the AMap location listener, so the map's
 * activate and deactivate calls start and stop the location updates that feed onLocationChanged.
 */
public class OnTheWayUploadActivity extends Activity implements
		AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMapLocationListener,
		LocationSource {

	private static final String TAG = "OnTheWayUpload";
	private AMap aMap;

	private MapView mapView;

	private UiSettings mUiSettings;

	private GlobalApplication app;
	/**
	 * 当前地理位置图标定位
	 */
	private Marker myLocationMarker = null;
	private Button backBtn = null; // 返回按钮
	private Button geoBtn = null; // 定位按钮
	private Button dealBtn1 = null; // 上报按钮
	private Button dealBtn2 = null; // 定期上报按钮
	/**
	 * Request codes for UserCarsInfo2: the two BEGIN codes re-click the matching button after a
	 * car is chosen, and REQ_ADDCAR_CODE only updates the car.
	 */
	private final int REQ_ADDCAR_CODE = 1000;
	private final int REQ_ADDCAR_BEGIN_R1_CODE = 1001; // 上报按钮对应的
	/**
	 * Message codes sent to mHandler by SubmitThread; 4001 and 4004 are used as literals beside
	 * these.
	 */
	private final int SUBMIT_POS_1_SUCC = 1002;
	private final int REQ_ADDCAR_BEGIN_RN_CODE = 1003; // 定期上报按钮对应的
	private final int NET_ERROR = 9999;
	private String carID = "";
	private String carNum = "";
	private TextView carTV = null;
	/**
	 * Endpoint for the one-time position report sent by SubmitThread.
	 */
	private String action_report = Constants.SERVER_PROJECT_URL
			+ "/mobileAdapter/buffercachecs/app"; // 上报地址
	/**
	 * Seeded from the application's cached fix in onCreate and replaced on every update; the
	 * one-time report does nothing while this is null.
	 */
	private AMapLocation curLoc = null; // 当前终端位置
	private ProgressDialog dig = null;
	private static final String REPORT_TYPE_ACTION = Constants.SERVER_PROJECT_URL
			+ "/car/cardetailcs/editCarDetailByRegularReportToCar"; // 上报类型设置路径
	private LocationManagerProxy mAMapLocationManager;
	private LocationSource.OnLocationChangedListener mListener;

	PopMenu_MLC pop = null;
	/**
	 * popLis sets this to the menu position plus 2, so the second item ("3分钟", position 1) gives
	 * 3. It stays 1 when only one-time reports have been sent.
	 */
	private int regularReportToCar = 1; // 1.开启上报但是不定期上报；2.1分钟上报一次；3.3分钟上报一次；4.5分钟上报一次；5.10分钟上报一次

	/**
	 * Created on the thread that builds the activity, so its messages run there. It dismisses any
	 * progress dialog first and then picks a toast or the login screen from msg.what.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (dig != null) {

				dig.dismiss();
			}
			if (msg.what == SUBMIT_POS_1_SUCC) {

				Toast.makeText(OnTheWayUploadActivity.this, "上报成功",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 4001) {
				// 4001 is sent when the server reply contains a relogin message.
				Intent i = new Intent();
				i.setClass(OnTheWayUploadActivity.this, UserLoginActivity.class);
				startActivity(i);
			} else if (msg.what == 4004) {
				Toast.makeText(OnTheWayUploadActivity.this, "上传失败",
						Toast.LENGTH_SHORT).show();
			} else {

				// Covers NET_ERROR, sent when the post returned null.
				Toast.makeText(OnTheWayUploadActivity.this, "网络不给力",
						Toast.LENGTH_SHORT).show();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_on_the_way_upload);
		mapView = (MapView) findViewById(R.id.map);
		// Must run before init(), which reads the map from this view.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		// init() creates myLocationMarker, which is used further down, and findView() must come
		// before setLis() and the carTV calls.
		init();
		findView();
		app = (GlobalApplication) getApplication();
		// The car passed by the caller wins; otherwise the car last chosen on this screen is
		// restored from the application object. carId is read only when carPlateNumber is present.
		if (getIntent().hasExtra("carPlateNumber")) {
			carID = getIntent().getStringExtra("carId");
			carNum = getIntent().getStringExtra("carPlateNumber");
			LogUtil.wzLog_i(TAG, "上一个页面传递来的参数 carId=" + carID
					+ "; carPlateNumber=" + carNum);
		}else{
			carID=app.getRepCarID();
			carNum=app.getRepCarNum();
			
		}
		if (carNum != null && !carNum.equals("")) {
			carTV.setText(carNum);
		}
		setLis();
		// 如果当前位置不为空，就移动镜头到观察中心
		if (app.getCurLoction() != null) {
			myLocationMarker.setPosition(new LatLng(app.getCurLoction()
					.getLatitude(), app.getCurLoction().getLongitude()));
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLocationMarker.getPosition(), 14));
			curLoc = app.getCurLoction();

		}
		// Item order matters: popLis maps positions 0 to 3 onto 1, 3, 5 and 10 minutes.
		pop = new PopMenu_MLC(this);
		pop.addItems(new String[] { "  1分钟  ", "  3分钟  ", "  5分钟  ",
				"  10分钟  " });

		pop.setOnItemClickListener(popLis);

	}
	
	/**
	 * 提交上报类型工作
	 */
	private void submitReportCarType() {

		// Runs on its own thread; the reply is only logged and failures are only printed, so the
		// user gets no feedback from this post.
		Thread t = new Thread() {
			public void run() {

				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

				params.add(new BasicNameValuePair("carId", carID));
				params.add(new BasicNameValuePair("regularReportToCar",regularReportToCar+""));

				params.add(new BasicNameValuePair("billId", ""));
				params.add(new BasicNameValuePair("name", app.getUserPhoneNum()));


				String ret;
				try {
					ret = HttpUtil.postRequest(REPORT_TYPE_ACTION, params);
					LogUtil.wzWebLog(TAG, REPORT_TYPE_ACTION, params);
					LogUtil.wzWebLog(TAG, REPORT_TYPE_ACTION, ret);

				} catch (Exception e) {

					e.printStackTrace();

				}
			}
		};
		t.start();
	}


	private void findView() {
		backBtn = (Button) findViewById(R.id.backBtn);
		dealBtn1 = (Button) findViewById(R.id.dealBtn1);
		dealBtn2 = (Button) findViewById(R.id.dealBtn2);
		geoBtn = (Button) findViewById(R.id.geoBtn);
		carTV = (TextView) findViewById(R.id.carTV);
	}

	/**
	 * Starts NegtiveGetMsgService with a begin-report flag and the car id, delegating to the
	 * framework's Intent overload.
	 */
	public void startService(String carID) {
		Intent iservice = new Intent(this, NegtiveGetMsgService.class);
		iservice.putExtra("beginReportPos", true);
		iservice.putExtra("carID", carID);
		startService(iservice);

	}

	private void setLis() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		dealBtn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no car chosen, the picker opens and onActivityResult clicks this button
				// again after a car comes back.
				if (carID == null || carID.equals("")) {
					Intent i = new Intent();
					i.setClass(OnTheWayUploadActivity.this,
							UserCarsInfo2.class);
					startActivityForResult(i, REQ_ADDCAR_BEGIN_R1_CODE);
					return;
				}
				// No location known yet, so the click is ignored without a message.
				if (curLoc == null) {
					return;
				}
				// 上报当前地理位置
				dig = ProgressDialog.show(OnTheWayUploadActivity.this, "",
						"上报中...");
				// Back can close the dialog, but touching outside cannot; mHandler dismisses it
				// when the reply arrives.
				dig.setCancelable(true);
				dig.setCanceledOnTouchOutside(false);
				dig.show();
				// The body holds one entry, d[0]: the car id, the device time formatted as
				// yyyy-MM-dd HH:mm:ss, longitude and latitude. name is empty when no phone number
				// is stored.
				new SubmitThread(action_report, "partyId="+app.getPartyId()+ "&c=1&d[0][de]="
						+ carID + "&d[0][r]="
						+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.format(new Date()) + "&d[0][lo]="
						+ curLoc.getLongitude() + "&d[0][la]="
						+ curLoc.getLatitude() + "&name="
						+ ((app.getUserPhoneNum() == null) ? "" : app.getUserPhoneNum())).start();
				// Also sends the current report type, which is 1 unless an interval was chosen
				// earlier.
				submitReportCarType();

			}
		});

		dealBtn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (carID == null || carID.equals("")) {

					Intent i = new Intent();
					i.setClass(OnTheWayUploadActivity.this,
							UserCarsInfo2.class);
					startActivityForResult(i, REQ_ADDCAR_BEGIN_RN_CODE);
					return;
				}
				// Opens the interval menu under the button; the choice is handled in popLis.
				pop.showAsDropDown(v);

			}
		});

		carTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent();
				i.setClass(OnTheWayUploadActivity.this, UserCarsInfo2.class);
				// Only changes the car; unlike the report buttons, no report follows.
				startActivityForResult(i, REQ_ADDCAR_CODE);

			}
		});
		geoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The marker has a position only after the cached fix or a live update has set it.
				if (myLocationMarker != null
						&& myLocationMarker.getPosition() != null) {
					aMap.moveCamera(CameraUpdateFactory
							.newLatLngZoom(myLocationMarker
									.getPosition(),14));
				} else {
					Toast.makeText(OnTheWayUploadActivity.this, "定位中，请稍等",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// The guard keeps the map from being set up more than once.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	/**
	 * 设置一些amap的属性
	 */

	private void setUpMap() {
		aMap.setOnMarkerClickListener(this);// 添加点击marker监听事件
		// The three frames, cycled every 50 by the marker's period setting, animate the location
		// marker.
		ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
		giflist.add(BitmapDescriptorFactory
				.fromResource(R.drawable.location_point4));
		giflist.add(BitmapDescriptorFactory
				.fromResource(R.drawable.location_point5));
		giflist.add(BitmapDescriptorFactory
				.fromResource(R.drawable.location_point6));

		myLocationMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.icons(giflist).period(50));

		aMap.setMyLocationRotateAngle(180);

		// With this source set and my-location enabled, the map calls activate() to start updates.
		aMap.setLocationSource(this);// 设置定位监听

		aMap.setMyLocationEnabled(true);// 可触发定位并显示当前位置

		mUiSettings = aMap.getUiSettings();
		mUiSettings.setTiltGesturesEnabled(true);
		mUiSettings.setRotateGesturesEnabled(false);
		mUiSettings.setZoomControlsEnabled(false);
		mUiSettings.setScaleControlsEnabled(true);
		mUiSettings.setCompassEnabled(false);
		mUiSettings.setMyLocationButtonEnabled(false);
	}

	/**
	 * 对marker标注点点击响应事件
	 */
	@Override
	public boolean onMarkerClick(final Marker marker) {
		// Returning false leaves the click unconsumed, so the map's default marker handling runs.
		return false;

	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		marker.hideInfoWindow();
	}


	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}


	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// The manager is created once per activation and asks the "lbs" provider for fixes every
		// 10000 ms or 50 m.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy
					.getInstance(OnTheWayUploadActivity.this);
			// 第一个参数是定位provider，第二个参数是时间间隔(毫秒)，第三个参数距离间隔单位是米，第四个参数是定位监听者
			mAMapLocationManager.requestLocationUpdates(
					"lbs", 10000, 50, this);
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		// Stops updates and releases the manager; clearing the field lets a later activate()
		// create a new one.
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Fixes are dropped while the map source is inactive (mListener null). Otherwise the blue
		// dot, the marker, its rotation to the camera bearing and curLoc are all updated.
		if (mListener != null && aLocation != null) {
			mListener.onLocationChanged(aLocation);// 显示系统小蓝点
			myLocationMarker.setPosition(new LatLng(aLocation.getLatitude(),
					aLocation.getLongitude()));
			float bearing = aMap.getCameraPosition().bearing;
			aMap.setMyLocationRotateAngle(bearing);// 设置小蓝点旋转角度
			curLoc = aLocation;
		}
	}

	/**
	 * 放大地图
	 * 
	 * @param view
	 */
	public void zoomInMap(View view) {
		// Keeps the current camera target and animates over 250 ms to one level closer, for
		// example zoom 14 to 15.
		CameraUpdate cameraUpdate;
		cameraUpdate = new CameraUpdateFactory().newLatLngZoom(
				aMap.getCameraPosition().target, aMap.getCameraPosition().zoom + 1);
		aMap.animateCamera(cameraUpdate, 250, null);

	}

	public void zoomOutMap(View view) {
		CameraUpdate cameraUpdate;
		// Same as zoomInMap but one level out, for example 14 to 13.
		cameraUpdate = new CameraUpdateFactory().newLatLngZoom(
				aMap.getCameraPosition().target, aMap.getCameraPosition().zoom - 1);
		aMap.animateCamera(cameraUpdate, 250, null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker changes nothing, and the button is not re-clicked.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQ_ADDCAR_CODE:
				if (data != null) {
					// The picker may return comma-separated lists; only the first id and plate are
					// kept, so "A,B" becomes "A". Both are saved on the application object for
					// later launches without extras.
					carID = data.getExtras().getString("carIDs");
					carNum = data.getExtras().getString("carNos");
					if (carID.contains(",")) {
						carID = carID.substring(0, carID.indexOf(","));
						carNum = carNum.substring(0, carNum.indexOf(","));
					}
					
					app.setRepCarID(carID);
					app.setRepCarNum(carNum);

					carTV.setText(carNum);
				}
				break;
			case REQ_ADDCAR_BEGIN_R1_CODE:
				if (data != null) {
					carID = data.getExtras().getString("carIDs");
					carNum = data.getExtras().getString("carNos");
					if (carID.contains(",")) {
						carID = carID.substring(0, carID.indexOf(","));
						carNum = carNum.substring(0, carNum.indexOf(","));
					}
					app.setRepCarID(carID);
					app.setRepCarNum(carNum);

					carTV.setText(carNum);
				}
				// Re-runs the report click even if no data came back; with carID still empty, that
				// opens the picker again.
				dealBtn1.performClick();
				break;

			case REQ_ADDCAR_BEGIN_RN_CODE:
				if (data != null) {
					carID = data.getExtras().getString("carIDs");
					carNum = data.getExtras().getString("carNos");
					if (carID.contains(",")) {
						carID = carID.substring(0, carID.indexOf(","));
						carNum = carNum.substring(0, carNum.indexOf(","));
					}
					app.setRepCarID(carID);
					app.setRepCarNum(carNum);

					carTV.setText(carNum);
				}
				// Re-opens the interval menu now that a car is set, or the picker if none is.
				dealBtn2.performClick();
				break;

			}

		}

	};

	/**
	 * 提交上报地理位置线程
	 * 
	 */
	class SubmitThread extends Thread {
		String url;
		String params;

		/**
		 * Holds the endpoint and the already-built form body for a single post.
		 */
		SubmitThread(String _action, String _params) {
			url = _action;
			params = _params;
		}

		/**
		 * 线程开始
		 */
		public void run() {

			// Replies are checked in order: a body containing "ok" counts as success even if it
			// also says relogin, then relogin, then any other failure. A null reply is treated as
			// a network error.
			HttpUtil_push push = new HttpUtil_push(url, "utf-8");
			String ret = push.post(params);
			// The looper is quit before loop() is called, so loop() returns at once and the thread
			// ends after sending its message.
			Looper.prepare();

			if (ret != null) {
				LogUtil.wzLog_i("ret", "---" + ret);
				if(ret.contains("ok")){
					Message msg = new Message();
					msg.what = SUBMIT_POS_1_SUCC;
					msg.obj = ret;
					mHandler.sendMessage(msg);
				}else if(ret.contains( "\"msg\":\"relogin\"")){
					
					mHandler.sendEmptyMessage(4001);
				}else{
					mHandler.sendEmptyMessage(4004);
				}

			} else {
				mHandler.sendEmptyMessage(NET_ERROR);

			}
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	AdapterView.OnItemClickListener popLis = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			Intent i = new Intent();
			i.putExtra("carId", carID);

			// Positions 0 to 3 become schedTime values of 1, 3, 5 and 10 minutes, matching the
			// menu items added in onCreate.
			switch (position) {

			case 0:
				i.putExtra("schedTime", 1);
				break;

			case 1:
				i.putExtra("schedTime", 3);
				break;

			case 2:
				i.putExtra("schedTime", 5);
				break;

			case 3:
				i.putExtra("schedTime", 10);
				break;
			}

			i.setClass(OnTheWayUploadActivity.this, UploadLocationService.class);
			// Stopping first makes the new schedTime take effect even if the service is already
			// running.
			stopService(i);
			startService(i);
			// Keeps the server-side report type in line with the chosen interval before it is
			// posted.
			regularReportToCar=position+2;
			submitReportCarType();

			Toast.makeText(OnTheWayUploadActivity.this, "定时任务运行中",
					Toast.LENGTH_SHORT).show();

			pop.dismiss();
		}
	};
}
