/*
 * Lets the user edit one profile field or the logistics park flag, checks the input, and posts it
 * to the server on a background thread. onCreate picks the mode from the intent extras: a
 * UserViewInfo means field editing, a parkFlagName extra means flag editing. submitResetInfo
 * builds the POST parameters for that mode and starts a worker thread, which reports the outcome
 * to mHandler. The handler dismisses the progress dialog and then closes the screen, shows an
 * error, or opens login. Address fields are filled through a picker started by setAddress, and
 * onActivityResult stores the coordinates that the next submission sends.
 */
package com.belnerix.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnerix.app.model.UserViewInfo;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.ToastUtil;
import com.belnerix.app.util.Validation;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class UserInfoResetActivity extends Activity {

	private final static String TAG = "UserInfoResetActivity.class";
	private static String RESET_USER_INFO_URL = Constants.SERVER_PROJECT_URL
			+ "/member/partymaterialmanagecs/editParty";

	private static String RESET_PARKFLAG_URL = Constants.SERVER_PROJECT_URL
			+ "/member/systemconfigcs/addEditSystemConfigure";

	private TextView fieldNameTv;
	private TextView fieldValueTv;
	private EditText fieldValueEdt;
	private GlobalApplication application;
	private UserViewInfo viewInfo;
	private ArrayList<UserViewInfo> list;
	private int length;
	private TextView titleTV = null;
	private Button backBtn = null;
	private LinearLayout flagMemoLL = null;
	private ProgressDialog dialog;
	private String data;
	private static final int MSG_RESET_OK = 10000;
	private static final int MSG_RESET_ERROR = 10001;
	/**
	 * Not a handler message: it is the request code passed to startActivityForResult and matched
	 * again in onActivityResult.
	 */
	private static final int MSG_GET_ADDRESS = 1002;
	private static final int MSG_RET_PARKFLAG_OK = 1001;
	private static final int MSG_RELOGIN = 1005;
	private TextView unit_tv;
	private int currentEdtId = -1;
	/**
	 * Created during activity construction, so it is bound to the main thread's looper. Worker
	 * threads send only the codes below, and all dialog, toast and finish calls therefore run on
	 * the UI thread.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_RESET_OK:
				dialog.dismiss();
				ToastUtil.showToast_S1L2(UserInfoResetActivity.this, "修改成功!",
						1);
				// Marks the shared application object as changed before closing, so later screens
				// can see that profile data was modified.
				application.setChange(true);
				finish();
				break;
			case MSG_RET_PARKFLAG_OK:
				dialog.dismiss();
				ToastUtil.showToast_S1L2(UserInfoResetActivity.this, "修改成功!",
						1);
				// The edit text still holds the submitted text, so the caller receives the new
				// flag through the result intent.
				Intent i = new Intent();
				i.putExtra("parkFlagName", fieldValueEdt.getText().toString()
						.trim());
				setResult(Activity.RESULT_OK, i);
				finish();
				break;
			case MSG_RESET_ERROR:
				dialog.dismiss();
				ToastUtil.showToast_S1L2(UserInfoResetActivity.this, "修改失败!",
						1);
				break;

			// Unlike the success cases, this does not finish the activity; the login screen is
			// stacked on top of it.
			case MSG_RELOGIN:
				dialog.dismiss();
				Intent intent = new Intent();
				intent.setClass(UserInfoResetActivity.this,
						UserLoginActivity.class);
				startActivity(intent);
				ToastUtil.showToast_S1L2(UserInfoResetActivity.this, "请重新登录!",
						1);
				break;
			default:
				break;
			}
		}
	};
	private String parkFlagName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info_reset);
		application = (GlobalApplication) getApplication();
		fieldNameTv = (TextView) findViewById(R.id.field_name_tv);
		fieldValueEdt = (EditText) findViewById(R.id.field_value_edt);
		unit_tv = (TextView) findViewById(R.id.unit_tv);
		viewInfo = (UserViewInfo) getIntent().getSerializableExtra("viewInfo");
		data = getIntent().getStringExtra("data");
		list = (ArrayList<UserViewInfo>) getIntent().getSerializableExtra(
				"list");
		length = getIntent().getIntExtra("length", 0);

		if (viewInfo != null) {
			fieldNameTv.setText(viewInfo.getFieldName());
			fieldValueEdt.setText(viewInfo.getValue());

			fieldValueTv = (TextView) findViewById(R.id.field_value_tv);
			fieldValueTv.setText(viewInfo.getValue());
			// Address fields are shown read-only in the text view instead of the edit text, so
			// their value comes only from the picker result.
			if (R.id.goods_company_address_tv == viewInfo.getViewId()
					|| R.id.park_address_tv == viewInfo.getViewId()
					|| R.id.company_address_tv == viewInfo.getViewId()) {
				fieldValueEdt.setVisibility(View.GONE);
				unit_tv.setVisibility(View.GONE);
				fieldValueTv.setVisibility(View.VISIBLE);
			}
			if (R.id.park_capital_tv == viewInfo.getViewId()) {
				fieldValueEdt.setText(viewInfo.getValue());
				unit_tv.setVisibility(View.VISIBLE);
				// Unsigned input with a decimal point allowed, so a capital value like 12.5 can be
				// typed but a minus sign cannot.
				fieldValueEdt.setKeyListener(new DigitsKeyListener(false, true));
			}
		}

		parkFlagName = getIntent().getStringExtra("parkFlagName");
		// Switches the screen to flag editing. If viewInfo is also present, submitResetInfo still
		// takes the field-editing path, because it checks viewInfo first.
		if (parkFlagName != null) {
			titleTV = (TextView) findViewById(R.id.titleTV);
			backBtn = (Button) findViewById(R.id.back_btn);
			flagMemoLL = (LinearLayout) findViewById(R.id.flagMemoLL);
			titleTV.setText("设置物流园标志");
			backBtn.setText("设置");
			flagMemoLL.setVisibility(View.VISIBLE);
			fieldNameTv.setText("园区标志：");
			fieldValueEdt.setText(parkFlagName);
		}

		dialog = new ProgressDialog(this);
		dialog.setIndeterminate(true);
		// Cancelable, so Back can hide the dialog while the request keeps running; the handler
		// still acts on the result when it arrives.
		dialog.setCancelable(true);

	}

	public void revert(View view) {
		finish();
	}

	private String entityLongitude;
	private String entityLatitude;

	public void setAddress(View view) {
		currentEdtId = view.getId();
		Intent intent = new Intent();
		intent.setClass(UserInfoResetActivity.this,
				Util_LatLong_Area_Activity.class);
		// The coordinates and address text come back in onActivityResult under this same request
		// code.
		startActivityForResult(intent, MSG_GET_ADDRESS);

	}

	/**
	 * Does nothing when neither viewInfo nor parkFlagName was supplied in the intent.
	 */
	public void submitResetInfo(View view) {
		final String fieldValue = fieldValueEdt.getText().toString().trim();

		if (viewInfo != null) {
			String fieldName = viewInfo.getName();
			// Phone fields accept either a mobile or a fixed-line number; anything else stops
			// submission before the dialog appears.
			if ("linkTelephone".equals(fieldName)
					|| "ownerTel".equals(fieldName)) {
				if (!(Validation.isMobileNO(fieldValue) || Validation
						.isPhoneNO(fieldValue))) {
					ToastUtil.showToast_S1L2(this, "请输入正确的手机号码或者固定电话!",
							1);
					return;
				}
			}

			// 身份证验证
			if ("personID".equals(fieldName)
					|| "identityCard".equals(fieldName)) {
				// An empty ID is let through unvalidated, so the user can clear the field.
				if (!fieldValue.equals("")) {
					if (!Validation.personIdValidation(fieldValue)) {
						ToastUtil.showToast_S1L2(this, "请输入正确的身份证号码!",
								1);
						return;
					}
				}

			}

			dialog.setMessage("正在提交");
			dialog.show();
			// The request runs off the main thread. msg stays null on an exception or an
			// unrecognised response, and that case falls through to the error message.
			Thread t = new Thread(new Runnable() {
				String msg = null;

				@Override
				public void run() {
					try {
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						// 用户登录手机号
						params.add(new BasicNameValuePair("name",
								application.getUserPhoneNum()));
						// 当前用户 partyId
						params.add(new BasicNameValuePair("partyId", application
								.getPartyId()));
						// 当前用户 类型
						params.add(new BasicNameValuePair("partyType",
								application.getPartyType()));
						// 修改的字段信息
						params.add(new BasicNameValuePair(viewInfo.getName(),
								fieldValue));

						// These coordinates come from the last picker result in this activity, and
						// they are null if nothing was picked.
						if (R.id.park_address_tv == viewInfo.getViewId()
								|| R.id.company_address_tv == viewInfo
										.getViewId()) {
							params.add(new BasicNameValuePair("entityLongitude",
									entityLongitude));
							params.add(new BasicNameValuePair("entityLatitude",
									entityLatitude));
						}

						// The goods company address sends the same picked coordinates, but under
						// owner-prefixed keys.
						if (R.id.goods_company_address_tv == viewInfo
								.getViewId()) {
							params.add(new BasicNameValuePair("ownerLongitude",
									entityLongitude));
							params.add(new BasicNameValuePair("ownerLatitude",
									entityLatitude));
						}

						// 网络请求
						String result = HttpUtil.postRequest(
								RESET_USER_INFO_URL, params);

						LogUtil.wzWebLog(TAG, RESET_USER_INFO_URL, params);
						LogUtil.wzWebLog(TAG, RESET_USER_INFO_URL, result);

						// Plain substring checks run in order, so a response containing both words
						// ends as "relogin" and one containing neither leaves msg null.
						if (result != null && result.contains("ok")) {
							msg = "ok";
						}
						if (result != null && result.contains("relogin")) {
							msg = "relogin";
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {

						// Running in finally guarantees that each submission sends exactly one
						// message, which dismisses the dialog.
						LogUtil.wzLog_i("finally", "[submitResetInfo:]" + msg);
						if (msg != null && msg.equals("ok")) {
							mHandler.sendEmptyMessage(MSG_RESET_OK);
						} else if (msg != null && msg.equals("relogin")) {
							mHandler.sendEmptyMessage(MSG_RELOGIN);
						} else {
							mHandler.sendEmptyMessage(MSG_RESET_ERROR);
						}
					}
				}
			});
			t.start();

		} else {
			if (parkFlagName != null) { // 园标志设置
				// An unchanged flag is rejected without a request. The length limit counts
				// characters, so a seven-letter flag like "abcdefg" is refused.
				if (fieldValue.equals(parkFlagName)) {
					ToastUtil.showToast_S1L2(this, "园标志未更改",
							1);
					return;
				} else if (fieldValue.length() > 6) {
					ToastUtil.showToast_S1L2(this, "园区标志超过6个汉字或字母",
							1);
					return;
				}

				dialog.setMessage("正在提交");
				dialog.show();
				Thread t = new Thread(new Runnable() {
					String msg = null;

					@Override
					public void run() {
						try {
							List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
							// 当前用户 partyId
							params.add(new BasicNameValuePair("partyId",
									application.getPartyId()));
							params.add(new BasicNameValuePair("paramName",
									"parkFlag"));
							params.add(new BasicNameValuePair("paramValue",
									fieldValue));
							params.add(new BasicNameValuePair("paramType", "1"));
							// 用户登录手机号
							params.add(new BasicNameValuePair("name",
									application.getUserPhoneNum()));
							String result = HttpUtil.postRequest(
									RESET_PARKFLAG_URL, params);
							LogUtil.wzWebLog(TAG, RESET_PARKFLAG_URL, params);
							LogUtil.wzWebLog(TAG, RESET_PARKFLAG_URL, result);

							if (result != null && result.contains("ok")) {
								msg = "ok";
							}

							if (result != null && result.contains("relogin")) {
								msg = "relogin";
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							LogUtil.wzLog_i("finally", "[submitResetInfo:]"
									+ msg);
							if (msg != null && msg.equals("ok")) {
								mHandler.sendEmptyMessage(MSG_RET_PARKFLAG_OK);

							} else if (msg != null && msg.equals("relogin")) {
								mHandler.sendEmptyMessage(MSG_RELOGIN);

							} else {
								mHandler.sendEmptyMessage(MSG_RESET_ERROR);
							}
						}
					}
				});
				t.start();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; a cancelled picker is skipped only because it returns null
		// data.
		if (requestCode == MSG_GET_ADDRESS) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				// getDouble returns 0.0 for a missing key, so absent coordinates are sent as
				// "0.0".
				entityLatitude = String.valueOf(bundle.getDouble("latitude"));
				entityLongitude = String.valueOf(bundle.getDouble("longitude"));
				String provinceName = bundle.getString("provinceName");
				String cityName = bundle.getString("cityName");
				String countyName = bundle.getString("countyName");
				String streetName = bundle.getString("streetName");
				// Non-null parts are joined with no separator; for example, province "A", no city,
				// county "C" gives "AC".
				String address = "";
				if (provinceName != null) {
					address += provinceName;
				}
				if (cityName != null) {
					address += cityName;
				}
				if (countyName != null) {
					address += countyName;
				}
				if (streetName != null) {
					address += streetName;
				}

				fieldValueTv.setText(address);
				// The edit text is updated too because submitResetInfo reads the value from it,
				// not from the text view.
				fieldValueEdt.setText(address);
			}
		}
	}
}
