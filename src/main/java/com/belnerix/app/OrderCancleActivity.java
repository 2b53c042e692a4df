/*
 * Shows a cargo order's details and sends a request to cancel it, with a reason picked from a
 * spinner and free-text content. onCreate reads the serialized order and an int "type" from the
 * intent, binds the views, fills the spinner from one of two string arrays and writes the order
 * fields. cancleOrder shows a progress dialog and posts the request on a worker thread. The worker
 * always hands its result to mHandler on the main thread, which closes the dialog, shows a toast
 * and finishes the activity on success.
 */
package com.belnerix.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belnerix.app.model.CargoOrder;
import com.belnerix.app.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class OrderCancleActivity extends Activity {
	public TextView stateInfoTV;
	public TextView exchangePersonLab;
	public TextView goodsInfoLab;
	public TextView contentTV;
	public TextView feeTV ;
	public TextView fromToTV;
	public TextView dateTV;
	public TextView billIdTV;
	public Button sureBtn;
	private CargoOrder cargoOrder;

	private ProgressDialog dialog;

	private GlobalApplication application;
	private Spinner spinner;
	private EditText cancleContentEdt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_cancle);
		cargoOrder = (CargoOrder)getIntent().getSerializableExtra("order");
		
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在提交..");
		application = (GlobalApplication) getApplication();
		findView();
		// getInt returns 0 when the key is absent, so a missing "type" picks the goods reasons;
		// any nonzero value picks the car reasons.
		int type = getIntent().getExtras().getInt("type");
		if(type == 0){
			@SuppressWarnings("deprecation")
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
					this, R.array.order_canlce_goods, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	
			spinner.setAdapter(adapter);
		}else{
			@SuppressWarnings("deprecation")
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
					this, R.array.order_canlce_car, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	
			spinner.setAdapter(adapter);
		}
		setInfo(cargoOrder);
	}
	private void findView() {
		contentTV = (TextView) findViewById(R.id.goodsInfoTV);
		feeTV = (TextView) findViewById(R.id.feeTV);
		fromToTV = (TextView) findViewById(R.id.fromToTV);
		dateTV = (TextView) findViewById(R.id.dateTV);
		billIdTV = (TextView) findViewById(R.id.orderIDTV);
		spinner = (Spinner)findViewById(R.id.cancleSpinner);
		cancleContentEdt = (EditText) findViewById(R.id.cancleContentEdt);
	}
	/**
	 * The fee view first gets the raw price text and is overwritten only when both parses succeed,
	 * e.g. price "100" and insurance "5.5" display "105.5". If either parse throws, the exception
	 * is caught before setText, so the raw price stays.
	 */
	private void setInfo(CargoOrder cargoOrder) {
		contentTV.setText(cargoOrder.getCargoName());
		feeTV.setText(cargoOrder.getPrice() + "");
		billIdTV.setText(cargoOrder.getBillId());
		// Show price plus insurance fee when an insurance fee is present
		if(cargoOrder.getInsureFee() != null && !cargoOrder.getInsureFee().equals("")){
			float feeSum = 0 ;
			try {
					feeSum += Float.parseFloat(cargoOrder.getPrice());
					feeSum += Float.parseFloat(cargoOrder.getInsureFee());
					feeTV.setText(feeSum + "");
			} catch (Exception e) {
					e.printStackTrace();
			}
		}
		dateTV.setText(cargoOrder.getCreateTime());
		fromToTV.setText(cargoOrder.getStartAddress() + "-->"
				+ cargoOrder.getEndAddress());
	}
	public void cancleOrder(View view){
		dialog.show();
		// The worker reads the spinner selection, the trimmed content and the application's party
		// id and type, then posts them as form pairs.
		Thread t = new Thread(new Runnable() {
			public void run() {
				String result = null;
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("billId", cargoOrder.getBillId()));
					params.add(new BasicNameValuePair("partyId", application.getPartyId()));
					params.add(new BasicNameValuePair("partyType", application.getPartyType())); 
					params.add(new BasicNameValuePair("title", spinner.getSelectedItem().toString()));
					params.add(new BasicNameValuePair("content", cancleContentEdt.getText().toString().trim()));
					result = HttpUtil.postRequest(CANCLEORDERURL,params);
				} catch (Exception e) {
					e.printStackTrace();
				}finally {
					Message msg = new Message();
					msg.what = 100;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			}
		});
		t.start();
	}
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread, where the dialog and toasts may be touched.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:
				dialog.dismiss();
				if(msg.obj != null){
					// Any response containing the substring "ok" counts as success; otherwise the
					// activity stays open for another try.
					if(msg.obj.toString().contains("ok")){
						showText("取消成功");
						OrderCancleActivity.this.finish();
					}else{
						showText("取消失败,稍后再试!");
					}
				}else{
					showText("取消失败,稍后再试!");
				}
				break;
			}
		};
	};
	private void showText(String text){
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
	public void back(View view){
		finish();
	}
	/**
	 * Cancellation endpoint, relative to the shared server base URL.
	 */
	private static final String CANCLEORDERURL = Constants.SERVER_PROJECT_URL + "/transaction/tradingbillscargocs/closeOrderByBillId";
}
