package com.belnerix.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.belnerix.app.R;

import java.util.List;

/**
 * Nearby places as a list: each row wears the same letter mark as the place's marker on the map
 * (A to J, J for all after the tenth), its name, address and phone, with a button that opens the
 * dialer on the phone number when there is one.
 */
public class NearbyPoiAdp extends BaseAdapter {
	private static final int[] MARKS = { R.drawable.icon_marka, R.drawable.icon_markb, R.drawable.icon_markc,
			R.drawable.icon_markd, R.drawable.icon_marke, R.drawable.icon_markf, R.drawable.icon_markg,
			R.drawable.icon_markh, R.drawable.icon_marki, R.drawable.icon_markj };

	private List<PoiItem> list;
	private Context mCnt;
	private LayoutInflater inflater;

	public NearbyPoiAdp(Context context, List<PoiItem> _list) {
		this.mCnt = context;
		this.list = _list;
		this.inflater = LayoutInflater.from(context);
	}

	public void refreshListView(List<PoiItem> _list) {
		this.list = _list;
		notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.nearby_poi_item, parent, false);
			holder = new ViewHolder();
			holder.mkIV = (ImageView) convertView.findViewById(R.id.mkIV);
			holder.titleTV = (TextView) convertView.findViewById(R.id.titleTV);
			holder.addrTV = (TextView) convertView.findViewById(R.id.addrTV);
			holder.telTV = (TextView) convertView.findViewById(R.id.telTV);
			holder.telBtn = (Button) convertView.findViewById(R.id.telBtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PoiItem pi = list.get(position);
		holder.mkIV.setImageResource(MARKS[Math.min(position, MARKS.length - 1)]);
		holder.titleTV.setText(pi.getTitle());
		holder.addrTV.setText(pi.getSnippet());
		final String tel = pi.getTel();
		if (tel != null && !tel.equals("")) {
			holder.telTV.setText(tel);
			holder.telBtn.setVisibility(View.VISIBLE);
			holder.telBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_DIAL only fills in the number; the user places the call.
					mCnt.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + tel)));
				}
			});
		} else {
			holder.telTV.setText("暂无商家电话");
			holder.telBtn.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView mkIV;
		TextView titleTV;
		TextView addrTV;
		TextView telTV;
		Button telBtn;
	}
}
