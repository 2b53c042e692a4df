/*
 * Lists the membership applications sent to the current party and refreshes them every time the
 * fragment resumes. onCreate reads the party id and phone number from GlobalApplication and
 * creates arrayList, which onCreateView hands to the adapter as its data. searchMyMsg posts on a
 * background thread, decodes the reply and parses it as a JSON array of PartyBase. It passes the
 * list to mHandler, which refills arrayList in place, refreshes the adapter, and toggles the
 * empty-list text. A non-empty result also moves the shared pager in ManagePartyMainActivity to
 * page 1. Tapping a row opens DriversInfoActivity for that party.
 */
package com.belnerix.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.belnerix.app.adapter.PartyManageMsgListAdp;
import com.belnerix.app.model.PartyBase;
import com.belnerix.app.util.CharacterSetToolkit;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ManagePartyMsgListFragment extends Fragment {

	private String TAG = "ManagePartyMsgListFragment";
	/**
	 * These values match the activity's message codes, but each class has its own Handler, so they
	 * do not clash.
	 */
	private static final int MSG_PARTY_MSG_LIST_OK = 10000;
	private static final int MSG_RELOGIN = 1005;

	private static final String SEARCH_MY_MSG_URL = Constants.SERVER_PROJECT_URL
			+ "/member/participatemanagecs/searchApplyFor";
	private static final String PARTY_KEY = "party_key";

	private ListView myPartyMsgListView;
	/**
	 * The adapter keeps this reference, so the list must be changed in place rather than replaced,
	 * or the view would keep showing stale data.
	 */
	private ArrayList<PartyBase> arrayList = null;
	private ArrayList<PartyBase> tempList = null;
	private PartyManageMsgListAdp msgListAdp;
	private String partyId;
	private String name;
	private TextView manage_party_msg_tv;

	private GlobalApplication application;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.wzLog_i(TAG, "onCreate");
		application = (GlobalApplication) getActivity().getApplication();
		partyId = application.getPartyId();
		name = application.getUserPhoneNum();

		arrayList = new ArrayList<PartyBase>();
	}

	/**
	 * Switches pages only when at least one application exists, the fragment is attached and the
	 * static pager is set; a size of 0 leaves the current page unchanged.
	 */
	private void setNewMsg(int size) {
		if (getActivity() != null) {
			if (ManagePartyMainActivity.viewPager != null) {
				if (size > 0) {
					ManagePartyMainActivity.viewPager.setCurrentItem(1);
				}
			}
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mangge_party_message, container, false);
		myPartyMsgListView = (ListView) view.findViewById(R.id.manage_party_msg_list);
		msgListAdp = new PartyManageMsgListAdp(getActivity(), arrayList, myPartyMsgListView);
		myPartyMsgListView.setAdapter(msgListAdp);
		myPartyMsgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The position indexes arrayList directly, which is the same list the adapter
				// shows.
				intent.putExtra("partyId", arrayList.get(position).getPartyId());
				intent.putExtra("needDealBtn", true);
				intent.setClass(getActivity(), DriversInfoActivity.class);
				LogUtil.wzLog_i(TAG, "partyId=" + arrayList.get(position).getPartyId());
				startActivity(intent);
			}
		});
		manage_party_msg_tv = (TextView)view.findViewById(R.id.manage_party_msg_tv);
		return view;
	}

	private void searchMyMsg() {
		Thread t = new Thread(new Runnable() {
			// msg and list belong to this Runnable, and every search builds a new Runnable, so
			// they start as null each time.
			String msg = null;
			ArrayList<PartyBase> list = null;

			@Override
			public void run() {
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("partyId", partyId));
					params.add(new BasicNameValuePair("name", name));

					LogUtil.wzWebLog(TAG, SEARCH_MY_MSG_URL, params);
					String result = HttpUtil.postRequest(SEARCH_MY_MSG_URL, params);
					// Escape sequences are decoded before the text is logged and parsed.
					result = CharacterSetToolkit.decodeUnicode(result);
					LogUtil.wzWebLog(TAG, SEARCH_MY_MSG_URL, result);
					if (list != null) {
						list.clear();
					}
					// The relogin check and the parse are independent, but in finally a relogin
					// reply takes priority over any parsed list.
					if (result != null && result.contains("relogin")) {
						msg = "relogin";
					}
					// A reply containing "sorry" or "Exception", or one that fails to parse,
					// leaves list null. The handler then receives null and shows an empty list.
					if (result != null && !result.contains("sorry")
							&& !result.contains("Exception")) {
						list = (ArrayList<PartyBase>) JSON.parseArray(result,
								PartyBase.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (msg != null && msg.equals("relogin")) {
						mHandler.sendEmptyMessage(MSG_RELOGIN);
					} else {
						mHandler.obtainMessage(MSG_PARTY_MSG_LIST_OK, list).sendToTarget();
					}
				}
			}
		});
		t.start();
	}

	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_PARTY_MSG_LIST_OK:
				// A null obj still clears the old rows, so a failed search empties the list rather
				// than keeping the previous results.
				tempList = (ArrayList<PartyBase>) msg.obj;
				arrayList.clear();
				if (tempList != null) {
					arrayList.addAll(tempList);
				}
				setNewMsg(arrayList.size());
				msgListAdp.notifyDataSetChanged();
				// The empty-list text is shown only when no rows remain, for example after a null
				// result.
				if (arrayList.size() == 0) {
					manage_party_msg_tv.setVisibility(View.VISIBLE);
				} else {
					manage_party_msg_tv.setVisibility(View.GONE);
				}
				break;
			case MSG_RELOGIN:
				// The message can arrive after the fragment is detached; the relogin branch then
				// does nothing.
				if (getActivity() == null) {
					break;
				}
				Intent i = new Intent();
				i.setClass(getActivity(), UserLoginActivity.class);
				startActivity(i);
				ToastUtil.showToast_S1L2(getActivity(), "请重新登录!",
						Toast.LENGTH_LONG);
				break;
			}

		}
	};

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.wzLog_i(TAG, "onResume");
		// A search runs on every resume, so returning from DriversInfoActivity reloads the list.
		searchMyMsg();
		// The analytics page is timed from onResume to the matching onPageEnd in onPause.
		MobclickAgent.onPageStart("MainScreen");

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
}
