/*
 * Base media layer that adds one flag saying whether text should be shown in full by default;
 * ArticleMediaLayer and AudioMediaLayer pass it to their text unit in setData.
 */
package com.lordalia.occult.UI.BaseClasses.Widget.Layers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * MediaLayer
 * 内容图层
 */

public class MediaLayer extends BaseLayer {

    /**
     * False unless set; set it before setData to affect the next content shown.
     */
    private boolean isTextDefaultDisplayAll;

    public MediaLayer(@NonNull Context context) {
        super(context);
    }

    public MediaLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isTextDefaultDisplayAll() {
        return isTextDefaultDisplayAll;
    }

    public void setTextDefaultDisplayAll(boolean textDefaultDisplayAll) {
        isTextDefaultDisplayAll = textDefaultDisplayAll;
    }
}
