/*
 * Finds points of interest near the user and shows them either as markers on an AMap map or as a
 * list. On creation it reads a cached location from GlobalApplication; with one it drops a "我的位置"
 * marker and searches at once, otherwise it turns on map location and the first fix starts the
 * search. Each category tab sets poi_key_type, then either runs an asynchronous search within
 * nav_DIS of curLoc or redraws from poiMap, which caches one result page per category.
 * onPoiSearched accepts only the latest query, files its items under the current poi_key_type and
 * refreshes the map or the list according to isMapView.
 */
package com.belnerix.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.belnerix.app.adapter.NearbyPoiAdp;
import com.belnerix.app.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own marker, info-window, search, map-click and location listener, and as the map's
 * LocationSource; initAmap registers most of these on aMap.
 */
public class NearByQret extends Activity implements AMap.OnMarkerClickListener,
		AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, PoiSearch.OnPoiSearchListener, AMap.OnMapClickListener,AMapLocationListener,LocationSource{
	
	private MapView mapView;
	private AMap aMap;
	private final String TAG="NearbyQret";
	
	//导航部分
	private LinearLayout navRL0;
	private LinearLayout navRL1;
	private LinearLayout navRL2;
	private LinearLayout navRL3;
	private LinearLayout navRL4;
	
	private TextView navTV0;
	private TextView navTV1;
	private TextView navTV2;
	private TextView navTV3;
	private TextView navTV4;
	
	private ImageView navIV0;
	private ImageView navIV1;
	private ImageView navIV2;
	private ImageView navIV3;
	private ImageView navIV4;

	/**
	 * Default search keyword, used for the first search and stored under the initial poi_key_type
	 * "oilstation".
	 */
	private String keyword="加油站";
	private String poiType=null;
	/**
	 * Fallback only; onCreate replaces it with gapp.getCurCity() before any search is built.
	 */
	private String cityCode="杭州市";
	/**
	 * Stays null until a location is known; startPoiSearch does nothing without it, so no search
	 * runs before a fix.
	 */
	private AMapLocation curLoc=null;
	/**
	 * The most recently issued query; onPoiSearched drops any result whose query is not equal to
	 * it, such as a late reply for a tab the user has already left.
	 */
	private PoiSearch.Query query=null;
	private GlobalApplication gapp=null;
	/**
	 * Every search that actually runs needs curLoc, and curLoc is only set next to a showDig()
	 * call, so this is non-null whenever onPoiSearched dismisses it.
	 */
	private ProgressDialog dig=null;
	/**
	 * Remembered so that a tap on empty map can close its info window.
	 */
	private Marker lastClickMk=null;
	
	/** 查询范围**/
	private final int nav_DIS=5000;
	/**
	 * Makes only the first location fix move the camera and start the search; later fixes just
	 * update the location dot.
	 */
	private boolean firstSucc = false;
	/**地图切换按钮***/
	private Button viewModeBtn;
	
	/**地图和listview，默认是地图**/
	private boolean isMapView=true;
	
	private ListView schRetLV=null;
	
	//导航栏
    private   View.OnClickListener navLis;
    
    /**
     * Cache key of the selected tab; it must be set before startPoiSearch because the asynchronous
     * result is stored under whatever key is current when it arrives.
     */
    private String poi_key_type="oilstation";
    
    /**
     * Maps each tab key to its first result page; empty results are never stored, so a category
     * with no hits is searched again on every tap.
     */
    private Map<String,List<PoiItem>> poiMap=null;
    
	/**
	 * Created on the first list display and then refilled through refreshListView.
	 */
	private NearbyPoiAdp poiAdp=null;
	
/**定位相关****/
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	private UiSettings mUiSettings;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android needs the custom-title request before setContentView and setFeatureInt after it,
		// so these three calls must stay in this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.nearby_qret);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_style_sure);
		// ---------
		Button backBtn = (Button) findViewById(R.id.backBtn);
		TextView titleTV=(TextView)findViewById(R.id.titleTV);
		titleTV.setText("附近看看");
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// The title bar's save button is reused as the map/list toggle; its text names the view it
		// will switch to.
		viewModeBtn=(Button)findViewById(R.id.saveBtn);
		viewModeBtn.setText("列表");
	
		
		// 地图，列表
		mapView =(MapView)findViewById(R.id.mapView);
		schRetLV = (ListView)findViewById(R.id.qretLV);
		
		
		//导航
		navRL0 = (LinearLayout) findViewById(R.id.navLL0);
		navRL1 = (LinearLayout) findViewById(R.id.navLL1);
		navRL2 = (LinearLayout) findViewById(R.id.navLL2);
		navRL3 = (LinearLayout) findViewById(R.id.navLL3);
		navRL4 = (LinearLayout) findViewById(R.id.navLL4);
		
		
		navTV0 = (TextView) findViewById(R.id.navTV0);
		navTV1= (TextView) findViewById(R.id.navTV1);
		navTV2 = (TextView) findViewById(R.id.navTV2);
		navTV3 = (TextView) findViewById(R.id.navTV3);
		navTV4 = (TextView) findViewById(R.id.navTV4);
		
		navIV0=(ImageView)findViewById(R.id.navIV0);
		navIV1= (ImageView) findViewById(R.id.navIV1);
		navIV2 = (ImageView) findViewById(R.id.navIV2);
		navIV3 = (ImageView) findViewById(R.id.navIV3);
		navIV4 = (ImageView) findViewById(R.id.navIV4);
		// Forwards the lifecycle to MapView before init() asks it for the map.
		mapView.onCreate(savedInstanceState);
		
		gapp=(GlobalApplication)this.getApplication();
		
		curLoc=gapp.getCurLoction();
		cityCode=gapp.getCurCity();
		
		// init() must come before initAmap(), which configures aMap.
		init();
		initAmap();
		// Created before any search callback can arrive, because both the immediate search below
		// and the location-triggered one are asynchronous.
		poiMap=new HashMap<String,List<PoiItem>>();
		LogUtil.wzLog_i("navQret", "cityCode="+cityCode);
		// With a cached location, the default search runs now; otherwise onLocationChanged starts
		// it after the first fix.
		if(curLoc!=null){
			addMarkersToMap(new LatLng(curLoc.getLatitude(), curLoc.getLongitude()));
			showDig();
			startPoiSearch(keyword, poiType);
			
		}
		
		
		//----------导航条
		
		 navLis=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Every case highlights its own tab, dims the other four, sets poi_key_type and
				// then either searches or redraws from the cache. For example, tapping navLL2
				// twice with hits searches "停车场" once and redraws from poiMap the second time. Tab
				// searches do not open the progress dialog.
				switch(v.getId()){
				case R.id.navLL0:
					navTV0.setTextColor(getResources().getColor(R.color.blue_nearby_text));
					
					navTV1.setTextColor(getResources().getColor(R.color.white));
					navTV2.setTextColor(getResources().getColor(R.color.white));
					navTV3.setTextColor(getResources().getColor(R.color.white));
					navTV4.setTextColor(getResources().getColor(R.color.white));
					
					navIV0.setImageResource(R.drawable.icon_nb0_light);
					navIV1.setImageResource(R.drawable.icon_nb1_dark);
					navIV2.setImageResource(R.drawable.icon_nb2_dark);
					navIV3.setImageResource(R.drawable.icon_nb3_dark);
					navIV4.setImageResource(R.drawable.icon_nb4_dark);
					poi_key_type="oilstation";
					if(!poiMap.containsKey(poi_key_type)){
						startPoiSearch("加油站","");
					}else{
						refreshUIByViewType(isMapView,poi_key_type);
						
						LogUtil.wzLog_i(TAG, "已存在，不查询");
						
					}
					
					break;
				case R.id.navLL1:
					navTV1.setTextColor(getResources().getColor(R.color.blue_nearby_text));
					navTV0.setTextColor(getResources().getColor(R.color.white));
					navTV2.setTextColor(getResources().getColor(R.color.white));
					navTV3.setTextColor(getResources().getColor(R.color.white));
					navTV4.setTextColor(getResources().getColor(R.color.white));
					
					navIV0.setImageResource(R.drawable.icon_nb0_dark);
					navIV1.setImageResource(R.drawable.icon_nb1_light);
					navIV2.setImageResource(R.drawable.icon_nb2_dark);
					navIV3.setImageResource(R.drawable.icon_nb3_dark);
					navIV4.setImageResource(R.drawable.icon_nb4_dark);
					
					poi_key_type="4s";
					
					if(!poiMap.containsKey(poi_key_type)){
						startPoiSearch("汽车修理","");
					}else{
						refreshUIByViewType(isMapView,poi_key_type);
						
						LogUtil.wzLog_i(TAG, "已存在，不查询");
						
					}
					
					break;
				case R.id.navLL2:
					navTV2.setTextColor(getResources().getColor(R.color.blue_nearby_text));
					navTV1.setTextColor(getResources().getColor(R.color.white));
					navTV0.setTextColor(getResources().getColor(R.color.white));
					navTV3.setTextColor(getResources().getColor(R.color.white));
					navTV4.setTextColor(getResources().getColor(R.color.white));
					
					navIV0.setImageResource(R.drawable.icon_nb0_dark);
					navIV1.setImageResource(R.drawable.icon_nb1_dark);
					navIV2.setImageResource(R.drawable.icon_nb2_light);
					navIV3.setImageResource(R.drawable.icon_nb3_dark);
					navIV4.setImageResource(R.drawable.icon_nb4_dark);
					
					poi_key_type="park";
					if(!poiMap.containsKey(poi_key_type)){
						startPoiSearch("停车场","");
					}else{
						refreshUIByViewType(isMapView,poi_key_type);
						
						LogUtil.wzLog_i(TAG, "停车场已存在，不查询");
						
					}
					
					break;
				case R.id.navLL3:
					navTV3.setTextColor(getResources().getColor(R.color.blue_nearby_text));
					navTV1.setTextColor(getResources().getColor(R.color.white));
					navTV2.setTextColor(getResources().getColor(R.color.white));
					navTV0.setTextColor(getResources().getColor(R.color.white));
					navTV4.setTextColor(getResources().getColor(R.color.white));
					
					poi_key_type="washcar";
					navIV0.setImageResource(R.drawable.icon_nb0_dark);
					navIV1.setImageResource(R.drawable.icon_nb1_dark);
					navIV2.setImageResource(R.drawable.icon_nb2_dark);
					navIV3.setImageResource(R.drawable.icon_nb3_light);
					navIV4.setImageResource(R.drawable.icon_nb4_dark);
					
					if(!poiMap.containsKey(poi_key_type)){
						startPoiSearch("洗车","");
					}else{
						refreshUIByViewType(isMapView,poi_key_type);
						
						LogUtil.wzLog_i(TAG, "洗车已存在，不查询");
						
					}
					break;
				
				case R.id.navLL4:
					navTV4.setTextColor(getResources().getColor(R.color.blue_nearby_text));
					navTV1.setTextColor(getResources().getColor(R.color.white));
					navTV2.setTextColor(getResources().getColor(R.color.white));
					navTV3.setTextColor(getResources().getColor(R.color.white));
					navTV0.setTextColor(getResources().getColor(R.color.white));
					
					poi_key_type="eating";
					navIV0.setImageResource(R.drawable.icon_nb0_dark);
					navIV1.setImageResource(R.drawable.icon_nb1_dark);
					navIV2.setImageResource(R.drawable.icon_nb2_dark);
					navIV3.setImageResource(R.drawable.icon_nb3_dark);
					navIV4.setImageResource(R.drawable.icon_nb4_light);
					if(!poiMap.containsKey(poi_key_type)){
						// This tab searches by POI type with an empty keyword; the other tabs
						// search by keyword with an empty type.
						startPoiSearch("","餐厅");
					}else{
						refreshUIByViewType(isMapView,poi_key_type);
						
						LogUtil.wzLog_i(TAG, "餐厅已存在，不查询");
						
					}
	
					break;
				default:
					break;
				
				}
			}
		};
		
		navRL0.setOnClickListener(navLis);
		navRL1.setOnClickListener(navLis);
		navRL2.setOnClickListener(navLis);
		navRL3.setOnClickListener(navLis);
		navRL4.setOnClickListener(navLis);
	
		
		//地图切换，列表
		
		viewModeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switching views redraws from poiMap for the current tab rather than searching
				// again.
				if(isMapView){
					isMapView=false;
					viewModeBtn.setText("地图");
					mapView.setVisibility(View.GONE);
					schRetLV.setVisibility(View.VISIBLE);
					showListViewPoi(poi_key_type);
				}else{
					viewModeBtn.setText("列表");
					isMapView=true;
					mapView.setVisibility(View.VISIBLE);
					schRetLV.setVisibility(View.GONE);
					showMarkers(poi_key_type);
				}
			}
		});
	}

	/**
	 * 显示进度框
	 */
	public void showDig(){
		
		// ProgressDialog.show already displays the dialog; back may cancel it, but a touch outside
		// may not.
		dig=ProgressDialog.show(NearByQret.this, "","亲，火速查找中..");
		dig.setCancelable(true);
		dig.setCanceledOnTouchOutside(false);
		dig.show();
		
	}
	/**
	 * 开始进行poi搜索
	 */
	private void startPoiSearch(String _keyword,String _poiType) {
		// Page 0 with a page size of 10 yields at most ten items, matching the ten distinct marker
		// icons in showMarkers.
		int currentPage = 0;
		
		if (_keyword == null) {
			_keyword = "";
		}
		if(_poiType==null){
			_poiType="";
		}
		// Null arguments become empty strings first, so the Query always gets non-null text,
		// limited to cityCode.
		query = new PoiSearch.Query(_keyword,_poiType, cityCode);
		query.setPageSize(10);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查第一页

		PoiSearch poiSearch = new PoiSearch(this, query);
		// The bound centers the search on the current location with a radius of nav_DIS.
		if(curLoc!=null){
			poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(curLoc.getLatitude(), curLoc.getLongitude()), nav_DIS));
			poiSearch.setOnPoiSearchListener(this);
			poiSearch.searchPOIAsyn();// 异步搜索
			
		}

	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// rCode 0 is success; any other code closes the dialog and shows a failure toast.
		if (rCode == 0) {
			
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				if (result.getQuery().equals(query)) {// 是否是同一条

					PoiResult poiResult = result;
					
					List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					
					// The dialog is closed before the results are cached and drawn.
					dig.dismiss();
					addPoiListtoMap(poiItems);
					
					refreshUIByViewType(isMapView, poi_key_type);
				
				}
			} else {
				dig.dismiss();
			}
		} else {
			dig.dismiss();
			Toast.makeText(this, "查找失败，稍后再试", Toast.LENGTH_SHORT).show();
		}

	}

	
	/**
	 * 在地图上添加 “我的位置”
	 * 
	 * @param latlong
	 */
	private void addMarkersToMap(LatLng latlong) {
		// The title "我的位置" is what getInfoWindow checks to skip the custom window, so the two
		// strings must stay equal.
		if (latlong != null) {
			aMap.addMarker(new MarkerOptions()
					.anchor(0.5f, 0.5f)
					.position(latlong)
					.title("我的位置")
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.location_point6))
					.perspective(true).draggable(true).period(50));
			// Centers on the given point at zoom level 14.
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
					latlong, 14));
			
		}

	}

	/**
	 * 返回结果数据添加到poiMap中暂存
	 * @param poiItems
	 */
	private void addPoiListtoMap(List<PoiItem> poiItems){
		 
		// Null or empty lists are ignored, and an existing entry is never overwritten, so the
		// first non-empty page per key wins.
		if(poiItems!=null&&poiItems.size()>0){
			if(!poiMap.containsKey(poi_key_type)){
			poiMap.put(poi_key_type, poiItems);
			}
			
			}
	}
	
	/**
	 * 根据显示样式 刷新view
	 * @param isMapOrListView
	 * @param poi_type
	 */
	public void refreshUIByViewType(boolean isMapOrListView,String poi_type){
		
		// true means map markers, false means the list, matching isMapView.
		if(isMapOrListView){
			
			showMarkers(poi_type);
			
		}else{
			
			showListViewPoi(poi_type);
		}
	}
		
	
	/**
	 * 用NearbyPoiAdp返回的数据显示
	 * @param markType
	 */
	private void showListViewPoi(String markType){
		
			// A missing or empty entry shows a "暂无兴趣点" toast and leaves the list as it was.
			List<PoiItem> _list=poiMap.get(markType);	
            if(_list!=null&&_list.size()>0){
            if(poiAdp==null){
            	poiAdp=new NearbyPoiAdp(NearByQret.this, _list);
            	schRetLV.setAdapter(poiAdp);
            }else{
            	poiAdp.refreshListView(_list);
            }
            }else{
            	
            	Toast.makeText(this, "暂无兴趣点", Toast.LENGTH_SHORT).show();
            }
		
	}
	
	/**
	 * 在地图上显示兴趣点标记
	 * @param markType
	 */
	private void showMarkers(String markType){
		// If nothing is cached, the map is left untouched. Because a non-empty poiMap implies a
		// search has run, curLoc is non-null at the marker line below.
		if(poiMap!=null&&poiMap.size()!=0){
			List<PoiItem> templist=poiMap.get(markType);
			
			//清除已有的marker
			aMap.clear();
			//重新添加 curLoc marker
			addMarkersToMap(new LatLng(curLoc.getLatitude(), curLoc.getLongitude()));
			if(templist!=null&&templist.size()>0){
			
				for(int i=0;i<templist.size();i++){
					PoiItem pi=templist.get(i);
				
					Marker mk = null;
					// The list position picks the icon: position 0 uses icon_marka, 1 uses
					// icon_markb and so on to 9 with icon_markj; the default reuses icon_markj,
					// which a ten-item page never reaches.
					switch (i) {
					case 0:
						mk =aMap.addMarker(new MarkerOptions()
								.anchor(0.5f, 0.5f)
								.position(
										new LatLng(pi.getLatLonPoint()
												.getLatitude(), pi
												.getLatLonPoint()
												.getLongitude()))
								.title(pi.getTitle())
								.snippet(pi.getSnippet())
								.icon(BitmapDescriptorFactory
										.fromBitmap(BitmapFactory.decodeResource(
												this.getResources(),
												R.drawable.icon_marka)))
								);
						// The phone number rides on the marker so render can read it back through
						// getObject.
						mk.setObject(pi.getTel());
						break;
					case 1:
						mk = aMap.addMarker(new MarkerOptions()
								.anchor(0.5f, 0.5f)
								.position(
										new LatLng(pi.getLatLonPoint()
												.getLatitude(), pi
												.getLatLonPoint()
												.getLongitude()))
								.title(pi.getTitle())
								.snippet(pi.getSnippet())
								.icon(BitmapDescriptorFactory
										.fromBitmap(BitmapFactory.decodeResource(
												this.getResources(),
												R.drawable.icon_markb))));
						mk.setObject(pi.getTel());
						break;
					case 2:
						mk = aMap.addMarker(new MarkerOptions()
								.anchor(0.5f, 0.5f)
								.position(
										new LatLng(pi.getLatLonPoint()
												.getLatitude(), pi
												.getLatLonPoint()
												.getLongitude()))
								.title(pi.getTitle())
								.snippet(pi.getSnippet())
								.icon(BitmapDescriptorFactory
										.fromBitmap(BitmapFactory.decodeResource(
												this.getResources(),
												R.drawable.icon_markc))));
						mk.setObject(pi.getTel());
						break;
					case 3:
						mk = aMap.addMarker(new MarkerOptions()
								.anchor(0.5f, 0.5f)
								.position(
										new LatLng(pi.getLatLonPoint()
												.getLatitude(), pi
												.getLatLonPoint()
												.getLongitude()))
								.title(pi.getTitle())
								.snippet(pi.getSnippet())
								.icon(BitmapDescriptorFactory
										.fromBitmap(BitmapFactory.decodeResource(
												this.getResources(),
												R.drawable.icon_markd))));
						mk.setObject(pi.getTel());
						break;
					case 4:
						mk = aMap.addMarker(new MarkerOptions()
								.anchor(0.5f, 0.5f)
								.position(
										new LatLng(pi.getLatLonPoint()
												.getLatitude(), pi
												.getLatLonPoint()
												.getLongitude()))
								.title(pi.getTitle())
								.snippet(pi.getSnippet())
								.icon(BitmapDescriptorFactory
										.fromBitmap(BitmapFactory.decodeResource(
												this.getResources(),
												R.drawable.icon_marke))));
						mk.setObject(pi.getTel());
						break;
					case 5:
						mk = aMap.addMarker(new MarkerOptions()
								.anchor(0.5f, 0.5f)
								.position(
										new LatLng(pi.getLatLonPoint()
												.getLatitude(), pi
												.getLatLonPoint()
												.getLongitude()))
								.title(pi.getTitle())
								.snippet(pi.getSnippet())
								.icon(BitmapDescriptorFactory
										.fromBitmap(BitmapFactory.decodeResource(
												this.getResources(),
												R.drawable.icon_markf))));
						mk.setObject(pi.getTel());
						break;
					case 6:
						mk = aMap.addMarker(new MarkerOptions()
								.anchor(0.5f, 0.5f)
								.position(
										new LatLng(pi.getLatLonPoint()
												.getLatitude(), pi
												.getLatLonPoint()
												.getLongitude()))
								.title(pi.getTitle())
								.snippet(pi.getSnippet())
								.icon(BitmapDescriptorFactory
										.fromBitmap(BitmapFactory.decodeResource(
												this.getResources(),
												R.drawable.icon_markg))));
						mk.setObject(pi.getTel());
						break;
					case 7:
						mk = aMap.addMarker(new MarkerOptions()
								.anchor(0.5f, 0.5f)
								.position(
										new LatLng(pi.getLatLonPoint()
												.getLatitude(), pi
												.getLatLonPoint()
												.getLongitude()))
								.title(pi.getTitle())
								.snippet(pi.getSnippet())
								.icon(BitmapDescriptorFactory
										.fromBitmap(BitmapFactory.decodeResource(
												this.getResources(),
												R.drawable.icon_markh))));
						mk.setObject(pi.getTel());
						break;
					case 8:
						mk = aMap.addMarker(new MarkerOptions()
								.anchor(0.5f, 0.5f)
								.position(
										new LatLng(pi.getLatLonPoint()
												.getLatitude(), pi
												.getLatLonPoint()
												.getLongitude()))
								.title(pi.getTitle())
								.snippet(pi.getSnippet())
								.icon(BitmapDescriptorFactory
										.fromBitmap(BitmapFactory.decodeResource(
												this.getResources(),
												R.drawable.icon_marki))));
						mk.setObject(pi.getTel());
						break;
					case 9:
						mk = aMap.addMarker(new MarkerOptions()
								.anchor(0.5f, 0.5f)
								.position(
										new LatLng(pi.getLatLonPoint()
												.getLatitude(), pi
												.getLatLonPoint()
												.getLongitude()))
								.title(pi.getTitle())
								.snippet(pi.getSnippet())
								.icon(BitmapDescriptorFactory
										.fromBitmap(BitmapFactory.decodeResource(
												this.getResources(),
												R.drawable.icon_markj))));
						mk.setObject(pi.getTel());
						break;
					default:
						
						mk = aMap.addMarker(new MarkerOptions()
								.anchor(0.5f, 0.5f)
								.position(
										new LatLng(pi.getLatLonPoint()
												.getLatitude(), pi
												.getLatLonPoint()
												.getLongitude()))
								.title(pi.getTitle())
								.snippet(pi.getSnippet())
								.icon(BitmapDescriptorFactory
										.fromBitmap(BitmapFactory.decodeResource(
												this.getResources(),
												R.drawable.icon_markj))));
						mk.setObject(pi.getTel());
						break;
					}
					
				
				}
				
				
			}
			
		}
		
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// Guarded so that repeated calls keep the first map instance.
		if (aMap == null) {
			aMap = mapView.getMap();

		}
	}
	
	//----------初始化地图
	public void initAmap(){
		
		// 尚无位置时开启定位
		if(curLoc==null){
			// The map only becomes a location consumer when no cached location exists; it then
			// calls activate to start updates.
			aMap.setLocationSource(this);
			aMap.setMyLocationEnabled(true);
			LogUtil.wzLog_i("navQret", "定位监听器开启，进行第一次定位");
		}
		aMap.moveCamera(CameraUpdateFactory.zoomTo(14));//地图缩放级别
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMapClickListener(this);
		mUiSettings = aMap.getUiSettings();
		// Tilt and rotate gestures are disabled, so the map stays flat and north-up.
		mUiSettings.setTiltGesturesEnabled(false);
		mUiSettings.setRotateGesturesEnabled(false);
	}


	@Override
	public void onInfoWindowClick(Marker arg0) {
		
	}

	/**
	 * Custom content comes only from getInfoWindow; this always returns null.
	 */
	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		View infoWindow = null;

		// The location marker gets no custom window, so null is returned for it.
		if (!marker.getTitle().equals("我的位置")) {
			
			infoWindow = getLayoutInflater().inflate(
					R.layout.popup_window_nearbyret, null);
			
			render(marker, infoWindow);

		}
		return infoWindow;
	}

	/**
	 * 自定义infowinfow窗口
	 */
	public void render(Marker marker, View view) {
		// Fills the popup from fields set in showMarkers: title, snippet shown as the address, and
		// the phone number stored as the marker object.
		String title = marker.getTitle();
		String tel = null;
		if (marker.getObject() != null) {
			tel = marker.getObject().toString();
		}
		String addr = marker.getSnippet();

		Button telBtn = ((Button) view.findViewById(R.id.telBtn));
		TextView titleTV = ((TextView) view.findViewById(R.id.titleTV));
		TextView addrTV = ((TextView) view.findViewById(R.id.addrTV));
		TextView telTV = ((TextView) view.findViewById(R.id.telTV));
		
		// A null or empty number shows placeholder text and leaves telBtn at its layout
		// visibility.
		if(tel!=null&&!tel.equals("")){
			
			telTV.setText(tel);
			telBtn.setVisibility(View.VISIBLE);
			// The number travels in the button tag, so the listener reads it from the clicked
			// view.
			telBtn.setTag(tel);
			telBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// DIAL opens the dialer with the number filled in; it does not place the call.
					Intent phoneIntent = new Intent("android.intent.action.DIAL",
							Uri.parse("tel:" + v.getTag().toString()));
					startActivity(phoneIntent);
				}
			});
			
			
		}else{
			
			telTV.setText("暂无商家电话");

		}
		titleTV.setText(title);
		addrTV.setText(addr);

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning true consumes the click, so only this code runs: the window opens and the
		// camera pans to the marker over 300 ms at the current zoom.
		marker.showInfoWindow();
		lastClickMk=marker;
		
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
				marker.getPosition(), aMap.getCameraPosition().zoom);
		
		aMap.animateCamera(cameraUpdate, 300, null);
		return true;
	}
	@Override
    protected void onResume() {
        super.onResume();
        // MapView needs each Activity lifecycle call forwarded to it.
        mapView.onResume();
      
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
        // Location updates stop before the map is destroyed.
        deactivate();
        mapView.onDestroy();
    }
  

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
		
	}

	@Override
	public void onMapClick(LatLng arg0) {
		// Only the last tapped marker is tracked, so only its window is closed by a map tap.
		if(lastClickMk!=null&&lastClickMk.isInfoWindowShown()){
			lastClickMk.hideInfoWindow();		
		}
	}	

	/**
	 * Plain Android location callbacks, required by the listener interface; all four are left
	 * empty.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	@Override
	public void onProviderEnabled(String provider) {
		
	}
	@Override
	public void onProviderDisabled(String provider) {
		
	}
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		
		// Passes the fix to the map so it can draw its location indicator.
		if (mListener != null && aLocation != null) {
			mListener.onLocationChanged(aLocation);

		}
		
		
		// Runs once: moves the camera to zoom 16, caches the fix in the application, stores it in
		// curLoc and starts the default search.
		if (!firstSucc && aLocation != null) {
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
					new LatLng(aLocation.getLatitude(), aLocation
							.getLongitude()), 16));
			firstSucc = true;
			
			// Later openings of this screen read this fix in onCreate and search at once instead
			// of waiting for a location.
			gapp.setCurLoction(aLocation);
			
			showDig();
			curLoc=aLocation;
			startPoiSearch(keyword, poiType);
			
		}
		
	}
	/**     
	 * 开始定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		
		mListener = listener;
		// Only one manager is created; updates are requested with 10000 and 50 as time and
		// distance limits, with this activity as the listener.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			mAMapLocationManager.requestLocationUpdates(
					"lbs", 10000, 50, this);
		}
		
	}
	
	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// Clearing the listener and the manager lets a later activate start updates again.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
		
	}

}
