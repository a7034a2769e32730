/*
 * Creates, on first request, one shared wrapper whose TextToSpeech engine reports readiness
 * through onInit. onInit switches the language to Chinese only on success. speakText flushes
 * whatever is still queued.
 */
package com.bravavan.express.apk.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * The app's one speech engine (Android's TextToSpeech, Chinese).
 */
public class SpeechUtils implements TextToSpeech.OnInitListener {
    private static SpeechUtils singleton;
    private TextToSpeech textToSpeech;

    public static synchronized SpeechUtils getInstance(Context context) {
        if (singleton == null) {
            // Keeping the application context rather than the caller's stops the static instance
            // from holding on to an activity.
            singleton = new SpeechUtils(context.getApplicationContext());
        }
        return singleton;
    }

    private SpeechUtils(Context context) {
        textToSpeech = new TextToSpeech(context, this);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            textToSpeech.setLanguage(Locale.CHINA);
        }
    }

    //播报文字，新的播报打断之前的
    public void speakText(String text) {
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
    }
}
