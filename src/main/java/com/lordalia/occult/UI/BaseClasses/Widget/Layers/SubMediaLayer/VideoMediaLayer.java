/*
 * Lays out one content item as a text unit above a video unit, inside a vertical LinearLayout that
 * fills this layer. The constructors build both children once. The public setters call the base
 * class and then forward the same listener, data or detail flag to the text and video units,
 * keeping the pair in step.
 */
package com.lordalia.occult.UI.BaseClasses.Widget.Layers.SubMediaLayer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lordalia.occult.UI.BaseClasses.Widget.Layers.MediaLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.UnitLayer.TextUnitLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.UnitLayer.VideoUnitLayer;
import com.lordalia.occult.UI.BaseClasses.a.UiActionListener;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.feed.model.Content;
import com.lordalia.occult.util.DebugLog;

public class VideoMediaLayer extends MediaLayer {

    private LinearLayout rootView;
    private TextUnitLayer mTextUnitLayer;
    private VideoUnitLayer mVideoUnitLayer;

    public VideoMediaLayer(@NonNull Context context) {
        this(context, null);
    }

    public VideoMediaLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        rootView = new LinearLayout(getContext());
        rootView.setOrientation(LinearLayout.VERTICAL);
        addView(rootView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);


        // Child order decides the layout: the text unit is added first, so the video unit is
        // placed under it.
        mTextUnitLayer = new TextUnitLayer(getContext());
        rootView.addView(mTextUnitLayer,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        mVideoUnitLayer = new VideoUnitLayer(getContext());
        rootView.addView(mVideoUnitLayer,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);



        initUIs();
    }

    private void initUIs(){

        initEvents();
    }

    private void initEvents(){

    }


    @Override
    public void clearData() {
        DebugLog.debug("clearData "+this);
    }


    /**
     * Text and video units get the same listener as the base class, so actions from both arrive at
     * one receiver.
     */
    @Override
    public void setActionListener(UiActionListener l) {
        super.setActionListener(l);
        mTextUnitLayer.setActionListener(l);
        mVideoUnitLayer.setActionListener(l);
    }

    @Override
    public void setData(ResponseData data){
        super.setData(data);
        // Non-Content data fails here with ClassCastException once the base class already holds
        // it.
        Content article = (Content)data;


        // The display-all flag is handed over before the text unit's setData, so it applies to the
        // article passed next.
        mTextUnitLayer.setDefaultDisplayAll(isTextDefaultDisplayAll());
        mTextUnitLayer.setData(article);
        mVideoUnitLayer.setData(article);

    }

    @Override
    public void setDetailMedia(boolean isDetailMedia) {
        super.setDetailMedia(isDetailMedia);

        mTextUnitLayer.setDetailMedia(isDetailMedia);
        mVideoUnitLayer.setDetailMedia(isDetailMedia);
    }



}
