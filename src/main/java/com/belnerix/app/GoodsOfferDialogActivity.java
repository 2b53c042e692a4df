/*
 * Shows a deal receipt form for one chosen bid on either a cargo listing or a vehicle listing, and
 * posts the confirmed deal to the server. onCreate reads the isGoods flag, two list positions and
 * the matching pair of lists from the intent extras, then looks up the views, fills them in
 * initData and attaches listeners. The submit button runs field checks, then submit caches the two
 * addresses and sends the form from a worker thread to one of two endpoints. The reply's msg
 * string becomes a message code, and mUIHandler shows the outcome on the UI thread.
 */
package com.belnerix.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnerix.app.adapter.AutoCompleteTvAdp;
import com.belnerix.app.model.CarsSwapInfoBean;
import com.belnerix.app.model.CarsSwapOfferInfoBean;
import com.belnerix.app.model.GoodsInfoBean;
import com.belnerix.app.model.GoodsResourceOfferInfoBean;
import com.belnerix.app.model.MemoInputBean;
import com.belnerix.app.sqlite.DaoSQL;
import com.belnerix.app.util.CommonUtils;
import com.belnerix.app.util.DateUtil;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.Validation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 交易单填写
 */
public class GoodsOfferDialogActivity extends Activity {

	/**
	 * Log tag passed to LogUtil.wzWebLog together with each request and each reply.
	 */
	private static final String TAG = "GoodsOfferDialogActivity";
	private Button backBtn = null;
	private TextView titleTV = null;
	private EditText receiverNameET = null;
	private EditText receiverTelET = null;
	private AutoCompleteTextView receiverAddrET = null;
	private AutoCompleteTextView addgoodsAddrET = null;
	private GlobalApplication application;
	private DaoSQL dao = null;
	/**
	 * name holds the user's phone number and is sent as the "name" parameter; partyId is sent as
	 * cargoOwnerPartyId for cargo or carFindPartyId for vehicles.
	 */
	private String name, partyId;
	/**
	 * Indexes into the base info list and the offer list from the intent; every get call uses them
	 * directly, so they must be valid for the lists passed in.
	 */
	private int baseInfoListPos, offerListPos;
	private ProgressDialog dig = null;
	/**
	 * Written by the submit worker thread with the reply's msg value, or "sorry" when the request
	 * fails, and read in that thread's finally block to choose the message code.
	 */
	private String resultString;

	/**
	 * Picks the pair of lists, the visible rows, the checks and the endpoint; onCreate overwrites
	 * it whenever extras exist, and Bundle.getBoolean yields false for a missing key.
	 */
	private boolean isGoods = true;
	// 货源
	private List<GoodsResourceOfferInfoBean> goodsOfferList;
	/**
	 * Cargo listings; baseInfoListPos selects the one the chosen offer in goodsOfferList belongs
	 * to.
	 */
	private List<GoodsInfoBean> goodsBaseInfoList;

	// 车源
	private List<CarsSwapOfferInfoBean> transOfferList;
	/**
	 * Vehicle listings and their offers, filled only when isGoods is false.
	 */
	private List<CarsSwapInfoBean> transBaseInfoList;
	// web交易接口
	private static String GOODS_EXCHANGE_ACTION = Constants.SERVER_PROJECT_URL
			+ "/cargo/cargodealreceiptsbiddingcs/edit";

	/**
	 * Endpoint for vehicle deals; the cargo endpoint above is used when isGoods is true.
	 */
	private static String TRANS_EXCHANGE_ACTION = Constants.SERVER_PROJECT_URL
			+ "/car/carfindreceiptsbiddingcs/edit";
	// UI
	// 费用、保险、竞价，装货地址、收货人,收货地址，详情数据，送车人姓名，送车人电话，起运时间，运到时间。
	private TextView feeTV, insureFeeTV;
	private EditText bidingET;
	private ImageView receiverIV, dateIV1, dateIV2;
	private TextView goodsInfoTV, fromToTV, giverNameTV, giverTelTV;
	private LinearLayout thirdInfoLL, timeMemoLL;
	private EditText sendDateET = null;
	private EditText arriveDateET = null;
	// 确定
	private Button button_input_sure;

	// 处理从服务器接收以及返回的消息的hanlder。
	private static final int SUBMIT_PREICE_CANCEL_BY_GIVER = 3;
	/**
	 * Codes that submit sends to mUIHandler; the relogin reply uses the literal 4001 instead of a
	 * named constant.
	 */
	private static final int SUBMIT_PRICE_DATA = 1;
	private static final int SUBMIT_PRICE_FAIL_DATA = 2;
	private static final int SUBMIT_PRICE_HAVE_EXCHANGED = 4;
	private static final int SUBMIT_PRICE_GREAT_THEN_7_DAYS = 5;
	/**
	 * Built with the no-argument constructor while the activity is constructed, so it handles
	 * messages on the main thread; every message first dismisses the progress dialog, then shows
	 * the outcome.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// dig is created in onCreate, so it is null only for a message arriving before that.
			if (dig != null) {
				dig.dismiss();
			}
			switch (msg.what) {
			case SUBMIT_PREICE_CANCEL_BY_GIVER:
				if (msg.obj != null) {
					Toast.makeText(GoodsOfferDialogActivity.this,
							"报价人取消报价，确认失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case SUBMIT_PRICE_FAIL_DATA:
				if (msg.obj != null) {
					Toast.makeText(GoodsOfferDialogActivity.this,
							"交易失败，请重试!", Toast.LENGTH_SHORT).show();
				}
				break;
			case SUBMIT_PRICE_HAVE_EXCHANGED:
				if (msg.obj != null) {
					Toast.makeText(GoodsOfferDialogActivity.this,
							"亲，该单已交易，勿多次确认", Toast.LENGTH_SHORT).show();
				}
				break;
			case SUBMIT_PRICE_GREAT_THEN_7_DAYS:
				if (msg.obj != null) {
					Toast.makeText(GoodsOfferDialogActivity.this,
							"您的相应时间超过7天，请重新发布信息!", Toast.LENGTH_SHORT).show();
					// On this reply the caller still gets RESULT_OK and the undo count is lowered,
					// the same as on success, but no receipt screen is opened.
					setResult(RESULT_OK);
					// The updated undo map from CommonUtils.decreaseUndoCountByKey is stored back,
					// keyed "CargoCount" for cargo and "CarFindCount" for vehicles.
					application
							.setUndoMap(CommonUtils.decreaseUndoCountByKey(
									application.getUndoMap(), isGoods ? "CargoCount"
											: "CarFindCount"));
					finish();// 返回管理页面
				}
				break;
			case SUBMIT_PRICE_DATA:
				if (msg.obj != null) {
					Toast.makeText(GoodsOfferDialogActivity.this,
							"交易单提交成功!", Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					// Same undo count update as the over-7-days case, followed by opening
					// OrderGoodsActivity before this screen closes.
					application
							.setUndoMap(CommonUtils.decreaseUndoCountByKey(
									application.getUndoMap(), isGoods ? "CargoCount"
											: "CarFindCount"));
					startActivity(new Intent(GoodsOfferDialogActivity.this,
							OrderGoodsActivity.class));// 跳转到交易单
					finish();// 返回管理页面
				}
				break;
			// A relogin reply opens the login screen but leaves this activity open underneath.
			case 4001:
				// 需要重新登录
				Intent i = new Intent();
				i.setClass(GoodsOfferDialogActivity.this, UserLoginActivity.class);
				startActivity(i);
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, and setFeatureInt after it, for
		// the custom title layout to apply.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(R.layout.goods_trans_to_deal);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_style_back);
		backBtn = (Button) this.findViewById(R.id.backBtn);
		titleTV = (TextView) findViewById(R.id.titleTV);
		titleTV.setText("填写交易单");
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GoodsOfferDialogActivity.this.finish();
			}
		});
		application = (GlobalApplication) getApplication();
		// Database helper named by the application; used for the address suggestions and to cache
		// the entered addresses on submit.
		dao = new DaoSQL(application.getSqliteDBname(), 1);
		partyId = application.getPartyId();
		name = application.getUserPhoneNum();

		Bundle bundle = getIntent().getExtras();
		// initData and the submit checks read only the lists that match isGoods, so callers must
		// supply that pair together with the flag.
		if (bundle != null) {
			isGoods = bundle.getBoolean("isGoods");
			baseInfoListPos = bundle.getInt("baseInfoListPos");
			offerListPos = getIntent().getExtras().getInt("offerListPos");
			if (isGoods) {
				goodsOfferList = (List<GoodsResourceOfferInfoBean>) getIntent()
						.getExtras().getSerializable("goodsOfferList");
				goodsBaseInfoList = (List<GoodsInfoBean>) getIntent().getExtras()
						.getSerializable("goodsBaseInfoList");
			} else {
				transOfferList = (List<CarsSwapOfferInfoBean>) getIntent()
						.getExtras().getSerializable("transOfferList");
				transBaseInfoList = (List<CarsSwapInfoBean>) getIntent()
						.getExtras().getSerializable("transBaseInfoList");
			}
		}
		// Order matters: findView must run first because initAddrAutoTV, initData and setLis all
		// use the views it looks up, and createDig must run before any submit can show the dialog.
		findView();
		initAddrAutoTV();
		initData(isGoods);
		createDig();
		setLis();
	}

	/**
	 * Dialog shown by submit and dismissed by each handler message; the back key can cancel it but
	 * a touch outside cannot.
	 */
	public void createDig() {
		dig = new ProgressDialog(this);
		dig.setMessage("交易单提交中...");
		dig.setCancelable(true);
		dig.setCanceledOnTouchOutside(false);
	}

	/**
	 * One adapter instance serves both address fields, built with the same type code 3 that submit
	 * uses when caching both addresses.
	 */
	public void initAddrAutoTV() {
		AutoCompleteTvAdp adp = new AutoCompleteTvAdp(this, dao, 3);
		receiverAddrET.setAdapter(adp);
		addgoodsAddrET.setAdapter(adp);
	}

	/**
	 * 找到UI
	 */
	private void findView() {
		feeTV = (TextView) findViewById(R.id.feeTV);
		insureFeeTV = (TextView) findViewById(R.id.insureFeeTV);

		/** 成交价格框 */
		bidingET = (EditText) findViewById(R.id.feeET);

		/** 装货地址 */
		addgoodsAddrET = (AutoCompleteTextView) findViewById(R.id.addgoodsAddrTV);

		/** 收货人 联系电话 */
		thirdInfoLL = (LinearLayout) findViewById(R.id.thirdInfoLL);
		receiverNameET = (EditText) findViewById(R.id.receiverNameET);
		receiverTelET = (EditText) findViewById(R.id.receiverTelET);
		receiverIV = (ImageView) findViewById(R.id.receiverIV);
		/** 收货地址 */
		receiverAddrET = (AutoCompleteTextView) findViewById(R.id.reveiverAddrTV);

		/** 货物信息 */
		goodsInfoTV = (TextView) findViewById(R.id.goodsInfoTV);

		/** 起运地-目的地 */
		fromToTV = (TextView) findViewById(R.id.fromToTV);

		giverNameTV = (TextView) findViewById(R.id.giverNameTV);
		giverTelTV = (TextView) findViewById(R.id.giverTelTV);

		timeMemoLL = (LinearLayout) findViewById(R.id.timeMemoLL);
		sendDateET = (EditText) findViewById(R.id.goDateET);
		arriveDateET = (EditText) findViewById(R.id.arriveDateET);

		dateIV1 = (ImageView) findViewById(R.id.dateIV1);
		dateIV2 = (ImageView) findViewById(R.id.dateIV2);

		// The receiver picker uses request code 2006, which onActivityResult handles by filling
		// the receiver name and phone.
		receiverIV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent();
				i.putExtra("requestCode", 2006);
				i.setClass(GoodsOfferDialogActivity.this, SelectLVActivity.class);
				GoodsOfferDialogActivity.this.startActivityForResult(i, 2006);
			}
		});

		button_input_sure = (Button) findViewById(R.id.submitBtn);
		// Checks stop at the first failure, focus that field and show a toast; submit runs only
		// when every check passes.
		button_input_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Receiver and date checks apply only to cargo, because initData hides those rows
				// for vehicle deals.
				if (isGoods) {
					// 如果为出货单判断收货人,收货电话
					if (receiverNameET.getText().toString().trim().equals("")) {
						Toast.makeText(GoodsOfferDialogActivity.this,
								"请填写收货人", Toast.LENGTH_SHORT).show();
						receiverNameET.requestFocus();
						return;
					}
					// The phone format rule is whatever Validation.isMobileNO accepts; the text is
					// passed untrimmed.
					if (!Validation.isMobileNO(receiverTelET.getText()
							.toString())) {
						Toast.makeText(GoodsOfferDialogActivity.this,
								"收货人手机号格式错误", Toast.LENGTH_SHORT).show();
						receiverTelET.requestFocus();
						return;
					}
					// 装货地址须完善到区县，不能与起运地相同
					if (goodsBaseInfoList.get(baseInfoListPos).getStartAddress() != null&&goodsBaseInfoList.get(baseInfoListPos).getStartAddress()
							.equals(addgoodsAddrET.getText().toString())) {
						addgoodsAddrET.requestFocus();
						Toast.makeText(GoodsOfferDialogActivity.this,
								"装货地址完善到区县", Toast.LENGTH_SHORT).show();
						return;
					}
					// 起运时间不能为空
					if (sendDateET.getText().toString().equals("")) {
						sendDateET.requestFocus();
						Toast.makeText(GoodsOfferDialogActivity.this,
								"起运时间不能为空", Toast.LENGTH_SHORT).show();
						return;
					}
				} else {
					// 车源检验装货地址
					if (transBaseInfoList.get(baseInfoListPos).getStartAddress() != null&&transBaseInfoList
							.get(baseInfoListPos).getStartAddress()
							.equals(addgoodsAddrET.getText().toString())) {
						addgoodsAddrET.requestFocus();
						Toast.makeText(GoodsOfferDialogActivity.this,
								"装货地址完善到区县", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// 收货地址最少6个字
				if (receiverAddrET.getText().toString().length() <6) {
					receiverAddrET.requestFocus();
					Toast.makeText(GoodsOfferDialogActivity.this,
							"卸货地址太短，最少6个字", Toast.LENGTH_SHORT).show();
					return;
				}
				// 成交价不能为空且不能大于100万
				boolean priceInvalid;
				// Example: "" and "1000000.5" are refused, "1000000" is accepted, and "abc" throws
				// NumberFormatException, which is caught and counted as invalid.
				try {
					priceInvalid = bidingET.getText().toString().equals("")
							|| Double.parseDouble(bidingET.getText().toString()) > 1000000;
				} catch (NumberFormatException e) {
					priceInvalid = true;
				}
				if (priceInvalid) {
					bidingET.requestFocus();
					Toast.makeText(GoodsOfferDialogActivity.this,
							"成交价格大于100万或为空", Toast.LENGTH_SHORT).show();
					return;
				}
				// 最后提交
				submit();

			}
		});

	}

	private void setLis() {
		// Each date field and its icon open SelectLVActivity; the code given to
		// startActivityForResult, 2011 or 2012, is what onActivityResult uses to pick the field to
		// fill.
		sendDateET.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("requestCode", 2011);
				i.setClass(GoodsOfferDialogActivity.this, SelectLVActivity.class);
				GoodsOfferDialogActivity.this.startActivityForResult(i, 2011);
			}
		});
		dateIV1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("requestCode", 2011);
				i.setClass(GoodsOfferDialogActivity.this, SelectLVActivity.class);
				GoodsOfferDialogActivity.this.startActivityForResult(i, 2011);
			}
		});
		arriveDateET.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("requestCode", 2011);
				i.setClass(GoodsOfferDialogActivity.this, SelectLVActivity.class);
				GoodsOfferDialogActivity.this.startActivityForResult(i, 2012);
			}
		});
		dateIV2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("requestCode", 2012);
				i.setClass(GoodsOfferDialogActivity.this, SelectLVActivity.class);
				GoodsOfferDialogActivity.this.startActivityForResult(i, 2012);
			}
		});
	}

	/**
	 * 根据类型数据初始化数据和相应的UI
	 * 
	 * @param isGoods
	 */
	private void initData(boolean isGoods) {
		// Cargo branch; the else branch fills the same views from the vehicle lists.
		if (isGoods) {
			feeTV.setText(goodsOfferList.get(offerListPos).getBiddingPrice()
					+ "元");
			// A null insurance fee shows "无"; the value is still sent as insureFee by submit,
			// whatever it is.
			if (goodsOfferList.get(offerListPos).getInsureFee() == null) {
				insureFeeTV.setText("无");
			} else {
				insureFeeTV.setText(goodsOfferList.get(offerListPos)
						.getInsureFee()
						+ "元");
			}
			//以投标价为成交价的默认值
			bidingET.setText(goodsOfferList.get(offerListPos).getBiddingPrice());
			// The listing chosen by baseInfoListPos; its start and end addresses are set into the
			// address fields here, but the later setText calls replace them with the detail
			// addresses, or an empty string when a detail is null.
			GoodsInfoBean goodsInfoBean = goodsBaseInfoList.get(baseInfoListPos);
			/** 收货地址、装货地址 */
			receiverAddrET.setText(goodsInfoBean.getEndAddress());
			addgoodsAddrET.setText(goodsInfoBean.getStartAddress());

			// 认证状态提示
			if (goodsOfferList.get(offerListPos).getIsArgument() != null
					&& !goodsOfferList.get(offerListPos).getIsArgument()
							.equals("4")) {
				Toast.makeText(GoodsOfferDialogActivity.this,
						"该报价人未经过平台认证，建议您选择经过认证的会员成交!", Toast.LENGTH_SHORT)
						.show();
			}
			fromToTV.setText(goodsInfoBean.getStartAddress() + "——>"
					+ goodsInfoBean.getEndAddress());

			addgoodsAddrET
					.setText(goodsInfoBean.getStartAddressDetail() == null ? ""
							: goodsBaseInfoList.get(baseInfoListPos)
									.getStartAddressDetail());
			receiverAddrET
					.setText(goodsInfoBean.getEndAddressDetail() == null ? ""
							: goodsBaseInfoList.get(baseInfoListPos)
									.getEndAddressDetail());
			// Built from the cargo name plus optional parts: name "A", weight "20", volume ""
			// gives "A  20吨".
			String goodsInfo = "";
			goodsInfo += goodsInfoBean.getCargoName();
			if (goodsInfoBean.getWeight() != null
					&& !goodsInfoBean.getWeight().equals("")) {
				goodsInfo += "  " + goodsInfoBean.getWeight() + "吨";
			}
			if (goodsInfoBean.getVolume() != null
					&& !goodsInfoBean.getVolume().equals("")) {
				goodsInfo += "  " + goodsInfoBean.getVolume() + "方";
			}
			goodsInfoTV.setText(goodsInfo);
			// The null check on the list comes after the list was already used above, so it never
			// changes the outcome here.
			if (goodsOfferList != null
					&& goodsOfferList.get(offerListPos).getEntityName() != null) {
				giverNameTV
						.setText(goodsOfferList.get(offerListPos).getEntityName());
			}
			if (goodsOfferList != null
					&& goodsOfferList.get(offerListPos).getLinkTelephone() != null) {
				giverTelTV.setText(goodsOfferList.get(offerListPos)
						.getLinkTelephone());
			}

			// Filled only when the listing has a start time; otherwise the field stays empty and
			// the submit check asks for it.
			if (goodsInfoBean.getStartTime() != null
					&& !goodsInfoBean.getStartTime().equals("")) {
				sendDateET.setText(goodsInfoBean.getStartTime());// 起运时间
			}
			// Without a delivery date the arrival field defaults to what DateUtil.addDays2 returns
			// for the current date and 7.
			if (goodsInfoBean.getDeliveryDate() != null
					&& !goodsInfoBean.getDeliveryDate().equals("")) {
				arriveDateET.setText(goodsInfoBean.getDeliveryDate());// 期望到达时间
			} else {
				arriveDateET.setText(DateUtil.addDays2(new Date(), 7));// 期望到达时间
			}
		} else {
			// 将时间和收货人信息隐藏
			timeMemoLL.setVisibility(View.GONE);
			// Hidden rows mean receiver, phone and dates are neither checked nor sent for vehicle
			// deals.
			thirdInfoLL.setVisibility(View.GONE);
			// 费用、保险、竞价，装货地址、收货人,收货地址，详情数据，送车人姓名，送车人电话
			feeTV.setText(transOfferList.get(offerListPos).getBiddingPrice()
					+ "元");
			// Vehicles always show "无" for insurance, and submit sends no insureFee for them.
			insureFeeTV.setText("无");
			// 以投标价为成交价的默认值
			bidingET.setText(transOfferList.get(offerListPos).getBiddingPrice());
				
			/** 收货地址、装货地址 */
			receiverAddrET.setText(transBaseInfoList.get(baseInfoListPos)
					.getEndAddress());
			addgoodsAddrET.setText(transBaseInfoList.get(baseInfoListPos)
					.getStartAddress());

			// 认证状态提示
			if (transOfferList.get(offerListPos).getIsArgument() != null
					&& !transOfferList.get(offerListPos).getIsArgument()
							.equals("4")) {
				Toast.makeText(GoodsOfferDialogActivity.this,
						"该报价人未经过平台认证，建议您选择经过认证的会员成交!", Toast.LENGTH_SHORT)
						.show();
			}
			fromToTV.setText(transBaseInfoList.get(baseInfoListPos)
					.getStartAddress()
					+ "——>"
					+ transBaseInfoList.get(baseInfoListPos).getEndAddress());

			// As in the cargo branch, the detail addresses replace the plain addresses set just
			// above.
			addgoodsAddrET.setText(transBaseInfoList.get(baseInfoListPos)
					.getStartAddressDetail() == null ? "" : transBaseInfoList
					.get(baseInfoListPos).getStartAddressDetail());
			receiverAddrET.setText(transBaseInfoList.get(baseInfoListPos)
					.getEndAddressDetail() == null ? "" : transBaseInfoList
					.get(baseInfoListPos).getEndAddressDetail());
			// Example: cargoType null, weight "10", length "9.6" gives "载重：10吨,车长：9.6米"; with no
			// weight the length part keeps its leading comma, giving ",车长：9.6米".
			String goodsInfo = "";
			goodsInfo += transBaseInfoList.get(baseInfoListPos).getCargoType() == null ? ""
					: transBaseInfoList.get(baseInfoListPos).getCargoType();
			if (transBaseInfoList.get(baseInfoListPos).getCarWeight() != null
					&& !transBaseInfoList.get(baseInfoListPos).getCarWeight()
							.equals("")) {
				goodsInfo += "载重："
						+ transBaseInfoList.get(baseInfoListPos).getCarWeight()
						+ "吨";
			}
			if (transBaseInfoList.get(baseInfoListPos).getCarLong() != null
					&& !transBaseInfoList.get(baseInfoListPos).getCarLong()
							.equals("")) {
				goodsInfo += ",车长："
						+ transBaseInfoList.get(baseInfoListPos).getCarLong()
						+ "米";
			}
			goodsInfoTV.setText(goodsInfo);
			if (transOfferList != null
					&& transOfferList.get(offerListPos).getEntityName() != null) {
				giverNameTV.setText(transOfferList.get(offerListPos)
						.getEntityName());
			}
			if (transOfferList != null
					&& transOfferList.get(offerListPos).getLinkTelephone() != null) {
				giverTelTV.setText(transOfferList.get(offerListPos)
						.getLinkTelephone());
			}
		}
	}

	/**
	 * 提交
	 */
	private void submit() {
		// Shown before the worker starts; it closes when the handler receives one of the
		// recognised replies.
		dig.show();
		// 缓存确定信息
		dao.updateMemoInput(GoodsOfferDialogActivity.this, 1, new MemoInputBean(
				3, receiverAddrET.getText().toString()
						.trim()));
		// Both addresses are cached under type 3 before the request, so they are stored even when
		// the submission later fails.
		dao.updateMemoInput(GoodsOfferDialogActivity.this, 1, new MemoInputBean(
				3, addgoodsAddrET.getText()
						.toString().trim()));

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					if (isGoods == true) {
						// The cargo request sends the offer's ids, both party ids, the edited
						// price as respondPrice, the insurance fee, the receiver, both dates and
						// both addresses; isBargain is always "1".
						params.add(new BasicNameValuePair("cgdrbId",
								goodsOfferList.get(offerListPos).getCgdrbId()));
						params.add(new BasicNameValuePair("cgdrId",
								goodsOfferList.get(offerListPos).getCgdrId()));
						params.add(new BasicNameValuePair("carId",
								goodsOfferList.get(offerListPos).getCarId()));
						params.add(new BasicNameValuePair("cgiId",
								goodsOfferList.get(offerListPos).getCgiId()));
						params.add(new BasicNameValuePair("carOwnerPartyId",
								goodsOfferList.get(offerListPos).getCarOwnerPartyId()));
						params.add(new BasicNameValuePair("cargoOwnerPartyId",
								partyId));
						params.add(new BasicNameValuePair("isBargain", "1"));
						params.add(new BasicNameValuePair("respondPrice",
								bidingET.getText().toString()));
						params.add(new BasicNameValuePair("insureFee",
								goodsOfferList.get(offerListPos).getInsureFee()));
						params.add(new BasicNameValuePair("carPlateNumber",
								goodsOfferList.get(offerListPos)
										.getCarPlateNumber()));
						params.add(new BasicNameValuePair(
								"firstPartyTelephone", application
										.getUserPhoneNum()));
						params.add(new BasicNameValuePair("firstPartyLinkName",
								application.getPartyName()));
						params.add(new BasicNameValuePair("receiverTelephone",
								receiverTelET.getText().toString().trim()));
						params.add(new BasicNameValuePair("receiverLinkName",
								receiverNameET.getText().toString().trim()));
						params.add(new BasicNameValuePair("startTime",
								sendDateET.getText().toString()));
						params.add(new BasicNameValuePair("deliveryDate",
								arriveDateET.getText().toString()));
						params.add(new BasicNameValuePair("receiverAddress",
								receiverAddrET.getText().toString()));
						params.add(new BasicNameValuePair("stowageAddress",
								addgoodsAddrET.getText().toString()));
						params.add(new BasicNameValuePair("name", name));
						LogUtil.wzWebLog(TAG, GOODS_EXCHANGE_ACTION, params);
						String result = HttpUtil.postRequest(
								GOODS_EXCHANGE_ACTION, params);
						LogUtil.wzWebLog(TAG, GOODS_EXCHANGE_ACTION, result);
						// The reply must be JSON with a "msg" string; any other reply throws, and
						// the catch turns it into "sorry".
						JSONObject jsonObject = new JSONObject(result);
						resultString = jsonObject.getString("msg");
					} else {
						// The vehicle request sends the offer's ids and owner, the finder's party
						// id and the edited price; the unloading address goes out as
						// findCarAddress, and no receiver, date or insurance values are sent.
						params.add(new BasicNameValuePair("cfrbId",
								transOfferList.get(offerListPos).getCfrbId()));
						params.add(new BasicNameValuePair("cfiId",
								transOfferList.get(offerListPos).getCfiId()));
						params.add(new BasicNameValuePair("carId",
								transOfferList.get(offerListPos).getCarId()));
						params.add(new BasicNameValuePair("carOwnerPartyId",
								transOfferList.get(offerListPos).getCarOwnerPartyId()));
						params.add(new BasicNameValuePair("carFindPartyId",
								partyId));
						params.add(new BasicNameValuePair("isBargain", "1"));
						params.add(new BasicNameValuePair("respondPrice",
								bidingET.getText().toString()));
						params.add(new BasicNameValuePair("carPlateNumber",
								transOfferList.get(offerListPos)
										.getCarPlateNumber()));
						params.add(new BasicNameValuePair(
								"firstPartyTelephone", application
										.getUserPhoneNum()));
						params.add(new BasicNameValuePair("firstPartyLinkName",
								application.getPartyName()));
						params.add(new BasicNameValuePair("stowageAddress",
								addgoodsAddrET.getText().toString().trim()));
						params.add(new BasicNameValuePair("findCarAddress",
								receiverAddrET.getText().toString().trim()));
						params.add(new BasicNameValuePair("name", name));
						LogUtil.wzWebLog(TAG, TRANS_EXCHANGE_ACTION, params);
						String result = HttpUtil.postRequest(
								TRANS_EXCHANGE_ACTION, params);
						LogUtil.wzWebLog(TAG, TRANS_EXCHANGE_ACTION, result);
						JSONObject jsonObject = new JSONObject(result);
						resultString = jsonObject.getString("msg");
					}

				} catch (Exception e) {
					// Network, JSON and list errors all end here and map to the generic failure
					// message.
					e.printStackTrace();
					resultString = "sorry";
				} finally {
					// Only these six reply strings send a message to mUIHandler. Any other value
					// sends nothing, so the progress dialog is not dismissed by this path. When the
					// request or JSON parsing throws, resultString is set to "sorry" above.
					// Every message sets obj, which the handler checks before showing its toast.
					if (resultString != null && resultString.equals("ok")) {
						Message msg = mUIHandler
								.obtainMessage(SUBMIT_PRICE_DATA);
						msg.obj = resultString;
						msg.sendToTarget();
					} else if (resultString != null
							&& resultString.equals("sorry")) {
						Message msg = mUIHandler
								.obtainMessage(SUBMIT_PRICE_FAIL_DATA);
						msg.obj = resultString;
						msg.sendToTarget();
					} else if (resultString != null
							&& resultString.equals("relogin")) {
						// Routed to the handler's 4001 case, which opens the login screen.
						Message msg = mUIHandler.obtainMessage(4001);
						msg.obj = resultString;
						msg.sendToTarget();
					} else if (resultString != null
							&& resultString.equals("cancelByGiver")) {
						Message msg = mUIHandler
								.obtainMessage(SUBMIT_PREICE_CANCEL_BY_GIVER);
						msg.obj = resultString;
						msg.sendToTarget();
					} else if (resultString != null
							&& resultString.equals("outByGiver")) {
						Message msg = mUIHandler
								.obtainMessage(SUBMIT_PRICE_HAVE_EXCHANGED);
						msg.obj = resultString;
						msg.sendToTarget();
					} else if (resultString != null
							&& resultString.equals("extend7")) {
						Message msg = mUIHandler
								.obtainMessage(SUBMIT_PRICE_GREAT_THEN_7_DAYS);
						msg.obj = resultString;
						msg.sendToTarget();
					}
				}

			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cases match the request codes used in findView and setLis; results for any other code
		// are ignored, and data.getExtras() is expected to be present whenever data is.
		switch (requestCode) {
		case 2006:
			// 选择收货人
			if (data != null) {
				String linkName = data.getExtras().getString("linkName");
				String linkTel = data.getExtras().getString("linkTel");
				// The phone is set only together with a non-null name, and may itself be null.
				if (linkName != null) {
					receiverNameET.setText(linkName);
					receiverTelET.setText(linkTel);
				}
			}
			break;
		case 2011:
			// 起运时间
			if (data != null) {
				String item = data.getExtras().getString("item");
				// A null item leaves the current send date unchanged, so backing out of the picker
				// keeps the earlier value.
				if (item != null) {
					sendDateET.setText(item);
				}
			}
			break;
		case 2012:
			// 到达时间
			if (data != null) {
				String item = data.getExtras().getString("item");
				if (item != null) {
					arriveDateET.setText(item);
				}
			}
			break;
		}

	}

}
