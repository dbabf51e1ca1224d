package com.lordalia.occult.UI.BaseClasses.View.AudioPlay;

/**
 * 全局单例类，管理当前的 audioplayer
 */
public class AudioPlayManager {

    private static AudioPlayManager sInstance;

    private AudioPlayer mAudioPlayer;

    private AudioPlayManager() {
    }

    public static synchronized AudioPlayManager getInstance() {
        if (sInstance == null) {
            sInstance = new AudioPlayManager();
        }
        return sInstance;
    }

    /**
     * 设置当前audioplayer，先把之前的release了
     */
    public void setCurrentAudioPlayer(AudioPlayer audioPlayer) {
        if (mAudioPlayer != audioPlayer) {
            release();
            mAudioPlayer = audioPlayer;
        }
    }

    public void pause() {
        if (mAudioPlayer != null && (mAudioPlayer.isPlaying() || mAudioPlayer.isBufferingPlaying())) {
            mAudioPlayer.pause();
        }
    }

    public void release() {
        if (mAudioPlayer != null) {
            mAudioPlayer.release();
            mAudioPlayer = null;
        }
    }

    public void stop() {
        release();
    }

    public void stopAll() {
        release();
    }
}
