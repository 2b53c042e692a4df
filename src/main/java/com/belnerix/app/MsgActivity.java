/*
 * Lists stored messages for the logged-in phone number from the local "msg.db" database, filtered
 * by the msgTypes extra and paged PAGESIZE rows at a time. onCreate reads the total count and the
 * first page. Once a page exists, a scroll listener calls loadMoreMsg when the last row is visible
 * and fewer rows are loaded than the total. The select-all, delete and mark-read buttons change
 * the checked and state flags on the shared list that the adapter displays, then pass the affected
 * ids to dao. The static setGotoIntent maps a message type to an Intent for the screen that
 * handles it.
 */
package com.belnerix.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnerix.app.adapter.SysMsgAdp;
import com.belnerix.app.model.WazetransMsg;
import com.belnerix.app.sqlite.DaoSQL;
import com.belnerix.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件名     : MsgActivity.java
 * 功能描述    : 重要信息功能处理类
 */
public class MsgActivity extends Activity{
	private ListView msgLV;
	private Button readBtn,delBtn,allBtn;
	/**
	 * Created only when the first page is non-empty; otherwise it stays null.
	 */
	private SysMsgAdp adp=null;
	/**
	 * Backs the adapter. The button handlers change it in place and then notify the adapter.
	 */
	private List<WazetransMsg> list=null;
	private DaoSQL dao=null;
	private GlobalApplication gApp=null;
	private String username=null;
	private int PAGESIZE=12;		/**每页加多少条数据*/
	private int pageIndex=1;		/**第几页*/
	/**
	 * Read once in onCreate and reduced on delete. The scroll check compares it with the loaded
	 * row count.
	 */
	private int totalCount=0;		/**所有数据总条数*/
	private Button actionBtn=null; 	/**Action按钮*/
	private String msgTypes="";		/**接收消息的类型*/
	/**
	 * Cleared at the start of each button action, then filled with the ids that action affects.
	 */
	private ArrayList<Integer> chked_ids=new ArrayList<Integer>();	/**选中了数据项目的ID值*/
	private boolean isAllSelected=false;	/**是否全选*/
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.msg_lv);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title_style_msglv); //双风格--自定义layout标题布局文件
		Button backBtn=(Button)findViewById(R.id.backBtn);
		// The title's action button is hidden on this screen.
		actionBtn=(Button)findViewById(R.id.saveBtn);	actionBtn.setVisibility(View.GONE);
		TextView titleTV=(TextView)findViewById(R.id.titleTV);	titleTV.setText("重要信息");
		backBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/**是针对不同的推送消息来源的区别显示*/
		msgTypes=this.getIntent().getStringExtra("msgTypes");
		// A missing extra becomes "", so dao always gets a non-null type filter.
		if(msgTypes==null){msgTypes="";}
		
		msgLV=(ListView)findViewById(R.id.msgLV);
		readBtn=(Button)findViewById(R.id.actTV0);
		delBtn=(Button)findViewById(R.id.actTV1);
		allBtn=(Button)findViewById(R.id.actTV2);
		
		gApp=(GlobalApplication)(this.getApplication());
        dao=new DaoSQL("msg.db",101);
        username=gApp.getUserPhoneNum();
        if(username==null){ username="";/**如果用户名为空，则用户没有登录！*/ }
       
        /**得到总条数*/
        totalCount=dao.getAllMsgCount(this,username,-1,msgTypes);
        /**默认:得到第一页数据,每页 PAGESIZE条*/
        list=dao.getMsgListByPage(this,username,-1,msgTypes,PAGESIZE,pageIndex);
        // With no rows, no adapter and no scroll listener are set, so loadMoreMsg is never
        // triggered.
        if(list!=null&&list.size()>0){
        	adp=new SysMsgAdp(this,list,dao);
        	msgLV.setAdapter(adp);
            msgLV.setOnScrollListener(new AbsListView.OnScrollListener(){
				public void onScroll(AbsListView view, int firstVisItem,
						int visItemCount, int totalItemCount) {
					// Example: 12 rows loaded and 30 in total. When firstVisItem 5 plus 7 visible
					// rows reaches 12, another page loads; once all 30 are loaded, the second
					// condition stops further loads.
					if(firstVisItem+visItemCount==totalItemCount&&totalItemCount<totalCount){
						loadMoreMsg();
					}
				}
				public void onScrollStateChanged(AbsListView view,int scrollState){ }
            });
        }else{
        	msgLV.setAdapter(null);
        	Toast.makeText(MsgActivity.this,"暂无消息",Toast.LENGTH_SHORT).show();
        }
        setLis();
	}
	
	/**设置事件监听器*/
	public void setLis(){
		// Toggles every loaded row's checked flag and the button label. chked_ids is only cleared
		// here and never filled.
		allBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(!isAllSelected){
					isAllSelected=true;
					allBtn.setText("全不选");
					if(list!=null&&list.size()>0){
						chked_ids.clear();
						for(WazetransMsg wm:list){
							wm.setChecked(true);
						}
						adp.notifyDataSetChanged();
					}
				}else{
					isAllSelected=false;
					allBtn.setText("全选");
					if(list!=null&&list.size()>0){
						chked_ids.clear();
						for(WazetransMsg wm:list){
							wm.setChecked(false);
						}
						adp.notifyDataSetChanged();
					}
				}
			}
		});
		// Collects the checked rows and their ids, removes the rows from the list, and deletes the
		// ids through dao in mode 1. For example, a total of 30 with 3 checked becomes 27, so
		// paging stops at the right count.
		delBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				chked_ids.clear();
				if(list!=null&&list.size()>0){
					List<WazetransMsg> delList=new ArrayList<WazetransMsg>();
					for(WazetransMsg wm:list){
						if(wm.isChecked()==true){
							delList.add(wm);
							chked_ids.add(wm.get_id());
						}
					}
					/**删除了几条数据，总数就减几*/
					totalCount=totalCount-chked_ids.size();
					if(delList!=null&&delList.size()>0){
						list.removeAll(delList);
						adp.notifyDataSetChanged();
					}
					if(chked_ids.size()>0){
						dao.delWzmsgById(MsgActivity.this, chked_ids, 1);
					}
				}
			}
		});
		// Only checked rows with state 0 change to state 1 and are sent to dao in mode 2. Every
		// checked row is unchecked, including rows already read.
		readBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				chked_ids.clear();
				if(list!=null&&list.size()>0){
					for(WazetransMsg wm:list){
						/**选中的且是未读信息才标记为已读,同时需要  checked变为false*/
						if(wm.isChecked()==true){
							if(wm.getState()==0){
								wm.setState(1);
								chked_ids.add(wm.get_id());
							}
							wm.setChecked(false);
						}
					}
					if(chked_ids.size()>0){
						adp.notifyDataSetChanged();
						/**新状态是标记为已读*/
						dao.delWzmsgById(MsgActivity.this,chked_ids,2);
					}
				}
			}
		});
	}
	
	/**
	 * 根据消息类型生成跳转的Intent*/
	public static Intent setGotoIntent(Context mCnt,int msgtype,int _id,String objID){
		// Every branch creates a new Intent carrying "_id", and unknown types fall through to
		// MainActivity, so a non-null Intent is returned for any msgtype.
		Intent toIntent=null;
		
		// objID is logged only when non-null; it is passed on only for types 1 and 2.
		if(objID!=null){
			LogUtil.wzLog_i("MsgActivity", "objID="+objID+";msgType="+msgtype);
		}
		/**1=有配货办理:等待，2=有配货办理:同意*/
		if(msgtype==1){
			toIntent=new Intent();
			toIntent.setClass(mCnt, GivePriceActivity.class);
			
			// Type 1 sends infoType 1, and type 2 sends infoType 0, to the same screen.
			toIntent.putExtra("infoType", 1);
			toIntent.putExtra("infoID",  objID);
			
			toIntent.putExtra("_id",   _id);
		}else if(msgtype==2){
			toIntent=new Intent();
			toIntent.setClass(mCnt, GivePriceActivity.class);
			toIntent.putExtra("infoType", 0);
			toIntent.putExtra("infoID",  objID);
			
			toIntent.putExtra("_id",   _id);
		/**3=货源报价没有成功提交 */
		}else if(msgtype==3){
			toIntent=new Intent();
			toIntent.putExtra("_id", _id);
			toIntent.setClass(mCnt, GoodsResourceManageActivity.class);
		/**4=找车报价没有成功提交*/
		}else if(msgtype==4){
			toIntent=new Intent();
			toIntent.putExtra("_id", _id);
			toIntent.setClass(mCnt, FindCarManageActivity.class);
		/**5＝货源招标信息成功提交，6=个人货主找车--报价消息提交成功 */
		}else if(msgtype==5||msgtype==6){
			toIntent=new Intent();
			toIntent.putExtra("_id", _id);
			toIntent.setClass(mCnt, MyOfferActivity_V2.class);
		/**7=申请入盟成功,17=系统消息*/
		}else if(msgtype==7||msgtype==17){
			toIntent=new Intent();
			toIntent.putExtra("_id", _id);
			toIntent.setClass(mCnt,MainActivity.class);
		/**8=有入盟申请，14=同意入盟申请*/
		}else if(msgtype==8||msgtype==14){
			toIntent=new Intent();
			toIntent.putExtra("_id", _id);
			// joinNum is 1 for a new join request (type 8) and 0 for an approved one (type 14).
			toIntent.putExtra("joinNum", (msgtype==8?1:0));
			toIntent.setClass(mCnt,ManagePartyMainActivity.class);
		/**10=发起入盟业务申请*/
		}else if(msgtype==10){
			toIntent=new Intent();
			toIntent.putExtra("_id", _id);
			toIntent.setClass(mCnt,JionPartyMainActivity.class);
		/**12=配货-完成支付，19=配货成功,20=配货成功，22=支付运费完成*/
		}else if(msgtype==12||msgtype==19||msgtype==20||msgtype==22){
			toIntent=new Intent();
			toIntent.putExtra("_id",_id);
			// These types open OrderGoodsActivity on tab 0; the next group opens tab 1.
			toIntent.putExtra("tabId", 0);
			toIntent.setClass(mCnt,OrderGoodsActivity.class);
		/**13=委托发布订单---待确认  ，18=实提 , 21=生成二次订单(调差),23=确认费用已支付*/
		}else if(msgtype==13||msgtype==18||msgtype==21||msgtype==23){
			toIntent=new Intent();
			toIntent.putExtra("_id",_id);
			toIntent.putExtra("tabId", 1);
			toIntent.setClass(mCnt,OrderGoodsActivity.class);
		/**15=评价提示*/ 
		}else if(msgtype==15){
			toIntent=new Intent();
			toIntent.putExtra("_id",_id);
			toIntent.setClass(mCnt, RemarkList_VP.class);
		/**16=评价回复*/ 
		}else if(msgtype==16){
			toIntent=new Intent();
			toIntent.putExtra("_id",_id);
			toIntent.setClass(mCnt, RemarkList_VP.class);
		/**20 已被上面的分支处理，这里不会进入*/ 
		}else if(msgtype==20){
			toIntent=new Intent();
			toIntent.putExtra("_id",_id);
			toIntent.setClass(mCnt, MyLogisticsCircleActivity.class);
		/**24=提交物流公司认证*/ 
		}else if(msgtype==24){
			toIntent=new Intent();
			toIntent.putExtra("_id",_id);
			toIntent.setClass(mCnt, MyLogisticsCircleActivity.class);
		/**25=有一个配货，货主等待上传凭证*/ 
		}else if(msgtype==25){
			toIntent=new Intent();
			toIntent.putExtra("_id",_id);
			toIntent.setClass(mCnt, PubGoodsActivity.class);
		}else{
			toIntent=new Intent();
			toIntent.putExtra("_id", _id);
			toIntent.setClass(mCnt,MainActivity.class);
		}
		
		return toIntent;
	}
	
	/**
	 * 加载更多信息*/
	private void loadMoreMsg(){
		// Reads from the first row through one page past the rows shown, so rows that moved up
		// after a delete are not skipped.
		List<WazetransMsg> moreList=new ArrayList<WazetransMsg>();
		
		// Example: with 12 rows shown, this asks for 24 rows from page 1, and rows 12 to 23 are
		// appended.
		moreList=dao.getMsgListByPage(this,username,-1,msgTypes,list.size()+PAGESIZE,1);
		// If the database returns no more rows than are already shown, nothing is appended and the
		// list does not move.
		if(moreList!=null&&moreList.size()>list.size()){
			for(WazetransMsg msg:moreList.subList(list.size(),moreList.size())){
				list.add(msg);
			}
			adp.notifyDataSetChanged();
			/**让最后一条上移一行显示*/
			msgLV.setSelection((adp.getCount()-PAGESIZE-1));
		}
	}
}
