// Stand-in for the Aliyun log service (SLS) Android SDK, which no registry serves here: the answer
// to an asynchronous request.
package com.aliyun.sls.android.sdk.core.callback;

import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.core.Request;
import com.aliyun.sls.android.sdk.core.Result;

public interface CompletedCallback<T1 extends Request, T2 extends Result> {
    void onSuccess(T1 request, T2 result);

    void onFailure(T1 request, LogException exception);
}
