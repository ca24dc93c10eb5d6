/*
 * Plays the system standard key-press sound effect through AudioManager; init must run before
 * play, which does nothing until the manager has been fetched.
 */
package com.brinevik.android.widget.keyboard.sound;

import android.content.Context;
import android.media.AudioManager;

/**
 * 按键音：播放系统按键音效
 */
public class SoundPlayer {
    private final Context context;
    private AudioManager audioManager;

    public SoundPlayer(Context context) {
        this.context = context;
    }

    public void init() {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void play() {
        if (audioManager != null) {
            audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD);
        }
    }
}
