/*
 * Shows the details of one goods or vehicle-request listing passed in as Intent extras, and
 * fetches a driving distance and a navigation route for it. onCreate binds the views through
 * findView, fills them from the extras, and starts getRouteDis only when all four coordinates are
 * non-zero. getRouteDis posts to the server on a background thread and reports back to mHandler
 * with a code, which writes either the distance or an error text into disFeeTV. The route button
 * registers a lazily built navigation listener and asks for a driving route, and that listener's
 * success or failure callback posts 1688 or 1588 to the same handler.
 */
package com.belnerix.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;
import com.belnerix.app.util.AsyncImageLoader;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsTransDetail extends Activity {
	private final String TAG = "GoodsTransDetail";
	
	private ImageView imgIV;      //货品图片
	private TextView fromDetailTV,toDetailTV,nameTV,weightTV,
		      memberLVTV,linkTV,valueTV,arriveDateTV,goDateTV,memoTV,validateTV,disFeeTV,insureTV,weightLabTV,titleTV;
	private LinearLayout routeLL,valueLL,arriveDateLL,goDateLL,insureLL;
	private Button routeBtn  ,backBtn;
	private ImageView lvIV;  //会员等级
	
	/**
	 * Image URL read from the extras; null or empty means no image load is started and the
	 * layout's own image stays.
	 */
	private String logo=null;
	private int score=0;

	private  AsyncImageLoader imgLoader=null;
	/**
	 * A value of 0 means unset, because Bundle.getDouble returns 0 for a missing key.
	 */
	private double startLat = 0 ,startLng = 0 ,endLat = 0 ,endLng = 0;
	/**
	 * When true, the screen switches to the vehicle-request layout: the weight label and title
	 * change and four rows are hidden.
	 */
	private boolean isTrans = false;
	
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// findView must come first, because it requests the custom title before setContentView and
		// binds every view that the setText calls below use.
		findView();
		//加载初始值
		Intent i =getIntent();
		Bundle b = i.getExtras();
		if (b!=null){
			LogUtil.wzLog_i(TAG,"Bndlde values:"+b.toString());
			logo = b.getString("logo");
			fromDetailTV.setText(b.getString("fromDetailAddr"));
			toDetailTV.setText(b.getString("toDetailAddr"));
			nameTV.setText(b.getString("name"));
			weightTV.setText(b.getString("weight"));
			// A missing score reads as 0, and freshMemberLogoByScore then changes nothing unless 0
			// is above the first threshold.
			score = b.getInt("score");
			freshMemberLogoByScore(score);
			valueTV.setText(b.getString("value"));
			// Any non-zero insure value shows the "needed" text; 0 or a missing key shows "not
			// needed".
			insureTV.setText(b.getInt("insure")==0?"不需要":"需要");
			goDateTV.setText(b.getString("goDate"));
			arriveDateTV.setText(b.getString("arriveDate"));
			validateTV.setText(b.getString("validate"));
			memoTV.setText(b.getString("memo"));
			linkTV.setText(b.getString("linkName"));
			
			
			//取得经纬度
			startLat = b.getDouble("startLat");
			startLng = b.getDouble("startLng");
			endLat = b.getDouble("endLat");
			endLng = b.getDouble("endLng");
			isTrans = b.getBoolean("isTrans");
			
			// If any single coordinate is exactly 0, no request is made; for example (31.2, 0,
			// 30.1, 120.5) leaves disFeeTV untouched.
			if( startLat!=0 && startLng != 0 && endLat!=0 && endLng!=0){
				//计算路线距离
				getRouteDis(startLat,startLng,endLat,endLng);
			}
			
			if(isTrans){
				weightLabTV.setText("载重要求：");
				titleTV.setText("求车详情");
				valueLL.setVisibility(View.GONE);
				goDateLL.setVisibility(View.GONE);
				arriveDateLL.setVisibility(View.GONE);
				insureLL.setVisibility(View.GONE);
			}
			

		}
		
		//异步加载图片
		if ( logo != null && !logo.equals("")) {
			imgLoader = new AsyncImageLoader();
			// The tag lets the callback find this view by URL. findViewWithTag on imgIV returns
			// imgIV itself only while its tag still equals imageUrl, so a result for another URL
			// is dropped.
			imgIV.setTag(logo);
			Drawable img = imgLoader.loadDrawable(logo, new AsyncImageLoader.ImageCallback() {
			
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					ImageView imgTagIV = (ImageView) imgIV
							.findViewWithTag(imageUrl);
					if (imgTagIV != null) {
						imgTagIV.setImageDrawable(imageDrawable);
					}
				}
			});
			// A non-null return is shown at once; on null the default image is shown until the
			// callback replaces it.
			if (img != null) {
				imgIV.setImageDrawable(img);
			} else {
				imgIV.setImageResource(R.drawable.def_img);
			}
			imgLoader = null;
		}
	}
	/**
	 * Runs the HTTP call on a new thread so it stays off the UI thread, and hands the outcome to
	 * mHandler as exactly one message per call.
	 */
	public void getRouteDis(final double startLat,final double startLng,final double endLat,final double endLng){
		

		   
		   final String GET_DIS_ACTION = Constants.SERVER_PROJECT_URL+ "/cargo/cargoissueextrashowcs/routeMatrix" ;		
		   final Thread t = new Thread() {

				public void run() {		
					
					ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					// Each point is sent as "lat,lng"; for example 31.2 and 121.5 become
					// "31.2,121.5".
					params.add(new BasicNameValuePair("origins",startLat+","+startLng));
					params.add(new BasicNameValuePair("destinations",endLat+","+endLng));
					params.add(new BasicNameValuePair("mode","driving"));
					params.add(new BasicNameValuePair("type","mars"));
					params.add(new BasicNameValuePair("tactics","11"));
					String userPhoneNum	= ((GlobalApplication)getApplication()).getUserPhoneNum();
					params.add(new BasicNameValuePair("name",userPhoneNum));
					String result = null;
					try {
						LogUtil.wzWebLog(TAG, GET_DIS_ACTION,
								params);
						result = HttpUtil.postRequest(GET_DIS_ACTION,
								params);
						LogUtil.wzWebLog(TAG,
								GET_DIS_ACTION, result);
				
					} catch (Exception e) {

						e.printStackTrace();
	
					} finally {
						// The marker checks must come before the generic non-null branch so an
						// error body is never parsed as data; a null result, from an exception or
						// no response, maps to 4005 like a server exception.
						if(result!=null && result.contains("{\"msg\":\"Exception\"}")){
							mHandler.sendEmptyMessage(4005);
						}else if(result!=null && result.contains("{\"msg\":\"sorry\"}")){
							mHandler.sendEmptyMessage(4004);
						}else if(result!=null && result.contains("{\"msg\":\"relogin\"}")){
							mHandler.sendEmptyMessage(4001);
						}else if(result!=null){
							Message msg = new Message();
							msg.what = 4000;
							// The raw body travels in obj for case 4000 to parse on the UI thread.
							msg.obj = result;
							mHandler.sendMessage(msg);
						}else if(result == null){
							mHandler.sendEmptyMessage(4005);
						}
					}

				}		
			};
			t.start();
	}
	/**
	 * Built on the main thread with the activity, so handleMessage runs on the UI thread and may
	 * touch views. 4000, 4001, 4004 and 4005 change the display, 1688 opens the planned route and 1588 tells of
	 * its failure; other codes fall to default.
	 */
	private Handler mHandler = new Handler(){	
		@Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 4000:
                		String json = msg.obj.toString();			
                		try {
							// A body like [{"distance":"12.3"}] shows "12.3"; an empty array
							// leaves the text unchanged, and a parse error is only printed.
							JSONArray ja = new JSONArray(json);

							if (ja != null && ja.length() > 0) {
								JSONObject jo = ja.getJSONObject(0);
							
								// A missing or empty distance field shows the error text instead.
								if (jo.has("distance") && !jo.getString("distance").equals("")) {								
									disFeeTV.setText(jo.getString("distance"));

								} else {
									disFeeTV.setText("距离计算出错");
								}
							
							
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
                    break;
                // The relogin, sorry and exception responses all share one error text.
                case 4001:
                case 4005:
                case 4004:
                	disFeeTV.setText("距离计算出错");
                    break;
                case 1688:
                	startActivity(new Intent(GoodsTransDetail.this, NaviDriverActivity.class));
                    break;
                case 1588:
                	Toast.makeText(GoodsTransDetail.this, "路线规划出错", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
	};
	private AMapNavi mAmapNavi;
	private AMapNaviListener mAmapNaviListener;
	/**
	 * The thresholds are tested in ascending order with <=, so the array must rise for each tier
	 * to be reachable. For example, a score equal to the second entry gets the lv2 icon, and
	 * anything above the fourth gets lv5. A score at or below the first entry leaves the layout's
	 * default icon and text.
	 */
	public void freshMemberLogoByScore(int sc){
		if(sc > Constants.USER_SUM_SCORE_FOR_LV[0]){
			if(sc <= Constants.USER_SUM_SCORE_FOR_LV[1]){
				lvIV.setImageResource(R.drawable.member_icon_lv2);
				memberLVTV.setText("白银");
			}else if(sc <= Constants.USER_SUM_SCORE_FOR_LV[2]){
				lvIV.setImageResource(R.drawable.member_icon_lv3);
				memberLVTV.setText("黄金");
			}else if(sc <= Constants.USER_SUM_SCORE_FOR_LV[3]){
				lvIV.setImageResource(R.drawable.member_icon_lv4);
				memberLVTV.setText("钻石");
			}else{
				lvIV.setImageResource(R.drawable.member_icon_lv5);
				memberLVTV.setText("至尊");
			}
		}
	}
	
	private void findView(){
		
		// requestWindowFeature must run before setContentView, which throws otherwise;
		// setFeatureInt then installs the custom title layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.give_price_gddetail);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_style_save);
	    
		imgIV = (ImageView)findViewById(R.id.gdImgIV);
		fromDetailTV = (TextView)findViewById(R.id.fromDetailTV);
		toDetailTV = (TextView)findViewById(R.id.toDetailTV);
		nameTV  = (TextView)findViewById(R.id.nameTV);
		weightLabTV = (TextView)findViewById(R.id.weightLabTV);
		weightTV  = (TextView)findViewById(R.id.weightTV);
		linkTV  = (TextView)findViewById(R.id.linkTV);
		memberLVTV = (TextView)findViewById(R.id.memberTV);
		lvIV = (ImageView)findViewById(R.id.memberLevelIV);
		valueTV = (TextView)findViewById(R.id.valueTV);
		insureTV = (TextView)findViewById(R.id.insureTV);
		goDateTV = (TextView)findViewById(R.id.goDateTV);
		arriveDateTV = (TextView)findViewById(R.id.arriveDateTV);
		validateTV = (TextView)findViewById(R.id.validateTV);
		memoTV = (TextView)findViewById(R.id.memoTV);
		
		routeLL = (LinearLayout)findViewById(R.id.routeLL);
		routeBtn = (Button)findViewById(R.id.routeBtn);
		// The coordinates are read when the button is clicked, so they are the values taken from
		// the extras, or 0 if those were absent.
		routeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mAmapNavi = AMapNavi.getInstance(GoodsTransDetail.this);
				mAmapNavi.setAMapNaviListener(getAMapNaviListener());
				initNavi(new NaviLatLng(startLat, startLng), new NaviLatLng(endLat, endLng));
			}
		});
		disFeeTV = (TextView)findViewById(R.id.disTV);
		
		backBtn = (Button) findViewById(R.id.backBtn);
		titleTV = (TextView) findViewById(R.id.titleTV);
		// Default title; onCreate replaces it afterwards when isTrans is set.
		titleTV.setText("货源详情");
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GoodsTransDetail.this.finish();
			}
		});
		valueLL = (LinearLayout)findViewById(R.id.valueLL);
		goDateLL = (LinearLayout)findViewById(R.id.goDateLL);
		arriveDateLL = (LinearLayout)findViewById(R.id.arriveDateLL);
		insureLL = (LinearLayout)findViewById(R.id.insureLL);
	}
	
	
	 /**
	  * Builds the listener once and reuses it, so onDestroy can remove the same instance that was
	  * registered. Only the route success and failure callbacks post to mHandler; the other
	  * callbacks log or do nothing.
	  */
	 private AMapNaviListener getAMapNaviListener() {
			if (mAmapNaviListener == null) {
				mAmapNaviListener = new AMapNaviListener() {

					@Override
					public void onTrafficStatusUpdate() {

					}

					@Override
					public void onStartNavi(int arg0) {

					}

					@Override
					public void onReCalculateRouteForYaw() {
						LogUtil.wzLog_i(TAG,"onReCalculateRouteForYaw");

					}

					@Override
					public void onReCalculateRouteForTrafficJam() {
						LogUtil.wzLog_i(TAG,"onReCalculateRoute TrafficJam");

					}

					@Override
					public void onLocationChange(AMapNaviLocation location) {

					}

					@Override
					public void onInitNaviSuccess() {

					}

					@Override
					public void onInitNaviFailure() {

						LogUtil.wzLog_i(TAG,"on Init failure");
					}

					@Override
					public void onGetNavigationText(int arg0, String arg1) {

					}

					@Override
					public void onEndEmulatorNavi() {

					}

					@Override
					public void onCalculateRouteSuccess() {
						
						LogUtil.wzLog_i(TAG,"规划成功");
						// The result goes through mHandler, so the activity start and the toast
						// happen in handleMessage.
						mHandler.sendEmptyMessage(1688);	
					}

					@Override
					public void onCalculateRouteFailure(int arg0) {

						LogUtil.wzLog_i(TAG,"规划出错");
						mHandler.sendEmptyMessage(1588);
					}

					@Override
					public void onArrivedWayPoint(int arg0) {

					}

					@Override
					public void onArriveDestination() {

					}

					@Override
					public void onGpsOpenStatus(boolean arg0) {

					}
				};
			}
			return mAmapNaviListener;
		}
	
	
	
	
	

	
	private List<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();      //起点
	private List<NaviLatLng> mWayPoints=new ArrayList<NaviLatLng>();      //途中点
	private List<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();      //结束点
	NaviLatLng startPos = null;
	NaviLatLng endPos = null;
	/**
	 * The parameters shadow the startPos and endPos fields, which stay null; only non-null points
	 * are appended to the lists before the route is calculated.
	 */
	public void initNavi(NaviLatLng startPos,NaviLatLng endPos){		
		if(startPos!=null && endPos!=null){
			LogUtil.wzLog_i(TAG,"线路规划启动");			
			mStartPoints.add(startPos);
			mEndPoints.add(endPos);			
			calculateDriverRoute();  //计算驾车
		}else{
			LogUtil.wzLog_i(TAG,"经纬度有问题");
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();		
	}
	

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Both fields are set only after the route button has been pressed, so before that there
		// is nothing to unregister.
		if (mAmapNavi != null && mAmapNaviListener != null) {
			mAmapNavi.removeAMapNaviListener(mAmapNaviListener);
		}
		super.onDestroy();
	}
	
	private boolean beginRounte = false;  //是否开始规划 true是 
	/**
	 * These match the handler's case values, but initNavi discards this return value; the
	 * handler's codes come from the listener callbacks.
	 */
	private final static int CALCULATEERROR = 1588;
	private final static int CALCULATESUCCESS = 1688;
					
	//驾车
	private int calculateDriverRoute(){
		// Stays at the error code if the navigation instance has not been obtained yet.
		int code = CALCULATEERROR;      //默认为规划错误 
		if(mAmapNavi != null){
			// The boolean only chooses the logged code; the route outcome still arrives through
			// the listener.
			if(  mAmapNavi.calculateDriveRoute(mStartPoints, mEndPoints, mWayPoints, AMapNavi.DrivingDefault) ){
				code = CALCULATESUCCESS;       //规划成功
			}else{
				code = CALCULATEERROR;    //规划错误
			}
			
			LogUtil.wzLog_i(TAG,"计算距离结果编码：code="+code);
		}
		return code;	
	}


	public void onDestory(){
		super.onDestroy();
	}
	
	

}
