package com.belnerix.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 在途监控：在地图上查看车辆最后上报的位置（MyCarAdp_V2、OrderDetail 传入 carId、carPlateNumber，订单另传 billId）
 */
public class OnTheWayMonitorActivity extends Activity {

	private static final String TAG = "OnTheWayMonitor";
	private static final String ACTION_CAR_INFO = Constants.SERVER_PROJECT_URL + "/car/carcs/searchAllByCarId";

	private MapView mapView;
	private AMap aMap;
	private TextView carTV, timeTV;
	private GlobalApplication app;
	private String carId = "";
	private String carNum = "";

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 4000) {
				try {
					JSONObject jo = new JSONObject(msg.obj.toString());
					String realTime = jo.optString("realTime");
					if (realTime.equals("") || jo.optString("latitude").equals("") || jo.optString("longitude").equals("")) {
						timeTV.setText("暂无上报位置");
						return;
					}
					LatLng pos = new LatLng(jo.getDouble("latitude"), jo.getDouble("longitude"));
					aMap.clear();
					aMap.addMarker(new MarkerOptions().position(pos).title(carNum).snippet(realTime)
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marker_car)));
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pos, 14));
					timeTV.setText("最后上报：" + realTime);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == 4004) {
				Toast.makeText(OnTheWayMonitorActivity.this, "暂无该车辆信息", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(OnTheWayMonitorActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_on_the_way_monitor);
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		carTV = (TextView) findViewById(R.id.carTV);
		timeTV = (TextView) findViewById(R.id.timeTV);
		app = (GlobalApplication) getApplication();
		if (getIntent().getStringExtra("carId") != null) {
			carId = getIntent().getStringExtra("carId");
		}
		if (getIntent().getStringExtra("carPlateNumber") != null) {
			carNum = getIntent().getStringExtra("carPlateNumber");
		}
		carTV.setText(carNum);
		((Button) findViewById(R.id.backBtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 取车辆最后上报的位置，每次回到本页都重新获取
	 */
	private void loadPosition() {
		new Thread() {
			public void run() {
				String ret = null;
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("carId", carId));
					params.add(new BasicNameValuePair("name", app.getUserPhoneNum() == null ? "" : app.getUserPhoneNum()));
					ret = HttpUtil.postRequest(ACTION_CAR_INFO, params);
					LogUtil.wzWebLog(TAG, ACTION_CAR_INFO, ret);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (ret == null) {
					mHandler.sendEmptyMessage(4999);
				} else if (ret.contains("\"msg\":\"sorry\"")) {
					mHandler.sendEmptyMessage(4004);
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(4000, ret));
				}
			}
		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		loadPosition();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
