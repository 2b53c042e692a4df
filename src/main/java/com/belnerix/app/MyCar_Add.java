/*
 * Runs a form for adding a vehicle or editing an existing one, then submits it to the server.
 * onCreate builds the views, pre-fills them from the logged-in user and the launching intent's
 * extras, and may start background threads that fetch the car's stored details and the car-type
 * list. Sub-screens started for a result supply the car type, length, contact, location and
 * photos, and onActivityResult writes their answers back into views and fields. On submit,
 * checkData validates the form and addCarAction posts the collected pairs from a worker thread.
 * Every worker reports through mHandler, which runs on the main thread, updates the UI and
 * finishes with RESULT_OK on success. Each photo slot keeps in its ImageView tag either a local
 * file path or a server URL, and the submit and viewer logic branch on which one it holds.
 */
package com.belnerix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.belnerix.app.model.CitySpinnerBean;
import com.belnerix.app.sqlite.DaoSQL;
import com.belnerix.app.util.AsyncImageLoader;
import com.belnerix.app.util.CarUtil;
import com.belnerix.app.util.CommonUtils;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.HttpUtil_push;
import com.belnerix.app.util.ImgUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.TextWatcherVelmevex;
import com.belnerix.app.util.Validation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCar_Add extends Activity {

	private static final String TAG = "MyCar_Add";
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them, together
	 * with the literal codes 2003, 2004, 2005 and 2008 used in setLis.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int CAMERA_WITH_DATA = 3023;
	private static final int REQ_CODE_DEL_IMG = 1001;
	private static final int REQ_CORP_IMG = 3000;
	/**
	 * A single endpoint serves both add and edit; submit sends an empty carId when carID is null.
	 */
	private static final String ADD_CAR_ACTION = Constants.SERVER_PROJECT_URL + "/car/caraddcaroperatecardrivercs/addCarOrCarIssueInterface";
	
	private Button backBtn;
	private TextView headerTV;
	private ImageView photoIV = null;
	private ImageView imgIV1;
	private ImageView imgIV2;
	private AlertDialog.Builder builder = null;
	private AlertDialog alert = null;
	/**
	 * Index 0 opens the gallery, and any other index takes a camera photo, as handled in
	 * showPickImgDig.
	 */
	final CharSequence[] items = { "相册", "拍照" };

	private EditText numET;
	private ImageView geoIV;
	/**
	 * Zero means no location is known: submit sends an empty string for a zero value, and geoIV
	 * passes coordinates to the picker only when both are nonzero.
	 */
	private double carLongitude = 0;
	private double carLatitude = 0;
	private TextView addrTV;
	private TextView carTypeTV;
	private TextView carLengthTV;
	private EditText linkET;
	private EditText telET;
	private EditText weightET;
	private Button submitBtn;
	private ImageView telbookIV1;
	private TextView onTV;
	private TextView offTV;
	
	private String partyID = "";
	private String carOwner = "";
	/**
	 * Null means add mode. A non-null value switches the header, locks the plate field, changes
	 * the success toast and drops the address requirement in checkData.
	 */
	private String carID = null;
	
	private String imgPath = null;
	
	private ArrayList<CitySpinnerBean>	carTypeList = null;

	/**
	 * 0 means GPS fitted and 1 means not fitted; it is set by the onTV/offTV listeners and sent as
	 * "gps".
	 */
	private int instoreGPS = 0;
	/**
	 * The camera returns no path when EXTRA_OUTPUT is used, so the generated file name is kept
	 * here for the CAMERA_WITH_DATA result.
	 */
	private String tkPhotoName = "";
	
	/**
	 * Source paths of gallery picks. bigImg1 and bigImg2 belong to slots 1 and 2, and the image
	 * viewers fall back to them when the full-size file is not found next to the "_small" copy.
	 */
	private String orgImgPath = null;
	private String bigImg1 = null;
	private String bigImg2 = null;
	
	private final int GET_CARINFO_SUCC = 1000;
	
	/**
	 * Every message first dismisses the submit progress dialog if one exists, then acts on
	 * msg.what. 4000, 4001, 4002 and 4004 come from the submit or detail threads, 4999 signals a
	 * network failure, 2003 carries the car-type JSON and GET_CARINFO_SUCC carries the car-detail
	 * JSON.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(dig != null) {
				dig.dismiss();
			}
			if(msg.what == 4000){//修改成功OR新增成功
				if(carID != null){
					Toast.makeText(MyCar_Add.this, "修改成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(MyCar_Add.this, "新增成功", Toast.LENGTH_SHORT).show();
				}
				// RESULT_OK lets the launching screen know that a car was saved before this one
				// closes.
				setResult(RESULT_OK);
				MyCar_Add.this.finish();
			}else if(msg.what == 4002){//车牌重复
				Toast.makeText(MyCar_Add.this, "该车牌已添加，请更换车牌", Toast.LENGTH_SHORT).show();
			}else if(msg.what == 2003) {//获取车辆类型成功
				// The array is expected to hold objects with "ctId" and "carType". Entries parsed
				// before a JSONException are kept, and the list is still stored below.
				carTypeList = new ArrayList<CitySpinnerBean>();
				if(msg.obj != null) {
					try {
						JSONArray ja = new JSONArray(msg.obj.toString());
						if(ja != null && ja.length() > 0) {
							for(int i = 0; i < ja.length(); i++) {
								JSONObject jo = ja.getJSONObject(i);
								carTypeList.add(new CitySpinnerBean(jo.getString("ctId"), jo.getString("carType")));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(carTypeList != null && carTypeList.size() > 0){
					if(dao == null) {
						dao = new DaoSQL(gapp.getSqliteDBname(), 1);
					}
					// Replaces the local type table for category 2 with the new list; category 2
					// is the same key that onCreate counts and that submit uses to look up ctId.
					dao.refreshTypeData(MyCar_Add.this, carTypeList, 2);
					//保存最后更新时间
					SharedPreferences.Editor edit = pref.edit();
					// The timestamp is written only when at least one type arrived, so an empty or
					// failed fetch is retried the next time the screen opens.
					edit.putLong("lastTime", System.currentTimeMillis());
					edit.commit();
				}
			}else if(msg.what == 4001){
				Toast.makeText(MyCar_Add.this, "请重新登录", Toast.LENGTH_LONG).show();
				Intent i = new Intent();
				i.setClass(MyCar_Add.this, UserLoginActivity.class);
				startActivity(i);
			}else if(msg.what == 4004) {//无车辆信息返回
				Toast.makeText(MyCar_Add.this, "操作失败或无记录", Toast.LENGTH_SHORT).show();
			}else if(msg.what == 4999){//网络异常
				Toast.makeText(MyCar_Add.this, "网络不给力，请检查网络连接", Toast.LENGTH_SHORT).show();
			}else if(msg.what == 4001){//重新登录
				Toast.makeText(MyCar_Add.this, "请重新登录", Toast.LENGTH_LONG).show();
				Intent i = new Intent();
				i.setClass(MyCar_Add.this, UserLoginActivity.class);
				startActivity(i);
			}else if(msg.what == GET_CARINFO_SUCC) {//获取车辆信息成功
				// Fills the form from the stored car. A key missing from the response leaves the
				// value that onCreate already set from the extras.
				if(msg.obj != null) {
					try {
						JSONObject jo = new JSONObject(msg.obj.toString());
						String frontUrl = null;
						String licenseUrl = null;
						
						//车辆前照
						if(jo.has("frontUrl")) {
							frontUrl = jo.getString("frontUrl");
							if(frontUrl != null && !"".equals(frontUrl)){
								System.out.println(frontUrl);
								// Backslashes are removed and the server base is prefixed to build
								// an absolute URL, e.g. "\/upload\/a.jpg" becomes "/upload/a.jpg"
								// and then SERVER_PROJECT_URL + "/upload/a.jpg".
								frontUrl = frontUrl.replace("\\", "");
								frontUrl = Constants.SERVER_PROJECT_URL + frontUrl;
								System.out.println(frontUrl);
							}
						}
						//证件照片
						if(jo.has("licenseUrl")) {
							licenseUrl = jo.getString("licenseUrl");
							if(licenseUrl != null && !licenseUrl.equals("")) {
								System.out.println(licenseUrl);
								licenseUrl = licenseUrl.replace("\\", "");
								licenseUrl = Constants.SERVER_PROJECT_URL + licenseUrl;
								System.out.println(licenseUrl);
							}
						}
						//车辆所在地
						if(jo.has("carAddress")) {
							String carAddress = jo.getString("carAddress");
							if(carAddress != null) addrTV.setText(carAddress);
						}
						//联系人
						if(jo.has("driverName1")) {
							String driverName1 = jo.getString("driverName1");
							if(driverName1 != null) linkET.setText(driverName1);
						}
						//联系电话
						if(jo.has("driverTel1")) {
							String driverTel1 = jo.getString("driverTel1");
							if(driverTel1 != null) telET.setText(driverTel1);
						}
						//GPS
						if(jo.has("gps")){
							try {
								instoreGPS = jo.getInt("gps");
							} catch (Exception e) {
								e.printStackTrace();
							}
							// performClick runs the toggle listener, so instoreGPS and both button
							// colours are updated together. If getInt fails, the previous value (0
							// at first) selects the "on" button.
							if(instoreGPS == 0){
								onTV.performClick();
							}else{
								offTV.performClick();
							}
						}
						//经纬度
						if(jo.has("longitude") && jo.has("latitude")){
							try {
								carLongitude = jo.getDouble("longitude");
								carLatitude = jo.getDouble("latitude");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						//加载前照
						AsyncImageLoader imgLoader = new AsyncImageLoader();
						// The tag is set to the URL before loading, and the callback applies the
						// drawable only if the tag still equals that URL, so a later photo placed
						// in the slot is not overwritten. A non-null return value is shown at
						// once.
						if(frontUrl != null && !frontUrl.equals("")){
							imgIV1.setVisibility(View.VISIBLE);
							imgIV1.setTag(frontUrl);
							Drawable drab = imgLoader.loadDrawable(frontUrl, new AsyncImageLoader.ImageCallback(){
								@Override
								public void imageLoaded(Drawable imageDrawable,
										String imageUrl) {
									if(imgIV1.getTag().toString().equals(imageUrl)){
										if(imageDrawable != null){
											imgIV1.setImageDrawable(imageDrawable);
										}
									}
								}
							});
							if(drab != null){
								imgIV1.setImageDrawable(drab);
							}
						}
						//加载证件照片
						if(licenseUrl != null && !licenseUrl.equals("")){
							imgIV2.setVisibility(View.VISIBLE);
							imgIV2.setTag(licenseUrl);
							Drawable drab = imgLoader.loadDrawable(licenseUrl, new AsyncImageLoader.ImageCallback(){
								@Override
								public void imageLoaded(Drawable imageDrawable,
										String imageUrl) {
									if(imgIV2.getTag().toString().equals(imageUrl)){
										if(imageDrawable != null){
											imgIV2.setImageDrawable(imageDrawable);
										}
									}
								}
							});
							if(drab != null){
								imgIV2.setImageDrawable(drab);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	/**
	 * Shown while a submit is running; any message to mHandler dismisses it.
	 */
	private ProgressDialog dig = null;
	DaoSQL dao = null;
	/**
	 * Relative actions; GetCarDetail and GetCarTypeThread prefix them with SERVER_PROJECT_URL.
	 */
	private String action_get_cartype = "/car/cartypecs/searchCarType";
	private String action_get_carinfo_byid = "/car/carcs/searchAllByCarId";
	private SharedPreferences pref = null;
	/**
	 * Millisecond time of the last successful type fetch, read from preferences; 0 means none was
	 * recorded.
	 */
	private Long lastGetTypeTime = 0l;
	GlobalApplication gapp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();
		findView();
		setLis();
		gapp = (GlobalApplication)getApplication();
		dao = new DaoSQL(gapp.getSqliteDBname(), 1);
		partyID = gapp.getPartyId();
		carOwner = gapp.getPartyName();
		initPuberInfo();
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if(extras != null){
			//修改车辆
			try {
				carID = extras.getString("carId");
			} catch (Exception e) {
				e.printStackTrace();
			}
			numET.setText(extras.getString("carPlateNumber") == null? "" : extras.getString("carPlateNumber"));
			try {
				carTypeTV.setText(extras.getString("carType") == null? "" : extras.getString("carType"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A missing length defaults to "9.6米", and a bare number gets the unit appended, e.g.
			// "13" becomes "13米". Submit later turns the text back into a number with
			// CarUtil.getCarLengthByStr.
			String longs = extras.getString("carLong");
			if(longs == null) {
				longs = "9.6米";
			}else if(!longs.contains("米")) {
				longs = longs + "米";
			}
			carLengthTV.setText(longs);
			weightET.setText(extras.getString("carHoldPassenger") == null? "" : extras.getString("carHoldPassenger"));
			linkET.setText(extras.getString("driverName") == null? "" : extras.getString("driverName"));
			telET.setText(extras.getString("driverTel") == null? "" : extras.getString("driverTel"));
			// Only an edit with a car id fetches the full details; the query sends the car id and
			// the user's phone number, or an empty name.
			if(carID != null) {
				new GetCarDetail(action_get_carinfo_byid, "carId=" + carID + "&name=" + 
						(gapp.getUserPhoneNum() == null? "" : gapp.getUserPhoneNum())).start();
				headerTV.setText("修改车辆");
				// setFocusable(false) keeps the plate number fixed while editing.
				numET.setFocusable(false);	//不可修改
			}
		}
		
		//获取车辆类型信息
		pref = getPreferences(Context.MODE_PRIVATE);
		lastGetTypeTime = pref.getLong("lastTime", 0);
		// The window is 24 * 3600 * 1000 = 86,400,000 ms, one day. Within that window the types
		// are fetched only if the local category-2 table is empty; otherwise, including when no
		// fetch was ever recorded, they are fetched again.
		if(lastGetTypeTime != 0 && System.currentTimeMillis() - lastGetTypeTime <= 24 * 3600 * 1000) { 
			//一天之内刷新过
			if(dao.getTypeInfoCount(MyCar_Add.this, 2) == 0) {
				//若无数据，则发请求获取
				new GetCarTypeThread(action_get_cartype, "name=" +(gapp.getUserPhoneNum() == null? "" : gapp.getUserPhoneNum())).start();
			}
		}else {
			new GetCarTypeThread(action_get_cartype, "name=" +(gapp.getUserPhoneNum() == null? "" : gapp.getUserPhoneNum())).start();
		}
		
		//监测吨位
		setWeightVolumeWatcher();
	}
	
	
	public void initTitle() {
		// requestWindowFeature must come before setContentView, or Android throws; the custom
		// title layout is applied afterwards. The header text set here is replaced with the edit
		// title in onCreate when a car id is given.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_user_add_car);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_style_back);
		backBtn = (Button)findViewById(R.id.backBtn);
		headerTV = (TextView)findViewById(R.id.titleTV);
		headerTV.setText("新增车辆");
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyCar_Add.this.finish();
			}
		});
	}
	
	public void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause so the analytics library can track this screen's
		// sessions.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void findView(){
		photoIV = (ImageView) findViewById(R.id.photoIV);
		numET = (EditText)findViewById(R.id.carnumET);
		weightET = (EditText)findViewById(R.id.weightET);
		addrTV = (TextView)findViewById(R.id.addrTV);
		linkET = (EditText)findViewById(R.id.linkET);
		telET = (EditText)findViewById(R.id.telET);
		carTypeTV = (TextView)findViewById(R.id.carTypeTV);
		carLengthTV = (TextView)findViewById(R.id.carLengthTV);
		geoIV = (ImageView)findViewById(R.id.geoIV1);
		submitBtn = (Button)findViewById(R.id.submitBtn);
		telbookIV1 = (ImageView)findViewById(R.id.telbookIV1);
		imgIV1 = (ImageView)findViewById(R.id.img1);
		imgIV2 = (ImageView)findViewById(R.id.img2);
		onTV = (TextView)findViewById(R.id.onTV);
		offTV = (TextView)findViewById(R.id.offTV);
	}
	
	/**
	 * Each picker is started with the request code that onActivityResult handles: 2003 for type,
	 * 2004 for length, 2005 for contacts, 2008 for location and REQ_CODE_DEL_IMG for the image
	 * viewer.
	 */
	public void setLis(){
		photoIV.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				showPickImgDig();
			}
		});
		geoIV.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				Intent i = new Intent();
				// Stored coordinates are passed only when editing and both are nonzero, so the
				// location picker can open at the car's current position.
				if(carID != null && carLongitude != 0 && carLatitude != 0) {
					i.putExtra("longitude", carLongitude);
					i.putExtra("latitude", carLatitude);
					i.putExtra("title", "修改车辆位置");
				}
				i.setClass(MyCar_Add.this, Util_LatLong_Area_Activity.class);
				startActivityForResult(i, 2008);
			}
		});
		telbookIV1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent();
				i.putExtra("requestCode", 2005);
				i.setClass(MyCar_Add.this, SelectLVActivity.class);
				startActivityForResult(i, 2005);
			}
		});
		carTypeTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("requestCode", 2003);
				i.setClass(MyCar_Add.this, SelectLVActivity.class);
				startActivityForResult(i, 2003);
			}
		});
		carLengthTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("requestCode", 2004);
				i.setClass(MyCar_Add.this, SelectLVActivity.class);
				startActivityForResult(i, 2004);
			}
		}); 
		imgIV1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(imgIV1.getTag() != null){
					Intent i = new Intent();
					String orgImg = null;
					// Removing "_small" from the tag gives the full-size candidate. For a camera
					// photo ".../car_<ms>_small.jpg" becomes ".../car_<ms>.jpg", the file the
					// camera wrote. For a gallery pick that file usually does not exist, so
					// bigImg1 (the source path) is used instead.
					orgImg = imgIV1.getTag().toString().replace("_small", "");
					if(orgImg.startsWith("http://")){
						i.putExtra("imgPath", orgImg);
					}else{
						if(new File(orgImg).exists()){
							i.putExtra("imgPath", orgImg);
						}else{//使用相册原图路径
							i.putExtra("imgPath", bigImg1);
						}
					}
					i.setClass(MyCar_Add.this, ShowBigimgActivity.class);
					// The viewer can delete the image and report it back under REQ_CODE_DEL_IMG;
					// picType and carId tell it which stored picture of which car is shown.
					i.putExtra("showDelBtn", true);
					i.putExtra("picType", "frontPicCode");
					i.putExtra("carId", carID);
					startActivityForResult(i, REQ_CODE_DEL_IMG);
				}
			}
		});
		imgIV2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(imgIV2.getTag() != null){
					Intent i = new Intent();
					String orgImg = null;
					orgImg = imgIV2.getTag().toString().replace("_small", "");
					if(orgImg.startsWith("http://")){
						i.putExtra("imgPath", orgImg);
					}else{
						if(new File(orgImg).exists()){
							i.putExtra("imgPath", orgImg);
						}else{//使用相册原图路径
							i.putExtra("imgPath", bigImg2);
						}
					}
					i.setClass(MyCar_Add.this, ShowBigimgActivity.class);
					i.putExtra("showDelBtn", true);
					i.putExtra("picType", "licensePicCode");
					i.putExtra("carId", carID);
					startActivityForResult(i, REQ_CODE_DEL_IMG);
				}
			}
		});
		onTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Selects "GPS fitted": sets the value to 0 and highlights this button while
				// greying the other. offTV does the reverse with value 1.
				instoreGPS = 0;
				onTV.setBackgroundColor(getResources().getColor(R.color.lightblue));
				offTV.setBackgroundColor(getResources().getColor(R.color.lightgray));
				onTV.setTextColor(Color.WHITE);
				offTV.setTextColor(Color.GRAY);
			}
		});
		offTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				instoreGPS = 1;
				offTV.setBackgroundColor(getResources().getColor(R.color.lightblue));
				onTV.setBackgroundColor(getResources().getColor(R.color.lightgray));
				offTV.setTextColor(Color.WHITE);
				onTV.setTextColor(Color.GRAY);
			}
		});
		submitBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				// Nothing is sent unless checkData passes. The dialog is cancelable, but
				// cancelling does not stop the worker thread.
				if(checkData()){
					dig = ProgressDialog.show(MyCar_Add.this, "", "提交中..");
					dig.setCancelable(true);
					dig.setCanceledOnTouchOutside(false);
					
					List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
					postParams.add(new BasicNameValuePair("carId", carID == null? "" : carID));
					postParams.add(new BasicNameValuePair("carOwnerPartyId", partyID));		//用户ID
					postParams.add(new BasicNameValuePair("carOwner", carOwner));									//车辆持有人
					postParams.add(new BasicNameValuePair("operationStatus", "0"));											//车辆状态
					postParams.add(new BasicNameValuePair("carAddress", addrTV.getText().toString()));								//车辆所在地
					postParams.add(new BasicNameValuePair("longitude", carLongitude == 0? "" : carLongitude + ""));			//经度
					postParams.add(new BasicNameValuePair("latitude", carLatitude == 0? "" : carLatitude + ""));					//纬度
					postParams.add(new BasicNameValuePair("carPlateNumber", numET.getText().toString()));				//车牌数字
					// The type code is looked up in the local type table by the displayed name, so
					// it depends on the type list fetched in onCreate.
					postParams.add(new BasicNameValuePair("ctId", dao.getwebIDbyName(MyCar_Add.this, 2, carTypeTV.getText().toString()) + ""));		//车辆类型编码
					postParams.add(new BasicNameValuePair("carType", carTypeTV.getText().toString()));		//车辆类型
					postParams.add(new BasicNameValuePair("carLong", CarUtil.getCarLengthByStr(carLengthTV.getText().toString()) + ""));					//车辆长度
					postParams.add(new BasicNameValuePair("carHoldPassenger", weightET.getText().toString()));									//车辆载重
					postParams.add(new BasicNameValuePair("driverName1", linkET.getText().toString()));							//主司机姓名
					postParams.add(new BasicNameValuePair("driverTel1", telET.getText().toString()));								//主司机电话
					postParams.add(new BasicNameValuePair("picId", 0 + ""));							//图片ID
					postParams.add(new BasicNameValuePair("", ""));
					
					//车辆照片
					if (imgIV1.getVisibility() == View.VISIBLE
							&& imgIV1.getTag() != null && !imgIV1.getTag().toString().startsWith("http://")){
						Bitmap bm = BitmapFactory.decodeFile(imgIV1.getTag().toString());
						if (bm != null){
							postParams.add(new BasicNameValuePair("frontPicCode",
									CommonUtils.byteArrayToString(ImgUtil.Bitmap2Bytes(bm))));
							postParams.add(new BasicNameValuePair("frontPicLong", bm.getHeight() + ""));
							postParams.add(new BasicNameValuePair("frontWide", bm.getWidth() + ""));
							// The original name is the part after the last slash, e.g.
							// "car_<ms>_small.jpg".
							int lastIndex = imgIV1.getTag().toString().lastIndexOf("/");
							postParams.add(new BasicNameValuePair("frontOriginalName", 
									imgIV1.getTag().toString().substring(lastIndex + 1)));
							// Recycled right after its bytes and size are read, to free the
							// decoded pixels before the next photo is decoded.
							bm.recycle();
						}
					} else {
						postParams.add(new BasicNameValuePair("frontPicCode", ""));
						postParams.add(new BasicNameValuePair("frontPicLong", "0"));
						postParams.add(new BasicNameValuePair("frontWide", "0"));
						postParams.add(new BasicNameValuePair("frontOriginalName", ""));
					}
					
					//行驶证照片
					if (imgIV2.getVisibility() == View.VISIBLE
							&& imgIV2.getTag() != null && !imgIV2.getTag().toString().startsWith("http://")){
						Bitmap bm = BitmapFactory.decodeFile(imgIV2.getTag().toString());
						if (bm != null){
							postParams.add(new BasicNameValuePair("licensePicCode", 
									CommonUtils.byteArrayToString(ImgUtil.Bitmap2Bytes(bm))));
							postParams.add(new BasicNameValuePair("licensePicLong", bm.getHeight() + ""));
							postParams.add(new BasicNameValuePair("licenseWide", bm.getWidth() + ""));
							int lastIndex = imgIV2.getTag().toString().lastIndexOf("/");
							postParams.add(new BasicNameValuePair("licenseOriginalName", 
									imgIV2.getTag().toString().substring(lastIndex + 1)));
							bm.recycle();
						}
					} else {
						postParams.add(new BasicNameValuePair("licensePicCode", ""));
						postParams.add(new BasicNameValuePair("licensePicLong", "0"));
						postParams.add(new BasicNameValuePair("licenseWide", "0"));
						postParams.add(new BasicNameValuePair("licenseOriginalName", ""));
					}
					
					postParams.add(new BasicNameValuePair("deviceId", ""));	//设备编号
					postParams.add(new BasicNameValuePair("deviceType", ""));	//设备类型
					postParams.add(new BasicNameValuePair("gps", instoreGPS + ""));	//GPS（0-接入 1-未接入）
					postParams.add(new BasicNameValuePair("name", gapp.getUserPhoneNum()));
					addCarAction(postParams);
				}
			}
		});
	}

	private void addCarAction(final List<BasicNameValuePair>params) {
		// The POST runs off the main thread, and its "msg" field is mapped to handler codes: ok to
		// 4000, sorry to 4004, relogin to 4001, reiteration to 4002. "Exception", a network or
		// parse failure, or a missing "msg" key sends 4005, which mHandler has no branch for, so
		// it only dismisses the dialog.
		new Thread(new Runnable(){
			@Override
			public void run() {
				String resultString = null;
				boolean ifreq = false;
				try {
					String result = HttpUtil.postRequest(ADD_CAR_ACTION, params);
					LogUtil.wzWebLog(TAG, ADD_CAR_ACTION, params);
					LogUtil.wzWebLog(TAG, ADD_CAR_ACTION, result);
					JSONObject jobject=new JSONObject(result);
					resultString = jobject.getString("msg");
					ifreq = true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally{
					if(ifreq){
						if(resultString.equals("ok")){//修改成功
							mHandler.sendEmptyMessage(4000);
						}else if(resultString.equals("sorry")){
							mHandler.sendEmptyMessage(4004);
						}else if(resultString.equals("relogin")){
							mHandler.sendEmptyMessage(4001);
						}else if(resultString.equals("Exception")){
							mHandler.sendEmptyMessage(4005);
						}else if(resultString.equals("reiteration")){
							mHandler.sendEmptyMessage(4002);
						}
					}else{
						mHandler.sendEmptyMessage(4005);
					}
				}
			}
		}).start();
	}

	
	public void setWeightVolumeWatcher(){
		// Attaches the weight limit checker to the weight field, with the toast text shown when
		// the limit of 99 tons is exceeded.
		TextWatcherVelmevex weightWatcher = new TextWatcherVelmevex(this, weightET, "车辆载重最多99吨", 2);
		weightET.addTextChangedListener(weightWatcher);
	}
	
	public boolean checkData() {
		// Checks run in a fixed order, and only the first failing field takes focus and shows its
		// toast. The address is required only when adding, because an edit keeps the stored
		// location.
		boolean valid = false;
		if(!Validation.isCarNumber(numET.getText().toString().trim())){
			numET.requestFocus();
			Toast.makeText(this, "车牌号格式错误", Toast.LENGTH_SHORT).show();
		}else if(weightET.getText().toString().equals("")) {
			weightET.requestFocus();
			Toast.makeText(this, "车辆载重不能为空", Toast.LENGTH_SHORT).show();
		}else if(carTypeTV.getText().toString().equals("")) {
			carTypeTV.requestFocus();
			Toast.makeText(this, "车辆类型必填", Toast.LENGTH_SHORT).show();
		}else if(carID == null && addrTV.getText().toString().trim().equals("")) {
			addrTV.requestFocus();
			Toast.makeText(this, "车辆位置不能为空", Toast.LENGTH_SHORT).show();
		}else if(!Validation.isMobileNO(telET.getText().toString().trim())){
			telET.requestFocus();
			Toast.makeText(this, "手机格式错误", Toast.LENGTH_SHORT).show();
		}else if(Validation.hasKeywords(linkET.getText().toString().trim())){
			linkET.requestFocus();
			Toast.makeText(this, "联系人中有sorry，keyword,login等关键字", Toast.LENGTH_SHORT).show();
		}else{
			valid = true;
		}
		return valid;
	}

	public void showPickImgDig(){
		builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择照片");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (item == 0){
					doPickPhotoFromGallery();
				}else{
					// The camera path writes its output to external storage, so it is offered only
					// when that storage is mounted.
					String status = Environment.getExternalStorageState();
					if (status.equals(Environment.MEDIA_MOUNTED)){
						doTakePhoto();
					}else{
						Toast.makeText(MyCar_Add.this, "没有SD卡", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		alert = builder.create();
		alert.show();
	}
	
	protected void doPickPhotoFromGallery(){
		try 
		{ 
			// Launch picker to choose a photo
			final Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没发现相册", Toast.LENGTH_LONG).show();
		}
	}

	protected void doTakePhoto(){
		try {
			// 调用手机的拍照功能
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The file name is built from the current millisecond time, e.g. "car_<millis>.jpg",
			// so each capture gets a new file. The same name later gives the "_small" copy and
			// lets the viewer find the original.
			tkPhotoName = "car_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
			// 将拍摄的照片保存到sdcard上的指定路径下
			Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/velmevex/56/images/",
					tkPhotoName));
			// With EXTRA_OUTPUT the camera writes the full-size image to this file instead of
			// returning it in the result intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有找到摄像头", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Cancelled or failed results are ignored, so the form keeps its current values.
		if (resultCode == RESULT_OK){
			switch (requestCode){
			case REQ_CODE_DEL_IMG:
				// The viewer returns the path of the deleted image. A URL is compared with slot
				// 1's tag after stripping "_small", and a local path is compared with the raw tag;
				// a match hides slot 1, and anything else hides slot 2.
				if(data != null){
					String backImgPath = data.getStringExtra("imgPath");
					if(backImgPath != null){
						if(backImgPath.startsWith("http://")){
							if(imgIV1.getTag() != null && imgIV1.getTag().toString().replace("_small", "").equals(backImgPath)){
								imgIV1.setVisibility(View.GONE);
							}else{
								imgIV2.setVisibility(View.GONE);
							}
						}else{
							if(imgIV1.getTag() != null && imgIV1.getTag().toString().equals(backImgPath)){
								imgIV1.setVisibility(View.GONE);
							}else{
								imgIV2.setVisibility(View.GONE);
							}
						}
					}
				}
				break;
			case 2003://车辆类型
				if(data != null){
					String item = data.getExtras().getString("item");
					if(item != null){
						carTypeTV.setText(item);
					}
				}
				break;
			case 2004://车辆长度
				if(data != null){
					String item = data.getExtras().getString("item");
					if(item != null){
						carLengthTV.setText(item);
					}
				}
				break;
			case 2005://通讯录返回
				if(data != null){
					String linkName = data.getExtras().getString("linkName");
					String linkTel = data.getExtras().getString("linkTel");
					
					if(linkName != null){
						linkET.setText(linkName);
					}
					if(linkTel != null){//去掉+86前缀
						// The "+86" country prefix is removed, e.g. "+8613800000000" becomes
						// "13800000000", before it goes into the phone field that checkData
						// validates.
						linkTel = linkTel.replace("+86", "");
						telET.setText(linkTel);
					}
					
				}
				break;
			case 2008://车辆所在地
				if(data != null){
					String provinceName = data.getExtras().getString("provinceName");
					String cityName = data.getExtras().getString("cityName");
					// The address joins province and city. The city is skipped when it is empty or
					// the same as the province, and the generic names "市", "市辖区" and "县" add
					// nothing, e.g. "北京市" with "市辖区" gives "北京市". The coordinates are taken even
					// when no name was returned.
					String from = "";
					if(provinceName != null && !provinceName.equals("")){
						from += provinceName;
					}
					if(cityName != null && !cityName.equals("") && !cityName.equals(provinceName)){
						if(cityName.equals("市") || cityName.equals("市辖区") || cityName.equals("县")){//去掉【-市】【-市辖区】【-县】
							cityName = "";
						}
						from += cityName;
					}
					if(!from.equals("")){
						addrTV.setText(from);
					}
					carLatitude = data.getExtras().getDouble("latitude");
					carLongitude = data.getExtras().getDouble("longitude");
				}
				break;
			case PHOTO_PICKED_WITH_DATA:
				if (data != null){
					Uri uri = data.getData();
					// The gallery URI is turned into a file path, then decoded and scaled with 480
					// and 800 passed as the size bounds. A null path or a failed decode shows the
					// storage toast.
					orgImgPath = ImgUtil.getPath(uri, this);
					Bitmap newBitmap = null;
					if(orgImgPath != null) {
						newBitmap = ImgUtil.zoomImg(orgImgPath, 480, 800);
					}
					if (newBitmap == null){
						Toast.makeText(this, "您的SD未装载，图片读取失败", Toast.LENGTH_SHORT).show();
					}else{
						LogUtil.wzLog_i("新图尺寸", newBitmap.getWidth() + "*" + newBitmap.getHeight());
						String filename = orgImgPath.substring(orgImgPath.lastIndexOf("/") + 1);
						LogUtil.wzLog_i("AddCar", "filename:" + filename);
						// "_small" is inserted before the first dot, e.g. "IMG_1.jpg" becomes
						// "IMG_1_small.jpg", and "a.b.jpg" becomes "a_small.b.jpg". A name without
						// a dot is saved unchanged.
						if(filename != null && filename.contains(".")){
							filename = filename.substring(0, 
									filename.indexOf(".")) + "_small" + filename.substring(filename.indexOf("."));
							LogUtil.wzLog_i("AddCar", "filename:" + filename);
						}
						ImgUtil.saveImgToSD(Environment.getExternalStorageDirectory().getAbsolutePath() + "/velmevex/56/images/",
								filename, newBitmap);
						imgPath = Environment.getExternalStorageDirectory().getAbsolutePath()
								+ "/velmevex/56/images/" + filename;
						LogUtil.wzLog_i("IMGPATH", "=" + imgPath);
						// If slot 1 is showing, the new image goes into slot 2, replacing any
						// image there; otherwise it fills slot 1. The source path is saved as that
						// slot's full-size fallback.
						if(imgIV1.getVisibility() == View.VISIBLE){
							imgIV2.setImageBitmap(newBitmap);
							imgIV2.setTag(imgPath);
							bigImg2 = orgImgPath;
							imgIV2.setVisibility(View.VISIBLE);
						}else{
							imgIV1.setImageBitmap(newBitmap);
							imgIV1.setTag(imgPath);
							imgIV1.setVisibility(View.VISIBLE);
							bigImg1 = orgImgPath;
						}
					}
				}
				break;
			case CAMERA_WITH_DATA:
				// Reads the file the camera wrote through EXTRA_OUTPUT, using the name kept in
				// tkPhotoName.
				Bitmap newBitmap = ImgUtil.zoomImg(Environment.getExternalStorageDirectory() + "/velmevex/56/images/" + tkPhotoName,
						480, 800);

				if (newBitmap != null){
					// The name is cut at ".jpg" and "_small.jpg" is appended, so "car_<ms>.jpg"
					// becomes "car_<ms>_small.jpg". The original stays beside it, and the viewer
					// finds it by removing "_small".
					String filename = tkPhotoName.substring(0, tkPhotoName.indexOf(".jpg")) + "_small.jpg";
					ImgUtil.saveImgToSD(Environment.getExternalStorageDirectory().getAbsolutePath() + "/velmevex/56/images/",
							filename, newBitmap);
					imgPath = Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/velmevex/56/images/" + filename;
					LogUtil.wzLog_i("IMGPATH", "=" + imgPath);
					if(imgIV1.getVisibility() == View.VISIBLE){
						imgIV2.setImageBitmap(newBitmap);
						imgIV2.setTag(imgPath);
						imgIV2.setVisibility(View.VISIBLE);
					}else{
						imgIV1.setImageBitmap(newBitmap);
						imgIV1.setTag(imgPath);
						imgIV1.setVisibility(View.VISIBLE);
					}
				}else{
					Toast.makeText(this, "获取拍照图片失败，您可从相册选取", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	}

    private void crop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 裁剪框的比例，1：1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪后输出图片的尺寸大小
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);

        intent.putExtra("outputFormat", "JPEG");// 图片格式
        intent.putExtra("noFaceDetection", true);// 取消人脸识别
        intent.putExtra("return-data", true);
        // 开启一个带有返回值的Activity，请求码为REQ_CORP_IMG
        startActivityForResult(intent, REQ_CORP_IMG);
    }
    
    protected void corpBitmap(Bitmap bm) {
		// Same crop request as crop, but passes the bitmap itself as the "data" extra and allows
		// scaling up so the output fills 320 by 320.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/*");

		intent.putExtra("data", bm); 
		
		intent.putExtra("crop", "true"); 
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1); 
		intent.putExtra("aspectY", 1); 
		// outputX outputY 是裁剪图片宽高像素
		intent.putExtra("outputX", 320); 
		intent.putExtra("outputY", 320); 
		
		intent.putExtra("outputFormat", "JPEG");// 图片格式
        intent.putExtra("noFaceDetection", true);// 取消人脸识别
		intent.putExtra("return-data", true); 
		
		intent.putExtra("scale", true);//黑边 
		intent.putExtra("scaleUpIfNeeded", true);//黑边
		
		startActivityForResult(intent, REQ_CORP_IMG);
	}

	public void initPuberInfo(){
		// Pre-fills the phone and contact name from the logged-in user when they are non-empty;
		// onCreate then overwrites them with the edited car's driver, if given.
		if(gapp.getUserPhoneNum()!= null && !gapp.getUserPhoneNum().equals("")){
			telET.setText(gapp.getUserPhoneNum());
		}
		if(gapp.getPartyName()!= null && !gapp.getPartyName().equals("")){
			linkET.setText(gapp.getPartyName());
		}
	}


	public void onDestory(){
		super.onDestroy();
		if (gapp != null){
			gapp = null;
		}
	}


	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		LogUtil.wzLog_i("UserInfoShowActivity", "onConfigurationChanged()");
	}
	
	/**
	 * Posts the query string and matches the raw response text for the "sorry" and "relogin" msg
	 * values. Any other non-null response is handed to mHandler whole as GET_CARINFO_SUCC. A null
	 * response sends nothing.
	 */
	class GetCarDetail extends Thread{
		String url;
		String params;
		
		GetCarDetail(String _action, String _params){
			url = Constants.SERVER_PROJECT_URL + _action;
			params = _params;
		}
		
		public void run(){
			HttpUtil_push push = new HttpUtil_push(url, "utf-8");
			String ret = push.post(params);
			if(ret != null) {
				if (ret.contains("\"msg\":\"sorry\"")) {// 无车辆信息
					mHandler.sendEmptyMessage(4004);
				} else if (ret.contains("\"msg\":\"relogin\"")) {// 需要重新登陆
					mHandler.sendEmptyMessage(4001);
				} else {
					Message msg = new Message();
					msg.what = GET_CARINFO_SUCC;
					msg.obj = ret.toString();
					mHandler.sendMessage(msg);
				}
			}
		}
	}
	
	/**
	 * Posts the type query and passes any non-null raw response to mHandler as 2003 for parsing
	 * and storage. A null response sends code 99, which mHandler has no branch for.
	 */
	class GetCarTypeThread extends Thread{
		String url;
		String params;
		
		public GetCarTypeThread(String _action, String _params){
			url = Constants.SERVER_PROJECT_URL + _action;
			params = _params;
		}
		
		public void run(){
			HttpUtil_push push = new HttpUtil_push(url, "utf-8");
			String ret = push.post(params);
			
			Looper.prepare();
			if (ret != null) {
				Message msg = new Message();
				msg.what = 2003;
				msg.obj = ret;
				mHandler.sendMessage(msg);
			} else {// 网络状况不佳
				mHandler.sendEmptyMessage(99);
			}
			Looper.myLooper().quit();
			Looper.loop();
		}
	}
}
