package com.belnerix.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.belnerix.app.adapter.AddcontactsAdapter;
import com.belnerix.app.model.CitySpinnerBean;
import com.belnerix.app.model.PartyBase;
import com.belnerix.app.model.SortModel;
import com.belnerix.app.util.ContactsUtil;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.PingYinUtil;
import com.belnerix.app.util.PinyinComparator;
import com.belnerix.app.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 通讯录添加：列出手机通讯录，已注册的可按手机号加入物流圈，未注册的发短信邀请，已在圈内的显示已添加
 */
public class AddcontactsActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "AddcontactsActivity";
	private static String MEMBERS_URL = Constants.SERVER_PROJECT_URL + "/member/logisticsgroupmanagecs/searchMoreMembers";
	private static String PARTY_URL = Constants.SERVER_PROJECT_URL + "/member/logisticsgroupmanagecs/searchMoreParty";
	private static final int LOAD_DATA = 1;

	private Button image_back;
	private EditText filter_edit;
	private ListView country_lvcountry;
	private SideBar sidrbar;
	private TextView dialog;
	private AddcontactsAdapter adapter;
	private List<SortModel> sourceDateList = new ArrayList<SortModel>();
	private String name, lgId, fristPartyId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contacts);
		name = ((GlobalApplication) getApplication()).getUserPhoneNum();
		if (getIntent().getExtras() != null) {
			lgId = getIntent().getExtras().getString("lgId");
			fristPartyId = getIntent().getExtras().getString("fristPartyId");
		}
		AddcontactsAdapter.flag = false;
		image_back = (Button) findViewById(R.id.image_back_ID);
		filter_edit = (EditText) findViewById(R.id.filter_edit);
		country_lvcountry = (ListView) findViewById(R.id.country_lvcountry);
		sidrbar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sidrbar.setTextView(dialog);
		image_back.setOnClickListener(this);
		filter_edit.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				filterData(s.toString().trim());
			}
		});
		loadData(ContactsUtil.getPhoneContacts(this, null));
	}

	/** 查出圈内成员和已注册会员，标出每个联系人的状态 */
	private void loadData(final List<CitySpinnerBean> contacts) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<SortModel> list = new ArrayList<SortModel>();
				List<String> memberPhones = new ArrayList<String>();
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("name", name));
					params.add(new BasicNameValuePair("lgId", lgId));
					String result = null;
					try {
						result = HttpUtil.postRequest(MEMBERS_URL, params);
						LogUtil.wzWebLog(TAG, MEMBERS_URL, result);
						if (result != null && result.startsWith("[")) {
							for (PartyBase p : JSONArray.parseArray(result, PartyBase.class))
								memberPhones.add(p.getMobileNumber());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					for (CitySpinnerBean c : contacts) {
						SortModel sm = new SortModel();
						sm.setUserName(c.getCode());
						sm.setTitle(c.getName() == null ? "" : c.getName());
						String spell = PingYinUtil.converterToFirstSpell(c.getName());
						String letter = spell == null || spell.equals("") ? "#" : spell.substring(0, 1).toUpperCase();
						sm.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
						String phone = c.getCode().replaceAll("[^0-9]", "");
						if (memberPhones.contains(phone)) {
							sm.setIsregister(2);
						} else {
							params = new ArrayList<BasicNameValuePair>();
							params.add(new BasicNameValuePair("name", name));
							params.add(new BasicNameValuePair("partyName", phone));
							result = HttpUtil.postRequest(PARTY_URL, params);
							sm.setIsregister(result != null && result.startsWith("[") ? 1 : 0);
						}
						list.add(sm);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final PinyinComparator pc = new PinyinComparator();
				Collections.sort(list, new Comparator<SortModel>() {
					public int compare(SortModel a, SortModel b) {
						if (!a.getSortLetters().equals(b.getSortLetters())) {
							if (a.getSortLetters().equals("#"))
								return 1;
							if (b.getSortLetters().equals("#"))
								return -1;
							return a.getSortLetters().compareTo(b.getSortLetters());
						}
						return pc.compare(a.getTitle(), b.getTitle());
					}
				});
				Message msg = mUIHandler.obtainMessage(LOAD_DATA);
				msg.obj = list;
				msg.sendToTarget();
			}
		}).start();
	}

	private Handler mUIHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.what == LOAD_DATA) {
				sourceDateList = (List<SortModel>) msg.obj;
				adapter = new AddcontactsAdapter(AddcontactsActivity.this, sourceDateList, country_lvcountry, name, lgId, fristPartyId);
				country_lvcountry.setAdapter(adapter);
				filterData(filter_edit.getText().toString().trim());
			}
		}
	};

	/** 按姓名或号码过滤 */
	private void filterData(String keyword) {
		if (adapter == null)
			return;
		List<SortModel> filterDateList = new ArrayList<SortModel>();
		for (SortModel sm : sourceDateList) {
			if (keyword.equals("") || sm.getTitle().contains(keyword) || sm.getUserName().contains(keyword))
				filterDateList.add(sm);
		}
		adapter.updateListView(filterDateList);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.image_back_ID)
			back();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	/** 添加过成员时通知物流圈详情页刷新 */
	private void back() {
		setResult(AddcontactsAdapter.flag ? RESULT_OK : RESULT_CANCELED);
		finish();
	}
}
