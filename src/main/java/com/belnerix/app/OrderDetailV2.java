/*
 * Shows one transport order's details and lets the signed-in user act on it. onCreate takes the
 * order passed in the launching intent, decides from its bill id prefix whether it is a cargo or a
 * vehicle listing, and fetches the full record on a worker thread. The result comes back through
 * mHandler on the UI thread, which parses the JSON into cargoOrder and fills the views through
 * setText. setText first fixes the user's role (type), and setButtonVisible then chooses labels
 * and buttons for that role and the bill status. Confirm actions go through changeOrderStatus,
 * whose success triggers another fetch, and onRestart fetches again after returning from other
 * screens.
 */
package com.belnerix.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belnerix.app.model.CargoOrder;
import com.belnerix.app.util.AsyncImageLoader;
import com.belnerix.app.util.HttpUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class OrderDetailV2 extends BaseActivity {

	private GlobalApplication application;
	private ProgressDialog dialog;
	/**
	 * Starts as the order passed in the intent and is replaced by each successfully parsed server
	 * response in mHandler; the click listeners read this field when clicked, so they see the
	 * latest copy.
	 */
	private CargoOrder cargoOrder;// 要显示的订单
	private TextView statusTv;// 状态栏
	private TextView stowageAddressTv;// 装货
	private TextView receiverAddressTv;// 收货
	private TextView cargoNameTv;// 货物名
	private TextView weightTv;// 重量
	private TextView priceTv;// 价格
	private TextView insureFeeTv;// 保险
	private TextView totalPriceTv;// 总费用
	private TextView billIdTv;// 订单编号
	private TextView createTimeTv;// 下单时间
	private TextView receiverNameTv;// 收货人
	private TextView startTimeTv;// 起运时间
	private TextView deliveryDateTv;// 运抵时间
	private TextView remarkTv;// 订单备注
	private Button secondPartyLinkNameBtn;// 第二方
	private Button carPlateNumberBtn;// 车牌号
	private Button sureBtn;// 装货点击确认
	private Button evaluationBtn;// 评价
	private Button cancleBtn;// 取消
	private ImageView picUrlsImg;
	private RatingBar synthesizeRBar;
	private TextView ontentTv;
	private LinearLayout pingJiaLayout;
	private RelativeLayout hyTitleLayout,ylTitleLayout;// 货源
	private TextView startAdTv, endAdTv, cargoTypeTv;// 货源相关的货物类型
	private LinearLayout hySecondLayout; // 货源货物详情
	/**
	 * Read once from the application in onCreate and compared with the reviewed party ids in
	 * setPingJiaInfo.
	 */
	private String partyId;

	// 网络链接
	private String GET_DETAIL_ACTION = Constants.SERVER_PROJECT_URL + "/transaction/tradingbillscargocs/getDetailedOrderInfo";;
	/**
	 * Receives the confirm-loading or confirm-delivery request built in changeOrderStatus; a reply
	 * containing "ok" counts as success.
	 */
	private final String ACTION_CHANGE_BILLSTATUS =Constants.SERVER_PROJECT_URL +"/transaction/tradingbillscargocs/changeOrderStatus";

	/**
	 * 0 when the signed-in party is the order's first owner (shipper), else 1 (carrier); set in
	 * setText and read by every button handler, so it only has meaning after the first detail
	 * response.
	 */
	private  int type = 0;// 类型（默认是托运方)
	
	/**
	 * Returns a cached drawable at once and delivers others later through a callback; used only by
	 * showHeadImg.
	 */
	AsyncImageLoader  asyncImageLoader = null;//加载图片
	
	private void showText(String msg) {
		Toast.makeText(OrderDetailV2.this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (GlobalApplication)getApplication();
		partyId = application.getPartyId();
		asyncImageLoader = new AsyncImageLoader();
		setContentView(R.layout.activity_order_detail_v2);
		// The launching intent must carry the order under "order"; its bill id is needed before
		// any server data arrives.
		cargoOrder = (CargoOrder) getIntent().getSerializableExtra("order");
		// Shown only while changeOrderStatus runs; the detail fetch runs without it.
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载...");
		// Views must be bound before getdetail, because its response handler writes to them.
		findView();
		//判断CF开头为车源，其他为货源
		if(cargoOrder.getBillId().startsWith("CF")){
			infoType = 1;
		}else{
			infoType = 0;
		}
		getdetail(cargoOrder.getBillId(),infoType +1);//后台的1代表货源，2代表车源
	}

	/**
	 * 找到对应控件
	 */
	private void findView() {
		statusTv = (TextView) findViewById(R.id.statusTv);
		stowageAddressTv = (TextView) findViewById(R.id.stowageAddressTv);// 装货
		receiverAddressTv = (TextView) findViewById(R.id.receiverAddressTv);// 收货
		cargoNameTv = (TextView) findViewById(R.id.cargoNameTv);// 货物
		weightTv = (TextView) findViewById(R.id.weightTv);// 重量
		priceTv = (TextView) findViewById(R.id.priceTv);// 价格
		insureFeeTv = (TextView) findViewById(R.id.insureFeeTv);// 保险
		totalPriceTv = (TextView) findViewById(R.id.totalPriceTv);// 总费用
		billIdTv = (TextView) findViewById(R.id.billIdTv);// 订单编号
		createTimeTv = (TextView) findViewById(R.id.createTimeTv);// 下单时间
		receiverNameTv = (TextView) findViewById(R.id.receiverNameTv);// 收货人
		startTimeTv = (TextView) findViewById(R.id.startTimeTv);// 起运时间
		deliveryDateTv = (TextView) findViewById(R.id.deliveryDateTv);// 运抵时间
		remarkTv = (TextView) findViewById(R.id.remarkTv);// 订单备注
		secondPartyLinkNameBtn = (Button) findViewById(R.id.secondPartyLinkNameBtn);// 第二方
		carPlateNumberBtn = (Button) findViewById(R.id.carPlateNumberBtn);// 车牌号
		sureBtn = (Button) findViewById(R.id.sureBtn);//装货点击确认
		evaluationBtn = (Button)findViewById(R.id.evaluationBtn);//评价
		cancleBtn = (Button)findViewById(R.id.cancleBtn);//取消
		picUrlsImg = (ImageView)findViewById(R.id.picUrlsImg);
		synthesizeRBar = (RatingBar)findViewById(R.id.synthesizeRBar);
		ontentTv = (TextView)findViewById(R.id.ontentTv);
		pingJiaLayout = (LinearLayout)findViewById(R.id.pingJiaLayout);
		hyTitleLayout = (RelativeLayout) findViewById(R.id.hyTitleLayout);
		ylTitleLayout = (RelativeLayout) findViewById(R.id.ylTitleLayout);
		startAdTv = (TextView) findViewById(R.id.startAdTv);
		endAdTv=(TextView) findViewById(R.id.endAdTv);
		cargoTypeTv = (TextView) findViewById(R.id.cargoTypeTv);
		hySecondLayout = (LinearLayout) findViewById(R.id.hySecondLayout);
	}

	/**
	 * 0 for cargo listings, 1 for vehicle listings; onCreate sets it in both branches before first
	 * use, and the server receives this value plus one.
	 */
	int infoType = 1;

	/**
	 * 为控件设置内容
	 * 
	 * @param tmpCargoOrder
	 */
	private void setText(CargoOrder tmpCargoOrder) {

		// Role depends on baseUserParty from the base activity; a null party id also yields
		// carrier (1).
		if(baseUserParty.getPartyId()!=null && baseUserParty.getPartyId().equals(tmpCargoOrder.getFirstOwnerPartyId())){
			type = 0;//托运方
		}else{
			type = 1;//承运方
		}
		
		// Cargo orders show the cargo header with name, weight and type; vehicle orders reuse the
		// same three text views for car type, load capacity and car length and show start and end
		// addresses instead.
		if(infoType == 0){
			hyTitleLayout.setVisibility(View.VISIBLE);
			ylTitleLayout.setVisibility(View.GONE);
			hySecondLayout.setVisibility(View.VISIBLE);
			cargoNameTv.setText("货物名：" + tmpCargoOrder.getCargoName());// 货物
			weightTv.setText("重量：" + tmpCargoOrder.getWeight() + "吨");// 重量
			cargoTypeTv.setText("类型：" + tmpCargoOrder.getCargoType());
			statusTv.setBackgroundResource(R.drawable.order_detail_top_title_bg);
		}else{
			ylTitleLayout.setVisibility(View.VISIBLE);
			hyTitleLayout.setVisibility(View.GONE);
			hySecondLayout.setVisibility(View.GONE);
			startAdTv.setText("始发地："+tmpCargoOrder.getStartAddress());
			endAdTv.setText("目的地："+tmpCargoOrder.getEndAddress());
			cargoNameTv.setText("车型：" + tmpCargoOrder.getCarType());// 车型
			weightTv.setText("载重：" + tmpCargoOrder.getCarWeight() + "吨");// 载重
			cargoTypeTv.setText("车长：" + tmpCargoOrder.getCarLong());// 车长
			statusTv.setBackgroundResource(R.drawable.order_detail_top_title_bg2);
		}
		
		stowageAddressTv.setText("装货地址：" + tmpCargoOrder.getStowageAddress());// 装货
		receiverAddressTv.setText("收货地址：" + tmpCargoOrder.getReceiverAddress());// 收货
		priceTv.setText("运费：" + tmpCargoOrder.getPrice() + "元");// 价格
		insureFeeTv.setText("保险费：" + tmpCargoOrder.getInsureFee() + "元");// 保险
		totalPriceTv.setText("应付总额：" + tmpCargoOrder.getTotalPrice() + "元");// 总费用
		billIdTv.setText("订单号：" + tmpCargoOrder.getBillId());// 订单编号
		createTimeTv.setText("下单时间：" + tmpCargoOrder.getCreateTime());// 下单时间
		receiverNameTv.setText("收货人：" + tmpCargoOrder.getReceiverName() + "("
				+ tmpCargoOrder.getReceiverTelephone() + ")");// 收货人
		
		// 第二方
		if(baseUserParty.getName()!=null && baseUserParty.getName().equals(tmpCargoOrder.getSecondPartyTelephone())){
			// Reached when the user's name equals the second party's telephone, meaning the viewer
			// is the second party, so the button shows the first party (shipper) instead.
			secondPartyLinkNameBtn.setText("托运方：" + tmpCargoOrder.getFirstPartyLinkName() + "("
					+ tmpCargoOrder.getFirstPartyTelephone() + ")");
		}else{
			// Otherwise the carrier's link name and phone are shown.
			secondPartyLinkNameBtn.setText("承运方：" + tmpCargoOrder.getSecondPartyLinkName() + "("
					+ tmpCargoOrder.getSecondPartyTelephone() + ")");
		}
		// 车
		carPlateNumberBtn.setText("承运车辆：" + tmpCargoOrder.getCarPlateNumber());
		startTimeTv.setText("起运时间：" + tmpCargoOrder.getStartTime());// 起运时间
		deliveryDateTv.setText("运抵时间：" + tmpCargoOrder.getDeliveryDate());// 运抵时间
		remarkTv.setText("订单备注：" + tmpCargoOrder.getRemark());// 订单备注
		// setButtonVisible reads the cargoOrder field, which mHandler has already set to this same
		// object, and type, set at the top of this method.
		setButtonVisible();
		setCarplateNum();
		setPingJiaInfo(tmpCargoOrder);
	}
	/**
	 * 设置评论信息
	 * @param tmpCargoOrder
	 */
	private void setPingJiaInfo(CargoOrder tmpCargoOrder) {
		// The review panel appears only when the current party is one of the reviewed parties; the
		// first-party check wins if both match.
		pingJiaLayout.setVisibility(View.VISIBLE);
		if(partyId.equals(tmpCargoOrder.getFirstReassessedId())){
			// The synthesize value must be a decimal integer string for Integer.valueOf; it is
			// used directly as the rating bar's progress.
			synthesizeRBar.setProgress(Integer.valueOf(tmpCargoOrder.getFirstSynthesize()));
			ontentTv.setText(tmpCargoOrder.getFirstTitle()+tmpCargoOrder.getFirstContent());
			showHeadImg(tmpCargoOrder.getFirstPicUrls());
		}else if(partyId.equals(tmpCargoOrder.getSecondReassessedId())){
			synthesizeRBar.setProgress(Integer.valueOf(tmpCargoOrder.getSecondSynthesize()));
			ontentTv.setText(tmpCargoOrder.getSecondTitle()+tmpCargoOrder.getSecondContent());
			showHeadImg(tmpCargoOrder.getSecondPicUrls());
		}else{
			pingJiaLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 车牌号和第二方按钮的点击监听
	 */
	private void setCarplateNum() {
		// Opens the vehicle detail for this order's carId, passing flag true to that screen.
		carPlateNumberBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("flag", true);
				intent.putExtra("carId", cargoOrder.getCarId());
				intent.setClass(OrderDetailV2.this, MyCarDetailInfo.class);
				startActivity(intent);
			}
		});
		secondPartyLinkNameBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Opens the profile of the other side: a shipper (type 0) sees the second owner, a
				// carrier sees the first owner.
				if(type == 0){
					intent.putExtra("partyId", cargoOrder.getSecondOwnerPartyId());
				}else{
					intent.putExtra("partyId", cargoOrder.getFirstOwnerPartyId());
				}
				intent.setClass(OrderDetailV2.this, MemberInfoActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取订单详情
	 * 
	 * @param billId
	 */
	private void getdetail(final String billId,final  int infoType) {
		// Network I/O runs off the UI thread; views change only when mHandler processes the 1000
		// message.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = null;
				ArrayList<BasicNameValuePair> args = new ArrayList<>();
				args.add(new BasicNameValuePair("billId", billId));
				// This is the server value (1 cargo, 2 vehicle) passed in as a parameter, not the
				// infoType field.
				args.add(new BasicNameValuePair("infoType", infoType + ""));
				args.add(new BasicNameValuePair("name",
						application.getUserPhoneNum()));
				try {
					Log.d("getdetail", "args:" + args);
					result = HttpUtil.postRequest(GET_DETAIL_ACTION, args);
					Log.d("getdetail", "result:" + result);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// This always posts a 1000 message, even when the request threw. In that case
					// obj is null and the handler shows a failure toast.
					Message msg = new Message();
					msg.obj = result;
					msg.what = 1000;
					mHandler.sendMessage(msg);
				}
			}
		}).start();

	}

	private void setButtonVisible() {
		// 状态：0/1 待装货，2 已装货，3 已送达，4 交易完成，5 交易取消，6 交易失败
		int billStatus = Integer.valueOf(cargoOrder.getBillStatus());
		// The shipper branch has no default case, so a status outside 0 to 6 leaves statusTv and
		// both buttons as they were.
		if (type == 0) {// 托运方
			switch (billStatus) {
			case 0:
				statusTv.setText("待车主装货");
				sureBtn.setText("确认装货");
				sureBtn.setEnabled(true);
				sureBtn.setVisibility(View.VISIBLE);
				cancleBtn.setVisibility(View.VISIBLE);
				break;
			case 1:
				statusTv.setText("待车主装货");
				sureBtn.setText("确认装货");
				sureBtn.setEnabled(true);
				sureBtn.setVisibility(View.VISIBLE);
				cancleBtn.setVisibility(View.VISIBLE);
				break;
			case 2:
				statusTv.setText("待车主送达");
				sureBtn.setText("待车主送达");
				sureBtn.setEnabled(false);
				sureBtn.setVisibility(View.VISIBLE);
				cancleBtn.setVisibility(View.GONE);
				break;
			// Only at status 3 can the shipper confirm delivery, which changeOrderStatus turns
			// into status 4.
			case 3:
				statusTv.setText("车主已送达");
				sureBtn.setText("确认送达");
				sureBtn.setEnabled(true);
				sureBtn.setVisibility(View.VISIBLE);
				cancleBtn.setVisibility(View.GONE);
				break;
			case 4:
				statusTv.setText("交易完成");
				sureBtn.setText("交易完成");
				sureBtn.setVisibility(View.GONE);
				cancleBtn.setVisibility(View.GONE);
				break;
			case 5:
				statusTv.setText("交易取消 ");
				sureBtn.setText("确认取消");
				sureBtn.setVisibility(View.GONE);
				cancleBtn.setVisibility(View.GONE);
				break;
			case 6:
				statusTv.setText("交易失败");
				sureBtn.setText("已取消订单");
				sureBtn.setVisibility(View.GONE);
				cancleBtn.setVisibility(View.GONE);
				break;
			}
			// 评论按钮：订单结束后，evaluationStatus为0或1时显示
			if ("4".equals(cargoOrder.getBillStatus()) || "5".equals(cargoOrder.getBillStatus()) || "6".equals(cargoOrder.getBillStatus())) {
				// Example: status "4" with evaluation status "1" shows the button to the shipper,
				// while a carrier would need "0" or "2".
				if ("1".equals(cargoOrder.getEvaluationStatus()) || "0".equals(cargoOrder.getEvaluationStatus())) {
					evaluationBtn.setVisibility(View.VISIBLE);
				} else {
					evaluationBtn.setVisibility(View.GONE);
				}
			} else {
				evaluationBtn.setVisibility(View.GONE);
			}
		} else {// 承运方
			// Loading is confirmed by the shipper, so the carrier's confirm button stays hidden at
			// 0 and 1; the carrier acts only at status 2, marking delivery.
			switch (billStatus) {
			case 0:
				statusTv.setText("请准时装货");
				sureBtn.setText("确认装货");
				sureBtn.setEnabled(true);
				sureBtn.setVisibility(View.GONE);
				cancleBtn.setVisibility(View.VISIBLE);
				break;
			case 1:
				statusTv.setText("请准时装货");
				sureBtn.setText("确认装货");
				sureBtn.setEnabled(true);
				sureBtn.setVisibility(View.GONE);
				cancleBtn.setVisibility(View.VISIBLE);
				break;
			case 2:
				statusTv.setText("请准时送达");
				sureBtn.setText("送达");
				sureBtn.setEnabled(true);
				sureBtn.setVisibility(View.VISIBLE);
				cancleBtn.setVisibility(View.GONE);
				break;
			case 3:
				statusTv.setText("已送达");
				sureBtn.setText("待货主确认");
				sureBtn.setEnabled(false);
				sureBtn.setVisibility(View.VISIBLE);
				cancleBtn.setVisibility(View.GONE);
				break;
			case 4:
				statusTv.setText("交易完成");
				sureBtn.setText("交易完成");
				sureBtn.setVisibility(View.GONE);
				cancleBtn.setVisibility(View.GONE);
				break;
			case 5:
				statusTv.setText("交易取消 ");
				sureBtn.setText("确认取消");
				sureBtn.setVisibility(View.GONE);
				cancleBtn.setVisibility(View.GONE);
				break;
			case 6:
				statusTv.setText("交易失败");
				sureBtn.setText("已取消订单");
				sureBtn.setVisibility(View.GONE);
				cancleBtn.setVisibility(View.GONE);
				break;
			default:
				sureBtn.setVisibility(View.GONE);
				cancleBtn.setVisibility(View.GONE);
				break;
			}
			// 评论按钮：订单结束后，evaluationStatus为0或2时显示
			if ("4".equals(cargoOrder.getBillStatus())
					|| "5".equals(cargoOrder.getBillStatus())
					|| "6".equals(cargoOrder.getBillStatus())) {
				if("2".equals(cargoOrder.getEvaluationStatus()) || "0".equals(cargoOrder.getEvaluationStatus())){
					evaluationBtn.setVisibility(View.VISIBLE);
				}else{
					evaluationBtn.setVisibility(View.GONE);
				}
			} else {
				evaluationBtn.setVisibility(View.GONE);
			}
		}
		// Runs on every detail refresh and replaces the previous listener, so the dialog text
		// follows the current status.
		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A shipper at status 0 or 1 is asked to confirm loading and at 3 to confirm
				// delivery; a carrier is always asked about delivery. The initial text covers any
				// other shipper status.
				String message = "确认已装货完毕!";
				if (type == 0) {// 托运方
					if ("0".equals(cargoOrder.getBillStatus())
							|| "1".equals(cargoOrder.getBillStatus())) {
						message = "确认已装货完毕!";
					} else if ("3".equals(cargoOrder.getBillStatus())) {
						message = "确认货物已送达!";
					}
				} else {// 承运方
					message = "确认货物已送达!";
				}

				new AlertDialog.Builder(OrderDetailV2.this, 3)
						.setIconAttribute(android.R.attr.alertDialogIcon)
						.setTitle("操作确认")
						// 对话框标题
						.setMessage(message)
						// 对话框内容
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										// The status change is sent only on a positive click; the
										// negative button just closes the dialog.
										changeOrderStatus(cargoOrder);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
									}
								}).create() // 创建
												// AlertDialog
												// 对象
						.show();// 显现对话框
			}
		});
		// 取消按钮
		cancleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cancel screen receives the whole order and the role; on return onRestart
				// fetches the details again.
				Intent intent = new Intent();
				intent.setClass(OrderDetailV2.this, OrderCancleActivity.class);
				intent.putExtra("order", cargoOrder);
				intent.putExtra("type", type);
				startActivity(intent);
			}
		});
		// 评价
		evaluationBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String billId = cargoOrder.getBillId();
				Intent intent = new Intent();
				// goodsID is put first in every case; a "CG" bill puts the same value again, while
				// any other bill adds transID, so those intents carry both extras.
				intent.putExtra("goodsID", cargoOrder.getCgdrId());
				if (billId != null && billId.startsWith("CG")) {
					intent.putExtra("goodsID",cargoOrder.getCgdrId());
				} else {
					intent.putExtra("transID",cargoOrder.getCfdrId());
				}
				
				// 被评价人为订单对方
				if(baseUserParty.getPartyId()!=null && baseUserParty.getPartyId().equals(cargoOrder.getSecondOwnerPartyId())){
					// The current party is the second owner here, so the first owner is reviewed
					// and the reviewer is tagged "yi"; otherwise the second owner is reviewed
					// under "jia".
					intent.putExtra("beRemarkID", cargoOrder.getFirstOwnerPartyId());
					intent.putExtra("userType", "yi");
				}else{
					intent.putExtra("beRemarkID", cargoOrder.getSecondOwnerPartyId());
					intent.putExtra("userType", "jia");
				}
				intent.putExtra("billId", billId);
				// Starting from evaluationStatus "0", this evaluation moves it to 2 for the shipper
				// and 1 for the carrier. From "1" or "2", the only other values that show the
				// button, it moves to 3.
				if ("0".equals(cargoOrder.getEvaluationStatus())) {
					intent.putExtra("new_rmkstatus", type == 0 ? 2 : 1);
				} else {
					intent.putExtra("new_rmkstatus", 3);
				}
				
				intent.setClass(OrderDetailV2.this, RemarkActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 确认车商或者托运方 确认 装货/送达
	 * 
	 * @param tmpCargoOrder
	 */
	private void changeOrderStatus(final CargoOrder tmpCargoOrder) {
		// Reuses the loading dialog with a new message; mHandler dismisses it when it handles
		// message 101.
		dialog.setMessage("正在提交...");
		dialog.show();
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays 0 unless the server replies with "ok".
				int flag = 0;
				try {
					// name=phoneNum
					// &actionType=1/2 (1装货，2送达)
					// &tabName=cargo/carfind
					ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("name",application.getUserPhoneNum()));
					// actionType follows the current status: 0 or 1 send 1 (loading), any other
					// status sends 2 (delivery).
					if ("0".equals(tmpCargoOrder.getBillStatus()) || "1".equals(tmpCargoOrder.getBillStatus()))
						params.add(new BasicNameValuePair("actionType", "1"));// 装货
					else
						params.add(new BasicNameValuePair("actionType", "2"));// 送达
					params.add(new BasicNameValuePair("billId", tmpCargoOrder.getBillId()));
					// tabName is "cargo" for cargo listings (infoType 0) and "carfind" otherwise.
					if(infoType == 0)
						params.add(new BasicNameValuePair("tabName", "cargo"));
					else
						params.add(new BasicNameValuePair("tabName", "carfind"));
					
					// Example: status "2" sends actionType 2 and newStatus "3"; statuses 4 and 6
					// have no transition and are sent unchanged.
					String newStatue = tmpCargoOrder.getBillStatus();
					// 状态流转：0/1 -> 2，2 -> 3，3 -> 4，5 -> 6
					if ("0".equals(tmpCargoOrder.getBillStatus()) || "1".equals(tmpCargoOrder.getBillStatus()))
						newStatue = "2";
					else if ("2".equals(tmpCargoOrder.getBillStatus()))
						newStatue = "3";
					else if ("3".equals(tmpCargoOrder.getBillStatus()))
						newStatue = "4";
					else if ("5".equals(tmpCargoOrder.getBillStatus()))//取消
						newStatue = "6";
					params.add(new BasicNameValuePair("newStatus", newStatue));

					Log.i("changeOrderStatus", "params:" + params);
					String result = HttpUtil.postRequest(ACTION_CHANGE_BILLSTATUS, params);
					Log.i("changeOrderStatus", "result:" + result);
					if (result != null && result.contains("ok")) {
						// flag is set before the counters are updated, so an exception while
						// updating them is caught but the screen still reports success.
						flag = 1;
						// 更新待办计数
						if("1".equals(tmpCargoOrder.getBillStatus())){//确认车主装货
							// The pending counts held by the application drop by one according to
							// the old status: 1 and 3 change the Count1 entries, 0 and 2 the
							// Count2 entries, other statuses change none.
							application.getUndoMap().put("TradingBillCount1", application.getUndoMap().get("TradingBillCount1")-1);
						}else if("3".equals(tmpCargoOrder.getBillStatus())){//确认收货
							application.getUndoMap().put("AffirmCount1", application.getUndoMap().get("AffirmCount1")-1);
						}
						
						if("0".equals(tmpCargoOrder.getBillStatus())){//装货
							application.getUndoMap().put("TradingBillCount2", application.getUndoMap().get("TradingBillCount2")-1);
						}else if("2".equals(tmpCargoOrder.getBillStatus())){//送达
							application.getUndoMap().put("AffirmCount2", application.getUndoMap().get("AffirmCount2")-1);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// 给handler发消息
					Message message = new Message();
					// Sent whether the request succeeded or not, so the progress dialog is
					// dismissed in every case.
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
		// Fetches again whenever the user returns from another screen (cancel, review, profile),
		// since those may have changed the order on the server.
		super.onRestart();
		getdetail(cargoOrder.getBillId(),infoType +1);//后台的1代表货源，2代表车源
	}
	
	/**
	 * 显示评价图片
	 * @param img_url
	 */
	private void showHeadImg(String img_url) {
		// Non-empty paths are treated as relative and prefixed with the server URL; null or empty
		// values reach the loader unchanged.
		if(img_url!=null && !"".equals(img_url)){//相对路径变绝对路径
			img_url = Constants.SERVER_PROJECT_URL + img_url;
		}
		picUrlsImg.setTag(img_url);
		// A cached drawable is returned at once; otherwise the callback sets the image later and
		// the default picture shows until then.
		Drawable cachedImage = asyncImageLoader.loadDrawable(img_url, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				if (imageDrawable != null) {
					picUrlsImg.setImageDrawable(imageDrawable);
				}
			}
		});
		if (cachedImage == null) {
			picUrlsImg.setImageResource(R.drawable.user_center_user_pic_default);
		}else{
			picUrlsImg.setImageDrawable(cachedImage);
		}
	}
	
	/**
	 * 接受数据，刷新界面
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the UI thread, where the activity and this field are created, so both worker
			// threads route their results here and views are changed only from this method.
			switch (msg.what) {
			case 1000:
				if (msg.obj != null) {
					// A non-null reply is parsed as CargoOrder JSON unless it contains "sorry" or
					// "Exception".
					if (msg.obj.toString().contains("sorry") || msg.obj.toString().contains("Exception")) {
						showText("获取订单信息失败!");
					} else {
						// The parsed order replaces cargoOrder, so setButtonVisible and later
						// clicks use the fresh status.
						cargoOrder = JSON.parseObject(msg.obj.toString(), CargoOrder.class);
						setText(cargoOrder);
					}
				} else {
					showText("获取订单信息失败!");
				}
				break;
			case 101:
				dialog.dismiss();
				// On success the details are fetched again so the new status redraws the labels
				// and buttons.
				if (msg.arg1 == 1) {//成功
					getdetail(cargoOrder.getBillId(),infoType +1);//后台的1代表货源，2代表车源
					showText("操作成功!");
				}else{
					dialog.dismiss();
					showText("操作失败!");
				}
				break;
			default:
				break;
			}
		}
	};


}
