/* Stand-in for the Baidu speech recognition SDK (not served by any registry): the members the app calls, recognising through the platform android.speech.SpeechRecognizer. */
package com.baidu.speech;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * "asr" managers: asr.start starts the platform recogniser with the JSON start parameters
 * (language, partial results), asr.stop stops listening, asr.cancel cancels; the platform
 * callbacks come back as the SDK's events and JSON (asr.ready/begin/end/volume/partial/finish/exit).
 */
public class EventManagerFactory {

    public static EventManager create(Context context, String name) {
        // Only "asr" is served here; any other name gives null, including the wakeup manager "wp"
        // that the Baidu SDK also creates.
        if (!"asr".equals(name)) {
            return null;
        }
        return new Asr(context);
    }

    static final class Asr implements EventManager, RecognitionListener {
        private final Context context;
        private final List<EventListener> listeners = new ArrayList<>();
        private SpeechRecognizer recognizer;

        Asr(Context context) {
            this.context = context;
        }

        @Override
        public void registerListener(EventListener listener) {
            listeners.add(listener);
        }

        @Override
        public void unregisterListener(EventListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void send(String name, String params, byte[] data, int offset, int length) {
            if ("asr.start".equals(name)) {
                if (!SpeechRecognizer.isRecognitionAvailable(context) && recognizer == null) {
                    finish(2, 0, "recognition service unavailable");
                    return;
                }
                JSONObject p = parse(params);
                if (recognizer == null) {
                    recognizer = SpeechRecognizer.createSpeechRecognizer(context);
                    recognizer.setRecognitionListener(this);
                }
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, p.optString("language", "zh-CN"));
                intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, p.optBoolean("partial-results", true));
                recognizer.startListening(intent);
            } else if ("asr.stop".equals(name)) {
                if (recognizer != null) {
                    recognizer.stopListening();
                }
            } else if ("asr.cancel".equals(name)) {
                if (recognizer != null) {
                    recognizer.cancel();
                    recognizer.destroy();
                    recognizer = null;
                    event("asr.exit", "{}");
                }
            }
        }

        private static JSONObject parse(String json) {
            try {
                return json == null ? new JSONObject() : new JSONObject(json);
            } catch (Exception e) {
                return new JSONObject();
            }
        }

        private void event(String name, String params) {
            for (EventListener l : new ArrayList<>(listeners)) {
                l.onEvent(name, params, null, 0, 0);
            }
        }

        private void results(Bundle bundle, String type) {
            ArrayList<String> texts = bundle == null ? null : bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            JSONObject o = new JSONObject();
            try {
                o.put("results_recognition", new JSONArray(texts == null ? new ArrayList<String>() : texts));
                o.put("result_type", type);
                o.put("origin_result", new JSONObject().put("results", new JSONArray(texts == null ? new ArrayList<String>() : texts)));
                o.put("error", 0);
            } catch (Exception ignored) {
            }
            event("asr.partial", o.toString());
        }

        private void finish(int error, int subError, String desc) {
            JSONObject o = new JSONObject();
            try {
                o.put("error", error);
                o.put("sub_error", subError);
                o.put("desc", desc);
            } catch (Exception ignored) {
            }
            event("asr.finish", o.toString());
            event("asr.exit", "{}");
        }

        @Override
        public void onReadyForSpeech(Bundle params) {
            event("asr.ready", "{}");
        }

        @Override
        public void onBeginningOfSpeech() {
            event("asr.begin", "{}");
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            // platform RMS dB (about -2..10) to the SDK's 0..100 percent and raw level
            int percent = (int) Math.max(0, Math.min(100, (rmsdB + 2) * 100 / 12));
            event("asr.volume", "{\"volume-percent\":" + percent + ",\"volume\":" + Math.round(rmsdB * 100) + "}");
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
            for (EventListener l : new ArrayList<>(listeners)) {
                l.onEvent("asr.audio", "{}", buffer, 0, buffer.length);
            }
        }

        @Override
        public void onEndOfSpeech() {
            event("asr.end", "{}");
        }

        @Override
        public void onError(int error) {
            finish(error, error * 1000, "platform recognizer error " + error);
        }

        @Override
        public void onResults(Bundle results) {
            results(results, "final_result");
            finish(0, 0, "Speech Recognize success.");
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            results(partialResults, "partial_result");
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }
}
