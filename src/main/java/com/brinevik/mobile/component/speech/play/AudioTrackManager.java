/*
 * Plays a raw PCM file (16 kHz, mono, 16-bit) through one streaming AudioTrack created when the
 * manager is constructed. startPlay stops any current playback and waits for the old thread to
 * end. It then opens the file into dataStream and starts a thread running playRunnable, which
 * copies buffer-sized chunks into the track until the stream has no bytes available, then calls
 * stopPlay itself. stopPlay clears the thread reference, stops the track and closes the stream.
 * That stream and thread are shared between the caller's thread and the play thread.
 */
package com.brinevik.mobile.component.speech.play;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.brinevik.mobile.component.logging.Logs;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * 使用AudioTrack播放文件
 */

public class AudioTrackManager {
    public static final String TAG = "AudioTrackManager";

    private static AudioTrackManager instance;

    public AudioTrackManager() {
        // sampleRate is already 16000 here even though it is declared below, because instance
        // field initializers run before the constructor body. bufferSize serves both as the
        // track's buffer and as the chunk size read per loop.
        bufferSize = AudioTrack.getMinBufferSize(sampleRate,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);

        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
    }

    /**
     * Creates the shared instance on first use; the second null check inside the lock keeps two
     * racing callers from both constructing one.
     */
    public static AudioTrackManager getInstance() {
        if (instance == null) {
            synchronized (AudioTrackManager.class) {
                if (instance == null) {
                    instance = new AudioTrackManager();
                }
            }
        }
        return instance;
    }

    // 采样率
    private final int sampleRate = 16000;
    // 最小缓冲区
    private int bufferSize;
    // 播放流对象
    private AudioTrack audioTrack;
    // 输入流
    private DataInputStream dataStream;

    private Thread playThread;
    private boolean playing = false;

    //播放线程
    Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                //给个缓冲空间并开始写数据
                byte[] audioData = new byte[bufferSize];
                // Loops as long as the stream reports bytes it can give without blocking, which
                // for a local file means until end of file.
                while (dataStream.available() > 0) {
                    int res = dataStream.read(audioData);
                    // A read result equal to any of these AudioTrack constants is skipped; any
                    // other result is taken as the number of bytes to write.
                    if (res != AudioTrack.ERROR_INVALID_OPERATION &&
                            res != AudioTrack.ERROR_BAD_VALUE &&
                            res != AudioTrack.STATE_UNINITIALIZED &&
                            res != AudioTrack.ERROR) {
                        //播放数据
                        audioTrack.play();
                        audioTrack.write(audioData, 0, res);
                    }
                }
                // Called from the play thread once data runs out, so the track is stopped and the
                // stream closed without the caller doing it.
                stopPlay();
            } catch (Exception e) {
                Logs.e("Exception", e.getMessage(), e);
            }
        }
    };

    //开始播放pcm文件
    public void startPlay(String filePath) {
        try {
            // 停止上一次播放，关闭旧文件流并等待旧线程结束
            Thread previous = playThread;
            stopPlay();
            if (previous != null) {
                previous.join();
            }
            //读取文件流
            openFile(filePath);
            // 启用播放线程
            startThread();
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    public void stopPlay() {
        try {
            //停止播放线程
            stopThread();
            //停止播放
            if (audioTrack != null &&
                    audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                audioTrack.stop();
            }

            if (dataStream != null) {
                //关闭文件流
                dataStream.close();
            }
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    private void stopThread() {
        try {
            playing = false;
            // Only a thread in RUNNABLE state is waited on for 500 ms and then interrupted; a
            // blocked or waiting thread is left to finish on its own.
            if (playThread != null && Thread.State.RUNNABLE == playThread.getState()) {
                try {
                    Thread.sleep(500);
                    playThread.interrupt();
                } catch (Exception e) {
                    playThread = null;
                }
            }
            playThread = null;
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        } finally {
            // The reference is dropped on every path, so the next startThread always creates a
            // fresh thread.
            playThread = null;
        }
    }

    private void startThread() {
        // stopThread leaves playThread null, so the check below always passes and a new thread
        // starts.
        stopThread();
        playing = true;
        if (playThread == null) {
            playThread = new Thread(playRunnable);
            playThread.start();
        }
    }

    /**
     * FileNotFoundException reaches startPlay's catch, so no play thread is started for a missing
     * file.
     */
    private void openFile(String filePath) throws FileNotFoundException {
        File file = new File(filePath);
        dataStream = new DataInputStream(new FileInputStream(file));
    }
}
