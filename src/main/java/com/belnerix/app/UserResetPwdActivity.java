/*
 * Drives a password-reset screen: the phone number is checked, one background thread asks the
 * server to send a verification code, and a second thread posts the phone number with MD5 hashes
 * of the new password and code. The worker threads touch no views; they report outcomes by sending
 * message codes to mHandler, which updates the button, progress dialog, toasts or navigation on
 * the thread that created it. The send-code button stays disabled while a request or the resend
 * countdown runs. The countdown advances by runnable re-posting itself through the handler once
 * per second, and onDestroy clears every pending callback.
 */
package com.belnerix.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.MD5Util;
import com.belnerix.app.util.ToastUtil;
import com.belnerix.app.util.Validation;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 重置密码Activity
 *
 */
public class UserResetPwdActivity extends Activity {

	/**
	 * 提交结果的消息对应的代码
	 */
	private static final int MSG_GET_REGCODE_OK = 1000;
	/**
	 * Each code names one outcome a worker thread can report to mHandler; the handler's switch
	 * decides what the UI does for it.
	 */
	private static final int MSG_GET_REGCODE_ERROR = 1001;
	private static final int MSG_GET_REGCODE_LOOP = 1002;
	private static final int MSG_REST_PWD_OK = 1003;
	private static final int MSG_REST_PWD_ERROR = 1004;
	private static final int MSG_RELOGIN = 1005;

	private static final String TAG = "UserResetPwdActivity";

	/**
	 * 网络请求
	 */
	//服务器的URL地址
	private static final String GET_RESET_CODE_URL = Constants.SERVER_PROJECT_URL + "/account/accountmanageappcs/findByPhoneCode";
	private static final String REST_PWD_URL = Constants.SERVER_PROJECT_URL + "/account/accountmanageappcs/findByPhoneNewSecurity";

	private ProgressDialog dialog;                    //用户交互的进度加载提示框
	private EditText resetPhoneNumEdt;                //重置密码手机号码输入框
	private EditText resetPwdEdt;                    //新密码输入框
	private EditText resetCodeEdt;                    //验证码输入框
	private Button regCodeBtn;                        //验证码获取按钮

	/**
	 * 倒计时
	 */
	private int countDown = 30;                        //重置密码倒计时秒数

	//重置密码倒计时的handler对象
	private final Handler mHandler = new Handler(){
		// Runs on the looper of the thread that built the activity, so worker threads reach views
		// only by sending these codes.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
				case MSG_GET_REGCODE_OK:
					// Trace: the button shows 60, the counter drops to 59, and each later LOOP
					// shows and decrements again, so the labels go 60 down to 1. About 60 seconds
					// in, the LOOP that sees 0 re-enables the button.
					countDown=60;
					regCodeBtn.setText(countDown + "秒后重新发送");
					mHandler.postDelayed(runnable, 1000);
					countDown--;
					break;
				case MSG_GET_REGCODE_LOOP:
					// When the countdown ends, no runnable is re-posted, which stops the loop
					// until a new code request succeeds.
					if(countDown == 0) {
						regCodeBtn.setText("发送验证码");
						regCodeBtn.setEnabled(true);
					} else {
						regCodeBtn.setText(countDown + "秒后重新发送");
						mHandler.postDelayed(runnable, 1000);
						countDown--;
					}
					break;
				case MSG_GET_REGCODE_ERROR:
					ToastUtil.showToast_S1L2(UserResetPwdActivity.this, "发送验证码失败!", Toast.LENGTH_LONG);
					regCodeBtn.setText("发送验证码");
					regCodeBtn.setEnabled(true);
					break;
				case MSG_REST_PWD_OK:
					dialog.dismiss();
					ToastUtil.showToast_S1L2(UserResetPwdActivity.this, "密码设置成功!", Toast.LENGTH_LONG);
					finish();
					break;
				case MSG_REST_PWD_ERROR:
					dialog.dismiss();
					ToastUtil.showToast_S1L2(UserResetPwdActivity.this, "密码设置失败!", Toast.LENGTH_LONG);
					break;
				case MSG_RELOGIN:
					dialog.dismiss();
					// Only the send-code thread sets arg1 to 1, because only that path left the
					// button disabled. A relogin from the submit path leaves the button as it was.
					if (msg.arg1 == 1) {
						regCodeBtn.setText("发送验证码");
						regCodeBtn.setEnabled(true);
					}
					Intent i = new Intent();
					i.setClass(UserResetPwdActivity.this, UserLoginActivity.class);
					UserResetPwdActivity.this.startActivity(i);
					ToastUtil.showToast_S1L2(UserResetPwdActivity.this, "请重新登录!", Toast.LENGTH_LONG);
					break;
			}
		};
	};

	//发送验证码倒计时任务
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Only sends a message, so the countdown logic stays in handleMessage on the handler's
			// thread.
			mHandler.sendEmptyMessage(MSG_GET_REGCODE_LOOP);
		}
	};

	//服务器返回的验证码
	private String code = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_reset_pwd);

		dialog = new ProgressDialog(this);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		resetPhoneNumEdt = (EditText)findViewById(R.id.reset_phonenum_edt);
		resetPwdEdt = (EditText)findViewById(R.id.reset_pwd_edt);
		resetCodeEdt = (EditText)findViewById(R.id.reset_code_edt);
		regCodeBtn = (Button)findViewById(R.id.reg_code_btn);
	}

	@Override
	protected void onDestroy() {
		// Drops any queued runnable and message so that no countdown tick or result touches this
		// activity's views after it is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	//重置密码界面的"返回键"
	public void revert(View view){
		finish();
	}

	/**
	 * 重置密码界面的"发送验证码"按钮
	 */
	public void getRegCode(View view) {
		// Read on the UI thread and captured as final so the worker thread uses this snapshot and
		// not the live field.
		final String name = resetPhoneNumEdt.getText().toString().trim();
		//1.输入的数据有效性判断
		if(!Validation.isMobileNO(name)) {
			ToastUtil.showToast_S1L2(UserResetPwdActivity.this, "请输入正确的手机号码!", Toast.LENGTH_LONG);
		} else {
			//2.请求服务器发送验证码
			regCodeBtn.setEnabled(false);
			// Disabling first blocks repeated taps while the request is in flight; the handler
			// re-enables the button on error, on relogin, or when the countdown ends.
			regCodeBtn.setText("正在发送...");
			Thread t = new Thread(new Runnable() {

				String msg = null;

				@Override
				public void run() {
					try{
						//创建一个参数列表，传递的参数为调用String postRequest(String url, List<BasicNameValuePair> params)方法
						//所要求的参数格式。提供手机号码。
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						params.add(new BasicNameValuePair("name", name));
						//调用URl请求方法请求服务器，返回服务器的响应
						String result = HttpUtil.postRequest(GET_RESET_CODE_URL, params);
						LogUtil.wzWebLog(TAG, GET_RESET_CODE_URL, params);
						LogUtil.wzWebLog(TAG, GET_RESET_CODE_URL, result);
						// The substring test only gates JSON parsing. A reply that contains "code"
						// but is not valid JSON, or lacks that key, throws, and the catch clears
						// code.
						if (result != null && result.contains("code")) {
							JSONObject jsonObject = new JSONObject(result);
							code = jsonObject.getString("code");
						} else {
							code = null;
						}

						//解析出需要登录的信息
						if (result != null && result.contains("relogin")) {
							msg = "relogin";
						}
					} catch(Exception e){
						e.printStackTrace();
						code = null;
					} finally {
						// A relogin reply wins over a received code, so the handler goes to the
						// login screen and no countdown starts.
						if (msg != null && msg.equals("relogin")) {
							mHandler.obtainMessage(MSG_RELOGIN, 1, 0).sendToTarget();
						} else {
							if(code != null) {
								//如果验证码获取正确，需要提交MSG_GET_REGCODE_OK消息
								mHandler.sendEmptyMessage(MSG_GET_REGCODE_OK);
							} else {
								//如果验证码获取失败，需要提交MSG_GET_REGCODE_ERROR消息
								mHandler.sendEmptyMessage(MSG_GET_REGCODE_ERROR);
							}
						}
					}
				}
			});
			t.start();
		}
	}

	/**
	 * 重置密码界面的'提交'按钮
	 */
	public void submitRestPwd(View view) {

		final String name = resetPhoneNumEdt.getText().toString().trim();
		final String password = resetPwdEdt.getText().toString().trim();
		final String regcode = resetCodeEdt.getText().toString().trim();

		//1.输入的数据有效性判断
		if(name.equals("") || password.equals("") || regcode.equals("")) {
			ToastUtil.showToast_S1L2(UserResetPwdActivity.this, "请输入完整信息!", Toast.LENGTH_LONG);
		} else if (!Validation.IsPassword(password)) {
			ToastUtil.showToast_S1L2(UserResetPwdActivity.this, "密码必须是：字母、数字、下划线长度6~18位；必须以字母开头", Toast.LENGTH_LONG);
		} else {
			//2.提交数据到服务器，进行密码重置请求
			dialog.setMessage("正在处理,请稍候...");
			// The dialog is cancelable, so the user can dismiss it, but the request keeps running
			// and its result message still arrives.
			dialog.show();
			Thread t = new Thread(new Runnable() {

				//服务器返回的处理结果
				String msg = null;

				@Override
				public void run() {
					try{
						//创建一个参数列表，传递的参数为调用String postRequest(String url, List<BasicNameValuePair> params)方法
						//所要求的参数格式。提供手机号码、用户的密码和验证码，其中密码和验证码为通过MD5加密的结果。
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						params.add(new BasicNameValuePair("name", name));
						// Both the password and the typed code are sent as MD5 hashes, so the
						// server must compare them in hashed form.
						params.add(new BasicNameValuePair("pwd", MD5Util.md5(password)));
						params.add(new BasicNameValuePair("regcode", MD5Util.md5(regcode)));
						//调用URl请求方法请求服务器，返回服务器的响应
						String result = HttpUtil.postRequest(REST_PWD_URL, params);
						LogUtil.wzWebLog(TAG, REST_PWD_URL, result);
						//解析出密码重置成功的信息
						if (result != null && result.contains("ok")) {
							msg = "ok";
						}
						//解析出需要登录的信息
						if (result != null && result.contains("relogin")) {
							// Checked after "ok", so a reply that contains both substrings is
							// treated as relogin.
							msg = "relogin";
						}
					} catch(Exception e){
						e.printStackTrace();
					} finally {
						// Any outcome that is neither "ok" nor "relogin" falls through to an
						// error, including a null reply and an exception.
						if (msg != null && msg.equals("ok")) {
							mHandler.sendEmptyMessage(MSG_REST_PWD_OK);
						}  else if (msg != null && msg.equals("relogin")) {
							mHandler.sendEmptyMessage(MSG_RELOGIN);
						} else {
							mHandler.sendEmptyMessage(MSG_REST_PWD_ERROR);
						}
					}
				}
			});
			t.start();
		}
	}

}
