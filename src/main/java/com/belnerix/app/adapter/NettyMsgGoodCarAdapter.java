/*
 * Binds a list of NettyMsg records to rows of a list view, reusing one row layout per item through
 * a view holder. The constructor loads and sizes the icon drawables once. getView splits each
 * message's pipe-delimited text into name, start and end fields, and picks type and status visuals
 * from its codes. setCheckedModel switches checkbox display for every row and redraws them. The
 * listener given to setClickListener is attached to each row's offer button during getView, so it
 * should be set before rows are drawn.
 */
package com.belnerix.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnerix.app.R;
import com.belnerix.greendao.NettyMsg;

import java.util.List;

/**
 * 货栈车栈
 * 信息列表
 */
public class NettyMsgGoodCarAdapter extends BaseAdapter {

	private List<NettyMsg> nettyMsgs;
	private LayoutInflater inflater;
	/**
	 * When true, every row shows its checkbox; change it through setCheckedModel so visible rows
	 * are rebound.
	 */
	private boolean checkedModel = false;
	/**
	 * Shared by all offer buttons; while null, the buttons get no click handling.
	 */
	private View.OnClickListener clickListener;

	Drawable drawableGood;
	Drawable drawableCar;
	Drawable offerOver;
	Drawable offerIng;
	Drawable offerFailed;

	public NettyMsgGoodCarAdapter(Context context,List<NettyMsg> nettyMsgs) {
		super();
		this.nettyMsgs = nettyMsgs;
		inflater = LayoutInflater.from(context);
		drawableGood = context.getResources().getDrawable(R.drawable.netty_msg_good_icon);
		drawableCar = context.getResources().getDrawable(R.drawable.netty_msg_car_icon);
		// Bounds are required because setCompoundDrawables draws a drawable without bounds at zero
		// size; here each drawable's minimum size is used.
		drawableGood.setBounds(0, 0, drawableGood.getMinimumWidth(), drawableGood.getMinimumHeight());
		drawableCar.setBounds(0, 0, drawableCar.getMinimumWidth(), drawableCar.getMinimumHeight());
		offerOver= context.getResources().getDrawable(R.drawable.netty_msg_offer_over);
		offerOver.setBounds(0, 0, offerOver.getMinimumWidth(), offerOver.getMinimumHeight());
		
		offerIng= context.getResources().getDrawable(R.drawable.netty_msg_offer_ing);
		offerIng.setBounds(0, 0, offerIng.getMinimumWidth(), offerIng.getMinimumHeight());
		
		offerFailed= context.getResources().getDrawable(R.drawable.netty_msg_offer_failed);
		offerFailed.setBounds(0, 0, offerFailed.getMinimumWidth(), offerFailed.getMinimumHeight());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final NettyMsg nettyMsg = nettyMsgs.get(position);
		ViewHolder holder;
		// A recycled row keeps its holder in the view tag, so every field below must be reset on
		// each call or a previous message's state stays visible.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.netty_msg_good_car_list_item, null);
			
			holder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
			holder.startTv = (TextView) convertView.findViewById(R.id.startTv);
			holder.endTv = (TextView) convertView.findViewById(R.id.endTv);
			holder.netty_msg_new_img = (ImageView) convertView.findViewById(R.id.netty_msg_new_img);
			holder.msgCheckBox = (CheckBox) convertView.findViewById(R.id.msgCheckBox);
			holder.netty_msg_tyep_btn = (Button) convertView.findViewById(R.id.netty_msg_tyep_btn);
			holder.msgStateTv = (TextView) convertView.findViewById(R.id.msgStateTv);
			holder.offerBtn = (Button) convertView.findViewById(R.id.offerBtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The text must have at least four '|' parts, otherwise indexing throws. For example,
		// "A|B|X|Y" gives name "AB", start "X" and end "Y".
		String info[] = nettyMsg.getBc().split("\\|");
		holder.timeTv.setText(nettyMsg.getSt());

		holder.nameTv.setText(info[0] + info[1]);
		holder.startTv.setText(info[2]);
		holder.endTv.setText(info[3]);

		if (nettyMsg.getFlag() == 1) {
			holder.netty_msg_new_img.setVisibility(View.VISIBLE);
		} else {
			holder.netty_msg_new_img.setVisibility(View.GONE);
		}

		if (checkedModel) {
			holder.msgCheckBox.setVisibility(View.VISIBLE);
		} else {
			holder.msgCheckBox.setVisibility(View.GONE);
		}

		holder.msgCheckBox.setChecked(nettyMsg.isChecked());

		// Only "1" marks a vehicle request with the car icon; any other value, null included, is
		// shown as a goods source.
		if ("1".equals(nettyMsg.getM())) {
			holder.netty_msg_tyep_btn.setText("求车");
			holder.netty_msg_tyep_btn.setBackgroundResource(R.drawable.netty_msg_type_car);
			holder.nameTv.setCompoundDrawables(drawableCar, null, null, null);
		}else {
			holder.netty_msg_tyep_btn.setText("货源");
			holder.netty_msg_tyep_btn.setBackgroundResource(R.drawable.netty_msg_type_good);
			holder.nameTv.setCompoundDrawables(drawableGood, null, null, null);
		}

		holder.msgStateTv.setText(getMsgState(nettyMsg.getState()));
		// Colour and icon follow the same grouping as getMsgState: 1 or 10 red with the
		// in-progress icon, 2, 5 or 6 green with the finished icon, anything else or null grey
		// with the failed icon.
		if (nettyMsg.getState()!=null) {
			if (nettyMsg.getState() == 1 || nettyMsg.getState() == 10) {
				holder.msgStateTv.setCompoundDrawables(offerIng, null, null, null);
				holder.msgStateTv.setTextColor(Color.RED);
			} else if (nettyMsg.getState() == 2 || nettyMsg.getState() == 5 || nettyMsg.getState() == 6) {
				holder.msgStateTv.setCompoundDrawables(offerOver, null, null, null);
				holder.msgStateTv.setTextColor(Color.rgb(3, 146, 20));
			}else {
				holder.msgStateTv.setCompoundDrawables(offerFailed, null, null, null);
				holder.msgStateTv.setTextColor(Color.LTGRAY);
			}
		}else {
			holder.msgStateTv.setCompoundDrawables(offerFailed, null, null, null);
			holder.msgStateTv.setTextColor(Color.LTGRAY);
		}
		

		// The null check comes first so the Integer comparisons never unbox null. The button shows
		// only for null, 1 or 10, and a nonzero offer disables it as already quoted.
		if (nettyMsg.getState() == null || nettyMsg.getState() == 1 || nettyMsg.getState() == 10) {
			holder.offerBtn.setVisibility(View.VISIBLE);
			if (nettyMsg.getOffer() == null || nettyMsg.getOffer() == 0) {
				holder.offerBtn.setText("报价");
				holder.offerBtn.setEnabled(true);
			}else {
				holder.offerBtn.setText("已报价");
				holder.offerBtn.setEnabled(false);
			}
		}else {
			holder.offerBtn.setVisibility(View.GONE);
		}
		
		
		
		// The tag lets the single shared listener find which message was clicked through the
		// view's getTag.
		holder.offerBtn.setTag(nettyMsg);
		holder.offerBtn.setOnClickListener(clickListener);

		return convertView;
	}

	@Override
	public int getCount() {
		return nettyMsgs == null ? 0 : nettyMsgs.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the NettyMsg, so callers needing the message must index
		// the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public boolean isCheckedModel() {
		return checkedModel;
	}

	/**
	 * Rebinding all rows makes the checkboxes appear or disappear at once.
	 */
	public void setCheckedModel(boolean checkedModel) {
		this.checkedModel = checkedModel;
		this.notifyDataSetChanged();

	}

	public View.OnClickListener getClickListener() {
		return clickListener;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	class ViewHolder {
		TextView nameTv;// 指定格式显示的文字
		TextView timeTv;// 指定格式+时间
		ImageView netty_msg_new_img;// new的图片显示
		CheckBox msgCheckBox;// 複選框顯示文字
		Button netty_msg_tyep_btn;
		TextView startTv;
		TextView endTv;
		TextView msgStateTv;// 状态
		Button offerBtn;// 报价

	}

	/**
	 * Null maps to "查询中", 1 and 10 to bidding, 2, 5 and 6 to ended, and 3 and 4 to expired. Any
	 * other value, such as 0 or 7, reads "新发布" yet still gets the grey failed styling in getView.
	 */
	private String getMsgState(Integer state) {
		String msgState = "查询中";
		if (state==null) {
			return msgState;
		}
		switch (state) {
		case 1:
			msgState = "竞价中";
			break;
		case 2:
			msgState = "竞价结束";
			break;
		case 3:
			msgState = "已失效";
			break;
		case 4:
			msgState = "已失效";
			break;
		case 5:
			msgState = "竞价结束";
			break;
		case 6:
			msgState = "竞价结束";
			break;
		case 10:
			msgState = "竞价中";
			break;
		default:
			msgState = "新发布";
			break;
		}
		return msgState;
	}
}
