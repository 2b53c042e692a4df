/*
 * Shows a two-page report screen: the first page is a grid summarizing the logged-in party, and
 * the second is a pull-down list of expandable items that loads in pages. onCreate builds the
 * pager, drops the second page for some party types, shows a progress dialog and starts two worker
 * threads. Each worker posts to the server and passes its parsed result to mUIHandler under a
 * message code, and the handler rebuilds the matching adapter on the thread that created the
 * activity. PullDownView's refresh and load-more callbacks start further workers that share
 * expandableListItem (the latest parsed page), moreexpandableListItem (all pages shown so far) and
 * pageNumber. A relogin marker in the first response opens the login screen instead of the grid.
 */
package com.belnerix.app;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.belnerix.app.adapter.CustomArrayAdapter;
import com.belnerix.app.adapter.CustomArrayAdapter_low;
import com.belnerix.app.adapter.TableItemAdapter;
import com.belnerix.app.model.Singlestatistical;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.TableDataUtil;
import com.belnerix.app.util.ViewPagerOnPageChangeListener;
import com.belnerix.app.util.ViewPagerTabTextListener;
import com.belnerix.app.widget.ExpandableListItem;
import com.belnerix.app.widget.PullDownView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back button and as PullDownView's refresh and load-more
 * listener.
 */
public class StatisticalreportActivity extends BaseActivity implements OnClickListener, PullDownView.OnPullDownListener {
	private static final String TAG = StatisticalreportActivity.class.getSimpleName();
	/**
	 * Message codes that worker threads send to mUIHandler; the relogin message uses the literal
	 * 4001, and WHAT_DID_REFRESH_FAIL has no case in the handler, so it only dismisses the dialog.
	 */
	private static final int WHAT_DID_LOAD_DATA_tab1 = 0x01;
	private static final int WHAT_DID_LOAD_DATA_tab2 = 0x02;
	private static final int WHAT_DID_LOAD_DATA_FAIL_tab1 = 0x07;
	// Pull refresh
	private static final int WHAT_DID_REFRESH = 0x03;
	private static final int WHAT_DID_MORE = 0x04;
	private static final int WHAT_DID_REFRESH_FAIL = 0x05;
	/**
	 * Id shared by showDialog in onCreate, onCreateDialog and removeDialog in the handler.
	 */
	private static final int DIALOG_KEY = 0;

	private ViewPager viewPager;
	/**
	 * Both pages are inflated in initViewPager; tab2 is taken out of the pager's list when
	 * setVisiablityByPartyType hides it.
	 */
	private View tab1, tab2;
	private LinearLayout vp_linearLayout;

	// Tab1
	private ListView tab1_list_gm;

	// Tab2
	private PullDownView tab2_list_gm;
	private ListView goodsListView_tab2;
	/**
	 * Each code path creates only one of these two adapters, CustomArrayAdapter_low below SDK 16
	 * and CustomArrayAdapter otherwise.
	 */
	private CustomArrayAdapter adapter;
	private CustomArrayAdapter_low adapter_low;

	private MyViewPagerAdapter vpAdp = null;

	private int bmpW;
	private int offset = 0;
	private int currIndex = 0;
	/**
	 * Page counter for load-more: onRefresh resets it to 1, and onMore increments it on the UI
	 * thread before its worker reads it.
	 */
	private int pageNumber = 1;
	/**
	 * Stays true until the first non-empty result of loadData_tab2 has been copied into
	 * moreexpandableListItem, so that copy happens at most once.
	 */
	private boolean flag = true;
	/**
	 * Set false when the tab1 response asks for login, which suppresses the success or failure
	 * message in loadData_tab1's finally block.
	 */
	private boolean flag_relogin = true;
	private boolean flag_item = true;
	/**
	 * Set false when a load-more response carries the sorry marker, so that call skips the finally
	 * branch below it.
	 */
	private boolean flag_sorry = true;
	private String partyId, name, partyType;
	private List<View> views;
	/**
	 * Overwritten by every tab2 request from worker threads; refresh and load-more set it to null
	 * when their request fails.
	 */
	private List<ExpandableListItem> expandableListItem = new ArrayList<ExpandableListItem>();// 存放查询获取到的ExpandableListItem对象集合
	/**
	 * Holds every item shown after load-more; onRefresh replaces it with a new list, and the
	 * workers and the handler append to it.
	 */
	private List<ExpandableListItem> moreexpandableListItem = new ArrayList<ExpandableListItem>();
	/**
	 * Result of the tab1 request, set to null when the request or the parse fails.
	 */
	private Singlestatistical singlestatistical = new Singlestatistical();

	private Button image_back;
	private GlobalApplication application;
	/**
	 * Both endpoints are appended to Constants.SERVER_PROJECT_URL: the first serves the tab1
	 * summary, the second the paged tab2 list.
	 */
	private static String GESGOODSDATA_URL = Constants.SERVER_PROJECT_URL
			+ "/integrity/accumulatemanagecs/searchAccumulateByPartyId";
	private static String GESJOINSDATA_URL = Constants.SERVER_PROJECT_URL
			+ "/integrity/accumulatemanagecs/searchAccumulateByParentPartyId";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistical_report);
		application = (GlobalApplication) this.getApplication();
		partyId = application.getPartyId();
		name = application.getUserPhoneNum();
		partyType = application.getPartyType();
		// findView must run before initViewPager, which needs viewPager, and initViewPager before
		// setVisiablityByPartyType, which uses views and vpAdp.
		findView();
		initViewPager();

		setVisiablityByPartyType(partyType);
		// The dialog is shown before either worker starts and is removed by whichever handler
		// message arrives first.
		showDialog(DIALOG_KEY);
		loadData_tab1();
		loadData_tab2();
		initViewPagerHeader("我的", "加盟商的", viewPager);
	}

	/**
	 * Labels the two header tabs, makes a tap on either label switch the pager, and lets the
	 * page-change listener update the labels and indicator images.
	 */
	private void initViewPagerHeader(String headerText0, String headerText1,
			ViewPager _vp) {
		TextView tabTV0 = (TextView) findViewById(R.id.text0);
		TextView tabTV1 = (TextView) findViewById(R.id.text1);
		ImageView selectIV0 = (ImageView) findViewById(R.id.icTab0);
		ImageView selectIV1 = (ImageView) findViewById(R.id.icTab1);
		tabTV0.setText(headerText0);
		tabTV1.setText(headerText1);

		tabTV0.setOnClickListener(new ViewPagerTabTextListener(0, _vp));
		tabTV1.setOnClickListener(new ViewPagerTabTextListener(1, _vp));
		_vp.setOnPageChangeListener(new ViewPagerOnPageChangeListener(this,
				tabTV0, tabTV1, selectIV0, selectIV1));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only DIALOG_KEY produces a dialog; any other id returns null.
		Dialog dialog = null;

		switch (id) {
		case DIALOG_KEY: {
			ProgressDialog dialog2;

			// An unparsable SDK value comes back as 0 and takes this older-platform branch; from
			// API 11 the dialog uses the Holo light panel theme and is centered.
			if (getAndroidSDKVersion() < 11) {
				dialog2 = new ProgressDialog(this);
				dialog2.setMessage("正在获取您的报表信息...请稍候");
				dialog2.setIndeterminate(true);
				dialog2.setCancelable(true);
			} else {

				dialog2 = new ProgressDialog(this, android.R.style.Theme_Holo_Light_Panel);
				dialog2.getWindow().setGravity(Gravity.CENTER);
				dialog2.setMessage("正在获取您的报表信息...请稍候");
				dialog2.setIndeterminate(true);
				dialog2.setCancelable(true);
			}
			dialog = dialog2;
			break;
		}
		default:
			break;
		}

		return dialog;
	}

	private void findView() {
		vp_linearLayout = (LinearLayout) findViewById(R.id.icHeader);
		// application is assigned again here although onCreate has already set it.
		application = (GlobalApplication) this.getApplication();
		image_back = (Button) findViewById(R.id.image_back_ID);
		viewPager = (ViewPager) findViewById(R.id.vp_ID);
		image_back.setOnClickListener(this);
	}

	/**
	 * 参数初始化
	 */
	private void initTab1Data() {
		// Installs an empty grid adapter; the tab1 handler case installs a filled one.
		TableItemAdapter adapter = new TableItemAdapter(this);// 创建适配器对象
		tab1_list_gm.setAdapter(adapter);// 给ListView设置适配器
	}

	private void initTab2Data() {
		// Starts the list empty; the handler cases replace the adapter when data arrives.
		List<ExpandableListItem> mData = new ArrayList<ExpandableListItem>();

		tab2_list_gm.setOnPullDownListener(this);
		goodsListView_tab2 = tab2_list_gm.getListView();

		int version = getAndroidSDKVersion();
		System.out.println("------version-------" + version);
		if (version < 16) {
			adapter_low = new CustomArrayAdapter_low(this,
					R.layout.list_view_item_low, mData);
			goodsListView_tab2.setAdapter(adapter_low);
			goodsListView_tab2.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// arg2-1=当前位置
					adapter_low.changeVisable(arg2 - 1);
				}
			});
		} else {
			adapter = new CustomArrayAdapter(this, R.layout.list_view_item,
					mData);
			goodsListView_tab2.setAdapter(adapter);
		}

		pulldownview_refresh(tab2_list_gm);
		// The footer is hidden when the list's adapter reports four or fewer rows and shown
		// otherwise.
		if (goodsListView_tab2.getAdapter().getCount() <= 4) {
			tab2_list_gm.removeFooter();
		} else {
			tab2_list_gm.setShowFooter();
		}
	}

	/**
	 * 依据登录用户的身份类型，设置视图的显示和隐藏
	 */
	public void setVisiablityByPartyType(String partyType) {
		// null, "-1", "2" and "1" keep the header and both pages; any other value, for example
		// "5", hides the header and leaves only tab1.
		if (partyType == null || partyType.equals("-1") || partyType.equals("2")
				|| partyType.equals("1")) {
			vp_linearLayout.setVisibility(View.VISIBLE);
		} else {
			vp_linearLayout.setVisibility(View.GONE);
			// views is the same list vpAdp holds, so removing tab2 and notifying drops the page
			// count from 2 to 1.
			views.remove(tab2);
			vpAdp.notifyDataSetChanged();
		}
	}

	/**
	 * 获取SDK的版本号
	 */
	public static int getAndroidSDKVersion() {
		// Build.VERSION.SDK is a string; a parse failure leaves 0, which every version check here
		// treats as older (below 11 and below 16).
		int version = 0;
		try {
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {

		}
		return version;
	}

	/**
	 * Turns on automatic fetch-more, then toggles the footer and header so that both end up shown.
	 */
	private void pulldownview_refresh(PullDownView tab1_list_gm) {
		// 设置更多样式和监听
		tab1_list_gm.enableAutoFetchMore(true, 1);
		// 隐藏更多
		tab1_list_gm.setHideFooter();
		// 显示更多
		tab1_list_gm.setShowFooter();
		// 隐藏刷新
		tab1_list_gm.setHideHeader();
		// 显示刷新
		tab1_list_gm.setShowHeader();
	}

	/**
	 * Runs one POST with partyId and the user's phone number on a new thread and reports the
	 * outcome through mUIHandler.
	 */
	private void loadData_tab1() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// 加载页面数据
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("partyId", partyId));
					params.add(new BasicNameValuePair("name", name));
					String result = HttpUtil.postRequest(
							GESGOODSDATA_URL, params);
					LogUtil.wzWebLog(TAG, GESGOODSDATA_URL, params);
					LogUtil.wzWebLog(TAG, GESGOODSDATA_URL, result);
					// The relogin check is a substring match on the raw body; a null result throws
					// here and the catch handles it as a failure.
					if (result.contains("\"msg\":\"relogin\"")) {
						Message msg = mUIHandler
								.obtainMessage(4001);
						msg.sendToTarget();
						flag_relogin = false;
					} else {
						singlestatistical = JSONArray.parseObject(
								result, Singlestatistical.class);// 查询到的对象
						flag_relogin = true;
					}

				}catch (Exception e) {
					e.printStackTrace();
					singlestatistical = null;
				} finally {
					// singlestatistical is null when parsing yields null or the request throws,
					// and the failure message is sent in that case.
					if (flag_relogin) {
						if (singlestatistical != null) {
							Message msg = mUIHandler
									.obtainMessage(WHAT_DID_LOAD_DATA_tab1);
							msg.obj = singlestatistical;
							msg.sendToTarget();
						} else {
							Message msg = mUIHandler
									.obtainMessage(WHAT_DID_LOAD_DATA_FAIL_tab1);
							msg.obj = singlestatistical;
							msg.sendToTarget();
						}
					}

				}

			}
		}).start();
	}

	/**
	 * 加载加盟商的统计数据
	 */
	private void loadData_tab2() {
		// Requests the first page of ten items on a new thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// 加载页面数据到listview
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("partyId", partyId));
					params.add(new BasicNameValuePair("name", name));
					params.add(new BasicNameValuePair("currentPage", "1"));
					params.add(new BasicNameValuePair("pageSize", "10"));
					String result = HttpUtil.postRequest(
							GESJOINSDATA_URL, params);
					LogUtil.wzWebLog(TAG, GESJOINSDATA_URL, params);
					LogUtil.wzWebLog(TAG, GESJOINSDATA_URL, result);
					// The items sit under the "Data" key; a request or parse failure leaves
					// expandableListItem unchanged, which on first load is an empty list.
					JSONObject jsonObject = new JSONObject(result);
					expandableListItem = JSONArray.parseArray(
									jsonObject.getString("Data"),
									ExpandableListItem.class);
				}catch (Exception e) {
					e.printStackTrace();
				}finally {
					// An empty or failed load sends nothing, so tab2 keeps its current adapter
					// while the tab1 message still removes the dialog.
					if (expandableListItem != null && expandableListItem.size() > 0) {
						Message msg = mUIHandler
								.obtainMessage(WHAT_DID_LOAD_DATA_tab2);
						msg.obj = expandableListItem;
						// Copies the first page into the accumulator on the worker thread, so
						// later load-more pages append after these items.
						if (flag) {
							for (ExpandableListItem goodsInfoBean : expandableListItem) {
								moreexpandableListItem.add(goodsInfoBean);
							}
							flag = false;
						}
						msg.sendToTarget();
					}

				}
			}
		}).start();
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		// This list is handed to the pager adapter by reference, so later removals change the
		// pager's page count.
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		// Pages are inflated without a parent; the pager adapter attaches them to its container.
		tab1 = inflater.inflate(R.layout.tabletest, null);
		tab2 = inflater.inflate(R.layout.list_pull_down, null);
		tab1_list_gm = (ListView) tab1.findViewById(R.id.list_individual_ID);
		tab2_list_gm = (PullDownView) tab2.findViewById(R.id.list_pull_down_ID);

		views.add(tab1);
		views.add(tab2);
		vpAdp = new MyViewPagerAdapter(views);
		viewPager.setAdapter(vpAdp);
		viewPager.setCurrentItem(0);
	}

	// ViewPager适配器
	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view by position from the same list that instantiateItem reads.
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the page at index 0 of the container and returns the view itself as the key,
			// which is why isViewFromObject compares by identity.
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

	/**
	 * ViewPager切换监听器
	 */

	private class MyOnClickListener implements OnClickListener {
		/**
		 * Page index this listener switches the pager to.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	};

	@Override
	public void onClick(View v) {
		// Only the back button is handled, and it finishes the activity.
		switch (v.getId()) {
		case R.id.image_back_ID:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 重新装载
	 */
	@Override
	public void onRefresh() {
		// Resetting here, before the worker starts, makes the next onMore ask for page 3 again and
		// start a new accumulated list.
		pageNumber = 1;
		moreexpandableListItem = new ArrayList<ExpandableListItem>();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 加载页面数据到listview
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("partyId", partyId));
					params.add(new BasicNameValuePair("name", name));
					params.add(new BasicNameValuePair("currentPage", "1"));
					params.add(new BasicNameValuePair("pageSize", "10"));
					String result = HttpUtil.postRequest(
							GESJOINSDATA_URL, params);
					LogUtil.wzWebLog(TAG, GESJOINSDATA_URL, params);
					LogUtil.wzWebLog(TAG, GESJOINSDATA_URL, result);
					JSONObject jsonObject = new JSONObject(result);
					expandableListItem  = JSONArray.parseArray(jsonObject.getString("Data"),ExpandableListItem.class);
					// Rebuilds the accumulator from the refreshed first page on the worker thread.
					for (ExpandableListItem goodsInfoBean : expandableListItem) {
						moreexpandableListItem.add(goodsInfoBean);
					}
				}catch (Exception e) {
					e.printStackTrace();
					// null routes the finally block to the failure message.
					expandableListItem = null;
				}finally {
					if (expandableListItem != null && expandableListItem.size() > 0) {
						Message msg = mUIHandler.obtainMessage(WHAT_DID_REFRESH);
						msg.obj = expandableListItem;
						msg.sendToTarget();
						// Both branches end the pull-down refresh and reset load-more, calling the
						// view from the worker thread.
						tab2_list_gm.RefreshComplete();
						tab2_list_gm.notifyDidMore();
					} else {
						Message msg = mUIHandler
								.obtainMessage(WHAT_DID_REFRESH_FAIL);
						msg.obj = expandableListItem;
						msg.sendToTarget();
						tab2_list_gm.RefreshComplete();
						tab2_list_gm.notifyDidMore();
					}
				}
			}

		}).start();
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onMore() {
		// Increment happens before the worker starts, so each worker reads the value of its own
		// call.
		pageNumber++;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 加载页面数据到listview
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("partyId", partyId));
					params.add(new BasicNameValuePair("name", name));
					// pageNumber is incremented on the UI thread before the thread starts, and
					// onRefresh resets it to 1. Pages requested here hold 5 items, while the first
					// load and refresh ask for 10, so the first one asked for is page 3.
					params.add(new BasicNameValuePair("currentPage", (pageNumber + 1)
							+ ""));
					params.add(new BasicNameValuePair("pageSize", "5"));
					String result = HttpUtil.postRequest(
							GESJOINSDATA_URL, params);
					LogUtil.wzWebLog(TAG, GESJOINSDATA_URL, params);
					LogUtil.wzWebLog(TAG, GESJOINSDATA_URL, result);
					// The sorry marker sends WHAT_DID_MORE with a null list, which the handler
					// only uses to dismiss the dialog, and marks the list as fully loaded.
					if (result.contains("\"msg\":\"sorry\"")) {
						Message msg = mUIHandler.obtainMessage(WHAT_DID_MORE);
						msg.obj = null;
						msg.sendToTarget();
						tab2_list_gm.notifyDidLastMore();
						flag_sorry = false;
					}else {
						JSONObject jsonObject = new JSONObject(result);
						expandableListItem = JSONArray.parseArray(
										jsonObject.getString("Data"),
										ExpandableListItem.class);
						flag_sorry = true;
					}
				}catch (Exception e) {
					e.printStackTrace();
					expandableListItem = null;
				}finally {
					// If the request throws, flag_sorry keeps its value from the previous call
					// and expandableListItem is cleared.
					if (flag_sorry) {
						if (expandableListItem != null
								&& expandableListItem.size() > 0) {
							Message msg = mUIHandler
									.obtainMessage(WHAT_DID_MORE);
							msg.obj = expandableListItem;
							msg.sendToTarget();
							tab2_list_gm.notifyDidMore();
						} else {
							tab2_list_gm.notifyDidLastMore();
						}

					}
				}
			}
		}).start();
	}

	/**
	 * Collapsed height given to every item before it is shown.
	 */
	private final int CELL_DEFAULT_HEIGHT = 200;
	private final int NUM_OF_CELLS = 30;

	/**
	 * Created during field initialization, so it binds to the looper of the thread that constructs
	 * the activity; all UI changes from worker results happen here.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message code, including failures and relogin.
			removeDialog(DIALOG_KEY);
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA_tab1:
				Singlestatistical sing_lestatistical;
				if (msg.obj != null) {
					sing_lestatistical = (Singlestatistical) msg.obj;
					TableItemAdapter adapter = new TableItemAdapter(StatisticalreportActivity.this);
					// partyType picks the grid builder: "6" or "9" use the goods grid, "5" the
					// cars grid, and any other value the default grid.
					if ("6".equals(partyType) || "9".equals(partyType)) {
						adapter.setDataList(TableDataUtil.getGridDataList_goods(sing_lestatistical));
					} else if ("5".equals(partyType)) {
						adapter.setDataList(TableDataUtil.getGridDataList_cars(sing_lestatistical));
					} else {
						adapter.setDataList(TableDataUtil.getGridDataList(sing_lestatistical));
					}
					tab1_list_gm.setAdapter(adapter);
					adapter.notifyDataSetChanged();// 绘制表格
				}
				break;
			case WHAT_DID_LOAD_DATA_FAIL_tab1:
				// Hides the grid and shows a no-data toast when the tab1 request failed or parsed
				// to null.
				tab1_list_gm.setVisibility(View.GONE);
				Toast.makeText(StatisticalreportActivity.this, "暂无数据!", Toast.LENGTH_SHORT).show();
				break;
			case 4001:// 重新登录
				// Opens the login screen; this activity is not finished here.
				Intent i = new Intent();
				i.setClass(StatisticalreportActivity.this, UserLoginActivity.class);
				startActivity(i);
				break;
			case WHAT_DID_LOAD_DATA_tab2:
				if (msg.obj != null) {
					List<ExpandableListItem> mData = (List<ExpandableListItem>) msg.obj;
					// Resets each item to the default picture, collapsed height 200, collapsed
					// state and expanded height -1.
					for (ExpandableListItem expandableListItem : mData) {
						expandableListItem.setmImgResource(R.drawable.user_center_user_pic_default);
						expandableListItem.setCollapsedHeight(CELL_DEFAULT_HEIGHT);
						expandableListItem.setmIsExpanded(false);
						expandableListItem.setmExpandedHeight(-1);
					}

					tab2_list_gm.setOnPullDownListener(StatisticalreportActivity.this);
					goodsListView_tab2 = tab2_list_gm.getListView();
					int version = getAndroidSDKVersion();
					// Below SDK 16 the low adapter is used, and a click toggles the item at the
					// clicked position minus one; from 16 on, CustomArrayAdapter is set with no
					// click listener here.
					if (version < 16) {
						adapter_low = new CustomArrayAdapter_low(
								StatisticalreportActivity.this, R.layout.list_view_item_low,
								mData);
						goodsListView_tab2.setAdapter(adapter_low);
						goodsListView_tab2
								.setOnItemClickListener(new OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> arg0,
											View arg1, int arg2, long arg3) {
										System.out.println("----arg2 - 1----"
												+ (arg2 - 1));
										// arg2-1=当前位置
										adapter_low.changeVisable(arg2 - 1);
									}
								});
						adapter_low.notifyDataSetChanged();
					} else {
						adapter = new CustomArrayAdapter(
								StatisticalreportActivity.this, R.layout.list_view_item,
								mData);
						goodsListView_tab2.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
					pulldownview_refresh(tab2_list_gm);
					// Example: a first page of 7 items makes the adapter report 7, which is at
					// most 10, so the footer is removed.
					if (goodsListView_tab2.getAdapter().getCount() <= 10) {
						tab2_list_gm.removeFooter();
					} else {
						tab2_list_gm.setShowFooter();
					}

				}
				break;
			case WHAT_DID_REFRESH:
				if (msg.obj != null) {
					// Refresh shows only the new first page, which holds the same items onRefresh
					// put into the accumulator.
					List<ExpandableListItem> mData = (List<ExpandableListItem>) msg.obj;
					for (ExpandableListItem expandableListItem : mData) {
						expandableListItem.setmImgResource(R.drawable.user_center_user_pic_default);
						expandableListItem.setCollapsedHeight(CELL_DEFAULT_HEIGHT);
						expandableListItem.setmIsExpanded(false);
						expandableListItem.setmExpandedHeight(-1);
					}

					int version = getAndroidSDKVersion();
					if (version < 16) {
						adapter_low = new CustomArrayAdapter_low(
								StatisticalreportActivity.this, R.layout.list_view_item_low,
								mData);
						goodsListView_tab2.setAdapter(adapter_low);
						goodsListView_tab2
								.setOnItemClickListener(new OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> arg0,
											View arg1, int arg2, long arg3) {
										// arg2-1=当前位置
										adapter_low.changeVisable(arg2 - 1);
									}
								});
						adapter_low.notifyDataSetChanged();
					} else {
						adapter = new CustomArrayAdapter(
								StatisticalreportActivity.this, R.layout.list_view_item,
								mData);
						goodsListView_tab2.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			case WHAT_DID_MORE:
				if (msg.obj != null) {
					List<ExpandableListItem> mData = (List<ExpandableListItem>) msg.obj;
					for (ExpandableListItem expandableListItem : mData) {
						expandableListItem.setmImgResource(R.drawable.user_center_user_pic_default);
						expandableListItem.setCollapsedHeight(CELL_DEFAULT_HEIGHT);
						expandableListItem.setmIsExpanded(false);
						expandableListItem.setmExpandedHeight(-1);
					}

					// Appends the new page to the accumulator, then builds the adapter over the
					// whole accumulated list.
					if (mData != null && mData.size() > 0) {
						for (ExpandableListItem cargoIssueList : mData) {
							moreexpandableListItem.add(cargoIssueList);
						}
					}
					int version = getAndroidSDKVersion();
					if (version < 16) {
						adapter_low = new CustomArrayAdapter_low(
								StatisticalreportActivity.this, R.layout.list_view_item_low,
								moreexpandableListItem);
						goodsListView_tab2.setAdapter(adapter_low);
						goodsListView_tab2
								.setOnItemClickListener(new OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> arg0,
											View arg1, int arg2, long arg3) {
										// arg2-1=当前位置
										adapter_low.changeVisable(arg2 - 1);
									}
								});
						if (mData != null && mData.size() > 0) {
							// Example: 10 items plus a page of 5 gives 15, and the selection
							// becomes 15 - (5 - 1) = 11.
							goodsListView_tab2.setSelection(moreexpandableListItem.size() - (mData.size() - 1));
						}
						adapter_low.notifyDataSetChanged();
					} else {
						adapter = new CustomArrayAdapter(
								StatisticalreportActivity.this, R.layout.list_view_item,
								moreexpandableListItem);
						goodsListView_tab2.setAdapter(adapter);
						if (mData != null && mData.size() > 0) {
							goodsListView_tab2.setSelection(moreexpandableListItem.size() - (mData.size() - 1));
						}
						adapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
		}
	};

}
