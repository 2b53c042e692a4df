/*
 * Share screen that shows the app's short download URL as text and offers ways to share it. The
 * first row opens ShowBigimgActivity in QR-code mode with the URL as fallback content. The third
 * row opens the SMS composer prefilled with a promotional message containing the app name and the
 * URL.
 */
package com.belnerix.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 分享app
 */
public class ShareappActivity extends Activity {

	private Button backBtn;
	private TextView titleTV;
	private RelativeLayout wayid1, wayid2, wayid3;
	private TextView urlTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_shareapp);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_style_back);

		backBtn = (Button) findViewById(R.id.backBtn);
		titleTV = (TextView) findViewById(R.id.titleTV);
		titleTV.setText("分享");
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		wayid1 = (RelativeLayout) findViewById(R.id.wayid1);
		wayid2 = (RelativeLayout) findViewById(R.id.wayid2);
		wayid3 = (RelativeLayout) findViewById(R.id.wayid3);
		urlTV = (TextView) findViewById(R.id.urlTV);
		urlTV.setText(Constants.APP_SHORT_URL);

		wayid1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				// is2Code makes ShowBigimgActivity hide the image view and fetch QR content from
				// the server. codeInfo is what it encodes if that fetch fails.
				i.putExtra("is2Code", true);
				i.putExtra("codeInfo", Constants.APP_SHORT_URL);
				i.putExtra("title", getResources().getString(R.string.app_name) + "二维码");
				i.putExtra("remindInfo", "扫一扫，下载" + getResources().getString(R.string.app_name));
				i.setClass(ShareappActivity.this, ShowBigimgActivity.class);
				startActivity(i);
			}
		});

		wayid2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		wayid3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_SENDTO with a bare "smsto:" URI names no recipient, so the user picks one
				// in the messaging app. The sms_body extra prefills the text.
				Intent intent = new Intent(Intent.ACTION_SENDTO);
				intent.setData(Uri.parse("smsto:"));
				intent.putExtra("sms_body", "亲，您还在为找车、找货而烦恼吗？【" + getResources().getString(R.string.app_name) + 
						"】精准、便捷、诚信、安全的物流信息匹配平台；下载链接：" + Constants.APP_SHORT_URL);
				startActivity(intent);
			}
		});
	}
}
