/*
 * Shows RemarkBean reviews, each row with a rating bar, score text, content, a name, a time, a
 * type icon, object info and an optional image. getView reuses rows through a ViewHolder and loads
 * the image through an AsyncImageLoader, guarding the late callback with the image view's tag. The
 * constructor keeps the caller's ArrayList itself, so addItems and delItem change that same list.
 * Neither one notifies the list view, so the caller has to trigger the redraw.
 */
package com.belnerix.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belnerix.app.R;
import com.belnerix.app.model.RemarkBean;
import com.belnerix.app.util.AsyncImageLoader;

import java.util.ArrayList;


public class RemarkAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private AsyncImageLoader loader;
	private ArrayList<RemarkBean> list;
	private Context mCnt;

	
	public RemarkAdapter(Context context, ArrayList<RemarkBean> list) {
		super();
		this.list = list;
		inflater = LayoutInflater.from(context);
		loader = new AsyncImageLoader();
		mCnt = context;
		
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public RemarkBean getItem(int position) {
		return list.get(position);
	}

	public void addItems(ArrayList<RemarkBean> morelist){
		// A null or empty batch is ignored; otherwise its items are appended after the current
		// ones.
		if(morelist != null && morelist.size() != 0)
			list.addAll(morelist);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View item, ViewGroup parent) {
		ViewHolder holder;
		if (item == null) {
			holder = new ViewHolder();
			item = inflater.inflate(R.layout.remark_list_item, null);
			
			holder.scoreRB = (RatingBar)item.findViewById(R.id.scoreRB);
			holder.scoreTV = (TextView) item.findViewById(R.id.scoreTV);
			holder.contentTV = (TextView) item.findViewById(R.id.contentTV);
			holder.nameTV = (TextView) item.findViewById(R.id.nameTV);
			holder.timeTV = (TextView) item.findViewById(R.id.timeTV);
			holder.mkIV = (ImageView) item.findViewById(R.id.mkIV);
			holder.mkTypeIV = (ImageView)item.findViewById(R.id.mkTypeIV);
			// Keeps the type icon drawn by the layout, so a row reused after showing a type-2
			// remark can be put back to it.
			holder.mkTypeDef = holder.mkTypeIV.getDrawable();
			holder.objInfoTV = (TextView) item.findViewById(R.id.objInfoTV);
			
			item.setTag(holder);
		} else {
			holder = (ViewHolder) item.getTag();
		}
		
		final ImageView mkIV = holder.mkIV;
		
		String mimgurl = list.get(position).getMkImg();
		
		if(mimgurl != null && !mimgurl.equals("")){
			mkIV.setTag(mimgurl);
			Drawable cacheImage = loader.loadDrawable(mimgurl,
                    new AsyncImageLoader.ImageCallback() {
                        
                        @Override
                        public void imageLoaded(Drawable imageDrawable,
                                String imageUrl) {
                        	// The URL match skips a result that arrives after this view was
                        	// rebound to another remark or to one with no image.
                        	if(imageDrawable != null && mkIV.getTag().toString().equals(imageUrl)){
                                mkIV.setImageDrawable(imageDrawable);
                            }
                        }
                    });
			if (cacheImage != null) {
                mkIV.setImageDrawable(cacheImage);
            } else {
                // A placeholder shows until the callback draws the loaded image.
                mkIV.setImageResource(R.drawable.def_img);
            }
		} else {
			// An empty tag never equals a real URL, so a callback still pending from this view's
			// earlier row leaves the cleared image alone.
			mkIV.setTag("");
			mkIV.setImageDrawable(null);
		}
		

		holder.scoreRB.setRating(list.get(position).getScore());
		holder.scoreTV.setText(list.get(position).getScore()+"分");
		holder.contentTV.setText(list.get(position).getContent());
		// The sender's name is shown when present, otherwise the receiver's.
		holder.nameTV.setText(list.get(position).getFromName() == null ? list.get(position).getToName() :
			list.get(position).getFromName());
		try {
			// substring(0, 16) trims to minutes. Values shorter than 16 throw, the exception is
			// caught and printed, and the full value is shown instead.
			holder.timeTV.setText(list.get(position).getCreateTime()!= null ? list.get(position).getCreateTime().substring(0, 16) : "");
		} catch (Exception e) {
			e.printStackTrace();
			holder.timeTV.setText(list.get(position).getCreateTime());
		}
		
		// Type 2 gets its own icon; any other value restores the icon saved at inflation.
		if (list.get(position).getRemarkObjType() == 2) {
			holder.mkTypeIV.setImageResource(R.drawable.index_trans_pressed);
		} else {
			holder.mkTypeIV.setImageDrawable(holder.mkTypeDef);
		}
		holder.objInfoTV.setText("运单信息：" + list.get(position).getObjInfo());
		
		return item;
	}
	
	public  void delItem(int itemPos) {
		// list.get throws IndexOutOfBoundsException for a position outside the list, and a null
		// entry at the position is left in place.
		if(list.get(itemPos) != null)
			list.remove(itemPos);
	}

	/**
	 * Caches the row's child views and the layout's original type icon, found once when the row is
	 * inflated.
	 */
	class ViewHolder {
		public ImageView mkIV;
		public RatingBar scoreRB;
		public TextView scoreTV;
		public TextView contentTV;
		public TextView nameTV;
		public TextView timeTV;
		public ImageView mkTypeIV;
		public Drawable mkTypeDef;
		public TextView objInfoTV;
	}
}
