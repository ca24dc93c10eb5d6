/*
 * Translates raw recognition engine events, identified by name strings such as asr.ready or
 * asr.partial, into typed calls on an IRecogListener. onEvent stores the latest params JSON and
 * logs every event. For result, finish and volume events it parses params first, into a
 * RecogResult or the local Volume holder, so the listener receives decoded values. Event names
 * that match no branch are logged and otherwise ignored.
 */
package com.brinevik.mobile.component.speech.voicerecognition;

import com.baidu.speech.EventListener;
import com.brinevik.mobile.component.logging.Logs;

import org.json.JSONException;
import org.json.JSONObject;

public class RecogEventAdapter implements EventListener {

    private IRecogListener listener;

    public RecogEventAdapter(IRecogListener listener) {
        this.listener = listener;
    }

    /**
     * Overwritten by every event, so it holds only the JSON of the most recent one.
     */
    protected String params;

    /**
     * The -1 defaults remain for any value that could not be parsed.
     */
    private class Volume {
        private String json;
        private int volumePercent = -1;
        private int volume = -1;
    }

    private Volume parseVolume(String json) {
        Volume vol = new Volume();
        vol.json = json;
        try {
            JSONObject object = new JSONObject(json);
            // getInt throws if a key is missing. If volume-percent is absent, volume is never read
            // and both stay -1.
            vol.volumePercent = object.getInt("volume-percent");
            vol.volume = object.getInt("volume");
        } catch (JSONException e) {
            Logs.e("Exception", e.getMessage(), e);
        }

        return vol;
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {

        this.params = params;
        Logs.i("RecogEventAdapter", "name:" + name + "; params:" + params);
        // name must not be null, since equals is called on it directly.
        if (name.equals("asr.loaded")) { // 识别引擎加载完毕
            listener.onOfflineLoaded();
        } else if (name.equals("asr.unloaded")) { // 识别引擎卸载完毕
            listener.onOfflineUnLoaded();
        } else if (name.equals("asr.ready")) { // 引擎准备就绪，可以开始说话
            listener.onAsrReady();
        } else if (name.equals("asr.begin")) { // 检测到用户的已经开始说话
            listener.onAsrBegin();
        } else if (name.equals("asr.end")) { // 检测到用户的已经停止说话
            listener.onAsrEnd();
        } else if (name.equals("asr.partial")) {
            // One asr.partial event carries a final, partial or NLU result. The NLU text is taken
            // from the data bytes, not from params, decoded with the platform default charset.
            RecogResult recogResult = RecogResult.parseJson(params);
            String[] results = recogResult.getResultsRecognition();
            if (recogResult.isFinalResult()) { // 最终识别结果
                listener.onAsrFinalResult(results, recogResult);
            } else if (recogResult.isPartialResult()) {
                listener.onAsrPartialResult(results, recogResult);
            } else if (recogResult.isNluResult()) {
                listener.onAsrOnlineNluResult(new String(data, offset, length));
            }
        } else if (name.equals("asr.finish")) { // 识别结束， 最终识别结果或可能的错误
            RecogResult recogResult = RecogResult.parseJson(params);
            // On error the listener gets the code, the sub-code, a message from ErrorTranslation
            // for the main code and the engine's own description.
            if (recogResult.hasError()) {
                int errorCode = recogResult.getError();
                int subErrorCode = recogResult.getSubError();

                Logs.e("RecogEventAdapter", "asr error:" + params);
                listener.onAsrFinishError(errorCode, subErrorCode, ErrorTranslation.recogError(errorCode),
                        recogResult.getDesc(), recogResult);
            } else {

                listener.onAsrFinish(recogResult);
            }
        } else if (name.equals("asr.long-speech.finish")) { // 长语音识别结束
            listener.onAsrLongFinish();
        } else if (name.equals("asr.exit")) { // 识别引擎结束并空闲中
            listener.onAsrExit();
        } else if (name.equals("asr.volume")) { // 音量反馈
            Volume vol = parseVolume(params);
            listener.onAsrVolume(vol.volumePercent, vol.volume);
        } else if (name.equals("asr.audio")) {
            // A mismatch is only logged; the listener still receives the original array with the
            // given offset and length.
            if (data.length != length) {
                Logs.e("RecogEventAdapter",
                        "internal error: asr.audio callback data length is not equal" +
                                " to length param");
            }
            listener.onAsrAudio(data, offset, length);
        }
    }

}
