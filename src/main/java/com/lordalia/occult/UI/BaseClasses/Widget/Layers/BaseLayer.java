/*
 * Base for layers: a FrameLayout that stores a UiActionListener for subclasses and offers data
 * hooks. setData, clearData and setDetailMedia have no effect here, so a subclass overrides only
 * the hooks it needs.
 */
package com.lordalia.occult.UI.BaseClasses.Widget.Layers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lordalia.occult.UI.BaseClasses.a.UiActionListener;
import com.lordalia.occult.core.ResponseData;

/**
 * BaseLayer
 * 所有图层的基类；数据和动作的钩子在这里什么也不做，由子类覆盖。
 */
public class BaseLayer extends FrameLayout {

    /**
     * Protected so subclasses can report user actions through it; null until setActionListener is
     * called.
     */
    protected UiActionListener mActionListener;

    public BaseLayer(@NonNull Context context) {
        super(context);
    }

    public BaseLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setActionListener(UiActionListener listener) {
        mActionListener = listener;
    }

    public void setData(ResponseData data) {
    }

    public void clearData() {
    }

    public void setDetailMedia(boolean isDetailMedia) {
    }
}
