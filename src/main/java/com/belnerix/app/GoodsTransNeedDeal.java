/*
 * Shows two pull-down lists of pending items for the logged-in party: cargo items on the first
 * page of a ViewPager and car requests on the second. Each list is fetched from the server by POST
 * in pages of six. Every network call runs on its own thread, parses the "Data" array of the JSON
 * reply with fastjson and posts the result to mUIHandler, which builds adapters, appends pages or
 * hides an empty list on the main thread. onCreate reads the party from GlobalApplication, builds
 * the pages and starts the first loads. After that, pull-down refresh re-fetches page one and
 * onMore fetches the next page using the goodsPage and transPage counters.
 */
package com.belnerix.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.umeng.analytics.MobclickAgent;
import com.belnerix.app.adapter.GoodsManageListAdp;
import com.belnerix.app.model.CarsSwapInfoBean;
import com.belnerix.app.model.GoodsInfoBean;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.MobileState;
import com.belnerix.app.util.MsgUtil;
import com.belnerix.app.util.ViewPagerOnPageChangeListener;
import com.belnerix.app.util.ViewPagerTabTextListener;
import com.belnerix.app.widget.PullDownView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 待处理货源与待处理求车列表
 */
public class GoodsTransNeedDeal extends Activity implements View.OnClickListener,
                                                            PullDownView.OnPullDownListener{
	/**
	 * Read once in onCreate and sent as cargoOwnerPartyId or carOwnerPartyId in every request made
	 * by the worker threads.
	 */
	private String partyId;
	private String name;//手机号码
    private String partyType;
	private GlobalApplication application;
	private ViewPager viewPager;// 页卡内容
	/**
	 * Shared by reference with MyViewPagerAdapter, so removing tab2 from this list and calling
	 * notifyDataSetChanged shrinks the pager to one page.
	 */
	private List<View> views;// Tab页面列表
	private View tab1;
	private View tab2;

    /**
     * Each adapter is rebuilt by mUIHandler whenever a first page arrives; later pages are
     * appended to the list it wraps and announced through notifyDataSetChanged.
     */
    private GoodsManageListAdp listAdp1;
    private GoodsManageListAdp listAdp2;

	private PullDownView tab1_list_gm;
	private PullDownView tab2_list_gm;
    
	private LinearLayout vp_linearLayout;
	private Button image_back;

	/**
	 * The cargo list (first page) and car-request list (second page) endpoints; both replies are
	 * JSON objects whose "Data" field holds the item array.
	 */
	private static String ACTION_GET_GOODS=Constants.SERVER_PROJECT_URL+"/cargo/cargoissuelistcs/selectList";
	private static String ACTION_GET_TRANS=Constants.SERVER_PROJECT_URL+"/car/carfindissuelistcs/selectList";

	/**
	 * Replaced by each first-page result, grown in place by load-more pages, and passed whole to
	 * the offer screen when a row is tapped.
	 */
	private List<GoodsInfoBean> goodsInfo_list;
	private ListView goodsListView_TAB1;
	private ListView carsswapListView_TAB1;  
	/**
	 * Gates the result message in loadData_TAB1; it starts true and is only ever set to true, so
	 * that load always posts a message.
	 */
	private boolean flag_relogin = true;
	private static final String TAG = "GoodsNeedResponse";
	
	/**
	 * Id of the loading ProgressDialog built in onCreateDialog; it is shown in onCreate and
	 * removed by mUIHandler on any message.
	 */
	private static final int DIALOG_KEY = 0;
	/**
	 * The worker threads post the _P1 codes for a non-empty first page, the _FAIL codes for an
	 * empty or failed first page and the MSG_GET_PN codes for a further page.
	 */
	private static final int TAB1_GET_REC_P1 = 1;
	private static final int TAB2_GET_REC_P1 = 2;
	private static final int MSG_GET_PN_TAB1 = 5;
	private static final int MSG_GET_PN_TAB2 = 6;
	private static final int TAB1_GET_REC_P1_FAIL = 7;
	private static final int TAB2_GET_REC_P1_FAIL = 8;
	/**
	 * Request code used when opening GoodsResourceOfferActivity from a cargo row.
	 */
	private static final int REQUEST_CODE_TO_SURE_PRICE = 10;
	
	//分页
	private List<GoodsInfoBean> goodsList = new ArrayList<GoodsInfoBean>();
	/**
	 * Next page for load-more on each tab: onMore raises it before its request and lowers it again
	 * if the request throws, while onRefresh resets it to 1.
	 */
	private int goodsPage = 1;
	private int transPage = 1;

	/**
	 * A car-request first-page result replaces this list and MSG_GET_PN_TAB2 appends to it;
	 * loadData_TAB2 also assigns it directly from its worker thread.
	 */
	private List<CarsSwapInfoBean> transList = new ArrayList<CarsSwapInfoBean>();

	/**
	 * Items requested per page; separately, a list's footer is hidden when its adapter count is 4
	 * or less.
	 */
	private final int PAGESIZE = 6; 
	private MyViewPagerAdapter vpAdp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_pendinggoodscars);	//复用
		application = (GlobalApplication)this.getApplication();
		// User identity is read here once; the request threads use these field values.
		partyId = application.getPartyId();
        partyType = application.getPartyType();
		name = application.getUserPhoneNum();
		
		findView();
		initViewPager();

		application = (GlobalApplication)this.getApplication();
		// Party types "6" and "9" get only the cargo page: the header tabs are hidden, tab2 leaves
		// the pager and only the cargo list loads. With a single page, getCurrentItem stays 0, so
		// onRefresh and onMore always take the cargo branch.
		if(partyType!=null && ("6".equals(partyType)||"9".equals(partyType))){
			//只显示货源，不显示求车
			vp_linearLayout.setVisibility(View.GONE);
			
			views.remove(tab2);
			vpAdp.notifyDataSetChanged();
			
			// The dialog stays up until mUIHandler handles its first message, whichever tab sends
			// it.
			showDialog(DIALOG_KEY);
			loadData_TAB1();
		}else{
			showDialog(DIALOG_KEY);
			loadData_TAB1();
			loadData_TAB2();
		}
		
		MsgUtil.chgMsgState(this, getIntent());
		initViewPagerHeader("待处理货源","待处理求车",viewPager);
	}
	
	/**
	 * Sets both header labels, makes tapping each label move the pager to page 0 or 1, and hands
	 * page changes to ViewPagerOnPageChangeListener along with the labels and their selection
	 * icons.
	 */
	private void initViewPagerHeader(String headerText0,String headerText1, ViewPager _vp) {
		final TextView tabTV0 = (TextView) this.findViewById(R.id.text0);
		final TextView tabTV1 = (TextView) this.findViewById(R.id.text1);

		final ImageView selectIV0 = (ImageView) this.findViewById(R.id.icTab0);
		final ImageView selectIV1 = (ImageView) this.findViewById(R.id.icTab1);
		
		tabTV0.setText(headerText0);
		tabTV1.setText(headerText1);
		
		tabTV0.setOnClickListener(new ViewPagerTabTextListener(0, _vp));
		tabTV1.setOnClickListener(new ViewPagerTabTextListener(1, _vp));

		_vp.setOnPageChangeListener(new ViewPagerOnPageChangeListener(this, tabTV0, tabTV1, selectIV0, selectIV1));
	}
	
	/**
	 * Builds only the DIALOG_KEY loading dialog, an indeterminate, cancelable spinner; any other
	 * id yields null. From API 11 on it uses the Holo light panel theme, centered in the window.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case DIALOG_KEY: {
            ProgressDialog dialogTmp = null;
            if(MobileState.getAndroidSDKVersion()<11){
            	dialogTmp = new ProgressDialog(GoodsTransNeedDeal.this);
            	dialogTmp.setMessage("努力加载待处理报价信息...");
            	dialogTmp.setIndeterminate(true);
            	dialogTmp.setCancelable(true);
            }else{
            	dialogTmp = new ProgressDialog(GoodsTransNeedDeal.this,android.R.style.Theme_Holo_Light_Panel);
            	dialogTmp.getWindow().setGravity(Gravity.CENTER);
            	dialogTmp.setMessage("努力加载待处理报价信息...");
            	dialogTmp.setIndeterminate(true);
            	dialogTmp.setCancelable(true);
            }
            dialog = dialogTmp;
            return dialog;
        }
        }
        return null;
    }
	
	/**
	 * A null or empty partyID sends the user to UserLoginActivity and closes this screen; a
	 * non-empty id leaves everything as it is.
	 */
	public void checkLogin(String partyID){
		if(partyID != null && !partyID.equals("")){
			
		}else{
			Intent i = new Intent();
			i.setClass(GoodsTransNeedDeal.this, UserLoginActivity.class);
			startActivity(i);
			finish();
		}
	}

	private void findView() {
		vp_linearLayout = (LinearLayout)findViewById(R.id.icHeader);
		image_back = (Button)findViewById(R.id.image_back_ID);
		viewPager = (ViewPager)findViewById(R.id.vp_ID);

		// The back button is the only view routed to onClick.
		image_back.setOnClickListener(this);
	}

	public void onPause() {
		// Reports pause and resume to Umeng analytics so it can track the session on this screen.
		super.onPause();
		MobclickAgent.onPause(this);
	}

	//umeng
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	// 初始化貨源管理、求車管理的一些數據
	private void initViewPager() {
		// Both pages inflate the same pull-down layout and each finds its own PullDownView inside;
		// the adapter starts with both pages and shows page 0.
		views = new ArrayList<View>();

		LayoutInflater inflater = this.getLayoutInflater();
		tab1 = inflater.inflate(R.layout.list_pull_down, null);
		tab2 = inflater.inflate(R.layout.list_pull_down, null);

		views.add(tab1);
		views.add(tab2);

		tab1_list_gm = (PullDownView) tab1.findViewById(R.id.list_pull_down_ID);
		tab2_list_gm = (PullDownView) tab2.findViewById(R.id.list_pull_down_ID);

		vpAdp = new MyViewPagerAdapter(views);
		viewPager.setAdapter(vpAdp);
		viewPager.setCurrentItem(0);
	}

	private void initTab2Data() {
		// Same steps as initTab1Data, applied to the car-request page with listAdp2.
		tab2_list_gm.setOnPullDownListener(this);
		carsswapListView_TAB1 = tab2_list_gm.getListView();
		carsswapListView_TAB1.setVisibility(View.VISIBLE);
		carsswapListView_TAB1.setAdapter(listAdp2);
		pulldownview_refresh(tab2_list_gm);

		if (carsswapListView_TAB1.getAdapter().getCount() <= 4) {
			tab2_list_gm.removeFooter();
		} else {
			tab2_list_gm.setShowFooter();
		}
	}

	private void initTab1Data() {
		// Called by mUIHandler right after listAdp1 is replaced: attaches it, enables header,
		// footer and auto fetch-more, then drops the footer again when the adapter count is 4 or
		// less, so a short first page shows no load-more footer.
		tab1_list_gm.setOnPullDownListener(this);
		goodsListView_TAB1 = tab1_list_gm.getListView();
		goodsListView_TAB1.setVisibility(View.VISIBLE);
		goodsListView_TAB1.setAdapter(listAdp1);
		pulldownview_refresh(tab1_list_gm);

		if(goodsListView_TAB1.getAdapter().getCount()<=4){
			tab1_list_gm.removeFooter();
		}else{
			tab1_list_gm.setShowFooter();
		}
	}

	// 处理后台线程返回的数据
	private Handler mUIHandler = new Handler(){
        public void handleMessage(Message msg) {
            // Runs on the main thread and removes the loading dialog before handling any code, so
            // the first reply from either tab closes it.
            removeDialog(DIALOG_KEY);
            switch (msg.what) {
                case TAB1_GET_REC_P1: {
                    if(msg.obj!=null){//非空
                        // On the first load msg.obj is goodsList itself. After a refresh it is the
                        // refresh's own list instead. MSG_GET_PN_TAB1 appends to goodsInfo_list,
                        // so pages reach this adapter either way.
                        goodsInfo_list = (List<GoodsInfoBean>)msg.obj;

                        listAdp1 = new GoodsManageListAdp(goodsInfo_list,GoodsTransNeedDeal.this);
                        initTab1Data();

                        // Rows are looked up with position-1, so row 1 opens element 0; rows whose
                        // bidingCount is "0" do nothing when tapped.
                        goodsListView_TAB1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View view,
                                                    int position, long id) {
                                if(!goodsInfo_list.get(position-1).getBidingCount().equals("0")){
                                    // The offer screen receives the item's CgiId, the whole
                                    // current list, its index and flag 1, and is started for a
                                    // result under REQUEST_CODE_TO_SURE_PRICE.
                                    Intent i = new Intent();
                                    i.putExtra("CgiId", goodsInfo_list.get(position-1).getCgiId());
                                    i.putExtra("goodsInfo_list",(Serializable)goodsInfo_list);
                                    i.putExtra("pos", position-1);
                                    i.putExtra("flag", 1);

                                    i.setClass(GoodsTransNeedDeal.this, GoodsResourceOfferActivity.class);
                                    startActivityForResult(i, REQUEST_CODE_TO_SURE_PRICE);
                                }
                            }
                        });
                    }
                    break;
                }
                case TAB2_GET_REC_P1: {
                    if(msg.obj!=null){//非空
                        // Replaces transList and builds a new type-2 adapter over it;
                        // MSG_GET_PN_TAB2 later appends further pages to this same list.
                        transList = (List<CarsSwapInfoBean>)msg.obj;

                        listAdp2 = new GoodsManageListAdp(transList, GoodsTransNeedDeal.this, 2);
                        initTab2Data();
                    }
                    break;
                }
                case TAB1_GET_REC_P1_FAIL: {
                    // An empty or failed first page hides the list view rather than emptying its
                    // adapter, then shows a no-data toast.
                    goodsListView_TAB1 = tab1_list_gm.getListView();
                    goodsListView_TAB1.setVisibility(View.GONE);
                    Toast.makeText(GoodsTransNeedDeal.this, "暂无数据!", Toast.LENGTH_SHORT).show();
                    break;
                }
                case TAB2_GET_REC_P1_FAIL: {
                    carsswapListView_TAB1 = tab2_list_gm.getListView();
                    carsswapListView_TAB1.setVisibility(View.GONE);
                    Toast.makeText(GoodsTransNeedDeal.this, "暂无数据!", Toast.LENGTH_SHORT).show();
                    break;
                }
                case MSG_GET_PN_TAB1: {
                    if(msg.obj!=null){//非空
                        // An empty page changes nothing; otherwise each item is appended to the
                        // list listAdp1 wraps and the adapter redraws.
                        List<GoodsInfoBean> temp = (List<GoodsInfoBean>)msg.obj;
                        if(temp != null && temp.size()>0){
                            for(GoodsInfoBean gib : temp){
                                goodsInfo_list.add(gib);
                            }
                            listAdp1.notifyDataSetChanged();
                        }
                    }
                    break;
                }
                case MSG_GET_PN_TAB2: {
                    if(msg.obj!=null){//非空
                        // Appends to transList, the list listAdp2 wraps, so the new rows appear
                        // after notifyDataSetChanged.
                        List<CarsSwapInfoBean> temp = (List<CarsSwapInfoBean>)msg.obj;
                        if(temp != null && temp.size()>0){
                            for(CarsSwapInfoBean cargoIssueList : temp){
                                transList.add(cargoIssueList);
                            }
                            listAdp2.notifyDataSetChanged();
                        }
                    }
                    break;
                }
                case 4001:{
                    // Opens the login screen while leaving this screen open underneath.
                    Intent i = new Intent();
                    i.setClass(GoodsTransNeedDeal.this, UserLoginActivity.class);
                    startActivity(i);
                    break;
                }
            }
        }
    };
	
	//初始數據加載
	private void loadData_TAB1(){
		// Fetches cargo page 1 on a worker thread. A non-empty parsed list is posted as
		// TAB1_GET_REC_P1. An empty Data array, a null parse or any exception sends
		// TAB1_GET_REC_P1_FAIL instead, because on an exception goodsList keeps its earlier value,
		// which is the empty initial list on the first load.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("cargoOwnerPartyId", partyId));
					params.add(new BasicNameValuePair("name", name));
					params.add(new BasicNameValuePair("currentPage", "1"));
					params.add(new BasicNameValuePair("pageSize", PAGESIZE+""));
					params.add(new BasicNameValuePair("type", "1"));
					params.add(new BasicNameValuePair("biddingType", "1"));

					String result = HttpUtil.postRequest(ACTION_GET_GOODS, params);
					LogUtil.wzWebLog(TAG, ACTION_GET_GOODS, params);
					LogUtil.wzWebLog(TAG, ACTION_GET_GOODS, result);
					
					JSONObject jsonObject = new JSONObject(result);
					goodsList = (ArrayList<GoodsInfoBean>) JSONArray.parseArray(jsonObject.getString("Data"), GoodsInfoBean.class);
					flag_relogin = true;
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(flag_relogin){
						Message msg;
						if(goodsList != null && goodsList.size()>0){
							msg = mUIHandler.obtainMessage(TAB1_GET_REC_P1);
							msg.obj = goodsList;
							msg.sendToTarget();
						}else{
							msg = mUIHandler.obtainMessage(TAB1_GET_REC_P1_FAIL);
							msg.obj = goodsList;
							msg.sendToTarget();
						}
					}
				}
			}
		});
		
		thread.start();
	}

	private void loadData_TAB2(){
		// Fetches car-request page 1 and writes the result straight into transList from this
		// thread; an empty result, or an exception that leaves the initial empty list, sends a
		// bare TAB2_GET_REC_P1_FAIL.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					
					params.add(new BasicNameValuePair("carOwnerPartyId", partyId));
					params.add(new BasicNameValuePair("name", name));
					params.add(new BasicNameValuePair("currentPage", "1"));
					params.add(new BasicNameValuePair("pageSize", PAGESIZE+""));
					params.add(new BasicNameValuePair("type", "1"));
					params.add(new BasicNameValuePair("biddingType", "1"));
					
					String result = HttpUtil.postRequest(ACTION_GET_TRANS, params);
					
					LogUtil.wzWebLog(TAG, ACTION_GET_TRANS, params);
					LogUtil.wzWebLog(TAG, ACTION_GET_TRANS, result);
					
					JSONObject jsonObject = new JSONObject(result);
					transList = JSONArray.parseArray(jsonObject.getString("Data"), CarsSwapInfoBean.class);
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(transList != null && transList.size()>0){
						Message msg = mUIHandler.obtainMessage(TAB2_GET_REC_P1);
						msg.obj = transList;
						msg.sendToTarget();
					}else{
						mUIHandler.sendEmptyMessage(TAB2_GET_REC_P1_FAIL);
					}
				}
			}
		});
		
		thread.start();
	}
	
	/**
	 * Configures whichever PullDownView is passed in, tab1 or tab2: turns on auto fetch-more and
	 * shows both header and footer.
	 */
	private void pulldownview_refresh(PullDownView tab1_list_gm){
		tab1_list_gm.enableAutoFetchMore(true, 1);
		tab1_list_gm.setShowFooter();
		tab1_list_gm.setShowHeader();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.image_back_ID:{//返回上一頁面
			// When the launching intent carries backToMain set to true, MainActivity is started in
			// a new task before this screen finishes; otherwise the screen just finishes.
			if(getIntent().hasExtra("backToMain") &&
					getIntent().getExtras().getBoolean("backToMain") == true){
				Intent i = new Intent();
				i.setClass(GoodsTransNeedDeal.this, MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
			finish();
			break;
		}
		}
	}

	@Override
	public void onRefresh() {
		// Pull-down refresh for the page on screen. Page 0 resets goodsPage to 1 and sends it;
		// page 1 resets transPage but sends a literal "1". A non-empty result goes through the
		// first-page message, replacing the list and adapter, while an empty or failed result
		// sends the _FAIL code, which hides the list. In both cases the PullDownView gets
		// RefreshComplete and notifyDidMore.
		if(viewPager.getCurrentItem() == 0){
			// 下拉刷新
			goodsPage = 1;
			new Thread(new Runnable() {
				public void run() {
					// Starting from an empty list means a thrown request reaches the finally block
					// as "no data" instead of null.
					List<GoodsInfoBean> temp = new ArrayList<GoodsInfoBean>();
					try {
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						params.add(new BasicNameValuePair("cargoOwnerPartyId", partyId));
						params.add(new BasicNameValuePair("name", name));
						params.add(new BasicNameValuePair("currentPage", goodsPage+""));
						params.add(new BasicNameValuePair("pageSize", PAGESIZE+""));
						params.add(new BasicNameValuePair("type", "1"));
						params.add(new BasicNameValuePair("biddingType", "1"));
						
						String result = HttpUtil.postRequest(ACTION_GET_GOODS, params);
						LogUtil.wzWebLog(TAG, ACTION_GET_GOODS, params);
						LogUtil.wzWebLog(TAG, ACTION_GET_GOODS, result);
						
						JSONObject newJsonObject = new JSONObject(result);
						temp = (ArrayList<GoodsInfoBean>) JSONArray.parseArray(newJsonObject.getString("Data"), GoodsInfoBean.class);
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						if(temp != null && temp.size()>0){
							Message msg = mUIHandler.obtainMessage(TAB1_GET_REC_P1);
							msg.obj = temp;
							msg.sendToTarget();	

							tab1_list_gm.RefreshComplete();
							tab1_list_gm.notifyDidMore();
						}
						else
						{
							Message msg = mUIHandler.obtainMessage(TAB1_GET_REC_P1_FAIL);
							msg.sendToTarget();

							tab1_list_gm.RefreshComplete();
							tab1_list_gm.notifyDidMore();
						}
					}
				}
			}).start();
		}else{
			//下拉刷新
			transPage=1;
			new Thread(new Runnable() {
				public void run() {
					List<CarsSwapInfoBean> temp = new ArrayList<CarsSwapInfoBean>();
					try {
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						
						params.add(new BasicNameValuePair("carOwnerPartyId", partyId));
						params.add(new BasicNameValuePair("name", name));
						params.add(new BasicNameValuePair("currentPage", "1"));
						params.add(new BasicNameValuePair("pageSize", PAGESIZE+""));
						params.add(new BasicNameValuePair("type", "1"));
						params.add(new BasicNameValuePair("biddingType", "1"));
						
						String result = HttpUtil.postRequest(ACTION_GET_TRANS, params);
						LogUtil.wzWebLog(TAG, ACTION_GET_TRANS, params);
						LogUtil.wzWebLog(TAG, ACTION_GET_TRANS, result);
						
						JSONObject jsonObject = new JSONObject(result);
						temp = JSONArray.parseArray(jsonObject.getString("Data"), CarsSwapInfoBean.class);
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						if(temp != null && temp.size()>0){
							Message msg = mUIHandler.obtainMessage(TAB2_GET_REC_P1);
							msg.obj = temp;
							msg.sendToTarget();	

							tab2_list_gm.RefreshComplete();
							tab2_list_gm.notifyDidMore();
						}
						else
						{
							Message msg = mUIHandler.obtainMessage(TAB2_GET_REC_P1_FAIL);
							msg.sendToTarget();
							tab2_list_gm.RefreshComplete();
							tab2_list_gm.notifyDidMore();						
						}
					}
				}
			}).start();
		}
	}

	// 底部加载更多监听事件
	@Override
	public void onMore() {
		// Load-more for the page on screen. The counter is raised before the thread starts, and
		// the thread reads the field when building its request. For example, goodsPage 1 becomes 2
		// and page 2 is requested; if the call throws, goodsPage falls back to 1, so the next pull
		// asks for page 2 again.
		if(viewPager.getCurrentItem() == 0){
			goodsPage++;
			new Thread(new Runnable() {
				public void run() {
					List<GoodsInfoBean> temp = new ArrayList<GoodsInfoBean>();
					Message msg;
					boolean failed = false;
					try {
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						params.add(new BasicNameValuePair("cargoOwnerPartyId", partyId));
						params.add(new BasicNameValuePair("name", name));
						params.add(new BasicNameValuePair("currentPage", goodsPage+""));
						params.add(new BasicNameValuePair("pageSize", PAGESIZE+""));
						params.add(new BasicNameValuePair("type", "1"));
						params.add(new BasicNameValuePair("biddingType", "1"));
						
						LogUtil.wzLog_i("PendingGoodsCarsActivity", "底部翻页输入参数:" + params.toString());
						
						String result = HttpUtil.postRequest(ACTION_GET_GOODS, params);
						LogUtil.wzLog_i("PendingGoodsCarsActivity", "result:" + result);
						
						JSONObject newJsonObject = new JSONObject(result);
						temp = (ArrayList<GoodsInfoBean>) JSONArray.parseArray(newJsonObject.getString("Data"), GoodsInfoBean.class);
					} catch (Exception e) {
						e.printStackTrace();
						failed = true;
						goodsPage--;
					}finally{
						// A page that is empty or null marks the end with notifyDidLastMore. A failed
						// request steps the page back. A non-empty page is appended through MSG_GET_PN_TAB1.
						if(temp != null && temp.size()>0){
							msg = mUIHandler.obtainMessage(MSG_GET_PN_TAB1);
							msg.obj = temp;
							msg.sendToTarget();
							
							tab1_list_gm.notifyDidMore();
						}else if(failed){
							tab1_list_gm.notifyDidMore();
						}else{
							tab1_list_gm.notifyDidLastMore();
						}
					}
				}
			}).start();
		}else{
			//底部加载更多
			transPage++;
			// Same paging with transPage and MSG_GET_PN_TAB2. For example, transPage 3 becomes 4:
			// a failure returns it to 3 and ends with notifyDidMore, while an empty page 4 ends
			// with notifyDidLastMore.
			new Thread(new Runnable() {
				public void run() {
					List<CarsSwapInfoBean> temp = new ArrayList<CarsSwapInfoBean>();
					Message msg;
					boolean failed = false;
					try {
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						params.add(new BasicNameValuePair("carOwnerPartyId", partyId));
						params.add(new BasicNameValuePair("name", name));
						params.add(new BasicNameValuePair("currentPage", transPage+""));
						params.add(new BasicNameValuePair("pageSize", PAGESIZE+""));
						params.add(new BasicNameValuePair("type", "1"));
						params.add(new BasicNameValuePair("biddingType", "1"));
						
						String result = HttpUtil.postRequest(ACTION_GET_TRANS, params);

						JSONObject jsonObject = new JSONObject(result);
						temp = JSONArray.parseArray(jsonObject.getString("Data"), CarsSwapInfoBean.class);
					} catch (Exception e) {
						e.printStackTrace();
						failed = true;
						transPage--;
					}finally{
						if(temp != null && temp.size()>0){
							msg = mUIHandler.obtainMessage(MSG_GET_PN_TAB2);
							msg.obj = temp;
							msg.sendToTarget();
							
							tab2_list_gm.notifyDidMore();
						}else if(failed){
							tab2_list_gm.notifyDidMore();
						}else{
							tab2_list_gm.notifyDidLastMore();
						}
					}
				}
			}).start();
		}
	}

	// 定义适配器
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
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Refreshes the page on screen only for an OK result under request code 3018 or 3019 that
		// carries a clickItemPos other than -1, which is the default when the extra is missing;
		// other codes and cancelled results are ignored.
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == 3018 ||
					requestCode == 3019){
				if(data != null){
					int clickItemPos = data.getIntExtra("clickItemPos", -1);
					LogUtil.wzLog_i(TAG, "click Item pos:"+clickItemPos);
					if(clickItemPos!=-1){
						onRefresh();
					}
				}
			}
		}
	}
}
