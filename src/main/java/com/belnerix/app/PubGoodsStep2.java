/*
 * Second step of publishing a goods post or a vehicle request: the user picks who receives it, the
 * post is sent, then a push animation runs. onCreate reads postData, imgPath and isTrans from the
 * step-one extras, then either fixes the choice to option 1 or starts GetParentThread, whose reply
 * reaches mHandler. The three option rows set visType, and option 2 opens the circle picker, whose
 * result onActivityResult stores in cirleMemberPartyIds. On submit, visType picks partyIds and
 * issueReceive, and PushThread posts them after postData. A successful reply swaps mainLL for
 * pushLL and keeps the new id, which setResultToIndex returns when the screen closes.
 */
package com.belnerix.app;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.belnerix.app.util.CommonUtils;
import com.belnerix.app.util.HttpUtil_push;
import com.belnerix.app.util.ImgUtil;
import com.belnerix.app.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PubGoodsStep2 extends BaseActivity {

	private final String TAG = "PubGoodsStep2";
	/**
	 * Message codes for mHandler; the same switch also handles the bare codes 4000, 4001 and 4005,
	 * so any new code must differ from all of them.
	 */
	private static final int WHAT_PUB_GOODS_FAIL = 16;
	private static final int WHAT_PUB_GOODS_SUCC = 17;
	private static final int WHAT_NO_PARENT_PARK = 18;
	private static final int REQ_GET_TRANS_FRIENDS = 19;
	private Button backBtn  = null;
	private TextView titleTV  = null;
	private LinearLayout mainLL, pushLL;
	private TextView visiableTV = null;
	private Button submitBtn2;
	private LinearLayout visLL0, visLL1, visLL2;
	private ImageView sure0IV = null;
	private ImageView sure1IV;
	private ImageView sure2IV;
	/**
	 * Query string from step one, sent as it is, with the step-two params joined after an '&'.
	 */
	private String postData = null;
	private String imgPath = null;
	private ProgressDialog dig = null;
	/**
	 * Relative paths; both thread constructors put Constants.SERVER_PROJECT_URL in front of them.
	 */
	private String action_pub_goods = "/cargo/cargoaddjudgeissuecs/addIssue";
	private String action_pub_trans = "/car/carfindaddjudgeissuecs/add";
	private String action_get_parent = "/member/partydependencecs/searchParentPartyNameByPartyId";
	private TextView cirleFrdNamesTV = null, receiveLab;
	/**
	 * Comma-separated party ids and names of the chosen receivers, filled from the step-one extras
	 * or from the circle picker; an empty string means none are chosen.
	 */
	private String cirleMemberPartyIds = "", cirleMemberNames = "";
	/**
	 * Set from the 4000 reply and sent for option 0; stays empty when no parent party is found.
	 */
	private String parentPartyId = "";
	/**
	 * Receiver option, which is also the tag index of the three rows: 0 sends parentPartyId, 1
	 * sends empty partyIds, and 2 sends the chosen circle members.
	 */
	private int visType = 0;
	private boolean isTrans = false;
	private ImageView waitingIV;
	private TextView receCountTV;
	private TextView leftTV;
	/**
	 * Id of the published record (id for goods, cfiId for vehicle requests); it is null until a
	 * publish succeeds, and setResultToIndex returns a result only when it is set.
	 */
	private String sendToIndexId = null;
	/**
	 * Created on the main thread when the activity is built, so messages from both worker threads
	 * are handled on the UI thread and may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message dismisses the progress dialog first, including messages that have
			// nothing to do with submitting.
			if (dig != null)
				dig.dismiss();
			switch (msg.what) {
			case WHAT_PUB_GOODS_FAIL:
				Toast.makeText(PubGoodsStep2.this, "发布失败，稍后再试", Toast.LENGTH_SHORT).show();
				break;
			case WHAT_PUB_GOODS_SUCC: // 移动布局到推送状态下。
				int txtCount = 0;
				// Example: cirleMemberPartyIds "a,b,c" splits into 3 ids, so the counter animates
				// from 0 to 3. Otherwise the target comes from Random.nextInt(50), which is 0 to
				// 49.
				if (visType == 2 && !cirleMemberPartyIds.equals("")) {
					receiveLab.setText("信息已发给朋友圈内的  ");
					String[] cps = cirleMemberPartyIds.split(",");
					if (cps != null) {
						txtCount = cps.length;
					}
				} else
					txtCount = new Random().nextInt(50);
				 // Only the success path of PushThread sends this code, and it always sets msg.obj
				 // to the returned id.
				 sendToIndexId = msg.obj.toString();
				receCountTV.setText("0");
				titleTV.setText("信息推送中");
				mainLL.setVisibility(View.GONE);
				pushLL.setVisibility(View.VISIBLE);
				// Both animations last 5000 ms, so the counter and the spinner (1080 degrees,
				// three full turns) finish together.
				ValueAnimator animation = ValueAnimator.ofInt(0, txtCount);
				animation.setDuration(5000);
				animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						receCountTV.setText(animation.getAnimatedValue().toString());
					}
				});
				animation.start();
				ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(waitingIV, "rotation", 0f, 1080f);
				rotationAnim.setDuration(5000);
				rotationAnim.start();
				break;
			case WHAT_NO_PARENT_PARK:
				// Hides the parent-party row so option 0 can no longer be tapped.
				visLL0.setVisibility(View.GONE);
				// Only option 0 falls back; a receiver handed on from step 1 stays chosen.
				if (visType == 0) {
					visType = 1;
					sure1IV.setImageResource(R.drawable.button_sure_offer_one);
				}
				break;
			// msg.obj holds the first element of the array that GetParentThread received, as a
			// JSON string.
			case 4000: // 获取上级园区成功
				if (msg.obj != null) {
					try {
						JSONObject jo = new JSONObject(msg.obj.toString());
						if (jo.has("partyId"))
							parentPartyId = jo.getString("partyId");
						if (jo.has("partyName"))
							if (!jo.getString("partyName").equals(""))
								visiableTV.setText(jo.getString("partyName"));
						// A missing or empty partyId counts as no parent, so this handler runs
						// again with WHAT_NO_PARENT_PARK.
						if (parentPartyId.equals("")) {
							mHandler.sendEmptyMessage(WHAT_NO_PARENT_PARK);
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			// Sent when no phone number is stored, when no partyId can be found, or when the
			// server replies relogin; opens the login screen without finishing this one.
			case 4001: // 需要重新登录
				Intent i = new Intent();
				i.setClass(PubGoodsStep2.this, UserLoginActivity.class);
				startActivity(i);
				break;
			// The failed parent lookup sends this together with WHAT_NO_PARENT_PARK, so the toast
			// is followed by the fallback to option 1.
			case 4005:
				Toast.makeText(PubGoodsStep2.this, "加载园区出错!", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};
	private GlobalApplication gapp = null;
	private String username = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras may be missing; then postData and imgPath stay null and isTrans stays false.
		Intent i = this.getIntent();
		Bundle b = i.getExtras();
		if (b != null) {
			postData = b.getString("postData");
			LogUtil.wzLog_i(TAG, "Step1 inParams:" + postData);
			imgPath = b.getString("imgPath");
			LogUtil.wzLog_i(TAG, "imgPath:" + imgPath);
			isTrans = b.getBoolean("isTrans");
		}
		// isTrans must be read before these calls, because both setup methods use it.
		// initLayoutAndTitle calls setContentView, which the lookups in findView need, and setLis
		// needs the views that findView found.
		initLayoutAndTitle();
		findView();
		setLis();
		gapp = (GlobalApplication) getApplication();

		username = gapp.getUserPhoneNum();
		if (username == null) {
			mHandler.sendEmptyMessage(4001);
		} else {
			// A partyType of "1" skips the parent lookup: the parent row is hidden and option 1 is
			// preselected.
			if (gapp.getPartyType()!=null && gapp.getPartyType().equals("1")) {
				visLL0.setVisibility(View.GONE);
				visType = 1;
				sure1IV.setImageResource(R.drawable.button_sure_offer_one);
			} else {
				visLL0.setVisibility(View.VISIBLE);
				// Runs in the background; its reply reaches mHandler as 4000, WHAT_NO_PARENT_PARK,
				// 4001 or 4005.
				new GetParentThread(action_get_parent, "partyId="
						+ gapp.getPartyId() + "&" + "name=" + username).start();
				LogUtil.wzLog_i(TAG, "获取上级园区参数：partyId=" + gapp.getPartyId()
						+ "&" + "name=" + username);
			}
		}

		// The order must match the tags 0, 1 and 2, because the tag index becomes visType and
		// selects the icon.
		// Goods sent to one carrier (GoodsCarsSearchActivity) go to that carrier, as the friends
		// picker's choice does.
		if (b != null && b.getString("receiverPartyId") != null) {
			cirleMemberPartyIds = b.getString("receiverPartyId");
			cirleMemberNames = b.getString("receiverName");
			cirleFrdNamesTV.setText(cirleMemberNames);
			cirleFrdNamesTV.setVisibility(View.VISIBLE);
			visType = 2;
			sure0IV.setImageResource(R.drawable.button_sure_offer_two);
			sure1IV.setImageResource(R.drawable.button_sure_offer_two);
			sure2IV.setImageResource(R.drawable.button_sure_offer_one);
		}
		LinearLayout[] layoutArea = { visLL0, visLL1, visLL2 };
		ImageView[] iconArea = { sure0IV, sure1IV, sure2IV };
		setVisViewLis(layoutArea, iconArea);
	}

	@Override
	public void onResume() {
		super.onResume();// 必须调用该方法， 在onResume方法中添加以下代码。

		// Umeng session tracking, paired with the MobclickAgent.onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();// 必须调用该方法，在onPause方法中添加以下代码。

		MobclickAgent.onPause(this);
	}

	public void initLayoutAndTitle() {
		setContentView(R.layout.activity_pub_goods_step2);

		backBtn = (Button) findViewById(R.id.backBtn);
		titleTV = (TextView) findViewById(R.id.titleTV);
		if (isTrans)
			titleTV.setText("选择接收方");
		else
			titleTV.setText("选择接收方");

		// This button, backToMain and the hardware back key all leave through setResultToIndex.
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setResultToIndex();
			}
		});
	}

	public void findView() {
		visiableTV = (TextView) findViewById(R.id.visiableTV);
		submitBtn2 = (Button) findViewById(R.id.submitBtn2);
		visLL0 = (LinearLayout) findViewById(R.id.visLL0);
		visLL1 = (LinearLayout) findViewById(R.id.visLL1);
		visLL2 = (LinearLayout) findViewById(R.id.visLL2);
		sure0IV = (ImageView) findViewById(R.id.sure0IV);
		sure1IV = (ImageView) findViewById(R.id.sure1IV);
		sure2IV = (ImageView) findViewById(R.id.sure2IV);
		cirleFrdNamesTV = (TextView) findViewById(R.id.friendNameTV);
		mainLL = (LinearLayout) findViewById(R.id.mainInfoLL);
		pushLL = (LinearLayout) findViewById(R.id.pushRetLL);
		receiveLab = (TextView) findViewById(R.id.receiveLab);
		receCountTV = (TextView) findViewById(R.id.receiveCountTV);
		waitingIV = (ImageView) findViewById(R.id.waitingIV);
		leftTV = (TextView) findViewById(R.id.leftTV);
		// Only vehicle requests change this label; for goods it keeps the text from the layout.
		if (isTrans)
			leftTV.setText("发布求车");
	}

	/**
	 * Both arrays must hold three entries in tag order, because the loops run to a fixed 3.
	 */
	public void setVisViewLis(final LinearLayout[] layoutArea,
			final ImageView[] iconArea) {

		for (int i = 0; i < 3; i++) {
			// Tags are stored as the strings "0", "1" and "2", and the click handler parses them
			// back into visType.
			layoutArea[i].setTag(i + "");
			layoutArea[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.wzLog_i(TAG, "linearLayout tag=" + v.getTag());
					visType = Integer.parseInt(v.getTag().toString());
					for (int j = 0; j < 3; j++) {
						if (j == visType)
							iconArea[j].setImageResource(R.drawable.button_sure_offer_one);
						else
							iconArea[j].setImageResource(R.drawable.button_sure_offer_two);
					}
					// Each tap on row 2 opens the circle picker again, even when receivers are
					// already chosen; the names view is shown now only if it already holds text.
					if (visType == 2) {
						if (!cirleFrdNamesTV.getText().toString().equals(""))
							cirleFrdNamesTV.setVisibility(View.VISIBLE);
						else
							cirleFrdNamesTV.setVisibility(View.GONE);
						Intent i = new Intent();
						i.putExtra("needBack", true);
						i.setClass(PubGoodsStep2.this,
								MyLogisticsCircleActivity.class);
						startActivityForResult(i, REQ_GET_TRANS_FRIENDS);
					} else {
						cirleFrdNamesTV.setVisibility(View.GONE);
					}
				}
			});
		}

	}

	public void setLis() {
		submitBtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Falls back to the partyId saved in the userAccount preferences. If that is
				// missing too, sends 4001 and returns before anything is posted.
				if (gapp.getPartyId() == null || gapp.getPartyId().equals("")) {
					// 全局对象中没有partyId时，从本地保存的账户信息中读取
					SharedPreferences us = getSharedPreferences("userAccount",
							Context.MODE_PRIVATE);
					String tmp = us.getString("partyId", null);
					if (tmp == null || tmp.equals("")) {
						mHandler.sendEmptyMessage(4001);
						return;
					} else
						gapp.setPartyId(tmp);
				}

				// Example: visType 0 sends parentPartyId with issueReceive 2, and 1 sends empty
				// partyIds with 1. Option 2 sends the circle ids with 3, or 1 when no ids were
				// picked.
				String intentPartys = "";
				if (visType == 0)
					intentPartys = parentPartyId;
				else if (visType == 1)
					intentPartys = ""; // 默认不填写，或者填写上自己的园区名字。
				else
					intentPartys = cirleMemberPartyIds;

				int issReci = 2;
				if (visType == 0)
					issReci = 2;
				else if (visType == 1)
					issReci = 1;
				else {
					if (intentPartys != null && !intentPartys.equals(""))
						issReci = 3;
					else
						issReci = 1;
				}

				if (!isTrans) {
					Map<String, Object> data = new HashMap<String, Object>();
					// When decoding fails, none of the four picture keys is added, while the
					// no-image branch sends them with empty or zero values.
					if (imgPath != null) {
						Bitmap bm = BitmapFactory.decodeFile(imgPath);
						if (bm != null) {
							data.put("picCode", CommonUtils
									.byteArrayToString(ImgUtil
											.Bitmap2Bytes(bm)));
							data.put("picLong", bm.getHeight());
							data.put("wide", bm.getWidth());
							data.put("originalName", imgPath
									.substring(imgPath.lastIndexOf("/") + 1));
							// Recycled once its bytes and size have been read, so bm must not be
							// used after this line.
							bm.recycle();
						}
					} else {
						data.put("picCode", "");
						data.put("picLong", 0);
						data.put("wide", 0);
						data.put("originalName", "");
					}

					data.put("partyIds", intentPartys);
					data.put("issueReceive", issReci + "");
					data.put("name", gapp.getUserPhoneNum());
					data.put("sendLinkName", gapp.getPartyName());
					data.put("sendTelephone", gapp.getUserPhoneNum());
					data.put("cargoOwnerPartyId", gapp.getPartyId());
					LogUtil.wzLog_i("PubGoods", "cargoOwnerPartyId="
							+ gapp.getPartyId());

					// Encodes the map as UTF-8 form params; data is a HashMap, so the order of the
					// params is not fixed.
					StringBuilder params2 = HttpUtil_push.paramsURLencode_sb(
							data, "utf-8");
					dig = ProgressDialog.show(PubGoodsStep2.this, "", "提交中..");
					// The back key can cancel the dialog, but that only hides it; PushThread keeps
					// running and its reply still reaches mHandler.
					dig.setCancelable(true);
					dig.setCanceledOnTouchOutside(false);
					new PushThread(action_pub_goods, postData + "&" + params2)
							.start();
				} else {
					// Vehicle requests send no picture and use linkName, telephone and
					// carOwnerPartyId instead of the goods keys.
					Map<String, Object> data = new HashMap<String, Object>();

					data.put("partyIds", intentPartys);
					data.put("issueReceive", issReci + "");
					data.put("name", gapp.getUserPhoneNum());
					data.put("linkName", gapp.getPartyName());
					data.put("telephone", gapp.getUserPhoneNum());
					data.put("carOwnerPartyId", gapp.getPartyId());
					LogUtil.wzLog_i("PubGoods", "carOwnerPartyId="
							+ gapp.getPartyId());

					StringBuilder params2 = HttpUtil_push.paramsURLencode_sb(
							data, "utf-8");
					dig = ProgressDialog.show(PubGoodsStep2.this, "", "提交中..");
					dig.setCancelable(true);
					dig.setCanceledOnTouchOutside(false);
					new PushThread(action_pub_trans, postData + "&" + params2)
							.start();

				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply from the picker is used, so cancelling keeps the earlier
		// receivers. A result replaces the ids whatever they hold, but the names view changes only
		// for non-empty names.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQ_GET_TRANS_FRIENDS) {
				if (data != null) {
					cirleMemberPartyIds = data
							.getStringExtra("partyIds");
					cirleMemberNames = data
							.getStringExtra("partyNames");
					LogUtil.wzLog_i(TAG, "cirleMemberPartyIds="
							+ cirleMemberPartyIds + ";cirleMemberNames="
							+ cirleMemberNames);
					if (cirleMemberNames != null && !cirleMemberNames.equals("")) {
						cirleFrdNamesTV.setVisibility(View.VISIBLE);
						cirleFrdNamesTV.setText(cirleMemberNames);
					}
				}
			}

		}
	}

	/**
	 * Posts the publish request off the UI thread and reports the outcome through mHandler.
	 */
	private class PushThread extends Thread {
		String url;
		String params;

		PushThread(String _action, String _params) {
			url = Constants.SERVER_PROJECT_URL + _action;
			params = _params;
		}

		public void run() {
			HttpUtil_push push = new HttpUtil_push(url, "utf-8");
			String ret = push.post(params);
			LogUtil.wzLog_i(TAG, "发布接口参数：" + params);
			Looper.prepare();
			if (ret != null) {
				LogUtil.wzLog_i("PubGoodStep2", "PubGoods Ret:" + ret);
				try {
					JSONObject json = new JSONObject(ret);
					// "ok" succeeds and "relogin" sends 4001. Any other msg, a missing key,
					// unparsable JSON or a null reply all end in WHAT_PUB_GOODS_FAIL.
					String state = json.getString("msg");

					if (state.equals("ok")) {
						Message msg = new Message();
						msg.what = WHAT_PUB_GOODS_SUCC;
						if (!isTrans)
							msg.obj = json.getString("id");
						else
							msg.obj = json.getString("cfiId");
						mHandler.sendMessage(msg);
					} else if (state.equals("relogin"))
						mHandler.sendEmptyMessage(4001);
					else
						mHandler.sendEmptyMessage(WHAT_PUB_GOODS_FAIL);
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(WHAT_PUB_GOODS_FAIL);
				}
			} else {
				mHandler.sendEmptyMessage(WHAT_PUB_GOODS_FAIL);
			}
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	/**
	 * Fetches the parent party, checking the raw reply text for the relogin and sorry markers
	 * before parsing it as a JSON array.
	 */
	class GetParentThread extends Thread {
		String url;
		String params;

		GetParentThread(String _action, String _params) {
			url = Constants.SERVER_PROJECT_URL + _action;
			params = _params;
		}

		public void run() {
			HttpUtil_push push = new HttpUtil_push(url, "utf-8");
			String ret = push.post(params);
			Looper.prepare();
			if (ret != null) {
				LogUtil.wzLog_i(TAG, "park ret:" + ret);
				if (ret.contains("\"msg\":\"relogin\"")) {
					mHandler.sendEmptyMessage(4001);
				} else if (ret.contains("\"msg\":\"sorry\"")) {
					mHandler.sendEmptyMessage(WHAT_NO_PARENT_PARK);
				} else {
					try {
						JSONArray ja = new JSONArray(ret);
						// Only the first element is used; an empty array sends no message, so
						// option 0 stays visible while parentPartyId stays empty.
						if (ja != null && ja.length() > 0) {
							Message msg = new Message();
							msg.obj = ja.getJSONObject(0).toString();
							msg.what = 4000;
							mHandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A parse error, like a null reply, sends 4005 and then
						// WHAT_NO_PARENT_PARK, in that order.
						mHandler.sendEmptyMessage(4005);
						mHandler.sendEmptyMessage(WHAT_NO_PARENT_PARK);
					}
				}
			} else {
				mHandler.sendEmptyMessage(4005);
				mHandler.sendEmptyMessage(WHAT_NO_PARENT_PARK);
			}
			Looper.myLooper().quit();
			Looper.loop();
		}
	}
	
/**
 * Returns the published id under cfiId or cgiId only after a successful publish, then finishes in
 * every case.
 */
private void  setResultToIndex(){
	if (sendToIndexId != null) {
		Intent i = new Intent();
		i.putExtra(isTrans ? "cfiId" : "cgiId", sendToIndexId);
		setResult(RESULT_OK, i);
	}
	finish();
}
	
	public void backToMain(View v) {
		setResultToIndex();
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {   // 重写onKeyDown，当物理键盘按下的时候触发
        //覆写手机的返回键。
        //返回true表示屏蔽系统的返回键
    	//返回false表示不屏蔽系统的返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	setResultToIndex();
            // Consuming the key skips the default finish, so setResultToIndex can set the result
            // before the screen closes.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
