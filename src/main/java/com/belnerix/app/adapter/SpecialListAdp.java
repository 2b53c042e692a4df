/*
 * Binds a list of Special records into the rows of a pull-to-refresh list, reusing row views as
 * they scroll. getView inflates the row layout once and keeps its child views in a ViewHolder
 * stored as the view's tag. It then refills the text, route icon, approval badge, button state and
 * thumbnail from the Special at that position. Click handling comes from outside through the call
 * and send-goods listeners, which must be set before rows are bound, and each button carries its
 * Special as its tag. Thumbnails load asynchronously, and the list view is searched by URL tag so
 * a late image only lands on a row that still shows that URL.
 */
package com.belnerix.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnerix.app.Constants;
import com.belnerix.app.R;
import com.belnerix.app.model.Special;
import com.belnerix.app.util.AsyncImageLoader;
import com.belnerix.app.util.AsyncImageLoader.ImageCallback;

import java.util.List;

public class SpecialListAdp extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Held by reference, so later changes to this list show after notifyDataSetChanged; getCount
	 * reads its size directly, so it must not be null.
	 */
	private List<Special> specials;
	private int orderType = 0;
	/** 是否显示发货按钮 */
	private boolean showSendGoodBtn = true;
	private OnClickListener callListener;
	private OnClickListener sendGoodListener;

	private AsyncImageLoader asyncImageLoader;
	
	/**
	 * The approved and unapproved badges are loaded once in the constructor and shared by every
	 * row.
	 */
	Drawable drawableRz;
	Drawable drawableWrz;
	/**
	 * Searched by tag in the image callback to find the row that still expects a downloaded image.
	 */
	PullToRefreshListView specialListView;
	
	public SpecialListAdp(Context context, List<Special> _specials, PullToRefreshListView _specialListView) {
		specials = _specials;
		inflater = LayoutInflater.from(context);
		drawableRz = context.getResources().getDrawable(R.drawable.special_renzheng_light);
		drawableWrz = context.getResources().getDrawable(R.drawable.special_renzheng_gray);
		// setCompoundDrawables draws each drawable within its own bounds, so the bounds are fixed
		// here to the image's minimum size; with empty bounds the badge would draw nothing.
		drawableRz.setBounds(0, 0, drawableRz.getMinimumWidth(), drawableRz.getMinimumHeight());
		drawableWrz.setBounds(0, 0, drawableWrz.getMinimumWidth(), drawableWrz.getMinimumHeight());
		asyncImageLoader = new AsyncImageLoader();
		specialListView = _specialListView;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		// A recycled convertView already holds its ViewHolder in its tag, so findViewById runs
		// only once for each inflated row.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = inflater.inflate(R.layout.special_list_item, null);
			viewHolder.partyNameTv = (TextView) convertView.findViewById(R.id.partyNameTv);
			viewHolder.startAddressTv = (TextView) convertView.findViewById(R.id.startAddressTv);
			viewHolder.endAddressTv = (TextView) convertView.findViewById(R.id.endAddressTv);
			viewHolder.positivePercentTv = (TextView) convertView.findViewById(R.id.positivePercentTv);
			viewHolder.billNumTv = (TextView) convertView.findViewById(R.id.billNumTv);
			viewHolder.startLinkManTv = (TextView) convertView.findViewById(R.id.startLinkManTv);
			viewHolder.startLinkTelTv = (TextView) convertView.findViewById(R.id.startLinkTelTv);
			viewHolder.isGoBackImg = (ImageView) convertView.findViewById(R.id.isGoBackImg);
			viewHolder.specialHeadImg = (ImageView) convertView.findViewById(R.id.specialHeadImg);
			viewHolder.callBtn = (Button) convertView.findViewById(R.id.callBtn);
			viewHolder.sendGoondBtn = (Button) convertView.findViewById(R.id.sendGoondBtn);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		Special st = specials.get(position);
		// 设置控件值
		viewHolder.partyNameTv.setText(st.getPartyName() + "");
		viewHolder.startAddressTv.setText(st.getStartAddress() + "");
		viewHolder.endAddressTv.setText(st.getEndAddress() + "");
		viewHolder.positivePercentTv.setText("好评率:" + st.getPositivePercent() + "%");
		viewHolder.billNumTv.setText("交易量:" + st.getBillNum());
		viewHolder.startLinkManTv.setText(st.getStartLinkMan() + "");
		viewHolder.startLinkTelTv.setText(st.getStartLinkTel() + "");
		// 显示行程是否往返
		if ("0".equals(st.getIsGoBack())) {
			// Only the exact string "0" selects special_xianlu_dc; any other value, null included,
			// selects special_xianlu_wf.
			viewHolder.isGoBackImg.setImageResource(R.drawable.special_xianlu_dc);
		} else {
			viewHolder.isGoBackImg.setImageResource(R.drawable.special_xianlu_wf);
		}
		
		// 设置拨打电话键
		viewHolder.callBtn.setOnClickListener(callListener);
		// The tag lets the single shared callListener find which Special was tapped from the view
		// passed to onClick.
		viewHolder.callBtn.setTag(st);
		
		// 设置发货按键
		if (showSendGoodBtn) {
			// Visibility is set on both branches because rows are recycled, so a button hidden in
			// an earlier bind must be made visible again.
			viewHolder.sendGoondBtn.setVisibility(View.VISIBLE);
			viewHolder.sendGoondBtn.setTag(st);
			viewHolder.sendGoondBtn.setOnClickListener(sendGoodListener);
		} else {
			viewHolder.sendGoondBtn.setVisibility(View.GONE);
		}
		
		// 设置认证图标
		if ("1".equals(st.getIsApprove())) {
			// Only the string "1" gets the lit badge; null or any other value gets the gray one.
			viewHolder.partyNameTv.setCompoundDrawables(null, null, drawableRz, null);
		} else {
			viewHolder.partyNameTv.setCompoundDrawables(null, null, drawableWrz, null);
		}
		
		
		// 下载专线缩略图
		ImageView imageView = viewHolder.specialHeadImg;
		String picUrl = st.getSpecialPicUrls();
		if (picUrl != null && !picUrl.equals("")) {
			// The tag is set before loadDrawable so the callback's findViewWithTag can match this
			// view; a recycled row rebound to another URL carries a new tag and is skipped.
			imageView.setTag(Constants.SERVER_PROJECT_URL + picUrl);
			// 初始化异步加载图片
			Drawable cacheImage = asyncImageLoader.loadDrawable(Constants.SERVER_PROJECT_URL + st.getSpecialPicUrls(), new ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					// If the row has scrolled away or been rebound, no view carries this URL and
					// the downloaded image is dropped.
					ImageView imageViewByTag = (ImageView) specialListView.findViewWithTag(imageUrl);
					if (imageViewByTag != null && imageDrawable != null) {
						imageViewByTag.setImageDrawable(imageDrawable);
					}
				}
			});
			// 如果返回为null则是默认图片
			if (cacheImage == null) {
				// A null return means the image is not ready yet; the default picture stays until
				// the callback replaces it.
				imageView.setImageResource(R.drawable.special_head_img);
			} else {
				imageView.setImageDrawable(cacheImage);
			}
		} else {
			// Clearing the tag keeps a download still pending for this recycled view's old URL
			// from overwriting the default picture.
			imageView.setTag(null);
			imageView.setImageResource(R.drawable.special_head_img);
		}
		
		
		
		return convertView;
	}
	@Override
	public int getCount() {
		return specials.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Special; callers that need the record read
		// it from the list.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		
		TextView partyNameTv;
		ImageView specialHeadImg;
		TextView startAddressTv;
		TextView endAddressTv;
		TextView positivePercentTv;
		TextView billNumTv;
		TextView startLinkManTv;
		TextView startLinkTelTv;
		ImageView isGoBackImg;
		Button callBtn;
		Button sendGoondBtn;

	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}
	
	public OnClickListener getCallListener() {
		return callListener;
	}
	
	public void setCallListener(OnClickListener callListener) {
		this.callListener = callListener;
	}
	
	public OnClickListener getSendGoodListener() {
		return sendGoodListener;
	}
	
	public void setSendGoodListener(OnClickListener sendGoodListener) {
		this.sendGoodListener = sendGoodListener;
	}
	
	public boolean isShowSendGoodBtn() {
		return showSendGoodBtn;
	}
	
	/**
	 * Also calls notifyDataSetChanged so rows already on screen rebind and show or hide the button
	 * at once.
	 */
	public void setShowSendGoodBtn(boolean showSendGoodBtn) {
		this.showSendGoodBtn = showSendGoodBtn;
		this.notifyDataSetChanged();
	}
	
}
