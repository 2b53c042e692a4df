/*
 * Shows push messages with a body, a title, an unread dot, a short time and a selection box.
 * Tapping a message body marks it read both in the database, through DaoSQL, and in the list. The
 * adapter then redraws and opens the screen that MsgActivity.setGotoIntent builds from the
 * message's type, id and object id. The check box only flips the message's checked flag and does
 * not redraw.
 */
package com.belnerix.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnerix.app.MsgActivity;
import com.belnerix.app.R;
import com.belnerix.app.model.WazetransMsg;
import com.belnerix.app.sqlite.DaoSQL;

import java.util.List;

/**消息推送对应消息的Adp*/
public class SysMsgAdp extends BaseAdapter {

	private Context mCnt;
	/**
	 * Held by reference; getCount reads its size directly.
	 */
	private List<WazetransMsg> list ;	
	private int msgType;
	private DaoSQL dao = null;//数据库操作API
	
	public SysMsgAdp(Context _mCnt, List<WazetransMsg> _list, DaoSQL _dao){
		list = _list;
		mCnt = _mCnt;
		dao = _dao;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mCnt).inflate(R.layout.pomenu_item, null);
			holder = new ViewHolder();

			holder.bodyLL   = (LinearLayout) convertView.findViewById(R.id.bodyLL);
			holder.bodyTV   = (TextView) convertView.findViewById(R.id.bodyTV);
			holder.typeTV   = (TextView) convertView.findViewById(R.id.typeTV);
			holder.stateIV  = (ImageView) convertView.findViewById(R.id.stateIV);
			holder.timeTV   = (TextView) convertView.findViewById(R.id.timeTV);
			holder.delCB = (CheckBox) convertView.findViewById(R.id.delCB);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.bodyTV.setText(list.get(position).getBody());
		
		// Types larger than the msgType string array fall back to 7. Otherwise the type picks
		// array entry type minus 1, so type 1 uses the first entry, and that entry replaces a
		// blank title.
		int msgType = 7;
		String[] typeAry = mCnt.getResources().getStringArray(R.array.msgType);
		if (list.get(position).getMsgType() <= typeAry.length) {
			msgType = list.get(position).getMsgType();
		}
		// An index outside the array, such as one from a type of 0 or less, throws inside this
		// try; the exception is printed and the title is not set.
		try {
			String title = list.get(position).getTitle();
			if (title == null || title.equals("")) {
				title = typeAry[msgType-1];
			}
			holder.typeTV.setText(title);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//UnRead or Read?
		holder.stateIV.setVisibility(list.get(position).getState() == 0 ? View.VISIBLE : View.INVISIBLE);
		//Time 
		String time = list.get(position).getCreateTime();
		// For a time written as yyyy-MM-dd HH:mm:ss, characters 5 to 15 keep MM-dd HH:mm; a null
		// or shorter string leaves the field as it was.
		if (time != null && time.length() >= 16) {
			time = time.substring(5,16);
			holder.timeTV.setText(time);
		}
		
		holder.delCB.setChecked(list.get(position).isChecked());
		// The box shows its own toggle, so only the model flag is flipped here and no redraw is
		// needed.
		holder.delCB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				list.get(position).setChecked(!list.get(position).isChecked());
			}
		});
		
		//点击的listener
		holder.bodyLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WazetransMsg wzm = list.get(position);
				// Only unread messages (state 0) are written back; the database row is updated
				// first, then the in-memory copy, so both agree before the redraw.
				if (wzm.getState() == 0) {
					//更新为已读取
					dao.chgMsgStateByID(mCnt, wzm.get_id(), 1);
					list.get(position).setState(1);
				}
				//跳转到message 界面
				notifyDataSetChanged();
				// A null intent starts nothing, though the read state has already been saved.
				Intent i = MsgActivity.setGotoIntent(mCnt, wzm.getMsgType(), wzm.get_id(), wzm.getObjID());
				if (i != null) {
					mCnt.startActivity(i);
				}
			}
		});
		
		return convertView;
	}
	
	private final class ViewHolder {
		LinearLayout bodyLL;//外层的linear layout
		TextView  bodyTV;//消息内容
		TextView  typeTV;//消息类型
		ImageView stateIV;//消息是否已读取
		TextView  timeTV;//消息时间
		CheckBox  delCB;//是否已选中
	}
	
	
}
