/*
 * Shows the user's cars, and for party types ending in "1" or "2" a second pager page of
 * subordinate parties, each list loaded page by page from the server. onCreate wires the views,
 * shows a progress dialog and starts background threads (loadCarList, loadSubUsers) that POST a
 * request and pass the result to mHandler as a message code. mHandler runs on the main thread,
 * dismisses the dialog, builds or extends adapters, and attaches footers and scroll listeners. The
 * scroll listeners advance the page counters and start the next load, with the isLoading flags
 * blocking duplicate requests. onActivityResult resets car paging and reloads after an add or
 * modify, or removes a deleted car locally.
 */
package com.belnerix.app;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.belnerix.app.adapter.MyCarAdp_V2;
import com.belnerix.app.adapter.SubUserAdp;
import com.belnerix.app.model.MyCarsInfoBean;
import com.belnerix.app.model.SubUserInfo;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.JsonRetUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.ViewPagerOnPageChangeListener;
import com.belnerix.app.util.ViewPagerTabTextListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCarFragList extends BaseActivity {
	
	private final String TAG = "MyCarFragList";
	
	private ViewPager viewPager;
	private List<View> views;
	private View jia_tab, yi_tab;

	private int bmpW;
	private int offset = 0;
	private int tabID_def = 0;

	private TextView texttab1;
	private TextView texttab2;
	private int screenWd = 0;
	
	private ListView jiaLV = null, yiLV = null;
	private RelativeLayout jiaFooter;
	private TextView jiaFooterTV;
	private ProgressBar jiaFooterDig;
	/**
	 * Car-list endpoint, posted with carOwnerPartyId, the phone number, currentPage and pageSize.
	 */
	private static String MY_CAR_LIST_ACTION = Constants.SERVER_PROJECT_URL + "/car/cardrivercs/searchCarToCarDriverList";

	/**
	 * Subordinate-party endpoint, posted with partyId, the phone number, currentPage and pageSize.
	 */
	private final String YI_LIST_ACTION = Constants.SERVER_PROJECT_URL + "/member/partydependencecs/searchAllParryByPartyId";
	private String partyId = "";
	private String partyType = "";
	/**
	 * Both counters start at 1 and are raised by the scroll listeners before a load starts. A
	 * failed later page of the sub list lowers yi_currPage again, and the car counter is reset to
	 * 1 in onActivityResult.
	 */
	private int yi_currPage = 1, jia_currPage = 1;
	private RelativeLayout yiFooter;
	private TextView yiFooterTV;
	private ProgressBar yiFooterDig;

	/**
	 * With 8 per page, the sub list gets a footer only when Count exceeds 8. The car list gets one
	 * when its first page returns at least 8 items.
	 */
	private final int YI_PAGESIZE = 8, JIA_PAGESIZE = 8;
	/**
	 * Set from "Count" on the first sub-list page, and only when positive. It is compared with the
	 * adapter size to detect the end of the list.
	 */
	private int yi_totalCount = 0;
	/**
	 * What codes for mHandler, sent by the two loader threads.
	 */
	private static final int JIA_LOAD_P1_SUCC = 998, JIA_LOAD_PN_SUCC = 999;
	private static final int YI_LOAD_P1_SUCC = 1000, YI_LOAD_PN_SUCC = 1001;
	private static final int JIA_P1_NOREC = 1002, JIA_PN_NOREC = 1003;
	private static final int YI_P1_NOREC = 1004;
	public static final int REQ_CODE_DELETE_CAR = 1005;
	public static final int REQ_CODE_ADD_CAR = 1006;
	private ArrayList<SubUserInfo> yi_list = null;
	private SubUserAdp yi_adp = null;
	/**
	 * The isLoading flags are set by the scroll listeners and cleared on the main thread.
	 * jia_hasMore is cleared by the car loader thread when a page is empty or an error body
	 * arrives.
	 */
	private boolean yi_isLoading = false, jia_isLoading = false;
	private boolean jia_hasMore = true;
	/**
	 * Created once in onCreate and dismissed by every mHandler message, so the first reply of any
	 * kind closes it.
	 */
	private ProgressDialog dig = null;
	private JsonRetUtil jru = new JsonRetUtil();
	private  GlobalApplication gapp=null;
	private List<MyCarsInfoBean> jia_list = new ArrayList<MyCarsInfoBean>();
	private MyCarAdp_V2 jiaAdp = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_car_list_frag);
		
		gapp=(GlobalApplication) getApplication();
		partyId = gapp.getPartyId();
		partyType = gapp.getPartyType();
		
		// initViewPager must run first, because initChildView hides headerLL and the click
		// listener below uses addCarBtn.
		initViewPager();
		initChildView();
		initFooterView();
		createDig("车辆加载中...");
		loadCarList();
		// Same test as in initChildView: yiLV exists only in this case, and the sub-list handler
		// branches use it.
		if (partyType != null && (partyType.endsWith("1") || partyType.endsWith("2"))) {
			loadSubUsers();
		}
		addCarBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent();
				i.setClass(MyCarFragList.this, MyCar_Add.class);
				MyCarFragList.this.startActivityForResult(i, REQ_CODE_ADD_CAR);
			}
		});
		initViewPagerHeader("自己的车","加盟商", viewPager);
	}
	
	/**
	 * Tapping either label passes its page index and the pager to ViewPagerTabTextListener. Page
	 * changes go to ViewPagerOnPageChangeListener along with both labels and both indicator
	 * images.
	 */
	private void initViewPagerHeader(String headerText0, String headerText1, ViewPager _vp) {
		TextView tabTV0 = (TextView) this.findViewById(R.id.text0);
		TextView tabTV1 = (TextView) this.findViewById(R.id.text1);
		final ImageView selectIV0 = (ImageView) this.findViewById(R.id.icTab0);
		final ImageView selectIV1 = (ImageView) this.findViewById(R.id.icTab1);
		
		tabTV0.setText(headerText0);
		tabTV1.setText(headerText1);
		
		tabTV0.setOnClickListener(new ViewPagerTabTextListener(0, _vp));
		tabTV1.setOnClickListener(new ViewPagerTabTextListener(1, _vp));
		
		_vp.setOnPageChangeListener(new ViewPagerOnPageChangeListener(this, tabTV0, tabTV1, selectIV0, selectIV1));
	}
	
	/**
	 * The back key can cancel the dialog but a touch outside cannot. Otherwise it stays until
	 * mHandler handles its first message.
	 */
	private void createDig(String title) {
		dig = new ProgressDialog(this);
		dig.setCancelable(true);
		dig.setCanceledOnTouchOutside(false);
		dig.setMessage(title);
		dig.show();
	}
	
	@Override
	public void revert(View view) {
		finish();
	}
	
	private LinearLayout headerLL = null;
	private Button addCarBtn=null;

	private void initViewPager() {
		headerLL = (LinearLayout) this.findViewById(R.id.icHeader);
		viewPager = (ViewPager) this.findViewById(R.id.vPager);
		addCarBtn=(Button) this.findViewById(R.id.addCarBtn);
	}

	/**
	 * Both pages inflate the same layout and take its remarkLV. Without the second page the tab
	 * header is hidden, so the pager holds one page.
	 */
	private void initChildView() {
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		jia_tab = inflater.inflate(R.layout.mycar_list, null);
		jiaLV = (ListView) jia_tab.findViewById(R.id.remarkLV);
		views.add(jia_tab);
		if (partyType != null && (partyType.endsWith("1") || partyType.endsWith("2"))) {
			yi_tab = inflater.inflate(R.layout.mycar_list, null);
			yiLV = (ListView) yi_tab.findViewById(R.id.remarkLV);
			views.add(yi_tab);
		} else {
			headerLL.setVisibility(View.GONE);
		}
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
	}
	
	/**
	 * The footers are only inflated here. mHandler attaches them to the lists once the first page
	 * shows more data may follow.
	 */
	public void initFooterView() {
		jiaFooter = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.list_pulldown_footer, null);
		jiaFooterTV = (TextView) jiaFooter.findViewById(R.id.pulldown_footer_text);
		jiaFooterDig = (ProgressBar) jiaFooter.findViewById(R.id.pulldown_footer_loading);
		yiFooter = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.list_pulldown_footer, null);
		yiFooterTV = (TextView) yiFooter.findViewById(R.id.pulldown_footer_text);
		yiFooterDig = (ProgressBar) yiFooter.findViewById(R.id.pulldown_footer_loading);
	}

	/**
	 * Pages the fixed list of views. Each view is returned as its own key, so isViewFromObject
	 * compares identity.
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
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
	
	/**
	 * Built during construction on the main thread, so every message and posted Runnable runs
	 * where the views and paging fields can be changed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (dig != null) {
				dig.dismiss();
			}
			
			if (msg.what == YI_LOAD_P1_SUCC) {
				String json = msg.obj.toString();
				try {
					JSONObject jo = new JSONObject(json);
					// If Count is missing or zero, yi_totalCount stays 0 and the Data array is
					// ignored.
					if (jo.has("Count") && jo.getInt("Count") > 0) {
						yi_totalCount = jo.getInt("Count");
					}
					
					if (yi_totalCount > 0 && jo.has("Data")) {
						JSONArray ja = jo.getJSONArray("Data");
						yi_list = jru.getSubUserListFromJs(ja);
						if (yi_list != null && yi_list.size() > 0) {
							// Example: Count 20 exceeds 8, so the footer is added before
							// setAdapter, which older ListView versions require, and paging is
							// enabled.
							if (yi_totalCount > YI_PAGESIZE) {
								yiLV.addFooterView(yiFooter);
							}
							yi_adp = new SubUserAdp(MyCarFragList.this, yi_list, false, yiLV);
							yiLV.setAdapter(yi_adp);
							
							if (yi_totalCount > YI_PAGESIZE) {
								yiLV.setOnScrollListener(new YiOnScrollListener());
							}
						} else {
							Toast.makeText(MyCarFragList.this, "您暂无下级会员", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == YI_LOAD_PN_SUCC) {
				// Resets the footer and allows the next scroll-triggered load.
				yiFooterDig.setVisibility(View.GONE);
				yiFooterTV.setText("更多");
				yi_isLoading = false;
				String json = msg.obj.toString();
				
				try {
					JSONObject jo = new JSONObject(json);
					if (jo.has("Data")) {
						JSONArray ja = jo.getJSONArray("Data");
						ArrayList<SubUserInfo> _list = jru.getSubUserListFromJs(ja);
						if (_list != null && _list.size() > 0) {
							yi_adp.addNewItems(_list);
							yi_adp.notifyDataSetChanged();
						}
						LogUtil.wzLog_i(TAG, "adp count=" + yi_adp.getCount() + "; totalCount=" + yi_totalCount);
						// Example: Count 20 arrives as pages of 8, 8 and 4. After the third page
						// the adapter holds 20, so the footer reads "没有啦".
						if (yi_adp.getCount() == yi_totalCount) {
							yiFooterTV.setText("没有啦");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == JIA_P1_NOREC || msg.what == JIA_PN_NOREC) {
				// A footer means earlier pages were shown, so it only marks the end. Otherwise
				// there are no cars at all, including after an error body on page 1.
				if (jiaLV.getFooterViewsCount() > 0) {
					jiaFooterTV.setText("没有更多");
					jiaFooterDig.setVisibility(View.GONE);
				} else {
					Toast.makeText(MyCarFragList.this, "暂无车辆，点击新增按钮添加吧", Toast.LENGTH_LONG).show();
				}
			} else if (msg.what == YI_P1_NOREC) {
				Toast.makeText(MyCarFragList.this, "您没有加盟商", Toast.LENGTH_LONG).show();
			} else if (msg.what == JIA_LOAD_P1_SUCC) {
				jia_list = (List<MyCarsInfoBean>) msg.obj;
				
				if (jia_list!=null && jia_list.size()>0) {
					// The footer check stops a second copy being attached when onActivityResult
					// reloads page 1.
					if (jia_list.size()>=JIA_PAGESIZE && jiaLV.getFooterViewsCount() == 0) {
						jiaLV.addFooterView(jiaFooter);
					}
					jiaAdp = new MyCarAdp_V2(jia_list, MyCarFragList.this, partyType);
					jiaLV.setAdapter(jiaAdp);
					
					// A fresh listener replaces any earlier one on each first-page load.
					if (jia_list.size()>=JIA_PAGESIZE) {
						jiaLV.setOnScrollListener(new JiaOnScrollListener());
					}
				}
			} else if (msg.what == JIA_LOAD_PN_SUCC) {
				// Only the flag is cleared here. An empty page arrives as JIA_PN_NOREC instead.
				jia_isLoading = false;
				List<MyCarsInfoBean> moreList = (List<MyCarsInfoBean>) msg.obj;
				if (moreList!=null && moreList.size()>0) {
					jiaAdp.addAll(moreList);
					jiaAdp.notifyDataSetChanged();
				}
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.wzLog_i(this.getClass().getName(), "onResume");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.wzLog_i(this.getClass().getName(), "onPause");
		MobclickAgent.onPause(this);
	}

	/**
	 * The request reads yi_currPage when the thread runs, so callers set the page before calling.
	 * All replies are routed in finally, so an exception still reaches the handler paths.
	 */
	public void loadSubUsers() {
		Thread t = new Thread() {
			@Override
			public void run() {
				String result = null;
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("partyId", partyId));
					params.add(new BasicNameValuePair("name", gapp.getUserPhoneNum()));
					params.add(new BasicNameValuePair("currentPage", yi_currPage + ""));
					params.add(new BasicNameValuePair("pageSize", YI_PAGESIZE + ""));

					LogUtil.wzWebLog(TAG, YI_LIST_ACTION, params);
					result = HttpUtil.postRequest(YI_LIST_ACTION, params);
					LogUtil.wzWebLog(TAG, YI_LIST_ACTION, result);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Success is detected by the raw text containing "Count". The three fixed
					// error bodies post YI_P1_NOREC on any page. On a later page, any result
					// without "Count" also restores the paging state so the page can be retried.
					if (result != null && result.contains("\"Count\"")) {
						Message msg = new Message();
						if (yi_currPage == 1) {
							msg.what = YI_LOAD_P1_SUCC;
						} else {
							msg.what = YI_LOAD_PN_SUCC;
						}
						msg.obj = result;
						mHandler.sendMessage(msg);
					} else if (result != null && 
							(result.trim().equals("{\"msg\":\"sorry\"}") 
							|| result.trim().equals("{\"msg\":\"Exception\"}") 
							|| result.trim().equals("{\"msg\":\"relogin\"}"))) {
						mHandler.sendEmptyMessage(YI_P1_NOREC);
					}
					// Posted to mHandler so the counter rollback and footer reset run on the main
					// thread. The next scroll then retries the same page.
					if (yi_currPage > 1 && (result == null || !result.contains("\"Count\""))) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								yi_currPage -= 1;
								yi_isLoading = false;
								yiFooterDig.setVisibility(View.GONE);
								yiFooterTV.setText("更多");
							}
						});
					}
				}
			}
		};
		t.start();
	}
	
	/**
	 * The "Data" field is read as a string and parsed with fastjson into MyCarsInfoBean objects.
	 * Any exception leaves list null, which falls through to the empty-page branch below.
	 */
	private void loadCarList() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				String result = null;
				List<MyCarsInfoBean> list = null;
				try {
					ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("carOwnerPartyId", partyId));
					params.add(new BasicNameValuePair("name", gapp.getUserPhoneNum()));
					params.add(new BasicNameValuePair("currentPage", jia_currPage + ""));
					params.add(new BasicNameValuePair("pageSize", JIA_PAGESIZE + ""));
					
					LogUtil.wzWebLog(TAG, MY_CAR_LIST_ACTION, params);
					result = HttpUtil.postRequest(MY_CAR_LIST_ACTION, params);
					LogUtil.wzWebLog(TAG, MY_CAR_LIST_ACTION, result);
					
					if (result!=null && !result.equals("")) {
						JSONObject jo = new JSONObject(result);
						String data = jo.getString("Data");
						list = com.alibaba.fastjson.JSONArray.parseArray(data, MyCarsInfoBean.class);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					Message msg = new Message();
					// Error bodies report JIA_P1_NOREC whatever the page, and they stop further
					// paging.
					if (result != null && (result.trim().equals("{\"msg\":\"sorry\"}") 
							|| result.trim().equals("{\"msg\":\"Exception\"}") 
							|| result.trim().equals("{\"msg\":\"relogin\"}"))) {
						mHandler.sendEmptyMessage(JIA_P1_NOREC);
						jia_hasMore = false;
					} else if (list!=null && list.size()>0) {
						msg.obj = list;
						if (jia_currPage == 1) {
							msg.what = JIA_LOAD_P1_SUCC;
						} else {
							msg.what = JIA_LOAD_PN_SUCC;
						}
						mHandler.sendMessage(msg);
					} else {
						// An empty or unparsable page ends paging. Example: 16 cars give two full
						// pages, and page 3 returns none, so JIA_PN_NOREC sets the footer to
						// "没有更多".
						jia_hasMore = false;
						if (jia_currPage == 1) {
							mHandler.sendEmptyMessage(JIA_P1_NOREC);
						} else {
							mHandler.sendEmptyMessage(JIA_PN_NOREC);
						}
					}
				}
			}
		});
		
		t.start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQ_CODE_DELETE_CAR) {
				String carId = data.getStringExtra("carId");
				boolean modifiedSucc = data.getBooleanExtra("modifiedSucc", false);
				if (!modifiedSucc) {
					if (jiaAdp.delCar(carId)) {
						jiaAdp.notifyDataSetChanged();
					}
				} else {
					jia_currPage = 1;
					jia_hasMore = true;
					jia_isLoading = false;
					loadCarList();
				}
			} else if (requestCode == REQ_CODE_ADD_CAR) {
				jia_currPage = 1;
				jia_hasMore = true;
				jia_isLoading = false;
				loadCarList();
			}
		}
	}

	class JiaOnScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView arg0, int arg1) {
		}

		@Override
		public void onScroll(AbsListView arg0, int firstVisItem, int visItemCount, int totalItemCount) {
			// The footer counts in totalItemCount. Example: 8 cars plus the footer make 9 rows,
			// and when rows 3 to 8 are visible, 3 + 6 = 9 starts loading page 2.
			if (firstVisItem + visItemCount == totalItemCount && !jia_isLoading && jia_hasMore) {
				jia_isLoading = true;
				// Raised before loadCarList, because the thread reads jia_currPage to choose the
				// page and the message code.
				jia_currPage += 1;
				
				loadCarList();
				jiaFooterDig.setVisibility(View.VISIBLE);
				jiaFooterTV.setText("加载中...");
			}
		}
		
	}
	
	class YiOnScrollListener implements AbsListView.OnScrollListener {
		public void onScrollStateChanged(AbsListView arg0, int arg1) {
		}
		public void onScroll(AbsListView arg0, int firstVisItem, int visItemCount, int totalItemCount) {
			LogUtil.wzLog_i(TAG, "totalItemCount=" + totalItemCount + ";totalCount=" + yi_totalCount);
			// Subtracting 1 drops the footer row. Example: with Count 20, 16 rows plus the footer
			// give 17, and 16 < 20 loads page 3. At 20 rows plus the footer, 20 < 20 is false and
			// loading stops.
			if (firstVisItem + visItemCount == totalItemCount && !yi_isLoading 
					&& (totalItemCount - 1) < yi_totalCount && !yi_isLoading) {
				yi_isLoading = true;
				yi_currPage += 1;
				loadSubUsers();
				yiFooterDig.setVisibility(View.VISIBLE);
				yiFooterTV.setText("加载中...");

			}
		}
	}
}
