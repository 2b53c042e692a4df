package com.belnerix.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.belnerix.app.model.UserParty;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 所有页面的基类：进度框、提示、当前用户、图片加载
 */
public class BaseActivity extends Activity {

	public GlobalApplication baseApplication;
	/** 当前登录用户，未登录为null；onCreate和onRestart时从Application取 */
	public UserParty baseUserParty;
	public ProgressDialog dialog;

	public ImageLoader imageLoader = ImageLoader.getInstance();
	public DisplayImageOptions options;
	public ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseApplication = (GlobalApplication) getApplication();
		baseUserParty = baseApplication.getUserParty();

		dialog = new ProgressDialog(this);
		dialog.setMessage("数据加载中...");
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.def_img)
				.showImageForEmptyUri(R.drawable.def_img)
				.showImageOnFail(R.drawable.def_img)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 从登录页等返回时，用户可能已变化
		baseUserParty = baseApplication.getUserParty();
	}

	@Override
	protected void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	public void showTextBase(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/** 标题栏返回按钮 */
	public void revert(View view) {
		finish();
	}

	public void back(View view) {
		finish();
	}

	/** 每张图第一次显示时淡入 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final Set<String> displayedImages = Collections.synchronizedSet(new HashSet<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				if (displayedImages.add(imageUri)) {
					FadeInBitmapDisplayer.animate(imageView, 500);
				}
			}
		}
	}
}
