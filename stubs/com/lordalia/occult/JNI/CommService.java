/*
 * Stand-in for the native long-lived connection service (libcomm), which cannot be had here.
 * The app only initialises it (cache/CommManager); nothing connects or sends, so each call
 * answers 0 (success) and does nothing.
 */
package com.lordalia.occult.JNI;

public class CommService {

    public int Initialize(int osType, String mid, String appName, String appVersion) {
        return 0;
    }

    public int EnableTestEnvironment(boolean enable) {
        return 0;
    }
}
