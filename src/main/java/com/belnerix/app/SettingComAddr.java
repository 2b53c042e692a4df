/*
 * Lets the user pick a departure and a destination address through two separate city-picker
 * popups, each opened from its own button. When a picker's confirm callback fires, its
 * "-"-separated text is split into province, city and county fields, which are joined and shown in
 * the matching TextView. onCreate must create the pickers before setPopWinLis wires the listeners,
 * because those listeners read the popup and picker fields.
 */
package com.belnerix.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnerix.app.util.CityUtil;
import com.belnerix.app.widget.PopCity;

/**
 * 设置常用地址
 *
 */
public class SettingComAddr extends Activity{

	private TextView fromTV;//始发地址
	private TextView toTV;//目的地址
	private Button modFromBtn;
	private Button modToBtn;

	private PopupWindow fromPopWin;
	private PopupWindow toPopWin;
	private PopCity fromPC;
	private PopCity toPC;

	// 省份/城市/县名称
	private String fromProvince = "";// 省
	private String fromCityName = "";// 城市
	private String fromCountyName = "";// 县
	private String endProvince = "";// 省
	private String endCityName = "";// 城市
	private String endCountyName = "";// 县

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_com_addr_mgr);

		fromTV = (TextView) findViewById(R.id.fromTV);
		toTV = (TextView) findViewById(R.id.toTV);
		modFromBtn = (Button) findViewById(R.id.modFromBtn);
		modToBtn = (Button) findViewById(R.id.modToBtn);

		// Two independent picker instances keep the departure and destination selections from
		// sharing state; the argument 3 is passed through as given.
		fromPC = CityUtil.initPopWin(this,3);
		toPC = CityUtil.initPopWin(this,3);
		fromPopWin = fromPC.getPopWin();
		toPopWin = toPC.getPopWin();

		// Runs only after every view and picker field above is assigned, since the listeners
		// dereference them.
		setPopWinLis();
	}

	public void back(View v) {
		finish();

	}

	public void setPopWinLis() {
		modFromBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Focusability is set before showing because PopupWindow applies it at show time,
				// letting the popup receive input.
				fromPopWin.setFocusable(true);
				fromPopWin.showAsDropDown(view);
			}
		});

		modToBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toPopWin.setFocusable(true);
				toPopWin.showAsDropDown(view);
			}
		});

		fromPC.setPopCityListener(new PopCity.PopCityListener() {
			@Override
			public void onSure() {
				String addr = fromPC.showTV.getText().toString();
				// Empty text skips parsing, so the previous province, city and county are
				// redisplayed unchanged. For example, "A-B" gives province A, city B and clears
				// the county; any parts beyond the third are ignored.
				if (!addr.equals("")) {
					String[] addrs = addr.split("-");
					if (addrs != null && addrs.length > 0) {
						if (addrs.length == 1) {
							fromProvince = addrs[0];
							fromCityName = "";
							fromCountyName = "";
						} else if (addrs.length == 2) {
							fromProvince = addrs[0];
							fromCityName = addrs[1];
							fromCountyName = "";
						} else {
							fromProvince = addrs[0];
							fromCityName = addrs[1];
							fromCountyName = addrs[2];
						}
					}
				}
				// Parts are concatenated with no separator.
				fromTV.setText(fromProvince + fromCityName + fromCountyName);
			}

			@Override
			public void onClose() {

			}
		});

		toPC.setPopCityListener(new PopCity.PopCityListener() {
			@Override
			public void onSure() {
				// Same parsing as the departure picker, but it writes the end* fields.
				String addr = toPC.showTV.getText().toString();
				if (!addr.equals("")) {
					String[] addrs = addr.split("-");
					if (addrs != null && addrs.length > 0) {
						if (addrs.length == 1) {
							endProvince = addrs[0];
							endCityName = "";
							endCountyName = "";
						} else if (addrs.length == 2) {
							endProvince = addrs[0];
							endCityName = addrs[1];
							endCountyName = "";
						} else {
							endProvince = addrs[0];
							endCityName = addrs[1];
							endCountyName = addrs[2];
						}
					}
				}
				toTV.setText(endProvince + endCityName + endCountyName);
			}

			@Override
			public void onClose() {

			}
		});
	}
}
