package com.belnerix.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnerix.app.Constants;
import com.belnerix.app.R;
import com.belnerix.app.model.AdbanBean;
import com.belnerix.app.util.AsyncImageLoader;
import com.belnerix.app.util.AsyncImageLoader.ImageCallback;

import java.util.List;

/**
 * Home page ad banner: one cell per ad. An ad with a local resId shows that picture, one with an
 * imgURL the picture loaded from the server, and one with neither its title and detail as text.
 */
@SuppressWarnings("deprecation")
public class AdbanAdapter extends BaseAdapter {
	private List<AdbanBean> list;
	private Context mCnt;
	private AsyncImageLoader asyncImageLoader;

	public AdbanAdapter(List<AdbanBean> _list, Context context) {
		this.list = _list;
		this.mCnt = context;
		this.asyncImageLoader = new AsyncImageLoader();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdbanBean ab = list.get(position);
		Gallery.LayoutParams params = new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		if (ab.getResId() == 0 && (ab.getImgURL() == null || ab.getImgURL().equals(""))) {
			TextView textView = new TextView(mCnt);
			textView.setLayoutParams(params);
			textView.setGravity(Gravity.CENTER);
			textView.setText(ab.getTitle() + "\n" + ab.getDetailInfo());
			return textView;
		}
		final ImageView imageView = new ImageView(mCnt);
		imageView.setLayoutParams(params);
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		if (ab.getResId() != 0) {
			imageView.setImageResource(ab.getResId());
		} else {
			String url = Constants.SERVER_PROJECT_URL + ab.getImgURL();
			imageView.setTag(url);
			Drawable cacheImage = asyncImageLoader.loadDrawable(url, new ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					if (imageDrawable != null && imageUrl.equals(imageView.getTag())) {
						imageView.setImageDrawable(imageDrawable);
					}
				}
			});
			if (cacheImage != null) {
				imageView.setImageDrawable(cacheImage);
			} else {
				imageView.setImageResource(R.drawable.def_img);
			}
		}
		return imageView;
	}
}
