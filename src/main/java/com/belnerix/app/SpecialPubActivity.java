/*
 * Lets a carrier publish a special freight line by collecting contact, price, address and option
 * fields, picking start and end places and coordinates in picker screens, and attaching one
 * cropped picture. Picture choice runs from the dialog to the camera or gallery, then the system
 * crop, then an upload on a worker thread, and the server's returned path is kept in
 * specialPicUrls. Submission checks six text fields and then posts every value on a worker thread.
 * Both worker threads report back through mHandler with what codes 100 (submit), 101 (no storage)
 * and 102 (upload). Place names and coordinates are filled only in onActivityResult and are read
 * at submit time.
 */
package com.belnerix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belnerix.app.model.UserParty;
import com.belnerix.app.util.AsyncImageLoader;
import com.belnerix.app.util.HttpUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 专线发布
 */
public class SpecialPubActivity extends BaseActivity{

	/**
	 * Request codes 1 to 3 and 2000 to 2003 share the single switch in onActivityResult, so each
	 * must stay distinct.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果

	private static final int fromTvRequestCode = 2000;// 发货地
	private static final int endTvRequestCode = 2002;// 收货地

	private static final int locationStartCode = 2001;// 发货地定位
	private static final int locationEndCode = 2003;// 收货地定位
	
	private GlobalApplication application;
	private UserParty userParty;
	
	private AsyncImageLoader asyncImageLoader;
	
	/**
	 * Picture upload endpoint; its response is parsed as JSON in handler case 102.
	 */
	private static final String UOLODIMGURL = Constants.SERVER_PROJECT_URL+"/car/speciallinesourcecs/adjustSpecialLinePicByBinary";
	 /**
	  * Camera shots are written here under a timestamp name and deleted after the upload call
	  * returns.
	  */
	 private static final String PATH_IMAGES = Environment
	 .getExternalStorageDirectory() + "/velmevex/56/images/";
	// 专线发布接口
	private String ADDSPECIALLINEINTERFACE = Constants.SERVER_PROJECT_URL+"/car/caraddjudgeissuecs/addSpecialLineInterface";
	private EditText weightUnitPriceEdt;// 重货单位运费
	private EditText bulkyCargoUnitPriceEdt;//泡货单位运费
	private EditText startLinkManEdt;//发货点联系人
	private EditText startLinkTelEdt;//发货点联系人电话
	private EditText startAddressDetailEdt;//发货点详细地址 
	private EditText endLinkManEdt;//收货点联系人
	private EditText endLinkTelEdt;//收货点联系人电话
	private EditText endAddressDetailEdt;//收货点详细地址
	private EditText remarkEdt;//备注
	private RadioGroup isGoBackRgp;//是否往返
	
	
	private ImageView specialHeadImg;//专线发布图
	
	/**
	 * Relative path returned by the upload. It is sent as-is on submit and prefixed with
	 * SERVER_PROJECT_URL for display, and stays null if no upload succeeded.
	 */
	private String specialPicUrls;//专线发布图地址

	/**
	 * Changed only by the radio listener set in onCreate; it stays "1" until the no-button is
	 * checked.
	 */
	String isGoBack = "1";// 往返1 单程0

	private Spinner departFrequencySp;// 发车频率
	private Spinner supplyInsureSp;//提供保险
	private Spinner pickGoodsScopeSp;// 取货范围
	
	/**
	 * Coordinates stay 0.0 until a picker or locator result sets them, so an unset point is posted
	 * as "0.0".
	 */
	private double startLatitude;
	private double startLongitude;
	private double endLatitude;
	private double endLongitude;
	private EditText startAddressEdt;
	private EditText endAddressEdt;

	/**
	 * Built once in initDialog and shown again on each updateHeadImg call.
	 */
	private AlertDialog.Builder alertDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_pub);

		application = (GlobalApplication) getApplication();
		// Read once here; submitPub sends its party id, name, party name and mobile number with
		// every publish.
		userParty = application.getUserParty();
		
		asyncImageLoader = new AsyncImageLoader();
		
		// Must run before the listener below, which dereferences isGoBackRgp.
		findView();

		isGoBackRgp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.isGoBackYesRbt:
					isGoBack = "1";
					break;
				case R.id.isGoBackNoRbt:
					isGoBack = "0";
					break;
				}
			}
		});

		// Prepares the builder that updateHeadImg depends on.
		initDialog();
	}

	private void findView() {
		weightUnitPriceEdt = (EditText) findViewById(R.id.weightUnitPriceEdt);
		bulkyCargoUnitPriceEdt = (EditText) findViewById(R.id.bulkyCargoUnitPriceEdt);
		startLinkManEdt = (EditText) findViewById(R.id.startLinkManEdt);
		startLinkTelEdt = (EditText) findViewById(R.id.startLinkTelEdt);
		startAddressDetailEdt = (EditText) findViewById(R.id.startAddressDetailEdt);
		endLinkManEdt = (EditText) findViewById(R.id.endLinkManEdt);
		endLinkTelEdt = (EditText) findViewById(R.id.endLinkTelEdt);
		endAddressDetailEdt = (EditText) findViewById(R.id.endAddressDetailEdt);
		remarkEdt = (EditText) findViewById(R.id.remarkEdt);
		isGoBackRgp = (RadioGroup) findViewById(R.id.isGoBackRgp);
		departFrequencySp = (Spinner) findViewById(R.id.departFrequencySp);
		supplyInsureSp = (Spinner) findViewById(R.id.supplyInsureSp);
		pickGoodsScopeSp = (Spinner) findViewById(R.id.pickGoodsScopeSp);
		startAddressEdt = (EditText) findViewById(R.id.startAddressEdt);
		endAddressEdt = (EditText) findViewById(R.id.endAddressEdt);
		
		specialHeadImg = (ImageView) findViewById(R.id.specialHeadImg);

	}

	public void submitPub(View view) {
		// Checks run in this order and stop at the first field that is blank after trimming,
		// showing only that field's message. Unit prices, the picked start and end places and the
		// remark are not checked.
		if("".equals(startLinkManEdt.getText().toString().trim())){
			showTextBase("请输入发货点联系人");
		} else if("".equals(startLinkTelEdt.getText().toString().trim())){
			showTextBase("请输入发货点联系人电话");
		}  else if("".equals(startAddressDetailEdt.getText().toString().trim())){
			showTextBase("请输入发货点详细地址");
		}  else if("".equals(endLinkManEdt.getText().toString().trim())){
			showTextBase("请输入收货点联系人");
		}  else if("".equals(endLinkTelEdt.getText().toString().trim())){
			showTextBase("请输入收货点联系人电话");
		}  else if("".equals(endAddressDetailEdt.getText().toString().trim())){
			showTextBase("请输入收货点详细地址");
		} else {
			// The progress dialog is closed by mHandler case 100.
			dialog.setMessage("正在提交发布...");
			dialog.show();
			// The HTTP post runs off the main thread, and the result comes back through mHandler.
			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					String result = null;

					try {
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();// 传递参数

						// A labeled block used only for grouping; no break targets it.
						parameters: {

							params.add(new BasicNameValuePair("carOwnerPartyId", userParty.getPartyId()));
							params.add(new BasicNameValuePair("name", userParty.getName()));
							params.add(new BasicNameValuePair("linkName", userParty.getPartyName()));
							params.add(new BasicNameValuePair("telephone", userParty.getMobileNumber()));
							// Province and city joined with no separator; if the picker was never
							// used, both are "" and the value is empty.
							params.add(new BasicNameValuePair("startAddress", fromProvince + fromCityName));
							params.add(new BasicNameValuePair("startLongitude", String.valueOf(startLongitude).toString()));
							params.add(new BasicNameValuePair("startLatitude", String.valueOf(startLatitude).toString()));

							params.add(new BasicNameValuePair("endAddress", endProvince + endCityName));

							params.add(new BasicNameValuePair("endLongitude", String.valueOf(endLongitude).toString()));

							params.add(new BasicNameValuePair("endLatitude", String.valueOf(endLatitude).toString()));

							// The spinner position is sent as a zero-based index here, and the
							// same way for departFrequency.
							params.add(new BasicNameValuePair("supplyInsure", String.valueOf(supplyInsureSp.getSelectedItemPosition()).toString()));

							params.add(new BasicNameValuePair("isGoBack", isGoBack));

							// Fixed value, not taken from the form.
							params.add(new BasicNameValuePair("deliveryDate", "365"));

							params.add(new BasicNameValuePair("weightUnitPrice", weightUnitPriceEdt.getText().toString()));
							params.add(new BasicNameValuePair("bulkyCargoUnitPrice", bulkyCargoUnitPriceEdt.getText().toString()));
							params.add(new BasicNameValuePair("startLinkMan", startLinkManEdt.getText().toString()));
							params.add(new BasicNameValuePair("startLinkTel", startLinkTelEdt.getText().toString()));
							params.add(new BasicNameValuePair("endLinkMan", endLinkManEdt.getText().toString()));
							params.add(new BasicNameValuePair("endLinkTel", endLinkTelEdt.getText().toString()));
							// 从零开始
							params.add(new BasicNameValuePair("departFrequency", String.valueOf(departFrequencySp.getSelectedItemPosition()).toString()));
							// One-based, unlike the other spinners: the first item is sent as "1".
							params.add(new BasicNameValuePair("pickGoodsScope", String.valueOf(pickGoodsScopeSp.getSelectedItemPosition() + 1).toString()));
							params.add(new BasicNameValuePair("remark", remarkEdt.getText().toString()));
							
							params.add(new BasicNameValuePair("startAddressDetail", startAddressDetailEdt.getText().toString()));
							params.add(new BasicNameValuePair("endAddressDetail", endAddressDetailEdt.getText().toString()));
							
							// Null when no picture upload has succeeded.
							params.add(new BasicNameValuePair("specialPicUrls", specialPicUrls));
						}

						Log.i("addSpecialLineInterface", "params:" + params.toString());

						result = HttpUtil.postRequest(ADDSPECIALLINEINTERFACE, params);

						Log.i("addSpecialLineInterface", "result:" + result);

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Runs even after an exception, so the progress dialog is still closed,
						// with a null result in that case.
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

	/**
	 * Created while the activity is constructed, so it handles messages on the main thread; it
	 * serves codes 100, 101 and 102.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				dialog.dismiss();
				if (msg.obj != null) {
					// Any response containing the substring "ok" counts as success, and the screen
					// then closes.
					if (msg.obj.toString().contains("ok")) {
						showTextBase("发布成功!");
						finish();
					} else {
						showTextBase("发布失败,稍后再试!");
					}
				} else {
					showTextBase("发布失败,稍后再试!");
				}
				break;
			case 101:
				showTextBase("存储卡不可用,无法保存照片!");
				break;
			case 102:
				if (msg.obj != null) {
					JSONObject jsonObject = null;
					try {
						// A parse failure leaves jsonObject null, which falls through to the error
						// branch.
						jsonObject = JSON.parseObject(msg.obj.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Requires msg to equal "ok" exactly, a stricter test than the substring check
					// in case 100.
					if (jsonObject != null && "ok".equals(jsonObject.getString("msg"))) {
						specialPicUrls = jsonObject.getString("specialPicUrls");
						// The returned path is relative, so the project URL is prepended before
						// loading.
						showHeadImg(Constants.SERVER_PROJECT_URL+specialPicUrls);
						showTextBase("上传成功!");
					} else {
						showTextBase("上传出错请重新上传!");
						// Shows again the image view that uploadHeadImg hid.
						specialHeadImg.setVisibility(View.VISIBLE);
					}
				} else {
					showTextBase("上传出错,请检查网络是否可以!");
					specialHeadImg.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};

	/**
	 * Set only by onActivityResult. An empty province means no place has been chosen yet, which
	 * the locate methods test.
	 */
	private String fromProvince = "";// 发货地省
	private String fromCityName = "";// 发货地市
	private String fromCountyName = "";// 发货地区县
	private String startAddressDetail = "";// 发货点详细地址
	private String endProvince = "";// 收货地省
	private String endCityName = "";// 收货地市
	private String endCountyName = "";// 收货地区县
	private String endAddressDetail = "";//收货点详细地址

	// 选择发货地省市区
	public void setStartAddress(View view) {
		Intent intent = new Intent();
		intent.setClass(this, ProvinceCityAreaActivity.class);
		intent.putExtra("province", fromProvince);
		intent.putExtra("city", fromCityName);
		intent.putExtra("area", fromCountyName);
		// Same extras as setEndAddress; only the stored place and the request code differ.
		intent.putExtra("type", 0);
		intent.putExtra("quanSheng", 3);
		startActivityForResult(intent, fromTvRequestCode);
	}

	// 选择收货地省市区
	public void setEndAddress(View view) {
		Intent intent = new Intent();
		intent.setClass(this, ProvinceCityAreaActivity.class);
		intent.putExtra("province", endProvince);
		intent.putExtra("city", endCityName);
		intent.putExtra("area", endCountyName);
		intent.putExtra("type", 0);
		intent.putExtra("quanSheng", 3);
		startActivityForResult(intent, endTvRequestCode);
	}

	// 发货地定位，未选省份时先选择发货地
	public void locationStartAddress(View view) {
		// Without a province the locator is skipped and the place picker opens instead, so its
		// result arrives under fromTvRequestCode.
		if("".equals(fromProvince)){
			setStartAddress(view);
		}else{
			Intent i = new Intent();
			i.putExtra("provinceName", fromProvince);
			i.putExtra("cityName", fromCityName);
			i.putExtra("countyName", fromCountyName);
			i.putExtra("streetName", startAddressDetail);
			i.putExtra("latitude", startLatitude);
			i.putExtra("longitude", startLongitude);
			i.setClass(SpecialPubActivity.this, Util_LatLong_Area_Activity.class);
			startActivityForResult(i, locationStartCode);
		}
	}
	
	// 收货地定位，未选省份时先选择收货地
	public void locationEndAddress(View view) {
		if("".equals(endProvince)){
			setEndAddress(view);
		}else{
			Intent i = new Intent();
			i.putExtra("provinceName", endProvince);
			i.putExtra("cityName", endCityName);
			i.putExtra("countyName", endCountyName);
			i.putExtra("streetName", endAddressDetail);
			i.putExtra("latitude", endLatitude);
			i.putExtra("longitude", endLongitude);
			i.setClass(SpecialPubActivity.this, Util_LatLong_Area_Activity.class);
			startActivityForResult(i, locationEndCode);
		}
	}

	/**
	 * 处理拍照、相册、地址选择的回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a cancel, are dropped without calling super.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PHOTO_REQUEST_GALLERY:// 相册
				if (data != null) {
					if (data != null) {
						Uri uri = data.getData();
						System.out.println("图片path：" + uri.getPath());
						// The gallery picture goes straight to cropping; its result comes back as
						// PHOTO_REQUEST_CUT.
						crop(uri);
					}
				}
				break;
			case PHOTO_REQUEST_CAMERA:// 相机
				// 判断存储卡是否可以用，可用进行存储
				if (hasSdcard()) {
					// Rebuilds the path from the fileName that fromCamera chose; the camera wrote
					// there through EXTRA_OUTPUT.
					File tempFile = new File(PATH_IMAGES, fileName);
					Log.i("tempFile", "tempFile:" + PATH_IMAGES + fileName);
					crop(Uri.fromFile(tempFile));
				} else {
					mHandler.sendEmptyMessage(101);
				}
				break;
			case PHOTO_REQUEST_CUT:
				Log.i("tempFileCorp:", "tempFileCorp:" + tempFileCorp);
				// Points at the same file that crop passed as EXTRA_OUTPUT, then uploads it.
				tempFileCorp = new File(Environment.getExternalStorageDirectory(), "temp_corp.JPEG");
				uploadHeadImg(tempFileCorp.getAbsolutePath());
				break;
			case fromTvRequestCode:// 发货地
				// The place picker returns coordinates under "lat" and "lon", and a missing key
				// reads as 0.0. The short field gets province plus city, while the detail field
				// also appends the county.
				fromProvince = data.getExtras().getString("provinceName");
				fromCityName = data.getExtras().getString("cityName");
				fromCountyName = data.getExtras().getString("area");
				startLatitude = data.getExtras().getDouble("lat");
				startLongitude = data.getExtras().getDouble("lon");
				startAddressEdt.setText(fromProvince + fromCityName);
				startAddressDetailEdt.setText(fromProvince + fromCityName + fromCountyName);
				break;
			case locationStartCode:// 发货地定位
				if (data != null) {
					fromProvince = data.getExtras().getString("provinceName");
					fromCityName = data.getExtras().getString("cityName");
					fromCountyName = data.getExtras().getString("countyName");
					String startName = "";
					// Without a province, only the street text is kept; for example, a null
					// province and street "X" give "X".
					if (fromProvince != null && !fromProvince.equals("")) {
						startName += fromProvince;
						startName += fromCityName;
						startName += fromCountyName;
					}
					// A missing street adds nothing.
					startName += data.getExtras().getString("streetName") == null ? "" : data.getExtras().getString("streetName");
					startAddressDetailEdt.setText(startName);
					startLatitude = data.getExtras().getDouble("latitude");
					startLongitude = data.getExtras().getDouble("longitude");
				}
				
				break;
			// Same handling as fromTvRequestCode, for the receiving place.
			case endTvRequestCode:// 收货地
				endProvince = data.getExtras().getString("provinceName");
				endCityName = data.getExtras().getString("cityName");
				endCountyName = data.getExtras().getString("area");
				endLatitude = data.getExtras().getDouble("lat");
				endLongitude = data.getExtras().getDouble("lon");
				endAddressEdt.setText(endProvince + endCityName);
				endAddressDetailEdt.setText(endProvince + endCityName + endCountyName);
				break;
			// Same handling as locationStartCode, for the receiving place.
			case locationEndCode:// 收货地定位
				if (data != null) {
					endProvince = data.getExtras().getString("provinceName");
					endCityName = data.getExtras().getString("cityName");
					endCountyName = data.getExtras().getString("countyName");
					String endName = "";
					if (endProvince != null && !endProvince.equals("")) {
						endName += endProvince;
						endName += endCityName;
						endName += endCountyName;
					}
					endName += data.getExtras().getString("streetName") == null ? "" : data.getExtras().getString("streetName");
					endAddressDetailEdt.setText(endName);
					endLatitude = data.getExtras().getDouble("latitude");
					endLongitude = data.getExtras().getDouble("longitude");
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Opens the camera or gallery choice; the chosen path ends in uploadHeadImg.
	 */
	public void updateHeadImg(View v) {
		alertDialog.show();
	}

	private String[] items = new String[] { "拍照", "从相册选择" };

	private void initDialog() {
		alertDialog = new AlertDialog.Builder(this);
		alertDialog.setCancelable(true);
		alertDialog.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which follows the order of items: 0 is the camera and 1 is the gallery.
				switch (which) {
				case 0:// 拍照
					fromCamera();
					break;
				case 1:// 相册
					fromGallery();
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Gives a 17-digit millisecond timestamp, so two shots collide only if started within the same
	 * millisecond.
	 */
	private SimpleDateFormat dateFormatImgName = new SimpleDateFormat("yyyyMMddHHmmssSSS");
	/**
	 * Set by fromCamera when storage is available and cleared by fromGallery; onActivityResult and
	 * the upload thread use it to find the camera file.
	 */
	String fileName;
	Uri imgUri;

	/**
	 * Clears fileName so the upload thread does not delete an earlier camera file.
	 */
	public void fromGallery() {
		// 启动系统图库，选数据。
		fileName = null;
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	/**
	 * Without storage no output file is set and fileName stays null; the camera result then sends
	 * 101 instead of cropping.
	 */
	public void fromCamera() {
		fileName = null;
		// 启动系统相机。
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (hasSdcard()) {
			File rootFile = new File(PATH_IMAGES);
			if (!rootFile.exists()) {
				rootFile.mkdirs();
			}
			// The name is the timestamp plus ".jpeg", written inside PATH_IMAGES.
			fileName = dateFormatImgName.format(new Date()) + ".jpeg";
			intent.putExtra("orientation", 0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(PATH_IMAGES, fileName)));
		}
		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}

	/**
	 * Returns true only for MEDIA_MOUNTED; a read-only mount gives false.
	 */
	private boolean hasSdcard() {
		// 判断SD卡是否可以读写。
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {// 判断SD卡是否可以读写。
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Crop output file, shared by crop, onActivityResult and the upload thread, which deletes it
	 * after the upload call.
	 */
	File tempFileCorp = null;

	/**
	 * 剪裁图片方法
	 * 
	 * uri 需要编辑的图片的uri
	 */
	private void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");

		// A 1:1 aspect with 240x240 output yields a square picture.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("scale", true);

		// outputX outputY 裁剪输出的宽高
		intent.putExtra("outputX", 240);
		intent.putExtra("outputY", 240);

		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

		intent.putExtra("noFaceDetection", true);// 去除人脸检测

		// With return-data false, the cropped picture is written to the EXTRA_OUTPUT file rather
		// than returned inside the intent.
		intent.putExtra("return-data", false);

		// Removes any earlier crop file before the same path is reused.
		if (tempFileCorp != null) {
			tempFileCorp.delete();
			tempFileCorp = null;
		}

		tempFileCorp = new File(Environment.getExternalStorageDirectory(), "temp_corp.JPEG");

		imgUri = Uri.fromFile(tempFileCorp);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);

		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	// 文件上传
	private void uploadHeadImg(final String path) {
		// Hidden during the upload; case 102 or showHeadImg makes it visible again.
		specialHeadImg.setVisibility(View.GONE);
		Thread thread = new Thread(new Runnable() {
			String result = null;

			@Override
			public void run() {
				try {
					File file = new File(path);
					// Integer division in the log, so 1500 bytes shows as 1kb.
					Log.i("uploadFile", file.length() / 1024 + "kb");
					result = HttpUtil.uploadFile(file, UOLODIMGURL);
					Log.i("uploadFile", "result:" + result);

					// Deletes the camera source and the crop file after the upload call; an
					// exception thrown by uploadFile skips this.
					if (fileName != null) {
						File tempFile = new File(PATH_IMAGES, fileName);
						if (tempFile != null) {
							tempFile.delete();
						}
					}
					if (tempFileCorp != null) {
						tempFileCorp.delete();
						tempFileCorp = null;
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Posts 102 in every case; a null result means the upload threw or returned
					// nothing.
					Message message = new Message();
					message.what = 102;
					message.obj = result;
					mHandler.sendMessage(message);
				}
			}
		});
		thread.start();
	}

	private void showHeadImg(String img_url) {
		// The tag records which URL this view expects, while the loader may call back later.
		specialHeadImg.setTag(img_url);
		Drawable cachedImage = asyncImageLoader.loadDrawable(img_url, new AsyncImageLoader.ImageCallback() {

			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				if (imageDrawable != null) {
					specialHeadImg.setImageDrawable(imageDrawable);
					specialHeadImg.setVisibility(View.VISIBLE);
				}
			}
		});
		// When nothing is cached, a placeholder is set, but the view stays hidden until
		// imageLoaded receives a non-null drawable.
		if (cachedImage == null) {
			specialHeadImg.setImageResource(R.drawable.special_head_img);
		} else {
			specialHeadImg.setImageDrawable(cachedImage);
			specialHeadImg.setVisibility(View.VISIBLE);
		}
	}

}
