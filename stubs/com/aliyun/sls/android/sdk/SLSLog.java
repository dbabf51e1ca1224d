// Stand-in for the Aliyun log service (SLS) Android SDK, which no registry serves here: the SDK's
// own logging switch.
package com.aliyun.sls.android.sdk;

public class SLSLog {
    /**
     * Does nothing here; the SDK turns on its own logging.
     */
    public static void enableLog() {
    }
}
