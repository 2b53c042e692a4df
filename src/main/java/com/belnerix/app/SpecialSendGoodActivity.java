/*
 * Shows cargo items for one special line, fetched from the server five at a time, lets the user
 * tick items, and posts the ticked ids to push them to that line. onCreate reads the Special from
 * the intent, wires pull-to-refresh and item clicks, and starts the first fetch. Fetch and submit
 * each run on a worker thread and post their result to mHandler as message 100 or 101. mHandler
 * updates the shared list, pageIndex and the adapter on the main thread.
 */
package com.belnerix.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnerix.app.adapter.SpecialSendGoodAdapter;
import com.belnerix.app.model.Special;
import com.belnerix.app.model.SpecialGood;
import com.belnerix.app.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 选择货源推送给专线
 */
public class SpecialSendGoodActivity extends BaseActivity {

	private PullToRefreshListView goodsListView ;
	private SpecialSendGoodAdapter specialSendGoodAdp ;
	/**
	 * Backing list of the adapter; only the main thread changes it, in mHandler and the item click
	 * listener.
	 */
	private List<SpecialGood> specialGoods ;
	
	//页码
	private int pageIndex = 1;
	/**
	 * Taken from the "special" extra; supplies the addresses, isGoBack and ciId sent with each
	 * request.
	 */
	private Special special = null ;
	private static String SEARCHMOREISPUSHCARGOISSUE =	Constants.SERVER_PROJECT_URL+"/cargo/speciallineoperationcs/searchMoreIsPushCargoIssue";
	private static String PUSHONECARGOISSUE =	Constants.SERVER_PROJECT_URL+"/cargo/speciallineoperationcs/pushOneCargoIssue";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_send_good);
		Bundle extras = getIntent().getExtras();
		special = (Special) extras.getSerializable("special");
		
		goodsListView = (PullToRefreshListView) findViewById(R.id.goodsListView);
		specialGoods = new ArrayList<SpecialGood>();
		specialSendGoodAdp = new SpecialSendGoodAdapter(this,specialGoods);
		goodsListView.setAdapter(specialSendGoodAdp);
		
		//上拉加载更多，下拉刷新
		goodsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Log.e("TAG","onPullDownToRefresh");
				// With pageIndex back at 1, mHandler clears the list before adding the page
				// instead of appending to it.
				pageIndex = 1 ;
				searchMoreIsPushCargoIssue();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Log.e("TAG","onPullUpToRefresh");
				// Reuses pageIndex, which mHandler has already moved past the last non-empty page.
				searchMoreIsPushCargoIssue();
				
			}
		});
		goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Click positions sit one above list indices, so position 1 toggles
				// specialGoods[0].
				specialGoods.get(position-1).setChecked(!specialGoods.get(position-1).isChecked());
				specialSendGoodAdp.notifyDataSetChanged();
			}
		});
		
		dialog.setMessage("正在获取信息...");
		dialog.show();
		// The dialog shown above is dismissed when message 100 arrives.
		searchMoreIsPushCargoIssue();
		
	}

	private void searchMoreIsPushCargoIssue () {
		
		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = null ;
				// This local shadows the field, so the worker never touches the shared list; it
				// stays null on an exception or a null response, which mHandler reports as a
				// failure.
				List<SpecialGood> specialGoods = null ;
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("cargoOwnerPartyId", baseUserParty.getPartyId()));
					params.add(new BasicNameValuePair("startAddress", special.getStartAddress()));
					params.add(new BasicNameValuePair("endAddress", special.getEndAddress()));
					params.add(new BasicNameValuePair("isGoBack", special.getIsGoBack()));
					// Page size is fixed, so currentPage 3 asks for items 11 to 15.
					params.add(new BasicNameValuePair("pageSize", "5"));
					params.add(new BasicNameValuePair("currentPage", pageIndex+""));
					Log.i("searchMoreIsPushCargoIssue", "params:" + params);
					
					result = HttpUtil.postRequest(SEARCHMOREISPUSHCARGOISSUE, params);
					Log.i("searchMoreIsPushCargoIssue", "result:" +  result);
					
					// A response containing "sorry" becomes an empty page rather than a failure,
					// so mHandler shows "no data" or "no more".
					if(result != null && !result.contains("sorry")){
						specialGoods  = JSON.parseArray(result, SpecialGood.class);
					}else if(result != null && result.contains("sorry") ) {
						specialGoods = new ArrayList<SpecialGood>();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Posting from finally means the dialog and refresh indicator are cleared even
					// when the request throws.
					Message msg = new Message();
					msg.what  = 100 ;
					msg.obj = specialGoods ;
					mHandler.sendMessage(msg);
				}
			}
		});
		
		t.start();
		
		
	}
	
	
	
	

	//============发布货源============
	public void pubGood (View view) {
		Intent intent = new Intent();
		intent.setClass(this, PubGoodsActivity.class);
		intent.putExtra("special", special);
		startActivityForResult(intent, 20000);
	}
	
	//提交选择的货源
	public void submitSendGood (View view) {
		final StringBuffer cgiIds = new StringBuffer();
		// Builds the checked ids with a trailing comma, e.g. ids 7 and 9 give "7,9,".
		for (SpecialGood specialGood : specialGoods) {
			if(specialGood.isChecked()){
				cgiIds.append(specialGood.getCgiId()+",");
			}
			
		}
		// An empty buffer means no item is checked, so nothing is sent.
		if("".equals(cgiIds.toString())){
			showTextBase("请选择要推送的货源!");
		}else{
			dialog.setMessage("正在提交...");
			dialog.show();
			Thread t = new Thread(new Runnable() {
				
				@Override
				public void run() {
					String result = null  ;
					try {
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						// Cuts the trailing comma: "7,9," becomes "7,9".
						params.add(new BasicNameValuePair("cgiIds", cgiIds.toString().substring(0, cgiIds.toString().lastIndexOf(","))));
						params.add(new BasicNameValuePair("ciIds", special.getCiId()));
						Log.i("pushOneCargoIssue", "params:" + params);
						
						result = HttpUtil.postRequest(PUSHONECARGOISSUE, params);
						Log.i("pushOneCargoIssue", "result:" +  result);
						
					} catch (Exception e) {
					} finally{
						Message msg = new Message();
						msg.what = 101 ;
						// Stays null if the request threw, since the exception is swallowed.
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				}
			});
			t.start();
		}
		
	}

	/**
	 * Created while the activity is built on the main thread, so its messages are handled there
	 * and may touch views.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			//查询是否已推送的货源集合
			case 100:
				dialog.dismiss();
				
				if(msg.obj != null){
					List<SpecialGood> sps = (List<SpecialGood>) msg.obj;
					
					if(sps.size()!= 0){
						if(pageIndex == 1){
							specialGoods.clear();
						}
						specialGoods.addAll(sps);
						// Only a non-empty page advances pageIndex, so a later pull-up asks for
						// the same page again.
						pageIndex ++;
					}else{
						if(pageIndex == 1){
							specialGoods.clear();
							showTextBase("暂无数据!");
						}else{
							showTextBase("没有更多了");
						}
					}
					
				}else{
					showTextBase("获取数据失败!");
				}
				// Runs on every outcome, refreshing the list and ending the pull indicator.
				specialSendGoodAdp.notifyDataSetChanged();
				goodsListView.onRefreshComplete();
				break;
				//推送选中的货源
			case 101:
				dialog.dismiss();
				
				if(msg.obj != null){
					// Success is judged by the response containing "ok"; the screen then closes.
					if(msg.obj.toString().contains("ok")){
						showTextBase("推送成功!");
						finish();
					}else{
						showTextBase("发送失败,稍后再试!");
					}
				}else{
					showTextBase("发送出错,稍后再试!");
				}
				
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == Activity.RESULT_OK){
			switch(requestCode){
			// Request 20000 comes from pubGood; a successful publish closes this screen as well.
			case 20000:finish();
			break;
			
			}
		}
	}
	
	
}
