/*
 * Shows the bids or offers for one cargo item as a paged list loaded from a server endpoint, with
 * sort buttons and pull-to-refresh and load-more gestures. loadData, onRefresh and onMore each
 * POST a page request of five rows on a background thread, then hand the parsed list to
 * mUIHandler, which builds the adapter on the main thread. The threads and the handler share
 * goodsresourceofferlist (the latest fetched page), moregoodsofferInfo_list (rows gathered across
 * pages) and pageIndex. A "relogin" reply from loadData or onRefresh opens the login screen
 * instead of showing data.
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
import com.belnerix.app.adapter.GoodsResourceOfferListAdp;
import com.belnerix.app.model.GoodsInfoBean;
import com.belnerix.app.model.GoodsResourceOfferInfoBean;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.widget.PullDownView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GoodsResourceOfferActivity extends Activity implements
		PullDownView.OnPullDownListener, View.OnClickListener {

	/**
	 * Message codes that background fetches send to mUIHandler; 4001, used inline, is the separate
	 * code for the relogin case.
	 */
	private static final int WHAT_DID_LOAD_DATA = 0x1;
	private static final int WHAT_DID_REFRESH = 0x2;
	private static final int WHAT_DID_MORE = 0x3;
	private static final int WHAT_DID_LOAD_DATA_FAIL = 0x4;
	private static final int WHAT_DID_REFRESH_FAIL = 0x5;

	private static final String TAG = "GoodsResourceOfferActivity";
	private Button image_back;
	private Button button_timesort, button_pricesort, button_creditsort;
	private PullDownView pulldownview_goods_resource_manage_offer;
	private ListView listview_grmoffer;
	private String partyId, name;
	private GlobalApplication application;
	private String cgiid;
	private List<GoodsResourceOfferInfoBean> goodsresourceofferlist;
	private GoodsResourceOfferListAdp goodsResourceOfferListAdp;
	private List<GoodsInfoBean> goodsInfo_list;
	private TextView text_title;
	private LinearLayout vp_linearLayout;
	private int load_goodsInfo_type,pos;
	/**
	 * Every page request goes to this one endpoint; only the currentPage parameter changes between
	 * first load, refresh and more.
	 */
	private static String GESGRMOINFODATA_URL = Constants.SERVER_PROJECT_URL
			+ "/cargo/cargoissuelistcs/selectBiddingInfo";
	// 是否要求重新登录
	private boolean flag_relogin = true;
	/**
	 * Last page number requested: 1 after the first load or a refresh, and one higher after each
	 * onMore. onClick reads it to choose between the single latest page and the gathered list.
	 */
	private int pageIndex = 1;
	/**
	 * Rows gathered across pages, fed by the first load, every refresh and every more. onRefresh
	 * replaces it with a new empty list so refreshed rows start a fresh run.
	 */
	private List<GoodsResourceOfferInfoBean> moregoodsofferInfo_list = new ArrayList<GoodsResourceOfferInfoBean>();
	/**
	 * Lets only the first successful loadData copy its page into moregoodsofferInfo_list, so page
	 * 1 is not appended twice.
	 */
	private boolean flag = true;

	/**
	 * Every extra must be read before findView, because findView starts loadData, which sends
	 * cgiid, name and load_goodsInfo_type. A missing extras bundle makes getExtras() return null
	 * and the first read throw.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_resource_manage_offer);
		ActivityA = this;
		application = (GlobalApplication) getApplication();
		partyId = application.getPartyId();
		name = application.getUserPhoneNum();
		cgiid = this.getIntent().getExtras().getString("CgiId");
		goodsInfo_list = (List<GoodsInfoBean>) this.getIntent().getExtras()
				.getSerializable("goodsInfo_list");
		pos = this.getIntent().getExtras().getInt("pos");
		load_goodsInfo_type = this.getIntent().getExtras().getInt("load_goodsInfo_type");
		findView();
	}

	/**
	 * Binds the views and wires the click and pull listeners. goodsresourceofferlist must be
	 * created here before loadData starts, because loadData's failure path reads its size when the
	 * request throws.
	 */
	private void findView() {
		vp_linearLayout = (LinearLayout) this
				.findViewById(R.id.linearLayout1);
		text_title = (TextView) this.findViewById(R.id.text_title_ID);
		image_back = (Button) this.findViewById(R.id.image_back_ID);
		button_timesort = (Button) this.findViewById(R.id.button_timesort_ID);
		button_pricesort = (Button) this.findViewById(R.id.button_pricesort_ID);
		button_creditsort = (Button) this
				.findViewById(R.id.button_creditsort_ID);
		image_back.setOnClickListener(this);
		button_timesort.setOnClickListener(this);
		button_timesort.setTextColor(getResources().getColor(R.color.lightblue));
		button_pricesort.setOnClickListener(this);
		button_creditsort.setOnClickListener(this);
		pulldownview_goods_resource_manage_offer = (PullDownView) this
				.findViewById(R.id.listview_grmoffer_ID);
		goodsresourceofferlist = new ArrayList<GoodsResourceOfferInfoBean>();
		pulldownview_goods_resource_manage_offer.setOnPullDownListener(this);
		listview_grmoffer = pulldownview_goods_resource_manage_offer
				.getListView();
		// In mode 2 the title changes and the sort bar is hidden, so the sort buttons in onClick
		// cannot be reached.
		if(load_goodsInfo_type == 2){
			text_title.setText("交易详情");
			vp_linearLayout.setVisibility(View.GONE);
		}
		// 获取数据
		loadData();
		listview_grmoffer
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
				
					}
				});
	}

	/**
	 * Turns on auto fetch-more with argument 1, then hides and re-shows the footer and the header,
	 * leaving both shown after the first page arrives.
	 */
	private void pulldownview_refresh(PullDownView tab1_list_gm) {
		tab1_list_gm.enableAutoFetchMore(true, 1);
		tab1_list_gm.setHideFooter();
		tab1_list_gm.setShowFooter();
		tab1_list_gm.setHideHeader();
		tab1_list_gm.setShowHeader();
	}

	/**
	 * 加载第一页的数据
	 */
	private void loadData() {
		new Thread(new Runnable() {

			public void run() {
				try {
					List<BasicNameValuePair> reqParams = new ArrayList<BasicNameValuePair>();
					reqParams.add(new BasicNameValuePair("currentPage", "1"));
					reqParams.add(new BasicNameValuePair("pageSize", "5"));
					reqParams.add(new BasicNameValuePair("cgiId", cgiid));
					reqParams.add(new BasicNameValuePair("name", name));
					reqParams.add(new BasicNameValuePair("type",load_goodsInfo_type+""));
					LogUtil.wzWebLog(TAG, GESGRMOINFODATA_URL, reqParams);

					String strResult = HttpUtil.postRequest(
							GESGRMOINFODATA_URL, reqParams);
					LogUtil.wzWebLog(TAG, GESGRMOINFODATA_URL, strResult);

					// The relogin check is a plain substring test on the raw reply, done before
					// any JSON parsing.
					if (strResult.contains("\"msg\":\"relogin\"")) {
						// 需要登录
						Message msg = mUIHandler
								.obtainMessage(4001);
						msg.sendToTarget();
						// Clearing flag_relogin makes the finally block send nothing else, so the
						// relogin screen is the only reaction.
						flag_relogin = false;
					} else {
						JSONObject jsonObject = new JSONObject(strResult);
						goodsresourceofferlist = JSONArray.parseArray(
								jsonObject.getString("Data"),
								GoodsResourceOfferInfoBean.class);
						flag_relogin = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// If parsing throws, flag_relogin keeps its earlier value, true at first, so
					// the list is still checked. It is then the empty list from findView or an
					// earlier page, or null if parseArray returned null. An empty or null list
					// gives WHAT_DID_LOAD_DATA_FAIL and the "no data" toast.
					if (flag_relogin) {
						if (goodsresourceofferlist != null
								&& goodsresourceofferlist.size() > 0) {
							Message msg = mUIHandler
									.obtainMessage(WHAT_DID_LOAD_DATA);
							msg.obj = goodsresourceofferlist;
							if (flag == true) {
								for (GoodsResourceOfferInfoBean goodsInfoBean : goodsresourceofferlist) {
									moregoodsofferInfo_list.add(goodsInfoBean);
								}
								flag = false;
							}

							msg.sendToTarget();
						} else {
							Message msg = mUIHandler
									.obtainMessage(WHAT_DID_LOAD_DATA_FAIL);
							msg.obj = goodsresourceofferlist;
							msg.sendToTarget();
						}
					}
				}
			}
		}).start();
	}

	/**
	 * The page number and gathered list are reset on the calling thread before the request starts,
	 * so an onMore that follows counts from page 1 again.
	 */
	public void onRefresh() {
		pageIndex = 1;
		moregoodsofferInfo_list = new ArrayList<GoodsResourceOfferInfoBean>();
		new Thread(new Runnable() {

			public void run() {
				boolean refreshed = false;
				try {
					List<BasicNameValuePair> reqParams = new ArrayList<BasicNameValuePair>();
					reqParams.add(new BasicNameValuePair("currentPage", "1"));
					reqParams.add(new BasicNameValuePair("pageSize", "5"));
					reqParams.add(new BasicNameValuePair("cgiId", cgiid));
					reqParams.add(new BasicNameValuePair("name", name));
					reqParams.add(new BasicNameValuePair("type",load_goodsInfo_type+""));
					LogUtil.wzWebLog(TAG, GESGRMOINFODATA_URL, reqParams);

					String strResult = HttpUtil.postRequest(
							GESGRMOINFODATA_URL, reqParams);
					LogUtil.wzWebLog(TAG, GESGRMOINFODATA_URL, reqParams);
					if (strResult.contains("\"msg\":\"relogin\"")) {
						// 需要登录
						mUIHandler.obtainMessage(4001).sendToTarget();
					} else {
						JSONObject jsonObject = new JSONObject(strResult);
						goodsresourceofferlist = JSONArray.parseArray(
								jsonObject.getString("Data"),
								GoodsResourceOfferInfoBean.class);
						refreshed = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// refreshed is set only after a reply parses without a relogin, so an
					// exception or relogin leads to the failure branch. Both branches end the
					// refresh animation and the pending more state.
					if (refreshed && goodsresourceofferlist != null
							&& goodsresourceofferlist.size() > 0) {
						Message msg = mUIHandler
								.obtainMessage(WHAT_DID_REFRESH);
						msg.obj = goodsresourceofferlist;
						msg.sendToTarget();
						// 刷新完成
						pulldownview_goods_resource_manage_offer
								.RefreshComplete();
						pulldownview_goods_resource_manage_offer.notifyDidMore();
					} else {
						Message msg = mUIHandler
								.obtainMessage(WHAT_DID_REFRESH_FAIL);
						msg.obj = goodsresourceofferlist;
						msg.sendToTarget();
						// 刷新完成
						pulldownview_goods_resource_manage_offer
								.RefreshComplete();
						pulldownview_goods_resource_manage_offer.notifyDidMore();
					}
				}
			}
		}).start();
	}

	/**
	 * pageIndex goes up before the request, so it stays advanced even if the request fails. For
	 * example, after one failed more from page 1, the next more asks for page 3.
	 */
	public void onMore() {
		pageIndex++;
		new Thread(new Runnable() {

			public void run() {
				boolean loaded = false;
				try {
					List<BasicNameValuePair> reqParams = new ArrayList<BasicNameValuePair>();
					reqParams.add(new BasicNameValuePair("currentPage",
							pageIndex + ""));
					reqParams.add(new BasicNameValuePair("pageSize", "5"));
					reqParams.add(new BasicNameValuePair("cgiId", cgiid));
					reqParams.add(new BasicNameValuePair("name", name));
					reqParams.add(new BasicNameValuePair("type",load_goodsInfo_type+""));
					LogUtil.wzWebLog(TAG, GESGRMOINFODATA_URL, reqParams);

					String strResult = HttpUtil.postRequest(
							GESGRMOINFODATA_URL, reqParams);
					LogUtil.wzWebLog(TAG, GESGRMOINFODATA_URL, strResult);

					// This path has no relogin check, so a relogin reply reaches JSON parsing. Any
					// parse error leaves loaded false.
					JSONObject jsonObject = new JSONObject(strResult);
					goodsresourceofferlist = JSONArray.parseArray(
							jsonObject.getString("Data"),
							GoodsResourceOfferInfoBean.class);
					loaded = true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// An empty, null or failed page calls notifyDidLastMore instead of
					// notifyDidMore.
					if (loaded && goodsresourceofferlist != null
							&& goodsresourceofferlist.size() > 0) {
						Message msg = mUIHandler.obtainMessage(WHAT_DID_MORE);
						msg.obj = goodsresourceofferlist;
						msg.sendToTarget();
						pulldownview_goods_resource_manage_offer.notifyDidMore();
					} else {
						pulldownview_goods_resource_manage_offer
								.notifyDidLastMore();
					}
				}
			}
		}).start();
	}

	/**
	 * 刷新UI
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 需要重新登录
			case 4001: {
				Intent i = new Intent();
				i.setClass(GoodsResourceOfferActivity.this,
						UserLoginActivity.class);
				startActivity(i);
				break;
			}
			// Page 1 is shown with adapter mode 3 and the screen's load_goodsInfo_type. With five
			// rows per page, a full first page of 5 keeps the footer, while 4 or fewer rows remove
			// it because no further page is expected.
			case WHAT_DID_LOAD_DATA:
				if (msg.obj != null) {
					List<GoodsResourceOfferInfoBean> goodsresourceoffer_list = (List<GoodsResourceOfferInfoBean>) msg.obj;
					goodsResourceOfferListAdp = new GoodsResourceOfferListAdp(load_goodsInfo_type,3,
							goodsresourceoffer_list, goodsInfo_list,pos,
							GoodsResourceOfferActivity.this);
					listview_grmoffer.setAdapter(goodsResourceOfferListAdp);
					pulldownview_refresh(pulldownview_goods_resource_manage_offer);
					if (listview_grmoffer.getAdapter().getCount() <= 4) {
						pulldownview_goods_resource_manage_offer.removeFooter();
					} else {
						pulldownview_goods_resource_manage_offer.setShowFooter();
					}
				}
				break;
			// 刷新
			case WHAT_DID_REFRESH:
				if (msg.obj != null) {
					List<GoodsResourceOfferInfoBean> goodsresourceoffer_list = (List<GoodsResourceOfferInfoBean>) msg.obj;
					for (GoodsResourceOfferInfoBean cargoIssueList : goodsresourceoffer_list) {
						moregoodsofferInfo_list.add(cargoIssueList);
					}
					goodsResourceOfferListAdp = new GoodsResourceOfferListAdp(load_goodsInfo_type,3,
							goodsresourceoffer_list, goodsInfo_list,pos,
							GoodsResourceOfferActivity.this);
					listview_grmoffer.setAdapter(goodsResourceOfferListAdp);
					goodsResourceOfferListAdp.notifyDataSetChanged();
				}
				break;
			// 更多
			case WHAT_DID_MORE:
				if (msg.obj != null) {
					List<GoodsResourceOfferInfoBean> goodsresourceoffer_list = (List<GoodsResourceOfferInfoBean>) msg.obj;
					if (goodsresourceoffer_list != null
							&& goodsresourceoffer_list.size() > 0) {
						for (GoodsResourceOfferInfoBean cargoIssueList : goodsresourceoffer_list) {
							moregoodsofferInfo_list.add(cargoIssueList);
						}
					}
					goodsResourceOfferListAdp = new GoodsResourceOfferListAdp(load_goodsInfo_type,3,
							moregoodsofferInfo_list, goodsInfo_list,pos,
							GoodsResourceOfferActivity.this);
					listview_grmoffer.setAdapter(goodsResourceOfferListAdp);
					listview_grmoffer.setSelection(moregoodsofferInfo_list
							.size()
							- (goodsresourceoffer_list.size() - 1));
					goodsResourceOfferListAdp.notifyDataSetChanged();
				}
				break;
			case WHAT_DID_LOAD_DATA_FAIL:
				Toast.makeText(GoodsResourceOfferActivity.this, "暂无数据!",
						Toast.LENGTH_SHORT).show();
				break;
			case WHAT_DID_REFRESH_FAIL:
				Toast.makeText(GoodsResourceOfferActivity.this, "暂无数据!",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	

	/**
	 * Each sort button recolours the bar and its labels, then rebuilds the adapter with first
	 * argument 1 and a second argument of 0, 1 or 2 for time, price or credit. On page 1 it uses
	 * only the latest fetched page and resets the footer by the same 4-row rule. Beyond page 1 it
	 * uses the gathered list and leaves the footer alone.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_timesort_ID:
			vp_linearLayout.setBackgroundResource(R.drawable.bg_title_carres_left);
			button_timesort.setTextColor(getResources().getColor(R.color.lightblue));
			button_pricesort.setTextColor(getResources().getColor(R.color.lightblack));
			button_creditsort.setTextColor(getResources().getColor(R.color.lightblack));
			if (pageIndex == 1) {
				goodsResourceOfferListAdp = new GoodsResourceOfferListAdp(
						1,0, goodsresourceofferlist ,goodsInfo_list,pos,
						GoodsResourceOfferActivity.this);
				listview_grmoffer.setAdapter(goodsResourceOfferListAdp);
				if (listview_grmoffer.getAdapter().getCount() <= 4) {
					pulldownview_goods_resource_manage_offer.removeFooter();
				} else {
					pulldownview_goods_resource_manage_offer.setShowFooter();
				}
				goodsResourceOfferListAdp.notifyDataSetChanged();
			} else if (pageIndex > 1) {
				goodsResourceOfferListAdp = new GoodsResourceOfferListAdp(
						1,0, moregoodsofferInfo_list, goodsInfo_list,pos,
						GoodsResourceOfferActivity.this);
				listview_grmoffer.setAdapter(goodsResourceOfferListAdp);
				goodsResourceOfferListAdp.notifyDataSetChanged();
			}
			break;
		case R.id.button_pricesort_ID:
			vp_linearLayout.setBackgroundResource(R.drawable.bg_title_carres_center);
			button_pricesort.setTextColor(getResources().getColor(R.color.lightblue));
			button_timesort.setTextColor(getResources().getColor(R.color.lightblack));
			button_creditsort.setTextColor(getResources().getColor(R.color.lightblack));
			if (pageIndex == 1) {
				goodsResourceOfferListAdp = new GoodsResourceOfferListAdp(
						1,1, goodsresourceofferlist,goodsInfo_list,pos,
						GoodsResourceOfferActivity.this);
				listview_grmoffer.setAdapter(goodsResourceOfferListAdp);
				if (listview_grmoffer.getAdapter().getCount() <= 4) {
					pulldownview_goods_resource_manage_offer.removeFooter();
				} else {
					pulldownview_goods_resource_manage_offer.setShowFooter();
				}
				goodsResourceOfferListAdp.notifyDataSetChanged();
			} else if (pageIndex > 1) {
				goodsResourceOfferListAdp = new GoodsResourceOfferListAdp(
						1,1, moregoodsofferInfo_list,goodsInfo_list,pos,
						GoodsResourceOfferActivity.this);
				listview_grmoffer.setAdapter(goodsResourceOfferListAdp);
				goodsResourceOfferListAdp.notifyDataSetChanged();
			}	
			break;
		case R.id.button_creditsort_ID:
			vp_linearLayout.setBackgroundResource(R.drawable.bg_title_carres_right);
			button_pricesort.setTextColor(getResources().getColor(R.color.lightblack));
			button_timesort.setTextColor(getResources().getColor(R.color.lightblack));
			button_creditsort.setTextColor(getResources().getColor(R.color.lightblue));
			if (pageIndex == 1) {
				goodsResourceOfferListAdp = new GoodsResourceOfferListAdp(
						1,2, goodsresourceofferlist,goodsInfo_list,pos,
						GoodsResourceOfferActivity.this);
				listview_grmoffer.setAdapter(goodsResourceOfferListAdp);
				if (listview_grmoffer.getAdapter().getCount() <= 4) {
					pulldownview_goods_resource_manage_offer.removeFooter();
				} else {
					pulldownview_goods_resource_manage_offer.setShowFooter();
				}
				goodsResourceOfferListAdp.notifyDataSetChanged();
			} else if (pageIndex > 1) {
				goodsResourceOfferListAdp = new GoodsResourceOfferListAdp(
						1,2, moregoodsofferInfo_list,goodsInfo_list,pos,
						GoodsResourceOfferActivity.this);
				listview_grmoffer.setAdapter(goodsResourceOfferListAdp);
				goodsResourceOfferListAdp.notifyDataSetChanged();
			}
			break;
		case R.id.image_back_ID:
			finish();
			break;
		}
	}
	/**
	 * Back closes this screen directly and consumes the key, so the default back handling never
	 * runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下返回键时
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				return true;
			}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Static handle to the latest instance, set in onCreate. It is never cleared, so it keeps the
	 * last created activity.
	 */
	static Activity ActivityA;

	/**
	 * Only a RESULT_OK reply to request 3018 is forwarded. This screen then returns RESULT_OK with
	 * its own pos under "clickItemPos" and closes, passing the result to whatever started it.
	 * Other results are ignored and the screen stays open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 3018) {
				Intent d = new Intent();
				d.putExtra("clickItemPos", pos);
				setResult(Activity.RESULT_OK, d);
				finish();

		}
	}
}
