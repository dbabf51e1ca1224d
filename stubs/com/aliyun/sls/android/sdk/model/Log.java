// Stand-in for the Aliyun log service (SLS) Android SDK, which no registry serves here: one log,
// a set of key/value contents.
package com.aliyun.sls.android.sdk.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    private final Map<String, String> content = new LinkedHashMap<String, String>();

    public void PutContent(String key, String value) {
        content.put(key, value);
    }
}
