package com.belnerix.app;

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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 创建物流圈：填写名称和简介后提交，成功后进入物流圈设置页添加成员
 */
public class CreatLogisticsCircleActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "CreatLogisticsCircleActivity";
	private static String CREATCIRCLE_URL = Constants.SERVER_PROJECT_URL
			+ "/member/logisticsgroupmanagecs/addGroup";
	private static final int CREAT_CIRCLE_SUCC = 1;
	private static final int CREAT_CIRCLE_FAIL = 2;
	private static final int MSG_RELOGIN = 4001;

	private Button image_back, button_surecre;
	private EditText edit_cirname, edit_cirinfo;
	private GlobalApplication application;
	private String partyId;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creat_logistics_circle);
		application = (GlobalApplication) getApplication();
		partyId = application.getPartyId();
		name = application.getUserPhoneNum();
		image_back = (Button) findViewById(R.id.image_back_ID);
		button_surecre = (Button) findViewById(R.id.button_surecre_ID);
		edit_cirname = (EditText) findViewById(R.id.edit_cirname_ID);
		edit_cirinfo = (EditText) findViewById(R.id.edit_cirinfo_ID);
		image_back.setOnClickListener(this);
		button_surecre.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_ID:// 返回我的物流圈
			Intent intent = new Intent();
			intent.setClass(this, MyLogisticsCircleActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.button_surecre_ID:// 创建
			String groupName = edit_cirname.getText().toString().trim();
			if (groupName.equals("")) {
				Toast.makeText(this, "物流圈名称不能为空!", Toast.LENGTH_SHORT).show();
				return;
			}
			button_surecre.setEnabled(false);
			creatcircle(groupName, edit_cirinfo.getText().toString().trim());
			break;
		}
	}

	private void creatcircle(final String groupName, final String remark) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = mUIHandler.obtainMessage(CREAT_CIRCLE_FAIL);
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("name", name));
					params.add(new BasicNameValuePair("partyId", partyId));
					params.add(new BasicNameValuePair("groupName", groupName));
					params.add(new BasicNameValuePair("remark", remark));
					String result = HttpUtil.postRequest(CREATCIRCLE_URL, params);
					LogUtil.wzWebLog(TAG, CREATCIRCLE_URL, params);
					LogUtil.wzWebLog(TAG, CREATCIRCLE_URL, result);
					JSONObject json = new JSONObject(result);
					if ("ok".equals(json.getString("msg"))) {
						msg = mUIHandler.obtainMessage(CREAT_CIRCLE_SUCC);
						msg.obj = json.getString("lgId");
					} else if ("relogin".equals(json.getString("msg"))) {
						msg = mUIHandler.obtainMessage(MSG_RELOGIN);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					msg.sendToTarget();
				}
			}
		}).start();
	}

	private Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			button_surecre.setEnabled(true);
			switch (msg.what) {
			case CREAT_CIRCLE_SUCC:// 创建成功，进入设置页添加成员
				Toast.makeText(CreatLogisticsCircleActivity.this, "创建成功!", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.putExtra("lgId", msg.obj.toString());
				intent.putExtra("fristPartyId", partyId);
				intent.putExtra("memberId", partyId);
				intent.setClass(CreatLogisticsCircleActivity.this, SettingMyLogisticsCircleActivity.class);
				startActivity(intent);
				finish();
				break;
			case CREAT_CIRCLE_FAIL:
				Toast.makeText(CreatLogisticsCircleActivity.this, "创建物流圈失败，请重试!", Toast.LENGTH_SHORT).show();
				break;
			case MSG_RELOGIN:
				Intent i = new Intent();
				i.setClass(CreatLogisticsCircleActivity.this, UserLoginActivity.class);
				startActivity(i);
				break;
			}
		}
	};
}
