// Stand-in for the iFlytek speech SDK's SpeechUtility: the SDK's set-up with the app's parameters
// (such as "appid=..."). The stand-in synthesizer needs no account, so there is nothing to set up.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
	private SpeechUtility() {
	}

	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility();
	}
}
