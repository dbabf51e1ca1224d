/*
 * Holds at most one current AudioPlayer for the whole process and forwards pause, resume and
 * release to it. Switching to a different player releases the old one first, so starting a new
 * player stops the previous one. release, stop and stopAll all release the player and clear the
 * reference.
 */
package com.lordalia.occult.UI.BaseClasses.View.AudioPlay;

/**
 * 全局单例类，用于管理audioplayer
 */
public class AudioPlayManager {

    private AudioPlayManager() {
    }

    private static AudioPlayManager sInstance;

    private AudioPlayer mAudioPlayer;

    public static synchronized AudioPlayManager getInstance() {
        if (sInstance == null) {
            sInstance = new AudioPlayManager();
        }
        return sInstance;
    }

    /**
     * 获取当前audioplayer
     */
    public AudioPlayer getCurrentAudioPlayer() {
        return mAudioPlayer;
    }

    /**
     * 设置当前audioplayer，先把之前的release了，然后再重新赋值
     */
    public void setCurrentAudioPlayer(AudioPlayer audioPlayer) {
        // Setting the same player again does nothing, so it is not released; passing null releases
        // the current one.
        if (mAudioPlayer != audioPlayer) {
            release();
            mAudioPlayer = audioPlayer;
        }
    }

    /**
     * 暂停audioplayer
     */
    public void pause() {
        // Only a playing or buffering-while-playing player is paused; other states are left alone.
        if (mAudioPlayer != null && (mAudioPlayer.isPlaying()
                || mAudioPlayer.isBufferingPlaying())) {
            mAudioPlayer.pause();
        }
    }

    /**
     * 恢复audioplayer
     */
    public void resumeAudioPlayer() {
        // Resumes only from the two paused states; completed or failed players are not restarted
        // here.
        if (mAudioPlayer != null && (mAudioPlayer.isPaused() || mAudioPlayer.isBufferingPaused())) {
            mAudioPlayer.restart();
        }
    }

    /**
     * 彻底释放掉audioplayer
     */
    public void release() {
        if (mAudioPlayer != null) {
            // AudioPlayer.release saves the playback position where it applies and returns the
            // player to idle.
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

    /**
     * 点击返回键时的逻辑，当前不消费该事件
     */
    public boolean onBackPressed() {
        if (mAudioPlayer != null) {
        }
        return false;
    }
}
