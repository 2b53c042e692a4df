/*
 * Shows the members of a logistics circle as rows holding a name and a head image. getView reuses
 * rows through a ViewHolder tag. It builds each image URL from the server base and the member's
 * picture path, then loads it with the image loader, options and listener held by the hosting
 * BaseActivity. The member list passed to the constructor is shown by reference.
 */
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
import com.belnerix.app.model.MyLogisticsCircleMemberBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我申请加入的物流圈成员
 * */
public class JoinLogisticsCircleMemberListAdp extends BaseAdapter {

	/**
	 * The initial empty list is always replaced by the constructor's argument.
	 */
	private List<MyLogisticsCircleMemberBean> mylogisticscirclemsgBeans = new ArrayList<MyLogisticsCircleMemberBean>();
	private LayoutInflater inflater;
	private Context mCnt;

	public JoinLogisticsCircleMemberListAdp(
			List<MyLogisticsCircleMemberBean> mylogisticscirclemsg_list,
			Context context) {
		mylogisticscirclemsgBeans = mylogisticscirclemsg_list;
		mCnt = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mylogisticscirclemsgBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mylogisticscirclemsgBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView text_jlcmname;
		ImageView image_jlcmhead;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.join_logistics_circle_member_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.text_jlcmname = (TextView) convertView
					.findViewById(R.id.text_jlcmname_ID);
			viewHolder.image_jlcmhead = (ImageView) convertView
					.findViewById(R.id.image_jlcmhead_ID);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.text_jlcmname.setText(mylogisticscirclemsgBeans
				.get(position).getPartyName());
		// Each backslash is stripped from the path before it is appended to the server base:
		// "img\/a.png" becomes "img/a.png". getPicUrl must not be null.
		String headString = Constants.SERVER_PROJECT_URL
				+ mylogisticscirclemsgBeans.get(position).getPicUrl()
						.replaceAll("\\\\", "");
		((BaseActivity) mCnt).imageLoader.init(ImageLoaderConfiguration
				.createDefault(mCnt));
		((BaseActivity) mCnt).imageLoader.displayImage(headString,
				viewHolder.image_jlcmhead, ((BaseActivity) mCnt).options,
				((BaseActivity) mCnt).animateFirstListener);
		return convertView;
	}

}
