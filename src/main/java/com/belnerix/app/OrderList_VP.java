/*
 * Shows one party's orders as a paged list and lets the list change an order's status on the
 * server. The two network paths, initData for list pages and submitChangeBillStatus for status
 * changes, run on background threads and report back only by sending messages to mHandler.
 * mHandler runs on the main thread: it builds or extends the OrderAdapter, updates the undo counts
 * kept in GlobalApplication, and passes request messages carrying JSON on to
 * submitChangeBillStatus. Paging state (jiaParams, jiaPageIndex, jiaLoading, jiaLv_hasMore) is
 * shared by the scroll listener, the loader thread and the handler. A broadcast receiver,
 * registered in onResume and removed in onPause, shows a message banner or opens the login screen.
 */
package com.belnerix.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

public class OrderList_VP extends Activity
{
	private final String TAG = "OrderList_VP";
	private ListView jiaMkLV = null;
	/**
	 * Replaced by the parsed first page on each first-page load; later pages are added through
	 * jiaAdp.addItems instead of being assigned here.
	 */
	private ArrayList<OrderBean> jiaList = null;
	private OrderAdapter jiaAdp = null;
	/**
	 * Page number sent as currentPage, starting at 1. It is raised before each next-page request
	 * and lowered again when that page does not arrive.
	 */
	private int jiaPageIndex = 1;
	/**
	 * Request body for every list call. The first load builds it in a fixed order (name, party id,
	 * pageSize, currentPage, actionType), so index 3 is currentPage, which next-page loads
	 * overwrite in place; changing that order breaks paging.
	 */
	List<BasicNameValuePair> jiaParams = new ArrayList<BasicNameValuePair>();
	/**
	 * Rows asked for per page. A first page shorter than this turns paging off, and the handler
	 * also uses it to scroll back after an append.
	 */
	private final int PAGESIZE = 8;
	/**
	 * Cleared when a first page has fewer than PAGESIZE rows or a next page comes back empty; once
	 * false, onScroll stops asking for pages.
	 */
	private boolean jiaLv_hasMore = true;
	/**
	 * True from the moment onScroll starts a page request until the handler or the rollback in
	 * initData clears it.
	 */
	private boolean jiaLoading = false;

	public static final int MSG_WHAT_JIA_SURE = 2000; // 甲发送确定消息
	public static final int MSG_WHAT_JIA_SURE_SUCC = 2001; // 甲发送确定消息成功
	public static final int MSG_WHAT_JIA_SURE_FAIL = 2002; // 甲发送确定消息失败
	public static final int MSG_WHAT_YI_SURE = 2003; // 乙发送确定消息
	public static final int MSG_WHAT_YI_SURE_SUCC = 2004; // 乙发送确定消息成功
	public static final int MSG_WHAT_YI_SURE_FIAL = 2005; // 乙发送确定消息失败

	public static final int MSG_WHAT_JIA_GO_MK = 2006;
	public static final int MSG_WHAT_JIA_GO_MK_SUCC = 2007; // 甲发送成功后调用

	public static final int MSG_WHAT_YI_GO_MK = 2008;
	public static final int MSG_WHAT_YI_GO_MK_SUCC = 2009; // 乙发送成功后调用

	/**
	 * Bill status codes sent as newStatus. The "yi" side uses 1, 3 and 6 and the "jia" side uses
	 * 2, 4 and 6, and submitChangeBillStatus matches on these to pick its result message.
	 */
	public static final int ORDER_INIT_STATUS = 0; // init
	public static final int ORDER_YI_GETGOODS_SUCC_STATUS = 1; // status =1,已装货
	public static final int ORDER_JIA_SENDGOODS_SUCC_STATUS = 2; // status =2,已发货
	public static final int ORDER_YI_SURE_SUCC_STATUS = 3; // status =3,乙已确定
	public static final int ORDER_JIA_SURE_SUCC_STATUS = 4; // status =4,甲已确定
	public static final int ORDER_EXCHANGE_SUCC_STATUS = 5; // status =5
	public static final int ORDER_EXCHANGE_FAIL_STATUS = 6; // 订单交易失败的状态值为6(取消)

	public static final int MSG_WHAT_YI_GETGOODS_SUCC = 2016; // 已装货操作
	public static final int MSG_WHAT_YI_GETGOODS_SUCC_SUCC = 2017; // 已装货操作成功
	public static final int MSG_WHAT_YI_GETGOODS_SUCC_FAIL = 2018; // 已装货操作失败
	public static final int MSG_WHAT_YI_GETGOODS_FAIL = 2019; // 未装货操作
	public static final int MSG_WHAT_YI_GETGOODS_FAIL_SUCC = 2020; // 未装货操作成功
	public static final int MSG_WHAT_YI_GETGOODS_FAIL_FAIL = 2021; // 未装货操作失败
	public static final int MSG_WHAT_JIA_SENDGOODS_SUCC = 2022; // 已发货操作
	public static final int MSG_WHAT_JIA_SENDGOODS_SUCC_SUCC = 2023; // 已发货操作成功
	public static final int MSG_WHAT_JIA_SENDGOODS_SUCC_FAIL = 2024; // 已发货操作失败
	public static final int MSG_WHAT_JIA_SENDGOODS_FAIL = 2025; // 车主毁约操作
	public static final int MSG_WHAT_JIA_SENDGOODS_FAIL_SUCC = 2026; // 车主毁约操作成功
	public static final int MSG_WHAT_JIA_SENDGOODS_FAIL_FAIL = 2027; // 车主毁约操作失败

	/**
	 * Request codes for detail screens. onActivityResult turns JIA_VIEW_DETAIL into
	 * JIA_VIEW_DETAIL_BACK and any other code that is not a remark code into YI_VIEW_DETAIL_BACK.
	 */
	public static final int REQUEST_CODE_JIA_VIEW_DETAIL = 3001;
	public static final int REQUEST_CODE_YI_VIEW_DETAIL = 3002;
	public static final int REQUEST_CODE_JIA_VIEW_DETAIL_BACK = 3003;
	public static final int REQUEST_CODE_YI_VIEW_DETAIL_BACK = 3004;

	/**
	 * Private result codes for list loads: the IN codes serve userType "jia" and the OUT codes
	 * serve every other userType, as chosen in initData.
	 */
	private final int MSG_WAHT_OUT_ORDER_SUCC = 5000; // 订单数据成功
	private final int MSG_WAHT_IN_ORDER_SUCC = 5001; // 订单数据成功
	private final int MSG_WHAT_IN_CHGPAGE_SUCC = 5002; // 换页成功
	private final int MSG_WHAT_OUT_CHGPAGE_SUCC = 5003; // 换页成功

	/**
	 * The list endpoint is chosen by userType. Status changes for both parties go to
	 * ACTION_CHANGE_BILLSTATUS, and a tabName parameter picks the table.
	 */
	private final String ACTION_LIST_JIA = Constants.SERVER_PROJECT_URL + "/transaction/tradingbillscargocs/searchCargoAndCarFindOrderList";
	private final String ACTION_LIST_YI = Constants.SERVER_PROJECT_URL + "/transaction/tradingbillscarfindcs/searchCargoAndCarFindOrderList";
	private final String ACTION_CHANGE_BILLSTATUS = Constants.SERVER_PROJECT_URL + "/transaction/tradingbillscargocs/changeOrderStatus";

	private GlobalApplication gapp = null;

	/**
	 * Parses list response text into OrderBean lists for both first pages and later pages.
	 */
	private JsonRetUtil jrutil = new JsonRetUtil();

	/**
	 * Read from GlobalApplication in onCreate, defaulting to "6". It picks the screen title and
	 * decides whether an empty "yi" list shows a toast.
	 */
	private String partyType = null;

	/**
	 * The tabs in index order 0 to 3. Each tab's index is stored as its tag and reused as
	 * actionType. Each tab's child at position 1 must be a TextView, because the tab code casts it
	 * to recolor it.
	 */
	private RelativeLayout[] orderRLs;
	private RelativeLayout orderRL0;
	private RelativeLayout orderRL2;
	private RelativeLayout orderRL3;
	private RelativeLayout orderRL4;
	private TextView undoCountTV2;
	private TextView undoCountTV3;
	private TextView undoCountTV4;

	/**
	 * Sent with the first list request and passed to every adapter the handler builds. Tab clicks
	 * change it later, but jiaParams keeps the value taken at the first load.
	 */
	private int actionType = 0;//0 代表所有订单界面
	/**
	 * Set from the launching intent and defaults to "jia"; any other value is treated as the "yi"
	 * side throughout.
	 */
	private String userType = "jia";
	/**
	 * Passed to submitChangeBillStatus to choose between the "jia" and "yi" families of result
	 * messages.
	 */
	private static final int ACTION_USERTYPE_JIA=1;
	private static final int ACTION_USERTYPE_YI=2;

	//common message view 消息公共提示
	private TextView defTitleTV;
	/**
	 * Shown only for a first-page load. Every message mHandler handles hides it again, whatever
	 * the outcome.
	 */
	private RelativeLayout loadingHeaderRL;
	private RelativeLayout warmRL;
	private Button remindDelBtn;
	private TextView remindInfoTV;

	/**
	 * Footer row with a label and a spinner, used while loading next pages.
	 */
	private RelativeLayout jiaFooter;
	private TextView jiaFooterTV;
	private ProgressBar jiaFooterDig;

	/**
	 * Reads the user type and party type, binds the views and starts the first page load. findView
	 * must run before initData, because initData shows loadingHeaderRL at once, and before the tab
	 * array is built from the fields that findView fills.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list_vp);

		gapp = (GlobalApplication) this.getApplication();
		userType = getIntent().getStringExtra("userType");

		partyType = gapp.getPartyType();
		if (partyType == null)
			partyType = "6";

		if (userType == null)
			userType = "jia";

		findView();
		initFooterView();
		MsgUtil.chgMsgState(OrderList_VP.this, this.getIntent());
		// In this class this is the only call with changePage false, so jiaParams is built exactly
		// once. The load runs in the background and its result arrives later through mHandler.
		initData(userType, false);

		// Tab clicks are wired here. These tabs are colored white first, and onResume, which
		// follows onCreate, recolors them.
		orderRLs = new RelativeLayout[] { orderRL0, orderRL2, orderRL3, orderRL4 };
		orderRLsSetLis(orderRLs);

		// Title example: userType "jia" with partyType "9" gets the first title, while "jia" with
		// "5" gets the second. For the other side, only partyType "5" gets the first title.
		String temp;
		if (userType.equals("jia"))
		{
			if (partyType.equals("6") || partyType.equals("9"))
				temp = "订单";
			else
				temp = "发货求车订单";
		} else
		{
			if (partyType.equals("5"))
				temp = "订单";
			else
				temp = "承运订单";
		}

		defTitleTV.setText(temp);

	}

	/**
	 * Unregisters the receiver that onResume registers. Each resume registers once and each pause
	 * removes it, which keeps the pair balanced.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
		unregisterReceiver(myReceiver);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		// Keys ending in 1 feed the "jia" badges and keys ending in 2 feed the "yi" badges. Each
		// value is cast to Integer, and its badge appears only when the count is above zero; for
		// example AffirmCount1 = 3 shows "3" on undoCountTV3.
		if (gapp.getUndoMap() != null)
		{
			if (userType.equals("jia"))
			{
				if (((Integer) gapp.getUndoMap().get("TradingBillCount1")).intValue() > 0)
				{
					undoCountTV2.setText("" + gapp.getUndoMap().get("TradingBillCount1"));

					undoCountTV2.setVisibility(View.VISIBLE);
				} else
				{
					undoCountTV2.setVisibility(View.GONE);
				}

				if (((Integer) gapp.getUndoMap().get("AffirmCount1")).intValue() > 0)
				{
					undoCountTV3.setText("" + gapp.getUndoMap().get("AffirmCount1"));
					undoCountTV3.setVisibility(View.VISIBLE);
				} else
				{
					undoCountTV3.setVisibility(View.GONE);
				}

				if (((Integer) gapp.getUndoMap().get("EstimateCount1")).intValue() > 0)
				{
					undoCountTV4.setText("" + gapp.getUndoMap().get("EstimateCount1"));
					undoCountTV4.setVisibility(View.VISIBLE);
				} else
				{
					undoCountTV4.setVisibility(View.GONE);
				}
			} else
			{
				if (((Integer) gapp.getUndoMap().get("TradingBillCount2")).intValue() > 0)
				{
					undoCountTV2.setText("" + gapp.getUndoMap().get("TradingBillCount2"));
					undoCountTV2.setVisibility(View.VISIBLE);
				} else
				{
					undoCountTV2.setVisibility(View.GONE);
				}

				if (((Integer) gapp.getUndoMap().get("AffirmCount2")).intValue() > 0)
				{
					undoCountTV3.setText("" + gapp.getUndoMap().get("AffirmCount2"));
					undoCountTV3.setVisibility(View.VISIBLE);
				} else
				{
					undoCountTV3.setVisibility(View.GONE);
				}

				if (((Integer) gapp.getUndoMap().get("EstimateCount2")).intValue() > 0)
				{
					undoCountTV4.setText("" + gapp.getUndoMap().get("EstimateCount2"));
					undoCountTV4.setVisibility(View.VISIBLE);
				} else
				{
					undoCountTV4.setVisibility(View.GONE);
				}
			}
		}

		// Highlights tab 0 and grays the others each time the screen returns. Tapping a tab colors
		// it orange before opening OrderListForStatus, so this restores the default look.
		for (int i = 0; i < orderRLs.length; i++)
		{
			TextView text = (TextView) orderRLs[i].getChildAt(1);
			if (i == 0)
			{
				text.setTextColor(getResources().getColor(R.color.main_orange));
			} else
			{
				text.setTextColor(getResources().getColor(R.color.gray));
			}
		}

		// Listens for incoming-message and logged-in-elsewhere broadcasts only while the activity
		// is in the foreground.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.belnerix.app.MAIN_RECE_MSG_ACTION");
		intentFilter.addAction("com.belnerix.app.LOGINBYOTHERS");
		registerReceiver(myReceiver, intentFilter); // 注册广播
	}

	/**
	 * The footer is inflated without a parent. The handler adds it to the list only when the first
	 * page is full.
	 */
	public void initFooterView()
	{
		jiaFooter = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.list_pulldown_footer, null);
		jiaFooterTV = (TextView) jiaFooter.findViewById(R.id.pulldown_footer_text);
		jiaFooterDig = (ProgressBar) jiaFooter.findViewById(R.id.pulldown_footer_loading);
	}

	/**
	 * Posts the bill status change described by json and reports the result to mHandler.
	 */
	public void submitChangeBillStatus(final int userType, final String json)
	{
		// The worker keeps its own copies of the request fields. billId must survive into the
		// finally block, because every result message carries it so the handler can find the
		// matching row.
		Thread t = new Thread(new Runnable()
		{
			String result = null;
			String billId = "";
			String actionType = "";
			int newBillStatus = 0;
			int newRemarkStatus = 0;

			@Override
			public void run()
			{
				try
				{
					JSONObject jo = new JSONObject(json);
					// Each field is taken only when it is present and not empty. For example,
					// {"billId":"CG12","newBillStatus":"2"} leaves actionType "" and
					// newRemarkStatus 0; a numeric string such as "2" is accepted by
					// JSONObject.getInt.
					if (jo.has("billId"))
						if (!jo.getString("billId").equals(""))
							billId = jo.getString("billId");

					if (jo.has("actionType"))
						if (!jo.getString("actionType").equals(""))
							actionType = jo.getString("actionType");

					if (jo.has("newBillStatus"))
						if (!jo.getString("newBillStatus").equals(""))
							newBillStatus = jo.getInt("newBillStatus");

					if (jo.has("newRemarkStatus"))
						if (!jo.getString("newRemarkStatus").equals(""))
							newRemarkStatus = jo.getInt("newRemarkStatus");

					ArrayList<BasicNameValuePair> delParams = new ArrayList<BasicNameValuePair>();
					delParams.add(new BasicNameValuePair("name", gapp.getUserPhoneNum()));
					delParams.add(new BasicNameValuePair("actionType", actionType + ""));
					delParams.add(new BasicNameValuePair("billId", billId));
					// The table name follows the bill id prefix: an id starting with "CG" goes to
					// "cargo", and any other id, including an empty one, goes to "carfind".
					if (billId.startsWith("CG"))
						delParams.add(new BasicNameValuePair("tabName", "cargo"));
					else
						delParams.add(new BasicNameValuePair("tabName", "carfind"));
					// For actionType "3" the remark status is sent as newStatus; for every other
					// actionType the bill status is sent.
					if (actionType.equals("3")) // remark status
					{
						delParams.add(new BasicNameValuePair("newStatus", newRemarkStatus + ""));
					} else
						delParams.add(new BasicNameValuePair("newStatus", newBillStatus + ""));

					result = HttpUtil.postRequest(ACTION_CHANGE_BILLSTATUS, delParams);
					LogUtil.wzWebLog(TAG, ACTION_CHANGE_BILLSTATUS, delParams);
					LogUtil.wzWebLog(TAG, ACTION_CHANGE_BILLSTATUS, result);
				} catch (Exception e)
				{
					e.printStackTrace();

				} finally
				{
					// The finally block runs after both success and an exception, so a request
					// that threw before a response arrived ends up here with result null and
					// reports 4999.
					if (result != null)
					{
						JSONObject resultJo;
						try
						{
							resultJo = new JSONObject(result.toString());
							// A response without a "msg" key sends nothing to the handler.
							if (resultJo.has("msg"))
							{
								String statusMsg = resultJo.getString("msg");
								if (statusMsg != null)
								{
									if (statusMsg.equals("ok"))
									{
										// The message code depends on the side and the requested
										// status. A status outside the three listed for that side,
										// such as 0 on a remark change, leaves what at 0, which
										// the handler's switch ignores; the handler still hides
										// the loading header.
										Message okMsg = new Message();
										if (userType == ACTION_USERTYPE_YI)
										{
											if (newBillStatus == ORDER_YI_GETGOODS_SUCC_STATUS)
												okMsg.what = MSG_WHAT_YI_GETGOODS_SUCC_SUCC;
											else if (newBillStatus == ORDER_YI_SURE_SUCC_STATUS)
												okMsg.what = MSG_WHAT_YI_SURE_SUCC;
											else if (newBillStatus == ORDER_EXCHANGE_FAIL_STATUS)
												okMsg.what = MSG_WHAT_YI_GETGOODS_FAIL_SUCC;
										} else
										{
											if (newBillStatus == ORDER_JIA_SENDGOODS_SUCC_STATUS)
												okMsg.what = MSG_WHAT_JIA_SENDGOODS_SUCC_SUCC;
											else if (newBillStatus == ORDER_JIA_SURE_SUCC_STATUS)
												okMsg.what = MSG_WHAT_JIA_SURE_SUCC;
											else if (newBillStatus == ORDER_EXCHANGE_FAIL_STATUS)
												okMsg.what = MSG_WHAT_JIA_SENDGOODS_FAIL_SUCC;
										}

										okMsg.obj = billId;
										mHandler.sendMessage(okMsg);
									} else if (statusMsg.equals("sorry"))
									{
										Message sorryMsg = new Message();
										if (userType == ACTION_USERTYPE_YI)
										{
											if (newBillStatus == ORDER_YI_GETGOODS_SUCC_STATUS)
												sorryMsg.what = MSG_WHAT_YI_GETGOODS_SUCC_FAIL;
											else if (newBillStatus == ORDER_YI_SURE_SUCC_STATUS)
												sorryMsg.what = MSG_WHAT_YI_SURE_FIAL;
											else if (newBillStatus == ORDER_EXCHANGE_FAIL_STATUS)
												sorryMsg.what = MSG_WHAT_YI_GETGOODS_FAIL_FAIL;
										} else
										{
											if (newBillStatus == ORDER_JIA_SENDGOODS_SUCC_STATUS)
												sorryMsg.what = MSG_WHAT_JIA_SENDGOODS_SUCC_FAIL;
											else if (newBillStatus == ORDER_JIA_SURE_SUCC_STATUS)
												sorryMsg.what = MSG_WHAT_JIA_SURE_FAIL;
											else if (newBillStatus == ORDER_EXCHANGE_FAIL_STATUS)
												sorryMsg.what = MSG_WHAT_JIA_SENDGOODS_FAIL_FAIL;
										}

										sorryMsg.obj = billId;
										mHandler.sendMessage(sorryMsg);
									} else if (statusMsg.equals("Exception"))
									{
										// "Exception" maps to 4005 and "relogin" to 4001. Any
										// other msg value sends nothing.
										mHandler.sendEmptyMessage(4005);
									} else if (statusMsg.equals("relogin"))
									{
										mHandler.sendEmptyMessage(4001);
									}
								} else
									mHandler.sendEmptyMessage(4999);
							}
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					} else
					{
						mHandler.sendEmptyMessage(4999);
					}
				}
			}
		});
		t.start();
	}

	/**
	 * Loads the first page of orders, or the next page when changePage is true.
	 */

	public void initData(final String _userType, final boolean changePage)
	{

		// A next-page load shows the footer spinner instead, which onScroll sets up.
		if (!changePage)
			loadingHeaderRL.setVisibility(View.VISIBLE);
		Thread t = new Thread(new Runnable()
		{
			String result = null;
			boolean pageDelivered = false;

			@Override
			public void run()
			{
				try
				{
					// The first load appends all five parameters. A next page pre-increments
					// jiaPageIndex and writes it at index 3; for example, after page 1 the request
					// carries currentPage=2 and jiaPageIndex becomes 2.
					if (!changePage)
					{

						jiaParams.add(new BasicNameValuePair("name", gapp.getUserPhoneNum()));
						jiaParams.add(new BasicNameValuePair((_userType.equals("jia") ? "firstOwnerPartyId" : "secondOwnerPartyId"), gapp.getPartyId()));
						jiaParams.add(new BasicNameValuePair("pageSize", PAGESIZE + ""));
						jiaParams.add(new BasicNameValuePair("currentPage", jiaPageIndex + ""));
						jiaParams.add(new BasicNameValuePair("actionType", actionType + ""));
					} else
						jiaParams.set(3, new BasicNameValuePair("currentPage", ++jiaPageIndex + ""));

					// "jia" posts to ACTION_LIST_JIA, and any other userType posts to
					// ACTION_LIST_YI.
					result = HttpUtil.postRequest((_userType.equals("jia") ? ACTION_LIST_JIA : ACTION_LIST_YI), jiaParams);
					LogUtil.wzWebLog(TAG, (_userType.equals("jia") ? ACTION_LIST_JIA : ACTION_LIST_YI), jiaParams);
					LogUtil.wzWebLog(TAG, (_userType.equals("jia") ? ACTION_LIST_JIA : ACTION_LIST_YI), result);
				} catch (Exception e)
				{
					e.printStackTrace();

				} finally
				{
					if (result != null)
					{
						try
						{
							JSONObject jo = new JSONObject(result.toString());
							// A "msg" key produces a notice of its own: "sorry" gives 4004,
							// "relogin" 4001, "Exception" 4005, and any other value 4002. The
							// cargolist check below is separate, so a response holding both keys
							// sends two messages.
							if (jo.has("msg"))
							{
								String msg = jo.getString("msg");
								if (msg != null)
								{
									if (msg.equals("sorry"))
									{
										mHandler.sendEmptyMessage(4004);
									} else if (msg.equals("relogin"))
									{
										mHandler.sendEmptyMessage(4001);
									} else if (msg.equals("Exception"))
										mHandler.sendEmptyMessage(4005);
									else
										mHandler.sendEmptyMessage(4002);
								} else
									mHandler.sendEmptyMessage(4999);
							}

							// Only a response with "cargolist" counts as a delivered page. The raw
							// text travels in obj and is parsed on the main thread.
							if (jo.has("cargolist"))
							{
								Message mg = new Message();
								mg.obj = result;

								if (_userType.equals("jia"))
								{
									if (!changePage)
										mg.what = MSG_WAHT_IN_ORDER_SUCC;
									else
										mg.what = MSG_WHAT_IN_CHGPAGE_SUCC;
								} else
								{
									if (!changePage)
										mg.what = MSG_WAHT_OUT_ORDER_SUCC;
									else
										mg.what = MSG_WHAT_OUT_CHGPAGE_SUCC;
								}
								pageDelivered = true;
								mHandler.sendMessage(mg);
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					} else
					{
						mHandler.sendEmptyMessage(4999);
					}
					// Undoes a failed next-page attempt on the main thread: the page number drops
					// back so the next scroll asks for the same page again, and the loading flag
					// and spinner are cleared. For example, a failed request for page 3 leaves
					// jiaPageIndex at 2.
					if (changePage && !pageDelivered)
					{
						mHandler.post(new Runnable()
						{
							@Override
							public void run()
							{
								jiaPageIndex--;
								jiaLoading = false;
								jiaFooterDig.setVisibility(View.GONE);
								jiaFooterTV.setText("更多");
							}
						});
					}
				}
			}
		});
		t.start();
	}

	private void findView()
	{
		jiaMkLV = (ListView) findViewById(R.id.order0LV);
		undoCountTV2 = (TextView) findViewById(R.id.msg2);
		undoCountTV3 = (TextView) findViewById(R.id.msg3);
		undoCountTV4 = (TextView) findViewById(R.id.msg4);
		loadingHeaderRL = (RelativeLayout) findViewById(R.id.loadingHeaderRL);

		// common message view
		defTitleTV = (TextView) findViewById(R.id.defTitleTV);

		orderRL0 = (RelativeLayout) findViewById(R.id.orderRL0);
		orderRL2 = (RelativeLayout) findViewById(R.id.orderRL2);
		orderRL3 = (RelativeLayout) findViewById(R.id.orderRL3);
		orderRL4 = (RelativeLayout) findViewById(R.id.orderRL4);

		// common message view
		warmRL = (RelativeLayout) findViewById(R.id.warmRL);
		// The close button hides the whole message banner.
		remindDelBtn = (Button) findViewById(R.id.remindDelBtn);
		remindDelBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				warmRL.setVisibility(View.GONE);
			}
		});

		remindInfoTV = (TextView) findViewById(R.id.remindInfoTV);
	}

	/**
	 * Fills the banner text for one incoming message and makes it open the message menu. Each call
	 * replaces the previous click listener.
	 */
	private void changeTxtLisByMsgType(int msgType, TextView infoTV, RelativeLayout remindRL)
	{
		String[] titleArray = getResources().getStringArray(R.array.msgType);
		// Clamps msgType to 1..length and converts it to a 0-based index. With 5 titles, msgType 0
		// uses index 0, 3 uses 2, and 9 uses 4, so an unexpected type never indexes out of bounds.
		int titleIndex = Math.min(Math.max(msgType, 1), titleArray.length) - 1;
		infoTV.setText("亲，您有 1 条" + titleArray[titleIndex] + "消息");
		remindRL.setVisibility(View.VISIBLE);
		remindRL.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent i = new Intent();
				i.setClass(OrderList_VP.this, MsgMenu.class);
				startActivity(i);
				// Tapping the banner opens the message menu and hides the banner.
				v.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Stores each tab's position as a string tag and gives every tab one shared listener that
	 * reads the tapped tab's position back from that tag.
	 */
	private void orderRLsSetLis(final RelativeLayout[] orderRLs)
	{

		if (orderRLs == null || orderRLs.length == 0)
			return;

		for (int i = 0; i < orderRLs.length; i++)
		{
			orderRLs[i].setTag(i + "");
			TextView text = (TextView) orderRLs[i].getChildAt(1);
			text.setTextColor(getResources().getColor(R.color.white));

			orderRLs[i].setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					int tagValue = 0;
					try
					{
						// An unreadable tag leaves tagValue at 0, which is handled like a tap on
						// the first tab.
						tagValue = Integer.parseInt(v.getTag().toString());
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					LogUtil.wzLog_i(TAG, "状态按钮时间开始响应:tagValue=" + tagValue);
					for (int j = 0; j < orderRLs.length; j++)
					{
						TextView text = (TextView) orderRLs[j].getChildAt(1);

						// The tapped tab turns orange and the rest turn gray. Tab 0 only resets
						// actionType to 0 and does not reload the list. Any other tab opens
						// OrderListForStatus with its index as actionType; for example orderRL3,
						// at index 2, sends actionType 2.
						if (j == tagValue)
						{
							text.setTextColor(getResources().getColor(R.color.main_orange));
							if (tagValue == 0)
								actionType = 0;
							else
							{
								actionType = tagValue;
								Intent i = new Intent();
								i.putExtra("actionType", actionType);
								i.putExtra("userType", userType);
								i.setClass(OrderList_VP.this, OrderListForStatus.class);
								startActivity(i);
							}
						} else
							text.setTextColor(getResources().getColor(R.color.gray));
					}
				}
			});
		}
	}

	/**
	 * Turns a detail or remark screen's result into a handler message. This happens only when that
	 * screen returned RESULT_OK with a "billId" extra; otherwise nothing is updated.
	 */
	@Override
	protected void onActivityResult(int req_code, int result_code, Intent data)
	{
		super.onActivityResult(req_code, result_code, data);

		if (result_code == RESULT_OK && data != null)
		{
			if (data.hasExtra("billId")) // remark billId
			{
				Message msg = new Message();
				msg.obj = data.getStringExtra("billId");
				LogUtil.wzLog_i(TAG, "remark billId back :" + msg.obj);
				if (req_code == MSG_WHAT_JIA_GO_MK)
				{
					// Remark results carry the new remark status, defaulting to 3 when the extra
					// is absent.
					msg.arg1 = data.getIntExtra("new_rmkstatus", 3);
					msg.what = MSG_WHAT_JIA_GO_MK_SUCC;
				} else if (req_code == MSG_WHAT_YI_GO_MK)
				{
					msg.arg1 = data.getIntExtra("new_rmkstatus", 3);
					msg.what = MSG_WHAT_YI_GO_MK_SUCC;
				} else if (req_code == REQUEST_CODE_JIA_VIEW_DETAIL)
				{
					// Detail results carry the new bill status, defaulting to
					// ORDER_YI_GETGOODS_SUCC_STATUS (1) when the extra is absent. Any request code
					// not matched above takes the "yi" branch.
					msg.arg1 = data.getIntExtra("newBillStatus", ORDER_YI_GETGOODS_SUCC_STATUS);
					msg.what = REQUEST_CODE_JIA_VIEW_DETAIL_BACK;
				} else
				{
					msg.arg1 = data.getIntExtra("newBillStatus", ORDER_YI_GETGOODS_SUCC_STATUS);
					msg.what = REQUEST_CODE_YI_VIEW_DETAIL_BACK;
				}
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Closes the screen. The View parameter matches the shape of a layout click handler and is not
	 * read.
	 */
	public void back(View view)
	{
		finish();
	}

	/**
	 * Created during field setup on the main thread, so it runs on the main looper. That makes it
	 * the single place where results from both worker threads touch views, the adapter and the
	 * undo counts.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (loadingHeaderRL.getVisibility() == View.VISIBLE)
				loadingHeaderRL.setVisibility(View.GONE);

			switch (msg.what)
			{
				// First page for the non-"jia" side; the adapter is built in mode 2. An empty
				// result shows a toast only when partyType is "5".
				case MSG_WAHT_OUT_ORDER_SUCC:
					if (msg.obj != null)
						jiaList = jrutil.getOrderListFromjs(msg.obj.toString());
					if (jiaList != null && jiaList.size() > 0)
					{
						// Example: a full page of 8 rows adds the footer and keeps paging on. A
						// page of 5 rows sets jiaLv_hasMore false and never attaches the footer.
						if (jiaList.size() >= PAGESIZE)
							jiaMkLV.addFooterView(jiaFooter);
						else
							jiaLv_hasMore = false;

						jiaAdp = new OrderAdapter(OrderList_VP.this, jiaList, mHandler, 2, actionType);
						jiaMkLV.setAdapter(jiaAdp);
						jiaMkLV.setOnScrollListener(new RemarkOnScrollListener());
					} else
					{
						if (partyType != null && partyType.equals("5"))
							Toast.makeText(OrderList_VP.this, "暂无订单", Toast.LENGTH_SHORT).show();
					}

					break;

				// First page for "jia", built in mode 1. An empty parse shows a toast when obj is
				// present; a missing obj changes nothing.
				case MSG_WAHT_IN_ORDER_SUCC:

					if (msg.obj != null)
					{
						jiaList = jrutil.getOrderListFromjs(msg.obj.toString());
						if (jiaList != null && jiaList.size() > 0)
						{
							if (jiaList.size() >= PAGESIZE)
								jiaMkLV.addFooterView(jiaFooter);
							else
								jiaLv_hasMore = false;

							jiaAdp = new OrderAdapter(OrderList_VP.this, jiaList, mHandler, 1, actionType);
							jiaMkLV.setAdapter(jiaAdp);
							jiaMkLV.setOnScrollListener(new RemarkOnScrollListener());
						} else
							Toast.makeText(OrderList_VP.this, "暂无订单", Toast.LENGTH_SHORT).show();
					}

					break;

				// The loading flag is cleared before parsing, so a later scroll can request again
				// even if this page was empty.
				case MSG_WHAT_IN_CHGPAGE_SUCC:
					jiaFooterDig.setVisibility(View.GONE);
					jiaFooterTV.setText("更多");
					jiaLoading = false;
					if (msg.obj != null)
					{
						ArrayList<OrderBean> moreList = jrutil.getOrderListFromjs(msg.obj.toString());
						if (moreList != null && moreList.size() > 0)
						{
							jiaAdp.addItems(moreList);
							jiaAdp.notifyDataSetChanged();
							// Scrolls back near the seam between old and new rows. With 8 old rows
							// plus 8 new, getCount is 16 and row 7, the last old row, is selected;
							// with 3 new rows the result is 11 - 9 = 2.
							jiaMkLV.setSelection(jiaAdp.getCount() - PAGESIZE - 1);
						} else
						{
							jiaLv_hasMore = false;
							jiaFooterTV.setText("没更多了");
						}
					}
					break;

				case MSG_WHAT_OUT_CHGPAGE_SUCC:
					jiaFooterDig.setVisibility(View.GONE);
					jiaFooterTV.setText("更多");
					jiaLoading = false;
					if (msg.obj != null)
					{
						ArrayList<OrderBean> moreList = jrutil.getOrderListFromjs(msg.obj.toString());
						if (moreList != null && moreList.size() > 0)
						{
							jiaAdp.addItems(moreList);
							jiaAdp.notifyDataSetChanged();
							jiaMkLV.setSelection(jiaAdp.getCount() - PAGESIZE - 1);
						} else
						{
							jiaLv_hasMore = false;
							jiaFooterTV.setText("没有更多了");
						}
					}
					break;
				// The request messages carry a JSON string in obj and start a status change for
				// the matching side. A null obj is ignored.
				case MSG_WHAT_JIA_SURE:
					if (msg.obj != null)
						submitChangeBillStatus(ACTION_USERTYPE_JIA, msg.obj.toString());
					break;
				// On a confirmed change: lower the stored count for that key through CommonUtils,
				// refresh its badge, then update the row whose id is in obj. The list redraws only
				// when the adapter reports that it changed a row.
				case MSG_WHAT_JIA_SURE_SUCC:
					Toast.makeText(OrderList_VP.this, "确定成功", Toast.LENGTH_SHORT).show();
					gapp.setUndoMap(CommonUtils.decreaseUndoCountByKey(gapp.getUndoMap(), "AffirmCount1"));
					if (((Integer) gapp.getUndoMap().get("AffirmCount1")).intValue() > 0)
					{
						undoCountTV3.setText("" + gapp.getUndoMap().get("AffirmCount1"));
						undoCountTV3.setVisibility(View.VISIBLE);
					} else
					{
						undoCountTV3.setVisibility(View.GONE);
					}
					if (jiaAdp.changeOrderStateByID(ORDER_JIA_SURE_SUCC_STATUS, msg.obj.toString()))
						jiaAdp.notifyDataSetChanged();
					break;
				case MSG_WHAT_YI_SURE:
					if (msg.obj != null)
						submitChangeBillStatus(ACTION_USERTYPE_YI, msg.obj.toString());
					break;
				case MSG_WHAT_YI_SURE_SUCC:
					Toast.makeText(OrderList_VP.this, "确定成功", Toast.LENGTH_SHORT).show();
					gapp.setUndoMap(CommonUtils.decreaseUndoCountByKey(gapp.getUndoMap(), "AffirmCount2"));

					if (((Integer) gapp.getUndoMap().get("AffirmCount2")).intValue() > 0)
					{
						undoCountTV3.setText("" + gapp.getUndoMap().get("AffirmCount2"));
						undoCountTV3.setVisibility(View.VISIBLE);
					} else
					{
						undoCountTV3.setVisibility(View.GONE);
					}
					if (jiaAdp.changeOrderStateByID(ORDER_YI_SURE_SUCC_STATUS, msg.obj.toString()))
						jiaAdp.notifyDataSetChanged();
					break;
				case MSG_WHAT_JIA_SURE_FAIL:
				case MSG_WHAT_YI_SURE_FIAL:
					Toast.makeText(OrderList_VP.this, "确定失败", Toast.LENGTH_SHORT).show();
					break;
				// arg1 holds the new remark status that onActivityResult supplied; it is applied
				// to the row named by obj.
				case MSG_WHAT_JIA_GO_MK_SUCC:
					LogUtil.wzLog_i(TAG, "arg1=" + msg.arg1 + ";billId=" + msg.obj);
					if (jiaAdp.changeOrderRemarkStatus(msg.arg1, msg.obj.toString())) // arg1接收到的是remark_status
						jiaAdp.notifyDataSetChanged();
					break;
				case MSG_WHAT_YI_GO_MK_SUCC:
					LogUtil.wzLog_i(TAG, "arg1=" + msg.arg1 + ";billId=" + msg.obj);
					if (jiaAdp.changeOrderRemarkStatus(msg.arg1, msg.obj.toString()))
						jiaAdp.notifyDataSetChanged();
					break;
				case MSG_WHAT_YI_GETGOODS_SUCC:
					if (msg.obj != null)
						submitChangeBillStatus(ACTION_USERTYPE_YI, msg.obj.toString());
					break;
				case MSG_WHAT_YI_GETGOODS_SUCC_SUCC:
					Toast.makeText(OrderList_VP.this, "已装货操作成功", Toast.LENGTH_SHORT).show();
					gapp.setUndoMap(CommonUtils.decreaseUndoCountByKey(gapp.getUndoMap(), "TradingBillCount2"));
					if (((Integer) gapp.getUndoMap().get("TradingBillCount2")).intValue() > 0)
					{
						undoCountTV2.setText("" + gapp.getUndoMap().get("TradingBillCount2"));
						undoCountTV2.setVisibility(View.VISIBLE);
					} else
					{
						undoCountTV2.setVisibility(View.GONE);
					}
					if (jiaAdp.changeOrderStateByID(ORDER_YI_GETGOODS_SUCC_STATUS, msg.obj.toString()))
						jiaAdp.notifyDataSetChanged();
					break;
				case MSG_WHAT_YI_GETGOODS_SUCC_FAIL:
					Toast.makeText(OrderList_VP.this, "已装货操作失败", Toast.LENGTH_SHORT).show();
					break;
				case MSG_WHAT_YI_GETGOODS_FAIL:
					// msg.obj= BillId
					if (msg.obj != null)
						submitChangeBillStatus(ACTION_USERTYPE_YI, msg.obj.toString());
					break;
				// A successful "not loaded" action from the "yi" side lowers the same
				// TradingBillCount2 badge as a load success and marks the row with status 6. It
				// shows no toast.
				case MSG_WHAT_YI_GETGOODS_FAIL_SUCC:
					gapp.setUndoMap(CommonUtils.decreaseUndoCountByKey(gapp.getUndoMap(), "TradingBillCount2"));

					if (((Integer) gapp.getUndoMap().get("TradingBillCount2")).intValue() > 0)
					{
						undoCountTV2.setText("" + gapp.getUndoMap().get("TradingBillCount2"));
						undoCountTV2.setVisibility(View.VISIBLE);
					} else
					{
						undoCountTV2.setVisibility(View.GONE);
					}
					if (jiaAdp.changeOrderStateByID(ORDER_EXCHANGE_FAIL_STATUS, msg.obj.toString()))
						jiaAdp.notifyDataSetChanged();
					break;
				case MSG_WHAT_YI_GETGOODS_FAIL_FAIL:
					Toast.makeText(OrderList_VP.this, "未装货操作失败", Toast.LENGTH_SHORT).show();
					break;
				case MSG_WHAT_JIA_SENDGOODS_SUCC:
					if (msg.obj != null)
						// msg.obj= BillId
						submitChangeBillStatus(ACTION_USERTYPE_JIA, msg.obj.toString());
					break;
				case MSG_WHAT_JIA_SENDGOODS_SUCC_SUCC:
					Toast.makeText(OrderList_VP.this, "已发货操作成功", Toast.LENGTH_SHORT).show();
					gapp.setUndoMap(CommonUtils.decreaseUndoCountByKey(gapp.getUndoMap(), "TradingBillCount1"));
					if (((Integer) gapp.getUndoMap().get("TradingBillCount1")).intValue() > 0)
					{
						undoCountTV2.setText("" + gapp.getUndoMap().get("TradingBillCount1"));
						undoCountTV2.setVisibility(View.VISIBLE);
					} else
					{
						undoCountTV2.setVisibility(View.GONE);
					}
					if (jiaAdp.changeOrderStateByID(ORDER_JIA_SENDGOODS_SUCC_STATUS, msg.obj.toString()))
						jiaAdp.notifyDataSetChanged();
					break;
				case MSG_WHAT_JIA_SENDGOODS_SUCC_FAIL:
					Toast.makeText(OrderList_VP.this, "已发货操作失败", Toast.LENGTH_SHORT).show();
					break;
				case MSG_WHAT_JIA_SENDGOODS_FAIL:
					if (msg.obj != null)
						// msg.obj= BillId
						submitChangeBillStatus(ACTION_USERTYPE_JIA, msg.obj.toString());
					break;
				// A broken-agreement success from the "jia" side lowers TradingBillCount1 and also
				// sets status 6 on the row.
				case MSG_WHAT_JIA_SENDGOODS_FAIL_SUCC:
					Toast.makeText(OrderList_VP.this, "车主毁约操作成功", Toast.LENGTH_SHORT).show();
					gapp.setUndoMap(CommonUtils.decreaseUndoCountByKey(gapp.getUndoMap(), "TradingBillCount1"));

					if (((Integer) gapp.getUndoMap().get("TradingBillCount1")).intValue() > 0)
					{
						undoCountTV2.setText("" + gapp.getUndoMap().get("TradingBillCount1"));
						undoCountTV2.setVisibility(View.VISIBLE);
					} else
					{
						undoCountTV2.setVisibility(View.GONE);
					}
					if (jiaAdp.changeOrderStateByID(ORDER_EXCHANGE_FAIL_STATUS, msg.obj.toString()))
						jiaAdp.notifyDataSetChanged();
					break;
				case MSG_WHAT_JIA_SENDGOODS_FAIL_FAIL:
					Toast.makeText(OrderList_VP.this, "车主毁约操作失败", Toast.LENGTH_SHORT).show();
					break;

				// Applies the bill status that the detail screen returned in arg1 to the row whose
				// id is in obj.
				case REQUEST_CODE_JIA_VIEW_DETAIL_BACK:
					// msg.arg1 = newbillStatus
					if (jiaAdp.changeOrderStateByID(msg.arg1, msg.obj.toString()))
						jiaAdp.notifyDataSetChanged();
					break;
				case REQUEST_CODE_YI_VIEW_DETAIL_BACK:
					// msg.arg1 = newbillStatus
					if (jiaAdp.changeOrderStateByID(msg.arg1, msg.obj.toString()))
						jiaAdp.notifyDataSetChanged();
					break;

				// 系统错误代码
				case 4001: // relogin
					// offline!
					Toast.makeText(OrderList_VP.this, "请重新登录", Toast.LENGTH_SHORT).show();
					// Opens the login screen but leaves this activity running beneath it.
					Intent i = new Intent();
					i.setClass(OrderList_VP.this, UserLoginActivity.class);
					startActivity(i);
					break;
				case 4004:

					Toast.makeText(OrderList_VP.this, "暂无记录", Toast.LENGTH_SHORT).show();
					break;
				case 4002:
					Toast.makeText(OrderList_VP.this, "记录已存在", Toast.LENGTH_SHORT).show();
					break;
				// Sent when a worker received no response at all.
				case 4999: // no connection
					Toast.makeText(OrderList_VP.this, "网络不给力", Toast.LENGTH_SHORT).show();
					break;
				case 4005: // exception
					Toast.makeText(OrderList_VP.this, "订单出错啦", Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Requests the next page when the list has been scrolled to its end.
	 */
	class RemarkOnScrollListener implements AbsListView.OnScrollListener
	{

		@Override
		public void onScroll(AbsListView view, int firstVisItem, int visItemCount, int totalItemCount)
		{

			// Fires once the last row, footer included, is on screen. jiaLoading blocks repeat
			// requests while a page is in flight and is cleared once the page request ends,
			// whatever its outcome; jiaLv_hasMore stops paging after a short first page or an
			// empty page.
			if ((firstVisItem + visItemCount == totalItemCount) && jiaLv_hasMore == true && jiaLoading == false)
			{
				// onScroll runs on the main thread, so setting the flag here makes later callbacks
				// skip until this load ends. Since the check looks only at positions, it also
				// fires when every row already fits on screen.
				jiaLoading = true;
				initData(userType, true);
				jiaFooterDig.setVisibility(View.VISIBLE);
				jiaFooterTV.setText("加载中...");
			}

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{

		}

	}

	/**
	 * Active only between onResume and onPause. A message broadcast shows the banner, with msgType
	 * defaulting to 1, and a logged-in-elsewhere broadcast opens login with an "exception" extra.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("com.belnerix.app.MAIN_RECE_MSG_ACTION"))
			{
				LogUtil.wzLog_i(TAG, "received broadcast");
				int msgType = intent.getIntExtra("msgType", 1);
				changeTxtLisByMsgType(msgType, remindInfoTV, warmRL);
			} else if (intent.getAction().equals("com.belnerix.app.LOGINBYOTHERS"))
			{
				// offline!
				Intent i = new Intent();
				i.putExtra("exception", "loginedByOhters");
				i.setClass(OrderList_VP.this, UserLoginActivity.class);
				startActivity(i);
			}

		}
	};

}
