/*
 * Lists sub-user records with avatar, member-level icon, name, party type and join date, in one of
 * two modes fixed at construction. In check-box mode, tapping a row's box selects that user alone;
 * the adapter tracks this with mLastClickPos and redraws every row from each SubUserInfo's checked
 * flag. Otherwise the box is hidden, and tapping the row opens MyCar_SubPartyList with the user's
 * party id, name and type. Avatars load asynchronously and reach their row through userLV's lookup
 * by URL tag.
 */
package com.belnerix.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnerix.app.Constants;
import com.belnerix.app.MyCar_SubPartyList;
import com.belnerix.app.R;
import com.belnerix.app.model.SubUserInfo;
import com.belnerix.app.util.AsyncImageLoader;
import com.belnerix.app.util.AsyncImageLoader.ImageCallback;
import com.belnerix.app.util.CommonUtils;
import com.belnerix.app.util.LogUtil;

import java.util.ArrayList;

/**个人会员的用户列表*/
public class SubUserAdp extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Held by reference; addNewItems appends to this same list, and getCount treats a null list as
	 * empty.
	 */
	private ArrayList<SubUserInfo> list;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Stays true when the constructor without needCheckBox is used.
	 */
	private boolean needChk = true;// 是否需要多选框
	/**
	 * Used to start MyCar_SubPartyList when a row is clicked.
	 */
	private Context mCnt;
	private ListView userLV;
	
	public SubUserAdp(Context context, ArrayList<SubUserInfo> _list, ListView _userLV) {
		this.list = _list;
		inflater = LayoutInflater.from(context);
		asyncImageLoader = new AsyncImageLoader();
		mCnt = context;
		userLV = _userLV;
	}
	
	/** 需要判断是否显示多选框 */
	public SubUserAdp(Context context, ArrayList<SubUserInfo> _list, boolean needCheckBox, ListView _userLV) {
		this.needChk = needCheckBox;
		this.list = _list;
		inflater = LayoutInflater.from(context);
		asyncImageLoader = new AsyncImageLoader();
		mCnt = context;
		userLV = _userLV;
	}
	
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public SubUserInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = inflater.inflate(R.layout.party_base_info_item, null);
			viewHolder.itemRL           = (RelativeLayout) convertView.findViewById(R.id.itemRL);
			viewHolder.logoIV           = (ImageView) convertView.findViewById(R.id.logo);
			viewHolder.lvIV             = (ImageView) convertView.findViewById(R.id.lvIV);
			viewHolder.nameTV           = (TextView) convertView.findViewById(R.id.nameTV);
			viewHolder.partyTypeTV      = (TextView) convertView.findViewById(R.id.partyTypeTV);
			viewHolder.jointimeTV       = (TextView) convertView.findViewById(R.id.jointimeTV);
			viewHolder.selectedCB       = (CheckBox) convertView.findViewById(R.id.selectCB);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The level icon is reset on every bind, and cleared for low scores, so a recycled row
		// never keeps an earlier user's level.
		this.freshMemberLvByScore(list.get(position).getSysScore(), viewHolder.lvIV);
		viewHolder.nameTV.setText(list.get(position).getUsername());
		viewHolder.partyTypeTV.setText(CommonUtils.getPartyTypeCH(list.get(position).getPartyType()));
		viewHolder.jointimeTV.setText("加盟日期：" + list.get(position).getJoinTime());
		//checkbox
		LogUtil.wzLog_i("SubParty", "checked value=" + list.get(position).isChecked());
		viewHolder.selectedCB.setChecked(list.get(position).isChecked());
		
		// 加载头像图片(下载or读取图片缓存)
		ImageView imageView = viewHolder.logoIV;
		String picUrl = list.get(position).getHeadImg();
		if (picUrl != null && !picUrl.equals("")) {
			// The full URL is used as the tag so that userLV.findViewWithTag in the callback can
			// match this view.
			imageView.setTag(Constants.SERVER_PROJECT_URL + picUrl);
			// 初始化异步加载图片
			Drawable cacheImage = asyncImageLoader.loadDrawable(Constants.SERVER_PROJECT_URL + picUrl, new ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					ImageView imageViewByTag = (ImageView) userLV.findViewWithTag(imageUrl);
					if (imageViewByTag != null && imageDrawable != null) {
						imageViewByTag.setImageDrawable(imageDrawable);
					}
				}
			});
			// 如果返回为null则是默认图片
			if (cacheImage == null) {
				imageView.setImageResource(R.drawable.user_center_user_pic_default);
			} else {
				imageView.setImageDrawable(cacheImage);
			}
		} else {
			// The tag is cleared so a download still pending for this recycled view's former URL
			// finds no view.
			imageView.setTag(null);
			imageView.setImageResource(R.drawable.user_center_user_pic_default);
		}
		
		//设置点击事件监听器
		if (needChk) {
			// needChk is fixed per adapter, so every row takes the same branch.
			viewHolder.selectedCB.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LogUtil.wzLog_i("SubParty", "mLastPos=" + mLastClickPos + ";position=" + position);
					// Single selection: the first click checks the row; another click on the
					// last-clicked row toggles it; a click on a different row unchecks the last
					// one and checks the new one. For example, clicks on rows 2, 5, 5 leave row 2
					// off, then turn row 5 on and off again.
					boolean mChked = list.get(position).isChecked();
					if (mLastClickPos == -1) {
						mLastClickPos = position;
						list.get(position).setChecked(true);
					} else {
						if (mLastClickPos == position) {
							list.get(position).setChecked(mChked ? false : true);
						} else {
							list.get(mLastClickPos).setChecked(false);
							list.get(position).setChecked(true);
							mLastClickPos = position;
						}
					}
					// The rebind sets every visible box from the model, which overrides the toggle
					// the check box made on its own.
					notifyDataSetChanged();
				}
			});
		}else{
			viewHolder.selectedCB.setVisibility(View.GONE);
			// A new listener is created on each bind so it captures this row's current position.
			viewHolder.itemRL.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.putExtra("partyId", list.get(position).getPartyId());
					i.putExtra("partyName", list.get(position).getUsername());
					i.putExtra("partyType", list.get(position).getPartyType());
					i.setClass(mCnt, MyCar_SubPartyList.class);
					mCnt.startActivity(i);
				}
			});
		}
		
		return convertView;
	}
	
	/**
	 * Thresholds are read in ascending order. A score above [0] and up to [1] gives lv2, up to [2]
	 * gives lv3, up to [3] gives lv4, and above [3] gives lv5. At or below [0], the image is
	 * cleared.
	 */
	public void freshMemberLvByScore(int score, ImageView lvIV){
		
		// USER_SUM_SCORE_FOR_LV needs at least four entries, because indexes 0 to 3 are read.
		if (score > Constants.USER_SUM_SCORE_FOR_LV[0]) {
			if (score <= Constants.USER_SUM_SCORE_FOR_LV[1]) {
				lvIV.setImageResource(R.drawable.member_icon_lv2);
			} else if (score <= Constants.USER_SUM_SCORE_FOR_LV[2]) {
				lvIV.setImageResource(R.drawable.member_icon_lv3);
			} else if (score <= Constants.USER_SUM_SCORE_FOR_LV[3]) {
				lvIV.setImageResource(R.drawable.member_icon_lv4);
			} else {
				lvIV.setImageResource(R.drawable.member_icon_lv5);
			}
		} else {
			lvIV.setImageDrawable(null);
		}
		
	}
	//上次点击的position
	private int mLastClickPos = -1;
	
	/** ViewHolder */
	class ViewHolder {
		public RelativeLayout itemRL;//整体的listview的Item
		public ImageView logoIV;//企业logo
		public ImageView lvIV;//会员等级
		public TextView  nameTV;//企业名称
		public TextView  partyTypeTV;//企业类型
		public TextView  jointimeTV;//加盟日期
		public CheckBox selectedCB;//是否选中

	}
		
	/**
	 * 添加条目
	 */
	public void addNewItems(ArrayList<SubUserInfo> _list) {
		// Null or empty input leaves the list unchanged. No notifyDataSetChanged is called here,
		// so the caller must call it for new rows to appear.
		if (_list == null || _list.size() == 0) {

		} else {
			list.addAll(_list);
		}
	}
		
}
