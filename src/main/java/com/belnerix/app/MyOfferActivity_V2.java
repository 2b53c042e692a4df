/*
 * Shows the signed-in user's bids in a two-page ViewPager: page one lists bids still in progress
 * (request type 1) and page two finished ones (type 2). onCreate builds both list pages and, when
 * a party id is present, starts one background request per page. Results come back to mHandler on
 * the main thread, which fills each ListView, appends further pages when the scroll listener asks
 * for them, and carries out deletions requested through MSG_WHAT_DEL_BIDDING. Paging state is kept
 * per tab in paired page-counter, loading and has-more fields, shared by the worker threads, the
 * handler and the scroll listener.
 */
package com.belnerix.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.belnerix.app.adapter.MyBiddingAdp;
import com.belnerix.app.model.MyBiddingBean2;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.JsonRetUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.MsgUtil;
import com.belnerix.app.util.ViewPagerOnPageChangeListener;
import com.belnerix.app.util.ViewPagerTabTextListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class MyOfferActivity_V2 extends Activity {
	/**
	 * Message codes handled by mHandler; MSG_WHAT_DEL_BIDDING is public so code outside this class
	 * holding mHandler can post a delete request with the list position in arg1 and a "key=value"
	 * string in obj.
	 */
	private static final int MSG_WHAT_GET_P1_SUCC = 30001;
	private static final int MSG_WHAT_GET_PN_SUCC = 3002;
	public static final int MSG_WHAT_DEL_BIDDING = 3003;
	private static final int MSG_WHAT_DEL_BIDDING_SUCC = 3004;
	private static final int MSG_WHAT_DEL_BIDDING_FAIL = 3005;
	private static final String TAG = "MyOfferActivity_V2";
	private static final String GET_MYBIDDING_ACTION = Constants.SERVER_PROJECT_URL + "/car/mybiddinglistcs/selectList";
	/**
	 * The two delete endpoints; delMyBidding picks the goods one for the key "cgdrbId" and the
	 * transport one for any other key.
	 */
	private static final String DEL_GOODS_BIDDING_ACTION = Constants.SERVER_PROJECT_URL + "/cargo/cargodealreceiptsbiddingcs/drop";
	private static final String DEL_TRANS_BIDDING_ACTION = Constants.SERVER_PROJECT_URL + "/car/carfindreceiptsbiddingcs/drop";
	/**
	 * Sent as the "type" request parameter and echoed back in msg.arg1; the handler treats 1 as
	 * the first tab and any other value as the second.
	 */
	private final static int LOAD_BIDDING_INFO = 1;
	private final static int LOAD_BIDDED_INFO = 2;
	private ViewPager viewPager; // viewpager
	private Button image_back;
	private GlobalApplication gApp;
	/**
	 * Replaced wholesale by the parsed first page, and deletions remove rows from bidList1 by
	 * position.
	 */
	private List<MyBiddingBean2> bidList1 = new ArrayList<MyBiddingBean2>();
	private List<MyBiddingBean2> bidList2 = new ArrayList<MyBiddingBean2>();
	private List<View> views;
	private View tab1, tab2;
	private ListView bidLV1, bidLV2;
	private MyBiddingAdp adp1, adp2;
	private RelativeLayout loadingHeaderRL;
	private RelativeLayout jiaFooter;
	private TextView jiaFooterTV;
	private ProgressBar jiaFooterDig;
	private RelativeLayout yiFooter;
	private TextView yiFooterTV;
	private ProgressBar yiFooterDig;
	/**
	 * A first page with at least this many rows gets a footer, and only lists with a footer can
	 * trigger loading more.
	 */
	private final int PAGESIZE = 8;
	/**
	 * Page counters start at 1 and are incremented on the worker thread before each next-page
	 * request, so the first load-more asks for page 2.
	 */
	private int pageIndex_tab0 = 1, pageIndex_tab1 = 1;
	/**
	 * The loading flags block repeat requests while one is in flight; the has-more flags turn
	 * false once a next page comes back empty.
	 */
	private boolean isLoading_tab0 = false, isLoading_tab1 = false;
	private boolean hasMore_tab0 = true, hasMore_tab1 = true;
	JsonRetUtil jru = null;
	/**
	 * -1 means no deletion is pending; set from arg1 when a delete is requested and reset after a
	 * successful removal.
	 */
	private int delete_bidding_info_pos = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_offer);

		gApp = (GlobalApplication) this.getApplication();

		// 寻找控件
		findView();

		// 初始化viewPager
		initViewPager();

		// 根据消息状态切换到第二页
		if (MsgUtil.chgMsgState(this, getIntent()))
			viewPager.setCurrentItem(1);

		// Created before the requests below start because the handler uses it to parse their
		// responses.
		jru = new JsonRetUtil();

		// 初始化footer view
		initFooterView();

		// Both first-page requests are skipped when the party id is null or empty; initFooterView
		// has already run, so the footers exist by the time the handler may attach them.
		if (gApp.getPartyId() != null && !gApp.getPartyId().equals("")) {
			// 获取竞价中记录
			getBiddingInfoByRetType(LOAD_BIDDING_INFO, false);

			// 获取已完成记录
			getBiddingInfoByRetType(LOAD_BIDDED_INFO, false);
		}
		
		initViewPagerHeader("竞价中", "已完成", viewPager);
	}
	/**
	 * Binds the two tab labels: tapping a label moves the pager to that page, and page changes
	 * update the labels and selection icons through the shared listener.
	 */
	private void initViewPagerHeader(String headerText0, String headerText1, ViewPager _vp) {
		TextView tabTV0 = (TextView)findViewById(R.id.text0);
		TextView tabTV1 = (TextView)findViewById(R.id.text1);
		ImageView selectIV0 = (ImageView)findViewById(R.id.icTab0);
		ImageView selectIV1 = (ImageView)findViewById(R.id.icTab1);
		tabTV0.setText(headerText0);
		tabTV1.setText(headerText1);
		tabTV0.setOnClickListener(new ViewPagerTabTextListener(0, _vp));
		tabTV1.setOnClickListener(new ViewPagerTabTextListener(1, _vp));
		_vp.setOnPageChangeListener(new ViewPagerOnPageChangeListener(this, tabTV0, tabTV1, selectIV0, selectIV1));
	}

	/**
	 * Each list gets its own footer instance because one view can be attached to only one list.
	 */
	public void initFooterView() {
		// 竞价中列表底部加载更多
		jiaFooter = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.list_pulldown_footer, null);
		jiaFooterTV = (TextView) jiaFooter.findViewById(R.id.pulldown_footer_text);
		jiaFooterDig = (ProgressBar) jiaFooter.findViewById(R.id.pulldown_footer_loading);

		// 已完成列表底部加载更多
		yiFooter = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.list_pulldown_footer, null);
		yiFooterTV = (TextView) yiFooter.findViewById(R.id.pulldown_footer_text);
		yiFooterDig = (ProgressBar) yiFooter.findViewById(R.id.pulldown_footer_loading);
	}

	private void findView() {
		image_back = (Button) findViewById(R.id.image_back_ID);
		viewPager = (ViewPager) findViewById(R.id.vp_ID);
		loadingHeaderRL = (RelativeLayout) findViewById(R.id.loadingHeaderRL);
		image_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Runs the delete on a new thread and reports back through mHandler. Success requires the
	 * response to equal exactly {"msg":"ok"}; any other body, a null result or an exception sends
	 * the failure message.
	 */
	private void delMyBidding(final String key, final String value) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = null;

				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("name", gApp.getUserPhoneNum()));
					params.add(new BasicNameValuePair(key, value));

					result = HttpUtil.postRequest(key.equals("cgdrbId") ? DEL_GOODS_BIDDING_ACTION : DEL_TRANS_BIDDING_ACTION, params);
					LogUtil.wzWebLog("MyOfferListAdp", key.equals("cgdrbId") ? DEL_GOODS_BIDDING_ACTION : DEL_TRANS_BIDDING_ACTION, params);
					LogUtil.wzWebLog("MyOfferListAdp", key.equals("cgdrbId") ? DEL_GOODS_BIDDING_ACTION : DEL_TRANS_BIDDING_ACTION, result);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Sits in finally so exactly one result message reaches the handler even when
					// the request throws.
					if (result != null && result.equals("{\"msg\":\"ok\"}"))
						mHandler.sendEmptyMessage(MSG_WHAT_DEL_BIDDING_SUCC);
					else
						mHandler.sendEmptyMessage(MSG_WHAT_DEL_BIDDING_FAIL);
				}
			}
		}).start();
	}

	/**
	 * Both pages inflate the same layout, so each ListView is looked up inside its own inflated
	 * page rather than in the activity.
	 */
	private void initViewPager() {
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		tab1 = inflater.inflate(R.layout.order_list, null);
		tab2 = inflater.inflate(R.layout.order_list, null);

		bidLV1 = (ListView) tab1.findViewById(R.id.remarkLV);
		bidLV2 = (ListView) tab2.findViewById(R.id.remarkLV);
		views.add(tab1);
		views.add(tab2);

		viewPager.setAdapter(new MyViewPagerAdapter(views));

		viewPager.setCurrentItem(0);
	}

	/**
	 * Pages over a fixed list of prebuilt views: instantiateItem attaches the stored view instead
	 * of creating one, and returns it as the key object, which is why isViewFromObject compares
	 * identity.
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
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * isChangePage false loads the first page and shows the loading header; true loads the next
	 * page behind the list footer.
	 */
	private void getBiddingInfoByRetType(final int _retType, final boolean isChangePage) {
		if (!isChangePage)
			loadingHeaderRL.setVisibility(View.VISIBLE);

		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = null;

				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					String partyId = gApp.getPartyId();
					params.add(new BasicNameValuePair("carOwnerPartyId", partyId));
					String userPhoneNum = gApp.getUserPhoneNum();
					params.add(new BasicNameValuePair("name", userPhoneNum));
					params.add(new BasicNameValuePair("pageSize", "" + PAGESIZE));
					String retTypeText = "" + _retType;
					params.add(new BasicNameValuePair("type", retTypeText));
					// Example: type 1 with isChangePage true and pageIndex_tab0 at 1 increments it
					// to 2 and sends "2"; a first-page load sends the current value unchanged.
					String pageIndexText = (_retType == 1 ? "" + (isChangePage ? ++pageIndex_tab0 : pageIndex_tab0) : "" + (isChangePage ? ++pageIndex_tab1 : pageIndex_tab1));
					params.add(new BasicNameValuePair("currentPage", pageIndexText));

					result = HttpUtil.postRequest(GET_MYBIDDING_ACTION, params);
					LogUtil.wzWebLog(TAG, GET_MYBIDDING_ACTION, params);
					LogUtil.wzWebLog(TAG, GET_MYBIDDING_ACTION, result);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Marker strings are checked in order: exception → 4005, sorry → 4004, relogin
					// → 4001; any other body is forwarded with the type in arg1. A null result,
					// from no response or an exception before assignment, becomes 4004.
					if (result != null) {
						if (result.contains("{\"msg\":\"Exception\"}")) {
							MyOfferActivity_V2.this.mHandler.sendEmptyMessage(4005);
						}

						else if (result.contains("{\"msg\":\"sorry\"}")) {
							mHandler.sendEmptyMessage(4004);
						}

						else if (result.contains("{\"msg\":\"relogin\"}")) {
							mHandler.sendEmptyMessage(4001);
						} else {
							Message msg = new Message();
							msg.obj = result;
							msg.arg1 = _retType;
							msg.what = !isChangePage ? MSG_WHAT_GET_P1_SUCC : MSG_WHAT_GET_PN_SUCC;
							mHandler.sendMessage(msg);
						}
					} else {
						mHandler.sendEmptyMessage(4004);
					}
				}
			}
		}).start();
	}

	/**
	 * Built during activity construction on the main thread, so every case below updates views on
	 * the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WHAT_GET_P1_SUCC:
				loadingHeaderRL.setVisibility(View.GONE);

				if (msg.obj != null) {
					if (msg.arg1 == 1) {
						// The footer is added only when the page is full, so a first page shorter
						// than PAGESIZE never triggers load-more; the scroll listener is installed
						// only when rows exist.
						bidList1 = jru.getMyBiddingListFromJs(msg.obj.toString());

						if (bidList1 != null && bidList1.size() > 0) {
							if (bidList1.size() >= PAGESIZE)
								bidLV1.addFooterView(jiaFooter);
							adp1 = new MyBiddingAdp(bidList1, MyOfferActivity_V2.this, mHandler);
							bidLV1.setAdapter(adp1);
							bidLV1.setOnScrollListener(new RemarkOnScrollListener());
						} else {
							Toast.makeText(MyOfferActivity_V2.this, "亲暂无报价记录", Toast.LENGTH_SHORT).show();
						}

					} else {
						bidList2 = jru.getMyBiddingListFromJs(msg.obj.toString());

						if (bidList2 != null && bidList2.size() > 0) {
							if (bidList2.size() >= PAGESIZE)
								bidLV2.addFooterView(yiFooter);
							adp2 = new MyBiddingAdp(bidList2, MyOfferActivity_V2.this, mHandler);
							bidLV2.setAdapter(adp2);
							bidLV2.setOnScrollListener(new RemarkOnScrollListener());
						} else {
							Toast.makeText(MyOfferActivity_V2.this, "亲暂无报价记录", Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			// The loading flag and footer text are reset before parsing, so the next scroll to the
			// bottom can request again unless the page comes back empty.
			case MSG_WHAT_GET_PN_SUCC:
				if (msg.obj != null) {
					if (msg.arg1 == 1) {
						jiaFooterDig.setVisibility(View.GONE);
						jiaFooterTV.setText("更多");
						isLoading_tab0 = false;
						if (msg.obj != null) {
							ArrayList<MyBiddingBean2> moreList = jru.getMyBiddingListFromJs(msg.obj.toString());
							if (moreList != null && moreList.size() > 0) {
								adp1.addItems(moreList);
								adp1.notifyDataSetChanged();
								// Keeps the view near the previously last row; if getCount reports
								// 16 after 8 rows were added, the selection is 16 − 8 − 1 = 7.
								bidLV1.setSelection(adp1.getCount() - moreList.size() - 1);
							} else {
								isLoading_tab0 = false;
								hasMore_tab0 = false;
								jiaFooterTV.setText("没更多了");
							}
						}

					} else {
						yiFooterDig.setVisibility(View.GONE);
						yiFooterTV.setText("更多");
						isLoading_tab1 = false;
						if (msg.obj != null) {
							ArrayList<MyBiddingBean2> moreList = jru.getMyBiddingListFromJs(msg.obj.toString());
							if (moreList != null && moreList.size() > 0) {
								adp2.addItems(moreList);
								adp2.notifyDataSetChanged();
								bidLV2.setSelection(adp2.getCount() - moreList.size() - 1);
							} else {
								isLoading_tab1 = false;
								hasMore_tab1 = false;
								yiFooterTV.setText("没更多了");
							}
						}
					}
				}
				break;
			// The position is stored before the request starts; obj must split on "=" into exactly
			// two parts, otherwise the request is dropped.
			case MSG_WHAT_DEL_BIDDING:
				if (msg.obj != null) {
					delete_bidding_info_pos = msg.arg1;
					String[] args = msg.obj.toString().split("=");
					if (args != null && args.length == 2) {
						delMyBidding(args[0], args[1]);
					}
				}
				break;
			case MSG_WHAT_DEL_BIDDING_SUCC:
				Toast.makeText(MyOfferActivity_V2.this, "退出竞价成功", Toast.LENGTH_SHORT).show();
				// Removal always targets bidList1, the in-progress tab's list, at the stored
				// position, then clears the pending marker.
				if(delete_bidding_info_pos!=-1 && bidList1.size()>0)
				{
					bidList1.remove(delete_bidding_info_pos);
					adp1.notifyDataSetChanged();
					delete_bidding_info_pos = -1;
				}
				break;
			case MSG_WHAT_DEL_BIDDING_FAIL:
				Toast.makeText(MyOfferActivity_V2.this, "退出竞价失败", Toast.LENGTH_SHORT).show();
				break;
			// 网络错误
			case 4999:
				Toast.makeText(MyOfferActivity_V2.this, "网络不给力", Toast.LENGTH_SHORT).show();
				break;
			// 无返回结果或服务端拒绝
			case 4004:
				// Error codes 4004, 4005 and 4001 come from the marker checks in
				// getBiddingInfoByRetType; each hides the first-page loading header.
				loadingHeaderRL.setVisibility(View.GONE);
				Toast.makeText(MyOfferActivity_V2.this, "订单详情获取失败", Toast.LENGTH_SHORT).show();
				break;
			// 服务端异常
			case 4005:
				loadingHeaderRL.setVisibility(View.GONE);
				Toast.makeText(MyOfferActivity_V2.this, "请求出错啦", Toast.LENGTH_SHORT).show();
				break;
			// 需要重新登录
			case 4001:
				loadingHeaderRL.setVisibility(View.GONE);
				Toast.makeText(MyOfferActivity_V2.this, "请重新登录", Toast.LENGTH_SHORT).show();
				// Opens the login screen on top of this activity, which is not finished.
				Intent i = new Intent();
				i.setClass(MyOfferActivity_V2.this, UserLoginActivity.class);
				startActivity(i);
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking, paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 异步加载更多数据
	 */
	class RemarkOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisItem, int visItemCount, int totalItemCount) {
			// The list being scrolled selects which tab's flag, counter and footer are used.
			if (view == bidLV1) {
				// The bottom is reached when first visible plus visible count equals the total,
				// e.g. 0 + 9 of 9 rows (8 items plus footer). This fires on every scroll callback
				// there, so the loading flag suppresses duplicates.
				if ((firstVisItem + visItemCount) == totalItemCount) {
					// A footer is present only when the first page was full, and hasMore_tab0
					// stops requests after an empty page.
					if (bidLV1.getFooterViewsCount() > 0 && hasMore_tab0)
					{
						if (!isLoading_tab0) {
							// The flag is set before the worker thread starts so later scroll
							// callbacks skip until the handler clears it.
							isLoading_tab0 = true;
							getBiddingInfoByRetType(LOAD_BIDDING_INFO, true);
							jiaFooterDig.setVisibility(View.VISIBLE);
							jiaFooterTV.setText("加载中...");
						}

					}
				}
			} else {
				if ((firstVisItem + visItemCount) == totalItemCount) {
					// Same rules as the first tab, using the finished list's footer, counter and
					// flags.
					if (bidLV2.getFooterViewsCount() > 0 && hasMore_tab1)
					{
						if (!isLoading_tab1) {
							isLoading_tab1 = true;
							getBiddingInfoByRetType(LOAD_BIDDED_INFO, true);
							yiFooterDig.setVisibility(View.VISIBLE);
							yiFooterTV.setText("加载中...");
						}

					}
				}
			}
		}

	}

}
