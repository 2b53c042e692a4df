/*
 * Shows one logistics circle's name, member count and member grid, and lets the user ask to join
 * it. The circle id, name and count come from the launching intent's extras, and the user's party
 * id and phone number come from GlobalApplication. Two background threads post to the server with
 * the same name, partyId and lgId parameters. They hand their results to mUIHandler, which fills
 * the grid or shows a toast on the main thread.
 */
package com.belnerix.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.belnerix.app.adapter.JoinLogisticsCircleMemberListAdp;
import com.belnerix.app.model.MyLogisticsCircleMemberBean;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class JoinLogisticsCircleActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "JoinLogisticsCircleActivity";

	/**
	 * Message codes for mUIHandler. Member loading ends in either GET_LCM_DATA or
	 * GET_LCM_FAIL_DATA. A join ends in SUBMIT_JLC_DATA, SUBMIT_JLC_DATA_FAIL or
	 * SUBMIT_JLC_DATA_FAIL_SORRY, one per recognised reply.
	 */
	private static final int GET_LCM_DATA = 1;
	private static final int SUBMIT_JLC_DATA = 2;
	private static final int SUBMIT_JLC_DATA_FAIL = 3;
	private static final int GET_LCM_FAIL_DATA = 4;
	private static final int SUBMIT_JLC_DATA_FAIL_SORRY = 5;

	private GlobalApplication application;
	
	private static String GETLCMDATA_URL = Constants.SERVER_PROJECT_URL
			+ "/member/logisticsgroupmanagecs/searchMoreMembers";

	private static String SUBMITJLCDATA_URL = Constants.SERVER_PROJECT_URL
			+ "/member/logisticsgroupmanagecs/memberToGroup";

	/**
	 * name holds the user's phone number, not a display name, and both requests send it as the
	 * name parameter.
	 */
	private String name, partyId;

	/**
	 * Read once from the intent extras in onCreate. lgId identifies the circle in both requests,
	 * and groupName and count are only displayed.
	 */
	private String lgId, groupName, count;

	private TextView text_lcname, text_lcnum;
	
	private GridView gridview_lcm;
	
	/**
	 * The worker thread replaces this with the parsed reply. The finally block treats a null list
	 * the same as an empty one.
	 */
	@SuppressWarnings("rawtypes")
	private java.util.List<MyLogisticsCircleMemberBean> mylogisticscirclemsgBeans = new ArrayList<MyLogisticsCircleMemberBean>();

	@SuppressWarnings("rawtypes")
	private JoinLogisticsCircleMemberListAdp joinLogisticsCircleMemberListAdp;

	private Button image_back, button_join;

	/**
	 * The join thread sets this to the reply's msg field, or to sorry on any exception. The
	 * finally block then matches it against ok, reiteration and sorry.
	 */
	private String resultString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_logistics_circle);
		application = (GlobalApplication) getApplication();
		partyId = application.getPartyId();
		name = application.getUserPhoneNum();
		// getExtras() is used without a null check, so the launching intent must carry lgId,
		// groupName and count.
		lgId = getIntent().getExtras().getString("lgId");
		groupName = getIntent().getExtras().getString("groupName");
		count = getIntent().getExtras().getString("count");
		// findView runs before getlcmdata so that gridview_lcm exists by the time the handler sets
		// its adapter.
		findView();
		getlcmdata();
	}

	/* 获取物流圈成员信息 */
	private void getlcmdata() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("name", name));
					params.add(new BasicNameValuePair("partyId", partyId));
					params.add(new BasicNameValuePair("lgId", lgId));
					LogUtil.wzWebLog(TAG, GETLCMDATA_URL, params);
					String result = HttpUtil.postRequest(GETLCMDATA_URL, params);
					LogUtil.wzWebLog(TAG, GETLCMDATA_URL, result);
					// If the request or the parse throws, this assignment is skipped and the list
					// keeps its earlier contents. On the first load that is the empty list from
					// the field initializer, which leads to GET_LCM_FAIL_DATA.
					mylogisticscirclemsgBeans = JSONArray.parseArray(result,
							MyLogisticsCircleMemberBean.class);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// A non-empty list rebuilds the grid; an empty or missing list posts
					// GET_LCM_FAIL_DATA so the user is told there is no data.
					if (mylogisticscirclemsgBeans != null
							&& mylogisticscirclemsgBeans.size() > 0) {
						Message msg = mUIHandler.obtainMessage(GET_LCM_DATA);
						msg.obj = mylogisticscirclemsgBeans;
						msg.sendToTarget();
					} else {
						Message msg = mUIHandler.obtainMessage(GET_LCM_FAIL_DATA);
						msg.obj = mylogisticscirclemsgBeans;
						msg.sendToTarget();
					}
				}

			}
		});
		t.start();
	}

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views.
	 */
	@SuppressWarnings("unchecked")
	private Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_LCM_DATA:
				if (msg.obj != null) {
					List<MyLogisticsCircleMemberBean> mylogisticscirclemsg_list = (List<MyLogisticsCircleMemberBean>) msg.obj;
					// A fresh adapter is built for each successful load, so the grid shows exactly
					// the list carried in msg.obj.
					joinLogisticsCircleMemberListAdp = new JoinLogisticsCircleMemberListAdp(
							mylogisticscirclemsg_list, JoinLogisticsCircleActivity.this);
					gridview_lcm.setAdapter(joinLogisticsCircleMemberListAdp);
					joinLogisticsCircleMemberListAdp.notifyDataSetChanged();
				}
				break;
			case GET_LCM_FAIL_DATA:
				Toast.makeText(JoinLogisticsCircleActivity.this,
						"暂无数据!", Toast.LENGTH_SHORT).show();
				break;
			case SUBMIT_JLC_DATA:
				if (msg.obj != null) {
					Toast.makeText(JoinLogisticsCircleActivity.this,
							"加入成功等待审核结果!",
							Toast.LENGTH_SHORT).show();
					// Only a successful join closes the screen. The other join outcomes just show
					// a toast and stay.
					finish();
				}
				break;
			case SUBMIT_JLC_DATA_FAIL:
				// obj is always the matched resultString, so this check holds whenever the message
				// is sent.
				if (msg.obj != null) {
					Toast.makeText(JoinLogisticsCircleActivity.this,
							"您已加入过该圈子!",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case SUBMIT_JLC_DATA_FAIL_SORRY:
				if (msg.obj != null) {
					Toast.makeText(JoinLogisticsCircleActivity.this,
							"加入圈子失败，请重试!",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};

	private void findView() {
		text_lcname = (TextView) findViewById(R.id.text_lcname_ID);
		text_lcnum = (TextView) findViewById(R.id.text_lcnum_ID);
		text_lcname.setText(groupName);
		text_lcnum.setText(count);
		gridview_lcm = (GridView) findViewById(R.id.gridview_lcm_ID);
		image_back = (Button) findViewById(R.id.image_back_ID);
		button_join = (Button) findViewById(R.id.button_join_ID);
		image_back.setOnClickListener(this);
		button_join.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_ID:
			finish();
			break;
		case R.id.button_join_ID:
			joinLogisticsCircle();
			break;
		}
	}

	/* 加入物流圈 */
	private void joinLogisticsCircle() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("name", name));
					params.add(new BasicNameValuePair("partyId", partyId));
					params.add(new BasicNameValuePair("lgId", lgId));
					LogUtil.wzWebLog(TAG, SUBMITJLCDATA_URL, params);
					String result = HttpUtil.postRequest(SUBMITJLCDATA_URL,
							params);
					LogUtil.wzWebLog(TAG, SUBMITJLCDATA_URL, result);
					// The reply must be a JSON object with a string msg. A non-JSON body or a
					// missing key throws and is mapped to sorry.
					JSONObject resultJson = new JSONObject(result);
					resultString = resultJson.getString("msg");
				} catch (Exception e) {
					e.printStackTrace();
					resultString = "sorry";
				} finally {
					// A msg value other than ok, reiteration or sorry sends no message, so the
					// screen shows no feedback for it.
					if (resultString != null && resultString.equals("ok")) {
						Message msg = mUIHandler.obtainMessage(SUBMIT_JLC_DATA);
						msg.obj = resultString;
						msg.sendToTarget();
					} else if(resultString != null && resultString.equals("reiteration")){
						Message msg = mUIHandler.obtainMessage(SUBMIT_JLC_DATA_FAIL);
						msg.obj = resultString;
						msg.sendToTarget();
					} else if(resultString != null && resultString.equals("sorry")){
						Message msg = mUIHandler.obtainMessage(SUBMIT_JLC_DATA_FAIL_SORRY);
						msg.obj = resultString;
						msg.sendToTarget();
					}
				}
			}
		});
		t.start();
	}

}
