/*
 * Shared text-to-speech wrapper over the iFlytek SpeechSynthesizer. getInstance keeps one
 * controller on a public static field, and the first startSpeaking call creates and configures the
 * synthesizer, which is then reused.
 */
package com.belnerix.app.util;

import android.content.Context;

import com.iflytek.cloud.SpeechSynthesizer;

/**
 * 语音播报
 *
 */

public class TTSController {
    public static TTSController ttsManager;
    private SpeechSynthesizer mSpeechSynthesizer;
    private Context mContext;

    TTSController(Context context) {
        mContext = context;
    }

    /**
     * The first context passed is kept; later contexts are ignored.
     */
    public static TTSController getInstance(Context context) {
        if (ttsManager == null) {
            ttsManager = new TTSController(context);
        }

        return ttsManager;
    }

    /**
     * 开始播放
     */
    public void startSpeaking(String text) {
        // Parameters are set right after creation, so they apply to every later utterance.
        if (mSpeechSynthesizer == null) {
            mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(
                    mContext, null);
            initSpeechSynthesizer();
        }
        // No listener is passed, so callers get no progress or completion callbacks.
        mSpeechSynthesizer.startSpeaking(text, null);
    }

    /**
     * 参数设置
     */
    private void initSpeechSynthesizer() {
        // 设置在线合成发音人
        mSpeechSynthesizer.setParameter("voice_name", "xiaoyan");
        // 设置合成语速
        mSpeechSynthesizer.setParameter("speed", "60");
        // 设置合成音量
        mSpeechSynthesizer.setParameter("volume", "80");
    }
}
