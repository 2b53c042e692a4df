/*
 * Lists the parties the logged-in user takes part in, fetched from the server, and opens
 * ManagePartyActivity for a tapped row. searchMyParty fetches on a worker thread into tempList,
 * and mHandler then copies tempList into arrayList on the main thread. The fetch runs when the
 * view is built, and again in onResume whenever the application's change flag is set. A relogin
 * reply sends the user to the login screen instead of refreshing the list.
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.belnerix.app.adapter.PartyManageListAdp;
import com.belnerix.app.model.PartyBase;
import com.belnerix.app.util.CharacterSetToolkit;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ManagePartyListFragment extends Fragment {
	private static String TAG = "ManagePartyListFragment.class";

	private static final int MSG_RELOGIN = 1005;
	private static final String SEARCH_MY_PARTY_URL = Constants.SERVER_PROJECT_URL
			+ "/member/participatemanagecs/searchMoreParticipateParty";
	private static final int MSG_PARTY_LIST_OK = 10000;

	private ListView myPartyListView;

	/**
	 * Backing list handed to manageListAdp. It is only cleared and refilled inside mHandler,
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<PartyBase> arrayList;

	private ProgressBar progressBar;

	private TextView manage_party_tv;

	private GlobalApplication application;
	private String partyId; // 登录者的软性组织id

	private PartyManageListAdp manageListAdp;
	private String name;
	
	/**
	 * Worker-thread buffer. It is cleared or created at the start of each fetch, replaced by the
	 * parsed array on success, and read by mHandler.
	 */
	private ArrayList<PartyBase> tempList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.wzLog_i(TAG, "onCreate");
		application = (GlobalApplication) getActivity().getApplication();
		partyId = application.getPartyId();
		name = application.getUserPhoneNum();

		// Created in onCreate because onCreateView builds the adapter over this instance. Later
		// refreshes clear and refill it and never reassign it.
		arrayList = new ArrayList<PartyBase>();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.wzLog_i(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.mangge_party_list, container,
				false);
		myPartyListView = (ListView) view.findViewById(R.id.manage_party_list);

		manageListAdp = new PartyManageListAdp(getActivity(), arrayList,
				myPartyListView);
		myPartyListView.setAdapter(manageListAdp);
		myPartyListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int i, long l) {
						Intent intent = new Intent();
						// The clicked position i is used directly as an index into arrayList.
						intent.putExtra("partyId",
								arrayList.get(i).getPartyId());
						intent.putExtra("partyName",
								arrayList.get(i).getPartyName());

						Bundle bundle = new Bundle();
						// The whole PartyBase travels in the bundle under partyBase, next to the
						// separate partyId and partyName extras.
						bundle.putSerializable("partyBase", (Serializable) arrayList.get(i));
						intent.putExtras(bundle);

						intent.setClass(getActivity(),
								ManagePartyActivity.class);
						startActivity(intent);
					}
				});

		progressBar = (ProgressBar) view.findViewById(R.id.progress_id);
		manage_party_tv = (TextView) view.findViewById(R.id.manage_party_tv);

		// progressBar is looked up above before this call, because searchMyParty makes it visible
		// at once.
		searchMyParty();
		return view;

	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.wzLog_i(TAG, "onResume");

		// Other screens set isChange to ask for a reload. Clearing it right after starting the
		// fetch keeps later resumes from fetching again.
		if (application.isChange()) {

			searchMyParty();
			application.setChange(false);
		}
		// Paired with onPageEnd in onPause so the page is tracked only while visible.
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	// 搜索我的活动List
	private void searchMyParty() {
		progressBar.setVisibility(View.VISIBLE);
		Thread t = new Thread(new Runnable() {
			// msg stays null unless the reply contains relogin. Every other outcome, including an
			// exception, ends in MSG_PARTY_LIST_OK.
			String msg = null;

			@Override
			public void run() {
				// 列表已存在则清空，否则新建
				if (tempList != null) {
					tempList.clear();
				} else {
					tempList = new ArrayList<PartyBase>();
				}
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("partyId", partyId));
					params.add(new BasicNameValuePair("name", name));
					LogUtil.wzWebLog(TAG, SEARCH_MY_PARTY_URL, params);
					String result = HttpUtil.postRequest(SEARCH_MY_PARTY_URL,
							params);
					LogUtil.wzWebLog(TAG, SEARCH_MY_PARTY_URL, result);

					// Replies containing "sorry", "relogin" or "Exception" are not parsed. tempList
					// stays empty, and but for "relogin" the empty hint shows.
					if (result != null && !result.contains("sorry")
							&& !result.contains("relogin")
							&& !result.contains("Exception")) {
						// Escaped unicode sequences are decoded before the JSON is parsed into
						// PartyBase objects.
						result = CharacterSetToolkit.decodeUnicode(result);
						tempList = (ArrayList<PartyBase>) JSON.parseArray(
								result,
								PartyBase.class);
					}
					// Checked apart from the parse guard, so a relogin reply both skips parsing
					// and selects MSG_RELOGIN.
					if (result != null && result.contains("relogin")) {
						msg = "relogin";
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (msg != null && msg.equals("relogin")) {

						mHandler.sendEmptyMessage(MSG_RELOGIN);
					} else {
						mHandler.sendEmptyMessage(MSG_PARTY_LIST_OK);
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
			case MSG_PARTY_LIST_OK:
				// For a reply with no parties, tempList has size 0, so arrayList ends empty and
				// manage_party_tv appears. With three parties, three rows show and the hint is
				// hidden.
				progressBar.setVisibility(View.GONE);
				arrayList.clear();

				// tempList may be null if parsing gave null, and the null case is handled like an
				// empty list.
				if (tempList != null) {
					arrayList.addAll(tempList);
				}
				manageListAdp.notifyDataSetChanged();

				if (tempList == null || tempList.size() == 0) {
					manage_party_tv.setVisibility(View.VISIBLE);
				} else {
					manage_party_tv.setVisibility(View.GONE);
				}
				break;

			case MSG_RELOGIN:
				// The screen may have been left before the answer came.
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
}
