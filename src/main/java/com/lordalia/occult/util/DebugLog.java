/*
 * Sends tagged Android log output only when EnvFlag.isTest is set or debugEnabled has been turned
 * on. Each gated logger picks a tag and a level and goes through logDebug or logError, which write
 * null content as the text "null".
 */
package com.lordalia.occult.util;

import android.util.Log;

import com.lordalia.occult.config2.EnvFlag;

public class DebugLog {
    /**
     * Public and mutable, so logging can be switched on at runtime outside test builds.
     */
    public static boolean  debugEnabled  = false;

    public static void debug(final Object content) {
        if(isEnabled()){
            logDebug("api_debug",content);
        }
    }

    public static void logPost(final Object content) {
        if(isEnabled()){
            logDebug("api_post",content);
        }
    }

    public static void logCnc(final Object content) {
        if(isEnabled()){
            logError("api_cnc",content);
        }
    }

    public static void logToast(final Object content){
        if(isEnabled()){
            logDebug("api_toast",content);
        }
    }

    public static void logHtError(final Object content){
        if(isEnabled()){
            logError("ht_error",content);
        }
    }

    /**
     * Not gated by isEnabled, so calling it directly always logs.
     */
    public static void logDebug(final String tag, Object content) {
        final String message;
        if (content != null) {
            message = content.toString();
        } else {
            message = "null";
        }
        Log.d(tag, message);
    }

    /**
     * Also ungated; writes at error level.
     */
    public static void logError(final String tag, Object content) {
        final String message;
        if (content != null) {
            message = content.toString();
        } else {
            message = "null";
        }
        Log.e(tag, message);
    }

    public static boolean isEnabled() {
        return EnvFlag.isTest || debugEnabled;
    }
}
