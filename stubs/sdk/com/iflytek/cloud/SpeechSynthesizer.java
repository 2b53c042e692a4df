// Stand-in for the iFlytek speech SDK's SpeechSynthesizer (text to speech). There is no voice here:
// the listener, if any, is told on the main thread that each text it is asked to say is done.
// Parameters (voice, speed, volume) change nothing without a voice.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {
	private SpeechSynthesizer() {
	}

	public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
		SpeechSynthesizer s = new SpeechSynthesizer();
		if (listener != null) {
			listener.onInit(0);
		}
		return s;
	}

	public void setParameter(String key, String value) {
	}

	public void startSpeaking(final String text, final SynthesizerListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onCompleted(text);
				}
			});
		}
	}
}
