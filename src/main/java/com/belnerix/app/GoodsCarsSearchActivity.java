/*
 * Searches cargo-source or vehicle-source listings between a departure and a destination and shows
 * the results in a paged list. onCreate wires the views, the two city pickers and the header mode,
 * then requests page 1. query posts the form fields on a background thread and reports back
 * through mHandler with a numeric code; the handler then builds a new adapter or appends to the
 * current one. pageIndex, isLoading, hasMore and queryFrom/queryTo are shared by query, the
 * handler and the scroll listener, so a page-1 request fixes the route that later load-more pages
 * reuse.
 */
package com.belnerix.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belnerix.app.adapter.SearchGoodsCarsAdp;
import com.belnerix.app.model.SearchGoodsBean;
import com.belnerix.app.util.CityUtil;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.widget.PopCity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GoodsCarsSearchActivity extends Activity {

	private static final String TAG = "GoodsCarsSearchActivity";
	/**
	 * Server endpoint that every search, first page or later page, is posted to as form pairs.
	 */
	private static final String ACTION_SEARCH = Constants.SERVER_PROJECT_URL
			+ "/car/issuesourcecs/searchListBySE";

	/**
	 * Passed as the count argument to CityUtil.initPopWin for both the departure and destination
	 * pickers.
	 */
	private static final int SHOW_CITY_LISTVIEW_COUNT = 2;
	/**
	 * Sent as pageSize. It is also the threshold for the load-more footer: a first page of 6 rows
	 * gets the footer, while a page of 5 is treated as complete.
	 */
	private static final int PAGE_SIZE = 6; // 每页请求量

	// 接受网络回复通知的消息
	public static final int MSG_WHAT_SEARCH_RET_NOTIF_SUCC = 2001; // 发送通知成功
	public static final int MSG_WHAT_SEARCH_RET_NOTIF_FAIL = 2002; // 发送通知失败

	private TextView singleHeaderTextView = null;// 标题
	private TextView leftOnTextView = null;
	private TextView leftOffTextView = null;
	private TextView rightOnTextView = null;
	private TextView rightOffTextView = null;

	private ListView listView;

	/**
	 * Replaced on every non-empty first-page result; load-more replies append to it, which relies
	 * on the scroll listener only being installed once an adapter exists.
	 */
	private SearchGoodsCarsAdp adp = null;
	/**
	 * Inflated once in initFooterView and attached to the list only when a first page comes back
	 * full.
	 */
	private RelativeLayout jiaFooter;// 底部加载更多
	private ProgressBar jiaFooterDig;
	private TextView jiaFooterTV;
	private RelativeLayout loadingHeaderRL;

	/**
	 * Reassigned on each first-page reply, so a parse failure leaves it as an empty list rather
	 * than the previous results.
	 */
	private List<SearchGoodsBean> list = new ArrayList<SearchGoodsBean>();

	/**
	 * These six fields are filled by the picker callbacks from a dash-separated address; only
	 * province and city are shown in the text views.
	 */
	private String fromProvince = "";
	private String fromCityName = "";
	private String fromCountyName = "";
	private String endProvince = "";
	private String endCityName = "";
	private String endCountyName = "";

	// tab初始值
	private int pageIndex = 1;// 第一页
	private TextView fromTV;
	private TextView toTV;
	private ImageView fromToIV;

	private GlobalApplication gApp = null;
	private PopupWindow fromPopWin;
	private PopCity fromPC;
	private PopupWindow toPopWin;
	private PopCity toPC;
	private Button searchBtn;

	/**
	 * True requests "cargosource" and false requests "carsource"; the flag is also passed on to
	 * the adapter through msg.arg1.
	 */
	private boolean isSchGoods = false;

	/**
	 * Cleared when a page comes back empty or with no records; reset to true by every page-1
	 * query.
	 */
	private boolean hasMore = true;
	/**
	 * Set by the scroll listener before a load-more request and cleared by whichever reply ends
	 * it, so only one extra page is in flight at a time.
	 */
	private boolean isLoading = false;

	/**
	 * Route captured by page-1 queries; load-more pages use it, so editing the text views does not
	 * change the route of a list that is already shown.
	 */
	private String queryFrom = "";
	private String queryTo = "";

	@Override
	public void onCreate(Bundle savedInstanceBundle) {
		super.onCreate(savedInstanceBundle);
		setContentView(R.layout.goods_car_query_list);

		findView();

		setLis();

		initFromToPlaceView();

		setPopWinLis();

		initFooterView();// 底部加载更多

		gApp = (GlobalApplication) this.getApplication();

		initHeaderTextViewByType();
		// The first search runs at once with whatever the text views hold, without the
		// empty-departure check that the search button applies.
		query(fromTV.getText().toString(), toTV.getText().toString(), pageIndex);
	}

	/**
	 * Party types "1", "2" or a missing type give two switchable tabs that start on cargo; "5"
	 * gives a fixed cargo header; any other value gives a fixed vehicle header. Each tab click
	 * flips isSchGoods, swaps the on/off views and restarts from page 1.
	 */
	public void initHeaderTextViewByType() {
		String partyType = gApp.getPartyType();
		if (partyType != null && !partyType.equals("")) {
			if (partyType.equals("1") || partyType.equals("2")) {
				singleHeaderTextView.setVisibility(View.GONE);
				leftOnTextView.setVisibility(View.VISIBLE);
				rightOffTextView.setVisibility(View.VISIBLE);
				leftOffTextView.setVisibility(View.GONE);
				rightOnTextView.setVisibility(View.GONE);
				isSchGoods = true;
				rightOffTextView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						isSchGoods = false;
						leftOffTextView.setVisibility(View.VISIBLE);
						rightOnTextView.setVisibility(View.VISIBLE);
						leftOnTextView.setVisibility(View.GONE);
						rightOffTextView.setVisibility(View.GONE);
						// 页卡号重置
						pageIndex = 1;
						// Uses the current text views, not queryFrom/queryTo, so a tab switch also
						// applies any route edited since the last search.
						query(fromTV.getText().toString(), toTV.getText()
								.toString(), pageIndex);
					}
				});
				leftOffTextView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						isSchGoods = true;
						leftOnTextView.setVisibility(View.VISIBLE);
						rightOffTextView.setVisibility(View.VISIBLE);
						leftOffTextView.setVisibility(View.GONE);
						rightOnTextView.setVisibility(View.GONE);
						// 页卡号重置
						pageIndex = 1;
						query(fromTV.getText().toString(), toTV.getText()
								.toString(), pageIndex);
					}
				});
			} else if (partyType.equals("5")) {
				isSchGoods = true;
				singleHeaderTextView.setVisibility(View.VISIBLE);
				leftOnTextView.setVisibility(View.GONE);
				leftOffTextView.setVisibility(View.GONE);
				rightOnTextView.setVisibility(View.GONE);
				rightOffTextView.setVisibility(View.GONE);
				singleHeaderTextView.setText("找货");
			} else {
				isSchGoods = false;
				singleHeaderTextView.setVisibility(View.VISIBLE);
				leftOnTextView.setVisibility(View.GONE);
				leftOffTextView.setVisibility(View.GONE);
				rightOnTextView.setVisibility(View.GONE);
				rightOffTextView.setVisibility(View.GONE);
				singleHeaderTextView.setText("找车");
			}
		} else {
			singleHeaderTextView.setVisibility(View.GONE);
			leftOnTextView.setVisibility(View.VISIBLE);
			rightOffTextView.setVisibility(View.VISIBLE);
			leftOffTextView.setVisibility(View.GONE);
			rightOnTextView.setVisibility(View.GONE);
			isSchGoods = true;
			rightOffTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isSchGoods = false;
					leftOffTextView.setVisibility(View.VISIBLE);
					rightOnTextView.setVisibility(View.VISIBLE);
					leftOnTextView.setVisibility(View.GONE);
					rightOffTextView.setVisibility(View.GONE);
					// 页卡号重置
					pageIndex = 1;
					query(fromTV.getText().toString(), toTV.getText()
							.toString(), pageIndex);
				}
			});
			leftOffTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isSchGoods = true;
					leftOnTextView.setVisibility(View.VISIBLE);
					rightOffTextView.setVisibility(View.VISIBLE);
					leftOffTextView.setVisibility(View.GONE);
					rightOnTextView.setVisibility(View.GONE);
					// 页卡号重置
					pageIndex = 1;
					query(fromTV.getText().toString(), toTV.getText()
							.toString(), pageIndex);
				}
			});
		}
	}

	/**
	 * Only inflates the footer; whether it is attached is decided in the handler per result.
	 */
	public void initFooterView() {
		jiaFooter = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.list_pulldown_footer, null);
		jiaFooterTV = (TextView) jiaFooter
				.findViewById(R.id.pulldown_footer_text);
		jiaFooterDig = (ProgressBar) jiaFooter
				.findViewById(R.id.pulldown_footer_loading);
	}

	private void query(final String from, final String to,
			final int currentPage) {
		// Only page 1 resets paging and records the route; later pages leave hasMore and the
		// stored route unchanged.
		if (currentPage == 1) {
			// 显示加载动画
			loadingHeaderRL.setVisibility(View.VISIBLE);
			hasMore = true;
			queryFrom = from;
			queryTo = to;
		}
		// Copied into a final local so that a tab switch while the request runs cannot change the
		// type sent or the type reported back.
		final boolean schGoods = isSchGoods;

		Thread thread = new Thread() {

			@Override
			public void run() {
				ArrayList<BasicNameValuePair> args = new ArrayList<BasicNameValuePair>();

				args.add(new BasicNameValuePair("startAddress", from));
				args.add(new BasicNameValuePair("endAddress", to));
				// The data type is taken when query is called and is sent back with the reply, so
				// the reply is rendered with the type it was requested for.
				args.add(new BasicNameValuePair("dataType", schGoods ? "cargosource"
						: "carsource"));
				args.add(new BasicNameValuePair("pageSize", String
						.valueOf(PAGE_SIZE)));
				args.add(new BasicNameValuePair("currentPage", ""
						+ currentPage));
				args.add(new BasicNameValuePair("sysName", "velmevex"));
				// The user's phone number from the application object is sent as the name field.
				args.add(new BasicNameValuePair("name", gApp.getUserPhoneNum()));

				String result = null;
				try {
					LogUtil.wzWebLog(TAG, ACTION_SEARCH, args);
					Log.i("searchListBySE", "args:" + args);
					result = HttpUtil.postRequest(ACTION_SEARCH, args);
					Log.i("searchListBySE", "result:" + result);
					LogUtil.wzWebLog(TAG, ACTION_SEARCH, result);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The checks run in this order: exception marker gives 4005, no-record marker
					// gives 4004, relogin marker gives 4001, anything else is data (4000 for page
					// 1, 3999 otherwise). A null result, including one left by a thrown exception,
					// gives 4005.
					if (result != null) {
						if (result.contains("{\"msg\":\"Exception\"}")) {
							// 请求异常
							mHandler.sendEmptyMessage(4005);
						} else if (result.contains("{\"msg\":\"sorry\"}")) {
							// 没记录
							mHandler.sendEmptyMessage(4004);
						} else if (result.contains("{\"msg\":\"relogin\"}")) {
							// 需要重新登录
							mHandler.sendEmptyMessage(4001);
						} else {
							Message msg = new Message();
							if (currentPage == 1) {
								// 首页结果
								msg.what = 4000;
							} else {
								// 加载更多结果
								msg.what = 3999;
							}
							msg.obj = result;
							// The handler turns this back into a boolean for the adapter with
							// msg.arg1 == 1.
							msg.arg1 = schGoods ? 1 : 0;
							mHandler.sendMessage(msg);
						}
					} else {
						mHandler.sendEmptyMessage(4005);
					}
				}
			}
		};
		thread.start();
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every reply, whatever its code, hides the page-1 loading header.
			if (loadingHeaderRL.getVisibility() == View.VISIBLE) {
				loadingHeaderRL.setVisibility(View.GONE);
			}

			switch (msg.what) {
			case 4000:
				if (msg.obj != null) {
					// Starts from an empty list, so a reply without "Data" or one that fails to
					// parse ends in the no-records toast.
					list = new ArrayList<SearchGoodsBean>();
					try {
						JSONObject jObject = JSONObject.parseObject(msg.obj
								.toString());
						if (jObject.containsKey("Data")) {
							list = JSON.parseArray(jObject.getString("Data"),
									SearchGoodsBean.class);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (list != null && list.size() > 0) {
						// Removed before the conditional add so that repeated searches never
						// attach the footer twice.
						listView.removeFooterView(jiaFooter);
						if (list.size() >= PAGE_SIZE) {
							// 加上加载更多的脚步
							listView.addFooterView(jiaFooter);
						}
						// A fresh adapter is built each time, which discards the rows of the
						// previous search.
						adp = new SearchGoodsCarsAdp(list,
								GoodsCarsSearchActivity.this, msg.arg1 == 1,
								mHandler, gApp);
						listView.setAdapter(adp);

						// The load-more listener is only installed after a non-empty first page,
						// so scrolling cannot page before an adapter exists.
						listView.setOnScrollListener(new MyOnScrollListener());
					} else {

						Toast.makeText(GoodsCarsSearchActivity.this,
								"没符合条件的记录", Toast.LENGTH_SHORT).show();
						listView.setAdapter(null);
					}
				}
				break;
			case 3999:
				// Any load-more reply with data restores the footer and ends the loading state
				// before parsing.
				jiaFooterDig.setVisibility(View.GONE);
				jiaFooterTV.setText("更多");
				isLoading = false;
				if (msg.obj != null) {
					// This local list shadows the field; the appended rows go only into the
					// adapter.
					List<SearchGoodsBean> list = new ArrayList<SearchGoodsBean>();
					try {
						JSONObject jObject = JSONObject.parseObject(msg.obj
								.toString());
						if (jObject.containsKey("Data")) {
							list = JSON.parseArray(jObject.getString("Data"),
									SearchGoodsBean.class);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (list != null && list.size() > 0) {

						adp.addItems(list);
						adp.notifyDataSetChanged();
						// Assuming the count grows by the appended rows, 6 old plus 6 new gives 12
						// - 6 - 1 = 5, the last row that was shown before the append.
						listView.setSelection(adp.getCount() - list.size() - 1);
					} else {
						// An empty page stops paging for this search until the next page-1 query.
						hasMore = false;
						jiaFooterTV.setText("没更多了");
					}
				}
				break;
			case MSG_WHAT_SEARCH_RET_NOTIF_SUCC:
				Toast.makeText(GoodsCarsSearchActivity.this, "通知对方成功", Toast.LENGTH_SHORT)
						.show();
				break;
			case MSG_WHAT_SEARCH_RET_NOTIF_FAIL:
				Toast.makeText(GoodsCarsSearchActivity.this, "通知对方失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case 4004:
				// 没记录
				if (isLoading) {
					isLoading = false;
					hasMore = false;
					jiaFooterDig.setVisibility(View.GONE);
					jiaFooterTV.setText("没更多了");
				}
				Toast.makeText(GoodsCarsSearchActivity.this, "暂无记录", Toast.LENGTH_SHORT).show();
				break;
			case 4001:
				// Undoes a pending load-more before going to the login screen.
				endFailedLoadMore();
				Toast.makeText(GoodsCarsSearchActivity.this, "请重新登录", Toast.LENGTH_SHORT)
						.show();
				Intent i = new Intent();
				i.setClass(GoodsCarsSearchActivity.this, UserLoginActivity.class);

				startActivity(i);
				break;
			case 4005:
				endFailedLoadMore();
				Toast.makeText(GoodsCarsSearchActivity.this, "请求异常", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	private void findView() {
		singleHeaderTextView = (TextView) findViewById(R.id.singeTV);
		leftOnTextView = (TextView) findViewById(R.id.leftOnTV);
		leftOffTextView = (TextView) findViewById(R.id.leftOffTV);
		rightOnTextView = (TextView) findViewById(R.id.rightOnTV);
		rightOffTextView = (TextView) findViewById(R.id.rightOffTV);

		listView = (ListView) findViewById(R.id.listView);
		loadingHeaderRL = (RelativeLayout) findViewById(R.id.loadingHeaderRL);

		searchBtn = (Button) findViewById(R.id.searchBtn);
		fromToIV = (ImageView) findViewById(R.id.fromToIV);
	}

	public void back(View view) {
		finish();
	}

	/**
	 * Rolls back the page number so the next scroll retries it: a failed request for page 3 leaves
	 * pageIndex at 2, and the next scroll asks for 3 again. It does nothing when no load-more is
	 * pending.
	 */
	private void endFailedLoadMore() {
		if (isLoading) {
			isLoading = false;
			pageIndex--;
			jiaFooterDig.setVisibility(View.GONE);
			jiaFooterTV.setText("更多");
		}
	}

	public void setLis() {
		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A search without a departure is refused here, before any request is sent.
				if (fromTV.getText().toString().equals("")) {
					Toast.makeText(GoodsCarsSearchActivity.this, "出发地不能为空或全国",
							Toast.LENGTH_SHORT).show();
				} else {
					// 页卡号重置
					pageIndex = 1;
					query(fromTV.getText().toString(), toTV.getText()
							.toString(), pageIndex);
				}
			}
		});

		// The arrow only animates here; the departure and destination are exchanged when the
		// animation ends.
		fromToIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 出发地和目的地对换
				rotateArrow(v, 0f, 180f, 1000);
			}
		});
	}

	/**
	 * Rotates the view about its centre from f to t degrees over d milliseconds. fillAfter is
	 * false, so the arrow returns to its start position; the swap sets text only and leaves the
	 * new search to the user.
	 */
	private void rotateArrow(View v, float f, float t, long d) {
		RotateAnimation anim = new RotateAnimation(f, t, RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
	    anim.setDuration(d);
	    anim.setFillAfter(false);
	    anim.setAnimationListener(new Animation.AnimationListener() {
	     
	     @Override
	     public void onAnimationStart(Animation animation) {}
	     
	     @Override
	     public void onAnimationRepeat(Animation animation) {}
	     
	     @Override
	     public void onAnimationEnd(Animation animation) {
	    	 String addrTmp = fromTV.getText().toString();
	    	 if (toTV.getText().toString().equals("")) {
	    	  fromTV.setText("");
	    	 } else {
	    	  fromTV.setText(toTV.getText().toString());
	    	 }
	    	 toTV.setText(addrTmp);
	     }
	    });
	     
	    v.startAnimation(anim);
		
	}

	// 初始化出发地和目的地
	private void initFromToPlaceView() {
		// 出发地
		fromTV = (TextView) findViewById(R.id.fromTV);
		// 目的地
		toTV = (TextView) findViewById(R.id.toTV);
		// 初始化出发地popwindow
		fromPC = CityUtil.initPopWin(this, SHOW_CITY_LISTVIEW_COUNT);
		// 初始化目的地popwindow
		toPC = CityUtil.initPopWin(this, SHOW_CITY_LISTVIEW_COUNT);

		fromPopWin = fromPC.getPopWin();
		toPopWin = toPC.getPopWin();

		// The departure starts with CityUtil.initFromTV's text; the destination keeps the layout's
		// text.
		fromTV.setText(CityUtil.initFromTV(this));
	}

	// 安装pop win监听
	public void setPopWinLis() {
		/**
		 * 出发地
		 */
		fromTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Made focusable before showing so the picker can take touches and be dismissed by
				// an outside touch.
				fromPopWin.setFocusable(true);
				fromPopWin.showAsDropDown(v);
			}
		});

		/**
		 * 目的地
		 */
		toTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toPopWin.setFocusable(true);
				toPopWin.showAsDropDown(v);
			}
		});

		fromPC.setPopCityListener(new PopCity.PopCityListener() {

			@Override
			public void onSure() {
				// Splits the picker text on "-": "A" sets province A, "A-B" adds city B, and
				// "A-B-C" adds county C; any parts after the third are ignored. Empty text keeps
				// the previous values, and the view is reset to them.
				String addr = fromPC.showTV.getText().toString();
				if (!addr.equals("")) {
					String[] addrs = addr.split("-");
					if (addrs != null && addrs.length > 0) {
						if (addrs.length == 1) {
							fromProvince = addrs[0];
							fromCityName = "";
							fromCountyName = "";
						} else if (addrs.length == 2) {
							fromProvince = addrs[0];
							fromCityName = addrs[1];
							fromCountyName = "";
						} else {
							fromProvince = addrs[0];
							fromCityName = addrs[1];
							fromCountyName = addrs[2];
						}
					}
				}

				fromTV.setText(fromProvince + "" + fromCityName);

			}

			@Override
			public void onClose() {
				LogUtil.wzLog_i(TAG, "select city close");
			}
		});

		toPC.setPopCityListener(new PopCity.PopCityListener() {

			@Override
			public void onSure() {
				String addr = toPC.showTV.getText().toString();
				if (!addr.equals("")) {
					String[] addrs = addr.split("-");
					if (addrs != null && addrs.length > 0) {
						if (addrs.length == 1) {
							endProvince = addrs[0];
							endCityName = "";
							endCountyName = "";
						} else if (addrs.length == 2) {
							endProvince = addrs[0];
							endCityName = addrs[1];
							endCountyName = "";
						} else {
							endProvince = addrs[0];
							endCityName = addrs[1];
							endCountyName = addrs[2];
						}
					}
				}

				// Shows province followed by city; the county is stored but never displayed.
				toTV.setText(endProvince + "" + endCityName);

			}

			@Override
			public void onClose() {
				LogUtil.wzLog_i(TAG, "select city close");
			}
		});
	}

	class MyOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisItem,
				int visItemCount, int totalItemCount) {
			// 上拉加载更多
			if (firstVisItem + visItemCount == totalItemCount && hasMore
					&& !isLoading) {
				// Set before the request starts so that further onScroll calls during the same
				// fling do not request the same page again. Its reply clears it.
				isLoading = true;
				// The page number is raised before the request; a failed reply lowers it again
				// through endFailedLoadMore.
				query(queryFrom, queryTo, ++pageIndex);
				jiaFooterDig.setVisibility(View.VISIBLE);
				jiaFooterTV.setText("加载中...");
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}
}
