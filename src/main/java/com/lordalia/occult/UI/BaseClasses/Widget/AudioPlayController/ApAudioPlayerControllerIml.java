/*
 * A playback control view for one audio item. It shows a cover image that spins while audio plays,
 * a play/pause button, a loading indicator, a title and a seek bar, and it mirrors the AudioPlayer
 * states reported by the base class onto these views. A tap on the button either runs a network
 * check and toggles playback (detail mode) or goes to a UiActionListener. The base class's
 * progress timer drives updateProgress, which fills the seek bar, the time labels and the fraction
 * that getProgress returns. Dragging the seek bar maps its percent back to a player position.
 * setUrl and setReportPosition supply the key used when saving the position on completion and the
 * tag on every analytics event.
 */
package com.lordalia.occult.UI.BaseClasses.Widget.AudioPlayController;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bg.library.UI.popup.ConfirmDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.occult.Application.App;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.a.UiActionListener;
import com.lordalia.occult.UI.BaseClasses.View.AudioPlay.AudioPlayManager;
import com.lordalia.occult.UI.BaseClasses.View.AudioPlay.AudioPlayer;
import com.lordalia.occult.UI.BaseClasses.View.AudioPlay.AudioPlayerController;
import com.lordalia.occult.UI.BaseClasses.View.AudioPlay.PlayPositionUtil;
import com.lordalia.occult.UI.BaseClasses.View.image.ImageLoader;
import com.lordalia.occult.UI.BaseClasses.View.MediaPlay.MediaPlayManager;
import com.lordalia.occult.core.common.report.ReportEvent;
import com.lordalia.occult.util.NetworkUtil;
import com.lordalia.occult.util.Analytics;

public class ApAudioPlayerControllerIml extends AudioPlayerController implements View.OnClickListener,SeekBar
        .OnSeekBarChangeListener {

    private SimpleDraweeView mAudioCover;
    private TextView mTitle;
    private LinearLayout mSeekBarLayout;
    private TextView mCurrentDuration;
    private TextView mTotalDuration;
    private ImageView mStartPlay;
    private SeekBar mAudioSeekBar;
    private UiActionListener mActionListener;
    private String mUrl;
    private Context mContext;
    /**
     * Chooses what a tap on the play button does: true runs checkNetworkAndPlay, false hands the
     * tap to mActionListener.
     */
    private boolean isFromDetail = false;
    /**
     * Built once in init. Play states pause and resume it, and reset cancels it.
     */
    private ObjectAnimator rotateAnimation;
    private LinearLayout mLoading;
    /**
     * Passed as the position tag on every analytics event this view sends. It stays null until
     * setReportPosition is called.
     */
    private String reportPosition;

    public ApAudioPlayerControllerIml(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    /**
     * On API 19 and later pause keeps the current angle, so startRotateView can resume from there.
     * Older versions lack pause, so cancel is used and the next start spins again from 0 degrees.
     */
    private void cancelRotateView() {
        if (rotateAnimation != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                rotateAnimation.pause();
            } else {
                rotateAnimation.cancel();
            }
        }
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.ap_view_audio_controller, this, true);
        mTitle = (TextView) findViewById(R.id.audio_title);
        mStartPlay = (ImageView) findViewById(R.id.player_start);
        mAudioCover = (SimpleDraweeView) findViewById(R.id.audio_cover);
        mSeekBarLayout = (LinearLayout) findViewById(R.id.player_seek_bar_layout);
        mCurrentDuration = (TextView) findViewById(R.id.current_duration);
        mTotalDuration = (TextView) findViewById(R.id.total_duration);
        mAudioSeekBar = (SeekBar) findViewById(R.id.audio_seek_bar);
        mLoading = (LinearLayout) findViewById(R.id.loading);
        //封面旋转动画
        rotateAnimation = ObjectAnimator.ofFloat(mAudioCover, "rotation", 0, 360);
        // One full turn takes 10000 ms. With the linear interpolator and infinite repeat the cover
        // turns at a steady 36 degrees per second.
        rotateAnimation.setDuration(10000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(ValueAnimator.INFINITE);
        mStartPlay.setOnClickListener(this);
        mAudioSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * isPaused tells a spin stopped by cancelRotateView on API 19+ (resume keeps its angle) apart
     * from one that was cancelled or never started (start begins at 0).
     */
    private void startRotateView() {
        if (rotateAnimation != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (rotateAnimation.isPaused()) {
                    rotateAnimation.resume();
                } else {
                    rotateAnimation.start();
                }
            } else {
                rotateAnimation.start();
            }
        }
    }

    /**
     * 网络状态检测
     */
    public void checkNetworkAndPlay(Context context){
        // Only the labels "mobile" and "broken" are handled specially. Any other value, including
        // null because equals is called on the literal, starts playback at once.
        String netWorkState = NetworkUtil.getNetworkType(context);
        if ("mobile".equals(netWorkState)){
            // On mobile data nothing plays until the user picks a button. The choice is stored in
            // the static App.mobilePlayAllowed flag, which is shared across the app.
            new ConfirmDialog(context).setTitle("流量提醒").setMessage("您正在使用流量播放，会导致产生流量费用!")
                    .setPositiveButton("继续播放", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog buttons record whether playing on mobile data is allowed
                            // as well as playing or stopping.
                            App.mobilePlayAllowed = true;
                            startPlayAudio();
                        }
                    })
                    .setNegativeButton("停止播放", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            App.mobilePlayAllowed = false;
                            // Stops through the AudioPlayManager singleton rather than through
                            // this view's mAudioPlayer.
                            AudioPlayManager.getInstance().stop();
                        }
                    }).show();
        } else if ("broken".equals(netWorkState)){
            // Only informs the user. The button's handler is empty and playback is not started.
            new ConfirmDialog(context).setMessage("网络已中断，请检查网络!")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        } else {
            startPlayAudio();
        }
    }

    /**
     * Returns the last position/duration fraction set by updateProgress, or 0.0 before the first
     * timer tick.
     */
    public double getProgress() {
        return progress;
    }

    private double progress;

    @Override
    protected void hideChangeBrightness() {

    }

    @Override
    protected void hideChangePosition() {

    }

    @Override
    protected void hideChangeVolume() {

    }

    @Override
    public ImageView imageView() {
        return mAudioCover;
    }

    @Override
    public void onClick(View v) {
        if (v == mStartPlay){
            if (isFromDetail){
                checkNetworkAndPlay(mContext);
            } else {
                if (mActionListener != null){
                    // If no listener has been set, the tap is dropped.
                    mActionListener.onUIAction(1,true);
                }
            }
        }
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        switch (playState){

            // Any other state is ignored.
            case AudioPlayer.STATE_ERROR:
                // Error and completion both stop the progress timer and the spin, so the seek bar
                // freezes at its last value.
                cancelUpdateProgressTimer();
                cancelRotateView();
                mStartPlay.setVisibility(View.VISIBLE);
                mStartPlay.setImageResource(R.mipmap.player_round_start);
                break;

            case AudioPlayer.STATE_PREPARING:
                // While preparing, the loading indicator takes the place of the button. The
                // progress timer does not run yet.
                mLoading.setVisibility(View.VISIBLE);
                mStartPlay.setVisibility(View.GONE);
                break;

            case AudioPlayer.STATE_PREPARED:
                // The progress timer starts only here. Error, completion and reset are the states
                // in this view that cancel it.
                startUpdateProgressTimer();
                break;

            case AudioPlayer.STATE_PLAYING:
                mStartPlay.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.GONE);
                mStartPlay.setImageResource(R.mipmap.player_round_pause);
                startRotateView();
                break;

            case AudioPlayer.STATE_PAUSED:
                mLoading.setVisibility(View.GONE);
                mStartPlay.setVisibility(View.VISIBLE);
                mStartPlay.setImageResource(R.mipmap.player_round_start);
                cancelRotateView();
                break;

            case AudioPlayer.STATE_BUFFERING_PLAYING:
                mLoading.setVisibility(View.VISIBLE);
                mStartPlay.setVisibility(View.GONE);
                // The icon is set while the button is hidden, so it already matches the state
                // buffering returns to when the button shows again.
                mStartPlay.setImageResource(R.mipmap.player_round_pause);
                break;

            case AudioPlayer.STATE_BUFFERING_PAUSED:
                mLoading.setVisibility(View.VISIBLE);
                mStartPlay.setVisibility(View.GONE);
                mStartPlay.setImageResource(R.mipmap.player_round_start);
                break;

            case AudioPlayer.STATE_COMPLETED:
                cancelUpdateProgressTimer();
                cancelRotateView();
                mStartPlay.setVisibility(View.VISIBLE);
                mStartPlay.setImageResource(R.mipmap.player_round_start);

                // Stores position 0 for this URL through PlayPositionUtil once playback finishes.
                // This is skipped when no URL was set or it is empty.
                if (mUrl != null && mUrl.length() > 0){
                    PlayPositionUtil.savePosition(mContext,mUrl,0);
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A paused player is restarted before the seek, so dragging the bar also resumes playback.
        if (mAudioPlayer.isPaused() || mAudioPlayer.isBufferingPaused()){
            mAudioPlayer.restart();
        }

        long duration = mAudioPlayer.getDuration();
        // The bar's progress is read as a percent of the duration. Float division keeps fractions:
        // duration 200000 at progress 25 gives 200000*25/100.0 = 50000.
        long newPosition = (long) (duration * seekBar.getProgress() / 100.0F);

        mAudioPlayer.seekTo(newPosition);
        Analytics.report(new ReportEvent(reportPosition, ReportEvent.EventType.drag,"audio_progress"));
    }


    @Override
    protected void reset() {
        // Returns the view to its idle look: no timer, empty bar, start icon shown, loading
        // hidden.
        cancelUpdateProgressTimer();
        mAudioSeekBar.setProgress(0);
        mAudioSeekBar.setSecondaryProgress(0);
        mStartPlay.setImageResource(R.mipmap.player_round_start);
        mStartPlay.setVisibility(View.VISIBLE);
        mLoading.setVisibility(View.GONE);
        if (rotateAnimation != null){
            // cancel is used here, not pause, so the next startRotateView begins the spin at 0
            // degrees.
            rotateAnimation.cancel();
        }
    }

    public void setActionListener(UiActionListener listener){
        this.mActionListener = listener;
    }

    public void setAudioSize(int width,int height){
        // Non-positive values, including the negative MATCH_PARENT and WRAP_CONTENT constants,
        // leave the cover size unchanged.
        if (width > 0 && height > 0){
            ViewGroup.LayoutParams layoutParams = mAudioCover.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            mAudioCover.setLayoutParams(layoutParams);
        }
    }

    public void setDetailMedia(boolean isFromDetail) {
        this.isFromDetail = isFromDetail;
    }

    @Override
    public void setImage(int resId) {
        ImageLoader.loadImageOnLayout(mAudioCover,"res:///"+resId,false);
    }

    public void setImage(String url) {
        ImageLoader.loadImageOnLayout(mAudioCover,url,false);
    }

    @Override
    public void setLength(long length) {
        // updateProgress later overwrites this label with the player's own duration on each tick.
        mTotalDuration.setText(PlayPositionUtil.formatTime(length));
    }

    public void setProgress(long position,long totalDuration) {
        // Double division gives a fraction, for example position 45000 of 180000 gives 0.25.
        progress = (double) position / totalDuration;
    }

    public void setReportPosition(String position){
        this.reportPosition = position;
    }

    public void setSeekBarVisibility(int visibility){
        mSeekBarLayout.setVisibility(visibility);
    }

    @Override
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitleVisibility(int visibility){
        mTitle.setVisibility(visibility);
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    @Override
    protected void showChangeBrightness(int brightnessPercent) {

    }

    @Override
    protected void showChangePosition(long duration, int newPositionProgress) {

    }

    @Override
    protected void showChangeVolume(int volumePercent) {

    }

    /**
     * Works as a toggle chosen by the player's state: idle starts, playing or buffering-playing
     * pauses, and paused, buffering-paused or completed restarts. Any other state, such as
     * preparing or error, does nothing.
     */
    public void startPlayAudio(){
        if (mAudioPlayer.isIdle()){
            // The MediaPlayManager singleton is stopped before a fresh start.
            MediaPlayManager.getInstance().stop();
            mAudioPlayer.start();
            Analytics.reportClick(reportPosition,"audio_play");
            Analytics.report(new ReportEvent(reportPosition,ReportEvent.EventType.browse,"audio"));
        } else if (mAudioPlayer.isBufferingPlaying() || mAudioPlayer.isPlaying()){
            mAudioPlayer.pause();
            // A pause sends only the click event. Each of the three play branches also sends a
            // browse event.
            Analytics.reportClick(reportPosition,"audio_pause");
        } else if (mAudioPlayer.isBufferingPaused() || mAudioPlayer.isPaused()) {
            mAudioPlayer.restart();
            Analytics.reportClick(reportPosition,"audio_play");
            Analytics.report(new ReportEvent(reportPosition,ReportEvent.EventType.browse,"audio"));
        } else if (mAudioPlayer.isCompleted()) {
            mAudioPlayer.restart();
            Analytics.reportClick(reportPosition,"audio_play");
            Analytics.report(new ReportEvent(reportPosition,ReportEvent.EventType.browse,"audio"));
        }
    }

    @Override
    protected void updateProgress() {
        // Called by the base class's progress timer. For position 30000 and duration 120000 the
        // bar gets (int)(100f*30000/120000) = 25, and the buffer percent goes into the secondary
        // progress.
        long position = mAudioPlayer.getCurrentPosition();
        long duration = mAudioPlayer.getDuration();
        int bufferPercentage = mAudioPlayer.getBufferPercentage();
        mAudioSeekBar.setSecondaryProgress(bufferPercentage);
        int progress = (int) (100f * position / duration);
        mAudioSeekBar.setProgress(progress);
        mCurrentDuration.setText(PlayPositionUtil.formatTime(position));
        mTotalDuration.setText(PlayPositionUtil.formatTime(duration));
        // Keeps the fraction for getProgress.
        setProgress(position,duration);
    }
}
