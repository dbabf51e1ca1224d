/*
 * Reads display size, density and status bar height from a Context once, and converts dp values to
 * pixels.
 */
package com.bg.library.app;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenInfo {
    public int width = 720;
    public int height = 1280;
    public int statusBarHeight = 40;
    public float density = 2f;

    ScreenInfo(Context context) {
        DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
        density = outMetrics.density;
        width = outMetrics.widthPixels;
        height = outMetrics.heightPixels;
        statusBarHeight = getStatusBarHeight(context);
    }

    private int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no status_bar_height dimen.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public int dpToPx(float dp) {
        // Adding 0.5 rounds to the nearest pixel: density 2.75 and 10 dp give 27.5 + 0.5,
        // truncated to 28.
        return (int) (density * dp + 0.5f);
    }
}
