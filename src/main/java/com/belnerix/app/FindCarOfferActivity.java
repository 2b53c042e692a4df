/*
 * Shows the offers made on one car-finding posting, picked by the "cfiId" extra, as a list that
 * can be sorted, pulled down to refresh and scrolled for more. Each fetch POSTs the posting id,
 * page number, a page size of 5, the user's phone number and a type to one server URL on a new
 * worker thread. The parsed page reaches the main thread as a message to mUIHandler, whose what
 * code picks the branch that rebuilds the adapter. Three fields carry state between these steps:
 * carsswapofferlist holds the latest page, morecarsofferInfo_list holds every row loaded so far,
 * and page holds the last page number. The sort buttons read those fields to choose which list to
 * show again.
 */
package com.belnerix.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.belnerix.app.adapter.CarsResourceSwapOfferListAdp;
import com.belnerix.app.model.CarsSwapInfoBean;
import com.belnerix.app.model.CarsSwapOfferInfoBean;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.widget.PullDownView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/*
 * 找车 中 报价页面
 */

public class FindCarOfferActivity extends Activity implements
		PullDownView.OnPullDownListener, View.OnClickListener {

	/**
	 * Tag passed to LogUtil for each request and response logged by the three fetch threads.
	 */
	private final String TAG = "CarsResourceSwapOffer";
	// 获取车源交换信息ListView的数据URL
	private static String GESCRSOINFODATA_URL = Constants.SERVER_PROJECT_URL
			+ "/car/carfindissuelistcs/selectBiddingInfo";

	/**
	 * Message codes sent by the worker threads to mUIHandler, whose switch matches them by the
	 * literal values 1 to 5.
	 */
	private static final int WHAT_DID_LOAD_DATA = 1;
	private static final int WHAT_DID_REFRESH = 2;
	private static final int WHAT_DID_MORE = 3;
	private static final int WHAT_DID_LOAD_FAIL_DATA = 4;
	private static final int WHAT_DID_REFRESH_FAIL = 5;

	private ListView listview_crsoffer;// cars swap offer持有的listview
	private PullDownView pulldownview_cars_resource_swap_offer;

	private GlobalApplication application;// 全局应用程序类

	private TextView text_title;

	private Button button_timesort;
	private Button button_pricesort;
	private Button button_creditsort;

	private Button image_back;// 返回页面

	private CarsResourceSwapOfferListAdp carsResourceSwapOfferListAdp;

	/**
	 * List position received from the previous screen; it goes to every adapter and is sent back
	 * as "clickItemPos" in onActivityResult.
	 */
	private int pos;// 点击item的位置

	/**
	 * Value of the "load_goodsInfo_type" extra, sent to the server as "type"; any value other than
	 * 1 changes the title and hides the sort bar.
	 */
	private int flag_new;

	private LinearLayout vp_linearLayout;

	/**
	 * Cleared when loadData sees a relogin reply, so its finally block sends neither the data
	 * message nor the failure message.
	 */
	private boolean flag_relogin = true;// 判断是否让其接着执行listview方法

	/**
	 * Latest page parsed by any fetch thread. The sort buttons show it while page is 1.
	 */
	private List<CarsSwapOfferInfoBean> carsswapofferlist;

	private String partyId;
	private String name;
	private List<CarsSwapInfoBean> carsswapInfo_list = new ArrayList<CarsSwapInfoBean>();
	private String cfiId;

	/**
	 * The last page requested. It is reset to 1 when a refresh arrives, raised by onMore and
	 * lowered again if that request throws.
	 */
	private int page = 1;

	/**
	 * Every row loaded so far. It is seeded once by loadData, replaced on refresh and extended by
	 * each "more" page.
	 */
	private List<CarsSwapOfferInfoBean> morecarsofferInfo_list = new ArrayList<CarsSwapOfferInfoBean>();

	/**
	 * Lets loadData copy its first page into morecarsofferInfo_list only once.
	 */
	private boolean flag = true;

	/**
	 * Static handle to the most recently created instance, set in onCreate.
	 */
	static Activity ActivityA;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cars_resource_swap_offer);
		ActivityA = this;

		application = (GlobalApplication) getApplication();
		partyId = application.getPartyId();// 获取全局userId
		System.out.println("----partyId----" + partyId);
		name = application.getUserPhoneNum();
		// The extras Bundle must be present; cfiId, the list and pos are all read from it.
		cfiId = getIntent().getExtras().getString("cfiId");

		carsswapInfo_list = (List<CarsSwapInfoBean>) getIntent().getExtras()
				.getSerializable("carsswapInfo_list");
		// 获得上一个页面传递的数组
		pos = getIntent().getExtras().getInt("pos");// 获得上一个页面item位置
		// Must be read before findView, because findView uses flag_new for the title and loadData
		// sends it.
		flag_new = getIntent().getExtras().getInt("load_goodsInfo_type");

		// Builds the views and then starts the first load, so every field it needs has been set
		// above.
		findView();

	}

	private void findView() {
		vp_linearLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		text_title = (TextView) findViewById(R.id.text_title_ID);
		image_back = (Button) findViewById(R.id.image_back_ID);
		button_timesort = (Button) findViewById(R.id.button_timesort_ID);
		button_pricesort = (Button) findViewById(R.id.button_pricesort_ID);
		button_creditsort = (Button) findViewById(R.id.button_creditsort_ID);

		image_back.setOnClickListener(this);
		button_timesort.setOnClickListener(this);
		// The time sort starts out highlighted, matching the first adapter's mode 3 until a sort
		// button is pressed.
		button_timesort.setTextColor(getResources()
				.getColor(R.color.lightblue));
		button_pricesort.setOnClickListener(this);
		button_creditsort.setOnClickListener(this);

		pulldownview_cars_resource_swap_offer = (PullDownView) findViewById(R.id.listview_crsoffer_ID);
		// A non-null empty list is set here so that the failure check in loadData and the page-1
		// sort branches have a list even when the first parse fails.
		carsswapofferlist = new ArrayList<CarsSwapOfferInfoBean>();
		// 设置listview的上拉和下拉监听器
		pulldownview_cars_resource_swap_offer.setOnPullDownListener(this);
		// 获取listview
		listview_crsoffer = pulldownview_cars_resource_swap_offer
				.getListView();

		// The title text and the hidden sort bar mark the trade-detail form of this screen.
		if (flag_new != 1) {// 判断是否为我的订单的交易详情，如为true则为交易详情
			text_title.setText("交易详情");
			vp_linearLayout.setVisibility(View.GONE);
		}

		// Runs on a worker thread, so the adapter is set later in handleMessage, not here.
		loadData();
		// Item clicks are caught but do nothing.
		listview_crsoffer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	/**
	 * 设置滚动的监听器
	 */
	private void pulldownview_refresh(PullDownView tab1_list_gm) {
		// Called only after the first page has been shown, so pull-to-refresh and auto-fetch of
		// more rows start only once there is data.
		tab1_list_gm.enableAutoFetchMore(true, 1);
		tab1_list_gm.setShowFooter();
		tab1_list_gm.setShowHeader();
	}

	/**
	 * UI处理
	 */
	private Handler mUIHandler = new Handler() {
		// Runs on the main thread. It is the only place that sets adapters for fetched data, and
		// it is also where login is started again.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 进入页面加载的数据
				if (msg.obj != null) {

					List<CarsSwapOfferInfoBean> carsswapoffer_list = (List<CarsSwapOfferInfoBean>) msg.obj;

					carsResourceSwapOfferListAdp = new CarsResourceSwapOfferListAdp(
							flag_new, 3, carsswapoffer_list,
							carsswapInfo_list, pos, FindCarOfferActivity.this);
					listview_crsoffer.setAdapter(carsResourceSwapOfferListAdp);
					// 设定滚动刷新监听器
					pulldownview_refresh(pulldownview_cars_resource_swap_offer);
					// With a page size of 5, four rows or fewer means the first page was short.
					// For example, 3 rows removes the footer, while 5 rows shows it.
					if (listview_crsoffer.getAdapter().getCount() <= 4) {
						pulldownview_cars_resource_swap_offer.removeFooter();
					} else {
						pulldownview_cars_resource_swap_offer.setShowFooter();
					}
				}
				break;
			case 2:
				if (msg.obj != null) {

					List<CarsSwapOfferInfoBean> carsswapoffer_list = (List<CarsSwapOfferInfoBean>) msg.obj;

					// Shows only the refreshed first page. The accumulated list is replaced with
					// these same rows and page 1 starts again.
					page = 1;
					// A copy is stored, so that later "more" appends never change the list held by
					// this adapter.
					morecarsofferInfo_list = new ArrayList<CarsSwapOfferInfoBean>(carsswapoffer_list);
					carsResourceSwapOfferListAdp = new CarsResourceSwapOfferListAdp(
							flag_new, 3, carsswapoffer_list,
							carsswapInfo_list, pos, FindCarOfferActivity.this);
					listview_crsoffer.setAdapter(carsResourceSwapOfferListAdp);

					carsResourceSwapOfferListAdp.notifyDataSetChanged();

				}
				break;
			case 3:
				if (msg.obj != null) {

					List<CarsSwapOfferInfoBean> carsswapoffer_list = (List<CarsSwapOfferInfoBean>) msg.obj;

					if (carsswapoffer_list != null
							&& carsswapoffer_list.size() > 0) {

						for (CarsSwapOfferInfoBean cargoIssueList : carsswapoffer_list) {
							morecarsofferInfo_list.add(cargoIssueList);
						}

					}

					carsResourceSwapOfferListAdp = new CarsResourceSwapOfferListAdp(
							flag_new, 3, morecarsofferInfo_list,
							carsswapInfo_list, pos, FindCarOfferActivity.this);
					listview_crsoffer.setAdapter(carsResourceSwapOfferListAdp);
					// Keeps the view near the newly added rows. For example, 5 old rows plus 5 new
					// ones gives 10 - (5 - 1) = 6, and 5 old rows plus 1 new one gives 6 - 0 = 6.
					listview_crsoffer.setSelection(morecarsofferInfo_list
							.size() - (carsswapoffer_list.size() - 1)); // 保证list是在原来的位置

					carsResourceSwapOfferListAdp.notifyDataSetChanged();

				}
				break;

			// Sent by loadData when the first page parses to nothing or the request throws.
			case 4:
				// 一开始刷新
				Toast.makeText(FindCarOfferActivity.this, "暂无数据!",
						Toast.LENGTH_SHORT).show();
				break;
			// Sent by onRefresh when the refresh yields no rows.
			case 5:
				// 下拉刷新吐司
				Toast.makeText(FindCarOfferActivity.this, "暂无数据!",
						Toast.LENGTH_SHORT).show();
				break;

			// Sent only by loadData, after finding the relogin marker in the reply.
			case 4001:// 需要重新登录
				Intent i = new Intent();
				i.setClass(FindCarOfferActivity.this, UserLoginActivity.class);
				startActivity(i);
				break;
			}
		}
	};

	/**
	 * Fetches page 1 on a new thread. The page is shown through WHAT_DID_LOAD_DATA, an empty
	 * result through WHAT_DID_LOAD_FAIL_DATA, and a relogin reply through code 4001.
	 */
	private void loadData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result;
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("cfiId", cfiId));
					params.add(new BasicNameValuePair("currentPage", "1"));
					params.add(new BasicNameValuePair("pageSize", "5"));
					params.add(new BasicNameValuePair("name", name));
					params.add(new BasicNameValuePair("type", flag_new + ""));
					LogUtil.wzWebLog(TAG, GESCRSOINFODATA_URL, params);
					result = HttpUtil.postRequest(GESCRSOINFODATA_URL, params);
					LogUtil.wzWebLog(TAG, GESCRSOINFODATA_URL, result);

					// The reply is checked as plain text before any JSON parsing, so a relogin
					// reply is never read for "Data".
					if (result.contains("\"msg\":\"relogin\"")) {// 页面获取Json串判断是否停留

						Message msg = mUIHandler
								.obtainMessage(4001);
						msg.sendToTarget();

						flag_relogin = false;
					} else {

						JSONObject jsonObject = new JSONObject(result);

						carsswapofferlist = JSONArray.parseArray(
								jsonObject.getString("Data"),
								CarsSwapOfferInfoBean.class);
						flag_relogin = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The finally block also runs after an exception. In that case
					// carsswapofferlist keeps its earlier value, and the empty list from findView
					// leads to the failure toast.
					if (flag_relogin) {
						if (carsswapofferlist != null
								&& carsswapofferlist.size() > 0) {
							Message msg = mUIHandler
									.obtainMessage(WHAT_DID_LOAD_DATA);
							msg.obj = carsswapofferlist;
							// Copies the first page into morecarsofferInfo_list once, so later
							// "more" pages are appended after it.
							if (flag) {
								for (CarsSwapOfferInfoBean goodsInfoBean : carsswapofferlist) {
									morecarsofferInfo_list.add(goodsInfoBean);
								}
								flag = false;
							}

							msg.sendToTarget();
						} else {
							Message msg = mUIHandler
									.obtainMessage(WHAT_DID_LOAD_FAIL_DATA);
							msg.obj = carsswapofferlist;
							msg.sendToTarget();
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Called by PullDownView on pull-down. It refetches page 1 on a new thread.
	 */
	@Override
	public void onRefresh() {
		// The handler replaces the accumulated list and resets the page once the fresh page arrives.
		new Thread(new Runnable() {
			@Override
			public void run() {

				String result;
				// Stays null if the request or the parse throws, which sends the refresh-failed
				// message.
				List<CarsSwapOfferInfoBean> refreshlist = null;
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("cfiId", cfiId));
					params.add(new BasicNameValuePair("currentPage", "1"));
					params.add(new BasicNameValuePair("pageSize", "5"));
					params.add(new BasicNameValuePair("name", name));
					params.add(new BasicNameValuePair("type", flag_new + ""));
					LogUtil.wzWebLog(TAG, GESCRSOINFODATA_URL, params);
					result = HttpUtil.postRequest(GESCRSOINFODATA_URL, params);
					LogUtil.wzWebLog(TAG, GESCRSOINFODATA_URL, result);

					JSONObject jsonObject = new JSONObject(result);

					refreshlist = JSONArray.parseArray(
							jsonObject.getString("Data"),
							CarsSwapOfferInfoBean.class);
					// Keeps the field in step with the shown rows, so a page-1 sort shows the
					// refreshed data.
					carsswapofferlist = refreshlist;

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (refreshlist != null
							&& refreshlist.size() > 0) {

						Message msg = mUIHandler.obtainMessage(WHAT_DID_REFRESH);
						msg.obj = refreshlist;
						msg.sendToTarget();

						// Both branches end the pull-down state and re-enable fetching more,
						// whether or not data came back.
						pulldownview_cars_resource_swap_offer.RefreshComplete();
						pulldownview_cars_resource_swap_offer.notifyDidMore();
					} else {

						Message msg = mUIHandler
								.obtainMessage(WHAT_DID_REFRESH_FAIL);
						msg.obj = carsswapofferlist;
						msg.sendToTarget();

						pulldownview_cars_resource_swap_offer.RefreshComplete();
						pulldownview_cars_resource_swap_offer.notifyDidMore();
					}
				}

			}
		}).start();
	}

	@Override
	public void onMore() {
		// Raised on the calling thread before the worker starts; the worker reads the field when
		// it builds its request.
		page += 1;
		new Thread(new Runnable() {
			@Override
			public void run() {

				String result;
				List<CarsSwapOfferInfoBean> morelist = null;
				try {

					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("cfiId", cfiId));
					params.add(new BasicNameValuePair("currentPage", page + ""));
					params.add(new BasicNameValuePair("pageSize", "5"));
					params.add(new BasicNameValuePair("name", name));
					params.add(new BasicNameValuePair("type", flag_new + ""));
					LogUtil.wzWebLog(TAG, GESCRSOINFODATA_URL, params);
					result = HttpUtil.postRequest(GESCRSOINFODATA_URL, params);
					LogUtil.wzWebLog(TAG, GESCRSOINFODATA_URL, result);
					JSONObject jsonObject = new JSONObject(result);

					morelist = JSONArray.parseArray(
							jsonObject.getString("Data"),
							CarsSwapOfferInfoBean.class);
					carsswapofferlist = morelist;

				} catch (Exception e) {
					e.printStackTrace();
					// Rolls the page back only when the request or parse throws. For example, page
					// 1 is raised to 2, the request fails, page returns to 1, and the next onMore
					// asks for page 2 again.
					page -= 1;
				} finally {
					// A null or empty page tells PullDownView there are no more rows, and no
					// message is sent to the handler.
					if (morelist != null
							&& morelist.size() > 0) {

						Message msg = mUIHandler.obtainMessage(WHAT_DID_MORE);
						msg.obj = morelist;
						msg.sendToTarget();
						pulldownview_cars_resource_swap_offer.notifyDidMore();
					} else {
						pulldownview_cars_resource_swap_offer.notifyDidLastMore();
					}
				}

			}
		}).start();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Each sort button rebuilds the adapter with first argument 1 and sort mode 0, 1 or 2. It
		// shows the latest page while page is 1, and the accumulated rows once more pages have
		// loaded.
		switch (v.getId()) {

		case R.id.button_timesort_ID:// 时间排序
			vp_linearLayout.setBackgroundResource(R.drawable.bg_title_carres_left);
			button_timesort.setTextColor(getResources().getColor(
					R.color.lightblue));
			button_pricesort.setTextColor(getResources().getColor(
					R.color.lightblack));
			button_creditsort.setTextColor(getResources().getColor(
					R.color.lightblack));

			// The footer check is applied only to the single-page list, using the same four-row
			// limit as the first load.
			if (page == 1) {
				carsResourceSwapOfferListAdp = new CarsResourceSwapOfferListAdp(1, 0, carsswapofferlist, carsswapInfo_list, pos, FindCarOfferActivity.this);
				listview_crsoffer.setAdapter(carsResourceSwapOfferListAdp);
				if (listview_crsoffer.getAdapter().getCount() <= 4) {
					pulldownview_cars_resource_swap_offer.removeFooter();
				} else {
					pulldownview_cars_resource_swap_offer.setShowFooter();
				}
				carsResourceSwapOfferListAdp.notifyDataSetChanged();
			} else if (page > 1) {
				carsResourceSwapOfferListAdp = new CarsResourceSwapOfferListAdp(1, 0, morecarsofferInfo_list, carsswapInfo_list, pos, FindCarOfferActivity.this);
				listview_crsoffer.setAdapter(carsResourceSwapOfferListAdp);
				carsResourceSwapOfferListAdp.notifyDataSetChanged();
			}
			break;

		// Same steps as the time sort, with mode 1 and the centre tab background.
		case R.id.button_pricesort_ID:// 价格排序
			vp_linearLayout.setBackgroundResource(R.drawable.bg_title_carres_center);
			button_pricesort.setTextColor(getResources().getColor(
					R.color.lightblue));
			button_timesort.setTextColor(getResources().getColor(
					R.color.lightblack));
			button_creditsort.setTextColor(getResources().getColor(
					R.color.lightblack));

			if (page == 1) {
				carsResourceSwapOfferListAdp = new CarsResourceSwapOfferListAdp(1, 1, carsswapofferlist, carsswapInfo_list, pos, FindCarOfferActivity.this);
				listview_crsoffer.setAdapter(carsResourceSwapOfferListAdp);
				if (listview_crsoffer.getAdapter().getCount() <= 4) {
					pulldownview_cars_resource_swap_offer.removeFooter();
				} else {
					pulldownview_cars_resource_swap_offer.setShowFooter();
				}
				carsResourceSwapOfferListAdp.notifyDataSetChanged();
			} else if (page > 1) {
				carsResourceSwapOfferListAdp = new CarsResourceSwapOfferListAdp(1, 1, morecarsofferInfo_list, carsswapInfo_list, pos, FindCarOfferActivity.this);
				listview_crsoffer.setAdapter(carsResourceSwapOfferListAdp);
				carsResourceSwapOfferListAdp.notifyDataSetChanged();
			}
			break;

		// Same steps as the time sort, with mode 2 and the right tab background.
		case R.id.button_creditsort_ID:// 信誉排序
			vp_linearLayout.setBackgroundResource(R.drawable.bg_title_carres_right);
			button_pricesort.setTextColor(getResources().getColor(
					R.color.lightblack));
			button_timesort.setTextColor(getResources().getColor(
					R.color.lightblack));
			button_creditsort.setTextColor(getResources().getColor(
					R.color.lightblue));

			if (page == 1) {
				carsResourceSwapOfferListAdp = new CarsResourceSwapOfferListAdp(1, 2, carsswapofferlist, carsswapInfo_list, pos, FindCarOfferActivity.this);
				listview_crsoffer.setAdapter(carsResourceSwapOfferListAdp);
				if (listview_crsoffer.getAdapter().getCount() <= 4) {
					pulldownview_cars_resource_swap_offer.removeFooter();
				} else {
					pulldownview_cars_resource_swap_offer.setShowFooter();
				}
				carsResourceSwapOfferListAdp.notifyDataSetChanged();
			} else if (page > 1) {
				carsResourceSwapOfferListAdp = new CarsResourceSwapOfferListAdp(1, 2, morecarsofferInfo_list, carsswapInfo_list, pos, FindCarOfferActivity.this);
				listview_crsoffer.setAdapter(carsResourceSwapOfferListAdp);
				carsResourceSwapOfferListAdp.notifyDataSetChanged();
			}
			break;

		case R.id.image_back_ID:// 返回上个页面
			// Closes the screen without setting a result.
			finish();

			break;

		}

	}

	/**
	 * 按返回键时关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen and consumes the key; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When an activity started with request code 3019 returns OK, this screen passes its item
		// position back to its caller and closes as well.
		if (resultCode == RESULT_OK && requestCode == 3019) {

			Intent d = new Intent();
			d.putExtra("clickItemPos", pos);
			setResult(RESULT_OK, d);
			finish();

		}
	}

}
