/*
 * Builds, in code at construction, a horizontal row with a square image unit on the left and an
 * article-mode description unit on the right. The row height and the image side are both a third
 * of the screen width. setActionListener, setData and setDetailMedia each call the base layer
 * first and then forward the same value to both units, so the layer and its units show one piece
 * of content in one mode. setData expects a Content.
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
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.UnitLayer.ApDescriptionUnitLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.UnitLayer.ApImageSquareUnitLayer;
import com.lordalia.occult.UI.BaseClasses.a.UiActionListener;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.util.DebugLog;
import com.lordalia.occult.feed.model.Content;

/**
 * ApArticleMediaLayer
 * 左图右文的文章媒体图层
 *
 */

public class ApArticleMediaLayer extends MediaLayer {

    // UI
    private LinearLayout rootView;
    private ApDescriptionUnitLayer mTextUnitLayer;
    private ApImageSquareUnitLayer mImageLayer;

    public ApArticleMediaLayer(@NonNull Context context) {
        this(context, null);
    }

    public ApArticleMediaLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        // Integer division of the screen width in px, e.g. 1080 gives 360 and 1081 also gives 360;
        // used as both the row height and the image side.
        int imageSize = SystemInfo.screenInfo.width / 3;
        rootView = new LinearLayout(getContext());
        rootView.setOrientation(LinearLayout.HORIZONTAL);
        rootView.setGravity(Gravity.CENTER_VERTICAL);
        addView(rootView, LayoutParams.MATCH_PARENT, imageSize);

        mImageLayer = new ApImageSquareUnitLayer(getContext());
        mImageLayer.setImageViewSize(imageSize, imageSize);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Puts a 10dp gap to the left of the image.
        imageParams.leftMargin = SystemInfo.screenInfo.dpToPx(10.0F);
        rootView.addView(mImageLayer, imageParams);

        mTextUnitLayer = new ApDescriptionUnitLayer(getContext());
        // Article display mode for the text; ApAudioMediaLayer and ApVideoMediaLayer do not set
        // it.
        mTextUnitLayer.setDisplayArticle(true);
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
        // Only logs; the units keep showing whatever was last set.
        DebugLog.debug("clearData " + this);

    }

    @Override
    public void setActionListener(UiActionListener actionListener) {
        super.setActionListener(actionListener);

        mTextUnitLayer.setActionListener(actionListener);
        mImageLayer.setActionListener(actionListener);
    }

    @Override
    public void setData(ResponseData data) {
        super.setData(data);

        // Any ResponseData that is not a Content throws ClassCastException here, after the base
        // setData has already run.
        Content content = (Content) data;
        mImageLayer.setData(content);
        mTextUnitLayer.setData(content);
    }

    @Override
    public void setDetailMedia(boolean detailMedia) {
        super.setDetailMedia(detailMedia);

        mTextUnitLayer.setDetailMedia(detailMedia);
        mImageLayer.setDetailMedia(detailMedia);
    }
}
