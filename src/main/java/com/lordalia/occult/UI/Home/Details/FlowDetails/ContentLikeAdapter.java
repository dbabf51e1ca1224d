package com.lordalia.occult.UI.Home.Details.FlowDetails;

import android.content.Context;

import com.lordalia.occult.UI.BaseClasses.Widget.Layers.BaseLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.ApContentLikeLayer;

/**
 * Like row (Content index 3 on AP_FLOW pages), drawn by an ApContentLikeLayer.
 */
public class ContentLikeAdapter extends LayerBinder {

    /**
     * Each created row gets a new layer; LayerBinder sizes it and binds the Content.
     */
    @Override
    protected BaseLayer createLayer(Context context) {
        return new ApContentLikeLayer(context);
    }
}
