/*
 * A HorizontalScrollView subclass with no added behaviour; both constructors pass straight
 * through, and the AttributeSet one is used for XML inflation.
 */
package com.lordalia.occult.UI.BaseClasses.View.ScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class HTHorizontalScrollView extends HorizontalScrollView {

    public HTHorizontalScrollView(Context context) {
        super(context);
    }

    public HTHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
