/*
 * Runs the home map screen. It tracks the user's position, draws markers for cargo offers,
 * vehicle-wanted posts, vehicles and parks, and opens the publishing, message and detail screens.
 * The first location fix triggers a reverse geocode into GlobalApplication and three background
 * POST requests. Each worker thread posts its outcome to mHandler, which parses the JSON on the
 * main thread and passes bean lists to drawMarkers. Each marker carries a "t=;id=;pd=" tag string,
 * which render later splits to choose the info-window button. A receiver registered in onResume
 * updates the unread badge and the reminder bar, and onActivityResult draws markers for items the
 * user has just published.
 */
package com.belnerix.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.amap.api.services.poisearch.PoiSearch.SearchBound;
import com.umeng.analytics.MobclickAgent;
import com.velmevex.wpush.NettyClient;
import com.belnerix.app.adapter.AdbanAdapter;
import com.belnerix.app.model.AdbanBean;
import com.belnerix.app.model.GoodsCarBaseBean;
import com.belnerix.app.model.UndoBean;
import com.belnerix.app.service.NegtiveGetMsgService;
import com.belnerix.app.service.UploadLocationService;
import com.belnerix.app.sqlite.DBHelper;
import com.belnerix.app.sqlite.DaoSQL;
import com.belnerix.app.util.CommonUtils;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.JsonRetUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.MobileState;
import com.belnerix.app.util.UpdateManager;
import com.belnerix.app.widget.FunGudeGallery;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, location, geocoding, info windows, marker clicks,
 * map clicks and POI search, so setUpMap registers this same instance with the map for each of
 * them.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends Activity implements OnClickListener,
		AMapLocationListener, LocationSource,
		OnGeocodeSearchListener, InfoWindowAdapter,
		OnMarkerClickListener, OnMapClickListener, OnPoiSearchListener {

	private static final String TAG = "MainActivity";
	private MapView mapView;
	private RelativeLayout msgRL;
	private TextView msgCountTV;
	/**
	 * Entry views: 1 opens cargo publishing, 2 opens vehicle-wanted publishing, 3 opens vehicle
	 * publishing and 4 opens the personal centre. changeMenuByType and initUIByIntentFlag show or
	 * hide only the first three.
	 */
	private RelativeLayout actionRL1 = null, actionRL2 = null, actionRL3 = null, actionRL4;
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * A single reverse geocoder shared by every getAddress call. Its answers go to
	 * onRegeocodeSearched, which routes them by isRegeoAreaFromMk. onDestroy sets it to null.
	 */
	GeocodeSearch geocoderSearch = null;

	private AMap aMap;
	private UiSettings mUiSettings;
	/**
	 * Stays true until the first fix, so the camera jump, reverse geocode and marker loading in
	 * onLocationChanged happen once per activity instance.
	 */
	private boolean firstLocation = true;
	/**
	 * Set by activate and cleared by deactivate; onLocationChanged ignores every fix while this is
	 * null.
	 */
	private OnLocationChangedListener mListener;
	private Marker myLocationMarker;
	private GlobalApplication gapp = null;
	/**
	 * Read again in onCreate and onResume. Null or empty means nobody is logged in, which skips
	 * the to-do request and the guide-button preference.
	 */
	private String partyID = "";
	private String username = null;

	/**
	 * Endpoints for cargo and vehicle-wanted posts, vehicle positions and parks near a point. Each
	 * is posted from its own worker thread and answered through mHandler.
	 */
	private String ACTION_GET_GOODSTRANS = Constants.SERVER_PROJECT_URL
			+ "/car/homepageissuesshowcs/carFindIssueCargoIssue";
	private String ACTION_GET_CAR_RES = Constants.SERVER_PROJECT_URL
			+ "/car/homepageissuesshowcs/carIssue";
	private String ACTION_GET_PARK = Constants.SERVER_PROJECT_URL
			+ "/car/homepageissuesshowcs/showPark";

	/**
	 * Handler what-codes. The workers also send 4001 (log in again), 4005 (server reported an
	 * exception) and 4999 (no response), and the receiver sends 100001 to refresh the badge.
	 */
	private static final int ID_REQ_GOODS_SUCC = 1002; // 请求展示货源车源入驻类数据成功
	private static final int ID_REQ_CAR_SUCC = 1004; // 请求展示车源源入驻类数据成功

	// 地图图标绘制
	BitmapDescriptor bitmapDescriptorGoods = null;
	/**
	 * Marker icons. drawMarkers creates them on its first call and reuses them for every later
	 * marker.
	 */
	BitmapDescriptor bitmapDescriptorTrans = null;
	BitmapDescriptor bitmapDescriptorCar = null;
	BitmapDescriptor bitmapDescriptorMember = null;
	/**
	 * Threshold for real vehicle markers. When a response yields fewer than this, a POI search is
	 * started to place generated vehicle markers.
	 */
	private static final int MIN_CAR_RES_NUM = 30;

	private final String ACTION_NEED_DO = Constants.SERVER_PROJECT_URL
			+ "/transaction/affirmestimatetotalcs/totalNumTemp";
	private static final int ID_REQ_HAVE_NEED_DO = 1009;
	private ImageView newDoIV;
	private static final int REQ_PUB_GOODS_CODE = 1006; // 发布货源code
	private static final int REQ_PUB_CAR_CODE = 1007; // 发布车源code
	private static final int REQ_PUB_TRANS_CODE = 1008; // 发布运输信息
	private Button special_show_btn;
	private Button remindDelBtn;
	private TextView remindInfoTV;
	private RelativeLayout warmRL;
	private RelativeLayout adRL;// 广告容器
	private LinearLayout adPointLL;// 位置指示器容器
	private FunGudeGallery adFGG;// 幻灯片

	/**
	 * Runs from onResume after changeMenuByType, so the city-send rule wins over the party-type
	 * menu and keeps actionRL3 hidden. A non-null flag also resets the call button to its working
	 * state, which onClick then toggles instead of dialling.
	 */
	private void initUIByIntentFlag(String _intentFlag, boolean _citySend) {
		if (_intentFlag != null) {
			callBtn.setBackgroundResource(R.drawable.btn_work_on);
			working = true;
		}
		// 同城送时隐藏车源发布栏目
		if (_citySend) {
			actionRL3.setVisibility(View.GONE);
		}
	}

	/**
	 * POI coordinates used to generate vehicle markers. onPoiSearched fills it, and once it holds
	 * points neither handler starts another POI search.
	 */
	private ArrayList<LatLng> randomCarPointList = new ArrayList<LatLng>(20);
	/**
	 * The latest POI query started; onPoiSearched compares each result's query with it and drops
	 * answers to older queries.
	 */
	private PoiSearch.Query query = null;
	/**
	 * Radius in metres of the POI search bound around the stored current location.
	 */
	private static final int RANDOM_DIS = 30000; // 30公里
	
	private static final int MSG_WAHT_GET_AD_SUCC = 1200;
	private static final int MSG_WAHT_GET_AD_FAIL = 1201;

	private ImageView callBtn;
	private Button closeAdBtn;
	/**
	 * Meaningful only when startIntentFlag is non-null; each tap on callBtn flips it.
	 */
	private boolean working = true;
	
	private static final int VALIDATE_INFO_DAYS = 15; // 有效发布信息天数

	private static String CHK_NEW_APP_ACTION = Constants.SERVER_PROJECT_URL
			+ "/member/versioncs/searchOneByVersionNameAndVersionCode";
	
	private static String GET_AD_BANNER_ACTION = Constants.SERVER_PROJECT_URL
			+ "/exterior/advertisementcs/searchMoreByCondition";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		// findView must run before mapView.onCreate, chkNet and init, because all of them use the
		// view fields it assigns.
		findView();
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		gapp = (GlobalApplication) getApplication();
		// partyID is read here so that getNeedDoCount can run before the first onResume refreshes
		// it.
		partyID = gapp.getPartyId();
		chkNet();
		init();
		getNeedDoCount(partyID);
		chk_app_update();
		getAdbannerByScreenSize();

		Log.e(TAG, "topclassName:"+CommonUtils.getTopActivityNameInSysmgr(MainActivity.this));

        // These extras are read after init but before onResume, which is where initUIByIntentFlag
        // applies them.
        Intent intent = getIntent();
        if(intent!=null && intent.getExtras()!=null) {
            startIntentFlag = intent.getStringExtra("startIntentFlag");
            isCitySend = intent.getBooleanExtra("isCitySend",false);
        }
		// When launched with exception=loginedByOhters, the session fields on GlobalApplication
		// are cleared and the login screen is started on top. This activity is not finished.
		if (getIntent() != null && getIntent().hasExtra("exception")) {
			if (getIntent().getStringExtra("exception").equals("loginedByOhters")) {
				gapp.setPartyId(null);
				gapp.setPartyType(null);
				gapp.setUserPhoneNum(null);
				gapp.setUserParty(null);
				gapp.setIsLoginkAttestation(null);
				Intent i = new Intent();// 转到验证登录页面
				i.putExtra("exception", "loginedByOhters");
				i.setClass(MainActivity.this, UserLoginActivity.class);
				startActivity(i);

			}
		}
		gapp.setLogout(false);

		// Applies only when a party type is set. The guide button shows unless the "userAccount"
		// preferences hold false under this partyID, which is the value specialShow writes.
		// Without a partyID it always shows.
		boolean isShow = true;

		if (partyID != null && !"".equals(partyID)) {
			SharedPreferences preferences = getSharedPreferences("userAccount", MODE_PRIVATE);
			isShow = preferences.getBoolean(partyID, true);

		}

		if (gapp.getPartyType() != null) {

			if (isShow) {
				special_show_btn.setVisibility(View.VISIBLE);
				// Party types 1 and 2 get one guide background; every other non-null type gets the
				// other.
				if (gapp.getPartyType().equals("1") || gapp.getPartyType().equals("2")) {
					special_show_btn.setBackgroundResource(R.drawable.special_party_zhiyin_btn_bg);
				} else {
					special_show_btn.setBackgroundResource(R.drawable.special_chezhu_zhiyin_btn_bg);
				}
			}else{
				special_show_btn.setVisibility(View.GONE);
			}

		}
	}


	private String startIntentFlag = null;
	private boolean isCitySend = false;
	/**
	 * 根据屏幕大小获取对应广告图
	 */
	private void getAdbannerByScreenSize() {
		// The density is only logged. The banner is always built from the same three bundled
		// drawables and handed straight to initAdBanner, with no network request.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int dpi = dm.densityDpi;
		LogUtil.wzLog_i("screenSize", "dpi="+dpi);
		ArrayList<AdbanBean> adlist = new ArrayList<AdbanBean>();
		AdbanBean  adbanBean = new AdbanBean();
		adbanBean.setResId(R.drawable.ad_demo);
		adlist.add(adbanBean );
		AdbanBean  adbanBean2 = new AdbanBean();
		adbanBean2.setResId(R.drawable.ad_demo2);
		adlist.add(adbanBean2 );
		AdbanBean  adbanBean3 = new AdbanBean();
		adbanBean3.setResId(R.drawable.ad_img1_big);
		adlist.add(adbanBean3 );
		initAdBanner(adlist);
	}

	/**
	 * 检查版本更新
	 */
	public void chk_app_update() {
		// Checks for a newer app version against CHK_NEW_APP_ACTION; UpdateManager does the
		// request and the prompting.
		UpdateManager manager = new UpdateManager(MainActivity.this,CHK_NEW_APP_ACTION, false);
		manager.checkUpdate();
	}

	/**
	 * 跳转到登录页面
	 */
	public void gotoLogin() {
		Intent i = new Intent();
		i.setClass(MainActivity.this, UserLoginActivity.class);
		startActivity(i);
	}

	/**
	 * 初始化刷新货源车源发布图标
	 * 
	 * @param list
	 */
	private void drawMarkers(ArrayList<GoodsCarBaseBean> list,
			boolean isShowWinInfo) {
		// Icons are created before the empty-list check, so they exist even after a call with an
		// empty list.
		if (bitmapDescriptorGoods == null) {
			bitmapDescriptorGoods = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_marker_goods);
		}
		if (bitmapDescriptorTrans == null) {
			bitmapDescriptorTrans = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_marker_trains);
		}
		if (bitmapDescriptorCar == null) {
			bitmapDescriptorCar = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_marker_car);
		}
		if (bitmapDescriptorMember == null) {
			bitmapDescriptorMember = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_marker_member);
		}
		if (list == null || list.size() == 0) {
			return;
		}
		// The bean type picks the icon, snippet and tag: cargoissue gets t=1, carissue gets t=2,
		// carfindissue gets t=3, and anything else (parks) gets t=4. For example, a cargo bean
		// with id 88 from party 7 is tagged "t=1;id=88;pd=7", which render splits on ';' to set up
		// its button.
		for (GoodsCarBaseBean gcbb : list) {
			if (gcbb.getType().equals("cargoissue")) {
				LatLng latLng = new LatLng(gcbb.getLatitude(),
						gcbb.getLongitude());
				// The snippet is the name, weight and volume joined by spaces. A weight of exactly
				// "0.00" or a volume of 0 becomes an empty part, so weight "12.50" with volume 0
				// gives the name, then 12.50 with its unit, then a trailing blank. The title joins
				// start and end address with '@' for render to split.
				Marker mk = aMap.addMarker(new MarkerOptions()
						.anchor(0.5f, 0.5f)
						.position(latLng)
						.title(gcbb.getFrom() + "@" + gcbb.getTo())
						.snippet(
								gcbb.getCargoName()
										+ " "
										+ (gcbb.getWeight().equals("0.00") ? ""
												: (gcbb.getWeight() + "吨"))
										+ " "
										+ (gcbb.getVolume() == 0 ? ""
												: (gcbb.getVolume() + "方")))
						.icon(bitmapDescriptorGoods).perspective(true)
						.draggable(true).period(50));
				// The bean's coordinates are set to 0 once the marker holds the position.
				gcbb.setLatitude(0);
				gcbb.setLongitude(0);
				mk.setObject(""+"t=1;id="+gcbb.getCfiId()+";pd="+gcbb.getPubPartyId());
				// isShowWinInfo is true only on calls from onActivityResult. The camera then jumps
				// to zoom 14 on the new marker and opens its window, and lastClickMk is kept so a
				// map tap can close it.
				if (isShowWinInfo) {
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
							latLng, 14f));
					mk.showInfoWindow();
					lastClickMk = mk;
				}

			} else if (gcbb.getType().equals("carfindissue")) {
				LatLng latLng = new LatLng(gcbb.getLatitude(),
						gcbb.getLongitude());
				Marker mk = aMap.addMarker(new MarkerOptions()
						.anchor(0.5f, 0.5f)
						.position(latLng)
						.title(gcbb.getFrom() + "@" + gcbb.getTo())
						.snippet(
								gcbb.getCargoName()
										+ " "
										+ (gcbb.getWeight().equals("0.00") ? ""
												: (gcbb.getWeight() + "吨"))
										+ " "
										+ (gcbb.getVolume() == 0 ? ""
												: (gcbb.getVolume() + "方")))
						.icon(bitmapDescriptorTrans).perspective(true)
						.draggable(true).period(50));
				gcbb.setLatitude(0);
				gcbb.setLongitude(0);
				mk.setObject("t="+3+";id="+gcbb.getCfiId()+";pd="+gcbb.getPubPartyId());
				if (isShowWinInfo) {
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
							latLng, 14f));
					mk.showInfoWindow();
					lastClickMk = mk;
				}

			} else if (gcbb.getType().equals("carissue")) {
				LatLng latLng = new LatLng(gcbb.getLatitude(),
						gcbb.getLongitude());
				LogUtil.wzLog_i(TAG,"lat:"+gcbb.getLatitude()+";lng"+gcbb.getLongitude());
				Marker mk = aMap
						.addMarker(new MarkerOptions()
								.anchor(0.5f, 0.5f)
								.position(latLng)
								.title(gcbb.getFrom() + "@" + gcbb.getTo())
								.snippet(
										"车牌："+gcbb.getCarPlateNumber()
												+"\n速度："+gcbb.getSpeed())
								.icon(bitmapDescriptorCar).perspective(true)
								.draggable(true).period(50));
				// Vehicle markers carry -1 as id and publisher; render uses only the t=2 part for
				// them.
				mk.setObject("t="+2+";id="+-1+";pd="+-1);
				if (isShowWinInfo) {
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
							latLng, 14f));
					mk.showInfoWindow();
					lastClickMk = mk;
				}

			} else {
				// The fallback branch serves park beans. The title is the name held in cargoName
				// and the snippet shows phone and registered capital. No window opens here even
				// when isShowWinInfo is set.
				LatLng latLng = new LatLng(gcbb.getLatitude(),gcbb.getLongitude());
				Marker mk = aMap.addMarker(new MarkerOptions()
				.anchor(0.5f, 0.5f)
				.position(latLng)
				.title(gcbb.getCargoName())
				.snippet("联系电话："+gcbb.getLinkNameTel()+"\n注册资金："+gcbb.getCapital())
				.icon(bitmapDescriptorMember).perspective(true)
				.draggable(true).period(50));
				mk.setObject("t="+4+";id="+gcbb.getCfiId()+";pd="+-1);
			}
		}
	}

	/**
	 * 检查网络状态
	 */
	public void chkNet() {
		// When MobileState returns no network type, the warning bar is shown; the type is also
		// stored on GlobalApplication. Exceptions are only printed, so onCreate carries on.
		try {
			String connNetType = MobileState.getOpenNetType(this);
			gapp.setConnNetType(connNetType);
			if (connNetType == null) {
				warmRL.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// The map is fetched only once. setUpMap registers the listeners and relies on aMap
		// already being set.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		} else {
			System.out.println("初始化失败...");
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// Three frames form the animated position marker. It has no position until
		// onLocationChanged sets one, and geoMyLoc checks for that.
		ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
		giflist.add(BitmapDescriptorFactory
				.fromResource(R.drawable.location_point1));
		giflist.add(BitmapDescriptorFactory
				.fromResource(R.drawable.location_point3));
		giflist.add(BitmapDescriptorFactory
				.fromResource(R.drawable.location_point5));
		myLocationMarker = aMap.addMarker(new MarkerOptions()
				.anchor(0.5f, 0.5f).icons(giflist).period(50));
		aMap.setMyLocationRotateAngle(180.0f);
		// Registering this activity as location source lets the map call activate and deactivate
		// once setMyLocationEnabled(true) runs below.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setOnMarkerClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMapClickListener(this);

		mUiSettings = aMap.getUiSettings();// 实例化UiSettings类
		mUiSettings.setTiltGesturesEnabled(true);// 是否允许倾斜
		mUiSettings.setRotateGesturesEnabled(false);// 禁止旋转
		mUiSettings.setZoomControlsEnabled(false);// 隐藏缩放按钮
		mUiSettings.setScaleControlsEnabled(true);// 显示比例尺
		mUiSettings.setCompassEnabled(false);// 关闭指南针显示
		mUiSettings.setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示

		aMap.setMyLocationEnabled(true);

		// getAddress relies on this geocoder being non-null from here until onDestroy.
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);

	}

	/**
	 * Looks up views and wires click handlers. The ad area starts hidden until initAdBanner
	 * receives a non-empty list.
	 */
	private void findView() {
		mapView = (MapView) findViewById(R.id.map);
		msgRL = (RelativeLayout) findViewById(R.id.msgRL);
		msgRL.setOnClickListener(this);
		msgCountTV = (TextView) findViewById(R.id.msgCountTV);
		actionRL1 = (RelativeLayout) findViewById(R.id.actionLL1);
		actionRL1.setOnClickListener(this);
		actionRL2 = (RelativeLayout) findViewById(R.id.actionLL2);
		actionRL2.setOnClickListener(this);
		actionRL3 = (RelativeLayout) findViewById(R.id.actionLL3);
		actionRL3.setOnClickListener(this);
		actionRL4 = (RelativeLayout) findViewById(R.id.actionLL4);
		actionRL4.setOnClickListener(this);
		warmRL = (RelativeLayout) findViewById(R.id.warmRL);
		remindDelBtn = (Button) findViewById(R.id.remindDelBtn);
		// This button only hides the reminder bar; the next message or network broadcast shows the
		// bar again.
		remindDelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				warmRL.setVisibility(View.GONE);
			}
		});
		remindInfoTV = (TextView) findViewById(R.id.remindInfoTV);
		newDoIV = (ImageView) findViewById(R.id.newDoIV);
		adRL = (RelativeLayout) findViewById(R.id.adRL);
		adPointLL = (LinearLayout) findViewById(R.id.gallery_point_linear);
		adFGG = (FunGudeGallery) findViewById(R.id.image_wall_gallery);
		adRL.setVisibility(View.GONE);
		callBtn = (ImageView) findViewById(R.id.callBtn);
		callBtn.setOnClickListener(this);
		closeAdBtn = (Button) findViewById(R.id.closeAdBtn);
		closeAdBtn.setOnClickListener(this);
		special_show_btn = (Button) findViewById(R.id.special_show_btn);
		if("velmevex".equals("youhua")) {
			closeAdBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化主页幻灯
	 */
	private void initAdBanner(List<AdbanBean> _list) {
		// A null or empty list hides the whole ad area instead of showing an empty gallery.
		if(_list==null || _list.size()==0) {
			adRL.setVisibility(View.GONE);
			return;
		}
		adRL.setVisibility(View.VISIBLE);

		// * 线性布局容器参数
		LinearLayout.LayoutParams pointLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Adds one off-state dot per banner with a 10-pixel left margin; chgCurPoint lights the
		// dot that matches the selected gallery position.
		pointLayoutParams.leftMargin = 10;
		for (int i = 0; i < _list.size(); i++) {// 声明位置指示器图片，并添加到位置指示器容器中。
			ImageView pointView = new ImageView(this);
			pointView.setBackgroundResource(R.drawable.p_off);
			adPointLL.addView(pointView, pointLayoutParams);
		}

		adFGG = (FunGudeGallery) findViewById(R.id.image_wall_gallery);
		AdbanAdapter imageAdapter = new AdbanAdapter(
				_list,// 图片资源列表
				this);// 上下文
		adFGG.setAdapter(imageAdapter);
		// Tapping a banner only shows a toast.
		adFGG.setOnItemClickListener(new OnItemClickListener() {// 图片单击事件
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Toast.makeText(MainActivity.this, "欢迎使用,谢谢!",
								Toast.LENGTH_SHORT).show();
					}
				});

		adFGG.setOnItemSelectedListener(new OnItemSelectedListener() {// 图片的选中事件
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						chgCurPoint(pos);// 更新当前指示器位置
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

	}

	/**
	 * 更新小圆点
	 * @param pos
	 */
	private void chgCurPoint(int pos) {
		// lastShowPos starts at 0, so the first selection either keeps dot 0 lit or turns it off.
		// For example, moving from 0 to 2 turns dot 0 off, turns dot 2 on and records 2.
		View lastView = adPointLL.getChildAt(lastShowPos);
		View curView = adPointLL.getChildAt(pos);

		if (lastShowPos == pos) {// 重复点击本按钮
			curView.setBackgroundResource(R.drawable.p_on);
		} else {
			lastView.setBackgroundResource(R.drawable.p_off);
			curView.setBackgroundResource(R.drawable.p_on);
		}
		lastShowPos = pos;
	}
	private int lastShowPos = 0;// 记录上次选中位置
	@Override
	public void onClick(View v) {

		// One intent is prepared up front; only the branches that start an activity give it a
		// target.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.msgRL:
			intent.setClass(MainActivity.this, NettyMsgGoodCarActivity.class);
			startActivity(intent);
			break;

		case R.id.closeAdBtn:
			adRL.setVisibility(View.GONE);
			closeAdBtn.setVisibility(View.GONE);
			break;
		case R.id.callBtn:
			// Without a start flag, the button opens the dialer with the service number. With a
			// flag, it toggles the accepting-goods state and shows a toast.
			if (startIntentFlag == null) {
				Intent phoneIntent = new Intent(
						"android.intent.action.DIAL",
						Uri.parse("tel:" + Constants.getServicePhone()));
				startActivity(phoneIntent);
			} else {
				if (working) {
					callBtn.setBackgroundResource(R.drawable.btn_work_off);
					working = false;
					Toast.makeText(MainActivity.this, "停止接货啦",	Toast.LENGTH_SHORT).show();
				} else {
					callBtn.setBackgroundResource(R.drawable.btn_work_on);
					working = true;
					Toast.makeText(MainActivity.this, "开始接货啦",Toast.LENGTH_SHORT).show();
				}
			}
			break;
		// Publishing needs a logged-in party, so a null or "-1" party type goes to login. Results
		// come back to onActivityResult under the matching request code.
		case R.id.actionLL1:
			if (partyType != null && !partyType.equals("-1")) {
				intent.setClass(this, PubGoodsActivity.class);
				intent.putExtra("isCitySend",isCitySend);
				startActivityForResult(intent,REQ_PUB_GOODS_CODE);
			} else {
				gotoLogin();
			}
			break;
		case R.id.actionLL2:
			if (partyType != null && !partyType.equals("-1")) {
				// Types 6 and 9 are refused vehicle-side publishing with a toast; changeMenuByType
				// already hides these entries for them.
				if (partyType.equals("6") || partyType.equals("9")) {
					Toast.makeText(this, "您是货主，这个是车主专用的",Toast.LENGTH_SHORT).show();
				} else {
					intent.setClass(this, PubRequiredCarInfoActivity.class);
					intent.putExtra("isCitySend",isCitySend);
					startActivityForResult(intent,
							REQ_PUB_TRANS_CODE);

				}

			} else {
				gotoLogin();
			}
			break;
		case R.id.actionLL3:
			if (partyType != null && !partyType.equals("-1")) {
				if (partyType.equals("6") || partyType.equals("9")) {
					Toast.makeText(this, "您是货主，这个是车主专用的",Toast.LENGTH_SHORT).show();
				} else {
					intent.setClass(this, PubCar_ViewPage.class);
					startActivityForResult(intent, REQ_PUB_CAR_CODE);
				}
			} else {
				gotoLogin();
			}
			break;
		case R.id.actionLL4:
			// Opening the personal centre clears the to-do dot that the ID_REQ_HAVE_NEED_DO
			// handler shows.
			newDoIV.setVisibility(View.GONE);
			intent.setClass(this, MyCenterV2.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 定位
	 * 
	 * @param view
	 */
	public void geoMyLoc(View view) {
		// Before the first fix the marker has no position, so a wait toast is shown instead of
		// moving the camera.
		if (myLocationMarker == null || myLocationMarker.getPosition() == null) {
			Toast.makeText(this, "定位中，请稍等", Toast.LENGTH_SHORT).show();
		} else {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
					myLocationMarker.getPosition(), 14f));
		}
	}

	/**
	 * 放大
	 * 
	 * @param view
	 */
	public void zoomInMap(View view) {
		// Keeps the current centre and animates one zoom level in over 250 ms, for example from 10
		// to 11. zoomOutMap does the same one level out.
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
				aMap.getCameraPosition().target, aMap.getCameraPosition().zoom+1);
		aMap.animateCamera(cameraUpdate, 250, null);
	}
	
	/**
	 * 缩小
	 * 
	 * @param view
	 */
	public void zoomOutMap(View view) {
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
				aMap.getCameraPosition().target, aMap.getCameraPosition().zoom-1);
		aMap.animateCamera(cameraUpdate, 250, null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();

		// Session fields are re-read on every resume, so a login or logout made on another screen
		// shows up in the menu, badge and marker rules.
		partyID = gapp.getPartyId() ;
		partyType = gapp.getPartyType();
		this.username = gapp.getUserPhoneNum();
		if (this.username != null && !this.username.equals("")) {
			// The badge shows the stored unread count for this phone number. With no user, the
			// badge is hidden and the count reset to 0.
			unreadMsgCount = (int) DBHelper.getInstance(this.gapp).getMsgCount(
					this.username);
			if (unreadMsgCount > 0) {
				msgCountTV.setVisibility(View.VISIBLE);
				msgCountTV.setText(unreadMsgCount + "");
			} else {
				msgCountTV.setVisibility(View.GONE);
				msgCountTV.setText("0");
			}
		} else {
			unreadMsgCount = 0;
			msgCountTV.setVisibility(View.GONE);
			msgCountTV.setText("0");
		}

		// Order matters here: changeMenuByType sets the entries first, then initUIByIntentFlag may
		// hide actionRL3 again for city-send.
		changeMenuByType(partyType);

		initUIByIntentFlag(startIntentFlag,isCitySend);

		MobclickAgent.onResume(this);
		// The receiver is registered here and removed in onPause, so it acts only while this
		// screen is in the foreground. The two calls must stay paired, because unregistering a
		// receiver that is not registered throws.
		IntentFilter intentFilter = new IntentFilter("com.belnerix.service.CARPOSCHG");
		intentFilter.addAction("com.belnerix.app.MAIN_RECE_MSG_ACTION");
		intentFilter.addAction("com.belnerix.app.LOGINBYOTHERS");
		intentFilter.addAction("com.belnerix.app.NET_CLOSED");
		intentFilter.addAction("com.belnerix.app.NET_CONNED");
		intentFilter.addAction("com.velmevex.netty.msg.receiver");
		registerReceiver(myReceiver, intentFilter);
	}
	
	/**
	 * 根据用户功能隐藏发布栏目，只有车主有发布车源功能，货主则有发布货源`订单。
	 * @param partyType
	 */
	public void changeMenuByType(String partyType) {
		// Types 6 and 9 see only cargo publishing, type 5 sees only vehicle publishing, and any
		// other value, null included, sees all three. actionRL4 is never changed.
		if (partyType != null) {
			if (partyType.equals("6")
					|| partyType.equals("9")) {
				actionRL1.setVisibility(View.VISIBLE);
				actionRL2.setVisibility(View.GONE);
				actionRL3.setVisibility(View.GONE);
				
				
			} else if (partyType.equals("5")) {
				actionRL1.setVisibility(View.GONE);
				actionRL2.setVisibility(View.GONE);
				actionRL3.setVisibility(View.VISIBLE);
				

			} else {
				actionRL1.setVisibility(View.VISIBLE);
				actionRL2.setVisibility(View.VISIBLE);
				actionRL3.setVisibility(View.VISIBLE);
			}
		} else {
			actionRL1.setVisibility(View.VISIBLE);
			actionRL2.setVisibility(View.VISIBLE);
			actionRL3.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		MobclickAgent.onPause(this);
		unregisterReceiver(myReceiver);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);//此方法需要重写
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// deactivate stops and releases the location manager before the map view is destroyed.
		deactivate();
		mapView.onDestroy();//此方法必须重写
		myReceiver = null;
		geocoderSearch = null;
	}

	/**
	 * The platform Location overload and the provider callbacks do nothing; only the AMapLocation
	 * overload below handles fixes.
	 */
	@Override
	public void onLocationChanged(Location location) {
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
	public void onLocationChanged(AMapLocation aLocation) {
		// Every fix feeds the map's own location layer and moves the animated marker, and the
		// marker rotation follows the camera bearing.
		if (mListener != null && aLocation != null) {
			mListener.onLocationChanged(aLocation);// 显示系统小蓝点
			myLocationMarker.setPosition(new LatLng(aLocation.getLatitude(),
					aLocation.getLongitude()));
			float bearing = aMap.getCameraPosition().bearing;
			aMap.setMyLocationRotateAngle(bearing);// 设置小蓝点旋转角度
			// Only the first fix does the heavy work: a reverse geocode, storing the location,
			// centring at zoom 10 and requesting markers. setCurLoction must stay before
			// loadMarkersByPartyType, because a short vehicle list leads to startPoiSearch, which
			// reads that stored location.
			if (firstLocation) {
				firstLocation = false;
				getAddress(new LatLng(aLocation.getLatitude(), aLocation
						.getLongitude()));
				gapp.setCurLoction(aLocation);
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
						aLocation.getLatitude(), aLocation.getLongitude()), 10));
				// 获取定位后的第一时间完成请求，保证车源的逻辑处理
				loadMarkersByPartyType(partyType, aLocation);
			}
		}
	}

	/**
	 * 根据用户类型加载货源 or 车源 / 园区
	 * 
	 * @param partyType
	 * @param curPos
	 */
	public void loadMarkersByPartyType(String partyType, AMapLocation curPos) {
		// Null, "-1", "1" and "2" load both cargo and vehicles, "5" loads only the cargo request,
		// and any other type loads only vehicles. Parks are requested in every case. Each request
		// runs on its own thread, so the handler may draw the results in any order.
		if (partyType != null
				&& !partyType.equals("-1")
				&& !partyType.equals("1")
				&& !partyType.equals("2")) {
			if (partyType.equals("5")) {
				getGoodsTransBasicInfo(curPos);
			} else {
				getCarResBasicInfo(curPos);
			}
		} else {
			getGoodsTransBasicInfo(curPos);
			getCarResBasicInfo(curPos);
		}

		getParkNearBy(curPos);
	}

	/**
	 * Returns at once without a partyId. The worker forwards a result only when the body contains
	 * "CargoCount" and parses into an UndoBean; any other body or failure leaves the to-do dot
	 * unchanged.
	 */
	private void getNeedDoCount(final String partyId) {
		if (partyId == null || partyId.equals("")) {
			return;
		}
		new Thread(new Runnable() {
			String result = null;

			@Override
			public void run() {
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("partyId", partyId));
					params.add(new BasicNameValuePair("name", gapp.getUserPhoneNum()));
					LogUtil.wzLog_d("HomeCenter", "[submit Flag Info]" + params);
					result = HttpUtil.postRequest(ACTION_NEED_DO, params);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Handling sits in finally so it runs whether or not the request threw; after
					// an exception result is still null, which skips it.
					if (result != null && result.contains("CargoCount")) {
						try {
							UndoBean ub = com.alibaba.fastjson.JSONObject.parseObject(result,
									UndoBean.class);
							if(ub != null) {
								Message msg = new Message();
								msg.obj = ub;
								msg.what = ID_REQ_HAVE_NEED_DO;
								mHandler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// The manager is created only on the first activation; a repeat call just replaces the
		// listener. GPS is off, so updates come from the network provider with a 10000 ms and 10 m
		// interval.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// 仅使用网络定位，间隔10秒、10米
			mAMapLocationManager.setGpsEnable(false);
			mAMapLocationManager.requestLocationUpdates("lbs", 10000, 10,
					this);
		}
	}

	@Override
	public void deactivate() {
		// Also called from onDestroy. Setting the manager to null lets a later activate start
		// updates again.
		mListener = null;

		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	/**
	 * Starts an asynchronous reverse geocode within 200 m of the point. The answer arrives in
	 * onRegeocodeSearched, which uses isRegeoAreaFromMk to decide whether it belongs to the user's
	 * location or to an open info window.
	 */
	public void getAddress(final LatLng latlng) {
		// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(
				latlng.latitude, latlng.longitude), 200, GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		try {
			// Only rCode 0 is handled. Other codes, and any exception raised while reading the
			// address, leave the stored address unchanged.
			if (rCode == 0) {
				if (result != null && result.getRegeocodeAddress() != null) {
					// isRegeoAreaFromMk is set only in render and nothing in this class clears it,
					// so once any info window has been built, every later result goes to
					// renderAddrTV.
					if (!isRegeoAreaFromMk) {
						gapp.setCurProvince(result.getRegeocodeAddress()
								.getProvince());
						gapp.setCurCity(result.getRegeocodeAddress().getCity());
						LogUtil.wzLog_i(TAG, "当前省市:"
								+ result.getRegeocodeAddress().getProvince()
								+ result.getRegeocodeAddress().getCity());
						gapp.setCountyName(result.getRegeocodeAddress()
								.getDistrict());
						// The detail address is street plus number with the 号 suffix; the full
						// address puts province, city and district in front of it.
						gapp.setAddressDetail(result.getRegeocodeAddress()
								.getStreetNumber().getStreet()
								+ result.getRegeocodeAddress()
										.getStreetNumber().getNumber() + "号");
						gapp.setCurAddress(result.getRegeocodeAddress()
								.getProvince()
								+ result.getRegeocodeAddress().getCity()
								+ result.getRegeocodeAddress().getDistrict()
								+ result.getRegeocodeAddress()
										.getStreetNumber().getStreet()
								+ result.getRegeocodeAddress()
										.getStreetNumber().getNumber() + "号");
					} else {
						if (renderAddrTV != null) {
							renderAddrTV.setText(result.getRegeocodeAddress()
									.getProvince()
									+ result.getRegeocodeAddress().getCity()
									+ result.getRegeocodeAddress()
											.getDistrict());
						}

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning true marks the click as handled. The window is opened here, the marker is
		// remembered for onMapClick, and the camera pans to it over 300 ms at the current zoom.
		marker.showInfoWindow();
		lastClickMk = marker;
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
				marker.getPosition(), aMap.getCameraPosition().zoom);
		aMap.animateCamera(cameraUpdate, 300, null);
		return true;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	/**
	 * Inflates a fresh popup for each request and fills it in render; getInfoContents returns null
	 * because the whole window is custom.
	 */
	@Override
	public View getInfoWindow(final Marker marker) {
		View infoWindow = getLayoutInflater().inflate(
				R.layout.popup_window, null);

		render(marker, infoWindow);
		return infoWindow;
	}

	/**
	 * Points at the area text view of the most recently built popup; onRegeocodeSearched writes
	 * the province, city and district into it.
	 */
	private TextView renderAddrTV = null;
	private boolean isRegeoAreaFromMk = false;
	/**
	 * Starts empty and is replaced in onResume; render, onClick and the goods handler compare it
	 * against the type codes.
	 */
	private String partyType = "";

	private void render(final Marker marker, View view) {
		// A title with '@' is split into start and end address. A title without one, such as a
		// park name, fills only the first field and hides the arrow and the end field.
		String title = marker.getTitle();
		TextView from = ((TextView) view.findViewById(R.id.fromTV));
		TextView to = ((TextView) view.findViewById(R.id.toTV));
		if (title != null && title.contains("@")) {
			from.setText(title.substring(0, title.indexOf("@")));
			to.setText(title.substring(title.indexOf("@") + 1));
		} else {
			from.setText(title);
			ImageView arrowIV = (ImageView) view.findViewById(R.id.arrowIV);
			to.setVisibility(View.GONE);
			arrowIV.setVisibility(View.GONE);
		}

		String snippet = marker.getSnippet();
		final TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
		renderAddrTV = ((TextView) view.findViewById(R.id.linkNameTV));
		// Building each window starts a reverse geocode for the marker's position, and the area
		// text appears only when the answer arrives.
		isRegeoAreaFromMk = true;
		getAddress(new LatLng(marker.getPosition().latitude, marker
				.getPosition().longitude));
		if (snippet != null) {
			SpannableString snippetText = new SpannableString(snippet);
			snippetText.setSpan(new ForegroundColorSpan(Color.BLUE), 0,
					snippetText.length(), 0);
			snippetUi.setText(snippetText);
		} else {
			snippetUi.setText("");
		}
		ImageView logo = ((ImageView) view.findViewById(R.id.logo));
		Button givePriceBtn = ((Button) view.findViewById(R.id.givePriceBtn));
		// The tag is split on ';' into its t, id and pd parts. For example "t=3;id=52;pd=7" gives
		// kind 3 and infoID "52", and isMy is true when partyID is "7".
		final String mk_extra = marker.getObject() == null ? null : marker.getObject().toString();
		LogUtil.wzLog_i(TAG, "mk_extra=" + mk_extra);

		if(mk_extra!=null && mk_extra.contains(";")){
			final String[] mk_extras = mk_extra.split(";");
			if(mk_extras!=null) {
				// Cargo (t=1) and vehicle-wanted (t=3) windows hide the button for a null type,
				// "-1" and the cargo-owner types 6 and 9. Otherwise the button opens
				// GivePriceActivity with infoType 0 or 1, and is relabelled when the viewer
				// published the item.
				if(mk_extras[0].equals("t=1")) {//查看附近货源
					givePriceBtn.setVisibility(View.VISIBLE);
					if(partyType==null||partyType.equals("-1")||partyType.equals("6")||partyType.equals("9")) {
						givePriceBtn.setVisibility(View.GONE);
					} else {
						givePriceBtn.setVisibility(View.VISIBLE);
						if(partyID!=null && mk_extras[2]!=null && partyID.equals(mk_extras[2].replace("pd=", ""))) {
							givePriceBtn.setText("查看");
						}
						givePriceBtn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent i = new Intent();
								i.putExtra("infoType", 0);
								i.putExtra("infoID", mk_extras[1].replace("id=", ""));
								i.putExtra("isMy", partyID!=null && mk_extras[2]!=null &&
										partyID.equals(mk_extras[2].replace("pd=", "")));
								i.setClass(MainActivity.this,GivePriceActivity.class);
								startActivity(i);
							}
						});
					}
				}else if(mk_extras[0].equals("t=2")) {//查看附近车源
					// Vehicle windows never show the button and use the vehicle logo.
					givePriceBtn.setVisibility(View.GONE);
					logo.setImageResource(R.drawable.index_car_pressed);
				}else if(mk_extras[0].equals("t=3")) {//查看待运货源
					givePriceBtn.setVisibility(View.VISIBLE);
					logo.setImageResource(R.drawable.index_trans_pressed);
					if(partyType==null||partyType.equals("-1")||partyType.equals("6")||partyType.equals("9")) {
						givePriceBtn.setVisibility(View.GONE);
					} else {
						givePriceBtn.setVisibility(View.VISIBLE);
						if(partyID!=null && mk_extras[2]!=null && partyID.equals(mk_extras[2].replace("pd=", ""))) {
							givePriceBtn.setText("查看");
						}
						givePriceBtn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent i = new Intent();
								i.putExtra("infoType", 1);
								i.putExtra("infoID", mk_extras[1].replace("id=", ""));
								i.putExtra("isMy", partyID!=null && mk_extras[2]!=null &&
										partyID.equals(mk_extras[2].replace("pd=", "")));
								i.setClass(MainActivity.this,GivePriceActivity.class);
								startActivity(i);
							}
						});
					}
				}else {//园区
					// Any other tag is treated as a park: the button opens ParkDetailActivity with
					// the id and the marker title.
					logo.setImageResource(R.drawable.icon_marker_member);
					givePriceBtn.setVisibility(View.VISIBLE);
					givePriceBtn.setText("详情");
					givePriceBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent();
							i.putExtra("pId", mk_extras[1].replace("id=", ""));
							i.putExtra("parkName", marker.getTitle());
							i.setClass(MainActivity.this,ParkDetailActivity.class);
							startActivity(i);
						}
					});
				}
			}
		}
	}

	/**
	 * In-memory badge count. Each message broadcast increments it, and onResume and message 100001
	 * reload it from the database.
	 */
	private int unreadMsgCount = 0;

	/**
	 * Time of the last back press that showed the exit toast; onKeyDown measures the next press
	 * against it.
	 */
	private long mExitTime = 0;

	/**
	 * Handles the message, login-elsewhere, network-lost, network-restored and message-store
	 * actions registered in onResume; any other action matches no branch.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("com.belnerix.app.MAIN_RECE_MSG_ACTION")) {
				LogUtil.wzLog_i("Main receiver", "received broadcast");
				unreadMsgCount++;
				msgCountTV.setVisibility(View.VISIBLE);
				msgCountTV.setText(unreadMsgCount + "");
				
				// 播放铃声
				long when = System.currentTimeMillis();
				// The sound plays only if more than 1000 ms have passed since the recorded time,
				// and the time is recorded on every message. Messages at 0, 600 and 1200 ms
				// therefore play only the first, because each later gap is 600 ms.
				if (when - gapp.getLastSendNotificationTime() > 1000) {
					MediaPlayer mp = MediaPlayer.create(context, R.raw.harmonics);
					mp.start();
					// The player stops and releases itself when playback ends.
					mp.setOnCompletionListener(new OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.stop();
							mp.release();
						}
					});
				}
				gapp.setLastSendNotificationTime(when);
				
				// msgType defaults to 1 and selects the reminder text in changeTxtLisByMsgType.
				int msgType = intent.getIntExtra("msgType", 1);
				changeTxtLisByMsgType(msgType, remindInfoTV, warmRL, View.VISIBLE);
			} else if (intent.getAction().equals("com.belnerix.app.LOGINBYOTHERS")) {
				// Starts the login screen with the same exception extra that onCreate checks.
				Intent i = new Intent();// 转到验证登录页面
				i.putExtra("exception", "loginedByOhters");
				i.setClass(MainActivity.this, UserLoginActivity.class);
				startActivity(i);
			} else if (intent.getAction().equals("com.belnerix.app.NET_CLOSED")) {
				// -2 and -1 are reserved codes for network lost and network restored; the restored
				// case hides the bar.
				changeTxtLisByMsgType(-2, remindInfoTV, warmRL, View.VISIBLE);
			} else if (intent.getAction().equals("com.belnerix.app.NET_CONNED")) {
				changeTxtLisByMsgType(-1, remindInfoTV, warmRL, View.GONE);
			}else if("com.velmevex.netty.msg.receiver".equals(intent.getAction())) {
				// The badge refresh is delayed 200 ms and then re-read from the database on the
				// main thread through message 100001.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mHandler.sendEmptyMessage(100001);
						
					}
				}, 200);
				
			}

		}
	};

	/**
	 * 根据消息类型修改提示内容
	 * 
	 * @param msgType
	 */
	private void changeTxtLisByMsgType(int msgType, TextView infoTV,
			final RelativeLayout remindRL, int visiblity) {
		// The reminder bar shows -2 as no network (a tap opens the wireless settings), -1 as
		// connection restored, and any other value as a message of that type. Click handlers are
		// set only when the bar becomes visible, and each tap also hides the bar.
		if (msgType == -2) {
			infoTV.setText("网络不可用，请检查设置");
			remindRL.setVisibility(visiblity);
			if(visiblity==View.VISIBLE) {
				remindRL.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 跳转到系统的网络设置界面
						Intent intent = new Intent(
								Settings.ACTION_WIRELESS_SETTINGS);
						startActivity(intent);
						v.setVisibility(View.GONE);
					}
				});
			}
		} else if(msgType==-1) {
			infoTV.setText("网络连接成功");
			remindRL.setVisibility(visiblity);
		}else {
			// Message types index the msgType array from 1 and are clamped from above. With 5
			// entries, type 3 uses index 2 and type 9 uses index 4.
			String[] titleArray = getResources().getStringArray(R.array.msgType);
			infoTV.setText("亲，您有 1 条"
					+ titleArray[(msgType>titleArray.length?titleArray.length:msgType) - 1] 
							+ "消息");
			remindRL.setVisibility(visiblity);
			if(visiblity==View.VISIBLE) {
				remindRL.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 跳转到消息菜单界面
						Intent i = new Intent();
						i.setClass(MainActivity.this, MsgMenu.class);
						startActivity(i);
						v.setVisibility(View.GONE);
					}
				});
			}

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK results with data draw a marker, and the new item is drawn with
		// isShowWinInfo true so the camera centres on it. Missing coordinates fall back to fixed
		// defaults.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQ_PUB_GOODS_CODE:
				if (data != null) {
					ArrayList<GoodsCarBaseBean> list = new ArrayList<GoodsCarBaseBean>();
					GoodsCarBaseBean gcbb = new GoodsCarBaseBean(
							data.getStringExtra("cgiId"),
							data.getStringExtra("cargoName"), data
									.getDoubleExtra("longitude", 120.1478942),
							data.getDoubleExtra("latitude", 30.3251414), data
									.getStringExtra("startAddress"), data
									.getStringExtra("endAddress"),
							"cargoissue", data.getStringExtra("weight"));
					// A weight of 0 or none becomes "0.00", so drawMarkers leaves it out of the
					// snippet.
					if (gcbb.getWeight().equals("0") || gcbb.getWeight().equals("")) {
						gcbb.setWeight("0.00");
					}
					// An empty volume string becomes 0; any other text is parsed as a double.
					String volume = data.getStringExtra("volume");
					gcbb.setVolume(volume.equals("") ? 0 : Double.parseDouble(volume));
					// The current party is recorded as publisher, so render labels the button for
					// viewing the user's own item.
					gcbb.setPubPartyId(partyID);
					list.add(gcbb);
					drawMarkers(list, true);
				}
				break;
			case REQ_PUB_CAR_CODE:
				if (data != null) {
					ArrayList<GoodsCarBaseBean> list = new ArrayList<GoodsCarBaseBean>();
					GoodsCarBaseBean gcbb = new GoodsCarBaseBean(data
							.getStringExtra("ciId"), "", data.getDoubleExtra(
							"longitude", 120.1478942), data.getDoubleExtra(
							"latitude", 30.3251414), data
							.getStringExtra("startAddress"), data
							.getStringExtra("endAddress"), "carissue", "");
					gcbb.setCarPlateNumber(data.getStringExtra("carPlateNumber"));
					// A just-published vehicle is shown as stopped.
					gcbb.setSpeed("停止");
					list.add(gcbb);
					drawMarkers(list, true);
				}
				break;
			case REQ_PUB_TRANS_CODE:
				if (data != null) {
					ArrayList<GoodsCarBaseBean> list = new ArrayList<GoodsCarBaseBean>();
					GoodsCarBaseBean gcbb = new GoodsCarBaseBean(data
							.getStringExtra("cfiId"), data
							.getStringExtra("cargoName"), data
							.getDoubleExtra("longitude", 120.1478942), data
							.getDoubleExtra("latitude", 30.3251414), data
							.getStringExtra("startAddress"), data
							.getStringExtra("endAddress"), "carfindissue",
							data.getStringExtra("weight"));
					// Here only an empty weight is normalised, and a null or empty volume becomes
					// 0.
					if (gcbb.getWeight().equals("")) {
						gcbb.setWeight("0.00");
					}
					String volume = data.getStringExtra("volume");
					gcbb.setPubPartyId(partyID);
					if (volume == null || volume.equals("")) {
						gcbb.setVolume(0);
					} else {
						gcbb.setVolume(Double.parseDouble(volume));
					}
					list.add(gcbb);
					drawMarkers(list, true);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back must be pressed twice within 2000 ms to leave. A press at 0 ms shows the toast,
			// a press at 1500 ms exits, and a press at 2500 ms would show the toast again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				Log.i("isReceive", "isReceive:"+gapp.isReceiveLeavingMsg());
				// When gapp.isReceiveLeavingMsg() is true, the task only moves to the back and
				// everything keeps running. Otherwise the client and both services are stopped and
				// the process is ended.
				if(gapp.isReceiveLeavingMsg()) {//后台接收消息(点通知都可查看详情)
					moveTaskToBack(true);
				}else {
					gapp.setLogout(true);
					NettyClient.getInstance().stop();
					this.stopService(new Intent(this,NegtiveGetMsgService.class));
					this.stopService(new Intent(this,UploadLocationService.class));
					finish();
					android.os.Process.killProcess(android.os.Process.myPid());
					ActivityManager mActivityMgr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
					mActivityMgr.killBackgroundProcesses(getPackageName());
					System.exit(0);
				}
			}
			// Back is always consumed here, so the default back handling never runs.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private Marker lastClickMk = null;

	@Override
	public void onMapClick(LatLng arg0) {
		// A map tap closes the window of the last opened marker, if it is still shown.
		if (lastClickMk != null && lastClickMk.isInfoWindowShown()) {
			lastClickMk.hideInfoWindow();
		}
	}

	/**
	 * Runs a category search for _poiType with an empty keyword in the stored city: first page, up
	 * to 30 items, within RANDOM_DIS metres of the location stored at the first fix. That location
	 * and city must already be set.
	 */
	private void startPoiSearch(String _keyword, String _poiType) {
		if (_keyword == null) {
			_keyword = "";
		}
		query = new PoiSearch.Query(
				_keyword, // "" 分类检索
				_poiType == null ? "" : _poiType, gapp.getCurCity());
		query.setPageSize(30);// 设置每页最多返回多少条poiitem
		query.setPageNum(0);// 设置查第一页

		PoiSearch poiSearch = new PoiSearch(this, query);
		poiSearch.setBound(new SearchBound(
				new LatLonPoint(gapp.getCurLoction().getLatitude(), gapp
						.getCurLoction().getLongitude()), RANDOM_DIS));
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {

	}

	@Override
	public void onPoiSearched(PoiResult poiResult, int rcode) {
		if (rcode == 0 && poiResult != null
				&& poiResult.getQuery() != null) {// 搜索poi的结果
			// Results whose query is not the latest one started are ignored.
			if (poiResult.getQuery().equals(query)) {// 是否是同一条
				List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
				if (poiItems != null) {
					LogUtil.wzLog_i(TAG, "兴趣点个数：" + poiItems.size());
					// Points are collected only while the list is empty. JsonRetUtil.randomCarRes
					// turns them, together with province and city, into vehicle beans, which are
					// drawn without opening any window.
					if (randomCarPointList.size() == 0) {
						for (int i = 0; i < poiItems.size(); i++) {
							randomCarPointList.add(new LatLng(poiItems.get(i)
									.getLatLonPoint().getLatitude(), poiItems
									.get(i).getLatLonPoint().getLongitude()));
						}
						JsonRetUtil jru = new JsonRetUtil();

						ArrayList<GoodsCarBaseBean> tempList = jru
								.randomCarRes(randomCarPointList, this,
										new DaoSQL(gapp.getSqliteDBname(),
												1),
										gapp.getCurProvince(),
										gapp.getCurCity());

						if (tempList != null && tempList.size() > 0) {
							drawMarkers(tempList, false);
							LogUtil.wzLog_i(TAG, "随机生成车源数："
									+ tempList.size());
						}
					}
				}
			}
		}
	}

	/**
	 * Posts OS type, screen size and user name. A body starting with '[' is treated as a JSON
	 * array and handed over for parsing; anything else, including no response, sends the failure
	 * code, whose handler shows two fixed text banners.
	 */
	private void getAdBanner(final String screenSize) {
		Thread t = new Thread() {
			@Override
			public void run() {

				String result = null;
				try {
					ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
					BasicNameValuePair bnvp = new BasicNameValuePair("osType", "android");
					list.add(bnvp);
					bnvp = new BasicNameValuePair("screenSize", screenSize);
					list.add(bnvp);
					bnvp = new BasicNameValuePair("name",gapp.getUserPhoneNum());
					list.add(bnvp);
					LogUtil.wzWebLog(TAG, GET_AD_BANNER_ACTION, result);
					result = HttpUtil.postRequest(GET_AD_BANNER_ACTION, list);
					LogUtil.wzWebLog(TAG, GET_AD_BANNER_ACTION, result);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {

					if (result != null && result.startsWith("[")) {//请求成功
						Message msg = new Message();
						msg.obj = result;
						msg.what = MSG_WAHT_GET_AD_SUCC;
						mHandler.sendMessage(msg);
					}else {//请求失败
						mHandler.sendEmptyMessage(MSG_WAHT_GET_AD_FAIL);
					}

				}

			}
		};
		t.start();
	}

	/**
	 * Requests cargo and vehicle-wanted posts around curPos, sending radius 100000, timeInterval
	 * 15 and latLongType mars. The body is classified in finally by substring.
	 */
	private void getGoodsTransBasicInfo(final AMapLocation curPos) {
		Thread t = new Thread() {
			@Override
			public void run() {

				String result = null;
				try {
					ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
					BasicNameValuePair bnvp = new BasicNameValuePair("longitude", "" + curPos.getLongitude());
					list.add(bnvp);
					bnvp = new BasicNameValuePair("latitude", "" + curPos.getLatitude());
					list.add(bnvp);
					bnvp = new BasicNameValuePair("radius", "100000");
					list.add(bnvp);
					bnvp = new BasicNameValuePair("timeInterval", "15");
					list.add(bnvp);
					bnvp = new BasicNameValuePair("latLongType", "mars");
					list.add(bnvp);
					bnvp = new BasicNameValuePair("name",gapp.getUserPhoneNum());
					list.add(bnvp);
					LogUtil.wzWebLog(TAG, ACTION_GET_GOODSTRANS, list);
					result = HttpUtil.postRequest(ACTION_GET_GOODSTRANS, list);
					LogUtil.wzWebLog(TAG, ACTION_GET_GOODSTRANS, result);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {

					// A "sorry" message becomes an empty array, so the handler still runs and can
					// start random generation. "relogin" sends 4001, "Exception" sends 4005, any
					// other body is passed on unchanged, and no body sends 4999.
					if (result != null) {
						if(result.contains("\"msg\":\"sorry\"")) {
							Message msg = new Message();
							msg.what = ID_REQ_GOODS_SUCC;
							msg.obj = "[]";
							mHandler.sendMessage(msg);
						}else if(result.contains("\"msg\":\"relogin\"")) {
							mHandler.sendEmptyMessage(4001);
						}else if(result.contains("\"msg\":\"Exception\"")) {
							mHandler.sendEmptyMessage(4005);
						}else {
							Message msg = new Message();
							msg.what = ID_REQ_GOODS_SUCC;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
						
					}else {
						mHandler.sendEmptyMessage(4999);
					}

				}

			}
		};
		t.start();
	}

	/**
	 * Uses the same parameters and classification as getGoodsTransBasicInfo, against the vehicle
	 * endpoint, and answers with ID_REQ_CAR_SUCC.
	 */
	private void getCarResBasicInfo(final AMapLocation curPos) {
		Thread t = new Thread() {
			@Override
			public void run() {

				String result = null;
				try {
					ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
					BasicNameValuePair bnvp = new BasicNameValuePair("longitude", "" + curPos.getLongitude());
					list.add(bnvp);
					bnvp = new BasicNameValuePair("latitude", "" + curPos.getLatitude());
					list.add(bnvp);
					bnvp = new BasicNameValuePair("radius", "100000");
					list.add(bnvp);
					bnvp = new BasicNameValuePair("timeInterval", "15");
					list.add(bnvp);
					bnvp = new BasicNameValuePair("latLongType", "mars");
					list.add(bnvp);
					bnvp = new BasicNameValuePair("name",gapp.getUserPhoneNum());
					list.add(bnvp);
					LogUtil.wzWebLog(TAG, ACTION_GET_CAR_RES, list);
					result = HttpUtil.postRequest(ACTION_GET_CAR_RES, list);
					LogUtil.wzWebLog(TAG, ACTION_GET_CAR_RES, result);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {

					if (result != null) {
						if(result.contains("\"msg\":\"sorry\"")) {
							Message msg = new Message();
							msg.what = ID_REQ_CAR_SUCC;
							msg.obj = "[]";
							mHandler.sendMessage(msg);
						}else if(result.contains("\"msg\":\"relogin\"")) {
							mHandler.sendEmptyMessage(4001);
						}else if(result.contains("\"msg\":\"Exception\"")) {
							mHandler.sendEmptyMessage(4005);
						}else {
							Message msg = new Message();
							msg.what = ID_REQ_CAR_SUCC;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					}else {
						mHandler.sendEmptyMessage(4999);
					}

				}

			}
		};
		t.start();
	}

	private static final int ID_REQ_PARK_SUCC = 1010; // 请求展示园区入驻类数据成功

	/**
	 * Follows the same pattern without the time and coordinate-type parameters; the handler parses
	 * the park JSON through JsonRetUtil.parseParkRetToList.
	 */
	private void getParkNearBy(final AMapLocation curPos) {
		Log.i("getParkNearBy", "getParkNearBy");

		Thread t = new Thread() {
			@Override
			public void run() {

				String result = null;
				try {
					ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
					BasicNameValuePair bnvp = new BasicNameValuePair("longitude", "" + curPos.getLongitude());
					list.add(bnvp);
					bnvp = new BasicNameValuePair("latitude", "" + curPos.getLatitude());
					list.add(bnvp);
					bnvp = new BasicNameValuePair("radius", "100000");
					list.add(bnvp);
					bnvp = new BasicNameValuePair("name",gapp.getUserPhoneNum());
					list.add(bnvp);
					LogUtil.wzWebLog(TAG, ACTION_GET_PARK, list);
					result = HttpUtil.postRequest(ACTION_GET_PARK, list);
					LogUtil.wzWebLog(TAG, ACTION_GET_PARK, result);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {

					if (result != null) {
						if(result.contains("\"msg\":\"sorry\"")) {
							Message msg = new Message();
							msg.what = ID_REQ_PARK_SUCC;
							msg.obj = "[]";
							mHandler.sendMessage(msg);
						}else if(result.contains("\"msg\":\"relogin\"")) {
							mHandler.sendEmptyMessage(4001);
						}else if(result.contains("\"msg\":\"Exception\"")) {
							mHandler.sendEmptyMessage(4005);
						}else {
							Message msg = new Message();
							msg.what = ID_REQ_PARK_SUCC;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
						
					}else {
						mHandler.sendEmptyMessage(4999);
					}

				}

			}
		};
		t.start();
	}

	/**
	 * Created on the main thread, so all parsing and drawing triggered by worker results runs
	 * there. 4001 leads to login, 4999 and 4004 are ignored, and no branch matches 4005.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == ID_REQ_GOODS_SUCC) {// 绘制补货源车源

				try {
					String ret = msg.obj.toString();
					if (ret != null) {
						ArrayList<GoodsCarBaseBean> list = new ArrayList<GoodsCarBaseBean>();
						// A body that is not a JSON array throws; the exception is caught below
						// and nothing is drawn.
						JSONArray jary = new JSONArray(ret);
						
							if(jary!=null && jary.length()>0) {
								JSONObject json = null;
								for (int i = 0; i < jary.length(); i++) {
									json = jary.getJSONObject(i);
									// Rows without a valid latitude and longitude are skipped
									// before any other field is read.
									if (!JsonRetUtil.validLatLng(json, "latitude", "longitude")) {
										continue;
									}
									GoodsCarBaseBean gcbb = null;
									String type = json.getString("type");
									if (type.equals("cargoissue")) {
										gcbb = new GoodsCarBaseBean(
												json.getString("cgiId"),
												json.getString("cargoName"),
												json.getDouble("longitude"),
												json.getDouble("latitude"),
												json.getString("startAddress"),
												json.getString("endAddress"),
												type,
												json.getString("weight"));
										// A volume that fails to parse stays 0, which drawMarkers
										// leaves out of the snippet.
										if (json.has("volume")) {
											double volume = 0;
											try{
												volume = json.getDouble("volume");
											}catch(Exception e){e.printStackTrace();}
											gcbb.setVolume(volume);
										}
										if (json.has("partyId")&&!json.getString("partyId").equals("")) {
											gcbb.setPubPartyId(json.getString("partyId"));
										}

									} else if (type.equals("carfindissue")) {
										// Vehicle-wanted rows use a fixed cargo name and read
										// carWeight and carVolume instead.
										gcbb = new GoodsCarBaseBean(
												json.getString("cfiId"),
												"求车信息",
												json.getDouble("longitude"),
												json.getDouble("latitude"),
												json.getString("startAddress"),
												json.getString("endAddress"),
												type,
												json.getString("carWeight"));
										if (json.has("carVolume")) {
											double volume = 0;
											try{
												volume = json.getDouble("carVolume");
											}catch(Exception e){e.printStackTrace();}
											gcbb.setVolume(volume);
										}
										if (json.has("partyId")&&!json.getString("partyId").equals("")) {
											gcbb.setPubPartyId(json.getString("partyId"));
										}
									} else {
										// Any other type is read as a vehicle. A missing or empty
										// speed shows as stopped; otherwise the value gets a km/h
										// suffix, so "60" shows as "60km/h".
										gcbb = new GoodsCarBaseBean(
												json.getString("ciId"), "",
												json.getDouble("longitude"),
												json.getDouble("latitude"),
												json.getString("startAddress"),
												json.getString("endAddress"),
												type, null);
										gcbb.setCarPlateNumber(json.getString("carPlateNumber"));
										if (json.has("speed")) {
											gcbb.setSpeed(json.getString("speed").equals("")?"停止":(json.getString("speed")+"km/h"));
										} else {
											gcbb.setSpeed("停止");
										}
										
									}
									list.add(gcbb);
								}
							}
							if (list.size() > 0) {
								drawMarkers(list, false);
							}

							// 运输人群，车源数不足数量时，需随机生成部分车源
							if (partyType != null
									&& partyType
											.equals("5")) {
							LogUtil.wzLog_i(TAG,"list.size()="+list.size());
								if (list.size() < MIN_CAR_RES_NUM
										&& randomCarPointList.size() == 0) {
									// 随机生成所在省，市，的假车信息
									startPoiSearch("", "物流");
								}
							}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == ID_REQ_CAR_SUCC) {// 绘制车源
				try {
					String ret = msg.obj.toString();
					if (ret != null) {
						ArrayList<GoodsCarBaseBean> list = new ArrayList<GoodsCarBaseBean>();
						JSONArray jary = new JSONArray(ret);
						
							if(jary!=null && jary.length()>0) {
								JSONObject json = null;
								for (int i = 0; i < jary.length(); i++) {
									json = jary.getJSONObject(i);
									if (!JsonRetUtil.validLatLng(json, "latitude", "longitude")) {
										continue;
									}
									GoodsCarBaseBean gcbb = null;
									gcbb = new GoodsCarBaseBean(
											json.getString("ciId"), "",
											json.getDouble("longitude"),
											json.getDouble("latitude"),
											json.getString("startAddress"),
											json.getString("endAddress"),
											"carissue", null);
									gcbb.setCarPlateNumber(json.getString("carPlateNumber"));
									if (json.has("speed")) {
										gcbb.setSpeed(json.getString("speed").equals("")?"停止":(json.getString("speed")+"km/h"));
									} else {
										gcbb.setSpeed("停止");
									}

									list.add(gcbb);
								}
							}
							// Draws the parsed vehicles. Afterwards, for every party type, a list
							// shorter than MIN_CAR_RES_NUM starts the POI search, unless generated
							// points already exist.
							if (list.size() > 0) {
								drawMarkers(list, false);
							}

							// 车源数不足数量时，需随机生成部分车源
							if (list.size() < MIN_CAR_RES_NUM
									&& randomCarPointList.size() == 0) {
								// 随机生成所在省，市，的假车信息
								startPoiSearch("", "物流");
							}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == ID_REQ_PARK_SUCC) {// 绘制园区
				// Parks are parsed by JsonRetUtil and drawn with the t=4 tag; an empty or unparsed
				// list draws nothing.
				if (msg.obj != null) {
					ArrayList<GoodsCarBaseBean> list = JsonRetUtil
							.parseParkRetToList(msg.obj.toString());
					if (list != null && list.size() > 0) {
						drawMarkers(list, false);
						LogUtil.wzLog_i(TAG, "园区图标绘制完毕");
					}
				}
			} else if (msg.what == 4999
					|| msg.what == 4004) {
			} else if (msg.what == 4001) {
				Toast.makeText(MainActivity.this, "请重新登录",Toast.LENGTH_LONG).show();
				Intent i = new Intent();
				i.setClass(MainActivity.this, UserLoginActivity.class);
				startActivity(i);
			} else if (msg.what == ID_REQ_HAVE_NEED_DO) {
				// The nine counts are converted with CommonUtils.string2Int and summed. Any
				// positive total shows the to-do dot, which stays until actionLL4 is tapped.
				UndoBean ub = (UndoBean) msg.obj;
				if (CommonUtils.string2Int(ub.getCargoCount())
						+ CommonUtils.string2Int(ub.getCarFindCount())
						+ CommonUtils.string2Int(ub.getAffirmCount1())
						+ CommonUtils.string2Int(ub.getAffirmCount2())
						+ CommonUtils.string2Int(ub.getEstimateCount1())
						+ CommonUtils.string2Int(ub.getEstimateCount2())
						+ CommonUtils.string2Int(ub.getTradingBillCount1())
						+ CommonUtils.string2Int(ub.getTradingBillCount2())
						+ CommonUtils.string2Int(ub.getPartyDependenceCount()) > 0) {
					newDoIV.setVisibility(View.VISIBLE);
				}
			} else if(msg.what==MSG_WAHT_GET_AD_SUCC) {
				//广告banner
				try {
					// fastjson parses the array into banners; a parse failure is only printed and
					// the current banners stay.
					List<AdbanBean> adlist = JSON.parseArray(msg.obj.toString(), AdbanBean.class);
					if(adlist!=null && adlist.size()>0) {
						initAdBanner(adlist);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if(msg.what==MSG_WAHT_GET_AD_FAIL) {
				ArrayList<AdbanBean> adlist = new ArrayList<AdbanBean>();
				AdbanBean ab = new AdbanBean("新签约园区","示例公司03-15成功签约四家合作单位","","");
				adlist.add(ab);
				ab = new AdbanBean("新签约园区","示例公司03-15成功签约四家合作单位","","");
				adlist.add(ab);
				initAdBanner(adlist);
			} else if(msg.what == 100001) {
				// Re-reads the stored unread count for username, hiding the badge at 0 and showing
				// the number otherwise.
				long count = DBHelper.getInstance(gapp).getMsgCount(username);
				unreadMsgCount = (int) count;
				if(count==0) {
					msgCountTV.setVisibility(View.GONE);
				}else {
					msgCountTV.setVisibility(View.VISIBLE);
					msgCountTV.setText(count+"");
				}
			}
		}
	};

	/**
	 * Opens the special-line list from a click on a layout view.
	 */
	public void showList(View view) {
		Intent intent = new Intent(this,SpecialLineListActivity.class);
		startActivity(intent);
	}

	/**
	 * Hides the guide button and, for a logged-in party, stores false under its partyID so
	 * onCreate keeps the button hidden on later launches.
	 */
	public void specialShow(View view) {

		special_show_btn.setVisibility(View.GONE);

		if(partyID!=null && !"".equals(partyID)){
			SharedPreferences sp = getSharedPreferences("userAccount", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean(partyID, false);
			editor.commit();
		}

	}

}
