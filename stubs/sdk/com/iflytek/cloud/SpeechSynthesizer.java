// Stand-in for the iFlytek speech SDK's SpeechSynthesizer (text to speech). There is no voice here:
// every text it is asked to say is kept in SPOKEN (in order, for a test to read), and the listener, if
// any, is told on the main thread that the text is done. Parameters (voice, speed, volume) change
// nothing without a voice.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SpeechSynthesizer {
	public static final List<String> SPOKEN = new CopyOnWriteArrayList<String>();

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
		SPOKEN.add(text);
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
