/* Stand-in for the Baidu speech recognition SDK (not served by any registry): the members the app calls, recognising through the platform android.speech.SpeechRecognizer. */
package com.baidu.speech;

public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
