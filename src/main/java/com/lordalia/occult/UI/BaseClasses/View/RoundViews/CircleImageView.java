package com.lordalia.occult.UI.BaseClasses.View.RoundViews;

import android.content.Context;
import android.util.AttributeSet;

import com.lordalia.occult.UI.BaseClasses.Widget.BaseViews.HTHeadView;

/**
 * Round image: the circular head view under the name the layouts use.
 */
public class CircleImageView extends HTHeadView {

    /**
     * Adds nothing to HTHeadView; both constructors pass straight through.
     */
    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
