/*
 * Video control panel laid over a NiceVideoPlayer, with a cover image, a centred start button, a
 * loading spinner and two bottom labels. A tap on the whole panel either drives playback directly
 * in detail mode or is handed to the action listener. In detail mode an idle player first goes
 * through a network check, which asks before playing on mobile data. onPlayStateChanged maps each
 * player state to what is shown and starts or stops the progress timer, whose ticks store position
 * over duration in progress. getNiceVideoPlayer casts mAudioPlayer, so a NiceVideoPlayer must be
 * attached before taps arrive.
 */
package com.lordalia.occult.UI.BaseClasses.Widget.MediaPlayController;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bg.library.UI.popup.ConfirmDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.occult.Application.App;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.View.AudioPlay.AudioPlayManager;
import com.lordalia.occult.UI.BaseClasses.View.AudioPlay.AudioPlayer;
import com.lordalia.occult.UI.BaseClasses.View.AudioPlay.AudioPlayerController;
import com.lordalia.occult.UI.BaseClasses.View.AudioPlay.PlayPositionUtil;
import com.lordalia.occult.UI.BaseClasses.View.MediaPlay.NiceVideoPlayer;
import com.lordalia.occult.UI.BaseClasses.a.UiActionListener;
import com.lordalia.occult.core.common.report.ReportEvent;
import com.lordalia.occult.util.Analytics;
import com.lordalia.occult.util.NetworkUtil;

/**
 * 视频控制器：封面、播放按钮、加载中、播放次数和时长。详情页里点击播放/暂停，
 * 列表里点击交给 listener（动作 1，进详情并自动播放）。
 */
public class HTVideoPlayerController extends AudioPlayerController implements View.OnClickListener {

    private SimpleDraweeView mCover;
    private ImageView mStartPlay;
    private ProgressBar mLoading;
    private TextView mPlayCount;
    private TextView mLength;
    private UiActionListener mActionListener;
    private boolean isFromDetail = false;
    private String mUrl;
    private String reportPosition;
    /**
     * Current position divided by duration, refreshed each timer tick; reset sets it back to 0.
     */
    private double progress;

    public HTVideoPlayerController(Context context) {
        super(context);
        mCover = new SimpleDraweeView(context);
        // Children draw in the order they are added: the cover at the bottom, then the start
        // button and spinner, then the two labels on top.
        addView(mCover, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mStartPlay = new ImageView(context);
        mStartPlay.setImageResource(R.mipmap.player_round_start);
        addView(mStartPlay, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mLoading = new ProgressBar(context);
        mLoading.setVisibility(GONE);
        addView(mLoading, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Play count goes to the bottom-left corner and length to the bottom-right.
        mPlayCount = createLabel(context, Gravity.BOTTOM | Gravity.LEFT);
        mLength = createLabel(context, Gravity.BOTTOM | Gravity.RIGHT);
        setOnClickListener(this);
    }

    private TextView createLabel(Context context, int gravity) {
        TextView label = new TextView(context);
        label.setTextColor(Color.WHITE);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        label.setPadding(padding, padding, padding, padding);
        addView(label, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return label;
    }

    public NiceVideoPlayer getNiceVideoPlayer() {
        // Throws ClassCastException if the attached player is not a NiceVideoPlayer.
        return (NiceVideoPlayer) mAudioPlayer;
    }

    @Override
    public ImageView imageView() {
        return mCover;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    @Override
    public void setLength(long length) {
        mLength.setText(PlayPositionUtil.formatTime(length));
    }

    public void setPlayCount(String count) {
        mPlayCount.setText(NetworkUtil.formatCount(count) + "次播放");
    }

    public void setReportPosition(String position) {
        this.reportPosition = position;
    }

    public void setDetailMedia(boolean isFromDetail) {
        this.isFromDetail = isFromDetail;
    }

    public void setActionListener(UiActionListener listener) {
        this.mActionListener = listener;
    }

    public double getProgress() {
        return progress;
    }

    /**
     * 网络状态检测：流量下先询问，断网时提示，其他情况直接播放
     */
    public void checkNetworkAndPlay(Context context) {
        String netWorkState = NetworkUtil.getNetworkType(context);
        // On mobile data the dialog decides; both buttons record the choice in
        // App.mobilePlayAllowed, which this class writes but never reads.
        if ("mobile".equals(netWorkState)) {
            new ConfirmDialog(context).setTitle("流量提醒").setMessage("您正在使用流量播放，会导致产生流量费用!")
                    .setPositiveButton("继续播放", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            App.mobilePlayAllowed = true;
                            // Passing false counts this confirmed start as a user click.
                            startPlayVideo(false);
                        }
                    })
                    .setNegativeButton("停止播放", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            App.mobilePlayAllowed = false;
                            // Declining releases the player instead of starting it.
                            getNiceVideoPlayer().release();
                        }
                    }).show();
        } else if ("broken".equals(netWorkState)) {
            // When offline, only a notice is shown and playback is not started.
            new ConfirmDialog(context).setMessage("网络已中断，请检查网络!").setPositiveButton("确定", null).show();
        } else {
            // Any other reported network type plays at once.
            startPlayVideo(false);
        }
    }

    /**
     * @param auto 列表滑动时自动播放为 true，此时不上报点击
     */
    public void startPlayVideo(boolean auto) {
        NiceVideoPlayer player = getNiceVideoPlayer();
        // Works as a toggle by state: idle starts, playing or buffering-playing pauses, and
        // paused, buffering-paused or completed resumes. A state that matches none of the three
        // checks does nothing.
        if (player.isIdle()) {
            // 先停掉音频，音视频不同时播放
            AudioPlayManager.getInstance().stop();
            // start registers this player with MediaPlayManager, which releases any other current
            // video player.
            player.start();
            reportPlay(auto);
        } else if (player.isBufferingPlaying() || player.isPlaying()) {
            player.pause();
            Analytics.reportClick(reportPosition, "video_pause");
        } else if (player.isBufferingPaused() || player.isPaused() || player.isCompleted()) {
            // Resuming counts as a new play, so it is reported the same way as a fresh start.
            player.restart();
            reportPlay(auto);
        }
    }

    private void reportPlay(boolean auto) {
        // Auto plays skip the click report but still log a browse event, so every start or resume
        // logs one browse, and only user-made ones log a click.
        if (!auto) {
            Analytics.reportClick(reportPosition, "video_play");
        }
        Analytics.report(new ReportEvent(reportPosition, ReportEvent.EventType.browse, "video"));
    }

    @Override
    public void onClick(View v) {
        // An idle player goes through the network check before its first start; any other state
        // skips the check and toggles directly.
        if (isFromDetail) {
            if (getNiceVideoPlayer().isIdle()) {
                checkNetworkAndPlay(getContext());
            } else {
                startPlayVideo(false);
            }
        } else if (mActionListener != null) {
            // Outside detail mode the panel plays nothing itself; with no listener the tap is
            // ignored.
            mActionListener.onUIAction(1, true);
        }
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        switch (playState) {
            case AudioPlayer.STATE_ERROR:
                // An error stops the ticks and brings the start button back with the spinner
                // hidden.
                cancelUpdateProgressTimer();
                showStartButton(true);
                mLoading.setVisibility(GONE);
                break;
            case AudioPlayer.STATE_PREPARING:
                showStartButton(false);
                mLoading.setVisibility(VISIBLE);
                break;
            case AudioPlayer.STATE_PREPARED:
                // Ticking starts at PREPARED, before PLAYING, and keeps running through pause and
                // buffering; in this class only error, completion and reset cancel it.
                startUpdateProgressTimer();
                break;
            case AudioPlayer.STATE_PLAYING:
                // The cover stays visible through preparing and buffering and is hidden only when
                // frames start playing.
                mCover.setVisibility(GONE);
                showStartButton(false);
                mLoading.setVisibility(GONE);
                break;
            case AudioPlayer.STATE_PAUSED:
                showStartButton(true);
                mLoading.setVisibility(GONE);
                break;
            case AudioPlayer.STATE_BUFFERING_PLAYING:
                showStartButton(false);
                mLoading.setVisibility(VISIBLE);
                break;
            case AudioPlayer.STATE_BUFFERING_PAUSED:
                // Buffering while paused shows both the start button and the spinner.
                showStartButton(true);
                mLoading.setVisibility(VISIBLE);
                break;
            case AudioPlayer.STATE_COMPLETED:
                cancelUpdateProgressTimer();
                mCover.setVisibility(VISIBLE);
                showStartButton(true);
                // 播放完成后从头开始
                if (mUrl != null && mUrl.length() > 0) {
                    // Stores position 0 under this URL so the saved position starts from the
                    // beginning; without a URL nothing is saved.
                    PlayPositionUtil.savePosition(getContext(), mUrl, 0);
                }
                break;
        }
    }

    private void showStartButton(boolean show) {
        mStartPlay.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    protected void reset() {
        // Returns the panel to its look before playback: timer stopped, progress 0, cover and
        // start button shown, spinner hidden.
        cancelUpdateProgressTimer();
        progress = 0;
        mCover.setVisibility(VISIBLE);
        showStartButton(true);
        mLoading.setVisibility(GONE);
    }

    @Override
    protected void updateProgress() {
        long duration = mAudioPlayer.getDuration();
        // A duration of 0 would give a NaN or infinite fraction, so progress keeps its last value
        // instead. For example, position 30000 of duration 120000 gives 0.25.
        if (duration > 0) {
            progress = (double) mAudioPlayer.getCurrentPosition() / duration;
        }
    }
}
