package com.belnerix.app.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.belnerix.app.GoodsResourceManageActivity;
import com.belnerix.app.ManagePartyMainActivity;
import com.belnerix.app.MyOfferActivity_V2;
import com.belnerix.app.R;
import com.belnerix.app.model.WazetransMsg;
import com.belnerix.app.sqlite.DaoSQL;

import java.util.ArrayList;
import java.util.List;

public class PopMenu {
	
	private ArrayList<WazetransMsg> itemList1 = null;
	private ArrayList<WazetransMsg> itemList2 = null;
	private ArrayList<WazetransMsg> itemList3 = null;
	
	private PopAdapter adp1 = null;
	private PopAdapter adp2 = null;
	private PopAdapter adp3 = null;
	
	private int max_id1 = -1;
	private int max_id2 = -1;
	private int max_id3 = -1;
	
	private AMap gaodeMap = null;
	private PopupWindow popupWindow;
	private Context context;
	private PopMenu mWin = this;
	private TextView msgCountTV = null;
	private DaoSQL dao = null;
	private int partyID = 0;	
	
	private int[] msgCounts = null; // the size of this int array == 3 (three topics)
	private TextView msgCount1TV;
	private TextView msgCount2TV;
	private TextView msgCount3TV;
	private String partyType = "";
	
	
    private View popWin;
    
    private List<View> vpChilds;
	private TextView texttab1;
	private TextView texttab2;
	private TextView texttab3;
	private ViewPager viewPager;
	private View tab1;
	private View tab2;
	private View tab3;
	
	private ListView listView1; //消息
	private ListView listView2; // 订单
	private ListView listView3; // 状态
	
	private boolean isLoading = false;
	
	public PopMenu(Context _context, ArrayList<WazetransMsg> _msgList1,
			ArrayList<WazetransMsg> _msgList2,
			ArrayList<WazetransMsg> _msgList3, AMap _gaode,
			TextView _countTV, DaoSQL _dao, int _partyID, int[] _msgCounts, String _partyType) {
		
		context = _context;
		this.itemList1 = _msgList1;		
		this.itemList2 = _msgList2;
		this.itemList3 = _msgList3;
		
		this.msgCountTV = _countTV;
		this.gaodeMap = _gaode;
		this.dao = _dao;
		this.partyID = _partyID;
		this.msgCounts = _msgCounts;
		this.partyType = _partyType;
		
		popWin = LayoutInflater.from(context).inflate(R.layout.popmenu, null);
		initTextView();
		initViewPager();
		listView1 = (ListView)this.tab1.findViewById(R.id.listView);
		listView2 = (ListView)this.tab2.findViewById(R.id.listView);
		listView3= (ListView)this.tab3.findViewById(R.id.listView);
		initMax_id();
		initMsgCountTVs();
		initSubLV(1);
		initSubLV(2);
		initSubLV(3);
		
		listView1.setFocusableInTouchMode(true);
		listView1.setFocusable(true);
		
		
		popupWindow = new PopupWindow(popWin, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}
	
	/**
	 * 初始化每个数组中最后一条消息的"_id"
	 */
	public void initMax_id(){
		
		if(itemList1 != null && itemList1.size() > 0){
			max_id1 = itemList1.get(itemList1.size()-1).get_id();
		}
		if(itemList2 != null && itemList2.size() > 0){
			max_id2 = itemList2.get(itemList2.size()-1).get_id();
		}
		if(itemList3!= null && itemList3.size() > 0){
			max_id3 = itemList3.get(itemList3.size()-1).get_id();
		}
	}
	
	/**
	 * 初始化三种消息类型对应的TextView,比如：运输消息，订单消息，状态消息
	 */
	public void initMsgCountTVs(){
		
		if(msgCounts != null){
			if(msgCounts[0] > 0){
				msgCount1TV.setText(msgCounts[0] + "");
				msgCount1TV.setVisibility(View.VISIBLE);
			}else{
				msgCount1TV.setText("0");
				msgCount1TV.setVisibility(View.GONE);
			}
			if(msgCounts[1] > 0){
				msgCount2TV.setText(msgCounts[1] + "");
				msgCount2TV.setVisibility(View.VISIBLE);
			}else{
				msgCount2TV.setText("0");
				msgCount2TV.setVisibility(View.GONE);
			}
			if(msgCounts[2] > 0){
				msgCount3TV.setText(msgCounts[2] + "");
				msgCount3TV.setVisibility(View.VISIBLE);
			}else{
				msgCount3TV.setText("0");
				msgCount3TV.setVisibility(View.GONE);
			}
			if(msgCounts[0] + msgCounts[1] + msgCounts[2] > 0){
				
				msgCountTV.setText((msgCounts[0] + msgCounts[1] + msgCounts[2]) + "");
				msgCountTV.setVisibility(View.VISIBLE);
			}else{
				msgCountTV.setText("0");
				msgCountTV.setVisibility(View.GONE);
			}
			
			msgCounts = null;
		}
	}
	
	/**
	 * 为各类消息的ListView添加滚动监听器，滑到底部时标记为加载中
	 * @param msgLV 各类消息的ListView
	 * @param msgType 消息类型：1:      运输消息
	 *                      2:      订单消息
	 *                      3:      状态消息
	 */
	public void addLvOnScrollLis(ListView msgLV, final int msgType){
		msgLV.setOnScrollListener(new OnScrollListener(){

			@Override
			public void onScroll(AbsListView arg0, int firstVisableItem, int visableItemCount,
					int totalItemCount) {
				
				if (firstVisableItem + visableItemCount == totalItemCount){
					if (!isLoading) {		
	
						isLoading = true;
					}					
					
				} else {
					isLoading = false;
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView arg0, int scrollState) {
				
			}
		});
	}
	
	/**
	 * 当在三个SUB_ListView中点击一个ListView中的信息条目的时候，处理菜单的消息总数的递减
	 * @param msgTV
	 * @return
	 */
public boolean decreaseMsgCount(TextView msgTV){
		
		int num = 0;
		
		try{
			
			num = Integer.parseInt(msgTV.getText().toString().trim());
			if(num > 0){
				num--; // 减一
			}
		}catch(Exception e){
			
			e.printStackTrace();
			return false;
		}
		
		msgTV.setText(num + ""); // 设置数字
		if(num == 0){
			msgTV.setVisibility(View.GONE); // 当数字为0的时候隐藏数字控件
		}else{
			msgTV.setVisibility(View.VISIBLE);
		}
		
		try{
			num = Integer.parseInt(msgCountTV.getText().toString().trim());
			if(num > 0){
				num--;
			}		
			msgCountTV.setText(num + ""); // 设置数字
			if(num == 0){
				msgCountTV.setVisibility(View.GONE); // 当数字为0的时候隐藏数字控件
			}
			else{
				msgCountTV.setVisibility(View.VISIBLE);
			}
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}			
		
		return true;
	}

	/**
	 * 在数据库中更新消息状态
	 * @param msgID
	 * @param newState
	 * @return
	 */
	public boolean chgMsgStateInDB(int msgID, int newState){
		
		boolean updateDB = false;
		
		updateDB = dao.chgMsgStateByID(context, msgID, newState);
		
		return updateDB;
	}

	public void initSubLV(int msgType){
		
		if(msgType == 1){
			if(this.itemList1!= null && itemList1.size() > 0){
				adp1 = new PopAdapter(this.itemList1, 1);
				listView1.setAdapter(adp1);
				addLvOnScrollLis(listView1, msgType);
				listView1.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
						mWin.dismiss();
						
						WazetransMsg msg = (WazetransMsg)listView1.getItemAtPosition(pos);
						
						decreaseMsgCount(msgCount1TV);
						chgMsgStateInDB(msg.get_id(), 1);
						delItem(msg); // 点击了，就从数据中清除
						
					}});
			}
		}else if(msgType == 2){
			if(this.itemList2!= null && itemList2.size() > 0){
				adp2 = new PopAdapter(this.itemList2, 2);
				listView2.setAdapter(adp2);
				addLvOnScrollLis(listView2, msgType);
				listView2.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
						mWin.dismiss();
						
						WazetransMsg msg = (WazetransMsg)listView2.getItemAtPosition(pos);
						
						decreaseMsgCount(msgCount2TV);
						chgMsgStateInDB(msg.get_id(), 1);
						delItem(msg);
						
						if(partyType != null){
							if(partyType.equals("6")){
								
								Intent intent = new Intent();
								intent.setClass(context, GoodsResourceManageActivity.class);
								context.startActivity(intent);
								
							}else{ // 转入报价单界面
								Intent intent = new Intent();
								intent.setClass(context, MyOfferActivity_V2.class);
								context.startActivity(intent);
							}
						}
					}});
			}
		}else if(msgType == 3){
			if(this.itemList3!= null && itemList3.size() > 0){
				adp3 = new PopAdapter(this.itemList3, 3);
				listView3.setAdapter(adp3);
				addLvOnScrollLis(listView3, msgType);
				listView3.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
						mWin.dismiss();
						
						WazetransMsg msg = (WazetransMsg)listView3.getItemAtPosition(pos);
						
						decreaseMsgCount(msgCount3TV);
						chgMsgStateInDB(msg.get_id(), 1);
						delItem(msg);
						
						Intent intent = new Intent();
						intent.setClass(context, ManagePartyMainActivity.class);
						context.startActivity(intent);
						
					}});
			}
		}
		
	}
	
	public void addItems(ArrayList<WazetransMsg> items) {
		
		for(WazetransMsg msg: items) {
			
            if (msg.getMsgType() == 1) {
            	
            	itemList1.add(msg);
            }
            else if (msg.getMsgType() == 2) {
            	
            	itemList2.add(msg);
            }
            else if (msg.getMsgType() == 3) {
            	
            	itemList3.add(msg);
            }
        }
		
		if(adp1 != null){
        	adp1.notifyDataSetChanged();
		}
		
		if(adp2 != null){
        	adp2.notifyDataSetChanged();
		}
		
		if(adp3 != null){
        	adp3.notifyDataSetChanged();
		}
    }

	public void addItem(WazetransMsg msg) {
		
		if(msg.getMsgType() == 1){
			itemList1.add(msg);
			adp1.notifyDataSetChanged();
		}
		else if(msg.getMsgType() == 2){
			itemList2.add(msg);
			adp2.notifyDataSetChanged();
		}
		else if(msg.getMsgType() == 3){
			itemList3.add(msg);
			adp3.notifyDataSetChanged();
		}
    }
	
	public void delItem(WazetransMsg msg) {
		
		if(msg.getMsgType() == 1){
			itemList1.remove(msg);
			adp1.notifyDataSetChanged();
		}
		else if(msg.getMsgType() == 2){
			itemList2.remove(msg);
			adp2.notifyDataSetChanged();
		}
		else if(msg.getMsgType() == 3){
			itemList3.remove(msg);
			adp3.notifyDataSetChanged();
		}
    }
	
	public void showAsDropDown(View parent) {
		
		popupWindow.showAsDropDown(parent);
		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 刷新状态
		popupWindow.update();
		
	}
	
	
	public void dismiss() {
		popupWindow.dismiss();
	}
	
	/**
	 * mark： init the ViewPager
	 */
	private void initViewPager() {
		
		viewPager = (ViewPager) popWin.findViewById(R.id.vPager);
		vpChilds = new ArrayList<View>();
		
		LayoutInflater inflater = LayoutInflater.from(context);
		tab1 = inflater.inflate(R.layout.popmenu_lv1, null);
		tab2 = inflater.inflate(R.layout.popmenu_lv2, null);
		tab3 = inflater.inflate(R.layout.popmenu_lv3, null);
		
		vpChilds.add(tab1);
		vpChilds.add(tab2);
		vpChilds.add(tab3);
		
		viewPager.setAdapter(new MyViewPagerAdapter(vpChilds));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 初始化头标
	 */
	private void initTextView() {
		
		texttab1 = (TextView) popWin.findViewById(R.id.text1);
		texttab2 = (TextView) popWin.findViewById(R.id.text2);
		texttab3 = (TextView) popWin.findViewById(R.id.text3);
		
		msgCount1TV = (TextView) popWin.findViewById(R.id.msgCount1TV);
		msgCount2TV = (TextView) popWin.findViewById(R.id.msgCount2TV);
		msgCount3TV = (TextView) popWin.findViewById(R.id.msgCount3TV);
		
		texttab1.setOnClickListener(new MyOnClickListener(0));
		texttab2.setOnClickListener(new MyOnClickListener(1));
		texttab3.setOnClickListener(new MyOnClickListener(2));
	}

	/**
	 * 头标点击监听
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}

	/**
	 * 定义适配器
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
	 * 页卡切换监听(切换时更换头标文字颜色)
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageSelected(int index) {
			
			chgTitleTextbgByIndex(index);
			
		}
	}
	
	/**
	 * 更改标题栏的文字颜色
	 */
	public void chgTitleTextbgByIndex(int index) {
		
		if (index == 0) {
			
			texttab1.setTextColor(context.getResources().getColor(R.color.lightblue)); // 点击那个页面的时候，就把那个按钮的字体变色
			texttab2.setTextColor(context.getResources().getColor(R.color.gray_8D));
			texttab3.setTextColor(context.getResources().getColor(R.color.gray_8D));
			
		} else if (index == 1) {
			
			texttab1.setTextColor(context.getResources().getColor(R.color.gray_8D));
			texttab2.setTextColor(context.getResources().getColor(R.color.lightblue));
			texttab3.setTextColor(context.getResources().getColor(R.color.gray_8D));
			
		} else {
			texttab1.setTextColor(context.getResources().getColor(R.color.gray_8D));
			texttab2.setTextColor(context.getResources().getColor(R.color.gray_8D));
			texttab3.setTextColor(context.getResources().getColor(R.color.lightblue));
		}
		
	}
	
	/**
     * 子菜单Adapter(一个适配器，三个ListView通用)
     */
	private final class PopAdapter extends BaseAdapter {
		
		private ArrayList<WazetransMsg> list;
		private int msgType;
		
		public PopAdapter(ArrayList<WazetransMsg> _list, int _msgType) {
			list = _list;
			msgType = _msgType;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			String contentText = "";
			
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.pomenu_item, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.groupItem = (TextView) convertView.findViewById(R.id.bodyTV);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// 特别关注的是订单类型的信息
			if(msgType == 2){
				
				contentText = list.get(position).getBody();
				
				if(contentText != null){
					if(partyType != null && partyType.equals("6")){
						contentText += "车主对您的货源报价了，去看看吧！";
					}else{
						if(partyType != null){
							contentText += "货主选择了您的报价，去看看吧！";
						}
					}
					
					holder.groupItem.setText(contentText);
				}
				
			}else{
				holder.groupItem.setText(list.get(position).getBody());
			}
			
			return convertView;
		}

		private final class ViewHolder {
			TextView groupItem;
		}
	}

	
}
