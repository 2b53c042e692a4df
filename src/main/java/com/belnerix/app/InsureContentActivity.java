/*
 * Shows a static text page under a custom title bar whose back button closes the activity.
 */
package com.belnerix.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class InsureContentActivity extends Activity {
	
	private Button backBtn = null;
	private TextView titleTV = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initTitle must run before the listener is attached, because it binds backBtn and must
		// request the custom title before setting the content.
		initTitle();
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InsureContentActivity.this.finish();
			}
		});

	}
	public void initTitle(){
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_insure_memo);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_style_back);
		backBtn = (Button) findViewById(R.id.backBtn);
		titleTV = (TextView)findViewById(R.id.titleTV);
		// The title text set here replaces whatever the title layout shows by default.
		titleTV.setText("用户注册协议");
	}
	


}
