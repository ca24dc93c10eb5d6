/* Stand-in for the Baidu TTS SDK (not served by any registry): the members the app calls, speaking through the platform android.speech.tts.TextToSpeech engine. */
package com.baidu.tts.chainofresponsibility.logger;

public class LoggerProxy {
    static boolean printable;

    public static void printable(boolean enable) {
        printable = enable;
    }
}
