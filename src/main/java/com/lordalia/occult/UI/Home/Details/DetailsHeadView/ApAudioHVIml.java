/*
 * Audio variant of the shared detail header. addContentViews is called by the parent's initViews
 * and places a title and an audio player above the description, likes, user and comment count
 * rows. setContentData binds its own two rows first and then lets the parent bind the rest.
 */
package com.lordalia.occult.UI.Home.Details.DetailsHeadView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bg.library.app.SystemInfo;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.UnitLayer.ApAudioUnitLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.UnitLayer.ApTitleTextUnitLayer;
import com.lordalia.occult.feed.model.Content;

/**
 * 音频
 */
public class ApAudioHVIml extends ApDetailHeadViewLayer {

    private ApAudioUnitLayer audioLayer;
    private ApTitleTextUnitLayer titleLayer;

    public ApAudioHVIml(@NonNull Context context) {
        super(context);
    }

    @Override
    public void addContentViews(LinearLayout container) {



        titleLayer = new ApTitleTextUnitLayer(getContext());
        container.addView(titleLayer);

        // Sets the side of the square player to three sevenths of the screen width, dividing first
        // in integers; for example, a 1080 px screen gives 1080/7 = 154, and 154*3 = 462 px.
        int size = SystemInfo.screenInfo.width/7*3;

        audioLayer = new ApAudioUnitLayer(getContext());
        audioLayer.setDetailMedia(true);
        audioLayer.setAudioSize(size,size);
        audioLayer.setSeekBarVisibility(View.VISIBLE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = SystemInfo.screenInfo.dpToPx(8.0F);
        layoutParams.topMargin = SystemInfo.screenInfo.dpToPx(5.0F);
        layoutParams.leftMargin = SystemInfo.screenInfo.dpToPx(30.0F);
        layoutParams.rightMargin = SystemInfo.screenInfo.dpToPx(30.0F);

        container.addView(audioLayer,layoutParams);
    }

    @Override
    public View getHeadView() {
        return this;
    }

    @Override
    public void setContentData(Content content) {
        titleLayer.setData(content);
        titleLayer.bringToFront();
        audioLayer.setData(content);
        audioLayer.bringToFront();
        // This call must come last: the parent's bringToFront calls move its four rows after title
        // and audio, keeping these two on top, whereas calling it first would push them below the
        // comment count.
        super.setContentData(content);

    }


}
