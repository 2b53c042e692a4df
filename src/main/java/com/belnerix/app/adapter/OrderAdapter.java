/*
 * Backs a list screen of orders: each OrderBean in the shared list is bound to a recycled
 * order_item row, with labels, party name, fee, status text and one action button chosen from the
 * bill status, the remark status, the viewing party (actionType) and the query filter
 * (query_order_type). The label that initBtnTextByStatus puts on the button is read back by
 * setBtnLis to decide what a click does, so those label strings also serve as action keys. Clicks
 * either post a JSON-shaped string Message to the supplied Handler, usually after a confirmation
 * dialog, or start RemarkActivity or OrderDetail for a result. Both of those paths cast the
 * context to Activity.
 */
package com.belnerix.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnerix.app.OrderDetail;
import com.belnerix.app.R;
import com.belnerix.app.RemarkActivity;
import com.belnerix.app.model.OrderBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class OrderAdapter extends BaseAdapter {
	    /**
	     * Party perspectives: 1 selects the JIA branches, and every other value, not only 2, falls
	     * into the else branches.
	     */
	    private final int JIA_ACTION_TYPE = 1;
	    private final int YI_ACTION_TYPE = 2;
	    private LayoutInflater inflater;
	    private ArrayList<OrderBean> list;
		private Handler mHandler;
		private Context mCnt;
		private int actionType = JIA_ACTION_TYPE;
		/**
		 * Filter mode 0 to 3; other values give an empty button label and leave the button's
		 * visibility as the recycled row had it.
		 */
		private int query_order_type = 0;
	
	/**
	 * The caller's list is stored by reference, so later changes made by either side are shared
	 * with this adapter.
	 */
	public OrderAdapter(Context context, ArrayList<OrderBean> items,Handler _mHandler, int _actionType,int _query_order_type) {
	        this.list = items;
	        this.inflater = LayoutInflater.from(context);
	        mCnt = context;
	        mHandler = _mHandler;
	        actionType = _actionType;
	        query_order_type = _query_order_type;
	    }
	
	/**
	 * Null or empty input is ignored; no mutator here calls notifyDataSetChanged, so the caller
	 * must refresh the view itself.
	 */
	public void addItems( ArrayList<OrderBean> morelist){
		if(morelist ==null  || morelist.size() ==0 ){	
	 	 }else{	
	 		list.addAll(morelist);
	 	 }
	}
	
	/**
	 * list.get throws for an out-of-range position before the null check runs; a null entry is
	 * left in place.
	 */
	public void delItem(int itemPos) {		
		OrderBean ob = list.get(itemPos);
		if( ob != null){			
			list.remove(itemPos);
		}		
	}
	
	/**
	 * Matches on billId and updates only the first match, so duplicates after it keep their old
	 * status; returns false for a null or empty id or when nothing matches.
	 */
	public boolean changeOrderStateByID(int newStatus,String billID) {
		boolean changed = false;
		
		if(billID != null && !billID.equals("") && list != null ){
			for(OrderBean ob : list){
				if( ob.getBillId().equals(billID) ){
					ob.setBillStatus(newStatus);
					changed = true;
					break;
				}
			}
		}
		
		return changed;
	}
	
	/**
	 * Same first-match search as changeOrderStateByID, but it sets the remark status.
	 */
	public boolean changeOrderRemarkStatus(int new_rmkStatus,String billID) {
		boolean changed = false;
		
		if(billID != null && !billID.equals("") && list != null ){
			for(OrderBean ob : list){
				if( ob.getBillId().equals(billID) ){
					ob.setRemarkStatus(new_rmkStatus);
					changed = true;
					break;
				}
			}
		}
		
		return changed;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	 
	 @Override
	 public OrderBean getItem(int position) {
	    	return list.get(position);
	 }
	    
	 @Override
	 public long getItemId(int position) { 	       
		 // The id is just the position, so it changes whenever items are added or removed.
		 return position;
	 }
	 
	 @Override
	 public View getView(final int position, View convertView, ViewGroup parent) {
		 ViewHolder holder;
        
		 // A new row is inflated only when there is no recycled view; otherwise the cached holder
		 // is reused, so every field below must be set on every call to overwrite the old row's
		 // values.
		 if(convertView == null){
		        holder = new ViewHolder();
		        convertView = inflater.inflate(R.layout.order_item, null);
		        holder.itemLL = ((LinearLayout)convertView.findViewById(R.id.mainLL));
		        holder.billIdTV = ((TextView)convertView.findViewById(R.id.orderIDTV));
		        holder.contentTV = (TextView)convertView.findViewById(R.id.goodsInfoTV);
		        holder.feeTV = ((TextView)convertView.findViewById(R.id.feeTV));
		        holder.stateInfoTV = (TextView)convertView.findViewById(R.id.stateTV);
		        holder.sureBtn = ((Button)convertView.findViewById(R.id.sureBtn));
		        holder.exchangePersonLab = ((TextView)convertView.findViewById(R.id.exchangePersonLab));
		        holder.goodsInfoLab = ((TextView)convertView.findViewById(R.id.goodsInfoLab));
		        holder.fromToTV = (TextView)convertView.findViewById(R.id.fromToTV);
		        holder.dateTV = ((TextView)convertView.findViewById(R.id.dateTV));
		        holder.fastDealLL = ((LinearLayout)convertView.findViewById(R.id.fastDealLL));        
		        convertView.setTag(holder);
	        }else{
	            holder=(ViewHolder)convertView.getTag();
	        }
		 
		    // A bill id starting with "CF" gets the vehicle-request label; all others get the
		    // goods label.
		    if(list.get(position).getBillId().startsWith("CF")){
		    	holder.goodsInfoLab.setText("求车：");
		    }else{
		    	holder.goodsInfoLab.setText("货物：");
		    }
		 
		   // The JIA side sees the second party's name and the other side sees the first party's;
		   // billIdTV shows that name, not the bill id.
		   if(actionType == JIA_ACTION_TYPE){
			   holder.exchangePersonLab.setText("承运人：");
			   holder.billIdTV.setText(list.get(position).getSecondPartyLinkName());
		   }else{
			   holder.exchangePersonLab.setText("发货人：");
			   holder.billIdTV.setText(list.get(position).getFirstPartyLinkName());
		   }
		   
		   holder.contentTV.setText(list.get(position).getContent());
		   holder.feeTV.setText(list.get(position).getTotalFee());
		   // With an insure fee present the two strings are parsed and summed, e.g. "100" and
		   // "20.5" give 120.5; if either parse fails, the raw total fee set just above stays.
		   if(list.get(position).getInsureFee() != null && !list.get(position).getInsureFee().equals("") ){
			   float _totalFee = 0;
			   try {
				   _totalFee += Float.parseFloat(list.get(position).getTotalFee());
				   _totalFee += Float.parseFloat(list.get(position).getInsureFee());
				   holder.feeTV.setText(_totalFee+"");
			   } catch (Exception e) {
				   e.printStackTrace();
			   }			   
		   }
		   holder.stateInfoTV.setText(getStatusStrByBillStatus(list.get(position).getBillStatus()));
		   // Status 6 gets the gray badge; every other status gets the orange one.
		   if(list.get(position).getBillStatus() == 6){
			   holder.stateInfoTV.setBackgroundResource(R.drawable.ic_status_gray_bg); 
		   }else{
			   holder.stateInfoTV.setBackgroundResource(R.drawable.ic_status_orange_bg);
		   }
		   holder.dateTV.setText(list.get(position).getCreateTime());
		   holder.fromToTV.setText(list.get(position).getStartAddress()+"-->"+list.get(position).getEndAddress());
		   // init user action btn
		   holder.sureBtn.setText(initBtnTextByStatus(list.get(position).getBillStatus(),list.get(position).getRemarkStatus(),query_order_type));
           // Runs after the label is set because the GONE/VISIBLE choice is made separately from
           // the text; the fast-deal container follows the button.
           setActionBtnVisibleByStatus(holder.sureBtn, actionType, query_order_type, list.get(position).getBillStatus(), list.get(position).getRemarkStatus(),holder.fastDealLL);
		   // Must follow setText, since the listener's behaviour is keyed on the button text read
		   // here; the partner id is the other party's id.
		   setBtnLis(holder.sureBtn,list.get(position).getBillId(),holder.sureBtn.getText().toString(),list.get(position).getBillStatus(),list.get(position).getRemarkStatus(),list.get(position).getAppriseObjID(),
		   			actionType == JIA_ACTION_TYPE ? list.get(position).getYiPartyId() : list.get(position).getJiaPartyId());
		   // The listener reads list.get(position) at click time, so a list changed since binding
		   // yields that slot's current item; request code 3001 for JIA, 3002 otherwise.
		   holder.itemLL.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("billId", list.get(position).getBillId());
				intent.putExtra("content", list.get(position).getContent());
				intent.putExtra("transFee", list.get(position).getTotalFee());
				intent.putExtra("insureFee", list.get(position).getInsureFee());
				intent.putExtra("appriseObjID", list.get(position).getAppriseObjID());
				intent.putExtra("jiaYi", actionType==JIA_ACTION_TYPE ? "jia" : "yi");
                intent.setClass( mCnt,OrderDetail.class );
                ((Activity)mCnt).startActivityForResult(intent,actionType==JIA_ACTION_TYPE ? 3001 : 3002);  
			}
		});
		
		return convertView;
	}
	 
	 /**
	  * Maps statuses 0 to 6 to display text; any other value falls back to the status-0 text.
	  */
	 public static String getStatusStrByBillStatus( int billStatus ){
		    return billStatus==0 ? "待车主装货" 
		    		 : billStatus==1 ? "待货主发货"
		    		 : billStatus==2 ? "待车主送达"
		    		 : billStatus==3 ? "待货主送达"
		    		 : billStatus==4 ? "交易完成"
		    		 : billStatus==5 ? "交易成功"
		    		 : billStatus==6 ? "交易失败"
		    		 : "待车主装货";
	 }
	 
	 /**
	  * Mode 0 follows the bill status, and finished bills (4, 5, 6) show the review label only for
	  * remark status 0, 1 or 2; mode 1 labels only statuses 0 and 1, mode 2 always gives the
	  * delivery label and mode 3 always the review label. Example: mode 1 with status 2 yields "".
	  */
	 public static String initBtnTextByStatus(int status,int rmk_status,int _query_order_type) {
		 String result = "";
		 
		 if(_query_order_type == 0){
		     if(status == 0){
	        	result = "装货";
	         }else if(status == 1){
	        	 result = "发货";
	         }else if(status == 2){
	        	 result = "确认送达";
	         }else if(status == 3){
	        	 result = "确认送达";
	         }else if( status == 4 || status == 5 || status == 6){
	        	 result = (rmk_status == 0 || rmk_status == 1 || rmk_status == 2) ? "评价" :  "";
	         }
		 }else if( _query_order_type == 1){
			 if(status == 0){
					 result = "装货";
			  }else if(status == 1){
				     result = "发货";
			  }
		 }else if(_query_order_type == 2){
			 result = "确认送达";
		 }else if( _query_order_type == 3){
			 result = "评价";
		 }
		 
		 return result;
	 }
	 
	 /**
	  * JIA sees the button for statuses 1 and 3 (or finished with remark 0 or 1); the other side
	  * for 0 and 2 (or finished with remark 0 or 2). The label may exist while the button is
	  * hidden, e.g. JIA, mode 0, status 0 gets the load label but GONE.
	  */
	 public void setActionBtnVisibleByStatus(Button sureBtn,int _userType,int _query_order_type,int billstatus,int mk_status,LinearLayout parent) {
		 if(_userType == JIA_ACTION_TYPE){
			 switch (_query_order_type) {
			case 0:		 
				     if(billstatus == 1 || billstatus == 3){
						sureBtn.setVisibility(View.VISIBLE);
				     }else if( billstatus == 4 || billstatus == 5 || billstatus == 6 ){
				    	 if( mk_status == 0 || mk_status == 1){
				    		 sureBtn.setVisibility(View.VISIBLE);
				    	 }else{
				    		 sureBtn.setVisibility(View.GONE);
				    	 }				    	 
				     }else{
				    	 sureBtn.setVisibility(View.GONE);
				     }
				     break;
			case 1:	
				     if(billstatus == 1){
				    	 sureBtn.setVisibility(View.VISIBLE);
				     }else{
				    	 sureBtn.setVisibility(View.GONE);
				     }	
				     break;
			case 2:		 
			     if(billstatus == 3){
			    	 sureBtn.setVisibility(View.VISIBLE);
			     }else{
			    	 sureBtn.setVisibility(View.GONE);
			     }	
			     break;
			case 3:	
				if(mk_status == 0 || mk_status == 1){
					sureBtn.setVisibility(View.VISIBLE);
			     }else{
			    	 sureBtn.setVisibility(View.GONE);
			     }
				break;	
			// An unknown mode changes nothing here, so the recycled button's previous visibility
			// decides the container below.
			default:
				break;
			}
	        
		 }else{
			   switch (_query_order_type) {
			case 0:		 
				     if(billstatus == 0 || billstatus ==2){
						sureBtn.setVisibility(View.VISIBLE);
				     }else if( billstatus == 4 || billstatus == 5 || billstatus == 6 ){
				    	 if( mk_status == 0 || mk_status == 2){
				    		 sureBtn.setVisibility(View.VISIBLE);
				    	 }else{
				    		 sureBtn.setVisibility(View.GONE);
				    	 }				    	 
				     }else{
				    	 sureBtn.setVisibility(View.GONE);
				     }
				     break;
			case 1:	
				     if(billstatus == 0){
				    	 sureBtn.setVisibility(View.VISIBLE);
				     }else{
				    	 sureBtn.setVisibility(View.GONE);
				     }	
				     break;
			case 2:		 
			     if(billstatus ==2){
			    	 sureBtn.setVisibility(View.VISIBLE);
			     }else{
			    	 sureBtn.setVisibility(View.GONE);
			     }	
			     break;
			case 3:	
				if(mk_status == 0 || mk_status == 2){
					sureBtn.setVisibility(View.VISIBLE);
			     }else{
			    	 sureBtn.setVisibility(View.GONE);
			     }
				break;	
			default:
				break;
			}
		 }
		 
		// The container mirrors the button so an empty action row takes no space.
		if(sureBtn.getVisibility() == View.GONE){
			parent.setVisibility(View.GONE);
		}else{
			parent.setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * Parameters are captured as finals at bind time, so a later status change only takes effect
	 * once getView rebinds the row.
	 */
	public void setBtnLis(Button statusBtn,final String billId,final String btnText,final int orderstatus,final int rmkstatus,final String appriseObjID,final String toPartyId){
		
		statusBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Remark status passed by the JIA side when remark status is 0.
				int newRmkStatus = 2;
				if(btnText != null && !btnText.equals("")){						
					    if(btnText.equals("装货")){//确认装货  		  			   
			  			   AlertDialog.Builder bd = new AlertDialog.Builder(mCnt);
			  			   bd.setTitle("装货确认").setMessage("您已拉到货主的货物？")
			  			   .setPositiveButton("装货成功", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Message msg = new Message();
									// The payload is a JSON-shaped string with actionType, billId,
									// newBillStatus and newRemarkStatus; each button posts its own
									// what code so the Handler can tell the outcomes apart.
									msg.obj = "{\"actionType\":\"1\",\"billId\":\""+billId+"\",\"newBillStatus\":\"1\",\"newRemarkStatus\":\"0\"}";
									msg.what = 2016;
									mHandler.sendMessage(msg);
								}
							})
			  			   .setNegativeButton("装货失败", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Message msg = new Message();
									// Declining moves the bill to status 6, the same failed status
									// used by the ship dialog's negative button.
									msg.obj = "{\"actionType\":\"1\",\"billId\":\""+billId+"\",\"newBillStatus\":\"6\",\"newRemarkStatus\":\"0\"}";
									msg.what = 2019;
									mHandler.sendMessage(msg);
								}
							});
			  			   
			  			   AlertDialog dig = bd.create();
			  			   dig.show();
			  			    			  	    
			  		  }else if( btnText.equals("发货") ){
			  			   AlertDialog.Builder bd = new AlertDialog.Builder(mCnt);
			  			   bd.setTitle("发货确认").setMessage("您已发货？")
			  			   .setPositiveButton("已发", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Message msg = new Message();
									msg.obj = "{\"actionType\":\"2\",\"billId\":\""+billId+"\",\"newBillStatus\":\"2\",\"newRemarkStatus\":\"0\"}";
									msg.what = 2022;
									mHandler.sendMessage(msg);
								}
							})
			  			   .setNegativeButton("车主毁约", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Message msg = new Message();
									msg.obj = "{\"actionType\":\"2\",\"billId\":\""+billId+"\",\"newBillStatus\":\"6\",\"newRemarkStatus\":\"0\"}";
									msg.what = 2025;
									mHandler.sendMessage(msg);
								}
							});
			  			   
			  			   AlertDialog dig = bd.create();
			  			   dig.show();			  			   
			  		  }else if( btnText.equals("确认送达") ){
			  			  // Status 2 is sent straight to the handler without a dialog; status 3
			  			  // asks first; any other status does nothing.
			  			  if( orderstatus == 2 ){
			  				  Message msg = new Message();
			  				msg.obj = "{\"actionType\":\"2\",\"billId\":\""+billId+"\",\"newBillStatus\":\"3\",\"newRemarkStatus\":\"0\"}";
				              msg.what = 2003;
				              mHandler.sendMessage(msg);
			  			  }else if( orderstatus == 3 ){
			  				   AlertDialog.Builder bd = new AlertDialog.Builder(mCnt);
				  			   bd.setTitle("确认货物送达").setMessage("您确认货物已经安全送达？确认后请及时付款给车主")
				  			   .setPositiveButton("确认送达", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Message msg = new Message();
										msg.obj = "{\"actionType\":\"2\",\"billId\":\""+billId+"\",\"newBillStatus\":\"4\",\"newRemarkStatus\":\"0\"}";
										msg.what = 2000;
										mHandler.sendMessage(msg);
									}
								})
				  			   .setNegativeButton("返回", new DialogInterface.OnClickListener() {							
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Only closes the dialog; no message is sent.
									dialog.cancel();
								}
							});
				  			   
				  			   AlertDialog dig = bd.create();
				  			   dig.show();
			  			  }
			  		  }else if(btnText.equals("评价")){
			  			  // Remark status 0: JIA passes 2 and the other side passes 1, with
			  			  // request code 2006 or 2008. Statuses 1 and 2 both pass 3, using codes
			  			  // 2006 and 2008; other remark values do nothing.
			  			  if( rmkstatus == 0 ){
				  			  Intent intent = new Intent();
	  						  // A "CG" bill id sends the reviewed object as goodsID; any other id,
	  						  // including null, sends it as transID.
	  						  if( billId != null &&  billId.startsWith("CG") ){
				  			     intent.putExtra("goodsID", appriseObjID);
				  			  }else{
				  				 intent.putExtra("transID", appriseObjID);
				  			  }  						
				  			  intent.putExtra("beRemarkID", toPartyId);
				  			  intent.putExtra("billId", billId);
				  			  intent.putExtra("new_rmkstatus", actionType == JIA_ACTION_TYPE ? newRmkStatus : 1);
				  			  intent.putExtra("userType", actionType==JIA_ACTION_TYPE ? "jia" : "yi");
	  						  intent.setClass(mCnt, RemarkActivity.class);
	  						  ((Activity)mCnt ).startActivityForResult(intent, actionType == JIA_ACTION_TYPE ? 2006 : 2008);
			  			  }else if( rmkstatus == 1 ){
			  				  Intent intent = new Intent();
	  						  if( billId != null &&  billId.startsWith("CG") ){
				  			     intent.putExtra("goodsID", appriseObjID);
				  			  }else{
				  				 intent.putExtra("transID", appriseObjID);
				  			  }  						
				  			  intent.putExtra("beRemarkID", toPartyId);
				  			  intent.putExtra("billId", billId);
				  			  intent.putExtra("new_rmkstatus", 3); 
				  			  intent.putExtra("userType", actionType==JIA_ACTION_TYPE ? "jia" : "yi");
	  						  intent.setClass(mCnt, RemarkActivity.class);
	  						  ((Activity)mCnt ).startActivityForResult(intent, 2006);
			  			  }else if( rmkstatus == 2 ){
			  				  Intent intent = new Intent();
	  						  if( billId != null &&  billId.startsWith("CG") ){
				  			     intent.putExtra("goodsID", appriseObjID);
				  			  }else{
				  				 intent.putExtra("transID", appriseObjID);
				  			  }  						
				  			  intent.putExtra("beRemarkID", toPartyId);
				  			  intent.putExtra("billId", billId);
				  			  intent.putExtra("new_rmkstatus", 3);  
				  			  intent.putExtra("userType", actionType==JIA_ACTION_TYPE ? "jia" : "yi");
	  						  intent.setClass(mCnt, RemarkActivity.class);
	  						  ((Activity)mCnt ).startActivityForResult(intent, 2008);
			  			  }
			  		  }
				}
		}});
			
	}
	 
	/**
	 * Orders ascending by bill status; subtraction is fine for these small status values, and an
	 * empty list is skipped.
	 */
	private void sortOrders(){
		if( !list.isEmpty() ){
			 Collections.sort(list,new Comparator<OrderBean>() {		
				@Override
				public int compare(OrderBean ob0, OrderBean ob1) {
					return ob0.getBillStatus()-ob1.getBillStatus();
				}
			});			
		}
	}
	
	/**
	 * Caches the row's child views in the row's tag so getView avoids repeated findViewById
	 * lookups.
	 */
	class ViewHolder{
		   public TextView billIdTV;
		   public TextView contentTV;
		   public TextView stateInfoTV;
		   public TextView feeTV;
		   public TextView dateTV;
		   public TextView fromToTV;
		   public LinearLayout itemLL;
		   public LinearLayout fastDealLL;
		   public Button sureBtn;
		   public TextView goodsInfoLab;
		   public TextView exchangePersonLab;
	}
}
