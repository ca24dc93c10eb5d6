/* Stand-in for the Baidu TTS SDK (not served by any registry): the members the app calls, speaking through the platform android.speech.tts.TextToSpeech engine. */
package com.baidu.tts.client;

public enum TtsMode { ONLINE, MIX, OFFLINE }
