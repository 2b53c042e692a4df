/*
 * Builds the rows of a party message list from PartyBase items, each showing the party name with a
 * fixed suffix, a shortened time and a head image. getView reuses row views through a ViewHolder
 * stored as the row's tag, and it fetches images through the one AsyncImageLoader the adapter
 * owns. The loader's callback can run after the row has been reused for another item, so the
 * callback looks the image view up by its URL tag in the ListView given to the constructor instead
 * of keeping a reference to it.
 */
package com.belnerix.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnerix.app.Constants;
import com.belnerix.app.R;
import com.belnerix.app.model.PartyBase;
import com.belnerix.app.util.AsyncImageLoader;

import java.util.List;

public class PartyManageMsgListAdp extends ArrayAdapter<PartyBase>{

	private LayoutInflater inflater;
	private AsyncImageLoader asyncImageLoader;
	private ListView listView;
	private Context context;

	public PartyManageMsgListAdp(Context context,
            List<PartyBase> objects, ListView listView) {
        // A resource id of 0 works here only because getView is overridden and inflates its own
        // layout; ArrayAdapter's default row building would need a real layout id.
        super(context, 0, objects);
        this.context = context;
        
        inflater = LayoutInflater.from(context);
        asyncImageLoader = new AsyncImageLoader();
        this.listView = listView;
    }
	
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder = null;
        if (contentView == null) {
            viewHolder = new ViewHolder();
            contentView = inflater.inflate(R.layout.party_manage_msg_list_item, null);
            viewHolder.msgUserHeadImg = (ImageView) contentView.findViewById(R.id.msg_user_head_img);
            viewHolder.msgContentTv = (TextView) contentView.findViewById(R.id.msg_content_tv);
            viewHolder.msgTimeTv = (TextView) contentView.findViewById(R.id.msg_time_tv);
            
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }
		
		final PartyBase party = getItem(position);
		viewHolder.msgContentTv.setText(new StringBuilder(String.valueOf(party.getPartyName())).append("申请消息").toString());
		// Only values of 16 or more characters are shown, cut to their first 16 characters; null
		// or shorter values leave the time empty, so a 10-character value shows nothing.
		viewHolder.msgTimeTv.setText(party.getArgumentDate()!=null && party.getArgumentDate().length()>=16?party.getArgumentDate().subSequence(0, 16):"");
		
        ImageView imageView = viewHolder.msgUserHeadImg;
        // The tag is set before the URL check, so every bound row carries the URL of its current
        // item. The callback matches on this tag, so a row already reused for another party no
        // longer matches and the late image is dropped.
        imageView.setTag(new StringBuilder(String.valueOf(Constants.SERVER_PROJECT_URL)).append(party.getPicUrl()).toString());
        
        if (party.getPicUrl() != null && !"".equals(party.getPicUrl())) {
            Drawable cacheImage = asyncImageLoader.loadDrawable(new StringBuilder(String.valueOf(Constants.SERVER_PROJECT_URL)).append(party.getPicUrl()).toString(),
                    new AsyncImageLoader.ImageCallback() {

                        @Override
                        public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                            ImageView imageViewByTag = (ImageView) listView
                                    .findViewWithTag(imageUrl);
                            if (imageViewByTag != null && imageDrawable != null) {
                                imageViewByTag.setImageDrawable(imageDrawable);
                            }
                        }
                    });
            // On a cache miss the default picture is shown until the callback swaps in the
            // downloaded image.
            if (cacheImage == null) {
                imageView.setImageResource(R.drawable.user_center_user_pic_default);
            } else {
                imageView.setImageDrawable(cacheImage);
            }
        } else {
            imageView.setImageResource(R.drawable.user_center_user_pic_default);
        }
		
		return contentView;
	}

	/**
	 * Holds the three child views found once at inflation, so rebinding a reused row skips
	 * findViewById.
	 */
	class ViewHolder {
		ImageView msgUserHeadImg;
		TextView msgContentTv;
		TextView msgTimeTv;
	}
}
