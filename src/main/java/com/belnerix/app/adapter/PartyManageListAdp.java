/*
 * Shows a list of PartyBase records, each row giving the party's name, three permission icons,
 * publish and bidding counts, and an avatar. Rows are recycled through a ViewHolder kept in the
 * view tag. Avatars come from AsyncImageLoader, and the ListView given to the constructor is used
 * to find the right ImageView when a download finishes later.
 */
package com.belnerix.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnerix.app.Constants;
import com.belnerix.app.R;
import com.belnerix.app.model.PartyBase;
import com.belnerix.app.util.AsyncImageLoader;
import com.belnerix.app.util.LogUtil;

import java.util.List;

public class PartyManageListAdp extends ArrayAdapter<PartyBase> {
	private LayoutInflater inflater;
	private ListView listView;
	private AsyncImageLoader asyncImageLoader;

	public PartyManageListAdp(Context context, List<PartyBase> objects,ListView lv) {
		// Resource id 0 is passed because getView inflates its own layout and never uses
		// ArrayAdapter's default row view.
		super(context, 0, objects);
		inflater = LayoutInflater.from(context);
		// Kept for the image callback, which looks up the target ImageView by tag within this
		// list.
		this.listView = lv;
		asyncImageLoader = new AsyncImageLoader();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.party_manage_list_item, null);
			holder.manageImg = (ImageView) convertView.findViewById(R.id.manage_party_img);
			holder.patyNameTv = (TextView) convertView.findViewById(R.id.party_name_tv);
			holder.partyPermissionMsgTv = (TextView) convertView.findViewById(R.id.party_permission_msg_tv);
			holder.partyPermissionInfoTv = (TextView) convertView.findViewById(R.id.party_permission_info_tv);
			holder.party_authentication_tv = (TextView) convertView.findViewById(R.id.party_authentication_tv);
			holder.numPubCar = (TextView) convertView.findViewById(R.id.num_pub_car);
			holder.numBidding = (TextView) convertView.findViewById(R.id.num_bidding);
			holder.givePrice = (TextView) convertView.findViewById(R.id.num_deal);
			holder.numPubGoods = (TextView) convertView.findViewById(R.id.num_pub_goods);
			holder.rightIV0 = (ImageView) convertView.findViewById(R.id.rightIV0);
			holder.rightIV1 = (ImageView) convertView.findViewById(R.id.rightIV1);
			holder.rightIV2 = (ImageView) convertView.findViewById(R.id.rightIV2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PartyBase item = getItem(position);
		holder.patyNameTv.setText(item.getPartyName());
		
		// rightIV0 shows the granted icon only for push flag "1", and rightIV1 only for argument
		// flag "4"; null or any other value shows the denied icon.
		if (item.getIsByPush() != null && item.getIsByPush().equals("1")) {
			holder.rightIV0.setImageResource(R.drawable.party_permission_ok);
		} else {
			holder.rightIV0.setImageResource(R.drawable.party_permission_no);
		}
		if (item.getIsArgument() != null && item.getIsArgument().equals("4")) {
			holder.rightIV1.setImageResource(R.drawable.party_permission_ok);
		} else {
			holder.rightIV1.setImageResource(R.drawable.party_permission_no);
		}
		LogUtil.wzLog_i("PartyManageList", "name:" + item.getPartyName() + ";" + "type="+item.getPartyType()+";" + "statusVerfiy="+item.getIsLoginkAttestation());
		// Types "1", "2" and "5" show the verification label and icon, with the icon granted only
		// when the attestation flag is "1". Other types, including null or empty, hide both.
		if(item.getPartyType() != null && !"".equals(item.getPartyType())) {
			if(item.getPartyType().equals("1") || item.getPartyType().equals("2")) {
				holder.party_authentication_tv.setVisibility(View.VISIBLE);	//有实名认证
				holder.rightIV2.setVisibility(View.VISIBLE);
				if(item.getIsLoginkAttestation() != null && item.getIsLoginkAttestation().equals("1")) {
					holder.rightIV2.setImageResource(R.drawable.party_permission_ok);
				} else {
					holder.rightIV2.setImageResource(R.drawable.party_permission_no);
				}
			} else if(item.getPartyType().equals("5")) {
				holder.party_authentication_tv.setVisibility(View.VISIBLE);
				holder.rightIV2.setVisibility(View.VISIBLE);
				if(item.getIsLoginkAttestation() != null && item.getIsLoginkAttestation().equals("1")) {
					holder.rightIV2.setImageResource(R.drawable.party_permission_ok);
				} else {
					holder.rightIV2.setImageResource(R.drawable.party_permission_no);
				}
			} else {
				holder.party_authentication_tv.setVisibility(View.GONE);	//无实名认证
				holder.rightIV2.setVisibility(View.GONE);
			}
		} else {
			holder.party_authentication_tv.setVisibility(View.GONE);
			holder.rightIV2.setVisibility(View.GONE);
		}
		
		// Each count is parsed in its own try, so one bad value does not drop the other: "3" and
		// "abc" give 3.
		int pubCarStat = 0;
		if(item.getCarIssueAllNum() != null && !item.getCarIssueAllNum().equals("")) {
			try {
				pubCarStat += Integer.parseInt(item.getCarIssueAllNum());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(item.getSpecialLineIssueAllNum() != null && !item.getSpecialLineIssueAllNum().equals("")) {
			try {
				pubCarStat += Integer.parseInt(item.getSpecialLineIssueAllNum());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		holder.numPubCar.setText(pubCarStat+"");
		// These two show the raw string and fall back to "0" only when it is null or empty.
		holder.numBidding.setText(item.getCarFindIssueAllNum() != null && !item.getCarFindIssueAllNum().equals("") ?
				item.getCarFindIssueAllNum() : "0");
		holder.numPubGoods.setText(item.getCargoIssueAllNum() != null && !item.getCargoIssueAllNum().equals("") ?
				item.getCargoIssueAllNum() : "0");
		int totalNum = 0;
		// Both parses share one try: a non-numeric first value skips the second, so "x" and "2"
		// give 0 while "2" and "x" give 2.
		try {
			if(item.getCargoReceiptsBiddingAllNum() != null && !item.getCargoReceiptsBiddingAllNum().equals("")) {
				totalNum += Integer.valueOf(item.getCargoReceiptsBiddingAllNum());
			}
			if(item.getCarFindReceiptsBiddingAllNum() != null && !item.getCarFindReceiptsBiddingAllNum().equals("")) {
				totalNum += Integer.valueOf(item.getCarFindReceiptsBiddingAllNum());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.givePrice.setText(String.valueOf(totalNum));
		
		ImageView imageView = holder.manageImg;
		String picUrl = item.getPicUrl();
		// Clearing the tag keeps a late callback for this row's earlier URL from finding the
		// recycled view.
		if (picUrl == null || picUrl.equals("")) {
			imageView.setTag(null);
			imageView.setImageResource(R.drawable.user_center_user_pic_default);
		} else {
			// The tag is the full URL so the callback can find this view; if the row is rebound to
			// another party before the load ends, the tag no longer matches and the old image is
			// not applied.
			imageView.setTag(Constants.SERVER_PROJECT_URL + picUrl);
			Drawable cachedImage = asyncImageLoader.loadDrawable(
					Constants.SERVER_PROJECT_URL + item.getPicUrl(),  
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,String imageUrl) {
							// Runs later, so it looks the view up by URL instead of using
							// imageView, which may by then belong to another row.
							ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
							if (imageViewByTag != null && imageDrawable != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});
			// A null result is treated as no image yet, so the default picture shows until the
			// callback replaces it.
			if (cachedImage == null) {
				imageView.setImageResource(R.drawable.user_center_user_pic_default);
			} else {
				imageView.setImageDrawable(cachedImage);
			}
		}

		return convertView;
	}

	class ViewHolder {
		LinearLayout partyBandLayout;
		ImageView manageImg,rightIV0,rightIV1,rightIV2;
		TextView patyNameTv, partyPermissionMsgTv, partyPermissionInfoTv,party_authentication_tv, partyIdTv, partyTypeTv, linkTelephoneTv;
		TextView numPubCar,numBidding,givePrice,numPubGoods;
	}
}
