package com.brinevik.mobile.component.speech.voicerecognition;

/**
 * 语音识别回调，由 {@link RecogEventAdapter} 按识别事件调用
 */
public interface IRecogListener {

    /** 离线引擎加载完毕 */
    void onOfflineLoaded();

    /** 离线引擎卸载完毕 */
    void onOfflineUnLoaded();

    /** 引擎就绪，可以开始说话 */
    void onAsrReady();

    /** 检测到开始说话 */
    void onAsrBegin();

    /** 检测到说话结束 */
    void onAsrEnd();

    /** 最终识别结果 */
    void onAsrFinalResult(String[] results, RecogResult recogResult);

    /** 临时识别结果 */
    void onAsrPartialResult(String[] results, RecogResult recogResult);

    /** 在线语义结果 */
    void onAsrOnlineNluResult(String nluResult);

    /** 识别结束，出错 */
    void onAsrFinishError(int errorCode, int subErrorCode, String descMessage, String originResult, RecogResult recogResult);

    /** 识别结束 */
    void onAsrFinish(RecogResult recogResult);

    /** 长语音识别结束 */
    void onAsrLongFinish();

    /** 引擎空闲 */
    void onAsrExit();

    /** 音量 */
    void onAsrVolume(int volumePercent, int volume);

    /** 音频数据 */
    void onAsrAudio(byte[] data, int offset, int length);
}
