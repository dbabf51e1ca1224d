// Stand-in for the Aliyun log service (SLS) Android SDK, which no registry serves here: logs are
// kept in memory, not sent. Only the members the app calls.
package com.aliyun.sls.android.sdk;

import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LOGClient {

    /** Every log group posted through any client, oldest first. */
    public static final List<LogGroup> postedLogGroups =
            Collections.synchronizedList(new ArrayList<LogGroup>());

    public LOGClient(String endpoint, PlainTextAKSKCredentialProvider credentialProvider,
                     ClientConfiguration conf) {
    }

    /** Keeps the log group and answers the callback with success before returning. */
    public void asyncPostLog(PostLogRequest request,
                             CompletedCallback<PostLogRequest, PostLogResult> completedCallback)
            throws LogException {
        if (request == null || request.mLogGroup == null) {
            throw new LogException("LogClientError", "request or log group is null", "");
        }
        postedLogGroups.add(request.mLogGroup);
        if (completedCallback != null) {
            // Runs on the caller's thread at once; the SDK answers later, from another thread.
            completedCallback.onSuccess(request, new PostLogResult());
        }
    }
}
