/*
 * Runs the registration screen: it checks the phone number, asks the server for a verification
 * code by text message or voice call, runs a resend countdown, and posts the registration form.
 * Each network call runs on its own worker thread. The thread reports back by sending one of the
 * MSG_ codes to mHandler, which changes buttons, dialogs and toasts on the main thread. The
 * threads and the handler share clearCode, msgReg and countDown through fields. A code must be
 * requested before submitting, since userRegister rejects an empty code field.
 */
package com.belnerix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.belnerix.app.service.NegtiveGetMsgService;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.MD5Util;
import com.belnerix.app.util.MobileState;
import com.belnerix.app.util.ToastUtil;
import com.belnerix.app.util.Validation;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册界面
 */
public class UserRegActivity extends Activity {
	private static final String TAG = "UserLoginActivity";
	/**
	 * Handler message codes. Worker threads send them, and each one picks a branch in
	 * mHandler.handleMessage.
	 */
	private static final int MSG_GET_REGCODE_OK = 1000;

	private static final int MSG_GET_REGCODE_ERROR = 1001;

	private static final int MSG_GET_REGCODE_LOOP = 1002;

	private static final int MSG_REG_SUCCESS = 1003;

	private static final int MSG_REG_ERROR = 1004;

	private static final int MSG_REG_REPEAT = 1005;

	private static final int MSG_DIALOG_DISMISS = 1006;

	private static final int MSG_NET_ERROR = 1009;
	private static final int MSG_GETREGCODE_REP = 1011;

	/**
	 * Both endpoints take form-encoded POST parameters. Their JSON reply is read through its "msg"
	 * field.
	 */
	private static String REG_CODE_URL = Constants.SERVER_PROJECT_URL + "/account/accountmanageappcs/registerCode";
	private static String REG_SUBMIT_URL = Constants.SERVER_PROJECT_URL + "/account/accountmanageappcs/accountAdd";

	private EditText regPhoneNumEdt;

	private EditText regPwdEdt;

	private EditText regCodeEdt;
	/**
	 * msgRegCode is reset here, but the worker in getRegCode decides its outcome through its own
	 * local variable of the same name.
	 */
	private String msgRegCode = null;
	/**
	 * Holds the code text from the last code reply. The worker thread writes it, and
	 * showMessageDialog reads it on the main thread.
	 */
	private String clearCode = null;

	private Button regCodeBtn;

	private Button reg_code_yy_btn;

	private final static String MSG_OK = "ok";
	private final static String MSG_SORRY = "sorry";
	private final static String MSG_REPETITION = "reiteration";
	private String msgReg = null;

	private ProgressDialog dialog;

	private SharedPreferences sp;
	private GlobalApplication application;

	/**
	 * Seconds left before the text-message button is enabled again. MSG_GET_REGCODE_OK sets it to
	 * 60 before it is used.
	 */
	private int countDown = 30;

	/**
	 * Set in onDestroy so that a late code-sent reply does not start the countdown on a closed
	 * screen.
	 */
	private boolean destroyed = false;

	private TextView telTV;

	private TextView agreementTV;
	private CheckBox agreementCB;
	private static final int MSG_REGCODE_YY_OK = 10001;
	private static final int MSG_REGCODE_YY_ALREADY = 10002;
	private static final int MSG_REGCODE_YY_ERROR = 10003;
	private static final int ID_MSG_SET_ALIAS = 1012;
	/**
	 * Built on the main thread, so every branch runs on the UI thread even when a background
	 * thread sent the message.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 此处可以更新UI
			switch (msg.what) {
			case MSG_REGCODE_YY_OK:
				reg_code_yy_btn.setEnabled(true);
				reg_code_yy_btn.setText("语音验证码");
				ToastUtil.showToast_S1L2(UserRegActivity.this, "发送验证码成功,注意接听电话!", 1);
				break;
			case MSG_REGCODE_YY_ERROR:
				reg_code_yy_btn.setEnabled(true);
				reg_code_yy_btn.setText("语音验证码");
				ToastUtil.showToast_S1L2(UserRegActivity.this, "发送验证码失败!", 1);
				break;
			case MSG_REGCODE_YY_ALREADY:
				reg_code_yy_btn.setEnabled(true);
				reg_code_yy_btn.setText("语音验证码");
				ToastUtil.showToast_S1L2(UserRegActivity.this, "手机号已注册!", 1);
				break;
			// Starts the countdown: the button shows "60秒后…", one tick is queued for a second
			// later, and countDown becomes 59.
			case MSG_GET_REGCODE_OK:
				if (destroyed) {
					break;
				}
				ToastUtil.showToast_S1L2(UserRegActivity.this, "发送验证码成功,注意查收!", 1);
				countDown = 60;
				regCodeBtn.setText(countDown + "秒后重新发送");
				mHandler.postDelayed(runnable, 1000);
				countDown--;
				break;
			case MSG_GETREGCODE_REP:
				ToastUtil.showToast_S1L2(UserRegActivity.this, "手机号已注册!", 1);
				regCodeBtn.setText("短信验证码");
				regCodeBtn.setEnabled(true);
				break;
			case MSG_GET_REGCODE_ERROR:
				ToastUtil.showToast_S1L2(UserRegActivity.this, "发送验证码失败!", 1);
				regCodeBtn.setText("短信验证码");
				regCodeBtn.setEnabled(true);
				break;
			case MSG_NET_ERROR:
				dialog.dismiss();
				ToastUtil.showToast_S1L2(UserRegActivity.this, "网络不可用!", 1);
				break;
			// Each tick shows the current value and then decrements it. The button shows 60, 59 …
			// 1 at one-second steps, and on the tick where countDown is 0 it is enabled again and
			// the code dialog may appear.
			case MSG_GET_REGCODE_LOOP:
				if (countDown == 0) {
					regCodeBtn.setText("短信验证码");
					regCodeBtn.setEnabled(true);
					showMessageDialog();
				} else {
					regCodeBtn.setText(countDown + "秒后重新发送");
					mHandler.postDelayed(runnable, 1000);
					countDown--;
				}
				break;
			case MSG_REG_ERROR:
				dialog.setMessage("注册失败!请稍后再试");
				dialog.dismiss();
				ToastUtil.showToast_S1L2(UserRegActivity.this, "注册失败!请稍后再试!", 1);
				break;
			case MSG_REG_REPEAT:
				dialog.setMessage("手机号已注册!");
				dialog.dismiss();
				ToastUtil.showToast_S1L2(UserRegActivity.this, "手机号已注册!", 1);
				break;
			// Saves the trimmed phone and password in the application object before finishing, so
			// another screen can read them from there.
			case MSG_REG_SUCCESS:
				dialog.setMessage("注册成功!");
				dialog.dismiss();
				ToastUtil.showToast_S1L2(UserRegActivity.this, "注册成功,请登录!", 1);
				application.setRegPhone(regPhoneNumEdt.getText().toString().trim());
				application.setRegPwd(regPwdEdt.getText().toString().trim());
				finish();
				break;

			case MSG_DIALOG_DISMISS:
				dialog.dismiss();
				break;
			default:
				LogUtil.wzLog_i(TAG, "未定义的消息 msg - " + msg.what);
				break;
			}
		}

	};
	/**
	 * Queued with postDelayed. It only turns a delay into a MSG_GET_REGCODE_LOOP message, so
	 * onDestroy can cancel pending ticks with removeCallbacks.
	 */
	private Runnable runnable = new Runnable() {

		public void run() {
			mHandler.sendEmptyMessage(MSG_GET_REGCODE_LOOP);
		}
	};

	/**
	 * 倒计时结束后，若输入框中不是服务器返回的验证码，则弹框显示该验证码
	 */
	private void showMessageDialog() {
		// Shows the dialog only when the server sent a code and the field does not already hold
		// exactly that text. Confirming copies the code into the field; cancelling does nothing.
		if (clearCode != null && !regCodeEdt.getText().toString().equals(clearCode)) {

			new AlertDialog.Builder(this, 3).setIconAttribute(android.R.attr.alertDialogIcon).setTitle("手机验证码").setMessage("手机验证码为:[" + clearCode + "]").setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					regCodeEdt.setText(clearCode);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).create().show();
		}
	}

	/**
	 * findView must run before setCheckBoxByPaddingBySDK and setLis, because both use the views it
	 * looks up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.wzLog_d(TAG, "[onCreate]");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_reg);
		findView();
		setCheckBoxByPaddingBySDK();
		dialog = new ProgressDialog(this);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		LogUtil.wzLog_i("imei", "[imei:]" + MobileState.getIMEI(this));
		sp = getSharedPreferences("userAccount", 0);
		application = (GlobalApplication) getApplication();

		// When the intent carries exception="loginedByOhters", the stored session fields are
		// cleared and the background message service is stopped before the form is shown.
		if (getIntent() != null && getIntent().hasExtra("exception") && getIntent().getStringExtra("exception").equals("loginedByOhters")) {
			application.setPartyId(null);
			application.setPartyType(null);
			application.setUserPhoneNum(null);
			application.setUserParty(null);
			application.setIsLoginkAttestation(null);

			Intent i = new Intent();
			i.setClass(this, NegtiveGetMsgService.class);
			stopService(i);
			LogUtil.wzLog_i(TAG, "登录异常，Netty停止");

		}

		setLis();

	}

	/**
	 * 手动设置CheckBox的paddingLeft<br>
	 * 当SDK<17，在layout xml中属性android:paddingRight不起作用，所以通过代码动态设置paddingLeft，间接模拟paddingRight<br>
	 * 使CheckBox后面的右侧留出一点空白
	 */
	public void setCheckBoxByPaddingBySDK() {
		// API levels below 17 get a left padding from resources. Level 17 and up keep the padding
		// from the layout.
		if (MobileState.getAndroidSDKVersion() < 17) {
			agreementCB.setPadding(getResources().getDimensionPixelSize(R.dimen.checkbox_text_padding_left), 0, 0, 0);
		}
	}

	public void findView() {
		regPhoneNumEdt = (EditText) findViewById(R.id.reg_phonenum_edt);
		regPwdEdt = (EditText) findViewById(R.id.reg_pwd_edt);
		regCodeEdt = (EditText) findViewById(R.id.reg_code_edt);
		regCodeBtn = (Button) findViewById(R.id.reg_code_btn);
		reg_code_yy_btn = (Button) findViewById(R.id.reg_code_yy_btn);
		agreementTV = (TextView) findViewById(R.id.agreementTV);
		agreementCB = (CheckBox) findViewById(R.id.agreementCB);
		telTV = (TextView) findViewById(R.id.telTV);
		telTV.setText(Constants.getServicePhone());

	}

	public void setLis() {
		agreementTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(UserRegActivity.this, InsureContentActivity.class);
				startActivity(i);
			}
		});

		telTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the dialer with the number shown in the text view; it does not place the
				// call directly.
				Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + telTV.getText().toString()));
				startActivity(phoneIntent);
			}
		});
	}

	public void revert(View view) {
		this.finish();
	}

	private void gotoLogin(String phoneNum, String pwd) {

		Intent intent = new Intent();
		intent.setClass(UserRegActivity.this, UserLoginActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Checks run in order, and only the first failing one shows a toast: phone format, password
	 * rule, empty code, agreement checkbox. The request is sent only when all of them pass.
	 */
	public void userRegister(View view) {

		final String regPhoneNum = regPhoneNumEdt.getText().toString().trim();
		final String regPwd = regPwdEdt.getText().toString().trim();
		final String regCode = regCodeEdt.getText().toString().trim();
		if (!Validation.isMobileNO(regPhoneNum)) {
			ToastUtil.showToast_S1L2(UserRegActivity.this, "请输入正确的手机号码!", 1);
		} else if (!Validation.IsPassword(regPwd)) {
			ToastUtil.showToast_S1L2(UserRegActivity.this, "密码必须是：字母、数字、下划线长度6~18位；必须以字母开头", 1);
		} else if (regCode.equals("")) {
			ToastUtil.showToast_S1L2(UserRegActivity.this, "请输入验证码!", 1);
		} else if (!agreementCB.isChecked()) {
			ToastUtil.showToast_S1L2(UserRegActivity.this, "亲，您未同意注册协议", 1);
		} else {
			// Cleared before each attempt so that a reply from an earlier attempt cannot be read
			// as this one's result.
			msgReg = null;
			dialog.setMessage("注册中...");
			dialog.show();
			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					boolean netError = false;

					try {

						// When there is no network, netError stops the finally block from also
						// posting a registration error. Only the network toast appears.
						if (HttpUtil.isOpenNetwork(UserRegActivity.this)) {
							List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
							params.add(new BasicNameValuePair("name", regPhoneNum));
							// The password and the code are sent as MD5 hashes. The alias is the
							// MD5 of the phone number, the same value setJPUSHalias_Tag computes.
							params.add(new BasicNameValuePair("pwd", MD5Util.md5(regPwd)));
							params.add(new BasicNameValuePair("regcode", MD5Util.md5(regCode)));
							params.add(new BasicNameValuePair("alias", MD5Util.md5(regPhoneNum)));
							params.add(new BasicNameValuePair("clientType", "android"));

							// 不记录密码和验证码
							LogUtil.wzWebLog(TAG, REG_SUBMIT_URL, "name=" + regPhoneNum);
							String result = HttpUtil.postRequest(REG_SUBMIT_URL, params);
							LogUtil.wzWebLog(TAG, REG_SUBMIT_URL, result);

							// A null reply leaves msgReg null. A reply that is not valid JSON, or
							// has no "msg", raises JSONException before msgReg is set. Both cases
							// end in MSG_REG_ERROR in the finally block.
							if (result != null) {
								JSONObject resultJson = new JSONObject(result);
								msgReg = resultJson.getString("msg");

							} else {
								msgReg = null;
							}

						} else {
							netError = true;
							LogUtil.wzLog_d("userLogin", "网络不可用!");
							mHandler.sendEmptyMessage(MSG_NET_ERROR);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						// Maps the server word to a message: "ok" means success, "sorry" means
						// error, "reiteration" means already registered. Any other value, or none,
						// means error unless the network was down.
						if (msgReg != null && MSG_OK.equals(msgReg)) {
							mHandler.sendEmptyMessage(MSG_REG_SUCCESS);
						} else if (msgReg != null && MSG_SORRY.equals(msgReg)) {
							mHandler.sendEmptyMessage(MSG_REG_ERROR);
						} else if (msgReg != null && MSG_REPETITION.equals(msgReg)) {
							mHandler.sendEmptyMessage(MSG_REG_REPEAT);
						} else if (!netError) {
							mHandler.sendEmptyMessage(MSG_REG_ERROR);
						}

					}

				}
			});
			t.start();
		}

	}

	public void gotoLogin(View view) {
		finish();
	}

	/**
	 * "1" selects the text-message path and its button; getYYRegCode passes "2" for the voice-call
	 * button.
	 */
	public void getDXRegCode(View view) {
		getRegCode("1");
	}

	public void getYYRegCode(View view) {
		getRegCode("2");
	}

	/**
	 * Only the button for the chosen type is disabled and set to "正在发送…". The matching success,
	 * repeat or error message later restores it or starts the countdown.
	 */
	public void getRegCode(final String sendVCType) {
		final String regPhoneNum = regPhoneNumEdt.getText().toString().trim();
		if (!Validation.isMobileNO(regPhoneNum)) {
			ToastUtil.showToast_S1L2(UserRegActivity.this, "请输入正确的手机号码!", 1);
		} else {
			msgRegCode = null;
			if ("1".equals(sendVCType)) {
				regCodeBtn.setEnabled(false);
				regCodeBtn.setText("正在发送...");
			} else {
				reg_code_yy_btn.setEnabled(false);
				reg_code_yy_btn.setText("正在发送...");
			}

			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					// The outcome is decided by this thread-local variable, so the finally block
					// always sends exactly one result message for the chosen type.
					String msgRegCode = null;

					try {

						if (HttpUtil.isOpenNetwork(UserRegActivity.this)) {

							List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
							params.add(new BasicNameValuePair("name", regPhoneNum));
							params.add(new BasicNameValuePair("sendVCType", sendVCType));

							Log.i(TAG, "params:" + params);
							String result = HttpUtil.postRequest(REG_CODE_URL, params);
							Log.i(TAG, "result:" + result);

							if (result != null) {
								JSONObject resultJson = new JSONObject(result);
								// msg is stored before clearCode is read. If "clearCode" is
								// missing, the JSONException comes after msg is set, and an "ok"
								// reply still counts as success while clearCode keeps its earlier
								// value.
								if (resultJson != null && resultJson.has("msg")) {
									msgRegCode = resultJson.getString("msg");
									clearCode = resultJson.getString("clearCode");
								}

							} else {
								msgRegCode = null;
								clearCode = null;
							}

						} else {
							LogUtil.wzLog_d("userLogin", "网络不可用!");
							mHandler.sendEmptyMessage(MSG_NET_ERROR);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						// No network also ends here with a null result. The user gets both the
						// network toast and a failure toast, and the button is enabled again.
						if ("1".equals(sendVCType)) {
							if (msgRegCode != null && MSG_OK.equals(msgRegCode)) {
								mHandler.sendEmptyMessage(MSG_GET_REGCODE_OK);
							} else if (msgRegCode != null && msgRegCode.equals("reiteration")) {
								mHandler.sendEmptyMessage(MSG_GETREGCODE_REP);
							} else {
								mHandler.sendEmptyMessage(MSG_GET_REGCODE_ERROR);
							}

						} else {
							if (msgRegCode != null && MSG_OK.equals(msgRegCode)) {
								mHandler.sendEmptyMessage(MSG_REGCODE_YY_OK);
							} else if (msgRegCode != null && msgRegCode.equals("reiteration")) {
								mHandler.sendEmptyMessage(MSG_REGCODE_YY_ALREADY);
							} else {
								mHandler.sendEmptyMessage(MSG_REGCODE_YY_ERROR);
							}

						}

					}

				}
			});
			t.start();
		}
	}

	/**
	 * Sends the MD5 of the user name to mHandler as the message object. handleMessage has no case
	 * for ID_MSG_SET_ALIAS, so it reaches the default branch and is only logged.
	 */
	public void setJPUSHalias_Tag(String username) {
		if (username != null) {

			LogUtil.wzLog_i("UserLoginActivity", "jtag:" + MD5Util.md5(username));
			mHandler.sendMessage(mHandler.obtainMessage(ID_MSG_SET_ALIAS, MD5Util.md5(username)));

		}
	}

	public void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set before removing the callbacks, so a code-sent reply arriving after this point cannot
		// queue a new tick.
		destroyed = true;
		mHandler.removeCallbacks(runnable);
	}

}
