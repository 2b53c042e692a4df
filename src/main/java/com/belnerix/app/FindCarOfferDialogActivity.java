/*
 * Shows a form for confirming one carrier's quote on a vehicle-finding request and posts the
 * confirmed deal to the server. onCreate reads two serializable lists and their positions from the
 * launching Intent. findView then fills the route and vehicle fields from carsswapInfo_list_offer
 * at pos_offer and the price from giveInfolist at pos, and wires the confirm button. The button
 * validates the inputs and calls submit_price, which saves both addresses locally and posts the
 * form on a background thread. That thread turns the reply's "msg" value into a message code, and
 * mUIHandler handles it on the main thread with a toast, a login screen, or a result and finish.
 */
package com.belnerix.app;

import android.app.Activity;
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
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.belnerix.app.adapter.AutoCompleteTvAdp;
import com.belnerix.app.model.CarsSwapInfoBean;
import com.belnerix.app.model.CarsSwapOfferInfoBean;
import com.belnerix.app.model.MemoInputBean;
import com.belnerix.app.sqlite.DaoSQL;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.Validation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 自定义的对话框，填写确认单，然后提交
 */
public class FindCarOfferDialogActivity extends Activity {

	/**
	 * Passed to LogUtil.wzWebLog so the request parameters and the raw reply are logged under this
	 * screen's name.
	 */
	private static final String TAG = "FindCarOfferDialogActivity";
	
	//返回
	private Button backBtn = null;
	private TextView titleTV = null;
	
	/**
	 * The quote being confirmed is giveInfolist.get(pos); its price, carrier ids and contact fill
	 * the form and the request.
	 */
	private List<CarsSwapOfferInfoBean>  giveInfolist; // 报价信息列表
	/**
	 * Indexed by pos_offer to get the request whose route, vehicle and date are shown.
	 */
	private List<CarsSwapInfoBean> carsswapInfo_list_offer;
	private int pos; // 点击的项
	private int pos_offer; // 点击的项
	
	private String partyId;
	private String name;
	
	private TextView text_from; // 发货地
	private TextView text_to; // 收货地
	private TextView text_carstype; // 车辆类型
	private TextView text_carslength; // 车辆长度
	private TextView text_carsweight; // 车辆载重
	private TextView giverInfoTV;
	private AutoCompleteTextView addgoodsAddrET; // 装货地址
	private TextView text_startdate; // 发货日期
	
	private EditText biddingET; // 成交报价
	private EditText linkET = null,telET = null;
	private AutoCompleteTextView receiverAddrET; // 卸货地址
	private Button button_input_sure;
	
	private ImageView telbookIV1;
	
	//用于存放结果
	private String resultString;
	/**
	 * Built once, when the class loads, from Constants.SERVER_PROJECT_URL.
	 */
	private static String SUBMITPRICEDATA_URL = Constants.SERVER_PROJECT_URL+"/car/carfindreceiptsbiddingcs/edit";
	
	private DaoSQL dao = null;
	
	/**
	 * Codes posted by submit_price; the relogin case uses the literal 4001 rather than a named
	 * constant.
	 */
	private static final int SUBMIT_PRICE_DATA = 1;
	private static final int SUBMIT_PRICE_FAIL_DATA = 2;
	private static final int SUBMIT_PREICE_CANCEL_BY_GIVER = 3;
	private static final int SUBMIT_PRICE_HAVE_EXCHANGED = 4;
	
	
	private GlobalApplication application;
	
	
	
	/**
	 * Each case acts only when msg.obj is non-null, and submit_price always sets obj to the reply
	 * string before sending.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case SUBMIT_PRICE_DATA:
				if(msg.obj != null) {
					Toast.makeText(FindCarOfferDialogActivity.this, "交易成功!", Toast.LENGTH_SHORT).show();	
					//提交报价成功后，通知上一级调用程序，退回该条信息，并刷新
					setResult(-1);
					// Lowers the pending "CarFindCount" by one unless it is already zero, e.g. 3
					// becomes 2 and 0 stays 0.
					HashMap<String,Integer> udMap = application.getUndoMap();
					if(udMap !=null && udMap.get("CarFindCount") > 0){
						udMap.put("CarFindCount", udMap.get("CarFindCount")-1);
					}
					application.setUndoMap(udMap);
					finish();
				}
				break;
	
			case SUBMIT_PRICE_FAIL_DATA:
				if(msg.obj != null) {
					Toast.makeText(FindCarOfferDialogActivity.this, "交易失败，请重试!", Toast.LENGTH_SHORT).show();	
				}
				break;
			
			// Sent when the server replies "relogin"; it opens the login screen but leaves this
			// screen open.
			case 4001:
				Intent i = new Intent();
				i.setClass(FindCarOfferDialogActivity.this, UserLoginActivity.class);
				startActivity(i);
				break;	
				
			case SUBMIT_PREICE_CANCEL_BY_GIVER:
				if(msg.obj != null) {
					Toast.makeText(FindCarOfferDialogActivity.this, "报价人取消报价，确认失败", Toast.LENGTH_SHORT).show();	
				}
				break;
				
			case SUBMIT_PRICE_HAVE_EXCHANGED:
				if(msg.obj != null) {
					Toast.makeText(FindCarOfferDialogActivity.this, "亲，该单已交易，勿多次确认", Toast.LENGTH_SHORT).show();	
				}
				break;
				
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView, and its layout can only be set
		// after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.dialog_input_price_cars);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_style_back);
		//找到控件
		backBtn = (Button)findViewById(R.id.backBtn);
		titleTV = (TextView)findViewById(R.id.titleTV);
		titleTV.setText("填写交易单");

		backBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				//结束当前活动
				FindCarOfferDialogActivity.this.finish();
			}});
		
		
		application = (GlobalApplication) this.getApplication();
		
		dao = new DaoSQL(application.getSqliteDBname(), 1);
		
		partyId = application.getPartyId();
		System.out.println("----partyId----"+partyId);
		
		name = application.getUserPhoneNum();
		
		// The extras must hold "pos", "list", "carsswapInfo_list_offer" and "pos_offer"; the two
		// positions index the two lists.
		pos = getIntent().getExtras().getInt("pos");
		//定义报价信息列表，接收其它页面传递过来的列表对象
		giveInfolist = (List<CarsSwapOfferInfoBean>) getIntent().getExtras().getSerializable("list");
		carsswapInfo_list_offer = (List<CarsSwapInfoBean>) getIntent().getExtras().getSerializable("carsswapInfo_list_offer");
		pos_offer = getIntent().getExtras().getInt("pos_offer");
		
		// findView assigns telET and linkET, so it must run before initPuberInfo fills them.
		findView();
		
		initPuberInfo();
		
	}
	
    @Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void findView() {
		telET = (EditText)findViewById(R.id.telET);
		linkET = (EditText)findViewById(R.id.linkET);
		telbookIV1 = (ImageView)findViewById(R.id.telbookIV1);
		telbookIV1.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				Intent i = new Intent();
				// Request code 2005 is both put in the extra and passed to startActivityForResult;
				// onActivityResult looks for the same value.
				i.putExtra("requestCode", 2005);
				i.setClass(FindCarOfferDialogActivity.this, SelectLVActivity.class);
				startActivityForResult(i, 2005);
			}});
		
		text_from = (TextView) findViewById(R.id.text_fromID);
		text_to = (TextView) findViewById(R.id.text_toID);
		text_carstype = (TextView) findViewById(R.id.text_carstypeID);
		text_carslength = (TextView) findViewById(R.id.text_carslengthID);
		text_carsweight = (TextView) findViewById(R.id.text_carsweightID);

		receiverAddrET = (AutoCompleteTextView) findViewById(R.id.reveiverAddrTV);
		addgoodsAddrET = (AutoCompleteTextView) findViewById(R.id.addgoodsAddrTV);
		text_startdate = (TextView) findViewById(R.id.text_startdateID);

		text_from.setText(carsswapInfo_list_offer.get(pos_offer).getStartAddress());
		text_to.setText(carsswapInfo_list_offer.get(pos_offer).getEndAddress());

		// These two address values are replaced further down by the detailed addresses, or by ""
		// when there is none, so the detail is what the user finally sees.
		addgoodsAddrET.setText(carsswapInfo_list_offer.get(pos_offer)
				.getStartAddress());
		receiverAddrET.setText(carsswapInfo_list_offer.get(pos_offer)
				.getEndAddress());
		text_carstype.setText(carsswapInfo_list_offer.get(pos_offer).getCarType());
		text_carslength.setText(carsswapInfo_list_offer.get(pos_offer).getCarLong()+"米");
		
		// Joins the weight in 吨 and the volume in 方, skipping each when it is null, "" or "0";
		// weight "10" with volume "0" gives "10吨", and weight "" with volume "30" gives " 30方".
		String weightInfo = "";
		if(carsswapInfo_list_offer.get(pos_offer).getCarWeight() != null
				&& !carsswapInfo_list_offer.get(pos_offer).getCarWeight().equals("")
				&& !carsswapInfo_list_offer.get(pos_offer).getCarWeight().equals("0")) {
			weightInfo += carsswapInfo_list_offer.get(pos_offer).getCarWeight()+"吨";
		}
		if(carsswapInfo_list_offer.get(pos_offer).getCarVolume() != null
				&& !carsswapInfo_list_offer.get(pos_offer).getCarVolume().equals("")
				&& !carsswapInfo_list_offer.get(pos_offer).getCarVolume().equals("0")) {
			weightInfo += " "+carsswapInfo_list_offer.get(pos_offer).getCarVolume()+"方";
		}
		text_carsweight.setText(weightInfo);
		
		text_startdate.setText(carsswapInfo_list_offer.get(pos_offer)
				.getOpertime());
		addgoodsAddrET.setText((carsswapInfo_list_offer.get(pos_offer)
				.getStartAddressDetail())==null?"":(carsswapInfo_list_offer.get(pos_offer)
				.getStartAddressDetail()));
		receiverAddrET.setText((carsswapInfo_list_offer.get(pos_offer)
				.getEndAddressDetail())==null?"":(carsswapInfo_list_offer.get(pos_offer)
				.getEndAddressDetail()));

			biddingET = (EditText) findViewById(R.id.edit_input_ID);
			biddingET.setText(giveInfolist.get(pos).getBiddingPrice());
			// The warning shows only when isArgument is present and is not "4"; a null value shows
			// nothing.
			if(giveInfolist.get(pos).getIsArgument() != null && !giveInfolist.get(pos).getIsArgument().equals("4")) {
				Toast.makeText(this, "该报价人未经过平台认证，建议您选择认证过的会员交易!", Toast.LENGTH_SHORT).show();
			}
		button_input_sure = (Button) findViewById(R.id.button_input_sure_ID);
		button_input_sure.setOnClickListener(new OnClickListener() {
			// 该事件是对确认报价按钮的监听
			@Override
			public void onClick(View v) {
				
				// Checks run in order and the first failure shows a toast and stops: empty contact
				// name or phone, invalid mobile number, unchanged loading address, unloading
				// address under 6 characters, then an empty or out-of-range price.
				if(linkET.getText().toString().trim().equals("")
						||telET.getText().toString().trim().equals("")) {

					Toast.makeText(FindCarOfferDialogActivity.this, "所填内容不能为空!", Toast.LENGTH_SHORT).show();
				} else if(!telET.getText().toString().trim().equals("") && !Validation.isMobileNO(telET.getText().toString().trim())) {
					Toast.makeText(FindCarOfferDialogActivity.this, "请输入正确的手机号码!", Toast.LENGTH_SHORT).show();
				} else if(carsswapInfo_list_offer.get(pos_offer).getStartAddress() != null && carsswapInfo_list_offer.get(pos_offer)
						.getStartAddress().equals(addgoodsAddrET.getText().toString())) {
					addgoodsAddrET.requestFocus();
					Toast.makeText(FindCarOfferDialogActivity.this, "装货地址请完善到区县", Toast.LENGTH_SHORT).show();						
				} else if(receiverAddrET.getText().toString().length()<6) {
					Toast.makeText(FindCarOfferDialogActivity.this, "卸货地址太短，最少6个字", Toast.LENGTH_SHORT).show();
				} else if(biddingET.getText().toString().equals("")
						|| isPriceOverLimit(biddingET.getText().toString()) ) {
					biddingET.requestFocus();
					Toast.makeText(FindCarOfferDialogActivity.this, "成交价格大于100万或为空", Toast.LENGTH_SHORT).show();						
				} else {
					submit_price(pos);
				}
			}
		});
		
		//初始化报价人信息
		initGiverInfo();
		//初始化地址自动匹配
		initAddrAutoTV();
	}
	
	/**
	 * 初始化收货地址自动匹配列表
	 */
	public void initAddrAutoTV() {
		
		// Type 3 matches the MemoInputBean type under which submit_price stores addresses, so
		// suggestions draw on those saved entries.
		AutoCompleteTvAdp adp = new AutoCompleteTvAdp(FindCarOfferDialogActivity.this, dao, 3);
		receiverAddrET.setAdapter(adp);
	}
	
	/**
	 * 初始化报价人信息
	 */
	public void initGiverInfo() {
		
		//报价人信息
		giverInfoTV = (TextView)findViewById(R.id.giverInfoTV);
		
		// Joins the entity name and the telephone with one space only when both exist; if both are
		// null the label keeps its layout text.
		String linkInfo = "";
		
		if(giveInfolist != null ) {
			if(giveInfolist.get(pos).getEntityName() !=null) {
				linkInfo += giveInfolist.get(pos).getEntityName();
			}
		}
		if(giveInfolist != null ) {
			if(giveInfolist.get(pos).getLinkTelephone() !=null) {
				if(!linkInfo.equals("")) {
					linkInfo += " ";
				}
				linkInfo += giveInfolist.get(pos).getLinkTelephone();
			}
		}
		
		if(!linkInfo.equals("")) {
			giverInfoTV.setText(linkInfo);
		}
	}

	/**
	 * Unparseable text also counts as over the limit, so the confirm check rejects it the same
	 * way: "1000000" passes, while "1000000.5" and "abc" are rejected.
	 */
	private boolean isPriceOverLimit(String price) {
		try {
			return Double.parseDouble(price) > 1000000;
		} catch (NumberFormatException e) {
			return true;
		}
	}

	//初始化所关联联系人的信息
	private void initPuberInfo() {
		
		// Fills the contact fields only with non-empty values, so blank account data leaves the
		// fields as they are.
		if(application.getUserPhoneNum()!=null && !application.getUserPhoneNum().equals("")) {
			telET.setText(application.getUserPhoneNum());
		}
		
		if(application.getPartyName()!=null && !application.getPartyName().equals("")) {
			linkET.setText(application.getPartyName());
		}
	}
	 
	///////////////////////////以下是网络访问///////////////////////////
	/**
	 * 提交最终报价
	 */
	private void submit_price(final int pos) {
		//路途信息入库
		dao.updateMemoInput(FindCarOfferDialogActivity.this, 1, new MemoInputBean(3, receiverAddrET.getText().toString().trim()));

		//路途信息入库
		dao.updateMemoInput(FindCarOfferDialogActivity.this, 1, new MemoInputBean(3, addgoodsAddrET.getText().toString().trim()));

		
		// The request runs off the main thread; results return only through mUIHandler, which
		// updates the UI on the main thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					// Carrier, request and quote ids come from the selected quote, isBargain is
					// always "1", and respondPrice is the price field's untrimmed text.
					params.add( new BasicNameValuePair("cfrbId", giveInfolist.get(pos).getCfrbId()) );
					params.add( new BasicNameValuePair("cfiId", giveInfolist.get(pos).getCfiId()));
					params.add( new BasicNameValuePair("carId", giveInfolist.get(pos).getCarId()));
					params.add( new BasicNameValuePair("carOwnerPartyId", giveInfolist.get(pos).getCarOwnerPartyId()));
					params.add( new BasicNameValuePair("carFindPartyId", partyId));
					params.add( new BasicNameValuePair("isBargain", "1"));
					params.add( new BasicNameValuePair("respondPrice", biddingET.getText().toString()));
					params.add( new BasicNameValuePair("carPlateNumber", giveInfolist.get(pos).getCarPlateNumber())); 
					params.add( new BasicNameValuePair("name", name)); 
					params.add( new BasicNameValuePair("firstPartyTelephone", telET.getText().toString().trim()));
					params.add( new BasicNameValuePair("firstPartyLinkName", linkET.getText().toString().trim()));
					params.add( new BasicNameValuePair("findCarAddress", receiverAddrET.getText().toString().trim()));
					params.add( new BasicNameValuePair("stowageAddress", addgoodsAddrET.getText().toString().trim()));
										
					LogUtil.wzWebLog( TAG,SUBMITPRICEDATA_URL, params);			
					String result = HttpUtil.postRequest(SUBMITPRICEDATA_URL, params);
					LogUtil.wzWebLog( TAG,SUBMITPRICEDATA_URL, result);
					JSONObject jsonObject = new JSONObject(result);
					// resultString is a field written by this thread; any failure, such as no
					// connection, bad JSON or a missing "msg", sets it to "sorry".
					resultString = jsonObject.getString("msg");
				} catch (Exception e) {
					e.printStackTrace();
					resultString = "sorry";
				} finally {
					//当得到返回OK时候,发送msg
					if(resultString != null &&resultString.equals("ok")){
						Message msg = mUIHandler.obtainMessage(SUBMIT_PRICE_DATA);
						//跟Handler绑定
						msg.obj = resultString;
						//在按钮单击任务结束后，发送一个处理的信息到队列中
						msg.sendToTarget();
					} else if(resultString != null &&resultString.equals("sorry")){
						Message msg = mUIHandler.obtainMessage(SUBMIT_PRICE_FAIL_DATA);
						//跟Handler绑定
						msg.obj = resultString;
						//在按钮单击任务结束后，发送一个处理的信息到队列中
						msg.sendToTarget();
					} else if(resultString != null && resultString.equals("relogin")){
						Message msg = mUIHandler.obtainMessage(4001);
						//跟Handler绑定
						msg.obj = resultString;
						//在按钮单击任务结束后，发送一个处理的信息到队列中
						msg.sendToTarget();
					} else if(resultString != null &&resultString.equals("cancelByGiver")){
						Message msg = mUIHandler.obtainMessage(SUBMIT_PREICE_CANCEL_BY_GIVER);
						//跟Handler绑定
						msg.obj = resultString;
						//在按钮单击任务结束后，发送一个处理的信息到队列中
						msg.sendToTarget();
					} else if(resultString != null &&resultString.equals("outByGiver")){
						Message msg = mUIHandler.obtainMessage(SUBMIT_PRICE_HAVE_EXCHANGED);
						//跟Handler绑定
						msg.obj = resultString;
						//在按钮单击任务结束后，发送一个处理的信息到队列中
						msg.sendToTarget();
					}
				}
			}
		}).start();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply for request 2005 is handled; the phone is replaced together with
		// the name only when a name came back.
		if(resultCode == RESULT_OK){
			switch(requestCode){
			case 2005:
				if(data != null){
					String linkName = data.getExtras().getString("linkName");
					String linkTel = data.getExtras().getString("linkTel");
					
					if(linkName != null) {
											
						linkET.setText(linkName);
						telET.setText(linkTel);
					}
				}
				break;
			}
		}	
	}
	
}
