/*
 * Media layer that adds no views or data handling of its own; its constructors and
 * setActionListener only delegate to MediaLayer.
 */
package com.lordalia.occult.UI.BaseClasses.Widget.Layers.SubMediaLayer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.lordalia.occult.UI.BaseClasses.Widget.Layers.MediaLayer;
import com.lordalia.occult.UI.BaseClasses.a.UiActionListener;

public class ADMediaLayer extends MediaLayer {

    public ADMediaLayer(@NonNull Context context) {
        super(context);
    }

    public ADMediaLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only calls the parent, so it changes nothing about how the listener is stored or used.
     */
    @Override
    public void setActionListener(UiActionListener mActionListener) {
        super.setActionListener(mActionListener);
    }
}
