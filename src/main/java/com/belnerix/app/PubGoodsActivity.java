/*
 * A form screen for publishing a cargo listing. It collects origin and destination, cargo name,
 * weight or volume, type, dates, insurance, a validity counter and an optional photo. Picker
 * activities are launched with request codes, and onActivityResult writes their answers back into
 * fields shared by both submit paths. The plain submit button validates the form, URL-encodes it
 * into postData and hands it to PubGoodsStep2, whose result is passed on to this activity's
 * caller. When a Special extra is present, submitSpecialGood instead posts the form straight to
 * addNewCargoIssue on a worker thread and reports back through mHandler with message 100. Goods
 * and car type lists are cached in SQLite through DaoSQL and fetched from the web at most once a
 * day, keyed by the "lastTime" preference.
 */
package com.belnerix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.belnerix.app.adapter.AutoCompleteTvAdp;
import com.belnerix.app.model.CitySpinnerBean;
import com.belnerix.app.model.MemoInputBean;
import com.belnerix.app.model.Special;
import com.belnerix.app.sqlite.DaoSQL;
import com.belnerix.app.util.CityUtil;
import com.belnerix.app.util.CommonUtils;
import com.belnerix.app.util.DateUtil;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.HttpUtil_push;
import com.belnerix.app.util.ImgUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.MsgUtil;
import com.belnerix.app.util.TextWatcherVelmevex;
import com.belnerix.app.util.Validation;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PubGoodsActivity extends Activity {
	private static final String TAG = "PubGoodsActivity";
	/**
	 * Request codes for the region picker opened from fromTV and toTV. Their results may chain
	 * into the map picker when the returned "index" is nonzero.
	 */
	private static final int fromTvRequestCode = 90001;
	private static final int toTvRequestCode = 90002;
	private TextView fromTV, toTV;
	private EditText fromDetailET, toDetailET;
	private ImageView geoIV, geoIV2; 
	private TextView goodsTypeTV;
	private Button backBtn = null, addBtn, reduceBtn;
	private TextView titleTV = null, insureTV0, insureTV1, insureTV2, validateTV;
	/**
	 * True while the optional sections ll_info, ll_photo and dateInfoLL are hidden; the moreRL
	 * click flips it.
	 */
	private boolean moreInfoMiss = true;
	private LinearLayout ll_info, ll_photo, dateInfoLL;
	private RelativeLayout moreRL;
	private TextView moreTV;
	private ImageView arrowIV;// 更多中的箭头图标
	private AutoCompleteTextView gdNameET = null;// 货物名称
	private EditText gdWeightET = null, valuationET, volumeET;
	/**
	 * Start as "0" and are overwritten by dataValidation, which stores the trimmed text only after
	 * the name and weight/volume checks pass; either one may then be an empty string.
	 */
	private String weight = "0";
	private String volume = "0";
	private TextView sendDateTV = null, arriveDateTV = null;// 起运日期、运抵日期
	private EditText memoET;// 备注信息
	private Button submitBtn=null, submitSpecialBtn;// 提交
	private ImageView photoIV = null, dateIV1, dateIV2;
	private AlertDialog.Builder builder = null;
	private AlertDialog alert = null;
	final CharSequence[] items = { "相册", "拍照" };// 选取相册或拍照
	final CharSequence[] items2 = { "相册", "拍照", "查看原图" };// 已有图片时可查看原图
	private static final int PHOTO_PICKED_WITH_DATA = 3021;// 用来标识请求gallery的activity
	private static final int CAMERA_WITH_DATA = 3023;// 调用照相机返回图片文件
	/**
	 * A non-null imgPath switches the picture dialog to items2 and makes submitSpecialGood attach
	 * the picture; it points at the scaled copy, not the original.
	 */
	private String imgPath = null;// 保存封装webservice用的压缩过的图片的路径
	private String orgImgPath = null;// 保存原图路径，若没有重新选择，下次添加会直接用原图地址
	private GlobalApplication gApp = null;
	DaoSQL dao = null;
	private final int REQ_PUBSTEP2_CODE = 1004;
	private String startAddressDetail = "";
	private String endAddressDetail = "";
	private String partyID = "";
	/**
	 * A value of 0 means "no point chosen": dataValidation rejects a zero start or end latitude,
	 * and submitSpecialGood leaves out any pair in which either value is zero.
	 */
	private double startLongitude, startLatitude, endLongitude, endLatitude;
	/**
	 * Set only by the three insureTV click handlers; any value above 0 makes the valuation field
	 * mandatory in dataValidation.
	 */
	private int cargoInsurance = 0;// 0不需要 1需要 2包保险
	/**
	 * The number shown in validateTV and sent as toEndTime; setAddReduceLis keeps it within the
	 * bounds it is given, 1 to 10 as called from onCreate.
	 */
	private int showNum = 5;
	public ProgressDialog dialog;
	/**
	 * One list reused for both goods types and car types; each 2002 or 2003 message clears and
	 * refills it before it is written to the database.
	 */
	private ArrayList<CitySpinnerBean> goodsTypeList = null;
	
	// 专线发布货源的地址
	private static final String addNewCargoIssue = Constants.SERVER_PROJECT_URL + "/cargo/speciallineoperationcs/addNewCargoIssue";
	/**
	 * The region parts shown concatenated in fromTV and toTV. The submit code strips the county
	 * part back out of that text, so these must stay in step with the TextViews.
	 */
	private String fromProvince = "", fromCityName = "", fromCountyName = "";
	private String endProvince = "", endCityName = "", endCountyName = "";
	/**
	 * Taken from the launching intent; PubGoodsStep2 receives both values only when
	 * receiverPartyId is non-null.
	 */
	private String receiverPartyId =null;
	private String receiverName=null;
	// 城际车使用
	private boolean isCitySend = false;
	// 3,处理信息
	private Handler mHandler = new Handler() {
		// mHandler is created as a field during construction on the UI thread, so the messages
		// sent from worker threads are handled here on that thread. Codes 2002 and 2003 carry type
		// lists, 4001, 4004 and 4999 are error toasts, and 100 is the special submit result.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2002) {// 货物类型
				if (goodsTypeList == null)
					goodsTypeList = new ArrayList<CitySpinnerBean>();
				else
					goodsTypeList.clear();
				if (msg.obj != null) {
					try {
						// If a JSONException stops parsing partway, the entries already added stay
						// in the list and are still stored below when the list is not empty.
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
				// Only a non-empty list replaces the cached table and stamps lastTime, so an empty
				// or unparsable response keeps the old cache and leaves the next launch free to
				// retry.
				if (goodsTypeList != null && goodsTypeList.size() > 0) {// 刷新时候才要存入数据库
					if (dao == null)
						dao = new DaoSQL(gApp.getSqliteDBname(), 1);
					dao.refreshTypeData(PubGoodsActivity.this, goodsTypeList,1);
					// pref is assigned in getGoodsTypeFrom_web before any fetch thread starts, so
					// it is set by the time these messages arrive.
					SharedPreferences.Editor edit = pref.edit();
					edit.putLong("lastTime", System.currentTimeMillis());
					edit.commit();
				}
			} else if (msg.what == 2003) {// 车辆类型
				if (goodsTypeList == null)
					goodsTypeList = new ArrayList<CitySpinnerBean>();
				else
					goodsTypeList.clear();
				if (msg.obj != null) {
					try {
						JSONArray ja = new JSONArray(msg.obj.toString());
						if (ja != null && ja.length() > 0) {
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jo = ja.getJSONObject(i);
								// Car types use the ctId and carType keys and are stored as type
								// 2, while goods types are stored as type 1.
								goodsTypeList.add(new CitySpinnerBean(jo.getString("ctId"), jo.getString("carType")));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (goodsTypeList != null && goodsTypeList.size() > 0) {// 刷新时候才要存入数据库
					if (dao == null)
						dao = new DaoSQL(gApp.getSqliteDBname(), 1);
					dao.refreshTypeData(PubGoodsActivity.this, goodsTypeList,2);
					SharedPreferences.Editor edit = pref.edit();
					edit.putLong("lastTime", System.currentTimeMillis());
					edit.commit();
				}
			} else if (msg.what == 4001) {// session失效
				Toast.makeText(PubGoodsActivity.this, "请重新登录", Toast.LENGTH_LONG).show();
				Intent i = new Intent();
				// Opens the login screen but does not finish this activity, so it stays on the
				// back stack.
				i.setClass(PubGoodsActivity.this, UserLoginActivity.class);
				startActivity(i);
			} else if (msg.what == 4004) {// 操作失败
				Toast.makeText(PubGoodsActivity.this, "操作失败", Toast.LENGTH_LONG).show();
			} else if (msg.what == 4999) {// 网络不给力
				Toast.makeText(PubGoodsActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 100) {
				// Dismisses the progress dialog that submitSpecialGood showed. The body is matched
				// by substring: "ok" opens the success screen, sets RESULT_OK and finishes;
				// "sorry", "Exception" or a null body shows an error; any other text shows
				// nothing.
				PubGoodsActivity.this.dialog.dismiss();
				if (msg.obj != null) {
					String result = msg.obj.toString();
					if (result.contains("ok")) {
						Toast.makeText(PubGoodsActivity.this, "发布成功!", Toast.LENGTH_SHORT).show();
						startActivity(new Intent(PubGoodsActivity.this,PubSpecialGoodSuccessActivity.class));
						PubGoodsActivity.this.setResult(RESULT_OK);
						PubGoodsActivity.this.finish();
					} else if (result.contains("sorry")) {
						Toast.makeText(PubGoodsActivity.this, "发布出错,请稍后再试!", Toast.LENGTH_SHORT).show();
					} else if (result.contains("Exception")) {
						Toast.makeText(PubGoodsActivity.this, "发布出错,请稍后再试!", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(PubGoodsActivity.this, "发布出错,请稍后再试!", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * The order matters: views are bound first, then gApp and dao are set, because setListener,
	 * initGdnamesAutoTV and getGoodsTypeFrom_web all use dao and gApp.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayoutAndTitle();
		findView();
		// A non-null special selects the direct-post path below and changes which submit button is
		// shown.
		special = (Special) getIntent().getSerializableExtra("special");
		gApp = (GlobalApplication) getApplication();
		dao = new DaoSQL(gApp.getSqliteDBname(), 1);
		
		// 初始化进度条
		dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
		
		setListener();
		initGdnamesAutoTV();
		// The start coordinates default to the app's current location and are overwritten later
		// when the user picks a place.
		partyID = gApp.getPartyId();
		if (gApp.getCurLoction() != null) {
			startLongitude = gApp.getCurLoction().getLongitude();
			startLatitude = gApp.getCurLoction().getLatitude();
		}
		getGoodsTypeFrom_web();// 首先检查数据库表中是否有数据，
		// 如果没有，或者时间超过一天，再发送请求。
		setAddReduceLis(10, 1, addBtn, reduceBtn, validateTV);
		// A missing party ID opens the login screen, but onCreate still goes on to build the rest
		// of the form.
		if (partyID == null) {
			Toast.makeText(this, "亲，请重新登录", Toast.LENGTH_LONG).show();
			Intent i = new Intent();
			i.setClass(this, UserLoginActivity.class);
			startActivity(i);
		}

		setWeightVolumeWatcher();
		MsgUtil.chgMsgState(this, getIntent());
		
		//从城际车过来的
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			isCitySend = intent.getBooleanExtra("isCitySend", false);
			Log.i(TAG, "isCitySend=" + isCitySend);
		}
		// Must come after gApp and isCitySend are set, because initFromToPlaceView reads both.
		// setPopWinLis then needs the views that initFromToPlaceView binds.
		initFromToPlaceView();
		setPopWinLis();

		this.receiverPartyId = getIntent().getStringExtra("receiverPartyId");
		this.receiverName = getIntent().getStringExtra("receiverName");
		LogUtil.wzLog_i(TAG,"receiverPartyId="+receiverPartyId+";receiverName="+receiverName);
		
		// In special mode the route comes from the Special object and all four coordinates are
		// zeroed. dataValidation will therefore block submission until both ends are picked on the
		// map.
		if(special!=null){
			submitBtn.setVisibility(View.GONE);
			submitSpecialBtn.setVisibility(View.VISIBLE);
			fromProvince = special.getStartProvince();
			fromCityName = special.getStartCity();
			endProvince = special.getEndProvince();
			endCityName = special.getEndCity();
			fromTV.setText(fromProvince+fromCityName);
			fromDetailET.setText("");
			toTV.setText(endProvince+endCityName);
			toDetailET.setText("");
			startLatitude = 0;
			startLongitude = 0;
			endLatitude = 0;
			endLongitude = 0;
		}else{
			submitBtn.setVisibility(View.VISIBLE);
			submitSpecialBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebinds the route views and fills fromTV from the app's current province, city and county.
	 * The county is appended only when it is non-null, and nothing is shown unless both province
	 * and city are known.
	 */
	private void initFromToPlaceView() {
		fromTV = (TextView) findViewById(R.id.fromTV);
		toTV = (TextView) findViewById(R.id.toTV);
		fromDetailET = (EditText) findViewById(R.id.fromDetailET);
		toDetailET = (EditText) findViewById(R.id.toDetailET);
		geoIV = (ImageView) findViewById(R.id.geoIV1);
		geoIV2 = (ImageView) findViewById(R.id.geoIV2);
		fromProvince = gApp.getCurProvince();
		fromCityName = gApp.getCurCity();
		fromCountyName = gApp.getCountyName();
		if (fromProvince != null && fromCityName != null) {
			if (fromCountyName != null) {
				fromTV.setText(fromProvince + fromCityName + fromCountyName);
			}else{
				fromTV.setText(fromProvince + fromCityName);
			}
				
		}
		fromDetailET.setText(gApp.getAddressDetail());
		// For city-to-city sending, the destination text is prefilled by CityUtil.initFromTV.
		if(isCitySend){
			toTV.setText(CityUtil.initFromTV(this));
		}
	}

	public void setPopWinLis(){
		// Both region pickers receive the same extras apart from the current values. Their results
		// come back under different request codes and are applied by setFromTv or setToTv.
		fromTV.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PubGoodsActivity.this, ProvinceCityAreaActivity.class);
				intent.putExtra("province", fromProvince);
				intent.putExtra("city", fromCityName);
				intent.putExtra("area", fromCountyName);
				intent.putExtra("type", 0);
				intent.putExtra("quanSheng", 3);
				startActivityForResult(intent, fromTvRequestCode);
			}
		});
		toTV.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PubGoodsActivity.this, ProvinceCityAreaActivity.class);
				intent.putExtra("province", endProvince);
				intent.putExtra("city", endCityName);
				intent.putExtra("area", endCountyName);
				intent.putExtra("type", 0);
				intent.putExtra("quanSheng", 3);
				startActivityForResult(intent, toTvRequestCode);
			}
		});
		
		// Sends the current start values to the map picker. Its result, under code 2008, replaces
		// the region parts, the detail text and the start coordinates.
		geoIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("provinceName", fromProvince);
				i.putExtra("cityName", fromCityName);
				i.putExtra("countyName", fromCountyName);
				i.putExtra("streetName", startAddressDetail);
				i.putExtra("latitude", startLatitude);
				i.putExtra("longitude", startLongitude);
				LogUtil.wzLog_i(TAG, "provinceName="+fromProvince+";cityName="+fromCityName+";latitude="+startLatitude+";longitude="+startLongitude);
				i.setClass(PubGoodsActivity.this, Util_LatLong_Area_Activity.class);
				startActivityForResult(i, 2008);
			}
		});
		
		geoIV2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent();
				// Falls back to 北京市 as the province when no destination province has been chosen
				// yet, so the map picker has a place to start from.
				i.putExtra("provinceName", endProvince.equals("")?"北京市":endProvince);
				i.putExtra("cityName", endCityName);
				i.putExtra("countyName", endCountyName);
				i.putExtra("streetName", endAddressDetail);
				i.putExtra("latitude", endLatitude);
				i.putExtra("longitude", endLongitude);
				i.setClass(PubGoodsActivity.this, Util_LatLong_Area_Activity.class);
				startActivityForResult(i, 2009);
			}
		});
	}
	
	/**
	 * Attaches a TextWatcherVelmevex to the weight, volume and valuation fields, each with the
	 * limit message shown in that field.
	 */
	public void setWeightVolumeWatcher() {
		TextWatcherVelmevex tww1 = new TextWatcherVelmevex(PubGoodsActivity.this,
				gdWeightET, "重量最大值9999.99吨", 7);
		TextWatcherVelmevex tww2 = new TextWatcherVelmevex(PubGoodsActivity.this,
				volumeET, "体积最大值9999.99方", 7);
		TextWatcherVelmevex tww3 = new TextWatcherVelmevex(PubGoodsActivity.this,
				valuationET, "估价最高值9999万元", 8);
		gdWeightET.addTextChangedListener(tww1);
		volumeET.addTextChangedListener(tww2);
		valuationET.addTextChangedListener(tww3);
	}

	// 处理货物类型的选择
	private SharedPreferences pref = null;
	/**
	 * lastGetTypeTime holds the stored fetch time in milliseconds; 0 means no fetch has ever been
	 * stored.
	 */
	private Long lastGetTypeTime = 0L;
	// web中和货物类型、车辆类型有关的action
	private String action_get_goodstype = "/cargo/cargotypecs/searchCargoTypeAll",action_get_cartype="/car/cartypecs/searchCarType";

	private void getGoodsTypeFrom_web() {
		// Within 86400000 ms (24 hours) of the last stored fetch, a type list is fetched only if
		// its table is empty; otherwise both lists are fetched. For example, with a stamp 10 hours
		// old, 12 goods types and 0 car types, only the car type thread starts. Each request sends
		// "name=" followed by the user's phone number, or nothing if it is null.
		pref = getPreferences(MODE_PRIVATE);
		lastGetTypeTime = pref.getLong("lastTime", 0L);
		// 如果存储时间的值不是初始值，并且时间间隔小于一天，那么，不再请求web
		if (lastGetTypeTime != 0
				&& (System.currentTimeMillis() - lastGetTypeTime) <= 86400000L) {
			int goodsTypeCount = dao.getTypeInfoCount(this,1);
			int carTypeCount = dao.getTypeInfoCount(this, 2);
			// 如果数据库里面网络id一列有值，那么不需要再联网获取
			if (goodsTypeCount == 0) {
				new GetGoodsTypeThread(action_get_goodstype,
						"name="
						+ (gApp.getUserPhoneNum() == null ? "" : gApp
								.getUserPhoneNum())).start();
			}
			if (carTypeCount == 0) {
				new GetGoodsTypeThread(action_get_cartype,
						"name="
						+ (gApp.getUserPhoneNum() == null ? "" : gApp
								.getUserPhoneNum())).start();
			}
		} else {//没有存储时间或者时间大于24小时，那么请求数据
			new GetGoodsTypeThread(action_get_goodstype,
					"name="
					+ (gApp.getUserPhoneNum() == null ? "" : gApp
							.getUserPhoneNum())).start();
			new GetGoodsTypeThread(action_get_cartype,
					"name="
					+ (gApp.getUserPhoneNum() == null ? "" : gApp
							.getUserPhoneNum())).start();
		}
	}
	
	//处理货物类型
	class GetGoodsTypeThread extends Thread {
		/**
		 * action is kept so run can tell which message code to send back; url is the server base
		 * joined with the action.
		 */
		String url, params, action;

		public GetGoodsTypeThread(String _action, String _params) {
			url = Constants.SERVER_PROJECT_URL + _action;
			params = _params;
			action = _action;
		}

		@Override
		public void run() {
			// A blocking POST on this worker thread; a null reply is treated as a network failure
			// and reported as 4999.
			HttpUtil_push push = new HttpUtil_push(url, "utf-8");
			String ret = push.post(params);
			Looper.prepare();
			if (ret != null) {
				// The raw reply is checked for substrings: relogin goes first, then sorry, and
				// anything else is forwarded as a type list for the handler to parse.
				if (ret.contains("\"msg\":\"relogin\"")) {// session失效
					mHandler.sendEmptyMessage(4001);
				} else if (ret.contains("\"msg\":\"sorry\"")) {// 操作失败
					mHandler.sendEmptyMessage(4004);
				} else {
					Message msg = new Message();
					if (action.equals(action_get_goodstype))
						msg.what = 2002;
					else
						msg.what = 2003;
					msg.obj = ret;
					mHandler.sendMessage(msg);
				}
			} else {// 网络不给力
				mHandler.sendEmptyMessage(4999);	
			}
			Looper.myLooper().quit();
			Looper.loop();
		}
	}
	
	// 1,给控件设监听器
	public void setListener() {
		// 发布按钮
		submitBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// On failure dataValidation has already shown its own toast and moved focus, so
				// nothing else happens here.
				if (dataValidation()) {
					// Records the trimmed name as memo type 1, the same type the name adapter in
					// initGdnamesAutoTV is built with.
					dao.updateMemoInput( PubGoodsActivity.this, 1, new MemoInputBean(1, gdNameET.getText().toString().trim()));
					// 存进数据库
					
					Map<String, Object> data = new HashMap<String, Object>();
					data.put("cargoPicId", "0");
					data.put("cargoName",
							gdNameET.getText().toString().trim());
					data.put("weight", weight);
					data.put("volume", volume);
					data.put("cargoType", goodsTypeTV.getText().toString());
					// An empty type text sends cgtId "10"; otherwise the web ID is looked up by
					// name in type table 1.
					data.put("cgtId",
							goodsTypeTV.getText().toString().equals("") ? "10"
									: dao.getwebIDbyName(PubGoodsActivity.this,
											1, goodsTypeTV.getText().toString()));
					data.put("ctId", "");
					// Removes the county name from the displayed text, then reduces any of the
					// four municipalities to its bare name. For example, "江苏省南京市鼓楼区" with county
					// "鼓楼区" becomes "江苏省南京市", and "上海市上海市浦东新区" becomes "上海市".
					String startAddress = fromTV.getText().toString().replace(
							fromCountyName == null ? "" : fromCountyName, "");
					if (startAddress.contains("北京市")) {// 不同的地区web要求不同的名字格式
						startAddress = "北京市";
					}
					if (startAddress.contains("上海市")) {
						startAddress = "上海市";
					}
					if (startAddress.contains("天津市")) {
						startAddress = "天津市";
					}
					if (startAddress.contains("重庆市")) {
						startAddress = "重庆市";
					}
					data.put("startAddress", startAddress);
					String endAddress = toTV.getText().toString().replace(
							endCountyName == null ? "" : endCountyName, "");
					if (endAddress.contains("北京市")) {// 不同的地区web要求不同的名字格式
						endAddress = "北京市";
					}
					if (endAddress.contains("上海市")) {
						endAddress = "上海市";
					}
					if (endAddress.contains("天津市")) {
						endAddress = "天津市";
					}
					if (endAddress.contains("重庆市")) {
						endAddress = "重庆市";
					}
					data.put("endAddress", endAddress);
					data.put("startTime", sendDateTV.getText().toString());
					data.put("deliveryDate", arriveDateTV.getText().toString());
					data.put("toEndTime", validateTV.getText().toString());
					data.put("remark", memoET.getText().toString().trim());
					data.put("latLongType", "mars");
					// A zero start coordinate is sent as an empty string, while the end
					// coordinates are sent as they are; dataValidation has already required both
					// latitudes to be nonzero.
					data.put("startLongitude", startLongitude==0?"":startLongitude);
					data.put("startLatitude", startLatitude==0?"":startLatitude);
					data.put("endLongitude", endLongitude);
					data.put("endLatitude", endLatitude);
					data.put("startAddressDetail", fromDetailET.getText().toString());
					// The end detail is the region text followed by the typed detail, while the
					// start detail is the typed text alone.
					data.put("endAddressDetail", toTV.getText().toString()+toDetailET.getText().toString());
					data.put("cargoInsurance", cargoInsurance);
					data.put("valuation", valuationET.getText().toString());
					
					// Nothing is posted here. The encoded form, the optional image path and the
					// receiver go to PubGoodsStep2, and its answer returns under
					// REQ_PUBSTEP2_CODE.
					postData = HttpUtil_push.paramsURLencode(data, "utf-8");
					Intent i = new Intent();
					i.putExtra("postData", postData);
					if (imgPath != null) // 可能现在已经选择完了图片
						i.putExtra("imgPath", imgPath);
					
					if (receiverPartyId!=null) {
						i.putExtra("receiverPartyId", receiverPartyId);
						i.putExtra("receiverName", receiverName);
					}
						
					i.setClass(PubGoodsActivity.this, PubGoodsStep2.class);
					startActivityForResult(i, REQ_PUBSTEP2_CODE);
					// 发布按钮监听
				}
			}
		});

		// 点击图片添加图片
		photoIV.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				showPickImgDig();
			}
		});
		dateIV1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				// Both date pickers and the goods type picker reuse SelectLVActivity. The
				// requestCode extra matches the request code, and each result is read from the
				// "item" extra.
				i.putExtra("requestCode", 2011);
				i.setClass(PubGoodsActivity.this, SelectLVActivity.class);
				startActivityForResult(i, 2011);
			}
		});

		dateIV2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("requestCode", 2012);
				i.setClass(PubGoodsActivity.this, SelectLVActivity.class);
				startActivityForResult(i, 2012);
			}
		});

		goodsTypeTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("requestCode", 2002);
				i.setClass(PubGoodsActivity.this, SelectLVActivity.class);
				startActivityForResult(i, 2002);
			}
		});
		
		insureTV0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The three insurance options are mutually exclusive. The chosen one gets an
				// orange background with white text, and the other two get light gray with gray
				// text.
				cargoInsurance = 0;
				//点击后背景色
				insureTV0.setBackgroundColor(getResources().getColor(R.color.main_orange));
				insureTV1.setBackgroundColor(getResources().getColor(R.color.lightgray));
				insureTV2.setBackgroundColor(getResources().getColor(R.color.lightgray));
				insureTV0.setTextColor(Color.WHITE);
				insureTV1.setTextColor(Color.GRAY);
				insureTV2.setTextColor(Color.GRAY);
			}
		});
		insureTV1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cargoInsurance = 1;//点击后背景色
				insureTV1.setBackgroundColor(getResources().getColor(R.color.main_orange));
				insureTV0.setBackgroundColor(getResources().getColor(R.color.lightgray));
				insureTV2.setBackgroundColor(getResources().getColor(R.color.lightgray));
				insureTV1.setTextColor(Color.WHITE);
				insureTV0.setTextColor(Color.GRAY);
				insureTV2.setTextColor(Color.GRAY);
			}
		});
		insureTV2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cargoInsurance = 2;//点击后背景色
				insureTV2.setBackgroundColor(getResources().getColor(R.color.main_orange));
				insureTV1.setBackgroundColor(getResources().getColor(R.color.lightgray));
				insureTV0.setBackgroundColor(getResources().getColor(R.color.lightgray));
				insureTV2.setTextColor(Color.WHITE);
				insureTV1.setTextColor(Color.GRAY);
				insureTV0.setTextColor(Color.GRAY);
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPause so the analytics agent can track each visible session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	public void initLayoutAndTitle() {
		// The custom title feature must be requested before setContentView, and setFeatureInt
		// called after it, for the title layout to take effect.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_pub_goods);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title_style_back);
		backBtn = (Button) findViewById(R.id.backBtn);
		titleTV = (TextView) findViewById(R.id.titleTV);
		titleTV.setText("发布货源");
		backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	public void findView() {
		photoIV = (ImageView) findViewById(R.id.photoIV);
		gdNameET = (AutoCompleteTextView) findViewById(R.id.goodsNameET);
		gdWeightET = (EditText) findViewById(R.id.weightET);
		volumeET = (EditText) findViewById(R.id.volumeET);
		goodsTypeTV = (TextView) findViewById(R.id.goodsTypeTV);
		sendDateTV = (TextView) findViewById(R.id.readyDateTV);
		arriveDateTV = (TextView) findViewById(R.id.arriveDateTV);
		dateIV1 = (ImageView) findViewById(R.id.dateIV1);
		dateIV2 = (ImageView) findViewById(R.id.dateIV2);
		memoET = (EditText) findViewById(R.id.memoET);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		submitSpecialBtn = (Button) findViewById(R.id.submitSpecialBtn);
		insureTV0=(TextView)findViewById(R.id.insureTV0);
		insureTV1=(TextView)findViewById(R.id.insureTV1);
		insureTV2=(TextView)findViewById(R.id.insureTV2);
		valuationET = (EditText) findViewById(R.id.valuationET);
		validateTV = (TextView) findViewById(R.id.numTV);
		addBtn = (Button) findViewById(R.id.addBtn);
		reduceBtn = (Button) findViewById(R.id.reduceBtn);
		ll_info = (LinearLayout) findViewById(R.id.ll_id_info);
		ll_photo = (LinearLayout) findViewById(R.id.ll_id_photo);
		dateInfoLL = (LinearLayout) findViewById(R.id.dateInfoLL);
		moreRL = (RelativeLayout) findViewById(R.id.moreRL);
		moreTV = (TextView) findViewById(R.id.moreTV);
		arrowIV = (ImageView) findViewById(R.id.arrowIV);
		// The single moreRL click toggles all three optional sections together, along with the
		// arrow icon and the label.
		moreRL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {// 更多
				if (moreInfoMiss) {
					arrowIV.setImageResource(R.drawable.arrow_up);
					ll_info.setVisibility(View.VISIBLE);
					ll_photo.setVisibility(View.VISIBLE);
					dateInfoLL.setVisibility(View.VISIBLE);
					moreInfoMiss = false;
					moreTV.setText("隐藏");
				} else {
					arrowIV.setImageResource(R.drawable.arrow_down);
					ll_info.setVisibility(View.GONE);
					ll_photo.setVisibility(View.GONE);
					dateInfoLL.setVisibility(View.GONE);
					moreTV.setText("更多");
					moreInfoMiss = true;
				}
			}
		});
	}

	// 货物名称的AutoCompleteTextView。

	public void initGdnamesAutoTV() {
		// Suggestions for the name field come from the dao memo data of type 1, which the submit
		// button adds to.
		AutoCompleteTvAdp adp = new AutoCompleteTvAdp(this, dao,1);
		gdNameET.setAdapter(adp);
	}
	
	//添加和删除吨数按钮的监听
	public void setAddReduceLis(final int max, final int min,Button addBtn,Button reduceBtn,final TextView showTV){
		showTV.setText(showNum+"");
		addBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (showNum >= max) {
					Toast.makeText(PubGoodsActivity.this, "亲，最大值啦，不能再加", Toast.LENGTH_SHORT).show();
				} else {
					showNum++;
					showTV.setText(showNum + "");
				}
			}
		});
		reduceBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (showNum <= min) {
					Toast.makeText(PubGoodsActivity.this, "亲，最小值啦，不能再减", Toast.LENGTH_SHORT).show();
				} else {
					showNum--;
					showTV.setText(showNum + "");
				}
			}
		});
	}

	/**
	 * The checks run in order and stop at the first failure: destination text, name, blocked
	 * keywords, and at least one of weight or volume. Then come both latitudes, a valuation when
	 * insurance is chosen, and the dates. Dates are optional, but if both are set the send date
	 * must come strictly before the arrival date, so the same day for both is rejected.
	 */
	public boolean dataValidation() {
		if (toTV.getText().toString().equals("")) {
			toTV.requestFocus();
			Toast.makeText(this, "目的地不能为空", Toast.LENGTH_SHORT).show();
			return false;
		} else if (gdNameET.getText().toString().trim().length() == 0) {// 货物名称
			gdNameET.requestFocus();
			Toast.makeText(this, "名称不能为空", Toast.LENGTH_SHORT).show();
			return false;
		} else if (Validation.hasKeywords(gdNameET.getText().toString().trim())) {// 关键字
			gdNameET.requestFocus();
			Toast.makeText(this, "名称中有sorry，keyword,login等关键字",Toast.LENGTH_SHORT).show();
			return false;
		} else if (gdWeightET.getText().toString().trim().equals("")
				&& volumeET.getText().toString().trim().equals("")) {// 最少填一个
			gdWeightET.requestFocus();
			Toast.makeText(this, "亲，货物重量、体积最少填一个", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			weight = gdWeightET.getText().toString().trim();
			volume = volumeET.getText().toString().trim();
		}

		if (startLatitude == 0) {
			Toast.makeText(PubGoodsActivity.this, "请选择出发地详细地址", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (endLatitude == 0) {
			Toast.makeText(PubGoodsActivity.this, "请选择目的地详细地址", Toast.LENGTH_SHORT).show();
			return false;
		}
		// Insurance choices 1 and 2 both require a value.
		if (cargoInsurance > 0 && valuationET.getText().toString().equals("")) {
			Toast.makeText(PubGoodsActivity.this, "需要货损险，货物价值不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}
		// 日期判断,出发日期不能早于今天
		if (!sendDateTV.getText().toString().equals("")
				&& DateUtil.compare2Today(sendDateTV.getText().toString()) == -1) {
			Toast.makeText(this, "起运日期不能早于今日", Toast.LENGTH_SHORT).show();
			return false;
		}
		// 送达日期不能早于今天
		if (!arriveDateTV.getText().toString().equals("")
				&& DateUtil.compare2Today(arriveDateTV.getText().toString()) == -1) {
			Toast.makeText(this, "运抵日期不能早于今日", Toast.LENGTH_SHORT).show();
			return false;
		}
		// 两个日期都选了，那么起运日期不能晚于运抵日期
		if (!arriveDateTV.getText().toString().equals("")
				&& !sendDateTV.getText().toString().equals("")
				&& DateUtil.compare2Date(sendDateTV.getText().toString(),
						arriveDateTV.getText().toString()) >= 0) {
			Toast.makeText(this, "起运日期必须早于运抵日期", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	// 给日期加15天
	public String add15Days(Date d1) {
		// Calendar handles month and year rollover, so the 20th of a 30-day month gives the 5th of
		// the next month, formatted as yyyy-MM-dd.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar rightNow = Calendar.getInstance();
		rightNow.setTime(d1);
		rightNow.add(Calendar.DAY_OF_YEAR, 15);
		Date d2 = rightNow.getTime();
		String retStr = sdf.format(d2);
		System.out.println(retStr);
		return retStr;
	}

	public void onDestory() {
		super.onDestroy();
	}

	// 选取图片或拍照
	public void showPickImgDig() {
		// Without a current image the dialog offers gallery and camera. Once imgPath is set, a
		// third item shows the original at orgImgPath. The camera is offered only when external
		// storage is mounted.
		builder = new AlertDialog.Builder(PubGoodsActivity.this);
		builder.setTitle("请选择动作");
		if (imgPath == null) {// 如果之前没有，得到原图
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					if (item == 0) {// 选择图片
						doPickPhotoFromGallery();
					} else {
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							doTakePhoto();
						} else
							Toast.makeText(PubGoodsActivity.this, "没有SD卡",
									Toast.LENGTH_LONG).show();
					}
				}
			});
		} else {
			builder.setItems(items2, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {

					if (item == 0) {// 选择图片
						doPickPhotoFromGallery();
					} else if (item == 1) {// 拍照
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							doTakePhoto();
						} else
							Toast.makeText(PubGoodsActivity.this, "没有SD卡",
									Toast.LENGTH_LONG).show();
					} else {// 查看原图
						Intent i = new Intent();
						i.putExtra("imgPath", orgImgPath);
						i.setClass(PubGoodsActivity.this,
								ShowBigimgActivity.class);
						startActivity(i);
					}
				}
			});
		}
		alert = builder.create();
		alert.show();
	}

	/**
	 * If no app handles ACTION_PICK for images, a toast is shown instead.
	 */
	protected void doPickPhotoFromGallery() {
		try {
			final Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (final ActivityNotFoundException e) {
			Toast.makeText(this, "没发现相册", Toast.LENGTH_LONG).show();
		}
	}

	protected void doTakePhoto() {
		try {
			// orgImgPath is set to a fixed temporary file before the camera starts, and the camera
			// writes the full image there through EXTRA_OUTPUT. Each new photo overwrites the
			// previous one.
			orgImgPath = Environment.getExternalStorageDirectory()
					+ "/velmevex/56/images/yfh_temp.jpg";
			File dir = new File(Environment.getExternalStorageDirectory()
					+ "/velmevex/56/images/");
			if (!dir.exists())
				dir.mkdirs();
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			Uri imageUri = Uri.fromFile(new File(orgImgPath));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有找到摄像头", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK is ignored, so a cancelled picker leaves every field
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA_WITH_DATA:// 拍照时候的请求
				// The temporary photo is scaled to fit 480 by 800. A null bitmap shows a toast and
				// leaves imgPath as it was.
				Bitmap newBitmap = ImgUtil.zoomImg(
						Environment.getExternalStorageDirectory()
								+ "/velmevex/56/images/yfh_temp.jpg", 480, 800);// small
				if (newBitmap == null) {
					Toast.makeText(this, "您的SD未装载，图片读取失败", Toast.LENGTH_SHORT)
							.show();
					break;
				}
				// 保存到sd
				String fileName = "goods_"
						+ String.valueOf(System.currentTimeMillis()) + ".png";
				// The scaled copy is saved under a name stamped with the current time in
				// milliseconds, so each pick gets its own file. imgPath points at that copy, while
				// the view's tag keeps the original path.
				ImgUtil.saveImgToSD(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/velmevex/56/images/", fileName, newBitmap);
				imgPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/velmevex/56/images/" + fileName;
				LogUtil.wzLog_i("IMGPATH", "=" + imgPath);
				// =============================
				if (newBitmap != null) {
					LogUtil.wzLog_i("放缩后得图片尺寸",
							newBitmap.getWidth() + "*" + newBitmap.getHeight());
					photoIV.setImageBitmap(newBitmap);
					photoIV.setTag(orgImgPath);
				}
				break;
			case PHOTO_PICKED_WITH_DATA:// 从相册选择返回的请求
				if (data != null) {
					Uri uri = data.getData();
					// The gallery URI is resolved to a file path, which becomes orgImgPath and the
					// source for the scaled copy.
					orgImgPath = ImgUtil.getPath(uri, this);
					Bitmap newBitmap2 = ImgUtil.zoomImg(orgImgPath, 480, 800);// small
					if (newBitmap2 == null) {
						Toast.makeText(this, "图片太大，压缩失败", Toast.LENGTH_SHORT).show();
						break;
					}
					LogUtil.wzLog_i("新图尺寸", newBitmap2.getWidth() + "*"
							+ newBitmap2.getHeight());

					// 保存到sd
					String fileName2 = "goods_"
							+ String.valueOf(System.currentTimeMillis())
							+ ".png";
					ImgUtil
							.saveImgToSD(Environment.getExternalStorageDirectory()
									.getAbsolutePath()
									+ "/velmevex/56/images/", fileName2,
											newBitmap2);
					imgPath = Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ "/velmevex/56/images/" + fileName2;
					LogUtil.wzLog_i("IMGPATH", "=" + imgPath);
					// ==========================
					photoIV.setImageBitmap(newBitmap2);
					photoIV.setTag(orgImgPath);
				}
				break;

			case 2002:// 货物类型
				if (data != null) {
					String item = data.getExtras().getString("item");
					if (item != null)
						goodsTypeTV.setText(item);
				}
				break;
			case 2008:// 出发地详细地址
				// The region parts are overwritten by whatever extras came back, and fromTV is
				// rebuilt only when a province is present. A missing street name becomes "", and
				// missing coordinates read as 0.0, which dataValidation then rejects.
				if (data != null) {
					fromProvince = data.getExtras().getString("provinceName");
					fromCityName = data.getExtras().getString("cityName");
					fromCountyName = data.getExtras().getString("countyName");
					String from = "";
					if (fromProvince != null && !fromProvince.equals("")) {
						from += fromProvince +  fromCityName + fromCountyName;
					}
					startAddressDetail = "";
					startAddressDetail += (data.getExtras().getString("streetName") == null ? ""
							: data.getExtras().getString("streetName"));
					if (!from.equals("")) {
						fromTV.setText(from);
					}
					if (!startAddressDetail.equals("")) {
						fromDetailET.setText(startAddressDetail);
					}
					startLatitude = data.getExtras().getDouble("latitude");
					startLongitude = data.getExtras().getDouble("longitude");
					
				}
				break;
			case 2009:// 目的地详细地址
				// The destination counterpart of case 2008, updating the end region, detail text
				// and coordinates.
				if (data != null) {
					endProvince = data.getExtras().getString("provinceName");
					endCityName = data.getExtras().getString("cityName");
					endCountyName = data.getExtras().getString("countyName");
					String from = "";
					if (endProvince != null && !endProvince.equals("")) {
						from += endProvince + endCityName + endCountyName;
					}
					endAddressDetail = "";
					endAddressDetail += (data.getExtras().getString("streetName") == null ? ""
							: data.getExtras().getString("streetName"));
					if (!from.equals("")) {
						toTV.setText(from);
					}
					if (!endAddressDetail.equals("")) {
						toDetailET.setText(endAddressDetail);
					}
					endLatitude = data.getExtras().getDouble("latitude");
					endLongitude = data.getExtras().getDouble("longitude");
				}
				break;
			case 2011:// 起运日期
				if (data != null) {
					String item = data.getExtras().getString("item");
					if (item != null)
						sendDateTV.setText(item);
				}
				break;
			case 2012:// 运抵日期
				if (data != null) {
					String item = data.getExtras().getString("item");
					if (item != null)
						arriveDateTV.setText(item);
				}
				break;
			case REQ_PUBSTEP2_CODE:
				// Step 2 has finished. A summary of the cargo and route is added to its returned
				// intent, which goes to this activity's caller with RESULT_OK before finishing.
				if (data != null) {
					data.putExtra("longitude", startLongitude);
					data.putExtra("latitude", startLatitude);
					data.putExtra("cargoName", gdNameET.getText().toString()
							.trim());
					data.putExtra("weight", weight);
					data.putExtra("volume", volume);
					data.putExtra("startAddress", fromTV.getText().toString());
					data.putExtra("endAddress", toTV.getText().toString());
					setResult(RESULT_OK, data);
					this.finish();
				}
				break;
			case fromTvRequestCode:
				// Coordinates missing from the result keep their current values. A nonzero index
				// immediately opens the map picker so the user can refine the point.
				if(data!=null){
					String addr = data.getExtras().getString("addr");
					startLatitude = data.getExtras().getDouble("lat",startLatitude);
					startLongitude = data.getExtras().getDouble("lon",startLongitude);
					int index = data.getExtras().getInt("index");
					setFromTv(addr);
					if(index!=0){
						geoIV.performClick();
					}
				}
				break;
			case toTvRequestCode:
				if(data!=null){
					String addr = data.getExtras().getString("addr");
					endLatitude = data.getExtras().getDouble("lat",endLatitude);
					endLongitude = data.getExtras().getDouble("lon",endLongitude);
					setToTv(addr);
					int index = data.getExtras().getInt("index");
					if(index!=0){
						geoIV2.performClick();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	private void setToTv(String addr) {
		// The address is split on "-": one part sets only the province, two set province and city,
		// and three or more use the first three. For example, "A-B-C" gives province A, city B and
		// county C. An empty address keeps the old parts, yet the text is still redrawn and the
		// detail field cleared.
		if(!(addr.equals(""))){
			String[] addrs=addr.split("-");
			if(addrs!=null&&addrs.length>0){
				if(addrs.length==1){
					endProvince=addrs[0];
					endCityName="";
					endCountyName="";
				}else if(addrs.length==2){
					endProvince=addrs[0];
					endCityName=addrs[1];
					endCountyName="";
				}else{
					endProvince=addrs[0];
					endCityName=addrs[1];
					endCountyName=addrs[2];
				}
			}
		}
		toTV.setText(endProvince +  endCityName + endCountyName);
		toDetailET.setText("");
		
	}

	/**
	 * The start-side mirror of setToTv, with the same split rules, writing to the from fields.
	 */
	private void setFromTv(String addr) {
		if(!(addr.equals(""))){
			String[] addrs=addr.split("-");
			if(addrs!=null&&addrs.length>0){
				if(addrs.length==1){
					fromProvince=addrs[0];
					fromCityName="";
					fromCountyName="";
				}else if(addrs.length==2){
					fromProvince=addrs[0];
					fromCityName=addrs[1];
					fromCountyName="";
				}else{
					fromProvince=addrs[0];
					fromCityName=addrs[1];
					fromCountyName=addrs[2];
				}
			}
		}
		fromTV.setText(fromProvince +  fromCityName + fromCountyName);
		fromDetailET.setText("");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only logs the new orientation.
		try {
			super.onConfigurationChanged(newConfig);
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				Log.v("Himi", "onConfigurationChanged_ORIENTATION_LANDSCAPE");
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				Log.v("Himi", "onConfigurationChanged_ORIENTATION_PORTRAIT");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// **********************************网络连接化区*********************************************

	private String postData = null;
	/**
	 * Set once in onCreate from the intent; when it is non-null, submission goes through
	 * submitSpecialGood.
	 */
	private Special special;

	public void submitSpecialGood(View view){
		// After validation a progress dialog is shown and the form is posted on a new thread. The
		// finally block always sends message 100, with a null result if anything threw, so the
		// dialog is dismissed in every case.
		if(dataValidation()){
			dialog.setMessage("正在提交...");
			dialog.show();
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					String result =null;
					try {
						// The same county stripping and municipality reduction as the plain submit
						// path.
						String startAddress = fromTV.getText().toString().replace(
								fromCountyName == null ? "" : fromCountyName, "");
						if (startAddress.contains("北京市")) {// 不同的地区web要求不同的名字格式
							startAddress = "北京市";
						}
						if (startAddress.contains("上海市")) {
							startAddress = "上海市";
						}
						if (startAddress.contains("天津市")) {
							startAddress = "天津市";
						}
						if (startAddress.contains("重庆市")) {
							startAddress = "重庆市";
						}
						String endAddress = toTV.getText().toString().replace(
								endCountyName == null ? "" : endCountyName, "");
						if (endAddress.contains("北京市")) {// 不同的地区web要求不同的名字格式
							endAddress = "北京市";
						}
						if (endAddress.contains("上海市")) {
							endAddress = "上海市";
						}
						if (endAddress.contains("天津市")) {
							endAddress = "天津市";
						}
						if (endAddress.contains("重庆市")) {
							endAddress = "重庆市";
						}
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						params.add(new BasicNameValuePair("ciIds", special.getCiId()));
						params.add(new BasicNameValuePair("ctId", ""));
						// Each coordinate pair is sent only when both of its values are nonzero.
						if(startLongitude!=0&&startLatitude!=0){
							params.add(new BasicNameValuePair("startLongitude", startLongitude+""));
							params.add(new BasicNameValuePair("startLatitude", startLatitude+""));
						}
						if(endLongitude!=0&&endLatitude!=0){
							params.add(new BasicNameValuePair("endLongitude", endLongitude+""));
							params.add(new BasicNameValuePair("endLatitude", endLatitude+""));
						}
						params.add(new BasicNameValuePair("weight", weight+""));
						params.add(new BasicNameValuePair("remark", memoET.getText().toString().trim()));
						params.add(new BasicNameValuePair("cargoOwnerPartyId",gApp.getPartyId() ));
						params.add(new BasicNameValuePair("cargoName", gdNameET.getText().toString().trim()));
						params.add(new BasicNameValuePair("startTime", sendDateTV.getText().toString()));
						params.add(new BasicNameValuePair("latLongType", "mars"));
						params.add(new BasicNameValuePair("valuation", valuationET.getText().toString()));
						params.add(new BasicNameValuePair("cargoType", goodsTypeTV.getText().toString()));
						params.add(new BasicNameValuePair("deliveryDate", arriveDateTV.getText().toString()));
						params.add(new BasicNameValuePair("endAddress", endAddress));
						// Here the start detail is the region text plus the typed detail, unlike
						// the plain path, which sends the typed detail alone.
						params.add(new BasicNameValuePair("startAddressDetail", fromTV.getText()+fromDetailET.getText().toString()));
						params.add(new BasicNameValuePair("startAddress", startAddress));
						params.add(new BasicNameValuePair("sendLinkName", gApp.getPartyName()));
						params.add(new BasicNameValuePair("endAddressDetail", toTV.getText().toString()+toDetailET.getText().toString()));
						params.add(new BasicNameValuePair("sendTelephone", gApp.getUserPhoneNum()));
						params.add(new BasicNameValuePair("toEndTime", validateTV.getText().toString()));
						// Uses the same "10" default and name lookup for the type ID as the plain
						// path.
						params.add(new BasicNameValuePair("cgtId", goodsTypeTV.getText().toString().equals("") ? "10" : dao.getwebIDbyName(
								PubGoodsActivity.this, 1, goodsTypeTV.getText().toString())+""));
						params.add(new BasicNameValuePair("cargoInsurance", cargoInsurance+""));
						params.add(new BasicNameValuePair("volume", volume+""));
						params.add(new BasicNameValuePair("cargoPicId", "0"));
						
						if (imgPath != null) {// 获取图片参数
                            Bitmap bm = BitmapFactory.decodeFile(imgPath);
							// The scaled file is decoded and its bytes encoded as picCode; the
							// height is sent as picLong and the width as wide. If decoding returns
							// null, no picture fields are sent at all, whereas having no image
							// sends empty placeholders.
							if (bm != null) {
								params.add(new BasicNameValuePair("picCode", 
										CommonUtils.byteArrayToString(
												ImgUtil.Bitmap2Bytes(bm))));
								
								params.add(new BasicNameValuePair("picLong", bm.getHeight()+""));
								params.add(new BasicNameValuePair("wide", bm.getWidth()+""));// 图片长宽
								params.add(new BasicNameValuePair("originalName",imgPath.substring(imgPath.lastIndexOf("/") + 1)));
								bm.recycle();
							}
						} else {// 没有图片信息
							params.add(new BasicNameValuePair("picCode", ""));

							params.add(new BasicNameValuePair("picLong", "0"));
							params.add(new BasicNameValuePair("wide", "0"));// 图片长宽

							params.add(new BasicNameValuePair("originalName", ""));
						}
						params.add(new BasicNameValuePair("name", gApp.getUserPhoneNum()));
						params.add(new BasicNameValuePair("issueReceive", "3"));
						params.add(new BasicNameValuePair("partyIds", special.getPartyId()));
						Log.i("addNewCargoIssue", "params:"+params);
						// HttpUtil.postRequest runs synchronously on this thread, and its text
						// result goes to the handler.
						result = HttpUtil.postRequest(addNewCargoIssue, params);
						Log.i("addNewCargoIssue", "result:"+result);
					} catch (Exception e) {
						Log.e("addNewCargoIssue", "submit failed", e);
					} finally {
						Message msg = new Message();
						msg.what = 100;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				}
			});
			t.start();
		}
	}
	
} // class的大括号
