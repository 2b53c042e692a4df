/*
 * Shows the success layout and spins its waiting image three full turns (1080 degrees) over 5000
 * ms, once, when the activity is created.
 */
package com.belnerix.app;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.widget.ImageView;

public class PubSpecialGoodSuccessActivity extends BaseActivity {

	private ImageView waitingIV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_send_good_success);
		waitingIV = (ImageView) findViewById(R.id.waitingIV);
		ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(waitingIV, "rotation", 0f, 1080);
		rotationAnim.setDuration(5000);
		rotationAnim.start();
	}

}
