/*
 * Lets a marketing user register an account for another mobile number. onCreate checks that the
 * signed-in phone number appears in the marketing_user_tel string resource and finishes the screen
 * when it does not. The submit button validates the number, shows a progress dialog, and posts it
 * on a worker thread in submitReg. The reply's msg field is mapped to a code, and mHandler turns
 * that code into a toast after dismissing the dialog.
 */
package com.belnerix.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belnerix.app.util.HttpUtil_push;
import com.belnerix.app.util.Validation;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFastReg extends Activity{
	private static final String TAG = "UserFastReg";
	
	private Button backBtn;
	private EditText mobileET;
	private Button submitBtn;
	
	private String action=Constants.SERVER_PROJECT_URL+"/account/accountmanageappcs/accountAddByAndPhone";
	
	private GlobalApplication gapp=null;
	
	private String name=null;
	/**
	 * Created anew on each submit and dismissed by mHandler for every reply code.
	 */
	ProgressDialog dig=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_reg_fast_channel);
		backBtn = (Button) findViewById(R.id.backBtn);
		mobileET = (EditText) findViewById(R.id.mobileET);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		gapp=(GlobalApplication)getApplication();
		
		name=gapp.getUserPhoneNum();
		// With no signed-in number, only a toast is shown and the screen stays open.
		if(name==null||name.equals("")){
			Toast.makeText(UserFastReg.this, "您还未登录", Toast.LENGTH_SHORT).show();
		}else{
			// The test is a substring match on the resource text, so any number contained in it
			// passes.
			if(!getResources().getString(R.string.marketing_user_tel).contains(name)){
				Toast.makeText(UserFastReg.this, "您不是"+getResources().getString(R.string.app_name)+"的市场人员，暂无法使用该功能", Toast.LENGTH_SHORT).show();
				// finish does not stop onCreate, so setLis still runs below.
				finish();
			}
		}
		setLis();
	}
	
	public void setLis() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Invalid numbers never reach the network and show no dialog.
				boolean isTel=Validation.isMobileNO(mobileET.getText().toString());
				if(!isTel){
					Toast.makeText(UserFastReg.this, "注册手机号格式错误", Toast.LENGTH_SHORT).show();
				}
				else{
					createDig();
					submitReg(mobileET.getText().toString());
				}
			}
		});
	}
	
	private void createDig(){
		dig=new ProgressDialog(this);
		dig.setCancelable(true);
		dig.setCanceledOnTouchOutside(false);
		dig.setMessage("注册中...");
		dig.show();
	}
	
	public void submitReg(final String tel){
		Thread t=new Thread(){
			public void run(){
				String ret=null;
				try {
					HttpUtil_push push=new HttpUtil_push(action,"utf-8");
					// The body is sent as a single form field built by concatenating the number.
					ret=push.post("phone="+tel);
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(ret!=null){
						try {
							JSONObject jo=new JSONObject(ret);
							// ok maps to 4000, reiteration to 4002 and relogin to 4001. Any other
							// msg, a missing msg or unparsable JSON maps to 4004, and a null reply
							// maps to 4999.
							if(jo.has("msg")){
								if(jo.getString("msg").equals("ok")){
									mHandler.sendEmptyMessage(4000);
								}else if(jo.getString("msg").equals("sorry")){
									mHandler.sendEmptyMessage(4004);
								}else if(jo.getString("msg").equals("relogin")){
									mHandler.sendEmptyMessage(4001);
								}
								else if(jo.getString("msg").equals("reiteration")){
									mHandler.sendEmptyMessage(4002);
								}else{
									mHandler.sendEmptyMessage(4004);
								}
							}else{
								mHandler.sendEmptyMessage(4004);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(4004);
						}
					}else{
						mHandler.sendEmptyMessage(4999);
					}
				}
			}
		};
		t.start();
	}
	
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg){
			if(dig!=null)
				dig.dismiss();
			switch(msg.what){
			case 4999:Toast.makeText(UserFastReg.this, "网络不给力", Toast.LENGTH_SHORT).show();break;
			// The toast reads the number from the text field at reply time, so it shows whatever
			// the field holds then.
			case 4000:Toast.makeText(UserFastReg.this, "恭喜，开通成功；账号："+mobileET.getText().toString()+"密码：123456", Toast.LENGTH_SHORT).show();break;
			case 4004:Toast.makeText(UserFastReg.this, "开通失败", Toast.LENGTH_SHORT).show();break;
			case 4002:Toast.makeText(UserFastReg.this, "账号存在，请直接登录", Toast.LENGTH_SHORT).show();break;
			case 4001:Toast.makeText(UserFastReg.this, "登录已失效，请重新登录", Toast.LENGTH_SHORT).show();break;
			}
		}
	};
}
