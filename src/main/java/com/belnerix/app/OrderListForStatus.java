/*
 * Shows a paged list of orders filtered by an action type and lets the user push status changes on
 * single orders. onCreate reads userType and actionType from the launching Intent, sets the title
 * and calls initData(false), which posts the list request on a worker thread. Each network result
 * comes back to the UI thread as a Message on mHandler, which builds the OrderAdapter from the
 * first page and appends later pages. OrderAdapter is given mHandler; request codes such as
 * MSG_WHAT_JIA_SURE that carry a JSON string lead mHandler to call submitChangeBillStatus, whose
 * reply returns as a success or failure code holding the billId. Paging state (jiaPageIndex,
 * jiaParams, jiaLv_hasMore, jiaLoading) is shared by the scroll listener, the worker threads and
 * the handler.
 */
package com.belnerix.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.belnerix.app.adapter.OrderAdapter;
import com.belnerix.app.model.OrderBean;
import com.belnerix.app.util.CommonUtils;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.JsonRetUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.MsgUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListForStatus extends Activity {
	private static final String TAG = "OrderListForStatus";
	/**
	 * User codes passed to OrderAdapter and to submitChangeBillStatus; submitChangeBillStatus
	 * treats 2 as the yi branch and any other value as the jia branch.
	 */
	private static final int ACTION_USERTYPE_JIA = 1;
	private static final int ACTION_USERTYPE_YI = 2;

	// 初始状态
	public static final int ORDER_INIT_STATUS = 0;

	// 正常的订单状态
	public static final int ORDER_YI_GETGOODS_SUCC_STATUS = 1; // 已装货
	public static final int ORDER_JIA_SENDGOODS_SUCC_STATUS = 2; // 已发货
	public static final int ORDER_YI_SURE_SUCC_STATUS = 3; // 车主已确认
	public static final int ORDER_JIA_SURE_SUCC_STATUS = 4; // 货主已确认

	// 订单异常状态
	public static final int ORDER_EXCHANGE_SUCC_STATUS = 5;
	/**
	 * Status 6 is what both MSG_WHAT_YI_GETGOODS_FAIL_SUCC and MSG_WHAT_JIA_SENDGOODS_FAIL_SUCC
	 * write into the matching row.
	 */
	public static final int ORDER_EXCHANGE_FAIL_STATUS = 6;

	/**
	 * Codes come in request, success and failure groups: the request code carries a JSON string to
	 * submitChangeBillStatus, which answers with the success or failure code chosen from the user
	 * code and newBillStatus.
	 */
	public static final int MSG_WHAT_JIA_SURE = 2000;
	public static final int MSG_WHAT_JIA_SURE_SUCC = 2001;
	public static final int MSG_WHAT_JIA_SURE_FAIL = 2002;
	public static final int MSG_WHAT_YI_SURE = 2003;
	public static final int MSG_WHAT_YI_SURE_SUCC = 2004;
	public static final int MSG_WHAT_YI_SURE_FIAL = 2005;
	/**
	 * onActivityResult compares the request code against MSG_WHAT_JIA_GO_MK and MSG_WHAT_YI_GO_MK
	 * and forwards a match under the matching *_GO_MK_SUCC code.
	 */
	public static final int MSG_WHAT_JIA_GO_MK = 2006;
	public static final int MSG_WHAT_JIA_GO_MK_SUCC = 2007;
	public static final int MSG_WHAT_YI_GO_MK = 2008;
	public static final int MSG_WHAT_YI_GO_MK_SUCC = 2009;

	/**
	 * onActivityResult checks only REQUEST_CODE_JIA_VIEW_DETAIL by name; any request code other
	 * than the three it checks falls to REQUEST_CODE_YI_VIEW_DETAIL_BACK.
	 */
	public static final int REQUEST_CODE_JIA_VIEW_DETAIL = 3001;
	public static final int REQUEST_CODE_YI_VIEW_DETAIL = 3002;
	public static final int REQUEST_CODE_JIA_VIEW_DETAIL_BACK = 3003;
	public static final int REQUEST_CODE_YI_VIEW_DETAIL_BACK = 3004;

	// 待发货操作已装货成功
	public static final int MSG_WHAT_YI_GETGOODS_SUCC = 2016;
	public static final int MSG_WHAT_YI_GETGOODS_SUCC_SUCC = 2017;
	public static final int MSG_WHAT_YI_GETGOODS_SUCC_FAIL = 2018;
	// 待发货操作未装货
	public static final int MSG_WHAT_YI_GETGOODS_FAIL = 2019;
	public static final int MSG_WHAT_YI_GETGOODS_FAIL_SUCC = 2020;
	public static final int MSG_WHAT_YI_GETGOODS_FAIL_FAIL = 2021;
	// 已装货操作已发货成功
	public static final int MSG_WHAT_JIA_SENDGOODS_SUCC = 2022;
	public static final int MSG_WHAT_JIA_SENDGOODS_SUCC_SUCC = 2023;
	public static final int MSG_WHAT_JIA_SENDGOODS_SUCC_FAIL = 2024;
	// 已装货操作车主毁约
	public static final int MSG_WHAT_JIA_SENDGOODS_FAIL = 2025;
	public static final int MSG_WHAT_JIA_SENDGOODS_FAIL_SUCC = 2026;
	public static final int MSG_WHAT_JIA_SENDGOODS_FAIL_FAIL = 2027;

	private TextView headerTV;
	private Button backBtn = null;

	/**
	 * One list view serves both user types; the adapter and paging fields with the jia prefix are
	 * used on the yi path as well.
	 */
	private ListView jiaMkLV = null;
	private ArrayList<OrderBean> jiaList = null;
	private OrderAdapter jiaAdp = null;
	/**
	 * Page number sent as currentPage, starting at 1; pre-incremented before each next-page
	 * request and decremented when a page reply arrives with no obj.
	 */
	private int jiaPageIndex = 1;
	/**
	 * Built on the first load and reused for later pages, where initData replaces index 3 in
	 * place, so the order name, party id, pageSize, currentPage, actionType must stay as added.
	 */
	List<BasicNameValuePair> jiaParams = new ArrayList<BasicNameValuePair>();

	/**
	 * Rows requested per page; also the first-page size needed to attach the footer and the offset
	 * used to re-select after appending.
	 */
	private final int PAGESIZE = 8;
	/**
	 * Inflated in initFooterView and added to the list only when the first page comes back full.
	 */
	private RelativeLayout jiaFooter;
	private ProgressBar jiaFooterDig;
	private TextView jiaFooterTV;
	private RelativeLayout loadingHeaderRL;
	/**
	 * Cleared when the first page is short or a later page parses empty; once false the scroll
	 * listener requests no more pages.
	 */
	private boolean jiaLv_hasMore = true;
	/**
	 * Set in onScroll before initData(true) and cleared when MSG_WHAT_CHGPAGE_SUCC arrives, so
	 * only one page request runs at a time.
	 */
	private boolean jiaLoading = false;

	/**
	 * The first-page code builds a new adapter; the next-page code appends to the existing one.
	 */
	private final int MSG_WHAT_LOAD_SUCC = 5001;
	private final int MSG_WHAT_CHGPAGE_SUCC = 5002;

	/**
	 * The list endpoint is chosen by userType: "jia" picks ACTION_LIST_JIA, any other value
	 * ACTION_LIST_YI.
	 */
	private final String ACTION_LIST_JIA = Constants.SERVER_PROJECT_URL
			+ "/transaction/tradingbillscargocs/searchCargoAndCarFindOrderList";
	private final String ACTION_LIST_YI = Constants.SERVER_PROJECT_URL
			+ "/transaction/tradingbillscarfindcs/searchCargoAndCarFindOrderList";

	/**
	 * One status endpoint for both user types; submitChangeBillStatus tells the table apart with
	 * its tabName parameter.
	 */
	private final String ACTION_CHANGE_BILLSTATUS = Constants.SERVER_PROJECT_URL
			+ "/transaction/tradingbillscargocs/changeOrderStatus";

	private GlobalApplication gapp = null;
	/**
	 * Parses the raw list response into OrderBean lists for both first and later pages.
	 */
	private JsonRetUtil jrutil = new JsonRetUtil();
	/**
	 * Read from the actionType extra with default 0; it picks the title, goes to OrderAdapter and
	 * is sent as the list request's actionType.
	 */
	private int actionType = 0; // 0 全部订单，1 待装货，2 待送达，其他 待评价

	/**
	 * Overwritten in onCreate from the userType extra; "jia" selects the jia endpoint and the
	 * firstOwnerPartyId key, any other value the yi endpoint and secondOwnerPartyId.
	 */
	private String userType = "jia";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list_status);
		gapp = (GlobalApplication) getApplication();
		// Views must be found and the footer inflated before initData, because the handler and
		// scroll listener touch loadingHeaderRL and the footer views.
		findView();
		initFooterView();

		userType = getIntent().getStringExtra("userType");
		actionType = getIntent().getIntExtra("actionType", 0);
		changeTitle(actionType);
		MsgUtil.chgMsgState(this, getIntent());

		// false means first page: the loading header is shown and the parameter list is built
		// rather than patched.
		initData(false);
	}

	/**
	 * Values 0, 1 and 2 get their own titles; every other value gets the last title.
	 */
	private void changeTitle(int _type) {
		if (_type == 0) {
			headerTV.setText("全部订单");
		} else if (_type == 1) {
			headerTV.setText("待装货订单");
		} else if (_type == 2) {
			headerTV.setText("待送达订单");
		} else {
			headerTV.setText("待评价订单");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the call in onResume so MobclickAgent can bracket the time this screen is in
		// front.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void initFooterView() {
		// Inflated with no parent so the first-page handler can add it to the ListView later;
		// onScroll and MSG_WHAT_CHGPAGE_SUCC toggle its progress bar and text.
		jiaFooter = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.list_pulldown_footer, null);
		jiaFooterTV = (TextView) jiaFooter.findViewById(R.id.pulldown_footer_text);
		jiaFooterDig = (ProgressBar) jiaFooter.findViewById(R.id.pulldown_footer_loading);
	}

	/**
	 * 处理列表加载结果与订单状态变更结果
	 */
	private Handler mHandler = new Handler() {
		// Created with the activity, so it runs on the main thread; any message first hides the
		// full loading header, so the first reply of any kind ends the initial spinner.
		public void handleMessage(Message msg) {
			if (loadingHeaderRL.getVisibility() == View.VISIBLE) {
				loadingHeaderRL.setVisibility(View.GONE);
			}
			switch (msg.what) {
			// 未登录或过期
			case 4001:
				Toast.makeText(OrderListForStatus.this, "请重新登录", Toast.LENGTH_SHORT).show();
				// 4001 comes from a relogin reply; the login screen is opened on top and this
				// screen stays in the back stack.
				Intent intent = new Intent();
				intent.setClass(OrderListForStatus.this, UserLoginActivity.class);
				startActivity(intent);
				break;
			// initData sends 4002 for any msg value other than sorry, relogin or Exception.
			case 4002:
				Toast.makeText(OrderListForStatus.this, "记录已存在", Toast.LENGTH_SHORT).show();
				break;
			// 无数据
			case 4004:
				Toast.makeText(OrderListForStatus.this, "暂无记录", Toast.LENGTH_SHORT).show();
				break;
			// 没网络或网络不好
			case 4999:
				Toast.makeText(OrderListForStatus.this, "网络不给力", Toast.LENGTH_SHORT).show();
				break;
			// 后台报错
			case 4005:
				Toast.makeText(OrderListForStatus.this, "订单出错啦", Toast.LENGTH_SHORT).show();
				break;
			// 数据加载成功
			case MSG_WHAT_LOAD_SUCC:
				// obj is the whole response string forwarded by initData; it is parsed here on the
				// UI thread.
				if (msg.obj != null) {
					jiaList = jrutil.getOrderListFromjs(msg.obj.toString());
					if (jiaList != null && jiaList.size() > 0) {
						// The footer goes on only when the first page came back full (8 rows or
						// more). A shorter first page shows no "more" footer and ends paging.
						if (jiaList.size() >= PAGESIZE) {
							jiaMkLV.addFooterView(jiaFooter);
						} else {
							jiaLv_hasMore = false;
						}
						// The adapter receives mHandler, the 1 or 2 user code derived from
						// userType, and actionType.
						jiaAdp = new OrderAdapter(OrderListForStatus.this, jiaList, mHandler,
								(userType.equals("jia") ? ACTION_USERTYPE_JIA : ACTION_USERTYPE_YI), actionType);
						jiaMkLV.setAdapter(jiaAdp);
						// Scroll paging is attached only after a non-empty first page, so an empty
						// list never triggers next-page loads.
						jiaMkLV.setOnScrollListener(new RemarkOnScrollListener());
					} else {
						Toast.makeText(OrderListForStatus.this, "暂无订单", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// 加载下一页
			case MSG_WHAT_CHGPAGE_SUCC:
				// The footer and loading flag reset for every page reply, including empty and
				// failed ones, so a later scroll can try again.
				jiaFooterDig.setVisibility(View.GONE);
				jiaFooterTV.setText("更多");
				jiaLoading = false;
				if (msg.obj != null) {
					ArrayList<OrderBean> _list = jrutil.getOrderListFromjs(msg.obj.toString());
					if (_list != null && _list.size() > 0) {
						jiaAdp.addItems(_list);
						jiaAdp.notifyDataSetChanged();
						// Selects the row just before the new page: with 16 rows after the second
						// page of 8, 16-8-1=7 is the last row of the first page; negative results
						// clamp to 0.
						jiaMkLV.setSelection((jiaAdp.getCount() - PAGESIZE - 1 >= 0)
								? jiaAdp.getCount() - PAGESIZE - 1 : 0);
					} else {
						jiaLv_hasMore = false;
						jiaFooterTV.setText("没更多了");
					}
				} else {
					// A reply with no obj is the failure path from initData; rolling back means a
					// page-2 request that failed leaves the index at 1, so the next scroll asks
					// for page 2 again.
					jiaPageIndex--;
				}
				break;
			// 货主确认
			case MSG_WHAT_JIA_SURE:
				if (msg.obj != null) {
					// obj is the JSON string that submitChangeBillStatus parses for billId,
					// actionType, newBillStatus and newRemarkStatus.
					submitChangeBillStatus(ACTION_USERTYPE_JIA, msg.obj.toString());
				}
				break;
			// 货主确认成功
			case MSG_WHAT_JIA_SURE_SUCC:
				Toast.makeText(OrderListForStatus.this, "确定成功", Toast.LENGTH_SHORT).show();
				// Each successful change decrements one named counter in the application's undo
				// map: AffirmCount1 here, AffirmCount2 for the yi confirmation, TradingBillCount2
				// for both GETGOODS outcomes and TradingBillCount1 for both SENDGOODS outcomes.
				gapp.setUndoMap(CommonUtils.decreaseUndoCountByKey(gapp.getUndoMap(), "AffirmCount1"));
				// obj is the billId returned by submitChangeBillStatus; the list is redrawn only
				// when changeOrderStateByID reports that it changed a row.
				if (jiaAdp.changeOrderStateByID(ORDER_JIA_SURE_SUCC_STATUS, msg.obj.toString())) {
					jiaAdp.notifyDataSetChanged();
				}
				break;
			// 车主确认
			case MSG_WHAT_YI_SURE:
				if (msg.obj != null) {
					submitChangeBillStatus(ACTION_USERTYPE_YI, msg.obj.toString());
				}
				break;
			// 车主确认成功
			case MSG_WHAT_YI_SURE_SUCC:
				Toast.makeText(OrderListForStatus.this, "确定成功", Toast.LENGTH_SHORT).show();
				gapp.setUndoMap(CommonUtils.decreaseUndoCountByKey(gapp.getUndoMap(), "AffirmCount2"));
				if (jiaAdp.changeOrderStateByID(ORDER_YI_SURE_SUCC_STATUS, msg.obj.toString())) {
					jiaAdp.notifyDataSetChanged();
				}
				break;
			// Both confirmation failures share one toast and change no rows.
			case MSG_WHAT_JIA_SURE_FAIL:
			case MSG_WHAT_YI_SURE_FIAL:
				Toast.makeText(OrderListForStatus.this, "确定失败", Toast.LENGTH_SHORT).show();
				break;
			// 待发货装货成功
			case MSG_WHAT_YI_GETGOODS_SUCC:
				if (msg.obj != null) {
					// GETGOODS_SUCC and GETGOODS_FAIL both submit with the yi code; the
					// newBillStatus inside the JSON decides which reply code comes back.
					submitChangeBillStatus(ACTION_USERTYPE_YI, msg.obj.toString());
				}

				break;
			case MSG_WHAT_YI_GETGOODS_SUCC_SUCC:
				Toast.makeText(OrderListForStatus.this, "已装货操作成功", Toast.LENGTH_SHORT).show();
				gapp.setUndoMap(CommonUtils.decreaseUndoCountByKey(gapp.getUndoMap(), "TradingBillCount2"));

				if (jiaAdp.changeOrderStateByID(ORDER_YI_GETGOODS_SUCC_STATUS, msg.obj.toString())) {
					jiaAdp.notifyDataSetChanged();
				}
				break;
			case MSG_WHAT_YI_GETGOODS_SUCC_FAIL:
				Toast.makeText(OrderListForStatus.this, "已装货操作失败", Toast.LENGTH_SHORT).show();
				break;
			// 待发货未装货
			case MSG_WHAT_YI_GETGOODS_FAIL:
				if (msg.obj != null) {
					submitChangeBillStatus(ACTION_USERTYPE_YI, msg.obj.toString());
				}
				break;
			case MSG_WHAT_YI_GETGOODS_FAIL_SUCC:
				Toast.makeText(OrderListForStatus.this, "未装货操作成功", Toast.LENGTH_SHORT).show();
				gapp.setUndoMap(CommonUtils.decreaseUndoCountByKey(gapp.getUndoMap(), "TradingBillCount2"));
				// A successful not-loaded change moves the row to status 6, not back to an earlier
				// state.
				if (jiaAdp.changeOrderStateByID(ORDER_EXCHANGE_FAIL_STATUS, msg.obj.toString())) {
					jiaAdp.notifyDataSetChanged();
				}
				break;
			case MSG_WHAT_YI_GETGOODS_FAIL_FAIL:
				Toast.makeText(OrderListForStatus.this, "未装货操作失败", Toast.LENGTH_SHORT).show();
				break;
			// 已装货发货成功
			case MSG_WHAT_JIA_SENDGOODS_SUCC:
				if (msg.obj != null) {
					submitChangeBillStatus(ACTION_USERTYPE_JIA, msg.obj.toString());
				}
				break;
			case MSG_WHAT_JIA_SENDGOODS_SUCC_SUCC:
				Toast.makeText(OrderListForStatus.this, "已发货操作成功", Toast.LENGTH_SHORT).show();
				gapp.setUndoMap(CommonUtils.decreaseUndoCountByKey(gapp.getUndoMap(), "TradingBillCount1"));
				if (jiaAdp.changeOrderStateByID(ORDER_JIA_SENDGOODS_SUCC_STATUS, msg.obj.toString())) {
					jiaAdp.notifyDataSetChanged();
				}
				break;
			case MSG_WHAT_JIA_SENDGOODS_SUCC_FAIL:
				Toast.makeText(OrderListForStatus.this, "已发货操作失败", Toast.LENGTH_SHORT).show();
				break;
			// 车主毁约
			case MSG_WHAT_JIA_SENDGOODS_FAIL:
				if (msg.obj != null) {
					submitChangeBillStatus(ACTION_USERTYPE_JIA, msg.obj.toString());
				}
				break;
			case MSG_WHAT_JIA_SENDGOODS_FAIL_SUCC:
				Toast.makeText(OrderListForStatus.this, "车主毁约操作成功", Toast.LENGTH_SHORT).show();
				gapp.setUndoMap(CommonUtils.decreaseUndoCountByKey(gapp.getUndoMap(), "TradingBillCount1"));
				if (jiaAdp.changeOrderStateByID(ORDER_EXCHANGE_FAIL_STATUS, msg.obj.toString())) {
					jiaAdp.notifyDataSetChanged();
				}
				break;
			case MSG_WHAT_JIA_SENDGOODS_FAIL_FAIL:
				Toast.makeText(OrderListForStatus.this, "车主毁约操作失败", Toast.LENGTH_SHORT).show();
				break;
			// Remark更新了状态
			case MSG_WHAT_JIA_GO_MK_SUCC:
				// arg1 carries the remark status read in onActivityResult, which defaults to 3
				// when the extra is missing.
				LogUtil.wzLog_i(TAG, "arg1=" + msg.arg1 + ";billId=" + msg.obj);
				if (jiaAdp.changeOrderRemarkStatus(msg.arg1, msg.obj.toString())) {
					jiaAdp.notifyDataSetChanged();
				}
				break;

			case MSG_WHAT_YI_GO_MK_SUCC:
				LogUtil.wzLog_i(TAG, "arg1=" + msg.arg1 + ";billId=" + msg.obj);
				if (jiaAdp.changeOrderRemarkStatus(msg.arg1, msg.obj.toString())) {
					jiaAdp.notifyDataSetChanged();
				}
				break;
			// 其余页面回流数据操作
			case REQUEST_CODE_JIA_VIEW_DETAIL_BACK:
				// arg1 is the newBillStatus extra from the detail screen, defaulting to 1, and is
				// applied to the row as is.
				if (jiaAdp.changeOrderStateByID(msg.arg1, msg.obj.toString())) {
					jiaAdp.notifyDataSetChanged();
				}
				break;
			case REQUEST_CODE_YI_VIEW_DETAIL_BACK:
				if (jiaAdp.changeOrderStateByID(msg.arg1, msg.obj.toString())) {
					jiaAdp.notifyDataSetChanged();
				}
				break;
			// Unmatched codes, including a success message whose what stayed 0, are ignored apart
			// from hiding the loading header.
			default:
				break;
			}
		}
	};

	/**
	 * 提交改变订单状态
	 * 
	 * @param userType
	 *            货主push=1 车主push=2
	 * @param json
	 *            包含billId、actionType、newBillStatus、newRemarkStatus的JSON
	 */
	public void submitChangeBillStatus(final int userType, final String json) {
		// Each call starts its own thread, and results reach the UI only through mHandler.
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				String result = null;
				String billId = "";
				String actionType = "";
				// 0 stands for an absent status; a status not matched by the branches below leaves
				// the reply's what at 0.
				int newBillStatus = 0;
				int newRemarkStatus = 0;
				try {
					JSONObject jo = new JSONObject(json);
					if (jo.has("billId")) {
						billId = (!jo.getString("billId").equals("")) ? jo.getString("billId") : "";
					}
					if (jo.has("actionType")) {
						actionType = (!jo.getString("actionType").equals("")) ? jo.getString("actionType") : "";
					}
					if (jo.has("newBillStatus")) {
						// The value is read as a string to test for empty, then again as an int; a
						// non-numeric string throws, skips the post, and the null result makes
						// finally send 4999.
						newBillStatus = (!jo.getString("newBillStatus").equals("")) ? jo.getInt("newBillStatus") : 0;
					}
					if (jo.has("newRemarkStatus")) {
						newRemarkStatus = (!jo.getString("newRemarkStatus").equals("")) ? jo.getInt("newRemarkStatus")
								: 0;
					}
					// 改变状态
					// name（当前用户的手机号）
					// actionType（操作类型）
					// billId（运单ID）
					// tabName（billId以CG开头为cargo，否则为carfind）
					// newStatus（actionType为3时为评价状态，否则为订单状态）
					ArrayList<BasicNameValuePair> delParams = new ArrayList<BasicNameValuePair>();
					delParams.add(new BasicNameValuePair("name", gapp.getUserPhoneNum()));
					delParams.add(new BasicNameValuePair("actionType", actionType + ""));
					delParams.add(new BasicNameValuePair("billId", billId));
					if (billId.startsWith("CG")) {
						delParams.add(new BasicNameValuePair("tabName", "cargo"));
					} else {
						delParams.add(new BasicNameValuePair("tabName", "carfind"));
					}

					if (actionType.equals("3")) {
						delParams.add(new BasicNameValuePair("newStatus", newRemarkStatus + ""));
					} else {
						delParams.add(new BasicNameValuePair("newStatus", newBillStatus + ""));
					}
					LogUtil.wzLog_i(TAG, " 改变状态接口参数：" + delParams.toString());
					// Blocking post on this worker thread; any exception leaves result null.
					result = HttpUtil.postRequest(ACTION_CHANGE_BILLSTATUS, delParams);
					LogUtil.wzLog_i(TAG, "change status result=" + result);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The reply is handled in finally, so a failure before or during the post
					// still reaches the UI: a null result sends 4999.
					if (result != null) {
						try {
							JSONObject jo = new JSONObject(result.toString());
							// A reply without a msg key sends nothing at all.
							if (jo.has("msg")) {
								String msg = jo.getString("msg");
								if (msg != null) {
									if (msg.equals("ok")) {
										Message message = new Message();
										// For example userType 2 with newBillStatus 6 yields
										// MSG_WHAT_YI_GETGOODS_FAIL_SUCC on ok and
										// MSG_WHAT_YI_GETGOODS_FAIL_FAIL on sorry.
										if (userType == 2) {
											if (newBillStatus == 1) {
												message.what = MSG_WHAT_YI_GETGOODS_SUCC_SUCC;
											} else if (newBillStatus == 3) {
												message.what = MSG_WHAT_YI_SURE_SUCC;
											} else if (newBillStatus == 6) {
												message.what = MSG_WHAT_YI_GETGOODS_FAIL_SUCC;
											}
										} else {
											if (newBillStatus == 2) {
												message.what = MSG_WHAT_JIA_SENDGOODS_SUCC_SUCC;
											} else if (newBillStatus == 4) {
												message.what = MSG_WHAT_JIA_SURE_SUCC;
											} else if (newBillStatus == 6) {
												message.what = MSG_WHAT_JIA_SENDGOODS_FAIL_SUCC;
											}
										}
										// The billId, not the JSON, goes back as obj; the success
										// cases use it to find the row to update.
										message.obj = billId;
										mHandler.sendMessage(message);
									} else if (msg.equals("sorry")) {
										Message failMessage = new Message();
										if (userType == 2) {
											if (newBillStatus == 1) {
												failMessage.what = MSG_WHAT_YI_GETGOODS_SUCC_FAIL;
											} else if (newBillStatus == 3) {
												failMessage.what = MSG_WHAT_YI_SURE_FIAL;
											} else if (newBillStatus == 6) {
												failMessage.what = MSG_WHAT_YI_GETGOODS_FAIL_FAIL;
											}
										} else {
											if (newBillStatus == 2) {
												failMessage.what = MSG_WHAT_JIA_SENDGOODS_SUCC_FAIL;
											} else if (newBillStatus == 4) {
												failMessage.what = MSG_WHAT_JIA_SURE_FAIL;
											} else if (newBillStatus == 6) {
												failMessage.what = MSG_WHAT_JIA_SENDGOODS_FAIL_FAIL;
											}
										}
										failMessage.obj = billId;
										mHandler.sendMessage(failMessage);
									} else if (msg.equals("Exception")) {
										mHandler.sendEmptyMessage(4005);
									} else if (msg.equals("relogin")) {
										mHandler.sendEmptyMessage(4001);
									}
								} else {
									mHandler.sendEmptyMessage(4999);
								}
							}
						} catch (Exception e) {
							// A reply that is not valid JSON is reported the same way as no reply.
							e.printStackTrace();
							mHandler.sendEmptyMessage(4999);
						}
					} else {
						mHandler.sendEmptyMessage(4999);
					}
				}
			}
		});
		t.start();
	}

	/**
	 * 单子列表数据查询
	 */
	public void initData(final boolean isNextPage) {
		// Only the first load shows the full loading header; next pages rely on the footer spinner
		// set in onScroll.
		if (!isNextPage) {
			loadingHeaderRL.setVisibility(View.VISIBLE);
		}
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				String result = null;
				try {
					// Both branches add the same five parameters and differ only in the party-id
					// key; the next-page branch pre-increments jiaPageIndex, so page 1 becomes a
					// request for page 2.
					if (userType.equals("jia")) {
						if (!isNextPage) {
							jiaParams.add(new BasicNameValuePair("name", gapp.getUserPhoneNum()));
							jiaParams.add(new BasicNameValuePair("firstOwnerPartyId", gapp.getPartyId()));
							jiaParams.add(new BasicNameValuePair("pageSize", PAGESIZE + ""));
							jiaParams.add(new BasicNameValuePair("currentPage", jiaPageIndex + ""));
							jiaParams.add(new BasicNameValuePair("actionType", actionType + ""));
						} else {
							jiaParams.set(3, new BasicNameValuePair("currentPage", (++jiaPageIndex) + ""));
						}
					} else {
						if (!isNextPage) {
							jiaParams = new ArrayList<BasicNameValuePair>();
							jiaParams.add(new BasicNameValuePair("name", gapp.getUserPhoneNum()));
							jiaParams.add(new BasicNameValuePair("secondOwnerPartyId", gapp.getPartyId()));
							jiaParams.add(new BasicNameValuePair("pageSize", PAGESIZE + ""));
							jiaParams.add(new BasicNameValuePair("currentPage", jiaPageIndex + ""));
							jiaParams.add(new BasicNameValuePair("actionType", actionType + ""));
						} else {
							jiaParams.set(3, new BasicNameValuePair("currentPage", (++jiaPageIndex) + ""));
						}
					}
					LogUtil.wzWebLog(TAG, (userType.equals("jia") ? ACTION_LIST_JIA : ACTION_LIST_YI), jiaParams);
					result = HttpUtil.postRequest((userType.equals("jia") ? ACTION_LIST_JIA : ACTION_LIST_YI),
							jiaParams);
					LogUtil.wzWebLog(TAG, (userType.equals("jia") ? ACTION_LIST_JIA : ACTION_LIST_YI), result);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (result != null) {
						try {
							String jsonStr = result.toString();
							JSONObject jo = new JSONObject(jsonStr);
							// msg and cargolist are checked separately, so a reply carrying both
							// triggers a toast code and a list message.
							if (jo.has("msg")) {
								String msg = jo.getString("msg");
								if (msg != null) {
									if (msg.equals("sorry")) {
										mHandler.sendEmptyMessage(4004);
									} else if (msg.equals("relogin")) {
										mHandler.sendEmptyMessage(4001);
									} else if (msg.equals("Exception")) {
										mHandler.sendEmptyMessage(4005);
									} else {
										mHandler.sendEmptyMessage(4002);
									}
								} else {
									mHandler.sendEmptyMessage(4999);
								}
							}
							// A cargolist key means list data; the whole response string is
							// forwarded as obj rather than the parsed object.
							if (jo.has("cargolist")) {
								Message mg = new Message();
								mg.obj = result;
								if (!isNextPage) {
									mg.what = MSG_WHAT_LOAD_SUCC;
								} else {
									mg.what = MSG_WHAT_CHGPAGE_SUCC;
								}
								mHandler.sendMessage(mg);
							} else if (isNextPage) {
								mHandler.sendEmptyMessage(MSG_WHAT_CHGPAGE_SUCC);
							}
						} catch (JSONException e) {
							// A malformed next-page reply is handled like a missing page.
							e.printStackTrace();
							if (isNextPage) {
								mHandler.sendEmptyMessage(MSG_WHAT_CHGPAGE_SUCC);
							}
						}
					} else {
						// No response sends 4999 for the toast and, for a next page, a second
						// message to reset paging.
						mHandler.sendEmptyMessage(4999);
						if (isNextPage) {
							mHandler.sendEmptyMessage(MSG_WHAT_CHGPAGE_SUCC);
						}
					}
				}
			}
		});
		t.start();
	}

	private void findView() {
		headerTV = (TextView) findViewById(R.id.headerTV);
		jiaMkLV = (ListView) findViewById(R.id.orderLV);
		loadingHeaderRL = (RelativeLayout) this.findViewById(R.id.loadingHeaderRL);
		backBtn = (Button) findViewById(R.id.backBtn);
		// The back button only closes this screen; no result is set.
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 从其他页面返回时根据返回的状态更新对应订单
	 */
	@Override
	protected void onActivityResult(int req_code, int result_code, Intent data) {
		super.onActivityResult(req_code, result_code, data);
		// Only RESULT_OK results that carry a billId extra are forwarded; the request code picks
		// both the extra read and the handler code.
		if (result_code == RESULT_OK) {
			if (data != null) {
				if (data.hasExtra("billId")) {
					Message msg = new Message();
					msg.obj = data.getStringExtra("billId");
					LogUtil.wzLog_i(TAG, "remark billId back :" + msg.obj);
					if (req_code == MSG_WHAT_JIA_GO_MK) {
						msg.arg1 = data.getIntExtra("new_rmkstatus", 3);
						msg.what = MSG_WHAT_JIA_GO_MK_SUCC;
					} else if (req_code == MSG_WHAT_YI_GO_MK) {
						msg.arg1 = data.getIntExtra("new_rmkstatus", 3);
						msg.what = MSG_WHAT_YI_GO_MK_SUCC;
					} else if (req_code == REQUEST_CODE_JIA_VIEW_DETAIL) {
						msg.arg1 = data.getIntExtra("newBillStatus", 1);
						msg.what = REQUEST_CODE_JIA_VIEW_DETAIL_BACK;
					} else {
						msg.arg1 = data.getIntExtra("newBillStatus", 1);
						msg.what = REQUEST_CODE_YI_VIEW_DETAIL_BACK;
					}
					mHandler.sendMessage(msg);
				}
			}
		}
	}

	// 滚动到底部时加载下一页
	class RemarkOnScrollListener implements AbsListView.OnScrollListener {

		public RemarkOnScrollListener() {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisItem, int visItemCount, int totalItemCount) {
			// The list end is in view when first plus visible equals total, footer included: first
			// 1, visible 8, total 9 means the last row shows.
			if (firstVisItem + visItemCount == totalItemCount && jiaLv_hasMore && !jiaLoading) {
				// The flag is set before the request starts, so further scroll callbacks during
				// the request do nothing.
				jiaLoading = true;
				initData(true);
				jiaFooterDig.setVisibility(View.VISIBLE);
				jiaFooterTV.setText("加载中...");
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView arg0, int arg1) {
		}

	}
}
