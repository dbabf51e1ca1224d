/*
 * Builds, in code at construction, a vertical stack with a full-width video unit on top and a
 * description unit below it. setActionListener, setData and setDetailMedia each call the base
 * layer first and then forward the same value to both units; the listener goes to the video unit
 * first, while data and the detail flag go to the text unit first. setData expects a Content.
 */
package com.lordalia.occult.UI.BaseClasses.Widget.Layers.SubMediaLayer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bg.library.app.SystemInfo;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.MediaLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.UnitLayer.ApDescriptionUnitLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.UnitLayer.ApVideoUnitLayer;
import com.lordalia.occult.UI.BaseClasses.a.UiActionListener;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.util.DebugLog;
import com.lordalia.occult.feed.model.Content;

/**
 * ApVideoMediaLayer
 * 上视频下文字的视频媒体图层
 *
 */

public class ApVideoMediaLayer extends MediaLayer {

    // UI
    private LinearLayout rootView;
    private ApDescriptionUnitLayer mTextUnitLayer;
    private ApVideoUnitLayer mVideoUnitLayer;

    public ApVideoMediaLayer(@NonNull Context context) {
        this(context, null);
    }

    public ApVideoMediaLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        rootView = new LinearLayout(getContext());
        rootView.setOrientation(LinearLayout.VERTICAL);
        addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mVideoUnitLayer = new ApVideoUnitLayer(getContext());
        rootView.addView(mVideoUnitLayer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // No setDisplayArticle call, unlike ApFlowMediaLayer, so the text keeps its own default
        // mode.
        mTextUnitLayer = new ApDescriptionUnitLayer(getContext());
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // 10dp gap between the video and the text.
        textParams.topMargin = SystemInfo.screenInfo.dpToPx(10.0F);
        rootView.addView(mTextUnitLayer, textParams);

        initUIs();
    }

    private void initEvents() {

    }

    private void initUIs() {
        initEvents();
    }

    @Override
    public void clearData() {
        // Only logs; the video and text units are not cleared.
        DebugLog.debug("clearData " + this);

    }

    @Override
    public void setActionListener(UiActionListener actionListener) {
        super.setActionListener(actionListener);

        mVideoUnitLayer.setActionListener(actionListener);
        mTextUnitLayer.setActionListener(actionListener);
    }

    @Override
    public void setData(ResponseData data) {
        super.setData(data);

        // Throws ClassCastException for data that is not a Content, after the base setData has
        // run.
        Content content = (Content) data;
        mTextUnitLayer.setData(content);
        mVideoUnitLayer.setData(content);
    }

    @Override
    public void setDetailMedia(boolean detailMedia) {
        super.setDetailMedia(detailMedia);

        mTextUnitLayer.setDetailMedia(detailMedia);
        mVideoUnitLayer.setDetailMedia(detailMedia);
    }
}
