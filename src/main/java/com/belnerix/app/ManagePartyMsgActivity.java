/*
 * Shows one membership application, passed in as a serialized PartyBase, and lets the user accept
 * or reject it. onCreate reads the user's phone number and party id from GlobalApplication and
 * fills three text views from the PartyBase; this must run before either button, because
 * submitReview sends those fields. The agree and refuse handlers show a progress dialog and call
 * submitReview, which posts on a background thread and reports back through mHandler on the main
 * thread. mHandler dismisses the dialog, then closes the screen on success, shows a failure toast,
 * or opens the login screen.
 */
package com.belnerix.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belnerix.app.model.PartyBase;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ManagePartyMsgActivity extends Activity {

	private TextView reqContentTv;
	private TextView reqNameTv;
	private TextView reqTimeTv;

	private PartyBase partyBase;
	private GlobalApplication application;
	private ProgressDialog dialog;
	private static String TAG = "ManagePartyMsgActivity.class";

	private static final int MSG_RELOGIN = 1005;
	private static final int MSG_REVIEW_OK = 10000;
	private static final int MSG_REVIEW_ERROR = 10001;

	private static final String REVIEW_REQUEST_URL = Constants.SERVER_PROJECT_URL
			+ "/member/participatemanagecs/isAffirmPass";

	private String name;
	private String parentPartyId;
	private String partyId;
	/**
	 * The starting intent must carry a PartyBase under this key; without it partyBase is null and
	 * reading its party id in onCreate throws.
	 */
	private static final String PAETY_KEY = "party_key";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_party_msg);

		application = (GlobalApplication) getApplication();
		name = application.getUserPhoneNum();
		parentPartyId = application.getPartyId();

		partyBase = (PartyBase) getIntent().getSerializableExtra(PAETY_KEY);
		partyId = partyBase.getPartyId();
		findView();

		dialog = new ProgressDialog(this);
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		dialog.setMessage("正在处理...");

		// Null parts become empty and the two parts are joined with no separator, so "A" and "B"
		// give "AB".
		String address = partyBase.getAddress() == null ? "" : partyBase
				.getAddress();
		address += partyBase.getOwnerAddress() == null ? "" : partyBase
				.getOwnerAddress();
		String type = partyBase.getPartyType();

		// Only a non-empty type is parsed; a null type prints as "null" in the content text and an
		// empty one prints nothing. Integer.valueOf throws on non-numeric text, and nothing here
		// catches it.
		if ((partyBase.getPartyType() != null && !"".equals(partyBase
				.getPartyType()))) {
			if (type != null) {
				int flag_type = Integer.valueOf(type);
				// Codes 1, 2, 3, 5, 6 and 9 map to labels; any other number, such as "4", falls to
				// the default label.
				switch (flag_type) {
				case 1:
					type = "物流园区";
					break;
				case 2:
					type = "物流公司";
					break;
				case 3:
					type = "车队长";
					break;
				case 6:
					type = "个人货主";
					break;
				case 5:
					type = "个人车主";
					break;
				case 9:
					type = "企业货主";
					break;
				default:
					type = "未知";
					break;
				}
			}
		}
		String content = partyBase.getPartyName() + ",申请加入" + "\n\n" + "会员类型：" + type
				+ "\n\n" + "联系方式：" + partyBase.getMobileNumber() + "\n\n"
				+ "地址：" + address;
		// This local shadows the name field, so the field keeps the phone number that submitReview
		// sends.
		String name = "申请方：" + partyBase.getPartyName();
		// Only the first 16 characters are shown; a null or shorter value leaves nothing after the
		// label.
		String time = "申请时间：" + (partyBase.getArgumentDate() != null
				&& partyBase.getArgumentDate().length()>=16 ? partyBase.getArgumentDate()
						.substring(0, 16) : "");
		reqContentTv.setText(content);
		reqNameTv.setText(name);
		reqTimeTv.setText(time);

	}

	private void findView() {
		reqContentTv = (TextView) findViewById(R.id.request_content_id);
		reqNameTv = (TextView) findViewById(R.id.request_name_id);
		reqTimeTv = (TextView) findViewById(R.id.request_time_id);

	}

	/**
	 * Sends process "2", while refuse sends "3"; the dialog is dismissed only in mHandler.
	 */
	public void reviewRequsetAgree(View view) {
		dialog.show();
		submitReview("2");
	}

	public void reviewRequsetRefuse(View view) {
		dialog.show();
		submitReview("3");
	}

	private void submitReview(final String process) {

		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				String msg = null;
				// true only when the request finished without an exception
				boolean bool = false;

				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("name", name));
					params.add(new BasicNameValuePair("partyId", partyId));
					params.add(new BasicNameValuePair("parentPartyId",
							parentPartyId));
					params.add(new BasicNameValuePair("process", process));

					LogUtil.wzWebLog(TAG, REVIEW_REQUEST_URL, params);
					String result = HttpUtil.postRequest(REVIEW_REQUEST_URL,
							params);
					LogUtil.wzWebLog(TAG, REVIEW_REQUEST_URL, result);
					// The order matters: a response containing both "sorry" and "ok" counts as
					// "sorry" and so ends as an error.
					if ((result != null && result.contains("sorry"))) {
						msg = "sorry";
					} else if ((result != null && result.contains("ok"))) {
						msg = "ok";
					} else if ((result != null && result.contains("relogin"))) {
						msg = "relogin";
					}
					bool = true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// An exception leaves bool false, and a null or unrecognised result leaves msg
					// null, so both send MSG_REVIEW_ERROR.
					if (bool && "ok".equals(msg)) {
						mHandler.sendEmptyMessage(MSG_REVIEW_OK);
					} else if (bool && "relogin".equals(msg)) {
						mHandler.sendEmptyMessage(MSG_RELOGIN);
					} else {
						mHandler.sendEmptyMessage(MSG_REVIEW_ERROR);
					}
				}
			}
		});
		t.start();

	}

	public void revert(View view) {
		finish();
	}

	/**
	 * Created with no Looper argument while the activity is built, so messages run on the main
	 * thread, where views and the dialog may be touched.
	 */
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_REVIEW_OK:
				dialog.dismiss();
				ToastUtil.showToast_S1L2(ManagePartyMsgActivity.this, "处理成功!",
						Toast.LENGTH_LONG);
				// Sets the application's change flag before this screen closes.
				application.setChange(true);
				finish();
				break;
			case MSG_REVIEW_ERROR:
				dialog.dismiss();
				ToastUtil.showToast_S1L2(ManagePartyMsgActivity.this, "处理失败!",
						Toast.LENGTH_LONG);
				break;

			// Opens the login screen without finishing this one, so this screen stays on the back
			// stack.
			case MSG_RELOGIN:
				dialog.dismiss();
				Intent i = new Intent();
				i.setClass(ManagePartyMsgActivity.this, UserLoginActivity.class);
				ManagePartyMsgActivity.this.startActivity(i);
				ToastUtil.showToast_S1L2(ManagePartyMsgActivity.this, "请重新登录!",
						Toast.LENGTH_LONG);
				break;
			}

		}
	};
}
