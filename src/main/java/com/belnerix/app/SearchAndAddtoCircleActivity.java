/*
 * Searches for parties by name as the user types, lists the results with checkboxes, and sends the
 * checked party ids to add them to the group named by the lgId extra. Each edit that passes
 * validation starts a background search tagged with a sequence number. mUIHandler, on the UI
 * thread, drops replies that are not from the latest search. It then binds a new adapter and sets
 * the select-all, clear-all, invert and item-click handlers over the new list. Those handlers keep
 * three things in step: the adapter's static selection map, partyId_new and checkNum. The add
 * button joins partyId_new into one request on another thread and finishes with RESULT_OK on
 * success.
 */
package com.belnerix.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.belnerix.app.adapter.MyLogisticsCircleDetailsListAdp;
import com.belnerix.app.model.PartyBase;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.Validation;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SearchAndAddtoCircleActivity extends BaseActivity implements
		OnClickListener {
	private static final String TAG = "SearchAndAddtoCircleActivity";
	private Button image_back;
	private EditText edit_search;
	private ListView listview_search;
	private List<PartyBase> mylogisticscircleInfo_list;
	/**
	 * Incremented by each searchdata call on the UI thread; the handler compares a reply's arg1
	 * with it so only the newest search is shown.
	 */
	private int searchSeq;
	private static final int SEARCH_SLC_DATA = 1;
	private static final int SEARCH_SLC_FAIL_DATA = 2;
	private GlobalApplication application;
	private LinearLayout ll;
	private String partyId;
	private String name;
	private static String SEARCHSLCDATA_URL = Constants.SERVER_PROJECT_URL
			+ "/member/logisticsgroupmanagecs/searchMoreParty";
	private MyLogisticsCircleDetailsListAdp myLogisticsCircleListAdp;
	private List<PartyBase> mylogisticscircleInfoBeans = new ArrayList<PartyBase>();
	private Button add_friend;
	private String lgId;
	private static String ADDDATA_URL = Constants.SERVER_PROJECT_URL
			+ "/member/logisticsgroupmanagecs/addMoreMembers";
	private static final int ADD_DATA = 3;
	private static final int ADD_FAIL_DATA = 4;
	private String result_add_circle;
	private Button btSelectAll, btCancelAll, btSelectBack;
	/**
	 * Read from the launching intent, passed to the adapter and sent as firstPartyId in the add
	 * request.
	 */
	private String fristPartyId;
	private String strShow;
	/**
	 * Count of checked rows, kept equal to the size of partyId_new by each selection handler and
	 * reset to 0 when new results arrive.
	 */
	private int checkNum;
	private String partyIds = "";
	private String memberId = "";
	/**
	 * Replaced, not cleared, on each new result and on select-all, so ids from an earlier result
	 * never carry over.
	 */
	private ArrayList<String> partyId_new = new ArrayList<String>();// 新建集合保存选中的用户ID

	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Add replies carry no sequence (arg1 is 0), so they always pass. Every other code,
			// including 4001, 4004 and 4005, is dropped unless arg1 equals the current searchSeq.
			// For example, with searchSeq at 3, a late reply tagged 2 returns here.
			if (msg.what != ADD_DATA && msg.what != ADD_FAIL_DATA
					&& msg.arg1 != searchSeq) {
				return;
			}
			switch (msg.what) {
			case SEARCH_SLC_DATA:
				if (msg.obj != null) {
					ll.setVisibility(View.VISIBLE);
					listview_search.setVisibility(View.VISIBLE);
					// This same list object is also kept in
					// mylogisticscircleInfoBeans, not a copy.
					mylogisticscircleInfo_list = (List<PartyBase>) msg.obj;
					mylogisticscircleInfoBeans = mylogisticscircleInfo_list;
					// Selection is reset for the new list because positions and ids from the
					// previous result no longer match its rows.
					partyId_new = new ArrayList<String>();
					checkNum = 0;
					// Selection flags live in a static map on the adapter class, which the
					// listeners below read and write by row position.
					myLogisticsCircleListAdp = new MyLogisticsCircleDetailsListAdp(
							"g", true, fristPartyId,
							SearchAndAddtoCircleActivity.this,
							mylogisticscircleInfo_list);
					listview_search.setAdapter(myLogisticsCircleListAdp);
					dataChanged();

					// These listeners are only set once a result exists, so before that the three
					// buttons just animate. They read the field mylogisticscircleInfo_list, so
					// they act on whichever list was delivered last.
					btSelectAll.setOnClickListener(new OnClickListener() {
						// 全选
						@Override
						public void onClick(View arg0) {
							// Rebuilt from scratch so ids already checked are not added twice.
							// checkNum then becomes the list size; for example, 5 rows give 5.
							partyId_new = new ArrayList<String>();
							for (int i = 0; i < mylogisticscircleInfo_list
									.size(); i++) {
								MyLogisticsCircleDetailsListAdp
										.getIsSelected().put(i, true);
								partyId_new.add(mylogisticscircleInfo_list
										.get(i).getPartyId());
							}
							checkNum = mylogisticscircleInfo_list.size();

							dataChanged();
						}
					});

					btCancelAll.setOnClickListener(new OnClickListener() {
						// 取消全选
						@Override
						public void onClick(View v) {
							// Only rows that are checked decrement checkNum and drop their id, so
							// the count falls to 0 without going below it.
							for (int i = 0; i < mylogisticscircleInfo_list
									.size(); i++) {

								if (MyLogisticsCircleDetailsListAdp
										.getIsSelected().get(i)) {
									MyLogisticsCircleDetailsListAdp
											.getIsSelected().put(i, false);
									partyId_new
											.remove(mylogisticscircleInfo_list
													.get(i).getPartyId());
									checkNum--;
								}
							}
							dataChanged();
						}
					});

					btSelectBack.setOnClickListener(new OnClickListener() {
						// 反选 要是一条都没选>>全选 有些选取了>>反选
						@Override
						public void onClick(View v) {
							// Each row flips: checked rows lose their id and decrement, unchecked
							// rows gain their id and increment. For example, 5 rows with 2 checked
							// end with the other 3 checked and checkNum at 3.
							for (int i = 0; i < mylogisticscircleInfo_list
									.size(); i++) {

								if (MyLogisticsCircleDetailsListAdp
										.getIsSelected().get(i)) {
									MyLogisticsCircleDetailsListAdp
											.getIsSelected().put(i, false);
									checkNum--;
									partyId_new
											.remove(mylogisticscircleInfo_list
													.get(i).getPartyId());
								} else {
									MyLogisticsCircleDetailsListAdp
											.getIsSelected().put(i, true);
									checkNum++;
									partyId_new.add(mylogisticscircleInfo_list
											.get(i).getPartyId());
								}
							}
							dataChanged();
						}
					});

					listview_search
							.setOnItemClickListener(new OnItemClickListener() {
								// 直接点击整个item项才会有选择效果
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// The row view's tag holds the adapter's ViewHolder. Toggling
									// its checkbox and then copying the state into the map keeps
									// the drawn box and the stored flag equal.
									MyLogisticsCircleDetailsListAdp.ViewHolder holder = (MyLogisticsCircleDetailsListAdp.ViewHolder) view
											.getTag();
									holder.cb.toggle();
									MyLogisticsCircleDetailsListAdp
											.getIsSelected().put(position,
													holder.cb.isChecked());
									if (holder.cb.isChecked() == true) {
										checkNum++;
										partyId_new.add(mylogisticscircleInfo_list
												.get(position).getPartyId());
									} else {
										checkNum--;
										partyId_new
												.remove(mylogisticscircleInfo_list
														.get(position)
														.getPartyId());
									}

									// Unlike the buttons, this path refreshes strShow directly
									// rather than through dataChanged, so the adapter is not
									// notified.
									strShow = String
											.format(getResources()
													.getString(R.string.str_show),
													checkNum);
								}
							});
				}
				break;
			case SEARCH_SLC_FAIL_DATA:
				// Dropping the adapter empties the list view; selection state from an earlier
				// result is left as it was.
				listview_search.setAdapter(null);
				Toast.makeText(SearchAndAddtoCircleActivity.this, "暂无记录!",
						Toast.LENGTH_SHORT).show();
				break;
			case ADD_DATA:
				Toast.makeText(SearchAndAddtoCircleActivity.this, "添加成功!",
						Toast.LENGTH_SHORT).show();
				// RESULT_OK tells the calling activity that members were added before this screen
				// closes.
				setResult(RESULT_OK);
				finish();
				break;
			case ADD_FAIL_DATA:
				Toast.makeText(SearchAndAddtoCircleActivity.this,
						"该会员已经加入本圈子，请邀请其他会员加入!", Toast.LENGTH_SHORT).show();
				break;
			// Sent for a "relogin" reply. It opens the login screen and leaves this activity on
			// the back stack.
			case 4001:
				Intent i = new Intent();
				i.setClass(SearchAndAddtoCircleActivity.this,
						UserLoginActivity.class);
				startActivity(i);
				break;

			case 4004:
				listview_search.setAdapter(null);
				Toast.makeText(SearchAndAddtoCircleActivity.this, "暂无记录!",
						Toast.LENGTH_SHORT).show();
				break;
			case 4005:
				listview_search.setAdapter(null);
				Toast.makeText(SearchAndAddtoCircleActivity.this, "查询出错!",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_and_add_to_circle);
		application = (GlobalApplication) getApplication();
		this.partyId = application.getPartyId();
		this.name = application.getUserPhoneNum();
		// getExtras() is null when the launching intent has no extras, so callers must supply lgId
		// and fristPartyId.
		lgId = getIntent().getExtras().getString("lgId");
		fristPartyId = getIntent().getExtras().getString("fristPartyId");

		// shake must be loaded before findView attaches touchListener, which reads this static
		// field.
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		findView();
	}

	private void findView() {
		image_back = (Button) findViewById(R.id.image_back_ID);
		image_back.setOnClickListener(this);
		edit_search = (EditText) findViewById(R.id.edit_search_ID);
		edit_search.addTextChangedListener(mTextWatcher_name);
		listview_search = (ListView) findViewById(R.id.listview_search_ID);
		btSelectAll = (Button) findViewById(R.id.bt_select_all);
		btCancelAll = (Button) findViewById(R.id.bt_cancel_all);
		btSelectBack = (Button) findViewById(R.id.bt_select_back);
		ll = (LinearLayout) findViewById(R.id.ll);
		add_friend = (Button) findViewById(R.id.add_friend_ID);
		add_friend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				adddata();
			}
		});

		setButtonStateChangeListener(btSelectAll);
		setButtonStateChangeListener(btCancelAll);
		setButtonStateChangeListener(btSelectBack);
	}

	private static Animation shake;
	/**
	 * Shared by all three selection buttons: it shakes a button on press and stops on release.
	 * Returning false leaves the event unconsumed, so the click listeners still fire.
	 */
	private static final OnTouchListener touchListener = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.startAnimation(shake);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.clearAnimation();
			}
			return false;
		}
	};

	public static void setButtonStateChangeListener(View v) {
		v.setOnTouchListener(touchListener);
	}

	/**
	 * Redraws rows from the selection map and recomputes strShow from checkNum; call it after
	 * changing either.
	 */
	private void dataChanged() {
		myLogisticsCircleListAdp.notifyDataSetChanged();
		strShow = String.format(getResources().getString(R.string.str_show),
				checkNum);
		LogUtil.wzLog_i("info", "数量：：" + checkNum);
	}

	private void delete(int position) {
		ArrayList<PartyBase> newList = new ArrayList<PartyBase>();
		mylogisticscircleInfoBeans.remove(position);
		newList.addAll(mylogisticscircleInfoBeans);
		mylogisticscircleInfoBeans.clear();
		mylogisticscircleInfoBeans.addAll(newList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_ID:
			finish();
			break;
		default:
			break;
		}
	}

	TextWatcher mTextWatcher_name = new TextWatcher() {

		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			Pattern p = Pattern.compile("[0-9]{0,4}");
			Matcher m = p.matcher(s);

			// Checks run in order: blocked keywords, empty text, then '%'. Any failure hides the
			// list and sends no request. Every accepted edit starts a new search, so typing "ab"
			// fires two, and only the second is shown.
			if (Validation.hasKeywords(s.toString())) {
				Toast.makeText(SearchAndAddtoCircleActivity.this,
						"搜索内容不符合规范!", Toast.LENGTH_SHORT).show();
				listview_search.setVisibility(View.GONE);
			} else if ("".equals(s.toString())) {
				Toast.makeText(SearchAndAddtoCircleActivity.this, "搜索内容不能为空!",
						Toast.LENGTH_SHORT).show();
				listview_search.setVisibility(View.GONE);
			} else if (s.toString().contains("%")) {
				Toast.makeText(SearchAndAddtoCircleActivity.this, "你输入了%非法字符",
						Toast.LENGTH_SHORT).show();
				listview_search.setVisibility(View.GONE);
			} else {
				String txt = s.toString();
				searchdata(txt);
			}
		}
	};

	/**
	 * Runs the request on a background thread and reports back only through mUIHandler. Each
	 * status reply or error posts its own code and clears the local showResult flag, which stops
	 * the finally block from posting a second message. Replies from older searches are ignored.
	 */
	public void searchdata(final String keyword) {
		// The pre-increment on the UI thread gives this search a number above all earlier ones;
		// the thread captures it as seq for every message it posts.
		final int seq = ++searchSeq;
		Thread t = new Thread(new Runnable() {
			public void run() {
				String result;
				boolean showResult = true;
				List<PartyBase> beans = null;
				try {
					List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
					list.add(new BasicNameValuePair("name", name));
					list.add(new BasicNameValuePair("partyId", partyId));
					list.add(new BasicNameValuePair("partyName", keyword));

					result = HttpUtil.postRequest(SEARCHSLCDATA_URL, list);
					LogUtil.wzWebLog(TAG, SEARCHSLCDATA_URL, list);
					LogUtil.wzWebLog(TAG, SEARCHSLCDATA_URL, result);
					// Status replies are found by substring in the raw text before any parsing, so
					// a body containing "msg":"relogin" never reaches parseArray.
					if (result.contains("\"msg\":\"relogin\"")) {
						Message msg = mUIHandler
								.obtainMessage(4001, seq, 0);
						msg.sendToTarget();
						showResult = false;
					} else if (result.contains("\"msg\":\"sorry\"")) {
						showResult = false;
						mUIHandler
								.obtainMessage(4004, seq, 0).sendToTarget();
					} else if (result.contains("\"msg\":\"Exception\"")) {
						showResult = false;
						mUIHandler
								.obtainMessage(4005, seq, 0).sendToTarget();
					} else {
						showResult = true;

						// Any other body is parsed as a JSON array of PartyBase; a parse failure
						// goes to the catch block and posts 4005.
						beans = JSONArray.parseArray(
								result, PartyBase.class);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					showResult = false;
					mUIHandler.obtainMessage(4005, seq, 0).sendToTarget();
				} finally {
					// This posts the list parsed by this search.
					if (showResult) {
						// A null or empty list becomes SEARCH_SLC_FAIL_DATA, which shows the
						// no-records toast.
						if (beans != null
								&& beans.size() > 0) {
							Message msg = mUIHandler
									.obtainMessage(SEARCH_SLC_DATA, seq, 0);
							msg.obj = beans;
							msg.sendToTarget();
						} else {
							Message msg = mUIHandler
									.obtainMessage(SEARCH_SLC_FAIL_DATA, seq, 0);
							msg.obj = beans;
							msg.sendToTarget();
						}
					}
				}

			}
		});

		t.start();
	}

	public void adddata() {

		// 每次提交都根据当前选中项重新拼接
		partyIds = "";
		// For example, checked ids a, b and c join to "a,b,c". With nothing checked, partyIds
		// stays "" and the request is still sent.
		for (int i = 0; i < partyId_new.size(); i++) {
			memberId = partyId_new.get(i);
			partyIds = "".equals(partyIds) ? memberId
					: partyIds + "," + memberId;

		}
		 System.out.println("---memberId---"+memberId);
		 System.out.println("---partyIds---"+partyIds);
		// Cleared before each submit so a request that fails before setting it cannot reuse an
		// earlier "ok" or "sorry".
		result_add_circle = null;

		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				String result;
				try {
					List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
					list.add(new BasicNameValuePair("name", name));
					list.add(new BasicNameValuePair("lgId", lgId));
					list.add(new BasicNameValuePair("firstPartyId",
							fristPartyId));
					list.add(new BasicNameValuePair("partyIds", partyIds));
					result = HttpUtil.postRequest(ADDDATA_URL, list);
					LogUtil.wzWebLog(TAG, ADDDATA_URL, list);
					LogUtil.wzWebLog(TAG, ADDDATA_URL, result);
					JSONObject resultJson;
					// The reply must be a JSON object with a "msg" string. Otherwise the exception
					// leaves result_add_circle null and the failure toast shows.
					resultJson = new JSONObject(result);
					result_add_circle = resultJson.getString("msg");

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// "ok" and "sorry" post a message. Any other msg, or a failed request,
					// shows a failure toast.
					if (result_add_circle != null
							&& result_add_circle.equals("ok")) {
						Message msg = mUIHandler.obtainMessage(ADD_DATA);
						msg.obj = result_add_circle;
						msg.sendToTarget();
					} else if (result_add_circle != null
							&& result_add_circle.equals("sorry")) {
						Message msg = mUIHandler.obtainMessage(ADD_FAIL_DATA);
						msg.obj = result_add_circle;
						msg.sendToTarget();
					} else {
						// post runs the toast on the UI thread, since this finally block runs on
						// the worker thread.
						mUIHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(SearchAndAddtoCircleActivity.this,
										"添加失败!", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}

		});
		t.start();
	}

}
