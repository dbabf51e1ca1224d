/*
 * Builds, in code at construction, a vertical stack with a text unit above an audio unit, both
 * full width and wrap-content in height. setData hands the inherited show-in-full flag to the text
 * unit, then the content to the text unit and the audio unit in that order. Listener and
 * detail-mode calls go to the base layer and then to both units.
 */
package com.lordalia.occult.UI.BaseClasses.Widget.Layers.SubMediaLayer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lordalia.occult.UI.BaseClasses.Widget.Layers.MediaLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.UnitLayer.AudioUnitLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.UnitLayer.TextUnitLayer;
import com.lordalia.occult.UI.BaseClasses.a.UiActionListener;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.util.DebugLog;
import com.lordalia.occult.feed.model.Content;

/**
 * AudioMediaLayer
 * 音频媒体图层
 *
 */

public class AudioMediaLayer extends MediaLayer {

    // UI
    private LinearLayout rootView;
    private TextUnitLayer mTextUnitLayer;
    private AudioUnitLayer mAudioUnitLayer;

    public AudioMediaLayer(@NonNull Context context) {
        this(context, null);
    }

    public AudioMediaLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        rootView = new LinearLayout(getContext());
        rootView.setOrientation(LinearLayout.VERTICAL);
        // Stack fills this layer; children are added top to bottom in the order below.
        addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mTextUnitLayer = new TextUnitLayer(getContext());
        rootView.addView(mTextUnitLayer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        mAudioUnitLayer = new AudioUnitLayer(getContext());
        rootView.addView(mAudioUnitLayer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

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
        // run.
        Content content = (Content) data;
        // Set before the text unit's setData so that call already sees the flag.
        mTextUnitLayer.setDefaultDisplayAll(isTextDefaultDisplayAll());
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
