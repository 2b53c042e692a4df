/*
 * Shows the contact-us screen under a custom title bar whose back button finishes the activity;
 * tapping the phone text opens the dialer with the service number filled in.
 */
package com.belnerix.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * 首页--设置--关于我们
 */
public class SettingAboutActivity extends Activity {
	private TextView telTV;
	private TextView titleTV;//标题文字
	private Button backBtn;//标题栏返回按钮
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, and its layout can
		// be set only afterwards.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_setting_about);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_style_back);
		//返回按钮
		backBtn= (Button)findViewById(R.id.backBtn);
		//标题
		titleTV=(TextView) findViewById(R.id.titleTV);
		titleTV.setText("联系我们");
		//返回事件
		backBtn.setOnClickListener(new View.OnClickListener() {					

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		telTV = (TextView)findViewById(R.id.telTV);
		telTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to press call.
				Intent phoneIntent = new Intent("android.intent.action.DIAL", 
						Uri.parse("tel:"+Constants.getServicePhone()));     
				//启动  
				startActivity(phoneIntent);
			}
		});
		
	}
}
