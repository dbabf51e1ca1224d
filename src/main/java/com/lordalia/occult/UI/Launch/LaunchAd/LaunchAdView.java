package com.lordalia.occult.UI.Launch.LaunchAd;

import android.content.Context;
import android.widget.FrameLayout;

public class LaunchAdView extends FrameLayout {
    /**
     * Passes the context it is shown in to FrameLayout.
     */
    protected LaunchAdView(Context context) {
        super(context);
    }
}
