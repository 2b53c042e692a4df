/*
 * Shows one vehicle's details and lets the user open on-the-way positioning, assign the car to a
 * subordinate unit, edit it or delete it, then reports an edit or a deletion back to the screen
 * that started it. onCreate fills the text fields from the launching Intent's extras. A
 * GetCarDetail thread then posts the carId query and hands the raw JSON to mHandler on the UI
 * thread, which fills the images, the GPS line and, on refreshes, the text fields. Deletion runs
 * on its own thread and reports through the same handler, so every message code posted to mHandler
 * must stay distinct. The fields frontUrl, licenseUrl, imgLoader and modifiedSucc are shared
 * between the first load, later refreshes and the exit paths.
 */
package com.belnerix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnerix.app.util.AsyncImageLoader;
import com.belnerix.app.util.AsyncImageLoader.ImageCallback;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.HttpUtil_push;
import com.belnerix.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so the four action buttons wired in findView share the one
 * onClick switch below.
 */
public class MyCarDetailInfo extends Activity implements OnClickListener {

	private static final String TAG = "MyCarDetailInfo";
	/**
	 * Delete endpoint; deleteCarById posts carId, the user's phone number and carOwnerPartyId to
	 * it as form pairs.
	 */
	private static String ACTION_DEL_CAR = Constants.SERVER_PROJECT_URL
			+ "/car/cardeletecs/carDelete";
	private TextView cntTV0, cntTV1, cntTV2, cntTV3, cntTV4, cntTV5;
	private TextView cntTV6;
	private ImageView imgIV1;
	private ImageView imgIV2 = null;
	private Button dealBtn0, dealBtn1, dealBtn2, dealBtn3;
	private LinearLayout dealLL1, dealLL2, dealLL3;
	/**
	 * carOwnerPartyId is set only on the flag-false path in onCreate and is sent with the delete
	 * request.
	 */
	private String carId = null, carOwnerPartyId = null;// 车辆id==carId
	private Bundle intentExtras;
	GlobalApplication gapp;
	private AsyncImageLoader imgLoader;
	/**
	 * Request codes 2001 and 2002; onActivityResult uses them to tell the edit screen's result
	 * from the assignment screen's result.
	 */
	private static final int REQUEST_CODE_MOD_CAR = 0x7d1, REQUEST_CODE_ASSIGN_CAR = 0x7d2;// 修改车辆信息请求码,分配车辆请求码
	/**
	 * What values for GetCarDetail's success message: 1000 marks the first load after onCreate's
	 * flag-false path, 1001 a refresh, and mHandler fills different parts of the screen for each.
	 */
	private final int GET_CARINFO_SUCC = 1000, GET_FRESH_CARINFO_SUCC = 1001;
	private final String action_get_carinfo_byid = Constants.SERVER_PROJECT_URL
			+ "/car/carcs/searchAllByCarId";// 根据carId查询

	/**
	 * Last GPS value read from the server; 0 is shown as installed and any other integer as not
	 * installed.
	 */
	private int instoreGPS = 0;
	/**
	 * Image paths relative to Constants.SERVER_PROJECT_URL; they stay null until a
	 * GET_CARINFO_SUCC message sets them, and the refresh branch compares against them to decide
	 * whether to reload an image.
	 */
	String frontUrl = null, licenseUrl = null;

	private boolean hadGiveSub = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载自定义布局
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_my_car_detail_info);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_style_back);
		Button backBtn = (Button) findViewById(R.id.backBtn);
		TextView titleTV = (TextView) findViewById(R.id.titleTV);
		titleTV.setText("车辆详情");
		backBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {

				// After a successful edit the caller gets RESULT_OK with the carId and
				// modifiedSucc true; otherwise the activity closes with the default result.
				if (modifiedSucc) {
					Intent i = new Intent();
					i.putExtra("carId", carId);// 传车辆id
					i.putExtra("modifiedSucc", true);
					setResult(RESULT_OK, i);
				}

				 finish();
			}
		});

		findView();

		gapp = (GlobalApplication) getApplication();
		Intent i = getIntent();
		intentExtras = i.getExtras();
		if (intentExtras != null) {
			// A missing "flag" extra reads as false, so such launches take the full path: text
			// from extras, action rows chosen by allotCar, and a first load.
			boolean flag = intentExtras.getBoolean("flag");
			if (!flag) {

				cntTV0.setText(intentExtras.getString("carPlateNumber") == null ? ""
						: intentExtras.getString("carPlateNumber"));
				// Builds e.g. "9.6米   30吨" from carLong 9.6 and carHoldPassenger 30; unlike the
				// plate number, a missing extra is concatenated as the text null.
				cntTV1.setText(intentExtras.getString("carLong") + "米   "
						+ intentExtras.getString("carHoldPassenger") + "吨");
				cntTV2.setText(intentExtras.getString("carType"));
				cntTV3.setText(intentExtras.getString("driverName") + "  "
						+ intentExtras.getString("driverTel"));
				cntTV4.setText(intentExtras.getString("verfiyResult"));

				carId = intentExtras.getString("carId");// 传车辆id
				carOwnerPartyId = intentExtras.getString("carOwnerPartyId");
				String allotCar = intentExtras.getString("allotCar");
				// allotCar "0" keeps the positioning row visible and "1" hides only dealLL1; any
				// other value, including a missing extra, hides all three rows, so the car offers
				// no actions.
				if ("0".equals(allotCar)) {// 该车属于自有车辆
					cntTV5.setText("自有车辆");
					dealLL1.setVisibility(View.VISIBLE);
				} else if ("1".equals(allotCar)) {// 1该车辆已分配给下级车主使用
					cntTV5.setText("已分配给下级单位");
					dealLL1.setVisibility(View.GONE);
				} else {// 上级车主授权使用
					cntTV5.setText("上级授权使用");
					dealLL1.setVisibility(View.GONE);
					dealLL2.setVisibility(View.GONE);
					dealLL3.setVisibility(View.GONE);
				}

				// Passing true selects GET_CARINFO_SUCC, which stores the image paths and creates
				// imgLoader; e.g. carId "12" sends "carId=12&name=" followed by the user's phone
				// number.
				if (carId != null) {// 获取车辆详细信息
					new GetCarDetail(action_get_carinfo_byid, "carId=" + carId
							+ "&name=" + gapp.getUserPhoneNum(), true).start();
				}
			} else {
				// The flag-true path hides the whole action area and asks for a refresh-type
				// message, so the text fields come from the server rather than from extras.
				findViewById(R.id.actionBtnLayout).setVisibility(View.GONE);
				carId = intentExtras.getString("carId");
				if (carId != null) {// 获取车辆详细信息
					new GetCarDetail(action_get_carinfo_byid, "carId=" + carId
							+ "&name=" + gapp.getUserPhoneNum(), false).start();
				}
			}
		}
	}

	/**
	 * Looks up every view once; it must run after setContentView and before the extras are
	 * applied, since onCreate writes straight into these fields.
	 */
	private void findView() {
		cntTV0 = (TextView) findViewById(R.id.cntTV0);
		cntTV1 = (TextView) findViewById(R.id.cntTV1);
		cntTV2 = (TextView) findViewById(R.id.cntTV2);
		cntTV3 = (TextView) findViewById(R.id.cntTV3);
		cntTV4 = (TextView) findViewById(R.id.cntTV4);
		cntTV5 = (TextView) findViewById(R.id.cntTV5);
		cntTV6 = (TextView) findViewById(R.id.cntTV6);
		imgIV1 = (ImageView) findViewById(R.id.imgIV1);
		imgIV2 = (ImageView) findViewById(R.id.imgIV2);

		dealBtn0 = (Button) findViewById(R.id.dealBtn0);
		dealLL1 = (LinearLayout) findViewById(R.id.dealLL1);
		dealLL2 = (LinearLayout) findViewById(R.id.dealLL2);
		dealLL3 = (LinearLayout) findViewById(R.id.dealLL3);
		dealBtn1 = (Button) findViewById(R.id.dealBtn1);
		dealBtn2 = (Button) findViewById(R.id.dealBtn2);
		dealBtn3 = (Button) findViewById(R.id.dealBtn3);
		dealBtn0.setOnClickListener(this);
		dealBtn1.setOnClickListener(this);
		dealBtn2.setOnClickListener(this);
		dealBtn3.setOnClickListener(this);
	}

	/**
	 * Assigned only by createdialog; deleteCar shows whichever dialog that call built last.
	 */
	AlertDialog alertDialog;

	/**
	 * Builds a new confirmation dialog on every delete tap and shows it; only the positive button
	 * starts deleteCarById, and the negative one just cancels.
	 */
	private void createdialog() {
		alertDialog = new AlertDialog.Builder(this)
				.setTitle("")
				.setMessage("确定删除该车辆？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								deleteCarById();
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();// 允许用户取消返回
					}
				}).create();
		alertDialog.show();
	}

	public void revert(View view) {
		finish();
	}

	public void deleteCar(View view) {
		alertDialog.show();
	}

	/**
	 * dealBtn0 and dealBtn1 pass the carId and the plate text currently on screen; dealBtn0 starts
	 * positioning without waiting for a result, while dealBtn1 and dealBtn2 expect one in
	 * onActivityResult.
	 */
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.dealBtn0:// 在途定位
			i = new Intent();
			i.putExtra("carId", carId);// 传车辆ID
			i.putExtra("carPlateNumber", cntTV0.getText().toString());// 车辆牌照号
			i.setClass(MyCarDetailInfo.this, OnTheWayUploadActivity.class);
			startActivity(i);

			break;
		case R.id.dealBtn1:// 分配车辆
			i = new Intent();
			i.putExtra("carId", carId);// 传车辆Id
			i.putExtra("carPlateNumber", cntTV0.getText().toString());// 车辆牌照号
			i.setClass(MyCarDetailInfo.this, SubPartyList.class);
			startActivityForResult(i, REQUEST_CODE_ASSIGN_CAR);
			break;
		case R.id.dealBtn2:// 修改车辆信息
			i = new Intent();
			// Forwards the launching extras unchanged, so the edit screen starts with the values
			// this screen was opened with.
			i.putExtras(intentExtras);
			i.setClass(MyCarDetailInfo.this, MyCar_Add.class);
			startActivityForResult(i, REQUEST_CODE_MOD_CAR);// 跳转至车辆修改页面
			break;
		case R.id.dealBtn3:// 删除车辆
			createdialog();
			break;

		default:
			break;
		}
	}

	/**
	 * Message codes for mHandler; they share the what space with GET_CARINFO_SUCC and
	 * GET_FRESH_CARINFO_SUCC, so a new code must not reuse any of these values.
	 */
	private final int DEL_SUCC = 4000, USER_RELOGIN = 4001,
			DEL_FAIL_OR_NO = 4004, DEL_FAIL_NETEXCEPTION = 4005, DEL_ING = 4002,
			NET_ERROR = 4999;

	// 删除车辆
	private void deleteCarById() {

		// The network call runs off the UI thread, and its outcome reaches the UI only through
		// mHandler messages.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = null;
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("carId", carId));
					params.add(new BasicNameValuePair("name", gapp
							.getUserPhoneNum()));
					params.add(new BasicNameValuePair("carOwnerPartyId", carOwnerPartyId));
					String resp = HttpUtil.postRequest(ACTION_DEL_CAR, params);
					LogUtil.wzLog_i(TAG, "params=" + params.toString());
					JSONObject jb = new JSONObject(resp);
					result = jb.getString("msg");
					LogUtil.wzLog_i(TAG, "result=" + result);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Maps the server msg to a handler code: ok, sorry, relogin, Exception and
					// reiteration each have one. Any exception before msg is read leaves result
					// null and yields DEL_FAIL_NETEXCEPTION, while an unrecognised msg string
					// posts nothing, so no toast appears.
					if (result != null) {
						if (result.equals("ok")) {
							mHandler.sendEmptyMessage(DEL_SUCC);
						} else if (result.equals("sorry")) {
							mHandler.sendEmptyMessage(DEL_FAIL_OR_NO);
						} else if (result.equals("relogin")) {
							mHandler.sendEmptyMessage(USER_RELOGIN);
						} else if (result.equals("Exception")) {
							mHandler.sendEmptyMessage(DEL_FAIL_NETEXCEPTION);
						} else if (result.equals("reiteration")) {
							mHandler.sendEmptyMessage(DEL_ING);
						}
					} else {
						// 非正常操作
						mHandler.sendEmptyMessage(DEL_FAIL_NETEXCEPTION);
					}
				}

			}
		}).start();
	}

	/**
	 * Created on the UI thread, so handleMessage runs there and may touch views; both worker
	 * threads post to it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == DEL_FAIL_OR_NO) {
				Toast.makeText(MyCarDetailInfo.this, "操作失败或无记录",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == NET_ERROR) {
				Toast.makeText(MyCarDetailInfo.this, "网络不给力，请检查网络连接",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == USER_RELOGIN) {
				Toast.makeText(MyCarDetailInfo.this, "请重新登录",
						Toast.LENGTH_LONG).show();
				Intent i = new Intent();

				i.setClass(MyCarDetailInfo.this, UserLoginActivity.class);
				startActivity(i);
			} else if (msg.what == GET_FRESH_CARINFO_SUCC) {
				// Refresh after an edit or after the flag-true launch: the text fields and GPS are
				// overwritten from whichever keys the response has, and images change only under
				// the conditions below.
				if (msg.obj != null) {
					try {
						JSONObject jo = new JSONObject(msg.obj.toString());

						if ((jo.has("frontUrl"))) {

							// An image is reloaded only when a non-empty path is already held and
							// the server now sends a different one. With frontUrl still null, as
							// after the flag-true launch, the picture is left unchanged. E.g. held
							// "a.jpg" and received "b.jpg" reloads; held "a.jpg" and received
							// "a.jpg" does nothing.
							if (!("".equals(frontUrl)) && frontUrl != null
									&& !frontUrl.equals(jo.getString("frontUrl"))) {
								frontUrl = jo.getString("frontUrl");
								if (frontUrl != null && !frontUrl.equals("")) {
									imgIV1.setTag(Constants.SERVER_PROJECT_URL
											+ frontUrl);
									// A non-null return is shown at once; on null, def_img stays
									// until imageLoaded sets the downloaded drawable.
									Drawable cachedImage = imgLoader
											.loadDrawable(
													Constants.SERVER_PROJECT_URL
															+ frontUrl,
													new ImageCallback() {

														public void imageLoaded(
																Drawable imageDrawable,
																String imageUrl) {
															imgIV1.setImageDrawable(imageDrawable);

														}
													});
									if (cachedImage == null) {
										imgIV1.setImageResource(R.drawable.def_img);
									} else {
										imgIV1.setImageDrawable(cachedImage);
									}
								} else {
									imgIV1.setImageResource(R.drawable.def_img);
								}
							}
						}
						if ((jo.has("licenseUrl"))) {
							// Same rule as the front photo; imgIV2 is made visible only when a new
							// non-empty path arrives.
							if (!("".equals(licenseUrl)) && licenseUrl != null
									&& !licenseUrl.equals(jo.getString("licenseUrl"))) {

								licenseUrl = jo.getString("licenseUrl");

								if (licenseUrl != null
										&& !licenseUrl.equals("")) {
									imgIV2.setVisibility(View.VISIBLE);
									Drawable cachedImage = imgLoader
											.loadDrawable(
													Constants.SERVER_PROJECT_URL
															+ licenseUrl,
													new ImageCallback() {

														public void imageLoaded(
																Drawable imageDrawable,
																String imageUrl) {
															imgIV2.setImageDrawable(imageDrawable);

														}
													});
									if (cachedImage == null) {
										imgIV2.setImageResource(R.drawable.def_img);
									} else {
										imgIV2.setImageDrawable(cachedImage);
									}
								} else {
									imgIV2.setImageResource(R.drawable.def_img);
								}
							}
						}
						if ((jo.has("carPlateNumber"))) {
							cntTV0.setText(jo.getString("carPlateNumber"));
						}
						if ((jo.has("carLong"))) {
							// carHoldPassenger is read only when carLong is present; if it is
							// absent, getString throws and the outer catch skips every field after
							// this one.
							cntTV1.setText(jo.getString("carLong") + "米   "
									+ jo.getString("carHoldPassenger") + "吨");
						}
						if ((jo.has("carType"))) {
							cntTV2.setText(jo.getString("carType"));
						}
						if ((jo.has("driverName1"))) {
							// The response uses driverName1 and driverTel1, not the extras'
							// driverName and driverTel.
							cntTV3.setText(jo.getString("driverName1") + "  "
									+ jo.getString("driverTel1"));
						}

						if ((jo.has("gps"))) {
							// If gps is not an int, instoreGPS keeps its previous value, which
							// starts at 0 (connected, as MyCar_Add sends it).
							try {
								instoreGPS = jo.getInt("gps");
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (instoreGPS == 0) {
								cntTV6.setText("已安装");
							} else {
								cntTV6.setText("未安装");
							}

						}

					} catch (Exception e) {

						e.printStackTrace();

					}
				}
			} else if (msg.what == GET_CARINFO_SUCC) {// 加载图片
				// First load: only the image paths and GPS are taken from the response, and the
				// text fields keep the values set from extras.
				if (msg.obj != null) {
					try {
						JSONObject jo = new JSONObject(msg.obj.toString());

						// "".equals(frontUrl) is false while frontUrl is null, so on the first
						// message any path present in the response is stored.
						if ((jo.has("frontUrl"))
								&& !("".equals(frontUrl))) {
							frontUrl = jo.getString("frontUrl");

						}
						if ((jo.has("licenseUrl"))
								&& !("".equals(licenseUrl))) {
							licenseUrl = jo.getString("licenseUrl");

						}

						
						if ((jo.has("gps"))) {
							try {
								instoreGPS = jo.getInt("gps");
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (instoreGPS == 0) {
								cntTV6.setText("已安装");
							} else {
								cntTV6.setText("未安装");
							}

						}

						// imgLoader is created here and nowhere else, and it stays null if neither
						// path was stored.
						if (frontUrl != null || licenseUrl != null) {
							imgLoader = new AsyncImageLoader();
						}

						if (frontUrl != null && !frontUrl.equals("")) {
							imgIV1.setTag(Constants.SERVER_PROJECT_URL
									+ frontUrl);
							Drawable cachedImage = imgLoader.loadDrawable(
									Constants.SERVER_PROJECT_URL + frontUrl,
									new ImageCallback() {

										public void imageLoaded(
												Drawable imageDrawable,
												String imageUrl) {
											imgIV1.setImageDrawable(imageDrawable);

										}
									});
							if (cachedImage == null) {
								imgIV1.setImageResource(R.drawable.def_img);
							} else {
								imgIV1.setImageDrawable(cachedImage);
							}
						} else {
							imgIV1.setImageResource(R.drawable.def_img);
						}

						// A missing or empty licence path sets def_img on imgIV2 without changing
						// its visibility.
						if (licenseUrl != null && !licenseUrl.equals("")) {
							imgIV2.setVisibility(View.VISIBLE);
							Drawable cachedImage = imgLoader.loadDrawable(
									Constants.SERVER_PROJECT_URL + licenseUrl,
									new ImageCallback() {

										public void imageLoaded(
												Drawable imageDrawable,
												String imageUrl) {
											imgIV2.setImageDrawable(imageDrawable);

										}
									});
							if (cachedImage == null) {
								imgIV2.setImageResource(R.drawable.def_img);
							} else {
								imgIV2.setImageDrawable(cachedImage);
							}
						} else {
							imgIV2.setImageResource(R.drawable.def_img);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} else if (msg.what == DEL_SUCC) {
				// Deletion reports RESULT_OK with modifiedSucc false, which lets the caller tell a
				// deleted car from an edited one (true).
				Toast.makeText(MyCarDetailInfo.this, "删除成功",
						Toast.LENGTH_SHORT).show();

				Intent i = new Intent();
				i.putExtra("carId", carId);// 传车辆id
				i.putExtra("modifiedSucc", false);
				setResult(RESULT_OK, i);

				finish();// 删除成功后返回上一页
			} else if (msg.what == DEL_FAIL_NETEXCEPTION) {
				Toast.makeText(MyCarDetailInfo.this, "操作异常", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == DEL_ING) {
				Toast.makeText(MyCarDetailInfo.this, "车辆正在报价中，无法删除",
						Toast.LENGTH_LONG).show();
			}
		}

	};
	/**
	 * Set once an edit returns RESULT_OK; after that, both the title back button and the hardware
	 * back key return the carId to the caller.
	 */
	private boolean modifiedSucc = false;

	/**
	 * Only a back press after a successful edit is handled here, and it is consumed by returning
	 * true; every other key, including back without an edit, gets the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && modifiedSucc) {
			Intent i = new Intent();
			i.putExtra("carId", carId);// 传车辆id
			i.putExtra("modifiedSucc", true);
			setResult(RESULT_OK, i);
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int req_code, int res_code, Intent data) {

		super.onActivityResult(req_code, res_code, data);

		if (res_code == RESULT_OK) {

			// After an edit the car is fetched again as a refresh, so changed text and GPS show
			// up; images update only if a path was already held.
			if (req_code == REQUEST_CODE_MOD_CAR) {
				// 修改成功重新刷新车辆信息
				new GetCarDetail(action_get_carinfo_byid, "carId=" + carId
						+ "&name=" + gapp.getUserPhoneNum(), false).start();
				modifiedSucc = true;

			} else if (req_code == REQUEST_CODE_ASSIGN_CAR) {
				// 分配完成,车辆对应状态也已该
				// 删除在途定位按钮
				dealLL1.setVisibility(View.GONE);
				// Assignment is shown locally without a new query: the positioning row is hidden
				// and the status text changes.
				cntTV5.setText("已分配给下级单位");
			}

		}

	}

	/**
	 * One-shot worker thread; loadFirst picks which success code the response is posted under.
	 */
	class GetCarDetail extends Thread {
		String url, params;
		boolean loadFirst = true;

		GetCarDetail(String _action, String _params, boolean _loadfirst) {
			this.url = _action;
			this.params = _params;
			this.loadFirst = _loadfirst;
		}

		@Override
		public void run() {
			HttpUtil_push push = new HttpUtil_push(url, "utf-8");
			String ret = push.post(params);
			// A null response posts nothing, so the screen keeps what it shows. Matching is by
			// substring on the raw text, so "msg":"sorry" anywhere in it counts as failure.
			if (ret != null) {
				if (ret.contains("\"msg\":\"sorry\"")) {
					mHandler.sendEmptyMessage(DEL_FAIL_OR_NO);
				} else if (ret.contains("\"msg\":\"relogin\"")) {
					mHandler.sendEmptyMessage(USER_RELOGIN);
				} else {
					Message msg = new Message();
					if (loadFirst) {
						msg.what = GET_CARINFO_SUCC;
					} else {
						msg.what = GET_FRESH_CARINFO_SUCC;
					}

					msg.obj = ret.toString();
					mHandler.sendMessage(msg);
				}
			}
		}
	}
}
