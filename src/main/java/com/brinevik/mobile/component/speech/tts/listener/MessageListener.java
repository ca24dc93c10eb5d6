/*
 * Receives synthesizer callbacks and turns the start, finish and error events into log lines
 * tagged MessageListener. Progress and audio-data callbacks are ignored.
 */
package com.brinevik.mobile.component.speech.tts.listener;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.brinevik.mobile.component.logging.Logs;

public class MessageListener implements SpeechSynthesizerListener {

    private void logError(String msg) {
        sendMessage(msg, true);
    }

    private void logInfo(String msg) {
        sendMessage(msg, false);
    }

    @Override
    public void onError(String sequenceId, SpeechError error) {
        // The engine's description, numeric code and the sequence ID of the failed request are
        // joined into one error line.
        logError("错误发生：" + error.description + "，错误编码："
                + error.code + "，序列号:" + sequenceId);
    }

    @Override
    public void onSpeechFinish(String sequenceId) {
        logInfo("播放结束回调, 序列号:" + sequenceId);

    }

    @Override
    public void onSpeechProgressChanged(String sequenceId, int progress) {
    }

    @Override
    public void onSpeechStart(String sequenceId) {
        logInfo("播放开始回调, 序列号:" + sequenceId);
    }

    @Override
    public void onSynthesizeDataArrived(String sequenceId, byte[] data, int progress) {
    }

    @Override
    public void onSynthesizeFinish(String sequenceId) {
        logInfo("合成结束回调, 序列号:" + sequenceId);

    }

    @Override
    public void onSynthesizeStart(String sequenceId) {
        logInfo("准备开始合成,序列号:" + sequenceId);

    }

    /**
     * Every logged callback goes through this method, so a subclass can override it to send the
     * messages elsewhere.
     */
    protected void sendMessage(String message, boolean isError) {
        if (isError) {
            Logs.e("MessageListener", message);
        } else {
            Logs.i("MessageListener", message);
        }
    }

}
