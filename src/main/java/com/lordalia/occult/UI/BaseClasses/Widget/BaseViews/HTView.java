/*
 * A plain View subclass that adds no behaviour; each of its three constructors passes its
 * arguments straight to the matching View constructor.
 */
package com.lordalia.occult.UI.BaseClasses.Widget.BaseViews;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class HTView extends View {

    public HTView(Context context) { super(context); }

    public HTView(Context context, @Nullable AttributeSet attrs) { super(context, attrs); }

    public HTView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

}
