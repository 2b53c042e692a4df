/*
 * Shows the details of one car listing in a dialog-style activity that is opened with
 * validStartDate and carOwnerPartyId extras. onCreate reads those extras and the user's phone
 * number from the application; findView then binds the views, wires the cancel and confirm buttons
 * and starts loadData. loadData sends the owner id, phone number and start date from a background
 * thread, parses the reply into a CarsSwapInfoBean and hands it to mUIHandler. On the main thread
 * the handler fills the text views and sets the countdown clock's end time. Any touch that no view
 * consumes closes the activity.
 */
package com.belnerix.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.belnerix.app.model.CarsSwapInfoBean;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.widget.CustomDigitalClock;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 物流圈车源信息dialog
 * */
public class MyLogisticsCircleCarsInfoDialogActivity extends Activity {

	private static final String TAG = "MyLogisticsCircleCarsInfoDialogActivity";

	private TextView text_from;
	private TextView text_to;
	private TextView text_carstype;
	private TextView text_carslength;
	private TextView text_carsweight;
	private TextView text_goodstype;
	private TextView text_startdate;
	private CustomDigitalClock remainTime;
	private Button sure;

	/**
	 * Starts as an empty bean, so if the request throws before the parse assigns this field, the
	 * empty bean is still posted to the handler.
	 */
	private CarsSwapInfoBean carsswapInfoBeans = new CarsSwapInfoBean();
	private Button button_input_cancel;
	private String partyId;
	private String name;

	private static String GESWAITSWAPCARSDATA_URL = Constants.SERVER_PROJECT_URL
			+ "/cargo/messagecs/searchCarFindIssueDetail";
	// 车源详情数据加载完成
	private static final int WHAT_DID_LOAD_DATA_tab1 = 1;

	private Date date;
	private String carOwnerPartyId;
	private String validStartDate;
	private GlobalApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// getExtras() is used without a check, so the launching intent must carry extras.
		validStartDate = getIntent().getExtras().getString("validStartDate");
		carOwnerPartyId = getIntent().getExtras().getString("carOwnerPartyId");
		setContentView(R.layout.activity_my_logistics_circle_cars_info_dialog);
		application = ((GlobalApplication) getApplication());
		partyId = application.getPartyId();
		System.out.println("----partyId----" + partyId);
		name = application.getUserPhoneNum();
		findView();
	}

	private void findView() {
		text_from = (TextView) findViewById(R.id.text_fromID);
		text_to = (TextView) findViewById(R.id.text_toID);
		text_carstype = (TextView) findViewById(R.id.text_carstypeID);
		text_carslength = (TextView) findViewById(R.id.text_carslengthID);
		text_carsweight = (TextView) findViewById(R.id.text_carsweightID);
		text_goodstype = (TextView) findViewById(R.id.text_goodstypeID);
		text_startdate = (TextView) findViewById(R.id.text_startdateID);
		remainTime = (CustomDigitalClock) findViewById(R.id.remainTime);
		button_input_cancel = (Button) findViewById(R.id.button_input_cancel_ID);
		button_input_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		sure = (Button) findViewById(R.id.sureID);
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyLogisticsCircleCarsInfoDialogActivity.this, GivePriceActivity.class);
				// Opens GivePriceActivity with no extras; this dialog is not finished and stays
				// beneath it.
				MyLogisticsCircleCarsInfoDialogActivity.this.startActivity(intent);
			}
		});

		loadData();
	}

	private void loadData() {

		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					// 必传参数
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("carOwnerPartyId", carOwnerPartyId));
					params.add(new BasicNameValuePair("name", name));
					// The listing's start date is sent under the key opertime, together with the
					// owner id, to pick out its detail record.
					params.add(new BasicNameValuePair("opertime", validStartDate));
					LogUtil.wzWebLog(TAG, GESWAITSWAPCARSDATA_URL, params);

					String str = HttpUtil.postRequest(GESWAITSWAPCARSDATA_URL, params);
					LogUtil.wzWebLog(TAG, GESWAITSWAPCARSDATA_URL, params);
					carsswapInfoBeans = JSONArray.parseObject(str, CarsSwapInfoBean.class);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// When the parse yields null, no message is sent and the views keep the text
					// from the layout.
					if (carsswapInfoBeans != null) {
						Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA_tab1);
						msg.obj = carsswapInfoBeans;
						msg.sendToTarget();
					}
				}
			}
		}).start();
	}

	private void refreshview(CarsSwapInfoBean carsswapInfo_list) {
		text_from.setText(carsswapInfo_list.getStartAddress());
		text_to.setText(carsswapInfo_list.getEndAddress());
		text_carstype.setText(carsswapInfo_list.getCarType());
		text_carslength.setText(carsswapInfo_list.getCarLong());
		text_carsweight.setText(carsswapInfo_list.getCarWeight());
		text_goodstype.setText(carsswapInfo_list.getCargoType());
		text_startdate.setText(carsswapInfo_list.getValidStartDate());

		// 剩余时间的设置

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			date = formatter.parse(carsswapInfo_list.getValidEndDate());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// date is still null if parsing failed on the first load, and the clock then gets no end
		// time; otherwise its epoch milliseconds are passed to setEndTime.
		if (date != null) {
			remainTime.setEndTime(date.getTime());
		}
	}

	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA_tab1:
				if (msg.obj != null) {
					CarsSwapInfoBean carsswapInfo_list = (CarsSwapInfoBean) msg.obj;
					MyLogisticsCircleCarsInfoDialogActivity.this.refreshview(carsswapInfo_list);
				}
				break;
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 触屏事件
		finish();
		return true;
	}
}
