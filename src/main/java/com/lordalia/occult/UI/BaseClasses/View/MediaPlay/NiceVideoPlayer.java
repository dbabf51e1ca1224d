/*
 * A video player that reuses AudioPlayer's playback and draws frames into a TextureView behind its
 * other children. The surface and the media player can appear in either order. openMediaPlayer
 * attaches the surface if it already exists, and onSurfaceTextureAvailable attaches it if the
 * media player already exists. start registers this player with MediaPlayManager, which first
 * releases any other current video player.
 */
package com.lordalia.occult.UI.BaseClasses.View.MediaPlay;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import com.lordalia.occult.UI.BaseClasses.View.AudioPlay.AudioPlayer;
import com.lordalia.occult.UI.BaseClasses.Widget.MediaPlayController.HTVideoPlayerController;

/**
 * 视频播放器：AudioPlayer 的播放逻辑，加一个 TextureView 显示画面；当前播放器由 MediaPlayManager 管理。
 */
public class NiceVideoPlayer extends AudioPlayer implements TextureView.SurfaceTextureListener {

    private Surface mSurface;
    private boolean isAutoReleaseVideo;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        // Index 0 puts the video at the bottom of the child stack, so children added later draw
        // over it.
        addView(textureView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public HTVideoPlayerController getController() {
        return (HTVideoPlayerController) super.getController();
    }

    /**
     * 为 true 时，播放器离开窗口（如列表滑出）就释放。
     */
    public void setAutoReleaseVideo(boolean autoRelease) {
        isAutoReleaseVideo = autoRelease;
    }

    @Override
    public void start() {
        // Only an idle player is opened; in any other state start does nothing here.
        if (isIdle()) {
            MediaPlayManager.getInstance().setCurrentNiceVideoPlayer(this);
            openMediaPlayer();
        }
    }

    @Override
    protected void openMediaPlayer() {
        super.openMediaPlayer();
        // If the texture is not ready yet, mSurface is null, and onSurfaceTextureAvailable
        // attaches the surface once it arrives.
        if (mSurface != null && mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With auto-release on, leaving the window, for example when a list row scrolls away,
        // frees the media player.
        if (isAutoReleaseVideo) {
            release();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true lets the TextureView release the SurfaceTexture itself; clearing mSurface
        // stops a later open from attaching a surface whose texture is gone.
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
