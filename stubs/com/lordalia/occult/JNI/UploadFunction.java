/*
 * Stand-in for the native CDN upload service (libupload), which cannot be had here.
 * The app only initialises it (cache/UploadManager); portraits go up over HTTP instead, so each
 * call answers 0 (success) and does nothing.
 */
package com.lordalia.occult.JNI;

public class UploadFunction {

    public int Initialize() {
        return 0;
    }

    public int EnableTestEnvironment(boolean enable) {
        return 0;
    }
}
