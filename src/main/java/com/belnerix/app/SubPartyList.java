/*
 * Shows the logged-in party's sub-members one page at a time and lets the user grant the car
 * passed in the "carId" extra to one checked sub-member. onCreate reads partyId and carId, opens a
 * progress dialog and calls loadSubUsers. Each background request turns its reply into a message
 * code for mHandler, which updates the list or shows a toast on the main thread. Paging state
 * (currentPage, isLoading, totalCount, list, adp) is shared by the background threads, the scroll
 * listener and mHandler. The grant button sends only the first checked entry to grantAction, whose
 * reply codes mHandler also handles.
 */
package com.belnerix.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnerix.app.adapter.SubUserAdp;
import com.belnerix.app.model.SubUserInfo;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.JsonRetUtil;
import com.belnerix.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubPartyList extends Activity {
	private final String TAG = "SubPartyList";
	private Button backBtn = null;
	private TextView titleTV = null;
	/**
	 * Paged sub-member query; loadSubUsers posts partyId, name, currentPage and pageSize to it.
	 */
	private final String USER_LIST_ACTION = Constants.SERVER_PROJECT_URL + "/member/partydependencecs"
			+ "/searchAllParryByPartyId";
	private final String GRANT_ACTION = Constants.SERVER_PROJECT_URL + "/car" + "/cardetailcs/insertAuthorized";
	private ListView userLV = null;
	private LinearLayout grantLL = null;
	private Button grantBtn = null;
	private ArrayList<SubUserInfo> list = null;
	private SubUserAdp adp = null;
	private ProgressDialog dig = null;
	/**
	 * 1-based page index, read inside the background thread to pick code 4000 for the first page
	 * and 3999 for any later page.
	 */
	private int currentPage = 1;
	private final int PAGESIZE = 8;
	private GlobalApplication gapp = null;
	private boolean isLoading = false;
	private String partyId = null;
	/**
	 * Server "Count" total, set only from a first-page reply whose Count is positive; later pages
	 * compare the adapter count and list rows against it.
	 */
	private int totalCount = 0;
	private RelativeLayout footer;
	private TextView footerTV;
	private ProgressBar footerDig;
	private JsonRetUtil jru = new JsonRetUtil();
	private String carId = null;
	/**
	 * Private codes for grant replies; the other codes used with mHandler are plain literals such
	 * as 4000, 3999, 4001, 4002, 4004, 4005 and 4999.
	 */
	private final int MSG_WHAT_GRANT_SUCC = 6001;
	private final int MSG_ASSIGN_CAR_2ONCE = 6002;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.party_sub_lv);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_style_back);
		// These locals shadow the fields of the same names, so the backBtn and titleTV fields stay
		// null.
		Button backBtn = (Button) findViewById(R.id.backBtn);
		TextView titleTV = (TextView) findViewById(R.id.titleTV);
		titleTV.setText("车辆授权");
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}

		});
		gapp = (GlobalApplication) getApplication();
		partyId = gapp.getPartyId();
		Intent i = getIntent();
		Bundle b = i.getExtras();
		// Without extras carId stays null, and the grant button then shows the no-sub-member
		// toast.
		if (b != null) {
			carId = b.getString("carId");
		}
		userLV = (ListView) findViewById(R.id.userLV);
		grantLL = (LinearLayout) findViewById(R.id.grantLL);
		grantBtn = (Button) findViewById(R.id.grantBtn);
		initFooterView();
		// The dialog is shown before the load starts; mHandler dismisses it on whatever message
		// arrives first.
		createDig("下级加载中...");
		loadSubUsers();
		setLis();
	}

	public void setLis() {
		grantBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (list == null || list.size() == 0) {
					Toast.makeText(SubPartyList.this, "您无下级会员，无法授权", Toast.LENGTH_SHORT).show();
					return;
				}
				// Entries are scanned in list order, so the first checked one is granted and the
				// loop returns after starting a single request.
				if (carId != null) {
					for (SubUserInfo su : list) {
						if (su.isChecked()) {
							createDig("授权提交中...");
							grantAction(carId, su.getPartyId());
							return;
						}
					}
					Toast.makeText(SubPartyList.this, "您未选中车辆", Toast.LENGTH_SHORT).show();
					return;
				} else {
					Toast.makeText(SubPartyList.this, "您无下级会员，无法授权", Toast.LENGTH_SHORT).show();
					return;
				}
			}

		});
	}

	public void initFooterView() {
		// Inflated once here; mHandler adds it to the list only when totalCount exceeds PAGESIZE.
		footer = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.list_pulldown_footer, null);
		footerTV = (TextView) footer.findViewById(R.id.pulldown_footer_text);
		footerDig = (ProgressBar) footer.findViewById(R.id.pulldown_footer_loading);
	}

	/**
	 * Each call replaces dig, so mHandler can dismiss only the most recent dialog.
	 */
	private void createDig(final String title) {
		dig = new ProgressDialog(this);
		dig.setCancelable(true);
		dig.setCanceledOnTouchOutside(false);
		dig.setMessage(title);
		dig.show();
	}

	/**
	 * Maps the server "msg" field to a handler code, e.g. "assign2once" becomes 6002. An unlisted
	 * msg value, or a reply that fails JSON parsing, sends no message, so the dialog stays up
	 * until the user cancels it. Codes 4005 and 4999 have no branch in mHandler and only dismiss
	 * the dialog.
	 */
	public void grantAction(final String carId, final String subPid) {
		Thread t = new Thread() {
			public void run() {
				String result = null;
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("authorizedPerson", subPid));
					params.add(new BasicNameValuePair("carId", carId));
					params.add(new BasicNameValuePair("name", gapp.getUserPhoneNum()));
					params.add(new BasicNameValuePair("authorizer", gapp.getPartyId()));
					result = HttpUtil.postRequest(GRANT_ACTION, params);
					LogUtil.wzWebLog(TAG, GRANT_ACTION, params);
					LogUtil.wzWebLog(TAG, GRANT_ACTION, result);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (result != null) {
						JSONObject jo;
						try {
							jo = new JSONObject(result.toString());
							if (jo.has("msg")) {
								String msg = jo.getString("msg");
								if (msg != null) {
									if (msg.equals("ok")) {
										mHandler.sendEmptyMessage(MSG_WHAT_GRANT_SUCC);
									} else if (msg.equals("sorry")) {
										mHandler.sendEmptyMessage(4004);
									} else if (msg.equals("relogin")) {
										mHandler.sendEmptyMessage(4001);
									} else if (msg.equals("reiteration")) {
										mHandler.sendEmptyMessage(4002);
									} else if (msg.equals("assign2once")) {
										mHandler.sendEmptyMessage(MSG_ASSIGN_CAR_2ONCE);
									} else if (msg.equals("Exception")) {
										mHandler.sendEmptyMessage(4005);
									}
								} else {
									mHandler.sendEmptyMessage(4999);
								}
							} else {
								mHandler.sendEmptyMessage(4999);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						mHandler.sendEmptyMessage(4999);
					}
				}
			}
		};
		t.start();
	}

	public void loadSubUsers() {
		Thread t = new Thread() {
			public void run() {
				String result = null;
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("partyId", partyId));
					params.add(new BasicNameValuePair("name", gapp.getUserPhoneNum()));
					params.add(new BasicNameValuePair("currentPage", currentPage + ""));
					params.add(new BasicNameValuePair("pageSize", PAGESIZE + ""));
					result = HttpUtil.postRequest(USER_LIST_ACTION, params);
					LogUtil.wzWebLog(TAG, USER_LIST_ACTION, params);
					LogUtil.wzWebLog(TAG, USER_LIST_ACTION, result);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Success is detected by searching the raw text for the quoted key "Count"
					// before any parsing. A reply containing "relogin" is checked only after that
					// test fails.
					if (result != null && result.contains("\"Count\"")) {
						Message msg = new Message();
						if (currentPage == 1) {
							msg.what = 4000;
						} else {
							msg.what = 3999;
						}
						msg.obj = result;
						mHandler.sendMessage(msg);
					} else if (result != null && result.contains("\"relogin\"")) {
						mHandler.sendEmptyMessage(4001);
					} else {
						mHandler.sendEmptyMessage(4004);
					}
				}
			}
		};
		t.start();
	}

	class RemarkOnScrollListener implements OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView arg0, int arg1) {
		}

		@Override
		public void onScroll(AbsListView arg0, int firstVisItem, int visItemCount, int totalItemCount) {
			LogUtil.wzLog_i(TAG, "totalItemCount=" + totalItemCount + ";" + "totalCount=" + totalCount);
			// Worked case with PAGESIZE 8 and totalCount 20: the first page gives 9 items (8 rows
			// plus the footer). At the bottom 9-1=8<20 loads page 2 and gives 17 items, and 16<20
			// loads page 3. Page 3 gives 21 items, and 20<20 fails, so loading stops.
			if (firstVisItem + visItemCount == totalItemCount && isLoading == false) {
				if (totalItemCount - 1 < totalCount) {
					if (!isLoading) {
						// Set before the request starts so repeated scroll callbacks during the
						// load do not skip pages; the 3999 branch, or 4004 on a failure, clears it.
						isLoading = true;
						currentPage++;
						loadSubUsers();
						footerDig.setVisibility(View.VISIBLE);
						footerTV.setText("加载中...");
					}
				}
			}

		}

	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message, success or failure, first closes the current progress dialog.
			if (dig != null) {
				dig.dismiss();
			}
			if (msg.what == 4000) {
				String json = msg.obj.toString();
				JSONObject jo;
				try {
					jo = new JSONObject(json);
					// A zero or missing Count leaves totalCount at 0, which leads to the "no
					// sub-members" toast.
					if (jo.has("Count") && jo.getInt("Count") > 0) {
						totalCount = jo.getInt("Count");
					}
					if (totalCount > 0 && jo.has("Data")) {
						JSONArray ja = jo.getJSONArray("Data");
						list = jru.getSubUserListFromJs(ja);
						if (list != null && list.size() > 0) {
							// The footer is added before setAdapter, which older ListView versions
							// require for footer views.
							if (totalCount > PAGESIZE) {
								userLV.addFooterView(footer);
							}
							adp = new SubUserAdp(SubPartyList.this, list, userLV);
							userLV.setAdapter(adp);
							if (totalCount > PAGESIZE) {
								userLV.setOnScrollListener(new RemarkOnScrollListener());
							}
						} else {
							Toast.makeText(SubPartyList.this, "您暂无下级会员", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(SubPartyList.this, "您暂无下级会员", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 3999) {
				// The footer and isLoading are reset before parsing, so a malformed page still
				// lets the next scroll request the following page.
				footerDig.setVisibility(View.GONE);
				footerTV.setText("更多");
				isLoading = false;
				String json = msg.obj.toString();
				JSONObject jo;
				try {
					jo = new JSONObject(json);
					if (jo.has("Data")) {
						JSONArray ja = jo.getJSONArray("Data");
						ArrayList<SubUserInfo> _list = jru.getSubUserListFromJs(ja);
						if (_list != null && _list.size() > 0) {
							adp.addNewItems(_list);
							adp.notifyDataSetChanged();
						}
						LogUtil.wzLog_i(TAG, "adp count=" + adp.getCount() + "; totalCount=" + totalCount);
						// The check needs an exact match; the count includes rows added from every
						// page that has loaded.
						if (adp.getCount() == totalCount) {
							footerTV.setText("没有啦");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 4004) {
				// A later page that failed ends its loading, and the next scroll asks for it again.
				if (isLoading) {
					isLoading = false;
					currentPage--;
					footerDig.setVisibility(View.GONE);
					footerTV.setText("更多");
				}
				// Code 4004 also comes from a failed first page or a "sorry" grant reply;
				// isLoading is false then, so only the toast appears.
				Toast.makeText(SubPartyList.this, "操作失败", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 4001) {
				// Opens the login screen without finishing this activity.
				Intent i = new Intent();
				i.setClass(SubPartyList.this, UserLoginActivity.class);
				SubPartyList.this.startActivity(i);
			} else if (msg.what == 4002) {
				Toast.makeText(SubPartyList.this, "该用户已被授权了一辆车", Toast.LENGTH_SHORT).show();
			} else if (msg.what == MSG_ASSIGN_CAR_2ONCE) {
				Toast.makeText(SubPartyList.this, "该车辆已授权，勿重复操作", Toast.LENGTH_SHORT).show();
			} else if (msg.what == MSG_WHAT_GRANT_SUCC) {
				Toast.makeText(SubPartyList.this, "亲，授权成功啦", Toast.LENGTH_SHORT).show();
				// Reports RESULT_OK to the caller before closing, so it can react to the new
				// grant.
				SubPartyList.this.setResult(RESULT_OK);
				finish();
			}
		}
	};
}
