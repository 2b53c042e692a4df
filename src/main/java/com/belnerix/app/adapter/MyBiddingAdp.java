/*
 * Shows the user's bids as rows. The bid type picks the labels and the id prefix, and the bid
 * result picks which status, success and delete views are shown. A delete tap is not handled here:
 * it posts a message to the Handler given in the constructor. The message carries the prefixed id
 * and the row position. addItems appends more bids for paging and leaves redrawing to the caller.
 */
package com.belnerix.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnerix.app.R;
import com.belnerix.app.model.MyBiddingBean2;

import java.util.ArrayList;
import java.util.List;

public class MyBiddingAdp extends BaseAdapter {
	private List<MyBiddingBean2> list;
	private LayoutInflater inflater;
	private Handler mHandler;
	public MyBiddingAdp(List<MyBiddingBean2> _list, Context _cnt, Handler _handler) {
		list = _list;
		inflater = LayoutInflater.from(_cnt);
		mHandler = _handler;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		return list == null ? 0 : list.size();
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.bidding_list_item, null);
			holder.jiaLab = (TextView) convertView.findViewById(R.id.jiaLab);
			holder.goodsInfoLab = (TextView) convertView.findViewById(R.id.goodsInfoLab);
			holder.jiaTV = (TextView) convertView.findViewById(R.id.jiaInfoTV);
			holder.statusBtn = (Button) convertView.findViewById(R.id.statusBtn);
			holder.goodsInfoTextView = (TextView) convertView.findViewById(R.id.goodsInfoTV);
			holder.biddingTimeTV = (TextView) convertView.findViewById(R.id.biddingTimeTV);
			holder.succTimeTV = (TextView) convertView.findViewById(R.id.succTimeTV);
			holder.feeTV = (TextView) convertView.findViewById(R.id.feeTV);
			holder.insureFeeTV = (TextView) convertView.findViewById(R.id.insureFeeTV);
			holder.sureFeeTV = (TextView) convertView.findViewById(R.id.sureFeeTV);
			holder.deleteButton = (Button) convertView.findViewById(R.id.deleteBtn);
			holder.deleteRL = (RelativeLayout) convertView.findViewById(R.id.deleteLL);
			holder.succLinearLayout = (LinearLayout) convertView.findViewById(R.id.succLinearLayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Type 1 uses the car-request labels and the "cfrbId=" prefix; any other type uses the
		// shipper labels and "cgdrbId=". Example: type 1 with id 42 sends "cfrbId=42".
		int biddingType = list.get(position).getBiddingType();
		if(biddingType==1){
			holder.jiaLab.setText("求车方：");
			holder.goodsInfoLab.setText("求车：");
		}else{
			holder.jiaLab.setText("发货方：");
			holder.goodsInfoLab.setText("货物：");
		}
		holder.jiaTV.setText(list.get(position).getSendInfo());
		holder.goodsInfoTextView.setText(list.get(position).getGoodsTransInfo());
		holder.biddingTimeTV.setText(list.get(position).getBiddingDate());
		holder.succTimeTV.setText(list.get(position).getSuccTime());
		// Concatenating an empty string turns each value into text, and a null reference shows as
		// the word null.
		holder.feeTV.setText(list.get(position).getBiddingPrice()+"");
		holder.insureFeeTV.setText(list.get(position).getInsureFee()+"");
		holder.sureFeeTV.setText(list.get(position).getRespondPrice()+"");

		// The position travels as a string tag on the button and is parsed back into msg.arg1 when
		// the button is tapped.
		holder.deleteButton.setTag("" + position);
		// 根据竞价状态显示按钮
		setUIByBiddingState(list.get(position).getBiddingRet(), holder.succLinearLayout,holder.deleteRL,holder.deleteButton,holder.statusBtn,(biddingType==1?"cfrbId=":"cgdrbId=")+list.get(position).get_id());
		return convertView;
	}

	/**
	 * 根据竞价状态显示按钮
	 */
	private void setUIByBiddingState(int result, LinearLayout _succLinearLayout, RelativeLayout _delLinearLayout,
			Button _btn, Button _stateTV, final String msgObj) {
		
		// For results 0 and 2 the status view is hidden and the delete area shown. A tap sends
		// what 3003 with the prefixed id as obj; if the tag does not parse, arg1 stays 0 and the
		// message is still sent.
		if (result == 0 || result == 2) {// 0、2：竞价中
			_stateTV.setText("竞价中");
			_stateTV.setVisibility(View.GONE);
			_succLinearLayout.setVisibility(View.GONE);
			_delLinearLayout.setVisibility(View.VISIBLE);
			_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 3003;
					msg.obj = msgObj;
					try {
						msg.arg1 = Integer.parseInt(v.getTag().toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					mHandler.sendMessage(msg);
				}
			});
		} else if (result == 1) {// 1：竞价成功
			_stateTV.setText("竞价成功");
			_stateTV.setVisibility(View.VISIBLE);
			_stateTV.setBackgroundResource(R.drawable.ic_status_green_bg);
			_succLinearLayout.setVisibility(View.VISIBLE);
			_delLinearLayout.setVisibility(View.GONE);
		} else if (result == 3) {// 3：竞价失败

			_stateTV.setText("竞价失败");
			_stateTV.setVisibility(View.VISIBLE);
			_stateTV.setBackgroundResource(R.drawable.ic_status_gray_bg);
			_succLinearLayout.setVisibility(View.GONE);
			_delLinearLayout.setVisibility(View.GONE);
		} else {// 其他:显示已退出
			_stateTV.setText("已退出");
			_stateTV.setVisibility(View.VISIBLE);
			_stateTV.setBackgroundResource(R.drawable.ic_status_gray_bg);
			_succLinearLayout.setVisibility(View.GONE);
			_delLinearLayout.setVisibility(View.GONE);
		}
	}

	private class ViewHolder {
		private TextView goodsInfoLab, goodsInfoTextView, biddingTimeTV, succTimeTV, jiaTV, feeTV, insureFeeTV, sureFeeTV, jiaLab;
		private Button statusBtn, deleteButton;
		private LinearLayout succLinearLayout;
		private RelativeLayout deleteRL;
		
	}



	/**
	 * Null or empty input is ignored. The new rows appear only after the caller calls
	 * notifyDataSetChanged.
	 */
	public void addItems(ArrayList<MyBiddingBean2> morelist)
	{
		if(morelist != null && morelist.size() != 0)
		{
			list.addAll(morelist);
		}
	}
	
}
