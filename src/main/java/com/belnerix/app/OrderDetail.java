/*
 * Shows one trading bill to either the shipper ("jia") or the car owner ("yi") and lets that side
 * move the bill through its status steps. onCreate reads the bill id and fees from the launching
 * intent, computes the total and calls getdetail. getdetail posts to the detail endpoint on a
 * worker thread, and its reply reaches mHandler as what 4000, where it is parsed into a detail
 * bean and a CargoOrder that drive initUIByBean and setBtnText. Status buttons call
 * submitChangeBillStatus or changeOrderStatus, which post to the change-status endpoint and report
 * back through mHandler. onRestart reloads the details each time the screen returns.
 */
package com.belnerix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belnerix.app.model.CargoOrder;
import com.belnerix.app.model.OrderGoodsDetailBean;
import com.belnerix.app.model.OrderTransDetailBean;
import com.belnerix.app.util.CommonUtils;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class OrderDetail extends Activity {
	/**
	 * Log tag passed to LogUtil for every trace in this screen.
	 */
	private final String TAG = "OrderDetail" ;
	private Button backBtn = null;
	private TextView titleTV = null;
	/**
	 * One progress dialog shared by all requests. Its message is switched between loading and
	 * submitting, and mHandler dismisses it on every message it receives.
	 */
	private ProgressDialog dialog;
	private Button onwayBtn;
	private Button payBtn;
	private Button remarkBtn;
	private Button chgBillStatusBtn;
	/**
	 * Bill number from the intent. A "CF" prefix selects infoType 2 and the carfind table; a "CG"
	 * prefix makes remark requests send goodsID instead of transID.
	 */
	private String billId = null;
	private String transFee = null;
	private String insureFee = null;
	/**
	 * Free text from the intent, appended to the route in cntTV0.
	 */
	private String content = null;
	/**
	 * Id passed to RemarkActivity as goodsID or transID, depending on the bill prefix.
	 */
	private String appriseObjID = null;
	/**
	 * Which side is viewing: "jia" is the shipper and "yi" is the car owner. The default is
	 * replaced by the "jiaYi" extra whenever the intent has extras, and it is compared with equals
	 * throughout.
	 */
	private String jiaYi = "jia";
	/**
	 * Rating state from the detail bean ("0", "1" or "2"). It decides remark row visibility and
	 * the new_rmkstatus sent to RemarkActivity.
	 */
	private String evaluationStatus = "0";
	private RelativeLayout remarkRL;
	private RelativeLayout chgBillStatusRL;
	private String carPlateNumber = null;
	private String carId = null;
	/**
	 * Sum of the parsed transport and insurance fees. A value that cannot be parsed is skipped, so
	 * "120.5" and "3" give 123.5, while "120.5" and "abc" give 120.5.
	 */
	private float totalFee = 0;
	//1货单，2车单
	private int infoType = 1;
	/**
	 * Detail endpoint that getdetail posts billId, infoType and name to.
	 */
	private String get_detail_action = Constants.SERVER_PROJECT_URL
			+ "/transaction/tradingbillscargocs/getDetailedOrderInfo";
	/**
	 * Last parsed detail for a goods bill (infoType 1).
	 */
	private OrderGoodsDetailBean ogb = null;
	/**
	 * Last parsed detail for a car-request bill (infoType 2). initUIByBean casts to this type in
	 * that case.
	 */
	private OrderTransDetailBean otb = null;
	/**
	 * Status-change endpoint shared by submitChangeBillStatus and changeOrderStatus.
	 */
	private final String ACTION_CHANGE_BILLSTATUS = Constants.SERVER_PROJECT_URL
			+ "/transaction/tradingbillscargocs/changeOrderStatus";
	/**
	 * Application object. It supplies the user's phone number as the "name" parameter and the undo
	 * map of pending counters that successful status changes decrement.
	 */
	private GlobalApplication gapp = null;
	private TextView receiverNameTV;//收货人姓名
	private TextView receiverTelTV;//收货人电话
	private TextView receiverAddrTV;//收货人地址
	
	private TextView jiaNameTV;//发货人姓名
	private TextView jiaTelTV;//发货人电话
	private TextView jiaAddrTV;//发货人地址
	
	private TextView yiNameTV;//车主姓名
	private TextView yiTelTV;//车主电话
	
	private TextView cntTV0;//运输事由
	private TextView cntTV1;//运费
	private TextView cntTV2;//保险费
	private TextView cntTV3;//总费用
	
	private TextView billIdTV;//单号
	private TextView billStatusTV;
	private TextView goDateTV;//起运日期
	
	private TextView arriveDateTV;//送达日期
	private TextView createTimeTV;//创建时间
	private TextView memoTV;//备注
	/**
	 * Label that onCreate changes for "CF" bills.
	 */
	private TextView lab1;
	private RelativeLayout receiverLL,sendLL;
	private TextView carPlateNumberTv;
	
	/**
	 * Order used by the quick-action row. It starts as the "order" extra and is replaced by
	 * parsing the detail JSON; while it is null the row stays hidden.
	 */
	private CargoOrder cargoOrder;
	private Button orderPayBtn;
	private Button cancleBtn;
	private Button pathBtn;
	private Button sureBtn;
	private Button evaluationBtn;
	/**
	 * Container for the quick-action buttons that setBtnText shows or hides.
	 */
	private LinearLayout fastDealLL;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application is cast before any request, because every request reads the phone number
		// from it.
		gapp = (GlobalApplication) getApplication();
		// Binds the views first, because every later step in onCreate writes to them.
		findView();
		// Created here so getdetail, which onCreate may call a few lines below, can show it.
		dialog = new ProgressDialog(OrderDetail.this);
		dialog.setMessage("正在提交...");
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		// May be null when the caller sends no order. In that case setBtnText hides the quick
		// actions until the details arrive.
		cargoOrder = (CargoOrder) intent.getSerializableExtra("order");
		LogUtil.wzLog_i(TAG, CommonUtils.logoutBundle(OrderDetail.this));
		if (b != null) {
			billId = b.getString("billId");
			content = b.getString("content");
			transFee = b.getString("transFee");
			insureFee = b.getString("insureFee");
			appriseObjID = b.getString("appriseObjID");
			jiaYi = b.getString("jiaYi");

			// Missing or empty fees add nothing. A parse failure is printed and skipped, so the
			// total counts only readable values.
			if (transFee != null && !transFee.equals("")) {
				try {
					totalFee += Float.parseFloat(transFee);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (insureFee != null && !insureFee.equals("")) {
				try {
					totalFee += Float.parseFloat(insureFee);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			cntTV1.setText(transFee + "元");
			// The default is applied after the total is computed, so it affects only the displayed
			// insurance text. For example, "100" and "" show 100.0 as the total and "0.0元" as the
			// insurance fee.
			if (insureFee == null || insureFee.equals("")) {
				insureFee = "0.0";
			}
			cntTV2.setText(insureFee + "元");
			cntTV3.setText(totalFee + "元");
			billIdTV.setText(billId);
			LogUtil.wzLog_i(TAG, "billId=" + billId);
			if (billId != null) {
				// "CF" bills are car requests, which the infoType field comment calls type 2. They
				// get a different party label and use the OrderTransDetailBean parsing path.
				if (billId.startsWith("CF")) {
					infoType = 2;
					lab1.setText("求车人:");
				}
				// Details load only when a bill id was passed. Without one, only the fee lines and
				// the id text are filled.
				getdetail(billId, infoType);
			}
		}
		// Runs before the detail reply arrives, so setBtnText first works from the extra's order;
		// mHandler calls setBtnText again after parsing.
		setLis();
		setBtnText();
	}

	/**
	 * Fills the detail views from a parsed bean; a null bean leaves the screen unchanged. Row
	 * visibility is set before setRemarkBtnLis and setChgBillStatusBtnLis are called, because both
	 * attach their listener only when the row is visible.
	 */
	public void initUIByBean(OrderGoodsDetailBean bean) {
		if (bean != null) {
			if (infoType == 1) {
				receiverNameTV.setText(bean.getReceiverName());
				receiverTelTV.setText(bean.getReceiverTelephone());
				receiverAddrTV.setText(bean.getReceiverAddress());
				
				String content0 = (bean.getStartAddress()+"到"+bean.getEndAddress()+"的"+content);
				cntTV0.setText(content0);
			} else {
				// Car-request bills show fixed placeholders for the receiver and use the find-car
				// address. This relies on the bean being an OrderTransDetailBean whenever infoType
				// is 2.
				receiverNameTV.setText("线下商议");
				receiverTelTV.setText("暂无");
				receiverAddrTV.setText(((OrderTransDetailBean) bean).getFindCarAddress());
				String content0 = (bean.getStartAddress()+"到"+bean.getEndAddress()+"的求车，"+content);
				cntTV0.setText(content0);
			}
			jiaNameTV.setText(bean.getFirstPartyLinkName());
			jiaTelTV.setText(bean.getFirstPartyTelephone());
			jiaAddrTV.setText(bean.getStowageAddress());
			
			yiNameTV.setText(bean.getSecondPartyLinkName());
			yiTelTV.setText(bean.getSecondPartyTelephone());
			LogUtil.wzLog_i(TAG, "billStatus="+bean.getBillStatus());
			// An empty or null status is shown as status 0. Any other value must be an integer
			// string for parseInt.
			if(bean.getBillStatus()==null||bean.getBillStatus().equals("")){
				billStatusTV.setText(getStatusStrByBillStatus(0));
			}else{
				billStatusTV.setText(getStatusStrByBillStatus(Integer.parseInt(bean.getBillStatus())));
			}
			goDateTV.setText(bean.getStartTime());
			arriveDateTV.setText(bean.getDeliveryDate());
			createTimeTV.setText(bean.getCreateTime());
			memoTV.setText(bean.getRemark());
			
			evaluationStatus = bean.getEvaluationStatus();
			// 评价按钮显示条件
			if(evaluationStatus==null)evaluationStatus="0";
			if (evaluationStatus != null) {
				// The remark row shows for "0" on either side, for "1" only to jia and for "2"
				// only to yi. For example, state "1" viewed by yi hides the row.
				if (evaluationStatus.equals("0")) {
					remarkRL.setVisibility(View.VISIBLE);
				} else if (evaluationStatus.equals("1") && jiaYi.equals("jia")) {
					remarkRL.setVisibility(View.VISIBLE);
				} else if (evaluationStatus.equals("2") && jiaYi.equals("yi")) {
					remarkRL.setVisibility(View.VISIBLE);
				}else{
					remarkRL.setVisibility(View.GONE);
				}
			}
			carPlateNumber = bean.getCarPlateNumber();
			carId = bean.getCarId();
			LogUtil.wzLog_i(TAG, "car info[ carNum=" + carPlateNumber
					+ "; carId=]" + carId);
			// The party being rated is the other side: yi rates the first owner party, and jia
			// rates the second.
			setRemarkBtnLis(jiaYi.equals("yi")?bean.getFirstOwnerPartyId():bean.getSecondOwnerPartyId());
			// Text and visibility are set before the listener, because setChgBillStatusBtnLis
			// checks visibility.
			setChgBillStatusBtndText(bean.getBillStatus());
			setChgBillStatusBtnLis(bean.getBillStatus());
			
			carPlateNumberTv.setText("车牌："+carPlateNumber);
			// Tapping the plate opens the car detail screen for the bean's carId, with flag set to
			// true.
			carPlateNumberTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();   
					intent.putExtra("flag", true);
					intent.putExtra("carId",carId);
					intent.setClass(OrderDetail.this, MyCarDetailInfo.class);
					startActivity(intent);
				}
			});
		}
	}

	// 评价按钮
	public void setRemarkBtnLis(final String toPartyId) {
		// Attaches a listener only if the remark row is already visible. evaluationStatus is read
		// at click time, so a later detail reload changes what a click sends.
		if (remarkRL.getVisibility() == View.VISIBLE) {
			remarkBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// State "0" sends new_rmkstatus 2 for jia or 1 for yi, with the request code
					// of the viewing side. States "1" and "2" send 3, with the jia and yi request
					// codes respectively.
					if(evaluationStatus.equals("0")){
						Intent intent = new Intent();
						// "CG" bills identify the rated object as goodsID; every other prefix,
						// including a null id, uses transID.
						if (billId != null && billId.startsWith("CG")) {
							intent.putExtra("goodsID", appriseObjID);
						} else {
							intent.putExtra("transID", appriseObjID);
						}
						intent.putExtra("beRemarkID", toPartyId);
						intent.putExtra("billId", billId);
						intent.putExtra("new_rmkstatus", jiaYi.equals("jia") ? 2 : 1);
						intent.putExtra("userType", jiaYi);
						intent.setClass(OrderDetail.this, RemarkActivity.class);
						// The request code lets onActivityResult hide the remark row once
						// RemarkActivity returns RESULT_OK.
						startActivityForResult(intent, jiaYi.equals("jia")?REQ_CODE_JIA_GO_MK:REQ_CODE_YI_GO_MK);
					}else if(evaluationStatus.equals("1")){
						Intent intent = new Intent();
						if (billId != null && billId.startsWith("CG")) {
							intent.putExtra("goodsID", appriseObjID);
						} else {
							intent.putExtra("transID", appriseObjID);
						}
						intent.putExtra("beRemarkID", toPartyId);
						intent.putExtra("billId", billId);
						intent.putExtra("new_rmkstatus", 3);
						intent.putExtra("userType", jiaYi);
						intent.setClass(OrderDetail.this, RemarkActivity.class);
						startActivityForResult(intent, REQ_CODE_JIA_GO_MK);
					}else if(evaluationStatus.equals("2")){
						Intent intent = new Intent();
						if (billId != null && billId.startsWith("CG")) {
							intent.putExtra("goodsID", appriseObjID);
						} else {
							intent.putExtra("transID", appriseObjID);
						}
						intent.putExtra("beRemarkID", toPartyId);
						intent.putExtra("billId", billId);
						intent.putExtra("new_rmkstatus", 3);
						intent.putExtra("userType", jiaYi);
						intent.setClass(OrderDetail.this, RemarkActivity.class);
						startActivityForResult(intent, REQ_CODE_YI_GO_MK);
					}
				}
			});
		}
	}
	/**
	 * Request codes for RemarkActivity, matched in onActivityResult.
	 */
	public static final int REQ_CODE_JIA_GO_MK = 2006;
	public static final int REQ_CODE_YI_GO_MK = 2008;
	/**
	 * Message codes posted by submitChangeBillStatus. Where a name has two outcome parts, the
	 * first names the requested step and the second the server's answer; for example,
	 * YI_GETGOODS_FAIL_SUCC is a car owner's "not loaded" (status 6) accepted by the server.
	 */
	public static final int MSG_WHAT_JIA_SURE_SUCC = 2001;
	public static final int MSG_WHAT_JIA_SURE_FAIL = 2002;
	public static final int MSG_WHAT_YI_SURE_SUCC = 2004;
	public static final int MSG_WHAT_YI_SURE_FIAL = 2005;
	
	public static final int MSG_WHAT_YI_GETGOODS_SUCC = 2016;
	public static final int MSG_WHAT_YI_GETGOODS_FAIL = 2019;
	public static final int MSG_WHAT_JIA_SENDGOODS_SUCC = 2022;
	public static final int MSG_WHAT_JIA_SENDGOODS_FAIL = 2025;
	public static final int MSG_WHAT_YI_GETGOODS_SUCC_SUCC = 2017;
	public static final int MSG_WHAT_JIA_SENDGOODS_SUCC_SUCC = 2023;
	
	public static final int MSG_WHAT_YI_GETGOODS_SUCC_FAIL = 2018;
	public static final int MSG_WHAT_YI_GETGOODS_FAIL_SUCC = 2020;
	public static final int MSG_WHAT_JIA_SENDGOODS_SUCC_FAIL = 2024;
	public static final int MSG_WHAT_JIA_SENDGOODS_FAIL_SUCC = 2026;
	
	
	public static final int MSG_WHAT_YI_GETGOODS_FAIL_FAIL = 2021;
	public static final int MSG_WHAT_JIA_SENDGOODS_FAIL_FAIL = 2027;
	
	/**
	 * Bill status codes as strings, compared with getBillStatus. The same numbers drive
	 * getStatusStrByBillStatus and the switches in setBtnText.
	 */
	public static final String ORDER_INIT_STATUS = "0";//初始态
	public static final String ORDER_YI_GETGOODS_SUCC_STATUS = "1";//车已装货
	public static final String ORDER_JIA_SENDGOODS_SUCC_STATUS = "2";//货已发货
	public static final String ORDER_YI_SURE_SUCC_STATUS = "3";//车确认送达
	public static final String ORDER_JIA_SURE_SUCC_STATUS = "4";//货确认送达
	public static final String ORDER_EXCHANGE_SUCC_STATUS = "5";//交易成功
	public static final String ORDER_EXCHANGE_FAIL_STATUS = "6";//交易失败
	
	/**
	 * Created with the activity, so it runs on the thread that builds the activity. Worker threads
	 * post here instead of touching views themselves.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message dismisses the progress dialog first, so any background result ends the
			// spinner, whatever its code.
			dialog.dismiss();
			switch (msg.what) {
			// Result of changeOrderStatus: arg1 1 means the reply contained "ok". Success closes
			// the screen without setting a result.
			case 101:
				dialog.dismiss();
				if (msg.arg1 != 1) {
					Toast.makeText(OrderDetail.this, "操作失败!", Toast.LENGTH_SHORT)
							.show();
					break;
				}
				Toast.makeText(OrderDetail.this, "操作成功!", Toast.LENGTH_SHORT)
						.show();
				finish();
				break;
			// The status-change success cases share one pattern: update the label, hide the change
			// row, decrement a pending counter in the undo map, return billId and the new status
			// (arg1) with RESULT_OK, and finish.
			case MSG_WHAT_JIA_SURE_SUCC:
				Toast.makeText(OrderDetail.this, "确定成功",
						Toast.LENGTH_SHORT).show();
				billStatusTV.setText("交易成功");
				chgBillStatusRL.setVisibility(View.GONE);
				
				Intent bkInt = new Intent();
				bkInt.putExtra("billId", billId);
				bkInt.putExtra("newBillStatus", msg.arg1);
				gapp.setUndoMap(CommonUtils.decreaseUndoCountByKey(gapp.getUndoMap(), "AffirmCount1"));
				setResult(RESULT_OK, bkInt);
				finish();
				break;
			case MSG_WHAT_YI_SURE_SUCC:
				Toast.makeText(OrderDetail.this, "确认送达成功",
						Toast.LENGTH_SHORT).show();
				billStatusTV.setText("待货主确认送达");
				chgBillStatusRL.setVisibility(View.GONE);
				gapp.setUndoMap(CommonUtils.decreaseUndoCountByKey(gapp.getUndoMap(), "AffirmCount2"));
				Intent bkInt2 = new Intent();
				bkInt2.putExtra("billId", billId);
				bkInt2.putExtra("newBillStatus", msg.arg1);
				setResult(RESULT_OK, bkInt2);
				finish();
				break;
			// Failure cases only show a toast, leaving the screen and its buttons in place for
			// another try.
			case MSG_WHAT_JIA_SURE_FAIL:
				Toast.makeText(OrderDetail.this, "确定失败",
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_WHAT_YI_SURE_FIAL:
				Toast.makeText(OrderDetail.this, "确认送达失败",
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_WHAT_YI_GETGOODS_SUCC_SUCC:
				Toast.makeText(OrderDetail.this, "已装货操作成功",
						Toast.LENGTH_SHORT).show();
				billStatusTV.setText("待货主发货");//1车已装货
				chgBillStatusRL.setVisibility(View.GONE);
				
				Intent bkInt3 = new Intent();
				bkInt3.putExtra("billId", billId);
				bkInt3.putExtra("newBillStatus", msg.arg1);
				gapp.setUndoMap(CommonUtils.decreaseUndoCountByKey(gapp.getUndoMap(), "TradingBillCount2"));
				setResult(RESULT_OK, bkInt3);
				finish();
				break;
			case MSG_WHAT_YI_GETGOODS_SUCC_FAIL:
				Toast.makeText(OrderDetail.this, "已装货操作失败",
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_WHAT_YI_GETGOODS_FAIL_SUCC:
				Toast.makeText(OrderDetail.this, "未装货操作成功",
						Toast.LENGTH_SHORT).show();
				billStatusTV.setText("交易失败");//6车未装货
				chgBillStatusRL.setVisibility(View.GONE);
				
				Intent bkInt4 = new Intent();
				bkInt4.putExtra("billId", billId);
				bkInt4.putExtra("newBillStatus", msg.arg1);
				gapp.setUndoMap(CommonUtils.decreaseUndoCountByKey(gapp.getUndoMap(), "TradingBillCount2"));
				setResult(RESULT_OK, bkInt4);
				finish();
				break;
			case MSG_WHAT_YI_GETGOODS_FAIL_FAIL:
				Toast.makeText(OrderDetail.this, "未装货操作失败",
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_WHAT_JIA_SENDGOODS_SUCC_SUCC:
				Toast.makeText(OrderDetail.this, "已发货操作成功",
						Toast.LENGTH_SHORT).show();
				billStatusTV.setText("待车主确认送达");//2货已发货
				chgBillStatusRL.setVisibility(View.GONE);
				
				Intent bkInt5 = new Intent();
				bkInt5.putExtra("billId", billId);
				bkInt5.putExtra("newBillStatus", msg.arg1);
				gapp.setUndoMap(CommonUtils.decreaseUndoCountByKey(gapp.getUndoMap(), "TradingBillCount1"));
				setResult(RESULT_OK, bkInt5);
				finish();
				break;
			case MSG_WHAT_JIA_SENDGOODS_SUCC_FAIL:
				Toast.makeText(OrderDetail.this, "已发货操作失败",
						Toast.LENGTH_SHORT).show();
				break;
			
			case MSG_WHAT_JIA_SENDGOODS_FAIL_SUCC:
				Toast.makeText(OrderDetail.this, "车主毁约操作成功",
						Toast.LENGTH_SHORT).show();
				billStatusTV.setText("交易失败");
				chgBillStatusRL.setVisibility(View.GONE);
				
				Intent bkInt6 = new Intent();
				bkInt6.putExtra("billId", billId);
				bkInt6.putExtra("newBillStatus", msg.arg1);
				gapp.setUndoMap(CommonUtils.decreaseUndoCountByKey(gapp.getUndoMap(), "TradingBillCount1"));
				setResult(RESULT_OK, bkInt6);
				finish();
				break;
			case MSG_WHAT_JIA_SENDGOODS_FAIL_FAIL:
				Toast.makeText(OrderDetail.this, "车主毁约操作失败",
						Toast.LENGTH_SHORT).show();
				break;	
			// The server asked for a new login. The login screen opens on top, and this screen is
			// not finished.
			case 4001:
				// 需重新登录
				Toast.makeText(OrderDetail.this, "请重新登录", Toast.LENGTH_SHORT)
						.show();
				Intent intent = new Intent();
				intent.setClass(OrderDetail.this, UserLoginActivity.class);
				startActivity(intent);
				break;
			// No usable reply from the status-change request.
			case 4999:
				Toast.makeText(OrderDetail.this, "网络不给力", Toast.LENGTH_SHORT)
						.show();
				break;
			case 4004:
				Toast.makeText(OrderDetail.this, "订单详情获取失败",
						Toast.LENGTH_SHORT).show();
				break;
			// The detail JSON is parsed twice: into the bean type that matches infoType, because
			// initUIByBean casts for type 2, and into CargoOrder for the quick-action row, which
			// setBtnText then rebuilds.
			case 4000:
				// 订单详情获取成功
				if(infoType==1){
					LogUtil.wzLog_i(TAG, "json sring="
							+ msg.obj.toString());
					ogb = JSON.parseObject(msg.obj.toString(),
							OrderGoodsDetailBean.class);
					initUIByBean(ogb);
					LogUtil.wzLog_i(TAG, "parse succ");
				}else{
					LogUtil.wzLog_i(TAG, "json sring="
							+ msg.obj.toString());
					otb = JSON.parseObject(msg.obj.toString(),
							OrderTransDetailBean.class);
					initUIByBean(otb);
				}
				
				cargoOrder = JSON.parseObject(msg.obj.toString(),
						CargoOrder.class);
				setBtnText();
				break;
			// The server reported an exception, or the detail request got no reply.
			case 4005:
				Toast.makeText(OrderDetail.this, "请求出错啦", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};

	// 调用接口修改订单状态
		public void submitChangeBillStatus(final String actionType,final String newBillStatus,final String newRmkStatus) {
			// Runs the request off the main thread. Results reach the UI only through mHandler.
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					String result = null;
					try {
						ArrayList<BasicNameValuePair> delParams = new ArrayList<BasicNameValuePair>();
						delParams.add(new BasicNameValuePair("name", gapp
								.getUserPhoneNum()));
						delParams.add(new BasicNameValuePair("billId", billId));
						// billId is non-null here, because the listeners that call this method are
						// attached only after a detail load, which requires a bill id. "CG"
						// selects the cargo table; anything else selects carfind.
						if (billId.startsWith("CG")) {
							delParams.add(new BasicNameValuePair("tabName", "cargo"));
						} else {
							delParams.add(new BasicNameValuePair("tabName", "carfind"));
						}
						delParams.add(new BasicNameValuePair("actionType", actionType));
						// Action type "3" is a rating change and sends newRmkStatus. Every other
						// action sends the requested bill status.
						if(actionType.equals("3")){//评价标识
							delParams.add(new BasicNameValuePair("newStatus", newRmkStatus+""));
						}else{
							delParams.add(new BasicNameValuePair("newStatus", newBillStatus+""));//主动修改订单状态值
						}
						LogUtil.wzLog_i(TAG, "改变状态接口参数：" + delParams.toString());
						result = HttpUtil.postRequest(ACTION_CHANGE_BILLSTATUS,
								delParams);
						LogUtil.wzLog_i(TAG, "change status result:" + result);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Runs even after an exception in the request. A null result is reported
						// as 4999.
						if (result != null) {
							try {
								JSONObject json = new JSONObject(result.toString());
								// A reply without a "msg" key, or one that fails to parse, only
								// prints a trace and posts nothing.
								if (json.has("msg")) {
									String msg = json.getString("msg");
									if (msg != null) {
										if (msg.equals("ok")) {
											Message msga = new Message();
											if(jiaYi.equals("yi")){
												// The message code is chosen from the viewing side
												// and the requested status. For example, yi
												// requesting "1" with reply "ok" posts 2017, and the
												// handler then shows the waiting-for-shipment label.
												// A combination not listed leaves what at 0, which
												// mHandler answers only by dismissing the dialog.
												if(newBillStatus=="1"){
													msga.what = MSG_WHAT_YI_GETGOODS_SUCC_SUCC;
												}else if(newBillStatus=="3"){
													msga.what = MSG_WHAT_YI_SURE_SUCC;
												}else if(newBillStatus=="6"){
													msga.what = MSG_WHAT_YI_GETGOODS_FAIL_SUCC;
												}
											}else{
												if(newBillStatus=="2"){
													msga.what = MSG_WHAT_JIA_SENDGOODS_SUCC_SUCC;
												}else if(newBillStatus=="4"){
													msga.what = MSG_WHAT_JIA_SURE_SUCC;
												}else if(newBillStatus=="6"){
													msga.what = MSG_WHAT_JIA_SENDGOODS_FAIL_SUCC;
												}
											}
											
											msga.obj = billId;
											// arg1 carries the requested status, which the success
											// cases return to the caller as newBillStatus.
											try{msga.arg1 = Integer.parseInt(newBillStatus);}catch(Exception e){
												e.printStackTrace();
											}
											mHandler.sendMessage(msga);
										} else if (msg.equals("sorry")) {
											Message msge = new Message();
											if(jiaYi.equals("yi")){
												if(newBillStatus=="1"){
													msge.what = MSG_WHAT_YI_GETGOODS_SUCC_FAIL;
												}else if(newBillStatus=="3"){
													msge.what = MSG_WHAT_YI_SURE_FIAL;
												}else if(newBillStatus=="6"){
													msge.what = MSG_WHAT_YI_GETGOODS_FAIL_FAIL;
												}
											}else{
												if(newBillStatus=="2"){
													msge.what = MSG_WHAT_JIA_SENDGOODS_SUCC_FAIL;
												}else if(newBillStatus=="4"){
													msge.what = MSG_WHAT_JIA_SURE_FAIL;
												}else if(newBillStatus=="6"){
													msge.what = MSG_WHAT_JIA_SENDGOODS_FAIL_FAIL;
												}
											}
											msge.obj = billId;
											try{msge.arg1 = Integer.parseInt(newBillStatus);}catch(Exception e){
												e.printStackTrace();
											}
											mHandler.sendMessage(msge);
										} else if (msg.equals("Exception")) {
											// Reply codes that are not tied to a status step map
											// to the shared error and relogin messages.
											mHandler.sendEmptyMessage(4005);
										} else if (msg.equals("relogin")) {
											mHandler.sendEmptyMessage(4001);
										}
									} else {
										mHandler.sendEmptyMessage(4999);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							mHandler.sendEmptyMessage(4999);
						}
					}

				}
			});
			t.start();
		}				
	

	// 确定按钮
	public void setChgBillStatusBtnLis(final String oldBillStatus) {
		// The click acts on the status captured when the listener was attached, not on a status
		// reloaded later. The row must already be visible for a listener to be attached.
		if (chgBillStatusRL.getVisibility() == View.VISIBLE) {
			chgBillStatusBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(jiaYi.equals("yi")){//车主
						// For the car owner at status "0", a dialog asks whether the goods were
						// loaded. "Loaded" requests status 1 and "not loaded" requests 6, both
						// with action type 1.
						if(oldBillStatus.equals("0")){//车主操作已装货
							AlertDialog.Builder bd = new AlertDialog.Builder( OrderDetail.this);
							bd.setTitle("装货确认")
									.setMessage("您已拉到货主的货物？")
									.setPositiveButton("装货成功", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													submitChangeBillStatus("1","1",null);
												}
											})
									.setNegativeButton("装货失败",new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													submitChangeBillStatus("1","6",null);
												}
											});
							AlertDialog dig = bd.create();
							dig.show();
						}else if(oldBillStatus.equals("2")){//车主将货物送达
							submitChangeBillStatus("2","3",null);
						}
					}else {
						// For the shipper at a status that is missing or "0"/"1", a dialog offers
						// "shipped" (status 2) or "car owner broke the deal" (status 6), both with
						// action type 1.
						if(oldBillStatus==null||oldBillStatus.equals("")||oldBillStatus.equals("0")||oldBillStatus.equals("1")){//货主发货
							AlertDialog.Builder bd = new AlertDialog.Builder( OrderDetail.this);
							bd.setTitle("发货确认")
									.setMessage("您已发货？")
									.setPositiveButton("已发", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													submitChangeBillStatus("1","2",null);
												}
											})
									.setNegativeButton("车主毁约",new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													submitChangeBillStatus("1","6",null);
												}
											});
							AlertDialog dig = bd.create();
							dig.show();
						}else if(oldBillStatus.equals("3")){// 货主确认送达
							AlertDialog.Builder bd = new AlertDialog.Builder( OrderDetail.this);
							bd.setTitle("确认送达")
									.setMessage("车主已将货物送达，请及时向车主付款")
									.setPositiveButton("确认", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													submitChangeBillStatus("2","4",null);
												}
											})
									.setNegativeButton("返回",new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.cancel();
												}
											});
							AlertDialog dig = bd.create();
							dig.show();
						}
					} 
				}
			});
		}
	}
	// 订单状态描述
	public static String getStatusStrByBillStatus(int billStatus){
		// Maps statuses 0 to 6 to display labels. Any other number falls back to the status-0
		// label; for example, 7 shows the same text as 0.
		return billStatus==0?"待车主装货":
				(billStatus==1?"待货主发货":
				(billStatus==2?"待车主确认送达":
				(billStatus==3?"待货主确认送达":
				(billStatus==4?"交易完成":
				(billStatus==5?"交易成功":
				(billStatus==6?"交易失败":"待车主装货"))))));
	}
	
	// 状态按钮文字
		public void setChgBillStatusBtndText(String billStatus) {
			// A missing status is treated as "0", so the checks below never see null.
			if(billStatus==null||billStatus.equals("")){
				billStatus= "0";
			}
			// The car owner gets the row only at status "2". The shipper gets it at "0" or "1"
			// with the load text and at "3" with the delivery text. All other cases hide the row,
			// which also stops setChgBillStatusBtnLis from attaching a listener.
			if(jiaYi.equals("yi")){//车主视角
				if (billStatus.equals("2")) {
					chgBillStatusBtn.setText("确认送达");
					chgBillStatusRL.setVisibility(View.VISIBLE);
				}else{
					chgBillStatusRL.setVisibility(View.GONE);
				}
			}else{//货主视角
				if(billStatus.equals("1")||"0".equals(billStatus)){
					chgBillStatusBtn.setText("确认装货");
					chgBillStatusRL.setVisibility(View.VISIBLE);
				}else if (billStatus.equals("3")) {
					chgBillStatusBtn.setText("确认送达");
					chgBillStatusRL.setVisibility(View.VISIBLE);
				}else{
					chgBillStatusRL.setVisibility(View.GONE);
				}
			}
		}
	// 电子商单详情
	public void getdetail(final String billId, final int infoType) {
		// The dialog is shown on the calling thread before the worker starts. The handler
		// dismisses it for every reply code.
		dialog.setMessage("正在加载...");
		dialog.show();
		// The parameters shadow the fields; onRestart passes the current field values.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<BasicNameValuePair> args = new ArrayList<BasicNameValuePair>();
				args.add(new BasicNameValuePair("billId", billId));
				args.add(new BasicNameValuePair("infoType", "" + infoType));
				args.add(new BasicNameValuePair("name", gapp.getUserPhoneNum()));
				String result = null;
				try {
					result = HttpUtil.postRequest(get_detail_action, args);
					LogUtil.wzWebLog(TAG, get_detail_action, args);
					LogUtil.wzWebLog(TAG, get_detail_action, result);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (result != null) {
						// Error replies are recognised by exact compact text: "Exception" maps to
						// 4005, "sorry" to 4004 and "relogin" to 4001. Any other non-null reply is
						// treated as detail JSON.
						if (result.contains("{\"msg\":\"Exception\"}")) {
							mHandler.sendEmptyMessage(4005);
						} else if (result.contains("{\"msg\":\"sorry\"}")) {
							mHandler.sendEmptyMessage(4004);
						} else if (result.contains("{\"msg\":\"relogin\"}")) {
							mHandler.sendEmptyMessage(4001);
						} else {
							Message msg = new Message();
							msg.what = 4000;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					} else {
						// No reply at all is reported the same way as a server exception.
						mHandler.sendEmptyMessage(4005);
					}
				}
			}
		});
		t.start();
	}

	private void findView() {
		// The custom title must be requested before setContentView and set after it, or the window
		// will not use the title layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.order_detail_info);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_style_back);
		backBtn = (Button) findViewById(R.id.backBtn);
		titleTV = (TextView) findViewById(R.id.titleTV);
		receiverNameTV = (TextView) findViewById(R.id.receiverNameTV);
		receiverTelTV = (TextView) findViewById(R.id.receiverTelTV);
		receiverAddrTV = (TextView) findViewById(R.id.receiverAddrTV);
		
		jiaNameTV = (TextView) findViewById(R.id.jiaNameTV);
		jiaTelTV = (TextView) findViewById(R.id.jiaTelTV);
		jiaAddrTV = (TextView) findViewById(R.id.jiaAddrTV);
		
		yiNameTV = (TextView) findViewById(R.id.yiNameTV);
		yiTelTV = (TextView) findViewById(R.id.yiTelTV);
		
		cntTV0 = (TextView) findViewById(R.id.cntTV0);
		cntTV1 = (TextView) findViewById(R.id.cntTV1);
		cntTV2 = (TextView) findViewById(R.id.cntTV2);
		cntTV3 = (TextView) findViewById(R.id.cntTV3);
		
		billIdTV = (TextView) findViewById(R.id.billIdTV);
		billStatusTV = (TextView) findViewById(R.id.billStatusTV);
		goDateTV = (TextView) findViewById(R.id.goDateTV);
		
		arriveDateTV = (TextView) findViewById(R.id.arriveDateTV);
		createTimeTV = (TextView) findViewById(R.id.createTimeTV);
		memoTV = (TextView) findViewById(R.id.memoTV);
		// The four action buttons map to layout ids actionBtn0 to actionBtn3; actionBtn2 and
		// actionBtn3 sit in actionRL2 and actionRL3.
		payBtn = (Button) findViewById(R.id.actionBtn0);
		onwayBtn = (Button) findViewById(R.id.actionBtn1);
		remarkBtn = (Button) findViewById(R.id.actionBtn2);
		chgBillStatusBtn = (Button) findViewById(R.id.actionBtn3);
		sendLL = (RelativeLayout) findViewById(R.id.sendLL);
		receiverLL = (RelativeLayout) findViewById(R.id.receiverLL);
		lab1 = (TextView) findViewById(R.id.Lab1);
		remarkRL = (RelativeLayout) findViewById(R.id.actionRL2);
		chgBillStatusRL = (RelativeLayout) findViewById(R.id.actionRL3);
		
		// Quick-action buttons, whose visibility and listeners setBtnText sets per side and
		// status.
		orderPayBtn = (Button) findViewById(R.id.orderPayBtn);
		cancleBtn = (Button) findViewById(R.id.cancleBtn);
		pathBtn = (Button) findViewById(R.id.pathBtn);
		sureBtn = (Button) findViewById(R.id.sureBtn);
		evaluationBtn = (Button) findViewById(R.id.evaluationBtn);
		fastDealLL = (LinearLayout) findViewById(R.id.fastDealLL);
		
		carPlateNumberTv = (TextView)findViewById(R.id.carPlateNumberTv);
	}

	private void setLis() {
		// The back button finishes the screen without setting a result.
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleTV.setText("订单详情");
		// jiaYi is already set from the intent here, so the label matches the viewing side.
		if (jiaYi.equals("jia")) {
			onwayBtn.setText("查物流");
		} else {
			onwayBtn.setText("在途上报");
		}
		// carId and carPlateNumber are read at click time. They stay null until the detail reply
		// fills them.
		onwayBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//车主给触发UploadActivity，货主触发MonitorActivity
				if(jiaYi.equals("yi")){
					Intent intent = new Intent();   
					intent.putExtra("carId",carId);
					intent.putExtra("carPlateNumber",carPlateNumber);
					LogUtil.wzLog_i(TAG, "carId="+carId+";carPlateNumber="+carPlateNumber);
					intent.setClass(OrderDetail.this, OnTheWayUploadActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent();  
					intent.setClass(OrderDetail.this, OnTheWayMonitorActivity.class);
					intent.putExtra("billId", billId);
					intent.putExtra("carId",carId);
					intent.putExtra("carPlateNumber",carPlateNumber);
					startActivity(intent);
				}
			}
		});

		// Payment is not wired yet; a tap only shows a toast.
		payBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(OrderDetail.this, "即将开通", Toast.LENGTH_SHORT)
						.show();
			}
		});

	}

	@Override
	protected void onActivityResult(int req_code, int result_code, Intent data) {
		super.onActivityResult(req_code, result_code, data);
		// Only a RESULT_OK from the remark screen hides the remark row. Any later detail reload
		// sets its visibility again from the bean's rating state.
		if (result_code == RESULT_OK) {
			if(req_code ==REQ_CODE_JIA_GO_MK||req_code ==REQ_CODE_YI_GO_MK){
				remarkRL.setVisibility(View.GONE);
			}
		}
	}
	// 设置按钮文字以及点击事件
	private void setBtnText() {
		// A null order hides the whole quick-action row, and no listeners are attached.
		if (cargoOrder == null) {
			fastDealLL.setVisibility(View.GONE);
		} else {
			fastDealLL.setVisibility(View.VISIBLE);
			if (jiaYi.equals("jia")) {
				pathBtn.setText("在途位置");
			} else {
				pathBtn.setText("在途上报");
			}
//			0：初始态   1：车主装货   2：货主确认发货  3：车主确认送达   6：交易失败
			int billStatus = (cargoOrder.getBillStatus()==null||cargoOrder.getBillStatus().trim().equals(""))?0:Integer.valueOf(cargoOrder.getBillStatus());
			//先全部把button设置为不可见，再去操作
			orderPayBtn.setVisibility(View.GONE);
			// Every button is hidden first, so each call starts from a clean state whatever a
			// previous call showed.
			cancleBtn.setVisibility(View.GONE);
			pathBtn.setVisibility(View.GONE);
			sureBtn.setVisibility(View.GONE);
			evaluationBtn.setVisibility(View.GONE);
			if (jiaYi.equals("jia")){
				// Shipper: statuses 0 and 1 show pay, cancel and confirm; 2 shows the route; 3
				// shows the route and confirm; 4 shows the route. Other statuses show no buttons
				// from this switch.
				switch (billStatus){
				case 0:
					// 初始状态
					orderPayBtn.setVisibility(View.VISIBLE);
					cancleBtn.setVisibility(View.VISIBLE);
					sureBtn.setVisibility(View.VISIBLE);
					break;
				case 1:
					//车主已装货
					orderPayBtn.setVisibility(View.VISIBLE);
					cancleBtn.setVisibility(View.VISIBLE);
					sureBtn.setVisibility(View.VISIBLE);
					break;
				case 2:
					//货主已发货
					pathBtn.setVisibility(View.VISIBLE);
					break;
				case 3:
					//车主确认送达
					pathBtn.setVisibility(View.VISIBLE);
					sureBtn.setVisibility(View.VISIBLE);
					break;
				case 4:
					//货主已确认送达
					pathBtn.setVisibility(View.VISIBLE);
					break;
				}
				//评价按钮
				if (ORDER_JIA_SURE_SUCC_STATUS.equals(cargoOrder.getBillStatus()) ||
						ORDER_EXCHANGE_SUCC_STATUS.equals(cargoOrder.getBillStatus())||
						ORDER_EXCHANGE_FAIL_STATUS.equals(cargoOrder.getBillStatus())){
					if("1".equals(cargoOrder.getEvaluationStatus())||"0".equals(cargoOrder.getEvaluationStatus())){
						evaluationBtn.setVisibility(View.VISIBLE);
					}else{
						evaluationBtn.setVisibility(View.GONE);
					}
				}
			}else{
//				0：初始态   1：车主装货   2：货主已发货  3：车主确认送达   6：交易失败
				switch (billStatus){
				case 0:
					// 初始状态
					cancleBtn.setVisibility(View.VISIBLE);
					
					break;
				case 1:
					//车主已装货
					cancleBtn.setVisibility(View.VISIBLE);
					break;
				case 2:
					//货主已发货
					sureBtn.setText("送达");
					sureBtn.setVisibility(View.VISIBLE);
					pathBtn.setVisibility(View.VISIBLE);
					break;
				case 3:
					//车主确认送达
					pathBtn.setVisibility(View.VISIBLE);
					break;
				case 4:
					//货主已确认送达
					pathBtn.setVisibility(View.VISIBLE);
					break;
					
				}
				//评价按钮
				if (ORDER_JIA_SURE_SUCC_STATUS.equals(cargoOrder.getBillStatus()) ||
						ORDER_EXCHANGE_SUCC_STATUS.equals(cargoOrder.getBillStatus())||
						ORDER_EXCHANGE_FAIL_STATUS.equals(cargoOrder.getBillStatus())){
					// The car owner sees the rating button when the rating state is "0" or "2".
					if("2".equals(cargoOrder.getEvaluationStatus())||"0".equals(cargoOrder.getEvaluationStatus())){
						evaluationBtn.setVisibility(View.VISIBLE);
					}else{
						evaluationBtn.setVisibility(View.GONE);
					}
				}
			}
			// Listeners are rebuilt on every call. They read carId and carPlateNumber at click
			// time, as in setLis.
			pathBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					//车主给触发UploadActivity，货主触发MonitorActivity
					if(jiaYi.equals("yi")){
						Intent intent = new Intent();   
						intent.putExtra("carId",carId);
						intent.putExtra("carPlateNumber",carPlateNumber);
						LogUtil.wzLog_i(TAG, "carId="+carId+";carPlateNumber="+carPlateNumber);
						intent.setClass(OrderDetail.this, OnTheWayUploadActivity.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent();  
						intent.setClass(OrderDetail.this, OnTheWayMonitorActivity.class);
						intent.putExtra("billId", billId);
						intent.putExtra("carId",carId);
						intent.putExtra("carPlateNumber",carPlateNumber);
						startActivity(intent);
					}
				}
			});
			orderPayBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(OrderDetail.this, "即将开通", Toast.LENGTH_SHORT)
							.show();
				}
			});
			cancleBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cancel screen receives the whole order and a side flag: 0 for the
					// shipper, 1 for the car owner.
					int type;
					if(jiaYi.equals("jia")){
						type = 0;
					}else{
						type =1;
					}
					Intent intent = new Intent();
					intent.setClass(OrderDetail.this, OrderCancleActivity.class);
					intent.putExtra("order", cargoOrder);
					intent.putExtra("type", type);
					startActivity(intent);
				}
			});
			sureBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The confirmation text defaults to "loaded". The shipper at status 3 gets
					// "delivered", and the car owner always gets "delivered". The server call
					// happens only after the user confirms.
					String message = "确认已装货完毕!";
					if(jiaYi.equals("jia")){
						if(ORDER_INIT_STATUS.equals(cargoOrder.getBillStatus()) ||
								ORDER_YI_GETGOODS_SUCC_STATUS.equals(cargoOrder.getBillStatus())){
							message = "确认已装货完毕!";
						}else if(ORDER_YI_SURE_SUCC_STATUS.equals(cargoOrder.getBillStatus())){
							message = "确认货物已送达!";
						}
					}else{
						message = "确认货物已送达!";
					}
					new AlertDialog.Builder(OrderDetail.this,AlertDialog.THEME_HOLO_LIGHT)
							.setIconAttribute(android.R.attr.alertDialogIcon)
							.setTitle("操作确认")
							.setMessage(message)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int whichButton) {
											changeOrderStatus();
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int whichButton) {
										}
									}).create().show();
				}
			});
			evaluationBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the order's own bill id, shadowing the field. goodsID is always set; a
					// non-"CG" bill also gets transID.
					final String billId = cargoOrder.getBillId();
					Intent intent = new Intent();
					intent.putExtra("goodsID", cargoOrder.getCgdrId());
					if (billId != null && billId.startsWith("CG")) {
						intent.putExtra("goodsID", cargoOrder.getCgdrId());
					} else {
						intent.putExtra("transID", cargoOrder.getCfdrId());
					}
					if(jiaYi.equals("jia")){
						intent.putExtra("beRemarkID", cargoOrder.getSecondOwnerPartyId());
						intent.putExtra("userType", "jia");
					}else{
						intent.putExtra("beRemarkID", cargoOrder.getFirstOwnerPartyId());
						intent.putExtra("userType", "yi");
					}
					intent.putExtra("billId", billId);
					// Rating state "0" sends new_rmkstatus "2" and any other state sends "3". The
					// screen starts without a request code, so onActivityResult does not react to
					// it.
					if("0".equals(cargoOrder.getEvaluationStatus())){
						intent.putExtra("new_rmkstatus", "2");
					}else{
						intent.putExtra("new_rmkstatus", "3");
					}
					
					intent.setClass(OrderDetail.this, RemarkActivity.class);
					startActivity(intent);
				}
			});
		}
		
	}
	// 该订单的状态更改
	private void changeOrderStatus() {
		// The dialog is shown on the main thread before the worker starts. The 101 message in
		// finally always dismisses it.
		dialog.setMessage("正在提交...");
		dialog.show();
		
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				int flag = 0;
				String result = null;
				try {
					ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("name", gapp
							.getUserPhoneNum()));
					// Statuses "0" and "1" use action type 1, and every other status uses 2.
					if(ORDER_INIT_STATUS.equals(cargoOrder.getBillStatus()) ||
							ORDER_YI_GETGOODS_SUCC_STATUS.equals(cargoOrder.getBillStatus())){
						params.add(new BasicNameValuePair("actionType", "1"));
					}else{
						params.add(new BasicNameValuePair("actionType", "2"));
					}
					params.add(new BasicNameValuePair("billId", cargoOrder.getBillId()));
					// Only a non-null bill id starting with "CF" uses the carfind table;
					// everything else, including a null id, uses cargo.
					params.add(new BasicNameValuePair("tabName", (cargoOrder.getBillId() != null && cargoOrder.getBillId().startsWith("CF")) ? "carfind" : "cargo"));
					String newStatue = cargoOrder.getBillStatus();
					// The next status is derived from the current one: 0 or 1 becomes 2, 2 becomes
					// 3, 3 becomes 4 and 5 becomes 6. Any other status is sent unchanged.
					if(ORDER_INIT_STATUS.equals(cargoOrder.getBillStatus()) ||
							ORDER_YI_GETGOODS_SUCC_STATUS.equals(cargoOrder.getBillStatus())){
						newStatue = "2";
					}else if(ORDER_JIA_SENDGOODS_SUCC_STATUS.equals(cargoOrder.getBillStatus())){
						newStatue = "3";
					}else if(ORDER_YI_SURE_SUCC_STATUS.equals(cargoOrder.getBillStatus())){
						newStatue = "4";
					}else if(ORDER_EXCHANGE_SUCC_STATUS.equals(cargoOrder.getBillStatus())){
						newStatue = "6";
					}
					params.add(new BasicNameValuePair("newStatus", newStatue));
					Log.i("changeOrderStatus", "params:" + params);
					result = HttpUtil.postRequest(
							ACTION_CHANGE_BILLSTATUS, params);
					Log.i("changeOrderStatus", "result:" + result);
					// Success is any reply containing "ok". The pending counter for the step just
					// completed is then lowered: status 1 lowers TradingBillCount1, 3 lowers
					// AffirmCount1, 0 lowers TradingBillCount2 and 2 lowers AffirmCount2.
					if (result != null && result.contains("ok")) {
						flag = 1;
						if(ORDER_YI_GETGOODS_SUCC_STATUS.equals(cargoOrder.getBillStatus())){
							gapp.getUndoMap().put("TradingBillCount1", 
									((Integer)gapp.getUndoMap().get("TradingBillCount1"))-1);
						}else if(ORDER_YI_SURE_SUCC_STATUS.equals(cargoOrder.getBillStatus())){
							gapp.getUndoMap().put("AffirmCount1", 
									((Integer)gapp.getUndoMap().get("AffirmCount1"))-1);
						}
						if(ORDER_INIT_STATUS.equals(cargoOrder.getBillStatus())){
							gapp.getUndoMap().put("TradingBillCount2", 
									((Integer)gapp.getUndoMap().get("TradingBillCount2"))-1);
						}else if(ORDER_JIA_SENDGOODS_SUCC_STATUS.equals(cargoOrder.getBillStatus())){
							gapp.getUndoMap().put("AffirmCount2", 
									((Integer)gapp.getUndoMap().get("AffirmCount2"))-1);
						}
					} 
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs on success, failure and exception. flag stays 0 unless the reply
					// contained "ok", so the handler reports failure otherwise.
					Message message = new Message();
					message.what = 101;
					message.arg1 = flag;
					mHandler.sendMessage(message);
				}
			}
		});
		t.start();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the details whenever the screen returns to the foreground, for example after the
		// cancel or remark screens, so the status and buttons follow server changes.
		getdetail(billId, infoType);
		
	}
}
