package com.belnerix.app.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnerix.app.R;

/**
 * 两页ViewPager翻页时，选中页的标签文字变蓝、显示其下的指示图，另一页的变灰、隐藏指示图
 */
public class ViewPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

	private Context context;
	private TextView tabTV0, tabTV1;
	private ImageView selectIV0, selectIV1;

	public ViewPagerOnPageChangeListener(Context context, TextView tabTV0, TextView tabTV1,
			ImageView selectIV0, ImageView selectIV1) {
		this.context = context;
		this.tabTV0 = tabTV0;
		this.tabTV1 = tabTV1;
		this.selectIV0 = selectIV0;
		this.selectIV1 = selectIV1;
	}

	@Override
	public void onPageSelected(int index) {
		int on = context.getResources().getColor(R.color.lightblue);
		int off = context.getResources().getColor(R.color.gray_8D);
		tabTV0.setTextColor(index == 0 ? on : off);
		tabTV1.setTextColor(index == 1 ? on : off);
		selectIV0.setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);
		selectIV1.setVisibility(index == 1 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
