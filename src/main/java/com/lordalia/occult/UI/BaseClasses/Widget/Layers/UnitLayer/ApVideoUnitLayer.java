/*
 * Shows one content item's video inside a feed or detail layer. Construction inflates the video
 * layout, finds the player and attaches a new playback controller, and setData later fills both
 * from a Content. The player is resized to full screen width, with a height derived from the
 * clamped video aspect ratio, and the cover image is loaded into the controller's image view.
 * setDetailMedia records whether the layer sits in a detail page, and setData reads that flag for
 * auto-release and the analytics position, so it must be set before setData to take effect there.
 */
package com.lordalia.occult.UI.BaseClasses.Widget.Layers.UnitLayer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bg.library.app.SystemInfo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.View.MediaPlay.NiceVideoPlayer;
import com.lordalia.occult.UI.BaseClasses.View.image.ImageLoader;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.BaseLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.MediaPlayController.HTVideoPlayerController;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.content.model.MediaLayerType;
import com.lordalia.occult.feed.model.Content;
import com.lordalia.occult.core.common.PageCache;
import com.lordalia.occult.util.Analytics;
import com.lordalia.occult.util.DebugLog;
import com.lordalia.occult.util.view.ViewFinder;

@SuppressWarnings("ALL")
public class ApVideoUnitLayer extends BaseLayer {

    private FrameLayout mView;
    private NiceVideoPlayer mVideoPlayer;
    private HTVideoPlayerController controller;
    /**
     * Set by setDetailMedia and read by setData, so a later change does not alter the auto-release
     * or report position of a player that is already bound.
     */
    private boolean isFromDetail = false;

    public ApVideoUnitLayer(@NonNull Context context) {
        this(context, null);
    }

    public ApVideoUnitLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    // Width/height ratio clamped to [1, 16:9]; 16:9 when a dimension is unknown
    private double getVideoRatio(int videoW, int videoH) {
        // Worked example: 1920x1080 gives 1.7778 and stays at the cap, while 720x1280 gives 0.5625
        // and is raised to 1.0, so portrait videos are shown square.
        double ratio = 1.0;
        if (videoW == 0 || videoH == 0) {
            ratio = 1.7778;
        } else {
            // The cast makes the division floating point; integer division would turn 1280/720
            // into 1 instead of about 1.78.
            double videoRatio = (double) videoW / videoH;
            if (videoRatio < 1) {
                ratio = 1.0;
            } else if (videoRatio > 1.7778) {
                ratio = 1.7778;
            } else {
                ratio = videoRatio;

            }
        }
        return ratio;
    }

    private void init() {
        // Inflated without a parent, so the root view's own layout attributes are not applied when
        // it is added below.
        mView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.unit_layer_video, null);
        addView(mView);
        // initUIs must follow inflation because it looks the player up inside mView.
        initUIs();
    }

    private void initEvents() {

        // One controller is created per layer and reused by every setData call; clearData and
        // setData both reach its image view.
        controller = new HTVideoPlayerController(getContext());
        mVideoPlayer.setController(controller);
    }

    private void initUIs() {

        mVideoPlayer = (NiceVideoPlayer) ViewFinder.find(mView, R.id.nice_video_player);

        initEvents();
    }

    @Override
    public void clearData() {
        DebugLog.debug("clearData " + this);
        // Only the cover image is reset here; the player keeps its last URL until the next
        // setData.
        ImageLoader.loadImageOnLayout((SimpleDraweeView) controller.imageView(), null, false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void setData(ResponseData data) {
        super.setData(data);
        // The cast assumes the data is a Content; any other ResponseData subtype throws
        // ClassCastException.
        Content content = (Content) data;
        String videoUrl = content.media.video.videoUrl;
        // Video media uses the video's own cover URL; any other media type falls back to the image
        // cover's thumbnail.
        String imageUrl = content.media.type == MediaLayerType.VIDEO ? content.media.video.coverUrl : content.media.image.cover.thumbnailUrl;
        // The play count is read from the page cache by content id, not from the content itself.
        String playCount = PageCache.getInstance().getPage(content.id).playCount;
        long videoLength = content.media.video.length;
        double ratio = getVideoRatio(content.media.video.width, content.media.video.height);
        ViewGroup.LayoutParams params = mVideoPlayer.getLayoutParams();
        // Example: with a screen width of 1080, a 1280x720 video gives ratio 1.7778 and height
        // 607, and a portrait video gives ratio 1.0 and a 1080-pixel square.
        params.width = SystemInfo.screenInfo.width;
        params.height = (int) (params.width / ratio);
        mVideoPlayer.setLayoutParams(params);
        ImageLoader.loadImageOnLayout((SimpleDraweeView) controller.imageView(), imageUrl, false);
        mVideoPlayer.setUp(videoUrl, null);
        // Auto-release is turned off in detail pages, using the flag as it stands when setData
        // runs.
        mVideoPlayer.setAutoReleaseVideo(!isFromDetail);
        controller.setUrl(videoUrl);
        // Example: route R and content id 42 yield R/content42, with /detail appended in a detail
        // page.
        String reportPosition = isFromDetail ? Analytics.getCurrentRoute() + "/content" + content.id + "/detail" : Analytics.getCurrentRoute() + "/content" + content.id;
        controller.setReportPosition(reportPosition);
        controller.setLength(videoLength);
        controller.setPlayCount(playCount);
    }

    @Override
    public void setDetailMedia(boolean isDetailMedia) {
        super.setDetailMedia(isDetailMedia);
        isFromDetail  = isDetailMedia;
        // If the controller does not exist yet, forwarding is skipped, but the flag itself is
        // still stored above.
        if(controller != null)
        {
            controller.setDetailMedia(isDetailMedia);
            // mActionListener comes from BaseLayer and reaches the controller only through this
            // method.
            controller.setActionListener(mActionListener);
        }
    }
}
