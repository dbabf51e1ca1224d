/*
 * Async task that fetches one page of an uploader's content, starting at params "start", and
 * passes the raw response to callback under key; run() returns null because results arrive later.
 */
package com.lordalia.occult.feed.parser;

import com.bg.library.operation.Callback;
import com.bg.library.operation.Task;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.cache.CacheManager;
import com.lordalia.occult.service.callback.JsonCallback;

import java.util.Map;

import org.json.JSONObject;

public class UserPostParser implements Task<Map<String, String>> {
    @Override
    public ResponseData run(final String key, Map<String, String> params, final Callback callback) {
        final String uid = params.get("uid");
        // start is parsed before uid is checked, so a missing or non-numeric start throws
        // NumberFormatException even when uid is null.
        int start = Integer.parseInt(params.get("start"));
        if (uid == null) {
            // Without a uid, callback gets an empty ResponseData at once and no request is made.
            callback.onCallback(key, new ResponseData());
        } else {
            JsonCallback cb = new JsonCallback() {
                @Override
                public void onResult(int requestId, JSONObject json) {
                    if (json != null) {
                        ResponseData data = new ResponseData();
                        data.setJson(json);
                        callback.onCallback(key, data);
                    }
                }
            };

            CacheManager.getInstance().getUploaderContent(Long.valueOf(uid), start, cb);
        }
        return null;
    }

    @Override
    public boolean isAsync() {
        return true;
    }
}
