/*
 * Shows a menu of record categories in one of two modes chosen by the boolean extra isOrderNav:
 * five publishing-record rows, or two order rows whose badges show pending counts. onCreate reads
 * the extra before findView, because findView hides the third and fourth containers in order mode.
 * initTextIcon then fills each row's icon and texts, and setLis attaches click handlers; both walk
 * the same five-row array, where a row's index decides its role. onResume refreshes the two badges
 * from the application's undo map each time the screen returns to the front, so counts changed
 * elsewhere show up.
 */
package com.belnerix.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnerix.app.util.LogUtil;

import java.util.HashMap;

public class RecordHistory extends Activity{
	
	private static final String TAG="RecordHistory";
	/**
	 * Defaults to false, so a missing extras bundle or key opens the publishing-record menu.
	 */
	private boolean isOrderNav=false;//是否是订单记录
	/**
	 * Clickable rows found inside in0 to in4; their array index 0-4 selects the row's text, icon
	 * and target screen.
	 */
	private RelativeLayout itemRL0;//item里的容器布局
	private RelativeLayout itemRL1;
	private RelativeLayout itemRL2;
	private RelativeLayout itemRL3;
	private RelativeLayout itemRL4;
	
	private TextView titleTV;
	private LinearLayout in0;//item里的容器布局
	private LinearLayout in1;//item里的容器布局
	private LinearLayout in2;//item里的容器布局
	private LinearLayout in3;//item里的容器布局
	private LinearLayout in4;//item里的容器布局
	/**
	 * Only the first two rows have a badge; the other rows have no badge field.
	 */
	private TextView numTV0;//订单数量
	private TextView numTV1;//订单数量
	
	@Override
	public void onCreate(Bundle savedInstanceStated) {
		super.onCreate(savedInstanceStated);
		setContentView(R.layout.activity_select_pubrecord);
		
		// 获取参数
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			isOrderNav = b.getBoolean("isOrderNav", false);
			
		}
		LogUtil.wzLog_i(TAG, "isOrderNav:"+isOrderNav);
		findView();
		// Only the title changes here in order mode; otherwise the layout's own title text stays.
		if(isOrderNav){//订单记录
			titleTV.setText("订单分类");
		}
		// Both calls must come after findView, which assigns the row fields passed in these
		// arrays.
		initTextIcon(new RelativeLayout[]{itemRL0,itemRL1,itemRL2,itemRL3,itemRL4},isOrderNav);
		setLis(new RelativeLayout[]{itemRL0,itemRL1,itemRL2,itemRL3,itemRL4},isOrderNav);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Badges are only updated in order mode; the publishing menu never touches numTV0 or
		// numTV1.
		if(isOrderNav){
			HashMap<String, Integer> udMap=((GlobalApplication)getApplication()).getUndoMap();
			
			if(udMap!=null){
				int count1=0,count2=0;
				// The three counts with suffix 1 feed the first order row and those with suffix 2
				// feed the second; for example 2+0+1 shows a badge of 3 on the first row, while a
				// total of 0 hides the badge.
				count1+=udMap.get("AffirmCount1")+udMap.get("EstimateCount1")+udMap.get("TradingBillCount1");
				count2+=udMap.get("AffirmCount2")+udMap.get("EstimateCount2")+udMap.get("TradingBillCount2");
				
				if(count1>0){
					numTV0.setText(count1+"");
					numTV0.setVisibility(View.VISIBLE);
				}else{
					numTV0.setVisibility(View.GONE);
				}
				
				if(count2>0){
					numTV1.setText(count2+"");
					numTV1.setVisibility(View.VISIBLE);
				}else{
					numTV1.setVisibility(View.GONE);
				}
			}
			
		}
		
	}
	
	/**
	 * Each row and badge is looked up inside its own container, because every container holds
	 * views with the same ids itemRL and num; searching from the activity root would find only the
	 * first match.
	 */
	private void findView(){
		titleTV=(TextView) findViewById(R.id.titleTV);
		
		in0=(LinearLayout) findViewById(R.id.in0);
		in1=(LinearLayout) findViewById(R.id.in1);
		in2=(LinearLayout) findViewById(R.id.in2);
		in3=(LinearLayout) findViewById(R.id.in3);
		in4=(LinearLayout) findViewById(R.id.in4);
		
		itemRL0=(RelativeLayout) in0.findViewById(R.id.itemRL);
		numTV0=(TextView) in0.findViewById(R.id.num);
		
		itemRL1=(RelativeLayout) in1.findViewById(R.id.itemRL);
		numTV1=(TextView) in1.findViewById(R.id.num);
		
		itemRL2=(RelativeLayout) in2.findViewById(R.id.itemRL);
		
		itemRL3=(RelativeLayout) in3.findViewById(R.id.itemRL);
		
		itemRL4=(RelativeLayout) in4.findViewById(R.id.itemRL);
		
		// Hides whole containers 2 and 3 in order mode; container 4 stays visible, and
		// initTextIcon hides the row inside it instead.
		if(isOrderNav){//订单记录
			in2.setVisibility(View.GONE);
			in3.setVisibility(View.GONE);
		}
	}
	
	/**
	 * In publishing mode, rows 3 and 4 get the same icon but different texts. In order mode, only
	 * rows 0 and 1 are filled, and every row past index 1 is hidden.
	 */
	private void initTextIcon(RelativeLayout[] items,boolean isOrderNav){
		if(!isOrderNav){
			for(int i=0;i<items.length;i++){
				ImageView icon=(ImageView) items[i].findViewById(R.id.icon);
				TextView title=(TextView) items[i].findViewById(R.id.title);
				TextView memo=(TextView) items[i].findViewById(R.id.memo);
				if(i==0){
					icon.setImageResource(R.drawable.ic_mycenter_fun9);
					title.setText("货源管理");
					memo.setText("已发布的记录");
				}else if(i==1){ 
					icon.setImageResource(R.drawable.ic_mycenter_fun10);
					title.setText("求车管理");
					memo.setText("已发布的记录");
					
				}else if(i==2){
					icon.setImageResource(R.drawable.ic_mycenter_fun11);
					title.setText("车源管理");
					memo.setText("发布的线路信息");
				}else if(i==3){
					icon.setImageResource(R.drawable.ic_mycenter_fun4);
					title.setText("我的报价");
					memo.setText("查看报价记录");
				}else if(i==4){
					icon.setImageResource(R.drawable.ic_mycenter_fun4);
					title.setText("线路管理");
					memo.setText("发布专线记录");
				}
			}
		}else{
			for(int i=0;i<items.length;i++){
				ImageView icon=(ImageView) items[i].findViewById(R.id.icon);
				TextView title=(TextView) items[i].findViewById(R.id.title);
				TextView memo=(TextView) items[i].findViewById(R.id.memo);
				if(i==0){
					icon.setImageResource(R.drawable.ic_mycenter_fun9);
					title.setText("发货求车订单");
					memo.setText("所有记录");
				}else if(i==1){ 
					icon.setImageResource(R.drawable.ic_mycenter_fun11);
					title.setText("承运订单");
					memo.setText("所有记录");
				}else {
					items[i].setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * In publishing mode, each row is tagged with its index as a string, and its handler maps that
	 * tag to a management screen. In order mode, only rows 0 and 1 get handlers; both open the
	 * same order screen with a different userType extra.
	 */
	private void setLis(RelativeLayout[] items,boolean isOrderNav){
		if(!isOrderNav){
			for(int i=0;i<items.length;i++){
				final RelativeLayout item=items[i];
				item.setTag(i+"");
				item.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The tag set on this same row above decides which screen opens.
						String tag=v.getTag().toString();
						Intent i=new Intent();
						if(tag.equals("0")){
							i.setClass(RecordHistory.this,GoodsResourceManageActivity.class);
						}else if(tag.equals("1")){
							i.setClass(RecordHistory.this,FindCarManageActivity.class);
						}else if(tag.equals("2")){
							i.setClass(RecordHistory.this,CarsPubManageActivity.class);
						}else if(tag.equals("3")){
							i.setClass(RecordHistory.this,MyOfferActivity_V2.class);
						}else if(tag.equals("4")){//专线管理
							i.setClass(RecordHistory.this,SpecialLinesManageActivity.class);
						}
						startActivity(i);
					}
				});
			}
		}else{//订单记录
			
			//我发布的订单    我托运的订单
			items[0].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i=new Intent();
					// The userType value is passed through as is; the second row sends yi instead.
					i.putExtra("userType", "jia");
					i.setClass(RecordHistory.this,OrderGoodsActivity.class);
					startActivity(i);
				}
			});
			//我承运的订单
			items[1].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i=new Intent();
					i.putExtra("userType", "yi");
					i.setClass(RecordHistory.this,OrderGoodsActivity.class);
					startActivity(i);
				}
			});
		}
	}
	
	/*************************************************点击事件*********************************************************/
	@SuppressWarnings("unused")
	public void back(View v){
		// Public, with a View parameter, so it can be bound by name as a click handler; it simply
		// closes the screen.
		this.finish();
	}
	
}
