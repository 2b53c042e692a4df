/*
 * Binds the offers made on one goods listing to rows of a list view, showing each bidder's name,
 * price, plate, phone, date, credit, insurance fee and deal ratio. The first constructor can
 * reorder the caller's offer list in place by date, price, credit or percentage before any row is
 * drawn. Both constructors keep the same list reference that getView, the click listeners and the
 * confirm intent read from. Rows are recycled through a ViewHolder tag, so each bind resets text,
 * visibility and listeners. The confirm button passes both lists and both positions to a dialog
 * activity started for a result; the other two buttons open the owner's profile or the dialer.
 */
package com.belnerix.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnerix.app.DriversInfoActivity;
import com.belnerix.app.GoodsOfferDialogActivity;
import com.belnerix.app.R;
import com.belnerix.app.model.GoodsInfoBean;
import com.belnerix.app.model.GoodsResourceOfferInfoBean;
import com.belnerix.app.widget.DrawableCenterTextView;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GoodsResourceOfferListAdp extends BaseAdapter {

	/**
	 * Holds the caller's list itself, because the constructor only assigns the reference, so
	 * sorting here reorders the caller's list too.
	 */
	private List<GoodsResourceOfferInfoBean> list;
	private List<GoodsInfoBean> goodsInfo_list_offer;//对应的货源基本信息
	/**
	 * Index into goodsInfo_list_offer of the listing these offers belong to; it is forwarded
	 * unchanged as baseInfoListPos.
	 */
	private int pos_offer;//当前点开的报价列表所在原始列表中位置
	private boolean showSurePriceBtn = true;//是否显示确认报价按钮
	/**
	 * Any value other than 1 hides the confirm button and shows the respond price instead of the
	 * bidding price.
	 */
	private int load_goodsInfo_type;//最初界面：1:竞价报价
	private LayoutInflater inflater;
	private Context mCnt;
	/**
	 * Picks the sort run by the first constructor: 0 date, 1 price, 2 credit, 3 percentage; any
	 * other value keeps the list order as given.
	 */
	private int orderByType;

	/**
	 * Sorting runs only once, here; items added to the list later are not re-sorted by this
	 * adapter.
	 */
	public GoodsResourceOfferListAdp(int _load_goodsInfo_type,int _orderByType,
			List<GoodsResourceOfferInfoBean> goodsresourceofferlist,List<GoodsInfoBean> goodsInfo_list, int pos,
			Context _cnt) {
		load_goodsInfo_type = _load_goodsInfo_type;
		orderByType = _orderByType;
		list = goodsresourceofferlist;
		goodsInfo_list_offer = goodsInfo_list;
		pos_offer = pos;
		mCnt = _cnt;
		
		if (_load_goodsInfo_type != 1) {
			showSurePriceBtn = false;
		} else {
			showSurePriceBtn = true;
		}
		inflater = LayoutInflater.from(_cnt);
		if(orderByType == 0){
			getData_timesort();
		}else if(orderByType == 1){
			getData_pricesort();
		}else if(orderByType == 2){
			getData_creditsort();
		}else if(orderByType == 3){
			getData_percentagessort();
		}
	}

	/**
	 * Leaves load_goodsInfo_type at 0 and showSurePriceBtn at its initial true and does not sort,
	 * so rows show the respond price while the confirm button stays visible.
	 */
	public GoodsResourceOfferListAdp(List<GoodsResourceOfferInfoBean> goodsresourceoffer_list,
			List<GoodsInfoBean> goodsInfo_list, int pos, Context _cnt) {
		list = goodsresourceoffer_list;
		goodsInfo_list_offer = goodsInfo_list;
		pos_offer = pos;
		mCnt = _cnt;
		inflater = LayoutInflater.from(_cnt);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when there is no recycled view; otherwise the cached holder
		// from the tag avoids repeated findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater
					.inflate(R.layout.goods_resource_manage_offer_list_item, null);
			holder.text_offername = (TextView) convertView
					.findViewById(R.id.text_offer_name_ID);
			holder.text_offerprice = (TextView) convertView
					.findViewById(R.id.text_offerprice_ID);
			holder.text_offerplate = (TextView) convertView
					.findViewById(R.id.text_offerplate_ID);
			holder.text_offerphone = (TextView) convertView
					.findViewById(R.id.text_offerphone_ID);
			holder.text_offertime = (TextView) convertView
					.findViewById(R.id.text_offertime_ID);
			holder.text_offerquotenum = (TextView) convertView
					.findViewById(R.id.text_offerquotenum_ID);
			holder.text_offerdealnum = (TextView) convertView
					.findViewById(R.id.text_offerdealnum_ID);
			holder.sureBtn =(Button)  convertView.findViewById(R.id.sureBtn);
			holder.button_credit =(Button)  convertView.findViewById(R.id.button_credit_ID);
			holder.button_call =(Button)  convertView.findViewById(R.id.button_call_ID);
			holder.text_offercreditNum = (TextView) convertView
					.findViewById(R.id.text_offercreditNum_ID);
			holder.text_secure_ID = (TextView) convertView
					.findViewById(R.id.text_secure_ID);
			holder.verifyIV = (DrawableCenterTextView) convertView
					.findViewById(R.id.verifyIV);
			holder.lin_deal=(LinearLayout)convertView.findViewById(R.id.lin_dealprice_ID);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TextView text_offername = holder.text_offername;
		TextView text_offerprice = holder.text_offerprice;
		TextView text_offerplate = holder.text_offerplate;
		TextView text_offerphone = holder.text_offerphone;
		TextView text_offertime = holder.text_offertime;

		text_offername.setText(list.get(pos).getEntityName());//设置姓名
		// Both branches show the insurance fee, or "无" when it is null; only the price getter
		// differs between bidding and respond price.
		if (load_goodsInfo_type == 1) {
			if(list.get(pos).getInsureFee() == null){
				holder.text_secure_ID.setText("无");
			}else{
				holder.text_secure_ID.setText(list.get(pos).getInsureFee());
			}
			text_offerprice.setText(list.get(pos).getBiddingPrice());//设置报价还是竞价
		} else {
			if(list.get(pos).getInsureFee() == null){
				holder.text_secure_ID.setText("无");
			}else{
				holder.text_secure_ID.setText(list.get(pos).getInsureFee());
			}
			text_offerprice.setText(list.get(pos).getRespondPrice());//设置报价还是竞价
		}
		text_offerplate.setText(list.get(pos).getCarPlateNumber());//设置车牌号
		text_offerphone.setText(list.get(pos).getLinkTelephone());//设置电话
		// Only the first 16 characters are kept. A date of fewer than 16 characters shows an empty
		// string.
		text_offertime.setText(list.get(pos).getBiddingDate()!=null && list.get(pos).getBiddingDate().length()>=16?list.get(pos).getBiddingDate().substring(0, 16):"");//设置时间
		holder.text_offercreditNum.setText(list.get(pos).getCreditNum());
		// The verify badge is shown only when isArgument equals "4"; null or any other value hides
		// it, which also clears a badge left on a recycled row.
		if(list.get(pos).getIsArgument() != null){
			if(list.get(pos).getIsArgument().equals("4")){
				holder.verifyIV.setVisibility(View.VISIBLE);
			}else{
				holder.verifyIV.setVisibility(View.GONE);
			}
		}else{
			holder.verifyIV.setVisibility(View.GONE);
		}
		// Each total is the sum of two counts, and null or empty counts are skipped. Example: all
		// counts "3" and "5" give 8, decide counts "2" and "0" give 2, so the row shows "2/8". A
		// failed parse stops its try block, so a bad first count also drops the second.
		int givePriceTotal = 0,exchangeSucc = 0;
		try {
			if(list.get(pos).getCarFindReceiptsBiddingAllNum() != null && !list.get(pos).getCarFindReceiptsBiddingAllNum().equals("")){
				givePriceTotal += Integer.parseInt(list.get(pos).getCarFindReceiptsBiddingAllNum());
			}
			if(list.get(pos).
					getCargoReceiptsBiddingAllNum() != null && !list.get(pos).
							getCargoReceiptsBiddingAllNum().equals("")){
				givePriceTotal += Integer.parseInt(list.get(pos).
						getCargoReceiptsBiddingAllNum());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if(list.get(pos).getCarFindReceiptsBiddingDecideNum() != null  && !list.get(pos).getCarFindReceiptsBiddingDecideNum().equals("")){
				exchangeSucc += Integer.parseInt(list.get(pos).getCarFindReceiptsBiddingDecideNum());
			}
			if(list.get(pos).getCargoReceiptsBiddingDecideNum() != null  && !list.get(pos).getCargoReceiptsBiddingDecideNum().equals("")){
				exchangeSucc += Integer.parseInt(list.get(pos).getCargoReceiptsBiddingDecideNum());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.text_offerquotenum.setText(exchangeSucc+"/"+givePriceTotal);
		// With no offers counted, "0%" is shown instead of formatting a division by zero.
		// Otherwise 2 of 8 gives 2*100*1.0/8 = 25.0, shown as "25.00%".
		if(givePriceTotal == 0){
			holder.text_offerdealnum.setText("0%");
		}else{
			holder.text_offerdealnum.setText(String.format("%2.2f", (exchangeSucc*100*1.0/givePriceTotal))+"%");
		}
		// mCnt must be an Activity for the cast, and the list must be a Serializable type such as
		// ArrayList. The dialog's result comes back to that activity with request code 3018.
		if (showSurePriceBtn) {
			holder.sureBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.putExtra("isGoods", true);//是否是货源
					intent.putExtra("offerListPos", pos);
					intent.putExtra("goodsOfferList", (Serializable)list);
					intent.putExtra("baseInfoListPos", pos_offer);
					intent.putExtra("goodsBaseInfoList", (Serializable)goodsInfo_list_offer);
					intent.setClass(mCnt, GoodsOfferDialogActivity.class);
					((Activity) mCnt).startActivityForResult(intent, 3018);
				}
			});
		} else {
			// The flag is fixed per adapter, so every row is hidden alike and no row needs it set
			// back to visible.
			holder.sureBtn.setVisibility(View.GONE);
		}
		// Listeners are set on every bind because a recycled row would otherwise keep the position
		// captured by its old listener.
		holder.button_credit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("partyId", list.get(pos).getCarOwnerPartyId());
				intent.setClass(mCnt, DriversInfoActivity.class);
				mCnt.startActivity(intent);
			}
		});
		// ACTION_DIAL only fills in the number in the dialer. FLAG_ACTIVITY_NEW_TASK lets the
		// start succeed even when mCnt is not an Activity.
		holder.button_call.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Uri uri = Uri.parse("tel:" + list.get(pos).getLinkTelephone());
				Intent it = new Intent(Intent.ACTION_DIAL, uri);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mCnt.startActivity(it);
			}
		});
		return convertView;
	}

	/**
	 * Stored as the row view's tag so a recycled view gives back its child views without another
	 * lookup.
	 */
	class ViewHolder {
		public TextView text_offername;
		public TextView text_offerprice;
		public TextView text_offerplate;
		public TextView text_offerphone;
		public TextView text_offertime;
		public TextView text_offerquotenum;
		public TextView text_offerdealnum;
		public Button sureBtn,button_credit,button_call;
		public TextView text_offercreditNum;
		public TextView text_secure_ID;
		public DrawableCenterTextView verifyIV;
		public LinearLayout lin_deal;
		
	}
	/**
	 * Newest first by string order of the date, with null dates last. Two null dates compare
	 * equal, so the stable sort keeps their order.
	 */
	private void getData_timesort() {
		if (!list.isEmpty()) {
			Collections.sort(list,new Comparator<GoodsResourceOfferInfoBean>() {
				@Override
				public int compare(GoodsResourceOfferInfoBean lhs,GoodsResourceOfferInfoBean rhs) {
					 if (lhs.getBiddingDate() == null) return rhs.getBiddingDate() == null ? 0 : 1;
					 if (rhs.getBiddingDate() == null) return -1;
					 return (rhs.getBiddingDate().compareTo(lhs.getBiddingDate()));
				}
			});
		}
	}
	/**
	 * Ascending by bidding price. Float.parseFloat throws on a null or non-numeric price, which
	 * aborts the sort and the constructor.
	 */
	private void getData_pricesort() {
		if (!list.isEmpty()) {
			Collections.sort(list,new Comparator<GoodsResourceOfferInfoBean>() {
				@Override
				public int compare(GoodsResourceOfferInfoBean lhs,GoodsResourceOfferInfoBean rhs) {
					 // Example: lhs "10.5" and rhs "8" give l = 2.5 > 0, so the result is 1 and
					 // "8" comes first.
					 Float d1 = Float.parseFloat(lhs.getBiddingPrice());
					 Float d2 = Float.parseFloat(rhs.getBiddingPrice());
					 // The difference is compared without truncation, so 10.2 sorts before 10.9.
					 float l = d1-d2;
					 int i=0;
					 if (l>0) i = 1;	//比大小
					 else if (l==0) i = 0; 
					 else if (l<0) i = -1;
					 return i;
				}
			});
		}
	}
	private void getData_creditsort(){
		if (!list.isEmpty()) {
			Collections.sort(list,new Comparator<GoodsResourceOfferInfoBean>() {
				@Override
				public int compare(GoodsResourceOfferInfoBean lhs,GoodsResourceOfferInfoBean rhs) {
					 // Operands are swapped relative to the price sort, so credit sorts
					 // descending. The difference is compared without truncation.
					 Float d1 = Float.parseFloat(rhs.getCreditNum());
					 Float d2 = Float.parseFloat(lhs.getCreditNum());
					 // Example: lhs credit "70" and rhs "90" give l = 90 - 70 = 20 > 0, so the
					 // result is 1 and the 90 offer comes first.
					 float l = d1-d2;
					 int i=0;
					 if (l>0) i = 1;	//比大小
					 else if (l==0) i = 0; 
					 else if (l<0) i = -1;
					 return i;
				}
			});
		}
	}
	private void getData_percentagessort(){
		if (!list.isEmpty()) {
			Collections.sort(list,new Comparator<GoodsResourceOfferInfoBean>() {
				@Override
				public int compare(GoodsResourceOfferInfoBean lhs,GoodsResourceOfferInfoBean rhs) {
					 // Descending by percentages, with the same comparison and parse rules as the
					 // credit sort.
					 Float d1 = Float.parseFloat(rhs.getPercentages());
					 Float d2 = Float.parseFloat(lhs.getPercentages());
					 // A null or non-numeric percentage makes Float.parseFloat throw and ends the
					 // sort, as in the other numeric sorts.
					 float l = d1-d2;
					 int i=0;
					 if (l>0) i = 1;	//比大小
					 else if (l==0) i = 0; 
					 else if (l<0) i = -1;
					 return i;
				}
			});
		}
	}
}
