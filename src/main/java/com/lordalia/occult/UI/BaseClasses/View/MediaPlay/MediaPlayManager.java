/*
 * Process-wide holder of the current NiceVideoPlayer. Registering a different player releases the
 * previous one, so this holder keeps at most one. stop and stopAll both just release the current
 * player, and pause acts only while it is playing or buffering-playing.
 */
package com.lordalia.occult.UI.BaseClasses.View.MediaPlay;

/**
 * 全局单例类，管理当前的视频播放器
 */
public class MediaPlayManager {

    private static MediaPlayManager sInstance;

    private NiceVideoPlayer mVideoPlayer;

    private MediaPlayManager() {
    }

    /**
     * synchronized, so two threads cannot both see null and create two instances.
     */
    public static synchronized MediaPlayManager getInstance() {
        if (sInstance == null) {
            sInstance = new MediaPlayManager();
        }
        return sInstance;
    }

    /**
     * 设置当前播放器，先把之前的release了
     */
    public void setCurrentNiceVideoPlayer(NiceVideoPlayer videoPlayer) {
        // The identity check stops a re-registration from releasing the very player that is about
        // to play.
        if (mVideoPlayer != videoPlayer) {
            release();
            mVideoPlayer = videoPlayer;
        }
    }

    public boolean isPlaying() {
        return mVideoPlayer != null && (mVideoPlayer.isPlaying() || mVideoPlayer.isBufferingPlaying());
    }

    /**
     * 自动播放的设置还没有保存的地方，按调用方给的默认值。
     */
    public boolean isAutoPlay(boolean defaultValue) {
        return defaultValue;
    }

    public void pause() {
        if (isPlaying()) {
            mVideoPlayer.pause();
        }
    }

    public void release() {
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            // Cleared so that later calls see no current player.
            mVideoPlayer = null;
        }
    }

    public void stop() {
        release();
    }

    public void stopAll() {
        release();
    }

    /**
     * 返回键：播放器没有全屏等需要先退出的状态，不消费该事件
     */
    public boolean handleBackPressed() {
        return false;
    }
}
