// Stand-in for the Aliyun log service (SLS) Android SDK, which no registry serves here: access key
// id and secret, ignored since nothing is sent.
package com.aliyun.sls.android.sdk.core.auth;

public class PlainTextAKSKCredentialProvider {
    /**
     * Keys are dropped here; the SDK keeps them to sign requests.
     */
    public PlainTextAKSKCredentialProvider(String accessKeyId, String accessKeySecret) {
    }
}
