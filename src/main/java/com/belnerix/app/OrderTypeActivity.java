/*
 * Order-type menu: on creation it shows pending counts from the application's undo map as two
 * badges, and a button press opens OrderGoodsActivity with the chosen type.
 */
package com.belnerix.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

public class OrderTypeActivity extends BaseActivity{
	private TextView cynum;
	private TextView tynum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_type);
		
		cynum = (TextView)findViewById(R.id.cynum);
		tynum = (TextView)findViewById(R.id.tynum);
		
		HashMap<String, Integer> udMap = ((GlobalApplication) getApplication()).getUndoMap();
		if (udMap != null) {
			int tyNumInt = 0;
			int cyNumInt = 0;
			// Keys ending in 1 feed tynum and keys ending in 2 feed cynum, so counts 2, 0 and 1
			// give the badge "3". All six keys must be present, because a missing one unboxes null
			// and throws.
			tyNumInt = udMap.get("AffirmCount1") + udMap.get("EstimateCount1") + udMap.get("TradingBillCount1");
			cyNumInt = udMap.get("AffirmCount2") + udMap.get("EstimateCount2") + udMap.get("TradingBillCount2");
			// A zero or negative total hides the badge entirely instead of showing "0".
			if (tyNumInt > 0) {
				tynum.setText(tyNumInt+"");
				tynum.setVisibility(View.VISIBLE);
			} else {
				tynum.setVisibility(View.GONE);
			}
			if (cyNumInt > 0) {
				cynum.setText(cyNumInt+"");
				cynum.setVisibility(View.VISIBLE);
			} else {
				cynum.setVisibility(View.GONE);
			}
		}
	}

	public void orderTypeCk(View view) {
		Intent intent = new Intent();
		intent.setClass(OrderTypeActivity.this, OrderGoodsActivity.class);
		// tybtn sends type 0 and cybtn sends type 1. Any other view still starts the screen, but
		// without a type extra.
		switch (view.getId()) {
		case R.id.tybtn:
			intent.putExtra("type", 0);
			break;
		case R.id.cybtn:
			intent.putExtra("type", 1);
			break;
		default:
			break;
		}
		startActivity(intent);
		
	}
	
	
}
