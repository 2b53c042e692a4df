/*
 * Shows contacts in sorted order and puts a letter header on the first row of each letter group.
 * Each row's action depends on isregister: 1 shows an add button, 0 shows an invite button that
 * opens the SMS composer, and any other value shows a disabled "已添加". Pressing add posts the login
 * fields and the row's phone to the server on a new thread. The outcome comes back through
 * mHandler, which shows a toast, updates the visible row and sets the static flag. Only the
 * six-argument constructor fills the login fields that the request sends.
 */
package com.belnerix.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.belnerix.app.Constants;
import com.belnerix.app.R;
import com.belnerix.app.model.SortModel;
import com.belnerix.app.util.AsyncImageLoader;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 *通讯录适配器
 *
 */
public class AddcontactsAdapter extends BaseAdapter implements SectionIndexer {
	private List<SortModel> list = null;
	private Context mContext;

	/**
	 * This flag is static, so every instance shares it. It is set to true after any successful
	 * add, and nothing here sets it back to false.
	 */
	public static boolean flag = false;
	private static final int ADD_DATA = 3;
	private static final int ADD_FAIL_DATA = 4;

	private String lgId;// 物流集团ID
	private String fristPartyId;// 登陆人ID
	private String name;// 登陆人Name

	private ListView listView;

	/**
	 * This constructor leaves name, lgId and fristPartyId null, and addnewman sends those fields
	 * as they are.
	 */
	public AddcontactsAdapter(Context mContext, List<SortModel> list,
			ListView listView) {
		this.mContext = mContext;
		this.list = list;
		this.listView = listView;

		asyncImageLoader = new AsyncImageLoader();
	}

	/**
	 * This constructor sets the login fields but does not create asyncImageLoader, so that field
	 * stays null.
	 */
	public AddcontactsAdapter(Context mContext, List<SortModel> list,
			ListView listView, String name, String lgId, String fristPartyId) {
		super();
		this.mContext = mContext;
		this.list = list;
		this.listView = listView;
		this.name = name;
		this.lgId = lgId;
		this.fristPartyId = fristPartyId;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param list
	 */
	public void updateListView(List<SortModel> list) {
		// The list reference is replaced rather than copied, so the caller's later changes to that
		// list show up on the next redraw.
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final SortModel mContent = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.add_contacts_item, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.tvaccount = (TextView) view.findViewById(R.id.account);
			viewHolder.addnewman = (Button) view
					.findViewById(R.id.addnewman_id);
			viewHolder.Invitenewman = (Button) view
					.findViewById(R.id.Invite_id);
			viewHolder.ivhead = (ImageView) view
					.findViewById(R.id.image_header_id);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// 根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);

		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}

		System.out.println("-----list.get(position).getIsregister()----"
				+ list.get(position).getIsregister()); // TEST

		// Value 2 is the value addnewman stores after a successful add, so that row falls to the
		// final else branch.
		if (list.get(position).getIsregister() == 1) {
			viewHolder.addnewman.setVisibility(View.VISIBLE);
			viewHolder.Invitenewman.setVisibility(View.GONE);
			viewHolder.addnewman.setEnabled(true);
			viewHolder.addnewman.setText("添加");
			// Listeners are set on every bind because rows are recycled. The final position
			// parameter ties each click to the row it was last bound to.
			viewHolder.addnewman.setOnClickListener(new View.OnClickListener() { // 添加圈子

						@Override
						public void onClick(View v) {
							addnewman(position);
						}
					});
		} else if (list.get(position).getIsregister() == 0) {
			viewHolder.Invitenewman.setVisibility(View.VISIBLE);
			viewHolder.addnewman.setVisibility(View.GONE);
			viewHolder.Invitenewman.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_SENDTO);
					// The smsto: URI is addressed to getUserName, the same value that addnewman
					// sends as "phone".
					intent.setData(Uri.parse("smsto:"
							+ list.get(position).getUserName()));
					intent.putExtra("sms_body", mContext.getResources()
							.getString(R.string.app_name)
							+ "下载地址："
							+ Constants.APP_SHORT_URL
							+ "，分享给你的朋友吧。");
					mContext.startActivity(intent);
				}
			});
		} else {
			viewHolder.addnewman.setVisibility(View.VISIBLE);
			viewHolder.Invitenewman.setVisibility(View.GONE);
			viewHolder.addnewman.setText("已添加");
			viewHolder.addnewman.setEnabled(false);

		}

		viewHolder.tvTitle.setText(this.list.get(position).getUserName());
		viewHolder.tvaccount.setText(this.list.get(position).getTitle());

		return view;

	}

	/** 添加圈子 */
	private static String GESMLCINFODATA_URL = Constants.SERVER_PROJECT_URL
			+ "/member/logisticsgroupmanagecs/addMemberIdLgIdByPhone";

	/**
	 * A Handler built with no arguments is bound to the Looper of the thread that constructs the
	 * adapter, so handleMessage runs on that thread rather than on the worker thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case ADD_DATA:

				Toast.makeText(mContext, "添加成功!", Toast.LENGTH_SHORT).show();
				if (msg != null) {
					int postion = msg.arg1;
					
					// Turns the adapter position into a child index among the visible rows. For
					// example, position 12 with first visible position 10 gives child 2.
					int obtainFirstVisiblePosition = postion - listView.getFirstVisiblePosition();
					
					View childView = listView.getChildAt(obtainFirstVisiblePosition);
					// 该行已滚出屏幕时没有对应的子View
					if (childView != null) {
						ViewHolder tag = (ViewHolder) childView.getTag();
						tag.addnewman.setText("已添加");
						tag.addnewman.setEnabled(false);
					}
					flag = true;
				}
				break;
			case ADD_FAIL_DATA:
				// A null obj means no "msg" was read, because the request or the JSON parse threw.
				// A non-null value other than "ok" is shown as the member already being added.
				if (msg.obj == null) {
					Toast.makeText(mContext, "添加失败!", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "已添加过该成员!", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The model is captured at click time, but the phone is read from list inside the thread. If
	 * updateListView runs in between, the two can refer to different lists.
	 */
	private void addnewman(final int position) {
		final SortModel model = list.get(position);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = null;
				try
				{
					List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
					param.add(new BasicNameValuePair("name", name)); // 登陆人name
					param.add(new BasicNameValuePair("lgId", lgId)); // 登陆人圈子ID
					param.add(new BasicNameValuePair("firstPartyId", fristPartyId)); // 登陆人firstPartyId

					param.add(new BasicNameValuePair("phone", list.get(position).getUserName()));
					
					LogUtil.wzWebLog("AddcontactsAdapter", GESMLCINFODATA_URL, param);
					
					/* 新增添加方法 */
					String responseData = HttpUtil.postRequest(GESMLCINFODATA_URL, param);
					
					LogUtil.wzWebLog("AddcontactsAdapter", GESMLCINFODATA_URL, responseData);
					
					JSONObject jb = new JSONObject(responseData);
					result = jb.getString("msg");
				} catch (Exception e)
				{
					e.printStackTrace();
				} finally
				{
					// Only an exact "ok" counts as success. Any exception or other reply goes to
					// the failure message.
					if (result != null && result.equals("ok"))
					{
						// This marks the row's model, so later binds of the row show the disabled
						// "已添加" state even after it scrolls out and back.
						model.setIsregister(2); // a redrawn row shows "已添加"
						Message msg = mHandler.obtainMessage(ADD_DATA);
						msg.obj = result;
						msg.arg1 = position; // 放置position
						msg.sendToTarget();
					} else
					{
						Message msg = mHandler.obtainMessage(ADD_FAIL_DATA);
						msg.obj = result;
						msg.sendToTarget();
					}
				}
			}
		}).start();

	}

	private AsyncImageLoader asyncImageLoader;
	

	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		TextView tvaccount;
		Button addnewman;
		Button Invitenewman;
		ImageView ivhead;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the character code, for example 66 for "B". It throws if the sort letters are
		// empty.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// This is a linear scan on every call, so each bind costs up to getCount comparisons. It
		// returns -1 when no row matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 * 
	 * @param str
	 * @return
	 */
	private String getAlpha(String str) {
		if (str == null) {
			return "#";
		}
		// For example, "  bob" gives "B" and "张三" gives "#". A string that is empty after trimming
		// makes substring throw StringIndexOutOfBoundsException.
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
