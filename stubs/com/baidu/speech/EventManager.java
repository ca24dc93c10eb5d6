/* Stand-in for the Baidu speech recognition SDK (not served by any registry): the members the app calls, recognising through the platform android.speech.SpeechRecognizer. */
package com.baidu.speech;

public interface EventManager {
    void registerListener(EventListener listener);

    void unregisterListener(EventListener listener);

    void send(String name, String params, byte[] data, int offset, int length);
}
