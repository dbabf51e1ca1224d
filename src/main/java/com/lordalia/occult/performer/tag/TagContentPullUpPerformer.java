/*
 * Requests a tag's realtime posts for a pull-up load, following the pull-down performer's steps
 * with the other action type. Results come back only through the callback; run itself returns
 * null.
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

public class TagContentPullUpPerformer implements Task<Map<String, String>> {

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public ResponseData run(final String taskId, Map<String, String> arg, final Callback callback) {
        try {
            DebugLog.debug("TagContentPullUpPerformer params : " + arg);
            String tagKey = arg.get("tagId");
            // Parsing happens inside the try, so a bad or missing tagId is logged and neither a
            // request nor a callback follows.
            int tag = Integer.valueOf(tagKey);
            DebugLog.debug("TagContentPullUpPerformer tag : " + tag);
            JsonCallback jsonCallback = new JsonCallback() {

                @Override
                public void onResult(int ret, JSONObject json) {
                    // Null JSON is dropped without a callback, leaving the caller with no answer
                    // for that result.
                    if (json != null) {
                        DebugLog.debug("TagContentPullUpPerformer json : " + json);
                        // The JSON goes straight to the constructor.
                        ResponseData responseData = new ResponseData(json);
                        callback.onCallback(taskId, responseData);
                    }
                }
            };

            // Find action type 1 marks pull-up. The pull-down performer passes 0.
            CacheManager.getInstance().findPostRealtimeInfo(tag, 1, jsonCallback);
        } catch (Exception e) {
            DebugLog.debug("TagContentPullUpPerformer: " + e.getMessage());
        }
        return null;
    }
}
