package com.belnerix.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * 添加通讯录成员到我的圈子适配器（未选好友时的占位图）
 */

public class AddContactsToCircleGridAdp_one extends BaseAdapter {
	private int dimens;
	private Context context;
	int[] imageIDs;

	public AddContactsToCircleGridAdp_one(Context context, int[] imageIDs) {
		this.context = context;
		this.imageIDs = imageIDs;
	}

	@Override
	public int getCount() {
		return imageIDs.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 图片大小按屏幕宽度决定
		dimens = adjustFontSize(context);
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(new AbsListView.LayoutParams(dimens, dimens));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageResource(imageIDs[position]);
		return imageView;
	}

	/**
	 * context must be an Activity because of the cast below. Uses the same sizes as
	 * AddContactsToCircleGridAdp_two, so the placeholder matches the chosen friends' pictures.
	 */
	private int adjustFontSize(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		if (width <= 240) {
			return 20;
		} else if (width <= 320) {
			return 40;
		} else if (width <= 480) {
			return 60;
		} else if (width <= 540) {
			return 70;
		} else if (width <= 800) {
			return 80;
		}
		return 100;
	}

}
