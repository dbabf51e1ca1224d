/*
 * A media layer with no child views of its own. Both constructors go straight to MediaLayer, and
 * the listener override only hands the listener to the base class, so nothing further is shown or
 * forwarded.
 */
package com.lordalia.occult.UI.BaseClasses.Widget.Layers.SubMediaLayer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.lordalia.occult.UI.BaseClasses.Widget.Layers.MediaLayer;
import com.lordalia.occult.UI.BaseClasses.a.UiActionListener;

public class UnknownMediaLayer extends MediaLayer {

    public UnknownMediaLayer(@NonNull Context context) {
        super(context);
    }

    public UnknownMediaLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setActionListener(UiActionListener l) {
        super.setActionListener(l);

    }


}
