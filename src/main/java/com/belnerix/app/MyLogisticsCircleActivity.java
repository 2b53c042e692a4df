/*
 * Shows the signed-in user's logistics circles in a pull-down list, and lets the user create, join
 * or delete circles. Each network call runs on its own worker thread and reports back through
 * mUIHandler, which builds or updates the adapter on the main thread. Pull-down reloads page 1 and
 * pull-up fetches the next page and appends it. The worker threads and the handler share
 * firstList, currentPage and the two flags. When started with the needBack extra, the bottom
 * button returns the checked circles to the caller instead of opening the create screen.
 */
package com.belnerix.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.belnerix.app.adapter.MyLogisticsCircleListAdp;
import com.belnerix.app.model.MyLogisticsCircleInfoBean;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.MsgUtil;
import com.belnerix.app.widget.PopMenu_MLC;
import com.belnerix.app.widget.PullDownView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 我的物流圈页面
 */
public class MyLogisticsCircleActivity extends BaseActivity implements
		View.OnClickListener, PullDownView.OnPullDownListener {

	/**
	 * Set to false by a worker thread when the server answers relogin (and flag_sorry when it
	 * answers sorry), which stops that thread's finally block from also sending a success or
	 * empty-list message. Both go back to true only after a normal response parses. flag_sorry is
	 * shared by loadData and onMore.
	 */
	private boolean flag_relogin = true;
	private boolean flag_sorry = true;
	private static final String TAG = "MyLogisticsCircleActivity";
	private Button creatBut = null;
	private Button joinBut = null;
	private PullDownView pulldownview_mylogistics_circles;
	private ListView listview_mylogistics_circles;
	private Button button_creat_circles, button_set;
	private Button image_back;
	private PopMenu_MLC popMenu_mlc;
	private MyLogisticsCircleListAdp myLogisticsCircleListAdp;
	private List<MyLogisticsCircleInfoBean> firstList;
	/**
	 * Handler message codes. The relogin case uses the literal 4001 instead of a named constant.
	 */
	private static final int WHAT_DID_LOAD_DATA = 1;
	private static final int WHAT_DID_REFRESH = 2;
	private static final int WHAT_DID_MORE = 3;
	private static final int WHAT_DID_LOAD_DATA_FAIL = 4;
	private static final int WHAT_DID_REFRESH_FAIL = 5;
	/**
	 * 1-based page index. onRefresh resets it to 1 and onMore increments it before requesting, so
	 * the first pull-up asks for page 2.
	 */
	private int currentPage = 1;
	/**
	 * Read from the intent extras in setNeedBack. When true, the bottom button returns the checked
	 * circles as the activity result.
	 */
	private boolean needBack = false;
	/**
	 * When a child started with this request code returns RESULT_OK, onActivityResult passes its
	 * data on to this activity's caller.
	 */
	public static final int REQ_PUBGOODS_CODE = 1000;
	private static final int REMOVE_CIRCLE_DATA_SUCC = 6;
	private static final int REMOVE_CIRCLE_FAIL_DATA = 7;
	private static String REMOVECIRCLEDATA_URL = Constants.SERVER_PROJECT_URL
			+ "/member/logisticsgroupmanagecs/dropGroup";
	private static String GESMLCDATA_URL = Constants.SERVER_PROJECT_URL
			+ "/member/logisticsgroupmanagecs/searchList";
	/**
	 * Written by the loadData worker and read in that worker's finally block to choose between the
	 * loaded and empty messages.
	 */
	private List<MyLogisticsCircleInfoBean> tempList;
	/**
	 * Recreated on each refresh and filled with a copy of the refreshed items.
	 */
	private List<MyLogisticsCircleInfoBean> morelogisticscircleInfo_list = new ArrayList<MyLogisticsCircleInfoBean>();
	private GlobalApplication application;
	/**
	 * Handler code for deleting a circle. msg.obj must carry the circle's lgId.
	 */
	public static final int MSG_WAHT_DEL_CIRLE = 4000;
	private String partyId;
	private String name;
	/**
	 * Sent when the first load gets a sorry reply. It hides the list without any toast.
	 */
	private static final int WHAT_DID_LOAD_DATA_sorry = 8;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// partyId and name are read before loadData because its worker thread sends them. findView
		// must run before setNeedBack, which relabels button_creat_circles.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_logistics_circle);
		// 登陆的partyID
		application = (GlobalApplication) getApplication();
		partyId = application.getPartyId();
		name = application.getUserPhoneNum();

		findView();
		setNeedBack();
		loadData();
		MsgUtil.chgMsgState(this, getIntent());
	}

	/**
	 * A null or empty partyID opens the login screen and finishes this activity.
	 */
	public void checkLogin(String partyID) {
		// 判断是否已经登陆，未登陆则提示用户登陆
		if (partyID == null || partyID.equals("")) {
			Intent i = new Intent();
			i.setClass(this, UserLoginActivity.class);
			startActivity(i);
			this.finish();
		}
	}

	private void findView() {
		// 找到控件ID
		button_creat_circles = (Button) findViewById(R.id.button_creat_circles_ID);
		creatBut = (Button) findViewById(R.id.creatBut);
		joinBut = (Button) findViewById(R.id.joinBut);
		image_back = (Button) findViewById(R.id.image_back_ID);
		button_set = (Button) findViewById(R.id.button_set_ID);
		// The PullDownView wraps the ListView, and the list itself is taken from it below.
		pulldownview_mylogistics_circles = (PullDownView) findViewById(R.id.listview_mylogistics_circles_ID);
		// 给控件设置监听事件
		button_creat_circles.setOnClickListener(this);
		creatBut.setOnClickListener(this);
		joinBut.setOnClickListener(this);
		image_back.setOnClickListener(this);
		button_set.setOnClickListener(this);
		pulldownview_mylogistics_circles.setOnPullDownListener(this);
		// 得到下拉显示控件ID
		listview_mylogistics_circles = pulldownview_mylogistics_circles
				.getListView();
		// 实例化创建物流圈下拉菜单
		popMenu_mlc = new PopMenu_MLC(this);
		// Item positions 0 and 1 match the cases in popmenuItemClickListener.
		popMenu_mlc.addItems(new String[] { "创建物流圈", "加入物流圈" });
		popMenu_mlc.setOnItemClickListener(popmenuItemClickListener);
	}

	private void loadData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg;
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("partyId", partyId));
					params.add(new BasicNameValuePair("name", name));
					params.add(new BasicNameValuePair("currentPage", "1"));
					params.add(new BasicNameValuePair("pageSize", "10"));
					String result = HttpUtil.postRequest(GESMLCDATA_URL, params);
					System.out.println("---result---" + result);

					// Sorry and relogin replies are found by searching the raw text before any
					// JSON parsing, so they never reach the Data parsing below.
					if (result.contains("\"msg\":\"sorry\"")) {
						msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA_sorry);
						msg.sendToTarget();
						flag_sorry = false;
					} else if (result.contains("\"msg\":\"relogin\"")) {
						msg = mUIHandler.obtainMessage(4001);
						msg.sendToTarget();
						flag_relogin = false;
					} else {
						// A normal reply must hold a Data array of circle beans, parsed into the
						// field tempList.
						JSONObject jsonObject = new JSONObject(result);
						tempList = JSONArray.parseArray(jsonObject.getString("Data"), MyLogisticsCircleInfoBean.class);
						flag_sorry = true;
						flag_relogin = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Example: a Data array of 3 circles sends WHAT_DID_LOAD_DATA, while an empty
					// array or a null list sends WHAT_DID_LOAD_DATA_FAIL.
					if (flag_sorry && flag_relogin) {
						if (tempList != null && tempList.size() > 0) {
							msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
							msg.obj = tempList;
							msg.sendToTarget();
						} else {
							msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA_FAIL);
							msg.obj = tempList;
							msg.sendToTarget();
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Created during activity construction, so it is bound to the main thread's looper. All view
	 * changes happen here.
	 */
	private Handler mUIHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				if (msg.obj != null) {
					firstList = (List<MyLogisticsCircleInfoBean>) msg.obj;
					// The adapter receives needBack and this handler, the handler being what the
					// delete case below answers.
					myLogisticsCircleListAdp = new MyLogisticsCircleListAdp(firstList, MyLogisticsCircleActivity.this, needBack, this);
					listview_mylogistics_circles.setAdapter(myLogisticsCircleListAdp);
					pulldownview_refresh(pulldownview_mylogistics_circles);
					// 数据不超过一页时上拉无动作
					if (listview_mylogistics_circles.getAdapter().getCount() <= 10) {
						pulldownview_mylogistics_circles.removeFooter();
					} else {
						pulldownview_mylogistics_circles.setShowFooter();
					}
				}
				break;
			case WHAT_DID_REFRESH:
				if (msg.obj != null) {
					// A refresh replaces the adapter only when the new list is non-empty.
					// Otherwise the old rows stay on screen.
					firstList = (List<MyLogisticsCircleInfoBean>) msg.obj;
					if (firstList != null && firstList.size() > 0) {
						myLogisticsCircleListAdp = new MyLogisticsCircleListAdp(firstList, MyLogisticsCircleActivity.this, needBack, this);
						listview_mylogistics_circles.setAdapter(myLogisticsCircleListAdp);
					}
				}
				break;
			case WHAT_DID_REFRESH_FAIL:
				Toast.makeText(MyLogisticsCircleActivity.this, "暂无数据!", Toast.LENGTH_SHORT).show();
				break;
			case WHAT_DID_MORE:
				// This local list shadows the tempList field.
				List<MyLogisticsCircleInfoBean> tempList = (List<MyLogisticsCircleInfoBean>) msg.obj;
				if (tempList != null && tempList.size() > 0) {
					for (MyLogisticsCircleInfoBean cargoIssueList : tempList) {
						firstList.add(cargoIssueList);
					}
				}
				if (tempList != null && tempList.size() > 0) {
					// Example: 10 rows plus 4 appended gives size 14, and 14 - (4 - 1) = 11, so
					// the list scrolls to index 11.
					listview_mylogistics_circles.setSelection(firstList.size() - (tempList.size() - 1));
				}
				// Also reached with a null obj from the no-more-pages reply, where only the
				// adapter is notified.
				myLogisticsCircleListAdp.notifyDataSetChanged();
				break;
			case WHAT_DID_LOAD_DATA_FAIL:
				listview_mylogistics_circles.setVisibility(View.GONE);
				Toast.makeText(MyLogisticsCircleActivity.this, "您还未创建物流圈", Toast.LENGTH_SHORT).show();
				break;
			case REMOVE_CIRCLE_DATA_SUCC:
				if (msg.obj != null) {
					String lgId = msg.obj.toString();
					int removeIndex = -1;
					// Linear search for the first row with the same lgId. If none matches, nothing
					// is removed and no toast is shown.
					for (int i = 0; i < firstList.size(); i++) {
						if (firstList.get(i).getLgId().equals(lgId)) {
							removeIndex = i;
							break;
						}
					}
					if (removeIndex != -1) {		
						firstList.remove(removeIndex);
						myLogisticsCircleListAdp.notifyDataSetChanged();
						Toast.makeText(MyLogisticsCircleActivity.this, "删除成功!", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case REMOVE_CIRCLE_FAIL_DATA:
				if (msg.obj != null) {
					Toast.makeText(MyLogisticsCircleActivity.this, "解除物流圈失败，请重试!", Toast.LENGTH_SHORT).show();
				}
				break;

			// Opens the login screen but, unlike checkLogin, keeps this activity open.
			case 4001:
				Intent i = new Intent(); // 如果session过期则提示用户登陆
				i.setClass(MyLogisticsCircleActivity.this, UserLoginActivity.class);
				startActivity(i);
				break;
				
		    // msg.obj is taken as the lgId and sent to the server by removecircle.
		    case MSG_WAHT_DEL_CIRLE://从适配器回调出来的删除当前物流圈
			    removecircle(msg.obj.toString());
				break;
				
			case WHAT_DID_LOAD_DATA_sorry:
				listview_mylogistics_circles.setVisibility(View.GONE);
				break;
			}
		};
	};

	/**
	 * Pop弹出框子项被点击
	 */
	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			System.out.println("下拉菜单点击" + position);
			// Both items open their screen and finish this activity, then the popup is dismissed
			// for every position.
			switch (position) {
			case 0:
				Intent creat_intent = new Intent();// 创建物流圈
				creat_intent.setClass(MyLogisticsCircleActivity.this, CreatLogisticsCircleActivity.class);
				startActivity(creat_intent);
				MyLogisticsCircleActivity.this.finish();
				break;
			case 1:
				Intent search_intent = new Intent();// 加入物流圈
				search_intent.setClass(MyLogisticsCircleActivity.this, SearchLogisticsCircleActivity.class);
				startActivity(search_intent);
				MyLogisticsCircleActivity.this.finish();
				break;
			default:
				break;
			}
			popMenu_mlc.dismiss();
		}
	};

	private void pulldownview_refresh(PullDownView tab1_list_gm) {
		// Turns on automatic fetching when the user pulls up, then leaves both the footer and the
		// header in the shown state.
		tab1_list_gm.enableAutoFetchMore(true, 1);// 设置上拉更新数据
		tab1_list_gm.setHideFooter();// 隐藏上啦
		tab1_list_gm.setShowFooter();// 显示上啦
		tab1_list_gm.setHideHeader();// 隐藏下拉
		tab1_list_gm.setShowHeader();// 显示下拉
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_creat_circles_ID:
			// Example: checked circles A and B with subPartyIds "1,2" and "3" give partyIds
			// "1,2,3" and partyNames "A的全部成员,B的全部成员". If nothing is checked, both are empty
			// strings but RESULT_OK is still returned.
			if (needBack) {
				String partyNames = "";
				String partyIds = "";
				if (firstList != null && firstList.size() > 0) {
					for (MyLogisticsCircleInfoBean ml : firstList) {
						if (ml.isChecked()) {
							if (partyNames.equals("")) {
								partyNames += ml.getGroupName() + "的全部成员";
							} else {
								partyNames += "," + ml.getGroupName() + "的全部成员";
							}
							if (partyIds.equals("")) {
								partyIds += ml.getSubPartyIds();
							} else {
								partyIds += "," + ml.getSubPartyIds();
							}
						}
					}
				}
				Intent i = new Intent();
				i.putExtra("partyIds", partyIds);
				i.putExtra("partyNames", partyNames);
				LogUtil.wzLog_i(TAG, "partyIDs=" + partyIds);
				setResult(RESULT_OK, i);
				finish();
			} else {
				// Without needBack the button opens the create screen and closes this list.
				Intent creat_circles_intent = new Intent();// 创建物流圈
				creat_circles_intent.setClass(MyLogisticsCircleActivity.this,
						CreatLogisticsCircleActivity.class);
				MyLogisticsCircleActivity.this.startActivity(creat_circles_intent);
				finish();
			}

			break;
		case R.id.button_set_ID:
			popMenu_mlc.showAsDropDown(v);
			break;
		case R.id.creatBut:
			Intent creat_intent = new Intent();// 创建物流圈
			creat_intent.setClass(MyLogisticsCircleActivity.this, CreatLogisticsCircleActivity.class);
			MyLogisticsCircleActivity.this.startActivity(creat_intent);
			MyLogisticsCircleActivity.this.finish();
			break;
		// Unlike the popup's join item, this button leaves the activity open.
		case R.id.joinBut:
			Intent search_intent = new Intent();// 加入物流圈
			search_intent.setClass(MyLogisticsCircleActivity.this, SearchLogisticsCircleActivity.class);
			MyLogisticsCircleActivity.this.startActivity(search_intent);
			break;

		case R.id.image_back_ID:
			finish();

			break;
		}
	}

	@Override
	public void onRefresh() {
		// Resetting here makes the next onMore request page 2. The request below always asks for
		// page 1.
		currentPage = 1;
		morelogisticscircleInfo_list = new ArrayList<MyLogisticsCircleInfoBean>();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg;
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("partyId", partyId));
					params.add(new BasicNameValuePair("name", name));
					params.add(new BasicNameValuePair("currentPage", "1"));
					params.add(new BasicNameValuePair("pageSize", "10"));
					String result = HttpUtil.postRequest(GESMLCDATA_URL, params);
					System.out.println("---result---" + result);
					// The reply is parsed straight into firstList on the worker thread. A sorry
					// reply has no Data, so getString throws, firstList keeps its previous rows,
					// and the finally block sends them again as WHAT_DID_REFRESH.
					JSONObject jsonObject = new JSONObject(result);
					firstList = JSONArray.parseArray(
							jsonObject.getString("Data"),
							MyLogisticsCircleInfoBean.class);
					for (MyLogisticsCircleInfoBean goodsInfoBean : firstList) {
						morelogisticscircleInfo_list.add(goodsInfoBean);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (firstList != null && firstList.size() > 0) {
						msg = mUIHandler.obtainMessage(WHAT_DID_REFRESH);
						msg.obj = firstList;
						msg.sendToTarget();
						// Both branches end the refresh indicator, so a failed refresh does not
						// leave the header spinning.
						pulldownview_mylogistics_circles.RefreshComplete();
						pulldownview_mylogistics_circles.notifyDidMore();
					} else {
						msg = mUIHandler.obtainMessage(WHAT_DID_REFRESH_FAIL);
						msg.obj = firstList;
						msg.sendToTarget();
						pulldownview_mylogistics_circles.RefreshComplete();
						pulldownview_mylogistics_circles.notifyDidMore();
					}
				}
			}
		}).start();
	}

	@Override
	public void onMore() {
		// The page is advanced before the thread starts and stays advanced even if that request
		// fails.
		currentPage++;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg;
				List<MyLogisticsCircleInfoBean> moreList = null;
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("partyId", partyId));
					params.add(new BasicNameValuePair("name", name));
					params.add(new BasicNameValuePair("currentPage", currentPage + ""));
					params.add(new BasicNameValuePair("pageSize", "10"));
					String result = HttpUtil.postRequest(GESMLCDATA_URL, params);
					System.out.println("---result---" + result);
					// A sorry reply means there are no more pages. It sends WHAT_DID_MORE with a
					// null obj so the handler only notifies the adapter, and marks the list as at
					// its last page.
					if (result.contains("\"msg\":\"sorry\"")) {
						msg = mUIHandler.obtainMessage(WHAT_DID_MORE);
						msg.obj = null;
						msg.sendToTarget();
						pulldownview_mylogistics_circles.notifyDidLastMore();
						flag_sorry = false;             //没有更多数据
					}else{
						JSONObject jsonObject = new JSONObject(result);
						moreList = JSONArray.parseArray(
								jsonObject.getString("Data"),
								MyLogisticsCircleInfoBean.class);
						flag_sorry = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// If flag_sorry is false the finally block does nothing more. An empty Data
					// array or a failed request leaves moreList null or empty, which also marks
					// the last page.
					if(flag_sorry){
					if (moreList != null && moreList.size() > 0) {
						msg = mUIHandler.obtainMessage(WHAT_DID_MORE);
						msg.obj = moreList;
						msg.sendToTarget();
						pulldownview_mylogistics_circles.notifyDidMore();
					} else {
						pulldownview_mylogistics_circles.notifyDidLastMore();
					}
				}
			}
		}
		}).start();
	}

	/**
	 * 解除物流圈
	 *
	 * @param lgId
	 */
	private void removecircle(final String lgId) {
		// Posts name, partyId and lgId, then reads the reply's msg field. "ok" sends
		// REMOVE_CIRCLE_DATA_SUCC and "sorry" sends REMOVE_CIRCLE_FAIL_DATA, each with the lgId.
		// Any other reply or an exception sends nothing, so the user sees no feedback.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg;
				String delMsg = null;
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("name", name));
					params.add(new BasicNameValuePair("partyId", partyId));
					params.add(new BasicNameValuePair("lgId", lgId));
					LogUtil.wzWebLog(TAG, REMOVECIRCLEDATA_URL, params);
					String result = HttpUtil.postRequest(REMOVECIRCLEDATA_URL, params);
					LogUtil.wzWebLog(TAG, REMOVECIRCLEDATA_URL, result);
					JSONObject resultJson = new JSONObject(result);
					delMsg = resultJson.getString("msg");
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (delMsg != null && delMsg.equals("ok")) {
						msg = mUIHandler.obtainMessage(REMOVE_CIRCLE_DATA_SUCC);
						msg.obj = lgId;
						msg.sendToTarget();
					} else if (delMsg != null && delMsg.equals("sorry")) {
						msg = mUIHandler.obtainMessage(REMOVE_CIRCLE_FAIL_DATA);
						msg.obj = lgId;
						msg.sendToTarget();
					}
				}
			}
		}).start();
	}
	/**
	 * 设置needBack状态， 并且底下创建物流圈按钮换成完成按钮
	 */
	public void setNeedBack(){
		// With no extras, needBack stays false. Bundle.getBoolean also returns false when the key
		// is absent.
		Intent i = getIntent();
		Bundle b = i.getExtras();
		if(b != null){
			needBack = b.getBoolean("needBack");
			if(needBack){
				button_creat_circles.setText("完成");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled. Request code 0 reloads the list, and other unlisted
		// codes are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				loadData();
				break;
			case REQ_PUBGOODS_CODE:
				setResult(RESULT_OK, data);
				finish();
				break;
			}
		}
	}
}
