/*
 * Requests a tag's stored posts for a pull-up load from the cache manager, following the storage
 * pull-down performer's steps with the other action type. The outcome comes only through the
 * callback, and run returns null.
 */
package com.lordalia.occult.performer.tag;

import com.bg.library.operation.Callback;
import com.bg.library.operation.Task;
import com.lordalia.occult.cache.CacheManager;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.service.callback.JsonCallback;
import com.lordalia.occult.util.DebugLog;

import org.json.JSONObject;

import java.util.Map;

public class TagStorageContentPullUpPerformer implements Task<Map<String, String>> {

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public ResponseData run(final String taskId, Map<String, String> arg, final Callback callback) {
        try {
            DebugLog.debug("TagStorageContentPullUpPerformer params : " + arg);
            String tagKey = arg.get("tagId");
            // A bad or missing tagId is caught and logged, so neither a request nor a callback
            // happens.
            int tag = Integer.valueOf(tagKey);
            DebugLog.debug("TagStorageContentPullUpPerformer tag : " + tag);
            JsonCallback jsonCallback = new JsonCallback() {
                @Override
                public void onResult(int ret, JSONObject json) {
                    // Null JSON produces no callback.
                    if (json != null) {
                        DebugLog.debug("TagStorageContentPullUpPerformer json : " + json);
                        // The response wraps the JSON through its constructor.
                        ResponseData responseData = new ResponseData(json);
                        callback.onCallback(taskId, responseData);
                    }
                }
            };

            // Find action type 1 means pull-up.
            CacheManager.getInstance().findPostStorageInfo(tag, 1, jsonCallback);
        } catch (Exception e) {
            DebugLog.debug("TagStorageContentPullUpPerformer: " + e.getMessage());
        }
        return null;
    }
}
