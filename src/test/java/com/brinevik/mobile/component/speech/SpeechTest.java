/*
 * Tests the speech helpers against Robolectric shadows. MiniTTS must speak its text once the
 * engine reports a successful init, and MiniRecognizer must turn the platform recognizer's
 * callbacks into IRecogListener calls. The recorder logs only the callbacks the tests check, as
 * short strings in arrival order, so a whole sequence can be compared in one assertEquals. A
 * recognition service is registered for the success case; without one, the recognizer is expected
 * to report an error and exit.
 */
package com.brinevik.mobile.component.speech;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;

import com.brinevik.mobile.component.speech.tts.MiniTTS;
import com.brinevik.mobile.component.speech.voicerecognition.IRecogListener;
import com.brinevik.mobile.component.speech.voicerecognition.MiniRecognizer;
import com.brinevik.mobile.component.speech.voicerecognition.RecogResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Records the listener calls as "name:detail". */
    private static IRecogListener recorder(List<String> calls) {
        // Callbacks with empty bodies leave no trace, so they never appear in the expected
        // sequences.
        return new IRecogListener() {
            public void onOfflineLoaded() { }
            public void onOfflineUnLoaded() { }
            public void onAsrReady() { calls.add("ready"); }
            public void onAsrBegin() { calls.add("begin"); }
            public void onAsrEnd() { calls.add("end"); }
            // Arrays.toString renders {"转账"} as "[转账]", the form the expected list uses.
            public void onAsrFinalResult(String[] results, RecogResult r) { calls.add("final:" + Arrays.toString(results)); }
            public void onAsrPartialResult(String[] results, RecogResult r) { calls.add("partial:" + Arrays.toString(results)); }
            public void onAsrOnlineNluResult(String nlu) { }
            // Only the code and description are logged; the sub-code, origin text and result are
            // ignored.
            public void onAsrFinishError(int code, int sub, String desc, String origin, RecogResult r) { calls.add("error:" + code + ":" + desc); }
            public void onAsrFinish(RecogResult r) { calls.add("finish"); }
            public void onAsrLongFinish() { }
            public void onAsrExit() { calls.add("exit"); }
            public void onAsrVolume(int percent, int volume) { }
            public void onAsrAudio(byte[] data, int offset, int length) { }
        };
    }

    /**
     * Both partial and final results are passed under RESULTS_RECOGNITION, the key the platform
     * recognizer uses for both.
     */
    private static Bundle results(String... texts) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(texts)));
        return bundle;
    }

    @Test
    public void ttsSpeaksTheText() {
        // speak is called before the engine's init has completed. The test fires onInit(SUCCESS)
        // by hand, so the assertion passes only if the text reaches the engine once init succeeds.
        new MiniTTS(app).speak("您的转账已成功");
        ShadowTextToSpeech tts = Shadow.extract(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("您的转账已成功", tts.getLastSpokenText());
    }

    @Test
    public void recognitionReturnsTheTextToItsListener() {
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "com.example.asr";
        service.serviceInfo.name = "com.example.asr.Service";
        // Makes a recognition service resolvable through the package manager, which the success
        // case needs. The package and class names only have to be present in the resolve table.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), service);
        List<String> calls = new ArrayList<>();
        MiniRecognizer asr = new MiniRecognizer(app, recorder(calls));
        asr.start(null);

        ShadowSpeechRecognizer recognizer = Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // Fires the callbacks by hand in platform order: ready, partial text, end of speech, final
        // results.
        recognizer.triggerOnReadyForSpeech(new Bundle());
        recognizer.triggerOnPartialResults(results("转"));
        recognizer.triggerOnEndOfSpeech();
        recognizer.triggerOnResults(results("转账"));

        // One onResults call is expected to produce the final result, then finish, then exit, in
        // that order.
        assertEquals(Arrays.asList("ready", "partial:[转]", "end", "final:[转账]", "finish", "exit"), calls);
        asr.release();
    }

    @Test
    public void withoutARecognitionServiceTheListenerHearsWhy() {
        List<String> calls = new ArrayList<>();
        new MiniRecognizer(app, recorder(calls)).start(null);
        // A fresh application per test means no recognition service is registered here. The
        // listener gets error code 2 with its description, then exit.
        assertEquals(Arrays.asList("error:2:网络问题", "exit"), calls);
    }
}
