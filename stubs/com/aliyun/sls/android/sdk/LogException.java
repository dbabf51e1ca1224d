// Stand-in for the Aliyun log service (SLS) Android SDK, which no registry serves here: the error
// a post can fail with.
package com.aliyun.sls.android.sdk;

public class LogException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * code and requestId are dropped here; the SDK keeps them.
     */
    public LogException(String code, String message, String requestId) {
        super(message);
    }
}
