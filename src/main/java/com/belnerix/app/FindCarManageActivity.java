/*
 * Shows the signed-in user's car requests in two swipeable pull-to-refresh lists. The first list
 * holds type "1" records and the second holds type "2" records, both fetched by form POST from the
 * same list endpoint. Each load, refresh, page-more or cancel request runs on a new background
 * thread, parses the reply's "Data" array into CarsSwapInfoBean objects and hands the result to
 * mUIHandler. The handler builds a fresh GoodsManageListAdp and binds it on the main thread.
 * Per-tab page counters and running lists drive page-more appends, and flag_tab3 switches refresh
 * and page-more to a query that adds biddingType.
 */
package com.belnerix.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.umeng.analytics.MobclickAgent;
import com.belnerix.app.adapter.GoodsManageListAdp;
import com.belnerix.app.model.CarsSwapInfoBean;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.MsgUtil;
import com.belnerix.app.util.ViewPagerOnPageChangeListener;
import com.belnerix.app.util.ViewPagerTabTextListener;
import com.belnerix.app.widget.PullDownView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Listens to the back button and to the pull-down and page-more callbacks of both PullDownViews.
 * onRefresh and onMore pick the tab from viewPager's current page, unless flag_tab3 forces tab 1.
 */
public class FindCarManageActivity extends Activity implements View.OnClickListener, PullDownView.OnPullDownListener{
	
	/**
	 * Tag passed with every request and response to LogUtil.wzWebLog.
	 */
	private static final String TAG = "FindCarManageActivity";
	
	private ViewPager viewPager;
	private List<View> views;
	private View tab1, tab2;
	private Button image_back;
	

	/**
	 * Id of the progress dialog. onCreate shows it, onCreateDialog builds it, and every message
	 * mUIHandler handles removes it, whatever its what code.
	 */
	private static final int DIALOG_KEY = 0;
	private PullDownView tab1_list_gm, tab2_list_gm;
	private ListView carsswapListView_tab1, carsswapListView_tab2;
	private GoodsManageListAdp listAdp1, listAdp2;

	/**
	 * partyId and name are read once in onCreate from the application object and sent as
	 * carOwnerPartyId and name with every list and cancel request.
	 */
	private GlobalApplication application;
	private String partyId;
	private String name;
	//取消车源的URL
	private static String CANCELGOODSDATA_URL = Constants.SERVER_PROJECT_URL + "/car/carfindaddjudgeissuecs/drop";
	/**
	 * Holds the "msg" field of the latest cancel reply; the cancel thread's finally block chooses
	 * which message to post from it.
	 */
	private String resultString;
	/**
	 * Public static flag set once any cancel reply has parsed. While it is true, an empty tab 1
	 * load also reloads tab 2. Nothing in this class sets it back to false.
	 */
	public  static boolean cancleflag = false;
	
	
	/**
	 * 等待招标车源数据的URL
	 */
	private static String GESWAITSWAPCARSDATA_URL = Constants.SERVER_PROJECT_URL + "/car/carfindissuelistcs/selectList";
	/**
	 * 响应等待招标车源数据，用来标识线程动作
	 */
	private static final int WHAT_DID_LOAD_DATA_tab1 = 0x01;
	/**
	 * Initial-load result code for tab 2; msg.obj carries the parsed page.
	 */
	private static final int WHAT_DID_LOAD_DATA_tab2 = 0x02;
	/**
	 * 刷新
	 */
	private static final int WHAT_DID_REFRESH_tab1 = 0x03;
	/**
	 * Refresh result code for tab 2; the handler binds an adapter over just the refreshed page.
	 */
	private static final int WHAT_DID_REFRESH_tab2 = 0x04;
	/**
	 * 加载
	 */
	private static final int WHAT_DID_MORE_tab1= 0x05;
	/**
	 * Page-more result code for tab 2; the handler appends msg.obj to the tab's running list.
	 */
	private static final int WHAT_DID_MORE_tab2= 0x06;
	/**
	 * 在加载数据的时候一直没有返回或者没有数据用handler发消息给主线程
	 */
	private static final int WHAT_DID_LOAD_FAIL_DATA_tab1 = 0x07;
	/**
	 * 在刷新时，数据没有更新
	 */
	private static final int WHAT_DID_REFRESH_FAIL_tab1 = 0x08;
	/**
	 * 取消车源是返回到的状态
	 */
	private static final int CANCEL_GOODS_DATA = 0x09;
	/**
	 * Cancel failure code, decimal 10, distinct from the hex codes above. The handler also handles
	 * the literal 4001 for a relogin reply.
	 */
	private static final int CANCEL_GOODS_FAIL_DATA = 10;
	/**
	 * Cleared when loadData_tab1 or loadData_tab3 sees a "relogin" reply, so that thread's finally
	 * block posts nothing beyond the 4001 login message. It is set again on the next reply that
	 * parses normally. Both loaders write it from background threads.
	 */
	private boolean flag_relogin = true;
	
	/**
	 * Written by the loader threads that keep no list of their own, and read in their finally
	 * blocks. Overlapping requests overwrite each other's result.
	 */
	private List<CarsSwapInfoBean> carsswapInfoBeans = new ArrayList<CarsSwapInfoBean>();
	/**
	 * 当前的页码数
	 */
	private int page_tab1 = 1;
	/**
	 * Page numbers used by onMore. Refresh resets them to 1, and each onMore adds 1 before its
	 * thread starts; the thread reads the field when it builds the request. Example: after the
	 * initial page 1, two page-more gestures on tab 1 request currentPage 2, then 3.
	 */
	private int page_tab2 = 1;
	/**
	 * 用来保存加载到的所有车源数据,并用来更新adapter
	 */
	private List<CarsSwapInfoBean> morecarsswapInfo_list_tab1 = new ArrayList<CarsSwapInfoBean>();
	/**
	 * Written by the first-load copy in loadData_tab1/loadData_tab3 and by the handler's
	 * WHAT_DID_MORE_tab1 append; onRefresh replaces it with a new empty list. flag_tab1 lets only
	 * the first successful load copy its rows, so a later reload, such as after a cancel, does not
	 * add them again.
	 */
	private boolean flag_tab1 = true;// 判断是不是第一次加载或刷新
	private List<CarsSwapInfoBean> morecarsswapInfo_list_tab2 = new ArrayList<CarsSwapInfoBean>();
	/**
	 * Same role for tab 2, where the first successful loadData_tab2 fills
	 * morecarsswapInfo_list_tab2.
	 */
	private boolean flag_tab2 = true;// 判断是不是第一次加载或刷新
	/**
	 * Set true only by loadData_tab3. While it is true, onRefresh and onMore fetch with
	 * biddingType "1" into tab 1, whichever page is showing.
	 */
	private boolean flag_tab3 = false;

	/**
	 * Runs on the main thread. Each list case builds a new GoodsManageListAdp over the list in
	 * msg.obj instead of changing the existing adapter's data.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			removeDialog(DIALOG_KEY);
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA_tab1:
				if (msg.obj != null) {
					List<CarsSwapInfoBean> carsswapInfo_list = (List<CarsSwapInfoBean>) msg.obj;
					// Initial load: the adapter wraps the page list from msg.obj, not
					// morecarsswapInfo_list_tab1. initTab1Data then binds it and attaches the pull
					// listener.
					listAdp1 = new GoodsManageListAdp(carsswapInfo_list, FindCarManageActivity.this,2);
					
					initTab1Data();
				} 
				break;
			case WHAT_DID_LOAD_DATA_tab2:
				if (msg.obj != null) {
					List<CarsSwapInfoBean> carsswapInfo_list = (List<CarsSwapInfoBean>) msg.obj;
					// Tab 2's first load mirrors tab 1. There is no tab 2 failure case, because
					// loadData_tab2 posts nothing when its result is empty.
					listAdp2 = new GoodsManageListAdp(carsswapInfo_list, FindCarManageActivity.this,2);
					initTab2Data();
				} 
				break;
			case WHAT_DID_REFRESH_tab1:
				if (msg.obj != null) {
					List<CarsSwapInfoBean> carsswapInfo_list = (List<CarsSwapInfoBean>) msg.obj;
					listAdp1 = new GoodsManageListAdp(carsswapInfo_list, FindCarManageActivity.this,2);
					// Refresh swaps in an adapter over only the refreshed first page. The running
					// list is rebuilt separately by onRefresh's worker.
					carsswapListView_tab1.setAdapter(listAdp1);
					listAdp1.notifyDataSetChanged();
				} 
				break;
			case WHAT_DID_REFRESH_tab2:
				if (msg.obj != null) {
					List<CarsSwapInfoBean> carsswapInfo_list = (List<CarsSwapInfoBean>) msg.obj;
					listAdp2 = new GoodsManageListAdp(carsswapInfo_list, FindCarManageActivity.this,2);
					carsswapListView_tab2.setAdapter(listAdp2);
					listAdp2.notifyDataSetChanged();
				} 
				break;
			case WHAT_DID_LOAD_FAIL_DATA_tab1:
				// Empty or failed tab 1 load. The ListView is read from tab1_list_gm here because
				// initTab1Data, which otherwise sets carsswapListView_tab1, has not run if no load
				// has succeeded yet. After a cancel (cancleflag true), tab 2 is reloaded too.
				carsswapListView_tab1 = tab1_list_gm.getListView();
				carsswapListView_tab1.setVisibility(View.GONE);
				if(cancleflag){
					loadData_tab2();
				}
				Toast.makeText(FindCarManageActivity.this, "暂无数据!",Toast.LENGTH_SHORT).show();
				break;
			// Tab 2's empty refresh also sends this code, so both tabs share this toast.
			case WHAT_DID_REFRESH_FAIL_tab1:
				Toast.makeText(FindCarManageActivity.this, "暂无数据!",Toast.LENGTH_SHORT).show();
				break;
			case WHAT_DID_MORE_tab1:
				if (msg.obj != null) {
					List<CarsSwapInfoBean> carsswapInfo_list = (List<CarsSwapInfoBean>) msg.obj;
					if(carsswapInfo_list != null && carsswapInfo_list.size() > 0){
						// Appends the new page to the tab's running list, then binds a new adapter
						// over the whole list.
						for (CarsSwapInfoBean cargoIssueList : carsswapInfo_list) {
							morecarsswapInfo_list_tab1.add(cargoIssueList);
						}
					}
					listAdp1 = new GoodsManageListAdp(morecarsswapInfo_list_tab1, FindCarManageActivity.this,2);
					carsswapListView_tab1.setAdapter(listAdp1);
					// Scrolls near the start of the new page. Example: with 10 rows after
					// appending a 5-row page, 10-(5-1)=6 selects position 6.
					carsswapListView_tab1.setSelection(morecarsswapInfo_list_tab1.size()-(carsswapInfo_list.size()-1));
					listAdp1.notifyDataSetChanged();
				} 
				break;
			case WHAT_DID_MORE_tab2:
				if (msg.obj != null) {
					List<CarsSwapInfoBean> carsswapInfo_list = (List<CarsSwapInfoBean>) msg.obj;
					if(carsswapInfo_list != null && carsswapInfo_list.size() > 0){
						for (CarsSwapInfoBean cargoIssueList : carsswapInfo_list) {
							morecarsswapInfo_list_tab2.add(cargoIssueList);
						}
					}
					listAdp2 = new GoodsManageListAdp(morecarsswapInfo_list_tab2, FindCarManageActivity.this,2);
					carsswapListView_tab2.setAdapter(listAdp2);
					// Same placement as tab 1, computed from tab 2's running list and the appended
					// page size.
					carsswapListView_tab2.setSelection(morecarsswapInfo_list_tab2.size()-(carsswapInfo_list.size()-1));
					listAdp2.notifyDataSetChanged();
				} 
				break;
			case CANCEL_GOODS_DATA:
				if (msg.obj != null) {
					// A successful cancel reloads both tabs from page 1. Because flag_tab1 and
					// flag_tab2 are already false by then, these reloads do not refill the running
					// lists.
					loadData_tab1();
					loadData_tab2();
					Toast.makeText(FindCarManageActivity.this, "取消成功!",Toast.LENGTH_SHORT).show();
				}
				break;
			case CANCEL_GOODS_FAIL_DATA:
				if (msg.obj != null) {
					// Only a "sorry" reply arrives here. Other replies and exceptions post
					// nothing, so no toast appears.
					Toast.makeText(FindCarManageActivity.this, "取消失败，请重试!",Toast.LENGTH_SHORT).show();
				}
				break;
			case 4001:
				// Relogin reply: opens the login screen without finishing this activity.
				Intent i = new Intent();
				i.setClass(FindCarManageActivity.this, UserLoginActivity.class);
				startActivity(i);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cars_resource_swap);
		
		application = (GlobalApplication) this.getApplication();
		partyId = application.getPartyId();
		name = application.getUserPhoneNum();

		// findView must run before initViewPager, which sets the adapter on viewPager. The dialog
		// is shown before both loads, so whichever result message arrives first dismisses it.
		findView();
		initViewPager();
		showDialog(DIALOG_KEY);
		loadData_tab1();
		loadData_tab2();
		MsgUtil.chgMsgState(this, getIntent());
		
		// Labels the two tab headers and wires taps on them to switch viewPager pages.
		initViewPagerHeader("待处理求车", "已成交求车", viewPager);
	}

	/**
	 * A tap on text0 or text1 selects page 0 or 1 through ViewPagerTabTextListener. Page changes
	 * are reported to ViewPagerOnPageChangeListener along with both labels and both selection
	 * icons.
	 */
	private void initViewPagerHeader(String headerText0, String headerText1, ViewPager _vp) {
		TextView tabTV0 = (TextView) findViewById(R.id.text0);
		TextView tabTV1 = (TextView) findViewById(R.id.text1);
		ImageView selectIV0 = (ImageView) findViewById(R.id.icTab0);
		ImageView selectIV1 = (ImageView) findViewById(R.id.icTab1);
		
		tabTV0.setText(headerText0);
		tabTV1.setText(headerText1);
		
		tabTV0.setOnClickListener(new ViewPagerTabTextListener(0, _vp));
		tabTV1.setOnClickListener(new ViewPagerTabTextListener(1, _vp));
		
		_vp.setOnPageChangeListener(new ViewPagerOnPageChangeListener(this, tabTV0, tabTV1, selectIV0, selectIV1));
	}
	
	/**
	 * Builds the progress dialog for DIALOG_KEY; any other id returns null. Below API 11, or when
	 * the version cannot be parsed and comes back as 0, it uses the default style. Otherwise it
	 * uses the Holo light panel theme centred on screen. The dialog is cancelable, so the user can
	 * dismiss it before data arrives.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_KEY:
			ProgressDialog dialog1 = null;
			if (getAndroidSDKVersion() < 11) {
				dialog1 = new ProgressDialog(this);
			} else {
				dialog1 = new ProgressDialog(this,
						android.R.style.Theme_Holo_Light_Panel);
				Window window = dialog1.getWindow();
				window.setGravity(Gravity.CENTER);
			}
			dialog1.setMessage("正在获取您的求车信息...请稍候");
			dialog1.setIndeterminate(true);
			dialog1.setCancelable(true);
			return dialog1;
		}
		return null;
	}

	/**
	 * 判断下载Android SDK版本
	 */
	public static int getAndroidSDKVersion() {
		// Parses the string Build.VERSION.SDK. A non-numeric value is swallowed and 0 is returned,
		// which onCreateDialog treats as an old platform.
		int version = 0;
		try {
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
		return version;
	}
	/**
	 * Reports the pause to the Umeng analytics agent; it pairs with onResume for session tracking.
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(FindCarManageActivity.this);
	}

	/**
	 * Reports the resume to the Umeng analytics agent, pairing with onPause.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(FindCarManageActivity.this);
	}
	
	/**
	 * Sends the user to the login screen and closes this one when partyID is null or empty;
	 * otherwise it does nothing.
	 */
	public void checkLogin(String partyID){
		if(partyID != null && !partyID.equals("")){
		}else{
			Intent i = new Intent();
			i.setClass(this,UserLoginActivity.class);
			startActivity(i);
			finish();
		}
	
	}
	private void findView() {
		image_back = (Button) findViewById(R.id.image_back_ID);
		viewPager = (ViewPager) findViewById(R.id.vp_ID);
		
		image_back.setOnClickListener(this);
	}

	/**
	 *  初始化swap显示界面数据
	 * **/
	private void initViewPager() {
		// Both pages inflate the same list_pull_down layout, so each PullDownView is looked up
		// inside its own inflated page rather than through the activity.
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		tab1 = inflater.inflate(R.layout.list_pull_down, null);
		tab2 = inflater.inflate(R.layout.list_pull_down, null);
		views.add(tab1);
		views.add(tab2);
		tab1_list_gm = (PullDownView) tab1
				.findViewById(R.id.list_pull_down_ID);
		tab2_list_gm = (PullDownView) tab2
				.findViewById(R.id.list_pull_down_ID);
		
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
	}

	/**
	 * Binds listAdp1 and attaches this activity as the pull listener, so pulls are handled only
	 * after the first successful load. The page-more footer stays only when more than 4 rows show:
	 * a full first page of 5 keeps it, while 4 or fewer removes it.
	 */
	private void initTab1Data() {
		tab1_list_gm.setOnPullDownListener(this);
		carsswapListView_tab1 = tab1_list_gm.getListView();
		carsswapListView_tab1.setAdapter(listAdp1);
		pulldownview_refresh(tab1_list_gm);
		if (carsswapListView_tab1.getAdapter().getCount() <= 4) {
			tab1_list_gm.removeFooter();
		} else {
			tab1_list_gm.setShowFooter();
		}
	}
	/**
	 * Tab 2 counterpart of initTab1Data, using listAdp2 and tab2_list_gm with the same rule of
	 * keeping the footer only above 4 rows.
	 */
	private void initTab2Data() {
		tab2_list_gm.setOnPullDownListener(this);
		carsswapListView_tab2 = tab2_list_gm.getListView();
		carsswapListView_tab2.setAdapter(listAdp2);
		pulldownview_refresh(tab2_list_gm);
		if (carsswapListView_tab2.getAdapter().getCount() <= 4) {
			tab2_list_gm.removeFooter();
		} else {
			tab2_list_gm.setShowFooter();
		}
	}

	/**
	 * Fetches page 1 of type "1" records, page size 5, on a new thread. A body containing
	 * "msg":"relogin" is caught by substring match before any JSON parsing; it posts 4001 and
	 * suppresses the result message. Any other body has its "Data" parsed with fastjson.
	 */
	private void loadData_tab1() {
		new Thread(new Runnable() {
			public void run() {
				List<CarsSwapInfoBean> carsswapInfoBeans = null;
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("carOwnerPartyId", partyId));
					params.add(new BasicNameValuePair("name", name));
					params.add(new BasicNameValuePair("currentPage", "1"));
					params.add(new BasicNameValuePair("pageSize", "5"));
					params.add(new BasicNameValuePair("type", "1"));
					
					LogUtil.wzWebLog(TAG, GESWAITSWAPCARSDATA_URL, params);
					
					String result = HttpUtil.postRequest(
							GESWAITSWAPCARSDATA_URL, params);
					LogUtil.wzWebLog(TAG, GESWAITSWAPCARSDATA_URL, result);
					
					if (result.contains("\"msg\":\"relogin\"")) {
						Message msg = mUIHandler.obtainMessage(4001);
						msg.sendToTarget();
						flag_relogin = false;
					} else {
						JSONObject jsonObject = new JSONObject(result);
						carsswapInfoBeans = JSONArray.parseArray(jsonObject.getString("Data"),
								CarsSwapInfoBean.class);
						flag_relogin = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The finally block runs even after a parse or network exception.
					// carsswapInfoBeans is local to this thread, so at that point it is null or
					// holds this request's list.
					if(flag_relogin){
						// For a non-empty page, only the first success copies its rows into the
						// running list before posting, so later page-more appends follow them. A
						// null or empty result, including after an exception, posts the load-fail
						// message.
						if (carsswapInfoBeans != null && carsswapInfoBeans.size() > 0) {
							Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA_tab1);
							msg.obj = carsswapInfoBeans;
							if(flag_tab1){
								for (CarsSwapInfoBean goodsInfoBean : carsswapInfoBeans) {
									morecarsswapInfo_list_tab1.add(goodsInfoBean);
								}
								flag_tab1 = false;
							}
							msg.sendToTarget();
						} else {
							Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_FAIL_DATA_tab1);
							msg.obj = carsswapInfoBeans;
							msg.sendToTarget();
						}
					}
				}
			}
		}).start();
	}
	
	/**
	 * Same request as loadData_tab2 of tab 1 but with type "2" and no relogin check. It writes the
	 * shared carsswapInfoBeans field. When that field is null or empty, nothing is posted and tab
	 * 2 keeps its previous content.
	 */
	private void loadData_tab2() {
		new Thread(new Runnable() {
			public void run() {
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("carOwnerPartyId", partyId));
					params.add(new BasicNameValuePair("name", name));
					params.add(new BasicNameValuePair("currentPage", "1"));
					params.add(new BasicNameValuePair("pageSize", "5"));
					params.add(new BasicNameValuePair("type", "2"));
					
					LogUtil.wzWebLog(TAG, GESWAITSWAPCARSDATA_URL, params);
					
					String result = HttpUtil.postRequest(
							GESWAITSWAPCARSDATA_URL, params);
					LogUtil.wzWebLog(TAG, GESWAITSWAPCARSDATA_URL, result);
					
					JSONObject jsonObject = new JSONObject(result);
					carsswapInfoBeans = JSONArray.parseArray(jsonObject.getString("Data"),
							CarsSwapInfoBean.class);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (carsswapInfoBeans != null && carsswapInfoBeans.size() > 0) {
						Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA_tab2);
						msg.obj = carsswapInfoBeans;
						if(flag_tab2){
							for (CarsSwapInfoBean goodsInfoBean : carsswapInfoBeans) {
								morecarsswapInfo_list_tab2.add(goodsInfoBean);
							}
							flag_tab2 = false;
						}
						msg.sendToTarget();
					}
				}
			}
		}).start();
	}

	/**
	 * Sets flag_tab3 before starting, so later refresh and page-more use the biddingType query. It
	 * fetches type "1" with biddingType "1" and reports through the tab 1 message codes, so its
	 * rows replace tab 1's list. It writes the shared carsswapInfoBeans field.
	 */
	private void loadData_tab3() {
		flag_tab3 = true;
		new Thread(new Runnable() {
			public void run() {
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("carOwnerPartyId", partyId));
					params.add(new BasicNameValuePair("name", name));
					params.add(new BasicNameValuePair("currentPage", "1"));
					params.add(new BasicNameValuePair("pageSize", "5"));
					params.add(new BasicNameValuePair("type", "1"));
					params.add(new BasicNameValuePair("biddingType", "1"));
					
					LogUtil.wzWebLog(TAG, GESWAITSWAPCARSDATA_URL, params);
					
					String result = HttpUtil.postRequest(
							GESWAITSWAPCARSDATA_URL, params);
					LogUtil.wzWebLog(TAG, GESWAITSWAPCARSDATA_URL, result);
					
					if (result.contains("\"msg\":\"relogin\"")) {
						Message msg = mUIHandler.obtainMessage(4001);
						msg.sendToTarget();
						flag_relogin = false;
					} else {
						System.out.println("------result-----"+result);
						JSONObject jsonObject = new JSONObject(result);
						carsswapInfoBeans = JSONArray.parseArray(jsonObject.getString("Data"),
								CarsSwapInfoBean.class);
						flag_relogin = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if(flag_relogin){
						if (carsswapInfoBeans != null && carsswapInfoBeans.size() > 0) {
							Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA_tab1);
							msg.obj = carsswapInfoBeans;
							if(flag_tab1){
								for (CarsSwapInfoBean goodsInfoBean : carsswapInfoBeans) {
									morecarsswapInfo_list_tab1.add(goodsInfoBean);
								}
								flag_tab1 = false;
							}
							msg.sendToTarget();
						} else {
							Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_FAIL_DATA_tab1);
							msg.obj = carsswapInfoBeans;
							msg.sendToTarget();
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Enables PullDownView's automatic fetch-more with argument 1, then hides and re-shows the
	 * footer and the header. What each call does is defined by PullDownView.
	 */
	private void pulldownview_refresh(PullDownView tabGm) {
		tabGm.enableAutoFetchMore(true, 1);
		tabGm.setHideFooter();
		tabGm.setShowFooter();
		tabGm.setHideHeader();
		tabGm.setShowHeader();
	}

	/**
	 * The pages are the pre-inflated views themselves. instantiateItem attaches the view for a
	 * position and returns that view as its key, and isViewFromObject compares by identity.
	 * destroyItem only detaches the view, so mListViews keeps both pages and their lists alive
	 * while they are off screen.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {

		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	@Override
	public void onClick(View v) {
		// Back button: if the launching intent carries backToMain set to true, this starts
		// MainActivity with CLEAR_TOP|NEW_TASK. The activity finishes in every case.
		switch (v.getId()) {
		case R.id.image_back_ID:
			if(getIntent().hasExtra("backToMain") && getIntent().getExtras().getBoolean("backToMain")) {
				Intent i = new Intent();
				i.setClass(this, MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
			finish();
			break;
		}
	}

	@Override
	public void onRefresh() {
		// On a pull-down, resets the tab's page to 1 and replaces its running list with an empty
		// one on the main thread, then re-fetches page 1. Each branch ends the gesture with
		// RefreshComplete and notifyDidMore from the worker thread, whether or not rows came back.
		if (flag_tab3) {
			// flag_tab3 branch: uses the biddingType query. Rows are added to the running list
			// directly from the worker, and the result passes through the shared carsswapInfoBeans
			// field.
			page_tab1 = 1;
			morecarsswapInfo_list_tab1 = new ArrayList<CarsSwapInfoBean>();
			new Thread(new Runnable() {
				public void run() {
					try {
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						params.add(new BasicNameValuePair("carOwnerPartyId", partyId));
						params.add(new BasicNameValuePair("name", name));
						params.add(new BasicNameValuePair("currentPage", "1"));
						params.add(new BasicNameValuePair("pageSize", "5"));
						params.add(new BasicNameValuePair("type", "1"));
						params.add(new BasicNameValuePair("biddingType", "1"));
						
						LogUtil.wzWebLog(TAG, GESWAITSWAPCARSDATA_URL, params);
						
						String result = HttpUtil.postRequest(
								GESWAITSWAPCARSDATA_URL, params);
						LogUtil.wzWebLog(TAG, GESWAITSWAPCARSDATA_URL, result);
						
						JSONObject jsonObject = new JSONObject(result);
						carsswapInfoBeans = JSONArray.parseArray(jsonObject.getString("Data"),
								CarsSwapInfoBean.class);
						for (CarsSwapInfoBean cargoIssueList : carsswapInfoBeans) {
							morecarsswapInfo_list_tab1.add(cargoIssueList);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (carsswapInfoBeans != null && carsswapInfoBeans.size() > 0) {
							Message msg = mUIHandler.obtainMessage(WHAT_DID_REFRESH_tab1);
							msg.obj = carsswapInfoBeans;
							msg.sendToTarget();
							tab1_list_gm.RefreshComplete();
							tab1_list_gm.notifyDidMore();
						} else {
							Message msg = mUIHandler.obtainMessage(WHAT_DID_REFRESH_FAIL_tab1);
							msg.obj = carsswapInfoBeans;
							msg.sendToTarget();
							tab1_list_gm.RefreshComplete();
							tab1_list_gm.notifyDidMore();
						}
					}
				}
			}).start();
		} else {
			if (viewPager.getCurrentItem() == 0) {
				page_tab1 = 1;
				morecarsswapInfo_list_tab1 = new ArrayList<CarsSwapInfoBean>();
				new Thread(new Runnable() {
					public void run() {
						List<CarsSwapInfoBean> carsswapInfoBeans = null;
						try {
							List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
							params.add(new BasicNameValuePair("carOwnerPartyId", partyId));
							params.add(new BasicNameValuePair("name", name));
							params.add(new BasicNameValuePair("currentPage","1"));
							params.add(new BasicNameValuePair("pageSize","5"));
							params.add(new BasicNameValuePair("type", "1"));
							
							LogUtil.wzWebLog(TAG, GESWAITSWAPCARSDATA_URL, params);
							
							String result = HttpUtil.postRequest(
									GESWAITSWAPCARSDATA_URL, params);
							LogUtil.wzWebLog(TAG, GESWAITSWAPCARSDATA_URL, result);
							
							JSONObject jsonObject = new JSONObject(result);
							carsswapInfoBeans = JSONArray
									.parseArray(
											jsonObject.getString("Data"),
											CarsSwapInfoBean.class);
							// Rows are collected into a local list and appended through
							// mUIHandler.post, so the running list is changed on the main thread.
							// The post is queued before the refresh message on the same looper, so
							// the list is filled before the adapter swap runs.
							final List<CarsSwapInfoBean> refreshed = new ArrayList<CarsSwapInfoBean>();
							for (CarsSwapInfoBean cargoIssueList : carsswapInfoBeans) {
								refreshed
										.add(cargoIssueList);
							}
							mUIHandler.post(new Runnable() {
								public void run() {
									morecarsswapInfo_list_tab1.addAll(refreshed);
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (carsswapInfoBeans != null
									&& carsswapInfoBeans.size() > 0) {
								Message msg = mUIHandler
										.obtainMessage(WHAT_DID_REFRESH_tab1);
								msg.obj = carsswapInfoBeans;
								msg.sendToTarget();
								tab1_list_gm.RefreshComplete();
								tab1_list_gm.notifyDidMore();
							} else {
								Message msg = mUIHandler
										.obtainMessage(WHAT_DID_REFRESH_FAIL_tab1);
								msg.obj = carsswapInfoBeans;
								msg.sendToTarget();
								tab1_list_gm.RefreshComplete();
								tab1_list_gm.notifyDidMore();
							}
						}
					}
				}).start();
			} else {
				// Tab 2 mirrors the tab 1 refresh with type "2", resetting page_tab2 and
				// morecarsswapInfo_list_tab2.
				page_tab2 = 1;
				morecarsswapInfo_list_tab2 = new ArrayList<CarsSwapInfoBean>();
				new Thread(new Runnable() {
					public void run() {
						List<CarsSwapInfoBean> carsswapInfoBeans = null;
						try {
							List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
							params.add(new BasicNameValuePair("carOwnerPartyId", partyId));
							params.add(new BasicNameValuePair("name", name));
							params.add(new BasicNameValuePair("currentPage","1"));
							params.add(new BasicNameValuePair("pageSize","5"));
							params.add(new BasicNameValuePair("type", "2"));
							
							LogUtil.wzWebLog(TAG, GESWAITSWAPCARSDATA_URL, params);
							
							String result = HttpUtil.postRequest(
									GESWAITSWAPCARSDATA_URL, params);
							LogUtil.wzWebLog(TAG, GESWAITSWAPCARSDATA_URL, result);
							
							JSONObject jsonObject = new JSONObject(result);
							carsswapInfoBeans = JSONArray
									.parseArray(
											jsonObject.getString("Data"),
											CarsSwapInfoBean.class);
							final List<CarsSwapInfoBean> refreshed = new ArrayList<CarsSwapInfoBean>();
							for (CarsSwapInfoBean cargoIssueList : carsswapInfoBeans) {
								refreshed
										.add(cargoIssueList);
							}
							mUIHandler.post(new Runnable() {
								public void run() {
									morecarsswapInfo_list_tab2.addAll(refreshed);
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (carsswapInfoBeans != null
									&& carsswapInfoBeans.size() > 0) {
								Message msg = mUIHandler
										.obtainMessage(WHAT_DID_REFRESH_tab2);
								msg.obj = carsswapInfoBeans;
								msg.sendToTarget();
								tab2_list_gm.RefreshComplete();
								tab2_list_gm.notifyDidMore();
							} else {
								Message msg = mUIHandler
										.obtainMessage(WHAT_DID_REFRESH_FAIL_tab1);
								msg.obj = carsswapInfoBeans;
								msg.sendToTarget();
								tab2_list_gm.RefreshComplete();
								tab2_list_gm.notifyDidMore();
							}
						}
					}
				}).start();
			}
		}
	}

	@Override
	public void onMore() {
		// On page-more, increments the current tab's page on the main thread, then fetches that
		// page. A non-empty page is posted as a MORE message for appending and notifyDidMore is
		// called. An empty or failed page calls notifyDidLastMore instead, and the counter stays
		// incremented.
		if (flag_tab3) {
			// flag_tab3 branch: requests the next biddingType page and appends it to tab 1.
			page_tab1 = page_tab1 + 1;
			new Thread(new Runnable() {
				public void run() {
					try {
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						params.add(new BasicNameValuePair("carOwnerPartyId", partyId));
						params.add(new BasicNameValuePair("name", name));
						params.add(new BasicNameValuePair("currentPage", page_tab1+""));
						params.add(new BasicNameValuePair("pageSize", "5"));
						params.add(new BasicNameValuePair("type", "1"));
						params.add(new BasicNameValuePair("biddingType", "1"));
						
						LogUtil.wzWebLog(TAG, GESWAITSWAPCARSDATA_URL, params);
						
						String result = HttpUtil.postRequest(
								GESWAITSWAPCARSDATA_URL, params);
						LogUtil.wzWebLog(TAG, GESWAITSWAPCARSDATA_URL, result);
						
						JSONObject jsonObject = new JSONObject(result);
						carsswapInfoBeans = JSONArray.parseArray(jsonObject.getString("Data"),
								CarsSwapInfoBean.class);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (carsswapInfoBeans != null
								&& carsswapInfoBeans.size() > 0) {
							Message msg = mUIHandler.obtainMessage(WHAT_DID_MORE_tab1);
							msg.obj = carsswapInfoBeans;
							msg.sendToTarget();
							tab1_list_gm.notifyDidMore();
						} else {
							tab1_list_gm.notifyDidLastMore();
						}
					}
				}
			}).start();
		} else {
			if (viewPager.getCurrentItem() == 0) {
				page_tab1 = page_tab1 + 1;
				new Thread(new Runnable() {
					public void run() {
						List<CarsSwapInfoBean> carsswapInfoBeans = null;
						try {
							List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
							params.add(new BasicNameValuePair("carOwnerPartyId", partyId));
							params.add(new BasicNameValuePair("name", name));
							params.add(new BasicNameValuePair("currentPage", page_tab1 + ""));
							params.add(new BasicNameValuePair("pageSize","5"));
							params.add(new BasicNameValuePair("type", "1"));
							
							LogUtil.wzWebLog(TAG, GESWAITSWAPCARSDATA_URL, params);
							
							String result = HttpUtil.postRequest(
									GESWAITSWAPCARSDATA_URL, params);
							LogUtil.wzWebLog(TAG, GESWAITSWAPCARSDATA_URL, result);
							
							JSONObject jsonObject = new JSONObject(result);
							carsswapInfoBeans = JSONArray
									.parseArray(
											jsonObject.getString("Data"),
											CarsSwapInfoBean.class);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (carsswapInfoBeans != null
									&& carsswapInfoBeans.size() > 0) {
								Message msg = mUIHandler
										.obtainMessage(WHAT_DID_MORE_tab1);
								msg.obj = carsswapInfoBeans;
								msg.sendToTarget();
								tab1_list_gm.notifyDidMore();
							} else {
								tab1_list_gm.notifyDidLastMore();
							}
						}
					}
				}).start();
			} else {
				// Tab 2 branch: same flow with page_tab2, type "2" and the tab 2 codes and
				// PullDownView.
				page_tab2 = page_tab2 + 1;
				new Thread(new Runnable() {
					public void run() {
						List<CarsSwapInfoBean> carsswapInfoBeans = null;
						try {
							List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
							params.add(new BasicNameValuePair("carOwnerPartyId", partyId));
							params.add(new BasicNameValuePair("name", name));
							params.add(new BasicNameValuePair("currentPage", page_tab2 + ""));
							params.add(new BasicNameValuePair("pageSize","5"));
							params.add(new BasicNameValuePair("type", "2"));
							
							LogUtil.wzWebLog(TAG, GESWAITSWAPCARSDATA_URL, params);
							
							String result = HttpUtil.postRequest(
									GESWAITSWAPCARSDATA_URL, params);
							LogUtil.wzWebLog(TAG, GESWAITSWAPCARSDATA_URL, result);
							
							JSONObject jsonObject = new JSONObject(result);
							carsswapInfoBeans = JSONArray
									.parseArray(
											jsonObject.getString("Data"),
											CarsSwapInfoBean.class);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (carsswapInfoBeans != null
									&& carsswapInfoBeans.size() > 0) {
								Message msg = mUIHandler
										.obtainMessage(WHAT_DID_MORE_tab2);
								msg.obj = carsswapInfoBeans;
								msg.sendToTarget();
								tab2_list_gm.notifyDidMore();
							} else {
								tab2_list_gm.notifyDidLastMore();
							}
						}
					}
				}).start();
			}
		}
	}

	/**
	 *  取消 等待车源 的操作
	 * **/
	private void cancelcars(int pos,String cfiId) {
		// Posts the record id cfiId and the user name to the drop endpoint on a new thread. A
		// "msg" of "ok" posts CANCEL_GOODS_DATA, which reloads both tabs; "sorry" posts
		// CANCEL_GOODS_FAIL_DATA. Any other reply posts nothing.
		new Thread(new Runnable() {
			public void run() {
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("cfiId", cfiId));
					params.add(new BasicNameValuePair("name", name));
					LogUtil.wzWebLog(TAG, CANCELGOODSDATA_URL, params);
					String result = HttpUtil.postRequest(
							CANCELGOODSDATA_URL, params);
					LogUtil.wzWebLog(TAG, CANCELGOODSDATA_URL, result);
					JSONObject jsonObject = new JSONObject(result);
					resultString = jsonObject.getString("msg");
					// Set only after the reply parses, so a request that throws before this point
					// leaves cancleflag unchanged.
					cancleflag = true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (resultString != null && resultString.equals("ok")) {
						Message msg = mUIHandler
								.obtainMessage(CANCEL_GOODS_DATA);
						msg.obj = resultString;
						msg.arg1 = pos;
						msg.sendToTarget();
					} else if (resultString != null
							&& resultString.equals("sorry")) {
						Message msg = mUIHandler
								.obtainMessage(CANCEL_GOODS_FAIL_DATA);
						msg.obj = resultString;
						msg.arg1 = pos;
						msg.sendToTarget();
					}
				}
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reacts only when request code 3019 returns RESULT_OK with a clickItemPos extra other
		// than -1, which is the default when the extra is absent. It then refreshes the tab
		// currently shown, or tab 1 if flag_tab3 is set. The position value is used only for that
		// check.
		if(resultCode == RESULT_OK && requestCode == 3019 && data != null) {
			int clickItemPos = data.getIntExtra("clickItemPos", -1);
			if(clickItemPos != -1) {
				this.onRefresh();
			}
		}
	}
}
