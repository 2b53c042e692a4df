/*
 * Lists the current user's published vehicles from the server one page at a time, and lets the
 * user delete one after confirming. Each network call runs on its own background thread and posts
 * a Message to mUIHandler, which updates the shared carsInfoBeans list and the views on the main
 * thread. The what code 100 carries a loaded page, and 101 to 103 carry the outcome of a delete.
 * currentPage is shared between the pull listeners, the worker threads and the handler, and it
 * moves forward only when a page returns rows.
 */
package com.belnerix.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnerix.app.adapter.CarsPubManageAdp;
import com.belnerix.app.model.CarsResourceInfoBean;
import com.belnerix.app.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 车辆发布管理
 * 
 */
public class CarsPubManageActivity extends BaseActivity {

	private static String TAG = "CarsPubManageActivity.class";
	private static String GESCARSDATA_URL = Constants.SERVER_PROJECT_URL + "/car/carissuelistcs/selectList";
	private static String CANCELOFFERDATA_URL = Constants.SERVER_PROJECT_URL + "/car/carissuecs/dropByCiId";

	/**
	 * The next 1-based page to request. After pages 1 and 2 each return rows it holds 3, and an
	 * empty page leaves it unchanged.
	 */
	private int currentPage = 1;
	/**
	 * Number of rows asked for per request.
	 */
	private int pageSize = 5;

	private String partyId;
	private String name;

	private CarsPubManageAdp carsPubManageAdp;
	private PullToRefreshListView carsPubListView;
	private List<CarsResourceInfoBean> carsInfoBeans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_cars_pub_manage);
		// Both values are sent with every list request, and name is also sent with deletes.
		partyId = baseUserParty.getPartyId();
		name = baseUserParty.getName();
		carsPubListView = (PullToRefreshListView) findViewById(R.id.carsPubListView);
		// The adapter gets this same list instance, and the handler edits it in place, so it must
		// not be reassigned.
		carsInfoBeans = new ArrayList<CarsResourceInfoBean>();
		carsPubManageAdp = new CarsPubManageAdp(this, carsInfoBeans);

		carsPubListView.setAdapter(carsPubManageAdp);

		carsPubListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e("TAG", "onPullDownToRefresh");
				// Reset before the request so that page 1 is fetched and the handler clears the
				// old rows.
				currentPage = 1;
				selectList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e("TAG", "onPullUpToRefresh");
				// currentPage is left as it is, so after an empty page a pull-up asks for that
				// same page again.
				selectList();
			}
		});

		carsPubManageAdp.setDelClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast depends on the adapter tagging each delete view with its row's bean.
				final CarsResourceInfoBean bean = (CarsResourceInfoBean) v.getTag();
				// The second argument is the dialog theme passed to AlertDialog.Builder.
				AlertDialog.Builder builder = new AlertDialog.Builder(CarsPubManageActivity.this, 3);
				builder.setTitle("车源管理");
				builder.setMessage("确定删除该车源?");
				builder.setPositiveButton("确定",new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						delCarsPub(bean);
					}
				});
				builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
				builder.create().show();
			}
		});
		// currentPage is still 1 here, so the loading dialog is shown.
		selectList();
		initIndicator();
	}

	/**
	 * Built without a Looper argument, so it handles messages on the thread that creates the
	 * activity; the list and views are changed only there.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// A null obj means the request threw or the reply held an error marker. An empty page 1
			// clears the list; any other empty page changes nothing. Neither shows a toast. The
			// dialog is shown only for page 1 but is dismissed on every result.
			case 100:
				dialog.dismiss();
				if (null != msg.obj) {
					@SuppressWarnings("unchecked")
					List<CarsResourceInfoBean> beans = (List<CarsResourceInfoBean>) msg.obj;
					// Old rows are cleared only once a non-null reply arrives, so a failed refresh
					// keeps what was shown.
					if (currentPage == 1) {
						carsInfoBeans.clear();
					}
					if (beans.size() > 0) {
						carsInfoBeans.addAll(beans);
						currentPage++;
					}
					carsPubManageAdp.notifyDataSetChanged();
				} else {
					// Reached when the request threw or the reply held an error marker; the list
					// is left unchanged.
					showTextBase("加载失败!");
				}
				// Stops the pull animation whatever the result was.
				carsPubListView.onRefreshComplete();
				break;
			case 101:
				dialog.dismiss();
				CarsResourceInfoBean bean = (CarsResourceInfoBean) msg.obj;
				// Removes the bean the confirm dialog was opened for; the list is not reloaded
				// from the server.
				carsInfoBeans.remove(bean);
				carsPubManageAdp.notifyDataSetChanged();
				break;
			case 102:
				dialog.dismiss();
				// Code 102 means the server replied but the reply did not contain "ok".
				showTextBase("该车辆正在使用当中,目前无法删除");
				break;
			case 103:
				dialog.dismiss();
				showTextBase("删除失败!");
				break;
			}
		}
	};

	private void selectList() {
		if (currentPage == 1) {
			dialog.setMessage("正在加载...");
			dialog.show();
		}

		// currentPage is read on this worker thread when the request is built.
		new Thread(new Runnable() {
			// Stays null unless parsing succeeds, so the handler receives null both on an
			// exception and on an error marker.
			private List<CarsResourceInfoBean> beans = null;

			@Override
			public void run() {
				try {
					List<BasicNameValuePair> bp = new ArrayList<BasicNameValuePair>();
					bp.add(new BasicNameValuePair("carOwnerPartyId", partyId));
					bp.add(new BasicNameValuePair("name", name));
					bp.add(new BasicNameValuePair("currentPage", currentPage + ""));
					bp.add(new BasicNameValuePair("pageSize", pageSize + ""));
					Log.i(TAG, "params:" + bp);
					String result = HttpUtil.postRequest(GESCARSDATA_URL, bp);
					Log.i(TAG, "result:" + result);
					// A reply containing any of these markers is skipped and leaves beans null.
					if (result.contains("relogin") || result.contains("sorry") || result.contains("Exception")) {
					} else {
						JSONObject jsonObject = new JSONObject(result);
						// The reply must be a JSON object whose "Data" field holds an array;
						// fastjson maps that array to beans.
						String dataStr = jsonObject.getString("Data");
						beans = JSONArray.parseArray(dataStr, CarsResourceInfoBean.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The finally block always sends a 100 message, so the dialog is dismissed and
					// the pull ends even when the request fails.
					Message msg = new Message();
					msg.what = 100;
					msg.obj = beans;
					mUIHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	private void delCarsPub(final CarsResourceInfoBean bean) {
		dialog.setMessage("正在删除 ...");
		dialog.show();
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				String result = null;
				try {
					List<BasicNameValuePair> bp = new ArrayList<BasicNameValuePair>();
					bp.add(new BasicNameValuePair("ciId", bean.getCiId()));
					bp.add(new BasicNameValuePair("name", name));

					Log.i("delCarsPub", "params:" + bp);
					result = HttpUtil.postRequest(CANCELOFFERDATA_URL, bp);
					Log.i("delCarsPub", "result:" + result);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					Message message = new Message();
					// A null result (the request threw) maps to 103, a reply containing "ok" maps
					// to 101, and any other reply maps to 102.
					if (result != null) {
						if (result.contains("ok")) {
							message.what = 101;
							message.obj = bean;
						} else {
							message.what = 102;
						}
					} else {
						message.what = 103;
					}
					mUIHandler.sendMessage(message);
				}
			}
		});
		t.start();
	}

	private void initIndicator() {
		// (true, false) selects the pull-down header labels, and (false, true) below selects the
		// pull-up footer labels.
		ILoadingLayout startLabels = carsPubListView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新...");// 刷新时
		startLabels.setReleaseLabel("松开刷新...");// 下拉达到一定距离时，显示的提示

		ILoadingLayout endLabels = carsPubListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多..");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在加载...");// 加载时
		endLabels.setReleaseLabel("松开加载...");// 上拉达到一定距离时，显示的提示
	}

}
