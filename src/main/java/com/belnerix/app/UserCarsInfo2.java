/*
 * Shows the signed-in user's cars in a paged list and returns the selected cars to the caller as
 * comma-joined strings. onCreate shows a progress dialog and starts loadCars on a worker thread.
 * That thread posts the server reply to mHandler as a message code. Code 4000 rebuilds the list
 * from page 1, 3999 appends a later page, and 4001 opens login. Any other code rolls back or
 * clears the list and shows an error toast. The scroll listener and the add-car result both call
 * loadCars again, and pageIndex, jiaLoading and jiaLv_hasMore are shared by the listener and the
 * handler to drive paging.
 */
package com.belnerix.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnerix.app.adapter.UserCarInfoAdaptor2;
import com.belnerix.app.model.CarBaseInfo;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCarsInfo2 extends Activity{
	private static final String TAG = "UserCarsInfo2";
	
	private RelativeLayout addCarBtn;
	private TextView addTV;
	
	private Button backBtn=null;
	private TextView titleTV=null;
	private Button saveBtn;
	private ListView carLV;
	private ArrayList<CarBaseInfo> baseCarInfos;
	/**
	 * These five accumulators are filled in parallel by the save button, one comma-terminated
	 * entry per selected car, so index n of each refers to the same car.
	 */
	private String carIDs="";
	private String carNos="";
	private String carWeights="";
	private String ctIds="";
	private String carTypes="";
	
	private UserCarInfoAdaptor2 adp=null;
	
	private ProgressDialog	dig=null;
	private RelativeLayout jiaFooter;
	private TextView jiaFooterTV;
	private ProgressBar jiaFooterDig;
	/**
	 * Set when a next-page request starts, so repeated onScroll calls at the list bottom send only
	 * one request at a time.
	 */
	private boolean jiaLoading = false;// 是否正在加载
	/**
	 * Cleared when a later page comes back empty, which stops further page requests until a
	 * first-page reload sets it again.
	 */
	private boolean jiaLv_hasMore=true;
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg){
			// Every reply code ends the wait, so the initial dialog is dismissed whichever branch
			// follows.
			if(dig!=null)
				dig.dismiss();
			 
			if(msg.what == 4000){
				String ret = msg.obj.toString();
				if(ret!=null){
					try {
						JSONObject retjson = new JSONObject(ret);
						int count=retjson.getInt("Count");
						// A zero count leaves the list without an adapter and keeps the earlier
						// baseCarInfos contents.
						if(count==0){
							carLV.setAdapter(null);
							Toast.makeText(UserCarsInfo2.this, "抱歉，请先添加车辆", Toast.LENGTH_SHORT).show();
							return;
						}else{
							if(baseCarInfos!=null){
								// A first-page reply, such as the reload after adding a car,
								// replaces the list rather than appending to it.
								baseCarInfos.clear();
							}
							jiaLv_hasMore=true;
							jiaFooterTV.setText("更多");
							carLV.removeFooterView(jiaFooter);
							// The footer is only offered when the first page is full, for example
							// 12 or more with PAGESIZE 12. The adapter is cleared before the
							// footer is added and is set again below.
							if(count>=PAGESIZE){
								carLV.setAdapter(null);
								carLV.addFooterView(jiaFooter);
							}
							JSONArray cars= new JSONArray(retjson.getString("Data"));
							if(cars.length()>0){
								for(int i=0;i<cars.length();i++){
									JSONObject car=cars.getJSONObject(i);
									CarBaseInfo cbi=new CarBaseInfo(car.getString("carId"), car.getString("carPlateNumber"), car.getString("carHoldPassenger"));
									cbi.setCarDriver(car.getString("driverName1"));
									cbi.setDriverPhone(car.getString("driverTel1"));
									cbi.setCarType(car.getString("carType"));
									
									// A missing ctId leaves the car's type id unset, while a ctId
									// that is present but not an int falls back to 1.
									if(car.has("ctId")){
										int temp=1;
										try {
											temp=car.getInt("ctId");
											
										} catch (Exception e) {
											e.printStackTrace();
										}
										
										cbi.setCarTypeID(temp);
									}
									
									String carlength=car.getString("carLong");
									cbi.setCarLength(carlength);
									cbi.setSelected(false);
									baseCarInfos.add(cbi);
								}
								// A new adapter is built on each first-page load, and later pages
								// are appended through this adp instance.
								adp=new UserCarInfoAdaptor2(UserCarsInfo2.this,baseCarInfos);
								carLV.setAdapter(adp);
								carLV.setOnScrollListener(new MyOnScrollListener());
								
							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
						Toast.makeText(UserCarsInfo2.this, "网络不给力，稍后再试", Toast.LENGTH_SHORT).show();
					}
					
				}
			} else if(msg.what == 3999){
				jiaFooterDig.setVisibility(View.GONE);
				jiaFooterTV.setText("更多");
				jiaLoading = false;
				String ret = msg.obj.toString();
				if(ret!=null){
					try {
						JSONObject retjson = new JSONObject(ret);
						JSONArray cars= new JSONArray(retjson.getString("Data"));
						if(cars.length()>0){
							ArrayList<CarBaseInfo> temp=new ArrayList<CarBaseInfo>();
							for(int i=0;i<cars.length();i++){
								JSONObject car=cars.getJSONObject(i);
								CarBaseInfo cbi=new CarBaseInfo(car.getString("carId"), car.getString("carPlateNumber"), car.getString("carHoldPassenger"));
								cbi.setCarDriver(car.getString("driverName1"));
								cbi.setDriverPhone(car.getString("driverTel1"));
								cbi.setCarType(car.getString("carType"));
								
								if(car.has("ctId")){
									int temp2=1;
									try {
										temp2=car.getInt("ctId");
										
									} catch (Exception e) {
										e.printStackTrace();
									}
									
									cbi.setCarTypeID(temp2);
								}
								
								String carlength=car.getString("carLong");
								cbi.setCarLength(carlength);
								cbi.setSelected(false);
								temp.add(cbi);
							}
							adp.addItems(temp);
							adp.notifyDataSetChanged();
							// This keeps the view near the boundary between old and new rows. For
							// example, 24 items after page 2 gives 24 - 12 - 1 = 11.
							carLV.setSelection(adp.getCount() - PAGESIZE - 1);
						}else{//没有更多了
							jiaLv_hasMore=false;
							jiaFooterTV.setText("没更多了");
							return;
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					
				}
			}
			else if(msg.what==4001){
				Intent i=new Intent();
				i.setClass(UserCarsInfo2.this, UserLoginActivity.class);
				startActivity(i);
			}
			else {
				if(jiaLoading){
					jiaLoading=false;
					// The page number was pre-incremented by the scroll listener, so a failed
					// next-page request is undone here and the same page is retried on the next
					// scroll.
					pageIndex--;
					jiaFooterDig.setVisibility(View.GONE);
					jiaFooterTV.setText("更多");
				}else{
					// A failed first-page load empties the list instead.
					carLV.setAdapter(null);
				}
				Toast.makeText(UserCarsInfo2.this, "网络不给力，稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * The endpoint shared by the first-page and next-page requests, and the key passed to the web
	 * log calls.
	 */
	private String action=Constants.SERVER_PROJECT_URL+"/car/cardrivercs/searchCarToCarDriverList";
	private int pageIndex=1;
	private final int PAGESIZE=12;
	private GlobalApplication gapp=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayoutAndTitle();
		// setContentView has already run inside initLayoutAndTitle, so the views can be found from
		// here on.
		carLV=(ListView)findViewById(R.id.user_car_list_id);
		baseCarInfos=new ArrayList<CarBaseInfo>();	
		
		addCarBtn=(RelativeLayout)findViewById(R.id.add_car_btn);
		addTV=(TextView)findViewById(R.id.addTV);
		addCarBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeActionBg();
				Intent intent=new Intent();
				intent.setClass(UserCarsInfo2.this, MyCar_Add.class);
				startActivityForResult(intent, REQ_ADDCAR_CODE);
			}
		});
		
		gapp=(GlobalApplication)getApplication();
		
		// The dialog is shown before the request and is dismissed by mHandler when any reply code
		// arrives.
		dig=ProgressDialog.show(this, "", "车辆加载中...");
		dig.setCancelable(true);
		dig.setCanceledOnTouchOutside(false);
		loadCars(pageIndex);
		
		// The reply is handled on the main thread only after onCreate returns, so the footer views
		// exist before the handler touches them.
		initFooterView();
	}
	/**
	 * The parameter is the page number sent as currentPage. Page 1 is reported as code 4000 and
	 * any other page as 3999, which selects replace or append in the handler.
	 */
	private void loadCars(final int mPageSize){
		Thread t=new Thread(){
			public void run(){
				String result=null;
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("name",gapp.getUserPhoneNum()));
					params.add(new BasicNameValuePair("currentPage",mPageSize+""));
					params.add(new BasicNameValuePair("pageSize",PAGESIZE+""));
					params.add(new BasicNameValuePair("carOwnerPartyId",gapp.getPartyId()));
					result=HttpUtil.postRequest(action, params);
					LogUtil.wzWebLog(TAG, action, params);
					LogUtil.wzWebLog(TAG, action, result);
				}catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(result!=null){
						// The two fixed reply bodies are compared as exact strings, so any other
						// formatting falls through to normal parsing.
						if(result.equals("{\"msg\":\"sorry\"}")){
							mHandler.sendEmptyMessage(4004);
						}else if(result.equals("{\"msg\":\"relogin\"}")){
							mHandler.sendEmptyMessage(4001);
						}else{
						Message msg=new Message();
						if(mPageSize==1){
							msg.what=4000;
						}else{
							msg.what=3999;
						}
						msg.obj=result;
						mHandler.sendMessage(msg);
						}
					}else{
						// A null result covers both an exception and an empty request outcome, and
						// it reaches the handler's error branch.
						mHandler.sendEmptyMessage(4999);
					}
				}
			}
		};
		t.start();
	}
	
	public void initFooterView() {
	    jiaFooter = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.list_pulldown_footer, null);
		jiaFooterTV = (TextView) jiaFooter.findViewById(R.id.pulldown_footer_text);
		jiaFooterDig=(ProgressBar)jiaFooter.findViewById(R.id.pulldown_footer_loading);
	}
	
	public void changeActionBg(){
		addTV.setTextColor(getResources().getColor(R.color.lightblue));
		// The label flashes the highlight colour and returns to the normal colour after 500 ms.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				addTV.setTextColor(getResources().getColor(R.color.lightblack));	
			}
		}, 500);
	}
	
	public void initLayoutAndTitle(){
		// The custom-title feature must be requested before setContentView, and the title layout
		// is applied after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_user_cars_info2);
		getWindow().setFeatureInt(
				Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_style_sure);
		backBtn = (Button) findViewById(R.id.backBtn);
		titleTV=(TextView)findViewById(R.id.titleTV);
		titleTV.setText("选择车辆");
		saveBtn=(Button)findViewById(R.id.saveBtn);
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		saveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Selected cars append their fields with a trailing comma. For example, ids 5 and
				// 9 give "5,9," and the substring calls strip the last comma to give "5,9".
				if(baseCarInfos!=null){
				for(CarBaseInfo cbi:baseCarInfos){
					if(cbi.isSelected()){
						carIDs+=cbi.get_id()+",";
						carNos+=cbi.getCarPlate()+",";
						carWeights+=cbi.getCarLoad()+",";
						ctIds+=cbi.getCarTypeID()+",";
						carTypes+=cbi.getCarType()+",";
					}
				}
				// A comma is present only when at least one car was selected. With none selected,
				// the activity finishes without setting a result.
				if(carIDs!=null&&carIDs.contains(",")){
					Intent i=new Intent();
					i.putExtra("carIDs", carIDs.substring(0, carIDs.length()-1));
					i.putExtra("carNos", carNos.substring(0, carNos.length()-1));
					i.putExtra("carWeights", carWeights.substring(0, carWeights.length()-1));
					i.putExtra("ctIds", ctIds.substring(0, ctIds.length()-1));
					i.putExtra("carTypes", carTypes.substring(0, carTypes.length()-1));
					setResult(RESULT_OK, i);
				}
				}
				finish();
			}
		});
	}
	
	private final int REQ_ADDCAR_CODE=1000;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the add-car screen reloads the list, which restarts at
		// page 1 and rebuilds it through code 4000.
		if(resultCode==RESULT_OK&&requestCode==REQ_ADDCAR_CODE){
			pageIndex=1;
			loadCars(pageIndex);
		}
	}
	
	public void  onDestory(){
		super.onDestroy();
		gapp=null;
	}
	class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisItem,
				int visItemCount, int totalItemCount) {
			// This is true when the last visible row is the last row, including the footer.
			if (firstVisItem + visItemCount == totalItemCount) {
				if (jiaLv_hasMore) {
					if (!jiaLoading) {
						jiaLoading = true;
						// pageIndex is advanced before the request, and the handler decrements it
						// again if the request fails.
						loadCars(++pageIndex);

						jiaFooterDig.setVisibility(View.VISIBLE);
						jiaFooterTV.setText("加载中...");
					}
				} 
			}
		}
	}
}
