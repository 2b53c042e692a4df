/*
 * Shows one cargo listing's details in a popup, with a countdown to when the listing stops being
 * valid. onCreate reads the start time and cargo owner id from the launching intent, and the
 * user's phone number from the application. findView then binds the widgets and calls loadData.
 * loadData posts those three values on a background thread, parses the JSON reply into a
 * GoodsInfoBean and hands it through mUIHandler to the main thread, where refreshview fills the
 * views. The cancel button or a touch closes the popup, and the confirm button opens
 * GivePriceActivity.
 */
package com.belnerix.app;

import android.annotation.SuppressLint;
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
import com.belnerix.app.model.GoodsInfoBean;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.widget.CustomDigitalClock;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class MyLogisticsCircleGoodsInfoDialogActivity extends Activity{

	private TextView text_from, text_to;													//起始地点,目的地点
	private TextView text_goodsname,text_goodstype, text_goodsweight;						//货物名称,货物类型,货物质量
	private TextView text_carstype;												//车辆类型
	private TextView text_startdate,text_enddate;											//发货日至,交货日期
	private CustomDigitalClock remainTime;													//剩余时间
	private Button button_input_cancel, sure;
	private Date date;

	private static final String TAG = "MyLogisticsCircleGoodsInfoDialogActivity";
	private static final int WHAT_DID_LOAD_DATA_tab1 = 1;
	private static String GESGOODSDATA_URL = Constants.SERVER_PROJECT_URL+"/cargo/messagecs/searchCargoAndCargoIssueDetail";
	private String startTime;
	private String carOwnerPartyId;
	private String partyId;
	private GoodsInfoBean goodsInfoBeans =new GoodsInfoBean();
	private GlobalApplication application;
	private String name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// getExtras() must not be null, so the launching intent has to carry extras; a missing key
		// yields a null string that is still posted.
		startTime=this.getIntent().getExtras().getString("startTime");
		carOwnerPartyId=this.getIntent().getExtras().getString("carOwnerPartyId");
		System.out.println("--carOwnerPartyId--"+carOwnerPartyId);
		setContentView(R.layout.activity_my_logistics_circle_goods_info_dialog);
		application = (GlobalApplication) getApplication();
		partyId = application.getPartyId();
		System.out.println("----partyId----"+partyId);
		// The phone number is sent later as the "name" request parameter.
		name=application.getUserPhoneNum();
		findView();
	}
	
	/**
	 * 绑定控件id
	 */
	private void findView(){

		text_from = (TextView) findViewById(R.id.text_fromID);
		text_to = (TextView) findViewById(R.id.text_toID);
		text_goodsname = (TextView) findViewById(R.id.text_goodsnameID);
		text_goodstype = (TextView) findViewById(R.id.text_goodstypeID);
		text_goodsweight = (TextView) findViewById(R.id.text_goodsweightID);
		text_carstype = (TextView) findViewById(R.id.text_carstypeID);
		text_startdate = (TextView) findViewById(R.id.text_startdateID);
		text_enddate = (TextView) findViewById(R.id.text_enddateID);
		remainTime=(CustomDigitalClock)findViewById(R.id.remainTime);

		button_input_cancel = (Button) findViewById(R.id.button_input_cancel_ID);
		button_input_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyLogisticsCircleGoodsInfoDialogActivity.this.finish();
			}
		});

		sure=(Button) findViewById(R.id.sureID);
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(MyLogisticsCircleGoodsInfoDialogActivity.this, GivePriceActivity.class);
				startActivity(intent);
			}
		});
		// Called only after every view is bound, so refreshview never meets an unbound widget.
		loadData();
	}
	
	/**
	 * 请求网络资源
	 */
	private void loadData(){
		// The network call runs off the main thread; widgets are updated only through mUIHandler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("cargoOwnerPartyId", carOwnerPartyId));
					params.add(new BasicNameValuePair("name", name));
					params.add(new BasicNameValuePair("opertime", startTime));
					String result = HttpUtil.postRequest(GESGOODSDATA_URL, params);
					//网络交互流程
					LogUtil.wzWebLog(TAG, GESGOODSDATA_URL, params);
					LogUtil.wzWebLog(TAG, GESGOODSDATA_URL, result);
					// If the request or parsing throws, the catch below leaves the previous bean
					// in place, which starts as an empty GoodsInfoBean.
					goodsInfoBeans = JSONArray.parseObject(result, GoodsInfoBean.class);  // 类型转换
				} catch (Exception e) {
					e.printStackTrace();
				}finally {
					// This runs after success and failure alike, so a message goes out whenever
					// the bean is not null, including the empty initial one.
					if (goodsInfoBeans!=null){
						Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA_tab1);
						msg.obj = goodsInfoBeans;
						msg.sendToTarget();
					}
				}				
			}
		}).start();
	}
	
	/**
	 * Any touch event that reaches the activity closes it and is reported as consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
	
	
	
	/**
	 * Built on the main thread during construction, so handleMessage and refreshview run on the
	 * main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mUIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA_tab1:
				if (msg.obj!=null){
					GoodsInfoBean goodsInfo_list=(GoodsInfoBean) msg.obj;
					refreshview(goodsInfo_list);
				}
				break;
			}
		}

	};
	/**
	 * Copies each bean field straight into its view, then arms the countdown from the validity end
	 * date.
	 */
	private void refreshview(GoodsInfoBean goodsInfo_list){
		text_from.setText(goodsInfo_list.getStartAddress());
		text_to.setText(goodsInfo_list.getEndAddress());
		text_goodsname.setText(goodsInfo_list.getCargoName());
		text_goodstype.setText(goodsInfo_list.getCargoType());
		text_goodsweight.setText(goodsInfo_list.getWeight());
		text_carstype.setText(goodsInfo_list.getCarType());
		text_startdate.setText(goodsInfo_list.getStartTime());
		text_enddate.setText(goodsInfo_list.getDeliveryDate());
		// The validity end must match this pattern, with 24-hour hours and seconds; any other text
		// makes parse throw, and the exception is caught.
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		try {
			date=format.parse(goodsInfo_list.getValidEndDate());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 截止时间无法解析时不设置倒计时
		if (date != null) {
			// The clock receives the end as milliseconds since the epoch, as returned by getTime.
			remainTime.setEndTime(date.getTime());
		}
	}
}
