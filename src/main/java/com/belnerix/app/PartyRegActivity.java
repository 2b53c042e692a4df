/*
 * Displays the activity_party_reg layout and adds no behaviour of its own beyond BaseActivity.
 */
package com.belnerix.app;

import android.os.Bundle;

public class PartyRegActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_party_reg);
	}

}
