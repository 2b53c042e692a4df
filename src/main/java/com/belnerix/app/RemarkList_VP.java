/*
 * Shows remark lists as pull-down list pages inside a ViewPager. There are two pages (remark type
 * 2 for the user, type 1 by the user) by default. When the intent extra isRemarkCls is true there
 * are three pages, of types 3, 4 and 5, for the party named in the extras. onCreate builds the
 * pages and calls initData once per page. Each call starts a worker thread that posts to the list
 * endpoint and turns the JSON reply into a Message for mHandler, which fills or extends that
 * page's adapter on the main thread. The in, out and th3 field groups belong to pages 0, 1 and 2,
 * and onMore reloads the current page with changePage true.
 */
package com.belnerix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.belnerix.app.adapter.RemarkAdapter;
import com.belnerix.app.model.RemarkBean;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.JsonRetUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.MsgUtil;
import com.belnerix.app.util.ViewPagerOnPageChangeListener;
import com.belnerix.app.util.ViewPagerTabTextListener;
import com.belnerix.app.widget.PullDownView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 评价信息列表
 *
 */
public class RemarkList_VP extends Activity implements PullDownView.OnPullDownListener {
	
	/**
	 * Log tag passed to every LogUtil call in this activity.
	 */
	private final String TAG="RemarkList_VP";
	
	//标题
	private Button backBtn=null;//返回
	private TextView titleTV=null;
	
	//ViewPager
    private ViewPager viewPager;
    //标题
	private TextView tab3LabTV;
	private TextView tab4LabTV;
	private TextView tab5LabTV;

	private LinearLayout vpTitleLL;//标题
	private LinearLayout remarkClsLL;//细化3分
    
    //虚拟列表视图
    private List<View> views;
    private View tab1;
    private View tab2;
    private View tab3;
    private View tab4;
    private View tab5;
    
    /**
     * Written only by MyOnPageChangeListener, which is attached only in the three-page mode; the
     * loading code reads viewPager.getCurrentItem() instead.
     */
    private int currIndex = 0;//当前页卡编号
    //评价我的／好评视图
    private PullDownView inPDV=null;
    private ListView inMkLV=null;
    /**
     * Holds the first page of page 0's rows; later pages are appended through inAdp.addItems, not
     * assigned here.
     */
    private ArrayList<RemarkBean> inList=null;
    private RemarkAdapter inAdp=null;
    //我的评价／中评视图
    private PullDownView outPDV=null;
    private ListView outMkLV=null;
    private ArrayList<RemarkBean> outList=null;
    private RemarkAdapter outAdp=null;
    //差评视图
    private PullDownView th3PDV=null;
    private ListView th3MkLV=null;
    private ArrayList<RemarkBean> th3List=null;
    private RemarkAdapter th3Adp=null;
    
    /**
     * Shown only for first loads and dismissed at the start of every mHandler message, including
     * error messages.
     */
    private ProgressDialog dig=null;
    
    //分页
    private int inPageIndex=1;
    private int outPageIndex=1;
    private int th3PageIndex=1;
    /**
     * Each list is built with five pairs on a page's first load and reused for later pages, so
     * initData with changePage true needs an earlier first load of the same tab.
     */
    List<BasicNameValuePair> inParams=null;//评价我的／好评列表请求参数
	List<BasicNameValuePair> outParams=null;//我的评价／中评列表请求参数
	List<BasicNameValuePair> th3Params=null;//差评请求参数
	/**
	 * After a first load, an adapter with fewer rows than this is taken to be the whole list, and
	 * its load-more footer is removed. For example, 3 rows < 5 removes it.
	 */
	private final int PAGESIZE=5;//分页大小
	
    //评价细分
	private boolean isRemarkCls=false;
	private String beRemarkPartyId=null;//被评价人用户ID
	/**
	 * Used only to build the three tab labels, such as 好评（12）.
	 */
	private int bestCount=0,goodCount=0,worseCount=0;//评价个数
    
    /**
     * Handler codes for successful loads and deletes; they are kept apart from the 4xxx codes,
     * which mark errors and the first load of page 0.
     */
    private final int MSG_WAHT_OUT_REMARK_SUCC=5001;
    private final int MSG_WHAT_IN_CHGPAGE_SUCC=5002;
    private final int MSG_WHAT_OUT_CHGPAGE_SUCC=5003;
    private final int MSG_WHAT_TH3_CHGPAGE_SUCC=5007;
    
    private final int MSG_WHAT_DEL_MK_SUCC=5004;//删除评价成功
    private final int MSG_WHAT_DEL_MK_OUTLIST=5005;
    private final int MSG_WAHT_TH3_REMARK_SUCC=5006;
    
    /**
     * The two-page requests send the literals 1 and 2, which are equal to these values.
     */
    private static final String REMARK_TYPE_MY="1";//我的评价
	private static final String REMARK_TYPE_TO_ME="2";//评价我的
	//评价细分
	private static final String REMARK_TYPE_BEST="3";//好评
	private static final String REMARK_TYPE_GOOD="4";//中评
	private static final String REMARK_TYPE_WORSE="5";//差评
	
    /**
     * One list endpoint serves every page, and the type parameter selects which remarks come back.
     * Deletes go to one of two endpoints chosen by the remark's object type.
     */
    private final String REMARK_LIST_ACTION=Constants.SERVER_PROJECT_URL+"/integrity/estimatecargomanagecs/selectEstimateList";
    private final String DEL_GOODS_ACTION=Constants.SERVER_PROJECT_URL+"/integrity/estimatecargomanagecs/deleteEstimateCargo";//删除点评货物
    private final String DEL_TRANS_ACTION=Constants.SERVER_PROJECT_URL+"/integrity/estimatecarmanagecs/deleteEstimateCar";//删除点评运输
    
    private GlobalApplication gapp=null;
    /**
     * Turns the Data string of a reply into RemarkBean rows, and is called only from mHandler on
     * the main thread.
     */
    private JsonRetUtil jrutil=new JsonRetUtil();
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters here: initTitle must request the custom title before setContentView, and
		// the views must exist before findViewPageCompent looks them up. isRemarkCls must be read
		// before initVPchild, and dig and gapp must be set before initData, whose threads read
		// gapp.
		super.onCreate(savedInstanceState);
		initTitle();
		findViewPageCompent();
		isRemarkCls=getIntent().getBooleanExtra("isRemarkCls", false);
		initVPchild();
		
		createDig();
		gapp=(GlobalApplication)getApplication();
		// Missing count extras read as 0 through Bundle.getInt. All three first loads show the
		// same dialog, so the first reply to arrive dismisses it.
		if(isRemarkCls){
			Intent i=getIntent();
			Bundle b=i.getExtras();
			bestCount=b.getInt("bestCount");
    		goodCount=b.getInt("goodCount");
    		worseCount=b.getInt("worseCount");
    		beRemarkPartyId=b.getString("beRemarkPartyId");
    		tab3LabTV.setText("好评（"+bestCount+"）");
    		tab4LabTV.setText("中评（"+goodCount+"）");
    		tab5LabTV.setText("差评（"+worseCount+"）");
    		initData(0, false);
    		initData(1, false);
    		initData(2, false);
		}else{
			// In the two-page mode the page labels and their page-change listener come from the
			// shared helper, not from MyOnPageChangeListener.
			initViewPagerHeader("用户评价", "我的评价", viewPager);
			initData(0, false);
			initData(1, false);
		}
		// When MsgUtil reports true for this intent, the pager is moved to its first page.
		if (MsgUtil.chgMsgState(RemarkList_VP.this, getIntent())) {
			viewPager.setCurrentItem(0);
		}
	}
	
	/**
	 * 删除评价
	 */
	public void submitDel(int mkObjType,int mkID,final int itemPos){
		// Final copies let the anonymous Runnable read the parameters.
		final int inMkObjType=mkObjType;
		final int inMkID=mkID;
		Thread t=new Thread(new Runnable(){
			@Override
			public void run() {
				String result=null;
				try{
					ArrayList<BasicNameValuePair> delParams=new ArrayList<BasicNameValuePair>();
					delParams.add(new BasicNameValuePair("name",gapp.getUserPhoneNum()));
					if(inMkObjType==1){
						delParams.add(new BasicNameValuePair("ecgId",inMkID+""));
						result=HttpUtil.postRequest(DEL_GOODS_ACTION, delParams);
						LogUtil.wzWebLog(TAG, DEL_GOODS_ACTION, delParams);
						LogUtil.wzWebLog(TAG, DEL_GOODS_ACTION, result);
					}else{
						delParams.add(new BasicNameValuePair("ecId",inMkID+""));
						result=HttpUtil.postRequest(DEL_TRANS_ACTION, delParams);
						LogUtil.wzWebLog(TAG, DEL_TRANS_ACTION, delParams);
						LogUtil.wzWebLog(TAG, DEL_TRANS_ACTION, result);
					}
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					if(result!=null){
						try{
							JSONObject jo=new JSONObject(result.toString());
							if(jo.has("msg")){
								String msg=jo.getString("msg");
								if(msg!=null){
									// Error words map to handler codes as follows: sorry to 4004,
									// relogin to 4001 (which opens the login screen), Exception to
									// 4005, and any other word to 4002.
									if(msg.equals("ok")){
										Message mg=new Message();
										mg.what=MSG_WHAT_DEL_MK_SUCC;
										mg.obj=itemPos;
										mHandler.sendMessage(mg);
									}else{
										if(msg.equals("sorry")){
											//点评获取失败
											mHandler.sendEmptyMessage(4004);
										}else if(msg.equals("relogin")){
											//重新登录
											mHandler.sendEmptyMessage(4001);
										}else if(msg.equals("Exception")){
											mHandler.sendEmptyMessage(4005);
										}else{
											mHandler.sendEmptyMessage(4002);
										}
									}
								}else{
									mHandler.sendEmptyMessage(4999);
								}
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}else{
						mHandler.sendEmptyMessage(4999);
					}
				}
			}
		});
		t.start();
	}
	
	/**
	 * 获取评价列表信息
	 * tabID=0--评价我的（细分时为好评）
	 * tabID=1--我的评价（细分时为中评）
	 * tabID=2--差评（仅细分时）
	 * changePage=true，载入下一页，否则初次载入
	 */
	public void initData(final int tabID,final boolean changePage){
		// Next-page loads skip the dialog; the PullDownView footer shows their progress instead.
		if(!changePage){
			dig.show();
		}
		// The two modes differ in the type values sent and the partyId: this branch sends the
		// user's own partyId from the application object.
		if(!isRemarkCls){
			Thread t=new Thread(new Runnable() {
				@Override
				public void run() {
					String result=null;
					try {
						if(tabID==0){
							if(!changePage){
								//获取评价我的列表
								inParams=new ArrayList<BasicNameValuePair>();
								inParams.add(new BasicNameValuePair("name", gapp.getUserPhoneNum()));
								inParams.add(new BasicNameValuePair("type", "2"));
								inParams.add(new BasicNameValuePair("partyId", gapp.getPartyId()));
								// The page size sent here must stay equal to PAGESIZE. The handler
								// uses PAGESIZE to hide the footer.
								inParams.add(new BasicNameValuePair("pageSize", "5"));
								// The counter is not reset here. First loads are made only from
								// onCreate, where it is still 1.
								inParams.add(new BasicNameValuePair("currentPage",new StringBuilder(String.valueOf(inPageIndex)).toString()));
							}else{
								// Index 4 is currentPage only because of the add order above. The
								// counter is incremented before the request is sent, so page 1 is
								// followed by page 2, then 3. If the request fails on the network,
								// the counter is moved back.
								inParams.set(4, new BasicNameValuePair("currentPage",new StringBuilder(String.valueOf(++inPageIndex)).toString()));
							}
							// A blocking network call, which is why it runs on this worker thread
							// and never on the main thread.
							result=HttpUtil.postRequest(REMARK_LIST_ACTION, inParams);
							LogUtil.wzWebLog(TAG, REMARK_LIST_ACTION, inParams);
							LogUtil.wzWebLog(TAG, REMARK_LIST_ACTION, result);
						}else{
							// In this mode any tabID other than 0 is treated as page 1.
							if(!changePage){
								//获取我的评价列表
								outParams=new ArrayList<BasicNameValuePair>();
								outParams.add(new BasicNameValuePair("name", gapp.getUserPhoneNum()));
								outParams.add(new BasicNameValuePair("type", "1"));
								outParams.add(new BasicNameValuePair("partyId", gapp.getPartyId()));
								outParams.add(new BasicNameValuePair("pageSize", "5"));
								outParams.add(new BasicNameValuePair("currentPage",new StringBuilder(String.valueOf(outPageIndex)).toString()));
							}else{
								outParams.set(4, new BasicNameValuePair("currentPage",new StringBuilder(String.valueOf(++outPageIndex)).toString()));
							}
							result=HttpUtil.postRequest(REMARK_LIST_ACTION, outParams);
							LogUtil.wzWebLog(TAG, REMARK_LIST_ACTION, outParams);
							LogUtil.wzWebLog(TAG, REMARK_LIST_ACTION, result);
						}
					}catch(Exception e){
						e.printStackTrace();
					}finally{
						// The reply is judged in three ways. A msg key means an error code. Count
						// together with Data means a success code carrying the Data string.
						// Anything else means 4999.
						if(result!=null){
							try {
								JSONObject jo=new JSONObject(result.toString());
								// msg is checked before Count, so a reply carrying both keys is
								// handled as an error.
								if(jo.has("msg")){
									String msg=jo.getString("msg");
									if(msg!=null){
										if(msg.equals("sorry")){
											//点评获取失败
											mHandler.sendEmptyMessage(4004);
										}else if(msg.equals("relogin")){
											//重新登录
											mHandler.sendEmptyMessage(4001);
										}else if(msg.equals("Exception")){
											mHandler.sendEmptyMessage(4005);
										}else{
											mHandler.sendEmptyMessage(4002);
										}
									}else{
										mHandler.sendEmptyMessage(4999);
									}
								}else if(jo.has("Count")){
									if(jo.has("Data")){
										Message mg=new Message();
										mg.obj=jo.getString("Data");
										// The message code follows the tab and the load kind. For
										// example, tab 1 with changePage true gives
										// MSG_WHAT_OUT_CHGPAGE_SUCC.
										if(tabID==0){
											if(!changePage){
												mg.what=4000;
											}else{
												mg.what=MSG_WHAT_IN_CHGPAGE_SUCC;
											}
										}else{
											if(!changePage){
												mg.what=MSG_WAHT_OUT_REMARK_SUCC;
											}else{
												mg.what=MSG_WHAT_OUT_CHGPAGE_SUCC;
											}
										}
										mHandler.sendMessage(mg);
									}else{
										mHandler.sendEmptyMessage(4999);
									}
								}else{
									//网络出错
									mHandler.sendEmptyMessage(4999);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								mHandler.sendEmptyMessage(4999);
							}
						}else{
							//网络出错
							if(changePage){
								if(tabID==0){
									inPageIndex--;
								}else{
									outPageIndex--;
								}
							}
							mHandler.sendEmptyMessage(4999);
						}
					}
					
				}
			});
			t.start();
		}else{
			// The three-page branch has the same flow as above, plus a third parameter list and
			// counter for page 2.
			Thread t=new Thread(new Runnable() {
				@Override
				public void run() {
					String result=null;
					try {
						if(tabID==0){
							if(!changePage){
								//获取好评
								inParams=new ArrayList<BasicNameValuePair>();
								inParams.add(new BasicNameValuePair("name", gapp.getUserPhoneNum()));
								inParams.add(new BasicNameValuePair("type", REMARK_TYPE_BEST));//查询好评列表
								// This mode queries the party passed in the intent, not the
								// logged-in user.
								inParams.add(new BasicNameValuePair("partyId", beRemarkPartyId));
								inParams.add(new BasicNameValuePair("pageSize", "5"));
								inParams.add(new BasicNameValuePair("currentPage",new StringBuilder(String.valueOf(inPageIndex)).toString()));
							}else{
								inParams.set(4, new BasicNameValuePair("currentPage",new StringBuilder(String.valueOf(++inPageIndex)).toString()));
							}
							result=HttpUtil.postRequest(REMARK_LIST_ACTION, inParams);
							LogUtil.wzWebLog(TAG, REMARK_LIST_ACTION, inParams);
							LogUtil.wzWebLog(TAG, REMARK_LIST_ACTION, result);
						}else if(tabID==1){
							if(!changePage){
								//获取中评
								outParams=new ArrayList<BasicNameValuePair>();
								outParams.add(new BasicNameValuePair("name", gapp.getUserPhoneNum()));
								outParams.add(new BasicNameValuePair("type", REMARK_TYPE_GOOD));//查询中评
								outParams.add(new BasicNameValuePair("partyId", beRemarkPartyId));
								outParams.add(new BasicNameValuePair("pageSize", "5"));
								outParams.add(new BasicNameValuePair("currentPage",new StringBuilder(String.valueOf(outPageIndex)).toString()));
							}else{
								outParams.set(4, new BasicNameValuePair("currentPage",new StringBuilder(String.valueOf(++outPageIndex)).toString()));
							}
							LogUtil.wzWebLog(TAG, REMARK_LIST_ACTION, outParams);
							result=HttpUtil.postRequest(REMARK_LIST_ACTION, outParams);
							LogUtil.wzWebLog(TAG, REMARK_LIST_ACTION, result);
						}else{
							if(!changePage){
								//获取差评
								th3Params=new ArrayList<BasicNameValuePair>();
								th3Params.add(new BasicNameValuePair("name", gapp.getUserPhoneNum()));
								th3Params.add(new BasicNameValuePair("type", REMARK_TYPE_WORSE));//差评
								th3Params.add(new BasicNameValuePair("partyId", beRemarkPartyId));
								th3Params.add(new BasicNameValuePair("pageSize", "5"));
								th3Params.add(new BasicNameValuePair("currentPage",new StringBuilder(String.valueOf(th3PageIndex)).toString()));
							}else{
								th3Params.set(4, new BasicNameValuePair("currentPage",new StringBuilder(String.valueOf(++th3PageIndex)).toString()));
							}
							LogUtil.wzWebLog(TAG, REMARK_LIST_ACTION, th3Params);
							result=HttpUtil.postRequest(REMARK_LIST_ACTION, th3Params);
							LogUtil.wzWebLog(TAG, REMARK_LIST_ACTION, result);
						}
					}catch(Exception e){
						e.printStackTrace();
					}finally{
						if(result!=null){
							try {
								JSONObject jo=new JSONObject(result.toString());
								if(jo.has("msg")){
									String msg=jo.getString("msg");
									if(msg!=null){
										if(msg.equals("sorry")){
											//点评获取失败
											mHandler.sendEmptyMessage(4004);
										}else if(msg.equals("relogin")){
											//重新登录
											mHandler.sendEmptyMessage(4001);
										}else if(msg.equals("Exception")){
											mHandler.sendEmptyMessage(4005);
										}else{
											mHandler.sendEmptyMessage(4002);
										}
									}else{
										mHandler.sendEmptyMessage(4999);
									}
								}else if(jo.has("Count")){
									if(jo.has("Data")){
										Message mg=new Message();
										mg.obj=jo.getString("Data");
										// For example, tabID 2 on a first load sends
										// MSG_WAHT_TH3_REMARK_SUCC.
										if(tabID==0){
											if(!changePage){
												mg.what=4000;
			    									}else{
			    										mg.what=MSG_WHAT_IN_CHGPAGE_SUCC;
			    									}
											}else if(tabID==1){
												if(!changePage){
													mg.what=MSG_WAHT_OUT_REMARK_SUCC;
			    									}else{
			    										mg.what=MSG_WHAT_OUT_CHGPAGE_SUCC;
			    									}
											}else{
												if(!changePage){
													mg.what=MSG_WAHT_TH3_REMARK_SUCC;
			    									}else{
			    										mg.what=MSG_WHAT_TH3_CHGPAGE_SUCC;
			    									}
											}
										mHandler.sendMessage(mg);
									}else{
										mHandler.sendEmptyMessage(4999);
									}
								}else{
									//网络出错
									mHandler.sendEmptyMessage(4999);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								mHandler.sendEmptyMessage(4999);
							}
						}else{
							//网络出错
							if(changePage){
								if(tabID==0){
									inPageIndex--;
								}else if(tabID==1){
									outPageIndex--;
								}else{
									th3PageIndex--;
								}
							}
							mHandler.sendEmptyMessage(4999);
						}
					}
					
				}
			});
			t.start();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reports this screen to the analytics library; it is paired with the onPause call below.
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Back can cancel the dialog, but that does not stop the loading threads; their later messages
	 * still reach mHandler.
	 */
	private void createDig() {
		dig = new ProgressDialog(this);
		dig.setCancelable(true);
		dig.setCanceledOnTouchOutside(false);
		dig.setMessage("点评加载中...");
	}
	
	/**
	 * Inflates the same remark_list layout once per page and looks up each PullDownView inside its
	 * own page view, because every page uses the same id. The order of the views list fixes the
	 * page index, and initData, onMore and the 4999 case all rely on index 0 as in, 1 as out and 2
	 * as th3.
	 */
	private void initVPchild() {
		views=new ArrayList<View>(); 
		LayoutInflater inflater=getLayoutInflater();
		if(!isRemarkCls){
			vpTitleLL.setVisibility(View.VISIBLE);
			remarkClsLL.setVisibility(View.GONE);
			tab1=inflater.inflate(R.layout.remark_list, null); 
			tab2=inflater.inflate(R.layout.remark_list, null);
			views.add(tab1);
			views.add(tab2);
			viewPager.setAdapter(new MyViewPagerAdapter(views));
			viewPager.setCurrentItem(0);
			inPDV=(PullDownView)tab1.findViewById(R.id.remarkLV);
			inMkLV=inPDV.getListView();
			inPDV.setOnPullDownListener(this);
			outPDV=(PullDownView)tab2.findViewById(R.id.remarkLV);
			outMkLV=outPDV.getListView();
			outPDV.setOnPullDownListener(this);
		}else{
			vpTitleLL.setVisibility(View.GONE);
			remarkClsLL.setVisibility(View.VISIBLE);
			tab3=inflater.inflate(R.layout.remark_list, null);
			tab4=inflater.inflate(R.layout.remark_list, null);
			tab5=inflater.inflate(R.layout.remark_list, null);
			views.add(tab3);
			views.add(tab4);
			views.add(tab5);
			viewPager.setAdapter(new MyViewPagerAdapter(views));
			viewPager.setCurrentItem(0);
			// The listener is attached after setCurrentItem, so the first page's label color is
			// set here by hand.
			tab3LabTV.setTextColor(getResources().getColor(R.color.lightblue));
			viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
			inPDV=(PullDownView)tab3.findViewById(R.id.remarkLV);
			inMkLV=inPDV.getListView();
			inPDV.setOnPullDownListener(this);
			outPDV=(PullDownView)tab4.findViewById(R.id.remarkLV);
			outMkLV=outPDV.getListView();
			outPDV.setOnPullDownListener(this);
			th3PDV=(PullDownView)tab5.findViewById(R.id.remarkLV);
			th3MkLV=th3PDV.getListView();
			th3PDV.setOnPullDownListener(this);
		}
	}
	
	public void initTitle(){
		// requestWindowFeature has to come before setContentView, and setFeatureInt after it, for
		// the custom title layout to apply.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.remark_list_vp);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_style_back);
		backBtn=(Button)findViewById(R.id.backBtn);
		titleTV=(TextView)findViewById(R.id.titleTV);
		titleTV.setText("评价列表");
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RemarkList_VP.this.finish();
			}
		});
	}
	
	/**
	 * 初始化标题
	 * @param headerText0
	 * @param headerText1
	 * @param _vp
	 */
	private void initViewPagerHeader(String headerText0,String headerText1,ViewPager _vp){
		TextView tabTV0=(TextView)findViewById(R.id.text0);
		TextView tabTV1=(TextView)findViewById(R.id.text1);
		ImageView selectIV0=(ImageView)findViewById(R.id.icTab0);
		ImageView selectIV1=(ImageView)findViewById(R.id.icTab1);
		tabTV0.setText(headerText0);
		tabTV1.setText(headerText1);
		tabTV0.setOnClickListener(new ViewPagerTabTextListener(0, _vp));
		tabTV1.setOnClickListener(new ViewPagerTabTextListener(1, _vp));
		_vp.setOnPageChangeListener(new ViewPagerOnPageChangeListener(RemarkList_VP.this,tabTV0, tabTV1, selectIV0, selectIV1));
	}
	
	/**
	 * 获取关联的控件实例
	 */
    public void findViewPageCompent(){
    	// The three type labels are wired even in the two-page mode, where their container is
    	// hidden by initVPchild.
    	viewPager=(ViewPager)findViewById(R.id.vPager);
        vpTitleLL=(LinearLayout)findViewById(R.id.icHeader);
    	remarkClsLL=(LinearLayout)findViewById(R.id.remarkClsLL);
    	
    	tab3LabTV = (TextView)findViewById(R.id.text3);
    	tab4LabTV = (TextView)findViewById(R.id.text4);
    	tab5LabTV = (TextView)findViewById(R.id.text5);
		tab3LabTV.setOnClickListener(new MyOnClickListener(0));
		tab4LabTV.setOnClickListener(new MyOnClickListener(1));
		tab5LabTV.setOnClickListener(new MyOnClickListener(2));
    }
    
    /**
     * Serves a fixed list of views inflated up front. Each page view is its own key, which is why
     * isViewFromObject compares by identity. Because the list keeps the views alive, a page
     * removed by destroyItem comes back with its loaded rows.
     */
    public class MyViewPagerAdapter extends PagerAdapter{
		
		private List<View> mListViews;  
		  
		public MyViewPagerAdapter(List<View> mListViews){  
			this.mListViews = mListViews;  
		}  
		    
		public void destroyItem(ViewGroup container, int position, Object object) {     
			container.removeView(mListViews.get(position));
		}  
		    
		public Object instantiateItem(ViewGroup container, int position) {            
			container.addView(mListViews.get(position), 0);  
			return mListViews.get(position);  
		}  
		    
		public int getCount() {          
			return  mListViews.size();  
		}  
		    
		public boolean isViewFromObject(View arg0, Object arg1) {     
			return arg0==arg1;  
		}  
	}
    
    /**
     * 切换页事件监听
     **/
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageSelected(int pageID){
			currIndex=pageID;
			if(isRemarkCls){
				if(currIndex==0){
					remarkClsLL.setBackgroundResource(R.drawable.bg_title_carres_left);
					tab3LabTV.setTextColor(RemarkList_VP.this.getResources().getColor(R.color.lightblue));
					tab4LabTV.setTextColor(RemarkList_VP.this.getResources().getColor(R.color.gray_8D));
					tab5LabTV.setTextColor(RemarkList_VP.this.getResources().getColor(R.color.gray_8D));
				}else if(currIndex==1){
					remarkClsLL.setBackgroundResource(R.drawable.bg_title_carres_center);
					tab3LabTV.setTextColor(RemarkList_VP.this.getResources().getColor(R.color.gray_8D));
					tab4LabTV.setTextColor(RemarkList_VP.this.getResources().getColor(R.color.lightblue));
					tab5LabTV.setTextColor(RemarkList_VP.this.getResources().getColor(R.color.gray_8D));
				}else{
					remarkClsLL.setBackgroundResource(R.drawable.bg_title_carres_right);
					tab3LabTV.setTextColor(RemarkList_VP.this.getResources().getColor(R.color.gray_8D));
					tab4LabTV.setTextColor(RemarkList_VP.this.getResources().getColor(R.color.gray_8D));
					tab5LabTV.setTextColor(RemarkList_VP.this.getResources().getColor(R.color.lightblue));
				}
			}
		}
	}
    
	/**
	 * 点击标签切换到对应页
	 */
	private class MyOnClickListener implements View.OnClickListener {
		/**
		 * The page index this label switches to: 0, 1 or 2 in the three-page header.
		 */
		private int index = 0;
		public MyOnClickListener(int i) {
			index = i;
		}
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}
    
    /**
     * Created in a field initializer during construction on the main thread, so its messages are
     * handled there and may touch the views.
     */
    private Handler mHandler=new Handler() {
  	  @Override
  	  public void handleMessage(Message msg) {
  		  if(dig!=null){
  			  dig.dismiss();
  		  }
  		  switch(msg.what){
  			case 4005:
  				Toast.makeText(RemarkList_VP.this,"点评出错啦", Toast.LENGTH_SHORT).show();
  				break;
  			case 4004:
  				Toast.makeText(RemarkList_VP.this,"点评获取失败", Toast.LENGTH_SHORT).show();
  				break;
  			case 4002:
  				Toast.makeText(RemarkList_VP.this,"记录已存在", Toast.LENGTH_SHORT).show();
  				break;
  			case 4001:
  				Toast.makeText(RemarkList_VP.this,"请重新登录", Toast.LENGTH_SHORT).show();
  				Intent i=new Intent();
  				i.setClass(RemarkList_VP.this, UserLoginActivity.class);
  				startActivity(i);
  				break;
  			case 4999:
  				Toast.makeText(RemarkList_VP.this,"网络不给力", Toast.LENGTH_SHORT).show();
  				// Picks the page on screen now, which may not be the page whose request failed.
  				// Index 2 has no PullDownView in the two-page mode, hence the null check.
  				PullDownView curPDV=viewPager.getCurrentItem()==0?inPDV:(viewPager.getCurrentItem()==1?outPDV:th3PDV);
  				if(curPDV!=null){
  					curPDV.notifyDidMore();
  				}
  				break;
      		case 4000:
      			//评价我的／好评列表
      			if(msg.obj!=null){
      				// An empty or unparsed list shows the no-records toast, and the page stays
      				// without an adapter.
      				inList=jrutil.getRemarkListFromJson(msg.obj.toString());
      				if(inList!=null&&inList.size()>0){
      					inAdp=new RemarkAdapter(RemarkList_VP.this, inList);
    					inMkLV.setAdapter(inAdp);
    					inPDV.setOnPullDownListener(RemarkList_VP.this);
    					inPDV.enableAutoFetchMore(true, 1);
    					inPDV.setHideHeader();
    					inPDV.setShowFooter();
    					//隐藏加载更多
    					if(inAdp.getCount()<PAGESIZE){
    						inPDV.removeFooter();
    					}
    					//点击事件
    					inMkLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    						@Override
    						public void onItemClick(AdapterView<?> arg0, View arg1,
    								int arg2, long arg3) {
    						}
    					});
      				}else{
      					Toast.makeText(RemarkList_VP.this,"暂无点评记录",Toast.LENGTH_SHORT).show();
      				}
      			}
      			break;
    		case MSG_WAHT_OUT_REMARK_SUCC:
    			//我的评价／中评列表
    			if(msg.obj!=null){
    				// Unlike page 0, an empty result on this page shows no toast.
    				outList=jrutil.getRemarkListFromJson(msg.obj.toString());
    			}
    			if(outList!=null&&outList.size()>0){
    				outAdp=new RemarkAdapter(RemarkList_VP.this, outList);
					outMkLV.setAdapter(outAdp);
					outPDV.enableAutoFetchMore(true, 1);
					outPDV.setHideHeader();
					outPDV.setShowFooter();
					//隐藏加载更多
					if(outAdp.getCount()<PAGESIZE){
						outPDV.removeFooter();
					}
					outMkLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View v, final int pos,
								long id) {
							// Deletion is offered only in the two-page mode, on the page filled
							// with type 1 remarks.
							if(!isRemarkCls){
								LogUtil.wzLog_i(TAG, "outMkLV pos="+pos);
								final RemarkBean rb=(RemarkBean)outMkLV.getItemAtPosition(pos);
								AlertDialog.Builder bd=new AlertDialog.Builder(RemarkList_VP.this);
								bd.setTitle("删除这条评价？")
										.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int which) {
														// pos - 1 travels through submitDel and back in the
														// success message to outAdp.delItem.
														submitDel(rb.getRemarkObjType(), rb.getMkID(),pos-1);
													}
												})
										.setNegativeButton("取消", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.cancel();
											}
										});
								// This local dialog shadows the progress dialog field, so
								// mHandler's dismiss does not touch it.
								AlertDialog dig=bd.create();
								dig.show();
							}
						}
					});
    			}
    			break;
    		case MSG_WHAT_IN_CHGPAGE_SUCC:
    			//加载评价我的／好评列表下一页
    			if(msg.obj!=null){
    				ArrayList<RemarkBean> moreList=jrutil.getRemarkListFromJson(msg.obj.toString());
    				if(moreList!=null&&moreList.size()>0){
    					// An empty next page reaches notifyDidLastMore below and leaves the
    					// adapter unchanged.
    					inAdp.addItems(moreList);
						inAdp.notifyDataSetChanged();
						// This scroll target subtracts the size of the page just added. For example,
						// with 5 + 5 rows the count is 10 and 10 - 5 - 1 = 4, which is the last
						// row of the previous page. An empty page instead tells the PullDownView
						// that there is nothing more to load.
						inMkLV.setSelection(inAdp.getCount()-moreList.size()-1);
						inPDV.notifyDidMore();
					}else{
						inPDV.notifyDidLastMore();
					}
    			}
    			break;
    		case MSG_WHAT_OUT_CHGPAGE_SUCC:
    			//加载我的评价／中评列表下一页
    			if(msg.obj!=null){
    				ArrayList<RemarkBean> moreList=jrutil.getRemarkListFromJson(msg.obj.toString());
    				if(moreList!=null&&moreList.size()>0){
    					outAdp.addItems(moreList);
						outAdp.notifyDataSetChanged();
						// Same as page 0: for example, 10 rows after adding 5 selects row 4.
						outMkLV.setSelection(outAdp.getCount()-moreList.size()-1);
						outPDV.notifyDidMore();
    				}else{
						outPDV.notifyDidLastMore();
    				}
    			}
    			break;
    		case MSG_WHAT_DEL_MK_SUCC:
    			//删除评价成功
    			if(msg.obj!=null){
    				try{
    					// The obj is the boxed itemPos, read back through its text. For example, a
    					// tap at pos 3 gives delItem(2). Any exception from the adapter is only
    					// printed, and no toast appears.
    					outAdp.delItem(Integer.parseInt(msg.obj.toString()));
						outAdp.notifyDataSetChanged();
						Toast.makeText(RemarkList_VP.this, "删除成功", Toast.LENGTH_SHORT).show();
    				}catch(Exception e){
    					e.printStackTrace();
    				}
    			}
    			break;
    		case MSG_WAHT_TH3_REMARK_SUCC:
    			//差评列表
    			if(msg.obj!=null){
    				// As on page 1, an empty result leaves the page blank without a toast.
    				th3List=jrutil.getRemarkListFromJson(msg.obj.toString());
    				if(th3List!=null&&th3List.size()>0){
    					th3Adp=new RemarkAdapter(RemarkList_VP.this, th3List);
    					th3MkLV.setAdapter(th3Adp);
    					th3PDV.setOnPullDownListener(RemarkList_VP.this);
    					th3PDV.enableAutoFetchMore(true, 1);
    					th3PDV.setHideHeader();
    					th3PDV.setShowFooter();
    					//隐藏加载更多
    					if(th3Adp.getCount()<PAGESIZE){
    						th3PDV.removeFooter();
    					}
    					//点击事件
    					th3MkLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    						@Override
    						public void onItemClick(AdapterView<?> arg0, View arg1,
    								int arg2, long arg3) {
    						}
    					});
    				}
    			}
    			break;
    		case MSG_WHAT_TH3_CHGPAGE_SUCC:
    			//加载差评列表下一页
    			if(msg.obj!=null){
    				ArrayList<RemarkBean> moreList=jrutil.getRemarkListFromJson(msg.obj.toString());
    				if(moreList!=null&&moreList.size()>0){
    					th3Adp.addItems(moreList);
						th3Adp.notifyDataSetChanged();
						// For example, 15 rows after adding 5 selects row 9, the last row of the
						// previous page.
						th3MkLV.setSelection(th3Adp.getCount()-moreList.size()-1);
						th3PDV.notifyDidMore();
					}else{
						th3PDV.notifyDidLastMore();
					}
    			}
    			break;
  		  }
  	  }
    };
  	
	@Override
	public void onRefresh() {
	}

	@Override
	public void onMore() {
		// The current pager index equals the tabID that initData expects, because the pages were
		// added in that order. For example, page 2 loads the next type 5 page.
		initData(viewPager.getCurrentItem(), true);
	}
}
