/*
 * Collects a request for a vehicle (origin, destination, weight or volume, car type and length,
 * vehicle count, days of validity, remark tags and contact) and checks it in checkData. On submit
 * it URL-encodes the fields and opens PubGoodsStep2 for a result. When that step returns OK, this
 * screen adds location and summary extras, passes the result to its own caller and finishes. The
 * origin and destination fields (province, city, county, latitude, longitude) are shared state:
 * picker and map results in onActivityResult write them, and the submit handler reads them. In the
 * background, GetCarTypeThread refreshes the local car-type dictionary through mHandler at most
 * about once a day.
 */
package com.belnerix.app;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.belnerix.app.model.CitySpinnerBean;
import com.belnerix.app.sqlite.DaoSQL;
import com.belnerix.app.util.CarUtil;
import com.belnerix.app.util.CityUtil;
import com.belnerix.app.util.DateUtil;
import com.belnerix.app.util.HttpUtil_push;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.MobileState;
import com.belnerix.app.util.TextWatcherVelmevex;
import com.belnerix.app.util.Validation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PubRequiredCarInfoActivity extends Activity {
	private static final String TAG = "PubRequiredCarInfoActivity";
	/* 返回按钮 */
	private Button backBtn = null;
	/* 标题栏文字显示 */
	private TextView titleTV = null;

	private TextView fromTV, toTV;
	private EditText fromDetailET ,toDetailET;
	private ImageView geoIV,geoIV2;

	private EditText weightET, volumeET;// 重量 体积

	private TextView carTypeTV, carLengthTV;// 车型 车长
	private EditText telET, linkET;// 电话、联系人

	private Button submitBtn = null;

	private GlobalApplication gApp = null;// 全局变量
	private DaoSQL dao = null;// 词典库

	/**
	 * Rebuilt from the server JSON on each 2003 handler message and written to dao as dictionary
	 * type 2, which the submit handler later reads to look up ctId.
	 */
	ArrayList<CitySpinnerBean> carTypeList = null;
	/**
	 * Street text returned by the map screen (results 2008/2009), shown in the detail fields and
	 * sent back to the map screen the next time it opens.
	 */
	private String startAddressDetail = "", endAddressDetail = "";
	/*
	 * 自定义返回码
	 */
	private final int REQ_PUBSTEP2_CODE = 1010;

	private ImageView telbookIV1;

	/**
	 * The vehicle count: the add/reduce buttons keep showNum1 within 1..100, but the field is
	 * editable, and submit sends whatever text it holds as carNum.
	 */
	private EditText carCountTV;
	/**
	 * Days the request stays valid, stepped between 1 and 10 from a default of 5; at submit its
	 * text is passed to setStartEndTimeByType to compute endTime.
	 */
	private TextView validateTV;// 车源有效期
	private Button addBtn1, addBtn2, reduceBtn1, reduceBtn2;

	private LinearLayout ll_info;

	private CheckBox memoCB0, memoCB1, memoCB2, memoCB3, memoCB4, memoCB5;

	private RelativeLayout moreRL;
	private ImageView arrowIV;
	private TextView moreTV;
	/**
	 * true while ll_info is hidden; the moreRL click listener in findView flips it together with
	 * the arrow icon and label.
	 */
	private boolean moreInfoMiss = true;// 可以根据这个判断是隐藏还是显示

	/* 提交的数据 */
	private String postData = null;
	
	/**
	 * Dismissed at the top of every mHandler message when it is non-null.
	 */
	private ProgressDialog dig = null;// 等待对话框

	private String startTime = null, endTime = null;

	/* 查询车型接口 */
	private String action_get_cartype = "/car/cartypecs/searchCarType";
	
	private SharedPreferences pref = null;
	/**
	 * Time in milliseconds of the last car-type refresh that stored at least one type, kept under
	 * "lastTime" in this activity's preferences; 0 means no refresh has been recorded.
	 */
	private Long lastGetTypeTime = (long) 0;

	private String partyIds = "";

	/**
	 * A value of 0 means unset: checkData rejects a startLatitude of 0, and submit fills the start
	 * pair from the current location when startLongitude is 0.
	 */
	private double startLatitude = 0, startLongitude = 0;
	private double endLatitude = 0, endLongitude = 0;

	/**
	 * Province, city and county are concatenated into the fromTV/toTV text, and the county is
	 * stripped from that text again at submit; setFromTv, setToTv and the 2008/2009 results
	 * overwrite them.
	 */
	private String fromProvince = "", fromCityName = "", fromCountyName = "";
	private String endProvince = "", endCityName = "", endCountyName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, and findView needs the inflated
		// layout, so these two calls must stay first and in this order.
		initLayoutAndTitle();
		findView();
		setCheckByPaddingBySDK();
		// gApp must be assigned before dao, initPuberInfo and the location reads below, all of
		// which go through it.
		gApp = (GlobalApplication) getApplication();
		dao = new DaoSQL(gApp.getSqliteDBname(), 1);
		initPuberInfo();

		setListener();

		// Vehicle count runs from 1 to 100 on showNum1; validity days run from 1 to 10 on
		// showNum2.
		setAddReduceLis(100, 1, addBtn1, reduceBtn1, carCountTV, 1);
		setAddReduceLis(10, 1, addBtn2, reduceBtn2, validateTV, 2);

		if(gApp.getCurLoction() != null){
			startLongitude = gApp.getCurLoction().getLongitude();
			startLatitude = gApp.getCurLoction().getLatitude();
		}
		
		fromProvince = gApp.getCurProvince();
		fromCityName =gApp.getCurCity();
		fromCountyName = gApp.getCountyName();
		
		
		/**
		 * @category 设置发布日期
		 *            车源默认失效时间3天
		 */
		setStartEndTimeByType("");
		
		pref = getPreferences(Context.MODE_PRIVATE);
		lastGetTypeTime =pref.getLong("lastTime", (long) 0);
		// 超过1天 或者 数据库里查询不到数据则，重新向后台请求
		if (lastGetTypeTime != 0 && System.currentTimeMillis()- lastGetTypeTime <= 24*60*60*1000L) {
			if (dao.getTypeInfoCount(this,2) == 0) {
				new GetCarTypeThread(action_get_cartype, "name="+(gApp.getUserPhoneNum() == null?"":gApp.getUserPhoneNum())).start();
			}
		} else {
			new GetCarTypeThread(action_get_cartype, "name="+(gApp.getUserPhoneNum() == null?"":gApp.getUserPhoneNum())).start();
		}
		String username = gApp.getUserPhoneNum();
		// Without a phone number, message 4001 makes mHandler show a toast and open
		// UserLoginActivity.
		if(username==null){
			mHandler.sendEmptyMessage(4001);
		}
		
		// 是否由城市货源列表页面跳转过来
		Intent intent= getIntent();
		// isCitySend has to be read before initFromToPlaceView, which uses it to decide whether to
		// prefill the destination.
		if (intent != null && intent.getExtras() != null) {
			isCitySend = intent.getBooleanExtra("isCitySend", false);
			Log.i(TAG, "isCitySend=" + isCitySend);
		}
		
		setWeightVolumeWatcher();// 限制重量 体积
		
		// Binds the origin and destination views and fills them from the fields set above;
		// setPopWinLis must come after it because it attaches listeners to those same views.
		initFromToPlaceView();
		setPopWinLis();
	}
	/**
	 * 重量、体积范围校正
	 */
	public void setWeightVolumeWatcher() {
		// Attaches one TextWatcherVelmevex to each of the weight and volume fields, each with its
		// own limit message.
		TextWatcherVelmevex tww1 = new TextWatcherVelmevex(this, weightET, "车辆载重最大值99吨", 2);
		TextWatcherVelmevex tww2 = new TextWatcherVelmevex(this, volumeET, "车辆体积最大值99方", 2);
		weightET.addTextChangedListener(tww1);
		volumeET.addTextChangedListener(tww2);
	}
	/**
	 * Only when the SDK level is below 17 do the six remark checkboxes get their left padding from
	 * checkbox_text_padding_left; on 17 and above the layout padding is left as is.
	 */
	public void setCheckByPaddingBySDK(){//for sdk 16 or smaller
		if(MobileState.getAndroidSDKVersion()<17){
			memoCB0.setPadding(getResources().getDimensionPixelSize(R.dimen.checkbox_text_padding_left), 0, 0, 0);
			memoCB1.setPadding(getResources().getDimensionPixelSize(R.dimen.checkbox_text_padding_left), 0, 0, 0);
			memoCB2.setPadding(getResources().getDimensionPixelSize(R.dimen.checkbox_text_padding_left), 0, 0, 0);
			memoCB3.setPadding(getResources().getDimensionPixelSize(R.dimen.checkbox_text_padding_left), 0, 0, 0);
			memoCB4.setPadding(getResources().getDimensionPixelSize(R.dimen.checkbox_text_padding_left), 0, 0, 0);
			memoCB5.setPadding(getResources().getDimensionPixelSize(R.dimen.checkbox_text_padding_left), 0, 0, 0);
		}
	}
	public void setListener() {
		submitBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// checkData must succeed first: besides validating, it sets the weight and volume
				// fields that the map below reads.
				if(checkData()){
				
					// When the app has no partyId, falls back to the "userAccount" preferences and
					// caches the value in gApp; if that is also missing, the user is sent to login
					// and nothing is submitted.
					if(gApp.getPartyId() == null || gApp.getPartyId().equals("")){
						String partyId= getSharedPreferences("userAccount", MODE_PRIVATE).getString("partyId", null);
						if (partyId == null || partyId.equals("")) {//进入登录页面
							mHandler.sendEmptyMessage(4001);
							return;
						}else{
							gApp.setPartyId(partyId);
						}
					}
					// Recomputes the dates from the days field, so for example "5" gives a
					// validEndDate of today plus 5 days.
					setStartEndTimeByType(validateTV.getText().toString());
					Map<String, Object> data = new HashMap<String, Object>();
					// Removes the county from the displayed text, so for example "P省C市D区" with
					// county "D区" becomes "P省C市". If the remainder contains any of the four listed
					// city names, the whole value becomes just that name. An empty county removes
					// nothing.
					String startAddress = fromTV.getText().toString().replace(fromCountyName == null ? "" : fromCountyName, "");
					if (startAddress.contains("北京市")) {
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
					
					String endAddress = toTV.getText().toString().replace(endCountyName == null ? "" : endCountyName, "");
					if (endAddress.contains("北京市")) {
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
			
					//出发地经纬度未设置时取当前定位
					if(startLongitude==0){
						if(gApp.getCurLoction() !=null){
							startLongitude = gApp.getCurLoction().getLongitude();
							startLatitude = gApp.getCurLoction().getLatitude();
						}
					}
					data.put("startLongitude", startLongitude);
					data.put("startLatitude", startLatitude);
					// Sends a fixed radius of 100000 for both the start and end points, together
					// with the coordinate type tag.
					data.put("startPushRadius", 100000);
					data.put("latLongType", "mars");

					data.put("endLongitude", endLongitude);
					data.put("endLatitude", endLatitude);
					data.put("endPushRadius", 100000);
					
					data.put("carType", carTypeTV.getText().toString());
					// ctId is looked up by the displayed car type name in dictionary type 2, which
					// mHandler fills from the server.
					data.put("ctId", dao.getwebIDbyName(PubRequiredCarInfoActivity.this, 2, carTypeTV.getText().toString()));
					LogUtil.wzLog_i("PubRequestCar", "carType info:[carType="+data.get("carType")+"---"+"ctId="+data.get("ctId"));
					data.put("carLong",CarUtil.getCarLengthByStr(carLengthTV.getText().toString()));
					// weight and volume are the ints parsed in checkData, so a blank field is sent
					// as 0.
					data.put("carWeight", weight);//单位是吨
					data.put("carVolume", volume);//单位是方
					data.put("carNum", carCountTV.getText().toString());//辆数为数字
					data.put("validStartDate", startTime);
					data.put("validEndDate", endTime);
					data.put("toEndTime",validateTV.getText().toString());
					data.put("remark", getMemoStr());
					// When the start detail field is empty, the app's current address is sent on
					// its own; otherwise the area text and the detail are joined. The end detail
					// is always area text plus detail.
					data.put("startAddressDetail", fromDetailET.getText().toString().equals("")?gApp.getCurAddress():fromTV.getText().toString()+fromDetailET.getText().toString());
					data.put("endAddressDetail", toTV.getText().toString()+toDetailET.getText().toString());
					
					// The encoded string travels to PubGoodsStep2 as an extra, and the
					// REQ_PUBSTEP2_CODE branch of onActivityResult handles the outcome.
					postData = HttpUtil_push.paramsURLencode(data, "utf-8");// 提交的数据需URL编码
					Intent i = new Intent();
					i.putExtra("postData", postData);// 需求车辆的相关信息
					i.putExtra("isTrans", true);
					i.setClass(PubRequiredCarInfoActivity.this, PubGoodsStep2.class);
					PubRequiredCarInfoActivity.this.startActivityForResult(i, REQ_PUBSTEP2_CODE);
				}
				
			}
		});

		// 车型选择
		carTypeTV.setOnClickListener(new OnClickListener() {
			// Request code 2003 returns the chosen car type in extra "item". This is separate from
			// the handler message code 2003 that carries server car types.
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("requestCode", 2003);
				i.setClass(PubRequiredCarInfoActivity.this, SelectLVActivity.class);
				startActivityForResult(i, 2003);
			}
		});
		// 车长选择
		carLengthTV.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("requestCode", 2004);
				i.setClass(PubRequiredCarInfoActivity.this, SelectLVActivity.class);
				startActivityForResult(i, 2004);
			}
		});
		// 电话簿选择
		telbookIV1.setOnClickListener(new OnClickListener() {
			// Request code 2005 returns "linkName" and "linkTel", which fill the contact and phone
			// fields.
			public void onClick(View arg0) {
				Intent i = new Intent();
				i.putExtra("requestCode", 2005);
				i.setClass(PubRequiredCarInfoActivity.this, SelectLVActivity.class);
				startActivityForResult(i, 2005);
			}
		});
	}

	/**
	 * 备注传值
	 */
	public String getMemoStr() {
		// Joins the texts of checked boxes with commas in box order 0 to 5; for example, with
		// boxes 1 and 3 checked it returns "t1,t3", and with none checked it returns "".
		String result = "";

		if (memoCB0.isChecked()) {
			result += memoCB0.getText().toString();
		}
		if (memoCB1.isChecked()) {
			if (!result.equals(""))
				result += ",";
			result += memoCB1.getText().toString();
		}
		if (memoCB2.isChecked()) {
			if (!result.equals(""))
				result += ",";
			result += memoCB2.getText().toString();
		}

		if (memoCB3.isChecked()) {
			if (!result.equals(""))
				result += ",";
			result += memoCB3.getText().toString();
		}

		if (memoCB4.isChecked()) {
			if (!result.equals(""))
				result += ",";
			result += memoCB4.getText().toString();
		}

		if (memoCB5.isChecked()) {
			if (!result.equals(""))
				result += ",";
			result += memoCB5.getText().toString();
		}

		return result;
	}

	public void onDestory() {
		super.onDestroy();
		gApp = null;

	}
	/**
	 * Set by checkData on each successful parse and read by the submit handler.
	 */
	private int weight = 0;
	private int volume = 0;
	/**
	 * Checks in a fixed order: destination, at least one of weight and volume, car type, integer
	 * parsing, phone, keywords in the contact name, start location. The first failure focuses its
	 * field, shows a toast and leaves the result false.
	 */
	public boolean checkData() {
		boolean result = false;
		if(toTV.getText().toString().equals("")){
			toTV.requestFocus();
			Toast.makeText(this, "目的地不能为空", Toast.LENGTH_SHORT).show();
		}else if(weightET.getText().toString().equals("")&&volumeET.getText().toString().equals("")){
			weightET.requestFocus();
			Toast.makeText(this, "重量、体积至少填一项", Toast.LENGTH_SHORT).show();
		}else if(carTypeTV.getText().toString().equals("")){
			carTypeTV.requestFocus();
			Toast.makeText(this, "需求车型必须指定", Toast.LENGTH_SHORT).show();
		}else{
			// weight and volume are reset on each check, so a blank entry counts as 0 and a
			// non-numeric entry fails the check.
			weight = 0;
			volume = 0;
			boolean numOk = true;
			try {
				if(!weightET.getText().toString().trim().equals(""))
					weight = Integer.parseInt(weightET.getText().toString().trim());
			} catch (Exception e) {
				e.printStackTrace();
				numOk = false;
			}
			try {
				if(!volumeET.getText().toString().trim().equals(""))
					volume = Integer.parseInt(volumeET.getText().toString().trim());
			} catch (Exception e) {
				e.printStackTrace();
				numOk = false;
			}
			// For example, weight "12" with volume "" passes and gives weight 12 and volume 0,
			// while weight "1.5" throws in parseInt and stops here.
			if(!numOk){
				weightET.requestFocus();
				Toast.makeText(this, "重量、体积请填写整数", Toast.LENGTH_SHORT).show();
			}else if(telET.getText().toString().equals("")){
				telET.requestFocus();
				Toast.makeText(this, "联系人手机为空", Toast.LENGTH_SHORT).show();
			}else if(Validation.hasKeywords(linkET.getText().toString().trim())){
				linkET.requestFocus();
				Toast.makeText(this, "联系人中有sorry，keyword,login等关键字", Toast.LENGTH_SHORT).show();
			}else if(startLatitude ==0){
				Toast.makeText(this, "亲，定位失败，请主动选择出发地位置信息", Toast.LENGTH_SHORT).show();
			}else{
				result = true;
			}
		}
		return result;
	}
	

	@Override
	public void onPause() {
		super.onPause();
		// The analytics pause and resume calls are paired with the activity lifecycle.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void initLayoutAndTitle() {
		// A custom title needs requestWindowFeature before setContentView and setFeatureInt after
		// it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_pub_required_car_info);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_style_back);
		// 返回按钮和标题栏文字显示
		backBtn = (Button) findViewById(R.id.backBtn);
		titleTV = (TextView) findViewById(R.id.titleTV);
		titleTV.setText("发布求车");

		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PubRequiredCarInfoActivity.this.finish();
			}
		});
	}

	public void findView() {
		weightET = (EditText) findViewById(R.id.weightET);
		volumeET = (EditText) findViewById(R.id.volumeET);

		carTypeTV = (TextView) findViewById(R.id.carTypeTV);
		carLengthTV = (TextView) findViewById(R.id.carLengthTV);

		telET = (EditText) findViewById(R.id.telET);
		linkET = (EditText) findViewById(R.id.linkET);

		submitBtn = (Button) findViewById(R.id.submitBtn);

		telbookIV1 = (ImageView) findViewById(R.id.telbookIV1);

		// The count and validity views are bound to numTV1 and numTV2; setAddReduceLis drives them
		// afterwards.
		carCountTV = (EditText) findViewById(R.id.numTV1);
		validateTV = (TextView) findViewById(R.id.numTV2);

		addBtn1 = (Button) findViewById(R.id.addBtn1);
		reduceBtn1 = (Button) findViewById(R.id.reduceBtn1);
		addBtn2 = (Button) findViewById(R.id.addBtn2);
		reduceBtn2 = (Button) findViewById(R.id.reduceBtn2);

		memoCB0 = (CheckBox) findViewById(R.id.memoCB0);
		memoCB1 = (CheckBox) findViewById(R.id.memoCB1);
		memoCB2 = (CheckBox) findViewById(R.id.memoCB2);
		memoCB3 = (CheckBox) findViewById(R.id.memoCB3);
		memoCB4 = (CheckBox) findViewById(R.id.memoCB4);
		memoCB5 = (CheckBox) findViewById(R.id.memoCB5);

		ll_info = (LinearLayout) findViewById(R.id.ll_id_info);

		moreRL = (RelativeLayout) findViewById(R.id.moreRL);
		moreTV = (TextView) findViewById(R.id.moreTV);
		arrowIV = (ImageView) findViewById(R.id.arrowIV);

		moreRL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (moreInfoMiss) {
					arrowIV.setImageResource(R.drawable.arrow_up);
					ll_info.setVisibility(View.VISIBLE);
					moreTV.setText("隐藏");
					moreInfoMiss = false;
				} else {
					arrowIV.setImageResource(R.drawable.arrow_down);
					ll_info.setVisibility(View.GONE);
					moreTV.setText("更多");
					moreInfoMiss = true;
				}
			}
		});
	}

	/**
	 * Start values for the steppers: 1 vehicle and 5 days of validity.
	 */
	private int showNum1 = 1,showNum2 = 5;

	/**
	 * type:1是车辆，2是有效期
	 * @param max
	 * @param min
	 * @param addBtn
	 * @param showTV
	 */
	public void setAddReduceLis(final int max, final int min, Button addBtn, Button reduceBtn, final TextView showTV, int type) {
		if(type==1){
			showTV.setText(showNum1 + "");
			addBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (showNum1 >= max) {
						Toast.makeText(PubRequiredCarInfoActivity.this, "亲，最大值啦，不能再加", Toast.LENGTH_SHORT).show();
					} else {
						showNum1++;
						showTV.setText(showNum1 + "");
					}
				}
			});

			reduceBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (showNum1 <= min) {
						Toast.makeText(PubRequiredCarInfoActivity.this, "亲，最小值啦，不能再减", Toast.LENGTH_SHORT).show();
					} else {
						showNum1--;
						showTV.setText(showNum1 + "");
					}
				}
			});
		}else{
			showTV.setText(showNum2 + "");
			addBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (showNum2 >= max) {
						Toast.makeText(PubRequiredCarInfoActivity.this, "亲，最大值啦，不能再加", Toast.LENGTH_SHORT).show();
					} else {
						showNum2++;
						showTV.setText(showNum2 + "");
					}
				}
			});

			reduceBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (showNum2 <= min) {
						Toast.makeText(PubRequiredCarInfoActivity.this, "亲，最小值啦，不能再减", Toast.LENGTH_SHORT).show();
					} else {
						showNum2--;
						showTV.setText(showNum2 + "");
					}
				}
			});
		}
	}

	/**
	 * Stores the picked year, the month made 1-based (monthOfYear 0 becomes mMonth 1) and the day
	 * in the shared mYear/mMonth/mDay fields.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener1 =
	        new DatePickerDialog.OnDateSetListener() {

	            public void onDateSet(DatePicker view, int year,
	                                  int monthOfYear, int dayOfMonth) {
	                mYear = year;
	                mMonth = monthOfYear+1;
	                String mt=mMonth+"";
	                if(mt.length()<2){
	                	 mt="0"+mt;
	                }
	                mDay = dayOfMonth;
	                String dd=mDay+"";
	                if(dd.length()<2){
	               	 dd="0"+dd;
	                }
	            }
	        };
		


	    /**
	     * Writes to the same mYear/mMonth/mDay fields as mDateSetListener1, so whichever dialog is
	     * confirmed last sets them.
	     */
	    private DatePickerDialog.OnDateSetListener mDateSetListener2 =
	        new DatePickerDialog.OnDateSetListener() {

	            public void onDateSet(DatePicker view, int year,
	                                  int monthOfYear, int dayOfMonth) {
	                mYear = year;
	                mMonth = monthOfYear+1;
	                String mt=mMonth+"";
	                if(mt.length()<2){
	                	mt="0"+mt;
	                }
	                mDay = dayOfMonth;
	                String dd=mDay+"";
	                if(dd.length()<2){
	               	 dd="0"+dd;
	                }
	            }
	        };

    private int mYear;
    private int mMonth;
    private int mDay;
    private final static int FROM_DATE_DIALOG_ID = 1;
    private final static int TO_DATE_DIALOG_ID = 2;
    /**
     * Seeds the picker with today's date, using Calendar.MONTH, which is 0-based as
     * DatePickerDialog expects. Id 1 gets listener 1, id 2 gets listener 2, and any other id
     * returns null.
     */
    private Dialog createDialog(int id) {
        Dialog dialog;
        final Calendar c = Calendar.getInstance();
        
        mYear = c.get(Calendar.YEAR);    
        mMonth = c.get(Calendar.MONTH);
        mDay   = c.get(Calendar.DAY_OF_MONTH);
        switch (id) {
        case FROM_DATE_DIALOG_ID:
            dialog = new DatePickerDialog(this, mDateSetListener1, mYear, mMonth, mDay);
            break;
        case TO_DATE_DIALOG_ID:
            dialog = new DatePickerDialog(this, mDateSetListener2, mYear, mMonth, mDay);
            break;
        default:
            dialog = null;
            break;
        }
        return dialog;
    }

	/**
	 * Posts params to the server base URL plus the action path, and reports the raw response to
	 * mHandler.
	 */
	class GetCarTypeThread extends Thread {
		String url;
		String params;

		public GetCarTypeThread(String _action,String _params ) {
			url = Constants.SERVER_PROJECT_URL+_action;
			params = _params;
		}

		/**
		 * The post runs off the main thread and only the result is handed to mHandler.
		 * The looper is quit before Looper.loop(), so the thread ends after the message has been sent.
		 */
		public void run() {
			HttpUtil_push huSender = new HttpUtil_push(url, "utf-8");
			String ret=huSender.post(params);

			Looper.prepare();		
			// A non-null body goes out as message 2003; null goes out as 99, which reaches the
			// handler's final else branch and shows the network toast.
			if (ret != null) {
				Message msg = new Message();
				msg.what = 2003;
				msg.obj = ret;
				mHandler.sendMessage(msg);
			} else {
				mHandler.sendEmptyMessage(99);
			}
			Looper.myLooper().quit();
			Looper.loop();

		}
	}

	/**
	 * Created as a field initializer while the activity is built on the main thread, so it is
	 * bound to the main looper and handleMessage runs on the UI thread. Codes: 0 does nothing, 1
	 * reports publish failure, 2003 loads car types, 4001 opens login, 4004 only logs, and every
	 * other code, such as 99, shows the network toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (dig != null) {
				dig.dismiss();
			}

			if (msg.what == 0) {// 不做处理

			} else if (msg.what == 1) {// 发布失败
				Toast.makeText(PubRequiredCarInfoActivity.this, "发布失败，请稍后再试", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 2003) {// 获得车型命令
				// Each element needs the "ctId" and "carType" keys; a missing key or bad JSON
				// throws, keeps the elements already added and skips the rest.
				carTypeList = new ArrayList<CitySpinnerBean>();
				if (msg.obj != null) {
					try {
						JSONArray ja = new JSONArray(msg.obj.toString());
						if (ja != null && ja.length() > 0) {
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jo = ja.getJSONObject(i);
								carTypeList.add(new CitySpinnerBean(jo.getString("ctId"), jo.getString("carType")));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The dictionary is replaced and lastTime stamped only when at least one type was
				// parsed, so an empty or failed response leaves the timestamp unchanged and a
				// later onCreate asks again.
				if (carTypeList != null && carTypeList.size() > 0) {
					if (dao == null)
						dao = new DaoSQL(gApp.getSqliteDBname(), 1);
					dao.refreshTypeData(PubRequiredCarInfoActivity.this, carTypeList, 2);
					SharedPreferences.Editor edit = pref.edit();
					edit.putLong("lastTime", System.currentTimeMillis());// 把数据保存完毕后把具体时间毫秒数赋值给lastTime这变量
					edit.commit();
				}		
			} else if (msg.what == 4001) {
				Toast.makeText(PubRequiredCarInfoActivity.this, "请重登录", Toast.LENGTH_SHORT).show();
				Intent i = new Intent();
				i.setClass(PubRequiredCarInfoActivity.this, UserLoginActivity.class);
				startActivity(i);
			} else if (msg.what == 4004) {
				LogUtil.wzLog_i("PubTrans", "U don't have parent");
			} else {
				Toast.makeText(PubRequiredCarInfoActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Posts params and maps the reply: a body containing "msg":"relogin" sends 4001, "msg":"sorry"
	 * sends 4004, and otherwise the first element of the JSON array goes out as a string with code
	 * 4000. A null reply sends 4004, while an empty array or a parse error sends nothing.
	 */
	class GetParentThread extends Thread {
		String url;
		String params;

		GetParentThread(String _action, String _params) {
			url = Constants.SERVER_PROJECT_URL+_action;
			params = _params;
		}

		public void run() {
			HttpUtil_push huSender = new HttpUtil_push(url, "utf-8");
			String ret = huSender.post(params);
			Looper.prepare();
			if (ret != null) {
				// These checks match raw substrings with this exact quoting and no spaces, so
				// "msg": "relogin" with a space would not match.
				if (ret.contains("\"msg\":\"relogin\"")) {
					mHandler.sendEmptyMessage(4001);
				} else if (ret.contains("\"msg\":\"sorry\"")) {
					mHandler.sendEmptyMessage(4004);
				} else {
					try {
						JSONArray ja = new JSONArray(ret);
						if (ja != null && ja.length() > 0) {
							Message msg = new Message();
							msg.obj = ja.getJSONObject(0).toString();
							msg.what = 4000;
							mHandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			} else {
				mHandler.sendEmptyMessage(4004);
			}
			Looper.loop();
		}
	}
	
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		// Only RESULT_OK results are handled; on any other result code every field keeps its
		// previous value.
		if (resultCode == RESULT_OK) {
			switch (reqCode) {
			// Adds the start coordinates, a fixed cargo label, the raw weight and volume texts and
			// the displayed addresses to the returned intent, then passes it on to this activity's
			// caller and closes.
			case REQ_PUBSTEP2_CODE:
				if (data != null) {
					data.putExtra("longitude", startLongitude);
					data.putExtra("latitude", startLatitude);
					data.putExtra("cargoName", "求车信息");
					data.putExtra("weight",weightET.getText().toString());
					data.putExtra("volume", volumeET.getText().toString());
					data.putExtra("startAddress", fromTV.getText().toString());
					data.putExtra("endAddress", toTV.getText().toString());

					setResult(RESULT_OK, data);
					finish();
				}
				break;
			case 2003:
				if (data != null) {
					String item = data.getExtras().getString("item");
					if (item != null) {
						carTypeTV.setText(item);
					}
				}
				break;
			case 2004:
				if (data != null) {
					String item = data.getExtras().getString("item");
					if (item != null) {
						carLengthTV.setText(item);
					}
				}
				break;
			case 2005:
				if (data != null) {
					String linkName = data.getExtras().getString("linkName");
					String linkTel = data.getExtras().getString("linkTel");
					if (linkName != null) {
						linkET.setText(linkName);
						// The phone is updated only when a name came back.
						telET.setText(linkTel);
					}
				}
				break;
			// Map result for the origin. fromTV changes only when a province came back, and the
			// detail field only when a street came back. The coordinates are always overwritten,
			// and getDouble returns 0.0 for a missing key, which checkData then rejects.
			case 2008:
				if (data != null) {
					fromProvince = data.getExtras().getString("provinceName");
					fromCityName = data.getExtras().getString("cityName");
					fromCountyName = data.getExtras().getString("countyName");
					String from = "";
					if (fromProvince != null && !fromProvince.equals("")) {
						from += fromProvince + fromCityName + fromCountyName;
					} 

					startAddressDetail = "";
					startAddressDetail += data.getExtras().getString("streetName")==null?"":data.getExtras().getString("streetName");

					if (!from.equals("")) {
						fromTV.setText(from);
					}
					if (!startAddressDetail.equals("")) {
						fromDetailET.setText(startAddressDetail);
					}
					startLatitude = data.getExtras().getDouble("latitude");// 出发地经度纬度
					startLongitude = data.getExtras().getDouble("longitude");
				}
				break;
			// Mirrors 2008 for the destination. The end coordinates are overwritten, defaulting to
			// 0.0 when missing, and are not validated by checkData.
			case 2009:
				if (data != null) {
					endProvince = data.getExtras().getString("provinceName");
					endCityName = data.getExtras().getString("cityName");
					endCountyName = data.getExtras().getString("countyName");
					String from = "";
					if (endProvince != null && !endProvince.equals("")) {
						from += endProvince + endCityName + endCountyName;
					} 

					endAddressDetail = "";
					endAddressDetail += data.getExtras().getString("streetName")==null?"":data.getExtras().getString("streetName");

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
			// The province picker returns "addr" as dash-separated parts; lat/lon keep their
			// current value when absent. A non-zero "index" simulates a tap on geoIV and opens the
			// map screen so the point can be refined.
			case FROM_TV_REQUESTCODE:
				if (data != null) {
					String addr = data.getExtras().getString("addr");
					startLatitude = data.getExtras().getDouble("lat", startLatitude);
					startLongitude = data.getExtras().getDouble("lon", startLongitude);
					setFromTv(addr);
					
					int index = data.getExtras().getInt("index");
					if (index != 0) {
						geoIV.performClick();
					}
					
				}
				break;

			case TO_TV_REQUESTCODE:
				if (data != null) {
					String addr = data.getExtras().getString("addr");
					endLatitude = data.getExtras().getDouble("lat", endLatitude);
					endLongitude = data.getExtras().getDouble("lon", endLongitude);
					setToTv(addr);
					
					int index = data.getExtras().getInt("index");
					if (index != 0) {
						geoIV2.performClick();
					}
					
				}
				break;
			}
			
		}

	}

	public void initPuberInfo() {
		// Prefills phone and contact name from the app only when they are non-empty, so any text
		// already in the layout stays otherwise.
		if(gApp.getUserPhoneNum()!=null && !gApp.getUserPhoneNum().equals("")){
			telET.setText(gApp.getUserPhoneNum());
		}
		if(gApp.getPartyName()!=null && !gApp.getPartyName().equals("")){
			linkET.setText(gApp.getPartyName());
		}
		
	}
	/**
	 * @category 设置发布日期
	 *            车源默认失效时间3天
	 */
	public void setStartEndTimeByType(String type) {
		// The start is today. The days string is parsed as an int: "5" gives today plus 5, an
		// empty string or null gives 3, and a non-numeric string such as "abc" fails to parse and
		// also leaves 3.
		startTime = DateUtil.addDays(new Date(), 0);
		if (type != null && !type.equals("")) {
			int add = 3;
			try {
				add = Integer.parseInt(type);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			endTime = DateUtil.addDays(new Date(), add);
		} else {
			endTime = DateUtil.addDays(new Date(), 3);
		}
	}
	/**
	 * Request codes for the province/city/area picker; their results go through setFromTv and
	 * setToTv.
	 */
	private static final int FROM_TV_REQUESTCODE =90001,TO_TV_REQUESTCODE = 90002;
	
	/**
	 * Set in onCreate from the intent extra "isCitySend", before initFromToPlaceView reads it.
	 */
	private boolean isCitySend = false;
	/*
	 * 设置起始地和目的地初步值
	 */
	private void initFromToPlaceView() {
		fromTV = (TextView) findViewById(R.id.fromTV);
		toTV = (TextView) findViewById(R.id.toTV);
		fromDetailET = (EditText) findViewById(R.id.fromDetailET);
		toDetailET = (EditText) findViewById(R.id.toDetailET);
		geoIV = (ImageView) findViewById(R.id.geoIV1);
		geoIV2 = (ImageView) findViewById(R.id.geoIV2);
		
		// Shows the origin built from the location read in onCreate, with the app's address detail
		// below it.
		fromTV.setText(fromProvince+ fromCityName+ fromCountyName);
		fromDetailET.setText(gApp.getAddressDetail());
		if(isCitySend){//城市过来要初始化默认的目的地
			// When opened from the city list, the destination text comes from CityUtil, while
			// endProvince and the other end fields stay empty.
			toTV.setText(CityUtil.initFromTV(this));
		}
	
	}
	
	/**
	 * The area fields open ProvinceCityAreaActivity with the current parts, and the location icons
	 * open the map screen with codes 2008 and 2009; onActivityResult handles all four.
	 */
	public void setPopWinLis() {
		fromTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PubRequiredCarInfoActivity.this, ProvinceCityAreaActivity.class);
				intent.putExtra("province", fromProvince);
				intent.putExtra("city", fromCityName);
				intent.putExtra("area", fromCountyName);
				intent.putExtra("type", 0);
				intent.putExtra("quanSheng", 3);
				startActivityForResult(intent, FROM_TV_REQUESTCODE);

			}
		});
		
		toTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PubRequiredCarInfoActivity.this, ProvinceCityAreaActivity.class);
				intent.putExtra("province", endProvince);
				intent.putExtra("city", endCityName);
				intent.putExtra("area", endCountyName);
				intent.putExtra("type", 0);
				intent.putExtra("quanSheng", 3);
				startActivityForResult(intent, TO_TV_REQUESTCODE);

			}
		});
		geoIV.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("provinceName", fromProvince);
				i.putExtra("cityName", fromCityName);
				i.putExtra("countyName", fromCountyName);
				i.putExtra("streetName", startAddressDetail);
				i.putExtra("latitude", startLatitude);
				i.putExtra("longitude", startLongitude);
				LogUtil.wzLog_i(TAG, "provinceName="+fromProvince+";cityName="+fromCityName+";latitude="+startLatitude+";longitude="+startLongitude);
				i.setClass(PubRequiredCarInfoActivity.this, Util_LatLong_Area_Activity.class);
				startActivityForResult(i, 2008);// 地图搜索界面
			}
		});
		geoIV2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent();
				// The map screen is always given a province for the destination: "北京市" when none
				// has been chosen yet.
				i.putExtra("provinceName", endProvince.equals("")?"北京市":endProvince);
				i.putExtra("cityName", endCityName);
				i.putExtra("countyName", endCountyName);
				i.putExtra("streetName", endAddressDetail);
				i.putExtra("latitude", endLatitude);
				i.putExtra("longitude", endLongitude);
				i.setClass(PubRequiredCarInfoActivity.this, Util_LatLong_Area_Activity.class);
				startActivityForResult(i, 2009);// 地图搜索界面
			}
		});
	}
	
	/**
	 * Splits on "-": for example, "P-C-D" sets all three parts, "P-C" clears the county, "P"
	 * clears city and county, and any parts after the third are ignored. An empty addr keeps the
	 * old parts but still redraws the text.
	 */
	private void setToTv(String addr) {//传入省 市 区  或者省份
		
		if (!addr.equals("")) {
			String[] addrs = addr.split("-");
			if (addrs != null && addrs.length > 0) {
				if (addrs.length == 1) {
					endProvince = addrs[0];
					endCityName = "";
					endCountyName = "";
				} else if (addrs.length == 2) {
					endProvince = addrs[0];
					endCityName = addrs[1];
					endCountyName = "";
				} else {
					endProvince = addrs[0];
					endCityName = addrs[1];
					endCountyName = addrs[2];
				}
			}
		} 

		toTV.setText(endProvince+endCityName+endCountyName);
		// The detail is cleared because it described the previous area.
		toDetailET.setText("");
	}

	
	/**
	 * Same splitting rules as setToTv, applied to the origin fields; it also clears fromDetailET.
	 */
	private void setFromTv(String addr) {//传入省 市 区  或者省份
		
		if (!addr.equals("")) {
			String[] addrs = addr.split("-");
			if (addrs != null && addrs.length > 0) {
				if (addrs.length == 1) {
					fromProvince = addrs[0];
					fromCityName = "";
					fromCountyName = "";
				} else if (addrs.length == 2) {
					fromProvince = addrs[0];
					fromCityName = addrs[1];
					fromCountyName = "";
				} else {
					fromProvince = addrs[0];
					fromCityName = addrs[1];
					fromCountyName = addrs[2];
				}
			}
		} 

		fromTV.setText(fromProvince+fromCityName+fromCountyName);
		fromDetailET.setText("");
	}

	
}
