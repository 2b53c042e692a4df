/*
 * Shows the organization (park or company) that the current party has joined. The data comes from
 * the server on every resume and is cached in SharedPreferences under "sup_party_" plus partyId.
 * Worker threads for the show and quit requests turn each server reply into a message code.
 * mHandler handles that code on the main thread: it dismisses the progress dialog, switches
 * between the "add" and "joined info" scroll views, and shows toasts. showData fills two layouts
 * with one inflated row and one divider per non-empty field or certificate image, then drops the
 * trailing divider. Quitting goes through a confirmation dialog and posts the parentPartyId that
 * showData recorded.
 */
package com.belnerix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belnerix.app.model.Party;
import com.belnerix.app.model.SupParty;
import com.belnerix.app.model.UserParty;
import com.belnerix.app.util.AsyncImageLoader;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.MsgUtil;
import com.belnerix.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 已加入园区/企业主页面
 * 
 */
public class JionPartyMainActivity extends Activity {
	private static final String TAG = "JionPartyMainActivity";
	/**
	 * Message codes sent by the worker threads in getSupData and quitParkDo. The quit thread also
	 * reuses MSG_SHOW_SUP_RELOGIN when the drop reply says "relogin".
	 */
	private final static int MSG_QUEIT_OK = 1000;
	private final static int MSG_QUEIT_EOOR = 1001;

	private final static int MSG_SHOW_SUP_OK = 1002;
	private final static int MSG_SHOW_SUP_ERROR = 1003;
	private final static int MSG_SHOW_SUP_OK_NO_SUP = 1004;
	private final static int MSG_SHOW_SUP_RELOGIN = 1005;

	/**
	 * add_party_show_layout and jion_party_info_show_layout are shown one at a time. Each path in
	 * the handler and initData makes one visible and hides the other.
	 */
	private ScrollView add_party_show_layout;
	private ScrollView jion_party_info_show_layout;
	private ProgressBar progressBar;
	private AsyncImageLoader asyncImageLoader;
	private LinearLayout supPartyInfoLayout;
	private LinearLayout SupPartyImgLayout;
	private TextView processTv;
	private TextView party_apply_tv;
	private TextView certification_tv;
	private Button quit_party_btn;
	private ProgressDialog dialog;
	private AlertDialog alertDialog;
	/**
	 * This field is reassigned on every setBaseInfo call, so after showData it only refers to the
	 * icon of the last row inflated.
	 */
	private ImageView img_info_type;
	private GlobalApplication application;
	// 当前application中的partyId:选择的组织ID
	private String partyId;
	private SharedPreferences sp;
	/**
	 * Raw superior-party JSON. onCreate loads it from preferences, then the getSupData thread
	 * overwrites it before sending MSG_SHOW_SUP_OK, and the handler renders it on the main thread.
	 */
	private String partySupInfo;
	private static final String SHOW_SUP_URL = Constants.SERVER_PROJECT_URL
			+ "/member/boundsuperiormanagecs/showSuperior";
	private static final String QUEIT_SUP_URL = Constants.SERVER_PROJECT_URL
			+ "/member/boundsuperiormanagecs/dropSuperior";
	// 当前加入的组织的ID:partyId的上一级 parentPartyId
	private String parentPartyId;
	/**
	 * The only request code onActivityResult reacts to.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 2001;

	/**
	 * Created during field initialization on the main thread, so handleMessage runs on the UI
	 * thread. Every view update requested by the worker threads goes through here.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress bar is hidden for every message code, including unknown ones.
			progressBar.setVisibility(View.GONE);
			switch (msg.what) {
			case MSG_QUEIT_OK:
				// After a successful quit the cached JSON is emptied. initData treats an empty
				// string as "not joined", so a later read of this key shows the add view.
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("sup_party_" + partyId, "");
				editor.commit();

				add_party_show_layout.setVisibility(View.VISIBLE);
				jion_party_info_show_layout.setVisibility(View.GONE);

				dialog.dismiss();
				ToastUtil.showToast_S1L2(JionPartyMainActivity.this, "退出成功!",
						Toast.LENGTH_LONG);
				// Resets the certification state to "0" both app-wide and on the cached UserParty,
				// if there is one. The next initData then shows "未审核".
				application.setIsArgument("0");
				UserParty userParty = application.getUserParty();
				if (userParty != null) {
					userParty.setIsArgument("0");
					userParty.setArgumentOrg(null);
				}
				break;
			case MSG_QUEIT_EOOR:
				dialog.dismiss();
				ToastUtil.showToast_S1L2(JionPartyMainActivity.this, "提交失败,请稍后再试!",
						Toast.LENGTH_LONG);
				break;
			case MSG_SHOW_SUP_OK:
				dialog.dismiss();
				initData(partySupInfo);
				break;
			case MSG_SHOW_SUP_ERROR:
				dialog.dismiss();
				ToastUtil.showToast_S1L2(JionPartyMainActivity.this,
						"加载失败请稍后再试!", Toast.LENGTH_LONG);
				break;
			case MSG_SHOW_SUP_OK_NO_SUP:
				// 暂无加入园区/企业
				add_party_show_layout.setVisibility(View.VISIBLE);
				jion_party_info_show_layout.setVisibility(View.GONE);
				dialog.dismiss();
				ToastUtil.showToast_S1L2(JionPartyMainActivity.this,
						"暂无加入园区/企业", Toast.LENGTH_LONG);
				break;
			case MSG_SHOW_SUP_RELOGIN:
				// 重新登录
				dialog.dismiss();
				// Opens the login screen without finishing this activity. When the user comes
				// back, onResume calls getSupData again.
				Intent i = new Intent();
				i.setClass(JionPartyMainActivity.this, UserLoginActivity.class);
				startActivity(i);
				ToastUtil.showToast_S1L2(JionPartyMainActivity.this, "请重新登录!",
						Toast.LENGTH_LONG);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws an
		// exception.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_jion_party_main);
		// The dialogs and views are prepared here, before onResume starts the first request. This
		// matters because the handler dismisses the dialog and touches these views for every
		// reply.
		initDialog();
		findView();
		asyncImageLoader = new AsyncImageLoader();
		application = (GlobalApplication) getApplication();
		// Read once per instance, so a later change of the application's partyId is not seen until
		// the activity is recreated.
		partyId = application.getPartyId();

		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		// Not rendered directly. MSG_SHOW_SUP_OK is only sent after getSupData has reassigned
		// partySupInfo with the fresh reply.
		partySupInfo = sp.getString("sup_party_" + partyId, "");
		LogUtil.wzLog_i(TAG, "[partySupInfo]:" + partySupInfo);

		// 阅读消息，改变准备状态
		MsgUtil.chgMsgState(JionPartyMainActivity.this, getIntent());
	}

	/**
	 * Posts partyId and the user's phone number to the show endpoint on a new thread. The reply is
	 * classified as "ok", "sorry", "relogin" or failure, and exactly one handler message is sent
	 * for it.
	 */
	private void getSupData() {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				String msg = null;
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("partyId", partyId));
					params.add(new BasicNameValuePair("name", application
							.getUserPhoneNum()));
					LogUtil.wzWebLog(TAG, SHOW_SUP_URL, params);
					String result = HttpUtil.postRequest(SHOW_SUP_URL, params);
					LogUtil.wzWebLog(TAG, SHOW_SUP_URL, result);
					// Stored before parsing, so initData receives this exact text when
					// MSG_SHOW_SUP_OK arrives.
					partySupInfo = result;

					// A reply that is not valid JSON throws here. The catch then leaves msg null,
					// and finally sends MSG_SHOW_SUP_ERROR.
					SupParty supParty = JSON.parseObject(result,
							SupParty.class);
					if (supParty != null) {
						msg = "ok";
					}
					// Later checks override earlier ones. For example, a reply that parses to a
					// SupParty but contains "relogin" ends as "relogin". In that case the cache is
					// neither written nor cleared.
					if (result != null && result.contains("sorry")) {
						msg = "sorry";
					}
					if (result != null && result.contains("relogin")) {
						msg = "relogin";
					}
					// Only "ok" stores the reply as the new cache, and "sorry" empties it. Any
					// other outcome keeps the previous cached value.
					if (msg != null && msg.equals("ok")) {
						// 缓存上级组织信息到客户端
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("sup_party_" + partyId, result);
						editor.commit();
					} else if (msg != null && msg.equals("sorry")) {
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("sup_party_" + partyId, "");
						editor.commit();
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Sending from finally guarantees one message per request even when an
					// exception was thrown. A null msg maps to MSG_SHOW_SUP_ERROR.
					if (msg != null && msg.equals("ok")) {
						mHandler.sendEmptyMessage(MSG_SHOW_SUP_OK);
					} else if ("sorry".equals(msg)) {
						mHandler.sendEmptyMessage(MSG_SHOW_SUP_OK_NO_SUP);
					} else if ("relogin".equals(msg)) {
						mHandler.sendEmptyMessage(MSG_SHOW_SUP_RELOGIN);
					} else {
						mHandler.sendEmptyMessage(MSG_SHOW_SUP_ERROR);
					}
				}
			}
		});
		t.start();
	}

	private void findView() {
		add_party_show_layout = (ScrollView) findViewById(R.id.add_party_show_layout);
		// Both scroll views start hidden, so nothing shows until the first reply picks one of
		// them.
		add_party_show_layout.setVisibility(View.GONE);

		jion_party_info_show_layout = (ScrollView) findViewById(R.id.jion_party_info_show_layout);
		jion_party_info_show_layout.setVisibility(View.GONE);
		progressBar = (ProgressBar) findViewById(R.id.progress_id);

		supPartyInfoLayout = (LinearLayout) findViewById(R.id.sup_party_info_layout);
		SupPartyImgLayout = (LinearLayout) findViewById(R.id.sup_party_img_layout);
		processTv = (TextView) findViewById(R.id.process_tv);
		party_apply_tv = (TextView) findViewById(R.id.party_apply_tv);
		quit_party_btn = (Button) findViewById(R.id.quit_party_btn);
		certification_tv = (TextView) findViewById(R.id.certification_tv);
	}

	private void initData(String data) {
		String process = null;
		// Non-empty data shows the info view and renders the parsed party. Null or empty data
		// shows the add view and leaves process null.
		if ((data != null) && (!"".equals(data))) {
			SupParty party = JSON.parseObject(data, SupParty.class);
			jion_party_info_show_layout.setVisibility(View.VISIBLE);
			add_party_show_layout.setVisibility(View.GONE);
			showData(party.getParty());
			process = party.getProcess();
		} else {
			jion_party_info_show_layout.setVisibility(View.GONE);
			add_party_show_layout.setVisibility(View.VISIBLE);
		}
		// Process codes "0" to "3" map to fixed texts, and any other non-null code shows "未知状态". A
		// null process leaves the previous text unchanged.
		if (process != null) {
			if ("0".equals(process)) {
				processTv.setText("暂未加入任何组织");
			} else if ("1".equals(process)) {
				processTv.setText("等待审核中");
			} else if ("2".equals(process)) {
				processTv.setText("已经成功加入");
			} else if ("3".equals(process)) {
				processTv.setText("未通过审核");
			} else {
				processTv.setText("未知状态");
			}
		}
		// 根据认证状态改变认证单位的文字内容
		String isArgument = application.getIsArgument();
		if ("0".equals(isArgument)) {
			certification_tv.setText("未审核");
		}
		if ("1".equals(isArgument)) {
			certification_tv.setText("等待审核");
		}
		if ("2".equals(isArgument)) {
			certification_tv.setText("审核中");
		}
		if ("3".equals(isArgument)) {
			certification_tv.setText("审核未通过");
		}
		if ("4".equals(isArgument)) {
			certification_tv.setText("认证通过");
		}
	}

	private void showData(Party party) {
		// A null party leaves both layouts and parentPartyId as they were. Otherwise the rows are
		// rebuilt from scratch in the fixed order below.
		if (party != null) {
			parentPartyId = party.getPartyId();
			supPartyInfoLayout.removeAllViews();
			if ((party.getEntityName() != null)
					&& (!"".equals(party.getEntityName()))) {

				setBaseInfo("名称：", party.getEntityName(), 7);
				party_apply_tv.setText("" + party.getEntityName());
			}
			// When both entityName and ownerName are set, two "名称：" rows are added and
			// party_apply_tv ends up showing the owner name.
			if ((party.getOwnerName() != null)
					&& (!"".equals(party.getOwnerName()))) {

				setBaseInfo("名称：", party.getOwnerName(), 7);
				party_apply_tv.setText("" + party.getOwnerName());
			}
			if ((party.getPartyType() != null)
					&& (!"".equals(party.getPartyType()))) {
				// partyType must be a decimal integer string. Types not in the switch still add a
				// "类型：" row, with an empty value.
				int type = Integer.valueOf(party.getPartyType());
				String typeStr = "";
				switch (type) {
				case 1:
					typeStr = "物流园区";
					break;
				case 2:
					typeStr = "物流公司";
					break;
				case 5:
					typeStr = "个人车主";
					break;
				case 6:
					typeStr = "个人货主";
					break;
				case 9:
					typeStr = "企业货主";
					break;
				}
				setBaseInfo("类型：", typeStr, 9);
			}
			if ((party.getOwnerTel() != null)
					&& (!"".equals(party.getOwnerTel()))) {
				setBaseInfo("电话：", party.getOwnerTel(), 10);
			}
			if ((party.getOwnerAddress() != null)
					&& (!"".equals(party.getOwnerAddress()))) {
				setBaseInfo("地址：", party.getOwnerAddress(),
						1);
			}
			if ((party.getOwnerCompany() != null)
					&& (!"".equals(party.getOwnerCompany()))) {
				setBaseInfo("所属公司：", party.getOwnerCompany(),
						2);
			}
			if ((party.getIdentityCard() != null)
					&& (!"".equals(party.getIdentityCard()))) {
				setBaseInfo("身份证：", party.getIdentityCard(),
						3);
			}
			// 企业
			if ((party.getLinkName() != null)
					&& (!"".equals(party.getLinkName()))) {
				setBaseInfo("联系人：", party.getLinkName(), 7);
			}

			if ((party.getLinkTelephone() != null)
					&& (!"".equals(party.getLinkTelephone()))) {
				setBaseInfo("联系电话：", party.getLinkTelephone(),
						10);
			}

			if ((party.getPersonID() != null)
					&& (!"".equals(party.getPersonID()))) {
				setBaseInfo("身份证：", party.getPersonID(), 3);
			}
			if ((party.getCorporation() != null)
					&& (!"".equals(party.getCorporation()))) {
				setBaseInfo("法人：", party.getCorporation(),
						5);
			}
			if (party.getCapital() != null && (!"".equals(party.getCapital()))) {
				setBaseInfo("注册资金：", party.getCapital() + "(万)",
						6);
			}
			if (party.getAddress() != null && (!"".equals(party.getAddress()))) {
				setBaseInfo("地址：", party.getAddress(), 1);
			}
			if (party.getArgumentOrg() != null
					&& (!"".equals(party.getArgumentOrg()))) {
				setBaseInfo("认证单位", party.getArgumentOrg(), 8);
			}
			if (party.getAccumulateScore() != null
					&& (!"".equals(party.getAccumulateScore()))) {
				setBaseInfo("信誉积分", party.getAccumulateScore(), 9);
			}
			
			// Every row is followed by a divider, so the last child is always a trailing divider.
			// Example: 3 fields give 6 children, index 5 is removed, and 5 remain. Visibility uses
			// the count taken before the removal.
			int count = supPartyInfoLayout.getChildCount();
			if (count > 0) {
				supPartyInfoLayout.removeViewAt(count - 1);
			}
			if (count == 0) {
				this.supPartyInfoLayout.setVisibility(View.GONE);
			} else {
				this.supPartyInfoLayout.setVisibility(View.VISIBLE);
			}
			
			// Certificate images follow the same pattern: each setCertificate call adds an image
			// row and then a divider, and the final divider is removed below.
			SupPartyImgLayout.removeAllViews();
			if ((party.getPersonIDUrl() != null)
					&& (!"".equals(party.getPersonIDUrl()))) {
				setCertificate("身份证", party.getPersonIDUrl());
			}
			if ((party.getBusinessCertificateUrl() != null)
					&& (!"".equals(party.getBusinessCertificateUrl()))) {
				setCertificate("营业执照", party.getBusinessCertificateUrl());
			}
			if ((party.getOrganizationIDUrl() != null)
					&& (!"".equals(party.getOrganizationIDUrl()))) {
				setCertificate("组织机构证", party.getOrganizationIDUrl());
			}
			if ((party.getTaxUrl() != null)
					&& (!"".equals(party.getTaxUrl()))) {
				setCertificate("税务证", party.getTaxUrl());
			}
			if ((party.getDriverIDUrl() != null)
					&& (!"".equals(party.getDriverIDUrl()))) {
				setCertificate("驾驶证", party.getDriverIDUrl());
			}
			if ((party.getRoadTransportCertificateUrl() != null)
					&& (!"".equals(party.getRoadTransportCertificateUrl()))) {
				setCertificate("道路运输证", party.getRoadTransportCertificateUrl());
			}
			count = SupPartyImgLayout.getChildCount();
			if (count > 0) {
				SupPartyImgLayout.removeViewAt(count - 1);
			}
			if (count == 0) {
				this.SupPartyImgLayout.setVisibility(View.GONE);
			} else {
				this.SupPartyImgLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 根据不同的type显示不同的背影图片
	 * 
	 * @param filedName
	 * @param filedValue
	 * @param type
	 */
	private void setBaseInfo(String filedName, String filedValue, int type) {
		// Inflates one label/value row and one divider. The type code picks the icon background,
		// and any code outside 1, 2, 3, 5, 6, 7, 8, 9 and 10 keeps the background defined by the
		// layout.
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.party_info_item, null);
		View layout_divider = inflater.inflate(R.layout.party_info_item_divider, null);
		img_info_type = (ImageView) layout.findViewById(R.id.img_info_type);

		switch (type) {
		case 7:
			img_info_type.setBackgroundResource(R.drawable.huiyxq_hylx);
			break;
		case 10:
			img_info_type.setBackgroundResource(R.drawable.icon_sz_lxwm);
			break;
		case 1:
			img_info_type.setBackgroundResource(R.drawable.huiyxq_dz);
			break;
		case 2:
			img_info_type.setBackgroundResource(R.drawable.huiyxq_ssgs);
			break;
		case 3:
			img_info_type.setBackgroundResource(R.drawable.huiyxq_sfz);
			break;
		case 5:
			img_info_type.setBackgroundResource(R.drawable.huiyxq_fr);
			break;
		case 6:
			img_info_type.setBackgroundResource(R.drawable.huiyxq_zczj);
			break;
		case 8:
			img_info_type.setBackgroundResource(R.drawable.huiyxq_rzdw);
			break;
		case 9:
			img_info_type.setBackgroundResource(R.drawable.huiyxq_xyjf);
			break;
		default:
			break;
		}
		TextView party_info_type = (TextView) layout
				.findViewById(R.id.party_info_type);
		party_info_type.setText(filedName);
		TextView party_info_value = (TextView) layout
				.findViewById(R.id.party_info_value);
		party_info_value.setText(filedValue);
		// The row must be added before its divider. showData relies on the divider being the last
		// child when it removes the trailing one.
		supPartyInfoLayout.addView(layout);
		this.supPartyInfoLayout.addView(layout_divider);
	}

	/**
	 * 设置图片信息
	 * 
	 * @param filedName
	 * @param imgUrl
	 */
	private void setCertificate(String filedName, final String imgUrl) {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Declared final so the image callback can search this row for the ImageView by its tag.
		final View layout = inflater.inflate(R.layout.party_info_item_img, null);
		View layout_divider = inflater.inflate(R.layout.party_info_item_divider, null);
		TextView img_text = (TextView) layout.findViewById(R.id.party_img_text);
		img_text.setText(filedName);
		ImageView imageView = (ImageView) layout
				.findViewById(R.id.party_img_id);
		// A click opens ShowImagesActivity with the full address, built from the server base plus
		// the relative imgUrl.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("img_url", Constants.SERVER_PROJECT_URL
						+ imgUrl);
				intent.setClass(JionPartyMainActivity.this,
						ShowImagesActivity.class);
				startActivity(intent);

			}
		});
		SupPartyImgLayout.addView(layout);
		// showData only passes non-empty URLs, so when called from there the loading branch runs.
		if (imgUrl == null || imgUrl.equals("")) {
			imageView.setImageResource(R.drawable.yingyezhizhao);
		}else{
			//有图片，则加载图片
			imageView.setTag(Constants.SERVER_PROJECT_URL
					+ imgUrl);
			Drawable cachedImage = asyncImageLoader.loadDrawable(
					Constants.SERVER_PROJECT_URL
							+ imgUrl,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							ImageView imageViewByTag = (ImageView) layout
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null
									&& imageDrawable != null) {
								imageViewByTag
										.setImageDrawable(imageDrawable);
							}
						}
					});
			// A non-null return is shown at once. A null return shows the placeholder, which the
			// callback may later replace.
			if (cachedImage == null) {
				imageView.setImageResource(R.drawable.yingyezhizhao);
			} else {
				imageView.setImageDrawable(cachedImage);
			}
		}
		this.SupPartyImgLayout.addView(layout_divider);
	}

	private void initDialog() {
		// The progress dialog cannot be cancelled by the user, so only the handler's dismiss calls
		// close it. The confirm button of the alert runs quitParkDo, and the cancel button only
		// closes the alert.
		dialog = new ProgressDialog(this);
		dialog.setIndeterminate(false);
		dialog.setCancelable(false);
		dialog.setMessage("请等待...");

		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("退出认证");
		alertDialog.setMessage("退出该组织认证?");
		alertDialog.setButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				quitParkDo();
			}
		});
		alertDialog.setButton2("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});

	}

	/**
	 * Public with a single View parameter so it can be bound as a click handler; it just closes
	 * this screen.
	 */
	public void revert(View view) {
		finish();
	}

	public void joinPartyMore(View view) {
		Intent intent = new Intent();
		intent.setClass(this, JionPartyMoreActivity.class);
		startActivity(intent);
	}

	/**
	 * Only shows the confirmation dialog. The actual quit happens in quitParkDo after the user
	 * confirms.
	 */
	public void quitPark(View view) {
		// 调用接口修改状态
		// 接口修改成功后移除所有修改的信息,并调整跳转的目标界面
		alertDialog.show();
	}

	/**
	 * 退出园区操作
	 */
	private void quitParkDo() {
		// The stored superName and the application's argumentOrg are cleared before the request is
		// sent, whatever its outcome.
		dialog.show();
		SharedPreferences pref = getSharedPreferences("SuperParkInfo",
				MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("superName", null);

		edit.commit();
		application.setArgumentOrg(null);
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				String msg = null;
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("name", application
							.getUserPhoneNum()));
					params.add(new BasicNameValuePair("partyId", partyId));
					// The parent ID is taken from the last showData call and is null if no
					// superior party was ever shown.
					params.add(new BasicNameValuePair("parentPartyId",
							parentPartyId));
					LogUtil.wzWebLog(TAG, QUEIT_SUP_URL, params);
					String result = HttpUtil.postRequest(QUEIT_SUP_URL, params);
					LogUtil.wzWebLog(TAG, QUEIT_SUP_URL, result);
					// The reply must be a JSON object with a "msg" field. "ok" leads to
					// MSG_QUEIT_OK, "relogin" to the relogin message, and anything else, including
					// an exception, to MSG_QUEIT_EOOR.
					if (result != null) {
						JSONObject jsonObj = JSONObject.parseObject(result);
						msg = jsonObj.getString("msg");
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (msg != null && msg.equals("ok")) {
						mHandler.sendEmptyMessage(MSG_QUEIT_OK);
					} else if ("relogin".equals(msg)) {
						mHandler.sendEmptyMessage(MSG_SHOW_SUP_RELOGIN);
					} else {
						mHandler.sendEmptyMessage(MSG_QUEIT_EOOR);
					}
				}
			}
		});
		t.start();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		 // Runs on every resume, including the first one after onCreate. The page therefore
		 // refetches after returning from the login, more or image screens, and each call starts
		 // its own thread.
		 getSupData();//每次重新读取数据
	}
	
	/**
	 * 处理二维码扫描结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		//处理扫描结果
		if (resultCode == RESULT_OK && SCANNIN_GREQUEST_CODE == requestCode) {
			Bundle bundle = data.getExtras();
			String result = bundle.getString("result");
			LogUtil.wzLog_i("SettingActivity", "2 result:" + result);
			if (result != null) {
				if (result.startsWith("http://")) {
					//显示网页
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(result);
					intent.setData(content_url);
					startActivity(intent);
				}else if(result.contains("\"partyId\"")){
					try {
						org.json.JSONObject JsonObject = new org.json.JSONObject(result);
						// This local partyId hides the field. It is the party to join, passed to
						// DriversInfoActivity together with action "joinSuper".
						String partyId = JsonObject.getString("partyId");
						if (partyId != null) {
							//加入组织:跳转到司机页，进行绑定的操作
							Intent i = new Intent();
							i.putExtra("partyId", partyId);//该partyId是需要加入的partyId
							i.putExtra("action", "joinSuper");
							i.setClass(JionPartyMainActivity.this, DriversInfoActivity.class);
							startActivity(i);
						} else {
							Toast.makeText(this, "扫描结果无法识别", Toast.LENGTH_SHORT)
									.show();
						}
					} catch (Exception e) {
						// Malformed JSON, or a JSON object without a partyId key, ends here and
						// the scan result is ignored.
						e.printStackTrace();
					}
					
				}
			}
		}
	}
}
