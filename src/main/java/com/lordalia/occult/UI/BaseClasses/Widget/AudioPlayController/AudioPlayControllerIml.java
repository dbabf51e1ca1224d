/*
 * A compact audio control view with no cover image. Its layout switches between a content panel
 * (listen count and total length) and a seek-bar panel as the AudioPlayer state changes. A tap on
 * the play button either runs a network check and toggles playback (detail mode) or is passed to a
 * UiActionListener. The base class's progress timer drives updateProgress, which fills the bar and
 * time labels and stores the fraction that getProgress returns. Dragging the bar seeks by percent
 * of the duration. setUrl and setReportPosition supply the key for saving the position on
 * completion and the tag on analytics events.
 */
package com.lordalia.occult.UI.BaseClasses.Widget.AudioPlayController;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bg.library.UI.popup.ConfirmDialog;
import com.lordalia.occult.Application.App;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.a.UiActionListener;
import com.lordalia.occult.UI.BaseClasses.View.AudioPlay.AudioPlayManager;
import com.lordalia.occult.UI.BaseClasses.View.AudioPlay.AudioPlayer;
import com.lordalia.occult.UI.BaseClasses.View.AudioPlay.AudioPlayerController;
import com.lordalia.occult.UI.BaseClasses.View.AudioPlay.PlayPositionUtil;
import com.lordalia.occult.UI.BaseClasses.View.MediaPlay.MediaPlayManager;
import com.lordalia.occult.core.common.report.ReportEvent;
import com.lordalia.occult.util.NetworkUtil;
import com.lordalia.occult.util.Analytics;
import com.lordalia.occult.util.DebugLog;

public class AudioPlayControllerIml extends AudioPlayerController implements View.OnClickListener,SeekBar
        .OnSeekBarChangeListener {

    private UiActionListener mActionListener;
    private ImageView mStartPlay;
    private LinearLayout mContentLayout;
    private TextView mAudioTitle;
    private TextView mAudioDuration;
    private LinearLayout mSeekBarLayout;
    private TextView mCurrentDuration;
    private TextView mTotalDuration;
    private SeekBar mAudioSeekBar;
    private String mUrl;
    private Context mContext;
    /**
     * true makes a tap run checkNetworkAndPlay; false passes the tap to mActionListener.
     */
    private boolean isFromDetail = false;
    /**
     * The tag for every analytics event sent by this view. It stays null until setReportPosition
     * is called.
     */
    private String reportPosition;

    public AudioPlayControllerIml(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private void init(){
        LayoutInflater.from(mContext).inflate(R.layout.view_audio_controller,this,true);
        mStartPlay = (ImageView) findViewById(R.id.player_start);
        // Shown when idle, after an error or after completion. mSeekBarLayout is shown in the
        // other handled states.
        mContentLayout = (LinearLayout) findViewById(R.id.player_content_layout);
        mAudioTitle = (TextView) findViewById(R.id.audio_title);
        mAudioDuration = (TextView) findViewById(R.id.audio_duration);
        mSeekBarLayout = (LinearLayout) findViewById(R.id.player_seek_bar_layout);
        mCurrentDuration = (TextView) findViewById(R.id.current_duration);
        mTotalDuration = (TextView) findViewById(R.id.total_duration);
        mAudioSeekBar = (SeekBar) findViewById(R.id.audio_seek_bar);

        mStartPlay.setOnClickListener(this);
        mAudioSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * 网络状态检测
     */
    public void checkNetworkAndPlay(Context context){
        String netWorkState = NetworkUtil.getNetworkType(context);
        // Writes the detected network label to the log before the branch below acts on it.
        DebugLog.logError("AudioPlayControllerIml","网络状态: " + netWorkState);
        // Only "mobile" and "broken" get special handling. Any other label, including null, plays
        // directly.
        if ("mobile".equals(netWorkState)){
            new ConfirmDialog(context).setTitle("流量提醒").setMessage("您正在使用流量播放，会导致产生流量费用!")
                    .setPositiveButton("继续播放", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Records the user's choice in the app-wide static flag and then
                            // toggles playback.
                            App.mobilePlayAllowed = true;
                            startPlayAudio();
                        }
                    })
                    .setNegativeButton("停止播放", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            App.mobilePlayAllowed = false;
                            // Stops through the AudioPlayManager singleton, not through this
                            // view's mAudioPlayer.
                            AudioPlayManager.getInstance().stop();
                        }
                    }).show();
        } else if ("broken".equals(netWorkState)){
            // Only informs the user. The button's handler is empty and nothing plays.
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
     * The last fraction stored by updateProgress, or 0.0 before the first tick.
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
        // This view has no cover, so callers of imageView get null.
        return null;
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

            case AudioPlayer.STATE_ERROR:
                // Error and completion stop the progress timer and switch back to the content
                // panel.
                cancelUpdateProgressTimer();

                mStartPlay.setImageResource(R.mipmap.player_round_start);
                mContentLayout.setVisibility(View.VISIBLE);
                mSeekBarLayout.setVisibility(View.GONE);
                break;

            case AudioPlayer.STATE_PREPARING:
                // From preparing onward the seek-bar panel is shown and the icon already shows
                // pause.
                mStartPlay.setImageResource(R.mipmap.player_round_pause);
                mContentLayout.setVisibility(View.GONE);
                mSeekBarLayout.setVisibility(View.VISIBLE);
                break;

            case AudioPlayer.STATE_PREPARED:
                 // The progress timer starts only once the source is prepared.
                 startUpdateProgressTimer();
                break;

            case AudioPlayer.STATE_PLAYING:
                mStartPlay.setImageResource(R.mipmap.player_round_pause);
                mContentLayout.setVisibility(View.GONE);
                mSeekBarLayout.setVisibility(View.VISIBLE);
                break;

            case AudioPlayer.STATE_PAUSED:
                mStartPlay.setImageResource(R.mipmap.player_round_start);
                mContentLayout.setVisibility(View.GONE);
                mSeekBarLayout.setVisibility(View.VISIBLE);
                break;

            case AudioPlayer.STATE_BUFFERING_PLAYING:
                mStartPlay.setImageResource(R.mipmap.player_round_pause);
                mContentLayout.setVisibility(View.GONE);
                mSeekBarLayout.setVisibility(View.VISIBLE);
                break;

            case AudioPlayer.STATE_BUFFERING_PAUSED:
                mStartPlay.setImageResource(R.mipmap.player_round_start);
                mContentLayout.setVisibility(View.GONE);
                mSeekBarLayout.setVisibility(View.VISIBLE);
                break;

            case AudioPlayer.STATE_COMPLETED:
                cancelUpdateProgressTimer();
                mStartPlay.setImageResource(R.mipmap.player_round_start);
                mContentLayout.setVisibility(View.VISIBLE);
                mSeekBarLayout.setVisibility(View.GONE);

                if (mUrl != null && mUrl.length() > 0){
                    // Stores position 0 for this URL through PlayPositionUtil when playback
                    // finishes. This is skipped when no URL is set or it is empty.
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
        if (mAudioPlayer.isPaused() || mAudioPlayer.isBufferingPaused()){
            // A paused player is restarted first, so dragging also resumes playback.
            mAudioPlayer.restart();
        }
        long duration = mAudioPlayer.getDuration();
        // The bar's 0–100 progress is read as a percent. Duration 180000 at progress 50 gives
        // 90000.
        long newPosition = (long) (duration * seekBar.getProgress() / 100.0F);
        mAudioPlayer.seekTo(newPosition);
        Analytics.report(new ReportEvent(reportPosition,ReportEvent.EventType.drag,"audio_progress"));
    }

    @Override
    protected void reset() {
        cancelUpdateProgressTimer();
        mAudioSeekBar.setProgress(0);
        mAudioSeekBar.setSecondaryProgress(0);
        mStartPlay.setImageResource(R.mipmap.player_round_start);
        // Resetting shows the content panel again and hides the bar, as after an error or
        // completion.
        mContentLayout.setVisibility(View.VISIBLE);
        mSeekBarLayout.setVisibility(View.GONE);
    }

    public void setActionListener(UiActionListener listener){
        this.mActionListener = listener;
    }

    public void setDetailMedia(boolean isFromDetail) {
        this.isFromDetail = isFromDetail;
    }

    @Override
    public void setImage(@DrawableRes int resId) {
    }

    @Override
    public void setLength(long length) {
        // The length is formatted by PlayPositionUtil.formatTime and shown after a fixed label in
        // the content panel.
        mAudioDuration.setText("时长：" + PlayPositionUtil.formatTime(length));
    }

    public void setProgress(long position,long totalDuration) {
        progress = (double) position / totalDuration;
    }

    public void setReportPosition(String position){
        this.reportPosition = position;
    }

    @Override
    public void setTitle(String title) {
        // The argument is used as a count: it is formatted with NetworkUtil.formatCount and a
        // fixed suffix is added, so callers pass a number string here, not a title.
        mAudioTitle.setText(NetworkUtil.formatCount(title) + "人听过");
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
     * A state toggle: idle stops the MediaPlayManager singleton and starts; playing or
     * buffering-playing pauses; paused, buffering-paused or completed restarts. Other states do
     * nothing.
     */
    public void startPlayAudio(){
        if (mAudioPlayer.isIdle()){
            MediaPlayManager.getInstance().stop();
            mAudioPlayer.start();
            Analytics.reportClick(reportPosition,"audio_play");
            Analytics.report(new ReportEvent(reportPosition,ReportEvent.EventType.browse,"audio"));
        } else if (mAudioPlayer.isBufferingPlaying() || mAudioPlayer.isPlaying()){
            mAudioPlayer.pause();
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
        long position = mAudioPlayer.getCurrentPosition();
        long duration = mAudioPlayer.getDuration();
        int bufferPercentage = mAudioPlayer.getBufferPercentage();
        mAudioSeekBar.setSecondaryProgress(bufferPercentage);
        // For position 60000 and duration 240000 the bar gets 25. The buffer percent is set as the
        // secondary progress.
        int progress = (int) (100f * position / duration);
        mAudioSeekBar.setProgress(progress);
        mCurrentDuration.setText(PlayPositionUtil.formatTime(position));
        mTotalDuration.setText(PlayPositionUtil.formatTime(duration));
        // Keeps position/duration as a fraction for getProgress.
        setProgress(position,duration);
    }

}
