/*
 * Builds, in code at construction, a horizontal row with a square audio unit on the left and a
 * description unit on the right. The row height and the audio unit's width and height are a third
 * of the screen width. setActionListener, setData and setDetailMedia each run the base layer first
 * and then pass the same value to both units, so both follow the layer. setData expects a Content.
 */
package com.lordalia.occult.UI.BaseClasses.Widget.Layers.SubMediaLayer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bg.library.app.SystemInfo;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.MediaLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.UnitLayer.ApAudioUnitLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.UnitLayer.ApDescriptionUnitLayer;
import com.lordalia.occult.UI.BaseClasses.a.UiActionListener;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.util.DebugLog;
import com.lordalia.occult.feed.model.Content;

/**
 * ApAudioMediaLayer
 * 左侧音频、右侧文字的音频媒体图层
 *
 */

public class ApAudioMediaLayer extends MediaLayer {

    // UI
    private LinearLayout rootView;
    private ApDescriptionUnitLayer mTextUnitLayer;
    private ApAudioUnitLayer mAudioUnitLayer;

    public ApAudioMediaLayer(@NonNull Context context) {
        this(context, null);
    }

    public ApAudioMediaLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        // Screen width in px divided by 3 with integer division, e.g. 720 gives 240, used for the
        // row height and both audio unit sides.
        int imageSize = SystemInfo.screenInfo.width / 3;
        rootView = new LinearLayout(getContext());
        rootView.setOrientation(LinearLayout.HORIZONTAL);
        rootView.setGravity(Gravity.CENTER_VERTICAL);
        addView(rootView, LayoutParams.MATCH_PARENT, imageSize);

        mAudioUnitLayer = new ApAudioUnitLayer(getContext());
        mAudioUnitLayer.setAudioSize(imageSize, imageSize);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Puts a 10dp gap to the left of the audio unit.
        imageParams.leftMargin = SystemInfo.screenInfo.dpToPx(10.0F);
        rootView.addView(mAudioUnitLayer, imageParams);

        mTextUnitLayer = new ApDescriptionUnitLayer(getContext());
        // No setDisplayArticle call here, so the text unit keeps its own default mode.
        rootView.addView(mTextUnitLayer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        initUIs();
    }

    private void initEvents() {

    }

    private void initUIs() {
        initEvents();
    }

    @Override
    public void clearData() {
        // Only logs; neither unit is cleared.
        DebugLog.debug("clearData " + this);

    }

    @Override
    public void setActionListener(UiActionListener actionListener) {
        super.setActionListener(actionListener);

        mTextUnitLayer.setActionListener(actionListener);
        mAudioUnitLayer.setActionListener(actionListener);
    }

    @Override
    public void setData(ResponseData data) {
        super.setData(data);

        // Throws ClassCastException for data that is not a Content, after the base setData has
        // run; the text unit is filled before the audio unit.
        Content content = (Content) data;
        mTextUnitLayer.setData(content);
        mAudioUnitLayer.setData(content);
    }

    @Override
    public void setDetailMedia(boolean detailMedia) {
        super.setDetailMedia(detailMedia);

        mTextUnitLayer.setDetailMedia(detailMedia);
        mAudioUnitLayer.setDetailMedia(detailMedia);
    }
}
