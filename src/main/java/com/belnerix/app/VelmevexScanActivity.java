package com.belnerix.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 扫一扫：读取二维码，把识别出的文字以"result"返回给调用者（SettingActivity）。
 * The camera and its decoder are a device: whatever reads a code hands the decoded text to
 * handleDecode.
 */
public class VelmevexScanActivity extends Activity {

	private Button backBtn;
	private TextView titleTV;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.velmevex_2code_scan_capture);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_style_back);

		backBtn = (Button) findViewById(R.id.backBtn);
		titleTV = (TextView) findViewById(R.id.titleTV);
		titleTV.setText("扫一扫");
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 处理扫描结果
	 * @param resultString 二维码中的文字
	 */
	public void handleDecode(String resultString) {
		// An unreadable code keeps the screen scanning.
		if (resultString == null || resultString.equals("")) {
			Toast.makeText(this, "扫描失败，请重试", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent resultIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("result", resultString);
		resultIntent.putExtras(bundle);
		setResult(RESULT_OK, resultIntent);
		finish();
	}
}
