/*
 * Hosts a video player whose controller is created once at construction and reused for every bound
 * content. setData reads the video url, cover, length and size from the content's media and the
 * play count from the page cache. It sizes the player to screen width at a clamped aspect ratio,
 * loads the cover into the controller's image view, and passes the url, report position, length
 * and play count to the controller. setDetailMedia should run before setData, because setData
 * reads isFromDetail for auto-release and the report position.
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
import com.lordalia.occult.core.common.PageCache;
import com.lordalia.occult.feed.model.Content;
import com.lordalia.occult.util.Analytics;
import com.lordalia.occult.util.DebugLog;
import com.lordalia.occult.util.view.ViewFinder;

public class VideoUnitLayer extends BaseLayer {
    private FrameLayout mView;

    private NiceVideoPlayer mVideoPlayer;
    private HTVideoPlayerController controller;
    private boolean isFromDetail = false;


    public VideoUnitLayer(@NonNull Context context) {
        this(context, null);
    }

    public VideoUnitLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.unit_layer_video, null);

        addView(mView);

        initUIs();
    }

    private void initUIs() {
        mVideoPlayer = ViewFinder.findView(mView, R.id.nice_video_player);

        initEvents();
    }

    private void initEvents() {
        controller = new HTVideoPlayerController(getContext());     // 创建控制器
        // setData and clearData use controller without a null check and rely on this call having
        // run in the constructor.
        mVideoPlayer.setController(controller);
        DebugLog.logHtError("VideoUnitLayer: ===> init video player, object: ==> " + this);
    }

    @Override
    public void clearData() {
        DebugLog.debug("clearData " + this);
        // Loading a null url clears the cover image left by the previous content.
        ImageLoader.loadImageOnLayout((SimpleDraweeView) controller.imageView(), null, false);
    }

    @Override
    public void setData(ResponseData data) {
        super.setData(data);
        // The chain below dereferences content.media and content.media.video directly, so both
        // must be non-null.
        Content content = (Content) data;

        String videoUrl = content.media.video.videoUrl;
        String cover = content.media.video.coverUrl;
        // Requires a PageCache entry for content.id; its playCount field is passed on as the play
        // count.
        String playCount = PageCache.getInstance().getPage(content.id).playCount;   //获取播放次数
        long length = content.media.video.length;

        double widthHeightRatio = getVideoRatio(content.media.video.width, content.media.video.height);

        // Width is the full screen width and height follows the ratio; for example, a 1080px
        // screen with a 1920x1080 video gives ratio 1.7778 and a height of (int)(1080 / 1.7778) =
        // 607.
        ViewGroup.LayoutParams params = mVideoPlayer.getLayoutParams();
        int videoWidth = params.width = SystemInfo.screenInfo.width;
        params.height = (int) (videoWidth / widthHeightRatio);
        mVideoPlayer.setLayoutParams(params);

        ImageLoader.loadImageOnLayout((SimpleDraweeView) controller.imageView(), cover, false);

        mVideoPlayer.setUp(videoUrl, null);     // 设置视频地址，不带请求头
        // Auto-release is off on detail pages and on everywhere else.
        mVideoPlayer.setAutoReleaseVideo(!isFromDetail);
        controller.setUrl(videoUrl);
        // Report position is the route plus "/content" and the id, with "/detail" appended on
        // detail pages.
        String position =isFromDetail? Analytics.getCurrentRoute() + "/content" + content.id + "/detail": Analytics.getCurrentRoute() + "/content" + content.id;

        controller.setReportPosition(position);

        controller.setLength(length);

        controller.setPlayCount(playCount);
    }

    /**
     * 获取视频最终比例，限制在 1.0 到 1.7778 之间，宽或高为 0 时取 1.7778
     */
    private double getVideoRatio(int width, int height){
        double widthHeightRatio = 1.0;
        // Worked cases: 720x1280 gives 0.5625 and is raised to 1.0, a square player; 1280x720
        // gives about 1.7778 and is kept; 2560x1080 gives about 2.37 and is capped at 1.7778.
        if (width != 0 && height != 0) {
            double veRatio = (double) width / (double) height;
            if (veRatio < 1.0) {
                widthHeightRatio = 1.0;
            } else if (veRatio > 1.7778) {
                widthHeightRatio = 1.7778;
            } else {
                widthHeightRatio = veRatio;
            }
        } else {
            widthHeightRatio = 1.7778;
        }
        return widthHeightRatio;
    }

    @Override
    public void setDetailMedia(boolean isFromDetail) {
        super.setDetailMedia(isFromDetail);
        this.isFromDetail = isFromDetail;
        // Passes the listener held at this moment; a listener assigned later reaches the
        // controller only through another setDetailMedia call.
        if(controller != null){
            controller.setDetailMedia(isFromDetail);
            controller.setActionListener(mActionListener);
        }
    }
}
