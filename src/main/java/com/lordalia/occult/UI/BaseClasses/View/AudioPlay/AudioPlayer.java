/*
 * A FrameLayout that plays one URL through a MediaPlayer and reports state changes to its
 * controller view. setUp stores the URL and headers; start makes this the manager's current player
 * and prepares asynchronously. onPrepared seeks to the position saved for the URL and starts, and
 * MediaPlayer info callbacks move the state between playing, paused and the two buffering states.
 * release saves the position, frees the MediaPlayer and returns to idle; AudioPlayManager calls it
 * when another player takes over.
 */
package com.lordalia.occult.UI.BaseClasses.View.AudioPlay;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * 基于 android.media.MediaPlayer 的播放器，界面由 AudioPlayerController 提供。
 * 状态码：-1 出错，0 空闲，1 准备中，2 准备好，3 播放中，4 暂停，5 播放时缓冲，6 暂停时缓冲，7 播放完成。
 */
public class AudioPlayer extends FrameLayout implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING_PLAYING = 5;
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;

    /**
     * Created on first open and reused after reset; null again after release.
     */
    protected MediaPlayer mMediaPlayer;
    private AudioPlayerController mController;
    /**
     * Changed through setState so the controller sees each transition; release alone sets it
     * directly and resets the controller instead.
     */
    private int mCurrentState = STATE_IDLE;
    private String mUrl;
    private Map<String, String> mHeaders;
    /**
     * Last percentage from onBufferingUpdate, 0 to 100; release does not clear it.
     */
    private int mBufferPercentage;

    public AudioPlayer(Context context) {
        this(context, null);
    }

    public AudioPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUp(String url, Map<String, String> headers) {
        mUrl = url;
        mHeaders = headers;
    }

    public void setController(AudioPlayerController controller) {
        // The old controller view is removed before the new one is reset, linked to this player
        // and added to fill the layout.
        removeView(mController);
        mController = controller;
        mController.reset();
        mController.setAudioPlayer(this);
        addView(mController, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public AudioPlayerController getController() {
        return mController;
    }

    /**
     * 设为当前播放器（之前的被释放），然后开始准备播放。
     */
    public void start() {
        // Only from idle: while preparing, playing or after completion the call does nothing;
        // restart handles paused, completed and error states.
        if (mCurrentState == STATE_IDLE) {
            // Registering first releases any other current player before this one opens its
            // MediaPlayer.
            AudioPlayManager.getInstance().setCurrentAudioPlayer(this);
            openMediaPlayer();
        }
    }

    protected void openMediaPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            // Listeners are set only when the MediaPlayer is first created.
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnInfoListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
        }
        try {
            // setDataSource throws outside the MediaPlayer's idle state, which is why restart
            // resets it first; any exception, a bad URL included, ends in STATE_ERROR.
            mMediaPlayer.setDataSource(getContext().getApplicationContext(), Uri.parse(mUrl), mHeaders);
            // prepareAsync returns at once; onPrepared or onError moves the state on later.
            mMediaPlayer.prepareAsync();
            setState(STATE_PREPARING);
        } catch (Exception e) {
            setState(STATE_ERROR);
        }
    }

    public void restart() {
        if (mCurrentState == STATE_PAUSED) {
            // PAUSED goes back to PLAYING and BUFFERING_PAUSED to BUFFERING_PLAYING, so a pause
            // made during buffering resumes as buffering.
            mMediaPlayer.start();
            setState(STATE_PLAYING);
        } else if (mCurrentState == STATE_BUFFERING_PAUSED) {
            mMediaPlayer.start();
            setState(STATE_BUFFERING_PLAYING);
        } else if (mCurrentState == STATE_COMPLETED || mCurrentState == STATE_ERROR) {
            // From COMPLETED or ERROR, reset returns the MediaPlayer to idle so setDataSource
            // works again; it then prepares from scratch, and onPrepared seeks to any saved
            // position.
            mMediaPlayer.reset();
            openMediaPlayer();
        }
    }

    public void pause() {
        // Only the two playing states pause, each into its paused counterpart; other states ignore
        // the call.
        if (mCurrentState == STATE_PLAYING) {
            mMediaPlayer.pause();
            setState(STATE_PAUSED);
        } else if (mCurrentState == STATE_BUFFERING_PLAYING) {
            mMediaPlayer.pause();
            setState(STATE_BUFFERING_PAUSED);
        }
    }

    public void seekTo(long pos) {
        if (mMediaPlayer != null) {
            // Milliseconds, cast to int because MediaPlayer.seekTo takes an int.
            mMediaPlayer.seekTo((int) pos);
        }
    }

    /**
     * 释放播放器，回到空闲状态；播放位置按 url 记下，下次从这里接着播。
     */
    public void release() {
        if (mMediaPlayer != null) {
            // No position is saved in the idle, preparing, prepared, completed or error states.
            if (isPlaying() || isPaused() || isBufferingPlaying() || isBufferingPaused()) {
                // Read before the MediaPlayer is freed, so the saved value is the real current
                // position.
                PlayPositionUtil.savePosition(getContext(), mUrl, getCurrentPosition());
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mCurrentState = STATE_IDLE;
        if (mController != null) {
            mController.reset();
        }
    }

    public boolean isIdle() {
        return mCurrentState == STATE_IDLE;
    }

    /**
     * Prepared and buffering-while-playing count as loading, but buffering-while-paused does not.
     */
    public boolean isLoading() {
        return mCurrentState == STATE_PREPARING || mCurrentState == STATE_PREPARED
                || mCurrentState == STATE_BUFFERING_PLAYING;
    }

    public boolean isPlaying() {
        return mCurrentState == STATE_PLAYING;
    }

    public boolean isPaused() {
        return mCurrentState == STATE_PAUSED;
    }

    public boolean isBufferingPlaying() {
        return mCurrentState == STATE_BUFFERING_PLAYING;
    }

    public boolean isBufferingPaused() {
        return mCurrentState == STATE_BUFFERING_PAUSED;
    }

    public boolean isCompleted() {
        return mCurrentState == STATE_COMPLETED;
    }

    public boolean isError() {
        return mCurrentState == STATE_ERROR;
    }

    public long getDuration() {
        // 0 while idle, preparing or failed, where MediaPlayer has no valid duration; right after
        // start it reads 0 until onPrepared.
        return mMediaPlayer != null && !isIdle() && !isError() && mCurrentState != STATE_PREPARING
                ? mMediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return mMediaPlayer != null && !isIdle() && !isError() && mCurrentState != STATE_PREPARING
                ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getBufferPercentage() {
        return mBufferPercentage;
    }

    /**
     * Every state change after opening goes through here, so the controller hears about each one.
     */
    private void setState(int state) {
        mCurrentState = state;
        if (mController != null) {
            mController.onPlayStateChanged(state);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // PREPARED is reported briefly before the seek and start, so the controller sees both
        // PREPARED and PLAYING in one callback.
        setState(STATE_PREPARED);
        // A saved position above 0 resumes playback there; 0 or less starts from the beginning.
        long position = PlayPositionUtil.getSavedPosition(getContext(), mUrl);
        if (position > 0) {
            mp.seekTo((int) position);
        }
        mp.start();
        setState(STATE_PLAYING);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(STATE_COMPLETED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        setState(STATE_ERROR);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            // Buffering that starts while paused, or already paused-buffering, stays paused; any
            // other state becomes BUFFERING_PLAYING.
            setState(isPaused() || isBufferingPaused() ? STATE_BUFFERING_PAUSED : STATE_BUFFERING_PLAYING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            // At buffering end the state returns to the plain one matching the buffering state;
            // any other state is left unchanged.
            if (isBufferingPlaying()) {
                setState(STATE_PLAYING);
            } else if (isBufferingPaused()) {
                setState(STATE_PAUSED);
            }
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Percent of the stream buffered, as MediaPlayer reports it, read back through
        // getBufferPercentage.
        mBufferPercentage = percent;
    }
}
