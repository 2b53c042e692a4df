package com.belnerix.app.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnerix.app.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A drop-down menu of text items. Item positions follow the order of addItems, and the
 * listener's position is the item's index. A tap outside closes the menu.
 */
public class PopMenu_MLC {
	private ArrayList<String> itemList = new ArrayList<String>();
	private Context context;
	private PopupWindow popupWindow;
	private ListView listView;
	private PopAdapter adapter;

	public PopMenu_MLC(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.popmenu_mlc, null);
		listView = (ListView) view.findViewById(R.id.listView);
		adapter = new PopAdapter();
		listView.setAdapter(adapter);
		popupWindow = new PopupWindow(view,
				context.getResources().getDimensionPixelSize(R.dimen.popmenu_width),
				LayoutParams.WRAP_CONTENT);
		// A background is needed for a tap outside to close the window.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
	}

	public void addItems(String[] items) {
		Collections.addAll(itemList, items);
		adapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void showAsDropDown(View parent) {
		popupWindow.showAsDropDown(parent);
		popupWindow.update();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	private final class PopAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.popmenu_item_mlc, parent, false);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.text_menu_mlc);
			textView.setText(itemList.get(position));
			return convertView;
		}
	}
}
