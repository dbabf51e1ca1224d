package com.lordalia.occult.UI.Home.Details.FlowDetails;

import android.content.Context;

import com.lordalia.occult.UI.BaseClasses.Widget.Layers.BaseLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.ContentTagLayer;

/**
 * Tag row (Content index 1 on flow pages), drawn by a ContentTagLayer.
 */
public class ContentTagAdapter extends LayerBinder {

    /**
     * A new layer per created row; LayerBinder sizes and binds it.
     */
    @Override
    protected BaseLayer createLayer(Context context) {
        return new ContentTagLayer(context);
    }
}
