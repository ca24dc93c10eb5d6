/*
 * Wraps one speech event manager created under the name "asr". The constructor creates it and
 * registers an adapter that forwards its events to the given listener; start, stop and cancel send
 * commands to it, and release cancels, unregisters and drops it. After release, start only logs an
 * error while stop and cancel do nothing, so a released instance cannot be reused.
 */
package com.brinevik.mobile.component.speech.voicerecognition;

import android.content.Context;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.baidu.speech.asr.SpeechConstant;
import com.brinevik.mobile.component.logging.Logs;

import org.json.JSONObject;

import java.util.Map;

/**
 * 语音识别：识别事件经 {@link RecogEventAdapter} 转给 {@link IRecogListener}
 */
public class MiniRecognizer {
    private static final String TAG = "MiniRecognizer";

    private EventManager asr;
    private EventListener eventListener;

    public MiniRecognizer(Context context, IRecogListener recogListener) {
        asr = EventManagerFactory.create(context, "asr");
        eventListener = new RecogEventAdapter(recogListener);
        asr.registerListener(eventListener);
    }

    /**
     * 开始识别
     *
     * @param params 识别参数，可为 null
     */
    public void start(Map<String, Object> params) {
        if (asr == null) {
            Logs.e(TAG, "release() was called");
            return;
        }
        // A null map is sent as the empty JSON object {}; otherwise the map's entries become the
        // JSON fields.
        String json = params == null ? "{}" : new JSONObject(params).toString();
        Logs.i(TAG, "asr params(反馈请带上此行日志):" + json);
        asr.send(SpeechConstant.ASR_START, json, null, 0, 0);
    }

    /**
     * 停止录音，等待识别结果
     */
    public void stop() {
        if (asr != null) {
            asr.send(SpeechConstant.ASR_STOP, "{}", null, 0, 0);
        }
    }

    /**
     * 取消本次识别
     */
    public void cancel() {
        if (asr != null) {
            asr.send(SpeechConstant.ASR_CANCEL, "{}", null, 0, 0);
        }
    }

    public void release() {
        if (asr == null) {
            return;
        }
        // Cancel runs before unregistering, while the adapter is still attached and asr is still
        // set.
        cancel();
        asr.unregisterListener(eventListener);
        asr = null;
    }
}
