/*
 * Builds one grid cell per entry of the bitmap array, with the image stacked above a small name
 * label. getView makes a new vertical LinearLayout on every call and does not reuse convertView.
 * It sizes the square image from the screen width through adjustFontSize, which reads display
 * metrics through the Context, so that Context must be an Activity.
 */
package com.belnerix.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 添加通讯录成员到我的圈子适配器
 */

public class AddContactsToCircleGridAdp_two extends BaseAdapter {
	private int dimens;
	private Context context;
	Bitmap[] imageIDs;
	String[] names;

	public AddContactsToCircleGridAdp_two(Context context, Bitmap[] imageIDs, String[] names) {
		this.context = context;
		this.imageIDs = imageIDs;
		this.names = names;
	}

	@Override
	public int getCount() {
		// The count comes from the bitmap array alone, so names must hold at least as many
		// entries, or getView throws ArrayIndexOutOfBoundsException for the later positions.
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
		LinearLayout imageLayout = new LinearLayout(context);
		imageLayout.setOrientation(LinearLayout.VERTICAL);

		// The size is recomputed for every cell and stored in the field, which only holds the
		// value most recently computed.
		dimens = adjustFontSize(context);
		// 设置图片
		ImageView imageView = new ImageView(context);
		// 图片大小按屏幕宽度决定
		imageView.setLayoutParams(new AbsListView.LayoutParams(dimens,dimens));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// 给ImageView设置对应的图片
		imageView.setImageBitmap(imageIDs[position]);
		imageLayout.addView(imageView);

		// 设置文字
		TextView mTextView = new TextView(context);
		// setTextSize with a bare number uses scaled pixels (sp), so the label follows the user's
		// font scale.
		mTextView.setTextSize(10);
		mTextView.setText(names[position]);
		imageLayout.addView(mTextView);
		return imageLayout;
	}

	/**
	 * Maps screen width in pixels to the image side length. For example, a width of 720 fails the
	 * 240, 320, 480 and 540 tests and matches the 800 test, so the side is 80. Any width above 800
	 * gives 100. The cast throws ClassCastException if the context is not an Activity.
	 */
	private int adjustFontSize(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		int dimens;
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		if (width <= 240) {
			// QVGA
			dimens = 20;
		} else if (width <= 320) {
			dimens = 40;
		} else if (width <= 480) {
			dimens = 60;
		} else if (width <= 540) {
			dimens = 70;
		} else if (width <= 800) {
			dimens = 80;
		} else {
			dimens = 100;
		}
		return dimens;
	}

}
