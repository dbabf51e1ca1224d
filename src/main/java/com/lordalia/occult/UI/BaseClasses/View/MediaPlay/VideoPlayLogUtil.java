/*
 * Static wrappers around Android's debug, info and error logging under a single tag, silenced
 * unless the shared switch is on.
 */
package com.lordalia.occult.UI.BaseClasses.View.MediaPlay;

import android.util.Log;

/**
 * log打印的工具类
 */
public class VideoPlayLogUtil {

    private static final String TAG = "NiceVideoPlayer";

    /**
     * Starts false, so all three logging methods do nothing until some caller sets this public
     * flag.
     */
    public static boolean isTempDebugOn = false;



    public static void d(String msg) {
        if (isLogDebugSwitchOn()) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (isLogDebugSwitchOn()) {
            Log.i(TAG, msg);
        }
    }

    public static void e(String msg, Throwable e) {
        if (isLogDebugSwitchOn()) {
            Log.e(TAG, msg, e);
        }
    }

    public static boolean isLogDebugSwitchOn() {
        return isTempDebugOn;
    }

}
