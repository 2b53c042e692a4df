/*
 * Shows the logged-in user's posted goods on two swipeable pages: pending goods (type 1) and
 * completed goods (type 2). Each page is a PullDownView list filled from the same list endpoint.
 * Worker threads post the request, parse the "Data" array into GoodsInfoBean lists, and send the
 * result as a Message to mUIHandler. On the main thread, mUIHandler swaps in a new adapter,
 * appends a further page, or shows an empty-data toast. The shared fields flag_tab3, tab1Page and
 * tab2Page decide which query and page number onRefresh and onMore use.
 */
package com.belnerix.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.umeng.analytics.MobclickAgent;
import com.belnerix.app.adapter.GoodsManageListAdp;
import com.belnerix.app.model.GoodsInfoBean;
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
 * 货源发布管理
 */
public class GoodsResourceManageActivity extends Activity implements
		View.OnClickListener, PullDownView.OnPullDownListener {
	private static final String TAG = "GoodsResourceManageActivity";
	private Button image_back;
	private GlobalApplication application;

	/** vp of manager */
	private ViewPager viewPager;
	/**
	 * Created in initViewPager over the same views list, so removing a page from views and calling
	 * notifyDataSetChanged changes what the pager shows.
	 */
	private MyViewPagerAdapter vpAdp = null;
	/**
	 * Holds the two inflated page roots, tab1 at index 0 and tab2 at index 1.
	 * viewPager.getCurrentItem() is compared against these indices.
	 */
	private List<View> views;
	private View tab1, tab2;
	private PullDownView tab1_list_gm, tab2_list_gm;
	private LinearLayout vp_linearLayout;

	/** vp_manager_tab1 */
	private ListView goodsListView_tab1;
	private GoodsManageListAdp listAdp1;
	private List<GoodsInfoBean> goodsInfo_list;

	/** vp_manager_tab2 */
	private ListView goodsListView_tab2;
	private GoodsManageListAdp listAdp2;
	private List<GoodsInfoBean> goodsInfo_list2;

	/**
	 * Filled only by initImageView, together with offset.
	 */
	private int bmpW;// 横线图片宽度

	private String partyId;
	private String name;
	/**
	 * Static, so its value outlives this activity instance. When true, a tab-one load failure also
	 * reloads tab two.
	 */
	public static boolean cancleflag = false;

	private String actionType;

	/**
	 * Shared by the tab-one and tab-three loader threads. A loader sets it false after seeing the
	 * relogin marker, and its finally block then sends no data or failure message.
	 */
	private boolean flag_relogin = true;// 为false时表示需要重新登录
	private static final int DIALOG_KEY = 0;
	/**
	 * Message codes understood by mUIHandler. Loader threads send them with the fetched list in
	 * msg.obj.
	 */
	private final static int WHAT_DID_LOAD_DATA_tab1 = 0x01;
	private final static int WHAT_DID_LOAD_DATA_tab2 = 0x02;
	private final static int WHAT_DID_REFRESH_tab1 = 0x03;
	private final static int WHAT_DID_REFRESH_tab2 = 0x04;
	private final static int WHAT_DID_MORE_tab1 = 0x05;
	private final static int WHAT_DID_MORE_tab2 = 0x06;
	private static final int WHAT_DID_LOAD_DATA_FAIL_tab1 = 0x07;
	private final static int WHAT_DID_REFRESH_FAIL_tab1 = 0x08;
	private final static int CANCEL_GOODS_DATA = 0x09;
	private final static int CANCEL_GOODS_FAIL_DATA = 0x0a;
	/**
	 * Every load, refresh and more request posts to this one endpoint. The "type" parameter (1 or
	 * 2) and the optional "biddingType" select the rows.
	 */
	private static String GESGOODSDATA_URL = Constants.SERVER_PROJECT_URL
			+ "/cargo/cargoissuelistcs/selectList";
	/**
	 * Sent when the response body contains the relogin marker. The handler then opens
	 * UserLoginActivity.
	 */
	private final int WHAT_DID_RELOGIN = 0x0fa1;// 不是最近登陆用户
	/**
	 * Horizontal inset that centres the tab indicator image within half the screen width.
	 */
	private int offset = 0;
	/**
	 * Single-tab loader threads write this list and pass it as msg.obj. The handler keeps the list it
	 * receives as that tab's backing list.
	 */
	private List<GoodsInfoBean> goodsInfoBeans = new ArrayList<GoodsInfoBean>();// 获取网络数据集合
	/**
	 * Last page number requested for each tab. onRefresh resets it to 1, and onMore increments it
	 * before building the request.
	 */
	private int tab1Page = 1;
	private int tab2Page = 1;
	/**
	 * Cleared to false by the first non-empty tab-one load. flag_tab2 works the same way for tab
	 * two.
	 */
	private boolean flag_tab1 = true;
	private boolean flag_tab2 = true;
	/**
	 * 只显示第一个标签,隐藏第2个标签
	 */
	private boolean flag_tab3 = false;// 是否是特定标签页标记

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_resource_manage);
		application = (GlobalApplication) getApplication();
		partyId = application.getPartyId();
		name = application.getUserPhoneNum();
		if (getIntent().getExtras() != null)
			actionType = getIntent().getExtras().getString("actionType");

		// findView must run first because initViewPager uses viewPager. initViewPager must run
		// before the header setup, which attaches its listeners to that pager.
		findView();
		initViewPager();
		initViewPagerHeader("待处理货源", "已成交货源", viewPager);
		// Shows the managed progress dialog before the loaders start. Any message mUIHandler
		// handles removes it.
		showDialog(DIALOG_KEY);
		// Both loaders run on their own threads at the same time, so the two tabs may fill in
		// either order.
		loadData_tab1();
		loadData_tab2();

		/** 消息提示 */
		MsgUtil.chgMsgState(this, getIntent());
	}

	/**
	 * 初始化viewpager标题-将标题栏的头部元素全部整合到一个方法里
	 * 
	 * @param headerText0
	 *            功能顶置名称1
	 * @param headerText1
	 *            功能顶置名称2
	 * @param _vp
	 *            需要附加监听的Viewpager
	 */
	private void initViewPagerHeader(String headerText0, String headerText1,
			ViewPager _vp) {

		TextView tabTV0 = (TextView) findViewById(R.id.text0);
		TextView tabTV1 = (TextView) findViewById(R.id.text1);
		ImageView selectIV0 = (ImageView) findViewById(R.id.icTab0);
		ImageView selectIV1 = (ImageView) findViewById(R.id.icTab1);

		tabTV0.setText(headerText0);
		tabTV1.setText(headerText1);

		// Each tab label switches the pager to a fixed page index: the first label to 0, the
		// second to 1.
		tabTV0.setOnClickListener(new ViewPagerTabTextListener(0, _vp));
		tabTV1.setOnClickListener(new ViewPagerTabTextListener(1, _vp));

		// Hands the labels and indicator images to the change listener, which keeps the tab header
		// in step with swipes.
		_vp.setOnPageChangeListener(new ViewPagerOnPageChangeListener(this,
				tabTV0, tabTV1, selectIV0, selectIV1));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		ProgressDialog progressDialog = null;
		switch (id) {
		case DIALOG_KEY:
			// Holo themes exist only from API 11. Older devices, or a version that failed to parse
			// (reported as 0), get the default-styled dialog.
			if (getAndroidSDKVersion() < 11) {
				progressDialog = new ProgressDialog(GoodsResourceManageActivity.this);
			} else {
				progressDialog = new ProgressDialog(
						GoodsResourceManageActivity.this,
						android.R.style.Theme_Holo_Light_Panel);
				progressDialog.getWindow().setGravity(Gravity.CENTER);
			}
			progressDialog.setMessage("正在获取您的货源信息...请稍候");
			progressDialog.setIndeterminate(true);
			// Cancelable, so the user can close the dialog before any loader answers.
			progressDialog.setCancelable(true);
			dialog = progressDialog;
			break;

		default:
			break;
		}
		// Ids other than DIALOG_KEY return null.
		return dialog;
	}

	/**
	 * Get Android SDK Version int 获取sdk版本
	 */
	public static int getAndroidSDKVersion() {
		int version = 0;
		try {
			// Parses the string form of the SDK level. A NumberFormatException leaves the result
			// at 0.
			version = Integer.valueOf(android.os.Build.VERSION.SDK);

		} catch (NumberFormatException e) {

		}
		return version;
	}

	/**
	 * 根据用户身份决定是否隐藏已成交页面
	 * 
	 * @param partyType
	 *            用户身份类型
	 */
	public void setVisiablityByPartyType(String partyType) {
		// Any type other than "1" keeps the header row visible. A null partyType throws here.
		if (!partyType.equals("1")) {
			vp_linearLayout.setVisibility(View.VISIBLE);
		} else {
			// Type "1" hides the header row, drops the completed-goods page and reloads tab one
			// with the biddingType query. It also sets flag_tab3, which switches onRefresh and
			// onMore to that same query.
			vp_linearLayout.setVisibility(View.GONE);
			views.remove(tab2);
			vpAdp.notifyDataSetChanged();
			loadData_tab3();
		}
	}

	/**
	 * 如果用户身份过期
	 * 
	 * @param partyID
	 */
	public void checkLogin(String partyID) {

		// A null or empty party id sends the user to UserLoginActivity and closes this screen. Any
		// other value does nothing.
		if (partyID == null) {
			Intent i = new Intent();
			i.setClass(this, UserLoginActivity.class);
			startActivity(i);
			finish();
		} else {
			if (partyID.equals("")) {
				Intent i = new Intent();
				i.setClass(this, UserLoginActivity.class);
				startActivity(i);
				finish();
			}

		}
	}

	private void findView() {
		vp_linearLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		application = (GlobalApplication) getApplication();
		image_back = (Button) findViewById(R.id.image_back_ID);
		viewPager = (ViewPager) findViewById(R.id.vp_ID);
		image_back.setOnClickListener(this);
	}

	private void initImageView() {
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_viewpager_select).getWidth();// 获取图片宽度

		DisplayMetrics dm = new DisplayMetrics();// 获取分辨率
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度

		// Centres the indicator within one tab's width. For example, a 720 px screen and a 100 px
		// image give (360 - 100) / 2 = 130.
		offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
	}
	

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the onResume call so the analytics library can record this screen's
		// sessions.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void initViewPager() {
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		// Both pages inflate the same layout, so each PullDownView is looked up inside its own
		// page root rather than through the activity.
		tab1 = inflater.inflate(R.layout.list_pull_down, null);
		tab2 = inflater.inflate(R.layout.list_pull_down, null);
		views.add(tab1);
		views.add(tab2);

		tab1_list_gm = (PullDownView) tab1.findViewById(R.id.list_pull_down_ID);
		tab2_list_gm = (PullDownView) tab2.findViewById(R.id.list_pull_down_ID);

		// The adapter keeps a reference to views itself, so later changes to that list affect the
		// pager.
		vpAdp = new MyViewPagerAdapter(views);

		viewPager.setAdapter(vpAdp);
		viewPager.setCurrentItem(0);
	}

	private void initTab2Data() {
		// Called from mUIHandler each time a new adapter is built, so the listener and adapter are
		// set again on every load or refresh.
		tab2_list_gm.setOnPullDownListener(GoodsResourceManageActivity.this);
		goodsListView_tab2 = tab2_list_gm.getListView();
		goodsListView_tab2.setAdapter(listAdp2);
		// pulldownview_refresh turns the footer on. The count check below may then remove it
		// again.
		pulldownview_refresh(tab2_list_gm);

		/** 列表显示大于4条就添注脚 */
		if (goodsListView_tab2.getAdapter().getCount() <= 4) {
			// A first page has at most five rows (pageSize 5). Four or fewer rows drops the
			// footer, while a full page of five keeps it so the list can load more.
			tab2_list_gm.removeFooter();
		} else {
			tab2_list_gm.setShowFooter();
		}
	}

	private void initTab1Data() {
		tab1_list_gm.setOnPullDownListener(GoodsResourceManageActivity.this);
		goodsListView_tab1 = tab1_list_gm.getListView();

		goodsListView_tab1.setAdapter(listAdp1);
		pulldownview_refresh(tab1_list_gm);

		/** 列表显示大于4条就添注脚 */
		if (goodsListView_tab1.getAdapter().getCount() <= 4) {
			tab1_list_gm.removeFooter();
		} else {
			tab1_list_gm.setShowFooter();
		}
	}

	private void loadData_tab1() {
		new Thread(new Runnable() {
			public void run() {
				// Stays null if the request or parsing throws, which sends control to the failure
				// branch in finally.
				ArrayList<GoodsInfoBean> tabBeans = null;

				try {
					List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("cargoOwnerPartyId",
							partyId));
					nameValuePairs.add(new BasicNameValuePair("name", name));
					nameValuePairs.add(new BasicNameValuePair("currentPage", "1"));
					nameValuePairs.add(new BasicNameValuePair("pageSize", "5"));
					nameValuePairs.add(new BasicNameValuePair("type", "1"));
					String result = HttpUtil.postRequest(GESGOODSDATA_URL,
							nameValuePairs);
					LogUtil.wzWebLog(TAG, GESGOODSDATA_URL, nameValuePairs);
					LogUtil.wzWebLog(TAG, GESGOODSDATA_URL, result);

					// Checks the raw body for the relogin marker before parsing, so such a
					// response is never parsed as data.
					if (result.contains("\"msg\":\"relogin\"")) {
						Message msg = mUIHandler
								.obtainMessage(WHAT_DID_RELOGIN);
						msg.sendToTarget();
						flag_relogin = false;
					} else {
						// 解析json返回值
						JSONObject jsonObject = new JSONObject(result);
						tabBeans = (ArrayList<GoodsInfoBean>) JSONArray
								.parseArray(jsonObject.getString("Data"),
										GoodsInfoBean.class);
						flag_relogin = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {

					// Runs whether the request succeeded or threw. If an exception occurs before
					// either assignment, flag_relogin keeps its earlier value.
					if (flag_relogin) {
						if (tabBeans != null && tabBeans.size() > 0) {
							Message msg = mUIHandler
									.obtainMessage(WHAT_DID_LOAD_DATA_tab1);
							msg.obj = tabBeans;
							if (flag_tab1)
								flag_tab1 = false;
							msg.sendToTarget();
						} else {
							// On an empty or failed load, the shared goodsInfoBeans list is sent
							// as the payload. The handler's failure case reads only the message
							// code.
							Message msg = mUIHandler
									.obtainMessage(WHAT_DID_LOAD_DATA_FAIL_tab1);
							msg.obj = goodsInfoBeans;
							msg.sendToTarget();
						}
					}

				}
			}
		}).start();
	}

	private void loadData_tab2() {
		new Thread(new Runnable() {
			public void run() {
				ArrayList<GoodsInfoBean> tabBeans = null;
				try {
					List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("cargoOwnerPartyId",
							partyId));
					nameValuePairs.add(new BasicNameValuePair("name", name));
					nameValuePairs.add(new BasicNameValuePair("currentPage", "1"));
					nameValuePairs.add(new BasicNameValuePair("pageSize", "5"));
					nameValuePairs.add(new BasicNameValuePair("type", "2"));
					String result = HttpUtil.postRequest(GESGOODSDATA_URL,
							nameValuePairs);
					LogUtil.wzWebLog(TAG, GESGOODSDATA_URL, nameValuePairs);
					LogUtil.wzWebLog(TAG, GESGOODSDATA_URL, result);
					// 解析json返回值
					JSONObject jsonObject = new JSONObject(result);

					tabBeans = (ArrayList<GoodsInfoBean>) JSONArray
							.parseArray(jsonObject.getString("Data"),
									GoodsInfoBean.class);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Tab two has no relogin check and no failure message. An empty or failed load
					// sends nothing, so its list and the progress dialog stay as they were.
					if (tabBeans != null && tabBeans.size() > 0) {
						Message msg = mUIHandler
								.obtainMessage(WHAT_DID_LOAD_DATA_tab2);
						msg.obj = tabBeans;
						if (flag_tab2)
							flag_tab2 = false;
						msg.sendToTarget();
					}
				}

			}
		}).start();
	}
	
	private void loadData_tab3() {
		// Set before the thread starts, so any onRefresh or onMore after this call uses the
		// biddingType query.
		flag_tab3 = true;
		new Thread(new Runnable() {
			public void run() {

				try {
					List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("cargoOwnerPartyId",
							partyId));
					nameValuePairs.add(new BasicNameValuePair("name", name));
					nameValuePairs.add(new BasicNameValuePair("currentPage", "1"));
					nameValuePairs.add(new BasicNameValuePair("pageSize", "5"));
					nameValuePairs.add(new BasicNameValuePair("type", "1"));
					nameValuePairs.add(new BasicNameValuePair("biddingType", "1"));
					String result = HttpUtil.postRequest(GESGOODSDATA_URL,
							nameValuePairs);
					LogUtil.wzWebLog(TAG, GESGOODSDATA_URL, nameValuePairs);
					LogUtil.wzWebLog(TAG, GESGOODSDATA_URL, result);

					if (result.contains("\"msg\":\"relogin\"")) {
						Message msg = mUIHandler
								.obtainMessage(WHAT_DID_RELOGIN);
						msg.sendToTarget();
						flag_relogin = false;
					} else {

						JSONObject jsonObject = new JSONObject(result);
						// Writes the shared field rather than a local. If parsing throws, the
						// field keeps whichever list it held before.
						goodsInfoBeans = (ArrayList<GoodsInfoBean>) JSONArray
								.parseArray(jsonObject.getString("Data"),
										GoodsInfoBean.class);
						flag_relogin = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {

					if (flag_relogin) {
						if (goodsInfoBeans != null && goodsInfoBeans.size() > 0) {
							Message msg = mUIHandler
									.obtainMessage(WHAT_DID_LOAD_DATA_tab1);
							msg.obj = goodsInfoBeans;
							if (flag_tab1)
								flag_tab1 = false;
							msg.sendToTarget();
						} else {
							Message msg = mUIHandler
									.obtainMessage(WHAT_DID_LOAD_DATA_FAIL_tab1);
							msg.obj = goodsInfoBeans;
							msg.sendToTarget();
						}
					}

				}
			}
		}).start();
	}

	/**refresh list*/
	private void pulldownview_refresh(PullDownView tab1_list_gm_live2) {
		// 启动自动加载
		tab1_list_gm_live2.enableAutoFetchMore(true, 1);

		// 显示 pullDownView
		tab1_list_gm_live2.setShowFooter();
		// Turns on auto-fetch-more and shows both header and footer of the given pull-down view.
		// Tab one and tab two both use it.
		tab1_list_gm_live2.setShowHeader();
	}

	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.image_back_ID:
			// Opens MainActivity in a new task only when the caller passed backToMain=true. Every
			// case then closes this screen.
			if (getIntent().hasExtra("backToMain")
					&& getIntent().getExtras().getBoolean("backToMain")) {
				Intent i = new Intent();
				i.setClass(this, MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
			finish();
			
			
			break;

		default:
			break;
		}

	}

	/**
	 * Built on the main thread during construction, so it runs messages from the loader threads on
	 * that thread's looper.
	 */
	private Handler mUIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			/** delete this dialog */
			removeDialog(DIALOG_KEY);

			switch (msg.what) {
			// Opens the login screen without finishing this one.
			case WHAT_DID_RELOGIN:
				Intent i = new Intent();
				i.setClass(GoodsResourceManageActivity.this, UserLoginActivity.class);
				startActivity(i);
				break;
			// A refresh fills the list from msg.obj as the first load does.
			case WHAT_DID_REFRESH_tab1:
			case WHAT_DID_LOAD_DATA_tab1:
				// Replaces the tab-one list and adapter with the received list. Earlier rows,
				// including pages added by onMore, are discarded.
				if (msg.obj != null) {
					/** tab_1,待处理货源 */
					goodsInfo_list = (List<GoodsInfoBean>) msg.obj;
					listAdp1 = new GoodsManageListAdp(goodsInfo_list,
							GoodsResourceManageActivity.this);

					initTab1Data();
					// Subtracts one from the clicked position before indexing the list, so
					// position 1 maps to the first bean. The result of equals is discarded.
					goodsListView_tab1
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0,
										View arg1, int arg2, long arg3) {
									// 只读取竞价数量，不做跳转
									goodsInfo_list.get(arg2 - 1)
											.getBidingCount().equals("0");
								}
							});

				}
				break;
			// A refresh fills the list from msg.obj as the first load does.
			case WHAT_DID_REFRESH_tab2:
			// Same replace-and-rebind path as tab one, but with no click handler.
			case WHAT_DID_LOAD_DATA_tab2:
				if (msg.obj != null) {
					/** tab_2，已成交货源 */
					goodsInfo_list2 = (List<GoodsInfoBean>) msg.obj;
					listAdp2 = new GoodsManageListAdp(goodsInfo_list2,
							GoodsResourceManageActivity.this);

					initTab2Data();

				}
				break;
			case WHAT_DID_MORE_tab1:

				// Appends the next page to the existing list in place and notifies the current
				// adapter.
				if (msg.obj != null) {
					List<GoodsInfoBean> moreList = (List<GoodsInfoBean>) msg.obj;
					if (moreList != null
							&& moreList.size() > 0) {
						for (GoodsInfoBean cargoIssueList : moreList) {
							goodsInfo_list.add(cargoIssueList);
						}
					}

					listAdp1.notifyDataSetChanged();
					// Scrolls so the newest rows stay near the bottom. For example, 5 rows plus a
					// page of 5 makes 10, so row 6 is selected.
					goodsListView_tab1.setSelection(goodsInfo_list.size() - 4);
				}
				break;

			case WHAT_DID_MORE_tab2:
				if (msg.obj != null) {
					List<GoodsInfoBean> moreList = (List<GoodsInfoBean>) msg.obj;
					if (moreList != null
							&& moreList.size() > 0) {
						for (GoodsInfoBean cargoIssueList : moreList) {
							goodsInfo_list2.add(cargoIssueList);
						}
					}

					listAdp2.notifyDataSetChanged();
					goodsListView_tab2.setSelection(goodsInfo_list2.size() - 4);
				}
				break;

			// The list view is hidden here and no handled case in the shown code shows it again.
			// Only a toast explains the empty page.
			case WHAT_DID_LOAD_DATA_FAIL_tab1:
				/** tab_1加载失败或无数据时隐藏列表并提示 */
				goodsListView_tab1 = tab1_list_gm.getListView();
				goodsListView_tab1.setVisibility(View.GONE);
				// Reloads tab two as well when the static cancleflag is set.
				if (cancleflag) {
					loadData_tab2();
				}
				Toast.makeText(GoodsResourceManageActivity.this, "暂无数据!",
						Toast.LENGTH_SHORT).show();
				break;
			// Nothing beyond the dialog removal happens for a failed refresh. The list keeps its
			// current rows.
			case WHAT_DID_REFRESH_FAIL_tab1:

				break;

			case CANCEL_GOODS_FAIL_DATA:
				if (msg.obj != null) {
					Toast.makeText(GoodsResourceManageActivity.this, "取消失败，请重试!",
							Toast.LENGTH_SHORT).show();

				}
				break;
			// Reloads both tabs from page one and reports success. A failed cancel only shows a
			// retry toast.
			case CANCEL_GOODS_DATA:
				if (msg.obj != null) {
					loadData_tab1();
					loadData_tab2();
					Toast.makeText(GoodsResourceManageActivity.this, "取消成功!",
							Toast.LENGTH_SHORT).show();

				}
				break;
			default:
				break;
			}

		}
	};

	/** 下拉刷新当前标签页数据 */
	public void onRefresh() {
		// In the biddingType mode there is only one page, so refreshing does not depend on the
		// pager position.
		if (flag_tab3) {
			tab1Page = 1;
			new Thread(new Runnable() {
				public void run() {

					try {
						List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("cargoOwnerPartyId",
								partyId));
						nameValuePairs.add(new BasicNameValuePair("name", name));
						nameValuePairs.add(new BasicNameValuePair("currentPage", "1"));
						nameValuePairs.add(new BasicNameValuePair("pageSize", "5"));
						nameValuePairs.add(new BasicNameValuePair("type", "1"));
						nameValuePairs.add(new BasicNameValuePair("biddingType", "1"));
						String result = HttpUtil.postRequest(GESGOODSDATA_URL,
								nameValuePairs);
						LogUtil.wzWebLog(TAG, GESGOODSDATA_URL, nameValuePairs);
						LogUtil.wzWebLog(TAG, GESGOODSDATA_URL, result);
						JSONObject jsonObject = new JSONObject(result);
						goodsInfoBeans = (ArrayList<GoodsInfoBean>) JSONArray
								.parseArray(jsonObject.getString("Data"),
										GoodsInfoBean.class);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Reads the shared goodsInfoBeans field, which still holds the last list
						// if this request threw.
						if (goodsInfoBeans != null && goodsInfoBeans.size() > 0) {
							Message msg = mUIHandler
									.obtainMessage(WHAT_DID_LOAD_DATA_tab1);

							msg.obj = goodsInfoBeans;
							msg.sendToTarget();
							// The refresh and fetch-more states of the pull-down view are reset
							// right after the message is queued, on both the success and failure
							// paths.
							tab1_list_gm.RefreshComplete();
							tab1_list_gm.notifyDidMore();

						} else {
							Message msg = mUIHandler
									.obtainMessage(WHAT_DID_REFRESH_FAIL_tab1);
							msg.obj = goodsInfoBeans;
							msg.sendToTarget();
							tab1_list_gm.RefreshComplete();
							tab1_list_gm.notifyDidMore();
						}
					}
				}
			}).start();
		} else {
			// Page 0 is pending goods and any other page is completed goods, matching the order in
			// views.
			if (viewPager.getCurrentItem() == 0) {
				tab1Page = 1;
				new Thread(new Runnable() {
					public void run() {
						// This local shadows the shared field, so a failed refresh here leaves
						// goodsInfoBeans unchanged.
						ArrayList<GoodsInfoBean> goodsInfoBeans = null;
						try {
							List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
							nameValuePairs.add(new BasicNameValuePair("cargoOwnerPartyId",
									partyId));
							nameValuePairs.add(new BasicNameValuePair("name", name));
							nameValuePairs.add(new BasicNameValuePair("currentPage", "1"));
							nameValuePairs.add(new BasicNameValuePair("pageSize", "5"));
							nameValuePairs.add(new BasicNameValuePair("type", "1"));
							String result = HttpUtil.postRequest(GESGOODSDATA_URL,
									nameValuePairs);
							LogUtil.wzWebLog(TAG, GESGOODSDATA_URL, nameValuePairs);
							LogUtil.wzWebLog(TAG, GESGOODSDATA_URL, result);
							JSONObject jsonObject = new JSONObject(result);
							goodsInfoBeans = (ArrayList<GoodsInfoBean>) JSONArray
									.parseArray(jsonObject.getString("Data"),
											GoodsInfoBean.class);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Sends the refresh code, which the handler treats the same as a first
							// load: the list is replaced.
							if (goodsInfoBeans != null && goodsInfoBeans.size() > 0) {
								Message msg = mUIHandler
										.obtainMessage(WHAT_DID_REFRESH_tab1);

								msg.obj = goodsInfoBeans;
								msg.sendToTarget();
								tab1_list_gm.RefreshComplete();
								tab1_list_gm.notifyDidMore();

							} else {
								Message msg = mUIHandler
										.obtainMessage(WHAT_DID_REFRESH_FAIL_tab1);
								msg.obj = goodsInfoBeans;
								msg.sendToTarget();
								tab1_list_gm.RefreshComplete();
								tab1_list_gm.notifyDidMore();
							}

						}
					}
				}).start();
			} else {
				tab2Page = 1;
				new Thread(new Runnable() {
					public void run() {
						ArrayList<GoodsInfoBean> goodsInfoBeans = null;

						try {
							List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
							nameValuePairs.add(new BasicNameValuePair(
									"cargoOwnerPartyId", partyId));
							nameValuePairs.add(new BasicNameValuePair("name", name));
							nameValuePairs.add(new BasicNameValuePair("currentPage", "1"));
							nameValuePairs.add(new BasicNameValuePair("pageSize", "5"));
							nameValuePairs.add(new BasicNameValuePair("type", "2"));
							String result = HttpUtil.postRequest(GESGOODSDATA_URL,
									nameValuePairs);
							LogUtil.wzWebLog(TAG, GESGOODSDATA_URL, nameValuePairs);
							LogUtil.wzWebLog(TAG, GESGOODSDATA_URL, result);
							JSONObject jsonObject = new JSONObject(result);
							goodsInfoBeans = (ArrayList<GoodsInfoBean>) JSONArray
									.parseArray(jsonObject.getString("Data"),
											GoodsInfoBean.class);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Success reuses the tab-two load code, so the handler rebuilds tab
							// two's adapter from this page.
							if (goodsInfoBeans != null && goodsInfoBeans.size() > 0) {
								Message msg = mUIHandler
										.obtainMessage(WHAT_DID_LOAD_DATA_tab2);

								msg.obj = goodsInfoBeans;
								msg.sendToTarget();
								tab2_list_gm.RefreshComplete();
								tab2_list_gm.notifyDidMore();

							} else {
								// Failure sends the tab-one refresh-fail code. The handler only
								// removes the dialog for it, so tab two keeps its rows.
								Message msg = mUIHandler
										.obtainMessage(WHAT_DID_REFRESH_FAIL_tab1);
								msg.obj = goodsInfoBeans;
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

	/** 加载更多数据 */
	public void onMore() {
		// In the biddingType mode, the next page always goes to tab one, whichever page is
		// showing.
		if (flag_tab3) {
			// Incremented before the request. After a refresh sets it to 1, the first onMore
			// requests currentPage 2.
			tab1Page++;
			new Thread(new Runnable() {
				public void run() {
					try {
						List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("cargoOwnerPartyId",
								partyId));
						nameValuePairs.add(new BasicNameValuePair("name", name));
						nameValuePairs.add(new BasicNameValuePair("currentPage", tab1Page
								+ ""));
						nameValuePairs.add(new BasicNameValuePair("pageSize", "5"));
						nameValuePairs.add(new BasicNameValuePair("type", "1"));
						nameValuePairs.add(new BasicNameValuePair("biddingType", "1"));
						String result = HttpUtil.postRequest(GESGOODSDATA_URL,
								nameValuePairs);
						LogUtil.wzWebLog(TAG, GESGOODSDATA_URL, nameValuePairs);
						LogUtil.wzWebLog(TAG, GESGOODSDATA_URL, result);
						JSONObject jsonObject = new JSONObject(result);
						goodsInfoBeans = (ArrayList<GoodsInfoBean>) JSONArray
								.parseArray(jsonObject.getString("Data"),
										GoodsInfoBean.class);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (goodsInfoBeans != null && goodsInfoBeans.size() > 0) {
							Message msg = mUIHandler
									.obtainMessage(WHAT_DID_MORE_tab1);

							msg.obj = goodsInfoBeans;
							msg.sendToTarget();

							tab1_list_gm.notifyDidMore();

						} else {

							// An empty page or an error marks the list as fully loaded. The page
							// counter keeps its incremented value.
							tab1_list_gm.notifyDidLastMore();
						}
					}
				}
			}).start();
		} else {
			if (viewPager.getCurrentItem() == 0) {

				// Same paging as above, but without biddingType. The result goes to a local list
				// so the shared field is untouched.
				tab1Page++;

				new Thread(new Runnable() {
					public void run() {
						ArrayList<GoodsInfoBean> tempArrayList = null;
						try {

							List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
							nameValuePairs.add(new BasicNameValuePair("cargoOwnerPartyId",
									partyId));
							nameValuePairs.add(new BasicNameValuePair("name", name));
							nameValuePairs.add(new BasicNameValuePair("currentPage", tab1Page
									+ ""));
							nameValuePairs.add(new BasicNameValuePair("pageSize", "5"));
							nameValuePairs.add(new BasicNameValuePair("type", "1"));
							String result = HttpUtil.postRequest(GESGOODSDATA_URL,
									nameValuePairs);
							LogUtil.wzWebLog(TAG, GESGOODSDATA_URL, nameValuePairs);
							LogUtil.wzWebLog(TAG, GESGOODSDATA_URL, result);
							JSONObject jsonObject = new JSONObject(result);
							tempArrayList = (ArrayList<GoodsInfoBean>) JSONArray
									.parseArray(jsonObject.getString("Data"),
											GoodsInfoBean.class);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// A non-empty page is appended through WHAT_DID_MORE_tab1, and the
							// view is told more may follow.
							if (tempArrayList != null && tempArrayList.size() > 0) {
								Message msg = mUIHandler
										.obtainMessage(WHAT_DID_MORE_tab1);
								msg.obj = tempArrayList;
								msg.sendToTarget();
								tab1_list_gm.notifyDidMore();

							} else {
								tab1_list_gm.notifyDidLastMore();
							}
						}
					}
				}).start();
			} else {
				// Tab two's page counter advances independently of tab one's.
				tab2Page++;
				new Thread(new Runnable() {
					public void run() {
						ArrayList<GoodsInfoBean> tempArrayList = null;
						try {
							List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
							nameValuePairs.add(new BasicNameValuePair(
									"cargoOwnerPartyId", partyId));
							nameValuePairs.add(new BasicNameValuePair("name", name));
							nameValuePairs.add(new BasicNameValuePair("currentPage", tab2Page
									+ ""));
							nameValuePairs.add(new BasicNameValuePair("pageSize", "5"));
							nameValuePairs.add(new BasicNameValuePair("type", "2"));
							String result = HttpUtil.postRequest(GESGOODSDATA_URL,
									nameValuePairs);
							LogUtil.wzWebLog(TAG, GESGOODSDATA_URL, nameValuePairs);
							LogUtil.wzWebLog(TAG, GESGOODSDATA_URL, result);
							JSONObject jsonObject = new JSONObject(result);
							tempArrayList = (ArrayList<GoodsInfoBean>) JSONArray
									.parseArray(jsonObject.getString("Data"),
											GoodsInfoBean.class);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (tempArrayList != null && tempArrayList.size() > 0) {
								Message msg = mUIHandler
										.obtainMessage(WHAT_DID_MORE_tab2);

								msg.obj = tempArrayList;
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
	 * Pages are the prebuilt views themselves: each page's key object is its own View, so no extra
	 * state is kept per page.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {

		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view stored at that position in the shared list.
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inserts the page's view at child index 0 of the container and returns the same view
			// as the page key.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			// Reads the live size of the shared views list: 2 normally, 1 after tab2 has been
			// removed.
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// A view belongs to a page only if it is the very object instantiateItem returned.
			return arg0 == arg1;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for request code 3018 with a clickItemPos extra triggers a
		// refresh. A missing extra reads as -1 and returns early, while for example clickItemPos 2
		// refreshes the current tab.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 3018
				&& data != null) {
			int clickItemPos = data.getIntExtra("clickItemPos", -1);
			if (clickItemPos == -1) {
				return;
			}
			this.onRefresh();
		}
	}
}
