/*
 * Shows logistics circles with name, member count, remark, creation date, first party name and an
 * avatar loaded through the hosting BaseActivity. With needCB set, each row's checkbox mirrors and
 * toggles the bean's own checked flag, so selections survive view recycling. A row click opens
 * MyLogisticsCircleDetailsActivity with the circle's fields; a long press on a circle of type "1"
 * asks for confirmation and, when confirmed, hands the circle id to the supplied Handler as
 * message 4000. The context is cast to both BaseActivity and Activity.
 */
package com.belnerix.app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.belnerix.app.BaseActivity;
import com.belnerix.app.Constants;
import com.belnerix.app.MyLogisticsCircleDetailsActivity;
import com.belnerix.app.R;
import com.belnerix.app.model.MyLogisticsCircleInfoBean;

import java.util.List;

public class MyLogisticsCircleListAdp extends BaseAdapter {

	private List<MyLogisticsCircleInfoBean> list = null;
	private LayoutInflater inflater = null;
	private Context mCnt = null;

	/**
	 * Turns on row checkboxes and changes how a row click leaves this screen.
	 */
	private boolean needCB = false;

	/**
	 * Receives only the delete confirmation, as what 4000 with the circle id in obj, so it must be
	 * non-null whenever a type "1" circle can be long-pressed.
	 */
	private Handler mHandler = null;

	public MyLogisticsCircleListAdp(List<MyLogisticsCircleInfoBean> unions_list, Context context, boolean _needCB, Handler _handler) {
		this.list = unions_list;
		this.mCnt = context;
		this.inflater = LayoutInflater.from(context);
		this.needCB = _needCB;
		this.mHandler = _handler;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.my_logistics_circle_list_item, null);

			holder.text_circles_name = (TextView) convertView.findViewById(R.id.text_circles_name_ID);
			holder.text_circles_num = (TextView) convertView.findViewById(R.id.text_circles_num_ID);
			holder.text_circles_info = (TextView) convertView.findViewById(R.id.text_circles_info_ID);
			holder.image_circles_head = (ImageView) convertView.findViewById(R.id.image_circles_head_ID);
			holder.text_circles_time = (TextView) convertView.findViewById(R.id.text_circles_time_ID);
			holder.text_circles_owner = (TextView) convertView.findViewById(R.id.text_circles_owner_ID);
			holder.itemLL = (LinearLayout) convertView.findViewById(R.id.itemLL);
			holder.chooseCB = (CheckBox) convertView.findViewById(R.id.chooseCB);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		TextView text_circles_name = holder.text_circles_name;
		TextView text_circles_num = holder.text_circles_num;
		TextView text_circles_info = holder.text_circles_info;
		ImageView image_circles_head = holder.image_circles_head;
		TextView text_circles_time = holder.text_circles_time;

		text_circles_name.setText(list.get(position).getGroupName());
		text_circles_num.setText(list.get(position).getCountNum());
		text_circles_info.setText(list.get(position).getRemark());

		// Keeps the first 10 characters only when the value is longer than 10: a 19-character
		// value becomes its first 10, while one of exactly 10 characters, or null, shows as empty.
		text_circles_time.setText((list.get(position).getCreatetime() != null && list.get(position).getCreatetime().length() > 10) ? list.get(position).getCreatetime().substring(0, 10) : "");

		holder.text_circles_owner.setText(list.get(position).getFirstPartyName());

		String headString = list.get(position).getHeadUrl();

		// Only a non-empty path gets the server base URL, after every backslash character is
		// stripped from it; null or empty is handed to the loader as is.
		if (headString != null && !headString.equals("")) {
			headString = Constants.SERVER_PROJECT_URL + list.get(position).getHeadUrl().replaceAll("\\\\", "");
		}
		((BaseActivity) mCnt).imageLoader.init(ImageLoaderConfiguration.createDefault(mCnt));
		((BaseActivity) mCnt).imageLoader.displayImage(headString, image_circles_head, ((BaseActivity) mCnt).options, ((BaseActivity) mCnt).animateFirstListener);

		if (needCB) {
			holder.chooseCB.setVisibility(View.VISIBLE);
			// State is restored from the bean on each bind, since a recycled row would otherwise
			// keep the previous row's tick.
			holder.chooseCB.setChecked(list.get(position).isChecked());
			holder.chooseCB.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The CheckBox flips its own display on click; this keeps the bean's flag in
					// step with it.
					list.get(position).setChecked(!list.get(position).isChecked());
				}
			});
		}

		holder.itemLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent details_intent = new Intent();
				details_intent.putExtra("lgName", list.get(position).getGroupName());
				details_intent.putExtra("count", list.get(position).getCountNum());
				details_intent.putExtra("lgId", list.get(position).getLgId());
				details_intent.putExtra("fristPartyId", list.get(position).getFirstPartyId());
				details_intent.putExtra("type", list.get(position).getType());
				details_intent.putExtra("firstPartyName", list.get(position).getFirstPartyName());
				// needCB is passed on under the key beFromPubGoods, the same name as the flag
				// MyLogisticsCircleDetailsListAdp takes in its constructor.
				details_intent.putExtra("beFromPubGoods", needCB);
				details_intent.setClass(mCnt, MyLogisticsCircleDetailsActivity.class);
				// With needCB the details screen is started with request code 1000 and this
				// activity stays; otherwise request code 0 is used and the hosting activity
				// finishes straight away.
				if (needCB) {
					((Activity) mCnt).startActivityForResult(details_intent, 1000);
				} else {
					((Activity) mCnt).startActivityForResult(details_intent, 0);
					((Activity) mCnt).finish();
				}

			}
		});

		holder.itemLL.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {

				// Only circles whose type is "1" get the delete dialog; getType must be non-null
				// here.
				if (list.get(position).getType().equals("1")) {

					// The dialog's layout is set on its Window directly, and both buttons are
					// looked up from that window.
					final Dialog dlg = new Dialog(mCnt);
					Window window = dlg.getWindow();
					window.setContentView(R.layout.dialog_del_circle);

					Button button_input_sure = (Button) window.findViewById(R.id.button_input_sure_ID);
					button_input_sure.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Deletion itself is left to the Handler's owner; the dialog only
							// posts the id and closes.
							Message msg = new Message();
							msg.what = 4000;
							msg.obj = list.get(position).getLgId();
							mHandler.sendMessage(msg);
							dlg.dismiss();
						}
					});

					Button button_input_cancel = (Button) window.findViewById(R.id.button_input_cancel_ID);
					button_input_cancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dlg.dismiss();
						}
					});

					dlg.show();

				}

				// The long press is consumed, so lifting the finger does not also run the row's click.
				return true;
			}
		});

		return convertView;
	}

	class ViewHolder {
		public TextView text_circles_id;
		public TextView text_circles_name;
		public TextView text_circles_num;
		public TextView text_circles_info;
		public ImageView image_circles_head;
		public TextView text_circles_time;
		public TextView text_circles_owner;
		public LinearLayout itemLL;
		public CheckBox chooseCB;
	}
}
