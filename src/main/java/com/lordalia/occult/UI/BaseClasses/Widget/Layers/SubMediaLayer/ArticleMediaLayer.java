/*
 * Builds, in code at construction, a vertical stack holding one text unit and nothing else.
 * setData first passes the inherited show-in-full flag to the text unit and then the content, so
 * the flag must be set before setData to affect that content. Listener and detail-mode calls go to
 * the base layer and then to the text unit.
 */
package com.lordalia.occult.UI.BaseClasses.Widget.Layers.SubMediaLayer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lordalia.occult.UI.BaseClasses.Widget.Layers.MediaLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.UnitLayer.TextUnitLayer;
import com.lordalia.occult.UI.BaseClasses.a.UiActionListener;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.util.DebugLog;
import com.lordalia.occult.feed.model.Content;

/**
 * ArticleMediaLayer
 * 文章的媒体图层
 *
 */

public class ArticleMediaLayer extends MediaLayer {

    // UI
    private LinearLayout rootView;
    private TextUnitLayer mTextUnitLayer;

    public ArticleMediaLayer(@NonNull Context context) {
        this(context, null);
    }

    public ArticleMediaLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        rootView = new LinearLayout(getContext());
        rootView.setOrientation(LinearLayout.VERTICAL);
        addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mTextUnitLayer = new TextUnitLayer(getContext());
        // Text size is set once here, before any content arrives.
        mTextUnitLayer.setNormalTextSize(16);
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
        // Only logs; the text unit is not cleared.
        DebugLog.debug("clearData " + this);

    }

    @Override
    public void setActionListener(UiActionListener actionListener) {
        super.setActionListener(actionListener);

        mTextUnitLayer.setActionListener(actionListener);
    }

    @Override
    public void setData(ResponseData data) {
        super.setData(data);

        // Throws ClassCastException for data that is not a Content, after the base setData has
        // run.
        Content content = (Content) data;
        // Pushed on every setData, so a flag changed between calls applies to the next content.
        mTextUnitLayer.setDefaultDisplayAll(isTextDefaultDisplayAll());
        mTextUnitLayer.setData(content);
    }

    @Override
    public void setDetailMedia(boolean detailMedia) {
        super.setDetailMedia(detailMedia);

        mTextUnitLayer.setDetailMedia(detailMedia);
    }
}
