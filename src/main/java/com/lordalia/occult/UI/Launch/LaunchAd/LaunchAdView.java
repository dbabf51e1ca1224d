package com.lordalia.occult.UI.Launch.LaunchAd;

import android.widget.FrameLayout;

public class LaunchAdView extends FrameLayout {
    /**
     * Passes a null context to FrameLayout.
     */
    protected LaunchAdView() {
        super(null);
    }
}
