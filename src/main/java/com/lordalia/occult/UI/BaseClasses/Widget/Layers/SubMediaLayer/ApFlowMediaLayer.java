/*
 * Builds, in code at construction, a vertical stack with a full-width long image unit on top and
 * an article-mode description unit below. Unlike the row layers, no size is computed here; both
 * units are wrap-content in height. setActionListener, setData and setDetailMedia each call the
 * base layer and then forward the same value to both units. setData expects a Content.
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
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.UnitLayer.ApLongImageUnitLayer;
import com.lordalia.occult.UI.BaseClasses.a.UiActionListener;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.util.DebugLog;
import com.lordalia.occult.feed.model.Content;

/**
 * ApFlowMediaLayer
 * 上图下文的长图媒体图层
 *
 */

public class ApFlowMediaLayer extends MediaLayer {

    // UI
    private LinearLayout rootView;
    private ApDescriptionUnitLayer mTextUnitLayer;
    private ApLongImageUnitLayer mImageUnitLayer;

    public ApFlowMediaLayer(@NonNull Context context) {
        this(context, null);
    }

    public ApFlowMediaLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        rootView = new LinearLayout(getContext());
        rootView.setOrientation(LinearLayout.VERTICAL);
        // The stack fills this layer in both directions, and children are added top to bottom in
        // the order below.
        addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mImageUnitLayer = new ApLongImageUnitLayer(getContext());
        rootView.addView(mImageUnitLayer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        mTextUnitLayer = new ApDescriptionUnitLayer(getContext());
        // Article display mode, as in ApArticleMediaLayer.
        mTextUnitLayer.setDisplayArticle(true);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // 10dp gap between the image and the text.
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
        // Only logs; the units keep their last content.
        DebugLog.debug("clearData " + this);

    }

    @Override
    public void setActionListener(UiActionListener actionListener) {
        super.setActionListener(actionListener);

        mTextUnitLayer.setActionListener(actionListener);
        mImageUnitLayer.setActionListener(actionListener);
    }

    @Override
    public void setData(ResponseData data) {
        super.setData(data);

        // Throws ClassCastException for data that is not a Content; the text unit receives it
        // before the image unit.
        Content content = (Content) data;
        mTextUnitLayer.setData(content);
        mImageUnitLayer.setData(content);
    }

    @Override
    public void setDetailMedia(boolean detailMedia) {
        super.setDetailMedia(detailMedia);

        mTextUnitLayer.setDetailMedia(detailMedia);
        mImageUnitLayer.setDetailMedia(detailMedia);
    }
}
