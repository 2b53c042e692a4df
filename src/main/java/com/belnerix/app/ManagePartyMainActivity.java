/*
 * Hosts two pages in a ViewPager, the party list from ManagePartyListFragment and
 * ManagePartyMsgListFragment, with two tab headers kept in step with the pager. The second page
 * opens first when the intent's joinNum extra is above zero. The pager and a foreground flag are
 * kept in public static fields that other classes can read while this screen exists.
 */
package com.belnerix.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.belnerix.app.adapter.MyFragmentPagerAdapter;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.MsgUtil;
import com.belnerix.app.util.ViewPagerOnPageChangeListener;
import com.belnerix.app.util.ViewPagerTabTextListener;

import java.util.ArrayList;

public class ManagePartyMainActivity extends FragmentActivity {
	/**
	 * True between onResume and onPause. It is set before the super calls.
	 */
	public static boolean isForeground = false;

	private ArrayList<Fragment> fragmentsList;

	public static ViewPager viewPager;

	private int tabID_def = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_party_main);

		// joinNum defaults to 0 when absent, so only a positive count changes the start page. For
		// example, joinNum 2 gives tabID_def 1, the second page.
		if (getIntent().getIntExtra("joinNum", 0) > 0) {
			tabID_def = 1;
		}
		// The pager must exist before the header listeners receive it and before setCurrentItem
		// selects the start page.
		initViewPager();

		MsgUtil.chgMsgState(this, getIntent());
		initViewPagerHeader("已审核", "待审核", viewPager);
		viewPager.setCurrentItem(tabID_def);
	}

	private void initViewPagerHeader(String headerText0, String headerText1,
			ViewPager _vp) {
		TextView tabTV0 = (TextView) findViewById(R.id.text0);
		TextView tabTV1 = (TextView) findViewById(R.id.text1);

		ImageView selectIV0 = (ImageView) findViewById(R.id.icTab0);
		ImageView selectIV1 = (ImageView) findViewById(R.id.icTab1);
		tabTV0.setText(headerText0);
		tabTV1.setText(headerText1);
		// Each header text jumps the pager to its own index, 0 or 1.
		tabTV0.setOnClickListener(new ViewPagerTabTextListener(0, _vp));
		tabTV1.setOnClickListener(new ViewPagerTabTextListener(1, _vp));

		_vp.setOnPageChangeListener(new ViewPagerOnPageChangeListener(this,
				tabTV0, tabTV1, selectIV0, selectIV1));

	}

	public void revert(View view) {
		// With backToMain true, MainActivity is started with CLEAR_TOP and NEW_TASK, so activities
		// above an existing MainActivity are removed. This screen finishes in every case.
		if (this.getIntent().hasExtra("backToMain")
				&& this.getIntent().getExtras().getBoolean("backToMain")) {
			Intent i = new Intent();
			i.setClass(this, MainActivity.class);
			// set the new task and clear flags
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
		finish();
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		fragmentsList = new ArrayList<Fragment>();
		Fragment mangePartyFragment = new ManagePartyListFragment();
		/* 将其添加到集合中 */
		fragmentsList.add(mangePartyFragment);
		fragmentsList.add(new ManagePartyMsgListFragment());

		// Page order follows fragmentsList: index 0 is the party list and index 1 is the message
		// list, matching tabID_def and the header indices.
		viewPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentsList));
	}

	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
		LogUtil.wzLog_i(getClass().getName(), "onResume");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
		LogUtil.wzLog_i(getClass().getName(), "onPause");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Drop the shared reference only if it still points at this screen's pager.
		if (viewPager == findViewById(R.id.vPager)) {
			viewPager = null;
		}
		super.onDestroy();
	}
}
