// Stand-in for the Aliyun log service (SLS) Android SDK, which no registry serves here: the result
// of a post.
package com.aliyun.sls.android.sdk.result;

import com.aliyun.sls.android.sdk.core.Result;

public class PostLogResult extends Result {
}
