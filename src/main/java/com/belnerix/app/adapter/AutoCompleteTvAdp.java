/*
 * Feeds an auto-complete list with memo entries that DaoSQL loads for one dataType. The
 * constructor loads every entry with an empty constraint. DBFilter queries again with the typed
 * text and then replaces the contents of datas in place. Each row shows the entry's content and
 * has a clear icon that passes the entry to updateMemoInput with code 2.
 */
package com.belnerix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnerix.app.R;
import com.belnerix.app.model.MemoInputBean;
import com.belnerix.app.sqlite.DaoSQL;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteTvAdp extends BaseAdapter implements Filterable {

	Context context;
	LayoutInflater mInflater;
	DaoSQL dao;
	int dataType;

	public AutoCompleteTvAdp(Context context, DaoSQL dao, int dataType) {
		super();
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.dao = dao;
		this.dataType = dataType;
		// datas is declared further down but is still a field, and it is filled here before any
		// view is requested. A null result becomes an empty list, so getCount never meets null.
		datas = dao.getMemoList(context, dataType, "");
		if (datas == null) {
			datas = new ArrayList<MemoInputBean>();
		}
	}

	private class DBFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults mFilterResults = new FilterResults();
			// Filter runs performFiltering on a worker thread, so this DaoSQL query stays off the
			// UI thread.
			List<MemoInputBean> mibs = dao.getMemoList(context, dataType,
					constraint.toString());
			mFilterResults.values = mibs;
			// A null query result counts as zero matches.
			mFilterResults.count = mibs == null ? 0 : mibs.size();
			return mFilterResults;

		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			@SuppressWarnings("unchecked")
			List<MemoInputBean> queryMibs = (List<MemoInputBean>) results.values;
			if (datas == null)
				datas = new ArrayList<MemoInputBean>();
			// datas is cleared and then refilled in place, so the same list object stays in use.
			// notifyDataSetChanged runs once per added entry.
			if (datas.size() > 0)
				datas.clear();
			if (queryMibs != null && queryMibs.size() > 0) {
				for (MemoInputBean mib : queryMibs) {
					datas.add(mib);
					notifyDataSetChanged();
				}
			}
		}

	}

	DBFilter filter;
	ArrayList<MemoInputBean> datas;

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		// The content string, not the bean, is what the auto-complete view turns into text when a
		// row is chosen.
		return datas.get(position).getContent();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = mInflater.inflate(R.layout.autocomplete_tv_item, null);
		TextView text = (TextView) convertView.findViewById(R.id.textTV);
		ImageView del = (ImageView) convertView.findViewById(R.id.clearIV);
		text.setText(datas.get(position).getContent());
		// The text view's tag holds the entry's id.
		text.setTag(datas.get(position).get_id());
		del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bean is taken from datas at click time by the captured position. datas
				// itself is not changed here.
				dao.updateMemoInput(context, 2,
						datas.get(position));
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/* 控件给出一个筛选器 */
	@Override
	public Filter getFilter() {
		// A single filter is created lazily and reused for every query.
		if (filter == null) {
			filter = new DBFilter();
		}
		return filter;
	}

}
