/*
 * Collects a feedback text and a contact phone number or email, then posts them to the feedback
 * endpoint along with the user's party id and phone number. Input is checked on the UI thread, and
 * the request runs on a worker thread that reads both EditTexts directly. The worker's finally
 * block sends one result message to mHandler. The handler then dismisses the progress dialog that
 * submitSugg showed and shows a toast, so the dialog is closed on success and on every failure
 * path.
 */
package com.belnerix.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.Validation;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 意见反馈
 */
public class SettingSuggActivity extends Activity {

	private static final String TAG = "SettingSuggActivity";

	private EditText suggET;
	private EditText suggLinkTel;
	private Button submitBtn;
	private Button backBtn;
	private TextView titleTV;
	private GlobalApplication application;
	private ProgressDialog dialog;

	// 提交反馈
	private static final String SUBMIT_SUGG_URL = Constants.SERVER_PROJECT_URL + "/integrity/feedbackmanagecs/addFeedback";
	/**
	 * Result codes the worker sends to mHandler. OK is sent only when the reply contains
	 * {"msg":"ok"}, and every other outcome, including an exception, is sent as ERROR.
	 */
	private static final int MSG_SUGG_OK = 1000;
	private static final int MSG_SUGG_ERROR = 1001;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom-title feature must be requested before setContentView, and the title layout
		// can only be set after it, so these three calls must keep this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_setting_sugg);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_style_back);

		application = (GlobalApplication) getApplication();

		// A single dialog is reused for every submission. It is cancelable, so Back hides it while
		// the request keeps running, and the handler's dismiss is then harmless.
		dialog = new ProgressDialog(this);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setMessage("正在提交...");

		backBtn = (Button) findViewById(R.id.backBtn);
		titleTV = (TextView) findViewById(R.id.titleTV);
		titleTV.setText("意见反馈");
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		suggLinkTel = (EditText) findViewById(R.id.sugg_linkTel);
		suggET = (EditText) findViewById(R.id.suggET);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming means feedback made only of spaces counts as empty and is rejected
				// before any request is made.
				if (suggET.getText().toString().trim().equals("")) {
					Toast.makeText(SettingSuggActivity.this, "意见反馈不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					String linkPhone = suggLinkTel.getText().toString().trim();
					// The contact field must pass either the mobile-number check or the email
					// check, or no request is sent.
					if (Validation.isMobileNO(linkPhone) || Validation.isEmail(linkPhone)) {
						submitSugg();
					} else {
						Toast.makeText(SettingSuggActivity.this, "请输入正确的手机号或邮箱", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	private void submitSugg() {
		dialog.show();
		// The HTTP post blocks, so it runs off the main thread and reports back only through
		// mHandler.
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				String result = null;
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("partyId", application.getPartyId()));
					params.add(new BasicNameValuePair("name", application.getUserPhoneNum()));
					// Both fields are read again here at send time rather than captured when the
					// button was clicked.
					params.add(new BasicNameValuePair("linkTel", suggLinkTel.getText().toString().trim()));
					params.add(new BasicNameValuePair("content", suggET.getText().toString().trim()));
					result = HttpUtil.postRequest(SUBMIT_SUGG_URL, params);
					LogUtil.wzWebLog(TAG, SUBMIT_SUGG_URL, params);
					LogUtil.wzWebLog(TAG, SUBMIT_SUGG_URL, result);
					// A reply holding {"msg":"ok"} is reduced to exactly "ok", so the finally
					// block can decide with a plain equals.
					if (result != null && result.contains("{\"msg\":\"ok\"}")) {
						result = "ok";
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The result is null when postRequest throws or returns nothing. The null
					// check routes both cases to ERROR.
					if (result != null && result.equals("ok")) {
						mHandler.sendEmptyMessage(MSG_SUGG_OK);
					} else {
						mHandler.sendEmptyMessage(MSG_SUGG_ERROR);
					}
				}
			}
		});
		t.start();
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread and
	 * can touch the dialog and show toasts.
	 */
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SUGG_OK:
				dialog.dismiss();
				Toast.makeText(SettingSuggActivity.this, "意见已提交，谢谢!",
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_SUGG_ERROR:
				dialog.dismiss();
				Toast.makeText(SettingSuggActivity.this, "提交失败,稍后再试!",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
