/*
 * Shows the route already planned by the AMapNavi singleton: its length in kilometres and the path
 * as a map overlay, under a custom title bar whose back button closes the screen. Each activity
 * lifecycle call is forwarded to the MapView. Drawing is redone on every resume by initNavi, which
 * adds the overlay after a short delay behind a progress dialog. Zooming to the route happens
 * after that add if the map has loaded, and again whenever the map reports loaded.
 */
package com.belnerix.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.view.RouteOverLay;

/**
 * 驾车路线(全程路线规划)地图Activity
 * 
 */
public class NaviDriverActivity extends Activity implements AMap.OnMapLoadedListener  {	
	private TextView disTV;
	private MapView mapView;
	private AMap mAmap;
	private boolean mIsMapLoaded = false;
	private AMapNavi mAmapNavi;
	private RouteOverLay mRouteOverLay;
	private ProgressDialog dig = null;
	private Button backBtn = null;
	private TextView titleTV = null;
	private final Handler mHandler = new Handler();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom-title feature must be requested before setContentView, and the title layout
		// set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_route);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_style_back);
		
		backBtn = (Button)findViewById(R.id.backBtn);
		titleTV  = (TextView)findViewById(R.id.titleTV);
		titleTV.setText("推荐行车线路");
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mapView=(MapView)findViewById(R.id.routemap);
		disTV = (TextView)findViewById(R.id.disTV);
		// The MapView must receive onCreate before getMap is used; the pause, resume, save and
		// destroy methods below forward the same way.
		mapView.onCreate(savedInstanceState);
		mAmap = mapView.getMap();
		mAmap.setOnMapLoadedListener(this);
		mRouteOverLay = new RouteOverLay(mAmap, null);
	}
	/**
	 * 绘制路线
	 */
	private void initNavi(){
		mAmapNavi = AMapNavi.getInstance(this);
		AMapNaviPath mAMapNaviPath = mAmapNavi.getNaviPath();
		if(mAMapNaviPath != null){
			// Converts metres to kilometres cut to one decimal without rounding, e.g. 12387 gives
			// 12.387, times 10 is 123.87, cast to 123, giving 12.3.
			double length = (int)((mAMapNaviPath.getAllLength()/1000d)*10)/10d;
			disTV.setText(String.valueOf(length)+"千米");
			mRouteOverLay.setRouteInfo(mAMapNaviPath);
			// Because this runs on every resume, a pending drawing task or open dialog from an
			// earlier resume is cleared first.
			mHandler.removeCallbacksAndMessages(null);
			if(dig != null && dig.isShowing()){
				dig.dismiss();
			}
			dig = new ProgressDialog(this);
	        dig.setMessage("地图加载中...");
	        dig.setCancelable(true);
			dig.show();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// A failure while adding the overlay is only logged, so the dialog below is
					// still dismissed.
					try {
						mRouteOverLay.addToMap();
					} catch (Exception e) {
						e.printStackTrace();
					}
					dig.dismiss();
					if(mIsMapLoaded){
						mRouteOverLay.zoomToSpan();
					}
				}
			}, 200);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		initNavi();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the pending overlay task so it cannot run after the map is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		if(dig != null && dig.isShowing()){
			dig.dismiss();
		}
		mapView.onDestroy();
		
	}
	@Override
	public void onMapLoaded() {
		mIsMapLoaded = true;
		if(mRouteOverLay != null){
			mRouteOverLay.zoomToSpan();
		}		
	}
}
