/*
 * Wraps the SpeechSynthesizer singleton for online speech synthesis. The constructor reads the app
 * ID, API key and secret key from the application's manifest meta-data. It then configures the
 * synthesizer with a MessageListener, those credentials, fixed speaker, volume, speed and pitch
 * values and the ring audio stream, and initializes it in online mode. speak passes text straight
 * to the synthesizer. Nonzero result codes from setup and from speaking are logged through
 * reportError rather than thrown.
 */
package com.brinevik.mobile.component.speech.tts;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.component.speech.tts.listener.MessageListener;

import java.util.HashMap;
import java.util.Map;

public class MiniTTS {

    /**
     * The credentials stay empty strings if the meta-data lookup throws; a failure at APP_ID also
     * skips both keys.
     */
    protected String appId = "";

    protected String apiKey = "";

    protected String secretKey = "";

    protected SpeechSynthesizer synthesizer;

    /** 合成模式：纯在线 */
    private TtsMode ttsMode = TtsMode.ONLINE;

    public MiniTTS(Context context) {
        ApplicationInfo info = null;
        try {
            info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // get(...).toString() accepts the value whatever type the manifest gave it, while the
            // two keys must be strings for getString to return them.
            appId = info.metaData.get("com.baidu.speech.APP_ID").toString();
            apiKey = info.metaData.getString("com.baidu.speech.API_KEY");
            secretKey = info.metaData.getString("com.baidu.speech.SECRET_KEY");
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        }
        // Runs even when reading the credentials failed, so the synthesizer is then set up with
        // empty strings.
        initSynthesizer(context);
    }

    /**
     * 0 means success; only nonzero codes are logged, together with the name of the call that
     * returned them.
     */
    private void reportError(int error, String prefix) {
        if (error != 0) {
            // 同步方法的返回值
            this.logInfo(
                    "error code :" + error + " method:" + prefix + ", 错误码文档:http://yuyin.baidu.com/docs/tts" +
                            "/122"
                            + " ");
        }
    }

    /**
     * 初始化语音合成器
     */
    private void initSynthesizer(Context context) {
        // 打印log
        LoggerProxy.printable(true);
        // 创建SpeechSynthesizerListener回调类
        MessageListener synthesizerListener = new MessageListener();
        // 获取SpeechSynthesizer类单例
        synthesizer = SpeechSynthesizer.getInstance();

        synthesizer.setContext(context);
        synthesizer.setSpeechSynthesizerListener(synthesizerListener);
        // 设置appId，apiKey，secretKey
        reportError(synthesizer.setAppId(appId), "setAppId");

        reportError(synthesizer.setApiKey(apiKey, secretKey), "setApiKey");

        // 设置发音人
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");

        // 设置合成的音量
        synthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");

        // 设置合成的语速
        synthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "5");

        // 设置合成的语调
        synthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");

        // 离在线混合策略
        synthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);

        // 设置播放的音频流类型
        synthesizer.setAudioStreamType(AudioManager.STREAM_RING);

        Map<String, String> params = new HashMap<String, String>();

        // 初始化合成引擎
        reportError(synthesizer.initTts(ttsMode), "initTts");
    }

    private void logInfo(String msg) {
        Logs.i(this.getClass().getName(), msg);
    }

    public void speak(String inputString) {
        // synthesizer is assigned once in the constructor from getInstance.
        if (synthesizer == null) {
            logInfo("[ERROR], 初始化失败");
            return;
        }
        // The returned code is checked with the same rule as the setup calls: nonzero is logged.
        int result = synthesizer.speak(inputString);
        reportError(result, "speak");
    }
}
