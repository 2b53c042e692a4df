/*
 * Runs a screen for publishing an available vehicle: route endpoints, contact, chosen vehicles,
 * validity period and return-trip flag, then posts them to the server on a background thread.
 * Picker activities launched with startActivityForResult fill the fields and coordinates through
 * onActivityResult. Worker threads report back to mHandler with integer message codes, and the
 * handler either swaps the form for a success panel or shows a toast. For party type "5", onCreate
 * also refreshes the cargo and vehicle type tables in local SQLite, at most once a day unless a
 * table is empty. setResultToIndex closes the screen and, after a successful publish, returns the
 * record id, start coordinates, first plate number and both addresses to the caller.
 */
package com.belnerix.app;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.belnerix.app.model.CitySpinnerBean;
import com.belnerix.app.model.UserParty;
import com.belnerix.app.sqlite.DaoSQL;
import com.belnerix.app.util.DateUtil;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.HttpUtil_push;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.Validation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布车源
 */
public class PubCar_ViewPage extends Activity {

	private final static String TAG = "PubCar_ViewPage";
	private View tab1;
	private ViewPager viewPager;
	private List<View> views;
	private Button backBtn = null;
	private TextView titleTV = null;
	private LinearLayout ll_info, ll_photo;
	private TextView moreTV;
	private RelativeLayout moreRL;
	private ImageView arrowIV;
	/**
	 * True while the extra info and photo sections are hidden; the moreRL click handler flips it
	 * along with the arrow icon and label.
	 */
	private boolean moreInfoMiss = true;

	/**
	 * Return-trip flag, 0 or 1, set by the yes/no toggles in setIsSupportBack and sent as
	 * "isGoBack"; starts at 0.
	 */
	private int supportBk = 0;

	/**
	 * Publish endpoint chosen once at class load from the edition flag; submitInfo posts the form
	 * here.
	 */
	private static final String ACTION_LINE1 = Constants.SERVER_PROJECT_URL
		+ (Constants.IS_THIRD_EIDTION ? "/vehicleCommodity/carissuecs/issueCar" : "/car/caraddjudgeissuecs/addCarOrCarIssueInterface");
	private static final String GET_CARTYPE_ACTION = Constants.SERVER_PROJECT_URL + "/car/cartypecs/searchCarType";
	private static final String GET_GOODTYPE_ACTION = Constants.SERVER_PROJECT_URL + "/cargo/cargotypecs/searchCargoTypeAll";
	/**
	 * Handler codes for a successful publish; submitInfo sends PUB_LINE1_SUCC when the server's
	 * "msg" field is "ok".
	 */
	private static final int PUB_LINE1_SUCC = 5001;
	private static final int PUB_LINE2_SUCC = 5002;
	/**
	 * Set by mHandler after a successful publish; setResultToIndex returns RESULT_OK only when
	 * this is true.
	 */
	private boolean hadPubSucc = false;
	/**
	 * Server id of the published record, taken from the response's "id" field; stays null when the
	 * response lacks it, and then no details are returned to the caller.
	 */
	private String ciId = null;
	
	private EditText fromDetailET;		//详细地址
	private TextView fromTV;	//发货地址
	private EditText toDetailET;		//详细地址
	private TextView toTV;		//到达地址

	/**
	 * Created on the main thread as a field initializer, so handleMessage runs on the UI thread
	 * and may touch views. Worker threads send codes 5001/5002 (success), 4002 (vehicle already
	 * published), 4001 (login needed), 4004 (publish failed), and 2002/2003 (cargo/vehicle type
	 * JSON). Any other code, including 4999 from submitInfo, falls through to the network toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Every message closes the progress dialog first, including type-list messages that
			// arrive when no dialog is open.
			if (dig != null) {
				dig.dismiss();
			}

			if (msg.what == PUB_LINE1_SUCC) {
				hadPubSucc = true;
				// Three full turns (0 to 1080 degrees) over 3000 ms.
				ObjectAnimator oa = ObjectAnimator.ofFloat(remindIV, "rotation",
					new float[] { 0, 360 * 3 });
				oa.setDuration(3000);
				oa.start();
				// Replaces the form with the result panel; the panel is hidden in initTitle until
				// now.
				pushLL.setVisibility(View.VISIBLE);
				mainLL.setVisibility(View.GONE);
				// Listener is attached after start(), but onAnimationEnd still fires when the
				// 3-second run finishes, revealing the reminder text.
				oa.addListener(new ObjectAnimator.AnimatorListener() {
					
					@Override
					public void onAnimationStart(Animator animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animator animation) {
					}
					
					@Override
					public void onAnimationEnd(Animator animation) {
						remindInfoTV.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
				
				// msg.obj carries the id string from submitInfo, or is null when the response had
				// no "id".
				ciId = msg.obj == null ? null : msg.obj.toString();
			} else if (msg.what == PUB_LINE2_SUCC) {
				hadPubSucc = true;
				pushLL.setVisibility(View.VISIBLE);
				mainLL.setVisibility(View.GONE);
			} else if (msg.what == 4002) {
				Toast.makeText(PubCar_ViewPage.this, "该车辆已发布过，请换车",	Toast.LENGTH_SHORT).show();
			} else if (msg.what == 4001) {
				Intent i = new Intent();
				i.setClass(PubCar_ViewPage.this, UserLoginActivity.class);
				startActivity(i);
			} else if (msg.what == 4004) {
				Toast.makeText(PubCar_ViewPage.this, "发布失败，稍后再试",Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2002) {
				// 货物类型
				if (goodsTypeList == null) {
					// goodsTypeList is shared by both type messages; clearing it first keeps each
					// message's rows separate. Both messages are handled one at a time on the UI
					// thread, so either may arrive first.
					goodsTypeList = new ArrayList<>();
				} else {
					goodsTypeList.clear();
				}
				if (msg.obj != null) {
					try {
						// If parsing fails part way, the list keeps the rows read before the
						// failure, and those rows are still written below.
						JSONArray ja = new JSONArray(msg.obj.toString());
						if (ja != null && ja.length() > 0) {
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jo = ja.getJSONObject(i);
								goodsTypeList.add(new CitySpinnerBean(jo.getString("cgtId"), jo.getString("cargoType")));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Writes nothing and leaves "lastTime" unchanged when the list is empty, so the
				// next visit by a driver fetches again.
				if (goodsTypeList != null && goodsTypeList.size() > 0) {
					// 写入数据库
					if (dao == null) {
						dao = new DaoSQL(gApp.getSqliteDBname(), 1);
					}
					// Third argument 1 marks cargo types; the vehicle branch uses 2, matching the
					// getTypeInfoCount calls.
					dao.refreshTypeData(PubCar_ViewPage.this, goodsTypeList, 1);
					// pref is assigned in initGoodsAndCarTypesForDirver, which is the only code
					// that starts the threads sending 2002/2003.
					Editor et = pref.edit();
					// Both lists share one "lastTime" key, so a successful write of either one
					// restarts the 24-hour window for both.
					et.putLong("lastTime", System.currentTimeMillis());
					et.commit();
				}
			} else if (msg.what == 2003) {
				// 车辆
				if (goodsTypeList == null) {
					goodsTypeList = new ArrayList<>();
				} else {
					goodsTypeList.clear();
				}
				if (msg.obj != null) {
					try {
						JSONArray ja = new JSONArray(msg.obj.toString());
						if (ja != null && ja.length() > 0) {
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jo = ja.getJSONObject(i);
								// Vehicle rows use "ctId"/"carType" where cargo rows use
								// "cgtId"/"cargoType".
								goodsTypeList.add(new CitySpinnerBean(jo.getString("ctId"), jo.getString("carType")));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (goodsTypeList != null && goodsTypeList.size() > 0) {
					// 写入数据库
					if (dao == null) {
						dao = new DaoSQL(gApp.getSqliteDBname(), 1);
					}
					dao.refreshTypeData(PubCar_ViewPage.this, goodsTypeList, 2);
					Editor et = pref.edit();
					et.putLong("lastTime", System.currentTimeMillis());
					et.commit();
				}
			} else {
				Toast.makeText(PubCar_ViewPage.this, "网络不给力，请检查网络连接", Toast.LENGTH_SHORT).show();
			}
		};
	};

	/**
	 * Shown only by the submit handler; mHandler dismisses it on any message.
	 */
	private ProgressDialog dig = null;
	private DaoSQL dao = null;
	private GlobalApplication gApp = null;

	private TextView chooseCarTV;
	private ImageView telbookIV;
	private EditText driverET = null;
	private EditText phoneET = null;
	private Button submitBtn = null;
	private TextView toET2;
	private TextView insureFlagTV;
	private EditText periodTV;
	private Button addBtn;
	private Button reduceBtn;
	private TextView bkYesTV;
	private TextView bkNoTV;
	
	/**
	 * Current day count for the period field; setAddReduceLis overwrites it with the midpoint of
	 * its range.
	 */
	private int showNum = 90;
	private String startTime;
	private String endTime;
	
	private ImageView geoIV = null;
	private ImageView geoIV2 = null;

	/**
	 * Request code for the vehicle picker, 0x3e8 = 1000, distinct from the other codes handled in
	 * onActivityResult.
	 */
	private final int REQ_ADDCAR_CODE = 0x3e8;

	/**
	 * A value of 0 means unknown. checkDataForTab1 rejects a start latitude of 0, and the submit
	 * form sends "" for any zero coordinate.
	 */
	private double startLatitude = 0, startLongitude = 0;	//起始位置的经纬度
	private double endLatitude = 0, endLongitude = 0;		//目的地的经纬度

	/**
	 * Filled from the app's current location and then from the pickers; concatenated in order for
	 * display in fromTV/toTV.
	 */
	private String fromProvince = "";	//出发地省市县
	private String fromCityName = "";
	private String fromCountyName = "";
	private String endProvince = "";		//目的地省市县
	private String endCityName = "";
	private String endCountyName = "";
	/**
	 * carNos may hold several plates joined by commas, since setResultToIndex cuts at the first
	 * ","; an empty ctIds is sent as "10".
	 */
	private String carIDs = "", carNos = "", carWeights = "", ctIds = "", carTypes = "";
	/**
	 * "1" shows the insured label in initInsure; any other value, or null, shows the uninsured
	 * label.
	 */
	private String supplyInsure = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Order matters here. initTitle must set the content view before any lookup, and tab1 must
		// be inflated before the place and form views are looked up inside it.
		gApp = (GlobalApplication) getApplication();
		initTitle();
		findViewPageCompent();
		initVPchild();
		initFromToPlaceView();
		setPopWinLis();

		// Needed by initGoodsAndCarTypesForDirver and changeSubSpinnerByFatherID.
		dao = new DaoSQL(gApp.getSqliteDBname(), 1);

		// 初始化发布者信息
		UserParty up = gApp.getUserParty();
		// With no user or a null flag, supplyInsure stays "0".
		if (null != up) {
			supplyInsure = up.getIsSupply();
			if (null == supplyInsure)
				supplyInsure = "0";
		}

		// initVpChild1View binds the views that initPuberInfo and setLis1 fill and attach
		// listeners to, so it must run first.
		initVpChild1View();
		initPuberInfo();
		setLis1();

		// Without a current location the start coordinates stay 0, and validation blocks submit
		// until a position is picked.
		if (gApp.getCurLoction() != null) {
			startLongitude = gApp.getCurLoction().getLongitude();
			startLatitude = gApp.getCurLoction().getLatitude();
		}

		// 初始化时间
		setStartEndTimeByType("");

		// 初始化调节控件
		setAddReduceLis(180, 0, addBtn, reduceBtn, periodTV);
		// 初始化保险信息
		initInsure(supplyInsure);

		// 司机才初始化车货源类型
		if (gApp.getPartyType() != null && gApp.getPartyType().equals("5")) {
			// Only party type "5" loads the type tables; for others pref stays null.
			initGoodsAndCarTypesForDirver();
		}
	}

	/**
	 * 设置发货和到达地
	 */
	private void initFromToPlaceView() {
		// All lookups go through tab1, the inflated page, not the activity's content view.
		fromTV = (TextView) tab1.findViewById(R.id.fromTV);
		toTV = (TextView) tab1.findViewById(R.id.toTV);
		fromDetailET = (EditText) tab1.findViewById(R.id.fromDetailET);
		toDetailET = (EditText) tab1.findViewById(R.id.toDetailET);
		geoIV = (ImageView) tab1.findViewById(R.id.geoIV1);
		geoIV2 = (ImageView) tab1.findViewById(R.id.geoIV2);
		fromProvince = gApp.getCurProvince();
		fromCityName = gApp.getCurCity();
		fromCountyName = gApp.getCountyName();
		// The start label is set only when both province and city are known; the county is
		// appended as stored.
		if (fromProvince != null && fromCityName != null) {
			fromTV.setText(fromProvince + fromCityName + fromCountyName);
		}
		fromDetailET.setText(gApp.getAddressDetail());
	}
	
	public void setPopWinLis() {
		// Region picker for the start (type 0, request 90001); the result is applied in
		// onActivityResult via setFromTv.
		fromTV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(PubCar_ViewPage.this, ProvinceCityAreaActivity.class);
				intent.putExtra("province", fromProvince);
				intent.putExtra("city", fromCityName);
				intent.putExtra("area", fromCountyName);
				intent.putExtra("type", 0);
				intent.putExtra("quanSheng", 2);
				startActivityForResult(intent, 90001);
			}
		});
		
		// Same picker for the destination (type 1, request 90002), seeded with the current end
		// region.
		toTV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(PubCar_ViewPage.this, ProvinceCityAreaActivity.class);
				intent.putExtra("province", endProvince);
				intent.putExtra("city", endCityName);
				intent.putExtra("area", endCountyName);
				intent.putExtra("type", 1);
				intent.putExtra("quanSheng", 2);
				startActivityForResult(intent, 90002);
			}
		});
		
		// Map picker for the start point, seeded with the current region, street text and
		// coordinates; its result arrives as request 2008.
		geoIV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("provinceName", fromProvince);
				i.putExtra("cityName", fromCityName);
				i.putExtra("countyName", fromCountyName);
				i.putExtra("streetName", fromDetailET.getText().toString());
				
				i.putExtra("latitude", startLatitude);
				i.putExtra("longitude", startLongitude);
				LogUtil.wzLog_i(TAG, "provinceName=" + fromProvince + ";cityName=" + fromCityName
					+ ";latitude=" + startLatitude + ";longitude=" + startLongitude);
				i.setClass(PubCar_ViewPage.this, Util_LatLong_Area_Activity.class);
				startActivityForResult(i, 2008);
			}
		});

		geoIV2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				// An empty end province is replaced by a fixed province name so the map picker
				// always gets a starting region.
				i.putExtra("provinceName", endProvince.equals("")? "北京市": endProvince);
				i.putExtra("cityName", endCityName);
				i.putExtra("countyName", endCountyName);
				i.putExtra("streetName", toDetailET.getText().toString());
				
				i.putExtra("latitude", endLatitude);
				i.putExtra("longitude", endLongitude);
				i.setClass(PubCar_ViewPage.this, Util_LatLong_Area_Activity.class);
				startActivityForResult(i, 2009);
			}
		});
	}

	private SharedPreferences pref = null;
	private Long lastGetTypeTime = 0L;
	private ArrayList<CitySpinnerBean> goodsTypeList = null;

	private void initGoodsAndCarTypesForDirver() {
		// Activity-private preferences file holding the last type-fetch time.
		pref = getPreferences(Context.MODE_PRIVATE);
		lastGetTypeTime = pref.getLong("lastTime", 0);
		// 24*3600*1000 = 86,400,000 ms. If the stored time is 0 (never fetched) or older than a
		// day, both lists are fetched. Otherwise only a list whose local table is empty is
		// fetched.
		if (lastGetTypeTime == 0 || (System.currentTimeMillis() - lastGetTypeTime > 24 * 3600 * 1000) ) {
			LogUtil.wzLog_i("PubCar_VP", "开始初始化车辆货物类型");
			// Posts "name=<phone>", or "name=" when no phone number is stored.
			new GetGoodsTypeThread(GET_GOODTYPE_ACTION, "name=" + (gApp.getUserPhoneNum() == null ? "" : gApp.getUserPhoneNum())).start();
			new GetGoodsTypeThread(GET_CARTYPE_ACTION, "name=" + (gApp.getUserPhoneNum() == null ? "" : gApp.getUserPhoneNum())).start();
		} else {
			int goodsTypeCount = dao.getTypeInfoCount(PubCar_ViewPage.this, 1);
			int carTypeCount = dao.getTypeInfoCount(PubCar_ViewPage.this, 2);
			
			if (goodsTypeCount == 0) {
				new GetGoodsTypeThread(GET_GOODTYPE_ACTION, "name=" + (gApp.getUserPhoneNum() == null ? "" : gApp.getUserPhoneNum())).start();
			}
			if (carTypeCount == 0) {
				new GetGoodsTypeThread(GET_CARTYPE_ACTION, "name=" + (gApp.getUserPhoneNum() == null ? "" : gApp.getUserPhoneNum())).start();
			}
		}
		LogUtil.wzLog_i("PubCar_VP", "初始化完毕");
	}

	/**
	 * Posts the form string to one type endpoint and forwards the raw response to mHandler: 2002
	 * for the cargo URL, 2003 for any other URL.
	 */
	class GetGoodsTypeThread extends Thread {
		String url = "";
		String params = "";
		String action = "";

		public GetGoodsTypeThread(String _action, String _params) {
			url = _action;
			params = _params;
			// url and action hold the same string; action is only compared against
			// GET_GOODTYPE_ACTION to pick the message code.
			action = _action;
		}

		public void run() {
			HttpUtil_push push = new HttpUtil_push(url, "utf-8");
			String ret = push.post(params);
			LogUtil.wzLog_i("Pubcar_VP", "result=" + ret);
			Looper.prepare();
			// A null response, or one containing "msg":"sorry", sends nothing, so no toast appears
			// and the stored fetch time is left alone.
			if (ret != null) {
				// A relogin response sends 4001, which opens the login screen.
				if (ret.contains("\"msg\":\"relogin\"")) {
					mHandler.sendEmptyMessage(4001);
				} else if (!ret.contains("\"msg\":\"sorry\"")) {
					Message msg = new Message();
					if (action.equals(GET_GOODTYPE_ACTION))
						msg.what = 2002;
					else
						msg.what = 2003;
					msg.obj = ret;
					mHandler.sendMessage(msg);
				}
			}
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	public void findViewPageCompent() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
	}

	private void initVPchild() {
		views = new ArrayList<View>();
		// Inflated with no parent; the adapter attaches it to the pager when the page is
		// instantiated.
		tab1 = this.getLayoutInflater().inflate(R.layout.activity_pub_car, null);
		views.add(tab1);
		viewPager.setAdapter(new MyViewPagerAdapter(views));
	}

	public void initTitle() {
		// requestWindowFeature must come before setContentView, and the custom title layout is set
		// after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_pub_car_vp);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_style_back);
		
		backBtn = (Button) findViewById(R.id.backBtn);
		titleTV = (TextView) findViewById(R.id.titleTV);
		titleTV.setText("发布车源");
		
		// The form starts visible and the success panel hidden; mHandler swaps them after a
		// publish succeeds.
		mainLL = (LinearLayout) findViewById(R.id.mainInfoLL);
		mainLL.setVisibility(View.VISIBLE);
		pushLL = (LinearLayout) findViewById(R.id.pushRetLL);
		pushLL.setVisibility(View.GONE);
		remindIV = (ImageView) findViewById(R.id.remindIV);
		remindInfoTV = (TextView) findViewById(R.id.remindInfoTV);
	}

	private LinearLayout mainLL, pushLL;	//主窗口，成功提示派单成功
	private ImageView remindIV;	//提示信息的图铵
	private TextView remindInfoTV;	//提示信息
	
	public void backToMain(View v) {
		// Same path as the title back button and the system back key.
		setResultToIndex();
	}

	public void initVpChild1View() {
		toET2 = (TextView) tab1.findViewById(R.id.to2ET);
		driverET = (EditText) tab1.findViewById(R.id.driverET);
		phoneET = (EditText) tab1.findViewById(R.id.phoneET);

		submitBtn = (Button) tab1.findViewById(R.id.submitBtn);
		chooseCarTV = (TextView) tab1.findViewById(R.id.chooseCarTV);
		telbookIV = (ImageView) tab1.findViewById(R.id.telbookIV1);

		insureFlagTV = (TextView) tab1.findViewById(R.id.insureFlagTV);

		periodTV = (EditText) tab1.findViewById(R.id.numTV);
		addBtn = (Button) tab1.findViewById(R.id.addBtn);
		reduceBtn = (Button) tab1.findViewById(R.id.reduceBtn);

		bkYesTV = (TextView) tab1.findViewById(R.id.bkYesTV);
		bkNoTV = (TextView) tab1.findViewById(R.id.bkOffTV);
		
		//more
		ll_info = (LinearLayout) tab1.findViewById(R.id.ll_id_info);
		ll_photo= (LinearLayout) tab1.findViewById(R.id.ll_id_photo);
		moreRL = (RelativeLayout) tab1.findViewById(R.id.moreRL);
		moreTV = (TextView)tab1.findViewById(R.id.moreTV);
		arrowIV = (ImageView)tab1.findViewById(R.id.arrowIV);
		
		// Shows or hides the extra info and photo sections together, with the arrow and label
		// tracking moreInfoMiss.
		moreRL.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(moreInfoMiss){
					arrowIV.setImageResource(R.drawable.arrow_up);
					ll_info.setVisibility(View.VISIBLE);
					ll_photo.setVisibility(View.VISIBLE);
					moreInfoMiss = false;
					moreTV.setText("隐藏");
				}
				else{
					arrowIV.setImageResource(R.drawable.arrow_down);
					ll_info.setVisibility(View.GONE);
					ll_photo.setVisibility(View.GONE);
					moreTV.setText("更多");
					moreInfoMiss = true;
				}
			}
		});
		
	}


	public void setIsSupportBack() {
		// Two-option toggle: the chosen label turns orange with white text, and the other turns
		// light gray with gray text.
		bkYesTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				supportBk = 1;
				bkYesTV.setBackgroundColor(getResources().getColor(R.color.main_orange));
				bkNoTV.setBackgroundColor(getResources().getColor(R.color.lightgray));
				bkYesTV.setTextColor(Color.WHITE);
				bkNoTV.setTextColor(Color.GRAY);
			}
		});
		bkNoTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				supportBk = 0;
				bkNoTV.setBackgroundColor(getResources().getColor(R.color.main_orange));
				bkYesTV.setBackgroundColor(getResources().getColor(R.color.lightgray));
				bkNoTV.setTextColor(Color.WHITE);
				bkYesTV.setTextColor(Color.GRAY);
			}
		});
	}

	public void setSpinnerItemSelectedLis(final Spinner curSP, final int curSPlv, final Spinner childSP,
		final Spinner chdChildSP) {
		// Only a level-1 spinner cascades, refilling its child from the selected item's code;
		// level-2 selections change nothing.
		curSP.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				CitySpinnerBean csb = (CitySpinnerBean) curSP.getItemAtPosition(pos);
				String tmpCode = csb.getCode();
				if (curSPlv == 1) {
					changeSubSpinnerByFatherID(childSP, tmpCode, curSPlv + 1, chdChildSP);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * 根据父类ID，改变该地区，不包含当前地区
	 * 
	 * @param subLv
	 *            subSP的级别，比currentLv大1
	 * @param fatherID
	 *            父类ID
	 * @param _subSubSP
	 *            subSPSP的控件，为null时不设置
	 */
	public void changeSubSpinnerByFatherID(Spinner _subSP, String fatherID, int subLv, Spinner _subSubSP) {
		ArrayAdapter<CitySpinnerBean> adp2;
		List<CitySpinnerBean> list2;
		// Only level 2 is handled; any other subLv does nothing.
		if (subLv == 2) {
			list2 = dao.getCityListByLv(this, 2, fatherID);
			if (list2 != null && list2.size() > 0) {
				// A leading entry with an empty code is added as the "no limit" choice. When the
				// lookup returns no cities, the child spinner keeps its old adapter, but its
				// listener is still reset.
				list2.add(0, new CitySpinnerBean("", "不限"));
				adp2 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list2);
				adp2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				_subSP.setAdapter(adp2);
			}
			setSpinnerItemSelectedLis(_subSP, 2, _subSubSP, null);
		}
	}

	public void initInsure(String supplyInsure) {

		// A null flag counts as not insured.
		if (supplyInsure != null && supplyInsure.equals("1")) {
			insureFlagTV.setText("有");
		} else {
			insureFlagTV.setText("无");
		}

	}

	public void setLis1() {
		setIsSupportBack();
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setResultToIndex();
			}
		});

		submitBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Validation shows its own toast and focus, so nothing else happens on failure.
				if (checkDataForTab1()) {
					// 提交
					if (gApp.getPartyId() == null || gApp.getPartyId().equals("")) {
						SharedPreferences loginurl = getSharedPreferences("userAccount", Context.MODE_PRIVATE);
						String accountInfo = loginurl.getString("partyId", null);
						if (accountInfo == null || accountInfo.equals("")) {
							mHandler.sendEmptyMessage(4001);
							return;
						}
						gApp.setPartyId(accountInfo);
					}

					// The end date is recomputed from the period field at submit time; non-numeric
					// text gives 3 days.
					setStartEndTimeByType(periodTV.getText().toString());
					dig = ProgressDialog.show(PubCar_ViewPage.this, "", "提交中..");
					// The back key can close the dialog, but a tap outside cannot; the request
					// keeps running either way.
					dig.setCancelable(true);
					dig.setCanceledOnTouchOutside(false);

					ArrayList<BasicNameValuePair> map = new ArrayList<>();
					map.add(new BasicNameValuePair("carOwnerPartyId", gApp.getPartyId()));
					// Removes the county from the displayed start text, e.g. "河北省石家庄市长安区" with
					// county "长安区" gives "河北省石家庄市". An empty county leaves the text unchanged.
					String startAddress = fromTV.getText().toString().replace(fromCountyName == null ? "" : fromCountyName, "");
					// Municipalities collapse to the city name, e.g. "北京市北京市" becomes "北京市".
					if(startAddress.contains("北京市")){startAddress = "北京市";}
					if(startAddress.contains("上海市")){startAddress = "上海市";}
					if(startAddress.contains("天津市")){startAddress = "天津市";}
					if(startAddress.contains("重庆市")){startAddress = "重庆市";}
					
					map.add(new BasicNameValuePair("startAddress", startAddress));
					String endAddress = toTV.getText().toString().replace(endCountyName == null ? "" : endCountyName, "");
					if(endAddress.contains("北京市")){endAddress = "北京市";}
					if(endAddress.contains("上海市")){endAddress = "上海市";}
					if(endAddress.contains("天津市")){endAddress = "天津市";}
					if(endAddress.contains("重庆市")){endAddress = "重庆市";}
					// The extra destination chosen through request 2010 is joined onto the end
					// address with a comma.
					map.add(new BasicNameValuePair("endAddress", getStandardAddress(endAddress, toET2.getText().toString().trim())));
					
					
					map.add(new BasicNameValuePair("linkName", driverET.getText().toString()));
					map.add(new BasicNameValuePair("telephone", phoneET.getText().toString()));
					map.add(new BasicNameValuePair("carId", carIDs));
					map.add(new BasicNameValuePair("carPlateNumber", carNos));
					map.add(new BasicNameValuePair("carHoldPassenger", carWeights));
					map.add(new BasicNameValuePair("validStartDate", startTime));
					map.add(new BasicNameValuePair("validEndDate", endTime));
					map.add(new BasicNameValuePair("deliveryDate", periodTV.getText().toString()));
					// Zero coordinates are sent as empty strings rather than "0.0".
					map.add(new BasicNameValuePair("startLatitude", startLatitude == 0 ? ""
						: String.valueOf(startLatitude)));
					map.add(new BasicNameValuePair("startLongitude", startLongitude == 0 ? ""
						: String.valueOf(startLongitude)));
					map.add(new BasicNameValuePair("endLatitude", endLatitude == 0 ? ""
						: String.valueOf(endLatitude)));
					map.add(new BasicNameValuePair("endLongitude", endLongitude == 0 ? ""
						: String.valueOf(endLongitude)));
					map.add(new BasicNameValuePair("supplyInsure", supplyInsure));
					map.add(new BasicNameValuePair("ctId", ctIds.equals("")?"10":ctIds));
					map.add(new BasicNameValuePair("carType", carTypes));
					map.add(new BasicNameValuePair("isGoBack", "" + supportBk));
					map.add(new BasicNameValuePair("name", gApp.getUserPhoneNum()));
					// Runs on a worker thread; the outcome comes back to mHandler as a message
					// code.
					submitInfo(ACTION_LINE1, map);
				}
			}
		});

		// Vehicle picker; carIDs, carNos, carWeights, ctIds and carTypes are copied from its
		// result.
		chooseCarTV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(PubCar_ViewPage.this, UserCarsInfo2.class);
				startActivityForResult(i, REQ_ADDCAR_CODE);
			}
		});

		// Contact picker (2005) that fills the driver name and phone.
		telbookIV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("requestCode", 2005);
				i.setClass(PubCar_ViewPage.this, SelectLVActivity.class);
				startActivityForResult(i, 2005);
			}
		});

		// List picker (2010) for the extra destination shown in toET2.
		toET2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("requestCode", 2010);
				i.setClass(PubCar_ViewPage.this, SelectLVActivity.class);
				startActivityForResult(i, 2010);
			}
		});
	}
	
	/**
	 * 返回标准地址
	 * @param to1
	 * @param to2
	 * @return
	 */
	public String getStandardAddress(String to1, String to2){
		// Examples: ("北京市", "天津市") gives "北京市,天津市"; ("", "天津市") gives "天津市"; an empty or null to2
		// returns to1 unchanged. to1 must be non-null.
		if(to2!=null && !to2.equals("")){
			if(to1.equals("")){
				to1 = to2;
			}else{
				to1 += "," + to2;
			}
			LogUtil.wzLog_i("PubCar", "目的地的值：" + to1);
		}
		return to1;
	}

	public void setStartEndTimeByType(String type) {
		// Start is always today. For example, "7" gives an end date 7 days ahead, while null, ""
		// or unparsable text like "abc" keeps the default of 3 days.
		startTime = DateUtil.addDays(new Date(), 0);
		if (type == null || type.equals("")) {
			endTime = DateUtil.addDays(new Date(), 3);
		} else {
			int add = 3;
			try {
				add = Integer.parseInt(type);
			} catch (Exception e) {
				e.printStackTrace();
			}
			endTime = DateUtil.addDays(new Date(), add);
		}
	}
	

	public boolean checkDataForTab1() {
		// Checks run in order and stop at the first failure, which focuses the field and toasts;
		// the vehicle choice and detail addresses are not checked.
		boolean flag = false;
		if (toTV.getText().toString().equals("")) {
			toTV.requestFocus();
			Toast.makeText(this, "目的地必填", Toast.LENGTH_SHORT).show();
		} else if (driverET.getText().toString().equals("")) {
			driverET.requestFocus();
			Toast.makeText(this, "联系人姓名不能为空", Toast.LENGTH_SHORT).show();
		} else if (!Validation.isMobileNO(phoneET.getText().toString().trim())
			&& !Validation.isPhoneNO(phoneET.getText().toString().trim())) {
			phoneET.requestFocus();
			Toast.makeText(this, "电话不合法或为空", Toast.LENGTH_SHORT).show();
		} 
		else if(startLatitude == 0){
			Toast.makeText(this, "亲，定位失败，请主动选择始发地位置信息", Toast.LENGTH_SHORT).show();
		}
		else {
			flag = true;
		}
		return flag;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// -1 is Activity.RESULT_OK; cancelled pickers change nothing.
		if (resultCode == -1) {
			switch (requestCode) {
			case REQ_ADDCAR_CODE:
				if (data != null) {
					carIDs = data.getExtras().getString("carIDs");
					carNos = data.getExtras().getString("carNos");
					carWeights = data.getExtras().getString("carWeights");
					ctIds = data.getExtras().getString("ctIds");
					carTypes = data.getExtras().getString("carTypes");
					LogUtil.wzLog_i("PubCar_VP", "car list info:[carIds:" + carIDs + "; carNos:" + carNos
						+ "; carWeights:" + carWeights + "; ctIds:" + ctIds + " ;carTypes:" + carTypes + "]");
					chooseCarTV.setText(carNos);
				}
				break;
			case 2005:
				if (data != null) {
					String linkName = data.getExtras().getString("linkName");
					String linkTel = data.getExtras().getString("linkTel");
					if (linkName != null) {
						driverET.setText(linkName);
						phoneET.setText(linkTel);
					}
				}
				break;
			case 2008:
				if (data != null) {
					fromProvince = data.getExtras().getString("provinceName");
					fromCityName = data.getExtras().getString("cityName");
					fromCountyName = data.getExtras().getString("countyName");
					String from = "";
					// The label is rebuilt only when a province came back; otherwise fromTV keeps
					// its previous text, while the fields are still overwritten.
					if (fromProvince != null && !fromProvince.equals("")) {
						from += fromProvince + fromCityName + fromCountyName;
					}
					if (!from.equals("")) {
						fromTV.setText(from);
					}

					String tempStreet = "";
					tempStreet += data.getExtras().getString("streetName") == null ? "" : data.getExtras().getString(
						"streetName");

					if (!tempStreet.equals("")) {
						fromDetailET.setText(tempStreet);
					}
					// getDouble returns 0.0 when the key is absent, which makes the start fail
					// validation again.
					startLatitude = data.getExtras().getDouble("latitude");
					startLongitude = data.getExtras().getDouble("longitude");
				}
				break;
			case 2009:
				if (data != null) {
					endProvince = data.getExtras().getString("provinceName");
					endCityName = data.getExtras().getString("cityName");
					endCountyName = data.getExtras().getString("countyName");
					String from = "";
					if (endProvince != null && !endProvince.equals("")) {
						from += endProvince + endCityName + endCountyName;
					}
					if (!from.equals("")) {
						toTV.setText(from);
					}

					String tempStreet = "";
					tempStreet += data.getExtras().getString("streetName") == null ? "" : data.getExtras().getString(
						"streetName");

					if (!tempStreet.equals("")) {
						toDetailET.setText(tempStreet);
					}
					endLatitude = data.getExtras().getDouble("latitude");
					endLongitude = data.getExtras().getDouble("longitude");
				}
				break;
			case 2010:
				if (data != null) {
					String item = data.getExtras().getString("item");
					if (item != null) {
						toET2.setText(item);
					}
				}
				break;
			case 90001:
				if (data != null) {
					String addr = data.getExtras().getString("addr");
					// These defaults keep the current coordinates when the region picker returns
					// no position.
					startLatitude = data.getExtras().getDouble("lat", startLatitude);
					startLongitude = data.getExtras().getDouble("lon", startLongitude);
					// setFromTv also clears the street detail, since it belonged to the previous
					// region.
					setFromTv(addr);
					// A non-zero index chains straight into the map picker (request 2008) to
					// refine the point.
					int index = data.getExtras().getInt("index");
					if(index != 0){
						geoIV.performClick();
					}
				}
				break;
			case 90002:
				if (data != null) {
					String addr = data.getExtras().getString("addr");
					endLatitude = data.getExtras().getDouble("lat", endLatitude);
					endLongitude = data.getExtras().getDouble("lon", endLongitude);
					setToTv(addr);
					int index = data.getExtras().getInt("index");
					if(index != 0){
						geoIV2.performClick();
					}
				}
				break;
			}
		}

	}

	private void setToTv(String addr) {
		if(!addr.equals("")){
			// Splits on "-". For example, "A-B-C" gives province A, city B, county C; "A-B" clears
			// the county; "A" clears city and county; parts past the third are ignored. An empty
			// addr keeps the previous values but still rewrites the label and clears the detail.
			// addr must be non-null.
			String[] addrs = addr.split("-");
			if(addrs != null && addrs.length > 0){
				if(addrs.length == 1){
					endProvince = addrs[0] ;
					endCityName = "";
					endCountyName = "";
				}else if(addrs.length == 2){
					endProvince = addrs[0] ;
					endCityName = addrs[1];
					endCountyName = "";
				}else {
					endProvince = addrs[0] ;
					endCityName = addrs[1];
					endCountyName = addrs[2];
				}
			}
		}
		toTV.setText(endProvince + endCityName + endCountyName);
		toDetailET.setText("");
	}

	private void setFromTv(String addr) {
		if(!addr.equals("")){
			// Same "-" split as setToTv, applied to the start fields.
			String[] addrs = addr.split("-");
			if(addrs != null && addrs.length > 0){
				if(addrs.length == 1){
					fromProvince = addrs[0] ;
					fromCityName = "";
					fromCountyName = "";
				}else if(addrs.length == 2){
					fromProvince = addrs[0] ;
					fromCityName = addrs[1];
					fromCountyName = "";
				}else {
					fromProvince = addrs[0] ;
					fromCityName = addrs[1];
					fromCountyName = addrs[2];
				}
			}
		}
		fromTV.setText(fromProvince + fromCityName + fromCountyName);
		fromDetailET.setText("");
	}

	private void submitInfo(final String _action, final ArrayList<BasicNameValuePair> _list) {
		// The "msg" field maps to: "ok" to PUB_LINE1_SUCC plus an optional id, "reiteration" to
		// 4002, "relogin" to 4001, "sorry" to 4004, and anything else to 4999. A null response, a
		// thrown request or invalid JSON all send 4004, so the dialog is always dismissed.
		Thread t = new Thread() {

			public void run() {

				String ret = null;
				try {
					LogUtil.wzWebLog(TAG, _action, _list);
					ret = HttpUtil.postRequest(_action, _list);
					LogUtil.wzWebLog(TAG, _action, ret);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (ret != null) {
						Message msg = new Message();
						try {
							JSONObject json = new JSONObject(ret);
							String state = json.getString("msg");
							if (state.equals("ok")) {
								msg.what = PUB_LINE1_SUCC;
								// 拿取信息id
								if (json.has("id")) {
									msg.obj = json.getString("id");
								}
								mHandler.sendMessage(msg);
							} else if (state.equals("reiteration")) {
								mHandler.sendEmptyMessage(4002);
							} else if (state.equals("relogin")) {
								mHandler.sendEmptyMessage(4001);
							} else if (state.equals("sorry")) {
								mHandler.sendEmptyMessage(4004);
							} else {
								mHandler.sendEmptyMessage(4999);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(4004);
						}
					} else {
						mHandler.sendEmptyMessage(4004);
					}
				}
			}
		};
		t.start();
	}

	public void initPuberInfo() {
		// Prefills contact fields from the logged-in user; empty values leave the layout's text.
		if (gApp.getUserPhoneNum() != null && !gApp.getUserPhoneNum().equals("")) {
			phoneET.setText(gApp.getUserPhoneNum());
		}
		if (gApp.getPartyName() != null && !gApp.getPartyName().equals("")) {
			driverET.setText(gApp.getPartyName());
		}
	}

	public void setAddReduceLis(final int max, final int min, final Button addBtn, final Button reduceBtn,
		final TextView showTV) {
		// Starts at the midpoint; (180 + 0) / 2 = 90 from onCreate. Integer division rounds down
		// for odd sums.
		showNum = (max + min) / 2;

		showTV.setText(showNum + "");

		addBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Bounds are inclusive. showNum changes only through these buttons, and typed text
				// is read separately at submit.
				if (showNum >= max) {
					Toast.makeText(PubCar_ViewPage.this, "亲，最大值" + max + "天", Toast.LENGTH_SHORT).show();
				} else {
					showNum += 1;
					showTV.setText(showNum + "");
				}
			}
		});

		reduceBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (showNum <= min) {
					Toast.makeText(PubCar_ViewPage.this, "亲，最小值啦，不能再减", Toast.LENGTH_SHORT).show();
				} else {
					showNum -= 1;
					showTV.setText(showNum + "");
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired onResume/onPause calls let the analytics agent record this screen's session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		// super is not called; setResultToIndex finishes the activity itself.
		setResultToIndex();
	}

	private void setResultToIndex() {
		// Without a successful publish no result is set, so the caller receives RESULT_CANCELED.
		if (hadPubSucc) {
			if (ciId != null) {
				Intent i = new Intent();
				i.putExtra("ciId", ciId);
				i.putExtra("longitude", startLongitude);
				i.putExtra("latitude", startLatitude);
				// Returns only the first plate, e.g. "A1,B2" gives "A1".
				i.putExtra("carPlateNumber", carNos.contains(",") ? carNos.subSequence(0, carNos.indexOf(",")) : carNos);
				i.putExtra("startAddress", fromTV.getText().toString());
				i.putExtra("endAddress", toTV.getText().toString());
				setResult(RESULT_OK, i);
			} else {
				setResult(RESULT_OK);
			}
		}
		finish();
	}

	/**
	 * Serves prebuilt views: each page adds its view to the container and uses that same view as
	 * its key object.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inserted at index 0; with the single page built in initVPchild, order does not
			// matter.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity check works because instantiateItem returns the view itself.
			return arg0 == arg1;
		}
	}

}
