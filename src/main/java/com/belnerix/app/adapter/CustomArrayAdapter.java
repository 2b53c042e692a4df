package com.belnerix.app.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnerix.app.R;
import com.belnerix.app.util.TableDataUtil;
import com.belnerix.app.widget.ExpandableListItem;
import com.belnerix.app.widget.TableItem;

import java.util.List;

/**
 * Franchisee rows: picture, name and phone at the item's collapsed height, with the franchisee's
 * statistics table below. Tapping a row slides its table open or shut.
 */
public class CustomArrayAdapter extends ArrayAdapter<ExpandableListItem> {
	private Context mCnt;
	private int layoutViewResourceId;
	/**
	 * Whether a tap on a row opens or shuts it here. CustomArrayAdapter_low leaves that to the
	 * list's item clicks instead.
	 */
	protected boolean toggleOnClick = true;

	public CustomArrayAdapter(Context context, int layoutViewResourceId, List<ExpandableListItem> data) {
		super(context, layoutViewResourceId, data);
		this.mCnt = context;
		this.layoutViewResourceId = layoutViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ExpandableListItem item = getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mCnt).inflate(layoutViewResourceId, parent, false);
		}
		View header = convertView.findViewById(R.id.item_linear_layout);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.image_view);
		TextView titleView = (TextView) convertView.findViewById(R.id.title_view);
		TextView phoneView = (TextView) convertView.findViewById(R.id.phone_view);
		final LinearLayout expanding = (LinearLayout) convertView.findViewById(R.id.expanding_layout);

		if (item.getCollapsedHeight() > 0) {
			header.getLayoutParams().height = item.getCollapsedHeight();
			header.requestLayout();
		}
		imageView.setImageResource(item.getmImgResource());
		titleView.setText(item.getPartyName());
		phoneView.setText(item.getMobileNumber());

		expanding.removeAllViews();
		for (TableItem row : TableDataUtil.getGridDataList_franchisees(item)) {
			expanding.addView(row.getView(mCnt));
		}
		expanding.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		expanding.setVisibility(item.ismIsExpanded() ? View.VISIBLE : View.GONE);

		if (toggleOnClick) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle(item, expanding);
				}
			});
		}
		return convertView;
	}

	private void toggle(final ExpandableListItem item, final View expanding) {
		if (item.getmExpandedHeight() < 0) {
			int width = ((View) expanding.getParent()).getWidth();
			expanding.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			item.setmExpandedHeight(expanding.getMeasuredHeight());
		}
		final boolean opening = !item.ismIsExpanded();
		item.setmIsExpanded(opening);
		int height = item.getmExpandedHeight();
		final ViewGroup.LayoutParams params = expanding.getLayoutParams();
		params.height = opening ? 0 : height;
		expanding.setVisibility(View.VISIBLE);
		ValueAnimator animator = opening ? ValueAnimator.ofInt(0, height) : ValueAnimator.ofInt(height, 0);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				params.height = (Integer) animation.getAnimatedValue();
				expanding.requestLayout();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				expanding.setVisibility(opening ? View.VISIBLE : View.GONE);
			}
		});
		animator.start();
	}
}
