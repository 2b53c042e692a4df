/*
 * Shows a phone-and-password login screen, prefills it from the "userAccount" preferences, checks
 * the input and posts the credentials to the verification endpoint on a background thread. That
 * thread writes its outcome into the shared fields msgLogin and partyId and into the application
 * object, then reports back through mHandler message codes. The handler, running on the UI thread,
 * turns each code into a toast, dismisses the progress dialog and navigates on success. A
 * successful login saves the account, reloads push settings when the user changes, and starts
 * NegtiveGetMsgService with an MD5 alias. When launched with the exception extra
 * "loginedByOhters", onCreate clears the session fields, stops that service and shows a notice
 * whose confirm button retries the login.
 */
package com.belnerix.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.belnerix.app.model.UserParty;
import com.belnerix.app.service.NegtiveGetMsgService;
import com.belnerix.app.sqlite.DaoSQL;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.MD5Util;
import com.belnerix.app.util.MobileState;
import com.belnerix.app.util.ToastUtil;
import com.belnerix.app.util.Validation;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 用户登录
 * 
 */
public class UserLoginActivity extends BaseActivity {

	private static final String TAG = "UserLoginActivity";

	private EditText loginPhoneEdt, loginPwdEdt;

	private Button loginBtn;

	/**
	 * Built once when the class loads, by appending the verification path to
	 * Constants.SERVER_PROJECT_URL.
	 */
	private static String LOGIN_SUBMIT_URL = Constants.SERVER_PROJECT_URL
			+ "/account/accountmanageappcs/verification";

	/**
	 * Assigned in onCreate before any login can start. Holds USER_NAME, USER_PWD and one
	 * login_result_<phone> entry per account, and is read and edited from the worker thread.
	 */
	private SharedPreferences sp;

	/**
	 * Written by the worker thread: "ok", "sorry" or null. Its value at the end of the run picks
	 * which message the finally block sends.
	 */
	private String msgLogin = null;
	/**
	 * Set from the parsed UserParty on success and cleared when the response lacks "msg".
	 * gotoUserHome reads it on the UI thread after MSG_LOGIN_SUCCESS.
	 */
	private String partyId = null;

	/**
	 * Cast once in onCreate. It carries the session state that this screen both clears and fills.
	 */
	private GlobalApplication application;

	// 登陆被挤占通知对话框。
	private AlertDialog login_dig = null;

	/**
	 * findView must run after setContentView and before the fields are prefilled, or findViewById
	 * would return null views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		LogUtil.wzLog_d(TAG, "[onCreate]");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login);

		findView();

		setCheckBoxByPaddingBySDK();

		LogUtil.wzLog_i("imei", "[imei:]" + MobileState.getIMEI(this));

		// A missing key yields "", so a first launch shows empty fields.
		sp = getSharedPreferences("userAccount", MODE_PRIVATE);
		loginPhoneEdt.setText(sp.getString("USER_NAME", ""));
		loginPwdEdt.setText(sp.getString("USER_PWD", ""));

		application = (GlobalApplication) this.getApplication();

		// 用于显示被挤占的服务器消息
		if ((getIntent() != null)
				&& getIntent().hasExtra("exception")
				&& getIntent().getStringExtra("exception").equals(
						"loginedByOhters")) {
			// 被挤占登陆,清理参数
			application.setPartyId(null);
			application.setPartyType(null);
			application.setUserPhoneNum(null);
			application.setUserParty(null);
			application.setIsLoginkAttestation(null);

			// The dialog is shown before the service is stopped. Its confirm button retries the
			// login with whatever is in the fields.
			showNoticeDialog();
			Intent i = new Intent();
			i.setClass(this, NegtiveGetMsgService.class);
			stopService(i);
			LogUtil.wzLog_i(TAG, "登录异常，Netty停止");
		}

	}

	/**
	 * Builder.show() creates and shows a dialog with default content, then the window content is
	 * replaced by the custom layout. That is why both buttons are looked up through the window
	 * rather than the activity.
	 */
	private void showNoticeDialog() {

		login_dig = new AlertDialog.Builder(this).show();

		Window window = login_dig.getWindow();

		window.setContentView(R.layout.dialog_login_by2);

		login_dig.show();

		Button button_input_sure = (Button) window
				.findViewById(R.id.button_input_sure_ID);
		button_input_sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				login_dig.dismiss();

				// Retries only when both trimmed fields have text, such as after the prefill from
				// preferences. userLogin then still validates the phone number itself.
				if (!loginPhoneEdt.getText().toString().trim().equals("")
						&& !loginPwdEdt.getText().toString().trim().equals("")) {
					userLogin(loginBtn);
				}

			}
		});

		Button button_input_cancel = (Button) window
				.findViewById(R.id.button_input_cancel_ID);
		button_input_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				login_dig.dismiss();
			}
		});

	}

	public void setCheckBoxByPaddingBySDK() {

	}

	/**
	 * Binds the three views used by the other methods. It has to be called before anything touches
	 * loginPhoneEdt, loginPwdEdt or loginBtn.
	 */
	public void findView() {
		loginPhoneEdt = (EditText) this.findViewById(R.id.login_phone_edt);
		loginPwdEdt = (EditText) this.findViewById(R.id.login_pwd_edt);
		loginBtn = (Button) this.findViewById(R.id.loginBtn);

	}

	@Override
	public void revert(View view) {

		UserLoginActivity.this.finish();

	}

	// 跳到用户主页
	private void gotoUserHome() {

		if (partyId != null && !"".equals(partyId)) {// 已有partyId则直接返回，否则进入用户信息录入页面

			UserLoginActivity.this.finish();
		} else {
			// An empty or null partyId sends the user to profile entry first. Both branches finish
			// this activity, so Back does not return to the login form.
			Intent intent = new Intent();
			intent.setClass(UserLoginActivity.this, UserInfoInputActivity.class);
			startActivity(intent);

			UserLoginActivity.this.finish();
		}

	}

	// 转至用户注册
	public void gotoRegister(View view) {

		Intent intent = new Intent();
		intent.setClass(UserLoginActivity.this, UserRegActivity.class);
		startActivity(intent);
	}

	// 转至重置密码模块
	public void resetPwd(View view) {

		Intent intent = new Intent();
		intent.setClass(UserLoginActivity.this, UserResetPwdActivity.class);
		startActivity(intent);

	}

	/**
	 * Validation runs on the UI thread and only a valid form starts the network thread. Because
	 * the password is trimmed, a password of only spaces counts as empty and produces the "请输入密码!"
	 * toast.
	 */
	public void userLogin(View view) {

		final String loginPhoneNum = loginPhoneEdt.getText().toString().trim();// 获取用户输入的手机号码
		final String loginPwd = loginPwdEdt.getText().toString().trim();// 获取用户输入的密码

		if (!Validation.isMobileNO(loginPhoneNum)) {
			ToastUtil.showToast_S1L2(UserLoginActivity.this, "请输入正确的手机号码!",
					Toast.LENGTH_LONG);
		} else if (loginPwd.equals("")) {
			ToastUtil.showToast_S1L2(UserLoginActivity.this, "请输入密码!",
					Toast.LENGTH_LONG);
		} else {

			// This progress dialog belongs to the base class. Every outcome message the thread
			// sends ends with the handler dismissing it.
			dialog.setMessage("登录中...");
			dialog.show();

			Thread t = new Thread(new Runnable() {
				public void run() {

					// Reset at the start of each attempt so an "ok" from an earlier run cannot
					// trigger success again.
					msgLogin = null;
					// Set when the network is down. MSG_NET_ERROR has then already been sent, so
					// the finally block skips the generic exception message.
					boolean netError = false;
					try {

						// 判断网络连接是否可用
						if (HttpUtil.isOpenNetwork(UserLoginActivity.this)) {

							List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

							params.add(new BasicNameValuePair("name",
									loginPhoneNum));
							// The password is sent as its MD5 hash. The alias is the MD5 of the
							// phone number, the same value later passed to the service as
							// wpush_alias.
							params.add(new BasicNameValuePair("pwd", MD5Util
									.md5(loginPwd)));

							params.add(new BasicNameValuePair("IMEI",
									MobileState.getIMEI(UserLoginActivity.this)));
							params.add(new BasicNameValuePair("alias", MD5Util
									.md5(loginPhoneNum)));
							// Longitude and latitude are added only when the application has a
							// current location.
							if (application.getCurLoction() != null) {
								params.add(new BasicNameValuePair("longitude",
										String.valueOf(application
												.getCurLoction().getLongitude())));
								params.add(new BasicNameValuePair("latitude",
										String.valueOf(application
												.getCurLoction().getLatitude())));
							}

							params.add(new BasicNameValuePair("clientType",
									"android"));

							Log.i("login", "login-params for:" + loginPhoneNum);
							LogUtil.wzWebLog(TAG, LOGIN_SUBMIT_URL, params);
							String result = HttpUtil.postRequest(
									LOGIN_SUBMIT_URL, params);
							Log.i("login", "login-result:" + result);
							LogUtil.wzWebLog(TAG, LOGIN_SUBMIT_URL, result);
							UserParty userParty = null;

							SharedPreferences.Editor editor = sp.edit();// 加载偏好属性编辑器

							// The response is parsed only when its raw text contains "msg".
							// Otherwise both fields are cleared and the attempt ends in
							// MSG_LOGIN_EXCEPTION.
							if (result != null && result.contains("msg")) {

								JSONObject resultJson = new JSONObject(result);

								msgLogin = resultJson.getString("msg");

								if (msgLogin != null && msgLogin.equals("ok")) {
									editor.putString("login_result_"
											+ loginPhoneNum, result);// 存储一份用户登录信息到Sharepreferance
									userParty = JSON.parseObject(result,
											UserParty.class);
									partyId = userParty.getPartyId();
									application.setUserParty(userParty);
								}

							} else {
								msgLogin = null;
								partyId = null;
							}

							// userParty is still null unless msg was "ok", so any other result
							// clears the party held by the application.
							application.setUserParty(userParty);

							if ((msgLogin != null)
									&& (("ok").equals(msgLogin))) {

								// 不同用户登录时，重新读取该用户的接收车源推送设置
								String lastUsername = sp.getString("USER_NAME",
										"");
								// lastUsername is read before USER_NAME is overwritten below.
								// Keeping this order is what lets an account switch be detected.
								if (!lastUsername.equals(loginPhoneNum)) {
									DaoSQL rece_gd_dao = new DaoSQL(
											application.getSqliteDBname(),
											application.getSqliteDBver());
									application
											.setRecePushGoodsInfo(rece_gd_dao
													.getReceiveGoodsInfoStatus(
															UserLoginActivity.this,
															loginPhoneNum));
									LogUtil.wzLog_i(TAG,
											"用户接受车源推送变量值修改成功");
								}

								editor.putString("USER_NAME", loginPhoneNum);// 用户名
								editor.putString("USER_PWD", loginPwd);// 密码
								// Commits the per-phone result and the credentials together, and
								// only on an "ok" result.
								editor.commit();// 提交
								LogUtil.wzLog_i("UserLoginActivity", "重新登录成功");
								Intent i = new Intent();
								i.setClass(UserLoginActivity.this,
										NegtiveGetMsgService.class);
								i.putExtra("wpush_alias", MD5Util.md5(loginPhoneNum));// 以手机号md5作为服务器中别名
								startService(i);
								LogUtil.wzLog_i("UserLoginActivity",
										"Netty重启中");

							}

						} else {
							netError = true;
							LogUtil.wzLog_d("userLogin", "网络不可用!");
							mHandler.sendEmptyMessage(MSG_NET_ERROR);// 网络不可达
						}

					} catch (Exception e) {
						// Any failure in parsing, the request or the database lands here. msgLogin
						// becomes null, so MSG_LOGIN_EXCEPTION follows unless netError is set.
						e.printStackTrace();
						msgLogin = null;
					} finally {
						// Each run sends exactly one outcome code. "ok" maps to success and
						// "sorry" to a wrong password; any other value, such as "reiteration",
						// maps to the exception code unless the network error was already
						// reported.
						if (msgLogin != null && "ok".equals(msgLogin)) {
							mHandler.sendEmptyMessage(MSG_LOGIN_SUCCESS);// 成功登录
						} else if (msgLogin != null
								&& "sorry".equals(msgLogin)) {
							mHandler.sendEmptyMessage(MSG_LOGIN_ERROR);// 用户不存在或者密码错误
						} else if (!netError) {
							mHandler.sendEmptyMessage(MSG_LOGIN_EXCEPTION);// 登录异常
						}
					}

				}
			});
			t.start();

		}

	}

	// 设置推送别名/标签
	public void setJPUSHalias_Tag(String username) {

		// A null username does nothing. Otherwise the alias hash travels as the message obj.
		if (username != null) {

			LogUtil.wzLog_i(TAG, "jtag:" + MD5Util.md5(username));

			mHandler.sendMessage(mHandler.obtainMessage(ID_MSG_SET_ALIAS,
					MD5Util.md5(username)));
		}
	}

	/**
	 * Message codes matched in handleMessage. They must stay distinct so each case is reached only
	 * by its own sender.
	 */
	private static final int MSG_GET_REGCODE_OK = 1000;// 获得短信验证成功信息发送(包含ok消息)
	private static final int MSG_GET_REGCODE_ERROR = 1001;// 获得短信验证失败信息发送
	private static final int MSG_GET_REGCODE_LOOP = 1002;// 剩余时间循环块
	private static final int MSG_REG_SUCCESS = 1003;// 注册成功
	private static final int MSG_REG_ERROR = 1004;// 注册失败
	private static final int MSG_REG_REPEAT = 1005;// 账号重复注册
	private static final int MSG_DIALOG_DISMISS = 1006;// dialog消失
	private static final int MSG_LOGIN_SUCCESS = 1007;// 登录成功
	private static final int MSG_LOGIN_ERROR = 1008;// 登录失败
	private static final int MSG_NET_ERROR = 1009;// 网络不可达
	private static final int MSG_LOGIN_EXCEPTION = 1010;// 登录失败
	private static final int MSG_GETREGCODE_REP = 1011;// 获取短信验证重复发送
	private static final int ID_MSG_SET_ALIAS = 1012;// 设置推送别名

	/**
	 * The values the server returns in the msg field.
	 */
	private static final String MSG_OK = "ok";// 操作成功
	private static final String MSG_SORRY = "sorry";// 操作失败
	private static final String MSG_REPETITION = "reiteration";// 重复操作

	/**
	 * Created with the activity on the UI thread, so handleMessage runs there and can touch views
	 * for the worker thread.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_REG_ERROR:
				dialog.setMessage("注册失败!查看验证码是否正确.");
				// The error text stays visible for 600 ms before a separate MSG_DIALOG_DISMISS
				// closes the dialog.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mHandler.sendEmptyMessage(MSG_DIALOG_DISMISS);
					}
				}, 600);

				ToastUtil.showToast_S1L2(UserLoginActivity.this, "注册失败!请稍后再试!",
						Toast.LENGTH_LONG);
				break;

			case MSG_REG_REPEAT:
				dialog.setMessage("手机号已注册!");
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						mHandler.sendEmptyMessage(MSG_DIALOG_DISMISS);
					}
				}, 600);

				ToastUtil.showToast_S1L2(UserLoginActivity.this, "手机号已注册!",
						Toast.LENGTH_LONG);
				break;

			case MSG_DIALOG_DISMISS:
				dialog.dismiss();

				break;

			case MSG_LOGIN_SUCCESS:// 登录成功,前往用户界面
				dialog.setMessage("登录成功!");
				dialog.dismiss();

				ToastUtil.showToast_S1L2(UserLoginActivity.this, "登录成功!",
						Toast.LENGTH_LONG);
				// partyId was set by the worker thread before it sent this message, so
				// gotoUserHome sees the new value.
				gotoUserHome();
				break;
			case MSG_LOGIN_ERROR:// 登录失败
				dialog.setMessage("登录失败!密码错误或账号不存在!");
				dialog.dismiss();
				ToastUtil.showToast_S1L2(UserLoginActivity.this,
						"登录失败!密码错误或账号不存在!", Toast.LENGTH_LONG);
				break;
			case MSG_NET_ERROR:// 网络不可达
				dialog.dismiss();
				ToastUtil.showToast_S1L2(UserLoginActivity.this, "网络不可用!",
						Toast.LENGTH_LONG);
				break;
			case MSG_LOGIN_EXCEPTION:// 登录失败-异常
				dialog.setMessage("登录出错!稍后再试!");
				dialog.dismiss();
				ToastUtil.showToast_S1L2(UserLoginActivity.this, "登录出错!稍后再试!",
						Toast.LENGTH_LONG);
				break;

			default:
				LogUtil.wzLog_i(TAG, "未定义的消息 msg - " + msg.what);
			}
		}
	};

	/**
	 * Paired with MobclickAgent.onPause so the analytics library can measure time spent on this
	 * screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 友盟统计使用时长
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟统计使用时长
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// When the application holds a registered phone, both fields are replaced by it and the
		// stored password, overriding the values loaded from preferences in onCreate.
		if (application.getRegPhone() != null) {
			loginPhoneEdt.setText(application.getRegPhone());
			loginPwdEdt.setText(application.getRegPwd());
		}

	}

}
