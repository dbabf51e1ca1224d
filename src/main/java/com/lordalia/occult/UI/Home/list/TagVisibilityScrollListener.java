/*
 * Watches a home tag list as it scrolls, to time how long each item is on screen and to start a
 * visible video once scrolling stops on Wi-Fi. onScrolled reads the visible range from a
 * LinearLayoutManager and stores the child count in visibleItemCount. It then runs the exposure
 * scan, and onScrollStateChanged reuses that count later to walk the children when the list goes
 * idle. Start times are kept per item tag as millisecond strings and removed once reported, and
 * durations under one second are dropped. Auto-play is posted 200 ms later on the main thread and
 * checks visibility again before starting.
 */
package com.lordalia.occult.UI.Home.list;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bg.library.app.WorkThread;
import com.lordalia.occult.Application.App;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.View.AudioPlay.AudioPlayer;
import com.lordalia.occult.UI.BaseClasses.View.MediaPlay.NiceVideoPlayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.ApContentLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.SubMediaLayer.ApVideoMediaLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.SubMediaLayer.VideoMediaLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.MediaPlayController.HTVideoPlayerController;
import com.lordalia.occult.util.NetworkUtil;
import com.lordalia.occult.util.Analytics;
import com.lordalia.occult.util.DebugLog;
import com.lordalia.occult.util.view.ViewFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 标签fragment的ContentList滚动监听类
 * <p>
 * 自动播放QuickView
 */

public class TagVisibilityScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Last visible adapter position, recorded whenever a scroll direction is detected.
     */
    private int previousLastPosition;

    private boolean hasPendingAutoPlay = false;
    private boolean isScrolling = false;

    /**
     * Starts at -1, so the first onScrolled with a first position of 0 or more takes the upward
     * branch and seeds both positions.
     */
    private int previousFirstPosition = -1;
    /**
     * Child count from the latest onScrolled. It stays 0 until onScrolled first runs, and until
     * then the idle scan in autoPlayFirstVideo visits no children.
     */
    private int visibleItemCount = 0;

    /**
     * Posts the delayed auto-play tasks to the main thread, after the scroll callback returns.
     */
    private WorkThread taskHandler = new WorkThread("TagViewHandler");
    /**
     * Maps an item's String view tag to the time its exposure started, in milliseconds stored as a
     * string.
     */
    private HashMap<String, String> tagExposureTimes = new HashMap<>();

    /**
     * 记录不同标签内容的曝光开始时间，不可见的上报曝光时长
     */
    private void recordTagExposure(int count, RecyclerView recyclerView) {

        // Tags of every ContentLayer child seen in this pass, used below to find entries whose
        // view is no longer attached.
        Set<String> attachedTags = new HashSet<>();
        for (int i = 0; i < count; i++) {
            View v = recyclerView.getChildAt(i);
            if (v instanceof ApContentLayer) {
                ApContentLayer contentLayer = (ApContentLayer)v;
                attachedTags.add((String)contentLayer.getTag());
                if (NetworkUtil.isViewVisible(contentLayer)) {
                    String tag = (String)contentLayer.getTag();
                    // Only the first sighting sets the start time, so repeated scans while the
                    // item stays visible keep the original start.
                    if (!tagExposureTimes.containsKey(tag)) {
                        tagExposureTimes.put(tag, String.valueOf(System.currentTimeMillis()));
                    }
                }
                else {
                    // An attached but invisible item ends its exposure here.
                    reportTagExposure(contentLayer);
                }
            }
        }
        // An item scrolled off is usually detached by the list before a scan sees it invisible, so
        // an entry whose item is no longer attached is reported and dropped here.
        for (String tag : new ArrayList<>(tagExposureTimes.keySet())) {
            if (!attachedTags.contains(tag)) {
                // remove returns the stored start string, so the entry is parsed and dropped in
                // one step. Looping over a copy of the key set lets the map change during the
                // loop.
                reportTagDuration(tag, Long.parseLong(tagExposureTimes.remove(tag)));
            }
        }
    }

    /**
     * 自动播放可见的视频quickview
     */
    private void autoPlayFirstVideo(RecyclerView recyclerView) {

        // Stays true unless a visible video or audio player is found playing or loading.
        boolean hasVideoPaused = true;

        // 遍历已显示的Item，查找相关VideoPlayer和AudioPlayer的视图是否有正在播放的播放器
        // 如果有，不自动播放
        for (int i = 0; i < visibleItemCount; i++) {
            if (recyclerView.getChildAt(i) instanceof ApContentLayer) {
                ApContentLayer mediaContentView = (ApContentLayer)recyclerView.getChildAt(i);

                boolean hasMediaView = mediaContentView.mediaLayer != null;
                boolean isMediaVisible = hasMediaView && mediaContentView.mediaLayer.getVisibility() == View.VISIBLE;

                if (hasMediaView && isMediaVisible) {

                    NiceVideoPlayer player = (NiceVideoPlayer) ViewFinder.find(mediaContentView, R.id.nice_video_player);
                    AudioPlayer audioPlayer = (AudioPlayer) ViewFinder.find(mediaContentView, R.id.audio_play);

                    boolean hasPlayer = player != null;
                    boolean hasAudioPlayer = audioPlayer != null;

                    boolean isVideoVisible = NetworkUtil.isViewVisible(player);
                    boolean isAudioVisible = NetworkUtil.isViewVisible(audioPlayer);

                    // Loading counts as playing, so a player that is still buffering also blocks
                    // auto-play.
                    boolean isPlaying = hasPlayer &&
                                        (player.getController().getNiceVideoPlayer().isPlaying() || player.getController().getNiceVideoPlayer().isLoading());

                    boolean isAudioPlaying = hasAudioPlayer &&
                                             (audioPlayer.getController().getAudioPlayer().isPlaying() || audioPlayer.getController().getAudioPlayer().isLoading());

                    // && binds tighter than ||, so this reads as a visible playing video or a
                    // visible playing audio player.
                    if (hasPlayer && isVideoVisible && isPlaying || (hasAudioPlayer && isAudioVisible && isAudioPlaying)) {
                        hasVideoPaused = false;
                        break;
                    }
                }
            }
        }

        if (hasVideoPaused ) {
            for (int i = 0; i < visibleItemCount; i++) {
                if (recyclerView.getChildAt(i) instanceof ApContentLayer) {

                    ApContentLayer mediaContentView = (ApContentLayer)recyclerView.getChildAt(i);

                    boolean hasMediaView = mediaContentView.mediaLayer != null;
                    // Classes are compared exactly, so only these two media layer classes count as
                    // video and their subclasses do not.
                    boolean isVideoContent = hasMediaView && (mediaContentView.mediaLayer.getClass().equals(VideoMediaLayer.class) || mediaContentView.mediaLayer.getClass().equals(ApVideoMediaLayer.class));
                    boolean isMediaVisible = hasMediaView && mediaContentView.mediaLayer.getVisibility() == View.VISIBLE;
                    View videoPlayer = hasMediaView ? mediaContentView.mediaLayer.findViewById(R.id.nice_video_player) : null;
                    boolean hasVideoView = isVideoContent && NetworkUtil.isViewVisible(videoPlayer);

                    // Only the first child that passes every check is used; the loop breaks below
                    // whether or not playback was scheduled.
                    if (hasMediaView && isVideoContent && isMediaVisible && hasVideoView) {
                        final NiceVideoPlayer niceVideo = (NiceVideoPlayer)videoPlayer;
                        final HTVideoPlayerController controller = (HTVideoPlayerController)niceVideo.getController();
                        if (!controller.getNiceVideoPlayer().isPlaying() && !controller.getNiceVideoPlayer().isLoading()) {
                            taskHandler.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Visibility is checked again after the 200 ms delay, because
                                    // the list may have moved in the meantime.
                                    if (NetworkUtil.isViewVisible(niceVideo)) {
                                        controller.startPlayVideo(true);
                                    }
                                }
                            }, 200);
                        }
                        break;
                    }
                }
            }
        }
    }

    private void handleScrollState(RecyclerView recyclerView, int newState) {
        switch (newState) {

            // 滚动停止后，在WiFi下自动播放可见视频
            case RecyclerView.SCROLL_STATE_IDLE:
                // Only the network type string "wifi" leads to auto-play; other scroll states fall
                // through the switch with no effect.
                String networkState = NetworkUtil.getNetworkType(App.getAppContext());
                if ("wifi".equals(networkState)) {
                    autoPlayFirstVideo(recyclerView);
                }
                break;
        }
    }

    private void reportTagExposure(View itemView) {
        if (itemView == null) {
            return;
        }
        String tag = (String)itemView.getTag();
        // Nothing is reported for an item that never had a start time recorded.
        if (tagExposureTimes.containsKey(tag)) {
            reportTagDuration(tag, Long.parseLong(tagExposureTimes.get(tag)));
            tagExposureTimes.remove(tag);
        }
    }

    private boolean reportTagDuration(String tag, long startTs) {
        boolean ret = false;
        long dur = System.currentTimeMillis() - startTs;
        // Short exposures are dropped: a start of 5000 and a current time of 5800 give 800, so the
        // method returns false and nothing is sent.
        if (dur < 1000) {
            return ret;
        }

        // Sends the tag with 0 as the second argument and the duration in milliseconds.
        Analytics.reportAccess(tag, 0, dur);
        ret = true;
        return ret;
    }

    /**
     * 滚动状态变化时，根据状态确定是否自动播放
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        handleScrollState(recyclerView, newState);
    }

    /**
     * 滚动时，记录标签曝光及首末可见项位置
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // No exposure or positions are recorded for layout managers other than
        // LinearLayoutManager.
        if (layoutManager instanceof LinearLayoutManager) {
            // Both positions are RecyclerView.NO_POSITION (-1) when no child is visible.
            int lastItemPosition = ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();
            int firstItemPosition = ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();
            visibleItemCount = ((LinearLayoutManager)layoutManager).getChildCount();

            recordTagExposure(visibleItemCount, recyclerView);

            // 当上次第一项小于这次第一项时表示向上滑动
            if (previousFirstPosition < firstItemPosition) {
                DebugLog.debug("onScrolled: 上   释放播放  previousFirstItemPosition: " + previousFirstPosition + ",  --- firstItemPosition: " + firstItemPosition);
                // 记录当前两个位置项
                previousFirstPosition = firstItemPosition;
                previousLastPosition = lastItemPosition;
            }

            // 当上次最后可见项大于当前最后可见项时，表示向下滑动
            else if (previousLastPosition > lastItemPosition) {
                DebugLog.debug("onScrolled: 下   释放播放 previousLastItemPosition: " + previousLastPosition + ",  --- lastItemPosition: " + lastItemPosition);

                // 记录当前两个位置项
                previousFirstPosition = firstItemPosition;
                previousLastPosition = lastItemPosition;
            }

        }
    }
}
