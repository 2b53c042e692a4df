/*
 * Shows the members of one logistics circle, fetched from the server, and lets the user tick
 * members with checkboxes to remove them, leave the circle, or (when opened with beFromPubGoods)
 * hand the ticked ids and names back to the caller as a result. Both network calls run on plain
 * background threads and report through Message codes to mUIHandler, which changes the views on
 * the main thread. Selection lives in three places that every handler keeps in step: the adapter's
 * position-keyed static map, the checkNum counter, and the parallel lists partyId_new and
 * nameId_new. findView must run before loadData, because the handler writes to the views it binds.
 */
package com.belnerix.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.belnerix.app.adapter.MyLogisticsCircleDetailsListAdp;
import com.belnerix.app.model.PartyBase;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

//我的物流圈详情页
public class MyLogisticsCircleDetailsActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Static so the static touchListener can reach it; it is loaded in onCreate before any button
	 * can be touched.
	 */
	private static Animation shake;
	private final static String TAG = "MyLogisticsCircleDetails";
	private GlobalApplication application;
	private TextView text_circles_name;// 物流圈名称
	private TextView text_circles_num;// 物流圈人数
	private Button image_exit;
	private Button image_back;
	private Button button_releasegoods;// 发布货源
	private Button button_carsswap;// 求车信息
	private ListView listview_mylogistics_circles_details;
	private Button image_settings;// 设置图标
	/**
	 * Together with flag_sorry, stops the finally block of loadData from posting a second message
	 * after a "relogin" or "sorry" reply. Both are set back to true only when a list has been
	 * parsed.
	 */
	private boolean flag_relogin = true;
	private boolean flag_sorry = true;
	/** 数据的返回，返回全局变量 */
	private List<PartyBase> mylogisticscircleDetailBeans = new ArrayList<PartyBase>();// 团队详细列表

	private static String GESMLCINFODATA_URL = Constants.SERVER_PROJECT_URL + "/member/logisticsgroupmanagecs/searchMoreMembers";// 查询更多成员
	private static String REMOVEMEMBERDATA_URL = Constants.SERVER_PROJECT_URL + "/member/logisticsgroupmanagecs/dropMembers";// 删除成员

	/**
	 * Message codes read by mUIHandler; the relogin case uses the literal 4001 instead of a named
	 * constant.
	 */
	private static final int WHAT_DID_LOAD_DATA = 1;
	private static final int WHAT_DID_LOAD_DATA_FAIL = 2;
	private static final int REMOVE_MEMBER_DATA = 5;
	private static final int REMOVE_MEMBER_FAIL_DATA = 6;
	private static final int REMOVE_MEMBER_DATA_X = 7;
	private static final int WHAT_DID_LOAD_DATA_sorry = 8;
	private String name;
	/**
	 * Holds the last id copied while joining partyId_new into partyIds.
	 */
	private String member_Id="";//用于选择partyId
	private String lgId;// 物流圈id
	private String lgName;// 物流圈名称
	private String count;// 人数
	/**
	 * When "0", findView hides the settings button, the count text and the selection bar and shows
	 * the exit button, and delete sends the user's own partyId; on success the screen leaves the
	 * circle.
	 */
	private String type;// 判断是否是创建者
	private String partyId;// 用户ID
	/**
	 * Comma-joined ids; delete resets it before joining, while the pub-goods finish path appends
	 * to whatever it already holds.
	 */
	private String partyIds="";// 用户ID集合(返回值)
	private String fristPartyId;// 创建人id
	private String firstPartyName;//创建人名字
	private Button btSelectAll,btCancelAll,btSelectBack;
	private Button btOption;
	private TextView tvShow;
	/**
	 * Must match the number of true entries in the adapter's selection map; option decides from it
	 * whether the option button does anything.
	 */
	private int checkNum; // 记录选中的条目数量
	private String result_del_member;// 删除服务器获取成功或失败
	private MyLogisticsCircleDetailsListAdp myLogisticsCircleDetailsListAdp;
	private String strShow;
	private String name_Id="";//用于选择partyName
	private String nameIds="";//用于选择partyName
	private LinearLayout ll;
	private Drawable img_on;// 图标图片
	private Drawable img_off;// 图标图片
	 /**
	  * Order matters: the dialog sends index 0 to friend search and any other index to the
	  * contacts screen.
	  */
	 final CharSequence[] items = { "搜索好友","通讯录添加"};// 定义数组
	 /**
	  * Parallel to nameId_new; remove(Object) drops the first equal entry, so two members with the
	  * same id or name would be removed together from only one slot.
	  */
	 private ArrayList<String> partyId_new=new ArrayList<String>();//新的记录partyId改变的集合
	 private ArrayList<String> nameId_new=new ArrayList<String>();//新的记录名字改变的集合
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_logistics_circle_details);
		// The extras are read before findView, because findView writes lgName and count into the
		// header and branches on type and beFromPubGoods.
		if (getIntent().getExtras() != null) {
			lgName = getIntent().getExtras().getString("lgName");
			count = getIntent().getExtras().getString("count");
			type = getIntent().getExtras().getString("type");
			lgId = getIntent().getExtras().getString("lgId");
			fristPartyId = getIntent().getExtras().getString("fristPartyId");
			firstPartyName=getIntent().getExtras().getString("firstPartyName");
			// getBoolean yields false when the key is missing, so a normal launch stays in
			// member-management mode.
			beFromPubGoods = getIntent().getExtras().getBoolean("beFromPubGoods");
		}
		findView();
		application = (GlobalApplication) this.getApplication();
		// partyId and the phone number are later sent as request parameters, the phone number as
		// "name".
		partyId = application.getPartyId();// 获取用户Id
		name = application.getUserPhoneNum();// 获取用户手机号
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		// In pub-goods mode the settings button becomes a finish button that returns the
		// selection, and the option button is hidden, so no member can be deleted from here.
		if (beFromPubGoods) {
			image_settings.setText("完成");
			btOption.setVisibility(View.GONE);
		}
		// Runs last so the handler finds the views and the flags already set.
		loadData();
	}
	//设置按钮监听事件
	 private static final View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
		
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.startAnimation(shake);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.clearAnimation();
			}
		
			// Returning false lets the event continue, so the button's own click listener still
			// fires after the shake starts.
			return false;
		}
	};
	 //按钮监听
	 public static void setButtonStateChangeListener(View v) {
			v.setOnTouchListener(touchListener);
		}
	/**
	 * Binds the views and attaches the touch animation to the four selection buttons; their click
	 * listeners are attached only after a member list arrives in mUIHandler.
	 */
	private void findView() {
		text_circles_name = (TextView) findViewById(R.id.text_circles_name_ID);
		text_circles_num = (TextView) findViewById(R.id.text_circles_num_ID);
		// 物流圈名称
		text_circles_name.setText(lgName);
		// 物流圈人数
		text_circles_num.setText("(" + count + "人)");
		image_back = (Button) findViewById(R.id.image_back_ID);
		// 设置
		image_settings = (Button) findViewById(R.id.image_setting_ID);
		// 退出
		image_exit = (Button) findViewById(R.id.image_exit_ID);
		// 发布货源
		button_releasegoods = (Button) findViewById(R.id.button_releasegoods_ID);
		// 求车信息
		button_carsswap = (Button) findViewById(R.id.button_carsswap_ID);
		// 物流圈详细列表
		listview_mylogistics_circles_details = (ListView) findViewById(R.id.listview_mylogistics_circles_info_ID);
		image_back.setOnClickListener(this);
		image_settings.setOnClickListener(this);
		button_releasegoods.setOnClickListener(this);
		button_carsswap.setOnClickListener(this);
		btSelectAll = (Button) findViewById(R.id.bt_select_all);// 全选按钮
		btCancelAll = (Button) findViewById(R.id.bt_cancel_all);// 取消全选按钮
		btSelectBack = (Button) findViewById(R.id.bt_select_back);// 反选按钮
		tvShow = (TextView) findViewById(R.id.tv_show);// 选择展示
		btOption = (Button) findViewById(R.id.bt_option);// 操作
		setButtonStateChangeListener(btSelectAll);
		setButtonStateChangeListener(btCancelAll);
		setButtonStateChangeListener(btSelectBack);
		setButtonStateChangeListener(btOption);
		ll = (LinearLayout) findViewById(R.id.ll);
		if (!beFromPubGoods) {
			System.out.println("---type-----" + type);
			if (type != null && type.equals("0")) {
				image_settings.setVisibility(View.GONE);
				tvShow.setVisibility(View.GONE);
				ll.setVisibility(View.GONE);
				image_exit.setVisibility(View.VISIBLE);
				image_exit.setOnClickListener(this);
			} 
		}
	}

	/**
	 * Posts lgId and the phone number and reads the reply as raw text. A body containing
	 * "msg":"sorry" hides the list, "msg":"relogin" opens login; anything else is parsed as a JSON
	 * array of PartyBase. Example: a reply of [] parses to an empty list, so the finally block
	 * posts WHAT_DID_LOAD_DATA_FAIL and the list is hidden.
	 */
	private void loadData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("lgId", lgId));
					params.add(new BasicNameValuePair("name", name));
					LogUtil.wzWebLog(TAG, GESMLCINFODATA_URL,params);
					String result = HttpUtil.postRequest(GESMLCINFODATA_URL, params);
					LogUtil.wzWebLog(TAG, GESMLCINFODATA_URL,result);
					// The test is a raw substring match with exact quoting, so {"msg": "sorry"}
					// with a space falls through to the array parse, throws, and ends up as the
					// FAIL message.
					if (result.contains("\"msg\":\"sorry\"")) {// 获取数据失败
						Message msg = mUIHandler
								.obtainMessage(WHAT_DID_LOAD_DATA_sorry);
						msg.sendToTarget();
						flag_sorry = false;
					} else if (result.contains("\"msg\":\"relogin\"")) {
						Message msg = mUIHandler
								.obtainMessage(4001);
						msg.sendToTarget();
						flag_relogin = false;
					} else {
						// 获取更多成员成功
						mylogisticscircleDetailBeans = JSONArray.parseArray(result,
								PartyBase.class);
						flag_sorry = true;
						flag_relogin = true;
					}

				} catch (Exception e) {
					e.printStackTrace();
					// A failed request or parse is turned into an empty list so the finally block
					// reports it as a load failure.
					mylogisticscircleDetailBeans = new ArrayList<PartyBase>();
				} finally {
					// The finally block runs on every path; the flags keep it silent when the
					// sorry or relogin message has already been sent.
					if (flag_sorry && flag_relogin) {
						if (mylogisticscircleDetailBeans != null
								&& mylogisticscircleDetailBeans.size() > 0) {
							Message msg = mUIHandler
									.obtainMessage(WHAT_DID_LOAD_DATA);
							// The list crosses to the main thread in msg.obj; the handler reads
							// only this reference, not the field.
							msg.obj = mylogisticscircleDetailBeans;
							msg.sendToTarget();
						} else {
							System.out.println("-----2222222------");
							Message msg = mUIHandler
									.obtainMessage(WHAT_DID_LOAD_DATA_FAIL);
							msg.obj = mylogisticscircleDetailBeans;
							msg.sendToTarget();
						}
					}
				}
			}

		}).start();
	}

	/**
	 * Created while the activity is built on the main thread, so the no-argument Handler binds to
	 * the main looper and handleMessage may touch views.
	 */
	private Handler mUIHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA_sorry:// 获取数据失败
				listview_mylogistics_circles_details.setVisibility(View.GONE);
				break;
			case WHAT_DID_LOAD_DATA://获取更多成员成功
				if (msg.obj != null) {
					final List<PartyBase> mylogisticscircledetails_list = (List<PartyBase>) msg.obj;
					// Replaces the member count from the launching intent with the size of the
					// list actually returned.
					text_circles_num.setText("(" + mylogisticscircledetails_list.size() + "人)");
					myLogisticsCircleDetailsListAdp = new MyLogisticsCircleDetailsListAdp(
							firstPartyName,beFromPubGoods,type,MyLogisticsCircleDetailsActivity.this,
							mylogisticscircledetails_list);
					listview_mylogistics_circles_details
							.setAdapter(myLogisticsCircleDetailsListAdp);
					//更新数目
					dataChanged();
					
					//全选+反选+取消
					btSelectAll.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Rebuilds both lists from scratch so members already ticked are not
							// added twice. Example: three rows give map {0:true,1:true,2:true} and
							// checkNum 3.
							partyId_new = new ArrayList<String>();
							nameId_new = new ArrayList<String>();
							for (int i = 0; i < mylogisticscircledetails_list.size(); i++) {
								MyLogisticsCircleDetailsListAdp.getIsSelected().put(i, true);
								partyId_new.add(mylogisticscircledetails_list.get(i).getPartyId());
								nameId_new.add(mylogisticscircledetails_list.get(i).getPartyName());
							}
							System.out.println("---partyId_new---"+partyId_new.toString());
							checkNum = mylogisticscircledetails_list.size();
							dataChanged();
						}
					});
					btCancelAll.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Only rows that are currently true are cleared and counted down, so
							// checkNum ends at 0 whatever was ticked before.
							for (int i = 0; i < mylogisticscircledetails_list.size(); i++) {
								if (MyLogisticsCircleDetailsListAdp.getIsSelected().get(i) != null
										&& MyLogisticsCircleDetailsListAdp.getIsSelected().get(i)) {
									MyLogisticsCircleDetailsListAdp.getIsSelected().put(i, false);
									checkNum--;
									partyId_new.remove(mylogisticscircledetails_list.get(i).getPartyId());
									nameId_new.remove(mylogisticscircledetails_list.get(i).getPartyName());
								}
							}
							System.out.println("---partyId_new---"+partyId_new.toString());
							dataChanged();
						}
					});
					btSelectBack.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Inverts each row. Example: three rows with only row 1 ticked and
							// checkNum 1 end as rows 0 and 2 ticked, and checkNum 1 - 1 + 2 = 2.
							for (int i = 0; i < mylogisticscircledetails_list.size(); i++) {
								if (MyLogisticsCircleDetailsListAdp.getIsSelected().get(i) != null
										&& MyLogisticsCircleDetailsListAdp.getIsSelected().get(i)) {
									MyLogisticsCircleDetailsListAdp
											.getIsSelected().put(i, false);
									checkNum--;
									partyId_new.remove(mylogisticscircledetails_list.get(i).getPartyId());
									nameId_new.remove(mylogisticscircledetails_list.get(i).getPartyName());
								} else {
									MyLogisticsCircleDetailsListAdp
											.getIsSelected().put(i, true);
									checkNum++;
									partyId_new.add(mylogisticscircledetails_list.get(i).getPartyId());
									nameId_new.add(mylogisticscircledetails_list.get(i).getPartyName());
								}
							}
							dataChanged();
						}
					});
					
					listview_mylogistics_circles_details.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapter,
								View view, int position, long id) {
							// The row's ViewHolder comes from the view tag; toggling its checkbox
							// and copying the new state into the map by position keeps the display
							// and the map equal.
							MyLogisticsCircleDetailsListAdp.ViewHolder holder = (MyLogisticsCircleDetailsListAdp.ViewHolder) view
									.getTag();
							holder.cb.toggle();
							MyLogisticsCircleDetailsListAdp.getIsSelected().put(
									position, holder.cb.isChecked());
							if(holder.cb.isChecked()){
								checkNum++;
								partyId_new.add(mylogisticscircledetails_list.get(position).getPartyId());
								nameId_new.add(mylogisticscircledetails_list.get(position).getPartyName());
							}else{
								checkNum--;
								partyId_new.remove(mylogisticscircledetails_list.get(position).getPartyId());
								nameId_new.remove(mylogisticscircledetails_list.get(position).getPartyName());
							}
							System.out.println("---partyId_new---"+partyId_new.toString());
							// Updates the count text directly instead of through dataChanged, so
							// the adapter is not refreshed here.
							strShow = String.format(getResources().getString(R.string.str_show), checkNum);
							tvShow.setText(strShow);
							// option does not read its argument; the call only re-decides the
							// option button's listener from checkNum.
							option(position);
						}
					});

					
				}
				break;
			case WHAT_DID_LOAD_DATA_FAIL://获取更多成员失败
				System.out.println("-----333333333333------");
				listview_mylogistics_circles_details.setVisibility(View.GONE);
				break;
			case REMOVE_MEMBER_DATA://删除好友成功
				if (msg.obj != null) {
					// Reloading refreshes both the list and the member count after a removal.
					loadData();
					Toast.makeText(MyLogisticsCircleDetailsActivity.this, "删除好友成功!", Toast.LENGTH_SHORT).show();
				}
				break;
			case REMOVE_MEMBER_DATA_X://退出圈子成功
				// Leaving the circle opens the circle list and closes this screen.
				if (msg.obj != null) {
					Toast.makeText(MyLogisticsCircleDetailsActivity.this, "退出圈子成功!", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();// 创建Intent对象
					intent.setClass(MyLogisticsCircleDetailsActivity.this,MyLogisticsCircleActivity.class);
					startActivity(intent);
					finish();
				}
				break;	
			case REMOVE_MEMBER_FAIL_DATA://删除好友失败
				if (msg.obj != null) {
					Toast.makeText(MyLogisticsCircleDetailsActivity.this, "删除好友失败，请重试!",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 4001:// 重新登录
				Intent i = new Intent();
				// The login screen is started without finishing this one.
				i.setClass(MyLogisticsCircleDetailsActivity.this, UserLoginActivity.class);// 跳转页面
				startActivity(i);
				break;
			default:
				break;
			}
		};
	};

	 /**
		 * 刷新列表，更新选中的item Method
		 */
	private void dataChanged() {
		// 通知listView刷新
		myLogisticsCircleDetailsListAdp.notifyDataSetChanged();
		// TextView显示最新的选中数目
		strShow = String.format(getResources().getString(R.string.str_show),
				checkNum);
		tvShow.setText(strShow);
		LogUtil.wzLog_i("info", "数量：："+checkNum);
		// Needs a non-null adapter, which exists only after a successful load; the argument passed
		// to option is not read.
		option(1);
	}

	//操作按钮
	private void option(int position) {
			// The listener is attached only when something is selected and removed otherwise. A
			// later call replaces the earlier listener.
			if (checkNum > 0) {
				btOption.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Matched by name, not id: if any ticked name equals firstPartyName, a
						// toast is shown and nothing is sent or cleared.
						for(int i=0;i<nameId_new.size();i++){
							if(nameId_new.get(i).equals(firstPartyName)){
								Toast.makeText(MyLogisticsCircleDetailsActivity.this, "不能删除创建人!", Toast.LENGTH_SHORT).show();
								return ;
							}
						}
						// delete joins partyId_new into partyIds before starting its thread, so
						// clearing the lists right after does not change the ids sent.
						delete(type);
						partyId_new.clear();
						nameId_new.clear();
						// Each ticked row is cleared and counted down, calling dataChanged every
						// time; once checkNum reaches 0, option removes the button's listener.
						for (int i = 0; i < mylogisticscircleDetailBeans.size(); i++) {
							if (MyLogisticsCircleDetailsListAdp.getIsSelected().get(i)) {
								System.out.println("------111111111------");
								MyLogisticsCircleDetailsListAdp.getIsSelected().put(i, false);
								checkNum--;
								dataChanged();
							}
						}
					}
				});
			} else {
				btOption.setOnClickListener(null);
			}
	}

	/**
	 * Joins partyId_new into partyIds, e.g. ["12","34"] gives "12,34" and an empty list gives "".
	 * When type is "0" the user's own partyId is sent instead. A reply whose msg is "ok" posts the
	 * leave or the removed message; "sorry" posts the failure; any other msg, or an exception,
	 * posts nothing.
	 */
	private void delete(final String type) {
		//删除好友partyId拼接
        partyIds = "";
        for (int i = 0; i < partyId_new.size(); i++) {
        	member_Id=partyId_new.get(i);
        	partyIds = "".equals(partyIds) ? member_Id : partyIds + "," + member_Id;
        }
        System.out.println("---member_Id---"+member_Id);
        System.out.println("---partyIds---"+partyIds);
		//删除好友
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("name", name));
					params.add(new BasicNameValuePair("lgId", lgId));
					if (type!= null && type.equals("0")) {
						params.add(new BasicNameValuePair("memberIds", partyId));
					} else {
						params.add(new BasicNameValuePair("memberIds", partyIds));
					}
					String result = HttpUtil.postRequest(REMOVEMEMBERDATA_URL,
							params);
					LogUtil.wzWebLog(TAG, REMOVEMEMBERDATA_URL,params);
					LogUtil.wzWebLog(TAG, REMOVEMEMBERDATA_URL,result);
					JSONObject resultJson = new JSONObject(result);
					// org.json getString throws when "msg" is absent, and the catch then sets the
					// result to null.
					result_del_member = resultJson.getString("msg");
				} catch (Exception e) {
					e.printStackTrace();
					result_del_member = null;
				} finally {
					if (result_del_member != null && result_del_member.equals("ok")) {
						if (type!= null && type.equals("0")) {
							Message msg = mUIHandler.obtainMessage(REMOVE_MEMBER_DATA_X);
							msg.obj = result_del_member;
							msg.sendToTarget();
						} else {
							Message msg = mUIHandler.obtainMessage(REMOVE_MEMBER_DATA);
							msg.obj = result_del_member;
							msg.sendToTarget();
						}
					} else if (result_del_member != null && result_del_member.equals("sorry")) {
						Message msg = mUIHandler
								.obtainMessage(REMOVE_MEMBER_FAIL_DATA);
						msg.obj = result_del_member;
						msg.sendToTarget();
					}
				}

			}
		}).start();
	}
	/**
	 * Initialised to false at construction, then set in onCreate before findView reads it.
	 */
	private boolean beFromPubGoods = false;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_ID:// 返回图标
			// In pub-goods mode the back button just returns to the caller; otherwise it opens the
			// circle list explicitly.
			if (beFromPubGoods) {
				finish();
			} else {
				Intent intent = new Intent();// 创建Intent对象
				intent.setClass(this, MyLogisticsCircleActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.image_setting_ID:// 设置图标
			if (beFromPubGoods) {
				// Joins the ticked ids and names in the same order, since the two lists are
				// parallel.
				for (int i = 0; i < partyId_new.size(); i++) {
					member_Id=partyId_new.get(i);
					partyIds = "".equals(partyIds) ? member_Id : partyIds + "," + member_Id;
				} 
				for(int i=0;i<nameId_new.size();i++){
					name_Id=nameId_new.get(i);
					nameIds="".equals(nameIds)?name_Id : nameIds + "," + name_Id;
				}
				Intent i = new Intent();
				// partyIds and nameIds start as "" and are only ever given strings, so both extras
				// are always attached, empty when nothing is ticked.
				if (partyIds != null) {
					i.putExtra("partyIds", partyIds);
					LogUtil.wzLog_i("partyIDs", "=" + partyIds);
				}
				if (nameIds != null) {
					i.putExtra("partyNames", nameIds);
				}
				setResult(Activity.RESULT_OK, i);
				finish();
			} else {
				showDialog();
			}

			break;
		case R.id.image_exit_ID:
			// The exit button is visible and wired only when type is "0", so this removes the
			// current user.
			delete(type);
			break;
		case R.id.button_releasegoods_ID:// 发布货源
			// 动画效果
			changeActionBg(1);
			// Request codes 0 and 1 come back to onActivityResult, which reloads the members on
			// RESULT_OK.
			Intent releasegoods_intent = new Intent();
			releasegoods_intent.putExtra("lgId", lgId);
			releasegoods_intent.putExtra("lgName", lgName);
			releasegoods_intent.setClass(this, PubGoodsActivity.class);
			// 跳转页面
			startActivityForResult(releasegoods_intent, 0);
			break;
		case R.id.button_carsswap_ID:// 求车信息
			// 动画效果
			changeActionBg(2);
			Intent carsswap_intent = new Intent();
			carsswap_intent.putExtra("lgId", lgId);
			carsswap_intent.putExtra("lgName", lgName);
			carsswap_intent
					.setClass(this, PubRequiredCarInfoActivity.class);
			// 跳转页面
			startActivityForResult(carsswap_intent, 1);

			break;
		}
	}

	@SuppressLint("NewApi")
	private void showDialog() {
		// Below API 11 the default builder is used; otherwise the theme constructor (API 11 and
		// up) is used, with window animations and centring added.
		if (getAndroidSDKVersion() < 11) {
			Dialog dialog = new AlertDialog.Builder(this).setTitle("添加朋友")// 设置对话框标题
					.setItems(items, new DialogInterface.OnClickListener() {// 设置列表显示，注意设置了列表显示就不要设置具体内容了，因为列表显示的内容就是对话框的具体内容了
								public void onClick(DialogInterface dialog,
										int item) {// 设置列表的事件监听
									if (item == 0) {
										dialog.dismiss();
										// 搜索好友
										Intent settingcircle_intent = new Intent();
										settingcircle_intent.putExtra(
												"fristPartyId", fristPartyId);
										settingcircle_intent.putExtra("lgId",
												lgId);
										settingcircle_intent
												.setClass(
														MyLogisticsCircleDetailsActivity.this,
														SearchAndAddtoCircleActivity.class);
										// Request code 2 (search) and 3 (contacts) both reload the
										// list on RESULT_OK.
										startActivityForResult(
												settingcircle_intent, 2);
									} else {
										dialog.dismiss();
										// 通讯录
										Intent settingcircle_intent = new Intent();
										settingcircle_intent.putExtra(
												"fristPartyId", fristPartyId);
										settingcircle_intent.putExtra("lgId",
												lgId);
										settingcircle_intent
												.setClass(
														MyLogisticsCircleDetailsActivity.this,
														AddcontactsActivity.class);
										startActivityForResult(
												settingcircle_intent, 3);
									}
								}
							}).show();
			dialog.setCanceledOnTouchOutside(true);
		} else {
			Dialog dialog = new AlertDialog.Builder(this,
					android.R.style.Theme_Holo_Light_Panel).setTitle("添加朋友")// 设置对话框标题
					.setItems(items, new DialogInterface.OnClickListener() {// 设置列表显示，注意设置了列表显示就不要设置具体内容了，因为列表显示的内容就是对话框的具体内容了
								public void onClick(DialogInterface dialog,
										int item) {// 设置列表的事件监听
									if (item == 0) {
										dialog.dismiss();
										// 搜索好友
										Intent settingcircle_intent = new Intent();
										settingcircle_intent.putExtra(
												"fristPartyId", fristPartyId);
										settingcircle_intent.putExtra("lgId",
												lgId);
										settingcircle_intent
												.setClass(
														MyLogisticsCircleDetailsActivity.this,
														SearchAndAddtoCircleActivity.class);
										startActivityForResult(
												settingcircle_intent, 2);
									} else {
										dialog.dismiss();
										// 通讯录
										Intent settingcircle_intent = new Intent();
										settingcircle_intent.putExtra(
												"fristPartyId", fristPartyId);
										settingcircle_intent.putExtra("lgId",
												lgId);
										settingcircle_intent
												.setClass(
														MyLogisticsCircleDetailsActivity.this,
														AddcontactsActivity.class);
										startActivityForResult(
												settingcircle_intent, 3);
									}
								}
							}).show();
			Window window = dialog.getWindow();
			window.setWindowAnimations(R.style.main_menu_animstyle);
			window.setGravity(Gravity.CENTER);
			dialog.setCanceledOnTouchOutside(true);
		}

	}

	/**
	 * 获取系统SDK版本号
	 * 
	 * @return
	 */
	public static int getAndroidSDKVersion() {
		int version = 0;
		try {
			// Build.VERSION.SDK is a string; if it fails to parse the method returns 0, which
			// sends showDialog down the pre-11 branch.
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {

		}
		return version;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		// The hardware back key always opens the circle list, even in pub-goods mode, where the
		// on-screen back button only finishes.
		case KeyEvent.KEYCODE_BACK:// 返回键按下时回到物流圈列表
			Intent intent = new Intent();// 创建Intent对象
			intent.setClass(this, MyLogisticsCircleActivity.class);
			startActivity(intent);
			finish();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any of the four request codes reloads the list on RESULT_OK; a cancelled screen leaves
		// the list as it is.
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
				case 0:
					loadData();
					break;
				case 1:
					loadData();
					break;
				case 2:
					loadData();
					break;
				case 3:
					loadData();
					break;
				default:
					break;
			}
		}
	}
	//动画效果
	public void changeActionBg(int actionID) {
		// Shows the pressed icon and blue text, then restores the normal icon and gray text 500 ms
		// later through mUIHandler on the main thread. setBounds is needed because
		// setCompoundDrawables draws with the drawable's own bounds. IDs other than 1 and 2 do
		// nothing.
		final Resources res = this.getResources();
		if (actionID == 1) {
			img_off = res.getDrawable(R.drawable.index_goods_pressed);
			img_off.setBounds(0, 0, img_off.getMinimumWidth(),
					img_off.getMinimumHeight());
			button_releasegoods.setCompoundDrawables(img_off,
					null, null, null);
			button_releasegoods
					.setTextColor(getResources().getColor(R.color.lightblue));
			mUIHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					img_off = res.getDrawable(R.drawable.index_goods_normal);
					img_off.setBounds(0, 0, img_off.getMinimumWidth(),
							img_off.getMinimumHeight());
					button_releasegoods.setCompoundDrawables(
							img_off, null, null, null);
					button_releasegoods.setTextColor(getResources()
							.getColor(R.color.gray_8D));
				}
			}, 500);
		} else if (actionID == 2) {
			img_off = res.getDrawable(R.drawable.index_trans_pressed);
			img_off.setBounds(0, 0, img_off.getMinimumWidth(),
					img_off.getMinimumHeight());
			button_carsswap.setCompoundDrawables(img_off, null,
					null, null);
			button_carsswap
					.setTextColor(getResources().getColor(R.color.lightblue));
			mUIHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					img_off = res.getDrawable(R.drawable.index_trans_normal);
					img_off.setBounds(0, 0, img_off.getMinimumWidth(),
							img_off.getMinimumHeight());
					button_carsswap.setCompoundDrawables(
							img_off, null, null, null);
					button_carsswap.setTextColor(getResources()
							.getColor(R.color.gray_8D));
				}
			}, 500);
		}
	}
}
