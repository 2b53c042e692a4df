/*
 * Shows one park's details. onCreate takes the park id and name from the launching intent,
 * getParkDetail posts the id with the user's phone number on a worker thread, and mHandler
 * receives the outcome on the creating thread. The worker turns the raw response into a message
 * code. The handler dismisses the progress dialog and then fills the views through
 * freshUIWithData, shows a toast, or opens the login screen. The dig field is shared between
 * showDig and the handler, and findView must bind the views before any response arrives.
 */
package com.belnerix.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnerix.app.util.AsyncImageLoader;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkDetailActivity extends Activity {
	private static final String TAG = "ParkDetailActivity";

	/********************************* 服务器地址******************************************/
	private static final String ACTION_GET_DETAIL = Constants.SERVER_PROJECT_URL
			+ "/member/parkcs/searchOneByPId";
	
	/*********************************
	 * UI storage
	 ***********************************/
	private ImageView logoIV;
	private View logoDiv;
	private TextView parkNameTV;
	private TextView addrTV;
	private TextView linkNameTV;
	private TextView linkTelTV;
	private TextView regFeeTV;
	private TextView memoTV;
	private Button gotoBtn;

	/********************************* Parameters********************************************/
	private String pId = null;
	private String parkName = null;
	

	private GlobalApplication globalApplication = null;
	private ProgressDialog dig = null;

	/**
	 * Built during field initialisation, so it is bound to the thread that creates the activity.
	 * Every code it receives comes from getParkDetail's worker. 4000 carries the response text in
	 * obj, 4004 and 4005 share one failure toast, and 4999 means no response at all.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (dig != null) {
				dig.dismiss();
			}
			switch (msg.what) {
			case 4000:
				freshUIWithData(msg.obj.toString());
				break;
			case 4999:
				Toast.makeText(ParkDetailActivity.this, "网络出错，请稍后再试",
						Toast.LENGTH_SHORT).show();
				break;
			case 4001:
				Intent i = new Intent();
				i.setClass(ParkDetailActivity.this, UserLoginActivity.class);
				startActivity(i);
				break;
			case 4005:
			case 4004:
				Toast.makeText(ParkDetailActivity.this, "园区请求失败",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.park_info);
		globalApplication = (GlobalApplication) this.getApplication();

		findView();

		// Without pId nothing is requested and only the static layout shows; parkName is displayed
		// only when a request is made.
		pId = getIntent().getStringExtra("pId");
		parkName = getIntent().getStringExtra("parkName");
		/***************** 填充后台提供的数据 ************************/
		if (pId != null) {
			parkNameTV.setText(parkName);
			getParkDetail();
		}
	}

	public void showDig() {
		dig = android.app.ProgressDialog.show(ParkDetailActivity.this, "",
				"信息加载中...");
		// Back can cancel the dialog, but touches outside it cannot.
		dig.setCancelable(true);
		dig.setCanceledOnTouchOutside(false);
		dig.show();
	}

	private void findView() {
		logoIV = (ImageView) findViewById(R.id.logoIV);
		logoDiv = (View) findViewById(R.id.logoDiv);
		parkNameTV = (TextView) findViewById(R.id.parkNameTV);
		addrTV = (TextView) findViewById(R.id.addrTV);
		linkNameTV = (TextView) findViewById(R.id.linkNameTV);
		linkTelTV = (TextView) findViewById(R.id.linkTelTV);
		regFeeTV = (TextView) findViewById(R.id.regFeeTV);
		memoTV = (TextView) findViewById(R.id.memoTV);
		gotoBtn = (Button) findViewById(R.id.gotoBtn);
	}

	/**
	 * Each key is optional, and a view whose key is absent keeps its layout text. A JSON parse
	 * failure is only printed, which leaves the views unchanged.
	 */
	private void freshUIWithData(String data) {
		if (data != null) {
			JSONObject jo;
			try {
				jo = new JSONObject(data);
				if (jo.has("address"))
					addrTV.setText(jo.getString("address"));
				if (jo.has("linkName"))
					linkNameTV.setText(jo.getString("linkName"));
				if (jo.has("linkNameTel")) {
					linkTelTV.setText(jo.getString("linkNameTel"));
					// The dialler listener is attached only for a non-empty number. The number
					// travels in the view's tag, so the click reads it back from there.
					if (jo.getString("linkNameTel") != null && !jo.getString("linkNameTel").equals("")) {
						linkTelTV.setTag(jo.getString("linkNameTel"));
						linkTelTV.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent phoneIntent = new Intent(
										"android.intent.action.DIAL", Uri.parse("tel:" + v.getTag().toString()));
								startActivity(phoneIntent);
							}
						});
					}
					
					
				}
					
				if (jo.has("capital"))
					regFeeTV.setText("注册资金"+jo.getString("capital")+"万");
				if (jo.has("remark"))
					memoTV.setText(jo.getString("remark"));
				if (jo.has("parkPicUrls")) {
					String imgUrls = jo.getString("parkPicUrls");
					// Only the first entry of a comma-separated list is used, so "a.jpg,b.jpg"
					// becomes "a.jpg".
					if (imgUrls != null && imgUrls.contains(","))
						imgUrls = imgUrls.substring(0,
								imgUrls.indexOf(","));
					if (imgUrls != null && !imgUrls.equals("")) {
						AsyncImageLoader ail = new AsyncImageLoader();
						logoIV.setVisibility(View.VISIBLE);
						logoDiv.setVisibility(View.VISIBLE);
						// The URL tag lets the callback find this view again. If the tag has
						// changed before the image arrives, findViewWithTag returns null and the
						// late image is dropped.
						logoIV.setTag(imgUrls);
						Drawable img = ail.loadDrawable(imgUrls,
								new AsyncImageLoader.ImageCallback() {
									@Override
									public void imageLoaded(
											Drawable imageDrawable,
											String imageUrl) {
										ImageView imgTagIV = (ImageView) logoIV
												.findViewWithTag(imageUrl);
										if (imgTagIV != null) {
											imgTagIV.setImageDrawable(imageDrawable);
										}
									}
								});
						// A non-null return is an image that is available at once. Otherwise the
						// default picture shows until the callback replaces it.
						if(img != null)
							logoIV.setImageDrawable(img);
						else 
							logoIV.setImageResource(R.drawable.def_img);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void back(View view){
		finish();
	}

	/****************************** 获取园区详情 ****************************************/
	private void getParkDetail() {
		showDig();
		Thread t = new Thread() {
			@Override
			public void run() {
				String result = null;
				try {
					ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
					list.add(new BasicNameValuePair("pId", pId));
					// The user's phone number is sent as the name parameter alongside the park id.
					list.add(new BasicNameValuePair("name", globalApplication.getUserPhoneNum()));
					
					LogUtil.wzWebLog(TAG, ACTION_GET_DETAIL, list);
					
					result = HttpUtil.postRequest(ACTION_GET_DETAIL, list);
					
					LogUtil.wzWebLog(TAG, ACTION_GET_DETAIL, result);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					
					// Results are classified by substring match on the raw text, in this order, so
					// a body containing several markers takes the first match. Any other non-null
					// body counts as success. A null result, whether from an exception or the
					// request itself, becomes 4999.
					if (result != null) {
						if (result.contains("\"msg\":\"sorry\"")) {
							mHandler.sendEmptyMessage(4004);
						} else if (result.contains("\"msg\":\"relogin\"")) {
							mHandler.sendEmptyMessage(4001);
						} else if (result.contains("\"msg\":\"Exception\"")) {
							mHandler.sendEmptyMessage(4005);
						} else {
							Message msg = new Message();
							msg.what = 4000;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					} else {
						mHandler.sendEmptyMessage(4999);
					}
				}
			}
		};
		t.start();
	}

}
