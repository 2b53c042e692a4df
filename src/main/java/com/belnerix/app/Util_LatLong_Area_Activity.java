/*
 * Lets the user pick a place on an AMap map by dragging it and returns the chosen place to the
 * caller. Intent extras supply the starting province, city, county, street, coordinates and title,
 * and the camera starts there. While needCamera is true, every camera move drags the single centre
 * marker along, and when the move ends the centre is reverse-geocoded into the province, city,
 * county and street fields and shown in the marker's popup. getLatlon runs the other way,
 * geocoding an address text to move the marker and camera and fill the same fields. The save
 * button returns those fields plus the marker position as the activity result.
 */
package com.belnerix.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.belnerix.app.util.LogUtil;

/**
 * 功能说明：地图拖动选择地点Activity,基于amap
 */
public class Util_LatLong_Area_Activity extends Activity implements GeocodeSearch.OnGeocodeSearchListener,
AMap.OnMarkerClickListener,AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter,AMap.OnCameraChangeListener {
	/**私有化数据**/
	private final String TAG = "Util_LatLong_Area";
	private MapView mapView;
	private AMap aMap;
	private ProgressDialog progDialog = null;// 搜索时进度条
	/**
	 * Formatted address of the last forward-geocode hit; streetName is cut out of it.
	 */
	private String address = "";
	/**
	 * Last forward-geocoded point, kept in a field so the animation's cancel callback can still
	 * reach it.
	 */
	private LatLng clickLatLng = null;
    private LatLonPoint clickPoint = null;
	
	/**标题公共数据**/
    private Button backBtn=null,saveBtn = null;
    private TextView titleTV = null;
	
    /**全局应用数据**/
	private GlobalApplication gApp = null;
	
	/**地址搜索服务**/
	private GeocodeSearch geocoderSearch;
	
	/**页面传递参数**/
	private String provinceName = null,cityName=null,countyName = null,streetName=null; 
	
	/**中心点marker和摄像机变化标识位**/
	private Marker centermk = null;
	/**
	 * When false, camera moves neither move the marker nor start reverse geocoding, so the place
	 * stays as passed in or as last geocoded.
	 */
	private boolean needCamera = true;
	
	/**popupwindow数据**/
	private TextView  popAddrTV = null;
	
	/**摄像机初始位置**/
	private double initLat = 0,initLng = 0;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must run first: it calls requestWindowFeature and setContentView, and the findViewById
        // calls below need that layout.
        initLayoutAndTitle();
        
        mapView = (MapView) findViewById(R.id.map);
        // The MapView must get onCreate before getMap is used in init.
        mapView.onCreate(savedInstanceState);// 必须要写
        gApp = (GlobalApplication)getApplication();
        // init fills aMap, and initAmap dereferences it, so this order is required.
        init();
        
        initAmap();
        
        //读取页面传递参数
        Intent i = getIntent();
        Bundle b = i.getExtras();
        if(b!=null){
       	 provinceName = b.getString("provinceName");
    		cityName = b.getString("cityName");
    		countyName = b.getString("countyName");
    		// Null county and street become empty strings so the popup text and the returned
    		// extras hold "" rather than null.
    		countyName = (countyName==null?"":countyName);
    		streetName = b.getString("streetName");
    		streetName = (streetName==null?"":streetName);
    		initLat = b.getDouble("latitude", 0);
    		initLng = b.getDouble("longitude", 0);
    		// A zero in either coordinate counts as missing and both are replaced by the app's
    		// current location if one exists; e.g. latitude 31.2 with longitude 0 is discarded
    		// entirely.
    		if(initLat == 0 || initLng == 0){
    			if(gApp.getCurLoction()!=null){
    				initLat = gApp.getCurLoction().getLatitude();
    				initLng = gApp.getCurLoction().getLongitude();
    			}
    		}
    		
    		// Read before the camera move below so the camera callbacks follow the caller's
    		// choice.
    		needCamera = b.getBoolean("needCamera",true);
    		
    		// Jumps without animation to the start point at zoom level 14.
    		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
					new LatLng(initLat, initLng), 14));
    		
    		
    		LogUtil.wzLog_i(TAG,"prov-city-county:"+provinceName+cityName+countyName+";latitude-longitude"+initLat+initLng);
    		
    		if(b.getString("title")!=null){
    			titleTV.setText(b.getString("title"));
    		}
        }else{
        	// Without extras the fields are filled but no camera move is made here.
        	if(gApp.getCurLoction()!=null){
				initLat = gApp.getCurLoction().getLatitude();
				initLng = gApp.getCurLoction().getLongitude();
			}
        }
       
    }
    
    /**
     * 初始化地图AMap对象
     */
	private void init() {
		// The null check means repeated calls reuse the same map object.
		if (aMap == null) {
			aMap = mapView.getMap();
		}
	}
	/**
	 * 功能描述:初始化地图监听和地址搜索服务
	 */
	public void initAmap(){
		
		/**设置监听**/
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		// The camera listener is what drives both marker tracking and reverse geocoding.
		aMap.setOnCameraChangeListener(this);
		
		/**设置常用控件**/
		geocoderSearch = new GeocodeSearch(this);
		// Both forward and reverse geocode results come back to this activity's onGeocodeSearched
		// and onRegeocodeSearched.
		geocoderSearch.setOnGeocodeSearchListener(this);

		aMap.getUiSettings().setZoomControlsEnabled(true);

	}
    
	
	/**
	 * 在地图上添加marker
	 */
	private void addMarkersToMap(LatLng latlong) {
		// Only one marker exists: it is created on first use and repositioned afterwards.
		if(centermk==null){
			// Anchor 0.5/0.5 centres the icon on the point, so the marker sits exactly on the
			// camera target.
			centermk = aMap.addMarker(new MarkerOptions()
            .anchor(0.5f, 0.5f)
            .position(latlong)
            .title("")
            .icon(BitmapDescriptorFactory
                .fromResource(R.drawable.arrow)).draggable(true).period(50));
		}else{
			centermk.setPosition(latlong);
		}

	}
	
	/**
	 * 功能描述:初始化页面和title
	 */
	public void initLayoutAndTitle(){
		/**加载页面布局和定制标题**/
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_geo_goods_place); 
		// The custom title layout can only be set after the content view and after
		// requestWindowFeature.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title_style_save);
        backBtn = (Button)findViewById(R.id.backBtn);
        saveBtn = (Button)findViewById(R.id.saveBtn);
        saveBtn.setText("完成");
        titleTV = (TextView)findViewById(R.id.titleTV);
        titleTV.setText("选择地市");
		
		backBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		saveBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// Fields are returned as they stand, so they can still be null if there were no
				// extras and no geocode has finished yet.
				Intent i = new Intent();
				i.putExtra("provinceName",provinceName);
				i.putExtra("cityName", cityName);
				i.putExtra("countyName",countyName);
				i.putExtra("streetName",streetName);
				// This returns the marker position, which onCameraChange keeps equal to the camera
				// target, or the camera target itself when there is no marker.
				LatLng pos = (centermk!=null?centermk.getPosition():aMap.getCameraPosition().target);
				i.putExtra("latitude",pos.latitude);
				i.putExtra("longitude",pos.longitude);
				// The caller receives this in onActivityResult with RESULT_OK; the back button
				// finishes without setting a result.
				setResult(RESULT_OK, i);
				finish();  
			}	
		});
	}
    
    
	/**
	 * Each lifecycle call is forwarded to the MapView, which needs them to manage its rendering.
	 */
	protected void onResume() {
        super.onResume();
        mapView.onResume();
    }
    
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }
    
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
    
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
	
	/**
	 * 隐藏进度条
	 */
	public void dismissDialog() {
		// Does nothing when no dialog has been created.
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	/**
	 * 响应地理编码
	 */
	public void getLatlon(final String name,String cityName) {
		LogUtil.wzLog_i(TAG, "addr:" + name+"; cityName="+cityName);
		// The city argument restricts the search to that city.
		GeocodeQuery query = new GeocodeQuery(name,cityName);// 第一个参数表示地址，第二个参数表示查询城市
		geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
	}
	
	/**
	 * 响应逆地理编码
	 */
	public void getAddress(final LatLonPoint latLonPoint) {
		// Search radius is 1000 m around the point, with coordinates given in the AMap system.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 1000,
				GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

	/**
	 * 地理编码查询回调
	 * get geo code result handler
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		dismissDialog();
		// Only result code 0 is processed; any other code ends here with no message after the
		// dialog is dismissed.
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null 
					&& result.getGeocodeAddressList().size() > 0) {
				// Only the first candidate is used.
				GeocodeAddress addr = result.getGeocodeAddressList().get(0);
				clickPoint = addr.getLatLonPoint();
				if(clickPoint!=null){
					clickLatLng = new LatLng(clickPoint.getLatitude(),clickPoint.getLongitude());
					addMarkersToMap(clickLatLng);
					// Animates for 300 ms; if the animation is cancelled, onCancel jumps straight
					// to the point so the camera still ends there.
					aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(clickLatLng,14),300,new AMap.CancelableCallback(){
						 @Override  
				         public void onFinish() {  
				              
				         }
						@Override
						public void onCancel() {
							aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(clickLatLng,14)); 
						}  
					});
					// If needCamera is true, the camera callbacks that follow this move may
					// replace these fields with reverse-geocoded values.
					address = addr.getFormatAddress();
					
					countyName = addr.getDistrict();
					provinceName = addr.getProvince();
					cityName = addr.getCity();
					
					if(provinceName!=null){
						// streetName is the formatted address with province, city and district
						// text removed; e.g. "A省B市C区D路1号" with province "A省", city "B市", district
						// "C区" gives "D路1号".
						streetName = address.replace(provinceName, "");
		            	if(cityName!=null){
		            		streetName = streetName.replace(cityName, "");
			            	streetName = streetName.replace(countyName, "");
		            	}
					}
					
				}
				
				
			}else{
				Toast.makeText(this, "位置获取失败", Toast.LENGTH_SHORT).show();
			}
			
		} 
	}

	/**
	 * 逆地理编码查询回调，获取拖动后中心点的地址
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		dismissDialog();
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null) {
				
				// Overwrites all fields from the reverse result, replacing the intent or
				// forward-geocode values.
				provinceName = result.getRegeocodeAddress().getProvince();
				cityName = result.getRegeocodeAddress().getCity();
				countyName = result.getRegeocodeAddress().getDistrict();
				
				System.out.println("provinceName:"+provinceName+";cityName:"+cityName+";countyName:"+countyName);
				
				// An empty city moves the district up into cityName and clears countyName; e.g.
				// city "" and district "X" give city "X" and county "".
				if("".equals(cityName)){
					cityName = countyName;
					countyName = "";
				}
				
				if(result.getRegeocodeAddress().getStreetNumber()!=null){
					// Street name, then the number is appended below.
					streetName = result.getRegeocodeAddress().getStreetNumber().getStreet();
					
					if(result.getRegeocodeAddress().getStreetNumber()!=null 
							&& result.getRegeocodeAddress().getStreetNumber().getNumber()!=null
							&& !result.getRegeocodeAddress().getStreetNumber().getNumber().equals("")){
						// The number gets a "号" suffix unless it already contains one: street "D路"
						// with number "12" gives "D路12号", and number "12号" is appended as is.
						if(!result.getRegeocodeAddress().getStreetNumber().getNumber().contains("号")){
							streetName = streetName+result.getRegeocodeAddress().getStreetNumber().getNumber()+"号";
						}else{
							streetName = streetName+result.getRegeocodeAddress().getStreetNumber().getNumber();
						}
					}	
				}
				if(popAddrTV!=null){
					// Uses the city as returned, not the adjusted cityName.
					popAddrTV.setText(result.getRegeocodeAddress().getCity()+countyName+streetName);
				}
				
				

			}else{
				Toast.makeText(this, "位置获取失败", Toast.LENGTH_SHORT).show();
			}
		} 
	}
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		 // Shows the popup and re-centres on the marker at the current zoom; returning true
		 // consumes the click.
		 marker.showInfoWindow();
		  CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(marker.getPosition(),
				aMap.getCameraPosition().zoom); 
		  aMap.animateCamera(cameraUpdate, 300, null);
		  return true;
	}
	
	@Override
	public void onInfoWindowClick(Marker marker) {
		 marker.hideInfoWindow();
	}
	
	@Override
	public View getInfoContents(Marker marker) {
		// Each call inflates a new popup and repoints popAddrTV at its text view, so geocode
		// callbacks always write into the latest popup.
		View view = getLayoutInflater().inflate(R.layout.popup_window_geo, null);
		popAddrTV = ((TextView) view.findViewById(R.id.addrTV));
		return view;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Same as getInfoContents: a fresh popup whose text view replaces popAddrTV.
		View view = getLayoutInflater().inflate(R.layout.popup_window_geo, null);
		popAddrTV = ((TextView) view.findViewById(R.id.addrTV));
		return view;
	}
	
	/*
	 * 摄像头发生改变时候触发
	 */
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		if(needCamera){
			if(centermk==null){
				// The first camera change creates the marker at the camera target.
				addMarkersToMap(cameraPosition.target);
			}else{
				// Exact double comparison: the marker moves only if the target changed at all, and
				// the popup then shows the waiting text until the drag ends.
				if(centermk.getPosition().latitude!= cameraPosition.target.latitude 
						|| centermk.getPosition().longitude != cameraPosition.target.longitude){
					centermk.setPosition(cameraPosition.target);
					if(popAddrTV!=null){
						popAddrTV.setText("停止拖动解析地址");
					}	
					
				}else{
					LogUtil.wzLog_i("Util_LatLng", "前后两次位置相同");
				}
				
			}
		}		
		
	}

	/*
	 * 摄像头拖动完成时候回调
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// Relies on onCameraChange having already created centermk; showing the window inflates a
		// popup via the adapter, which resets popAddrTV before its text is set.
		if(needCamera){
			centermk.showInfoWindow();
			if(popAddrTV!=null){
				popAddrTV.setText("地址解析中...");	
			}	
			// The reverse-geocode result arrives later in onRegeocodeSearched, which fills the
			// fields and the popup.
			getAddress(new LatLonPoint(cameraPosition.target.latitude,cameraPosition.target.longitude));
			
		}	
		
	}
}
