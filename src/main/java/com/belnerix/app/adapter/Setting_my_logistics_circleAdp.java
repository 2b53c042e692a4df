/*
 * Shows a grid or list of icons with optional captions from maps with an "icon" Bitmap and a
 * "text" String. Its remove mode puts a minus badge on each real item, and the last blankItemCount
 * entries count as blank fillers that never get a badge. Callers must call setData before the view
 * asks for a count, and set the image size before rows are first inflated. The constructor also
 * builds a byte-sized LruCache of Bitmaps keyed by long ids, which the private helpers read and
 * fill.
 */
package com.belnerix.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnerix.app.R;
import com.belnerix.app.widget.BadgeView;

import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi") 
/**
 * 我的物流圈的适配器
 *
 */
public class Setting_my_logistics_circleAdp extends BaseAdapter {
	/* 图片加载特性 */
	private static final String TAG = "ImageAdapter";
	/**
	 * Its capacity is counted in bytes, because sizeOf returns each bitmap's byte count.
	 */
	private LruCache<Long, Bitmap> mMemoryCache;
	/* 统计角标 **/
	protected int blankItemCount;
	/* ****设置图片的宽度和高度******* **/

	protected float imageWidth;
	protected float imageHeight;

	public float getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(float imageWidth) {
		this.imageWidth = imageWidth;
	}

	public float getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(float imageHeight) {
		this.imageHeight = imageHeight;
	}

	/* ******************** */
	/**
	 * 上下文、图片数据
	 */
	private Context context;
	/**
	 * Each map holds a Bitmap under "icon" and, optionally, a String under "text"; getCount needs
	 * this list to be non-null.
	 */
	protected List<HashMap<String, Object>> data;
	/**
	 * 是否删除图片，默认false
	 */
	protected boolean isRemoved = false;
	/** 图标下是否有文字，默认没有 */
	private boolean isWithText = false;

	public void setData(List<HashMap<String, Object>> data) {
		this.data = data;
	}

	/**
	 * The cache gets one eighth of maxMemory in bytes; for example, a 64 MiB heap gives 8 MiB of
	 * bitmaps before the oldest entries are evicted.
	 */
	@SuppressLint("NewApi")
	public Setting_my_logistics_circleAdp(Context context, boolean isWithText) {
		super();
		this.isWithText = isWithText;
		this.context = context;

		// Get memory class of this device, exceeding this amount will throw an
		// OutOfMemory exception.
		int memClass = (int) Runtime.getRuntime().maxMemory();

		// Use 1/8th of the available memory for this memory cache.
		final int cacheSize = memClass / 8;

		mMemoryCache = new LruCache<Long, Bitmap>(cacheSize) {
			@SuppressLint("NewApi")
			@Override
			protected int sizeOf(Long key, Bitmap bitmap) {
				// The cache size will be measured in bytes rather than number
				// of items.

				return bitmap.getByteCount();
			}
		};
	}

	// 设置带删除按钮，则需要设置要补齐的空白角标
	public void setBlankItemCount(int blankItemCount) {
		// Counts the trailing entries in data that are blank fillers.
		this.blankItemCount = blankItemCount;
	}

	public void setRemoved(boolean isRemoved) {
		this.isRemoved = isRemoved;
	}

	public Setting_my_logistics_circleAdp(Context context) {
		this(context, false);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ImageView iv_image;
		TextView tv_text;
		BadgeView badgeView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.setting_my_logistics_circle_list_item, null);
			viewHolder.iv_image = (ImageView) convertView
					.findViewById(R.id.iv_image);
			// The size is applied only when a row is first inflated, so it must be set before the
			// view is shown. Both values must be non-zero, and the cast needs the image's parent
			// to be a LinearLayout.
			if (imageWidth != 0 && imageHeight != 0) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.iv_image
						.getLayoutParams();
				Log.e(TAG, "params.width======>" + params.width
						+ "params.height=====>" + params.height);
				params.width = (int) imageWidth;
				params.height = (int) imageHeight;
				Log.e(TAG, "params.width2======>" + params.width
						+ "params.height2=====>" + params.height);
				viewHolder.iv_image.setLayoutParams(params);
			}
			viewHolder.tv_text = (TextView) convertView
					.findViewById(R.id.tv_text);
			// The badge is attached to the image view, and it is created once per inflated row and
			// reused after that.
			viewHolder.badgeView = new BadgeView(context, viewHolder.iv_image);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.iv_image.setImageBitmap((Bitmap) data.get(position).get(
				"icon"));
		// Visibility is reset first, because a recycled row may have had its caption hidden.
		viewHolder.tv_text.setVisibility(View.VISIBLE);
		if (isWithText) {
			String name = (String) data.get(position).get("text");
			if (name != null && !"".equals(name)) {
				viewHolder.tv_text.setText(name);
			} else {
				viewHolder.tv_text.setVisibility(View.GONE);
			}
		} else {
			viewHolder.tv_text.setVisibility(View.GONE);
		}

		/**
		 * 删除模式下非空白项显示减号角标，否则隐藏
		 */

		if (isRemoved && position < data.size() - blankItemCount) {
			// Margin and position are set only when the badge first becomes visible, so a badge
			// already shown keeps its placement.
			viewHolder.badgeView.setText("-");
			if (!viewHolder.badgeView.isShown()) {
				viewHolder.badgeView.setBadgeMargin(0, 0);
				viewHolder.badgeView.setBadgePosition(1);
				viewHolder.badgeView.show();
			}
		} else if(!isRemoved && position < data.size() - blankItemCount){
			// Leaving remove mode hides the badges of real items as their rows are rebound.
			if(viewHolder.badgeView.isShown()){
				viewHolder.badgeView.hide();
			}
		}
		// With 10 entries and blankItemCount 2, positions 8 and 9 are blanks and have their badge
		// hidden in both modes.
		if (position < data.size() && position >= data.size() - blankItemCount) {
			if (viewHolder.badgeView.isShown()) {
				viewHolder.badgeView.hide();
			}
		}
		return convertView;
	}

	/**
	 * Adds the bitmap only when the key is absent, so an existing entry is never replaced.
	 */
	private void addBitmapToMemoryCache(long url, Bitmap bitmap) {
		if (getBitmapFromMemoryCache(url) == null) {
			mMemoryCache.put(url, bitmap);
		}
	}

	/**
	 * Falls back to ic_empty when the id has no cached bitmap.
	 */
	private void setImageView(Long url, ImageView imageView) {
		Bitmap bitmap = getBitmapFromMemoryCache(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(R.drawable.ic_empty);
		}
	}

	private Bitmap getBitmapFromMemoryCache(long url) {
		return mMemoryCache.get(url);
	}
}
