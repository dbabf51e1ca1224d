/*
 * Shows an audio item with a player and its controller. Construction inflates the audio layout
 * with 10dp side padding, finds the player and attaches a new controller. setData then passes the
 * URL, length, play count and analytics position to them. setDetailMedia stores the detail flag
 * used by the next setData and forwards it, together with the action listener, to the controller.
 */
package com.lordalia.occult.UI.BaseClasses.Widget.Layers.UnitLayer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.bg.library.app.SystemInfo;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.View.AudioPlay.AudioPlayer;
import com.lordalia.occult.UI.BaseClasses.Widget.AudioPlayController.AudioPlayControllerIml;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.BaseLayer;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.feed.model.Content;
import com.lordalia.occult.core.common.PageCache;
import com.lordalia.occult.util.Analytics;
import com.lordalia.occult.util.DebugLog;
import com.lordalia.occult.util.view.ViewFinder;

@SuppressWarnings("ALL")
public class AudioUnitLayer extends BaseLayer{

    private FrameLayout mView;
    private AudioPlayer mAudioPlayer;
    private AudioPlayControllerIml controller;
    /**
     * Read only when setData builds the report position, so it must be set before setData.
     */
    private boolean isFromDetail = false;

    public AudioUnitLayer(@NonNull Context context) {
        this(context, null);
    }

    public AudioUnitLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        mView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.unit_layer_audio, null);
        int padding = SystemInfo.screenInfo.dpToPx(10.0F);
        // Horizontal padding only; top and bottom stay 0.
        mView.setPadding(padding,0,padding,0);
        addView(mView);
        initUIs();
    }

    private void initEvents() {

        controller = new AudioPlayControllerIml(getContext());
        mAudioPlayer.setController(controller);
    }

    private void initUIs() {

        // The player is looked up inside mView, so this depends on init having inflated it first.
        mAudioPlayer = (AudioPlayer) ViewFinder.find(mView, R.id.audio_play);



        initEvents();
    }

    @Override
    public void clearData() {
        // Nothing is reset here: the player and controller keep the previous URL and labels until
        // setData runs again.
        DebugLog.debug("clearData " + this);
    }

    @Override
    public void setData(ResponseData data) {
        super.setData(data);
        Content content = (Content) data;
        String audioUrl = content.media.audio.url;
        long audioLength = content.media.audio.length;
        // The play count comes from the page cache by content id.
        String playCount = PageCache.getInstance().getPage(content.id).playCount;

        mAudioPlayer.setUp(audioUrl, null);
        controller.setUrl(audioUrl);
        // Example: route R and content id 42 give R/content42, or R/content42/detail in a detail
        // page.
        String reportPosition = isFromDetail ? Analytics.getCurrentRoute() + "/content" + content.id + "/detail" : Analytics.getCurrentRoute() + "/content" + content.id;
        controller.setReportPosition(reportPosition);
        // The play count string is shown through the controller's title setter.
        controller.setTitle(playCount);
        controller.setLength(audioLength);

    }


    @Override
    public void setDetailMedia(boolean isDetailMedia) {
        super.setDetailMedia(isDetailMedia);
        isFromDetail  = isDetailMedia;
        if(controller != null)
        {
            controller.setDetailMedia(isDetailMedia);
            // The action listener reaches the controller only through this method.
            controller.setActionListener(mActionListener);
        }
    }
}
