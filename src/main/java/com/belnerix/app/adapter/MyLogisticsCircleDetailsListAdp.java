/*
 * Lists the members of one logistics circle, each row showing the party name (with 创建人 appended
 * when it equals firstPartyName), phone, an address, a type label and an avatar, plus a selection
 * checkbox. Checked state lives in a static map from row position to Boolean, shared by every
 * instance and read back in getView; code outside the adapter reaches it through getIsSelected and
 * setIsSelected. Each new adapter replaces that map and fills it with false for the starting rows,
 * while updateData swaps the list without touching it.
 */
package com.belnerix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.belnerix.app.BaseActivity;
import com.belnerix.app.Constants;
import com.belnerix.app.R;
import com.belnerix.app.model.PartyBase;

import java.util.HashMap;
import java.util.List;

public class MyLogisticsCircleDetailsListAdp extends BaseAdapter {

	/**
	 * Compared by equals with each party name to mark the creator row; null matches no row.
	 */
	private String firstPartyName = null;

	private boolean beFromPubGoods;

	private String type;

	private List<PartyBase> list = null;
	private LayoutInflater inflater = null;
	private Context mCnt = null;
	/**
	 * Static, so a second adapter's constructor discards the selections held for the first.
	 */
	private static HashMap<Integer, Boolean> isSelected;

	public MyLogisticsCircleDetailsListAdp(String mfirstPartyName, boolean mbeFromPubGoods, String mtype, Context context, List<PartyBase> mlist) {

		this.firstPartyName = mfirstPartyName;
		this.beFromPubGoods = mbeFromPubGoods;
		this.type = mtype;
		this.list = mlist;
		this.mCnt = context;
		this.inflater = LayoutInflater.from(mCnt);
		isSelected = new HashMap<Integer, Boolean>();
		// 初始化数据
		initDate();
	}

	/**
	 * Puts one false entry for each position from 0 to size-1; an empty list leaves the map empty.
	 */
	private void initDate() {
		for (int i = 0; i < list.size(); i++) {
			getIsSelected().put(i, false);
		}
	}

	/**
	 * Positions beyond the old list size get no map entry and so show unchecked; the caller still
	 * has to call notifyDataSetChanged.
	 */
	public void updateData(List<PartyBase> mlist) {
		this.list = mlist;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		MyLogisticsCircleDetailsListAdp.isSelected = isSelected;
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

	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.my_logistics_circle_details_list_item, null);

			holder.text_circle_detailsname = (TextView) convertView.findViewById(R.id.party_name_tv);
			holder.text_circle_detailstype = (TextView) convertView.findViewById(R.id.party_type_tv);
			holder.image_circle_detailshead = (ImageView) convertView.findViewById(R.id.party_head_img);
			holder.text_circle_detailstime = (TextView) convertView.findViewById(R.id.link_telephone_tv);
			holder.text_circle_detailsaddress = (TextView) convertView.findViewById(R.id.party_address_tv);
			holder.cb = (CheckBox) convertView.findViewById(R.id.ck_select);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The checkbox is hidden only when beFromPubGoods is false and the circle type string is
		// "0".
		if (!beFromPubGoods) {
			if (type != null && type.equals("0")) {
				holder.cb.setVisibility(View.GONE);
			}
		}

		TextView text_circle_detailsname = holder.text_circle_detailsname;
		TextView text_circle_detailstype = holder.text_circle_detailstype;
		ImageView image_circle_detailshead = holder.image_circle_detailshead;
		TextView text_circle_detailstime = holder.text_circle_detailstime;
		TextView text_circle_detailsaddress = holder.text_circle_detailsaddress;

		if (list.get(position).getPartyName().equals(firstPartyName)) {
			text_circle_detailsname.setText(list.get(position).getPartyName() + "(创建人)");
		} else {
			text_circle_detailsname.setText(list.get(position).getPartyName());
		}

		text_circle_detailstime.setText(list.get(position).getMobileNumber());

		// This local int shadows the String field type, so from here on type is the party's
		// numeric type, not the circle type tested above; getPartyType must parse as a decimal
		// integer, e.g. "9" becomes 9.
		int type = Integer.valueOf(list.get(position).getPartyType());

		// Types 6 and 9 show the owner address; every other type shows the plain address.
		if (type == 6 || type == 9) {
			text_circle_detailsaddress.setText(list.get(position).getOwnerAddress());
		} else {
			text_circle_detailsaddress.setText(list.get(position).getAddress());
		}

		// Known types map to fixed Chinese labels; any other number, such as 4, is shown as its
		// digits.
		switch (type) {
		case 1:
			holder.text_circle_detailstype.setText("物流园区");
			break;
		case 2:
			holder.text_circle_detailstype.setText("物流公司");
			break;
		case 3:
			holder.text_circle_detailstype.setText("车队");
			break;
		case 5:
			holder.text_circle_detailstype.setText("个人车主");
			break;
		case 6:
			holder.text_circle_detailstype.setText("个人货主");
			break;
		case 9:
			holder.text_circle_detailstype.setText("企业货主");
			break;
		default:
			holder.text_circle_detailstype.setText(String.valueOf(type));
			break;
		}

		// The server base URL is prefixed to whatever getPicUrl returns, with no empty check here.
		String headString = Constants.SERVER_PROJECT_URL + list.get(position).getPicUrl();
		((BaseActivity) mCnt).imageLoader.init(ImageLoaderConfiguration.createDefault(mCnt));
		((BaseActivity) mCnt).imageLoader.displayImage(headString, image_circle_detailshead, ((BaseActivity) mCnt).options, ((BaseActivity) mCnt).animateFirstListener);

		// A position without an entry is shown unchecked.
		try {
			holder.cb.setChecked(Boolean.TRUE.equals(getIsSelected().get(position)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public class ViewHolder {
		public TextView text_circle_detailsname;
		public TextView text_circle_detailstype;
		public ImageView image_circle_detailshead;
		public TextView text_circle_detailstime;
		public TextView text_circle_detailsaddress;
		public CheckBox cb;
	}
}
