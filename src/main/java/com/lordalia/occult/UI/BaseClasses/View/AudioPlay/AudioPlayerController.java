/*
 * Base for control panels laid over an AudioPlayer. A subclass reacts to player states in
 * onPlayStateChanged, restores its idle look in reset, and reads progress in updateProgress.
 * updateProgress runs once a second on the UI thread while the subclass keeps the progress timer
 * running. Subclasses that read mAudioPlayer need setAudioPlayer called first.
 */
package com.lordalia.occult.UI.BaseClasses.View.AudioPlay;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放器界面的基类：跟随播放状态，播放时每秒刷新一次进度。
 */
public abstract class AudioPlayerController extends FrameLayout {

    /**
     * Null until setAudioPlayer is called; subclasses read it directly.
     */
    protected AudioPlayer mAudioPlayer;
    private Timer mUpdateProgressTimer;

    public AudioPlayerController(Context context) {
        super(context);
    }

    public void setAudioPlayer(AudioPlayer audioPlayer) {
        mAudioPlayer = audioPlayer;
    }

    public AudioPlayer getAudioPlayer() {
        return mAudioPlayer;
    }

    protected void startUpdateProgressTimer() {
        // Cancelling first keeps at most one timer alive, so calling start again does not stack
        // two streams of ticks.
        cancelUpdateProgressTimer();
        mUpdateProgressTimer = new Timer();
        // With a delay of 0 and a period of 1000 ms, the first tick comes at once and then one
        // comes every second.
        mUpdateProgressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own background thread, so post moves
                // updateProgress onto the view's UI thread, where views may be changed.
                post(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress();
                    }
                });
            }
        }, 0, 1000);
    }

    protected void cancelUpdateProgressTimer() {
        if (mUpdateProgressTimer != null) {
            // A cancelled Timer cannot be reused, so the field is cleared and the next start
            // builds a new one.
            mUpdateProgressTimer.cancel();
            mUpdateProgressTimer = null;
        }
    }

    protected abstract void onPlayStateChanged(int playState);

    protected abstract void reset();

    protected abstract void updateProgress();

    // 以下由子类按需覆盖，这里什么也不做
    public void setTitle(String title) {
    }

    public void setImage(@DrawableRes int resId) {
    }

    public ImageView imageView() {
        return null;
    }

    public void setLength(long length) {
    }

    protected void showChangePosition(long duration, int newPositionProgress) {
    }

    protected void hideChangePosition() {
    }

    protected void showChangeVolume(int volumePercent) {
    }

    protected void hideChangeVolume() {
    }

    protected void showChangeBrightness(int brightnessPercent) {
    }

    protected void hideChangeBrightness() {
    }
}
