package com.belnerix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.belnerix.app.BaseActivity;
import com.belnerix.app.Constants;
import com.belnerix.app.R;
import com.belnerix.app.model.MyLogisticsCircleMsgBean;

import java.util.List;

/**
 * 物流圈消息列表适配器: each row shows the party's picture, name, the party it belongs to, its
 * phone and the time. The context must be a BaseActivity, whose image loader fetches the
 * pictures.
 */
public class MyLogisticsCircleMsgListAdp extends BaseAdapter {

	private List<MyLogisticsCircleMsgBean> list = null;
	private LayoutInflater inflater = null;
	private Context mCnt = null;

	public MyLogisticsCircleMsgListAdp(List<MyLogisticsCircleMsgBean> msg_list, Context context) {
		this.list = msg_list;
		this.mCnt = context;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_logistics_circle_msg_list_item, null);
			holder = new ViewHolder();
			holder.image_head = (ImageView) convertView.findViewById(R.id.party_head_img);
			holder.text_applyName = (TextView) convertView.findViewById(R.id.text_applyName_ID);
			holder.text_applyBelongs = (TextView) convertView.findViewById(R.id.text_applyBelongs_ID);
			holder.text_applyPhone = (TextView) convertView.findViewById(R.id.text_applyPhone_ID);
			holder.text_applyTime = (TextView) convertView.findViewById(R.id.text_applyTime_ID);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyLogisticsCircleMsgBean bean = list.get(position);
		holder.text_applyName.setText(bean.getPartyName());
		holder.text_applyBelongs.setText(bean.getParentpartyName());
		holder.text_applyPhone.setText(bean.getMobileNumber());
		holder.text_applyTime.setText(bean.getRegtime());
		if (bean.getPicUrl() != null) {
			// Backslashes are stripped from the picture path before it is appended to the server URL.
			String headString = Constants.SERVER_PROJECT_URL + bean.getPicUrl().replaceAll("\\\\", "");
			((BaseActivity) mCnt).imageLoader.init(ImageLoaderConfiguration.createDefault(mCnt));
			((BaseActivity) mCnt).imageLoader.displayImage(headString, holder.image_head,
					((BaseActivity) mCnt).options, ((BaseActivity) mCnt).animateFirstListener);
		} else {
			holder.image_head.setImageResource(R.drawable.user_center_user_pic_default);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView image_head;
		TextView text_applyName;
		TextView text_applyBelongs;
		TextView text_applyPhone;
		TextView text_applyTime;
	}
}
