/*
 * Video variant of the shared detail header: it puts a video player and a left-aligned title above
 * the description, likes, user and comment count rows, and binds both before the parent binds the
 * rest.
 */
package com.lordalia.occult.UI.Home.Details.DetailsHeadView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bg.library.app.SystemInfo;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.UnitLayer.ApTitleTextUnitLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.UnitLayer.ApVideoUnitLayer;
import com.lordalia.occult.feed.model.Content;

/**
 * 视频
 */
public class ApVideoHVIml extends ApDetailHeadViewLayer {

    private ApVideoUnitLayer videoLayer;
    private ApTitleTextUnitLayer titleLayer;

    public ApVideoHVIml(@NonNull Context context) {
        super(context);
    }

    @Override
    public void addContentViews(LinearLayout container) {

        videoLayer = new ApVideoUnitLayer(getContext());
        videoLayer.setDetailMedia(true);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The negative top margin pulls the player 4 dp up past the container's top edge.
        layoutParams.topMargin = -SystemInfo.screenInfo.dpToPx(4.0F);

        container.addView(videoLayer,layoutParams);

        titleLayer = new ApTitleTextUnitLayer(getContext());
        titleLayer.setTextGravity(Gravity.LEFT);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = SystemInfo.screenInfo.dpToPx(10.0F);
        container.addView(titleLayer,titleParams);
    }

    @Override
    public View getHeadView() {
        return this;
    }

    @Override
    public void setContentData(Content content) {
        // Video and title are bound and moved to the end first; the parent call then moves its
        // four rows after them, so the order stays video, title, description, likes, user, count.
        videoLayer.setData(content);
        videoLayer.bringToFront();
        titleLayer.setData(content);
        titleLayer.bringToFront();
        super.setContentData(content);
    }

}
