/*
 * Backs a list of the user's posted listings: cargo offers when built with type 1, vehicle offers
 * otherwise. Which constructor builds it picks the list, and both kinds draw into one row layout.
 * getView maps each record's isClinch status to a status label and decides what clicks do. Settled
 * rows open the offer screen, and in-bidding rows show a quote-count button that opens the quote
 * list, or, when the count is zero, asks to confirm a delete. delInfo posts the delete on a
 * background thread and reports back through mUIHandler, which removes the row and refreshes.
 */
package com.belnerix.app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnerix.app.Constants;
import com.belnerix.app.FindCarOfferActivity;
import com.belnerix.app.GlobalApplication;
import com.belnerix.app.GoodsResourceManageActivity;
import com.belnerix.app.GoodsResourceOfferActivity;
import com.belnerix.app.R;
import com.belnerix.app.model.CarsSwapInfoBean;
import com.belnerix.app.model.GoodsInfoBean;
import com.belnerix.app.util.DateUtil;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GoodsManageListAdp extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * Rows for cargo mode; only the first constructor sets it, so it stays null in vehicle mode
	 * and each access is gated by adpType.
	 */
	private List<GoodsInfoBean> list;

	/**
	 * Rows for vehicle mode; null when the cargo constructor built the adapter.
	 */
	private List<CarsSwapInfoBean> transList;

	/**
	 * Must be an Activity: the constructors cast it to reach the application object, and row
	 * clicks start activities for result from it.
	 */
	private Context mCnt;

	private GlobalApplication application;

	/**
	 * The logged-in user's phone number, sent as the "name" field of each delete request.
	 */
	private String name;

	/**
	 * Codes the delete thread sends to mUIHandler: a server msg of "ok" maps to SUCC,
	 * "reiteration" to IN_BIDDING, and anything else or no reply to FAIL.
	 */
	private final static int CANCEL_GOODS_SUCC = 8001;
	
	private final static int CANCEL_GOODS_FAIL = 8002;
	
	private final static int CANCEL_GOODS_IN_BIDDING = 8003;
	
	//货源、运单类型，默认货源1
	private int adpType=1;

	/**
	 * Runs on the thread that created the adapter, so list edits and notifyDataSetChanged happen
	 * there rather than on the network thread. On success arg1 holds the row index the delete
	 * started from, and that index is removed from the list adpType selects; the size check skips
	 * removal on an empty list.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CANCEL_GOODS_SUCC:
				Toast.makeText(mCnt, "删除成功!", Toast.LENGTH_SHORT).show();
				int pos = msg.arg1;
				if(adpType==1){
					if (list != null && list.size() > 0) {
						list.remove(pos);
					}
				}
				else{
					if (transList != null && transList.size() > 0) {
						transList.remove(pos);
					}
				}				
				notifyDataSetChanged();
				break;
			case CANCEL_GOODS_FAIL:
				Toast.makeText(mCnt, "删除失败!", Toast.LENGTH_SHORT).show();
				break;
			case CANCEL_GOODS_IN_BIDDING:
				Toast.makeText(mCnt, "已有人报价，无法删除!", Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};

	/**
	 * Delete endpoints: the first for cargo items keyed by cgiId, the second for vehicle items
	 * keyed by cfiId.
	 */
	private static String CANCELGOODSDATA_URL = Constants.SERVER_PROJECT_URL
			+ "/cargo/cargoissuecs/dropByCgiId";
	private static String DEL_TRANS_ACITON =Constants.SERVER_PROJECT_URL + "/car/carfindaddjudgeissuecs/drop";
	
	/**
	 * only used for goods type
	 */
	public GoodsManageListAdp(List<GoodsInfoBean> _list, Context _cnt) {
		list = _list;
		mCnt = _cnt;
		inflater = LayoutInflater.from(_cnt);
		// The cast throws ClassCastException if the context is not an Activity.
		application = (GlobalApplication) ((Activity) mCnt).getApplication();
		name = application.getUserPhoneNum();
		adpType=1;
	}
	
	/**
	 * Builds the adapter over vehicle rows; with _adpType 1 every method would read the cargo
	 * list, which this constructor leaves null, so only a value other than 1 gives a working
	 * vehicle adapter.
	 */
	public GoodsManageListAdp(List<CarsSwapInfoBean> _transList, Context _cnt,int _adpType) {
		transList = _transList;
		mCnt = _cnt;
		inflater = LayoutInflater.from(_cnt);
		application = (GlobalApplication) ((Activity) mCnt).getApplication();
		name = application.getUserPhoneNum();
		adpType=_adpType;
	}

	@Override
	public int getCount() {
		// Row count of the list for the current mode; that list must not be null.
		if(adpType==1)
		   return list.size();
		else
			return transList.size();
	}

	@Override
	public Object getItem(int pos) {
		// The bean is cast to Serializable, so both bean types must implement it or the cast
		// throws.
		if(adpType==1)
		   return (Serializable) list.get(pos);
		else
		   return (Serializable) transList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The position doubles as the id, so ids shift after a row is deleted.
		return pos;
	}

	@Override
	public View getView(final int pos, View v, ViewGroup parent) {
		final ViewHolder holder;
		// Rows are recycled: a new row inflates the layout and caches its children in a ViewHolder
		// tag, while a reused row takes that holder back, so every text, background, visibility
		// and listener below must be set again for each row or it keeps the previous row's state.
		if (null == v) {
			holder = new ViewHolder();
			v = inflater.inflate(R.layout.goods_resource_mgr_item_v2, null);
			holder.text_from = (TextView) v.findViewById(R.id.text_fromID);
			holder.text_to = (TextView) v.findViewById(R.id.text_toID);
			holder.text_goodsname = (TextView) v.findViewById(R.id.nameTV);
			holder.text_goodstype = (TextView) v.findViewById(R.id.typeTV);
			holder.text_goodsweight = (TextView) v.findViewById(R.id.weightTV);
			holder.text_startdate = (TextView) v.findViewById(R.id.createTimeTV);
			holder.stausBtn = (Button) v.findViewById(R.id.statusBtn);
			// Keeps the layout's own status background so the bidding state can restore it on a
			// recycled row that had a colored one.
			holder.defaultStatusBg = holder.stausBtn.getBackground();
			holder.biddingCountBtn = (Button) v.findViewById(R.id.biddingCountBtn);
			holder.text_remainTime = (TextView) v.findViewById(R.id.leftTimeTV);
			holder.lastDivLine = v.findViewById(R.id.lastDivLine);
			holder.mainLL = (LinearLayout) v.findViewById(R.id.mainLL);
			holder.nameLab = (TextView) v.findViewById(R.id.nameLab);
			holder.typeLab = (TextView) v.findViewById(R.id.typeLab);
			holder.weightLab = (TextView) v.findViewById(R.id.weightLab);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		if(adpType==1){
			holder.text_remainTime.setText(DateUtil.getLeftDayandHHMM(list
					.get(pos).getValidEndDate()));
			holder.text_from.setText(list.get(pos).getStartAddress());
			holder.text_to.setText(list.get(pos).getEndAddress());
			holder.text_goodsname.setText(list.get(pos).getCargoName());
			holder.text_goodstype.setText(list.get(pos).getCargoType());
			holder.text_startdate.setText(list.get(pos).getValidStartDate());
			// 10 is the fallback when isClinch is missing or not a number, and it is handled the
			// same as 0, bidding.
			int cargoBillStatus=10;
			try{
				//0未竞价，1已成交，2交易失败，3货源过期
				cargoBillStatus=Integer.parseInt(list.get(pos).getIsClinch());
			}catch(Exception e)
			{
				e.printStackTrace();
			}			
			// Bidding: show the quote button and divider and make the row itself inert; clearing
			// the listener matters because a recycled row may still carry one from a settled item.
			if(cargoBillStatus==0||cargoBillStatus==10)
			{//标记货源状态 0竞价中，1已成交，2交易失败，3货源过期（删除）
				holder.stausBtn.setText("竞价中");
				holder.stausBtn.setBackgroundDrawable(holder.defaultStatusBg);
				holder.lastDivLine.setVisibility(View.VISIBLE);
				holder.biddingCountBtn.setVisibility(View.VISIBLE);
				holder.mainLL.setOnClickListener(null);
				holder.mainLL.setClickable(false);
			}
			else
			{
				// States 1, 2 and 3 hide the quote button and divider and make the whole row open
				// the offer screen with load type 2; any other number leaves these views as they
				// were.
				if(cargoBillStatus==1)//成交
				{
					holder.stausBtn.setText("交易成功");					
					holder.stausBtn.setBackgroundResource(R.drawable.ic_status_green_bg);
					holder.lastDivLine.setVisibility(View.GONE);
					holder.biddingCountBtn.setVisibility(View.GONE);
					holder.mainLL.setOnClickListener(new OnClickListener() {						
						@Override
						public void onClick(View view) {
							setIntentToBiddingListOrDeatil(pos,2);
						}
					});
				}
				else if(cargoBillStatus==2)//失败
				{
					holder.stausBtn.setText("交易失败");						
					holder.stausBtn.setBackgroundResource(R.drawable.ic_status_orange_bg);	
					holder.lastDivLine.setVisibility(View.GONE);
					holder.biddingCountBtn.setVisibility(View.GONE);
					holder.mainLL.setOnClickListener(new OnClickListener() {						
						@Override
						public void onClick(View view) {
							setIntentToBiddingListOrDeatil(pos,2);
						}
					});
				}
				else if(cargoBillStatus==3)//过期（删除）
				{
					holder.stausBtn.setText("已删除");						
					holder.stausBtn.setBackgroundResource(R.drawable.ic_status_orange_bg);	
					holder.lastDivLine.setVisibility(View.GONE);
					holder.biddingCountBtn.setVisibility(View.GONE);
					holder.mainLL.setOnClickListener(new OnClickListener() {						
						@Override
						public void onClick(View view) {
							setIntentToBiddingListOrDeatil(pos,2);
						}
					});
				}
			}
			// Weight and volume are compared as strings with "0.00": weight "0.00" and volume
			// "12.50" shows "12.50方", while weight "3.00" and volume "12.50" shows "3.00吨；12.50方".
			if(list.get(pos).getWeight().equals("0.00")){
				holder.text_goodsweight.setText(list.get(pos).getVolume()+"方");	
			}
			else if(list.get(pos).getVolume().equals("0.00")){
				holder.text_goodsweight.setText(list.get(pos).getWeight()+"吨");	
			}
			else{
				holder.text_goodsweight.setText(list.get(pos).getWeight()+"吨"+"；"+list.get(pos).getVolume()+"方");	
			}
			holder.biddingCountBtn.setText(list.get(pos).getBidingCount()+"人报价");
			// The click handler reads the count back from this tag; a missing or non-numeric tag
			// counts as 0, which leads to the delete dialog.
			holder.biddingCountBtn.setTag(list.get(pos).getBidingCount());
			holder.biddingCountBtn.setOnClickListener(new OnClickListener() {						
				@Override
				public void onClick(View v) {
					int biddingCount=0;
					try{
						biddingCount=Integer.parseInt((v.getTag()==null?"0":v.getTag().toString()));
					}
					catch(Exception e)
					{						
						e.printStackTrace();
					}
					// Zero quotes: confirm, then delete by id; with quotes: open the quote list
					// with load type 1 instead.
					if(biddingCount==0)
					{
						// 弹出提示框，确认是否删除
						final Dialog dlg = new Dialog(mCnt);
						Window window = dlg.getWindow();
						window.setContentView(R.layout.dialog_cancel_release_goods);
						dlg.show();
						Button button_input_sure = (Button) window
								.findViewById(R.id.button_input_sure_ID);
						button_input_sure
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {										
										// pos is the position captured when this row was bound, so
										// the request and the later removal both target that
										// index.
										delInfo(pos,adpType==1?list.get(pos).getCgiId():transList.get(pos).getCfiId());
										dlg.dismiss();
									}
								});
						Button button_input_cancel = (Button) window
								.findViewById(R.id.button_input_cancel_ID);
						button_input_cancel
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										dlg.dismiss();
									}
								});
					}
					else
					{						
						setIntentToBiddingListOrDeatil(pos,1);
					}
				}
			});
		} else {
			// Vehicle mode reuses the cargo layout and relabels its three fields as type, length
			// and load; one adapter serves one mode, so the layout's cargo labels are never needed
			// back.
			holder.nameLab.setText("车型：");
			holder.typeLab.setText("车长：");
			holder.weightLab.setText("载重：");			
			holder.text_remainTime.setText(DateUtil.getLeftDayandHHMM(transList
					.get(pos).getValidEndDate()));
			holder.text_from.setText(transList.get(pos).getStartAddress());
			holder.text_to.setText(transList.get(pos).getEndAddress());
			holder.text_goodsname.setText(transList.get(pos).getCarType());
			// Length and load are raw strings with a metres or tonnes suffix added.
			holder.text_goodstype.setText(transList.get(pos).getCarLong()+"米");
			holder.text_startdate.setText(transList.get(pos).getValidStartDate());
			holder.text_goodsweight.setText(transList.get(pos).getCarWeight()+"吨");	
			// Same status mapping as cargo mode: 0 or unparsable means bidding, 1 success, 2
			// failed, 3 deleted.
			int cargoBillStatus=10;
			try{
				//0未竞价，1已成交，2交易失败，3货源过期
				cargoBillStatus=Integer.parseInt(transList.get(pos).getIsClinch());
			}catch(Exception e)
			{
				e.printStackTrace();
			}			
			if(cargoBillStatus==0||cargoBillStatus==10)
			{//标记货源状态 0竞价中，1已成交，2交易失败，3货源过期（删除）
				holder.stausBtn.setText("竞价中");
				holder.stausBtn.setBackgroundDrawable(holder.defaultStatusBg);
				holder.lastDivLine.setVisibility(View.VISIBLE);
				holder.biddingCountBtn.setVisibility(View.VISIBLE);
				holder.mainLL.setOnClickListener(null);
				holder.mainLL.setClickable(false);
			}
			else
			{
				if(cargoBillStatus==1)//成交
				{
					holder.stausBtn.setText("交易成功");					
					holder.stausBtn.setBackgroundResource(R.drawable.ic_status_green_bg);
					holder.lastDivLine.setVisibility(View.GONE);
					holder.biddingCountBtn.setVisibility(View.GONE);
					holder.mainLL.setOnClickListener(new OnClickListener() {						
						@Override
						public void onClick(View view) {
							setIntentToBiddingListOrDeatil(pos,2);
						}
					});
				}
				else if(cargoBillStatus==2)//失败
				{
					holder.stausBtn.setText("交易失败");						
					holder.stausBtn.setBackgroundResource(R.drawable.ic_status_orange_bg);	
					holder.lastDivLine.setVisibility(View.GONE);
					holder.biddingCountBtn.setVisibility(View.GONE);
					holder.mainLL.setOnClickListener(new OnClickListener() {						
						@Override
						public void onClick(View view) {
							setIntentToBiddingListOrDeatil(pos,2);
						}
					});
				}
				else if(cargoBillStatus==3)//过期（删除）
				{
					holder.stausBtn.setText("已删除");						
					holder.stausBtn.setBackgroundResource(R.drawable.ic_status_orange_bg);	
					holder.lastDivLine.setVisibility(View.GONE);
					holder.biddingCountBtn.setVisibility(View.GONE);
					holder.mainLL.setOnClickListener(new OnClickListener() {						
						@Override
						public void onClick(View view) {
							setIntentToBiddingListOrDeatil(pos,2);
						}
					});
				}
			}			
			// Same quote-button handling as cargo mode, but the delete is keyed by cfiId.
			holder.biddingCountBtn.setText(transList.get(pos).getBidingCount()+"人报价");
			holder.biddingCountBtn.setTag(transList.get(pos).getBidingCount());
			holder.biddingCountBtn.setOnClickListener(new OnClickListener() {						
				@Override
				public void onClick(View v) {
					int biddingCount=0;
					try{
						biddingCount=Integer.parseInt((v.getTag()==null?"0":v.getTag().toString()));
					}
					catch(Exception e)
					{						
						e.printStackTrace();
					}
					if(biddingCount==0)
					{
						// 弹出提示框，确认是否删除
						final Dialog dlg = new Dialog(mCnt);
						Window window = dlg.getWindow();
						window.setContentView(R.layout.dialog_cancel_release_goods);
						dlg.show();
						Button button_input_sure = (Button) window
								.findViewById(R.id.button_input_sure_ID);
						button_input_sure
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {										
										// Inside this branch adpType is not 1, so the ternary
										// takes transList.get(pos).getCfiId().
										delInfo(pos,adpType==1?list.get(pos).getCgiId():transList.get(pos).getCfiId());
										dlg.dismiss();
									}
								});
						Button button_input_cancel = (Button) window
								.findViewById(R.id.button_input_cancel_ID);
						button_input_cancel
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										dlg.dismiss();
									}
								});
					}
					else
					{						
						setIntentToBiddingListOrDeatil(pos,1);
					}
				}
			});
		}

		return v;
	}

	/**
	 * @param clickItemPos 点击的条目位置
	 * @param load_info_type 传给报价页面的加载类型
	 */
	private void setIntentToBiddingListOrDeatil(int clickItemPos, int load_info_type) {
		// Sends the clicked item alone in a one-element list with pos 0, so the offer screen sees
		// just that item. Callers pass load type 1 from a quote button with quotes and 2 from a
		// settled row. Request codes 3018 for cargo and 3019 for vehicles let the host activity
		// tell the results apart.
		if(adpType==1){
			// With an empty or null list the click does nothing.
			if(list != null&&list.size()!=0){
				Intent intent = new Intent();
				intent.putExtra(
						"CgiId",
						list.get(clickItemPos).getCgiId());
				List<GoodsInfoBean> templist = new ArrayList<GoodsInfoBean>();
				templist.add(list.get(clickItemPos));
				intent.putExtra("goodsInfo_list",(Serializable)templist);
				intent.putExtra("pos", 0);
				intent.putExtra("load_goodsInfo_type", load_info_type);
				intent.setClass(mCnt, GoodsResourceOfferActivity.class);
				((Activity) mCnt).startActivityForResult(
						intent, 3018);
			}
		}
		else{
			if(transList != null&&transList.size()!=0){
				Intent intent = new Intent();
				intent.putExtra(
						"cfiId",
						transList.get(clickItemPos).getCfiId());
				List<CarsSwapInfoBean> templist = new ArrayList<CarsSwapInfoBean>();
				templist.add(transList.get(clickItemPos));
				intent.putExtra("carsswapInfo_list",(Serializable)templist);
				intent.putExtra("pos", 0);
				intent.putExtra("load_goodsInfo_type", load_info_type);
				intent.setClass(mCnt, FindCarOfferActivity.class);
				((Activity) mCnt).startActivityForResult(
						intent, 3019);
			}
		}		
	}

	/**
	 * The request runs on a new thread and its outcome goes through mUIHandler, since the list and
	 * views belong to the handler's thread.
	 */
	private void delInfo(final int pos, final String infoId) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				// 本次删除请求的结果
				String resultString = null;
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					// The id goes under cgiId or cfiId, together with the user's phone number as
					// name, to the endpoint for the current mode.
					if(adpType==1){
						params.add(new BasicNameValuePair("cgiId",infoId));//resourseId
					}
					else{
						params.add(new BasicNameValuePair("cfiId",infoId));//resourseId
					}
					params.add(new BasicNameValuePair("name", name));
					LogUtil.wzWebLog("GoodsManageListAdp",adpType==1?CANCELGOODSDATA_URL:DEL_TRANS_ACITON,params);
					String result = HttpUtil.postRequest(
							adpType==1?CANCELGOODSDATA_URL:DEL_TRANS_ACITON, params);
					LogUtil.wzWebLog("GoodsManageListAdp",adpType==1?CANCELGOODSDATA_URL:DEL_TRANS_ACITON,result);
					// The reply must be JSON with a "msg" field; a network error, a non-JSON body
					// or a missing field throws and leaves resultString null, which the finally
					// block reports as failure.
					JSONObject jsonObject = new JSONObject(result);
					resultString = jsonObject.getString("msg");// 提示信息
					// Sets the manage screen's static flag whenever a reply parses, whatever msg
					// says.
					GoodsResourceManageActivity.cancleflag=true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally{
					// The finally block sends exactly one message per attempt, so every delete
					// ends in a toast.
					if(resultString!=null){
						if(resultString.equals("ok")){  //删除成功
							Message msg=new Message();
							msg.arg1=pos;
							msg.what=CANCEL_GOODS_SUCC;
							mUIHandler.sendMessage(msg);
						}else if(resultString.equals("reiteration")){
							mUIHandler.sendEmptyMessage(CANCEL_GOODS_IN_BIDDING);  //已被竞价，不可删除！
						}else{
							mUIHandler.sendEmptyMessage(CANCEL_GOODS_FAIL);   //删除失败
						}
					}else{
						mUIHandler.sendEmptyMessage(CANCEL_GOODS_FAIL);   //删除失败
					}
				}
			}
		}).start();
	}

	/**
	 * Cached child views of one row, stored as the row view's tag.
	 */
	class ViewHolder{
		/**
		 * Field labels, rewritten only in vehicle mode.
		 */
		public TextView nameLab,typeLab,weightLab;
		public TextView text_from;  //货源/空车 始发地
		public TextView text_to; //货源/空车 目的地
		public TextView text_goodsname;  //货物名称/车辆类型
		public TextView text_goodstype;  //货物类型/车长m
		public TextView text_goodsweight;  //货物重量/运载量 吨
		public TextView text_startdate;  //装货日期
		public Button stausBtn; //交易状态 竞价中/交易成功/交易失败/已删除
		public Drawable defaultStatusBg; //状态按钮的默认背景
		public Button biddingCountBtn; //报价人数，无人报价时单击可删除
		public TextView text_remainTime; //剩余时间
		public View lastDivLine;//分隔线
		public LinearLayout mainLL; //单击事件，以进入详情
	}
}
