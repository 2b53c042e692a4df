package com.belnerix.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnerix.app.adapter.AdbanAdapter;
import com.belnerix.app.model.AdbanBean;
import com.belnerix.app.widget.FunGudeGallery;

import java.util.ArrayList;

/**
 * 首次运行(或升级后)的功能引导：几张介绍图左右翻看，下方小圆点指示当前页，
 * 看到最后一张时出现“立即体验”，进入主界面
 */
public class FunGuide extends Activity {

	private int[] guideImgs = { R.drawable.fun1, R.drawable.fun2, R.drawable.fun3 };
	private FunGudeGallery guideFGG;
	private LinearLayout pointLL;
	private Button enterBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.funguide);
		guideFGG = (FunGudeGallery) findViewById(R.id.image_wall_gallery);
		pointLL = (LinearLayout) findViewById(R.id.gallery_point_linear);
		enterBtn = (Button) findViewById(R.id.enterBtn);

		ArrayList<AdbanBean> list = new ArrayList<AdbanBean>();
		LinearLayout.LayoutParams pointLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		pointLayoutParams.leftMargin = 10;
		for (int resId : guideImgs) {
			AdbanBean ab = new AdbanBean();
			ab.setResId(resId);
			list.add(ab);
			ImageView pointView = new ImageView(this);
			pointView.setBackgroundResource(R.drawable.p_off);
			pointLL.addView(pointView, pointLayoutParams);
		}
		guideFGG.setAdapter(new AdbanAdapter(list, this));
		guideFGG.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				for (int i = 0; i < pointLL.getChildCount(); i++) {
					pointLL.getChildAt(i).setBackgroundResource(i == pos ? R.drawable.p_on : R.drawable.p_off);
				}
				// 最后一张才显示进入按钮
				enterBtn.setVisibility(pos == guideImgs.length - 1 ? View.VISIBLE : View.INVISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		enterBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FunGuide.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
}
