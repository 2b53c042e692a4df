/*
 * Shows a help screen under a custom title bar, sets the bar's title text and closes the activity
 * when its back button is pressed.
 */
package com.belnerix.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class SettingHelpActivity extends Activity {

	private Button backBtn;   
	private TextView titleTV;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must come before setContentView, and setFeatureInt after it supplies the title
		// layout holding backBtn and titleTV.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_setting_help);
		
		getWindow().setFeatureInt(Window
				.FEATURE_CUSTOM_TITLE, R.layout.title_style_back);
		
		backBtn = (Button) findViewById(R.id.backBtn);
		titleTV = (TextView) findViewById(R.id.titleTV);
		titleTV.setText("帮助");

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
