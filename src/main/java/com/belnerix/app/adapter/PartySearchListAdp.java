/*
 * Shows party search results as rows with head image, address, phone, id, name and a type label,
 * plus a band layout of join and call buttons that only one row shows at a time. The adapter reads
 * rows straight from the list it holds, and update swaps that list. setCurrentPosition picks the
 * expanded row. Two click listeners set from outside are shared by every row's buttons. Head
 * images come from an AsyncImageLoader whose callback finds the target row in the ListView by its
 * URL tag, so a row reused before the download ends is not given another party's picture.
 */
package com.belnerix.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnerix.app.Constants;
import com.belnerix.app.R;
import com.belnerix.app.model.PartyBase;
import com.belnerix.app.util.AsyncImageLoader;

import java.util.List;

public class PartySearchListAdp extends BaseAdapter {
    
    /**
     * Held by reference and read by getCount and getView; update replaces it, and the new rows
     * appear once the list view asks for its views again.
     */
    private List<PartyBase> list;
    private LayoutInflater inflater;
    
    private AsyncImageLoader asyncImageLoader;
    private ListView listView;
    private View.OnClickListener onClickListenerBand;
    private View.OnClickListener onClickListenerTel;
    private Context context;
    /**
     * Index of the one row whose band layout is visible. It starts at 0, so the first row is
     * expanded until setCurrentPosition changes it, and a change shows when rows are next bound.
     */
    private int currentPosition = 0;
    
    public PartySearchListAdp(Context context,List<PartyBase> list, ListView listView) {
        super();
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.listView = listView;
        asyncImageLoader = new AsyncImageLoader();
    }

    public void update(List<PartyBase> list){
        this.list = list;
    }
    
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setOnClickListenerBand(View.OnClickListener onClickListenerBand) {
        this.onClickListenerBand = onClickListenerBand;
    }
	
    public void setOnClickListenerTel(View.OnClickListener onClickListenerTel) {
        this.onClickListenerTel = onClickListenerTel;
    }
    
    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the PartyBase; a caller needing the party has to
        // index the list itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.party_search_list_item, null);
            viewHolder.partyHeadImg = (ImageView) convertView.findViewById(R.id.party_head_img);
            viewHolder.addressTv = (TextView) convertView.findViewById(R.id.party_address_tv);
            viewHolder.linkTelephoneTv = (TextView) convertView.findViewById(R.id.link_telephone_tv);
            viewHolder.partyIdTv = (TextView) convertView.findViewById(R.id.party_id_tv);
            viewHolder.partyTypeTv = (TextView) convertView.findViewById(R.id.party_type_tv);
            viewHolder.patyNameTv = (TextView) convertView.findViewById(R.id.party_name_tv);
            viewHolder.partyBandLayout = (LinearLayout) convertView.findViewById(R.id.party_band_layout);
            viewHolder.item_layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
            viewHolder.applyJoinBtn = (Button) convertView.findViewById(R.id.apply_join_btn);
            viewHolder.callPhoneBtn = (Button) convertView.findViewById(R.id.call_phone_btn);
            
            // Listeners are attached only when a row view is first inflated, so both setters need
            // to run before the list first draws; rows inflated earlier keep the listener they
            // got. The buttons get no position tag from the adapter, so each handler has to work
            // out the row on its own.
            viewHolder.applyJoinBtn.setOnClickListener(onClickListenerBand);
            viewHolder.callPhoneBtn.setOnClickListener(onClickListenerTel);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        PartyBase party = list.get(position);
        viewHolder.addressTv.setText(party.getAddress());
        viewHolder.linkTelephoneTv.setText(party.getMobileNumber());
        viewHolder.partyIdTv.setText(party.getPartyId());
        viewHolder.patyNameTv.setText(party.getPartyName());
        // The type string is parsed to an int, so a null or non-numeric value throws
        // NumberFormatException out of getView.
        int partyType = Integer.valueOf(party.getPartyType());
        switch (partyType) {
        case 1:
            viewHolder.partyTypeTv.setText("物流园区");
            break;
        case 2:
            viewHolder.partyTypeTv.setText("物流公司");
            break;
        case 3:
            viewHolder.partyTypeTv.setText("车队");
            break;
        case 5:
            viewHolder.partyTypeTv.setText("个人车主");
            break;
        case 6:
            viewHolder.partyTypeTv.setText("个人货主");
            break;
        case 9:
            viewHolder.partyTypeTv.setText("企业货主");
            break;
        // Codes without a label, for example 4 or 7, show the number itself.
        default:
            viewHolder.partyTypeTv.setText(String.valueOf(partyType));
            break;
        }
        
        // Hidden on every bind because a reused row may still show it from an earlier position;
        // only the row equal to currentPosition turns it back on.
        viewHolder.partyBandLayout.setVisibility(View.GONE);
        if(currentPosition==position){
            viewHolder.partyBandLayout.setVisibility(View.VISIBLE);
        }
        
        ImageView imageView = viewHolder.partyHeadImg;
        if (party.getHeadUrl()!=null && !"".equals(party.getHeadUrl())) {
        	// The URL tag lets the callback find this row with findViewWithTag. Rows without a URL
        	// have their tag cleared and get the default image below.
        	imageView.setTag(new StringBuilder(String.valueOf(Constants.SERVER_PROJECT_URL)).append(party.getHeadUrl()).toString());
            Drawable cacheImage = asyncImageLoader.loadDrawable(new StringBuilder(String.valueOf(Constants.SERVER_PROJECT_URL)).append(party.getHeadUrl()).toString(),
                    new AsyncImageLoader.ImageCallback() {

                        @Override
                        public void imageLoaded(Drawable imageDrawable,
                                String imageUrl) {
                            // Looks the row up by URL tag rather than holding imageView, because
                            // by this time the view may belong to another party or may be gone
                            // from the list; in that case nothing is drawn.
                            ImageView imageViewByTag = (ImageView) listView
                                    .findViewWithTag(imageUrl);
                            if (imageViewByTag != null && imageDrawable!=null) {
                                imageViewByTag.setImageDrawable(imageDrawable);
                            }
                        }
                    });
            // A cache miss shows the default picture until the callback replaces it.
            if (cacheImage == null) {
                imageView.setImageResource(R.drawable.user_center_user_pic_default);
            } else {
                imageView.setImageDrawable(cacheImage);
            }
        } else {
        	imageView.setTag(null);
        	imageView.setImageResource(R.drawable.user_center_user_pic_default);
        }
        
        return convertView;
    }

    class ViewHolder{
        ImageView partyHeadImg;
        TextView addressTv;
        TextView linkTelephoneTv;
        TextView partyIdTv;
        TextView partyTypeTv;
        TextView patyNameTv;
        LinearLayout partyBandLayout;
        LinearLayout item_layout;
        Button applyJoinBtn;
        Button callPhoneBtn;
    }
}
