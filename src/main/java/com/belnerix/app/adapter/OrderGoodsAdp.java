/*
 * Binds a list of CargoOrder records to rows of order_goods_list_item and recycles row views
 * through a ViewHolder kept in each view's tag. The orderType field picks one of two display
 * modes. The mode changes the counterparty label and name, the status texts, which action buttons
 * show, and which evaluation states allow the evaluation button. Three listeners supplied from
 * outside go on every row's confirm, evaluation and cancel buttons, and each button's tag carries
 * that row's CargoOrder. Listeners and orderType are read each time a row is bound, so rows
 * already on screen keep the old values until they are bound again.
 */
package com.belnerix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnerix.app.R;
import com.belnerix.app.model.CargoOrder;

import java.util.ArrayList;

/**
 * 货主交易管理
 */
public class OrderGoodsAdp extends BaseAdapter {
	
	/**
	 * Held by reference as passed to the constructor; getCount and getView read it directly, so
	 * the caller's list and this adapter always see the same orders.
	 */
	private ArrayList<CargoOrder> cargoOrders;
	private LayoutInflater inflater;
	private OnClickListener clickListener;
	/**
	 * Only 0 selects the first mode; any other value takes the else branches in getView, so 1 and
	 * 2 behave alike.
	 */
	private int orderType = 0;  //  -0承运单   -1托运单
	/**
	 * Either may still be null when rows are bound, in which case the matching button gets a null
	 * listener and does nothing on click.
	 */
	private OnClickListener pingjiaListener,cancleListener;
	
	public OrderGoodsAdp(Context context, ArrayList<CargoOrder> cargoOrders){
		this.cargoOrders = cargoOrders;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return cargoOrders.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the CargoOrder; the order is reachable through
		// the list or the button tags set in getView.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled row, so the layout is inflated and its children are
		// looked up once into the holder. Otherwise the cached holder is reused, and every field
		// below must be set again because the view may still show another order.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.order_goods_list_item, null);
			holder.itemLL = (LinearLayout) convertView.findViewById(R.id.mainLL);
			holder.billIdTV = (TextView) convertView.findViewById(R.id.orderIDTV);
			holder.contentTV = (TextView) convertView.findViewById(R.id.goodsInfoTV);
			holder.feeTV = (TextView) convertView.findViewById(R.id.feeTV);
			holder.stateInfoTV = (TextView) convertView.findViewById(R.id.stateTV);
			holder.sureBtn = (Button) convertView.findViewById(R.id.sureBtn);
			holder.evaluationBtn = (Button) convertView.findViewById(R.id.evaluationBtn);
			holder.cancleBtn = (Button) convertView.findViewById(R.id.cancleBtn);
			holder.exchangePersonLab = (TextView) convertView.findViewById(R.id.exchangePersonLab);
			holder.goodsInfoLab = (TextView) convertView.findViewById(R.id.goodsInfoLab);
			holder.fromToTV = (TextView) convertView.findViewById(R.id.fromToTV);
			holder.dateTV = (TextView) convertView.findViewById(R.id.dateTV);
			holder.fastDealLL = (LinearLayout) convertView.findViewById(R.id.fastDealLL);
			holder.typeTv = (TextView) convertView.findViewById(R.id.typeTv);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		CargoOrder orderBean = cargoOrders.get(position);
		if(orderType == 0){ // 承运单
			holder.exchangePersonLab.setText("承运方:");
			holder.billIdTV.setText(orderBean.getSecondPartyLinkName());
		}else{
			holder.exchangePersonLab.setText("托运方:");
			holder.billIdTV.setText(orderBean.getFirstPartyLinkName());
		}
		// Type 0 shows cargo weight with a plain label; any other type puts the vehicle type into
		// the label and shows vehicle load instead.
		if(orderBean.getType()==0){
			holder.goodsInfoLab.setText("货物:");
			holder.typeTv.setText("重量："+orderBean.getWeight()+"吨");
		}else{
			holder.goodsInfoLab.setText("车型:"+orderBean.getCarType());
			holder.typeTv.setText("载重："+orderBean.getCarWeight()+"吨");
		}
		holder.contentTV.setText(orderBean.getCargoName());
		holder.feeTV.setText(""+orderBean.getPrice());
		// With an insurance fee present, the shown fee becomes price plus insurance as a float,
		// e.g. price "100" and fee "5" give "105.0". If either value fails to parse, the exception
		// is caught and the raw price text set just above stays.
		if(null!=orderBean.getInsureFee() && !orderBean.getInsureFee().equals("")){
			float totalFee=0;
			try {
				totalFee+=Float.parseFloat(orderBean.getPrice());
				totalFee+=Float.parseFloat(orderBean.getInsureFee());
				holder.feeTV.setText(totalFee+"");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Raw status text and its background act as a fallback: statuses 0 to 6 overwrite both in
		// the switches below, so only an unknown numeric status keeps them.
		holder.stateInfoTV.setText(orderBean.getBillStatus()+"");
		if("6".equals(orderBean.getBillStatus()))
			holder.stateInfoTV.setBackgroundResource(R.drawable.ic_status_gray_bg);
		else
			holder.stateInfoTV.setBackgroundResource(R.drawable.ic_status_orange_bg);
		//***********************sureBtn start's
		int billStatus = Integer.valueOf(orderBean.getBillStatus());
		// The status was parsed just above with Integer.valueOf, so a null or non-numeric status
		// throws out of getView instead of reaching the default case.
		if(orderType == 0){//承运方
			// Statuses 0 and 1 render the same. Every case sets both buttons' visibility because
			// the row may be recycled; cases 4 to 6 leave the enabled flag alone since the button
			// is hidden.
			switch (billStatus) {
			case 0:
				holder.stateInfoTV.setText("待车主装货");
				holder.stateInfoTV.setBackgroundResource(R.drawable.ic_status_orange_bg);
				holder.sureBtn.setText("确认装货");
				holder.sureBtn.setEnabled(true);
				holder.sureBtn.setVisibility(View.VISIBLE);
				holder.cancleBtn.setVisibility(View.VISIBLE);
				break;
			case 1:
				holder.stateInfoTV.setText("待车主装货");
				holder.stateInfoTV.setBackgroundResource(R.drawable.ic_status_orange_bg);
				holder.sureBtn.setText("确认装货");
				holder.sureBtn.setEnabled(true);
				holder.sureBtn.setVisibility(View.VISIBLE);
				holder.cancleBtn.setVisibility(View.VISIBLE);
				break;
			case 2:
				holder.stateInfoTV.setText("待车主送达");
				holder.stateInfoTV.setBackgroundResource(R.drawable.ic_status_orange_bg);
				holder.sureBtn.setText("待车主送达");
				holder.sureBtn.setEnabled(false);
				holder.sureBtn.setVisibility(View.VISIBLE);
				holder.cancleBtn.setVisibility(View.GONE);
				break;
			case 3:
				holder.stateInfoTV.setText("车主已送达");
				holder.stateInfoTV.setBackgroundResource(R.drawable.ic_status_orange_bg);
				holder.sureBtn.setText("确认送达");
				holder.sureBtn.setEnabled(true);
				holder.sureBtn.setVisibility(View.VISIBLE);
				holder.cancleBtn.setVisibility(View.GONE);
				break;
			case 4:
				holder.stateInfoTV.setText("交易完成");
				holder.stateInfoTV.setBackgroundResource(R.drawable.ic_status_green_bg);
				holder.sureBtn.setText("交易完成");
				holder.sureBtn.setVisibility(View.GONE);
				holder.cancleBtn.setVisibility(View.GONE);
				break;
			case 5:
				holder.stateInfoTV.setText("交易取消 ");
				holder.stateInfoTV.setBackgroundResource(R.drawable.ic_status_green_bg);
				holder.sureBtn.setText("确认取消");
				holder.sureBtn.setVisibility(View.GONE);
				holder.cancleBtn.setVisibility(View.GONE);
				break;
			case 6:
				holder.stateInfoTV.setText("交易失败");
				holder.stateInfoTV.setBackgroundResource(R.drawable.ic_status_gray_bg);
				holder.sureBtn.setText("已取消订单");
				holder.sureBtn.setVisibility(View.GONE);
				holder.cancleBtn.setVisibility(View.GONE);
				break;
			// An unknown status hides both buttons but keeps whatever confirm text an earlier
			// binding left.
			default:
				holder.sureBtn.setVisibility(View.GONE);
				holder.cancleBtn.setVisibility(View.GONE);
				break;
			}
			// Evaluation is offered only for states 4, 5 and 6, and in this mode only when the
			// evaluation status is "0" or "1"; the other mode accepts "0" or "2" instead.
			if ("4".equals(orderBean.getBillStatus())||"5".equals(orderBean.getBillStatus())||"6".equals(orderBean.getBillStatus())) {
				if("1".equals(orderBean.getEvaluationStatus())||"0".equals(orderBean.getEvaluationStatus())){
					holder.evaluationBtn.setVisibility(View.VISIBLE);
				}else{
					holder.evaluationBtn.setVisibility(View.GONE);
				}
			}else{
				holder.evaluationBtn.setVisibility(View.GONE);
			}
		} else {//托运方
			// In this mode statuses 0 and 1 hide the confirm button and offer only cancel; status
			// 2 enables confirm, and status 3 shows it disabled.
			switch (billStatus) {
			case 0:
				holder.stateInfoTV.setText("请准时装货");
				holder.stateInfoTV.setBackgroundResource(R.drawable.ic_status_orange_bg);
				holder.sureBtn.setText("确认装货");
				holder.sureBtn.setEnabled(true);
				holder.sureBtn.setVisibility(View.GONE);
				holder.cancleBtn.setVisibility(View.VISIBLE);
				break;
			case 1:
				holder.stateInfoTV.setText("请准时装货");
				holder.stateInfoTV.setBackgroundResource(R.drawable.ic_status_orange_bg);
				holder.sureBtn.setText("确认装货");
				holder.sureBtn.setEnabled(true);
				holder.sureBtn.setVisibility(View.GONE);
				holder.cancleBtn.setVisibility(View.VISIBLE);
				break;
			case 2:
				holder.stateInfoTV.setText("请准时送达");
				holder.stateInfoTV.setBackgroundResource(R.drawable.ic_status_orange_bg);
				holder.sureBtn.setText("送达");
				holder.sureBtn.setEnabled(true);
				holder.sureBtn.setVisibility(View.VISIBLE);
				holder.cancleBtn.setVisibility(View.GONE);
				break;
			case 3: // 车主已送达
				holder.stateInfoTV.setText("已送达");
				holder.stateInfoTV.setBackgroundResource(R.drawable.ic_status_orange_bg);
				holder.sureBtn.setText("待货主确认");
				holder.sureBtn.setEnabled(false);
				holder.sureBtn.setVisibility(View.VISIBLE);
				holder.cancleBtn.setVisibility(View.GONE);
				break;
			case 4:
				holder.stateInfoTV.setText("交易完成");
				holder.stateInfoTV.setBackgroundResource(R.drawable.ic_status_green_bg);
				holder.sureBtn.setText("交易完成");
				holder.sureBtn.setVisibility(View.GONE);
				holder.cancleBtn.setVisibility(View.GONE);
				break;
			case 5:
				holder.stateInfoTV.setText("交易取消 ");
				holder.stateInfoTV.setBackgroundResource(R.drawable.ic_status_green_bg);
				holder.sureBtn.setText("确认取消");
				holder.sureBtn.setVisibility(View.GONE);
				holder.cancleBtn.setVisibility(View.GONE);
				break;
			case 6:
				holder.stateInfoTV.setText("交易失败");
				holder.stateInfoTV.setBackgroundResource(R.drawable.ic_status_gray_bg);
				holder.sureBtn.setText("已取消订单");
				holder.sureBtn.setVisibility(View.GONE);
				holder.cancleBtn.setVisibility(View.GONE);
				break;
			default:
				holder.sureBtn.setVisibility(View.GONE);
				holder.cancleBtn.setVisibility(View.GONE);
				break;
			}
			if ("4".equals(orderBean.getBillStatus()) || "5".equals(orderBean.getBillStatus()) || "6".equals(orderBean.getBillStatus())) {
				if("2".equals(orderBean.getEvaluationStatus())||"0".equals(orderBean.getEvaluationStatus())){
					holder.evaluationBtn.setVisibility(View.VISIBLE);
				}else{
					holder.evaluationBtn.setVisibility(View.GONE);
				}
			}else{
				holder.evaluationBtn.setVisibility(View.GONE);
			}
		}
		//***********************sureBtn end's
		holder.sureBtn.setOnClickListener(clickListener);
		// Tags are reset on every bind, so a shared listener can read the current order from the
		// clicked view even after the row was recycled.
		holder.sureBtn.setTag(orderBean);
		holder.dateTV.setText(orderBean.getCreateTime());
		holder.fromToTV.setText(orderBean.getStartAddress()+"-->"+orderBean.getEndAddress());
		holder.evaluationBtn.setOnClickListener(pingjiaListener);
		holder.evaluationBtn.setTag(orderBean);
		holder.cancleBtn.setOnClickListener(cancleListener);
		holder.cancleBtn.setTag(orderBean);
		return convertView;
	}
	
	public int getOrderType() {
		return orderType;
	}

	/**
	 * Affects only rows bound after the call.
	 */
	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public void setOnSureBtnOnClickListener(OnClickListener clickListener){
		this.clickListener = clickListener;
	}
	
	/**
	 * Cached child views of one row, stored as that row view's tag so findViewById runs only on
	 * inflation.
	 */
	class ViewHolder{
		public LinearLayout itemLL;
		public TextView contentTV, fromToTV, dateTV, billIdTV, stateInfoTV, feeTV,typeTv;
		public Button sureBtn,evaluationBtn,cancleBtn;
		public LinearLayout fastDealLL;
		public TextView exchangePersonLab;
		public TextView goodsInfoLab;
	}

	public OnClickListener getPingjiaListener() {
		return pingjiaListener;
	}

	public void setPingjiaListener(OnClickListener pingjiaListener) {
		this.pingjiaListener = pingjiaListener;
	}

	public OnClickListener getCancleListener() {
		return cancleListener;
	}

	public void setCancleListener(OnClickListener cancleListener) {
		this.cancleListener = cancleListener;
	}
	
}
