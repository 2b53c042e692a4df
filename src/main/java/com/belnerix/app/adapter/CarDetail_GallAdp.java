/*
 * Gallery adapter for a car's two images: img1 at position 0 and img2 at position 1. Each call
 * creates a square ImageView showing the def_img placeholder. A non-empty path is prefixed with
 * SERVER_PROJECT_URL and loaded through AsyncImageLoader. The full URL is also the view's tag, so
 * the load callback can find the view in the gallery. As written, getCount reports 0.
 */
package com.belnerix.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.belnerix.app.Constants;
import com.belnerix.app.R;
import com.belnerix.app.util.AsyncImageLoader;
import com.belnerix.app.util.LogUtil;

/**
 * 车源详情图片适配器
 * 
 */
public class CarDetail_GallAdp extends BaseAdapter{
	
	private Context mCnt;
	private String img1;
	private String img2;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * The gallery is kept so that load callbacks can look up views by their URL tag.
	 */
	private Gallery gall = null;
	public CarDetail_GallAdp(Context _mCnt,String _img1,String _img2,Gallery _gall) {
		this.mCnt = _mCnt;
		this.img1 = _img1;//图片1
		this.img2 = _img2;//图片2
		
		this.asyncImageLoader = new AsyncImageLoader();
		this.gall = _gall;
	}

	@Override
	public int getCount() {
		// Reports no items.
		return 0;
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
		// A new view is made on every call. Positions other than 0 and 1 get a bare ImageView with
		// no image or layout parameters.
		ImageView imgv = new ImageView(mCnt);
		if(position == 0)
		{
			imgv.setImageResource(R.drawable.def_img);
			imgv.setScaleType(ImageView.ScaleType.FIT_XY);
			// Both dimensions use car_detail_img_width, so the cell is square.
			imgv.setLayoutParams(new Gallery.LayoutParams(mCnt.getResources().getDimensionPixelSize(R.dimen.car_detail_img_width),
					mCnt.getResources().getDimensionPixelSize(R.dimen.car_detail_img_width)));
			
			if(img1 != null && !img1.equals(""))
			{
				// The tag holds the full URL. When the image arrives later, findViewWithTag
				// returns this view, or null if the view has been replaced, in which case the
				// image is dropped.
				imgv.setTag(Constants.SERVER_PROJECT_URL + img1);
				LogUtil.wzLog_i("carImg", imgv.getTag().toString());
				Drawable d = asyncImageLoader.loadDrawable(Constants.SERVER_PROJECT_URL + img1, new AsyncImageLoader.ImageCallback() {
					
					@Override
					public void imageLoaded(Drawable d, String url) {
						ImageView iv = (ImageView) gall.findViewWithTag(url);
						if(iv != null)
						{
							iv.setImageDrawable(d);
						}
					}
				});
				// A non-null return is shown at once. A null return keeps the placeholder, and the
				// callback sets the image later.
				if(d == null)
				{
					imgv.setImageResource(R.drawable.def_img);
				}
				else {
					imgv.setImageDrawable(d);
				}
			}
			else {
				imgv.setImageResource(R.drawable.def_img);
			}
		}
		else if(position == 1)
		{
			imgv.setImageResource(R.drawable.def_img);
			imgv.setScaleType(ImageView.ScaleType.FIT_XY);
			imgv.setLayoutParams(new Gallery.LayoutParams(mCnt.getResources().getDimensionPixelSize(R.dimen.car_detail_img_width),
					mCnt.getResources().getDimensionPixelSize(R.dimen.car_detail_img_width)));
			if(img2 != null && !img2.equals(""))
			{
				imgv.setTag(Constants.SERVER_PROJECT_URL + img2);
				LogUtil.wzLog_i("carImg", imgv.getTag().toString());
				// This follows the same path as position 0, using img2 as the source.
				Drawable d = asyncImageLoader.loadDrawable(Constants.SERVER_PROJECT_URL + img2, new AsyncImageLoader.ImageCallback() {
					
					@Override
					public void imageLoaded(Drawable d, String url) {
						ImageView iv = (ImageView) gall.findViewWithTag(url);
						if(iv != null)
						{
							iv.setImageDrawable(d);
						}
					}
				});
				if(d == null)
				{
					imgv.setImageResource(R.drawable.def_img);
				}
				else {
					imgv.setImageDrawable(d);
				}
			}
			else {
				imgv.setImageResource(R.drawable.def_img);
			}
		}
		return imgv;
	}
}
