/* Stand-in for the Baidu speech recognition SDK (not served by any registry): the members the app calls, recognising through the platform android.speech.SpeechRecognizer. */
package com.baidu.speech.asr;

public class SpeechConstant {
    public static final String ASR_START = "asr.start";
    public static final String ASR_STOP = "asr.stop";
    public static final String ASR_CANCEL = "asr.cancel";
    public static final String CALLBACK_EVENT_ASR_READY = "asr.ready";
    public static final String CALLBACK_EVENT_ASR_BEGIN = "asr.begin";
    public static final String CALLBACK_EVENT_ASR_END = "asr.end";
    public static final String CALLBACK_EVENT_ASR_PARTIAL = "asr.partial";
    public static final String CALLBACK_EVENT_ASR_FINISH = "asr.finish";
    public static final String CALLBACK_EVENT_ASR_EXIT = "asr.exit";
    public static final String CALLBACK_EVENT_ASR_VOLUME = "asr.volume";
    /** Start parameter: recognition language, e.g. "zh-CN". */
    public static final String LANGUAGE = "language";
    /** Start parameter: deliver partial results. */
    public static final String ACCEPT_AUDIO_DATA = "accept-audio-data";
    public static final String PARTIAL_RESULTS = "partial-results";
}
