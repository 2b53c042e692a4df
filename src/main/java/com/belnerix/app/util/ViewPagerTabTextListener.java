/*
 * Click listener that moves a ViewPager to the page index fixed at construction, so a tab label
 * can select its page.
 */
package com.belnerix.app.util;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ViewPagerTabTextListener implements View.OnClickListener {
	private int index = 0;
	private ViewPager vpPager;

	public ViewPagerTabTextListener(int index, ViewPager vpPager) {
		this.index = index;
		this.vpPager = vpPager;
	}

	@Override
	public void onClick(View v) {
		vpPager.setCurrentItem(index);
	}

}
