package com.lordalia.occult.UI.Home.Details.FlowDetails;

import android.content.Context;

import com.lordalia.occult.UI.BaseClasses.Widget.Layers.BaseLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.UnitLayer.ApTitleTextUnitLayer;

/**
 * Title row (Content index 1 on AP_FLOW pages), drawn by an ApTitleTextUnitLayer.
 */
public class TitleTextUnitAdapter extends LayerBinder {

    @Override
    protected BaseLayer createLayer(Context context) {
        return new ApTitleTextUnitLayer(context);
    }
}
