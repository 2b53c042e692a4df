/*
 * Shows a server-side message list for the current party five rows per request, with
 * pull-to-refresh and load-more driven by a PullDownView. loadData, onRefresh and onMore each
 * start a new thread that posts to one URL, parses the "Data" array of the JSON reply into beans
 * and sends the page to mUIHandler as a Message. The handler, running on the UI thread, rebuilds
 * the adapter and updates the list. The threads share mylogisticscircleMsgBeans, the last parsed
 * page, while morelogisticscircleMsg_list holds every row shown so far and currentPage tracks
 * which page onMore asks for. onCreate leads to findView, which starts the first load.
 */
package com.belnerix.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.belnerix.app.adapter.MyLogisticsCircleMsgListAdp;
import com.belnerix.app.model.MyLogisticsCircleMsgBean;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.widget.PullDownView;
import com.belnerix.app.widget.PullDownView.OnPullDownListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * One instance serves as click listener for the back button and as pull-down listener, so the
 * refresh and more callbacks share the fields below.
 */
public class MyLogisticsCircleMsgActivity extends BaseActivity implements
		OnClickListener,OnPullDownListener{
	
	private static final String TAG = "MyLogisticsCircleMsgActivity";
	
	/**
	 * Every request in this class posts to this single URL, built from
	 * Constants.SERVER_PROJECT_URL.
	 */
	private static String GESMLCMSGDATA_URL = Constants.SERVER_PROJECT_URL
			+ "/cargo/messagecs/searchPartyAll";
	
	/**
	 * These codes travel from worker threads to mUIHandler, and each one picks a case in
	 * handleMessage. Load-more has no code of its own for failure; it tells the pull-down view
	 * directly instead.
	 */
	private final static int WHAT_DID_LOAD_DATA = 1;
	private final static int WHAT_DID_REFRESH = 2;
	private final static int WHAT_DID_MORE = 3;
	private final static int WHAT_DID_LOAD_DATA_FAIL = 4;
	private final static int WHAT_DID_REFRESH_FAIL = 5;
	
	private GlobalApplication application;
	
	private Button image_back;
	private PullDownView pulldownview_mylogistics_circles_msg;
	private ListView listview_mylogistics_circles_msg;
	
	private MyLogisticsCircleMsgListAdp myLogisticsCircleMsgListAdp;
	/**
	 * Page number sent by onMore. It is raised before each load-more request and set back to 1 by
	 * onRefresh, so after the first load and two load-mores it is 3.
	 */
	private int currentPage = 1;
	
	private String partyId;
	//model
	private List<MyLogisticsCircleMsgBean> mylogisticscircleMsgBeans = new ArrayList<MyLogisticsCircleMsgBean>();
	/**
	 * Worker threads overwrite the list above with the page they just parsed, while this list
	 * keeps the rows on screen across pages.
	 */
	private List<MyLogisticsCircleMsgBean> morelogisticscircleMsg_list = new ArrayList<MyLogisticsCircleMsgBean>();
	//标识是否已经加载了第一页数据
	private boolean flag = true;
	//手机号
	private String name;
	/**
	 * partyId and the phone number are read before findView, because findView starts loadData,
	 * whose thread sends partyId.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_logistics_circle_msg);
		
		application = (GlobalApplication) getApplication();
		partyId = application.getPartyId();
		name = application.getUserPhoneNum();
		findView();
	}
	
	/**
	 * The ListView is taken from the PullDownView rather than from the layout, and the item click
	 * handler does nothing. loadData runs last, so both listeners are set before any result can
	 * arrive.
	 */
	private void findView() {
		image_back = (Button) findViewById(R.id.image_back_ID);
		pulldownview_mylogistics_circles_msg = (PullDownView) findViewById(R.id.listview_mylogistics_circles_msg_ID);
		
		image_back.setOnClickListener(this);
		pulldownview_mylogistics_circles_msg.setOnPullDownListener(this);
		listview_mylogistics_circles_msg = pulldownview_mylogistics_circles_msg
				.getListView();
		listview_mylogistics_circles_msg
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
					}

				});
		loadData();
	}
	
	@Override
	public void onClick(View v) {
		// Only the back button is handled; it closes the activity.
		switch (v.getId()) {
		case R.id.image_back_ID:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Fetches page 1 for the first display. Its result goes through WHAT_DID_LOAD_DATA or
	 * WHAT_DID_LOAD_DATA_FAIL.
	 */
	private void loadData() {
		new Thread(new Runnable() {

			public void run() {
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("partyId", partyId));
					params.add(new BasicNameValuePair("currentPage", "1"));
					params.add(new BasicNameValuePair("pageSize", "5"));
					params.add(new BasicNameValuePair("lastTime", "0"));
					params.add(new BasicNameValuePair("name", application.getUserPhoneNum()));
					// This call blocks, so it must stay off the UI thread.
					String result = HttpUtil.postRequest(GESMLCMSGDATA_URL,
							params);
					LogUtil.wzWebLog(TAG, GESMLCMSGDATA_URL, params);
					LogUtil.wzWebLog(TAG, GESMLCMSGDATA_URL, result);
					// A reply that is not JSON, or has no "Data" key, throws and lands in the
					// catch block. When the first call throws, the field still holds its initial
					// empty list, so the failure message is sent.
					JSONObject jsonObject = new JSONObject(result);
					mylogisticscircleMsgBeans = JSONArray.parseArray(
							jsonObject.getString("Data"),
							MyLogisticsCircleMsgBean.class);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// finally runs after both success and exception. Only a non-empty page counts
					// as a success; an empty "Data" array sends the failure code and shows the
					// toast.
					if (mylogisticscircleMsgBeans != null
							&& mylogisticscircleMsgBeans.size() > 0) {
						Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
						msg.obj = mylogisticscircleMsgBeans;
						// Only the first successful load copies its rows into
						// morelogisticscircleMsg_list. Later pages and refreshes are merged by
						// WHAT_DID_MORE and WHAT_DID_REFRESH instead.
						if(flag){
							for(MyLogisticsCircleMsgBean goodsInfoBean : mylogisticscircleMsgBeans){
								morelogisticscircleMsg_list.add(goodsInfoBean);
							}
							flag = false;
						}
						msg.sendToTarget();
					} else {
						Message msg = mUIHandler
								.obtainMessage(WHAT_DID_LOAD_DATA_FAIL);
						msg.obj = mylogisticscircleMsgBeans;
						msg.sendToTarget();
					}
				}
			};

		}).start();
		
	}
	
	@Override
	public void onRefresh() {
		// Resetting here makes the next onMore request page 2.
		currentPage = 1;
		// A new list replaces the old one, so appended pages from earlier scrolling are dropped.
		// The refresh result refills it with page 1.
		morelogisticscircleMsg_list = new ArrayList<MyLogisticsCircleMsgBean>();
		new Thread(new Runnable() {
			
			public void run() {
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("partyId", partyId));
					params.add(new BasicNameValuePair("currentPage", "1"));
					params.add(new BasicNameValuePair("pageSize", "5"));
					params.add(new BasicNameValuePair("lastTime", "0"));
					params.add(new BasicNameValuePair("name", application.getUserPhoneNum()));
					String result = HttpUtil.postRequest(GESMLCMSGDATA_URL,
							params);
					LogUtil.wzWebLog(TAG, GESMLCMSGDATA_URL, params);
					LogUtil.wzWebLog(TAG, GESMLCMSGDATA_URL, result);
					JSONObject jsonObject = new JSONObject(result);
					mylogisticscircleMsgBeans = JSONArray.parseArray(
							jsonObject.getString("Data"),
							MyLogisticsCircleMsgBean.class);
				} catch (Exception e) {
					e.printStackTrace();
					// Clearing the field sends a failed refresh to the failure branch instead of
					// posting an older page again.
					mylogisticscircleMsgBeans = null;
				} finally {
					if (mylogisticscircleMsgBeans != null
							&& mylogisticscircleMsgBeans.size() > 0) {
						Message msg = mUIHandler.obtainMessage(WHAT_DID_REFRESH);
						msg.obj = mylogisticscircleMsgBeans;
						msg.sendToTarget();
						// Both branches end the pull-down's refreshing state and re-arm load-more
						// after the message is posted.
						pulldownview_mylogistics_circles_msg.RefreshComplete();
						pulldownview_mylogistics_circles_msg.notifyDidMore();
					} else {
						Message msg = mUIHandler
								.obtainMessage(WHAT_DID_REFRESH_FAIL);
						msg.obj = mylogisticscircleMsgBeans;
						msg.sendToTarget();
						pulldownview_mylogistics_circles_msg.RefreshComplete();
						pulldownview_mylogistics_circles_msg.notifyDidMore();
					}
				}
				
			}
		}).start();
	}

	

	@Override
	public void onMore() {
		// The increment happens before the thread starts, and the thread reads the field when it
		// builds its parameters.
		currentPage = currentPage + 1;
		new Thread(new Runnable() {
			
			public void run() {
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("partyId", partyId));
					params.add(new BasicNameValuePair("currentPage",currentPage+""));
					params.add(new BasicNameValuePair("pageSize", "5"));
					params.add(new BasicNameValuePair("lastTime", "0"));
					params.add(new BasicNameValuePair("name", application.getUserPhoneNum()));
					String result = HttpUtil.postRequest(GESMLCMSGDATA_URL,
							params);
					LogUtil.wzWebLog(TAG, GESMLCMSGDATA_URL, params);
					LogUtil.wzWebLog(TAG, GESMLCMSGDATA_URL, result);
					JSONObject jsonObject = new JSONObject(result);
					mylogisticscircleMsgBeans = JSONArray.parseArray(
							jsonObject.getString("Data"),
							MyLogisticsCircleMsgBean.class);
					
				} catch (Exception e) {
					e.printStackTrace();
					mylogisticscircleMsgBeans = null;
				} finally {
					if (mylogisticscircleMsgBeans != null
							&& mylogisticscircleMsgBeans.size() > 0) {
						pulldownview_mylogistics_circles_msg.notifyDidMore();
						Message msg = mUIHandler.obtainMessage(WHAT_DID_MORE);
						msg.obj = mylogisticscircleMsgBeans;
						msg.sendToTarget();
					} else {
						// An empty or failed page tells the view there are no further pages, and
						// no message is posted.
						pulldownview_mylogistics_circles_msg.notifyDidLastMore();
					}
				}
			}
		}).start();
	}
	
	/**
	 * This Handler is made during field setup with no Looper argument, so it binds to the thread
	 * that builds the activity. Every adapter and view change below therefore runs there.
	 */
	private Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				if (msg.obj != null) {
					// The first adapter is built on the page list itself, not on
					// morelogisticscircleMsg_list, which loadData filled separately.
					List<MyLogisticsCircleMsgBean> mylogisticscirclemsgInfo_list = (List<MyLogisticsCircleMsgBean>) msg.obj;
					myLogisticsCircleMsgListAdp = new MyLogisticsCircleMsgListAdp(mylogisticscirclemsgInfo_list,
							MyLogisticsCircleMsgActivity.this);
					listview_mylogistics_circles_msg.setAdapter(myLogisticsCircleMsgListAdp);
					pulldownview_refresh(pulldownview_mylogistics_circles_msg);
					// With five rows or fewer the footer is removed, and with more it is shown.
					// For example, a first page of 5 rows removes it.
					if (listview_mylogistics_circles_msg.getAdapter().getCount() <= 5) {
						pulldownview_mylogistics_circles_msg.removeFooter();
					}else {
						pulldownview_mylogistics_circles_msg.setShowFooter();
					}

				}
				break;

			case WHAT_DID_REFRESH:
				if (msg.obj != null) {
					List<MyLogisticsCircleMsgBean> mylogisticscirclemsgInfo_list = (List<MyLogisticsCircleMsgBean>) msg.obj;
					// The refreshed page is copied into a fresh list, so later load-more pages
					// append to page 1 again.
					morelogisticscircleMsg_list = new ArrayList<MyLogisticsCircleMsgBean>();
					for(MyLogisticsCircleMsgBean goodsInfoBean : mylogisticscirclemsgInfo_list){
						morelogisticscircleMsg_list.add(goodsInfoBean);
					}
					// The adapter is built from the accumulated list, refilled here from msg.obj.
					myLogisticsCircleMsgListAdp = new MyLogisticsCircleMsgListAdp(morelogisticscircleMsg_list,
							MyLogisticsCircleMsgActivity.this);
					listview_mylogistics_circles_msg.setAdapter(myLogisticsCircleMsgListAdp);
					myLogisticsCircleMsgListAdp.notifyDataSetChanged();
				}
				break;

			case WHAT_DID_MORE:
				if (msg.obj != null) {
					List<MyLogisticsCircleMsgBean> mylogisticscirclemsgInfo_list = (List<MyLogisticsCircleMsgBean>) msg.obj;
					if(mylogisticscirclemsgInfo_list != null && mylogisticscirclemsgInfo_list.size() > 0){
						for(MyLogisticsCircleMsgBean cargoIssueList : mylogisticscirclemsgInfo_list){
							morelogisticscircleMsg_list.add(cargoIssueList);
						}
					}
					myLogisticsCircleMsgListAdp = new MyLogisticsCircleMsgListAdp(morelogisticscircleMsg_list,
							MyLogisticsCircleMsgActivity.this);
					listview_mylogistics_circles_msg.setAdapter(myLogisticsCircleMsgListAdp);
					// This scrolls near the first new row. For example, 5 rows plus a new page of
					// 5 gives size 10, and 10 - (5 - 1) selects position 6.
					listview_mylogistics_circles_msg.setSelection(morelogisticscircleMsg_list.size() 
							- (mylogisticscirclemsgInfo_list.size()-1));
					myLogisticsCircleMsgListAdp.notifyDataSetChanged();
				}
				break;

			// Both failure codes show the same short toast.
			case WHAT_DID_LOAD_DATA_FAIL:
				Toast.makeText(MyLogisticsCircleMsgActivity.this, "暂无数据!",
						Toast.LENGTH_SHORT).show();
				break;
			case WHAT_DID_REFRESH_FAIL:
				Toast.makeText(MyLogisticsCircleMsgActivity.this, "暂无数据!",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	/**
	 * Called once the first page is shown. It turns on automatic fetch-more with the argument 1,
	 * then hides and shows the footer and the header in turn.
	 */
	private void pulldownview_refresh(PullDownView tab1_list_gm) {
		tab1_list_gm.enableAutoFetchMore(true, 1);
		tab1_list_gm.setHideFooter();
		tab1_list_gm.setShowFooter();
		tab1_list_gm.setHideHeader();
		tab1_list_gm.setShowHeader();
	}
}
