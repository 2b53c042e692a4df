package com.belnerix.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.belnerix.app.Constants;
import com.belnerix.app.GlobalApplication;
import com.belnerix.app.model.UserParty;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.MD5Util;
import com.belnerix.app.util.MobileState;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 使用保存的账号密码自动登录,完成后关闭服务
 */
public class UserLoginService extends Service
{
	private GlobalApplication gapp;
	private String LOGIN_SUBMIT_URL = Constants.SERVER_PROJECT_URL + "/account/accountmanageappcs/verification";
	SharedPreferences sp;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		gapp = (GlobalApplication) getApplication();
		sp = getSharedPreferences("userAccount", Context.MODE_PRIVATE);
		String sp_name = sp.getString("USER_NAME", null);
		String sp_password = sp.getString("USER_PWD", null);
		autoLogin(sp_name, sp_password);
		return super.onStartCommand(intent, flags, startId);
	}

	private void autoLogin(final String sp_name, final String sp_password)
	{
		Thread t = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("name", sp_name));
					params.add(new BasicNameValuePair("pwd", MD5Util.md5(sp_password)));
					params.add(new BasicNameValuePair("IMEI", MobileState.getIMEI(UserLoginService.this)));
					params.add(new BasicNameValuePair("clientType", "android"));
					LogUtil.wzLog_i("WelcomeActivity.class", "[autoLogin:name]" + sp_name);
					String result = HttpUtil.postRequest(LOGIN_SUBMIT_URL, params);
					LogUtil.wzLog_i("WelcomeActivity.class", "[autoLogin:result]" + result);
					SharedPreferences.Editor editor = sp.edit();
					if (result != null)
					{
						if (result.contains("msg"))
						{
							JSONObject jo = new JSONObject(result);
							String msg = jo.getString("msg");
							if (msg != null && msg.equals("ok"))
							{
								editor.putString("login_result_" + sp_name, result);
								UserParty userParty = JSON.parseObject(result, UserParty.class);
								gapp.setUserParty(userParty);
								editor.commit();
							}
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}finally{
					System.out.println("LoginService登录完毕");
					mHandler.sendEmptyMessage(100);
				}
			}
		});
		t.start();
	}

	private final Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 100:
				stopSelf();
				break;
			default:
				break;
			}
		}
	};
}
