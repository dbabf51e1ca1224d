/*
 * Plays one audio item through an AudioPlayer found in an inflated layout, driven by an
 * ApAudioPlayerControllerIml made once at construction. setData reads the URL, length, title,
 * cover thumbnail and an analytics report path from a Content and passes them to the player and
 * controller. setDetailMedia stores the detail flag that this path depends on, and gives the flag
 * and the inherited listener to the controller. The size and visibility setters forward straight
 * to the controller.
 */
package com.lordalia.occult.UI.BaseClasses.Widget.Layers.UnitLayer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.View.AudioPlay.AudioPlayer;
import com.lordalia.occult.UI.BaseClasses.Widget.AudioPlayController.ApAudioPlayerControllerIml;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.BaseLayer;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.feed.model.Content;
import com.lordalia.occult.util.Analytics;
import com.lordalia.occult.util.DebugLog;
import com.lordalia.occult.util.view.ViewFinder;

public class ApAudioUnitLayer extends BaseLayer {
    private FrameLayout mView;
    private AudioPlayer mAudioPlayer;
    private ApAudioPlayerControllerIml controller;
    private boolean isFromDetail = false;

    public ApAudioUnitLayer(@NonNull Context context) {
        this(context, null);
    }

    public ApAudioUnitLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    private void init(){
        mView= (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.unit_layer_audio,null);
        addView(mView);
        initUIs();
    }
    private void initEvents(){
        // initUIs has to find the player before this runs, since the new controller is attached to
        // it here.
        controller=new ApAudioPlayerControllerIml(this.getContext());
        mAudioPlayer.setController(controller);
    }
    private void initUIs(){
        mAudioPlayer = (AudioPlayer) ViewFinder.find(mView,R.id.audio_play);
        initEvents();
    }

    @Override
    public void clearData() {
        DebugLog.debug("clearData "+this);
        // Only the cover is cleared; URL, title and length keep their last values until the next
        // setData.
        controller.setImage(null);
    }
    public void setAudioSize(int w,int h){
        if (null!= controller){
            controller.setAudioSize(w,h);
        }

    }

    @Override
    public void setData(ResponseData data){
        super.setData(data);
        Content article = (Content)data;
        // Expects media, media.audio and media.cover to be non-null; a missing one throws
        // NullPointerException before anything reaches the player.
        String url=article.media.audio.url;
        long time=article.media.audio.length;
        String cover=article.media.cover.thumbnailUrl;
        String title=article.title;
        // The player and controller are given the same URL, so both refer to one source.
        mAudioPlayer.setUp(url,null);
        controller.setUrl(url);
        // The report path gets "/detail" on the end when setDetailMedia(true) was called first,
        // for example "<route>/content42/detail" against "<route>/content42".
        String reportPosition=isFromDetail?Analytics.getCurrentRoute()+"/content"+article.id+"/"+"detail"
                :Analytics.getCurrentRoute()+"/content"+article.id;
        controller.setReportPosition(reportPosition);
        controller.setTitle(title);
        controller.setLength(time);
        controller.setImage(cover);
    }


    @Override
    public void setDetailMedia(boolean isDetailMedia) {
        super.setDetailMedia(isDetailMedia);
        isFromDetail=isDetailMedia;
        if (null!= controller){
            controller.setDetailMedia(isDetailMedia);
            // The inherited listener is copied as it stands at this call, so the controller gets
            // whatever listener is set at that moment.
            controller.setActionListener(mActionListener);
        }

    }
    /**
     * Forwards an int visibility value to the controller; the call is dropped while there is no
     * controller.
     */
    public void setSeekBarVisibility(int visibility){
        if (null!=controller)
            controller.setSeekBarVisibility(visibility);
    }
    public void setTitleVisibility(int visibility){
        if (null!=controller)
            controller.setTitleVisibility(visibility);
    }

}
