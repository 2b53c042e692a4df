/*
 * Shows one image whose address comes in the "img_url" intent extra, with a progress bar shown
 * until loading ends. onCreate tags the ImageView with the URL and asks AsyncImageLoader for the
 * drawable. A cached result is shown at once; otherwise the default image is shown until the
 * callback finds the view by that tag and fills it. Every path ends by sending message 1000, which
 * hides the bar.
 */
package com.belnerix.app;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belnerix.app.util.AsyncImageLoader;

/**
 * 显示图片
 */
public class ShowImagesActivity extends Activity {
	private ProgressBar bar;
	private RelativeLayout layout;
	private ImageView imageView;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Built with no looper argument, so it is bound to the thread that creates the activity, and
	 * the progress bar is changed only on that thread.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				bar.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_images);
		String img_url = getIntent().getStringExtra("img_url");
		layout = (RelativeLayout) findViewById(R.id.show_images_layout);
		bar = (ProgressBar) findViewById(R.id.progressBar_id);
		asyncImageLoader = new AsyncImageLoader();
		imageView = (ImageView) findViewById(R.id.my_imageView);
		// An absent or empty URL skips loading and hides the bar straight away, leaving the
		// default image.
		if (img_url != null && !img_url.equals("")) {
			imageView.setTag(img_url);
			Drawable cachedImage = asyncImageLoader.loadDrawable(
					img_url, new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							// Looking the view up by its URL tag means the result is applied only
							// while the view still carries that same URL.
							ImageView imageViewByTag = (ImageView) layout
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null) {
								if (imageDrawable != null) {
									imageViewByTag.setImageDrawable(imageDrawable);
								} else {
									imageViewByTag
											.setImageResource(R.drawable.def_img);
								}
							}
							mHandler.sendEmptyMessage(1000);
						}
					});
			if (cachedImage == null) {
				imageView.setImageResource(R.drawable.def_img);
			} else {
				imageView.setImageDrawable(cachedImage);
			}
		} else {
			imageView.setImageResource(R.drawable.def_img);
			mHandler.sendEmptyMessage(1000);
		}
		
	}
}
