/*
 * Pull-to-refresh header that slides a car image across the screen as the user pulls and, while
 * refreshing, runs two road animations behind it. The constructor puts the road layout at child
 * index 0 so it draws beneath the library's own views, loads both animations once, and caches the
 * screen width and half the car width in pixels. onPullImpl and refreshingImpl both place the car
 * from those two numbers, and resetImpl stops every animation. The nested ListView is how a list
 * gets this header and footer.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.R;

public class LoadingLayoutRunningCar extends LoadingLayout {

	Animation animation;
	Animation animation2;
	/**
	 * width is the default display's width in pixels; imgWith is half of 60 dp in pixels, the
	 * offset that centres a 60 dp car on a point.
	 */
	int width, imgWith;

	public LoadingLayoutRunningCar(Context context,
			com.handmark.pulltorefresh.library.PullToRefreshBase.Mode mode,
			com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation scrollDirection,
			TypedArray attrs) {
		
		super(context, mode, scrollDirection, attrs);
		// The road (loading_road_img, loading_road_img2) lies behind the library's header.
		addView(LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical_mine, this, false), 0);
		animation = AnimationUtils.loadAnimation(context,
				R.anim.loading_road_translate);
		animation2 = AnimationUtils.loadAnimation(context,
				R.anim.loading_road_translate2);
		
		WindowManager wm = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);

		width = wm.getDefaultDisplay().getWidth();

		float scale = context.getResources().getDisplayMetrics().density;

		// The cast rounds before the integer halving: at density 2.0, (int)(120.5) is 120, halved
		// to 60.
		imgWith = (int) (60.0f * scale + 0.5f) / 2;

	}

	@Override
	protected int getDefaultDrawableResId() {
		return R.drawable.loading_car_animation;
	}

	@Override
	protected void onLoadingDrawableSet(Drawable imageDrawable) {
		Log.d("LoadingLayoutMine", "onLoadingDrawableSet:" + imageDrawable);
	}

	@Override
	protected void onPullImpl(float scaleOfLayout) {
		// Moves the car with the pull: with width 1080 and imgWith 60, scale 0.5 gives 210 px and
		// scale 1.0 gives 480, the same centred spot used while refreshing.
		mHeaderImage.setTranslationX(width * scaleOfLayout / 2 - imgWith);
	}

	@Override
	protected void pullToRefreshImpl() {
		Log.d("LoadingLayoutMine", "pullToRefreshImpl");
	}

	@Override
	protected void refreshingImpl() {
		Log.d("LoadingLayoutMine", "refreshingImpl:imgWith:" + imgWith);
		ImageView loading_road_img = (ImageView) findViewById(R.id.loading_road_img);
		ImageView loading_road_img2 = (ImageView) findViewById(R.id.loading_road_img2);
		if (loading_road_img != null) {
			// Clearing first makes each refresh restart the road animations from their beginning.
			loading_road_img.clearAnimation();
			loading_road_img2.clearAnimation();
			loading_road_img2.startAnimation(animation);
			loading_road_img.startAnimation(animation2);
		}

		mHeaderImage.setTranslationX(width / 2 - imgWith);
	}

	@Override
	protected void releaseToRefreshImpl() {
		Log.d("LoadingLayoutMine", "releaseToRefreshImpl");
	}

	@Override
	protected void resetImpl() {
		Log.d("LoadingLayoutMine", "resetImpl");
		mHeaderImage.clearAnimation();
		ImageView loading_road_img = (ImageView) findViewById(R.id.loading_road_img);
		ImageView loading_road_img2 = (ImageView) findViewById(R.id.loading_road_img2);

		if (loading_road_img != null) {
			loading_road_img.clearAnimation();
			loading_road_img2.clearAnimation();
		}
	}

	/** A PullToRefreshListView whose header and footer are this layout (layouts name it as view class "...LoadingLayoutRunningCar$ListView"). */
	public static class ListView extends PullToRefreshListView {
		public ListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected LoadingLayout createLoadingLayout(Context context, PullToRefreshBase.Mode mode, TypedArray attrs) {
			LoadingLayout layout = new LoadingLayoutRunningCar(context, mode, getPullToRefreshScrollDirection(), attrs);
			layout.setVisibility(INVISIBLE);
			return layout;
		}
	}

}
