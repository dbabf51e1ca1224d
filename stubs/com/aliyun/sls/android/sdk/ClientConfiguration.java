// Stand-in for the Aliyun log service (SLS) Android SDK, which no registry serves here: client
// settings, ignored since nothing is sent.
package com.aliyun.sls.android.sdk;

public class ClientConfiguration {

    /**
     * Setters ignore their values here; the SDK applies them to its HTTP client.
     */
    public void setConnectionTimeout(int connectionTimeout) {
    }

    public void setSocketTimeout(int socketTimeout) {
    }

    public void setMaxConcurrentRequest(int maxConcurrentRequest) {
    }

    public void setMaxErrorRetry(int maxErrorRetry) {
    }
}
