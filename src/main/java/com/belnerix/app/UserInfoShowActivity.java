/*
 * Shows the signed-in user's profile screen: head picture, account type, verification state,
 * points progress, and a panel of fields and certificate images that depends on the account type.
 * It also lets the user replace the head picture or log out. onCreate renders the profile JSON
 * cached in SharedPreferences straight away. Background threads then fetch fresh profile data and
 * the points record and post results to mHandler, which runs on the main thread and re-renders the
 * screen. Certificate images are cached in internal storage under an MD5 file name; a missing file
 * is downloaded, and its completion message makes loadImg run again. A new head picture goes from
 * the camera or gallery through the system crop and is uploaded on a worker thread.
 */
package com.belnerix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.umeng.analytics.MobclickAgent;
import com.belnerix.app.model.Integral;
import com.belnerix.app.model.UserViewInfo;
import com.belnerix.app.service.NegtiveGetMsgService;
import com.belnerix.app.util.AsyncImageLoader;
import com.belnerix.app.util.CommonUtils;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.MD5Util;
import com.belnerix.app.util.ToastUtil;
import com.belnerix.app.widget.ManaMySeekBar;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoShowActivity extends Activity {
	/**
	 * Log tag used by the points loader; other log calls pass literal tags.
	 */
	private static final String TAG = "UserInfoShowActivity";
	/**
	 * Every "what" code handled by mHandler. All of them, together with WHAT_DID_LOAD_DATA_tab1
	 * and WHAT_DID_LOAD_DATA_FAIL_tab1, share one switch, so each value must stay distinct. The
	 * image codes are also passed into loadImg and downFile, so a download posts back the same
	 * code that requested it.
	 */
	private static final int MSG_GOODS_LOADIMG_SFZ_OK = 1000,MSG_GOODS_LOADIMG_BUSINESS_OK=1001,
							MSG_RELOAD_INFO = 1002,MSG_CAR_LOADIMG_SFZ_OK = 1003,
							MSG_CAR_LOADIMG_DRIVERNUM_OK = 1004,MSG_CAPTAIN_LOADIMG_SFZ_OK = 1005,
							MSG_COMPANY_LOADIMG_ROADNUM_OK = 1019,MSG_COMPNY_BUS_OK = 1007,MSG_COMPNY_ORG_OK = 1006,MSG_COMPNY_TAX_OK = 1008,
							MSG_PARK_ORG_OK = 1009,MSG_PARK_BUS_OK = 1010,MSG_PARK_TAX_OK = 1011,
							MSG_PARK_LOADIMG_ROADNUM_OK = 1020,MSG_CAR_LOADIMG_ROADNUM_OK = 1018,
							MSG_NOSDCARD = 1012,
							MSG_GOODS_COMPANY_BUSINESS_OK = 1013,MSG_GOODS_COMPANY_TAX_OK = 1014,
							MSG_RELOGIN = 1015 ;
	/**
	 * Endpoints are built by appending fixed paths to Constants.SERVER_PROJECT_URL. The same
	 * prefix is also put before relative image paths that come back in the profile JSON.
	 */
	private static String GET_USER_INFO_URL = Constants.SERVER_PROJECT_URL+"/member/partymaterialmanagecs/detailOneMember",
			UPLOAD_USER_HEADS_IMG_URL = Constants.SERVER_PROJECT_URL
							+ "/member/partymaterialmanagecs/headPicUpload",
							USER_LOGOUT_URL = Constants.SERVER_PROJECT_URL
							+ "/account/accountmanageappcs/quit";
	/**
	 * Subdirectory of the app's internal files directory that holds downloaded certificate images;
	 * imagesPath builds the full path from it.
	 */
	private static final String PATH_IMAGES = "velmevex/56/images/";
	/**
	 * Numeric account type kept as a string; it is overwritten in onCreate from the application.
	 * initUserInfo and loadImg switch on values 1, 2, 3, 5, 6 and 9.
	 */
	private String partyType = "6";
	private RelativeLayout layout;
	private LinearLayout layout_data;
	private LinearLayout layoutGoodsOwner,layoutCarOwner,
			layoutCarCaptain,layoutCompany,layouPark,layoutGoodsCompany;
	/**
	 * The "userAccount" preferences hold the last login name and one cached profile JSON per name,
	 * stored under "userinfo_" + name.
	 */
	private SharedPreferences sp;
	private String currentName;
	/**
	 * Alternative panel for each account type. initUserInfo puts the "_x" panel into layout_data
	 * when isArgument is "4", and the plain panel otherwise.
	 */
	private LinearLayout layoutGoodsOwner_x,layoutCarOwner_x,
	layoutCarCaptain_x,layoutCompany_x,layouPark_x,layoutGoodsCompany_x;
	private TextView userTypeTv, userArgumentStateTv, userScoreeTv;
	private ImageView userHeadshotsImg;
	/* 证件图片旁的箭头图标 */
	private ImageView goods_arrow_img1, goods_arrow_img2,
	car_arrow_img1, car_arrow_img2, car_arrow_img3, captain_arrow_img1,
	company_arrow_img1, company_arrow_img2, company_arrow_img3,
	company_arrow_img4, park_arrow_img1, park_arrow_img2,
	park_arrow_img3, park_arrow_img4,goods_company_arrow_img1, goods_company_arrow_img2;
	/**
	 * Used only for the head picture. Certificate images go through loadImg's own file cache
	 * instead.
	 */
	private AsyncImageLoader asyncImageLoader;
	private GlobalApplication application;
	private String partyId, userPhoneNum;
	private Button  user_idcard_layout;

	/**
	 * Points progress bar. Its max is the last entry of Constants.USER_SUM_SCORE_FOR_LV. It places
	 * tvPop as its pop-up text once the window has focus.
	 */
	private ManaMySeekBar mSeekBar;
    private TextView tvPop;
    /**
     * Dialog entries for the head picture source. Index 0 calls fromCamera and index 1 calls
     * fromGallery in the dialog listener built in onCreate.
     */
    private String[] items = new String[] { "拍照", "从相册选择"};  			/* 头像来源选项 */
	/**
	 * The three request codes are told apart in onActivityResult. The camera and gallery results
	 * both feed crop, whose result triggers the upload.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 1;						/* 拍照 */
	private static final int PHOTO_REQUEST_GALLERY = 2;						/* 从相册中选择 */
	private static final int PHOTO_REQUEST_CUT = 3;							/* 结果 */

	/**
	 * Fixed name of the crop output file in external storage root; it is deleted after its bitmap
	 * is read.
	 */
	private static final String PHOTO_IDCARD_FILE_NAME = "temp.JPEG";

	/**
	 * Fixed name of the full camera shot handed to the camera app through EXTRA_OUTPUT and later
	 * to crop.
	 */
	private static final String PHOTO_CAMERA_FILE_NAME = "temp_camera.JPEG";
	/**
	 * Points-load codes share mHandler with the other message codes. 1016 and 1017 sit between
	 * 1015 and 1018 so they do not collide.
	 */
	private static final int WHAT_DID_LOAD_DATA_tab1 = 1016;	// 积分载入完成
	private static final int WHAT_DID_LOAD_DATA_FAIL_tab1 = 1017;	// 积分载入失败
	/**
	 * tempFile is the crop output and cameraFile is the camera output. Each is deleted and nulled
	 * once it has been used.
	 */
	private File tempFile,cameraFile;
	private AlertDialog.Builder alertDialog;
	private Uri imgUri = null;
	/**
	 * String form of the cropped head picture. It is set on the main thread just before the upload
	 * thread reads it, and it may be null if encoding failed.
	 */
	String picCode;
	/**
	 * Builds a millisecond-precision timestamp so each uploaded head picture gets a distinct
	 * originalName.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");	/* 年月日时分秒毫秒 */
	/**
	 * Last profile JSON read from preferences. getUserData compares it with the server reply to
	 * decide whether a re-render is needed; it is "" when nothing is cached.
	 */
	private String userInfo_sp;
	/**
	 * Set by the points thread. It is false after a relogin reply, which suppresses the points
	 * result message.
	 */
	private boolean flag_relogin = true;
	/**
	 * Starts as an empty Integral. If the points request fails before parsing, this empty object
	 * is still posted, so the screen shows 0 points.
	 */
	private Integral integral = new Integral();
	
	private TextView exchangeCodeTv;
	/**
	 * Verification state read from the profile JSON. "4" switches the screen to read-only: "_x"
	 * panels, image viewer only, no field editing. It keeps its old value if the JSON lacks the
	 * key.
	 */
	private String isArgument = "";
	
	/**
	 * Created on the main thread, so every branch here may touch views. Background threads only
	 * send messages to it.
	 */
	private final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// getData returns an empty Bundle for messages sent without one, so img_url is null
			// for the non-image codes.
			Bundle bl = msg.getData();
			String img_url = bl.getString("img_url");
			switch (msg.what) {
			case MSG_GOODS_LOADIMG_SFZ_OK:
				// Each image case calls loadImg again with the URL that downFile posted. The file
				// now exists in the cache, so it is decoded instead of downloaded. The field name
				// and view id here must match the original loadImg call.
				loadImg("personID", img_url, R.id.goods_idcard_img, MSG_GOODS_LOADIMG_SFZ_OK);
				break;
			case MSG_GOODS_LOADIMG_BUSINESS_OK:
				loadImg("businessCertificate", img_url, R.id.goods_business_img, MSG_GOODS_LOADIMG_BUSINESS_OK);
				break;
			case MSG_CAR_LOADIMG_SFZ_OK:
				loadImg("personID", img_url, R.id.car_idcard_img, MSG_CAR_LOADIMG_SFZ_OK);
				break;
			case MSG_CAR_LOADIMG_DRIVERNUM_OK:
				loadImg("driverID", img_url, R.id.car_drivernum_img, MSG_CAR_LOADIMG_DRIVERNUM_OK);
				break;
			case MSG_CAPTAIN_LOADIMG_SFZ_OK:
				loadImg("personID", img_url, R.id.captain_idcard_img, MSG_CAPTAIN_LOADIMG_SFZ_OK);
				break;
			case MSG_COMPANY_LOADIMG_ROADNUM_OK:
				loadImg("roadTransportCertificate", img_url, R.id.company_road_img, MSG_COMPANY_LOADIMG_ROADNUM_OK);
				break;
			case MSG_COMPNY_BUS_OK:
				loadImg("businessCertificate", img_url, R.id.company_business_img, MSG_COMPNY_BUS_OK);
				break;
			case MSG_COMPNY_ORG_OK:
				loadImg("organizationID", img_url, R.id.company_organization_img, MSG_COMPNY_ORG_OK);
				break;
			case MSG_COMPNY_TAX_OK:
				loadImg("tax", img_url, R.id.company_tax_img, MSG_COMPNY_TAX_OK);
				break;
			case MSG_PARK_ORG_OK:
				loadImg("organizationID", img_url, R.id.park_organization_img, MSG_PARK_ORG_OK);
				break;
			case MSG_PARK_BUS_OK:
				loadImg("businessCertificate", img_url, R.id.park_business_img, MSG_PARK_BUS_OK);
				break;
			case MSG_PARK_TAX_OK:
				loadImg("tax", img_url, R.id.park_tax_img, MSG_PARK_TAX_OK);
				break;
			// Sent by getUserData when the server reply differs from the cached JSON. initUserInfo
			// re-reads the preferences, so it shows the newly saved data.
			case MSG_RELOAD_INFO:
				// 修改，认证后重新载入数据
				initUserInfo(false);
				break;
			case MSG_NOSDCARD:
				ToastUtil.showToast_S1L2(UserInfoShowActivity.this, "未找到存储卡，无法存储照片!", Toast.LENGTH_LONG);
				break;
			case MSG_GOODS_COMPANY_BUSINESS_OK:
				loadImg("businessCertificate", img_url, R.id.goods_company_business_img, MSG_GOODS_COMPANY_BUSINESS_OK);
				break;
			case MSG_GOODS_COMPANY_TAX_OK:
				loadImg("tax", img_url, R.id.goods_company_tax_img, MSG_GOODS_COMPANY_TAX_OK);
				break;
				
			// Opens the login screen but leaves this activity in place.
			case MSG_RELOGIN:
				Intent i = new Intent();
				i.setClass(UserInfoShowActivity.this, UserLoginActivity.class);
				UserInfoShowActivity.this.startActivity(i);
				ToastUtil.showToast_S1L2(UserInfoShowActivity.this,
						"请重新登录!", Toast.LENGTH_LONG);
				break;
			case MSG_CAR_LOADIMG_ROADNUM_OK:
				loadImg("roadTransportCertificate", img_url, R.id.car_driverroad_img, MSG_CAR_LOADIMG_ROADNUM_OK);
				break;
			case MSG_PARK_LOADIMG_ROADNUM_OK:
				loadImg("roadTransportCertificate", img_url, R.id.park_road_img, MSG_PARK_LOADIMG_ROADNUM_OK);
				break;

			// A null accumulated score counts as 0. Otherwise the string must be an integer, or
			// parseInt throws on the main thread.
			case WHAT_DID_LOAD_DATA_tab1:
				if(msg.obj!=null){
					Integral integral_x = (Integral) msg.obj;
					int score ;
					if(integral_x.getAccumulateScore()==null)
						score=0;
					else
						score = Integer.parseInt(integral_x.getAccumulateScore());
					
					userScoreeTv.setText(score+"分");
					mSeekBar.setProgress(score);
					// Thresholds are checked in rising order, and the first one above the score
					// gives the gap. Example: a score of 120 with USER_SUM_SCORE_FOR_LV[0] above
					// 120 shows that threshold minus 120 points until the first tier. A score at
					// or past the last entry shows the top-tier text.
					if(Constants.USER_SUM_SCORE_FOR_LV[0]-score>0){
						tvPop.setText("还差"+(Constants.USER_SUM_SCORE_FOR_LV[0]-score)+"积分升级为白银");
					}else if(Constants.USER_SUM_SCORE_FOR_LV[1]-score>0){
						tvPop.setText("还差"+(Constants.USER_SUM_SCORE_FOR_LV[1]-score)+"积分升级为黄金");
					}else if(Constants.USER_SUM_SCORE_FOR_LV[2]-score>0){
						tvPop.setText("还差"+(Constants.USER_SUM_SCORE_FOR_LV[2]-score)+"积分升级为钻石");
					}else if(Constants.USER_SUM_SCORE_FOR_LV[3]-score>0){
						tvPop.setText("还差"+(Constants.USER_SUM_SCORE_FOR_LV[3]-score)+"积分升级为至尊");
					}else{
						tvPop.setText("您已经是至尊会员");
					}
				}
				break;
			case WHAT_DID_LOAD_DATA_FAIL_tab1:
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.wzLog_i("UserInfoShowActivity.class", "[onCreate]");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info_show);
		application = (GlobalApplication) this.getApplication();
		asyncImageLoader = new AsyncImageLoader();
		partyId = application.getPartyId();
		userPhoneNum = application.getUserPhoneNum();
		partyType = application.getPartyType();

		// Mode 0 is MODE_PRIVATE. The cached profile is keyed by the last stored login name, so
		// each account has its own entry.
		sp = getSharedPreferences("userAccount", 0);
		currentName = sp.getString("USER_NAME", "");
		userInfo_sp = sp.getString("userinfo_" + currentName, "");
		LogUtil.wzLog_i("UserInfoShowActivity.class", "[userInfo_sp:]"+userInfo_sp);
		if("".equals(userInfo_sp)){
		}
		// findView must run before initUserInfo and initIDcardVerfiy, because both write to the
		// views it looks up. findView also starts the points request.
		findView();
		// Renders from the cache first, so the screen fills before the network reply arrives.
		// getUserData below refreshes it if the server data differs.
		initUserInfo(false);
		initIDcardVerfiy(application.getIsLoginkAttestation());

		// Built once here and shown by setUserHeadImg on each tap.
		alertDialog = new AlertDialog.Builder(this);
		alertDialog.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					fromCamera();
					break;
				case 1:
					fromGallery();
					break;
				}
			}
		});
		// The profile request runs on a worker thread. Any change reaches the UI only through
		// MSG_RELOAD_INFO or MSG_RELOGIN.
		getUserData();
	}
	/**
	 * 获取用户信息
	 */
	private void getUserData() {
		// Fields of the anonymous Runnable rather than locals, so the finally block can read msg
		// after an exception.
		Thread t = new Thread(new Runnable() {
			String result;
			String msg=null;
			@Override
			public void run() {
				List<BasicNameValuePair> params = null;
				try {
					params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("name", application
							.getUserPhoneNum()));
					params.add(new BasicNameValuePair("partyId", application
							.getPartyId()));
					LogUtil.wzWebLog("UserInfoShowActivity",
							GET_USER_INFO_URL, params);
					result = HttpUtil.postRequest(GET_USER_INFO_URL, params);
					LogUtil.wzWebLog("UserInfoShowActivity",
							GET_USER_INFO_URL, result);
					// Plain substring tests, not JSON parsing. "relogin" is tested second, so it
					// wins if a reply contains both markers.
					if (result != null) {
						if (result.contains("headUrl"))
							msg = "ok";
						if (result.contains("relogin"))
							msg = "relogin";
					}
					// Only a reply containing "headUrl" replaces the cache. Other replies are
					// never stored, so a relogin or error reply leaves the old profile in place.
					if (msg != null && msg.equals("ok")) {
						// 接收成功，存入数据
						SharedPreferences.Editor editor = sp.edit();// 获取编辑器
						editor.putString("userinfo_" + currentName, result);
						editor.commit();// 提交修改
						LogUtil.wzLog_i("getUserData", "保存数据....");
					}
					// Any reply that differs from the cache triggers a reload, including a null or
					// error reply. The reload re-reads the preferences, so in that case the old
					// cached data is shown again.
					if (!userInfo_sp.equals(result)) {
						mHandler.sendEmptyMessage(MSG_RELOAD_INFO);
						LogUtil.wzLog_i("getUserInfo:", "数据发生变化更新...");
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// In finally, so the relogin screen opens even if saving or comparing threw
					// after msg was set.
					if (msg != null && msg.equals("relogin")) {
						mHandler.sendEmptyMessage(MSG_RELOGIN);
					}
					LogUtil.wzLog_i("getUserData", "msg:" + msg);
				}
			}
		});
		t.start();
	}
	// 从相机获取
	public void fromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可以用，可用进行存储
		if (hasSdcard()) {
			if (cameraFile != null)
				cameraFile.delete();
			cameraFile = new File(
					Environment.getExternalStorageDirectory(),
					PHOTO_CAMERA_FILE_NAME);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(cameraFile));
			intent.putExtra("orientation", 0);
		}
		// The result comes back to onActivityResult with PHOTO_REQUEST_CAMERA.
		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
		LogUtil.wzLog_i("UserInfoShowActivity", "fromCamera()");
	}
	/**
	 * True only when external storage is in the MEDIA_MOUNTED state; a read-only mount counts as
	 * unavailable.
	 */
	private boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	// 从图库获取
	public void fromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		// 设置文件类型
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}
	// 调用系统的裁剪
	private void crop(Uri uri) {
		LogUtil.wzLog_i("UserInfoShowActivity", "crop()开始剪切图片" + uri);
		// Requests a square 1:1 crop scaled to 240x240 JPEG. These are the same sizes sent as
		// picLong and wide in the upload.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		intent.putExtra("outputX", 240);
		intent.putExtra("outputY", 240);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		// return-data false makes the crop activity write to imgUri instead of returning a bitmap
		// in the Intent, which keeps the result out of the Intent extras.
		intent.putExtra("return-data", false);
		intent.putExtra("scaleUpIfNeeded", true);
		// Any earlier crop output is deleted first, so a stale image cannot be read if this crop
		// writes nothing.
		if (tempFile != null) {
			tempFile.delete();
			tempFile = null;
		}
		tempFile = new File(Environment.getExternalStorageDirectory(),
				PHOTO_IDCARD_FILE_NAME);
		imgUri = Uri.fromFile(tempFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
		LogUtil.wzLog_i("UserInfoShowActivity", "crop()结束剪切图片" + imgUri);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		 // The gallery branch does not check resultCode; a cancelled pick normally returns no data
		 // and is skipped by the null test.
		 if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (data != null) {
				Uri uri = data.getData();
				crop(uri);
			}
		} else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {
			LogUtil.wzLog_i("requestCode:", "开始剪切图片。。。。。。。。");
			// Crops from the fixed camera file path rather than from cameraFile, which still works
			// if the field was not kept.
			if (hasSdcard()) {
				crop(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_CAMERA_FILE_NAME)));
			} else {
				mHandler.sendEmptyMessage(MSG_NOSDCARD);
			}
		} else if (requestCode == PHOTO_REQUEST_CUT && resultCode == RESULT_OK) {
			try {
				// Reads the crop output from the same fixed path that crop used for EXTRA_OUTPUT.
				tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_IDCARD_FILE_NAME);
				Bitmap bitmap = decodeUriAsBitmap(Uri.fromFile(tempFile));
				// The head image is updated locally before the upload starts, so the new picture
				// shows whether or not the upload succeeds.
				if (bitmap != null) {
					userHeadshotsImg.setImageBitmap(bitmap);
				}
				// Both temporary files are removed once the bitmap is in memory. The bitmap is
				// then encoded from memory, not from disk.
				if (tempFile != null) {
					boolean t = tempFile.delete();
					LogUtil.wzLog_i("tempFile.delete:", String.valueOf(t));
					tempFile = null;
				}
				cameraFile = new File(Environment.getExternalStorageDirectory(), PHOTO_CAMERA_FILE_NAME);
				if (cameraFile != null) {
					cameraFile.delete();
					cameraFile = null;
				}
				// Encoding runs on the main thread. Only the network post moves to the worker
				// thread below.
				picCode = bitmap2String(bitmap);
				Thread t = new Thread(new Runnable() {
					String msg = null;

					@Override
					public void run() {
						try {
							// For example, "20240102030405006_head_img.JPEG": the timestamp
							// pattern followed by a fixed suffix.
							String originalName = dateFormat
									.format(new Date()) + "_head_img.JPEG";
							List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
							params.add(new BasicNameValuePair("name",
									userPhoneNum));
							params.add(new BasicNameValuePair("partyId",
									partyId));
							params.add(new BasicNameValuePair("originalName",
									originalName));
							params.add(new BasicNameValuePair("picLong", "240"));
							params.add(new BasicNameValuePair("wide", "240"));
							params.add(new BasicNameValuePair("picCode",
									picCode));
							String result = HttpUtil.postRequest(
									UPLOAD_USER_HEADS_IMG_URL, params);
							LogUtil.wzWebLog("UserInfoShowActivity",
									UPLOAD_USER_HEADS_IMG_URL, params);
							LogUtil.wzWebLog("UserInfoShowActivity",
									UPLOAD_USER_HEADS_IMG_URL, result);
							// On an "ok" reply, the new head URL goes into the application, with a
							// changed flag that other screens can read. JSON parse errors are
							// caught below and only logged.
							if (result != null) {
								if (result.contains("ok")) {
									msg = "ok";
									 JSONObject jsonObject= new JSONObject(result);
										if (jsonObject.has("url")) {
											application.setHeadImgUrl(jsonObject.getString("url"));
											application.setHeadImgUrlChanged(true);
										}
								}
							}
							if (result != null) {
								if (result.contains("relogin")) {
									msg = "relogin";
								}
							}
							LogUtil.wzLog_i("UserInfoShowActivity",
									"[uploadUserHeadImg]" + result);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (msg != null && msg.equals("relogin")) {
								mHandler.sendEmptyMessage(MSG_RELOGIN);
							}
						}
					}

				});
				t.start();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Asks the VM to collect garbage once the bitmap work and upload start are done.
				System.gc();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 从Uri解码图片，失败时返回null
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			LogUtil.wzLog_d("decodeUriAsBitmap", "uri:" + uri);
			// Opened through the ContentResolver, so both file and content Uris work. The stream
			// is closed in finally even when decoding fails.
			InputStream in = getContentResolver().openInputStream(uri);
			try {
				// decodeStream returns null for data it cannot decode, and the caller checks for
				// that.
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				closeQuietly(in);
			}
			LogUtil.wzLog_d("decodeUriAsBitmap", "bitmap:" + bitmap);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;

	}

	/**
	 * Null-tolerant close. An IOException is only logged, so cleanup paths never throw.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	// 图片转为字符串，失败或图片为空时返回null
	private String bitmap2String(Bitmap bitmap) {
		// The JPEG bytes at quality 100 are turned into text by CommonUtils.byteArrayToString. The
		// result is null when the bitmap is null or the stream throws.
		String photo = "";
		if (bitmap != null) {
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				baos.flush();
				baos.close();
				byte[] buffer = baos.toByteArray();
				photo = CommonUtils.byteArrayToString(buffer);
				return photo;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs on both success and failure. The size is the string length divided by 1024
				// with integer division, so 3000 characters logs "2kb".
				String imgSize = photo.length() / 1024 + "kb";
				LogUtil.wzLog_i("imgSize:", imgSize);
			}
		} else {
			LogUtil.wzLog_i("bitmap:", "null");
		}
		return null;
	}

	private TextView IDcardTV;
	/**
	 * 查找控件
	 */
	private void findView() {
    	IDcardTV = (TextView) findViewById(R.id.user_idcard_tv);
		layoutGoodsOwner = (LinearLayout) findViewById(R.id.layout_goods_owners);
		layoutCarOwner = (LinearLayout) findViewById(R.id.layout_car_owners);
		layoutCarCaptain = (LinearLayout) findViewById(R.id.layout_car_captain);
		layoutCompany = (LinearLayout) findViewById(R.id.layout_company);
		layouPark = (LinearLayout) findViewById(R.id.layout_park);
		layoutGoodsCompany = (LinearLayout) findViewById(R.id.layout_goods_company);
		
		layoutGoodsOwner_x = (LinearLayout) findViewById(R.id.layout_goods_owners_x);
		layoutCarOwner_x = (LinearLayout) findViewById(R.id.layout_car_owners_x);
		layoutCarCaptain_x = (LinearLayout) findViewById(R.id.layout_car_captain_x);
		layoutCompany_x = (LinearLayout) findViewById(R.id.layout_company_x);
		layouPark_x = (LinearLayout) findViewById(R.id.layout_park_x);
		layoutGoodsCompany_x = (LinearLayout) findViewById(R.id.layout_goods_company_x);
		
		goods_arrow_img1 = (ImageView) findViewById(R.id.goods_arrow_img1);
		goods_arrow_img2 = (ImageView) findViewById(R.id.goods_arrow_img2);

		
		car_arrow_img1 = (ImageView) findViewById(R.id.car_arrow_img1);
		car_arrow_img2 = (ImageView) findViewById(R.id.car_arrow_img2);
		car_arrow_img3 = (ImageView) findViewById(R.id.car_arrow_img3);
		
		captain_arrow_img1 = (ImageView) findViewById(R.id.captain_arrow_img1);

		
		company_arrow_img1 = (ImageView) findViewById(R.id.company_arrow_img1);
		company_arrow_img2 = (ImageView) findViewById(R.id.company_arrow_img2);
		company_arrow_img3 = (ImageView) findViewById(R.id.company_arrow_img3);
		company_arrow_img4 = (ImageView) findViewById(R.id.company_arrow_img4);

		
		park_arrow_img1 = (ImageView) findViewById(R.id.park_arrow_img1);
		park_arrow_img2 = (ImageView) findViewById(R.id.park_arrow_img2);
		park_arrow_img3 = (ImageView) findViewById(R.id.park_arrow_img3);
		park_arrow_img4 = (ImageView) findViewById(R.id.park_arrow_img4);
		
		goods_company_arrow_img1 = (ImageView) findViewById(R.id.goods_company_arrow_img1);
		goods_company_arrow_img2 = (ImageView) findViewById(R.id.goods_company_arrow_img2);
		
		userTypeTv = (TextView) findViewById(R.id.user_type_tv);
		userArgumentStateTv = (TextView) findViewById(R.id.user_argument_state_tv);
		userScoreeTv = (TextView) findViewById(R.id.user_scoree_tv);
		userHeadshotsImg = (ImageView) findViewById(R.id.user_headshots_img);
		layout = (RelativeLayout) findViewById(R.id.user_layout);
		layout_data = (LinearLayout) findViewById(R.id.layout_data);
		
		mSeekBar =(ManaMySeekBar) findViewById(R.id.seekBar);
		// The bar's range ends at the top tier's threshold, so a score at that value fills it.
		mSeekBar.setMax(Constants.USER_SUM_SCORE_FOR_LV[3]);
		tvPop = (TextView) findViewById(R.id.tvPop);
		
		//查看资料页面，点击进入用户实名认证界面
		user_idcard_layout=(Button) findViewById(R.id.user_idcard_layout);
		// The verification button always opens the identity attestation screen, whatever
		// isArgument says.
		user_idcard_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UserInfoShowActivity.this, UserIdcardAttestationActivity.class);
				startActivity(intent);
				
			}
		});
		// After this lookup, findView starts loadData_tab1. The points reply may arrive before or
		// after the profile is shown.
		exchangeCodeTv = (TextView) findViewById(R.id.exchangeCodeTv);
		//查看积分
		loadData_tab1();
	}
	
	public void initIDcardVerfiy(String isVerify) {
		// Only the exact string "1" counts as verified; null or any other value shows the
		// unverified text.
		if (isVerify!=null && isVerify.equals("1")) {
			IDcardTV.setText("已通过认证");
		}else {
			IDcardTV.setText("未通过认证");
		}
	}
	
	/***以下：加载个人积分***/
    private static String GESINTEGRALDATA_URL = Constants.SERVER_PROJECT_URL + "/integrity/accumulatemanagecs/searchAccumulateScoreByPartyId";
    /**
     * Fetches the points record by partyId and name. The parsed Integral goes to mHandler with
     * WHAT_DID_LOAD_DATA_tab1, or a relogin message is sent instead.
     */
    private void loadData_tab1() {		// 载入个人积分数据
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                    params.add(new BasicNameValuePair("partyId", partyId));
                    params.add(new BasicNameValuePair("name", userPhoneNum));
                    String result = HttpUtil.postRequest(GESINTEGRALDATA_URL, params);

                    LogUtil.wzWebLog(TAG, GESINTEGRALDATA_URL, params);
                    LogUtil.wzWebLog(TAG, GESINTEGRALDATA_URL, result);
					// The relogin check is a substring match on the raw reply. A null reply throws
					// here, which leaves flag_relogin and integral at their previous values for
					// the finally block.
					if(result.contains("\"msg\":\"relogin\"")){
						Message msg = mHandler.obtainMessage(MSG_RELOGIN);
						msg.sendToTarget();
						flag_relogin = false;
					}else{
						// fastjson maps the reply fields onto Integral. A null parse result later
						// sends the failure code, which mHandler ignores.
						integral = JSONArray.parseObject(result, Integral.class);
						flag_relogin = true;
					}
                } catch (Exception e) {
                    e.printStackTrace();

                } finally {
					// The result is posted from finally, so a parse exception still sends whatever
					// integral holds. Only a relogin reply sends nothing here.
					if(flag_relogin){
						if (integral!=null) {
							Message msg = mHandler.obtainMessage(WHAT_DID_LOAD_DATA_tab1);
							msg.obj = integral;
							msg.sendToTarget();
						}else {
							Message msg = mHandler.obtainMessage(WHAT_DID_LOAD_DATA_FAIL_tab1);
							msg.obj = integral;
							msg.sendToTarget();
						}
					}
                }
            }
        }).start();
    }
    /***结束： 加载个人积分***/

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			// getLocationOnScreen overwrites what getLocationInWindow stored. The y value passed
			// on is the screen position of layout_data, used to place the bar's pop-up.
			int[] location = new int[2];
			layout_data.getLocationInWindow(location);
			layout_data.getLocationOnScreen(location);
			// Runs on each regain of focus, so the pop-up is placed again after dialogs or other
			// screens close.
			mSeekBar.showSeekBar(location[1],tvPop);
		}
	}
	// 返回键
	public void revert(View view) {
		finish();
	}

	private void initUserInfo(boolean onlyBaseRefresh) {
		// Defaults to type 6 when partyType is empty. A non-numeric value makes Integer.valueOf
		// throw.
		int type = 6;
		if (partyType != null && !partyType.equals("")) {
			type = Integer.valueOf(partyType);
		}
		String img_url = "";
		// Re-read on each call so MSG_RELOAD_INFO sees data that getUserData just saved. An empty
		// value fails JSON parsing, and the JSONException is caught.
		userInfo_sp = sp.getString("userinfo_" + currentName, "");
		if (userInfo_sp != null) {
				try {
					JSONObject jsonObject = new JSONObject(userInfo_sp);
					if (jsonObject.has("headUrl")) {
						img_url=jsonObject.getString("headUrl");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// headUrl is a server-relative path. It is prefixed with SERVER_PROJECT_URL only
				// when present and non-empty; otherwise the current picture is kept.
				if(img_url!=null && !"".equals(img_url)){
					img_url=Constants.SERVER_PROJECT_URL+img_url;
					showHeadImg(img_url);
				}
			// Parsed again separately, so isArgument and exchangeCode are read even if headUrl
			// reading failed.
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(userInfo_sp);
				if (jsonObject.has("isArgument")) {
					isArgument=jsonObject.getString("isArgument");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (jsonObject!=null) {
				if (jsonObject.has("exchangeCode")) {
					try {
						String exchangeCode=jsonObject.getString("exchangeCode");
						if (exchangeCode!=null) {
							exchangeCodeTv.setText(exchangeCode);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			//实名认证 状态
			if (isArgument!=null) {
				// Read-only state: the "_x" panel for this account type replaces the editable one
				// in layout_data.
				if (isArgument.equals("4")) {
					// Removes the current children first. addView throws for a view that already
					// has a parent, so re-adding the same panel on a reload needs this step.
					layout_data.removeAllViewsInLayout();
					switch (type) {
					case 6:
						layoutGoodsOwner.setVisibility(View.GONE);
						layout_data.addView(layoutGoodsOwner_x);
						layoutGoodsOwner_x.setVisibility(View.VISIBLE);
						break;
					case 5:
						layoutCarOwner.setVisibility(View.GONE);
						layout_data.addView(layoutCarOwner_x);
						layoutCarOwner_x.setVisibility(View.VISIBLE);
						break;
					case 3:
						layoutCarCaptain.setVisibility(View.GONE);
						layout_data.addView(layoutCarCaptain_x);
						layoutCarCaptain_x.setVisibility(View.VISIBLE);
						break;
					case 2:
						layoutCompany.setVisibility(View.GONE);
						layout_data.addView(layoutCompany_x);
						layoutCompany_x.setVisibility(View.VISIBLE);
						break;
					case 1:
						layouPark.setVisibility(View.GONE);
						layout_data.addView(layouPark_x);
						layouPark_x.setVisibility(View.VISIBLE);
						break;
					case 9:
						layoutGoodsCompany.setVisibility(View.GONE);
						layout_data.addView(layoutGoodsCompany_x);
						layoutGoodsCompany_x.setVisibility(View.VISIBLE);
						break;
					}
				}else {
					// Any other state shows the editable panel and hides its "_x" counterpart. A
					// type outside 1, 2, 3, 5, 6 and 9 leaves layout_data empty.
					layout_data.removeAllViewsInLayout();
					switch (type) {
					case 6:
						layout_data.addView(layoutGoodsOwner);
						layoutGoodsOwner.setVisibility(View.VISIBLE);
						layoutGoodsOwner_x.setVisibility(View.GONE);
						break;
					case 5:
						layoutCarOwner_x.setVisibility(View.GONE);
						layout_data.addView(layoutCarOwner);
						layoutCarOwner.setVisibility(View.VISIBLE);
						break;
					case 3:
						layout_data.addView(layoutCarCaptain);
						layoutCarCaptain.setVisibility(View.VISIBLE);
						layoutCarCaptain_x.setVisibility(View.GONE);
						break;
					case 2:
						layout_data.addView(layoutCompany);
						layoutCompany.setVisibility(View.VISIBLE);
						layoutCompany_x.setVisibility(View.GONE);
						break;
					case 1:
						layout_data.addView(layouPark);
						layouPark.setVisibility(View.VISIBLE);
						layouPark_x.setVisibility(View.GONE);
						break;
					case 9:
						layout_data.addView(layoutGoodsCompany);
						layoutGoodsCompany.setVisibility(View.VISIBLE);
						layoutGoodsCompany_x.setVisibility(View.GONE);
						break;
					}
				}
			}else {
				layout_data.removeAllViewsInLayout();
				switch (type) {
				case 6:
					layout_data.addView(layoutGoodsOwner);
					layoutGoodsOwner.setVisibility(View.VISIBLE);
					layoutGoodsOwner_x.setVisibility(View.GONE);
					break;
				case 5:
					layout_data.addView(layoutCarOwner);
					layoutCarOwner.setVisibility(View.VISIBLE);
					layoutCarOwner_x.setVisibility(View.GONE);
					break;
				case 3:
					layout_data.addView(layoutCarCaptain);
					layoutCarCaptain.setVisibility(View.VISIBLE);
					layoutCarCaptain_x.setVisibility(View.GONE);
					break;
				case 2:
					layout_data.addView(layoutCompany);
					layoutCompany.setVisibility(View.VISIBLE);
					layoutCompany_x.setVisibility(View.GONE);
					break;
				case 1:
					layout_data.addView(layouPark);
					layouPark.setVisibility(View.VISIBLE);
					layouPark_x.setVisibility(View.GONE);
					break;
				case 9:
					layout_data.addView(layoutGoodsCompany);
					layoutGoodsCompany.setVisibility(View.VISIBLE);
					layoutGoodsCompany_x.setVisibility(View.GONE);
					break;
				}
			}
		//实名认证状态改变
			if (isArgument!=null) {
				// "4" gets green "verified" text. Every other value, including null, gets red
				// "unverified" text.
				if (isArgument.equals("4")) {
					userArgumentStateTv.setText("已认证");
					userArgumentStateTv.setTextColor(0xFF009244);
				}else if (isArgument.equals("1") || isArgument.equals("2")) {
					userArgumentStateTv.setText("未认证");
					userArgumentStateTv.setTextColor(0xFFFF0000);
				}else {
					userArgumentStateTv.setText("未认证");
					userArgumentStateTv.setTextColor(0xFFFF0000);
				}
			}else {
				userArgumentStateTv.setText("未认证");
				userArgumentStateTv.setTextColor(0xFFFF0000);
			}

			// Field filling is skipped when no profile is cached, so a first launch shows only the
			// type label until the reload message arrives.
			switch (type) {
			case 6:
				userTypeTv.setText("个人货主");
				if (userInfo_sp != null && !"".equals(userInfo_sp)) {
					((TextView) findViewById(R.id.goods_account_tv))
							.setText(userPhoneNum);
					setGoodsOwner(userInfo_sp, onlyBaseRefresh);
				}
				break;
			case 5:
				
				userTypeTv.setText("个人车主");
				if (userInfo_sp != null && !"".equals(userInfo_sp)) {
					((TextView) findViewById(R.id.car_account_tv))
							.setText(userPhoneNum);
					setCarOwner(userInfo_sp,onlyBaseRefresh);
				}
				break;
			case 3:
				userTypeTv.setText("车队长");
				if (userInfo_sp != null && !"".equals(userInfo_sp)) {
					((TextView) findViewById(R.id.captain_account_tv))
							.setText(userPhoneNum);
					setCarCaptain(userInfo_sp, onlyBaseRefresh);
				}
				break;
			case 2:
				userTypeTv.setText("物流公司");
				if (userInfo_sp != null && !"".equals(userInfo_sp)) {
					((TextView) findViewById(R.id.company_account_tv))
							.setText(userPhoneNum);
					setCompany(userInfo_sp, onlyBaseRefresh);
				}
				break;
			case 1:
				userTypeTv.setText("物流园区");
				if (userInfo_sp != null && !"".equals(userInfo_sp)) {
					((TextView) findViewById(R.id.park_account_tv))
							.setText(userPhoneNum);
					setPark(userInfo_sp, onlyBaseRefresh);
				}
				break;
			case 9:
				userTypeTv.setText("企业货主");
				if (userInfo_sp != null && !"".equals(userInfo_sp)) {
					((TextView) findViewById(R.id.goods_company_account_tv))
							.setText(userPhoneNum);
					setGoodsCompany(userInfo_sp, onlyBaseRefresh);
				}
				break;

			default:
				break;
			}
		}
	}
	
	private void showHeadImg(String img_url) {
		// The URL is stored as the view tag so the loader can link the view to its image. A cache
		// hit is shown at once; a miss shows the default picture until imageLoaded replaces it.
		userHeadshotsImg.setTag(img_url);
		Drawable cachedImage = asyncImageLoader.loadDrawable(img_url,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						if (imageDrawable != null) {
							userHeadshotsImg.setImageDrawable(imageDrawable);
						}
					}
				});
		if (cachedImage == null) {
			userHeadshotsImg.setImageResource(R.drawable.user_center_user_pic_default);
		} else {
			userHeadshotsImg.setImageDrawable(cachedImage);
		}
	}
	// 设置头像
	public void setUserHeadImg(View view) {
		alertDialog.show();
	}

	/** 以下部分为解析相应的用户信息并显示 */
	private void setGoodsOwner(String info, boolean onlyBaseRefresh) {
		try {
			// nams, viewIds and fieldNames are matched by index: JSON key, target TextView, label.
			// All three arrays must keep the same order and length.
			String[] nams = { "ownerName", "ownerTel", "ownerAddress",
					"ownerCompany", "identityCard" };
			int[] viewIds = { R.id.goods_ownerName_tv, R.id.goods_phone_tv,
					R.id.goods_owner_address_tv, R.id.goods_company_tv,
					R.id.goods_idcard_tv };
			String[] fieldNames = { "姓名:", "联系电话:", "地址:", "所属公司:", "身份证号:" };
			ArrayList<UserViewInfo> list = new ArrayList<UserViewInfo>();
			for (int i = 0; i < viewIds.length; i++) {
				UserViewInfo viewInfo = new UserViewInfo();
				viewInfo.setName(nams[i]);
				viewInfo.setViewId(viewIds[i]);
				viewInfo.setFieldName(fieldNames[i]);
				list.add(viewInfo);
			}
			// Parsed before showBaseInfo, so invalid JSON aborts the whole method and nothing is
			// shown for this type.
			JSONObject object = new JSONObject(info);
			showBaseInfo(info,list);

			// Each certificate URL stays null when the key is missing or empty. loadImg then shows
			// the default image and offers an upload.
			String personIDUrl = null;
			if (object.has("personIDUrl")) {
				String url = object.getString("personIDUrl");
				if (!"".equals(url)) {
					personIDUrl = Constants.SERVER_PROJECT_URL + url;
				}
			}
			String businessCertificateUrl = null;
			if (object.has("businessCertificateUrl")) {
				String url = object.getString("businessCertificateUrl");
				if (!"".equals(url)) {
					businessCertificateUrl = Constants.SERVER_PROJECT_URL + url;
				}
			}
			// Both calls in this class pass false, so images always load. True would refresh only
			// the text fields.
			if (onlyBaseRefresh) {
				return;
			}
			loadImg("personID", personIDUrl,
					R.id.goods_idcard_img, MSG_GOODS_LOADIMG_SFZ_OK);
			loadImg("businessCertificate", businessCertificateUrl,
					R.id.goods_business_img, MSG_GOODS_LOADIMG_BUSINESS_OK);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setCarOwner(String info, boolean onlyBaseRefresh) {
		try {
			String[] nams = { "entityName", "linkTelephone", "address",
					"personID", "driverID" };
			int[] viewIds = { R.id.car_ownerName_tv, R.id.car_phone_tv,
					R.id.car_address_tv, R.id.car_idcard_tv,
					R.id.car_drivernum_tv };
			String[] fieldNames = { "姓名:", "联系电话:", "地址:", "身份证号:", "驾驶证号:" };
			ArrayList<UserViewInfo> list = new ArrayList<UserViewInfo>();
			for (int i = 0; i < viewIds.length; i++) {
				UserViewInfo viewInfo = new UserViewInfo();
				viewInfo.setName(nams[i]);
				viewInfo.setViewId(viewIds[i]);
				viewInfo.setFieldName(fieldNames[i]);
				list.add(viewInfo);
			}
			JSONObject object = new JSONObject(info);
			showBaseInfo(info,list);

			String personIDUrl = null;
			String driverIDUrl = null;
			String roadTransportCertificateUrl = null;
			if (object.has("personIDUrl")) {
				String url = object.getString("personIDUrl");
				if (!"".equals(url)) {
					personIDUrl = Constants.SERVER_PROJECT_URL + url;
				}
			}
			if (object.has("driverIDUrl")) {
				String url = object.getString("driverIDUrl");
				if (!"".equals(url)) {
					driverIDUrl = Constants.SERVER_PROJECT_URL + url;
				}
			}
			if (object.has("roadTransportCertificateUrl")) {
				String url = object.getString("roadTransportCertificateUrl");
				if (!"".equals(url)) {
					roadTransportCertificateUrl = Constants.SERVER_PROJECT_URL
							+ url;
				}
			}
			if (onlyBaseRefresh) {
				return;
			}
			loadImg("personID", personIDUrl,
					R.id.car_idcard_img, MSG_CAR_LOADIMG_SFZ_OK);
			loadImg("driverID", driverIDUrl,
					R.id.car_drivernum_img, MSG_CAR_LOADIMG_DRIVERNUM_OK);
			loadImg("roadTransportCertificate", roadTransportCertificateUrl,
					R.id.car_driverroad_img, MSG_CAR_LOADIMG_ROADNUM_OK);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setCarCaptain(String info, boolean onlyBaseRefresh) {
		try {
			String[] nams = { "entityName", "linkTelephone", "address",
					"personID", "organizationID" };
			// The loop is bounded by viewIds, so only the first four names are paired with views,
			// and no labels are set for this type.
			int[] viewIds = new int[] { R.id.captain_name_tv,
					R.id.captain_phone_tv, R.id.captain_address_tv,
					R.id.captain_idcard_tv };
			ArrayList<UserViewInfo> list = new ArrayList<UserViewInfo>();
			for (int i = 0; i < viewIds.length; i++) {
				UserViewInfo viewInfo = new UserViewInfo();
				viewInfo.setName(nams[i]);
				viewInfo.setViewId(viewIds[i]);
				list.add(viewInfo);
			}
			JSONObject object = new JSONObject(info);
			showBaseInfo(info,list);

			String personIDUrl = "";
			if (object.has("personIDUrl")) {
				String url = object.getString("personIDUrl");
				if (!"".equals(url)) {
					personIDUrl = Constants.SERVER_PROJECT_URL + url;
				}
			}
			if (onlyBaseRefresh) {
				return;
			}
			loadImg("personID", personIDUrl,
					R.id.captain_idcard_img, MSG_CAPTAIN_LOADIMG_SFZ_OK);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setCompany(String info, boolean onlyBaseRefresh) {
		try {
			String[] nams = { "entityName", "linkName", "linkTelephone",
					"address" };
			int[] viewIds = { R.id.company_name_tv, R.id.company_user_tv,
					R.id.company_user_phone_tv, R.id.company_address_tv };
			String[] fieldNames = { "公司名称:", "联系人:", "联系电话:", "地址:" };
			ArrayList<UserViewInfo> list = new ArrayList<UserViewInfo>();
			for (int i = 0; i < viewIds.length; i++) {
				UserViewInfo viewInfo = new UserViewInfo();
				viewInfo.setName(nams[i]);
				viewInfo.setViewId(viewIds[i]);
				viewInfo.setFieldName(fieldNames[i]);
				list.add(viewInfo);
			}
			showBaseInfo(info,list);
			// In this method and the next two, the base fields are shown before the JSON is
			// parsed, so text still appears even when image parsing later throws.
			if (onlyBaseRefresh) {
				return;
			}
			JSONObject object = new JSONObject(info);
			// Missing URLs start as "" here but as null for the road certificate. loadImg treats
			// both as no image.
			String businessCertificateUrl = "";
			String organizationUrl = "";
			String taxUrl = "";
			String roadTransportCertificateUrl = null;
			if (object.has("businessCertificateUrl")) {
				String url = object.getString("businessCertificateUrl");
				if (!"".equals(url)) {
					businessCertificateUrl = Constants.SERVER_PROJECT_URL + url;
				}
			}
			if (object.has("organizationIDUrl")) {
				String url = object.getString("organizationIDUrl");
				if (!"".equals(url)) {
					organizationUrl = Constants.SERVER_PROJECT_URL + url;
				}
			}
			if (object.has("taxUrl")) {
				String url = object.getString("taxUrl");
				if (!"".equals(url)) {
					taxUrl = Constants.SERVER_PROJECT_URL + url;
				}
			}
			if (object.has("roadTransportCertificateUrl")) {
				String url = object.getString("roadTransportCertificateUrl");
				if (!"".equals(url)) {
					roadTransportCertificateUrl = Constants.SERVER_PROJECT_URL
							+ url;
				}
			}
			loadImg("businessCertificate", businessCertificateUrl,
					R.id.company_business_img, MSG_COMPNY_BUS_OK);
			loadImg("organizationID", organizationUrl,
					R.id.company_organization_img, MSG_COMPNY_ORG_OK);
			loadImg("tax", taxUrl, R.id.company_tax_img,
					MSG_COMPNY_TAX_OK);
			loadImg("roadTransportCertificate", roadTransportCertificateUrl,
					R.id.company_road_img,
					MSG_COMPANY_LOADIMG_ROADNUM_OK);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setPark(String info, boolean onlyBaseRefresh) {
		try {
			String[] nams = { "entityName", "linkName", "linkTelephone",
					"capital", "corporation", "address" };
			String[] fieldNames = { "公司名称:", "联系人:", "联系电话:", "注册资金:", "法人:",
					"地址:" };
			int[] viewIds = { R.id.park_name_tv, R.id.park_user_tv,
					R.id.park_user_phone_tv, R.id.park_capital_tv,
					R.id.park_corporation_tv, R.id.park_address_tv };
			ArrayList<UserViewInfo> list = new ArrayList<UserViewInfo>();
			for (int i = 0; i < viewIds.length; i++) {
				UserViewInfo viewInfo = new UserViewInfo();
				viewInfo.setName(nams[i]);
				viewInfo.setViewId(viewIds[i]);
				viewInfo.setFieldName(fieldNames[i]);
				list.add(viewInfo);
			}
			showBaseInfo(info,list);
			if (onlyBaseRefresh) {
				return;
			}
			JSONObject object = new JSONObject(info);
			String businessCertificateUrl = "";
			String organizationUrl = "";
			String taxUrl = "";
			String roadTransportCertificateUrl = null;
			if (object.has("businessCertificateUrl")) {
				String url = object.getString("businessCertificateUrl");
				if (!"".equals(url)) {
					businessCertificateUrl = Constants.SERVER_PROJECT_URL + url;
				}
			}
			if (object.has("organizationIDUrl")) {
				String url = object.getString("organizationIDUrl");
				if (!"".equals(url)) {
					organizationUrl = Constants.SERVER_PROJECT_URL + url;
				}
			}
			if (object.has("taxUrl")) {
				String url = object.getString("taxUrl");
				if (!"".equals(url)) {
					taxUrl = Constants.SERVER_PROJECT_URL + url;
				}
			}
			if (object.has("roadTransportCertificateUrl")) {
				String url = object.getString("roadTransportCertificateUrl");
				if (!"".equals(url)) {
					roadTransportCertificateUrl = Constants.SERVER_PROJECT_URL
							+ url;
				}
			}
			loadImg("businessCertificate", businessCertificateUrl,
					R.id.park_business_img, MSG_PARK_BUS_OK);
			loadImg("organizationID", organizationUrl,
					R.id.park_organization_img, MSG_PARK_ORG_OK);

			loadImg("tax", taxUrl, R.id.park_tax_img,
					MSG_PARK_TAX_OK);
			loadImg("roadTransportCertificate", roadTransportCertificateUrl,
					R.id.park_road_img, MSG_PARK_LOADIMG_ROADNUM_OK);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setGoodsCompany(String info, boolean onlyBaseRefresh) {
		try {
			String[] nams = { "ownerName", "ownerLink", "ownerTel",
					"corporation", "ownerAddress" };
			String[] fieldNames = { "企业名称:", "联系人:", "联系电话:", "法人:", "地址:" };
			int[] viewIds = { R.id.goods_company_name_tv,
					R.id.goods_company_user_tv,
					R.id.goods_company_user_phone_tv,
					R.id.goods_company_corporation_tv,
					R.id.goods_company_address_tv };
			ArrayList<UserViewInfo> list = new ArrayList<UserViewInfo>();
			for (int i = 0; i < viewIds.length; i++) {
				UserViewInfo viewInfo = new UserViewInfo();
				viewInfo.setName(nams[i]);
				viewInfo.setViewId(viewIds[i]);
				viewInfo.setFieldName(fieldNames[i]);
				list.add(viewInfo);
			}
			showBaseInfo(info,list);
			if (onlyBaseRefresh) {
				return;
			}
			JSONObject object = new JSONObject(info);
			String businessCertificateUrl = "";
			String taxUrl = "";
			if (object.has("businessCertificateUrl")) {
				String url = object.getString("businessCertificateUrl");
				if (!"".equals(url)) {
					businessCertificateUrl = Constants.SERVER_PROJECT_URL + url;
				}
			}
			if (object.has("taxUrl")) {
				String url = object.getString("taxUrl");
				if (!"".equals(url)) {
					taxUrl = Constants.SERVER_PROJECT_URL + url;
				}
			}
			loadImg("businessCertificate", businessCertificateUrl,
					R.id.goods_company_business_img, MSG_GOODS_COMPANY_BUSINESS_OK);
			loadImg("tax", taxUrl, R.id.goods_company_tax_img,
					MSG_GOODS_COMPANY_TAX_OK);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将用户信息中的字段值显示到对应控件
	 * 
	 * @param data
	 *            用户信息json
	 * @param list
	 *            字段名与控件对应表
	 */
	private void showBaseInfo(final String data, final ArrayList<UserViewInfo> list) {
		// Fills each listed TextView from the JSON key in its UserViewInfo; a missing key gives
		// "". While not in the "4" state, tapping a field opens UserInfoResetActivity with the
		// field, the raw JSON and the whole list.
		final int size = list.size();
		try {
			JSONObject obj = new JSONObject(data);
			for (int i = 0; i < size; i++) {
				final UserViewInfo viewInfo = list.get(i);
				// getString turns non-string JSON values into their text form, so numbers display
				// without extra handling.
				if (obj.has(viewInfo.getName())) {
					viewInfo.setValue(obj.getString(viewInfo.getName()));
				} else {
					viewInfo.setValue("");
				}
				// Views from a panel not in the layout may still resolve and be filled. A null
				// result skips only that field.
				TextView textView = (TextView) findViewById(viewInfo.getViewId());
				if (textView != null) {
					textView.setText(viewInfo.getValue());
					// The capital field is shown with the "万" unit appended after the raw value.
					if (R.id.park_capital_tv == viewInfo.getViewId()) {
						textView.setText(viewInfo.getValue() + "万");
					}
					LogUtil.wzLog_i("UserInfoShowActivity.class", "[isArgument:]"+isArgument);
                	// In the "4" state no listener is added. Both other branches attach the same
                	// editor launch; the listener captures this field's viewInfo so each view
                	// edits its own field.
                	if (isArgument!=null) {
    					if (!isArgument.equals("4")) {
    						textView.setOnClickListener(new View.OnClickListener() {

    							@Override
    							public void onClick(View v) {
    								// 跳转到输入页，修改信息
    								Intent intent = new Intent();
    								intent.setClass(UserInfoShowActivity.this,
    										UserInfoResetActivity.class);
    								intent.putExtra("viewInfo", viewInfo);
    								intent.putExtra("data", data);
    								intent.putExtra("list", list);
    								intent.putExtra("length", size);
    								startActivity(intent);
    							}
    						});
    					}
					}else {
						textView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// 跳转到输入页，修改信息
								Intent intent = new Intent();
								intent.setClass(UserInfoShowActivity.this,
										UserInfoResetActivity.class);
								intent.putExtra("viewInfo", viewInfo);
								intent.putExtra("data", data);
								intent.putExtra("list", list);
								intent.putExtra("length", size);
								startActivity(intent);
							}
						});
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String imagesPath() {
		// The path ends with a separator so callers can append a file name directly.
		return new File(getFilesDir(), PATH_IMAGES).getAbsolutePath() + File.separator;
	}

	/* 载入图片 */
	private void loadImg(String fieldName, final String img_url,
			final int imageViewId, final int msg_num) {
		LogUtil.wzLog_i("img_url", "img_url:"+ img_url +  "imageViewId:"+imageViewId );
		// The view may belong to a panel that is not shown; a null lookup skips everything.
		ImageView imageView = (ImageView) findViewById(imageViewId);
		if (imageView != null) {
			LogUtil.wzLog_i("imgview_", "imageView:" + imageView + ";_"
					+ imageViewId);
			if (img_url != null && !"".equals(img_url)) {
				// The MD5 of the full URL is the cache file name, so a changed URL gets a new file
				// while an unchanged URL reuses the old one.
				final String fileName = MD5Util.md5(img_url);
			    final String path = imagesPath() + fileName;
				LogUtil.wzLog_i("path", path);
				File file = new File(path);
				if (file.exists()) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// inSampleSize 2 halves each dimension, so a 1200x800 file decodes to 600x400,
					// a quarter of the pixels. An OutOfMemoryError is swallowed and the view keeps
					// its previous image.
					options.inSampleSize = 2;
					try{
						Bitmap bm = BitmapFactory.decodeFile(path, options);
						imageView.setImageBitmap(bm);
					}catch (OutOfMemoryError e) {
					}
				} else {
					// On success, downFile posts msg_num, and mHandler calls loadImg again, which
					// then takes the cache branch above.
					downFile(img_url, fileName, msg_num);
				}
				LogUtil.wzLog_i("UserInfoShowActivity.class", "[isArgument:]"+isArgument);
				if (isArgument!=null) {
					// In the "4" state a tap only shows the image in ShowImagesActivity. Otherwise
					// it opens UserInfoResetImgActivity with the URL, cache name, path and field
					// name so the image can be replaced.
					if (isArgument.equals("4")) {
						imageView
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.putExtra("img_url", img_url);
								intent.setClass(UserInfoShowActivity.this,
										ShowImagesActivity.class);
								startActivity(intent);
							}
						});
						// Same type parsing as initUserInfo, except that null maps to 6 and an
						// empty string would throw.
						int type ;
						if (partyType==null) {
							type=6;
						}else {
							type=Integer.parseInt(partyType);
						}
						// Within this branch img_url is non-empty, so the arrow next to the
						// matching certificate view is hidden. Each block compares the view id so
						// only that image's arrow changes.
						switch (type) {
						case 6:
							if (img_url != null && imageViewId == R.id.goods_idcard_img) {
								goods_arrow_img1.setVisibility(View.GONE);
							} else if (imageViewId == R.id.goods_idcard_img) {
								goods_arrow_img1.setVisibility(View.VISIBLE);
							}
							if (img_url != null && imageViewId == R.id.goods_business_img) {
								goods_arrow_img2.setVisibility(View.GONE);
							} else if (imageViewId == R.id.goods_business_img) {
								goods_arrow_img2.setVisibility(View.VISIBLE);
							}
							break;
						case 5:
							if (img_url != null && imageViewId == R.id.car_idcard_img) {
								car_arrow_img1.setVisibility(View.GONE);
							} else if (imageViewId == R.id.car_idcard_img) {
								car_arrow_img1.setVisibility(View.VISIBLE);
							}
							if (img_url != null && imageViewId == R.id.car_drivernum_img) {
								car_arrow_img2.setVisibility(View.GONE);
							} else if (imageViewId == R.id.car_drivernum_img) {
								car_arrow_img2.setVisibility(View.VISIBLE);
							}
							if (img_url != null && imageViewId == R.id.car_driverroad_img) {
								car_arrow_img3.setVisibility(View.GONE);
							} else if (imageViewId == R.id.car_driverroad_img) {
								car_arrow_img3.setVisibility(View.VISIBLE);
							}
							break;
						case 3:
							if (img_url != null && imageViewId == R.id.captain_idcard_img) {
								captain_arrow_img1.setVisibility(View.GONE);
							} else if (imageViewId == R.id.captain_idcard_img) {
								captain_arrow_img1.setVisibility(View.VISIBLE);
							}
							break;
						case 2:
							if (img_url != null && imageViewId == R.id.company_business_img) {
								company_arrow_img1.setVisibility(View.GONE);
							} else if (imageViewId == R.id.company_business_img) {
								company_arrow_img1.setVisibility(View.VISIBLE);
							}
							if (img_url != null && imageViewId == R.id.company_tax_img) {
								company_arrow_img2.setVisibility(View.GONE);
							} else if (imageViewId == R.id.company_tax_img) {
								company_arrow_img2.setVisibility(View.VISIBLE);
							}
							if (img_url != null && imageViewId == R.id.company_organization_img) {
								company_arrow_img3.setVisibility(View.GONE);
							} else if (imageViewId == R.id.company_organization_img) {
								company_arrow_img3.setVisibility(View.VISIBLE);
							}
							if (img_url != null && imageViewId == R.id.company_road_img) {
								company_arrow_img4.setVisibility(View.GONE);
							} else if (imageViewId == R.id.company_road_img) {
								company_arrow_img4.setVisibility(View.VISIBLE);
							}
							break;
						case 1:
							if (img_url != null && imageViewId == R.id.park_business_img) {
								park_arrow_img1.setVisibility(View.GONE);
							} else if (imageViewId == R.id.park_business_img) {
								park_arrow_img1.setVisibility(View.VISIBLE);
							}
							if (img_url != null && imageViewId == R.id.park_tax_img) {
								park_arrow_img2.setVisibility(View.GONE);
							} else if (imageViewId == R.id.park_tax_img) {
								park_arrow_img2.setVisibility(View.VISIBLE);
							}
							if (img_url != null && imageViewId == R.id.park_organization_img) {
								park_arrow_img3.setVisibility(View.GONE);
							} else if (imageViewId == R.id.park_organization_img) {
								park_arrow_img3.setVisibility(View.VISIBLE);
							}
							if (img_url != null && imageViewId == R.id.park_road_img) {
								park_arrow_img4.setVisibility(View.GONE);
							} else if (imageViewId == R.id.park_road_img) {
								park_arrow_img4.setVisibility(View.VISIBLE);
							}
							break;
						case 9:
							if (img_url != null && imageViewId == R.id.goods_company_business_img) {
								goods_company_arrow_img1.setVisibility(View.GONE);
							} else if (imageViewId == R.id.goods_company_business_img) {
								goods_company_arrow_img1.setVisibility(View.VISIBLE);
							}
							if (img_url != null && imageViewId == R.id.goods_company_tax_img) {
								goods_company_arrow_img2.setVisibility(View.GONE);
							} else if (imageViewId == R.id.goods_company_tax_img) {
								goods_company_arrow_img2.setVisibility(View.VISIBLE);
							}
							break;

						default:
							break;
						}
					}else {
						imageView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.putExtra("img_url", img_url);
								intent.putExtra("fileName", fileName);
								intent.putExtra("path", path);
								intent.putExtra("fieldName", fieldName);
								intent.setClass(UserInfoShowActivity.this,
										UserInfoResetImgActivity.class);
								startActivity(intent);
							}
						});
					}
				}else {
					imageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("img_url", img_url);
							intent.putExtra("fileName", fileName);
							intent.putExtra("path", path);
							intent.putExtra("fieldName", fieldName);
							intent.setClass(UserInfoShowActivity.this,
									UserInfoResetImgActivity.class);
							startActivity(intent);
						}
					});
				}
			} else {
				// No URL: show the placeholder and let a tap start an upload for this field with
				// empty path extras, whatever the verification state is.
				imageView.setImageResource(R.drawable.def_img);
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("img_url", "");
						intent.putExtra("fileName", "");
						intent.putExtra("path", "");
						intent.putExtra("fieldName", fieldName);
						intent.setClass(UserInfoShowActivity.this,
								UserInfoResetImgActivity.class);
						startActivity(intent);
					}
				});
			}
		}
	}

	/**
	 * 文件下载并保存到本地
	 * 
	 * @param img_url
	 *            下载链接
	 * @param fileName
	 *            文件名
	 * @param msg_num
	 *            下载完成后发送的消息
	 */
	private void downFile(final String img_url, final String fileName, final int msg_num) {
		// Downloads on its own thread with a fresh client per call; the finally block shuts down
		// that client's connection manager.
		new Thread() {
			@Override
			public void run() {
				boolean flag = false;
				HttpClient client = new DefaultHttpClient();
				try {
					HttpGet get = new HttpGet(img_url);
					HttpResponse response = client.execute(get);
					HttpEntity entity = response.getEntity();
					StatusLine statusLine = response.getStatusLine();
					// Any status other than 200 returns before a file is touched. flag stays
					// false, so no message is sent and the view keeps its state.
					int code = statusLine.getStatusCode();
					// 响应成功才开始下载
					if (code != HttpStatus.SC_OK) {
						return;
					}
					InputStream is = entity.getContent();
					if (is != null) {
						// Creates the cache directory on first use. FileOutputStream below
						// recreates the file after any old copy is deleted.
						File rootFile = new File(imagesPath());
						if (!rootFile.exists()) {
							rootFile.mkdirs();
						}
						File tempFile = new File(imagesPath() + fileName);
						if (tempFile.exists()) {
							tempFile.delete();
						} else {
							tempFile.createNewFile();
						}
						BufferedInputStream bis = new BufferedInputStream(is);
						FileOutputStream fos = new FileOutputStream(tempFile);
						BufferedOutputStream bos = new BufferedOutputStream(fos);
						try {
							// Copies in 1 KB chunks. flag becomes true only after every stream has
							// closed without error.
							byte[] buffer = new byte[1024];
							int freflash = 0;
							while ((freflash = bis.read(buffer)) != -1) {
								bos.write(buffer, 0, freflash);
							}
							bos.flush();
							bos.close();
							fos.flush();
							fos.close();
							is.close();
							bis.close();
							System.out.println("下载文件完毕。。。");
							flag = true;
						} finally {
							// On any failure, the partly written file is deleted. Otherwise
							// loadImg's exists check would treat a truncated file as a cache hit.
							if (!flag) {
								closeQuietly(bos);
								closeQuietly(bis);
								tempFile.delete();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					client.getConnectionManager().shutdown();
					// The completion message carries the URL in the Bundle key that mHandler reads
					// back as img_url.
					if (flag) {
						Message msg = new Message();
						msg.what = msg_num;
						Bundle bl = new Bundle();
						bl.putString("img_url", img_url);
						msg.setData(bl);
						mHandler.sendMessage(msg);
					}
				}
			}
		}.start();
	}

	/**
	 * 注销
	 * 
	 * @param view
	 */
	public void logout(View view) {
		// The server quit request is fire-and-forget. Its result is only logged, and the local
		// logout below runs at once without waiting for it.
		Thread t = new Thread(new Runnable() {


			@Override
			public void run() {
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("name", userPhoneNum));
					params.add(new BasicNameValuePair("lId", application.getlId()));
					LogUtil.wzWebLog("UserInfoShowActivity",
							USER_LOGOUT_URL, params);
					String result = HttpUtil.postRequest(USER_LOGOUT_URL,
							params);
					LogUtil.wzWebLog("UserInfoShowActivity",
							USER_LOGOUT_URL, result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
		
		// Local session state is cleared before the login screen opens. The message service is
		// stopped and this screen finishes, so back does not return here.
		application.setLogout(true);
		application.setUserParty(null);
		Intent intent = new Intent();
		intent.setClass(this, UserLoginActivity.class);
		startActivity(intent);
		// 停止消息推送的服务
		Intent i = new Intent();
		i.setClass(this, NegtiveGetMsgService.class);
		stopService(i);
		LogUtil.wzLog_i("UserInfoShowActivity", "stop NegtiveGetMsgService");
		finish();
	}

	/**
	 * 证件信息修改
	 * @param view
	 */
	public void updateCertificate(View view) {
		Intent intent = new Intent();
		intent.setClass(this, UserInfoInputActivity.class);
		// Opens the certificate input screen with "three_step_flag" set to "1".
		intent.putExtra("three_step_flag", "1");
		startActivity(intent);
	}
	
	/**
	 * 使用兑换码
	 * @param view
	 */
	public void exchangeCode(View view) {
		Intent intent = new Intent();
		intent.setClass(this, ExchangeCodeActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session calls are paired: onResume here and onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtil.wzLog_i("UserInfoShowActivity.class", "onRestart");
		// Refetches the profile only when the application's change flag is set, then clears the
		// flag so the next restart does not fetch again.
		if(application.isChange()){
			getUserData();
			application.setChange(false);
		}
		// Runs on every restart, so a verification finished on another screen shows without a
		// profile reload.
		initIDcardVerfiy(application.getIsLoginkAttestation());
		
	}

	@Override
	protected void onDestroy() {
	    LogUtil.wzLog_i("UserInfoShowActivity.class", "onDestroy");
		super.onDestroy();
		// Closes the bar's pop-up text so it does not outlive the activity.
		mSeekBar.closeSeekBarText();
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// Android calls this only for configuration changes the manifest says the activity handles
		// itself; here it only logs them.
		LogUtil.wzLog_i("UserInfoShowActivity", "onConfigurationChanged()");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
