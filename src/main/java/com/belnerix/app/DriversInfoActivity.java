/*
 * Shows one party's profile and lets the logged-in user act on it: approve or reject a pending
 * request, bind them as a manager, or apply to join them. onCreate reads the party id and mode
 * flags from the launching intent, then loadData fetches the profile on a worker thread. Each
 * worker thread posts one message code to mUIHandler, which runs on the UI thread, dismisses the
 * progress dialog and then shows the data, shows a toast, finishes, or opens the login screen.
 * findView must run before any visibility change, and initRemarkUI must run before loadData,
 * because showData reads the rating text and masking flag it sets.
 */
package com.belnerix.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.belnerix.app.model.Party;
import com.belnerix.app.util.AsyncImageLoader;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Handles the back button and the bind/apply button through onClick. The review buttons go through
 * the two public methods that take a View, which they ignore.
 */
public class DriversInfoActivity extends Activity implements View.OnClickListener{

	private static final String TAG = "CreatLogisticsCircleActivity";

	/**
	 * Message codes for mUIHandler. Each worker run posts one of these codes, or 4001 from
	 * loadData, so the dialog is always dismissed once.
	 */
	private static final int WHAT_DID_LOAD_DATA = 0x01; // 加载数据

	private static final int WHAT_DID_LOAD_FAIL_DATA = 0x02; // 加载数据完成，但为空

	private static final int MSG_RELOGIN = 1005; // 重登录

	private static final int MSG_BAND_MGR_SUCC = 1006; // 绑定经理成功

	private static final int MSG_BAND_MGR_FAIL = 1007; // 绑定经理失败

	private static final int MSG_BAND_SUPER_SUCC = 1008; // 绑定上级成功

	private static final int MSG_BAND_SUPER_EXIST = 1009; // 重复绑定上级

	private static final int MSG_BAND_SUPER_FAIL = 1010; // 绑定上级失败

	private static final int MSG_HAD_BAND_OTHERS = 1011; // 该用户已被别人绑定，请勿重复绑定

	private String partyType = "6";

	/**
	 * Written by loadData's worker thread and handed to the UI thread through msg.obj. It stays
	 * null when the parse throws, which selects the no-data message.
	 */
	private Party driversInfo;

	private TextView partyTitleTv,nameTv,phoneTv;

	private LinearLayout layoutPartyBaseInfo, layoutPartyImgInfo;

	private LinearLayout msg_layout; // 待审批消息界面

	/**
	 * partyId is the party being viewed, from the intent. name is the current user's phone number
	 * and is sent as the name parameter of each request. registerName comes from the "registerTel"
	 * extra and is sent only by the manager binding call.
	 */
	private String partyId, name, registerName;

	private GlobalApplication application;

	private AsyncImageLoader asyncImageLoader;

	private ProgressDialog dialog;

	private ImageView image_head_ID,img_info_type;

	private RelativeLayout rel_head_ID;

	private Button image_back;

	/**
	 * loadData sets this to false when the server asks for a new login, so its finally block posts
	 * nothing more after the 4001 message.
	 */
	private boolean flag_relogin = true; // 重新登录的

	/**
	 * When true, msg_layout with the approve and reject buttons is shown.
	 */
	private boolean needDealBtn = false; // 是否处理Button

	// 绑定经理、申请加盟的操作按钮
	private LinearLayout mgrLL;
	private Button actionBtn;
	/**
	 * Null for a plain profile view. Any non-null value hides the certificate section and shows
	 * mgrLL. "bandMgr" makes the button bind a manager, and every other value makes it apply to
	 * join.
	 */
	private String intentAction = null;
	/**
	 * The logged-in user's own party id. onClick compares it with partyId so a user cannot bind or
	 * apply to themselves.
	 */
	private String curPartyId;

	// 消息
	private static final int MSG_REVIEW_OK = 10000;

	private static final int MSG_REVIEW_ERROR = 10001;

	// 消息审核 提交地址
	private static final String REVIEW_REQUEST_URL = Constants.SERVER_PROJECT_URL
			+ "/member/participatemanagecs/isAffirmPass";

	// 加载数据
	private static String GESDRIVERSINFODATA_URL = Constants.SERVER_PROJECT_URL
			+ "/member/partymaterialmanagecs/detailOneMember";

	// 绑定经理映射 提交地址
	private static final String BAND_MGR_ACTION = Constants.SERVER_PROJECT_URL
			+ "/member/generalizerecordcs/add";

	// 绑定上级映射 提交地址
	private static final String BAND_SUPER_ACTION = Constants.SERVER_PROJECT_URL
			+ "/member/boundsuperiormanagecs/bandSuperior";

	/**
	 * Built in a field initializer with the no-argument Handler constructor, so it is tied to the
	 * thread that creates the activity, which is the UI thread. Worker threads only post codes and
	 * objects here and never touch views.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Dismissed for every message so any shown spinner ends whatever the outcome. This is
			// harmless when nothing was shown, as with loadData.
			if (dialog != null) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				if (msg.obj != null) {
					Party drivers_Info = (Party) msg.obj;
					showData(drivers_Info);
				}
				break;
			case WHAT_DID_LOAD_FAIL_DATA:
				Toast.makeText(DriversInfoActivity.this, "暂无数据!",
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_BAND_MGR_SUCC:
				ToastUtil.showToast_S1L2(DriversInfoActivity.this, "绑定成功!", 1);
				break;
			case MSG_BAND_MGR_FAIL:
				ToastUtil.showToast_S1L2(DriversInfoActivity.this, "绑定失败!", 1);
				break;
			case MSG_BAND_SUPER_SUCC:
				ToastUtil.showToast_S1L2(DriversInfoActivity.this, "申请提交成功!", 1);
				break;
			case MSG_BAND_SUPER_EXIST:
				ToastUtil
						.showToast_S1L2(DriversInfoActivity.this, "加盟申请已提交过", 1);
				break;
			case MSG_BAND_SUPER_FAIL:
				ToastUtil.showToast_S1L2(DriversInfoActivity.this, "申请提交失败!", 1);
				break;
			case MSG_HAD_BAND_OTHERS:
				ToastUtil.showToast_S1L2(DriversInfoActivity.this,
						"该用户已被绑定过，请勿多次绑定!", 1);
				break;
			case MSG_REVIEW_OK:
				ToastUtil.showToast_S1L2(DriversInfoActivity.this, "处理成功!", 1);
				// Lowers the application's pending count "PartyDependenceCount" by one after a
				// successful review, for example 3 to 2; a count of 0 stays 0. The screen then
				// closes.
				HashMap<String, Integer> udMap = application.getUndoMap();
				if (null != udMap
						&& udMap.get("PartyDependenceCount").intValue() > 0) {
					udMap.put("PartyDependenceCount",
							udMap.get("PartyDependenceCount").intValue() - 1);
				}
				application.setUndoMap(udMap);
				finish();
				break;
			case MSG_REVIEW_ERROR:
				ToastUtil.showToast_S1L2(DriversInfoActivity.this, "处理失败!", 1);
				break;
			case MSG_RELOGIN:
				Intent i = new Intent();
				i.setClass(DriversInfoActivity.this, UserLoginActivity.class);
				startActivity(i);
				ToastUtil.showToast_S1L2(DriversInfoActivity.this, "请重新登录!", 1);
				break;
			// Sent only by loadData when the response carries the relogin marker. It opens the
			// login screen without the toast that MSG_RELOGIN shows.
			case 4001: // 未登录
				Intent i1 = new Intent();
				i1.setClass(DriversInfoActivity.this, UserLoginActivity.class);
				startActivity(i1);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drivers_info);

		// The login state comes from the shared GlobalApplication: the phone number, the party
		// type and the current party id.
		application = (GlobalApplication) getApplication();
		name = application.getUserPhoneNum(); // 当前登录人的电话号码
		partyType = application.getPartyType();
		curPartyId = application.getPartyId();

		Intent i = getIntent();
		Bundle b = i.getExtras();
		// Without extras, partyId stays null, needDealBtn stays false and intentAction stays null,
		// so the screen opens in plain view mode.
		if (b != null) {
			partyId = b.getString("partyId");
			registerName = b.getString("registerTel");
			needDealBtn = b.getBoolean("needDealBtn");// 是否处理Button
			intentAction = b.getString("action");
			LogUtil.wzLog_i("DriversInfoActivity", "partyId=" + partyId + ";needDealBtn="
					+ needDealBtn);
		}
		findView();
		if (needDealBtn) {
			msg_layout.setVisibility(View.VISIBLE);
		} else {
			msg_layout.setVisibility(View.GONE);
		}

		// In action mode the certificate images are hidden and the action bar is shown. The
		// default button text is kept except for "joinSuper".
		if (intentAction != null) {
			layoutPartyImgInfo.setVisibility(View.GONE);
			mgrLL.setVisibility(View.VISIBLE);
			if (intentAction.equals("joinSuper")) {
				actionBtn.setText("申请加盟");
			}
		}

		// Must run before loadData, because showData reads mkPer and isFromGivePrice.
		initRemarkUI();

		loadData();
	}
	/**
	 * Rating counts taken from the intent extras. They feed the good-rate text and the extras
	 * passed to the review list.
	 */
	private int best_remark_count = 0, good_remark_count = 0, worse_remark_count = 0,total_remark_count = 0;
	private String mkPer = "";
	/**
	 * Runs only when the extras hold "total_remark_count". The good rate is the share of best
	 * ratings among all three counts. For example, best 3, good 1 and worse 0 give 3*100/4 = 75.0,
	 * formatted "%2.2f" as "75.00%". A zero total leaves mkPer empty, which hides the row.
	 * Reaching this branch also sets isFromGivePrice, which masks the phone number.
	 */
	public void initRemarkUI() {

		Intent i = getIntent();
		Bundle b = i.getExtras();
		if(b != null && b.containsKey("total_remark_count")){
			total_remark_count = b.getInt("total_remark_count");
		
			best_remark_count = b.getInt("best_remark_count");
			good_remark_count = b.getInt("good_remark_count");
			worse_remark_count = b.getInt("worse_remark_count");
			if(best_remark_count+good_remark_count+worse_remark_count>0){
				mkPer = String.format("%2.2f", (best_remark_count * 100 * 1.0)/ (best_remark_count + good_remark_count + worse_remark_count))+"%";
			}else{
				mkPer = "";
			}
			isFromGivePrice =true;
		}
	}

	private void findView() {
		// The default dialog text. The bind and apply methods overwrite it, and their text then
		// remains for later review submits.
		dialog = new ProgressDialog(this);
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		dialog.setMessage("提交中...");

		asyncImageLoader = new AsyncImageLoader();
		partyTitleTv = (TextView) findViewById(R.id.party_title_text);
		layoutPartyBaseInfo = (LinearLayout) findViewById(R.id.layout_party_base_info);
		layoutPartyImgInfo = (LinearLayout) findViewById(R.id.layout_party_img_info);
		image_back = (Button) findViewById(R.id.image_back_ID);
		msg_layout = (LinearLayout) findViewById(R.id.msg_layout);
		nameTv = (TextView) findViewById(R.id.name_Tv);
		phoneTv = (TextView) findViewById(R.id.phone_Tv);
		image_head_ID = (ImageView) findViewById(R.id.image_head_ID);
		rel_head_ID = (RelativeLayout) findViewById(R.id.rel_head_ID);
		
		image_back.setOnClickListener(this);
		// 绑定经理、申请加盟的操作按钮
		mgrLL = (LinearLayout) findViewById(R.id.mgrLL);
		actionBtn = (Button) findViewById(R.id.actionBtn);
		actionBtn.setOnClickListener(this);

	}

	/**
	 * Approve sends process "2". The View argument is not used.
	 */
	public void reviewRequsetAgree(View view) {
		dialog.show();
		submitReview("2");
	}

	/**
	 * Reject sends process "3".
	 */
	public void reviewRequsetRefuse(View view) {
		dialog.show();
		submitReview("3");
	}

	/**
	 * POSTs partyId and the user's phone number, then either signals a new login or parses the
	 * body with fastjson into a Party. JSONArray.parseObject is the static method it inherits from
	 * fastjson's JSON class.
	 */
	private void loadData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("partyId", partyId));
					params.add(new BasicNameValuePair("name", name));
					LogUtil.wzWebLog(TAG, GESDRIVERSINFODATA_URL, params);
					String result = HttpUtil.postRequest(
							GESDRIVERSINFODATA_URL, params);
					LogUtil.wzWebLog(TAG, GESDRIVERSINFODATA_URL, result);
					
					// This is an exact substring match on the raw body, with no spaces allowed. A
					// null result throws here, and the catch leaves driversInfo null.
					if (result.contains("\"msg\":\"relogin\"")) {
						Message msg2 = mUIHandler
								.obtainMessage(4001);
						msg2.sendToTarget();
						flag_relogin = false; // 重新登录的
					} else {
						driversInfo = JSONArray.parseObject(result, Party.class);
						flag_relogin = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Unless a new login was requested, this always posts either the data or the
					// no-data code, including after an exception.
					if (flag_relogin) {
						if (driversInfo != null) {
							Message msg = mUIHandler
									.obtainMessage(WHAT_DID_LOAD_DATA);
							msg.obj = driversInfo;
							msg.sendToTarget();
						} else {
							Message msg = mUIHandler
									.obtainMessage(WHAT_DID_LOAD_FAIL_DATA);
							msg.obj = driversInfo;
							msg.sendToTarget();
						}
					}
				}
			}
		}).start();
	}

	/**
	 * 提交审核结果
	 * 
	 * @param process
	 */
	private void submitReview(final String process) {
		// The response is classified by substring, and the first match wins: "sorry", then "ok",
		// then "relogin". So a body containing both "sorry" and "ok" counts as a failure. A null
		// body, an exception or no match all post MSG_REVIEW_ERROR.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				String msg = null;
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("name", name));
					params.add(new BasicNameValuePair("partyId", partyId));
					params.add(new BasicNameValuePair("parentPartyId",
							curPartyId));

					params.add(new BasicNameValuePair("process", process)); // 处理结果

					LogUtil.wzWebLog(TAG, REVIEW_REQUEST_URL, params);
					String result = HttpUtil.postRequest(REVIEW_REQUEST_URL,
							params);
					LogUtil.wzWebLog(TAG, REVIEW_REQUEST_URL, result);
					if (result != null && result.contains("sorry")) {
						msg = "sorry";
					} else if (result != null && result.contains("ok")) {
						msg = "ok";
					} else if (result != null && result.contains("relogin")) {
						msg = "relogin";
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (msg != null && "ok".equals(msg)) {
						mUIHandler.sendEmptyMessage(MSG_REVIEW_OK);
					} else if (msg != null && "relogin".equals(msg)) {
						mUIHandler.sendEmptyMessage(MSG_RELOGIN);
					} else {
						mUIHandler.sendEmptyMessage(MSG_REVIEW_ERROR);
					}
				}
			}
		});
		t.start();
	}

	/**
	 * 提交绑定经理映射数据
	 * 
	 * @param curPartyId
	 * @param registerName
	 * @param regPartyId
	 */
	public void submitBandMgrInfo(final String curPartyId,
			final String registerName, final String regPartyId) {

		// The parameters curPartyId and registerName shadow the fields of the same name. onClick
		// passes the field values in.
		dialog.setMessage("绑定提交中...");
		dialog.show();
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				String msg = null;
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("name", name));
					params.add(new BasicNameValuePair("partyId", curPartyId));
					params.add(new BasicNameValuePair("registerPartyId",
							regPartyId));
					params.add(new BasicNameValuePair("registerName",
							registerName));
					params.add(new BasicNameValuePair("remark", "scann code 2"));
					// The session id from the application goes with the request, next to a fixed
					// remark string.
					params.add(new BasicNameValuePair("sId", application
							.getsId()));

					LogUtil.wzWebLog(TAG, BAND_MGR_ACTION, params);
					String result = HttpUtil.postRequest(BAND_MGR_ACTION,
							params);
					LogUtil.wzWebLog(TAG, BAND_MGR_ACTION, result);

					// First match wins in this order: "sorry", "ok", "relogin", "reiteration". A
					// body containing both "ok" and "reiteration" therefore counts as success.
					// Only "reiteration" alone maps to the already-bound message.
					if (result != null && result.contains("sorry")) {
						msg = "sorry";
					} else if (result != null && result.contains("ok")) {
						msg = "ok";
					} else if (result != null && result.contains("relogin")) {
						msg = "relogin";
					} else if (result != null && result.contains("reiteration")) {
						msg = "reiteration";
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (msg != null && "ok".equals(msg)) {
						mUIHandler.sendEmptyMessage(MSG_BAND_MGR_SUCC);
					} else if (msg != null && "relogin".equals(msg)) {
						mUIHandler.sendEmptyMessage(MSG_RELOGIN);
					} else if (msg != null && "reiteration".equals(msg)) {
						mUIHandler.sendEmptyMessage(MSG_HAD_BAND_OTHERS);
					} else {
						mUIHandler.sendEmptyMessage(MSG_BAND_MGR_FAIL);
					}
				}
			}
		});
		t.start();
	}

	/**
	 * Clears the text rows and rebuilds them. Each setBaseInfo or addRemarkRL call appends a row
	 * followed by a divider, so rows appear in call order. Later checks overwrite earlier ones:
	 * the owner name replaces the entity name, and the link phone replaces the owner phone. A null
	 * party does nothing.
	 */
	private void showData(final Party party) {
		if (party != null) {
			layoutPartyBaseInfo.removeAllViews();
			// 显示用户头像
			if (party.getHeadUrl() != null && !"".equals(party.getHeadUrl())) {
				// The URL is stored as the view's tag so the async callback can find the view by
				// that URL inside rel_head_ID. If the tag has changed meanwhile, the callback
				// finds nothing and drops the image.
				image_head_ID.setTag(Constants.SERVER_PROJECT_URL + party.getHeadUrl());
				String imgUrl = Constants.SERVER_PROJECT_URL + party.getHeadUrl();
				Drawable cachedImage = asyncImageLoader.loadDrawable(imgUrl,
						new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								ImageView imageViewByTag = (ImageView) rel_head_ID
										.findViewWithTag(imageUrl);
								if (imageViewByTag != null
										&& imageDrawable != null) {
									imageViewByTag
											.setImageDrawable(imageDrawable);
								}
							}
						});
				// No cached image means a download is under way, so the default picture shows
				// until the callback replaces it.
				if (cachedImage == null) {
					image_head_ID
							.setImageResource(R.drawable.user_center_user_pic_default);
				} else {
					image_head_ID.setImageDrawable(cachedImage);
				}
			}
		
			//显示昵称，电话

			if (party.getEntityName() != null
					&& !"".equals(party.getEntityName())) {
				nameTv.setText(party.getEntityName());
			}
			if (party.getOwnerName() != null && !"".equals(party.getOwnerName())) {
				nameTv.setText(party.getOwnerName());
			}
			

				// When the screen came from the rating flow, the phone shows "****" whether or not
				// a number exists.
				if (!isFromGivePrice && party.getOwnerTel() != null
						&& !"".equals(party.getOwnerTel())) {
					phoneTv.setText(party.getOwnerTel());
				} else if (isFromGivePrice) {
					phoneTv.setText("****");
				}			

			if (party.getLinkName() != null && !"".equals(party.getLinkName())) {
				setBaseInfo("联系人", party.getLinkName(), 4);
			}
			if (party.getOwnerLink() != null && !"".equals(party.getOwnerLink())) {
				setBaseInfo("联系人", party.getOwnerLink(), 4);
			}
			if (party.getOwnerAddress() != null
					&& !"".equals(party.getOwnerAddress())) {
				setBaseInfo("地址", party.getOwnerAddress(), 1);
			}
			if (party.getOwnerCompany() != null
					&& !"".equals(party.getOwnerCompany())) {
				setBaseInfo("所属公司", party.getOwnerCompany(), 2);
			}
			if (party.getIdentityCard() != null
					&& !"".equals(party.getIdentityCard())) {
				setBaseInfo("身份证", party.getIdentityCard(), 3);
			}
			
			
			String pTel = party.getLinkTelephone();
			if (!isFromGivePrice && pTel!=null &&!"".equals(pTel)) {
				phoneTv.setText(pTel);
			} else if (isFromGivePrice) {
				phoneTv.setText("****");
			}
			if (party.getPersonID() != null && !"".equals(party.getPersonID())) {
				setBaseInfo("身份证", party.getPersonID(), 3);
			}
			if (party.getCorporation() != null
					&& !"".equals(party.getCorporation())) {
				setBaseInfo("法人", party.getCorporation(), 5);
			}
			if (party.getCapital() != null && !"".equals(party.getCapital())) {
				setBaseInfo("注册资金", party.getCapital() + "万元", 6);
			}
			if (party.getAddress() != null && !"".equals(party.getAddress())) {
				setBaseInfo("地址", party.getAddress(), 1);
			}
			// 好评率
			if (!mkPer.equals("")) {
				addRemarkRL("好评率", mkPer, "查看评价", 1, null);
			}

			if (party.getArgumentOrg() != null
					&& !"".equals(party.getArgumentOrg())) {
				// The parent party id decides whether the details button appears in the
				// certification row.
				addRemarkRL("认证单位", party.getArgumentOrg(), "详情", 2,
						party.getParentPartyId());
			}

			if (party.getPartyType() != null && !"".equals(party.getPartyType())) {
				// Integer.valueOf parses the type text. Codes 1, 2, 3, 5, 6 and 9 get a label, and
				// any other number adds no row.
				switch (Integer.valueOf(party.getPartyType())) {
				case 1:
					setBaseInfo("会员类型", "物流园区", 7);
					break;
				case 2:
					setBaseInfo("会员类型", "物流公司", 7);
					break;
				case 3:
					setBaseInfo("会员类型", "车队长", 7);
					break;
				case 5:
					setBaseInfo("会员类型", "个人车主", 7);
					break;
				case 6:
					setBaseInfo("会员类型", "个人货主", 7);
					break;
				case 9:
					setBaseInfo("会员类型", "企业货主", 7);
					break;
				}
			}

			// Only types "1" and "2" keep the apply button. For any other type the bar is hidden
			// and a toast explains why.
			if (intentAction != null && intentAction.equals("joinSuper")) {
				// 物流公司或园区可以申请加盟
				if (party.getPartyType() != null
						&& (party.getPartyType().equals("1") || party
								.getPartyType().equals("2"))) {
					mgrLL.setVisibility(View.VISIBLE);
				} else {
					mgrLL.setVisibility(View.GONE);
					Toast.makeText(this,
							"该用户不是园区或物流公司，无认证功能", Toast.LENGTH_LONG)
							.show();
				}
			}
			if (party.getAccumulateScore() != null
					&& !"".equals(party.getAccumulateScore())) {
				setBaseInfo("信誉积分", party.getAccumulateScore(), 9);
			}
			// 去掉最后一条分隔线
			int count = layoutPartyBaseInfo.getChildCount();
			if (count > 0)
				layoutPartyBaseInfo.removeViewAt(count - 1);
			
			
			// 查看资质证件
			if(intentAction==null || layoutPartyImgInfo.getVisibility() != View.GONE){
				if (party.getPersonIDUrl() != null
						&& !"".equals(party.getPersonIDUrl())) {
					setCertificate("身份证", Constants.SERVER_PROJECT_URL
							+ party.getPersonIDUrl());
				}
				if (party.getBusinessCertificateUrl() != null
						&& !"".equals(party.getBusinessCertificateUrl())) {
					setCertificate("营业执照", Constants.SERVER_PROJECT_URL
							+ party.getBusinessCertificateUrl());
				}
				if (party.getOrganizationIDUrl() != null
						&& !"".equals(party.getOrganizationIDUrl())) {
					setCertificate("组织机构证", Constants.SERVER_PROJECT_URL
							+ party.getOrganizationIDUrl());
				}
				if (party.getTaxUrl() != null && !"".equals(party.getTaxUrl())) {
					setCertificate("税务证", Constants.SERVER_PROJECT_URL + party.getTaxUrl());
				}
				if (party.getDriverIDUrl() != null
						&& !"".equals(party.getDriverIDUrl())) {
					setCertificate("驾驶证", Constants.SERVER_PROJECT_URL
							+ party.getDriverIDUrl());
				}
				if (party.getRoadTransportCertificateUrl() != null
						&& !"".equals(party.getRoadTransportCertificateUrl())) {
					setCertificate("道路运输证", Constants.SERVER_PROJECT_URL
							+ party.getRoadTransportCertificateUrl());
				}
				// Each certificate adds an image row and then a divider, so the trailing divider
				// is dropped. With no certificates the whole section is hidden.
				int imgLLCount = layoutPartyImgInfo.getChildCount();
				if (imgLLCount > 0)
					layoutPartyImgInfo.removeViewAt(imgLLCount - 1);
				else
					layoutPartyImgInfo.setVisibility(View.GONE);
			}
		}
	}

	private boolean isFromGivePrice = false;

	/**
	 * Builds a row with a button. viewType 1 is the good-rate row: its button opens RemarkList_VP
	 * with the three counts and the viewed party id, or shows a toast when all counts are zero.
	 * Any other viewType is the certification row, which gets the certification icon and a button
	 * that opens another instance of this activity for the parent party. The button is hidden when
	 * that id is empty.
	 */
	private void addRemarkRL(final String filedName,final String filedValue,final String btnString,final int viewType,
			final String partentPartyId) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.party_info_item_remark,
				null);
		View layout_divider = (View) inflater.inflate(
				R.layout.party_info_item_divider, null);
		ImageView icon = (ImageView) layout.findViewById(R.id.img_info_type);
		((TextView) layout.findViewById(R.id.party_info_type))
				.setText(filedName);
		((TextView) layout.findViewById(R.id.party_info_value))
				.setText(filedValue);
		Button moreMkBtn = (Button) layout.findViewById(R.id.moreMkBtn);
		moreMkBtn.setText(btnString);
		if (viewType == 1) {
			moreMkBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						if(best_remark_count+good_remark_count+worse_remark_count==0){
							Toast.makeText(DriversInfoActivity.this,"该用户没有评价" ,Toast.LENGTH_SHORT).show();
						}else{
					Intent i = new Intent();
					i.putExtra("isRemarkCls", true);
					i.putExtra("bestCount", best_remark_count);
					i.putExtra("goodCount", good_remark_count);
					i.putExtra("worseCount", worse_remark_count);
					i.putExtra("beRemarkPartyId", partyId);
					i.setClass(DriversInfoActivity.this, RemarkList_VP.class);
					DriversInfoActivity.this.startActivity(i);

						}

				}
			});
		} else {
			// 认证单位
			icon.setImageResource(R.drawable.huiyxq_rzdw);
			if (partentPartyId != null && !partentPartyId.equals("")) {
				moreMkBtn.setVisibility(View.VISIBLE);
				moreMkBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent();
						i.putExtra("partyId", partentPartyId);
						i.setClass(DriversInfoActivity.this,
								DriversInfoActivity.class);
						DriversInfoActivity.this.startActivity(i);
					}
				});
			} else {
				moreMkBtn.setVisibility(View.GONE);
			}

		}

		layoutPartyBaseInfo.addView(layout);
		layoutPartyBaseInfo.addView(layout_divider);

	}

	/**
	 * The type picks the row icon. Types 4 and 7 share one icon, and an unknown type leaves the
	 * layout's default. Each call reassigns the img_info_type field to the new row's icon.
	 */
	private void setBaseInfo(String filedName, String filedValue, int type) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.party_info_item, null);
		View layout_divider = (View) inflater.inflate(
				R.layout.party_info_item_divider, null);
		img_info_type = (ImageView)layout.findViewById(R.id.img_info_type);
		switch (type) {
		case 1: // 地址
			img_info_type.setBackgroundResource(R.drawable.huiyxq_dz);
			break;
		case 2: // 所属公司
			img_info_type.setBackgroundResource(R.drawable.huiyxq_ssgs);
			break;
		case 3: // 身份证
			img_info_type.setBackgroundResource(R.drawable.huiyxq_sfz);
			break;
		case 4: // 联系人
			img_info_type.setBackgroundResource(R.drawable.huiyxq_hylx);
			break;
		case 5: // 法人
			img_info_type.setBackgroundResource(R.drawable.huiyxq_fr);
			break;
		case 6: // 注册资金
			img_info_type.setBackgroundResource(R.drawable.huiyxq_zczj);
			break;
		case 7: // 会员类型
			img_info_type.setBackgroundResource(R.drawable.huiyxq_hylx);
			break;
		case 8: // 认证单位
			img_info_type.setBackgroundResource(R.drawable.huiyxq_rzdw);
			break;
		case 9: // 信誉积分
			img_info_type.setBackgroundResource(R.drawable.huiyxq_xyjf);
			break;		
		default:
			break;
		}	
		((TextView) layout.findViewById(R.id.party_info_type))
				.setText(filedName);
		((TextView) layout.findViewById(R.id.party_info_value))
				.setText(filedValue);
		layoutPartyBaseInfo.addView(layout);
		layoutPartyBaseInfo.addView(layout_divider);
	}
	/**
	 * Adds the image row before the divider so showData can trim the trailing divider. The row
	 * shows a placeholder until the async loader's callback finds the view by its URL tag within
	 * this row. Tapping the image opens ShowImagesActivity with the full URL.
	 */
	private void setCertificate(String filedName, final String imgUrl) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.party_info_item_img, null);
		View layout_divider = (View) inflater.inflate(
				R.layout.party_info_item_divider, null);
		TextView img_text = (TextView) layout.findViewById(R.id.party_img_text);
		img_text.setText(filedName);
		ImageView imageView = (ImageView) layout.findViewById(R.id.party_img_id);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("img_url", imgUrl);
				intent.setClass(DriversInfoActivity.this, ShowImagesActivity.class);
				startActivity(intent);
			}
		});
		layoutPartyImgInfo.addView(layout);
		imageView.setTag(imgUrl);
		Drawable cachedImage = asyncImageLoader.loadDrawable(imgUrl,
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						ImageView imageViewByTag = (ImageView) layout.findViewWithTag(imageUrl);
						if (imageViewByTag != null && imageDrawable != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});
		if (cachedImage == null) {
			imageView.setImageResource(R.drawable.yingyezhizhao);
		} else {
			imageView.setImageDrawable(cachedImage);
		}
		layoutPartyImgInfo.addView(layout_divider);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_ID:
			finish();
			break;
		// 绑定经理或申请加盟
		case R.id.actionBtn:
			// Self-action is blocked only when both ids are non-null and equal. If either id is
			// null, the request is sent anyway.
			if (intentAction != null && intentAction.equals("bandMgr")) {
				if (curPartyId != null && partyId != null
						&& curPartyId.equals(partyId)) {
					Toast.makeText(this, "亲，您不能绑定自己", Toast.LENGTH_LONG).show();
				} else {
					submitBandMgrInfo(curPartyId, registerName, partyId);
				}
			} else {
				// 绑定上级
				if (curPartyId != null && partyId != null
						&& curPartyId.equals(partyId)) {
					Toast.makeText(this, "亲，您不能向自己提出申请",
							Toast.LENGTH_LONG).show();
				} else {
					bandSuperPark(curPartyId, partyId);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the current party, the target parent party, and the user's party name and phone, then
	 * reads the "msg" key of the JSON reply. "ok" means submitted and "reiteration" means already
	 * applied. Anything else, including "relogin", a missing key (JSONException is caught) or a
	 * null body, posts MSG_BAND_SUPER_FAIL.
	 */
	private void bandSuperPark(final String curPartyId, final String parentPartyId) {
		dialog.setMessage("正在提交申请");
		dialog.show();
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				String msg = null;
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("partyId", curPartyId));
					params.add(new BasicNameValuePair("parentPartyId",
							parentPartyId));
					params.add(new BasicNameValuePair("partyName", application.getPartyName()));
					params.add(new BasicNameValuePair("name", application.getUserPhoneNum()));
					LogUtil.wzWebLog(TAG, BAND_SUPER_ACTION, params);
					String result = HttpUtil.postRequest(BAND_SUPER_ACTION, params);
					LogUtil.wzWebLog(TAG, BAND_SUPER_ACTION, result);

					if (result != null) {
						JSONObject json = new JSONObject(result);
						msg = json.getString("msg");
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (msg != null && msg.equals("ok")) {
						// 申请提交成功
						mUIHandler.sendEmptyMessage(MSG_BAND_SUPER_SUCC);
					} else if (msg != null && msg.equals("reiteration")) {
						mUIHandler.sendEmptyMessage(MSG_BAND_SUPER_EXIST);
					} else {
						mUIHandler.sendEmptyMessage(MSG_BAND_SUPER_FAIL);
					}
				}
			}
		});
		t.start();
	}

}
