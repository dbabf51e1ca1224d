// Stand-in for the Aliyun log service (SLS) Android SDK, which no registry serves here: a log
// group to post to a project's log store.
package com.aliyun.sls.android.sdk.request;

import com.aliyun.sls.android.sdk.core.Request;
import com.aliyun.sls.android.sdk.model.LogGroup;

public class PostLogRequest extends Request {
    public LogGroup mLogGroup;

    /**
     * project and logStoreName are dropped here; the SDK keeps them to address the post.
     */
    public PostLogRequest(String project, String logStoreName, LogGroup logGroup) {
        mLogGroup = logGroup;
    }
}
