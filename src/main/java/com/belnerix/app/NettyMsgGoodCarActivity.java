/*
 * Lists the signed-in user's stored push messages in a pull-to-refresh list, ten per page. Pages
 * are read from the local database on a worker thread and handed to the UI thread through
 * mHandler, with what 100 for a page and 101 after a state update. Each non-empty page starts a
 * server lookup whose statuses are written back into the messages and the database. Tapping an
 * item opens GivePriceActivity and clears its unread flag, while long-press or the edit button
 * enters a multi-select mode with select-all, cancel and delete. The field page is shared by the
 * pull listeners, the receiver, deletion and the handler, and only the handler advances it.
 */
package com.belnerix.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnerix.app.adapter.NettyMsgGoodCarAdapter;
import com.belnerix.app.model.NettyMsgGoodCarState;
import com.belnerix.app.sqlite.DBHelper;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.greendao.NettyMsg;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class NettyMsgGoodCarActivity extends BaseActivity {
	private PullToRefreshListView nettyGoodCarListView;
	private NettyMsgGoodCarAdapter nettyMsgAdp;
	private List<NettyMsg> nettyMsgs;
	private RelativeLayout menu_layout;
	private CheckBox CheckBoxAll;
	private LinearLayout checkAllLayout;
	
	private ImageButton editImgBtn;
	NettyMsgNewReceiver mReceiver;
	/**
	 * Zero-based page index passed to the database query; set to 0 to reload from the top and
	 * raised by one after each non-empty page.
	 */
	private int page = 0;
	private int pageSize = 10;
	/**
	 * Endpoint that receives the comma-separated id lists built in getGoodCarState.
	 */
	private static String SEARCHRECEIPTSSTATUSBYIDS = Constants.SERVER_PROJECT_URL + "/pushAdapter/pushdatapoolcs/searchReceiptsStatusByIds";
	
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				if (msg.obj != null) {
					List<NettyMsg> nettyMsgsTemp = (List<NettyMsg>) msg.obj;
					if(nettyMsgsTemp.size() > 0){
						// Page 0 replaces the list and later pages append, e.g. after pages 0 and
						// 1 the list holds up to 20 items and page is 2.
						if (page == 0) {
							nettyMsgs.clear();
							nettyMsgs.addAll(nettyMsgsTemp);
						} else {
							nettyMsgs.addAll(nettyMsgsTemp);
						}
						getGoodCarState(nettyMsgsTemp);
						page ++;
					}else{
						if (page == 0) {
							nettyMsgs.clear();
						}
						showTextBase("暂无更多数据...");
					}					
				} else {
					// obj is null when the database query threw or returned null.
					showTextBase("暂无数据!");
				}
				nettyMsgAdp.notifyDataSetChanged();
				nettyGoodCarListView.onRefreshComplete();
				// In edit mode the select-all box is recomputed against the new list contents.
				if (nettyMsgAdp.isCheckedModel()) {
					changeCheckBoxAllState();
				}
				break;
			
			case 101:	
				nettyMsgAdp.notifyDataSetChanged();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_netty_msg_good_car);
		findView();
		nettyMsgs = new ArrayList<>();
		nettyMsgAdp = new NettyMsgGoodCarAdapter(NettyMsgGoodCarActivity.this, nettyMsgs);
		nettyGoodCarListView.setAdapter(nettyMsgAdp);
		// Views from the adapter carry their NettyMsg as tag; this opens the quote screen with
		// infoType 1 when getM() is "1" and 0 otherwise, and clears an unread flag of 1 in memory
		// and in the database.
		nettyMsgAdp.setClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NettyMsg nettyMsg = (NettyMsg)v.getTag();
				int infoType = 0;
				if("1".equals(nettyMsg.getM())){
					infoType = 1;
				}					
				Intent intent = new Intent();
				intent.setClass(NettyMsgGoodCarActivity.this,GivePriceActivity.class);
				intent.putExtra("infoType", infoType);
				intent.putExtra("infoID", nettyMsg.getI());
				startActivity(intent);
				if (nettyMsg.getFlag() == 1) {
					nettyMsg.setFlag(0);
					DBHelper.getInstance(NettyMsgGoodCarActivity.this).updateReadFlag(nettyMsg);
					nettyMsgAdp.notifyDataSetChanged();
				}
			}
		});
		// 上位下拉刷新
		nettyGoodCarListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at page 0 so the handler replaces the list; pull-up keeps
				// page so the next page is appended.
				page = 0;
				getNettyMsgData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getNettyMsgData();
			}
		});

		nettyGoodCarListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// List positions are offset by one from indexes in nettyMsgs, hence position - 1.
				NettyMsg nettyMsg = nettyMsgs.get(position - 1);
				// In edit mode a tap toggles the item's selection instead of opening it.
				if (nettyMsgAdp.isCheckedModel()) {
					nettyMsg.setChecked(!nettyMsg.isChecked());
					nettyMsgAdp.notifyDataSetChanged();
					changeCheckBoxAllState();
				} else {
					int infoType = 0;
					if("1".equals(nettyMsg.getM())){
						infoType = 1;
					}					
					Intent intent = new Intent();
					intent.setClass(NettyMsgGoodCarActivity.this,GivePriceActivity.class);
					intent.putExtra("infoType", infoType);
					intent.putExtra("infoID", nettyMsg.getI());
					startActivity(intent);
					if (nettyMsg.getFlag() == 1) {
						nettyMsg.setFlag(0);
						DBHelper.getInstance(NettyMsgGoodCarActivity.this).updateReadFlag(nettyMsg);
						nettyMsgAdp.notifyDataSetChanged();
					}
				}
			}
		});

		// 长按
		nettyGoodCarListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {

				NettyMsg nettyMsg = nettyMsgs.get(position - 1);
				// Long-press selects the pressed item and switches into edit mode, showing the
				// menu and select-all row and hiding the edit button.
				nettyMsg.setChecked(true);
				nettyMsgAdp.setCheckedModel(true);
				menu_layout.setVisibility(View.VISIBLE);
				checkAllLayout.setVisibility(View.VISIBLE);
				
				editImgBtn.setVisibility(View.GONE);
				changeCheckBoxAllState();
				
				// Returning true consumes the long press so no click follows.
				return true;
			}
		});

		// Registered here and unregistered in onDestroy; a matching broadcast reloads the first
		// page.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.velmevex.netty.msg.receiver");
		mReceiver = new NettyMsgNewReceiver();
		registerReceiver(mReceiver, intentFilter);
		getNettyMsgData();
		// The first load is started even without a user; getNettyMsgData then only ends the
		// refresh indicator.
		if(baseUserParty==null){
			startActivity(new Intent(NettyMsgGoodCarActivity.this, UserLoginActivity.class));
		}
	}

	private void initIndicator() {
		ILoadingLayout startLabels = nettyGoodCarListView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新...");// 刷新时
		startLabels.setReleaseLabel("松开刷新...");// 下拉达到一定距离时，显示的提示

		ILoadingLayout endLabels = nettyGoodCarListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多..");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在加载...");// 加载时
		endLabels.setReleaseLabel("松开加载...");// 上拉达到一定距离时，显示的提示
	}
	
	public void editMsg(View v) {
		// Enters edit mode as a long press does, but selects no item and leaves the select-all box
		// unchanged.
		nettyMsgAdp.setCheckedModel(true);
		menu_layout.setVisibility(View.VISIBLE);
		checkAllLayout.setVisibility(View.VISIBLE);
		
		editImgBtn.setVisibility(View.GONE);
	}

	private void findView() {
		nettyGoodCarListView = (PullToRefreshListView) findViewById(R.id.nettyGoodCarListView);
		menu_layout = (RelativeLayout) findViewById(R.id.menu_layout);
		CheckBoxAll = (CheckBox) findViewById(R.id.CheckBoxAll);
		checkAllLayout = (LinearLayout) findViewById(R.id.checkAllLayout);
		
		editImgBtn = (ImageButton) findViewById(R.id.editImgBtn);

		initIndicator();
	}

	private void getNettyMsgData() {
		// Without a user name, nothing is queried and only the refresh indicator is reset.
		if(baseUserParty==null || baseUserParty.getName()==null){
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					nettyGoodCarListView.onRefreshComplete();
				}
			});
		}
		if(baseUserParty!=null && baseUserParty.getName()!=null){
			Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					// This local list shadows the field, so the field itself is changed only
					// later, on the UI thread.
					List<NettyMsg> nettyMsgs = null;
					try {
						nettyMsgs = DBHelper.getInstance(
								NettyMsgGoodCarActivity.this).getNettyMsgByPage(
								page, pageSize, baseUserParty.getName());
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Sending from finally makes the handler run, and end the refresh
						// indicator, even when the query fails.
						Message message = new Message();
						message.obj = nettyMsgs;
						message.what = 100;
						mHandler.sendMessage(message);
					}

				}
			});
			t.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			/**
			 * 如果当前活动处于编辑状态，退出编辑状态
			 */
			if (nettyMsgAdp.isCheckedModel()) {
				// Back in edit mode only leaves edit mode and consumes the key; unlike cancle it
				// leaves each item's checked flag and the select-all box as they are.
				nettyMsgAdp.setCheckedModel(false);
				menu_layout.setVisibility(View.GONE);
				checkAllLayout.setVisibility(View.GONE);
				
				editImgBtn.setVisibility(View.VISIBLE);
				flag = true;
			} else {
				flag = super.onKeyDown(keyCode, event);
			}

		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 取消选择
	 * 
	 * @param view
	 */
	public void cancle(View view) {
		nettyMsgAdp.setCheckedModel(false);
		menu_layout.setVisibility(View.GONE);
		for (NettyMsg nettyMsg : nettyMsgs) {
			nettyMsg.setChecked(false);
		}
		CheckBoxAll.setChecked(false);
		
		checkAllLayout.setVisibility(View.GONE);
		editImgBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * 删除选中的网络消息
	 * 
	 * @param view
	 */
	public void deleteMsg(View view) {
		// Collects the checked items, deletes them from the database, then reloads from page 0 so
		// the list is replaced.
		List<NettyMsg> nettyMsgs = new ArrayList<>();
		for (NettyMsg nettyMsg : this.nettyMsgs) {
			if (nettyMsg.isChecked()) {
				nettyMsgs.add(nettyMsg);
			}
		}
		DBHelper.getInstance(this).deleteNettyMsgs(nettyMsgs);
		page = 0;
		getNettyMsgData();
	}

	public void checkAdll(View view) {
		boolean flag = ((CheckBox) view).isChecked();
		for (NettyMsg nettyMsg : nettyMsgs) {
			nettyMsg.setChecked(flag);
		}
		nettyMsgAdp.notifyDataSetChanged();
	}

	private void changeCheckBoxAllState() {
		boolean flag = true;
		for (NettyMsg nettyMsg : nettyMsgs) {
			// Ends true only if every item is checked; an empty list also yields true.
			flag = flag & nettyMsg.isChecked();
		}
		CheckBoxAll.setChecked(flag);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Redraws the list when the activity returns to the foreground.
		nettyMsgAdp.notifyDataSetChanged();
	}
	
	private void getGoodCarState(List<NettyMsg> nettyMsgsTemp) {
		String cgiIds = "";
		String cfiIds = "";
		for (NettyMsg nettyMsg : nettyMsgsTemp) {
			// Only messages whose state is null, 1 or 10 are looked up; a getM() of "1" sends the
			// id to cfiIds, anything else to cgiIds.
			if(nettyMsg.getState() == null || nettyMsg.getState() == 1 || nettyMsg.getState() == 10){
				if("1".equals(nettyMsg.getM())){
					cfiIds += nettyMsg.getI() + ",";
				}else{
					cgiIds += nettyMsg.getI() + ",";
				}
			}
		}
		// Trailing commas are trimmed, e.g. ids 7 and 9 build "7,9," and become "7,9"; no request
		// is made when both lists are empty.
		if(!cgiIds.equals("") || !cfiIds.equals("")){			
			if(cgiIds.endsWith(",")){
				cgiIds = cgiIds.substring(0,cgiIds.lastIndexOf(","));
			}
			if(cfiIds.endsWith(",")){
				cfiIds = cfiIds.substring(0,cfiIds.lastIndexOf(","));
			}			
			getGoodCarStateUrl(cgiIds, cfiIds);
		}
	}
	
	private void getGoodCarStateUrl(final String cgiIds,final String cfiIds){
		// The worker loops over a copy so UI-thread changes to nettyMsgs cannot disturb it; the
		// elements are the same objects, so updated states reach the displayed items.
		final List<NettyMsg> msgsSnapshot = new ArrayList<>(nettyMsgs);
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();				
					BasicNameValuePair fid = new BasicNameValuePair("cgiIds", cgiIds);
					params.add(fid);
					fid = new BasicNameValuePair("cfiIds", cfiIds);
					params.add(fid);
					
					Log.i("getGoodCarStateUrl", "params:"+params);
					String result = HttpUtil.postRequest(SEARCHRECEIPTSSTATUSBYIDS, params);
					Log.i("getGoodCarStateUrl", "result:" + result);
					// Each parsed entry's getCgiId is matched against getI of the copied messages;
					// the first match takes the receipt status as its state and is saved through
					// updateReadFlag.
					List<NettyMsgGoodCarState> goodCarStates = (List<NettyMsgGoodCarState>)JSON.parseArray(result, NettyMsgGoodCarState.class);
					if(goodCarStates!=null){	
						for(NettyMsgGoodCarState nettyMsgGoodCarState:goodCarStates){
							for(NettyMsg nettyMsg:msgsSnapshot){
								if(nettyMsgGoodCarState.getCgiId().equals(nettyMsg.getI())){
									// A non-numeric status throws here, and the catch below then
									// ends the remaining updates.
									nettyMsg.setState(Integer.valueOf(nettyMsgGoodCarState.getReceiptsStatus()));
									DBHelper.getInstance(NettyMsgGoodCarActivity.this).updateReadFlag(nettyMsg);
									break;
								}
							}
						}						
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Always asks the UI thread to redraw, even after a failed request.
					mHandler.sendEmptyMessage(101);
				}
			}
		});
		t.start();		
	}
	

	class NettyMsgNewReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.velmevex.netty.msg.receiver".equals(intent.getAction())) {
				// Waits 200 ms, then reloads from page 0 on the UI thread.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						page = 0;
						getNettyMsgData();
					}
				}, 200);
			}
		}

	};
}
