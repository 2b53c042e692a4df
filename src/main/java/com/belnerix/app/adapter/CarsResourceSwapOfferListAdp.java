/*
 * Binds a list of bid offers for a vehicle swap listing to list rows, and sorts that list once in
 * the constructor by one of four orders. Each row shows the bidder's name, price, plate, phone,
 * bid time and credit, a verified mark, and a success ratio computed from four count strings. Row
 * buttons open a final-price dialog for a result, a driver detail screen, or the phone dialer. The
 * offer list is the caller's own list, sorted in place, so the row positions and the list sent to
 * the dialog follow the sorted order.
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
import com.belnerix.app.model.CarsSwapInfoBean;
import com.belnerix.app.model.CarsSwapOfferInfoBean;
import com.belnerix.app.widget.DrawableCenterTextView;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CarsResourceSwapOfferListAdp extends BaseAdapter
{
	/**
	 * Used to start activities; it is cast to Activity when the final-price button is tapped, so
	 * it must be an Activity whenever that button is shown.
	 */
	private Context mCnt;
	/**
	 * The caller's list, reordered in place by the constructor's sort; every getView position
	 * indexes this sorted order.
	 */
	private List<CarsSwapOfferInfoBean> list;
	private List<CarsSwapInfoBean> carsswapInfo_list_offer;
	private LayoutInflater inflater;
	/**
	 * flag_sort picks the sort order, pos_offer is handed to the dialog along with
	 * carsswapInfo_list_offer, and load_trans_type switches which controls a row shows.
	 */
	private int flag_sort,pos_offer,load_trans_type;
	
	private boolean showSurePriceBtn = true;

	public CarsResourceSwapOfferListAdp(int _load_trans_type,int _orderbyType,
			List<CarsSwapOfferInfoBean> carsswapofferlist, List<CarsSwapInfoBean> carsswapInfo_list,int pos,Context _cnt)
	{
		super();
		load_trans_type = _load_trans_type;
		flag_sort = _orderbyType;
		list = carsswapofferlist;
		carsswapInfo_list_offer = carsswapInfo_list;
		pos_offer = pos;
		mCnt = _cnt;
		// A value of 1 shows the final-price button and hides the deal-price row; any other value
		// does the reverse.
		if (load_trans_type == 1) {
			showSurePriceBtn = true;
		}else {
			showSurePriceBtn = false;
		}
		inflater = LayoutInflater.from(_cnt);
		
		// Values 0 to 3 choose the time, price, credit or success-rate sort; any other value keeps
		// the list in the order it was given.
		if (flag_sort == 0)
		{
			getData_timesort();
		}else if (flag_sort == 1)
		{
			getData_pricesort();
		}else if (flag_sort == 2)
		{
			getData_creditsort();
		}else if (flag_sort == 3)
		{
			getData_percentagessort();
		}
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int pos)
	{
		return list.get(pos);
	}

	@Override
	public long getItemId(int position)
	{
		// The row id is the position, so it changes when the list is re-sorted.
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent)
	{
		ViewHolder holder;

		// A recycled row keeps its ViewHolder in the view tag, which saves repeating the
		// findViewById lookups.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.cars_resource_swap_offer_list_item, null);
			holder.text_offername = (TextView) convertView.findViewById(R.id.text_offer_name_ID);
			holder.text_offerprice = (TextView) convertView.findViewById(R.id.text_offerprice_ID);
			holder.text_offerplate = (TextView) convertView.findViewById(R.id.text_offerplate_ID);
			holder.text_offerphone = (TextView) convertView.findViewById(R.id.text_offerphone_ID);
			holder.text_offertime = (TextView) convertView.findViewById(R.id.text_offertime_ID);
			holder.sureBtn =  (Button) convertView.findViewById(R.id.sureBtn);
			holder.button_credit = (Button) convertView.findViewById(R.id.button_credit_ID);
			holder.button_call = (Button) convertView.findViewById(R.id.button_call_ID);
			holder.succPerTV = (TextView) convertView.findViewById(R.id.succPerTV);
			holder.givePriceCountTV = (TextView) convertView.findViewById(R.id.givePriceCountTV);
			holder.text_offercreditNum = (TextView) convertView.findViewById(R.id.text_offercreditNum_ID);
			holder.text_dealprice = (TextView) convertView.findViewById(R.id.text_dealprice_ID);
			holder.lin_deal = (LinearLayout) convertView.findViewById(R.id.lin_dealprice_ID);
			holder.verifyIV = (DrawableCenterTextView) convertView.findViewById(R.id.verifyIV);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		TextView text_offername = holder.text_offername;
		TextView text_offerprice = holder.text_offerprice;
		TextView text_offerplate = holder.text_offerplate;
		TextView text_offerphone = holder.text_offerphone;
		TextView text_offertime = holder.text_offertime;

		// 设置报价人名称
		holder.text_offername.setText(list.get(pos).getEntityName());
		// Set on every bind because a recycled row may still hold the visibility from a previous
		// one.
		if(load_trans_type == 1){
			holder.lin_deal.setVisibility(View.GONE);
		}else{
			holder.lin_deal.setVisibility(View.VISIBLE);
			holder.text_dealprice.setText(list.get(pos).getRespondPrice());
		}
		// 设置报价
		text_offerprice.setText(list.get(pos).getBiddingPrice());
		// 设置车牌号
		holder.text_offerplate.setText(list.get(pos).getCarPlateNumber());
		// 设置联系电话
		holder.text_offerphone.setText(list.get(pos).getLinkTelephone());
		// 设置报价时间
		holder.text_offertime.setText((list.get(pos).getBiddingDate() != null && list.get(pos).getBiddingDate().length() >= 16) ? list
				.get(pos).getBiddingDate().substring(0, 16) : "");
		// 设置报价人信用认证记录
		holder.text_offercreditNum.setText(list.get(pos).getCreditNum());
		//设置司机认证状态
		if(list.get(pos).getIsArgument() != null){
			// Only the exact string "4" shows the verified mark; null or any other value hides it,
			// which also clears the mark on recycled rows.
			if(list.get(pos).getIsArgument().equals("4")){
				holder.verifyIV.setVisibility(View.VISIBLE);
			}else{
				holder.verifyIV.setVisibility(View.GONE);
			}
		}else{
			holder.verifyIV.setVisibility(View.GONE);
		}
		
		/**统计报价总数与成交数*/
		int givePriceTotal = 0;
		// Sums of the car-side and cargo-side counts, stored as strings; null or empty strings are
		// skipped.
		int exchangeSucc = 0;
		// A non-numeric count throws and ends that block early, keeping what was already added: a
		// car count of "3" followed by a cargo count of "x" leaves the total at 3.
		try
		{
			if(list.get(pos).getCarFindReceiptsBiddingAllNum() != null && !list.get(pos).getCarFindReceiptsBiddingAllNum().equals("")){
				givePriceTotal = givePriceTotal+Integer.parseInt(list.get(pos).getCarFindReceiptsBiddingAllNum());
			}
			if(list.get(pos).getCargoReceiptsBiddingAllNum() != null && !list.get(pos).getCargoReceiptsBiddingAllNum().equals("")){
				givePriceTotal = givePriceTotal+Integer.parseInt(list.get(pos).getCargoReceiptsBiddingAllNum());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			if(list.get(pos).getCarFindReceiptsBiddingDecideNum() != null && !list.get(pos).getCarFindReceiptsBiddingDecideNum().equals("")){
				exchangeSucc = exchangeSucc+Integer.parseInt(list.get(pos).getCarFindReceiptsBiddingDecideNum());
			}
			if(list.get(pos).getCargoReceiptsBiddingDecideNum() != null && !list.get(pos).getCargoReceiptsBiddingDecideNum().equals("")){
				exchangeSucc = exchangeSucc+Integer.parseInt(list.get(pos).getCargoReceiptsBiddingDecideNum());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// 设置成交数/报价总数
		holder.givePriceCountTV.setText(exchangeSucc+"/"+givePriceTotal);
		/**换货成功率*/
		if(givePriceTotal == 0){
			// With no bids at all the rate is shown directly as "0%", which avoids dividing by
			// zero.
			holder.succPerTV.setText("0%");
		}else{
			// Multiplying by 1.0 makes the division floating point: 3 successes out of 8 bids
			// gives 37.5, formatted as "37.50%".
			holder.succPerTV.setText(String.format("%2.2f", exchangeSucc * 100 * 1.0 / givePriceTotal) + "%");
		}
		
		// The flag is fixed for the adapter, so once a row's button is hidden it stays hidden
		// across recycling.
		if (showSurePriceBtn)
		{
			/**最终报价按钮*/
			holder.sureBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();
					intent.putExtra("isGoods", false);
					// The position sent is the index in the sorted list, which is passed in full
					// on the next line so the dialog can find the chosen offer.
					intent.putExtra("offerListPos", pos);
					intent.putExtra("transOfferList", (Serializable) list);
					intent.putExtra("baseInfoListPos", pos_offer);
					intent.putExtra("transBaseInfoList", (Serializable) carsswapInfo_list_offer);
					// The hosting Activity receives request code 3019 in its onActivityResult.
					intent.setClass(mCnt, GoodsOfferDialogActivity.class);
					((Activity) mCnt).startActivityForResult(intent, 3019);
				}
			});
		}else{
			holder.sureBtn.setVisibility(View.GONE);
		}
		
		// 设置报价人信用认证点击事件
		holder.button_credit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				// Opens the driver screen for this offer's car owner party id.
				intent.putExtra("partyId", list.get(pos).getCarOwnerPartyId());
				intent.setClass(mCnt, DriversInfoActivity.class);
				mCnt.startActivity(intent);
			}
		});

		// 点击拨打电话按钮
		holder.button_call.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Uri uri = Uri.parse("tel:" + list.get(pos).getLinkTelephone());
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				// FLAG_ACTIVITY_NEW_TASK lets the dialer start even when mCnt is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mCnt.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Caches one row's views; it is created once per inflated row and stored as that row's tag.
	 */
	class ViewHolder
	{
		public TextView text_offername, text_offerprice, text_offerplate, succPerTV,
				text_offerphone, text_offertime, text_offercreditNum,text_dealprice,
				givePriceCountTV;
		public Button button_credit, button_call,sureBtn;
		public DrawableCenterTextView verifyIV;
		
		 public LinearLayout lin_deal;
	}

	// 按时间排序
	private void getData_timesort()
	{
		// With an empty list no comparator is created and the order is left as it is.
		if (!list.isEmpty())
		{
			Collections.sort(list, new Comparator<CarsSwapOfferInfoBean>()
			{
				@Override
				public int compare(CarsSwapOfferInfoBean o1, CarsSwapOfferInfoBean o2)
				{
					// Newest first, by plain string order, which matches time order only for a
					// fixed-width date format. A null date sorts last.
					if (o1.getBiddingDate() == null) return o2.getBiddingDate() == null ? 0 : 1;
					if (o2.getBiddingDate() == null) return -1;
					return o2.getBiddingDate().compareTo(o1.getBiddingDate());
				}
			});
		}
	}

	// 按报价排序
	private void getData_pricesort()
	{
		if (!list.isEmpty())
		{
			Collections.sort(list, new Comparator<CarsSwapOfferInfoBean>()
			{
				@Override
				public int compare(CarsSwapOfferInfoBean o1, CarsSwapOfferInfoBean o2)
				{
					int a = 0;
					// Ascending by price, parsing both strings on each comparison: "12.5" against
					// "9" returns 1, so the 9 offer comes first.
					Float b = Float.parseFloat(o1.getBiddingPrice());
					Float c = Float.parseFloat(o2.getBiddingPrice());
					// The sign of Float.compare is mapped onto -1, 0 or 1.
					long d = Float.compare(b, c);
					if (d > 0)
					{
						a = 1;
					} else if (d == 0)
					{
						a = 0;
					} else if (d < 0)
					{
						a = -1;
					}
					return a;
				}
			});
		}
	}

	// 按报价人信用排序
	private void getData_creditsort()
	{
		if (!list.isEmpty())
		{
			Collections.sort(list, new Comparator<CarsSwapOfferInfoBean>()
			{
				@Override
				public int compare(CarsSwapOfferInfoBean o1, CarsSwapOfferInfoBean o2)
				{
					int a = 0;
					// The operands are swapped relative to the price sort, so higher credit comes
					// first.
					Float b = Float.parseFloat(o2.getCreditNum());
					Float c = Float.parseFloat(o1.getCreditNum());
					long d = Float.compare(b, c);
					if (d > 0)
					{
						a = 1;
					} else if (d == 0)
					{
						a = 0;
					} else if (d < 0)
					{
						a = -1;
					}
					return a;
				}
			});
		}
	}
	
	// 获取抢单成功率排序
	private void getData_percentagessort()
	{
		if (!list.isEmpty())
		{
			Collections.sort(list, new Comparator<CarsSwapOfferInfoBean>()
			{
				@Override
				public int compare(CarsSwapOfferInfoBean o1, CarsSwapOfferInfoBean o2)
				{
					int a = 0;
					// Descending by success percentage, with the same swap: "80" sorts ahead of
					// "45".
					Float b = Float.parseFloat(o2.getPercentages());
					Float c = Float.parseFloat(o1.getPercentages());
					long d = Float.compare(b, c);
					if (d > 0)
					{
						a = 1;
					} else if (d == 0)
					{
						a = 0;
					} else if (d < 0)
					{
						a = -1;
					}
					return a;
				}
			});
		}
	}
}
