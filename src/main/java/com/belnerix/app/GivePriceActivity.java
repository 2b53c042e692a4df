/*
 * Shows one cargo listing or truck-request listing and lets a driver submit a price bid on it.
 * onCreate reads infoType and infoID from the Intent, then getGoodsInfo posts a request on a
 * worker thread. The reply goes to mHandler, which parses the JSON on the UI thread, fills the
 * views and caches values such as coordinates, party IDs and remark counts; the detail, member and
 * submit buttons read these later. The submit button checks the fee, car and insurance inputs,
 * builds the form and calls submitPrice, whose reply also lands in mHandler. infoType picks both
 * the endpoints and the JSON field names, so it must be set before either request starts.
 */
package com.belnerix.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ShareCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.navi.AMapNavi;
import com.belnerix.app.sqlite.DBHelper;
import com.belnerix.app.sqlite.DaoSQL;
import com.belnerix.app.util.AsyncImageLoader;
import com.belnerix.app.util.AsyncImageLoader.ImageCallback;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.MsgUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GivePriceActivity extends Activity {
	private static final int INFO_GOODS = 0;
	private static final String TAG = "GivePrice";
	
	private Button backBtn = null;    // 返回
	private Button saveBtn = null;
	private TextView titleTV = null;  // 标题
	private EditText feeET = null;       // 报价
	private TextView carTV = null;   // 选择车
	
	private TextView gdInfoTV = null; 
	private TextView linkTV = null;
	private TextView priceTV = null;
	private TextView timeTV = null;
	private TextView fromToTextView = null;
	/**
	 * Filled from startAddressDetail and endAddressDetail in the reply and forwarded by the detail
	 * button; they stay empty when the reply lacks them.
	 */
	private String fromAddrDetail = "";
	private String toAddrDetail = "";
	private ImageView gdImgIV = null;
	private View imgDivView;
	private EditText insureET = null; // 保费
	
	private TextView refPriceTV = null;
	
	private Button goodsDetailBtn = null; // 货物详情按钮
	private Button submitBtn = null;    // 提交报价
	
	private String infoID = "";   //货源、找车信息id
	/**
	 * Every branch tests only infoType == 0, so any other value is handled as a truck request.
	 */
	private int infoType = 0;    // 0为货源信息 1为找车信息
	
	/**
	 * onCreate uses one of the two lookup URLs to load the listing, and the submit handler uses
	 * one of the two add URLs to post the bid, each chosen by infoType.
	 */
	private String action_get_gdinfo  = Constants.SERVER_PROJECT_URL +"/cargo/cargoissuecs/searchOneById";
	private String action_sbmt_goods =  Constants.SERVER_PROJECT_URL +"/cargo/cargodealreceiptsbiddingcs/add";  // 提交货物报价
	private String action_get_trans = Constants.SERVER_PROJECT_URL +"/car/carfindissuecs/searchOneById";
	private String action_sbmt_trans = Constants.SERVER_PROJECT_URL +"/car/carfindreceiptsbiddingcs/add";   // 提交找车报价
	
	/**
	 * mHandler also receives the bare codes 4001, 4005 and 4999, which the worker threads send
	 * with sendEmptyMessage.
	 */
	private final int GET_GDINFO_SUCC = 1000;
	private final int SUBMIT_PRICE_SUCC = 1001;
	private final int GET_TRANS_SUCC = 1004;
	private final int REQ_ADDCAR_CODE = 1006;
	
	private ProgressDialog progressDialog;  // 等待
	private String partyID = "";
	/**
	 * Created only when a bid is submitted; mHandler dismisses it, and progressDialog too, on
	 * every message it receives.
	 */
	private ProgressDialog dig = null;   // 提交进度
	
	/**
	 * Set in onActivityResult with only the first selected car kept, and sent as carId and
	 * carPlateNumber. They stay null until a car is picked, but submit refuses to post while carTV
	 * is empty.
	 */
	private String carIDs;    // 选择车的id号
	private String carNos;
	
	private String goodsImg = null;   // 货物相关图片
	private ImageView lvIV;      // 用户等级LOGO
	private TextView memberTV;   //用户名称
	private TextView remarkPerTV; //好评率
	private Button memberInfoBtn; // 联系人信息查看按钮
	private TextView statTV1;      // 交易统计
	private TextView statTV2;
	private AsyncImageLoader imgLoader = null;
	private String partyType = null;
	private String superName = null;   // 卡车党组织级别
	
	private String pubGoodsCount = "0";     // 货源统计
	private String exchangeGoodsSucc = "0";
	private String pubTransCount = "0";   // 找车统计
	private String exchangeTransSucc = "0";
	/**
	 * Both are overwritten from the reply's receiptsStatus and isBargain and only drive the
	 * warning toasts in mHandler.
	 */
	private int receiptsStatus = 1;     // 报价状态
	private int isBargain = 0;         // 报价状态     0：未报价   1：已报价
	
	/**
	 * The three counts feed the positive-rate text, best / (best + good + worse). They are kept
	 * across replies, so a count missing from a later reply keeps its earlier value.
	 */
	private int best_remark_count = 0;     //好评次数
	private int good_remark_count = 0;
	private int worse_remark_count = 0;
	private int total_remark_count = 0;    // 总评价次数
	private int total_sum_score = 0;       // 评分累计
	
	/**
	 * Only one of these is set per listing type. The member button prefers cargoOwnerPartyId, and
	 * submit adds whichever matches infoType when it is not null.
	 */
	private String carFindPartyId = null;  //找车归属组织ID
	private String cargoOwnerPartyId = null;  // 货源归属组织ID
	private Boolean isMy = false;            // 是否是自己发布的信息
	
	/**
	 * Stay 0.0 when the reply has no coordinates, and are passed as they are to GoodsTransDetail.
	 */
	private double startLat = 0.0;     // 起点纬度
	private double startLng = 0.0;     // 起点经度
	private double endLat = 0.0;       // 终点纬度
	private double endLng = 0.0;        // 终点经度
	
	private String valuation = "";     // 货物估价
	private String goDate = "";        // 出发日期
	private String arriveDate = "";    // 到达日期
	/**
	 * Any value above zero makes the insurance fee field mandatory at submit; only cargo replies
	 * set it.
	 */
	private int insure = 0; // 是否需要保险
	
	private String remark = "";        //备注
	private GlobalApplication gapp = null;  // 全局数据
	/**
	 * Set in onCreate when gapp.getArgumentOrg() is non-empty. It gates the reference-price
	 * calculation and makes the refPriceTV click do nothing.
	 */
	private boolean isVerify = false;   //是否已认证
	/**
	 * Taken from the user party name in onCreate and passed to uodateMsgOffer after a successful
	 * bid, while the network requests send the phone number instead.
	 */
	private String name = "";  // 缓存Key
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gapp = (GlobalApplication) this.getApplication();
		name = gapp.getUserParty().getName();
		progressDialog = new ProgressDialog(this,ProgressDialog.THEME_HOLO_LIGHT);
		progressDialog.setMessage("正在加载信息...");
		// findView must run before setLis and before the extras are handled, because both touch
		// views such as submitBtn and saveBtn.
		findView();
		setLis();
		
	    /**取得传入的货源信息ID**/
		Intent i = getIntent();
		Bundle b = i.getExtras();
		if(b != null)
		{
			infoType = b.getInt("infoType");   // 信息类型
			infoID = b.getString("infoID");
			LogUtil.wzLog_i(TAG, "infoType="+infoType+";infoID="+infoID);
			// Defaults to false, so the submit button stays visible unless the caller marks the
			// listing as the user's own.
			isMy = b.getBoolean("isMy", false);
			
			/** 判断是否是自己发布的信息 **/
			if(isMy)
			{
				Toast.makeText(GivePriceActivity.this, "这是您自己的"+((infoType == 0)?"货源":"求车")+"，请勿报价", Toast.LENGTH_SHORT).show();
				submitBtn.setVisibility(View.GONE);
			}
			
			// Passes the current phone number and this info ID to DBHelper's uodateMsgFlag each
			// time the screen opens with extras.
			DBHelper.getInstance(GivePriceActivity.this).uodateMsgFlag(gapp.getUserPhoneNum(),infoID);
		}
		
		// findView hid saveBtn. This is the only place that shows it, and setShereInfo attaches
		// the share action only when it is visible. Because getGoodsInfo runs after this, the
		// check in setShereInfo sees the final state.
		if(MsgUtil.chgMsgState(this, getIntent()))
		{
			saveBtn.setVisibility(View.VISIBLE);
			saveBtn.setBackgroundResource(R.drawable.icon_title_resend);
		}
		
		partyID = gapp.getPartyId();
		partyType = gapp.getPartyType();
		superName = gapp.getArgumentOrg();
		
		// The placeholder text stays until calRefPrice finds a fee above zero; unverified users
		// keep the layout's default text and get the join screen on click.
		if(gapp.getArgumentOrg()!=null && !gapp.getArgumentOrg().equals(""))
		{
			isVerify = true;
			refPriceTV.setTextColor(Color.BLACK);
			refPriceTV.setText("系统查询中");
		}

		// The same loader is used for both types. Only the URL differs, plus the button label for
		// truck requests.
		if(infoType == 0)
		{
			LogUtil.wzLog_i("goodsID", "==="+infoID);
			getGoodsInfo(action_get_gdinfo);  // 获取货源概要信息
		}
		else
		{
			goodsDetailBtn.setText("求车详情");
			getGoodsInfo(action_get_trans);   // 获取找车详细信息
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	/**
	 * Compares score with the ascending thresholds in Constants.USER_SUM_SCORE_FOR_LV. A score at
	 * or below the first threshold changes nothing, so the layout's default icon and text remain.
	 * A score above the fourth threshold gets the top level.
	 */
	public void freshMemberLogoByScore(int score)
	{
		if (score > Constants.USER_SUM_SCORE_FOR_LV[0]) {
			if (score <= Constants.USER_SUM_SCORE_FOR_LV[1]) {
				lvIV.setImageResource(R.drawable.member_icon_lv2);
				memberTV.setText("白银");
			} else if (score <= Constants.USER_SUM_SCORE_FOR_LV[2]) {
				lvIV.setImageResource(R.drawable.member_icon_lv3);
				memberTV.setText("黄金");
			} else if (score <= Constants.USER_SUM_SCORE_FOR_LV[3]) {
				lvIV.setImageResource(R.drawable.member_icon_lv4);
				memberTV.setText("钻石");
			} else {
				lvIV.setImageResource(R.drawable.member_icon_lv5);
				memberTV.setText("至尊");
			}
		}
	}
	
	/**
	 * Only wires the share action when saveBtn is visible, that is, when MsgUtil.chgMsgState
	 * accepted the launching intent. The text wraps shareInfo with the app name and
	 * Constants.APP_SHORT_URL and opens the system chooser.
	 */
	public void setShereInfo(final String shareInfo)
	{
		if(saveBtn.getVisibility() == View.VISIBLE)
		{
			saveBtn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v)
				{
					 ShareCompat.IntentBuilder.from(GivePriceActivity.this)
			         .setType("text/plain")  // 类型
			         .setText("【"+getResources().getString(R.string.app_name)+"】"+
			        		  shareInfo+"更多信息，下载《"+getResources().getString(R.string.app_name)+"》APP:"+Constants.APP_SHORT_URL).startChooser();  // 内容
				}
			});
		}
	}

	/**
	 * Shows progressDialog on the UI thread, then a worker posts cgiId or cfiId, depending on
	 * infoType, plus name (the phone number, or "" when it is null). The raw reply is routed to
	 * mHandler from the finally block. A null reply, which includes a thrown request, sends 4999;
	 * a reply containing "Exception" sends 4005; a relogin msg sends 4001; anything else is passed
	 * on as GET_GDINFO_SUCC or GET_TRANS_SUCC.
	 */
	private void getGoodsInfo(final String _action)   // 获取货源和找车信息细节
	{
		progressDialog.show();       // 提示进度
		Thread t = new Thread() {
			public void run() {
				String ret = null;
				try {
					ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
					if(infoType == 0)
					{
						list.add(new BasicNameValuePair("cgiId", infoID));
					}
					else
					{
						list.add(new BasicNameValuePair("cfiId", infoID));
					}
					list.add(new BasicNameValuePair("name",((GlobalApplication)getApplication()).getUserPhoneNum()==null?"":((GlobalApplication)getApplication()).getUserPhoneNum()));

					LogUtil.wzWebLog(TAG, _action, list);
					ret = HttpUtil.postRequest(_action, list);
					LogUtil.wzWebLog(TAG, _action, ret);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (ret != null) {
						Message msg = new Message();
						// The check searches the whole reply text, so the word anywhere in it,
						// even inside a valid JSON body, sends 4005.
						if(ret.contains("Exception")) {
							mHandler.sendEmptyMessage(4005);
						} 
						else if(ret.contains("\"msg\":\"relogin\"")) {
							mHandler.sendEmptyMessage(4001);
						} 
						else {
							if(infoType == 0) { // 货源
								msg.what = GET_GDINFO_SUCC;
							} else { // 找车
								msg.what = GET_TRANS_SUCC;
							}
							msg.obj = ret;
							mHandler.sendMessage(msg);
						}
					} else {
						mHandler.sendEmptyMessage(4999);
					}
				}
			}
		};
		t.start();
	}


	/**
	 * The caller shows dig first. Unlike getGoodsInfo, no text check runs here: every non-null
	 * reply is sent as SUBMIT_PRICE_SUCC, and mHandler reads its msg field, while a null reply
	 * sends 4999.
	 */
	private void submitPrice(final ArrayList<BasicNameValuePair> _params, final String _action)   // 提交报价（货源/找车)
	{
		Thread t = new Thread() {
			public void run() {
				String ret = null;
				try {
					LogUtil.wzWebLog(TAG, _action, _params);
					ret = HttpUtil.postRequest(_action, _params);
					LogUtil.wzWebLog(TAG, _action, ret);
					
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (ret != null) {
						Message msg = new Message();
						msg.what = SUBMIT_PRICE_SUCC;
						msg.obj = ret;
						mHandler.sendMessage(msg);
					} else {

						mHandler.sendEmptyMessage(4999);
					}
				}
			}
		};
		t.start();
	}

	/**
	 * Created as a field initializer, so it is bound to the thread that builds the activity. That
	 * lets the worker threads post to it and have the views updated on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {     // 结果处理
			if (dig != null) { 
				dig.dismiss();
			}
			progressDialog.dismiss();
			if (msg.what == GET_GDINFO_SUCC || msg.what == GET_TRANS_SUCC) {   // 货源或找车信息获取成功
				try {
					String shareInfo = "";
					JSONObject json = new JSONObject(msg.obj.toString());
					// has() guards keep this line from throwing, so a missing address shows as an
					// empty side of the arrow.
					fromToTextView.setText((json.has("startAddress")?json.getString("startAddress"):"")+"-->"+(json.has("endAddress")?json.getString("endAddress"):""));
					if (json.has("startAddressDetail")) {
						fromAddrDetail = json.getString("startAddressDetail");
					}
					if (json.has("endAddressDetail")) {
						toAddrDetail = json.getString("endAddressDetail");
					}
					
					if(msg.what == GET_GDINFO_SUCC)   // 获取货源信息 
					{
						// getString throws JSONException when startAddress, endAddress
						// or ownerName is missing. The outer catch takes it, so every field
						// assigned later in this branch keeps its previous value.
						shareInfo += "我有一批"+json.getString("startAddress")+"到"+json.getString("endAddress");
						String info = "";
						if(json.has("cargoName"))
						{
							info = info+json.getString("cargoName");
						}
						// Looks up display names by ID, category 1 for the cargo type and 2 for
						// the car type. Each lookup has its own try, so a non-numeric ID or a
						// failed lookup just leaves that part out of info.
						DaoSQL dao = new DaoSQL("velmevex.db", 1);
						if (json.has("cgtId") && !json.getString("cgtId").equals("")) {
							try {
								info += ";货物类型：" + dao.getNamebyID(GivePriceActivity.this, 1, Integer.parseInt(json.getString("cgtId")));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (json.has("ctId") && !json.getString("ctId").equals("")) {
							try {
								info += ";要求车型：" + dao.getNamebyID(GivePriceActivity.this, 2, Integer.parseInt(json.getString("ctId")));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
												
						gdInfoTV.setText(info);
						String wightInfo = "";
				   	    // Empty and "0.00" values are skipped. For example, weight "20.00" with
				   	    // volume "0.00" shows " 20.00吨". When both are skipped, priceTV keeps its
				   	    // layout text.
				   	    if(json.has("weight") && !json.getString("weight").equals("") && !json.getString("weight").equals("0.00"))
						{
				   	    	wightInfo +=" "+json.getString("weight")+"吨";
				   	    	shareInfo += json.getString("weight")+"吨";
						}
						if(json.has("volume") && !json.getString("volume").equals("") && !json.getString("volume").equals("0.00"))
						{
							wightInfo +=" " + json.getString("volume")+ "方";
							shareInfo += json.getString("volume")+ "方";
						}
						if(!wightInfo.equals(""))
						    priceTV.setText(wightInfo);
						// With the earlier parts added, shareInfo reads like
						// "我有一批A到B20.00吨的X货源，有车请联系我！", where X is cargoName or empty.
						shareInfo +="的"+(json.has("cargoName")?json.getString("cargoName"):"")+"货源，有车请联系我！";
						setShereInfo(shareInfo);
						
						/** 获取好评率，计算方式= 好评次数 /（好评次数 + 中平次数+差评次数）**/
						if(json.has("positiveCount")) {
							try {
								best_remark_count = json.getInt("positiveCount");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if(json.has("moderateCount")) {
							try {
								good_remark_count = json.getInt("moderateCount");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if(json.has("negativeCount")) {
							try {
								worse_remark_count = json.getInt("negativeCount");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if(json.has("accumulateScore"))  // 累计评分
						{
							try {
								total_sum_score = json.getInt("accumulateScore");
								freshMemberLogoByScore(total_sum_score);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						// For example, 8 positive, 1 moderate and 1 negative give 8 * 100 * 1.0 /
						// 10 = 80.0, shown as "80.00%". With no remarks at all it shows "暂无" and
						// no division happens.
						if ((best_remark_count + good_remark_count + worse_remark_count) > 0) {
							remarkPerTV.setText(String.format("%2.2f",(best_remark_count *100*1.0/(best_remark_count + good_remark_count+worse_remark_count)))+"%");
						} else {
							remarkPerTV.setText("暂无");
						}
						
						try {
						// A reference price is computed only when averagePrice is above zero and
						// the user is verified. A non-numeric value in any of these keys throws
						// into this catch, which skips the whole estimate without touching the
						// fields parsed after it.
						if(json.has("averagePrice") && json.getDouble("averagePrice") > 0) {
							float avgWeight = 0.0f;
							float avgVolume = 0.0f;
							float weight = 0.0f;
							float volume = 0.0f;
							float avgFee = (float) json.getDouble("averagePrice");
							if(json.has("averageWeight") && !json.getString("averageWeight").equals("")) {
								avgWeight = (float) json.getDouble("averageWeight");
							}
							if(json.has("averageVolume") && !json.getString("averageVolume").equals("")) {
								avgVolume = (float) json.getDouble("averageVolume");
							}
							if(json.has("weight") && !json.getString("weight").equals("")) {
								weight = (float) json.getDouble("weight");
							}
							if(json.has("volume") && !json.getString("volume").equals("")) {
								volume = (float) json.getDouble("volume");
							}
							
							if(isVerify) {
								calRefPrice(avgFee,avgWeight,avgVolume,weight,volume);
							}
						}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						linkTV.setText("发货人："+json.getString("ownerName"));
						// The length check keeps substring(0,10) in range. Only the first ten
						// characters of each value are shown, joined by "~".
						if (json.has("validStartDate") && json.has("validEndDate")
								&& json.getString("validStartDate").length() >= 10 && json.getString("validEndDate").length() >= 10) {
							timeTV.setText(json.getString("validStartDate").subSequence(0,10)+"~"+json.getString("validEndDate").substring(0,10));
						}
						if(json.has("frontUrl")) {
							goodsImg = json.getString("frontUrl");
							if (goodsImg != null && !goodsImg.equals("") && !goodsImg.startsWith("http://")) {
								goodsImg = Constants.SERVER_PROJECT_URL + goodsImg;
								LogUtil.wzLog_i("GivePriceActivity", "img:"+goodsImg);
							}
						}
						
						// 加载货源图片
						if (goodsImg != null && !goodsImg.equals("")) {
							gdImgIV.setVisibility(View.VISIBLE);
							imgDivView.setVisibility(View.VISIBLE);
							imgLoader = new AsyncImageLoader();
							// The tag holds the URL for three readers: the image click, the detail
							// button, and the callback below. findViewWithTag returns gdImgIV
							// itself only while its tag still equals imageUrl, so a load for an
							// older URL is dropped.
							gdImgIV.setTag(goodsImg);
							Drawable img = imgLoader.loadDrawable(goodsImg, new ImageCallback() {
								public void imageLoaded(Drawable imageDrawable, String imageUrl) {
									ImageView imgTagIV = (ImageView) gdImgIV.findViewWithTag(imageUrl);
									if (imgTagIV != null) {
										imgTagIV.setImageDrawable(imageDrawable);
									}
								}
							});
							// A drawable returned right away is shown at once; otherwise def_img
							// is shown until the callback supplies the image.
							if (img != null) {
								gdImgIV.setImageDrawable(img);
							} else {
								gdImgIV.setImageResource(R.drawable.def_img);
							}
							imgLoader = null;
						}
						
						/**发布次数统计**/
						initCredibility(json);
						if(json.has("cargoOwnerPartyId"))
						{
							// Needed by the submit form and the member-info button.
							cargoOwnerPartyId = json.getString("cargoOwnerPartyId");
						}
						
						if(json.has("remark") && !json.getString("remark").equals(""))
						{
							remark = json.getString("remark");
						}
						
						if(json.has("valuation") && !json.getString("valuation").equals(""))
						{
							valuation = json.getString("valuation");
						}
						
						if(json.has("startTime") && !json.getString("startTime").equals(""))
						{
							goDate = json.getString("startTime");
						}
						
						if(json.has("deliveryDate") && !json.getString("deliveryDate").equals(""))
						{
							arriveDate = json.getString("deliveryDate");
						}
						
						// Treated as a number; a non-integer value keeps the earlier insure, so
						// the insurance fee stays optional.
						if(json.has("cargoInsurance") && !json.getString("cargoInsurance").equals(""))
						{
							try {
								insure = json.getInt("cargoInsurance");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						/**起点、终点GPS**/
						if(json.has("startLatitude") && !json.getString("startLatitude").equals("")) {
							try {
								startLat = json.getDouble("startLatitude");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if(json.has("startLongitude") && !json.getString("startLongitude").equals("")) {
							try {
								startLng = json.getDouble("startLongitude");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if(json.has("endLatitude") && !json.getString("endLatitude").equals("")) {
							try {
								endLat = json.getDouble("endLatitude");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if(json.has("endLongitude") && !json.getString("endLongitude").equals("")) {
							try {
								endLng = json.getDouble("endLongitude");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						/**报价状态**/
						if(json.has("receiptsStatus") && !json.getString("receiptsStatus").equals(""))
						{
							try {
								receiptsStatus = json.getInt("receiptsStatus");
								isBargain = json.getInt("isBargain");
								LogUtil.wzLog_i(TAG, "receiptsStatus="+ receiptsStatus);
								LogUtil.wzLog_i(TAG, "isBargain="+ isBargain);
								if(receiptsStatus == 1 || receiptsStatus == 10)
								{
									if(isBargain == 1)
									{
										Toast.makeText(GivePriceActivity.this, "您已报过价，不要重复报价！", Toast.LENGTH_LONG).show();
									}
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
					} else if(msg.what == GET_TRANS_SUCC) //　获取找车信息
					{
						// The truck-request share text is built step by step from carType,
						// carLong, carWeight and carVolume, each added only when present.
						shareInfo += "我急需一辆"+json.getString("startAddress")+"到"+json.getString("endAddress") + "的";
						String info = "";
						if(json.has("carType"))
						{
							info = info+"求车车型："+json.getString("carType");
							shareInfo += json.getString("carType");
						}
						
						if(json.has("carLong") && !json.getString("carLong").equals(""))
						{
							info += "，长度："+json.getString("carLong")+"米";
							shareInfo += ",长："+json.getString("carLong")+"米";
						}
						
						gdInfoTV.setText(info);
						String weightInfo = "";
				   	    if(json.has("carWeight") && !json.getString("carWeight").equals("") && !json.getString("carWeight").equals("0.00"))
						{
				   	    	weightInfo += " "+json.getString("carWeight")+"吨";
						    shareInfo +=",载重："+json.getString("carWeight")+"吨";
						}
						if(json.has("carVolume") && !json.getString("carVolume").equals("") && !json.getString("carVolume").equals("0.00"))
						{
							weightInfo += " " + json.getString("carVolume")+ "方";
							shareInfo +="体积："+json.getString("carVolume")+ "方";
						}
						
						shareInfo +="的货车，有车请联系我！";
						setShereInfo(shareInfo);
						
						try {
						// volume and avgVolume stay 0 in this branch, so calRefPrice can only
						// scale by weight, and it is called only when carWeight is above zero.
						if(json.has("averagePrice") && json.getDouble("averagePrice") > 0) {
							float avgWeight = 0.0f;
							float avgVolume = 0.0f;
							float weight = 0.0f;
							float volume = 0.0f;
							float avgFee = (float) json.getDouble("averagePrice");
							if(json.has("averageWeight") && !json.getString("averageWeight").equals("")) {
								avgWeight = (float) json.getDouble("averageWeight");
							}
							if(json.has("carWeight") && !json.getString("carWeight").equals("")) {
								weight = (float) json.getDouble("carWeight");
							}
							
							if(weight > 0) {
								if(isVerify) {
									calRefPrice(avgFee,avgWeight,avgVolume,weight,volume);
								}
							}
						}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						if(!weightInfo.equals(""))
						    priceTV.setText(weightInfo);
						linkTV.setText("求车人："+(json.has("partyName")?json.getString("partyName"):""));
						if (json.has("validStartDate") && json.has("validEndDate")
								&& json.getString("validStartDate").length() >= 10 && json.getString("validEndDate").length() >= 10) {
							timeTV.setText(json.getString("validStartDate").subSequence(0,10)+"~"+json.getString("validEndDate").substring(0,10));
						}
						
						/**发布次数统计**/
						initCredibility(json);
						// Used by submit as carFindPartyId and as the fallback for the member-info
						// button.
						if(json.has("carFindPartyId"))
						{
							carFindPartyId = json.getString("carFindPartyId");
						}
						
						if(json.has("positiveCount")) {
							try {
								best_remark_count = json.getInt("positiveCount");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if(json.has("moderateCount")) {
							try {
								good_remark_count = json.getInt("moderateCount");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if(json.has("negativeCount")) {
							try {
								worse_remark_count = json.getInt("negativeCount");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if(json.has("accumulateScore"))  //累计评分
						{
							try {
								total_sum_score = json.getInt("accumulateScore");
								freshMemberLogoByScore(total_sum_score);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						if ((best_remark_count + good_remark_count + worse_remark_count) > 0) {
							remarkPerTV.setText(String.format("%2.2f",(best_remark_count *100*1.0/(best_remark_count+ good_remark_count +worse_remark_count)))+"%");
						} else {
							remarkPerTV.setText("暂无");
						}
						  

						
						if(json.has("remark") && !json.getString("remark").equals(""))
						{
							remark = json.getString("remark");
						}
						
						/**报价状态**/
						if(json.has("receiptsStatus") && !json.getString("receiptsStatus").equals(""))
						{
							try {
								receiptsStatus = json.getInt("receiptsStatus");
								isBargain = json.getInt("isBargain");
								LogUtil.wzLog_i(TAG, "receiptsStatus="+ receiptsStatus);
								LogUtil.wzLog_i(TAG, "isBargain="+ isBargain);
								if(receiptsStatus == 1 || receiptsStatus == 10)
								{
									if(isBargain == 1)
									{
										Toast.makeText(GivePriceActivity.this, "您已报过价，不要重复报价！", Toast.LENGTH_LONG).show();
									}
								}else
								{
									// Unlike the cargo branch, any status other than 1 or 10 warns
									// that the deal is already closed.
									Toast.makeText(GivePriceActivity.this, "亲，来晚啦，交易已达成！请勿报价！", Toast.LENGTH_LONG).show();
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (msg.what == SUBMIT_PRICE_SUCC) {          // 提交报价回执
				// The reply's msg field decides the outcome. "ok" records the offer through
				// uodateMsgOffer(name, infoID) and closes the screen; "relogin" opens the login
				// screen but leaves this one open; an unknown value shows the generic failure
				// toast. A reply without msg throws into the catch below, and the user sees
				// nothing after the dialog closes.
				if (msg.obj != null) {
					try {
						JSONObject json = new JSONObject(msg.obj.toString());
						String state = json.getString("msg");
						if (state.equals("ok")) {
							Toast.makeText(GivePriceActivity.this, "恭喜，竞价已提交，等货主确认中", Toast.LENGTH_SHORT).show();
							DBHelper.getInstance(GivePriceActivity.this).uodateMsgOffer(name,infoID);
							GivePriceActivity.this.finish();
						} else if (state.equals("reiteration")) {
							Toast.makeText(GivePriceActivity.this, "您已经对报价过了，不能再报！", Toast.LENGTH_SHORT).show();
						} else if (state.equals("relogin")) {
							Intent i = new Intent();    // 重新登录
							i.setClass(GivePriceActivity.this, UserLoginActivity.class);
							startActivity(i);
						} else if (state.equals("cancel")) {
							if (infoType == 0) {
								Toast.makeText(GivePriceActivity.this, "货源取消啦，无法报价", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(GivePriceActivity.this, "找车信息取消啦，无法报价", Toast.LENGTH_SHORT).show();
							}
						} else if (state.equals("otherReiteration")) {
							Toast.makeText(GivePriceActivity.this, "已与他人交易，无法报价", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(GivePriceActivity.this, "报价失败，稍后再试", Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if (msg.what == 4999) {
				Toast.makeText(GivePriceActivity.this, "网络出错，请稍后再试", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 4001) {
				Intent i = new Intent();            // 重新登录
				i.setClass(GivePriceActivity.this, UserLoginActivity.class);
				startActivity(i);
			} else {
				Toast.makeText(GivePriceActivity.this, "网络不给力，稍后再试", Toast.LENGTH_SHORT).show();
			}
		}

	};

	/**
	 * requestWindowFeature has to come before setContentView, and setFeatureInt after it, for the
	 * custom title bar to apply. saveBtn starts hidden here, and onCreate may show it again.
	 */
	private void findView()
	{
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.give_price_v2);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_style_save);
		
		backBtn = (Button) findViewById(R.id.backBtn);
		
		saveBtn = (Button) findViewById(R.id.saveBtn);
		saveBtn.setVisibility(View.GONE);
		titleTV = (TextView) findViewById(R.id.titleTV);
		titleTV.setText("报价");
		
		feeET = (EditText) findViewById(R.id.feeET);
		carTV = (TextView)findViewById(R.id.carTV);
		
		gdInfoTV = (TextView)findViewById(R.id.goodsInfoTV);
		linkTV = (TextView)findViewById(R.id.linkTV);
		fromToTextView = (TextView)findViewById(R.id.fromToCityTV);
		gdImgIV = (ImageView)findViewById(R.id.gdImgIV);
		imgDivView = (View)findViewById(R.id.imgDiv);
		
		insureET = (EditText)findViewById(R.id.insureET);
		
		submitBtn = (Button)findViewById(R.id.submitBtn);
		
		timeTV = (TextView)findViewById(R.id.timeTV);
		priceTV = (TextView)findViewById(R.id.priceTV);
		
		/** 发布者信息相关 		 */
		lvIV = (ImageView) findViewById(R.id.memberlvIV);
		memberTV = (TextView) findViewById(R.id.memberTV);
		statTV1 = (TextView) findViewById(R.id.statTV1);
		statTV2 = (TextView) findViewById(R.id.statTV2);
		memberInfoBtn = (Button) findViewById(R.id.remarkDetailBtn);
		
		goodsDetailBtn = (Button)findViewById(R.id.goodsDetailBtn);
		remarkPerTV = (TextView) findViewById(R.id.remarkPerTV);
		refPriceTV = (TextView)findViewById(R.id.refPriceTV);
	}
	
	/**
	 * Scales the average fee by the listing's weight relative to the average weight; if either
	 * weight is not positive, it tries the volumes instead. For example, with avgFee 900, volume
	 * 40, avgVolume 30 and weight 0, refFee = 900 * (40 / 30) = 1200, shown as
	 * "40.0方货物参考运费：1200.00元". When neither pair is usable, refFee stays 0 and the text is left
	 * unchanged.
	 */
	public void calRefPrice(float avgFee,float avgWeight,float avgVolume,float weight,float volume)
	{
		float refFee = 0.0f;   // 参考运费
		
		if (weight > 0 && avgWeight > 0) {
			refFee = avgFee * (weight / avgWeight);
		} else if(volume > 0 && avgVolume > 0) {
			refFee = avgFee * (volume / avgVolume);
		}
		if(refFee > 0)
		{
			// The label quotes the weight when the fee was scaled by weight, otherwise the volume, e.g.
			// "20.0吨货物参考运费：2000.00元".
			refPriceTV.setText(((weight > 0 && avgWeight > 0) ? (weight + "吨") : (volume + "方")) + ((infoType == 0	? "货物参考运费：" : "载重车辆参考运费：")	+ String.format("%2.2f", refFee) + "元"));
		}
	}
	
	private void setLis()
	{
		// Only unverified users are sent to JionPartyMainActivity; for verified users the click
		// does nothing.
		refPriceTV.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(!isVerify)
				{
					Intent intent  = new Intent();
					intent.setClass(GivePriceActivity.this, JionPartyMainActivity.class);
					startActivity(intent);
				}
			}
		});
		backBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				// With a true backToMain extra, MainActivity is brought back with CLEAR_TOP and
				// NEW_TASK before this screen closes. Without it, finish alone returns to the
				// caller.
				if (GivePriceActivity.this.getIntent().hasExtra("backToMain") && GivePriceActivity.this.getIntent().getExtras().getBoolean("backToMain"))
				{
					Intent i = new Intent();
					i.setClass(GivePriceActivity.this, MainActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
				GivePriceActivity.this.finish();
			}
		});
		
		carTV.setOnClickListener(new OnClickListener(){      // 选择车
			public void onClick(View arg0)
			{
				// canGivePrice shows its own toast when it refuses, so no message is needed here.
				if(canGivePrice())
				{
					Intent i = new Intent();
					i.setClass(GivePriceActivity.this, UserCarsInfo2.class);
					// The chosen car comes back in onActivityResult under REQ_ADDCAR_CODE.
					startActivityForResult(i, REQ_ADDCAR_CODE);
				}
			}
		});
		
		gdImgIV.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (gdImgIV.getTag() != null) {
					Intent i = new Intent();
					i.putExtra("imgPath", gdImgIV.getTag().toString());
					i.setClass(GivePriceActivity.this, ShowBigimgActivity.class);
					startActivity(i);
				}
			}
		});
		
		submitBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0)     // 提交报价
			{
				// Checks run in a fixed order, and the first failure shows its toast and stops:
				// the fee is non-empty, the fee is at most 1000000, a car is chosen, an insurance
				// fee is present when insure is above zero, and the insurance fee is at most
				// 20000. For example, a fee of "1000001" is rejected, and "1000000" passes.
				if(canGivePrice())
				{
					if(!feeET.getText().toString().equals(""))
					{
						if(Long.parseLong(feeET.getText().toString()) > 1000000)
						{
							Toast.makeText(GivePriceActivity.this, "运费最高支持100万元", Toast.LENGTH_SHORT).show();
						}
						else 
						{
							if(carTV.getText().toString().equals(""))
							{
								carTV.requestFocus();
								Toast.makeText(GivePriceActivity.this, "必须选择一辆车", Toast.LENGTH_SHORT).show();
							}else
							{
								if(insure > 0 && insureET.getText().toString().equals(""))
								{
									insureET.requestFocus();
									Toast.makeText(GivePriceActivity.this, "货主需要货损保险，保险费必填", Toast.LENGTH_SHORT).show();
								}else
								{
									if(!insureET.getText().toString().equals("") && Long.parseLong(insureET.getText().toString()) > 20000)
									{
										insureET.requestFocus();
										// MAX_INSURE_FEE / 10000 is integer division, 20000 /
										// 10000 = 2, so the toast reads "货损险最高2万元".
										Toast.makeText(GivePriceActivity.this, "货损险最高"+MAX_INSURE_FEE/10000+"万元", Toast.LENGTH_SHORT).show();
									}
									else
									{
										// The back key can dismiss the dialog, but submitPrice has
										// no cancel hook, so the request still completes and
										// mHandler still handles its reply.
										dig = ProgressDialog.show(GivePriceActivity.this, "", "报价提交中...");
										dig.setCancelable(true);
										dig.setCanceledOnTouchOutside(false);
										dig.show();
										ArrayList<BasicNameValuePair> map = new ArrayList<BasicNameValuePair>();
										map.add(new BasicNameValuePair("biddingPrice", feeET.getText().toString()));
										map.add(new BasicNameValuePair("carId", carIDs));
										map.add(new BasicNameValuePair("carPlateNumber", carNos));
										// The ID and party keys follow infoType. The party ID is
										// left out while the reply has not set it.
										if(infoType == 0) // 货源报价
										{
											map.add(new BasicNameValuePair("cgiId", infoID));
											if(cargoOwnerPartyId != null)
												map.add(new BasicNameValuePair("cargoOwnerPartyId", cargoOwnerPartyId));
										}
										else // 找车报价
										{
											map.add(new BasicNameValuePair("cfiId", infoID));
											if(carFindPartyId != null)
												map.add(new BasicNameValuePair("carFindPartyId", carFindPartyId));
										}
										map.add(new BasicNameValuePair("", ""));
										map.add(new BasicNameValuePair("carOwnerPartyId", partyID));
										// An empty insurance field is sent as "0".
										map.add(new BasicNameValuePair("insureFee",(insureET.getText().toString().equals(""))?"0":insureET.getText().toString()));
										// The phone number, or "" when none is stored, is sent the
										// same way as in getGoodsInfo.
										map.add(new BasicNameValuePair("name",((GlobalApplication)getApplication()).getUserPhoneNum() ==null?"":((GlobalApplication)getApplication()).getUserPhoneNum()));
										
										if(infoType == 0)  //货物报价
										{
											submitPrice(map, action_sbmt_goods);
										}
										else               // 找车报价
										{
											submitPrice(map, action_sbmt_trans);
										}
									}
								}
							}
						}
					}
					else {
						feeET.requestFocus();
						Toast.makeText(GivePriceActivity.this, "运费必填", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		memberInfoBtn.setOnClickListener(new OnClickListener(){     // 会员信息查询
			public void onClick(View v)
			{
				    Intent i = new Intent();
				    i.putExtra("isShowPhoneNum", false);
				    // Falls back to carFindPartyId when no cargo owner is known. Both are null
				    // until the listing reply arrives.
				    i.putExtra("partyId", (cargoOwnerPartyId!= null)?cargoOwnerPartyId:carFindPartyId);  
					i.setClass(GivePriceActivity.this, MemberInfoActivity.class);
					startActivity(i);
			}
		});
		
		goodsDetailBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				 // Most values are read from the views and fields at click time, so pressing this
				 // before the reply arrives passes layout defaults and empty strings; "type" is
				 // always empty.
				 Intent i = new Intent();
			               i.putExtra("logo", (gdImgIV.getTag() == null?"":gdImgIV.getTag().toString()));
			               i.putExtra("fromDetailAddr", fromAddrDetail);
			               i.putExtra("toDetailAddr", toAddrDetail);
			               i.putExtra("name", gdInfoTV.getText().toString());
			               i.putExtra("type", "");
			               i.putExtra("weight", priceTV.getText().toString());
			               i.putExtra("score", total_sum_score);  // 联系人分数
			               i.putExtra("value", (valuation.equals("")?"未估价":(valuation+"元")));
			               i.putExtra("insure", insure);       // 是否保险
			               i.putExtra("goDate", goDate);
			               i.putExtra("arriveDate", arriveDate);
			               i.putExtra("validate", timeTV.getText().toString());  // 有效期
					       i.putExtra("memo", remark);
					       i.putExtra("linkName", linkTV.getText().toString());   // 去发货人称呼
					       i.putExtra("startLat", startLat);
					       i.putExtra("startLng", startLng);
					       i.putExtra("endLat", endLat);
					       i.putExtra("endLng", endLng);
					       i.putExtra("isTrans", infoType!= 0);
					       i.setClass(GivePriceActivity.this, GoodsTransDetail.class);
				   startActivity(i);
			}
		});
	}

	/**
	 * Refuses a null partyType as well as the listed codes, and shows the refusal toast itself, so
	 * callers only need to check the result.
	 */
	public boolean canGivePrice(){
		if(partyType == null || partyType.equals("6") || partyType.equals("9") || partyType.equals("-1")){  //游客或者货主禁止报价
			Toast.makeText(GivePriceActivity.this, "抱歉，货主或者游客无法报价", Toast.LENGTH_SHORT).show();
			return false;
		}else{
			return true;
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK result for the car picker is used. When several cars come back as
		// comma-separated lists, only the first of each is kept. For example, "12,15" and "A1,B2"
		// become "12" and "A1".
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQ_ADDCAR_CODE:
				if (data != null) { // 选择用户车辆
					carIDs = data.getExtras().getString("carIDs");
					carNos = data.getExtras().getString("carNos");
					if(carIDs.contains(","))
					{
						carIDs = carIDs.substring(0,carIDs.indexOf(","));
						carNos = carNos.substring(0,carNos.indexOf(","));
					}
					carTV.setText(carNos);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**init credibility**/   // 诚信值初始化
	private void initCredibility(JSONObject jo)
	{
			// Each counter shows as "success/all", for example "3/10". An empty value becomes "0".
			// A missing success key throws after the total has been read, so the text view keeps
			// its previous text. Cargo stats go to statTV1 and truck-request stats to statTV2.
			if (jo.has("cargoIssueAllNum"))
			{
				try
				{
					pubGoodsCount = jo.getString("cargoIssueAllNum");
					exchangeGoodsSucc = jo.getString("cargoIssueSuccessNum");

					if (pubGoodsCount == null || pubGoodsCount.equals(""))
					{
						pubGoodsCount = "0";
					}
					if (exchangeGoodsSucc == null || exchangeGoodsSucc.equals(""))
					{
						exchangeGoodsSucc = "0";
					}

					statTV1.setText(exchangeGoodsSucc+ "/"+pubGoodsCount);
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			if (jo.has("carFindIssueAllNum"))
			{
				try
				{
					pubTransCount = jo.getString("carFindIssueAllNum");
					exchangeTransSucc = jo.getString("carFindIssueSuccessNum");

					if (exchangeTransSucc == null || exchangeTransSucc.equals(""))
					{
						exchangeTransSucc = "0";
					}
					if (pubTransCount == null || pubTransCount.equals(""))
					{
						pubTransCount = "0";
					}

					statTV2.setText(exchangeTransSucc+ "/"+pubTransCount);
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
	}
	
	/**
	 * Calls super.onDestroy and then releases the AMapNavi instance obtained for this context.
	 */
	public void onDestory(){
		super.onDestroy();
		AMapNavi.getInstance(this).destroy();
	}

	/**
	 * Read only by the insurance-limit toast text; the numeric check in submit compares against
	 * the literal 20000.
	 */
	private final static int MAX_INSURE_FEE = 20000; 
	

	
}
