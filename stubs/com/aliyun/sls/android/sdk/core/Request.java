// Stand-in for the Aliyun log service (SLS) Android SDK, which no registry serves here: base of
// the requests.
package com.aliyun.sls.android.sdk.core;

public class Request {
}
