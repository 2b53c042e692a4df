/*
 * Shows, page by page, the cars linked to a party id passed in the launching intent. onCreate
 * starts the first request; loadCarList sends the party id, the user's phone number, the current
 * page and the page size from a background thread, parses the "Data" array of the reply and posts
 * the outcome to mHandler. The handler runs on the main thread: it builds the adapter for page one
 * and appends later pages. YiOnScrollListener is attached only when the first page is full; when
 * the list reaches its end it bumps jia_currPage and calls loadCarList again, guarded by
 * jia_isLoading and jia_hasMore.
 */
package com.belnerix.app;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.belnerix.app.adapter.MyCarAdp_V2;
import com.belnerix.app.model.MyCarsInfoBean;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MyCar_SubPartyList extends BaseActivity {
	private static final String TAG = "MyCarList";

	/**
	 * Message codes sent from the worker thread to mHandler: first page loaded, later page loaded,
	 * no records on the first page, no records on a later page.
	 */
	private final static int JIA_LOAD_P1_SUCC = 1000;
	private final static int JIA_LOAD_PN_SUCC = 1001;
	private final static int JIA_P1_NOREC = 1002;// 第一次搜索，没得记录
	private final static int JIA_PN_NOREC = 1003;// 往后翻页，没得记录

	/**
	 * 已经加入的车辆列表
	 */
	private static String MY_CAR_LIST_ACTION = Constants.SERVER_PROJECT_URL
			+ "/car/cardrivercs/searchCarToCarDriverList";
	// 传入的partyId
	private String partyId = null;
	private GlobalApplication gapp = null;

	/**
	 * Replaced by the first page's list in mHandler; later pages are added through jiaAdp.addAll
	 * instead of this field.
	 */
	private List<MyCarsInfoBean> jia_list = new ArrayList<MyCarsInfoBean>();
	private ListView jiaLV = null;
	private MyCarAdp_V2 jiaAdp = null;
	// 当前页
	private int jia_currPage = 1;
	// 每次翻页显示的记录数
	private final int JIA_PAGESIZE = 6;
	private ProgressDialog dig = null;

	private RelativeLayout jiaFooter;
	private TextView jiaFooterTV;
	private ProgressBar jiaFooterDig;

	/**
	 * jia_isLoading blocks a second page request while one is running; jia_hasMore turns false
	 * once a request returns nothing or an error reply, which stops further paging for this
	 * activity.
	 */
	private boolean jia_isLoading = false;
	private boolean jia_hasMore = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_join_party_list);

		// 初始化 footer view
		initFooterView();
		jiaLV = (ListView)findViewById(R.id.remarkLV);

		gapp = (GlobalApplication) getApplication();
		// Without extras no request is made, the dialog is never created and the list stays empty.
		if (this.getIntent().getExtras() != null) {
			// 已加入车辆列表的数据显示
			createDig("车辆加载中...");
			partyId = this.getIntent().getStringExtra("partyId");
			this.getIntent().getStringExtra("partyName");

			loadCarList();
		}

	}

	@Override
	public void revert(View view) {
		super.finish();
	}

	// 创建加载条
	private void createDig(String title) {
		dig = new ProgressDialog(this);
		dig.setCancelable(true);
		dig.setCanceledOnTouchOutside(false);
		dig.setMessage(title);
		dig.show();
	}

	/**
	 * 初始化列表底部的加载视图
	 */

	public void initFooterView() {
		// The footer is inflated once here but attached in mHandler only when the first page is
		// full, so its text and spinner can be changed before it is shown.
		jiaFooter = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.list_pulldown_footer, null);
		jiaFooterTV = (TextView) jiaFooter.findViewById(R.id.pulldown_footer_text);
		jiaFooterDig = (ProgressBar) jiaFooter.findViewById(R.id.pulldown_footer_loading);
	}

	private void loadCarList() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<MyCarsInfoBean> tmpList = null;
				String tmpStr = null;
				try {
					// 必传参数
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("carOwnerPartyId", partyId));
					params.add(new BasicNameValuePair("name", gapp.getUserPhoneNum()));
					// jia_currPage is read when the thread runs; the scroll listener increments it
					// before starting the thread, so the first scroll to the end requests page 2.
					params.add(new BasicNameValuePair("currentPage", jia_currPage + ""));
					params.add(new BasicNameValuePair("pageSize", JIA_PAGESIZE + ""));
					LogUtil.wzWebLog(TAG, MY_CAR_LIST_ACTION, params);

					tmpStr = HttpUtil.postRequest(MY_CAR_LIST_ACTION, params);
					LogUtil.wzWebLog(TAG, MY_CAR_LIST_ACTION, tmpStr);
					// A null or empty reply leaves tmpList null, which falls through to the
					// no-record branch below.
					if (tmpStr != null && !tmpStr.equals("")) {
						JSONObject json=new JSONObject(tmpStr);
						String financeJson=json.getString("Data");
						tmpList = JSONArray.parseArray(financeJson, MyCarsInfoBean.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs whether parsing succeeded or threw, so each branch below sends exactly
					// one message and the handler can dismiss the dialog.
					Message msg = new Message();
					// 服务端返回错误信息时，按无记录处理
					if (tmpStr != null && (tmpStr.trim().equals("{\"msg\":\"sorry\"}")
							|| tmpStr.trim().equals("{\"msg\":\"Exception\"}")
							|| tmpStr.trim().equals("{\"msg\":\"relogin\"}"))) {
						// These error replies are reported with the first-page code even when a
						// later page was requested; the handler treats both no-record codes alike.
						mHandler.sendEmptyMessage(JIA_P1_NOREC);
						jia_hasMore = false;
					} else if (tmpList != null && tmpList.size() > 0) {
						msg.obj = tmpList;
						if (jia_currPage == 1)
							msg.what = JIA_LOAD_P1_SUCC;
						else
							msg.what = JIA_LOAD_PN_SUCC;
						mHandler.sendMessage(msg);
					} else {
						jia_hasMore = false;
						if (jia_currPage == 1)
							mHandler.sendEmptyMessage(JIA_P1_NOREC);
						else
							mHandler.sendEmptyMessage(JIA_PN_NOREC);
					}
				}
			}
		}).start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (dig != null)
				dig.dismiss();
			if (msg.what == JIA_LOAD_P1_SUCC) {
				// 首次进入的
				jia_list = (List<MyCarsInfoBean>) msg.obj;
				if (jia_list != null && jia_list.size() > 0) {
					// 数量足够的，才加载loading footer
					if (jia_list.size() >= JIA_PAGESIZE)
						jiaLV.addFooterView(jiaFooter);
					jiaAdp = new MyCarAdp_V2(jia_list, MyCar_SubPartyList.this, null);
					jiaLV.setAdapter(jiaAdp);
					// The listener is attached together with the footer, so paging never starts
					// for a short first page.
					if (jia_list.size() >= JIA_PAGESIZE)
						jiaLV.setOnScrollListener(new YiOnScrollListener());
				}
			} else if (msg.what == JIA_LOAD_PN_SUCC) {
				// Cleared on the main thread so the next scroll to the end can request another
				// page.
				jia_isLoading = false;
				List<MyCarsInfoBean> tmpList = (List<MyCarsInfoBean>) msg.obj;
				if (tmpList != null && tmpList.size() > 0) {
					jiaAdp.addAll(tmpList);
					jiaAdp.notifyDataSetChanged();
				}
			} else if (msg.what == JIA_P1_NOREC || msg.what == JIA_PN_NOREC) {
				// A footer means paging was active, so the end is shown in the footer; without one
				// the first page was empty and a toast reports that there are no cars.
				if (jiaLV.getFooterViewsCount() > 0) {
					jiaFooterTV.setText("没有更多");
					jiaFooterDig.setVisibility(View.GONE);
				} else {
					Toast.makeText(MyCar_SubPartyList.this, "暂无车辆", Toast.LENGTH_LONG).show();
				}
			}
		}

	};

	/**
	 * 监听滚动，用于分页，并且修改状态
	 *
	 */
	class YiOnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView arg0, int firstVisItem, int visItemCount, int totalItemCount) {
			// 只处理到最底部的事件
			if (firstVisItem + visItemCount == totalItemCount) {
				if (!jia_isLoading && jia_hasMore) {
					jia_isLoading = true;
					jia_currPage++;
					loadCarList();
					// loading 进度显示
					jiaFooterDig.setVisibility(View.VISIBLE);
					jiaFooterTV.setText("加载中...");
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView arg0, int arg1) {
		}
	}

}
