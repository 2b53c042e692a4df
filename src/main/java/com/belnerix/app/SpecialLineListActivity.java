/*
 * Shows a paged, pull-to-refresh list of special lines from the server, filtered by departure and
 * arrival province/city and by an approval state picked in a spinner. Each fetch runs
 * selectListFromApp on a worker thread, which posts the parsed list (or null) to mHandler as what
 * 100. On the main thread, the handler merges that list into specials according to pageIndex and
 * refreshes the adapter. Pull-down, a spinner pick and a returned address pick reset pageIndex to
 * 1 before fetching, while pull-up keeps it so the next page is appended. Which row buttons and
 * the publish button show depends on the logged-in party type, rechecked in onRestart.
 */
package com.belnerix.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnerix.app.adapter.SpecialListAdp;
import com.belnerix.app.model.Special;
import com.belnerix.app.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/***
 * 专线列表
 * 
 *
 */
@SuppressLint("HandlerLeak")
public class SpecialLineListActivity extends BaseActivity{

	private LinearLayout searchLayout; //查询布局
	private Button startAddressBtn,endAddressBtn; //出发地址,到达地址
	
	private PullToRefreshListView specialListView; //专线列表
	private SpecialListAdp specialListAdp; //专线列表适配器
	private Spinner isApproveSpn; //类型
	/**
	 * Set in onItemSelected as spinner position minus one, so position 0 gives -1 and position 2
	 * gives 1.
	 */
	private int isApprove = -1; //状态, -1 表示不筛选
	private Button specialPubBun;
	/**
	 * Created on the activity's thread, so handleMessage runs on the main thread and is the only
	 * place the shared specials list is changed after a fetch.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100://获取数据
				dialog.dismiss();
				// A null list means the request threw, returned null or replied with "sorry"; the
				// rows are then cleared whatever page was asked for.
				if(msg.obj != null){
					List<Special> sps = (List<Special>) msg.obj;
					// pageIndex advances only when a page brings data, so an empty or failed page
					// is asked for again on the next pull-up. Example: the first load leaves
					// pageIndex at 2, a pull-up fetches page 2, appends it and moves pageIndex to
					// 3.
					if(sps.size()!=0){
						if (pageIndex==1) {//下拉刷新的时候,才清空
							specials.clear();
						}
						specials.addAll(sps);
						pageIndex++;
					}else{
						// An empty page 1 means nothing matches the filters; an empty later page
						// means the end was reached and the loaded rows are kept.
						if(pageIndex==1){
							specials.clear();
							showTextBase("暂无查询到专线信息");
						}else{
							showTextBase("没有更多了");
						}
					}
					
				}else{
					specials.clear();
					showTextBase("暂无查询到专线信息");
				}
				specialListAdp.notifyDataSetChanged();
				// Reached on every path of this case, so the pull header or footer leaves its
				// refreshing state even when the fetch failed.
				specialListView.onRefreshComplete();
				
				break;
			default:
				break;
			}
		};
	};
	private static String SELECTLISTFROMAPP = Constants.SERVER_PROJECT_URL
			+ "/car/speciallinesourcecs/selectListFromApp";
	private List<Special> specials = new ArrayList<Special>(); //专线列表
	/**
	 * One-based number of the next page to request.
	 */
	private int pageIndex = 1 ; //请求页数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_line_list);
		findView();
		// The adapter is given the same specials instance, which is why the handler changes it in
		// place with clear and addAll instead of replacing it.
		specialListAdp = new SpecialListAdp(this, specials, specialListView);
		specialListView.setAdapter(specialListAdp);
		specialListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Log.e("TAG", "onPullDownToRefresh");
				// Restarting at page 1 makes the handler replace the rows instead of appending.
				pageIndex = 1;
				selectListFromApp();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Log.e("TAG", "onPullUpToRefresh");
				// Uses pageIndex as the handler left it, already one past the last loaded page.
				selectListFromApp();
			}
			
		});
		specialListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				Intent intent = new Intent(SpecialLineListActivity.this,SpecialInfoActivity.class);
				//通过Intent传递对象
				Special value = specials.get(position-1);
				intent.putExtra("special", value);
				startActivity(intent);
			}
		});
		
		specialListAdp.setSendGoodListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(baseUserParty==null){
					startActivity(new Intent(SpecialLineListActivity.this,UserLoginActivity.class));
					showTextBase("请先登录!");
				}else{
					// Relies on the adapter storing the row's Special as the button tag.
					Special spec  = (Special)view.getTag();
					Intent intent = new Intent();
					intent.putExtra("special", spec);
					intent.setClass(SpecialLineListActivity.this,SpecialSendGoodActivity.class);
					startActivity(intent);
				}
				
			}
		});
		
		specialListAdp.setCallListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Special spec = (Special)view.getTag();
				// The dial action only opens the dialer with the start contact number filled in;
				// the user still places the call.
				Intent phoneIntent = new Intent( "android.intent.action.DIAL", Uri.parse("tel:"+spec.getStartLinkTel()));
				startActivity(phoneIntent);
				
			}
		});
		
		// Party types 6, 2, 1 and 9 get the send-goods button, only 2 and 1 get the publish
		// button; with no user logged in neither setting is touched here.
		if(baseUserParty!=null){
			String partyType = baseUserParty.getPartyType();
			if("6".equals(partyType)||"2".equals(partyType)||"1".equals(partyType)||"9".equals(partyType)){
				specialListAdp.setShowSendGoodBtn(true);
			}else{
				specialListAdp.setShowSendGoodBtn(false);
			}
			if("2".equals(partyType)||"1".equals(partyType)){
				specialPubBun.setVisibility(View.VISIBLE);
			}else{
				specialPubBun.setVisibility(View.GONE);
			}
		}
		
	}
	
	private void findView() {
		isApproveSpn = (Spinner)findViewById(R.id.isApproveSpn);
		// Android also calls onItemSelected for the first laid-out selection, and that call gives
		// the screen its first load.
		isApproveSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView,
					int isApproveInt, long id) {
				isApprove = isApproveInt -1;
				pageIndex = 1;
				dialog.setMessage("数据加载中...");
				dialog.show();
				selectListFromApp();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		specialListView = (PullToRefreshListView)findViewById(R.id.specialListView);
		searchLayout = (LinearLayout)findViewById(R.id.searchLayout);
		
		specialPubBun = (Button)findViewById(R.id.specialPubBun);
		
		startAddressBtn = (Button)findViewById(R.id.startAddressBtn);
		endAddressBtn = (Button)findViewById(R.id.endAddressBtn);
		
		initIndicator();
		
	}
	
	private void initIndicator() {
		// The arguments (true, false) address only the pull-down header, and (false, true) further
		// down only the pull-up footer.
		ILoadingLayout startLabels = specialListView
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在刷新...");
		startLabels.setReleaseLabel("松开刷新...");

		ILoadingLayout endLabels = specialListView.getLoadingLayoutProxy(false,
				true);
		endLabels.setPullLabel("上拉加载更多..");
		endLabels.setRefreshingLabel("正在加载...");
		endLabels.setReleaseLabel("松开加载...");

	}

	/**
	 * Province and city are concatenated into the address parameters; all four stay empty until
	 * onActivityResult stores a pick.
	 */
	private String fromProvince = "";// 出发地点 省	
	private String fromCityName = "";
	private String endProvince = "";// 收货地点 省
	private String endCityName = "";
	private void selectListFromApp() {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				// This local list shadows the field, so the worker thread never touches the
				// adapter's data and only hands its result to the handler.
				List<Special> specials = null;
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("startAddress", fromProvince + fromCityName));
					params.add(new BasicNameValuePair("endAddress", endProvince + endCityName));
					// The filter is left out entirely while isApprove is -1.
					if(isApprove!=-1) 
						params.add(new BasicNameValuePair("isApprove", isApprove + ""));//专线状态筛选
					params.add(new BasicNameValuePair("pageSize", "10"));
					params.add(new BasicNameValuePair("currentPage", pageIndex+""));
					params.add(new BasicNameValuePair("showScope", Constants.getShowScope()));
					params.add(new BasicNameValuePair("sysName", "velmevex"));
					Log.i("selectListFromApp", "params:" + params);
					String result = HttpUtil.postRequest(SELECTLISTFROMAPP, params);
					Log.i("selectListFromApp", "result:" + result);
					// A reply containing "sorry" is treated as no data and leaves the list null.
					if ((result != null)&&!result.contains("sorry")) {
 						specials = JSON.parseArray(result,
								Special.class);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				} finally{
					// Posted from finally so that the dialog is dismissed and the refresh
					// completed even when the request or parsing throws.
					Message msg = new Message();
					msg.what = 100;
					msg.obj = specials;
					mHandler.sendMessage(msg);
				}
			}
		});
		t.start();
		
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1000 comes from setStartAddress and 1001 from setEndAddress; cancelled
		// picks are ignored.
		if (resultCode == RESULT_OK)
			switch (requestCode) {
					
				case 1000: {
					fromProvince = data.getExtras().getString("provinceName");
					fromCityName = data.getExtras().getString("cityName");
					// Only the button label drops the province and autonomous-region suffixes; the
					// stored names keep them for the request.
					startAddressBtn.setText(fromProvince.replace("省", "").replace("自治区", "")+fromCityName);
					pageIndex = 1;
					dialog.setMessage("数据加载中...");
					dialog.show();
					selectListFromApp();
				}
					break;
				case 1001: {
					endProvince = data.getExtras().getString("provinceName");
					endCityName = data.getExtras().getString("cityName");
					endAddressBtn.setText(endProvince.replace("省", "").replace("自治区", "")+endCityName);
					pageIndex = 1;
					dialog.setMessage("数据加载中...");
					dialog.show();
					selectListFromApp();
				}
					break;
				default:
					break;
			}
	}
	
	public void setStartAddress(View view){
		Intent intent = new Intent();
		intent.setClass(this, ProvinceCityAreaActivity.class);
		// The current selection is passed so the picker can start from it, and request code 1000
		// routes its reply in onActivityResult.
		intent.putExtra("province", fromProvince);
		intent.putExtra("city", fromCityName);//startCityName
		intent.putExtra("area", "");//startCountyName
		intent.putExtra("type", 0); 
		intent.putExtra("quanSheng", 3); 
		intent.putExtra("areaShow", false); 
		startActivityForResult(intent, 1000);
	}
	public void setEndAddress(View view){
		Intent intent = new Intent();
		intent.setClass(this, ProvinceCityAreaActivity.class);
		intent.putExtra("province", endProvince);
		intent.putExtra("city", endCityName);
		intent.putExtra("area", "");
		intent.putExtra("type", 0); 
		intent.putExtra("quanSheng", 3); 
		intent.putExtra("areaShow", false); 
		startActivityForResult(intent, 1001);
	}
	
	/**
	 * Publishing needs a logged-in user; otherwise the login screen opens.
	 */
	public void specialPub(View view){
		if(baseUserParty==null){
			startActivity(new Intent(this,UserLoginActivity.class));
			showTextBase("请先登录!");
		}else{
			startActivity(new Intent(this,SpecialPubActivity.class));
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Repeats the onCreate visibility rules on return to this screen, for example after
		// logging in from one of the login prompts.
		if(baseUserParty!=null){
			String partyType = baseUserParty.getPartyType();
			if("6".equals(partyType)||"2".equals(partyType)||"1".equals(partyType)||"9".equals(partyType)){
				specialListAdp.setShowSendGoodBtn(true);
			}else{
				specialListAdp.setShowSendGoodBtn(false);
			}
			if("2".equals(partyType)||"1".equals(partyType)){
				specialPubBun.setVisibility(View.VISIBLE);
			}else{
				specialPubBun.setVisibility(View.GONE);
			}
		}
		
	}

}
