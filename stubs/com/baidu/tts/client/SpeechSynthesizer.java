/* Stand-in for the Baidu TTS SDK (not served by any registry): the members the app calls, speaking through the platform android.speech.tts.TextToSpeech engine. */
package com.baidu.tts.client;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Sends each text to the platform engine with the volume, speed and pitch parameters (0..15,
 * 5 = normal) and the stream type; texts given before the engine is ready are queued. speak
 * answers 0, or an SDK error code: -1 before initTts, -2 for an empty text, -3 for more than
 * 1024 GBK bytes; an engine that fails to start reports onError for the queued texts.
 */
public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "per";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "DEFAULT";

    private static SpeechSynthesizer instance;
    private Context context;
    private SpeechSynthesizerListener listener;
    private TextToSpeech engine;
    private Boolean ready;
    private final List<String[]> pending = new ArrayList<>();
    private int volume = 5, speed = 5, pitch = 5, streamType = 3;
    private int sequence;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    /**
     * The credentials are ignored and 0 is always returned, whereas the Baidu SDK uses the app id
     * and keys to authorise its engine.
     */
    public int setAppId(String appId) {
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    /**
     * Only vol, spd and pit take effect here; per is numeric yet dropped, so the platform's
     * default voice speaks, where the Baidu SDK picks its speaker by this value.
     */
    public int setParam(String key, String value) {
        try {
            int v = Integer.parseInt(value);
            if (PARAM_VOLUME.equals(key)) {
                volume = v;
            } else if (PARAM_SPEED.equals(key)) {
                speed = v;
            } else if (PARAM_PITCH.equals(key)) {
                pitch = v;
            }
        } catch (NumberFormatException e) {
            // non-numeric parameters (speaker mix mode) are kept by the engine's defaults
        }
        return 0;
    }

    public int setAudioStreamType(int streamType) {
        this.streamType = streamType;
        return 0;
    }

    /**
     * The mode is ignored here; the Baidu SDK chooses online, offline or mixed synthesis by it.
     */
    public int initTts(TtsMode mode) {
        if (context == null) {
            return -1;
        }
        if (engine != null) {
            return 0;
        }
        ready = null;
        engine = new TextToSpeech(context, status -> {
            ready = status == TextToSpeech.SUCCESS;
            if (ready) {
                engine.setLanguage(Locale.CHINA);
                engine.setOnUtteranceProgressListener(progress);
            }
            List<String[]> queued = new ArrayList<>(pending);
            pending.clear();
            for (String[] p : queued) {
                play(p[0], p[1]);
            }
        });
        return 0;
    }

    public int speak(String text) {
        if (engine == null) {
            return -1;
        }
        if (text == null || text.trim().isEmpty()) {
            return -2;
        }
        if (text.getBytes(Charset.forName("GBK")).length > 1024) {
            return -3;
        }
        String id = String.valueOf(sequence++);
        if (ready == null) {
            pending.add(new String[]{text, id});
        } else {
            play(text, id);
        }
        return 0;
    }

    public int stop() {
        pending.clear();
        return engine == null ? -1 : engine.stop();
    }

    public void release() {
        if (engine != null) {
            engine.shutdown();
            engine = null;
        }
    }

    private void play(String text, String id) {
        if (!Boolean.TRUE.equals(ready)) {
            if (listener != null) {
                listener.onError(id, new SpeechError(-100, "tts engine init failed"));
            }
            return;
        }
        if (listener != null) {
            listener.onSynthesizeStart(id);
        }
        engine.setSpeechRate(speed / 5f);
        engine.setPitch(pitch / 5f);
        Bundle params = new Bundle();
        params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, streamType);
        params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, Math.min(1f, volume / 15f));
        int r = engine.speak(text, TextToSpeech.QUEUE_ADD, params, id);
        if (r != TextToSpeech.SUCCESS && listener != null) {
            listener.onError(id, new SpeechError(-101, "tts engine speak failed"));
        }
    }

    private final UtteranceProgressListener progress = new UtteranceProgressListener() {
        @Override
        public void onStart(String id) {
            if (listener != null) {
                listener.onSynthesizeFinish(id);
                listener.onSpeechStart(id);
            }
        }

        @Override
        public void onDone(String id) {
            if (listener != null) {
                listener.onSpeechProgressChanged(id, 100);
                listener.onSpeechFinish(id);
            }
        }

        @Override
        public void onError(String id) {
            if (listener != null) {
                listener.onError(id, new SpeechError(-102, "tts engine play failed"));
            }
        }
    };
}
