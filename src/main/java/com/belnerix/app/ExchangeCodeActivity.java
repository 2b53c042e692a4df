/*
 * Lets the user view and submit an exchange code for the current party. onCreate fills the field
 * from baseUserParty. submitExchangeCode checks the code's length, shows the shared dialog and
 * posts the code and partyId from a worker thread. The reply comes back through mHandler as
 * message 100, which closes the dialog and, on success, stores the code, flags the change and
 * closes the screen.
 */
package com.belnerix.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.belnerix.app.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ExchangeCodeActivity extends BaseActivity {
	 /**
	  * Endpoint path appended to the shared server base URL.
	  */
	 private static String EDITPARTYEXCHANGECODE_URL =Constants.SERVER_PROJECT_URL+ "/member/loginkoperationcs/editPartyExchangeCode";

	EditText exchangeCodeEdt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchangecode);
		exchangeCodeEdt = (EditText) findViewById(R.id.exchangeCodeEdt);
		if (baseUserParty != null && baseUserParty.getExchangeCode() != null) {
			exchangeCodeEdt.setText(baseUserParty.getExchangeCode());
		}
	}

	public void submitExchangeCode(View view) {
		String exchangeCode = exchangeCodeEdt.getText().toString().trim();
		// Trimmed input shorter than four characters, such as "abc", is rejected before any
		// request is made.
		if (exchangeCode.length() < 4) {
			showTextBase("请输入正确的物流交换代码");
		} else {
			dialog.setMessage("正在提交...");
			dialog.show();
			Thread t = new Thread(new Runnable() {
				public void run() {
					String result = null;
					try {
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						// The code is read again from the field here rather than reusing
						// exchangeCode.
						params.add(new BasicNameValuePair("exchangeCode",exchangeCodeEdt.getText().toString().trim()));
						params.add(new BasicNameValuePair("partyId",baseUserParty.getPartyId()));
						
						Log.i("submitExchangeCode", "params:" + params);
						result = HttpUtil.postRequest(EDITPARTYEXCHANGECODE_URL, params);
						Log.i("submitExchangeCode", "result:" + result);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						Message msg = new Message();
						msg.obj = result;
						msg.what = 100;
						mHandler.sendMessage(msg);
					}
				}
			});
			t.start();

		}
	}

	/**
	 * The handler is built with the activity on the main thread, so handleMessage runs there and
	 * may update views.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100: {
				dialog.dismiss();
				if (msg.obj != null) {
					// Any reply containing "ok" counts as success.
					if (msg.obj.toString().contains("ok")) {
						baseApplication.setChange(true);//标识信息改变
						baseUserParty.setExchangeCode(exchangeCodeEdt.getText().toString().trim());
						showTextBase("设置成功!");
						finish();
					} else {
						showTextBase("验证失败,稍后再试!");
					}
				} else {
					// A null result means the request threw before returning.
					showTextBase("提交失败,稍后再试!");
				}
			}
				break;
			}
		}
	};
}
